/*
 * Acts as one fixed phone HID device whose id 11 and handle 0xB0000202 never change, so every
 * instance connects, disconnects and reports as the same device. Sensor readings, sensor
 * confirmations and joined touch fragments all go out through hidReport, which wraps them in a
 * report packet for CyberNative. There is no connected flag, so reports are sent whether or not
 * deviceConnect ran.
 */
package com.cloud.cyber.device;

import com.cloud.cyber.input.Hid;
import com.cloud.cyber.input.HidReportPacket;
import com.cloud.cyber.jni.CyberNative;
import com.cloud.cyber.utils.CyberLogUtil;
import com.cloud.cyber.SensorInputReport;

import java.io.ByteArrayOutputStream;

public class PhoneDevice {
    private String TAG = "CyberSDK";
    //phone device information
    private final byte[] PHONE_DESCRIPTOR = {
            0x06, 0x11, (byte) 0xff, 0x0a, 0x33, 0x12, (byte) 0xa1, 0x01,//Collection (Application)
            0x15, 0x00,//Logical Minimum
            0x26, (byte) 0xff, 0x00,//Logical Maximum
            0x75, 0x08,//Report Size 8bit
            (byte) 0x96, 0x00, 0x02, //Report Count 0x0200
            (byte) 0xc0//End Collection
    };

    private final long DEVICE_HANDLE = 0xB0000202L;
    private final int DeviceId = 11;

    public PhoneDevice() {
        real_count = 0;
        real_data_stream = new ByteArrayOutputStream();
    }

    public void deviceConnect() {
        CyberLogUtil.i(TAG, "phone device connect");
        HidReportPacket connectPacket = new HidReportPacket();
        connectPacket.start(HidReportPacket.TYPE_CONNECT_DATA, PHONE_DESCRIPTOR.length + 20);
        connectPacket.packet(DeviceId, DEVICE_HANDLE, PHONE_DESCRIPTOR, (short) PHONE_DESCRIPTOR.length);
        Hid connectHid = new Hid();
        connectHid.pdata = connectPacket.finish();
        connectHid.dataSize = connectPacket.getLastPacketSize();
        CyberNative.getExistInstance().hidConnect(connectHid);
    }

    public void deviceDisConnect() {
        CyberLogUtil.i(TAG, "phone device disconnect");
        HidReportPacket disConnectPacket2 = new HidReportPacket();
        disConnectPacket2.start(HidReportPacket.TYPE_DISCONNECT_DATA, 512);
        disConnectPacket2.packet(DeviceId, DEVICE_HANDLE, null, (short) 0);
        Hid disconnectHid3 = new Hid();
        disconnectHid3.pdata = disConnectPacket2.finish();
        disconnectHid3.dataSize = disConnectPacket2.getLastPacketSize();
        CyberNative.getExistInstance().hidDisConnect(disconnectHid3);
    }

    public void sensorReport(float axis_x, float axis_y, float axis_z, int axis_w, int accuracy, long timestamp, int sensor) {
        byte[] resultSensorData = {0x01, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0,
                0
        };
        // Builds a 33-byte input packet with 0x01 at byte 0. After it come sensor at 1-4, x at
        // 5-8, y at 9-12, z at 13-16, w at 17-20, accuracy at 21-24 and the 8-byte timestamp at
        // 25-32. Each destination offset is the field offset plus 1 for the header.
        byte[] packet = new byte[1 + 32];
        packet[0] = 0x01;//input 数据包头
        System.arraycopy(SensorInputReport.intToBytes(sensor), 0, packet, 0 + 1, 4);
        System.arraycopy(SensorInputReport.floatToBytes(axis_x), 0, packet, 4 + 1, 4);
        System.arraycopy(SensorInputReport.floatToBytes(axis_y), 0, packet, 8 + 1, 4);
        System.arraycopy(SensorInputReport.floatToBytes(axis_z), 0, packet, 12 + 1, 4);
        System.arraycopy(SensorInputReport.floatToBytes(axis_w), 0, packet, 16 + 1, 4);
        System.arraycopy(SensorInputReport.intToBytes(accuracy), 0, packet, 20 + 1, 4);
        System.arraycopy(SensorInputReport.longToBytes(timestamp), 0, packet, 24 + 1, 8);
        hidReport(packet);
    }

    /**
     * Sends a 6-byte reply with 0x02 at byte 0, the sensor as four bytes at 1-4, and result at
     * byte 5.
     */
    public void sensorConfirm(byte result, int sensor) {
        byte[] resultSensorData = {
                (byte) 0x02,
                0, 0, 0, 0,
                result
        };
        byte[] data = resultSensorData.clone();
        System.arraycopy(SensorInputReport.intToBytes(sensor), 0, data, 0 + 1, 4);
        hidReport(data);
    }

    private ByteArrayOutputStream real_data_stream;
    private int real_count;

    /**
     * Joins a touch report split over count calls and returns true only on the call that sends
     * something. A count of 0 or 1 sends data at once. Otherwise the first fragment is kept whole
     * and each later one loses its first two bytes. For example, count 3 with three 10-byte
     * fragments sends 10 + 8 + 8 = 26 bytes on the third call. The send fires only when real_count
     * equals count exactly, so every fragment of one report must pass the same count.
     */
    public boolean touchReport(int count, byte[] data) {
        real_count++;
        if (count == 1 || count == 0) {
            hidReport(data);
            real_count = 0;
            return true;
        }
        if (real_count == 1) {
            real_data_stream.write(data, 0, data.length);
        } else {
            // A later fragment shorter than two bytes gives a negative length here, and write
            // throws IndexOutOfBoundsException.
            real_data_stream.write(data, 2, data.length - 2);
        }
        if (real_count == count) {
            hidReport(real_data_stream.toByteArray());
            real_count = 0;
            real_data_stream.reset();
            return true;
        }
        return false;
    }

    public void hidReport(byte[] data) {
        HidReportPacket report = new HidReportPacket();
        // The start length is the payload plus the 19-byte descriptor plus 12, so a sensor packet
        // gives 33 + 19 + 12 = 64.
        report.start(HidReportPacket.TYPE_REPORT_DATA, data.length + PHONE_DESCRIPTOR.length + 12);
        report.packet(DeviceId, DEVICE_HANDLE, data, (short) data.length);
        Hid hid = new Hid();
        hid.pdata = report.finish();
        hid.dataSize = report.getLastPacketSize();
        CyberNative.getExistInstance().hidOnReport(hid);
    }


}
