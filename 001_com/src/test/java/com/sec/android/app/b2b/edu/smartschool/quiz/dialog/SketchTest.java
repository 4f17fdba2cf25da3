/*
 * Checks the quiz sketch screen on its own: the Drawing action must resolve to Sketch, a
 * three-event stroke on its canvas must enable undo, undo and redo must each enable the other, and
 * Done must finish with RESULT_OK and a "data" extra naming a PNG as wide as the canvas.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sec.android.app.b2b.edu.smartschool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SketchTest {

    @Test
    public void aQuestionSketchIsSavedAsAPictureForTheQuestion() {
        Application app = RuntimeEnvironment.getApplication();
        // the action InsertImagePopup sends for "Drawing"
        Intent action = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_SKETCH");
        // Resolving through the package manager checks that the manifest maps the action to
        // Sketch.
        ResolveInfo handler = app.getPackageManager().resolveActivity(action, 0);
        assertEquals(Sketch.class.getName(), handler.activityInfo.name);
        Sketch sketch = Robolectric.buildActivity(Sketch.class, action).setup().get();

        // The drawing surface is the first child of canvas_container.
        View canvas = ((ViewGroup) sketch.findViewById(R.id.canvas_container)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 120, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 250, 200, 0));
        // Undo is enabled only after the stroke has been recorded.
        assertTrue(sketch.findViewById(R.id.i_ib_note_undo).isEnabled());

        // undo takes the stroke away and redo brings it back
        sketch.findViewById(R.id.i_ib_note_undo).performClick();
        // After undo the stroke can be restored, so redo turns enabled; redo then re-enables undo.
        assertTrue(sketch.findViewById(R.id.i_ib_note_redo).isEnabled());
        sketch.findViewById(R.id.i_ib_note_redo).performClick();
        assertTrue(sketch.findViewById(R.id.i_ib_note_undo).isEnabled());

        sketch.findViewById(R.id.menu_done).performClick();
        assertTrue(sketch.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sketch).getResultCode());
        // Done returns the saved picture's path in the "data" extra.
        String path = shadowOf(sketch).getResultIntent().getStringExtra("data");
        assertTrue(path, path.endsWith("sketch.png"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds fills only outWidth and outHeight and returns no bitmap, so the size
        // is read without decoding the pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        assertEquals(canvas.getWidth(), bounds.outWidth);
        // A full decode must also give a bitmap, which shows the file holds a valid picture.
        assertNotNull(BitmapFactory.decodeFile(path));
    }
}
