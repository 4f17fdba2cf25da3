// Stand-in for the vendor platform's toolkit service interface (android.toolkit, AIDL, the
// "toolkitmanager" system service), which no registry serves. asInterface resolves only a
// service living in this process; there is no remote toolkit service to talk to.
package android.toolkit;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IToolkitService extends IInterface {
	void setHostPackageName(String packageName, String className, IToolkitServiceCallback callback) throws RemoteException;

	boolean registerCallback(String packageName, String className, IToolkitServiceCallback callback) throws RemoteException;

	boolean unregisterCallback(String packageName, String className) throws RemoteException;

	boolean showToolkitBar(int status) throws RemoteException;

	boolean hideToolkitBar() throws RemoteException;

	int getToolkitBarStatus() throws RemoteException;

	boolean sendBundle(Intent intent, int keyCode, Bundle data) throws RemoteException;

	Bundle sendBundleImmediate(Intent intent, int keyCode, Bundle data, Bundle cache) throws RemoteException;

	void startActivity(Intent intent) throws RemoteException;

	boolean addDefaultPluginApplication(String packageName, String className, boolean single, boolean permanent) throws RemoteException;

	boolean removeDefaultPluginApplication(String packageName, String className, boolean single) throws RemoteException;

	Rect getToolkitTabRect() throws RemoteException;

	public static abstract class Stub extends Binder implements IToolkitService {
		private static final String DESCRIPTOR = "android.toolkit.IToolkitService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Null for a null binder and for a binder of another process.
		 */
		public static IToolkitService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			return (iin instanceof IToolkitService) ? (IToolkitService) iin : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
