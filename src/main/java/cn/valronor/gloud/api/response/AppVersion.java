package cn.valronor.gloud.api.response;

/**
 * The newest version of the app: its code, the APK address, what it brings and whether it must
 * be installed; and the newest RN bundle for the installed version: its version and zip address.
 */
public class AppVersion {
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * These are primitives, so a field the answer leaves out reads as 0 or false, which means
         * no forced update.
         */
        private int versionCode;
        private String url;
        private String describe;
        private boolean forceUpdate;
        /**
         * rnVersion and rnUrl describe the bundle for the installed APK, apart from versionCode
         * and url.
         */
        private int rnVersion;
        private String rnUrl;

        public int getVersionCode() {
            return versionCode;
        }

        public String getUrl() {
            return url;
        }

        public String getDescribe() {
            return describe;
        }

        public boolean isForceUpdate() {
            return forceUpdate;
        }

        public int getRnVersion() {
            return rnVersion;
        }

        public String getRnUrl() {
            return rnUrl;
        }
    }
}
