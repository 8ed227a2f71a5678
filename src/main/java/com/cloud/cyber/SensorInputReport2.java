package com.cloud.cyber;

import android.util.Log;

import com.cloud.cyber.utils.JoyMapping2;

//Confirmation result sent back by the client: byte[0] rsid, byte[1..4] cmd id, byte[5] result
public class SensorInputReport2 {
	
	/**
	 * Six-byte reply: [0] 0x02, [1..4] cmdId big-endian, [5] result, sent over the same channel as
	 * touch reports.
	 */
	public static void sendConfirmData(byte result, int cmdId){ 
		byte[] data = new byte[6];
		data[0] = 0x02;
		System.arraycopy(SensorInputReport.intToBytes(cmdId), 0, data, 1 , 4);
		data[5]=result;
		Log.d("confirmResult",data[0]+"");
	JoyMapping2.getInstance().onTouchHidReport(data);
	}
}
