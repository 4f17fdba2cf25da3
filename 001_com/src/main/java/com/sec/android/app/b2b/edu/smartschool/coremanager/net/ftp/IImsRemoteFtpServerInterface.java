/*
 * Defines a contract of two binder calls that take no arguments and return nothing. A Stub is what
 * the service extends, and a Proxy is what callers get for a binder in another process. A Proxy
 * call writes the interface token, sends its transaction code and rethrows any exception the far
 * side recorded. The Stub checks that token, runs its own startFtpService or stopFtpService and
 * replies with only the no-exception marker. Both ends must agree on the descriptor string and on
 * the two code offsets.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.net.ftp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Hand-written AIDL-style binder interface of FtpServerService: start and stop the FTP server.
 * Works in the service's own process (local object) and across processes (Proxy).
 */
public interface IImsRemoteFtpServerInterface extends IInterface {

	public static abstract class Stub extends Binder implements IImsRemoteFtpServerInterface {
		private static final String DESCRIPTOR = "com.sec.android.app.b2b.edu.smartschool.coremanager.net.ftp.IImsRemoteFtpServerInterface";

		static final int TRANSACTION_startFtpService = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_stopFtpService = (IBinder.FIRST_CALL_TRANSACTION + 1);

		public Stub() {
			// Attaching the descriptor lets queryLocalInterface in asInterface return this object
			// to a caller in the same process, so its calls skip Parcels entirely.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The local object in the same process, otherwise a Proxy over the binder.
		 */
		public static IImsRemoteFtpServerInterface asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// A binder whose local object under this descriptor is some other type falls through
			// to a Proxy.
			if ((iin != null) && (iin instanceof IImsRemoteFtpServerInterface)) {
				return (IImsRemoteFtpServerInterface) iin;
			}
			return new IImsRemoteFtpServerInterface.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;

			case TRANSACTION_startFtpService:
				// enforceInterface throws SecurityException when the caller's token differs from
				// DESCRIPTOR, so a parcel meant for another interface never reaches
				// startFtpService.
				data.enforceInterface(DESCRIPTOR);
				this.startFtpService();
				reply.writeNoException();
				return true;

			case TRANSACTION_stopFtpService:
				data.enforceInterface(DESCRIPTOR);
				this.stopFtpService();
				reply.writeNoException();
				return true;
			}
			// Codes not handled above, including framework ones such as ping and dump, go to
			// Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IImsRemoteFtpServerInterface {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void startFtpService() throws RemoteException {
				call(Stub.TRANSACTION_startFtpService);
			}

			@Override
			public void stopFtpService() throws RemoteException {
				call(Stub.TRANSACTION_stopFtpService);
			}

			/**
			 * Both methods share this body because neither carries arguments or a result. It
			 * writes the token, sends the code, then calls readException, which rethrows whatever
			 * the remote Stub wrote.
			 */
			private void call(int code) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Flags 0 make the call synchronous, so the remote method has finished before
					// this returns.
					mRemote.transact(code, data, reply, 0);
					reply.readException();
				} finally {
					// Recycling in finally returns both parcels to the pool even when transact or
					// readException throws.
					reply.recycle();
					data.recycle();
				}
			}
		}
	}

	public void startFtpService() throws RemoteException;

	public void stopFtpService() throws RemoteException;
}
