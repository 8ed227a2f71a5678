package com.cloud.cyber;

import java.util.LinkedList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The <code>BufferSendData</code> class maintains a bounded buffer queue with
 * data write and read methods; when full, the oldest entry is dropped.
 * 
 */
public class BufferSendData {
	
	//Lock and conditions guarding buffer write and read
	private static Lock lock = new ReentrantLock();
	/**
	 * The lock and both conditions are static, so every BufferSendData instance shares one lock
	 * while each has its own queue.
	 */
	private static Condition notEmpty = lock.newCondition();
	private static Condition notFull = lock.newCondition();
	private static final int CAPACITY = 60;
	private LinkedList<RTAData>  queue = new LinkedList<RTAData>();
	
	/*Write RTA Data into a buffer*/
	public void write(RTAData data)
	{			
		lock.lock();
		try {
			// Once 60 entries are held, the oldest is discarded so a write never blocks; notFull
			// is never awaited.
			if (queue.size() == CAPACITY)
			{
				queue.remove();
			}
			queue.offer(data);
			notEmpty.signalAll();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally
		{
			lock.unlock();
		}
	}
	
	/*Get a RTA Data from buffer*/
	public RTAData read()
	{		
		RTAData rtaData = null;
		lock.lock();
		try {		
			// Use while and notEmpty.await() in case of awakened falsely
			while (queue.isEmpty())
			{
				// Blocks the reader until a write signals; the while loop rechecks after spurious
				// wakeups.
				notEmpty.await();
			}
			rtaData = queue.remove();
		} catch (InterruptedException e) {
			// On interrupt the exception is swallowed and null is returned, so callers must handle
			// a null report.
			e.printStackTrace();
		}
		finally
		{
			lock.unlock();
		}
		return rtaData ;
	}
}
