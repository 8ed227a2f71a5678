/*
 * Wraps one USB HID device: it claims its HID interfaces, reads each interface's descriptor, and
 * forwards data to a CyberHidListener as packed Hid records. isHidDevice decides whether the
 * device qualifies. hidStart must then be called with an opened connection; it sends one connect
 * record built from the descriptors and starts a worker thread running run(). That thread waits
 * for completed reads and sends each one as a report record. hidStop may be called by the owner,
 * or by the worker when requestWait returns null; it releases the interfaces, closes the
 * connection and sends a disconnect record listing the handles. The handle given to each interface
 * ties the three kinds of record together.
 */
package com.cloud.cyber.input;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import com.cloud.cyber.utils.LogUtil;
import com.caltetix.CyberConstants;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class CyberHidDevice implements Runnable
{
	public static final int                 CONNECT_MAX_DATASIZE    = 512;
	public static final int                 DESCRIPTOR_MAX_DATASIZE = 256;
	/**
	 * Shared by all instances and pre-incremented, so the first interface claimed in the process
	 * gets handle 17 and each later one gets a higher number.
	 */
	private static int                      sHandle                 = 16;
	/**
	 * Vendor ids that qualify in isHidDevice whatever the interface class. A match also makes
	 * hidStart claim interfaces that are not of HID class.
	 */
	private static final int                SPECIAL_DEVICE[]        = { 1118 };
	private CyberHidListener                mListener               = null;
	private boolean                         mListening              = false;
	private Thread                          mThread                 = null;
	private UsbDevice                       mDevice;
	private UsbDeviceConnection             mConnection             = null;
	private int                             mDeviceId;
	private List<UsbInterface>              mUsbInterfaces          = null;
	private List<Integer>                   mHandles                = null;
	/** 是否是特定的设备，可能遥控器鼠标这类 */
	private boolean                         mIsSpecialDevice        = false;

	public CyberHidDevice(UsbDevice device)
	{
		mDevice = device;
		mDeviceId = mDevice.getDeviceId();
		mUsbInterfaces = new ArrayList<UsbInterface>();
		mHandles = new ArrayList<Integer>();
	}

	/**
	 * Attached to each UsbRequest as client data, so run() can tell which interface completed and
	 * requeue the same buffer.
	 */
	class HidRequestData
	{
		public HidRequestData(int h, ByteBuffer buffer)
		{
			handle = h;
			byteBuffer = buffer;
		}

		int        handle;
		ByteBuffer byteBuffer;
	}

	public UsbDevice getDevice()
	{
		return mDevice;
	}

	/**
	 * The vendor list is checked first because a match sets mIsSpecialDevice, which hidStart
	 * relies on; otherwise any interface of HID class qualifies.
	 */
	public boolean isHidDevice()
	{
		for (int i = 0; i < SPECIAL_DEVICE.length; i++)
		{
			if (mDevice.getVendorId() == SPECIAL_DEVICE[i])
			{
				mIsSpecialDevice = true;
				return true;
			}
		}
		for (int i = 0; i < mDevice.getInterfaceCount(); i++)
		{
			UsbInterface usbInterface = mDevice.getInterface(i);
			if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_HID)
				return true;
		}
		return false;
	}

	public void hidStart(UsbDeviceConnection connect, CyberHidListener listener)
	{
		mListener = listener;
		mConnection = connect;
		HidReportPacket packet = new HidReportPacket();
		packet.start(HidReportPacket.TYPE_CONNECT_DATA, DESCRIPTOR_MAX_DATASIZE);
		for (int i = 0; i < mDevice.getInterfaceCount(); i++)
		{
			UsbInterface usbInterface = mDevice.getInterface(i);
			if (mIsSpecialDevice == true
					|| usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_HID)
			{
				int last = usbInterface.getEndpointCount();
				// A matching interface with no endpoints ends the scan, so interfaces after it are
				// neither claimed nor described.
				if (last <= 0)
					break;
				mUsbInterfaces.add(usbInterface);
				UsbEndpoint endpoint = usbInterface.getEndpoint(0);
				// Passing true forces the claim and detaches any kernel driver bound to the
				// interface; only endpoint 0 of the interface is read.
				mConnection.claimInterface(usbInterface, true);
				int max = endpoint.getMaxPacketSize();
				ByteBuffer buffer = ByteBuffer.allocate(max);
				// 把buffer添加到队列  
				final int handle = ++sHandle;
				mHandles.add(handle);
				UsbRequest request = new UsbRequest();
				request.setClientData(new HidRequestData(handle, buffer));
				request.initialize(mConnection, endpoint);
				// Once queued, the request fills buffer and is later collected by requestWait in
				// run().
				request.queue(buffer, max);

				byte[] raw_desc = new byte[DESCRIPTOR_MAX_DATASIZE];
				// Reads up to 256 bytes of this interface's descriptor with a 1000 ms timeout; a
				// non-positive size leaves this handle out of the connect record.
				int size = mConnection.controlTransfer(0x81, 6, 0x2200,
						usbInterface.getId(), raw_desc, raw_desc.length, 1000);
				if (size > 0)
				{
					packet.packet(mDeviceId, handle, raw_desc, (short) size);
				}
				else
				{
					System.err
							.println("lt---> occured err controlTransfer for the descritor err");
				}
			}
		}
		Hid hid = new Hid();
		hid.pdata = packet.finish();
		hid.dataSize = packet.getLastPacketSize();
		// The connect record is delivered before the worker thread starts, so the listener sees
		// the descriptors before any report.
		mListener.hidConnect(hid);

		// 启动监听队列  
		mListening = true;
		mThread = new Thread(this);
		mThread.start();
	}

	public void hidStop()
	{
		// This guard makes a second call return without releasing interfaces or notifying again,
		// for example when the worker stops after the owner already did.
		if (mListening == false)
			return;
		System.out.println("lt---> hidStop");
		mListening = false;
		for (int i = 0; i < mUsbInterfaces.size(); i++)
			mConnection.releaseInterface(mUsbInterfaces.get(i));
		mConnection.close();

		HidReportPacket packet = new HidReportPacket();
		packet.start(HidReportPacket.TYPE_DISCONNECT_DATA, CONNECT_MAX_DATASIZE);
		// Adds one entry per handle with a null payload and zero length, so the listener learns of
		// every interface this device had.
		for (int i = 0; i < mHandles.size(); i++)
			packet.packet(mDeviceId, mHandles.get(i), null, (short) 0);
		Hid hid = new Hid();
		hid.pdata = packet.finish();
		hid.dataSize = packet.getLastPacketSize();
		mListener.hidDisConnect(hid);

		System.out.println("lt---> hidStop");
		mThread.interrupt();
	}

	public void run()
	{
		HidReportPacket packet = new HidReportPacket();
		Hid hid = new Hid();
		while (mListening)
		{
			// Blocks until any queued request on this connection completes; a null result tears
			// the device down through hidStop and ends the loop.
			UsbRequest request = mConnection.requestWait();
			if (request == null)
			{
				System.out.println("lt--->mConnection.requestWait null");
				hidStop();
				break;
			}
			HidRequestData data = (HidRequestData) request.getClientData();// requestWait之后，可返回客户数据  
			UsbEndpoint end = request.getEndpoint();
			packet.start(HidReportPacket.TYPE_REPORT_DATA, end.getMaxPacketSize()
					+ 20);
			// The whole backing array, maxPacketSize bytes long, is sent as the payload; the
			// packet was started with 20 bytes more than that.
			packet.packet(mDeviceId, data.handle, data.byteBuffer.array(),
					(short) data.byteBuffer.array().length);
			hid.pdata = packet.finish();
			hid.dataSize = packet.getLastPacketSize();
			LogUtil.i(CyberConstants.TAG, "HidDevices");
			mListener.hidOnReport(hid);
			request.queue(data.byteBuffer, end.getMaxPacketSize());//否则，收不到下一次数据  
		}
	}
}
