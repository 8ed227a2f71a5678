package com.cloud.cyber.utils;

import com.cloud.cyber.input.HidReportPacket;

/**
 * Virtual USB device announced to the cloud through the control channel (scene 0x6001) rather than
 * through a HID connect. It only builds the connect and disconnect packets.
 */
public class VirtualUSBDevice {
    private static final String TAG = "VirtualUSBDevice";
    private final byte[] VIRVUAL_USB_DEVICE_DESCRIPTOR = {
            0x06, 0x11, (byte) 0xff, 0x0a, 0x31, 0x12, (byte) 0xa1, 0x01, // Collection (Application)
            0x15, 0x00,                          //逻辑最小值为0
            0x26, (byte) 0xff, 0x00,             //逻辑最大值为255
            0x75, 0x08,                          //Report Size 8bit
            (byte) 0x96, 0x00, 0x02,             //上报包数目为0x0200
            (byte) 0x81, 0x02,                   //输入属性为 Data,Var,Abs
            (byte) 0xc0
    };

    /**
     * Shared by all instances; ids start at 0.
     */
    private static int virvuralUSBDeviceId = 0;
    /**
     * Handle of the last device built; each instance takes the next one from 0xB1000001.
     */
    public static long virvuralUSBDeviceHandle = 0xB1000000L;
    private final int device_id;
    private final long device_handle;

    /**
     * Id and handle are fixed per instance, so its connect and disconnect packets refer to the
     * same device.
     */
    public VirtualUSBDevice() {
        device_id = virvuralUSBDeviceId++;
        device_handle = ++virvuralUSBDeviceHandle;
    }

    public byte[] getVirtualUSBDeviceConnectData() {
        CyberLogUtil.i("CyberSDK", TAG + " connect id:" + device_id + ";handle:" + device_handle);
        HidReportPacket connectPacket = new HidReportPacket();
        // A new packet is built on every call, so the device can be announced again with the same
        // id and handle.
        connectPacket.start(HidReportPacket.TYPE_CONNECT_DATA, VIRVUAL_USB_DEVICE_DESCRIPTOR.length + 20);
        connectPacket.packet(device_id, device_handle, VIRVUAL_USB_DEVICE_DESCRIPTOR, (short) VIRVUAL_USB_DEVICE_DESCRIPTOR.length);
        return used(connectPacket);
    }

    public byte[] getVirtualUSBDeviceDisconnect() {
        CyberLogUtil.i("CyberSDK", TAG + " disconnect id:" + device_id + ";handle:" + device_handle);
        HidReportPacket disConnectPacket = new HidReportPacket();
        // The disconnect packet carries no payload, only id and handle.
        disConnectPacket.start(HidReportPacket.TYPE_DISCONNECT_DATA, 12);
        disConnectPacket.packet(device_id, device_handle, null, (short) 0);
        return used(disConnectPacket);
    }

    // finish() hands back the whole buffer; only the written bytes are sent
    private byte[] used(HidReportPacket packet) {
        byte[] data = packet.finish();
        return java.util.Arrays.copyOf(data, packet.getLastPacketSize());
    }
}
