/*
 * Looks up an input device by its descriptor in a static table of SpecialDevice entries and, on a
 * match, builds a JoyMapping2.JoyEvent from that entry. The event takes the entry's joy type and
 * key map, plus the index at which each known axis code appears in an axis list. That list is the
 * entry's axisMap when present, otherwise the axis codes of the device's motion ranges in the
 * order the device reports them. The result is null on API 15 or lower, or when no entry matches.
 */
package com.cloud.cyber.utils;

import android.os.Build;
import android.view.InputDevice;
import android.view.MotionEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JoyMappingSpecial {
    private static final String BTP_2175_android = "f5b8168fb8fa992f9a649127ed8271c87d5deefa";
    /**
     * BTP_1126 and Logitch_F710_dinput hold the same value, so in a map keyed by descriptor they
     * resolve to a single entry.
     */
    private static final String BTP_1126 = "5b3d96abb148fa3763d7f22f5d4b0795d94fc2a8";
    private static final String NGDS_JOYROOM = "d54456a0712435d81f273f864cef1710b644c5e7";
    private static final String Logitch_F710_dinput = "5b3d96abb148fa3763d7f22f5d4b0795d94fc2a8";

    /**
     * Keyed by the InputDevice.getDescriptor() value that isSpecial looks up; static, so every
     * instance shares one table.
     */
    private static Map<String,SpecialDevice> specialDeviceMap=new HashMap<>();

    public JoyMapping2.JoyEvent isSpecial(InputDevice device){
        JoyMapping2.JoyEvent joyEvent=null;
        // InputDevice.getDescriptor() exists only from API 16, so older versions return before
        // calling it.
        if (Build.VERSION.SDK_INT <=15){
            return null;
        }

        String des=device.getDescriptor();
        SpecialDevice sp=specialDeviceMap.get(des);
        if (sp!=null){
            // JoyEvent is an inner class of JoyMapping2, so it must be created through the shared
            // JoyMapping2 instance.
            joyEvent = JoyMapping2.getInstance().new JoyEvent(device);
            joyEvent.joyType = sp.joyType;

            // With no key map in the entry, the event keeps the key map its constructor set.
            if (sp.keyMap!=null) {
                joyEvent.keyMap = sp.keyMap;
            }
            int[] range=null;
            List<InputDevice.MotionRange> rangeList=null;
            if (sp.axisMap!=null) {
                range=sp.axisMap;
            }else {
                // no fixed axis order for this device: use the order of its motion ranges
                rangeList=device.getMotionRanges();
                // range[i] becomes the axis code of the i-th motion range, so the device's own
                // reporting order sets the indices.
                Object[] obj=rangeList.toArray();
                range=new int[obj.length];
                for(int i=0;i<range.length;i++){
                    range[i]=((InputDevice.MotionRange)obj[i]).getAxis();
                }
            }
            // Each axis field receives the position of its code in range. For example, {AXIS_X,
            // AXIS_Y, AXIS_Z, AXIS_RZ} gives axis_x=0, axis_y=1, axis_z=2 and axis_rz=3. Codes not
            // in the switch are skipped, a code that appears twice keeps its last position, and
            // fields for axes that are absent keep their constructor values.
            for (int axisMapIndex =0; axisMapIndex < range.length; axisMapIndex++) {
                switch (range[axisMapIndex]) {
                    case MotionEvent.AXIS_X:
                        joyEvent.axis_x = axisMapIndex;
                        break;
                    case MotionEvent.AXIS_Y:
                        joyEvent.axis_y = axisMapIndex;
                        break;
                    case MotionEvent.AXIS_Z:
                        joyEvent.axis_z = axisMapIndex;
                        break;
                    case MotionEvent.AXIS_RZ:
                        joyEvent.axis_rz = axisMapIndex;
                        break;
                    case MotionEvent.AXIS_HAT_X:
                        joyEvent.hat_x = axisMapIndex;
                        break;
                    case MotionEvent.AXIS_HAT_Y:
                        joyEvent.hat_y = axisMapIndex;
                        break;
                    case MotionEvent.AXIS_LTRIGGER:
                        joyEvent.axis_lt = axisMapIndex;
                        break;
                    case MotionEvent.AXIS_RTRIGGER:
                        joyEvent.axis_rt = axisMapIndex;
                        break;
                    case MotionEvent.AXIS_RX:
                        joyEvent.axis_rx = axisMapIndex;
                        break;
                    case MotionEvent.AXIS_RY:
                        joyEvent.axis_ry = axisMapIndex;
                        break;
                    case MotionEvent.AXIS_GAS:
                        joyEvent.axis_gas = axisMapIndex;
                        break;
                    case MotionEvent.AXIS_BRAKE:
                        joyEvent.axis_brake = axisMapIndex;
                        break;
                }
            }
        }
        return joyEvent;
    }
}
