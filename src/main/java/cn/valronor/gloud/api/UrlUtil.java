/*
 * Supplies the production or test addresses of the backend, H5 pages and related services, chosen
 * by the isOnline flag. Each URL getter passes its address through server(), which swaps the
 * scheme and host for the gloud.server system property when that is set. VERSION is read on every
 * call, so a change to it affects later calls, though not the constants ApiService has already
 * read.
 */
package cn.valronor.gloud.api;

public class UrlUtil {
    /**
     * Private and never assigned elsewhere in this class, so each getter always returns its first,
     * production address.
     */
    private static boolean isOnline = true;
    public static String VERSION = "v6";

    /**
     * The setting gloud.server (a system property such as http://127.0.0.1:8080), when set, takes
     * the place of the scheme and host of each URL below.
     */
    private static String server(String url) {
        String server = System.getProperty("gloud.server");
        if (server == null) return url;
        int host = url.indexOf("://") < 0 ? 0 : url.indexOf("://") + 3;
        int path = url.indexOf('/', host);
        // With no '/' after the host the setting alone is returned; a setting ending in a slash
        // would give paths starting with "//".
        return server + (path < 0 ? "" : url.substring(path));
    }

    public static String getBaseUrl() {
        return server(isOnline ? "https://cloudgame.example/wcg/" : "http://203.0.113.10:8000/wcg/");
    }

    public static String getPayVipUrl() {
        return server(isOnline ? "https://cloudgame.example/wcg_h5/"+VERSION+"/productLists.html?type=" : "http://203.0.113.10:8000/wcg_h5/"+VERSION+"/productLists.html?type=");
    }

    public static String getPayCounterUrl() {
        return server(isOnline ? "https://cloudgame.example/wcg_h5/"+VERSION+"/pay.html?payFrom=app&goodsNum=1&autoRenewFlag=1&productId=" : "http://203.0.113.10:8000/wcg_h5/"+VERSION+"/pay.html?payFrom=app&goodsNum=1&autoRenewFlag=1&productId=");
    }

    public static String getShareDetailUrl() {
        return server(isOnline ? "https://cloudgame.example/wcg_h5/"+VERSION+"/gameDetail.html?cpId=CP00002&channelId=90002&gameId=" : "http://203.0.113.10:8000/wcg_h5/"+VERSION+"/gameDetail.html?cpId=CP00002&channelId=90002&gameId=");
    }

    /**
     * The production address has no scheme and neither address has a path, so with gloud.server
     * set the result is the setting alone; the same holds for the queue and account base URLs.
     */
    public static String getCyberDNSAdress() {
        return server(isOnline ? "svc.cloudgame.example:10531" : "http://203.0.113.20:10531");
    }

    public static String getCyberQueueUrl() {
        return server(isOnline?"http://svc-cloudgame.example:10080":"http://203.0.113.20:10080");
    }

    public static String getAccountBaseUrl() {
        return server(isOnline ? "https://account.example" : "http://h5test.example");
    }

    /**
     * Identifiers, not addresses, so they bypass server() and gloud.server has no effect on them.
     */
    public static String getAccountID(){
        return isOnline?"YOUR_ACCOUNT_ID":"YOUR_ACCOUNT_ID";
    }

    public static String getAccountKEY(){
        return isOnline?"YOUR_ACCOUNT_KEY":"YOUR_TEST_ACCOUNT_KEY";
    }

    /**
     * 协议的H5的url
     */
    public static String getProtrolUrl() {
        return server(isOnline ? "https://cloudgame.example/wcg_h5/"+VERSION+"/protocol.html" : "http://203.0.113.10:8000/wcg_h5/"+VERSION+"/protocol.html");
    }

    /**
     * 隐私的H5的url
     */
    public static String getPrivacyUrl() {
        return server(isOnline ? "https://cloudgame.example/wcg_h5/"+VERSION+"/privacy.html" : "http://203.0.113.10:8000/wcg_h5/"+VERSION+"/privacy.html");
    }

    /**
     * Unlike the other H5 pages, neither address includes VERSION, and the test path differs from
     * the production one.
     */
    public static String getSignUrl() {
        return server(isOnline ? "https://cloudgame.example/wcg_h5/sign/signin.html" : "http://203.0.113.10:8000/wc_pay/wo_signin/signin.html");
    }
}
