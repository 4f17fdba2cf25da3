/*
 * Runs a real FTP transfer over loopback. FtpServiceMgr starts the server service, waitForPort
 * blocks until the FTP port accepts connections, and FileShareManager gets command 401 describing
 * a file in a temporary folder. The manager downloads the file into the external receive folder
 * and reports back through its registered listener; the test waits up to 20 s for that event and
 * compares the bytes. The manager's start and stop calls surround the command, and the FTP service
 * is stopped after each test.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.net.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientFileShareDataChangedListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSConstants;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FileShareManager;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.ImsNetMgr;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The teacher's FTP server service, started as the network manager starts it, serves a file that a
 * student's file share manager downloads (command 401) with the program's own FTP client.
 */
@RunWith(RobolectricTestRunner.class)
public class FtpServerServiceTest {

    @Rule
    public TemporaryFolder teacherFiles = new TemporaryFolder();

    private FtpServiceMgr mFtp;

    @Before
    public void bindRealServices() {
        // Set for each test and cleared in stop, so the setting does not reach other tests.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @After
    public void stop() {
        if (mFtp != null) {
            mFtp.stopFtpService();
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void studentDownloadsTheTeachersFileOverFtp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImsNetMgr.getInstance(app); // the network manager exists from the core's start, made on the main thread
        mFtp = new FtpServiceMgr(app);
        mFtp.startFtpService();
        // Runs the main looper so the started service gets created.
        shadowOf(Looper.getMainLooper()).idle();
        waitForPort(ImsCommonUDM.FILE_SHARE_CONFIG.FTP_PORT);

        File source = teacherFiles.newFile("lesson notes.txt");
        byte[] content = "page 1: fractions\npage 2: decimals\n".getBytes("UTF-8");
        try (FileOutputStream out = new FileOutputStream(source)) {
            out.write(content);
        }
        // The target lies under the Received folder of the external root.
        File target = new File(ImsCommonUDM.FILE_SHARE_CONFIG.EXT_ROOT_DIR_PATH, "Received/lesson notes.txt");

        final BlockingQueue<JSONObject> events = new LinkedBlockingQueue<JSONObject>();
        FileShareManager student = FileShareManager.getInstance(app);
        student.registerListener(new IClientFileShareDataChangedListener() {
            public void onClientFileShareDataChanged(JSONObject json) {
                events.add(json);
            }
        });
        // The manager goes through onStart and then onStarted before the command is sent.
        student.onStart();
        student.onStarted();
        try {
            JSONObject command = new JSONObject();
            // The transfer type is given as the ordinal of the FTP enum value.
            command.put(FSConstants.JSON_TAG_TYPE_SEND, FSConstants.TYPE_SEND.FTP.ordinal());
            // The source host is loopback, where the service has just started listening.
            command.put(FSConstants.JSON_TAG_SRC_IP, "127.0.0.1");
            command.put(FSConstants.JSON_TAG_SRC_FILE, source.getAbsolutePath());
            // The declared size equals the bytes written, 35 here.
            command.put(FSConstants.JSON_TAG_FILE_SIZE, content.length);
            command.put(FSConstants.JSON_TAG_DST_FILE, target.getAbsolutePath());
            command.put(FSConstants.JSON_TAG_TRAN_ID, 1);
            command.put(FSConstants.JSON_TAG_REC_ID, 1);
            student.onUpdate(401, command, "127.0.0.1");

            // Waits at most 20 s for the listener's first event; null means none came.
            JSONObject done = events.poll(20, TimeUnit.SECONDS);
            assertNotNull(done);
            assertEquals(404, done.getInt(FSConstants.JSON_TAG_CMD));
            assertEquals(0, done.getInt(FSConstants.JSON_TAG_SEND_RESULT));
            assertTrue(target.isFile());
            assertEquals(new String(content, "UTF-8"), new String(Files.readAllBytes(target.toPath()), "UTF-8"));
        } finally {
            // Stopped in finally, so the manager is shut down even when an assert fails.
            student.onStop();
        }
    }

    /**
     * Tries a TCP connect every 100 ms, each with a 500 ms timeout, until one succeeds or 10 s
     * pass; after that the last failure is rethrown.
     */
    private static void waitForPort(int port) throws Exception {
        long until = System.currentTimeMillis() + 10000;
        while (true) {
            try (Socket probe = new Socket()) {
                probe.connect(new InetSocketAddress("127.0.0.1", port), 500);
                return;
            } catch (Exception e) {
                if (System.currentTimeMillis() > until) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }
}
