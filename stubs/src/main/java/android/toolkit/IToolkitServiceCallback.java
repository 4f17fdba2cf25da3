// Stand-in for the vendor platform's toolkit service callback (android.toolkit, AIDL), which no
// registry serves. Only the local binder side exists here.
package android.toolkit;

import android.graphics.Rect;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IToolkitServiceCallback extends IInterface {
	void onReceiveBundle(int keyCode, Bundle data) throws RemoteException;

	Bundle onReceiveBundleImmediate(int keyCode, Bundle data) throws RemoteException;

	void onSizeChange(Rect rect) throws RemoteException;

	void onShowStatusChange(int status) throws RemoteException;

	void onCallbackChange(int op, String packageName, String className) throws RemoteException;

	public static abstract class Stub extends Binder implements IToolkitServiceCallback {
		private static final String DESCRIPTOR = "android.toolkit.IToolkitServiceCallback";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
