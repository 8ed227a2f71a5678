/*
 * Holds two static lookup tables that turn Android keycodes into the integer codes this program
 * sends. keyStore, read by convert, covers keyboard keys, and keyRemote, read by remoteConvert,
 * covers remote-control keys. Helpers scale pointer positions and map mouse buttons and wheel
 * steps. The static block fills the tables once, and an entry of 0 means no mapping. mouseX and
 * mouseY depend on initMouse having been called with the screen size.
 */
package com.cloud.cyber.utils;

import android.view.KeyEvent;
import android.view.MotionEvent;

public class KeyConvert {
    /**
     * Both tables have 255 slots, so only keycodes 0 to 254 can be looked up, and every keycode
     * assigned in the static block must be below this or class initialisation fails.
     */
    private static final int MAX_VALUE = 255;
    private static int[] keyStore = new int[MAX_VALUE];
    private static int[] keyRemote = new int[MAX_VALUE];

    /**
     * A remote keycode beyond the table size; convertOverTopKey handles it instead of keyRemote.
     */
    private static final int LIANTON_EXIT_KEY = 400;

    static {
        // Remote table. Some keys share a code: ENTER and DPAD_CENTER both give 40, and
        // VOLUME_MUTE and MUTE both give 244.
        keyRemote[KeyEvent.KEYCODE_1] = 30;
        keyRemote[KeyEvent.KEYCODE_2] = 31;
        keyRemote[KeyEvent.KEYCODE_3] = 32;
        keyRemote[KeyEvent.KEYCODE_4] = 33;
        keyRemote[KeyEvent.KEYCODE_5] = 34;
        keyRemote[KeyEvent.KEYCODE_6] = 35;
        keyRemote[KeyEvent.KEYCODE_7] = 36;
        keyRemote[KeyEvent.KEYCODE_8] = 37;
        keyRemote[KeyEvent.KEYCODE_9] = 38;
        keyRemote[KeyEvent.KEYCODE_0] = 39;
        keyRemote[KeyEvent.KEYCODE_DPAD_CENTER] = 40;
        keyRemote[KeyEvent.KEYCODE_ENTER] = 40;
        keyRemote[KeyEvent.KEYCODE_BACK] = 41;
        keyRemote[KeyEvent.KEYCODE_DPAD_LEFT] = 80;
        keyRemote[KeyEvent.KEYCODE_DPAD_RIGHT] = 79;
        keyRemote[KeyEvent.KEYCODE_DPAD_UP] = 82;
        keyRemote[KeyEvent.KEYCODE_DPAD_DOWN] = 81;
        keyRemote[KeyEvent.KEYCODE_PAGE_UP] = 75;
        keyRemote[KeyEvent.KEYCODE_PAGE_DOWN] = 78;
        keyRemote[KeyEvent.KEYCODE_CHANNEL_UP] = 165;
        keyRemote[KeyEvent.KEYCODE_CHANNEL_DOWN] = 166;
        keyRemote[KeyEvent.KEYCODE_FORWARD] = 167;
        keyRemote[KeyEvent.KEYCODE_MEDIA_REWIND] = 168;
        keyRemote[KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE] = 171;
        keyRemote[KeyEvent.KEYCODE_MEDIA_STOP] = 172;
        keyRemote[KeyEvent.KEYCODE_PROG_RED] = 161;
        keyRemote[KeyEvent.KEYCODE_PROG_GREEN] = 162;
        keyRemote[KeyEvent.KEYCODE_PROG_YELLOW] = 163;
        keyRemote[KeyEvent.KEYCODE_PROG_BLUE] = 164;
        keyRemote[KeyEvent.KEYCODE_MENU] = 240;
        keyRemote[KeyEvent.KEYCODE_VOLUME_DOWN] = 243;
        keyRemote[KeyEvent.KEYCODE_VOLUME_UP] = 242;
        keyRemote[KeyEvent.KEYCODE_VOLUME_MUTE] = 244;
        keyRemote[KeyEvent.KEYCODE_MUTE] = 244;
        keyRemote[KeyEvent.KEYCODE_MEDIA_PLAY] = 169;
        keyRemote[KeyEvent.KEYCODE_MEDIA_PAUSE] = 170;
        keyRemote[KeyEvent.KEYCODE_MUSIC] = 174;
        keyRemote[KeyEvent.KEYCODE_SETTINGS] = 176;
        keyRemote[KeyEvent.KEYCODE_TV] = 177;
        keyRemote[KeyEvent.KEYCODE_INFO] = 179;
        keyRemote[KeyEvent.KEYCODE_STAR] = 185;
        keyRemote[KeyEvent.KEYCODE_POUND] = 186;
        keyRemote[KeyEvent.KEYCODE_F1] = 187;
        keyRemote[KeyEvent.KEYCODE_F2] = 188;
        keyRemote[KeyEvent.KEYCODE_F3] = 189;
        keyRemote[KeyEvent.KEYCODE_F4] = 190;

        // Keyboard table. Letters A to Z run without gaps from 0x04 to 0x1D, and digits 1 to 9
        // then 0 run from 0x1E to 0x27.
        keyStore[KeyEvent.KEYCODE_A] = 0x04;
        keyStore[KeyEvent.KEYCODE_B] = 0x05;
        keyStore[KeyEvent.KEYCODE_C] = 0x06;
        keyStore[KeyEvent.KEYCODE_D] = 0x07;
        keyStore[KeyEvent.KEYCODE_E] = 0x08;
        keyStore[KeyEvent.KEYCODE_F] = 0x09;
        keyStore[KeyEvent.KEYCODE_G] = 0x0A;
        keyStore[KeyEvent.KEYCODE_H] = 0x0B;
        keyStore[KeyEvent.KEYCODE_I] = 0x0C;
        keyStore[KeyEvent.KEYCODE_J] = 0x0D;

        keyStore[KeyEvent.KEYCODE_K] = 0x0E;
        keyStore[KeyEvent.KEYCODE_L] = 0x0F;
        keyStore[KeyEvent.KEYCODE_M] = 0x10;
        keyStore[KeyEvent.KEYCODE_N] = 0x11;
        keyStore[KeyEvent.KEYCODE_O] = 0x12;
        keyStore[KeyEvent.KEYCODE_P] = 0x13;
        keyStore[KeyEvent.KEYCODE_Q] = 0x14;
        keyStore[KeyEvent.KEYCODE_R] = 0x15;
        keyStore[KeyEvent.KEYCODE_S] = 0x16;
        keyStore[KeyEvent.KEYCODE_T] = 0x17;

        keyStore[KeyEvent.KEYCODE_U] = 0x18;
        keyStore[KeyEvent.KEYCODE_V] = 0x19;
        keyStore[KeyEvent.KEYCODE_W] = 0x1A;
        keyStore[KeyEvent.KEYCODE_X] = 0x1B;
        keyStore[KeyEvent.KEYCODE_Y] = 0x1C;
        keyStore[KeyEvent.KEYCODE_Z] = 0x1D;
        keyStore[KeyEvent.KEYCODE_1] = 0x1E;
        keyStore[KeyEvent.KEYCODE_2] = 0x1F;
        keyStore[KeyEvent.KEYCODE_3] = 0x20;
        keyStore[KeyEvent.KEYCODE_4] = 0x21;

        keyStore[KeyEvent.KEYCODE_5] = 0x22;
        keyStore[KeyEvent.KEYCODE_6] = 0x23;
        keyStore[KeyEvent.KEYCODE_7] = 0x24;
        keyStore[KeyEvent.KEYCODE_8] = 0x25;
        keyStore[KeyEvent.KEYCODE_9] = 0x26;
        keyStore[KeyEvent.KEYCODE_0] = 0x27;

        keyStore[KeyEvent.KEYCODE_ENTER] = 0x28;
        keyStore[KeyEvent.KEYCODE_DPAD_CENTER] = 0x28;
        keyStore[KeyEvent.KEYCODE_ESCAPE] = 0x29;
        keyStore[KeyEvent.KEYCODE_DEL] = 0x2A;
        keyStore[KeyEvent.KEYCODE_TAB] = 0x2B;
        // NUMPAD_0 is set here with 0x62, between NUMPAD_9 (0x61) and NUMPAD_DOT (0x63) further
        // down.
        keyStore[KeyEvent.KEYCODE_NUMPAD_0] = 0x62;
        keyStore[KeyEvent.KEYCODE_SPACE] = 0x2C;
        keyStore[KeyEvent.KEYCODE_MINUS] = 0x2D;
        keyStore[KeyEvent.KEYCODE_EQUALS] = 0x2E;
        keyStore[KeyEvent.KEYCODE_LEFT_BRACKET] = 0x2F;
        keyStore[KeyEvent.KEYCODE_RIGHT_BRACKET] = 0x30;
        keyStore[KeyEvent.KEYCODE_BACKSLASH] = 0x31;
        keyStore[KeyEvent.KEYCODE_SEMICOLON] = 0x33;
        keyStore[KeyEvent.KEYCODE_APOSTROPHE] = 0x34;
        keyStore[KeyEvent.KEYCODE_GRAVE] = 0x35;
        keyStore[KeyEvent.KEYCODE_COMMA] = 0x36;
        keyStore[KeyEvent.KEYCODE_PERIOD] = 0x37;
        keyStore[KeyEvent.KEYCODE_SLASH] = 0x38;
        keyStore[KeyEvent.KEYCODE_CAPS_LOCK] = 0x39;
        keyStore[KeyEvent.KEYCODE_F1] = 0x3A;

        keyStore[KeyEvent.KEYCODE_F2] = 0x3B;
        keyStore[KeyEvent.KEYCODE_F3] = 0x3C;
        keyStore[KeyEvent.KEYCODE_F4] = 0x3D;
        keyStore[KeyEvent.KEYCODE_F5] = 0x3E;
        keyStore[KeyEvent.KEYCODE_F6] = 0x3F;
        keyStore[KeyEvent.KEYCODE_F7] = 0x40;
        keyStore[KeyEvent.KEYCODE_F8] = 0x41;
        keyStore[KeyEvent.KEYCODE_F9] = 0x42;
        keyStore[KeyEvent.KEYCODE_F10] = 0x43;
        keyStore[KeyEvent.KEYCODE_F11] = 0x44;

        keyStore[KeyEvent.KEYCODE_F12] = 0x45;
        keyStore[KeyEvent.KEYCODE_SYSRQ] = 0x46;
        keyStore[KeyEvent.KEYCODE_SCROLL_LOCK] = 0x47;
        keyStore[KeyEvent.KEYCODE_BREAK] = 0x48;
        keyStore[KeyEvent.KEYCODE_INSERT] = 0x49;
        keyStore[KeyEvent.KEYCODE_MOVE_HOME] = 0x4A;
        keyStore[KeyEvent.KEYCODE_PAGE_UP] = 0x4B;
        keyStore[KeyEvent.KEYCODE_FORWARD_DEL] = 0x4C;
        keyStore[KeyEvent.KEYCODE_MOVE_END] = 0x4D;
        keyStore[KeyEvent.KEYCODE_PAGE_DOWN] = 0x4E;

        keyStore[KeyEvent.KEYCODE_DPAD_RIGHT] = 0x4F;
        keyStore[KeyEvent.KEYCODE_DPAD_LEFT] = 0x50;
        keyStore[KeyEvent.KEYCODE_DPAD_DOWN] = 0x51;
        keyStore[KeyEvent.KEYCODE_DPAD_UP] = 0x52;
        keyStore[KeyEvent.KEYCODE_NUM_LOCK] = 0x53;
        keyStore[KeyEvent.KEYCODE_NUMPAD_DIVIDE] = 0x54;
        keyStore[KeyEvent.KEYCODE_NUMPAD_MULTIPLY] = 0x55;
        keyStore[KeyEvent.KEYCODE_NUMPAD_SUBTRACT] = 0x56;
        keyStore[KeyEvent.KEYCODE_NUMPAD_ADD] = 0x57;
        keyStore[KeyEvent.KEYCODE_NUMPAD_ENTER] = 0x58;
        keyStore[KeyEvent.KEYCODE_NUMPAD_1] = 0x59;
        keyStore[KeyEvent.KEYCODE_NUMPAD_2] = 0x5A;
        keyStore[KeyEvent.KEYCODE_NUMPAD_3] = 0x5B;
        keyStore[KeyEvent.KEYCODE_NUMPAD_4] = 0x5C;
        keyStore[KeyEvent.KEYCODE_NUMPAD_5] = 0x5D;
        keyStore[KeyEvent.KEYCODE_NUMPAD_6] = 0x5E;
        keyStore[KeyEvent.KEYCODE_NUMPAD_7] = 0x5F;
        keyStore[KeyEvent.KEYCODE_NUMPAD_8] = 0x60;
        keyStore[KeyEvent.KEYCODE_NUMPAD_9] = 0x61;

        keyStore[KeyEvent.KEYCODE_NUMPAD_DOT] = 0x63;
        // 0x65 is the largest code below 0x100 in this table. The modifier entries that follow use
        // whole multiples of 0x100, from 0x100 for left Ctrl to 0x800 for right Meta, so their low
        // byte is 0.
        keyStore[KeyEvent.KEYCODE_MENU] = 0x65;
        /* 实际键值不在协议范围内 */
        keyStore[KeyEvent.KEYCODE_CTRL_LEFT] = 0x100;
        //    L_CONTROL
        keyStore[KeyEvent.KEYCODE_SHIFT_LEFT] = 0x200;
        //    L_SHIFT
        keyStore[KeyEvent.KEYCODE_ALT_LEFT] = 0x300;
        //    L_ALT
        keyStore[KeyEvent.KEYCODE_META_LEFT] = 0x400;
        //    L_WIN

        keyStore[KeyEvent.KEYCODE_CTRL_RIGHT] = 0x500;
        //    R_CONTROL
        keyStore[KeyEvent.KEYCODE_SHIFT_RIGHT] = 0x600;
        //    R_SHIFT
        keyStore[KeyEvent.KEYCODE_ALT_RIGHT] = 0x700;
        //    R_ALT
        keyStore[KeyEvent.KEYCODE_META_RIGHT] = 0x800;
        //    R_WIN
    }


    /**
     * These stay 0 until initMouse runs, so mouseX and mouseY return 0 before then.
     */
    private static float x_ratio = 0.0f;
    private static float y_ratio = 0.0f;

    /**
     * Scales screen pixels to a 0 to 4096 span. Example: a width of 1920 gives a ratio of about
     * 2.1333, so x = 960 maps to 2048. A dimension of 0 makes the ratio Infinity in float
     * division.
     */
    public static void initMouse(int screenWidth, int screenHeight) {
        x_ratio = 4096.0f / screenWidth;
        y_ratio = 4096.0f / screenHeight;
    }

    public static int mouseX(float x) {
        // The cast truncates toward zero, so 2047.9 becomes 2047.
        return (int) (x_ratio * x);
    }

    public static int mouseY(float y) {
        return (int) (y_ratio * y);
    }

    public static int mouseWheel(float wheel) {
        // ceil rounds toward positive infinity: 0.4 gives 1, -0.4 gives 0 and -1.5 gives -1.
        return (int) Math.ceil(wheel);
    }

    /**
     * Only an exact match with a single button constant is recognised: primary gives 1, secondary
     * 2 and tertiary 4. Combined masks and every other value fall back to 1.
     */
    public static int mouseBtn(int btnCode) {
        if (btnCode == MotionEvent.BUTTON_PRIMARY) {
            return 1;
        }
        if (btnCode == MotionEvent.BUTTON_SECONDARY) {
            return 2;
        }
        if (btnCode == MotionEvent.BUTTON_TERTIARY) {
            return 4;
        }

        return 1;
    }

    /**
     * Keycodes at or above 255, and keycodes without an entry, both give 0.
     */
    public static int convert(int key) {
        int res = 0;
        if (key < MAX_VALUE) {
            res = keyStore[key];
        }
        return res;
    }


    /**
     * Example: BACK gives 41 from the table. KEYCODE_A has no remote entry, so it falls through
     * and comes back as its own keycode, and 400 gives 241.
     */
    public static int remoteConvert(int key){
        int res =0;
        if (key<MAX_VALUE&&keyRemote[key]!=0){
            res = keyRemote[key];
        }else{
            res=convertOverTopKey(key);
        }
        return res;
    }

    // 超出数组范围的特殊遥控器键值
    private static int convertOverTopKey(int key){
        int res=key;
        switch (key){
            case LIANTON_EXIT_KEY:
                res=241;
                break;
        }
        return res;
    }
}
