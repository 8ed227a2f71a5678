package com.cloud.cyber;

/**
 * The <code>RTAData</code> class wraps a 33-byte sensor report
 * in a single object.
 * 
 */
public class RTAData {
	byte[] data = new byte[33];
	
	/**
	 * Keeps the given array itself, without copying; its length is not checked against 33.
	 */
	public RTAData (byte[] data)
	{
		this.data = data;
	}
	
	public void setRTAData(byte[] data)
	{
		this.data = data;		
	}
	
	public byte[] getRTAData()
	{
		return data;
	}
}
