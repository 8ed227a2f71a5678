/*
 * Lazily builds one process-wide SSLSocketFactory whose trust comes only from a certificate
 * bundled in the app's assets, for use by HTTPS connections. init must be called with a Context
 * before the first getSSLSocketFactory call, since the asset is opened through that Context. The
 * singleton instance and the factory are each created once under double-checked locking on
 * volatile fields.
 */
package cn.wo.account;

import android.content.Context;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * 校验证书的工具类
 */
public class CertVerifyHelper {


    private static volatile CertVerifyHelper INSTANCE;
    private Context mContext;
    private volatile SSLSocketFactory ssfFactory;

    private CertVerifyHelper() {
    }

    public static CertVerifyHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (CertVerifyHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CertVerifyHelper();
                }
            }
        }
        return INSTANCE;
    }

    public void init(Context context) {

        this.mContext = context;
    }


    public SSLSocketFactory getSSLSocketFactory() {
        // If any step below throws, the exception is swallowed, the field stays null and null is
        // returned, so the next call tries the whole build again.
        if (ssfFactory == null) {
            synchronized (CertVerifyHelper.this) {
                if (ssfFactory == null) {
                    try {
                        // 获取证书工厂
                        CertificateFactory cf = CertificateFactory.getInstance("X.509");
                        // 根据证书内容获取一个InputStream用于读取该证书
                        InputStream cert = mContext.getAssets().open("unicom_account.crt");

                        // 读取证书
                        Certificate ca = cf.generateCertificate(cert);
                        cert.close();
                        // 创建一个默认类型的KeyStore，存储我们信任的证书
                        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                        // Loading with null creates an empty keystore; an entry cannot be added to
                        // a keystore that has not been loaded.
                        keyStore.load(null, null);
                        keyStore.setCertificateEntry("ca", ca);

                        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                        tmf.init(keyStore);

                        // 创建一个TrustManager仅把KeyStore中的证书做为信任的锚点
                        SSLContext sslContext = SSLContext.getInstance("TLS");
                        // Null key managers mean no client certificate is sent; a null random
                        // source makes the context use its default one.
                        sslContext.init(null, tmf.getTrustManagers(), null);
                        ssfFactory = sslContext.getSocketFactory();
                    } catch (Exception e) {

                    }
                }
            }
        }

        return ssfFactory;
    }
}
