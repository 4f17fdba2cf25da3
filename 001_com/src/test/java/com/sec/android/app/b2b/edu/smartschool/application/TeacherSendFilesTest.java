package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSConstants;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * In a running class the teacher picks a file in the send-files dialog and sends it to the class:
 * the student device (a raw peer on loopback) is told to fetch it, downloads it whole from the
 * teacher's FTP server and reports the result, and the teacher's notification tells the files
 * were sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherSendFilesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final LessonOnLoopback classroom = new LessonOnLoopback(false);
    private final LessonRig rig = classroom.rig;

    @After
    public void stop() {
        classroom.stop();
    }

    @Test
    public void teacherSendsAFileAndTheStudentReceivesItWhole() throws Exception {
        rig.bindLessonServices();
        classroom.startAsTeacher(500);
        final ImsCoreServerMgr server = ImsCoreServerMgr.getInstance(app);
        final LanPeer student = classroom.peer;
        String teacherNode = classroom.appNode;
        ActivityController<LessonMainActivity> lesson = classroom.lesson;

        // A worksheet in the course's contents folder, where the send-files dialog opens.
        byte[] content = new byte[150 * 1024 + 7];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 31 + i / 1024);
        }
        File worksheet = new File(ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH, "worksheet 3.pdf");
        worksheet.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(worksheet)) {
            out.write(content);
        }

        // Send files: tick the worksheet (every online student is ticked already), then Send.
        shadowOf(lesson.get()).clickMenuItem(R.id.ims_teacher_lesson_fragment_layout_menu_sendfiles);
        Dialog dialog = ShadowDialog.getLatestDialog();
        rig.idleFor(100);
        ListView files = dialog.findViewById(R.id.i_lv_send_contents_file_browser);
        int row = -1;
        for (int i = 0; i < files.getCount(); i++) {
            if (worksheet.equals(files.getItemAtPosition(i))) {
                row = i;
            }
        }
        assertTrue(row >= 0);
        shadowOf(files).performItemClick(row);

        // With no student ticked nothing goes out and the teacher is asked to pick students.
        ListView students = dialog.findViewById(R.id.i_lv_send_contents_student);
        View minjiTick = students.getChildAt(0).findViewById(R.id.i_cb_send_contents_student_check);
        minjiTick.performClick();
        dialog.findViewById(R.id.i_ib_send_contents_send_icon).performClick();
        rig.idleFor(300);
        assertEquals(app.getString(R.string.students_general_info_not_select_student), ((TextView) ShadowToast.getLatestToast()
                .getView().findViewById(R.id.ims_common_toast_txt)).getText().toString());
        assertNull(student.poll(401));

        minjiTick.performClick();
        dialog.findViewById(R.id.i_ib_send_contents_send_icon).performClick();
        rig.idleFor(100);

        // The student is told which files come, then asked to fetch the worksheet.
        assertNotNull(rig.waitFor(() -> student.poll(412)));
        LanPeer.Frame fetch = rig.waitFor(() -> student.poll(401));
        assertNotNull(fetch);
        JSONObject record = fetch.json;
        assertEquals(worksheet.getAbsolutePath(), record.getString(FSConstants.JSON_TAG_SRC_FILE));
        assertEquals(content.length, record.getLong(FSConstants.JSON_TAG_FILE_SIZE));

        // The student fetches it from the teacher's FTP server, as its downloader does.
        FTPClient ftp = new FTPClient();
        ftp.setConnectTimeout(5000);
        ftp.setDefaultTimeout(10000);
        ftp.connect(record.getString(FSConstants.JSON_TAG_SRC_IP), ImsCommonUDM.FILE_SHARE_CONFIG.FTP_PORT);
        assertTrue(ftp.login("SmartSchool", "FTP_PASSWORD_PLACEHOLDER"));
        ftp.enterLocalPassiveMode();
        ftp.setFileType(FTP.BINARY_FILE_TYPE);
        ftp.changeWorkingDirectory(worksheet.getParent());
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        assertTrue(ftp.retrieveFile(worksheet.getName(), received));
        ftp.logout();
        ftp.disconnect();
        assertArrayEquals(content, received.toByteArray());

        // It reports success; the teacher's send is done.
        record.put(FSConstants.JSON_TAG_SEND_RESULT, 0);
        record.put(FSConstants.JSON_TAG_FILE_SENT_SIZE, content.length);
        assertTrue(student.send(teacherNode, 402, record));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        final int tranId = record.getInt(FSConstants.JSON_TAG_TRAN_ID);
        Notification done = rig.waitFor(() -> {
            Notification n = shadowOf(notifications).getNotification(0x40000000 | tranId);
            return n != null && app.getString(R.string.i_send_contents_notificatoin_title_done)
                    .equals(n.extras.getString(Notification.EXTRA_TITLE)) ? n : null;
        });
        assertNotNull(done);

        // The dialog's student row tells how many files went to Minji.
        rig.idleFor(100);
        TextView sent = students.getChildAt(0).findViewById(R.id.i_tv_send_contents_files_sent);
        assertEquals(app.getString(R.string.i_send_contents_file_sent), sent.getText().toString());
        dialog.dismiss();
        rig.idleFor(100);
        lesson.pause().stop().destroy();
    }
}
