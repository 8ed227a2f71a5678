package cn.valronor.gloud.api.request;

/**
 * The game a queue or play-time request is about.
 */
public class CheckPlayGamePermissionRequset {
    private String gameId;
    private String cpId;

    public CheckPlayGamePermissionRequset(String gameId, String cpId) {
        this.gameId = gameId;
        this.cpId = cpId;
    }
}
