package com.privilin.hmcp.beans;

/**
 * Stream addresses of an instance and the play-time texts the server sends with them.
 */
public class PlayStreamPayloadData {
    public String videoUrl;
    public String audioUrl;
    public String inputUrl;
    public String screenUrl;
    public String encryption;
    public ResolutionInfo resolutionInfo;
    /**
     * It has the same key that CloudGameActivity reads on status 15 before leaving the game.
     */
    public boolean finishByServer;
    public String finishTip;
    public String formatter;
    public String tip;
    public long ahead;
    public long countDown;
    public long playingTime;
}
