/*
 * Defines the contract of fourteen binder calls between a client and the Chord session, with a
 * Stub the service extends and a Proxy for callers in another process. Each Proxy method writes
 * the interface token and then its arguments into a Parcel in a fixed order. It sends its
 * transaction code synchronously, rethrows any remote exception and finally reads the result. The
 * Stub's onTransact reads the same fields in the same order, calls the implementation and writes
 * the no-exception marker before the result. Changing a method's argument order or types on one
 * side only makes the other side read wrong values.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.net.interaction;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Hand-written AIDL-style binder interface of ChordService (the Chord session runs in the
 * service's own process). ChordNetMgr binds it, registers an IChordServiceCallback for the
 * events, starts the session and sends data to peers named by IP address.
 */
public interface IChordService extends IInterface {

	public static abstract class Stub extends Binder implements IChordService {
		/**
		 * Every Proxy call sends this string as its interface token and the Stub checks it, so
		 * both ends need the identical string or enforceInterface throws SecurityException.
		 */
		private static final String DESCRIPTOR = "com.sec.android.app.b2b.edu.smartschool.coremanager.net.interaction.IChordService";

		/**
		 * Transaction codes must stay the same on both ends; a new method takes the next offset.
		 */
		static final int TRANSACTION_initialize = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_start = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_stop = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_setAsProvider = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_discoverNode = (IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_getNodeName = (IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_getNodePort = (IBinder.FIRST_CALL_TRANSACTION + 6);
		static final int TRANSACTION_getIpAddress = (IBinder.FIRST_CALL_TRANSACTION + 7);
		static final int TRANSACTION_getLocalNodeName = (IBinder.FIRST_CALL_TRANSACTION + 8);
		static final int TRANSACTION_getLocalPortNum = (IBinder.FIRST_CALL_TRANSACTION + 9);
		static final int TRANSACTION_getLocalIpAddress = (IBinder.FIRST_CALL_TRANSACTION + 10);
		static final int TRANSACTION_sendData = (IBinder.FIRST_CALL_TRANSACTION + 11);
		static final int TRANSACTION_broadcast = (IBinder.FIRST_CALL_TRANSACTION + 12);
		/**
		 * The offsets run from 0 to 13 in the order the interface methods are declared.
		 */
		static final int TRANSACTION_getJoinedNodeIpList = (IBinder.FIRST_CALL_TRANSACTION + 13);

		public Stub() {
			// Attaching the descriptor lets asInterface return this object itself to callers in
			// the same process.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The local object in the same process, otherwise a Proxy that marshals each call.
		 */
		public static IChordService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// A binder whose local object under this descriptor is of another type falls through
			// to a Proxy.
			if ((iin != null) && (iin instanceof IChordService)) {
				return (IChordService) iin;
			}
			return new IChordService.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			// This is the framework's descriptor query; the answer lets a client check which
			// interface the binder speaks.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;

			case TRANSACTION_initialize: {
				data.enforceInterface(DESCRIPTOR);
				// The callback arrives as a binder and is wrapped back into an
				// IChordServiceCallback; a null callback from the Proxy arrives here as a null
				// binder.
				IChordServiceCallback _arg0 = IChordServiceCallback.Stub.asInterface(data.readStrongBinder());
				this.initialize(_arg0);
				reply.writeNoException();
				return true;
			}

			case TRANSACTION_start: {
				data.enforceInterface(DESCRIPTOR);
				// Fields are read in the order the Proxy wrote them: interface type first, then
				// discovery type.
				int _arg0 = data.readInt();
				int _arg1 = data.readInt();
				int _result = this.start(_arg0, _arg1);
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}

			case TRANSACTION_stop: {
				data.enforceInterface(DESCRIPTOR);
				this.stop();
				reply.writeNoException();
				return true;
			}

			case TRANSACTION_setAsProvider: {
				data.enforceInterface(DESCRIPTOR);
				// Booleans travel as an int, and any non-zero value reads as true.
				boolean _arg0 = (data.readInt() != 0);
				this.setAsProvider(_arg0);
				reply.writeNoException();
				return true;
			}

			case TRANSACTION_discoverNode: {
				data.enforceInterface(DESCRIPTOR);
				// Node, IP and port must be read in exactly the order Proxy.discoverNode writes
				// them.
				String _arg0 = data.readString();
				String _arg1 = data.readString();
				int _arg2 = data.readInt();
				int _result = this.discoverNode(_arg0, _arg1, _arg2);
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}

			case TRANSACTION_getNodeName: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				String _result = this.getNodeName(_arg0);
				reply.writeNoException();
				// writeString accepts null, so a null node name for an unknown IP reaches the
				// Proxy as null.
				reply.writeString(_result);
				return true;
			}

			case TRANSACTION_getNodePort: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				int _result = this.getNodePort(_arg0);
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}

			case TRANSACTION_getIpAddress: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				String _result = this.getIpAddress(_arg0);
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}

			case TRANSACTION_getLocalNodeName: {
				data.enforceInterface(DESCRIPTOR);
				String _result = this.getLocalNodeName();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}

			case TRANSACTION_getLocalPortNum: {
				data.enforceInterface(DESCRIPTOR);
				int _result = this.getLocalPortNum();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}

			case TRANSACTION_getLocalIpAddress: {
				data.enforceInterface(DESCRIPTOR);
				String _result = this.getLocalIpAddress();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}

			case TRANSACTION_sendData: {
				data.enforceInterface(DESCRIPTOR);
				// createByteArray gives null when the Proxy wrote a null array, and
				// ChordServiceStub answers such a call with 1.
				byte[] _arg0 = data.createByteArray();
				String _arg1 = data.readString();
				int _result = this.sendData(_arg0, _arg1);
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}

			case TRANSACTION_broadcast: {
				data.enforceInterface(DESCRIPTOR);
				byte[] _arg0 = data.createByteArray();
				int _result = this.broadcast(_arg0);
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}

			case TRANSACTION_getJoinedNodeIpList: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				List<String> _result = this.getJoinedNodeIpList(_arg0);
				reply.writeNoException();
				// The list keeps its order and is rebuilt on the Proxy side by
				// createStringArrayList.
				reply.writeStringList(_result);
				return true;
			}
			}
			// Codes not handled above, such as ping and dump, fall back to Binder's default
			// handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IChordService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void initialize(IChordServiceCallback callback) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// The callback travels as its binder, so the service can call back into this
					// process through it; a null callback is written as a null binder.
					_data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					// Flags 0 make the call block until the service has run initialize and
					// replied.
					mRemote.transact(Stub.TRANSACTION_initialize, _data, _reply, 0);
					// readException rethrows an exception recorded by the Stub; after a
					// no-exception marker it simply returns.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int start(int interfaceType, int discoveryType) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(interfaceType);
					_data.writeInt(discoveryType);
					mRemote.transact(Stub.TRANSACTION_start, _data, _reply, 0);
					_reply.readException();
					// The int is read only after readException, because the Stub writes the marker
					// before the result.
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				// _result is assigned inside try and returned after finally has recycled both
				// parcels; if anything throws, that exception propagates instead.
				return _result;
			}

			@Override
			public void stop() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_stop, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void setAsProvider(boolean isProvider) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// true is sent as 1 and false as 0, matching the Stub's non-zero test.
					_data.writeInt(isProvider ? 1 : 0);
					mRemote.transact(Stub.TRANSACTION_setAsProvider, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int discoverNode(String node, String ip, int port) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Written as node, IP, port, which is the order the Stub reads them in.
					_data.writeString(node);
					_data.writeString(ip);
					_data.writeInt(port);
					mRemote.transact(Stub.TRANSACTION_discoverNode, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public String getNodeName(String ip) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(ip);
					mRemote.transact(Stub.TRANSACTION_getNodeName, _data, _reply, 0);
					_reply.readException();
					// A null string written by the Stub is read back as null.
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int getNodePort(String node) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(node);
					mRemote.transact(Stub.TRANSACTION_getNodePort, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public String getIpAddress(String node) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(node);
					mRemote.transact(Stub.TRANSACTION_getIpAddress, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public String getLocalNodeName() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getLocalNodeName, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int getLocalPortNum() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getLocalPortNum, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public String getLocalIpAddress() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getLocalIpAddress, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int sendData(byte[] data, String ip) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// writeByteArray writes the length and then the bytes; a null array is written
					// as length -1 and arrives at the Stub as null.
					_data.writeByteArray(data);
					_data.writeString(ip);
					mRemote.transact(Stub.TRANSACTION_sendData, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int broadcast(byte[] data) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// The same array encoding as sendData, but with no IP, because the data goes
					// to every joined node.
					_data.writeByteArray(data);
					mRemote.transact(Stub.TRANSACTION_broadcast, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public List<String> getJoinedNodeIpList(String channelName) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				List<String> _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(channelName);
					mRemote.transact(Stub.TRANSACTION_getJoinedNodeIpList, _data, _reply, 0);
					_reply.readException();
					// createStringArrayList builds a new ArrayList from the reply, or returns null
					// if the Stub wrote a null list.
					_result = _reply.createStringArrayList();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}
	}

	/**
	 * Events raised before this call are dropped by ChordServiceStub; calling it again replaces
	 * the earlier callback.
	 */
	public void initialize(IChordServiceCallback callback) throws RemoteException;
	/**
	 * Returns the ChordManager start result, or ERROR_FAILED in ChordServiceStub when starting
	 * throws.
	 */
	public int start(int interfaceType, int discoveryType) throws RemoteException;
	public void stop() throws RemoteException;
	public void setAsProvider(boolean isProvider) throws RemoteException;
	public int discoverNode(String node, String ip, int port) throws RemoteException;
	/**
	 * Gives null for a null or unknown IP.
	 */
	public String getNodeName(String ip) throws RemoteException;
	/**
	 * Gives 0 when neither the channel nor the recorded peers know a port for the node.
	 */
	public int getNodePort(String node) throws RemoteException;
	public String getIpAddress(String node) throws RemoteException;
	public String getLocalNodeName() throws RemoteException;
	public int getLocalPortNum() throws RemoteException;
	public String getLocalIpAddress() throws RemoteException;
	/**
	 * The peer is named by IP and must already be known as a node; ChordServiceStub returns 1 when
	 * it is not.
	 */
	public int sendData(byte[] data, String ip) throws RemoteException;
	public int broadcast(byte[] data) throws RemoteException;
	/**
	 * In ChordServiceStub the channel name is ignored, and the result is an empty list when there
	 * is no session.
	 */
	public List<String> getJoinedNodeIpList(String channelName) throws RemoteException;
}
