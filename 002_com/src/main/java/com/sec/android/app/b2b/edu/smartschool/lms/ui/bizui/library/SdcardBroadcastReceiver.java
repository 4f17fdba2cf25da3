package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;

/**
 * Tells a library screen when the SD card is mounted or unmounted while it is showing. The screen
 * registers a receiver when it opens and unregisters it when it closes; the receiver passes the
 * broadcast action (Intent.ACTION_MEDIA_MOUNTED or ACTION_MEDIA_UNMOUNTED) to the listener.
 */
public class SdcardBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = "SdcardBroadcastReceiver";

	private final LibraryInterfaceManager.ILibrarySdCardBroadCast mListener;

	private SdcardBroadcastReceiver(LibraryInterfaceManager.ILibrarySdCardBroadCast listener) {
		mListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.d(TAG, "onReceive : " + action);
		if (mListener != null && action != null) {
			mListener.updateSdCardStatus(action);
		}
	}

	public static BroadcastReceiver registerSDCardStateChangeListener(Context context,
			LibraryInterfaceManager.ILibrarySdCardBroadCast listener) {
		if (context == null) {
			return null;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		// Media broadcasts carry the mount point as a file: URI, so the filter must name the scheme.
		filter.addDataScheme("file");
		SdcardBroadcastReceiver receiver = new SdcardBroadcastReceiver(listener);
		context.registerReceiver(receiver, filter);
		return receiver;
	}

	public static void unRegisterSDCardStateChangeListener(Context context, BroadcastReceiver receiver) {
		if (context == null || receiver == null) {
			return;
		}
		try {
			context.unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			// Already unregistered.
			Log.w(TAG, "receiver was not registered");
		}
	}
}
