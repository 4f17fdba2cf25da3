/*
 * Defines the Binder IPC contract for the communication service and the two classes that carry its
 * calls across processes. A client gets an implementation through Stub.asInterface. In the same
 * process that is the service's own object; otherwise it is a Proxy that writes each call into a
 * Parcel and sends it with a transaction code. On the service side, Stub.onTransact reads the
 * Parcel in the same order and calls the real method. initialize hands over the callback that the
 * service later uses to push messages. ExtCommunicationManager calls it right after connecting and
 * calls stop before unbinding.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IExtCommunicationInterface extends IInterface {

    /**
     * Initialize Communication Interface
     * 
     * @param callback
     *            interface callback to handle message from service
     * @throws RemoteException
     */
    public void initialize(IExtCommunicationInterfaceCallback callback) throws RemoteException;

    /**
     * Stop the communication interface.
     * 
     * @throws RemoteException
     */
    public void stop() throws RemoteException;

    /**
     * Send message to the communication service. Message format is JSON format.
     * 
     * @param command
     *            message command
     * @param message
     *            JSON string bytes
     * @return result
     * @throws RemoteException
     */
    public int sendCommunicationMessage(int command, byte[] message) throws RemoteException;

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IExtCommunicationInterface {
        /**
         * Every Proxy call writes this string as the interface token, and enforceInterface in
         * onTransact checks it, so a transaction carrying a different token is rejected.
         */
        private static final String DESCRIPTOR = "com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.IExtCommunicationInterface";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IExtCommunicationInterface
         * interface, generating a proxy if needed.
         */
        public static IExtCommunicationInterface asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns non-null only when the binder is a local Stub attached
            // with this descriptor. In that case calls go straight to the object without
            // marshalling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IExtCommunicationInterface))) {
                return ((IExtCommunicationInterface) iin);
            }
            return new IExtCommunicationInterface.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * The other process decodes calls by these numbers alone, so both ends must agree on them.
         * Renumbering or reordering them changes which method a transaction reaches.
         */
        static final int TRANSACTION_initialize = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_stop = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_sendCommunicationMessage = (IBinder.FIRST_CALL_TRANSACTION + 2);

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
            // INTERFACE_TRANSACTION is the framework's request for the descriptor and is answered
            // without an interface token check.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_initialize: {
                data.enforceInterface(DESCRIPTOR);
                IExtCommunicationInterfaceCallback _arg0;
                // readStrongBinder gives back null when the caller passed a null callback, and
                // asInterface then returns null, so initialize can receive null.
                _arg0 = IExtCommunicationInterfaceCallback.Stub.asInterface(data.readStrongBinder());
                this.initialize(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_stop: {
                data.enforceInterface(DESCRIPTOR);
                this.stop();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_sendCommunicationMessage: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                // Reads mirror the Proxy's writes: interface token, int command, then the byte
                // array. createByteArray yields null when a null array was written, which
                // ExtCommunicationManager does for commands without JSON data.
                _arg0 = data.readInt();
                byte[] _arg1;
                _arg1 = data.createByteArray();
                int _result = this.sendCommunicationMessage(_arg0, _arg1);
                // writeNoException goes before the int result because the Proxy calls
                // readException before readInt.
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /** Proxy class to access the methods of the remote interface */
        private static class Proxy implements IExtCommunicationInterface {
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
            public void initialize(IExtCommunicationInterfaceCallback interfaceCallback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder instead of failing here.
                    _data.writeStrongBinder((((interfaceCallback != null)) ? (interfaceCallback.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_initialize, _data, _reply, 0);
                    // readException rethrows, on this side, an exception the service recorded in
                    // the reply, so remote failures come out of this call.
                    _reply.readException();
                }
                finally {
                    // Both Parcels come from a pool and are recycled in finally, so they are
                    // returned even when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stop() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stop, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int sendCommunicationMessage(int command, byte[] message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(command);
                    _data.writeByteArray(message);
                    mRemote.transact(Stub.TRANSACTION_sendCommunicationMessage, _data, _reply, 0);
                    _reply.readException();
                    // The result is read only after readException, in the order in which the Stub
                    // wrote them.
                    _result = _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
