/*
 * Defines a Binder IPC contract for controlling screen casting across processes: eleven calls, a
 * Stub that a service subclasses to receive them, and a Proxy that clients use to send them. A
 * client obtains the contract through Stub.asInterface. That method hands back the local Stub when
 * the binder lives in the same process, and otherwise wraps it in a Proxy. Each Proxy method
 * writes the interface token and its arguments into a Parcel, sends it with a transaction code,
 * and reads back any exception and result. Stub.onTransact reverses those steps and calls the
 * matching abstract method, so both sides must agree on the descriptor, the code numbers and the
 * argument order.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Every method throws RemoteException because a call made through the Proxy crosses a process
 * boundary; on the Stub side they are implemented as ordinary local methods.
 */
public interface IImsRemoteScreenCasterInterface extends IInterface {

    void startScreenCasterService() throws RemoteException;
    void stopScreenCasterService() throws RemoteException;
    /**
     * The boolean result travels back over Binder as an int, 1 for true and 0 for false; the
     * arguments go on the wire in the order width, height, quality index, invoker IP.
     */
    boolean startScreenBroadCaster(int screenWidth, int screenHeight, int qualityIndex, String invokerIP) throws RemoteException;
    void stopScreenBroadCaster() throws RemoteException;
    boolean startScreenUniCaster(int screenWidth, int screenHeight, int qualityIndex, String invokerIP) throws RemoteException;
    void stopScreenUniCaster(String invokerIP) throws RemoteException;
    /**
     * The four notifyAppChange calls share one wire layout: package name, localized name, then the
     * flag written as an int.
     */
    void notifyAppChangeAdd(String packageName, String localizedAppName, boolean isInitialCheck) throws RemoteException;
    void notifyAppChangeRemove(String packageName, String localizedAppName, boolean isInitialCheck) throws RemoteException;
    void notifyAppChangeDisconnected(String packageName, String localizedAppName, boolean isInitialCheck) throws RemoteException;
    void notifyAppChangeReconnected(String packageName, String localizedAppName, boolean isInitialCheck) throws RemoteException;
    /**
     * The Proxy rebuilds this list from the reply Parcel with createStringArrayList, so a remote
     * caller gets a new list, or null when the service returned null.
     */
    List<String> getInteractionAppIPList() throws RemoteException;

    /**
     * Receiving side: a service subclasses Stub, implements the eleven methods and returns the
     * Stub as its IBinder, and the Binder runtime then delivers each incoming call to onTransact.
     */
    abstract class Stub extends Binder implements IImsRemoteScreenCasterInterface {
        /**
         * Interface token that every Proxy call writes first and every Stub case checks; a peer
         * that sends a different string is rejected.
         */
        private static final String DESCRIPTOR = "com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare.IImsRemoteScreenCasterInterface";

        /**
         * Codes start at 1, the value of IBinder.FIRST_CALL_TRANSACTION; Proxy and Stub read the
         * same constants, so renumbering them breaks any peer process built against the old
         * numbers.
         */
        static final int TRANSACTION_startScreenCasterService = 1;
        static final int TRANSACTION_stopScreenCasterService = 2;
        static final int TRANSACTION_startScreenBroadCaster = 3;
        static final int TRANSACTION_stopScreenBroadCaster = 4;
        static final int TRANSACTION_startScreenUniCaster = 5;
        static final int TRANSACTION_stopScreenUniCaster = 6;
        static final int TRANSACTION_notifyAppChangeAdd = 7;
        static final int TRANSACTION_notifyAppChangeRemove = 8;
        static final int TRANSACTION_notifyAppChangeDisconnected = 9;
        static final int TRANSACTION_notifyAppChangeReconnected = 10;
        static final int TRANSACTION_getInteractionAppIPList = 11;


        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface in the same
            // process finds it and asInterface can skip the Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local Stub when the binder belongs to this process,
         * and otherwise a new Proxy on each call.
         */
        public static IImsRemoteScreenCasterInterface asInterface(IBinder binder) {
            if (binder == null)
                return null;

            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IImsRemoteScreenCasterInterface)
                return (IImsRemoteScreenCasterInterface)iInterface;
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder, so it returns itself.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // The framework sends this code to ask for the descriptor; it carries no token, so
                // enforceInterface is not called here.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_startScreenCasterService:
                    // enforceInterface throws SecurityException when the token in the Parcel
                    // differs from DESCRIPTOR, so a call marshalled for another interface never
                    // reaches the method.
                    data.enforceInterface(DESCRIPTOR);
                    startScreenCasterService();
                    // The marker must come before any result because the Proxy calls readException
                    // before it reads anything else.
                    reply.writeNoException();
                    return true;

                case TRANSACTION_stopScreenCasterService:
                    data.enforceInterface(DESCRIPTOR);
                    stopScreenCasterService();
                    reply.writeNoException();
                    return true;

                case TRANSACTION_startScreenBroadCaster:
                    data.enforceInterface(DESCRIPTOR);
                    // The Parcel carries no field names, so these reads must match the Proxy's
                    // write order; swapping two readInt calls would silently swap width and
                    // height.
                    int _width = data.readInt();
                    int _height = data.readInt();
                    int _quality = data.readInt();
                    String _invoker = data.readString();
                    boolean _result1 = startScreenBroadCaster(_width, _height, _quality, _invoker);
                    reply.writeNoException();
                    // true becomes 1 and false becomes 0, and the Proxy turns any non-zero value
                    // back into true.
                    reply.writeInt(_result1 ? 1 : 0);
                    return true;

                case TRANSACTION_stopScreenBroadCaster:
                    data.enforceInterface(DESCRIPTOR);
                    stopScreenBroadCaster();
                    reply.writeNoException();
                    return true;

                case TRANSACTION_startScreenUniCaster:
                    data.enforceInterface(DESCRIPTOR);
                    int _width2 = data.readInt();
                    int _height2 = data.readInt();
                    int _quality2 = data.readInt();
                    String _invoker2 = data.readString();
                    boolean _result2 = startScreenUniCaster(_width2, _height2, _quality2, _invoker2);
                    reply.writeNoException();
                    reply.writeInt(_result2 ? 1 : 0);
                    return true;

                case TRANSACTION_stopScreenUniCaster:
                    data.enforceInterface(DESCRIPTOR);
                    // Only the invoker IP is sent for stopping a unicast; no size or quality is
                    // read.
                    String _invoker3 = data.readString();
                    stopScreenUniCaster(_invoker3);
                    reply.writeNoException();
                    return true;

                case TRANSACTION_notifyAppChangeAdd:
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    String _label = data.readString();
                    // The flag arrives as an int; any non-zero value counts as true, matching the
                    // Proxy's 1 or 0.
                    boolean _first = data.readInt() != 0;
                    notifyAppChangeAdd(_packageName, _label, _first);
                    reply.writeNoException();
                    return true;

                case TRANSACTION_notifyAppChangeRemove:
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName3 = data.readString();
                    String _label3 = data.readString();
                    boolean _first3 = data.readInt() != 0;
                    notifyAppChangeRemove(_packageName3, _label3, _first3);
                    reply.writeNoException();
                    return true;

                case TRANSACTION_notifyAppChangeDisconnected:
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName4 = data.readString();
                    String _label4 = data.readString();
                    boolean _first4 = data.readInt() != 0;
                    notifyAppChangeDisconnected(_packageName4, _label4, _first4);
                    reply.writeNoException();
                    return true;

                case TRANSACTION_notifyAppChangeReconnected:
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName5 = data.readString();
                    String _label5 = data.readString();
                    boolean _first5 = data.readInt() != 0;
                    notifyAppChangeReconnected(_packageName5, _label5, _first5);
                    reply.writeNoException();
                    return true;

                case TRANSACTION_getInteractionAppIPList:
                    data.enforceInterface(DESCRIPTOR);
                    List<String> ipList = getInteractionAppIPList();
                    reply.writeNoException();
                    // writeStringList records a null list distinctly, so the Proxy's
                    // createStringArrayList yields null rather than an empty list.
                    reply.writeStringList(ipList);
                    return true;
                default:

                    // Codes this Stub does not know go to Binder.onTransact, which handles the
                    // framework's reserved codes or returns false.
                    return super.onTransact(code, data, reply, flags);
            }
        }


        /**
         * Sending side, used when the service lives in another process; it holds only the remote
         * binder, and each call builds and frees its own Parcels.
         */
        private static class Proxy implements IImsRemoteScreenCasterInterface {
            private IBinder mRemote;

            Proxy(IBinder binder) {
                mRemote = binder;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Not part of the interface; returns the same token that every call writes.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void startScreenCasterService() throws RemoteException {
                // Every Proxy method follows one pattern: obtain a request and a reply Parcel,
                // write the token and arguments, and transact. It then calls readException to
                // rethrow any exception the service reported, reads the result, and recycles both
                // Parcels in finally, so they are returned even when transact or readException
                // throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a two-way call that blocks until the service replies;
                    // transact throws RemoteException, for example when the service process has
                    // died.
                    mRemote.transact(TRANSACTION_startScreenCasterService, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return ;
            }

            @Override
            public void stopScreenCasterService() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_stopScreenCasterService, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return ;
            }

            @Override
            public boolean startScreenBroadCaster(int width, int height, int quality, String invoker) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // This default is never returned on failure, because a throw from transact or
                // readException propagates instead.
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // This write order defines the wire layout that the Stub's
                    // startScreenBroadCaster case reads back.
                    _data.writeInt(width);
                    _data.writeInt(height);
                    _data.writeInt(quality);
                    _data.writeString(invoker);

                    mRemote.transact(TRANSACTION_startScreenBroadCaster, _data, _reply, 0);
                    _reply.readException();
                    // The result is read only after readException, because the reply begins with
                    // the exception marker.
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void stopScreenBroadCaster() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_stopScreenBroadCaster, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return ;
            }

            @Override
            public boolean startScreenUniCaster(int width, int height, int quality, String ip) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(width);
                    _data.writeInt(height);
                    _data.writeInt(quality);
                    // Same layout as the broadcast call, sent under code 5 instead of 3.
                    _data.writeString(ip);

                    mRemote.transact(TRANSACTION_startScreenUniCaster, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void stopScreenUniCaster(String ip) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(ip);
                    mRemote.transact(TRANSACTION_stopScreenUniCaster, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return ;
            }

            @Override
            public void notifyAppChangeAdd(String packageName, String localizedAppLabel, boolean isInitialCheck) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(localizedAppLabel);
                    // The flag is sent as 1 or 0 and decoded by the Stub as non-zero means true.
                    _data.writeInt(isInitialCheck ? 1 : 0);
                    mRemote.transact(TRANSACTION_notifyAppChangeAdd, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return ;
            }

            @Override
            public void notifyAppChangeRemove(String packageName, String localizedAppLabel, boolean isInitialCheck) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(localizedAppLabel);
                    _data.writeInt(isInitialCheck ? 1 : 0);
                    mRemote.transact(TRANSACTION_notifyAppChangeRemove, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return ;
            }

            @Override
            public void notifyAppChangeDisconnected(String packageName, String localizedAppLabel, boolean isInitialCheck) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(localizedAppLabel);
                    _data.writeInt(isInitialCheck ? 1 : 0);
                    mRemote.transact(TRANSACTION_notifyAppChangeDisconnected, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return ;
            }

            @Override
            public void notifyAppChangeReconnected(String packageName, String localizedAppLabel, boolean isInitialCheck) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(localizedAppLabel);
                    _data.writeInt(isInitialCheck ? 1 : 0);
                    mRemote.transact(TRANSACTION_notifyAppChangeReconnected, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return ;
            }

            @Override
            public List<String> getInteractionAppIPList() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<String> _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getInteractionAppIPList, _data, _reply, 0);
                    _reply.readException();
                    // createStringArrayList returns a new list, or null if the service wrote a
                    // null list.
                    _result = _reply.createStringArrayList();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
