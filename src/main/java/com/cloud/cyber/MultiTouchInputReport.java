/*
 * Forwards touch reports to JoyMapping2, merging several reports into one when more than one touch
 * is active. SetTouchCount stores how many reports make one frame; ReportMultiTouchData then
 * counts calls in real_count and buffers them in real_data_stream until that many have arrived, or
 * forwards each report at once when the count is 0 or 1.
 */
package com.cloud.cyber;

import com.cloud.cyber.utils.JoyMapping2;
import com.cloud.cyber.utils.LogUtil;

import java.io.ByteArrayOutputStream;

public class MultiTouchInputReport {
	
	private final String TAG = "CyberPlayer:";
	private int Count;
	byte TrackingID;
	short pressure;
	/**
	 * Calls received since the last forward; reset to 0 each time data is sent.
	 */
	private int real_count = 0;
	ByteArrayOutputStream real_data_stream = new ByteArrayOutputStream();
	
	public MultiTouchInputReport(){
	}
	
	public void SetTouchCount(int CurrentTouchCount){
		LogUtil.i(TAG,"current touch count = " +CurrentTouchCount);
		this.Count = CurrentTouchCount;
	}

	public boolean ReportMultiTouchData(byte[]  touch_data)
	{ 
		real_count++;
		LogUtil.i(TAG, "   Current input report:"+bStringyte2hex(touch_data));
		
		if( (Count == 1)||(Count==0)){
			JoyMapping2.getInstance().onTouchHidReport(touch_data); 
			bStringyte2hex(touch_data);
			LogUtil.i(TAG,"Send Single input report:"+real_data_stream.toString());
			real_count = 0;
			return true;
		}else {
			// Reports are merged; every report after the first drops its 2-byte header
			if(real_count == 1){
				real_data_stream.write(touch_data, 0, touch_data.length);
			}else {
				// Example: with Count 2 and two 10-byte reports, the merged array is 10 + 8 = 18
				// bytes.
				real_data_stream.write(touch_data, 2, touch_data.length -2 );
			}

			if(real_count == Count){
				JoyMapping2.getInstance().onTouchHidReport(real_data_stream.toByteArray()); 
				real_count = 0;	
				real_data_stream.reset();
				return true;
			}
		}

		return false;

	}

	/**
	 * Formats each byte as a space plus two lowercase hex digits, so {0x0A, 0xFF} gives " 0a ff".
	 */
	private static String  bStringyte2hex(byte[] b) {
		String ret = "";
		for (int i = 0; i < b.length; i++){
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1)
			{
				hex = '0' + hex;
			}
			ret += " " + hex;
		}
		return ret;
	}
}
