/*
 * Bounded hand-off of image byte arrays between threads. push adds an array only while fewer than
 * two are held and wakes waiters, and pop blocks until one is present.
 */
package com.samsung.dmc.srm;

import java.util.LinkedList;
import java.util.Queue;

public class SrmImageQueue {

	private final int MAX_QUEUE_SIZE = 2;

	private Queue<byte[]> imageQueue = new LinkedList<byte[]>();

	public SrmImageQueue() {
	}
	public synchronized void push (byte[] input) {

		// A third push while two images wait is dropped, not queued.
		if (imageQueue.size() < MAX_QUEUE_SIZE) {
									
			imageQueue.offer(input);
			notifyAll();
		}
		
	}	
	public synchronized byte[] pop() {
		
		while (imageQueue.isEmpty() == true) {
				
			// wait until push() adds an image
			try {
				wait();
			} catch (InterruptedException e) {
				// Restores the interrupt flag and returns null, so callers must handle a null
				// image.
				Thread.currentThread().interrupt();
				return null;
			}
		}
		
		return imageQueue.poll();		
	}	
	public boolean isFull() {
		
		if (imageQueue.size() < MAX_QUEUE_SIZE) {
			return false;
		} else {
			return true;
		}	
	}	
	public boolean isEmpty() {
		
		return imageQueue.isEmpty();
	}	
	public int getSize() {
		
		return imageQueue.size();
	}
	public void clear() {
		
		imageQueue.clear();
	}
}
