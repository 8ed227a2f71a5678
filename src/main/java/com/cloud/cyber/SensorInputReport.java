/*
 * Packs one sensor sample into a 33-byte RTAData and puts it in the static shared BufferSendData
 * queue, from which another thread reads it. The static helpers turn floats, ints and longs into
 * the byte runs copied into that array.
 */
package com.cloud.cyber;

import android.util.Log;

import java.nio.ByteBuffer;

public class SensorInputReport {

	float temp;
	public static BufferSendData bufferSendData = new BufferSendData();
	int screenOrientation;
	RTAData rtaData ;
	public void getOrientation(int orientation){
		this.screenOrientation = orientation;
		Log.d("orientation",screenOrientation+"finally");
		
	}

	/**
	 * Swaps the axes before packing: new x is -y and new y is the old x, so (1, 2) becomes (-2,
	 * 1).
	 */
	public boolean SendSensorData(float x, float y, float z,float degree, int accuracy, long timestamp, int sensorType){
		temp = x;
		x=-y;
		y=temp ;
		Log.d("sensensorData: ", "x: "+x+" Y:"+y+" Z:"+z+ " rotation:"+degree+" accuracy:"+accuracy+" timestap:"+timestamp+"sensorType:"+sensorType);
		byte[] gyro_report_desc = {
				0x01,0x00,0x00,0x00,0x01,0x00,0x00,0x00,0x40,
				0x00,0x00,0x40,0x40,0x00,0x00,(byte)0x80,0x40,
				0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x02,0x00,
				0x00,0x00,0x00,0x00,0x00,0x00,0x00
		};
		byte[] data = new byte[33];
		byte[] touch_desc = floatToBytes(x);
		// Layout: tag at 0, sensorType at 1-4, x/y/z at 5-16, degree at 17-20, accuracy at 21-24,
		// timestamp at 25-32.
		data[0] = 0x01;
		System.arraycopy(intToBytes(sensorType), 0, data, 1, 4);
		System.arraycopy(floatToBytes(x), 0, data, 5, 4);
		System.arraycopy(floatToBytes(y), 0, data, 9, 4);
		System.arraycopy(floatToBytes(z), 0, data, 13, 4);
		System.arraycopy(floatToBytes(degree), 0, data, 17, 4);
		System.arraycopy(intToBytes(accuracy), 0, data, 21, 4);
		System.arraycopy(longToBytes(timestamp), 0, data, 25, 8);

		rtaData = new RTAData(data);
		bufferSendData.write(rtaData);
		Log.d("threadWrite", data[3]+"");
		return true;
		
	}
	
	
	   /**
	    * Writes the float's bits low byte first, unlike intToBytes.
	    */
	   public static byte[] floatToBytes ( float value )  {   
		   byte[] dest = new byte[4];  
		   int intValue = Float.floatToIntBits(value);   
		   for (int i = 0; i < 4; i++){   
			   dest[i] = new Integer(intValue).byteValue();   
			   intValue = intValue >> 8;   
		   }     
		   return dest;   
	   } 

	   /**
	    * Big-endian: 0x01020304 gives {1, 2, 3, 4}.
	    */
	   public static byte[] intToBytes(int src) {
		   byte[] bytes = new byte[4];
		   bytes[0] = (byte) (src >> 24 & 0xff);
		   bytes[1] = (byte) (src >> 16 & 0xff);
		   bytes[2] = (byte) (src >> 8 & 0xff);
		   bytes[3] = (byte) (src & 0xff);
		   return bytes;
	   }
	   
	   /**
	    * Returns the shared static buffer itself, so each call overwrites the last result; callers
	    * copy it at once.
	    */
	   public static byte[] longToBytes(long l){
		
		   buffer.putLong(0, l);
		   return buffer.array();
	   }
	   private static ByteBuffer buffer = ByteBuffer.allocate(8);

   
}
