package com.sec.android.app.b2b.edu.smartschool.manager.contentmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.data.ContentInfo;

/**
 * Document engine service that ContentService hands out from onBind (PolarisServiceStub or
 * HanCommServiceStub) and ContentsManager binds. The binder is used in the caller's process:
 * asInterface returns the stub object itself.
 */
public interface IContentService extends IInterface {

    boolean registerContentServiceCallback(IContentServiceCallback callback) throws RemoteException;

    boolean unregisterContentServiceCallback(IContentServiceCallback callback) throws RemoteException;

    int prepareType() throws RemoteException;

    void initializeEngine() throws RemoteException;

    void destroyEngine() throws RemoteException;

    void openDocument(ContentInfo contentInfo) throws RemoteException;

    void saveDocument(ContentInfo contentInfo) throws RemoteException;

    void closeDocument() throws RemoteException;

    int cancel(int flag) throws RemoteException;

    int getServiceStatus() throws RemoteException;

    int checkDocumentType(String filePath) throws RemoteException;

    int getSavingStatus() throws RemoteException;

    int getTotalPageFromService(String filePath, String password) throws RemoteException;

    void printPages() throws RemoteException;

    void getHyperInfo() throws RemoteException;

    public static abstract class Stub extends Binder implements IContentService {

        private static final String DESCRIPTOR = "com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.IContentService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the service object behind the binder, or null when the binder is null or is not
         * an IContentService of this process.
         */
        public static IContentService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IContentService) {
                return (IContentService) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
