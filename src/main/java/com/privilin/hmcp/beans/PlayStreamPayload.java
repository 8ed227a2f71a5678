package com.privilin.hmcp.beans;

/**
 * Operations that carry stream data (stream URLs, game over, play-time notices).
 */
public class PlayStreamPayload {
    /**
     * This stays null when the JSON has no data object.
     */
    public PlayStreamPayloadData data;
}
