package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSConstants;
import com.sec.android.app.b2b.edu.smartschool.lesson.base.ContentSyncHelper;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.StudentContentsSyncActivity;
import com.sec.android.app.b2b.edu.smartschool.widget.view.CustomSPenMultiView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The teacher (a raw peer) starts a share and stops it before the board is up, then syncs her
 * whiteboard: the student fetches the board file from the
 * teacher's FTP server, the synced board opens on the student's screen and shows the teacher's
 * stroke; made presenter, the student writes on it and the stroke goes to the class; when the
 * teacher ends the sync the student is told.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class StudentContentsSyncTest {

    private final LessonOnLoopback classroom = new LessonOnLoopback();

    @After
    public void stop() {
        classroom.stop();
    }

    @Test
    public void studentFollowsTheSyncedWhiteboardAndWritesAsPresenter() throws Exception {
        classroom.joinAsStudent();
        LanPeer teacher = classroom.peer;
        String me = classroom.studentJoin.json.getString("studentId");

        // A share the teacher stops before the board is up is over: her next share opens the
        // board again.
        String start = "{\"isGroupShare\":false,\"isContent\":false,\"currentPage\":1,\"totalPage\":1,"
                + "\"pageInfo\":[{\"pageNum\":1,\"bgType\":0}]}";
        assertTrue(teacher.send(classroom.appNode, 201, new JSONObject(start)));
        assertEquals(StudentContentsSyncActivity.class.getName(), classroom.nextStarted().getComponent().getClassName());
        assertTrue(teacher.send(classroom.appNode, 202));
        ImsCoreClientMgr client = ImsCoreClientMgr.getInstance(classroom.app);
        assertNotNull(classroom.rig.waitFor(() -> client.isWhiteboardShareEnabled() ? null : true));

        // The teacher's board file: its page settings, zipped as the teacher's sync sends them.
        File board = new File(classroom.app.getCacheDir(), "teacher/.ContentSync.zip");
        board.getParentFile().mkdirs();
        ContentSyncHelper pages = new ContentSyncHelper();
        pages.wbNoteDocInfoMap.put("pageNum", "0");
        pages.wbNoteDocInfoMap.put("totalPage", "0");
        pages.wbNoteDocInfoMap.put("bginfo", "{\"0\":0}");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(board))) {
            zip.putNextEntry(new ZipEntry("NoteDocData.ser"));
            ObjectOutputStream out = new ObjectOutputStream(zip);
            out.writeObject(pages);
            out.flush();
        }
        JSONObject send = new JSONObject();
        send.put(FSConstants.JSON_TAG_APP_ID, 5);
        send.put("contentId", "IMSWHITEBOARDCONTENT");
        send.put("typeSend", 1);
        send.put("sessionId", 1);
        send.put("sendId", 65537);
        send.put("cmdIp", teacher.ip());
        send.put(FSConstants.JSON_TAG_SRC_IP, teacher.ip());
        send.put(FSConstants.JSON_TAG_SRC_FILE, board.getPath());
        send.put(FSConstants.JSON_TAG_DST_FILE, "/storage/sdcard0/Samsung School/Science Grade 5/.ContentSync.zip");
        send.put(FSConstants.JSON_TAG_FILE_NAME, ".ContentSync.zip");
        send.put(FSConstants.JSON_TAG_FILE_SIZE, board.length());
        send.put("targetIp", "127.0.0.2");
        send.put("targetId", me);
        assertTrue(teacher.send(classroom.appNode, 401, send));
        // Progress reports (707) come first, then the result.
        LanPeer.Frame fetched = classroom.rig.waitFor(() -> {
            LanPeer.Frame f = teacher.poll(402);
            return f != null && f.json.getInt(FSConstants.JSON_TAG_SEND_RESULT) != 707 ? f : null;
        });
        assertEquals(0, fetched.json.getInt(FSConstants.JSON_TAG_SEND_RESULT));

        // The share starts: the synced board opens.
        assertTrue(teacher.send(classroom.appNode, 201, new JSONObject(start)));
        Intent started = classroom.nextStarted();
        assertEquals(StudentContentsSyncActivity.class.getName(), started.getComponent().getClassName());
        assertNotNull(classroom.app.getPackageManager().resolveActivity(started, 0));
        StudentContentsSyncActivity sync = Robolectric.buildActivity(StudentContentsSyncActivity.class, started).setup().get();
        ViewGroup canvas = sync.findViewById(R.id.ims_student_contents_sync_activity_canvas_layout);
        CustomSPenMultiView whiteboard = classroom.rig.waitFor(() -> canvas.getChildCount() == 2
                ? (CustomSPenMultiView) canvas.getChildAt(1) : null);
        assertNotNull(whiteboard);
        assertEquals(0, whiteboard.getObjectCount(true));

        // The teacher's stroke (down, move, up) shows on the student's board.
        ByteBuffer touches = ByteBuffer.allocate(4 + 64 * 3).order(ByteOrder.LITTLE_ENDIAN).putInt(3);
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            touches.putInt(actions[i]).putInt(0).putInt(1).putFloat(100 + 50 * i).putFloat(100 + 20 * i).putFloat(0.5f)
                    .putInt(0).putLong(1000).putLong(1000 + 10 * i).putInt(0).putInt(1).putInt(0).putInt(0xff000000).putFloat(10f);
        }
        assertTrue(teacher.send(classroom.appNode, 203, touches.array()));
        assertEquals(Integer.valueOf(1), classroom.rig.waitFor(() -> whiteboard.getObjectCount(true) == 1 ? 1 : null));

        // Made presenter, the student writes; the stroke goes out to the class.
        JSONObject writer = new JSONObject();
        writer.put("studentWrite", true);
        writer.put("writerID", me);
        assertTrue(teacher.send(classroom.appNode, 210, writer));
        classroom.rig.idleFor(500);
        long t = SystemClock.uptimeMillis();
        View pen = whiteboard;
        pen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
        pen.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 260, 240, 0));
        pen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300, 260, 0));
        assertEquals(2, whiteboard.getObjectCount(true));
        assertNotNull(classroom.rig.waitFor(() -> teacher.poll(203)));

        // The teacher ends the sync: the student is told (the board she wrote on then goes to
        // the office engine to be kept).
        assertTrue(teacher.send(classroom.appNode, 202));
        String ended = classroom.app.getString(R.string.i_whiteboardshare_teacher_stop);
        assertNotNull(classroom.rig.waitFor(() -> ShadowToast.getLatestToast() != null && ended.equals(((TextView) ShadowToast
                .getLatestToast().getView().findViewById(R.id.ims_common_toast_txt)).getText().toString()) ? ended : null));
    }
}
