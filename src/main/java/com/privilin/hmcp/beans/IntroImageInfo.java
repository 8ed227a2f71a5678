package com.privilin.hmcp.beans;

/**
 * An image the service shows while a game loads.
 */
public class IntroImageInfo {
    public String url;
}
