package cn.valronor.gloud.game;

/**
 * Versions sent with every request to the app server.
 */
public class CP {
    /** The version of the RN bundle that runs; a hot-fix bundle sets its own. */
    public static String RN_VERSION = "1000";
}
