/*
 * Draws an on-screen gamepad and turns its touch input into joystick reports sent through
 * CyberNative.cloudJoystickMotionAndKey. The two stick listeners route into onControlPro, which
 * turns a handle's offset into axis bytes on a 0..255 scale centred at 127 and sends a report. The
 * button listener records pressed codes in codeStateMap, and sendMappingKeycode2 rebuilds the
 * button bytes and hat switch from the whole map before sending. Both paths write into the one
 * shared rockerKeyCode, so every report carries the latest axes and buttons together.
 */
package com.caltetix.remote.ui;

import android.content.Context;
import android.os.Handler;

import com.cloud.cyber.jni.CyberNative;
import com.cloud.cyber.utils.CyberLogUtil;
import com.caltetix.remote.CyberStickCode;
import com.caltetix.remote.bean.CyberStickBean;
import com.caltetix.remote.util.StickUtils;
import com.caltetix.remote.view.GDrawable;
import com.caltetix.remote.view.GHandle;
import com.caltetix.remote.view.GStateListenter;
import com.caltetix.remote.view.GSurfaceView;
import com.caltetix.remote.vo.RockerKeyCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CusStick extends GSurfaceView {

    public static final int openCustumDevice = 10002;
    public static final int closeCustumDevice = 10003;
    public static final int exitGameByExitDialog = 10004;
    public static final int clickExitButton = 10005;

    private static String LeftDirectionControl = "leftDirectionControl";
    private static String RightDirectionControl = "RightDirectionControl";

    /**
     * Passed by value into rockerKeyCode in the constructor and then read back by getHandle for
     * every report; assigning it later does not change an existing stick's handle.
     */
    public static int deviceHandle = 123442;
    private RockerKeyCode rockerKeyCode;
    /**
     * All zero means no buttons held; resetRocyerKey zeroes it and writes it back into
     * rockerKeyCode.
     */
    private byte[] button = new byte[]{0, 0, 0, 0};

    private String tag = "CyberDeviceInfo";

    private StickUtils mStickUtils;


    private CyberNative mCyberNative;

    /**
     * Only codes seeded in the constructor are tracked, and onChange ignores and logs any other
     * code; 12 to 15 drive the hat switch rather than button bits.
     */
    private HashMap<Integer, Boolean> codeStateMap = new HashMap<Integer, Boolean>();

    public CusStick(Context context, CyberNative cyberNative, Handler fatherHandler) {
        super(context);

        setShowJoyPanel(true);
        mStickUtils = StickUtils.getInstances();
        this.mCyberNative = cyberNative;
        // The four axis bytes shown here and Rx/Ry start at 127 (centre), and the hat starts at 8,
        // the value sendMappingKeycode2 uses when no direction code is held.
        rockerKeyCode = new RockerKeyCode((byte) 127, (byte) 127,
                (byte) 127, (byte) 127, (byte) 127, (byte) 127, (byte) 8,
                button, deviceHandle);
        byte[] buttons = rockerKeyCode.getButton();
        CyberLogUtil.i(tag, "button  " + buttons[0] + "," + buttons[1] + "," + buttons[2] + "," + buttons[3]);

        // Every tracked code starts released, so the first report after any event carries only
        // what has been pressed since.
        codeStateMap.put(1, false);
        codeStateMap.put(2, false);
        codeStateMap.put(3, false);
        codeStateMap.put(4, false);
        codeStateMap.put(10, false);
        codeStateMap.put(9, false);
        codeStateMap.put(5, false);
        codeStateMap.put(7, false);
        codeStateMap.put(6, false);
        codeStateMap.put(8, false);
        codeStateMap.put(18, false);
        codeStateMap.put(19, false);
        codeStateMap.put(12, false);
        codeStateMap.put(13, false);
        codeStateMap.put(14, false);
        codeStateMap.put(15, false);

        // The listener fields are instance initializers, so they already exist when the
        // constructor body passes them here.
        mStickUtils.initListener(mStateListener, leftControlListener, rightControlListener);
    }

    /**
     * Clears all four direction codes so that a newly pressed direction leaves exactly one of them
     * held.
     */
    private void resetDirection() {
        codeStateMap.put(12, false);
        codeStateMap.put(13, false);
        codeStateMap.put(14, false);
        codeStateMap.put(15, false);
    }


    /**
     * StickUtils fills the list with drawables for the given layout type, and initData hands them
     * to the surface.
     */
    public void loadStick(int type) {
        ArrayList<GDrawable> list = new ArrayList<GDrawable>();
        mStickUtils.initStick(
                list,
                type);
        initData(list);
    }

    public void setCustomStickBean(CyberStickBean stickBean) {
        mStickUtils.setCustomStickBean(stickBean);
    }

    /**
     * The left stick writes X/Y; any other tag, including the right stick's, writes Z/Rz.
     */
    private void setReckerKeyCode(byte x, byte y, String DirectionControl) {
        if (DirectionControl.equals(LeftDirectionControl)) {
            rockerKeyCode.setuX(x);
            rockerKeyCode.setuY(y);
        } else {
            rockerKeyCode.setuZ(x);
            rockerKeyCode.setuRz(y);
        }
    }

    // ############# 方向控制

    private GHandle.OnControlListener leftControlListener = new GHandle.OnControlListener() {

        @Override
        public void onControl(double MAXOffsetX, double MAXOffsetY,
                              double minX, double minY,
                              double curX, double curY, int strPos) {
            onControlPro(MAXOffsetX, MAXOffsetY, minX, minY, curX, curY, strPos, LeftDirectionControl);

        }
    };

    private GHandle.OnControlListener rightControlListener = new GHandle.OnControlListener() {

        @Override
        public void onControl(double MAXOffsetX, double MAXOffsetY,
                              double minX, double minY,
                              double curX, double curY, int strPos) {
            onControlPro(MAXOffsetX, MAXOffsetY, minX, minY, curX, curY, strPos, RightDirectionControl);
        }
    };

    /**
     * Bends the response curve with exponent 1.8 around the centre and clamps to 0..255; for
     * example 200 gives 127*(72/127)^1.8+128 ≈ 173, 50 gives 128-128*(78/128)^1.8 ≈ 75, and 127
     * returns unchanged.
     */
    private int calcRealRocker(int current) {
        CyberLogUtil.i(tag, "calcRealRocker:" + current);
        int result = 255;
        if (current > 255) {
            result = 255;
        } else if (current < 0) {
            result = 0;
        } else if (current > 127) {
            result = (int) (127 * Math.pow((float) (current - 128) / 127, 1.8F) + 128);
            if (result > 255) {
                result = 255;
            }
        } else if (current < 127) {
            result = (int) (128 - 128 * Math.pow((float) (128 - current) / 128, 1.8F));
            if (result < 0) {
                result = 0;
            }
        } else {
            result = current;
        }
        return result;
    }

    /**
     * strPos picks the handle's zone, and each moved axis becomes the fraction |cur-min|/MAXOffset
     * of full travel. Up and left subtract up to 127 from 127, while down and right add up to 128.
     * For example, BOTTOM with |curY-minY| = 50 and MAXOffsetY = 100 gives 127+64 = 191.
     */
    private void onControlPro(double MAXOffsetX, double MAXOffsetY,
                              double minX, double minY,
                              double curX, double curY, int strPos, String DirectionControl) {
        String strPos_str = "";

        switch (strPos) {

            case 200:
                strPos_str = "CENTER";
                byte temp = (byte) 127;
                setReckerKeyCode(temp, temp, DirectionControl);
                break;
            case 203:
                strPos_str = "TOP";
                // Clamping keeps the value inside 0..255 before the byte cast; if the offset
                // exceeds MAXOffsetY the raw result would go negative.
                float y = (float) (127 - Math.abs(curY - minY) / MAXOffsetY * 127);
                if (y < 0) {
                    y = 0;
                } else if (y > 255) {
                    y = 255;
                }
                // The float-to-byte cast keeps the low eight bits, so 191 is sent as the signed
                // byte -65 with the same unsigned bit pattern.
                setReckerKeyCode((byte) 127, (byte) y, DirectionControl);
                break;

            case 204:
                strPos_str = "LEFT";
                // This zone moves both axes toward 0, unlike case 205, which moves only X and
                // holds Y at 127.
                float x = (float) (127 - Math.abs(curX - minX) / MAXOffsetX * 127);
                y = (float) (127 - Math.abs(curY - minY) / MAXOffsetY * 127);
                if (x < 0) {
                    x = 0;
                } else if (x > 255) {
                    x = 255;
                }
                if (y < 0) {
                    y = 0;
                } else if (y > 255) {
                    y = 255;
                }
                setReckerKeyCode((byte) x, (byte) y, DirectionControl);
                break;
            case 205:
                strPos_str = "LEFT";
                x = (float) (127 - Math.abs(curX - minX) / MAXOffsetX * 127);
                if (x < 0) {
                    x = 0;
                } else if (x > 255) {
                    x = 255;
                }
                setReckerKeyCode((byte) x, (byte) 127, DirectionControl);
                break;
            case 206:
                strPos_str = "LEFT_BOTTOM";
                x = (float) (127 - Math.abs(curX - minX) / MAXOffsetX * 127);
                y = (float) (127 + Math.abs(curY - minY) / MAXOffsetY * 128);
                if (x < 0) {
                    x = 0;
                } else if (x > 255) {
                    x = 255;
                }
                if (y < 0) {
                    y = 0;
                } else if (y > 255) {
                    y = 255;
                }
                setReckerKeyCode((byte) x, (byte) y, DirectionControl);
                break;
            case 207:
                strPos_str = "BOTTOM";
                y = (float) (127 + Math.abs(curY - minY) / MAXOffsetY * 128);
                if (y < 0) {
                    y = 0;
                } else if (y > 255) {
                    y = 255;
                }
                setReckerKeyCode((byte) 127, (byte) y, DirectionControl);
                break;
            case 208:
                strPos_str = "RIGHT_BOTTOM";
                x = (float) (127 + (Math.abs(curX - minX) / MAXOffsetX) * 128);
                y = (float) (127 + (Math.abs(curY - minY) / MAXOffsetY) * 128);
                if (x < 0) {
                    x = 0;
                } else if (x > 255) {
                    x = 255;
                }
                if (y < 0) {
                    y = 0;
                } else if (y > 255) {
                    y = 255;
                }
                setReckerKeyCode((byte) x, (byte) y, DirectionControl);
                break;
            case 201:
                strPos_str = "RIGHT";
                x = (float) (127 + Math.abs(curX - minX) / MAXOffsetX * 128);
                if (x < 0) {
                    x = 0;
                } else if (x > 255) {
                    x = 255;
                }
                setReckerKeyCode((byte) x, (byte) 127, DirectionControl);
                break;
            case 202:
                strPos_str = "RIGHT_TOP";
                x = (float) (127 + (Math.abs(curX - minX) / MAXOffsetX) * 127);
                y = (float) (127 - Math.abs(curY - minY) / MAXOffsetY * 127);
                if (x < 0) {
                    x = 0;
                } else if (x > 255) {
                    x = 255;
                }
                if (y < 0) {
                    y = 0;
                } else if (y > 255) {
                    y = 255;
                }
                setReckerKeyCode((byte) x, (byte) y, DirectionControl);
                break;
            default:

                break;
        }

        CyberLogUtil.i(tag, "MAXOffsetX   " + MAXOffsetX + "    MAXOffsetY   " + MAXOffsetY + "    strPos  " + strPos_str);

        // Sent on every callback, so the report also repeats the other stick's last axes and the
        // current button state.
        sendMappingKeycode(rockerKeyCode);
    }

    /**
     * Restores the neutral report: buttons cleared, hat 8, and all six axes at 127.
     */
    private void resetRocyerKey() {
        for (int i = 0; i < button.length; i++) {
            button[i] = 0;
        }
        if (rockerKeyCode != null) {
            rockerKeyCode.setButton(button);
            rockerKeyCode.setuHatSwitch((byte) 8);
            rockerKeyCode.setuX((byte) 127);
            rockerKeyCode.setuY((byte) 127);
            rockerKeyCode.setuZ((byte) 127);
            rockerKeyCode.setuRx((byte) 127);
            rockerKeyCode.setuRy((byte) 127);
            rockerKeyCode.setuRz((byte) 127);
        }
    }

    private void sendMappingKeycode(RockerKeyCode rockKay) {
        int handle = rockKay.getHandle();
        byte uX = rockKay.getuX();
        byte uY = rockKay.getuY();
        byte uZ = rockKay.getuZ();
        byte uRx = rockKay.getuRx();
        byte uRy = rockKay.getuRy();
        byte uRz = rockKay.getuRz();
        byte uHatSwitch = rockKay.getuHatSwitch();
        int button1 = 0;

        // Packs the four button bytes into one int with byte 0 in the top eight bits; codes 1 and
        // 9 pressed give [1,1,0,0] → 0x01010000. A byte 0 holding 128 (code 8) lands in the sign
        // bit and makes the int negative.
        button1 |= rockKay.getButton()[0] << 24;
        button1 |= rockKay.getButton()[1] << 16;
        button1 |= rockKay.getButton()[2] << 8;
        button1 |= rockKay.getButton()[3];

        CyberLogUtil.i(tag, "btn0:" + rockKay.getButton()[0] + ";" +
                "btn1:" + rockKay.getButton()[1] + ";" +
                "btn2:" + rockKay.getButton()[2] + ";" +
                "btn3:" + rockKay.getButton()[3] + ";", false);

        CyberLogUtil.i(tag, "VirtualStick  StickValue  handle:" + rockKay.getHandle()
                        + " x:" + uX
                        + ";" + "y:" + uY
                        + ";" + "rx:" + uRx
                        + ";" + "ry:" + uRy
                        + ";" + "z:" + uZ
                        + ";" + "rz:" + uRz
                        + ";" + "hatswitch:" + uHatSwitch
                        + ";" + "key:" + button1,
                false
        );

        mCyberNative.cloudJoystickMotionAndKey(handle, uX, uY, uZ, uRx, uRy, uRz, uHatSwitch, button1);
    }

    private GStateListenter mStateListener = new GStateListenter() {

        @Override
        public void onChange(int[] codes, int state) {
            // A null or empty array is logged and dropped without sending anything.
            if (codes == null || codes.length < 1) {
                CyberLogUtil.e(tag, "virtualStick onChange code error");
                return;
            }
            // A first code of -1 drops the whole event silently, even if other codes follow it.
            if (codes[0] == -1) {
                return;
            }

            for (int code : codes) {
                if (null != codeStateMap.get(code)) {
                    // States 0, 5 and 2 count as pressed and any other state releases the code;
                    // each code in the array is handled the same way.
                    if (state == 0 || state == 5 || state == 2) {
                        // a newly pressed direction releases the other directions
                        if (code == 13 || code == 12 || code == 14 || code == 15) {
                            resetDirection();
                        }
                        // When one event carries several direction codes, each one clears the
                        // others before it is set, so only the last one stays held.
                        codeStateMap.put(code, true);
                    } else {
                        codeStateMap.put(code, false);
                    }
                } else {
                    CyberLogUtil.e(tag, "virtualStick onChange code not found :" + code);

                }
            }
            // The report is rebuilt from the whole map rather than from this event alone, so keys
            // held earlier stay set.
            sendMappingKeycode2();
        }
    };

    private void sendMappingKeycode2() {
        // Starting from 8 means the hat stays neutral unless a held direction code overrides it
        // below.
        rockerKeyCode.setuHatSwitch((byte) 8);

        // Each code adds a distinct power of two, so += acts as a bitwise OR; codes 1, 3 and 8
        // give 1+4+128 = 133, which is stored as the byte -123 with bits 0x85.
        byte[] buttonss = new byte[]{0, 0, 0, 0};
        Set<Map.Entry<Integer, Boolean>> entrys = codeStateMap.entrySet();
        for (Map.Entry<Integer, Boolean> entry : entrys) {
            if (!entry.getValue()) {
                continue;
            }

            switch (entry.getKey()) {
                case 1:
                    buttonss[0] += 1;
                    break;
                case 2:
                    buttonss[0] += 2;
                    break;
                case 3:
                    buttonss[0] += 4;
                    break;
                case 4:
                    buttonss[0] += 8;
                    break;
                case 5:
                    buttonss[0] += 16;
                    break;
                case 6:
                    buttonss[0] += 32;
                    break;
                case 7:
                    buttonss[0] += 64;
                    break;
                case 8:
                    buttonss[0] += 128;
                    break;
                case 9:
                    buttonss[1] += 1;
                    break;
                case 10:
                    buttonss[1] += 2;
                    break;
                // Hat values follow the direction code: 12→0, 15→2, 13→4 and 14→6; at most one
                // direction is held, so iteration order cannot pick between them.
                case 12:
                    rockerKeyCode.setuHatSwitch((byte) 0);
                    break;
                case 13:
                    rockerKeyCode.setuHatSwitch((byte) 4);
                    break;
                case 14:
                    rockerKeyCode.setuHatSwitch((byte) 6);
                    break;
                case 15:
                    rockerKeyCode.setuHatSwitch((byte) 2);
                    break;
                case 18:
                    buttonss[1] += 4;
                    break;
                case 19:
                    buttonss[1] += 8;
                    break;
                default:
                    break;
            }
        }
        rockerKeyCode.setButton(buttonss);
        sendMappingKeycode(rockerKeyCode);

    }


    /**
     * Clears the inherited flag, releases StickUtils and nulls the reference, so it must be the
     * last call; a later loadStick or setCustomStickBean would throw NullPointerException.
     */
    public void destory() {
        flag = false;
        mStickUtils.destory();
        mStickUtils = null;

    }

    public void updateTranslate(int translate) {
        updateStickTranslate(translate);
    }

    public void setWidthHeight(int stickWidth, int stickHeight, int maxWidth, int maxHeight) {
        // Writes static layout fields in CyberStickCode, so the values are shared by all code that
        // reads them. It centres the stick: for example, 600x400 inside 1000x800 gives height 400,
        // left margin 200 and top margin 200.
        CyberStickCode.STICK_LAYOUT_HEIGHT = Math.min(stickWidth, stickHeight);
        CyberStickCode.STICK_LAYOUT_MARGIN_LEFT = (maxWidth - stickWidth) / 2;
        CyberStickCode.STICK_LAYOUT_MARGIN_TOP = (maxHeight - stickHeight) / 2;
    }

}
