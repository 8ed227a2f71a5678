package cn.sharesdk.framework;

/** Stand-in for ShareSDK's Platform: one place to share to, known by its name. */
public abstract class Platform {
    public static final int ACTION_SHARE = 9;

    public abstract String getName();
}
