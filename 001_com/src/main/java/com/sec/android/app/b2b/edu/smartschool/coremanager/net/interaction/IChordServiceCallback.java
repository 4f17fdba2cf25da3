/*
 * Binder interface for a single one-way event callback. Stub receives transactions and unpacks
 * them into chordEventCallback, while Proxy packs the same five arguments into a Parcel on the
 * calling side. Both sides must write and read the fields in the same order under the same
 * descriptor.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.net.interaction;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IChordServiceCallback extends IInterface {

	public static abstract class Stub extends Binder implements IChordServiceCallback {
		private static final String DESCRIPTOR = "com.sec.android.app.b2b.edu.smartschool.coremanager.net.interaction.IChordServiceCallback";

		/**
		 * Transaction code that Proxy sends and onTransact matches.
		 */
		static final int TRANSACTION_chordEventCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);		

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}
		
		public static IChordServiceCallback asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// Within the same process the Stub itself is returned and calls are direct; otherwise
			// calls go through a Proxy.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IChordServiceCallback))) {
				return ((IChordServiceCallback) iin);
			}
			return new IChordServiceCallback.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				// Answers descriptor queries from the Binder framework.
				reply.writeString(DESCRIPTOR);
				return true;

			case TRANSACTION_chordEventCallback:
				// Rejects parcels whose interface token differs from DESCRIPTOR, as written by
				// Proxy's writeInterfaceToken.
				data.enforceInterface(DESCRIPTOR);
				int msg = data.readInt();
				String node = data.readString();
				String ip = data.readString();
				String payloadType = data.readString();
				byte[] payload = data.createByteArray();

				this.chordEventCallback(msg, node, ip, payloadType, payload);
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}		
		
		private static class Proxy implements IChordServiceCallback {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}	
			
			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void chordEventCallback(int msg, String node, String ip, String payloadType, byte[] payload) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(msg);
					data.writeString(node);
					data.writeString(ip);
					data.writeString(payloadType);
					data.writeByteArray(payload);

					// FLAG_ONEWAY returns without waiting for the receiver, so no reply Parcel is
					// needed.
					mRemote.transact(Stub.TRANSACTION_chordEventCallback, data, null, FLAG_ONEWAY);
				} finally {
					// Recycled in finally so the pooled Parcel is returned even if transact
					// throws.
					data.recycle();
				}
			}	
		}
	}
	
	public void chordEventCallback(int msg, String node, String ip, String payloadType, byte[] payload) throws RemoteException;	
}
