/*
 * Checks that a whole-class file send goes over SRM once the SRM marker file exists on external
 * storage. The test creates the marker, binds the lesson services and the real SRM service, and
 * starts a class as teacher. It then stands up a student-side SRM receiver and writes a worksheet
 * into the contents folder. Next it sends the worksheet through the send-files dialog. Finally it
 * checks three things: the received record names SRM as the send type, the inbox copy matches byte
 * for byte, and the teacher's notification shows the done title for that transfer.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.samsung.dmc.srm.SrmInstance;
import com.samsung.dmc.srm.SrmNotifyReason;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSConstants;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.SrmService;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * With the SRM marker file present, a file the teacher sends to the whole class goes over SRM: the
 * student device's SRM receiver (on loopback, as the student's SRM service listens) gets it whole,
 * and its ack ends the teacher's send.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherSendFilesOverSrmTest {

    // Used for the cache directory, string lookups and the notification manager.
    private final Application app = RuntimeEnvironment.getApplication();
    private final LessonOnLoopback classroom = new LessonOnLoopback(false);
    private final LessonRig rig = classroom.rig;
    // Plays the student device's SRM side; it is separate from the teacher's SRM service bound in
    // the test.
    private final SrmInstance studentSrm = new SrmInstance();

    @After
    public void stop() {
        // The student's SRM instance is destroyed before the class is stopped.
        studentSrm.SrmDestroyInstance();
        classroom.stop();
    }

    @Test
    public void aFileSentToTheWholeClassGoesOverSrmAndArrivesWhole() throws Exception {
        // createNewFile returns true only if the marker did not exist yet, so the test insists on
        // creating it itself.
        assertTrue(new File(Environment.getExternalStorageDirectory(), ".HiddenSrm.Enable.TRUE").createNewFile());
        // The SRM path must be on before the services are bound.
        assertTrue(FSConstants.IS_USE_SRM);
        rig.bindLessonServices();
        rig.bindReal(SrmService.class, new Intent(FSConstants.SRM_SERVICE_BIND_ACTION));
        classroom.startAsTeacher(500);
        ActivityController<LessonMainActivity> lesson = classroom.lesson;

        // The student device's SRM receiver: on its address, in the group its teacher's address gives.
        File inbox = new File(app.getCacheDir(), "srm-inbox");
        // The SRM callback adds to this list while the test's wait reads it; a copy-on-write list
        // lets both happen without extra locking.
        List<String> received = new CopyOnWriteArrayList<>();
        // Only completed receptions are kept; their data is the send's JSON record, which later
        // lines parse.
        studentSrm.mCallback = (reason, session, arg, data) -> {
            if (reason == SrmNotifyReason.SRM_RX_FILE_COMPLETED) {
                received.add((String) data);
            }
        };
        assertTrue(studentSrm.SrmCreateInstance(0));
        // The interface property is set only around session creation and start, so the receiver
        // uses loopback; it is cleared afterwards so later code in this JVM does not see it.
        System.setProperty("srm.interface.address", "127.0.0.1");
        // The session receives into the inbox folder, on the given multicast group and port.
        int session = studentSrm.SrmCreateSession(inbox.getPath(), "239.255.0.2", 49001);
        assertTrue(studentSrm.SrmStart(session));
        System.clearProperty("srm.interface.address");

        // The size, 307211 bytes, is not a whole number of kilobytes, so the last chunk is
        // partial.
        byte[] content = new byte[300 * 1024 + 11];
        for (int i = 0; i < content.length; i++) {
            // The pattern makes bytes differ by position, so a dropped or reordered block fails
            // the array comparison. For example, index 1 gives 17, and index 4096 gives 69633,
            // whose low byte is 1.
            content[i] = (byte) (i * 17 + i / 4096);
        }
        File worksheet = new File(ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH, "worksheet 4.pdf");
        worksheet.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(worksheet)) {
            out.write(content);
        }

        // Send files: the worksheet to every online student (all ticked already), then Send.
        shadowOf(lesson.get()).clickMenuItem(R.id.ims_teacher_lesson_fragment_layout_menu_sendfiles);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives the dialog time to fill its file browser before the rows are read.
        rig.idleFor(100);
        ListView files = dialog.findViewById(R.id.i_lv_send_contents_file_browser);
        // Every row that equals the worksheet is clicked; if none matches, no file is ticked.
        for (int i = 0; i < files.getCount(); i++) {
            if (worksheet.equals(files.getItemAtPosition(i))) {
                shadowOf(files).performItemClick(i);
            }
        }
        dialog.findViewById(R.id.i_ib_send_contents_send_icon).performClick();

        // It arrives whole over SRM, with the send's record.
        String record = rig.waitFor(() -> received.isEmpty() ? null : received.get(0));
        assertNotNull(record);
        // The record's send type must be the SRM ordinal, which shows the file did not take
        // another path.
        assertEquals(FSConstants.TYPE_SEND.SRM.ordinal(), new JSONObject(record).getInt(FSConstants.JSON_TAG_TYPE_SEND));
        // The received copy sits in the inbox under the worksheet's own name.
        assertArrayEquals(content, Files.readAllBytes(new File(inbox, worksheet.getName()).toPath()));

        // The student's ack ends the teacher's send.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        final int tranId = new JSONObject(record).getInt(FSConstants.JSON_TAG_TRAN_ID);
        Notification done = rig.waitFor(() -> {
            // Only a notification with the done title is accepted; any other notification makes
            // the lambda give null and the wait continues.
            Notification n = shadowOf(notifications).getNotification(0x40000000 | tranId);
            return n != null && app.getString(R.string.i_send_contents_notificatoin_title_done)
                    .equals(n.extras.getString(Notification.EXTRA_TITLE)) ? n : null;
        });
        assertNotNull(done);
        // The dialog is closed and the looper idled before the lesson activity is torn down.
        dialog.dismiss();
        rig.idleFor(100);
        lesson.pause().stop().destroy();
    }
}
