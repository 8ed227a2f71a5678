package com.privilin.hmcp.enums;

/**
 * Network state reported in the network scene.
 */
public enum NetWorkState {
    /**
     * name() is sent as the network scene state, so renaming a constant changes what the host
     * receives.
     */
    ISWIFI, NOTWIFI, NO_NETWORK
}
