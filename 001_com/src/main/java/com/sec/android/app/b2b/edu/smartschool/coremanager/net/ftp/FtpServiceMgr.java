/*
 * Thin facade over the FtpServerStub singleton that callers use to start and stop the FTP service.
 * Starting first launches a background sweep that kills any running process named after the
 * package plus ":RemoteFTPService", then asks the stub to bind. cleanProcess returns before the
 * sweep finishes, so the kill and the bind run concurrently. Stopping simply delegates to the
 * stub.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.net.ftp;

import android.app.ActivityManager;
import android.content.Context;

import com.sec.android.app.imsutils.MLog;

import java.util.List;

public class FtpServiceMgr {
    private Context mContext = null;
    private FtpServerStub mFtpServerStub = null;

    public FtpServiceMgr( Context context )
    {
        mContext = context;
        // Every manager shares the stub created with the first context ever passed in.
        mFtpServerStub = FtpServerStub.getInstance(context);
    }

    public void startFtpService()
    {
        try
        {
            // Exceptions from either step are logged, not rethrown, so callers never see a failed
            // start.
            cleanProcess();
            mFtpServerStub.startFtpService();
        }
        catch( Exception e )
        {
            MLog.e(e);
        }
    }

    public void stopFtpService()
    {
        try
        {
            mFtpServerStub.stopFtpService();
        }
        catch( Exception e )
        {
            MLog.e(e);
        }
    }

    // Kills any remaining remote FTP service process in the background
    private void cleanProcess() {
        // Matches only a process whose name is exactly the package name followed by this suffix.
        final String FTP_PROCNAME = mContext.getPackageName() + ":RemoteFTPService";

        final ActivityManager manager = (ActivityManager)mContext.getSystemService( Context.ACTIVITY_SERVICE );
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    if( manager != null )
                    {
                        // A null list throws in the loop and ends in the catch, which only logs.
                        List<ActivityManager.RunningAppProcessInfo> plist = manager.getRunningAppProcesses();
                        for (ActivityManager.RunningAppProcessInfo service : plist )
                        {
                            if( service != null && FTP_PROCNAME.equals( service.processName ) )
                            {
                                MLog.w(" > Found IMS kill process serivce name:" + service.processName + ", pid:" + service.pid );
                                // Every matching entry is killed, not just the first.
                                android.os.Process.killProcess( service.pid );
                            }
                        }
                    }
                }
                catch( Exception e )
                {
                    MLog.e(e);
                }
            }
        });
        thread.start();
    }
}
