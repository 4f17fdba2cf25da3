package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSConstants;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ContentMultiView;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The teacher's course files: a file she adds from the LMS app's picker and a photo a student
 * (a raw peer) sends her over FTP both show in the left panel's contents list, each row with its
 * file-type icon, and tapping the photo opens it. A file ticked for deletion keeps its tick when a
 * file synced from her other device lands above it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherCourseFilesTest {

    private final LessonOnLoopback classroom = new LessonOnLoopback();

    @After
    public void stop() {
        classroom.stop();
    }

    @Test
    public void addedAndSubmittedFilesAreListedAndOpen() throws Exception {
        classroom.startAsTeacher();
        Activity lesson = classroom.lesson.get();

        // Add files: the LMS app's picker returns a worksheet.
        File worksheet = new File(classroom.app.getExternalFilesDir(null), "worksheet.pdf");
        try (FileOutputStream out = new FileOutputStream(worksheet)) {
            out.write("%PDF-1.4".getBytes("UTF-8"));
        }
        lesson.findViewById(R.id.i_t_bt_open_file).performClick();
        Intent picker = classroom.nextStarted();
        assertEquals("com.sec.android.b2b.edu.smartschool.LAUNCH_LOCAL_LIBRARY", picker.getAction());
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(worksheet.getPath());
        shadowOf(lesson).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("isStandAlone_local_send_contents", picked));

        // Minji sends a photo: up to the teacher's FTP server, then the notice.
        Bitmap leaf = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        leaf.eraseColor(0xff2e7d32);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        leaf.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        FTPClient ftp = new FTPClient();
        ftp.connect("127.0.0.2", ImsCommonUDM.FILE_SHARE_CONFIG.FTP_PORT);
        assertTrue(ftp.login("SmartSchool", "FTP_PASSWORD_PLACEHOLDER"));
        ftp.enterLocalPassiveMode();
        ftp.setFileType(FTP.BINARY_FILE_TYPE);
        assertTrue(ftp.changeWorkingDirectory(ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_SUBMIT_DIR_PATH));
        assertTrue(ftp.storeFile("leaf.jpg", new ByteArrayInputStream(jpeg.toByteArray())));
        ftp.logout();
        ftp.disconnect();
        JSONObject notice = new JSONObject();
        notice.put(FSConstants.JSON_TAG_TYPE_SEND, FSConstants.TYPE_SEND.FTP.ordinal());
        notice.put(FSConstants.JSON_TAG_FILE_NAME, "leaf.jpg");
        notice.put(FSConstants.JSON_TAG_STUDENT_NAME, "Minji");
        notice.put(FSConstants.JSON_TAG_STUDENT_ID, "kid-7");
        assertTrue(classroom.peer.send(classroom.appNode, 403, notice));

        // The left panel lists both, each row drawn with its file-type icon.
        ExpandableListView contents = lesson.findViewById(R.id.i_t_lv_course_contents);
        assertNotNull(classroom.rig.waitFor(() -> contents.getExpandableListAdapter().getGroupCount() == 2 ? 2 : null));
        lesson.findViewById(R.id.i_t_closed_layout).performClick();
        classroom.rig.idleFor(300);
        assertEquals(R.drawable.file_icon_46x46_pdf, rowIcon(contents, 1, "worksheet.pdf"));
        assertEquals(R.drawable.file_icon_46x46_image_nor, rowIcon(contents, 3, "leaf.jpg"));

        // Tapping the photo opens it.
        contents.performItemClick(contents.getChildAt(3), 3, contents.getItemIdAtPosition(3));
        ContentMultiView shown = (ContentMultiView) ((ViewGroup) lesson.findViewById(R.id.i_t_contents)).getChildAt(1);
        ImsContentInfo open = classroom.rig.waitFor(() -> shown.getLastContentInfo());
        assertEquals("leaf.jpg", open.getFileName());
        assertNotNull(classroom.rig.waitFor(() -> shown.getVisibility() == View.VISIBLE ? shown : null));

        // In delete mode she ticks the photo; then her other device syncs a received photo, which
        // lands above it. The tick stays on the leaf photo, not on the row it held.
        lesson.findViewById(R.id.i_t_closed_layout).performClick();
        classroom.rig.idleFor(300);
        lesson.findViewById(R.id.i_t_bt_delete_file).performClick();
        contents.performItemClick(contents.getChildAt(3), 3, contents.getItemIdAtPosition(3));
        assertTrue(contents.isItemChecked(3));
        File moss = new File(ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH, "moss.jpg");
        Files.write(moss.toPath(), jpeg.toByteArray());
        JSONObject synced = new JSONObject();
        synced.put("category", ImsContentInfo.RECEIVED);
        synced.put("synchronizationId", "sync-moss");
        synced.put("path", moss.getPath());
        synced.put("name", "moss.jpg");
        synced.put("size", moss.length());
        synced.put("senderId", "kid-8");
        assertTrue(classroom.peer.send(classroom.appNode, 13, new JSONObject().put("contents", new JSONArray().put(synced))));
        assertNotNull(classroom.rig.waitFor(() -> contents.getExpandableListAdapter().getChildrenCount(1) == 2 ? 2 : null));
        classroom.rig.idleFor(300);
        assertEquals("leaf.jpg", ((ImsContentInfo) contents.getItemAtPosition(4)).getFileName());
        assertTrue(contents.isItemChecked(4));
        assertFalse(contents.isItemChecked(3));
    }

    /** The icon resource of the given list row, after checking its title. */
    private static int rowIcon(ExpandableListView list, int row, String title) {
        View item = list.getChildAt(row);
        assertEquals(title, ((TextView) item.findViewById(R.id.i_tv_content_title)).getText().toString());
        return shadowOf(((ImageView) item.findViewById(R.id.i_iv_content_thumbnail)).getDrawable()).getCreatedFromResId();
    }
}
