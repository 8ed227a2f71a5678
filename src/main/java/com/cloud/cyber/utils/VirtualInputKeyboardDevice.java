/*
 * Presents a virtual HID device to the native layer in three steps: connect, reports, then
 * disconnect. Each step builds a HidReportPacket from the device's id, handle and payload, wraps
 * the finished buffer and its written size in a Hid, and passes it to CyberNative. The isConnect
 * flag gates reports and stops a second connect. The static counters give each new connection its
 * own id and handle.
 */
package com.cloud.cyber.utils;

import com.cloud.cyber.input.Hid;
import com.cloud.cyber.input.HidReportPacket;
import com.cloud.cyber.jni.CyberNative;

/**
 * Virtual input-method device: text typed in the keyboard bar goes to the cloud as its reports.
 * Its handles (0xB2...) are the channel the cloud uses to open or close the input bar.
 */
public class VirtualInputKeyboardDevice {
    private String TAG = "VirtualInputKeyboard";
    /**
     * Sent whole as the payload of the connect packet; the packet's buffer capacity is sized from
     * its length.
     */
    private final byte[] VIRVUAL_USB_DEVICE_DESCRIPTOR = {
            0x06, 0x11, (byte) 0xff, 0x0A, 0x3B, 0x12, (byte) 0xfE, 0x08, (byte) 0xff, 0x43, 0x79, 0x62, 0x65, 0x72, 0x49, 0x4D, 0x45, // custom device name (CyberIME)
            (byte) 0xA1, 0x01,                   // Collection (Application)
            0x15, 0x00,                          //逻辑最小值为0
            0x26, (byte) 0xff, 0x00,             //逻辑最大值为255
            0x75, 0x08,                          //Report Size 8bit
            (byte) 0x96, 0x00, (byte) 0x80,      //上报包数目为0x8000
            (byte) 0x81, 0x02,                   //输入属性为 Data,Var,Abs
            (byte) 0xC0
    };

    /**
     * Static, so ids are shared across every instance and keep rising, starting from 0.
     */
    private static int virvuralUSBDeviceId = 0;
    private int device_id;
    /**
     * The next handle to give out; it is post-incremented, so the first connect gets 0xB2000001
     * and the next one 0xB2000002.
     */
    private static long VIRVUAL_USB_DEVICE_HANDLE = 0xB2000001L;
    private long device_handle;
    private boolean isConnect = false;

    public void virtualUSBDeviceConnect() {
        CyberLogUtil.i("CyberSDK", TAG + " virtualUSBDeviceConnect");
        if (isConnect) {
            CyberLogUtil.i("CyberSDK", "已连接,不再进行连接");
            return;
        }
        // A new id and handle are taken on each connect, so reconnecting after a disconnect
        // announces the device under fresh values.
        device_id = virvuralUSBDeviceId++;
        device_handle = VIRVUAL_USB_DEVICE_HANDLE++;
        HidReportPacket connectPacket = new HidReportPacket();
        // The capacity passed to start is the descriptor length plus 20; dataSize then takes
        // getLastPacketSize, not the buffer length.
        connectPacket.start(HidReportPacket.TYPE_CONNECT_DATA, VIRVUAL_USB_DEVICE_DESCRIPTOR.length + 20);
        connectPacket.packet(device_id, device_handle, VIRVUAL_USB_DEVICE_DESCRIPTOR, (short) VIRVUAL_USB_DEVICE_DESCRIPTOR.length);
        Hid connectHid = new Hid();
        connectHid.pdata = connectPacket.finish();
        connectHid.dataSize = connectPacket.getLastPacketSize();
        CyberNative.getExistInstance().hidConnect(connectHid);
        // Set only after hidConnect returns, so an exception there leaves the device unconnected
        // and a later call retries with a new id and handle.
        isConnect = true;
    }

    public void virturalUSBDeviceDisconnect() {
        CyberLogUtil.i("CyberSDK", TAG + " disconnect id:" + device_id + ";handle:" + device_handle);
        // There is no connected check here: calling it before any connect sends id 0 and handle 0,
        // the fields' defaults. Clearing the flag first stops further reports.
        isConnect = false;
        HidReportPacket disConnectPacket = new HidReportPacket();
        disConnectPacket.start(HidReportPacket.TYPE_DISCONNECT_DATA, 512);
        disConnectPacket.packet(device_id, device_handle, null, (short) 0);
        Hid disconnectHid = new Hid();
        disconnectHid.pdata = disConnectPacket.finish();
        disconnectHid.dataSize = disConnectPacket.getLastPacketSize();
        CyberNative.getExistInstance().hidDisConnect(disconnectHid);
    }

    /**
     * Reports are logged and dropped until connect. The capacity is the data length plus 10. The
     * short cast wraps for data over 32767 bytes.
     */
    public void HidReport(byte[] data) {
        if (!isConnect) {
            CyberLogUtil.e(TAG, "设备未连接 ，不上报数据");
            return;
        }
        HidReportPacket report = new HidReportPacket();
        report.start(HidReportPacket.TYPE_REPORT_DATA, data.length + 10);
        report.packet(device_id, device_handle, data, (short) data.length);
        Hid hid = new Hid();
        hid.pdata = report.finish();
        hid.dataSize = report.getLastPacketSize();
        CyberNative.getExistInstance().hidOnReport(hid);
    }
}
