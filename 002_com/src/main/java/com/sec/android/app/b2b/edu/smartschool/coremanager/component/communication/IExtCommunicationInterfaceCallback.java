/*
 * Defines the one-method Binder contract that the service uses to push messages back to the
 * client, with a Stub for the receiving side and a Proxy for the sending side.
 * ExtCommunicationManager subclasses Stub and passes it through initialize. Its
 * onReceiveCommunicationMessage runs on a Binder thread and only posts the command and bytes to a
 * Handler. Calls are one-way, so the sender neither waits for nor sees the outcome.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IExtCommunicationInterfaceCallback extends IInterface {
    /**
     * Callback when there is a message to receive
     * 
     * @param cmd
     *            message command to pass to clients interface from service interface.
     * @param message
     *            message to pass to clients from communication service.
     * @throws RemoteException
     */
    public void onReceiveCommunicationMessage(int cmd, byte[] message) throws RemoteException;

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IExtCommunicationInterfaceCallback {
        /**
         * This descriptor differs from the service interface's descriptor, so asInterface and
         * enforceInterface do not accept a binder of one type as the other.
         */
        private static final String DESCRIPTOR = "com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.IExtCommunicationInterfaceCallback";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an
         * IExtCommunicationInterfaceCallback interface, generating a
         * proxy if needed.
         */
        public static IExtCommunicationInterfaceCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IExtCommunicationInterfaceCallback))) {
                return ((IExtCommunicationInterfaceCallback) iin);
            }
            return new IExtCommunicationInterfaceCallback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * This is the only transaction code of this interface, and the Stub and Proxy both depend
         * on it.
         */
        static final int TRANSACTION_onReceiveCommunicationMessage = (IBinder.FIRST_CALL_TRANSACTION + 0);

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Nothing is written to the reply here because the call is one-way, so an exception
            // thrown by the handler is not reported to the sender.
            case TRANSACTION_onReceiveCommunicationMessage: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                byte[] _arg1;
                // createByteArray returns null when the sender wrote a null array.
                // ExtCommunicationManager then skips JSON parsing and hands the listener null
                // data.
                _arg1 = data.createByteArray();
                this.onReceiveCommunicationMessage(_arg0, _arg1);
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /** Proxy class to access the methods of the remote interface */
        private static class Proxy implements IExtCommunicationInterfaceCallback {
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
            public void onReceiveCommunicationMessage(int command, byte[] message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(command);
                    _data.writeByteArray(message);
                    // FLAG_ONEWAY makes transact return without waiting for the receiver, which is
                    // why no reply Parcel is obtained and nothing is read back.
                    mRemote.transact(Stub.TRANSACTION_onReceiveCommunicationMessage, _data, null, IBinder.FLAG_ONEWAY);
                }
                finally {
                    // Only the data Parcel is recycled, since no reply Parcel was obtained.
                    _data.recycle();
                }
            }
        }
    }
}
