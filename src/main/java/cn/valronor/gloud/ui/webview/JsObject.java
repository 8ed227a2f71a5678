/*
 * Carries the fields of a game-start request as strings. The class has no setters or constructor,
 * so the JSON mapping must fill the private fields directly. Any key the page leaves out stays
 * null, and callers read the values only through the getters.
 */
package cn.valronor.gloud.ui.webview;

/**
 * The game an H5 page asks to start (JSON from the page's script).
 */
public class JsObject {
    private String flag;
    private String packageType;
    private String cpId;
    private String gameId;
    private String gameIcon;
    private String gameName;
    private String loadingUrl;
    private String screenType;

    public String getFlag() {
        return flag;
    }

    public String getPackageType() {
        return packageType;
    }

    public String getCpId() {
        return cpId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public String getGameName() {
        return gameName;
    }

    public String getLoadingUrl() {
        return loadingUrl;
    }

    public String getScreenType() {
        return screenType;
    }
}
