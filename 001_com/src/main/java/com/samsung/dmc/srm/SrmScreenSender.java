/*
 * Per-frame sink taking a context, image bytes and an int that the sender here uses as the byte
 * count.
 */
package com.samsung.dmc.srm;

public interface SrmScreenSender {

	public void notify(Object ctx, byte[] imageData, int width);
};
