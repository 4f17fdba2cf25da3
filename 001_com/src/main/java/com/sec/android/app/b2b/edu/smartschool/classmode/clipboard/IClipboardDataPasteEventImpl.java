/*
 * Bridges clipboard paste callbacks from a binder to a plain Java listener: asBinder hands out a
 * Stub whose onClipboardDataPaste forwards into this object, which passes the ClipboardData to
 * whatever OnDataPasteListener was last set.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode.clipboard;

import android.os.IBinder;
import android.sec.clipboard.IClipboardDataPasteEvent;
import android.sec.clipboard.data.ClipboardData;

public class IClipboardDataPasteEventImpl implements IClipboardDataPasteEvent {

    public interface OnDataPasteListener{
        void onDataPaste(ClipboardData data);
    }

    private OnDataPasteListener pastListener;

    private final IClipboardDataPasteEvent.Stub mBinder = new IClipboardDataPasteEvent.Stub() {
        @Override
        public void onClipboardDataPaste(ClipboardData data) {
            IClipboardDataPasteEventImpl.this.onClipboardDataPaste(data);
        }
    };

    @Override
    public void onClipboardDataPaste(ClipboardData data) {
        // With no listener set, the paste event is dropped.
        if(pastListener != null) pastListener.onDataPaste(data);
    }

    public void setOnClipboardDataPasteListener(OnDataPasteListener listener){
        pastListener = listener;
    }

    @Override
    public IBinder asBinder() {
        return mBinder;
    }
}
