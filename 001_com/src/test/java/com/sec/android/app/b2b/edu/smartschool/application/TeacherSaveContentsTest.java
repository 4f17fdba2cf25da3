/*
 * Drives two save flows on the teacher's lesson screen. A small JPEG is written to the app's
 * external files and handed back as the picker's result. It is opened from the contents list,
 * stroked with synthetic touch events, and saved under the name the save dialog suggests, which
 * also fixes where the file is looked for on disk. The whiteboard, child 0 of the same stage, is
 * then shown and stroked. Its save dialog's title must embed its file name before Save closes it.
 * Loading, showing and writing are waited on with the rig's polling and idling.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.ContentsManager;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ContentMultiView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The teacher saves what she noted on: a photo she noted on is saved as a JPEG through its save
 * dialog; the whiteboard's save dialog names the document it hands to the office engine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherSaveContentsTest {

    private final LessonOnLoopback classroom = new LessonOnLoopback();

    @After
    public void stop() {
        classroom.stop();
    }

    @Test
    public void teacherSavesAnAnnotatedPhotoAndTheWhiteboard() throws Exception {
        classroom.startAsTeacher();
        Activity lesson = classroom.lesson.get();

        // A photo added from the LMS app's picker, opened from the contents list.
        File leaf = new File(classroom.app.getExternalFilesDir(null), "leaf.jpg");
        // A 64×48 solid-colour bitmap compressed at quality 90 gives a small valid JPEG for the
        // decode check at the end.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff2e7d32);
        try (FileOutputStream out = new FileOutputStream(leaf)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        lesson.findViewById(R.id.i_t_bt_open_file).performClick();
        // The picker is never run, so its captured intent is answered with receiveResult carrying
        // a one-path string list under the key the lesson reads.
        Intent picker = classroom.nextStarted();
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(leaf.getPath());
        shadowOf(lesson).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("isStandAlone_local_send_contents", picked));
        ExpandableListView contents = lesson.findViewById(R.id.i_t_lv_course_contents);
        // The photo counts as one group once the lesson has added it.
        assertNotNull(classroom.rig.waitFor(() -> contents.getExpandableListAdapter().getGroupCount() == 1 ? 1 : null));
        lesson.findViewById(R.id.i_t_closed_layout).performClick();
        classroom.rig.idleFor(300);
        // With the single group expanded, flat position 0 is its header and 1 its first child, the
        // photo.
        contents.performItemClick(contents.getChildAt(1), 1, contents.getItemIdAtPosition(1));
        ViewGroup stage = lesson.findViewById(R.id.i_t_contents);
        // Child 1 of the stage holds the opened photo; child 0 is stroked later as the whiteboard.
        ContentMultiView photo = (ContentMultiView) stage.getChildAt(1);
        // Waits until the view is shown and has content info, then idles 500 ms before it is
        // annotated.
        assertNotNull(classroom.rig.waitFor(() -> photo.getVisibility() == View.VISIBLE && photo.getLastContentInfo() != null ? photo : null));
        classroom.rig.idleFor(500);

        // Note on it, More > Save, Save: the annotated photo is kept as a JPEG.
        lesson.getActionBar().getCustomView().findViewById(R.id.ims_teacher_lesson_fragment_actionbar_note_item_layout).performClick();
        stroke(photo);
        shadowOf(lesson).clickMenuItem(R.id.ims_teacher_lesson_fragment_layout_menu_moremenu_sub_save);
        Dialog save = ShadowDialog.getLatestDialog();
        // The suggested name must start with leaf_; the saved file is then looked for as that name
        // plus .jpg under ContentsManager.SAVE_FILE_PATH.
        String name = ((TextView) save.findViewById(R.id.txt_file_name)).getText().toString();
        assertTrue(name.startsWith("leaf_"));
        save.findViewById(R.id.bt_save).performClick();
        File saved = new File(ContentsManager.SAVE_FILE_PATH, name + ".jpg");
        // Polled until the file has bytes, then decoded, so an empty or unreadable file fails.
        assertNotNull(classroom.rig.waitFor(() -> saved.length() > 0 ? saved : null));
        assertNotNull(BitmapFactory.decodeFile(saved.getPath()));

        // The whiteboard, noted on: its save dialog names the document, which Save hands to the
        // office engine.
        shadowOf(lesson).clickMenuItem(R.id.ims_teacher_lesson_fragment_layout_menu_showwhiteboard);
        classroom.rig.idleFor(300);
        stroke(stage.getChildAt(0));
        shadowOf(lesson).clickMenuItem(R.id.ims_teacher_lesson_fragment_layout_menu_moremenu_sub_save);
        Dialog boardSave = ShadowDialog.getLatestDialog();
        String boardName = ((TextView) boardSave.findViewById(R.id.whiteboard_txt_file_name)).getText().toString();
        // The title is the i_file_name_extent string formatted with the dialog's own file name, so
        // both views must agree.
        assertEquals(classroom.app.getString(R.string.i_file_name_extent, boardName),
                ((TextView) boardSave.findViewById(R.id.whiteboard_txt_title)).getText().toString());
        boardSave.findViewById(R.id.whiteboard_bt_save).performClick();
        // Only the dialog closing is checked; the document handed on is not inspected.
        assertFalse(boardSave.isShowing());
    }

    /** A pen stroke across the view. */
    private void stroke(View canvas) throws InterruptedException {
        // One gesture with a shared down time t: down at (100,100), move to (150,130) at t+10, up
        // at (200,160) at t+20, meta state 0.
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 130, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 160, 0));
        // Idles 300 ms so the stroke is handled before the next menu click.
        classroom.rig.idleFor(300);
    }
}
