package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;

/**
 * The teacher's whiteboard pages: she adds pages, opens the page bar from the page number, goes to
 * a page by its thumbnail, drags a page to another place and deletes a page after confirming.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherWhiteboardPagesTest {

    private final LessonOnLoopback classroom = new LessonOnLoopback();

    @After
    public void stop() {
        classroom.stop();
    }

    /** The page number once it reads the given one (or after 20 s, as it then reads). */
    private String page(TextView pageNumber, String expected) throws Exception {
        classroom.rig.waitFor(() -> expected.contentEquals(pageNumber.getText()) ? pageNumber : null);
        return pageNumber.getText().toString();
    }

    @Test
    public void teacherAddsGoesToAndDeletesWhiteboardPages() throws Exception {
        classroom.startAsTeacher();
        Activity lesson = classroom.lesson.get();
        shadowOf(lesson).clickMenuItem(R.id.ims_teacher_lesson_fragment_layout_menu_showwhiteboard);
        classroom.rig.idleFor(300);
        View board = ((ViewGroup) lesson.findViewById(R.id.i_t_contents)).getChildAt(0);
        TextView pageNumber = board.findViewById(R.id.i_whiteboard_tv_page_number);

        // She writes on page 1; + : two pages, the second showing. Page 1's thumbnail is made on
        // the screen's thread, so the page bar has it at once even while no other thread can get
        // at the board (its lock held here).
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 130, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 160, 0));
        classroom.rig.idleFor(300);
        synchronized (board) {
            board.findViewById(R.id.i_whiteboard_bt_add_page).performClick();
            assertEquals("2/2", page(pageNumber, "2/2"));
            pageNumber.performClick();
            ViewGroup bar = shadowOf(classroom.app).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.ims_whiteboard_page_navigation_page_thumb_layout);
            assertNotNull(((ImageView) bar.getChildAt(1).findViewById(R.id.ims_whiteboard_thumbview_pageThumb)).getDrawable());
        }

        // + again: three pages, the last one showing.
        board.findViewById(R.id.i_whiteboard_bt_add_page).performClick();
        assertEquals("3/3", page(pageNumber, "3/3"));

        // The page number opens the page bar: a thumbnail per page; page 1's goes to page 1.
        pageNumber.performClick();
        PopupWindow pages = shadowOf(classroom.app).getLatestPopupWindow();
        ViewGroup thumbs = pages.getContentView().findViewById(R.id.ims_whiteboard_page_navigation_page_thumb_layout);
        // divider, page 1, divider, page 2, divider, page 3, divider
        assertEquals(7, thumbs.getChildCount());
        thumbs.getChildAt(1).findViewById(R.id.ims_whiteboard_page_thumb_layout).performClick();
        assertEquals("1/3", page(pageNumber, "1/3"));

        // On page 2, she holds page 1 and drops it on the right half of page 3: it goes last, and
        // the page she is on, now page 1, stays showing.
        thumbs.getChildAt(3).findViewById(R.id.ims_whiteboard_page_thumb_layout).performClick();
        assertEquals("2/3", page(pageNumber, "2/3"));
        thumbs.getChildAt(1).findViewById(R.id.ims_whiteboard_page_thumb_layout).performLongClick();
        View third = thumbs.getChildAt(5);
        for (int action : new int[] {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
            thumbs.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setX(third.getRight() - 1).build());
        }
        assertEquals("1/3", page(pageNumber, "1/3"));

        // Page 2's delete asks first; OK deletes it.
        thumbs.getChildAt(3).findViewById(R.id.ims_whiteboard_thumbview_delete_page).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(classroom.app.getString(R.string.i_whiteboard_notice_delete_page, 2),
                ((TextView) ask.findViewById(R.id.ims_dialog_whiteboard_tv_notice)).getText().toString());
        ask.findViewById(R.id.ims_dialog_whiteboard_bt_ok).performClick();
        assertEquals("1/2", page(pageNumber, "1/2"));
        assertEquals(5, thumbs.getChildCount());
    }
}
