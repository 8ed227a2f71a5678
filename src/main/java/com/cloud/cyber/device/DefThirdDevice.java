/*
 * Presents a virtual USB HID device to the native layer through CyberNative. Connecting sends a
 * connect packet that carries the descriptor below, hidReport wraps caller bytes in report
 * packets, and disconnecting sends an empty disconnect packet. Every packet follows the same
 * steps: HidReportPacket.start with a type and length, then packet with this instance's id and
 * handle, then finish and getLastPacketSize fill a Hid that goes to the native call. The isConnect
 * flag blocks reports until a connect and stops a second connect.
 */
package com.cloud.cyber.device;

import com.cloud.cyber.input.Hid;
import com.cloud.cyber.input.HidReportPacket;
import com.cloud.cyber.jni.CyberNative;
import com.cloud.cyber.utils.CyberLogUtil;

/**
 * 其它(游戏、应用、游戏引擎等)适配，留余口
 */
public class DefThirdDevice extends BaseDevice {
    private    String TAG        = DefThirdDevice.class.getSimpleName();
    /**
     * Sent only inside the connect packet; its 41-byte length also sets the start length, 41 + 20
     * = 61.
     */
    private final byte[] DEVICE_DESCRIPTOR = {
            0x06, 0x11, (byte) 0xff, 0x0a, 0x3a, 0x12, (byte) 0xfe, 0x10, (byte) 0xff, 0x54, 0x68, 0x69, 0x72, 0x64, 0x50, 0x61, 0x72, 0x74, 0x79,
            (byte) 0xa1, 0x01,														    //Collection (Application)
            0x15, 0x00,		    			//逻辑最小值为0
            0x26, (byte) 0xff, 0x00,			//逻辑最大值为255
            0x75, 0x08,		                //数据占8bits
            (byte) 0x96, 0x00, (byte) 0x80, 			//上报包数目为0x8000
            (byte) 0x81, 0x02,				//输入属性为 Data,Var,Abs
            0x75, 0x08,		                //数据占8bits
            (byte) 0x96, 0x00, (byte) 0x80,			//返回包数目为0x8000
            (byte) 0x91, 0x02,				//输出属性为 Data,Var,Abs
            (byte) 0xc0
    };


    /**
     * Both counters are static, so they are shared by all instances of this class. The first
     * connect in the process gets id 0 and handle 0xB8000001, and the next gets id 1 and
     * 0xB8000002. Values are not handed back on disconnect, so a reconnect also gets new ones.
     */
    private static int virvuralUSBDeviceId = 0;
    //设备唯一id
    private int        device_id   ;
    private static long DEVICE_HANDLE = 0xB8000001L;
    private long        device_handle;
    private boolean    isConnect   = false;

    @Override
    public void virtualUSBDeviceConnect() {
        CyberLogUtil.i("CyberSDK", TAG + " virtualUSBDeviceConnect");
        if (isConnect) {
            CyberLogUtil.i("CyberSDK", "已连接,不再进行连接");
            return;
        }
        device_id = virvuralUSBDeviceId++;
        device_handle = DEVICE_HANDLE++;
        HidReportPacket connectPacket = new HidReportPacket();
        connectPacket.start(HidReportPacket.TYPE_CONNECT_DATA, DEVICE_DESCRIPTOR.length + 20);
        connectPacket.packet(device_id, device_handle, DEVICE_DESCRIPTOR, (short) DEVICE_DESCRIPTOR.length);
        Hid connectHid = new Hid();
        connectHid.pdata = connectPacket.finish();
        connectHid.dataSize = connectPacket.getLastPacketSize();
        CyberNative.getExistInstance().hidConnect(connectHid);
        CyberLogUtil.i("CyberSDK", TAG + " 设备id:" + device_id + "; hanlde:" + Long.toHexString(device_handle));
        isConnect = true;
    }

    @Override
    public void virtualUSBDeviceDisConnect() {
        CyberLogUtil.i("CyberSDK", TAG + " virtualUSBDeviceConnect() id:" + device_id + ";handle:" + device_handle);
        isConnect = false;
        HidReportPacket disConnectPacket2 = new HidReportPacket();
        disConnectPacket2.start(HidReportPacket.TYPE_DISCONNECT_DATA, 512);
        // If no connect has run yet, device_id and device_handle are still 0, and those zeros are
        // what this packet carries, because no isConnect check is made here.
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
        // A null data throws at data.length before anything is sent. The length is cast to short,
        // so a 40000-byte array is passed as -25536.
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
