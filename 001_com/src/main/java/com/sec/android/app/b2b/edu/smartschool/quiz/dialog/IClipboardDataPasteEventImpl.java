/*
 * Receives clipboard paste callbacks through a binder stub and relays each pasted item to one
 * settable listener. The stub returned by asBinder forwards every incoming call to
 * onClipboardDataPaste, which drops the item when no listener is set.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.dialog;

import android.os.IBinder;
import android.sec.clipboard.IClipboardDataPasteEvent;
import android.sec.clipboard.data.ClipboardData;

public class IClipboardDataPasteEventImpl implements IClipboardDataPasteEvent {
	private OnDataPasteListener pastListener;

	private final Stub mBinder = new Stub() {
	 
		@Override
		public void onClipboardDataPaste(ClipboardData data) {
			IClipboardDataPasteEventImpl.this.onClipboardDataPaste(data);
		}
	};

	@Override
	public void onClipboardDataPaste(ClipboardData data) {
		if (pastListener != null)
			pastListener.onDataPaste(data);
	}
	
	public void setOnClipboardDataPasteListener(OnDataPasteListener listener) {
		pastListener = listener;
	}
	  
	public interface OnDataPasteListener {
		void onDataPaste(ClipboardData data);
	} 

	@Override
	public IBinder asBinder() {
		return mBinder;
	}
 
}
