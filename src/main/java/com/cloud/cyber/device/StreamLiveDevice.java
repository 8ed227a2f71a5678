/*
 * Presents a virtual USB HID device to CyberNative. Connect sends the descriptor, hidReport
 * forwards caller bytes only while connected, and disconnect sends an empty packet. Each packet
 * passes through HidReportPacket start, packet and finish and is then wrapped in a Hid sized by
 * getLastPacketSize. The isConnect flag turns a repeat connect into a no-op. Ids and handles come
 * from static counters, so every connect gets a fresh pair.
 */
package com.cloud.cyber.device;

import com.cloud.cyber.input.Hid;
import com.cloud.cyber.input.HidReportPacket;
import com.cloud.cyber.jni.CyberNative;
import com.cloud.cyber.utils.CyberLogUtil;

public class StreamLiveDevice extends BaseDevice {
    private    String TAG        = "StreamLiveDevice";
    /**
     * It goes out only with the connect packet, and its 39-byte length gives a start length of 39
     * + 20 = 59.
     */
    private final byte[] VIRVUAL_USB_DEVICE_DESCRIPTOR = {
            0x06, 0x11, (byte) 0xff, 0x0A, 0x3A, 0x12, (byte) 0xfE, 0x08, (byte) 0xff, 0x4C, 0x69, 0x76, 0x65, 0x47, 0x61, 0x6D, 0x65, // custom device name
            (byte) 0xA1, 0x01, 											 // Collection (Application)
            0x15, 0x00,					 //逻辑最小值为0
            0x26, (byte) 0xff, 0x00,				 //逻辑最大值为255
            0x75, 0x08,					 //Report Size 8bit
            (byte) 0x96, 0x00, (byte) 0x80,			 //上报包数目为0x8000
            (byte) 0x81, 0x02,					 //输入属性为 Data,Var,Abs
            0x75, 0x08,					 //数据占8bits
            (byte) 0x96, 0x00, (byte) 0x80,			 //返回包数目为0x8000
            (byte) 0x91, 0x02,					 //输出属性为 Data,Var,Abs
            (byte) 0xC0
    };

    /**
     * Shared across all instances: the first connect gets id 0 and handle 0xB6000001, and each
     * later connect, reconnects included, takes the next id and handle.
     */
    private static int virvuralUSBDeviceId   = 0;
    //设备唯一id
    private        int        device_id      ;
    private static long       VIRVUAL_USB_DEVICE_HANDLE    = 0xB6000001L;
    private        long       device_handle  ;
    private        boolean    isConnect      = false;

    @Override
    public void virtualUSBDeviceConnect() {
        CyberLogUtil.i("CyberSDK", TAG + " virtualUSBDeviceConnect");
        if (isConnect) {
            CyberLogUtil.i("CyberSDK", "已连接,不再进行连接");
            return;
        }
        device_id = virvuralUSBDeviceId++;
        device_handle = VIRVUAL_USB_DEVICE_HANDLE++;
        HidReportPacket connectPacket = new HidReportPacket();
        connectPacket.start(HidReportPacket.TYPE_CONNECT_DATA, VIRVUAL_USB_DEVICE_DESCRIPTOR.length + 20);
        connectPacket.packet(device_id, device_handle, VIRVUAL_USB_DEVICE_DESCRIPTOR, (short) VIRVUAL_USB_DEVICE_DESCRIPTOR.length);
        Hid connectHid = new Hid();
        connectHid.pdata = connectPacket.finish();
        // 数据大小为报数据大小
        connectHid.dataSize = connectPacket.getLastPacketSize();
        CyberNative.getExistInstance().hidConnect(connectHid);
        // The handle prints in decimal, so 0xB6000001 shows as 3053453313.
        CyberLogUtil.i("CyberSDK", TAG + " 设备id:" + device_id + "; hanlde:" + device_handle);
        isConnect = true;
    }

    @Override
    public void virtualUSBDeviceDisConnect() {
        CyberLogUtil.i("CyberSDK", TAG + " virtualUSBDeviceConnect() id:" + device_id + ";handle:" + device_handle);
        isConnect = false;
        HidReportPacket disConnectPacket2 = new HidReportPacket();
        disConnectPacket2.start(HidReportPacket.TYPE_DISCONNECT_DATA, 512);
        // This is sent even if connect never ran, and in that case id and handle are both the
        // default 0.
        disConnectPacket2.packet(device_id, device_handle, null, (short) 0);
        Hid disconnectHid2 = new Hid();
        disconnectHid2.pdata = disConnectPacket2.finish();
        disconnectHid2.dataSize = disConnectPacket2.getLastPacketSize();
        CyberNative.getExistInstance().hidDisConnect(disconnectHid2);
    }

    @Override
    public void hidReport(byte[] data) {
        CyberLogUtil.i("CyberSDK", TAG + " hidReport()");
        if (!isConnect) {
            CyberLogUtil.e(TAG, "设备未连接 ，不上报数据");
            return ;
        }
        HidReportPacket report = new HidReportPacket();
        // A null data throws here before any send. Lengths over 32767 wrap in the short cast, for
        // example 40000 to -25536.
        report.start(HidReportPacket.TYPE_REPORT_DATA, data.length + 10);
        report.packet(device_id, device_handle, data, (short) data.length);
        Hid hid = new Hid();
        hid.pdata = report.finish();
        hid.dataSize = report.getLastPacketSize();
        CyberNative.getExistInstance().hidOnReport(hid);
    }

    @Override
    public String getDeviceName() {
        return TAG;
    }
}
