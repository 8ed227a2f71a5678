/*
 * Message carrying one URL string, set at construction.
 */
package cn.valronor.gloud.event;

public class WebViewReloadMsg {
    private String url;

    public WebViewReloadMsg(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
