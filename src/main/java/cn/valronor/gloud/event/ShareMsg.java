package cn.valronor.gloud.event;

/**
 * What to share; the H5 page sends it as JSON with the keys title, text, url and icon.
 */
public class ShareMsg {
    private String title;
    private String text;
    private String url;
    private String icon;

    /**
     * The parameter order (icon, text, title, url) differs from the field order, so check each
     * argument's place.
     */
    public ShareMsg(String icon, String text, String title, String url) {
        this.icon = icon;
        this.text = text;
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }
}
