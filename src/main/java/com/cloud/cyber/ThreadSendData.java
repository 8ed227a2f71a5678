/*
 * Runnable holding an RTAData and a 33-byte array; run does nothing.
 */
package com.cloud.cyber;

public class ThreadSendData implements Runnable{
	private RTAData send;		
	private byte[] resultToSend = new byte[33];

	public void run() {
	}
}
