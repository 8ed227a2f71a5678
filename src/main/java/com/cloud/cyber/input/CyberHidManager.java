/*
 * Keeps the list of attached HID devices and takes them through Android's USB permission flow one
 * device at a time. HidHotPlug reports additions and removals, and only qualifying additions join
 * mHidDevices. After a batch, onHotPlugFinish asks permission for the next device not yet asked
 * for. Each permission broadcast starts the granted device with an opened connection and then
 * requests the next one. managerStart must run first, since it creates the UsbManager, registers
 * the receiver and starts the poller that the callbacks use; managerStop unregisters the receiver,
 * stops polling and stops every listed device.
 */
package com.cloud.cyber.input;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.cloud.cyber.utils.LogUtil;
import com.caltetix.CyberConstants;

import java.util.ArrayList;
import java.util.List;

public class CyberHidManager implements HidHotPlugListener
{
	/**
	 * One custom action serves both the PendingIntent passed to requestPermission and the
	 * receiver's filter, so each grant result comes back to mUsbReceiver.
	 */
	public static final String    ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
	private Context               mContext              = null;
	private CyberHidListener      mCyberHidListener     = null;
	private UsbManager            mUsbManager           = null;
	private HidHotPlug            mHotPlug              = null;                                // 热拔插监听  
	private List<CyberHidDevice>  mHidDevices           = null;
	/**
	 * True while a chain of permission requests is in flight, which keeps onHotPlugFinish from
	 * starting a second chain.
	 */
	private boolean               mWaitingForPermission = false;
	/**
	 * Index of the next device to ask for, so the device just answered sits at mCurrentSet - 1.
	 * Example: with two devices, the first request moves it to 1; the broadcast then starts device
	 * 0 and asks for device 1, moving it to 2.
	 */
	private int                   mCurrentSet           = 0;
	// 这个是申请USB权限执行返回后的操作  
	private final BroadcastReceiver mUsbReceiver        = new BroadcastReceiver(){
		                                                // Reads the device and the permission flag from the
		                                                // intent's extras and opens only a granted, non-null
		                                                // device. The device started is the list entry at
		                                                // mCurrentSet - 1, not one found by matching the
		                                                // intent's device.
		                                                public void onReceive(
				                                                Context context,
				                                                Intent intent)
		                                                {
			                                                String action = intent
					                                                .getAction();
			                                                if (ACTION_USB_PERMISSION
					                                                .equals(action))
			                                                {
				                                                synchronized (this)
				                                                {
					                                                UsbDevice usbDevice = intent
							                                                .getParcelableExtra("device");
					                                                if (intent
							                                                .getBooleanExtra(
									                                                "permission",
									                                                false)
							                                                && usbDevice != null)
					                                                {
						                                                UsbDeviceConnection connect = mUsbManager
								                                                .openDevice(usbDevice);
						                                                if (connect != null)
							                                                mHidDevices
									                                                .get(mCurrentSet - 1)
									                                                .hidStart(
											                                                connect,
											                                                mCyberHidListener);
						                                                else
						                                                	System.out.println("lt--->usbhostopenDevice return null");
					                                                }
				                                                }
				                                                System.out
						                                                .println("lt--->usbhost currentset:"
								                                                + mCurrentSet
								                                                + " size:"
								                                                + mHidDevices
										                                                .size());
				                                                // The next request is sent whether or not this one
				                                                // was granted, so one refusal does not stall the
				                                                // devices after it.
				                                                if (mCurrentSet < mHidDevices
						                                                .size())
				                                                {
					                                                PendingIntent mPermissionIntent = PendingIntent
							                                                .getBroadcast(
									                                                mContext,
									                                                0,
									                                                new Intent(
											                                                ACTION_USB_PERMISSION),
									                                                0);
					                                                mUsbManager
							                                                .requestPermission(
									                                                mHidDevices
											                                                .get(mCurrentSet++)
											                                                .getDevice(),
									                                                mPermissionIntent);
				                                                }
				                                                else
				                                                {
					                                                // Clearing the flag lets a later onHotPlugFinish
					                                                // carry on from mCurrentSet when new devices arrive.
					                                                mWaitingForPermission = false;
					                                                System.out
							                                                .println("lt--->usbhostapply usb host permission over");
				                                                }
			                                                }
		                                                }
	                                                };

	public CyberHidManager(Context context, CyberHidListener l)
	{
		mContext = context;
		mCyberHidListener = l;
		mHidDevices = new ArrayList<CyberHidDevice>();
	}

	public void managerStart()
	{
		mUsbManager = (UsbManager) mContext
				.getSystemService(Context.USB_SERVICE);
		IntentFilter mPermissionIntent = new IntentFilter(ACTION_USB_PERMISSION);
		// API 33 and later take an export flag; not exported limits the receiver to broadcasts
		// from this app, such as the permission PendingIntent.
		if (Build.VERSION.SDK_INT >= 33)
			mContext.registerReceiver(mUsbReceiver, mPermissionIntent,
					Context.RECEIVER_NOT_EXPORTED);
		else
			mContext.registerReceiver(mUsbReceiver, mPermissionIntent);

		// Created after mUsbManager and the receiver are set up, because its first poll reports
		// every attached device and can trigger a permission request at once.
		mHotPlug = new HidHotPlug(mUsbManager);
		mHotPlug.setListener(this);
		mHotPlug.startListen();
	}

	/**
	 * The device list is not cleared; devices that were never granted were never started, so their
	 * hidStop returns at once.
	 */
	public void managerStop()
	{
		mContext.unregisterReceiver(mUsbReceiver);
		mHotPlug.stop();
		for (int i = 0; i < mHidDevices.size(); i++)
			mHidDevices.get(i).hidStop();
	}

	/**
	 * Only devices passing isHidDevice are kept; all others are dropped without a permission
	 * request.
	 */
	public void onHotPlugAdd(UsbDevice device)
	{
		CyberHidDevice hid = new CyberHidDevice(device);
		if (hid.isHidDevice())
		{
			LogUtil.i(CyberConstants.TAG, "CyberHidConnection:" + device.getDeviceName());
			mHidDevices.add(hid);
		}
	}

	/**
	 * The poller calls this after a cycle that added at least one device; a chain starts only if
	 * some device is still unrequested and no request is pending.
	 */
	public void onHotPlugFinish()
	{
		if (mCurrentSet < mHidDevices.size() && mWaitingForPermission == false)
		{
			mWaitingForPermission = true;
			PendingIntent mPermissionIntent = PendingIntent
					.getBroadcast(mContext, 0, new Intent(ACTION_USB_PERMISSION), 0);
			mUsbManager.requestPermission(mHidDevices.get(mCurrentSet++).getDevice(),
					mPermissionIntent);
		}
	}

	/**
	 * Matches by device id because the poller passes the UsbDevice object from its earlier
	 * snapshot.
	 */
	public void onHotPlugDel(UsbDevice device)
	{
		for (int i = 0; i < mHidDevices.size(); i++)
		{
			if (mHidDevices.get(i).getDevice().getDeviceId() == device
					.getDeviceId())
			{
				mHidDevices.get(i).hidStop();
				mHidDevices.remove(i);
				// Removing an entry before mCurrentSet shifts the next unrequested device down one
				// place, so the index follows it. Example: with mCurrentSet 2 and entry 0 removed,
				// the old entry 2 moves to index 1 and mCurrentSet becomes 1.
				if (i < mCurrentSet)
					mCurrentSet--;
				System.out.println("lt--->usbhost onHotPlugDel mCurrentSet:"
						+ mCurrentSet);
				return;
			}
		}
	}
}
