/*
 * A process-wide singleton that binds to FtpServerService by action and drives it through the AIDL
 * interface. startFtpService only issues the bind request; the FTP server is actually started
 * later, in onServiceConnected, once the binder arrives. stopFtpService asks the remote side to
 * stop, unbinds, and clears the stored interface so that the next start binds again.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.net.ftp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sec.android.app.imsutils.MLog;

final class FtpServerStub {
    private static FtpServerStub mInstance = null;

    private static ComponentName mFtpComponent = null;
    private Context mContext = null;
    private IImsRemoteFtpServerInterface mRemoteFtpServerInterface = null;
    /**
     * The connection stays the same object for the singleton's lifetime, so the unbindService call
     * in stopFtpService matches the earlier bind.
     */
    private ServiceConnection mRemoteServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            MLog.d("=== Remote ftp service onServiceConnected");
            try
            {
                mRemoteFtpServerInterface = IImsRemoteFtpServerInterface.Stub.asInterface(service);
                // Connecting is what starts the server; there is no separate start call after the
                // bind.
                if( mRemoteFtpServerInterface != null )
                    mRemoteFtpServerInterface.startFtpService();
            }
            catch( Exception e )
            {
                MLog.e(e);
            }
        }
        // Only logs; the stored interface is kept, so startFtpService does not rebind until
        // stopFtpService clears it.
        public void onServiceDisconnected(ComponentName name) {
            MLog.d("=== Remote ftp service onServiceDisconnected");
        }
    };

    private FtpServerStub( Context context )
    {
        mContext = context;
        mFtpComponent = new ComponentName(mContext.getPackageName(), FtpServerService.class.getName());
    }

    /**
     * Double-checked creation; only the context from the first call is kept and later contexts are
     * ignored.
     */
    public static FtpServerStub getInstance( Context context )
    {
        if( mInstance == null )
        {
            synchronized( FtpServerStub.class )
            {
                if( mInstance == null )
                    mInstance = new FtpServerStub( context );
            }
        }
        return mInstance;
    }

    // Returns 0 when the bind request was accepted, 1 otherwise
    public int startFtpService()
    {
        int ret = 1;
        // When already connected nothing is done and 1 is returned.
        if( mRemoteFtpServerInterface == null )
        {
            try{
                Intent intent = new Intent();
                intent.setAction( FtpServerService.ACTION_FTPSERVICE );
                // BIND_AUTO_CREATE creates the service if it is not running; true only means the
                // request was accepted, not that it has connected.
                if( mContext.bindService(intent, mRemoteServiceConnection, Context.BIND_AUTO_CREATE) )
                    ret = 0;
                else
                    MLog.e( "Start FTP service bind failed");
            }
            catch( Exception e )
            {
                MLog.e(e);
            }
        }

        return ret;
    }

    public void stopFtpService()
    {
        // With no connection there is nothing to stop or unbind, but the interface is still reset
        // below.
        if( mRemoteFtpServerInterface != null )
        {
            try{
                mRemoteFtpServerInterface.stopFtpService();
            }
            catch( Exception e ){
                MLog.e(e);
            }

            try{
                mContext.unbindService(mRemoteServiceConnection);
            }
            catch( Exception e )
            {
                MLog.e(e);
            }
        }
        mRemoteFtpServerInterface = null;
    }
}
