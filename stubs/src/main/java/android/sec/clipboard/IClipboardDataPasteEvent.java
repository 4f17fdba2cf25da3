// Stand-in for the vendor platform's extended clipboard (android.sec.clipboard), which no
// registry serves: the paste callback interface and its local binder.
package android.sec.clipboard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.sec.clipboard.data.ClipboardData;

public interface IClipboardDataPasteEvent extends IInterface {
	void onClipboardDataPaste(ClipboardData data) throws RemoteException;

	public static abstract class Stub extends Binder implements IClipboardDataPasteEvent {
		private static final String DESCRIPTOR = "android.sec.clipboard.IClipboardDataPasteEvent";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
