/*
 * Declares eight callbacks the document service calls on ContentsManager, plus an abstract Stub
 * that is at once the Binder and the callback object. Subclasses implement only the callback
 * methods.
 */
package com.sec.android.app.b2b.edu.smartschool.manager.contentmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callbacks from the document engine service to ContentsManager. The stubs keep the registered
 * callbacks in a RemoteCallbackList, which keys them by asBinder().
 */
public interface IContentServiceCallback extends IInterface {

    void onRemoveDialog(int result) throws RemoteException;

    void onReadyFirstPage(String thumbnailPath) throws RemoteException;

    void onReadyNextPage(int page) throws RemoteException;

    void onReadyFastPage(int page) throws RemoteException;

    void onSendDocType(int type) throws RemoteException;

    void onStopService(int mode) throws RemoteException;

    void onLoadingComplete() throws RemoteException;

    void onAvailableDocType(int type) throws RemoteException;

    public static abstract class Stub extends Binder implements IContentServiceCallback {

        private static final String DESCRIPTOR = "com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.IContentServiceCallback";

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface(DESCRIPTOR) on this
            // binder returns the same object.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            // Returning this makes the callback object its own binder key, so registering and
            // unregistering the same callback match one entry.
            return this;
        }
    }
}
