/*
 * Stand-in for libCalteTix, the native core of the cloud-play SDK (stream transport, decoding,
 * input injection), which cannot be had. It implements the natives that
 * com.cloud.cyber.jni.CyberNative calls and makes the upcalls the Java side waits for: after
 * cyberStart the start-up messages and the running state (cyberStatus), after calteTixStop the
 * exit state (appExit). It streams, decodes and renders nothing. Its statistics describe the
 * session it holds (video size, encoder settings asked for, stream URL) and carry in "extdata" the
 * last input of each kind it was sent in the session; their "netdelay" is the milliseconds that the
 * "gloud.cyber.netdelay" setting names (0 without it).
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/time.h>

#define VERSION "CalteTix stand-in 1.0"

static JavaVM *vm;
static jobject peer;
static jmethodID textMsg, status, appExit;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t cond = PTHREAD_COND_INITIALIZER;
static pthread_t session;
static int hasThread, running, stopping, paused;
static int width, height, frameRate, bitRate, sessionId;
static char streamUrl[1024], lastKey[48], lastRc[32], lastMouse[80], lastJoy[128], lastHid[1024], lastDevice[48];

JNIEXPORT jint JNI_OnLoad(JavaVM *jvm, void *reserved) {
    vm = jvm;
    return JNI_VERSION_1_6;
}

static void checked(JNIEnv *env) {
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

static void message(JNIEnv *env, const char *code, const char *ext) {
    char json[256];
    snprintf(json, sizeof json, "{\"scene_code\":\"0x2001\",\"content_code\":\"%s\",\"prompt_code\":\"\","
             "\"action\":\"Show\",\"ext_info\":\"%s\"}", code, ext);
    jstring text = (*env)->NewStringUTF(env, json);
    (*env)->CallVoidMethod(env, peer, textMsg, text);
    checked(env);
    (*env)->DeleteLocalRef(env, text);
}

/* Waits up to ms for a stop; returns 1 when stopped. */
static int waitStop(int ms) {
    struct timeval now;
    struct timespec until;
    gettimeofday(&now, NULL);
    long long ns = (now.tv_usec + ms * 1000LL) * 1000LL;
    until.tv_sec = now.tv_sec + ns / 1000000000LL;
    until.tv_nsec = ns % 1000000000LL;
    pthread_mutex_lock(&lock);
    while (!stopping && ms >= 0) {
        if (ms == 0) pthread_cond_wait(&cond, &lock);
        else if (pthread_cond_timedwait(&cond, &lock, &until) != 0) break;
    }
    int stopped = stopping;
    pthread_mutex_unlock(&lock);
    return stopped;
}

static void *runSession(void *arg) {
    JNIEnv *env;
    char id[16];
    (*vm)->AttachCurrentThread(vm, (void **) &env, NULL);
    message(env, "0x00000001", "");
    snprintf(id, sizeof id, "%X", sessionId);
    message(env, "0x00001025", id);
    if (!waitStop(100)) {
        message(env, "0x00000002", "");
        (*env)->CallVoidMethod(env, peer, status, 1);
        checked(env);
        waitStop(0);
    }
    jstring text = (*env)->NewStringUTF(env, "");
    (*env)->CallVoidMethod(env, peer, appExit, 1, text);
    checked(env);
    pthread_mutex_lock(&lock);
    running = 0;
    pthread_mutex_unlock(&lock);
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

static void stopSession(int join) {
    pthread_mutex_lock(&lock);
    stopping = 1;
    pthread_cond_broadcast(&cond);
    pthread_mutex_unlock(&lock);
    if (join && hasThread) {
        pthread_join(session, NULL);
        hasThread = 0;
    }
}

#define NATIVE(ret, name) JNIEXPORT ret JNICALL Java_com_cloud_cyber_jni_CyberNative_##name

NATIVE(jint, cyberStart)(JNIEnv *env, jobject thiz, jint terminalType, jstring url) {
    const char *u = (*env)->GetStringUTFChars(env, url, NULL);
    int valid = strncmp(u, "CalteTix://", 11) == 0 && strstr(u, "UserID=") && strstr(u, "StartAppID=");
    if (valid) snprintf(streamUrl, sizeof streamUrl, "%s", u);
    (*env)->ReleaseStringUTFChars(env, url, u);
    if (!valid) return -1;
    stopSession(1);
    if (peer) (*env)->DeleteGlobalRef(env, peer);
    peer = (*env)->NewGlobalRef(env, thiz);
    jclass cls = (*env)->GetObjectClass(env, thiz);
    textMsg = (*env)->GetMethodID(env, cls, "cyberTextMsg", "(Ljava/lang/String;)V");
    status = (*env)->GetMethodID(env, cls, "cyberStatus", "(I)V");
    appExit = (*env)->GetMethodID(env, cls, "appExit", "(ILjava/lang/String;)V");
    running = 1;
    stopping = 0;
    paused = 0;
    lastKey[0] = lastRc[0] = lastMouse[0] = lastJoy[0] = lastHid[0] = 0;
    sessionId++;
    hasThread = pthread_create(&session, NULL, runSession, NULL) == 0;
    return hasThread ? 0 : -1;
}

NATIVE(void, calteTixStop)(JNIEnv *env, jobject thiz) { stopSession(0); }
NATIVE(void, calteTixFinal)(JNIEnv *env, jobject thiz) { stopSession(1); }

NATIVE(void, cyberNativeUnInit)(JNIEnv *env, jobject thiz) {
    stopSession(1);
    if (peer) (*env)->DeleteGlobalRef(env, peer);
    peer = NULL;
}

NATIVE(jint, cyberNativeLoadDecoder)(JNIEnv *env, jobject thiz, jstring lib, jstring dir, jint w, jint h) {
    width = w;
    height = h;
    return 1; /* nothing is decoded, so no decoder plugin is needed */
}

NATIVE(jint, setEncoderParameterStatus)(JNIEnv *env, jobject thiz, jint a, jint b, jint frame, jint bitrate) {
    if (!running) return -1;
    if (frame > 0) frameRate = frame;
    if (bitrate > 0) bitRate = bitrate;
    return 0;
}

/* The network delay the "gloud.cyber.netdelay" setting names, in ms; 0 without it. */
static int netDelay(JNIEnv *env) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, "gloud.cyber.netdelay"));
    if (value == NULL) return 0;
    const char *text = (*env)->GetStringUTFChars(env, value, NULL);
    int ms = atoi(text);
    (*env)->ReleaseStringUTFChars(env, value, text);
    return ms;
}

NATIVE(jstring, getDetailStatisticalData)(JNIEnv *env, jobject thiz) {
    char json[4096];
    if (!running) return NULL;
    snprintf(json, sizeof json, "{\"netdelay\":\"%d\",\"encode\":\"0\",\"sendtime\":\"0\",\"receivetime\":\"0\","
             "\"frate\":\"0\",\"drate\":\"0\",\"uwidth\":\"%d\",\"uheight\":\"%d\",\"renderfps\":\"0\",\"extdata\":{"
             "\"bitrate\":\"%d\",\"framerate\":\"%d\",\"paused\":\"%d\",\"key\":\"%s\",\"rc\":\"%s\",\"mouse\":\"%s\","
             "\"joystick\":\"%s\",\"hid\":\"%s\",\"device\":\"%s\",\"url\":\"%s\"}}",
             netDelay(env), width, height, bitRate, frameRate, paused, lastKey, lastRc, lastMouse, lastJoy, lastHid, lastDevice, streamUrl);
    return (*env)->NewStringUTF(env, json);
}

NATIVE(jstring, getSRTStatisticalData)(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "{\"lostpacket\":0,\"totalpacket\":0}");
}

NATIVE(jint, getNetProtocolType)(JNIEnv *env, jobject thiz) { return running ? 1 : -1; }
NATIVE(jint, getFrameIntervalIsLong)(JNIEnv *env, jobject thiz) { return 0; }

NATIVE(void, onKeyToCloud)(JNIEnv *env, jobject thiz, jint device, jint key, jint down) {
    snprintf(lastKey, sizeof lastKey, "%d,%d,%d", device, key, down);
}

NATIVE(void, onRCToCloud)(JNIEnv *env, jobject thiz, jint key, jint state) {
    snprintf(lastRc, sizeof lastRc, "%d,%d", key, state);
}

NATIVE(void, cloudMouseClick)(JNIEnv *env, jobject thiz, jint device, jint x, jint y, jint button, jint down) {
    snprintf(lastMouse, sizeof lastMouse, "click %d,%d,%d,%d,%d", device, x, y, button, down);
}

NATIVE(void, cloudMouseMove)(JNIEnv *env, jobject thiz, jint device, jint x, jint y) {
    snprintf(lastMouse, sizeof lastMouse, "move %d,%d,%d", device, x, y);
}

NATIVE(void, cloudMouseWheel)(JNIEnv *env, jobject thiz, jint device, jint wheel) {
    snprintf(lastMouse, sizeof lastMouse, "wheel %d,%d", device, wheel);
}

NATIVE(void, cloudJoystickMotionAndKey)(JNIEnv *env, jobject thiz, jint handle, jint x, jint y, jint z,
                                        jint rx, jint ry, jint rz, jint hat, jint buttons) {
    snprintf(lastJoy, sizeof lastJoy, "%d,%d,%d,%d,%d,%d,%d,%d,%d", handle, x, y, z, rx, ry, rz, hat, buttons);
}

/* Keeps the used bytes of a Hid packet (fields pdata and dataSize) as hex. */
static void hid(JNIEnv *env, jobject packet, const char *kind) {
    jclass cls = (*env)->GetObjectClass(env, packet);
    jbyteArray data = (*env)->GetObjectField(env, packet, (*env)->GetFieldID(env, cls, "pdata", "[B"));
    int size = (*env)->GetShortField(env, packet, (*env)->GetFieldID(env, cls, "dataSize", "S"));
    int n = snprintf(lastHid, sizeof lastHid, "%s ", kind);
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    for (int i = 0; i < size && n + 3 < (int) sizeof lastHid; i++) {
        n += snprintf(lastHid + n, sizeof lastHid - n, "%02x", (unsigned char) bytes[i]);
    }
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
}

NATIVE(void, cloudHidConnect)(JNIEnv *env, jobject thiz, jobject packet) { hid(env, packet, "connect"); }
NATIVE(void, cloudHidDisconnect)(JNIEnv *env, jobject thiz, jobject packet) { hid(env, packet, "disconnect"); }
NATIVE(void, cloudHidReport)(JNIEnv *env, jobject thiz, jobject packet) { hid(env, packet, "report"); }

NATIVE(void, deviceConnect)(JNIEnv *env, jobject thiz, jint device, jint type) {
    snprintf(lastDevice, sizeof lastDevice, "connect %d,%d", device, type);
}

NATIVE(void, deviceDisConnect)(JNIEnv *env, jobject thiz, jint device) {
    snprintf(lastDevice, sizeof lastDevice, "disconnect %d", device);
}

NATIVE(jint, calteTixPause)(JNIEnv *env, jobject thiz) { paused = 1; return 0; }
NATIVE(jint, calteTixResume)(JNIEnv *env, jobject thiz) { paused = 0; return 0; }
NATIVE(void, calteTixStopDecoder)(JNIEnv *env, jobject thiz) { paused = 1; }
NATIVE(void, cyberStartDecoder)(JNIEnv *env, jobject thiz) { paused = 0; }

NATIVE(jstring, getCloudLibVersion)(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, VERSION); }
NATIVE(jstring, getlibcybercloudversion)(JNIEnv *env, jobject thiz) { return (*env)->NewStringUTF(env, VERSION); }

NATIVE(jstring, getMacAddr)(JNIEnv *env, jclass cls, jstring name) {
    char path[128], mac[32] = "";
    const char *n = (*env)->GetStringUTFChars(env, name, NULL);
    snprintf(path, sizeof path, "/sys/class/net/%s/address", n);
    (*env)->ReleaseStringUTFChars(env, name, n);
    FILE *f = fopen(path, "r");
    if (f) {
        if (fgets(mac, sizeof mac, f)) mac[strcspn(mac, "\n")] = 0;
        fclose(f);
    }
    return (*env)->NewStringUTF(env, mac);
}

/* Settings and notices that only a real stream would act on. */
NATIVE(void, cyberInit)(JNIEnv *env, jobject thiz) {}
NATIVE(void, setLogLevel)(JNIEnv *env, jobject thiz, jint level) {}
NATIVE(jint, calteTixInit)(JNIEnv *env, jobject thiz) { return 0; }
NATIVE(void, cyberNativeInit)(JNIEnv *env, jobject thiz, jobject activity, jobject view) {}
NATIVE(void, cyberNativeMainThreadCalled)(JNIEnv *env, jobject thiz, jint what, jint arg) {}
NATIVE(void, setDecoderStreamType)(JNIEnv *env, jobject thiz, jint type) {}
NATIVE(void, setDecoderStatus)(JNIEnv *env, jobject thiz, jint state) {}
NATIVE(void, setEncryptMode)(JNIEnv *env, jobject thiz, jint mode) {}
NATIVE(void, setTimeOut)(JNIEnv *env, jobject thiz, jint timeout) {}
NATIVE(jint, setTerminalType)(JNIEnv *env, jobject thiz, jint type) { return 0; }
NATIVE(void, setTSThreadStop)(JNIEnv *env, jobject thiz) {}
NATIVE(jint, Control)(JNIEnv *env, jobject thiz, jstring json) { return running ? 0 : -1; }
NATIVE(void, getVpsSpspps)(JNIEnv *env, jobject thiz, jint type, jbyteArray vps, jbyteArray sps, jbyteArray pps, jintArray lens) {}
