/*
 * Follows a hand-drawn profile picture from start to finish. The edit-profile popup opens
 * ProfileSketch through its picture-source dialog, and the test draws one stroke with synthetic
 * touch events. The sketch returns the path of a saved file, which the popup then writes as the
 * profile image. ImsStandAloneData supplies the signed-in user and the profile file path read at
 * the end; the stored version and user type are set before the popup is built.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode.sketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.classmode.EditProfilePopupActivity;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneData;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardSetupData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ProfileSketchTest {

    /** A one-finger line across the view, as the touch screen delivers it. */
    private static void drawLine(View view, float x0, float y0, float x1, float y1) {
        // All events share one down time; the moves come 10 ms apart and the up comes at 120 ms.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Ten evenly spaced moves at step i/10 along the line; for 60,60 to 300,200 the first move
        // lands at 84,74.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void aSketchBecomesThe192PixelProfilePicture() throws Exception {
        WizardSetupData data = new WizardSetupData(RuntimeEnvironment.getApplication());
        data.setVersion(32);
        data.setUserType(256);
        ImsStandAloneData.getInstance(RuntimeEnvironment.getApplication()).signIn("Mina", false);
        // The path is taken before the popup runs, so the test can look for the file that OK
        // writes.
        File profile = new File(ImsStandAloneData.getInstance(RuntimeEnvironment.getApplication()).getProfileImageFilePath());

        EditProfilePopupActivity popup = Robolectric.buildActivity(EditProfilePopupActivity.class,
                new Intent().putExtra("name", "Mina")).setup().get();
        popup.findViewById(R.id.ims_standalone_launcher_edit_profile_popup_thumbnail_imageview).performClick();
        Dialog sources = ShadowDialog.getLatestDialog();
        sources.findViewById(R.id.ims_standalone_launcher_user_profile_drawing).performClick();
        // Robolectric records the started-for-result intent instead of launching it, and the
        // sketch is built from that intent.
        ShadowActivity.IntentForResult open = shadowOf(popup).getNextStartedActivityForResult();
        assertEquals(ProfileSketch.class.getName(), open.intent.getComponent().getClassName());

        ProfileSketch sketch = Robolectric.buildActivity(ProfileSketch.class, open.intent).setup().get();
        // Done on an empty sheet asks for a drawing and keeps the sketch open
        sketch.findViewById(R.id.menu_done).performClick();
        assertEquals(sketch.getString(R.string.please_draw_for_save),
                ((android.widget.TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.ims_common_toast_txt)).getText().toString());
        assertFalse(sketch.isFinishing());

        // The drawing view is the first child of the canvas container.
        View canvas = ((ViewGroup) sketch.findViewById(R.id.canvas_container)).getChildAt(0);
        drawLine(canvas, 60, 60, 300, 200);
        // Undo is enabled once a stroke has been recorded.
        assertTrue(sketch.findViewById(R.id.i_ib_note_undo).isEnabled());
        sketch.findViewById(R.id.menu_done).performClick();
        assertTrue(sketch.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sketch).getResultCode());
        Intent result = shadowOf(sketch).getResultIntent();
        // The result's data extra is the path of the saved sketch file.
        assertTrue(new File(result.getStringExtra("data")).exists());

        // the sketch takes the place of the picture; OK keeps it as the 192x192 profile picture
        shadowOf(popup).receiveResult(open.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        // The delete control showing means the popup now holds a picture.
        assertEquals(View.VISIBLE, popup.findViewById(R.id.ims_standalone_launcher_edit_profile_popup_thumbnail_delete).getVisibility());
        popup.findViewById(R.id.ims_standalone_launcher_edit_profile_popup_ok_button).performClick();
        assertTrue(profile.exists());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the width and height, without decoding the pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(profile.getPath(), bounds);
        assertEquals(192, bounds.outWidth);
        assertEquals(192, bounds.outHeight);
    }
}
