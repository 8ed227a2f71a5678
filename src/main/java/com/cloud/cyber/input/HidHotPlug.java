/*
 * Detects USB attach and detach by polling UsbManager's device list on its own thread every 200 ms
 * and comparing the result with the previous snapshot by device id. New ids go to onHotPlugAdd and
 * vanished ids to onHotPlugDel. onHotPlugFinish follows a cycle only if something was added.
 * setListener must be called before startListen; stop ends the thread and drops the snapshot.
 */
package com.cloud.cyber.input;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 监听USB热拔插的类
 */
public class HidHotPlug implements Runnable
{
	/**
	 * Sleep time in milliseconds between polls, so a change is noticed within about one period.
	 */
	private static final int               SENSITIVE  = 200;        // 检查设备列表的时间灵敏度    
	private HidHotPlugListener             mListener  = null;
	private UsbManager                     mUsbManager = null;
	private HashMap<String, UsbDevice>     mDeviceList = null;
	private boolean                        mListening = false;
	private Thread                         mThread    = null;

	public HidHotPlug(UsbManager manager)
	{
		mUsbManager = manager;
	}

	public void setListener(HidHotPlugListener l)
	{
		mListener = l;
	}

	public void startListen()
	{
		mListening = true;
		mThread = new Thread(this);
		mThread.start();
	}

	/**
	 * Blocks until the polling thread sees mListening as false, which can take up to one sleep
	 * period.
	 */
	public void stop()
	{
		mListening = false;
		try
		{
			mThread.join();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		// Dropping the snapshot makes the next startListen report every attached device as new.
		mDeviceList = null;
	}

	public void run()
	{
		while (mListening)
		{
			try
			{
				Thread.sleep(SENSITIVE);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			// Example: with a previous snapshot of ids {5, 7} and a current list of {7, 9}, 9 is
			// reported added, 5 is reported removed, and onHotPlugFinish follows because of the
			// addition.
			HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
			boolean callbacked = false;
			if (mDeviceList != null && deviceList != null)
			{// 两次都有数据
				// 查找C2的设备，但是C1没有的，为新USB设备  
				for (Map.Entry<String, UsbDevice> entry : deviceList.entrySet())
				{
					boolean isNew = true;
					UsbDevice value = entry.getValue();
					Iterator<Map.Entry<String, UsbDevice>> iter = mDeviceList
							.entrySet().iterator();
					while (iter.hasNext())
					{
						Map.Entry<String, UsbDevice> pentry = iter.next();
						UsbDevice devicet = pentry.getValue();
						if (devicet.getDeviceId() == value.getDeviceId())
						{// C1、C2都存在  
							isNew = false;
							break;
						}
					}
					if (isNew && mListener != null)
					{// 在C1没找到  
						mListener.onHotPlugAdd(value);
						callbacked = true;
					}
				}

				// 查找C1的设备，但是C2中没有的，为删除的USB设备  
				for (Map.Entry<String, UsbDevice> pentry : mDeviceList.entrySet())
				{
					boolean isGone = true;
					UsbDevice devicet = pentry.getValue();
					Iterator<Map.Entry<String, UsbDevice>> iter = deviceList
							.entrySet().iterator();
					while (iter.hasNext())
					{
						Map.Entry<String, UsbDevice> entry = iter.next();
						UsbDevice value = entry.getValue();
						if (devicet.getDeviceId() == value.getDeviceId())
						{// C1、C2都存在  
							isGone = false;
							break;
						}
					}
					if (isGone && mListener != null)
					{// 在C2没找到  
						mListener.onHotPlugDel(devicet);
					}
				}
			}
			else if (deviceList != null)
			{// C2中都是新增加的设备 
				// With no earlier snapshot, as on the first poll after start, every current device
				// is reported as added.
				for (Map.Entry<String, UsbDevice> entry : deviceList.entrySet())
				{
					UsbDevice value = entry.getValue();
					mListener.onHotPlugAdd(value);
					callbacked = true;
				}
			}
			else if (mDeviceList != null)
			{// C1中都是拔出的设备  
				// The current list is null here, so every remembered device is reported as
				// removed.
				for (Map.Entry<String, UsbDevice> entry : mDeviceList.entrySet())
				{
					UsbDevice value = entry.getValue();
					mListener.onHotPlugDel(value);
				}
			}

			// 更新设备列表数据  
			mDeviceList = deviceList;
			// Removals alone do not trigger onHotPlugFinish, since the manager uses it only to
			// request permission for newly added devices.
			if (callbacked)
				mListener.onHotPlugFinish();
		}
	}
}
