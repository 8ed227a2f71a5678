package cn.valronor.gloud.api.response;

/**
 * The newest version of the app: its code, the APK address, what it brings and whether it must
 * be installed.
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
        private int versionCode;
        private String url;
        private String describe;
        private boolean forceUpdate;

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
    }
}
