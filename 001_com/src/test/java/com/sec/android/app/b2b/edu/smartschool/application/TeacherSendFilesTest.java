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
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.ExtCommunicationService;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.ExtCommunicationUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSConstants;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare.ScreenH264Service;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneData;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneDiscoveryInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.ftp.FtpServerService;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.interaction.ChordService;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.ContentService;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.ContentsManager;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.startprogress.LessonStartProgressService;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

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
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();

    @Before
    public void pointTheLanAtLoopback() {
        System.setProperty("chord.interface.address", "127.0.0.2");
        System.setProperty("chord.interface.name", "wlan0");
        ShadowBuild.setManufacturer("samsung");
    }

    @After
    public void stopServices() {
        for (ServiceController<? extends Service> service : services) {
            service.destroy();
        }
        System.clearProperty("chord.interface.address");
        System.clearProperty("chord.interface.name");
    }

    private void bindReal(Class<? extends Service> cls, Intent intent) {
        ServiceController<? extends Service> service = Robolectric.buildService(cls, intent.getPackage() == null ? intent.setClass(app, cls) : intent).create();
        services.add(service);
        IBinder binder = service.get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls), binder);
    }

    private void idleFor(long ms) throws InterruptedException {
        long until = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private <T> T waitFor(Callable<T> condition) throws Exception {
        long until = System.currentTimeMillis() + 20000;
        T value = condition.call();
        while (value == null && System.currentTimeMillis() < until) {
            idleFor(50);
            value = condition.call();
        }
        return value;
    }

    @Test
    public void teacherSendsAFileAndTheStudentReceivesItWhole() throws Exception {
        bindReal(ExtCommunicationService.class, new Intent(ExtCommunicationUDM.ACTION.INTERFACE_BIND)
                .setPackage(app.getPackageName()));
        bindReal(ChordService.class, new Intent("com.sec.android.app.b2b.edu.smartschool.chord.BIND_ACTION"));
        bindReal(FtpServerService.class, new Intent(FtpServerService.ACTION_FTPSERVICE));
        bindReal(ContentService.class, new Intent(ContentsManager.CONTENT_SERVICE).putExtra("type", "polaris"));
        bindReal(LessonStartProgressService.class, new Intent());
        bindReal(ScreenH264Service.class, new Intent("com.sec.android.app.b2b.edu.smartschool.ACTION_SCREEN_BROADCASTER_SERVICE"));

        Intent prepare = new Intent("com.sec.android.app.b2b.edu.smartschool.prepare_lesson");
        prepare.putExtra("user_type", "teacher");
        prepare.putExtra("ss_mode", "class_mode");
        app.sendBroadcast(prepare);
        idleFor(200);

        ImsStandAloneData data = ImsStandAloneData.getInstance(app);
        data.signIn("Ms Kim", false);
        ImsStandAloneDiscoveryInfo info = new ImsStandAloneDiscoveryInfo("Science", "Grade 5", "Ms Kim", "1234", 0);
        info.makeCourseDirs();
        data.addClassHistory(info);
        data.setLastOpenedClassInfo(info);
        Intent launch = new Intent("com.sec.android.app.b2b.edu.smartschool.ACTION_LAUNCH_IMS_CLASS");
        launch.putExtra("extRootDirPath", data.getExtRootDirPath());
        launch.putExtra("isStandAlone", true);
        launch.putExtra("isTeacher", true);
        launch.putExtra("courseName", info.getCourseCategoryName());
        launch.putExtra("userId", data.getUserId(info));
        launch.putExtra("id", "0");
        launch.putExtra("courseId", "-1");
        launch.putExtra("lmsId", "0");
        launch.putExtra("name", "Ms Kim");
        launch.putExtra("moduleId", info.getLectureId());
        launch.putExtra("tempPassword", info.getTempPassword());
        app.sendBroadcast(launch);
        idleFor(200);
        ActivityController<SSImsActivity> starting = Robolectric.buildActivity(SSImsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        Intent main = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(LessonMainActivity.class.getName(), main.getComponent().getClassName());

        final ImsCoreServerMgr server = ImsCoreServerMgr.getInstance(app);
        final LanPeer student = new LanPeer(new File(app.getCacheDir(), "peer"));
        try {
            // A student device joins the class.
            assertTrue(student.start());
            student.connect(server.getLocalIpAddress(), Integer.parseInt(server.getLocalPort()));
            String teacherNode = waitFor(() -> student.joinedNode());
            LanPeer.Frame announce = waitFor(() -> student.poll(1));
            JSONObject join = new JSONObject();
            join.put("studentId", "kid-7");
            join.put("lectureId", announce.json.getString("lectureId"));
            join.put("name", "Minji");
            join.put("lmsId", "7");
            assertTrue(student.send(teacherNode, 2, join));
            assertEquals(0, waitFor(() -> student.poll(3)).json.getInt("code"));

            ActivityController<LessonMainActivity> lesson = Robolectric.buildActivity(LessonMainActivity.class, main).setup();
            starting.pause().stop().destroy();
            idleFor(500);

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
            idleFor(100);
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
            idleFor(300);
            assertEquals(app.getString(R.string.students_general_info_not_select_student), ((TextView) ShadowToast.getLatestToast()
                    .getView().findViewById(R.id.ims_common_toast_txt)).getText().toString());
            assertNull(student.poll(401));

            minjiTick.performClick();
            dialog.findViewById(R.id.i_ib_send_contents_send_icon).performClick();
            idleFor(100);

            // The student is told which files come, then asked to fetch the worksheet.
            assertNotNull(waitFor(() -> student.poll(412)));
            LanPeer.Frame fetch = waitFor(() -> student.poll(401));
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
            Notification done = waitFor(() -> {
                Notification n = shadowOf(notifications).getNotification(0x40000000 | tranId);
                return n != null && app.getString(R.string.i_send_contents_notificatoin_title_done)
                        .equals(n.extras.getString(Notification.EXTRA_TITLE)) ? n : null;
            });
            assertNotNull(done);

            // The dialog's student row tells how many files went to Minji.
            idleFor(100);
            TextView sent = students.getChildAt(0).findViewById(R.id.i_tv_send_contents_files_sent);
            assertEquals(app.getString(R.string.i_send_contents_file_sent), sent.getText().toString());
            dialog.dismiss();
            idleFor(100);
            lesson.pause().stop().destroy();
        } finally {
            student.stop();
        }
    }
}
