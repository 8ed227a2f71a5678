package cn.valronor.gloud.api.request;

/**
 * The game a queue or play-time request is about; an application also names it.
 */
public class CheckPlayGamePermissionRequset {
    private String gameId;
    private String cpId;
    private String gameName;
    private String gameIcon;

    /**
     * This short form is used for leaving the queue and asking the playable time. Name and icon
     * stay null.
     */
    public CheckPlayGamePermissionRequset(String gameId, String cpId) {
        this.gameId = gameId;
        this.cpId = cpId;
    }

    public CheckPlayGamePermissionRequset(String gameId, String cpId, String gameName, String gameIcon) {
        this(gameId, cpId);
        this.gameName = gameName;
        this.gameIcon = gameIcon;
    }
}
