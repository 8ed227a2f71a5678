package cn.valronor.gloud.event;

/**
 * A newer version of the app: where its APK is and what it brings.
 */
public class AppUpdateMsg {
    private String url;
    private String describe;

    /**
     * Both values are fixed at construction. There are no setters.
     */
    public AppUpdateMsg(String url, String describe) {
        this.url = url;
        this.describe = describe;
    }

    public String getUrl() {
        return url;
    }

    public String getDescribe() {
        return describe;
    }
}
