package com.privilin.hmcp.listeners;

/**
 * Told once whether an app message reached the cloud game (acknowledged by the server) or not.
 */
public interface OnSendMessageListener {
    /**
     * From MessageManager, a give-up comes as false with "no acknowledgement", and an
     * acknowledgement comes with the payload.
     */
    void result(boolean success, String msg);
}
