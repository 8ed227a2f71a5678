package com.dawnwin.m.game.keymap.km.common;

/**
 * Stand-in for the key-mapping library's remote direction.
 */
public enum RemoteControlDirection {
    UP, DOWN, LEFT, RIGHT, NONE
}
