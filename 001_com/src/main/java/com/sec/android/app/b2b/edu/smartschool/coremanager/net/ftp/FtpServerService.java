/*
 * Runs an Apache FtpServer inside an Android bound service and exposes start and stop through an
 * AIDL stub, which is returned only for the ACTION_FTPSERVICE bind action. The remote
 * startFtpService call spawns a worker thread that builds a single write-enabled user and a
 * passive-only listener on the configured port. It also registers the service itself as a second
 * listener, so the server hands it the FtpServerContext in start(). From that context the service
 * attaches itself as the FileObserver of the server statistics, so transfers are logged and each
 * upload triggers a media scan broadcast. The remote stopFtpService posts its work to the
 * main-thread Handler, which stops the server and interrupts the worker thread.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.net.ftp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.sec.android.app.b2b.edu.smartschool.coremanager.net.ImsNetUDM;
import com.sec.android.app.imsutils.MLog;

import java.io.File;
import java.net.InetAddress;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.ftpserver.DataConnectionConfiguration;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpFile;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.FileObserver;
import org.apache.ftpserver.impl.FtpIoSession;
import org.apache.ftpserver.impl.FtpServerContext;
import org.apache.ftpserver.impl.ServerFtpStatistics;
import org.apache.ftpserver.ipfilter.IpFilter;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfiguration;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.UserFactory;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.mina.filter.firewall.Subnet;

public class FtpServerService extends Service implements Listener, FileObserver {
    private final String TAG = "FTP Service";

    public static final String ACTION_FTPSERVICE = "com.sec.android.app.b2b.edu.smartschool.ACTION_FTPSERVICE";
    /**
     * Set by the worker thread in startFTPServer and cleared by the stop runnable, so a later
     * start always builds a new server.
     */
    private FtpServer mFtpServer = null;
    private FtpServerContext mFtpServerContext = null;
    private ServerFtpStatistics mServerFtpStatistics = null;
    /**
     * Created when the service is constructed, so it is bound to the service's main thread; stop
     * work posted here runs there rather than on the binder thread.
     */
    private Handler mHandler = new Handler();
    private Thread mFtpThread = null;

    public FtpServerService()
    {
    }

    private final IImsRemoteFtpServerInterface.Stub mRemoteFtpServerInterface = new IImsRemoteFtpServerInterface.Stub() {
        @Override public void startFtpService() throws RemoteException {
            try {
                // A start thread that is still running is interrupted before the new thread
                // replaces it in mFtpThread.
                if( mFtpThread != null && mFtpThread.isAlive() )
                    mFtpThread.interrupt();

                mFtpThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        startFTPServer();
                    }
                });
                mFtpThread.start();
            }
            catch( Exception e ) {
                MLog.e(e);
            }
        }

        @Override public void stopFtpService() throws RemoteException {
            // The call returns to the remote caller before the server has actually stopped, since
            // the work only runs when the Handler processes it.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if( mFtpServer != null )
                            mFtpServer.stop();
                        // Cleared even when stop throws, so a following start never reuses a
                        // half-stopped server.
                        mFtpServer = null;
                    }
                    catch( Exception e ) {
                        MLog.e(e);
                    }

                    try {
                        if( mFtpThread != null && mFtpThread.isAlive() )
                            mFtpThread.interrupt();
                    }
                    catch( Exception e ) {
                        MLog.e(e);
                    }
                }
            });
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        MLog.d("=== IMS network(FTP) service onDestroy");

        // The service runs in its own process; end that process with it
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }

    @Override
    public IBinder onBind(Intent intent) {
        try {
            // Any other action, or a null intent that throws into the catch, gets a null binder,
            // so only binds using this action receive the remote interface.
            if( ACTION_FTPSERVICE.equals(intent.getAction()) )
                return mRemoteFtpServerInterface;
        }
        catch( Exception e ) {
            MLog.e(e);
        }
        return null;
    }

    private void startFTPServer()
    {
        try {
            MLog.i(TAG, "Try to start ftp server");
            DataConnectionConfigurationFactory dataConnectionConfigurationFactory = new DataConnectionConfigurationFactory();
            PropertiesUserManagerFactory userMgrFactory = new PropertiesUserManagerFactory();
            FtpServerFactory serverFactory = new FtpServerFactory();
            UserFactory userFactory = new UserFactory();
            userFactory.createUser();
            // The user's single authority is write permission.
            userFactory.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
            userFactory.setEnabled(true);
            userFactory.setName("SmartSchool");
            userFactory.setPassword("FTP_PASSWORD_PLACEHOLDER");
            // Home is the filesystem root, so FTP paths map directly onto device paths.
            userFactory.setHomeDirectory(File.separator);
            ListenerFactory factory = new ListenerFactory();
            // The user manager comes from a properties factory left at its default settings; the
            // user is stored into it below.
            serverFactory.setUserManager(userMgrFactory.createUserManager());

            UserManager userMgr = serverFactory.getUserManager();

            // Builds a fresh User from the factory's current settings, so every setter above must
            // run before this save.
            userMgr.save(userFactory.createUser());

            factory.setPort( ImsNetUDM.FtpConfig.FTP_PORT );
            // Read only to copy the listener's default values into the new configuration below.
            DataConnectionConfiguration dataConnectionConfiguration = factory.getDataConnectionConfiguration();

            // Passive mode only; the other data connection settings keep the listener's defaults
            dataConnectionConfigurationFactory.setActiveEnabled( false );
            dataConnectionConfigurationFactory.setActiveIpCheck( false );
            dataConnectionConfigurationFactory.setActiveLocalAddress(dataConnectionConfiguration.getActiveLocalAddress());
            dataConnectionConfigurationFactory.setActiveLocalPort( dataConnectionConfiguration.getActiveLocalPort() );
            dataConnectionConfigurationFactory.setIdleTime( dataConnectionConfiguration.getIdleTime() );
            dataConnectionConfigurationFactory.setPassiveAddress( dataConnectionConfiguration.getPassiveAddress() );
            dataConnectionConfigurationFactory.setPassivePorts( dataConnectionConfiguration.getPassivePorts() );
            // Must be set before createListener, because the listener takes its data connection
            // settings from the factory when it is created.
            factory.setDataConnectionConfiguration( dataConnectionConfigurationFactory.createDataConnectionConfiguration() );

            serverFactory.addListener("default", factory.createListener());
            // Registered as a listener too, to get the server context and file notifications
            serverFactory.addListener( this.getClass().getName(), this );
            mFtpServer = serverFactory.createServer();
            // Starting the server starts every registered listener, which is how this service's
            // start(FtpServerContext) is called.
            mFtpServer.start();
            MLog.i(TAG, "Success to starting ftp server");
        }
        catch( Exception e ) {
            // Failures are only logged; if createServer succeeded, mFtpServer stays set even
            // though the server may not be running.
            MLog.e(e);
        }
    }

    @Override
    public Set<FtpIoSession> getActiveSessions() {
        return null;
    }

    @Override
    public List<InetAddress> getBlockedAddresses() {
        return null;
    }

    @Override
    public List<Subnet> getBlockedSubnets() {
        return null;
    }

    @Override
    public DataConnectionConfiguration getDataConnectionConfiguration() {
        return null;
    }

    @Override
    public int getIdleTimeout() {
        return 0;
    }

    @Override
    public IpFilter getIpFilter() {
        return null;
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public String getServerAddress() {
        return null;
    }

    @Override
    public SslConfiguration getSslConfiguration() {
        return null;
    }

    @Override
    public boolean isImplicitSsl() {
        return false;
    }

    @Override
    public boolean isStopped() {
        return false;
    }

    @Override
    public boolean isSuspended() {
        return false;
    }

    @Override
    public void resume() {
    }

    @Override
    public void start(FtpServerContext serverContext) {
        // Kept so the statistics, and through them the file callbacks, can be reached; stop()
        // clears it again.
        mFtpServerContext = serverContext;
        try {
            if( mFtpServerContext != null ) {
                // If the statistics object is not a ServerFtpStatistics, the cast throws into the
                // catch and no file callbacks are registered.
                mServerFtpStatistics = (ServerFtpStatistics) mFtpServerContext.getFtpStatistics();
                // From here on the server routes delete, download, mkdir, rmdir and upload events
                // to the notify methods of this service.
                mServerFtpStatistics.setFileObserver( FtpServerService.this );
            }
        }
        catch( Exception e ) {
            MLog.e(e);
        }

        MLog.d("=== IMS network(FTP) service started");
    }

    @Override
    public void stop() {
        mFtpServerContext = null;
        mServerFtpStatistics = null;
        MLog.d("=== IMS network(FTP) service stopped");
    }

    @Override
    public void suspend() {
    }

    @Override
    public void notifyDelete(FtpIoSession session, FtpFile file) {
    }

    @Override
    public void notifyDownload(FtpIoSession session, FtpFile file, long size) {
        // Logs the client's remote address, the file name and the byte count sent.
        MLog.d( TAG, String.format( "notifyDownload:%s %s[%d]", session.getRemoteAddress().toString(), file.getName(), size ) );
    }

    @Override
    public void notifyMkdir(FtpIoSession session, FtpFile file) {
    }

    @Override
    public void notifyRmdir(FtpIoSession session, FtpFile file) {
    }

    @Override
    public void notifyUpload(FtpIoSession session, FtpFile file,
            long fileSize) {
        MLog.d( TAG, String.format( "notifyUpload:%s %s[%d]", session.getRemoteAddress().toString(), file.getName(), fileSize ) );

        // Uses the application context so the broadcast does not depend on the session or the
        // calling thread.
        fileScanBroadcast( getApplicationContext(), file );
    }

    /**
     * Because the user's home is the filesystem root, the server's absolute path for the file is
     * also its real path on the device, which the scanner needs.
     */
    private void fileScanBroadcast( Context context, FtpFile file ) {
        try {
            String AbsolutePath = file.getAbsolutePath().toString();
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(new File(AbsolutePath))));
        }
        catch( Exception e ) {
            // Errors are printed and swallowed, so a failed scan request never disturbs the upload
            // callback.
            e.printStackTrace();
        }
    }
}
