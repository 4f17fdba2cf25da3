/*
 * Checks that a noted photo saved from the teacher's lesson reaches her LMS library. The test
 * writes a small JPEG to the app's external files directory and feeds its path to the lesson as
 * the file picker's result. It waits for the lesson's content list to gain it and opens it on the
 * stage. Then it turns on the note item and draws one stroke across the photo, and opens the save
 * dialog from the menu. The dialog's "upload to LMS" box must already be ticked, and the file name
 * it offers is what the test later looks for among the server's library contents. After saving,
 * the test compares the uploaded size with the local file's size. It waits for the upload-complete
 * toast and checks that the latest dialog is a FileProcessDialog titled as uploading.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LibraryData;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.ContentsManager;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.FileProcessDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ContentMultiView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * School mode: the teacher saves a photo she noted on with "Upload to the LMS" ticked; the upload
 * dialog shows and the JPEG arrives in her my box at the LMS server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class SchoolTeacherUploadsSavedContentTest {

    // Fresh fixture per test; stopped after each one in @After.
    private final SchoolLessonOnLms school = new SchoolLessonOnLms();

    @After
    public void stop() {
        school.stop();
    }

    @Test
    public void annotatedPhotoIsSavedAndUploadedToTheLms() throws Exception {
        // Sets up the lesson activity and rig used throughout, so it runs first.
        school.startAsTeacher();
        Activity lesson = school.lesson;

        // A file under the app's external files directory, passed to the lesson by its path below.
        File leaf = new File(school.rig.app.getExternalFilesDir(null), "leaf.jpg");
        // A 64×48 bitmap filled with one colour and written as a JPEG at quality 90 gives a real
        // image file to open.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff2e7d32);
        try (FileOutputStream out = new FileOutputStream(leaf)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The open button starts a picker. waitFor polls until Robolectric has recorded that
        // intent.
        lesson.findViewById(R.id.i_t_bt_open_file).performClick();
        Intent picker = school.rig.waitFor(() -> shadowOf(school.rig.app).getNextStartedActivity());
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(leaf.getPath());
        // Plays the picker's result back, listing the one picked path under the extra key the
        // lesson reads.
        shadowOf(lesson).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("isStandAlone_local_send_contents", picked));
        ExpandableListView contents = lesson.findViewById(R.id.i_t_lv_course_contents);
        // The lambda yields 1 only when the list has exactly one group, otherwise null, so waitFor
        // keeps polling until the file is listed.
        assertNotNull(school.rig.waitFor(() -> contents.getExpandableListAdapter().getGroupCount() == 1 ? 1 : null));
        // Clicks flat position 1, the row after position 0, with that position's own item id.
        contents.performItemClick(contents.getChildAt(1), 1, contents.getItemIdAtPosition(1));
        ViewGroup stage = lesson.findViewById(R.id.i_t_contents);
        // Stage child 1 is taken as the photo's view; the cast fails if the stage lays out
        // something else there.
        ContentMultiView photo = (ContentMultiView) stage.getChildAt(1);
        // Waits until the view is visible and holds content info, so the photo has loaded before
        // it is drawn on.
        assertNotNull(school.rig.waitFor(() -> photo.getVisibility() == View.VISIBLE && photo.getLastContentInfo() != null ? photo : null));
        school.rig.idleFor(500);

        // The note item sits in the action bar's custom view, so it is found there rather than
        // through the menu.
        lesson.getActionBar().getCustomView().findViewById(R.id.ims_teacher_lesson_fragment_actionbar_note_item_layout).performClick();
        // All three events share down time t. Their event times are t, t+10 and t+20, moving from
        // (100,100) through (150,130) to (200,160), which makes one stroke.
        long t = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 130, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 160, 0));
        school.rig.idleFor(300);

        // Opening save from the menu shows the save dialog read below.
        shadowOf(lesson).clickMenuItem(R.id.ims_teacher_lesson_fragment_layout_menu_moremenu_sub_save);
        Dialog save = ShadowDialog.getLatestDialog();
        // The upload box must be ticked by default; nothing in the test ticks it.
        assertTrue(((CheckBox) save.findViewById(R.id.check_upload_lms)).isChecked());
        // The name is read before saving because the uploaded file is matched by it plus ".jpg".
        String name = ((TextView) save.findViewById(R.id.txt_file_name)).getText().toString();
        save.findViewById(R.id.bt_save).performClick();

        // Returns null until a library entry with that file name exists, so waitFor polls until
        // the upload lands.
        LibraryData.Content uploaded = school.rig.waitFor(() -> {
            for (LibraryData.Content c : school.lms.data.library.contents.values()) {
                if ((name + ".jpg").equals(c.fileName)) {
                    return c;
                }
            }
            return null;
        });
        assertNotNull(uploaded);
        // The uploaded size must equal the local file saved under ContentsManager.SAVE_FILE_PATH
        // with the same name.
        assertEquals(new File(ContentsManager.SAVE_FILE_PATH, name + ".jpg").length(), uploaded.fileSize);
        String done = school.rig.app.getString(R.string.i_info_content_upload_complete);
        // The toast uses a custom view, so its text is read from the toast view's text field.
        // waitFor polls until that text matches the upload-complete string.
        assertEquals(done, school.rig.waitFor(() -> ShadowToast.getLatestToast() != null && done.equals(((TextView) ShadowToast
                .getLatestToast().getView().findViewById(R.id.ims_common_toast_txt)).getText().toString()) ? done : null));
        // After the upload, the latest dialog must still be the upload progress dialog, titled
        // with the uploading string.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof FileProcessDialog);
        assertEquals(school.rig.app.getString(R.string.ims_uploading_title),
                ((TextView) progress.findViewById(R.id.ims_file_process_title)).getText().toString());
    }
}
