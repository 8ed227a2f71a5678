/*
 * Holds shared integer codes for buttons, direction keys, rockers and mouse buttons, plus three
 * layout values that any class can read or assign at run time.
 */
package com.caltetix.remote;

public class CyberStickCode {

    /**
     * These are not final and are never set here, so they read as 0 until other code assigns them.
     */
    public static int STICK_LAYOUT_MARGIN_TOP;
    public static int STICK_LAYOUT_MARGIN_LEFT;
    public static int STICK_LAYOUT_HEIGHT;

    /**
     * Codes run in steps of one from 0x01 to 0x15 with no repeats, so each value names exactly one
     * control.
     */
    public static final int BUTTON_A = 0X01;
    public static final int BUTTON_B = 0X02;
    public static final int BUTTON_X = 0X03;
    public static final int BUTTON_Y = 0X04;
    public static final int BUTTON_LB = 0X05;
    public static final int BUTTON_RB = 0X06;
    public static final int BUTTON_LT = 0X07;
    public static final int BUTTON_RT = 0X08;
    public static final int BUTTON_SELECT = 0X09;
    public static final int BUTTON_START = 0X0A;
    public static final int DIRECTION = 0X0B;
    public static final int DIRECTION_TOP = 0X0C;
    public static final int DIRECTION_BOTTOM = 0X0D;
    public static final int DIRECTION_LEFT = 0X0E;
    public static final int DIRECTION_RIGHT = 0X0F;
    public static final int ROCKER_LEFT = 0X10;
    public static final int ROCKER_RIGHT = 0X11;
    public static final int BUTTON_ROCKER_LEFT = 0X12;
    public static final int BUTTON_ROCKER_RIGHT = 0X13;
    public static final int BUTTON_MOUSE_LEFT = 0X14;
    public static final int BUTTON_MOUSE_RIGHT = 0X15;

}
