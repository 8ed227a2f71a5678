package com.dawnwin.m.game.keymap.km.bean;

/**
 * Stand-in for the key-mapping library's virtual gamepad input (no members are called).
 */
public class RockerInput {
}
