/*
 * Stand-in for libUnicomAccount.so, the native part of cn.wo.account.EncryptUtils, which cannot be
 * had. getHost() answers the server the "gloud.server" setting names (null without it); encrypt()
 * and decrypt() are a plain reversible encoding of the stored keys and values (the string's bytes
 * as hex), not a cipher. A null input throws, as the callers expect of a value that cannot be
 * encoded.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static jstring fail(JNIEnv *env, const char *cls, const char *msg) {
    (*env)->ThrowNew(env, (*env)->FindClass(env, cls), msg);
    return NULL;
}

JNIEXPORT jstring JNICALL Java_cn_wo_account_EncryptUtils_getHost(JNIEnv *env, jclass cls) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, "gloud.server"));
}

JNIEXPORT jstring JNICALL Java_cn_wo_account_EncryptUtils_encrypt(JNIEnv *env, jclass cls, jobject ctx, jstring text) {
    static const char digits[] = "0123456789abcdef";
    if (text == NULL) return fail(env, "java/lang/NullPointerException", "nothing to encrypt");
    const char *in = (*env)->GetStringUTFChars(env, text, NULL);
    size_t n = strlen(in);
    char *out = malloc(2 * n + 1);
    for (size_t i = 0; i < n; i++) {
        out[2 * i] = digits[(unsigned char) in[i] >> 4];
        out[2 * i + 1] = digits[(unsigned char) in[i] & 15];
    }
    out[2 * n] = 0;
    (*env)->ReleaseStringUTFChars(env, text, in);
    jstring result = (*env)->NewStringUTF(env, out);
    free(out);
    return result;
}

static int nibble(char c) {
    if (c >= '0' && c <= '9') return c - '0';
    if (c >= 'a' && c <= 'f') return c - 'a' + 10;
    return -1;
}

JNIEXPORT jstring JNICALL Java_cn_wo_account_EncryptUtils_decrypt(JNIEnv *env, jclass cls, jobject ctx, jstring text) {
    if (text == NULL) return fail(env, "java/lang/NullPointerException", "nothing to decrypt");
    const char *in = (*env)->GetStringUTFChars(env, text, NULL);
    size_t n = strlen(in);
    char *out = malloc(n / 2 + 1);
    int ok = n % 2 == 0;
    for (size_t i = 0; ok && i < n / 2; i++) {
        int hi = nibble(in[2 * i]), lo = nibble(in[2 * i + 1]);
        ok = hi >= 0 && lo >= 0;
        out[i] = (char) (hi << 4 | lo);
    }
    out[n / 2] = 0;
    (*env)->ReleaseStringUTFChars(env, text, in);
    jstring result = ok ? (*env)->NewStringUTF(env, out) : fail(env, "java/lang/IllegalArgumentException", "not encrypted here");
    free(out);
    return result;
}
