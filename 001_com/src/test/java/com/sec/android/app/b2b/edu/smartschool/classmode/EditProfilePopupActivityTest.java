/*
 * Covers the profile picture in the edit-profile popup. A picture picked from the gallery goes to
 * a crop activity, and the cropped file replaces the profile image only when OK is pressed.
 * Deleting the picture likewise takes effect only on OK, while Cancel keeps it. openFromLauncher
 * reaches the popup through the launcher menu and is called again for each reopening, so every
 * check starts from a new popup that reads the saved state.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneData;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardSetupData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EditProfilePopupActivityTest {

    /**
     * The static agreement flag is set before the launcher is built, so the launcher starts as if
     * the agreement had been given.
     */
    private static EditProfilePopupActivity openFromLauncher() {
        StudentLauncherActivity.isAgreementAgreed = true;
        StudentLauncherActivity launcher = Robolectric.buildActivity(StudentLauncherActivity.class,
                new Intent().putExtra("name", "Mina")).setup().get();
        // Menu item 2 starts the edit popup; the assert confirms which activity it is.
        shadowOf(launcher).clickMenuItem(2);
        Intent edit = shadowOf(launcher).getNextStartedActivity();
        assertEquals(EditProfilePopupActivity.class.getName(), edit.getComponent().getClassName());
        return Robolectric.buildActivity(EditProfilePopupActivity.class, edit).setup().get();
    }

    @Test
    public void galleryPictureIsCroppedToTheProfileAndRemovedAgain() throws Exception {
        WizardSetupData data = new WizardSetupData(RuntimeEnvironment.getApplication());
        data.setVersion(32);
        data.setUserType(256);
        ImsStandAloneData.getInstance(RuntimeEnvironment.getApplication()).signIn("Mina", false);
        // The profile path belongs to the name signed in just above and is checked before, during
        // and after editing.
        File profile = new File(ImsStandAloneData.getInstance(RuntimeEnvironment.getApplication()).getProfileImageFilePath());

        EditProfilePopupActivity popup = openFromLauncher();
        popup.findViewById(R.id.ims_standalone_launcher_edit_profile_popup_thumbnail_imageview).performClick();
        Dialog sources = ShadowDialog.getLatestDialog();
        sources.findViewById(R.id.ims_standalone_launcher_user_profile_gallery).performClick();
        // Choosing the gallery closes the source dialog.
        assertFalse(sources.isShowing());
        ShadowActivity.IntentForResult pick = shadowOf(popup).getNextStartedActivityForResult();
        assertEquals("image/*", pick.intent.getType());

        // The popup only passes this URI on as the crop's data, as the asserts below check.
        Uri picked = Uri.parse("content://media/external/images/media/12");
        shadowOf(popup).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadowOf(popup).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picked, crop.intent.getData());
        // The crop is asked for a 192 by 192 output.
        assertEquals(192, crop.intent.getIntExtra("outputX", 0));
        assertEquals(192, crop.intent.getIntExtra("outputY", 0));

        // the crop app writes the 192x192 picture where it was asked to
        File cropped = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // A blank 192x192 bitmap is written as JPEG at quality 90 to the path named in the crop's
        // EXTRA_OUTPUT.
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(192, 192, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result intent is empty, so the popup has to take the picture from the output path it
        // asked for.
        shadowOf(popup).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.ims_standalone_launcher_edit_profile_popup_thumbnail_delete).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.ims_standalone_launcher_edit_profile_popup_thumbnail_add).getVisibility());
        // Until OK is pressed, nothing is written to the profile path.
        assertFalse(profile.exists());

        popup.findViewById(R.id.ims_standalone_launcher_edit_profile_popup_ok_button).performClick();
        assertTrue(popup.isFinishing());
        assertTrue(profile.exists());
        // inJustDecodeBounds reads only the size, and a width of 192 shows that the cropped file
        // is the one saved.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(profile.getPath(), bounds);
        assertEquals(192, bounds.outWidth);

        // next time the picture is shown; delete and cancel keep it, delete and OK remove it
        popup = openFromLauncher();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.ims_standalone_launcher_edit_profile_popup_thumbnail_delete).getVisibility());
        popup.findViewById(R.id.ims_standalone_launcher_edit_profile_popup_thumbnail_delete).performClick();
        popup.findViewById(R.id.ims_standalone_launcher_edit_profile_popup_cancel_button).performClick();
        // Cancel discards the pending delete.
        assertTrue(profile.exists());
        popup = openFromLauncher();
        popup.findViewById(R.id.ims_standalone_launcher_edit_profile_popup_thumbnail_delete).performClick();
        popup.findViewById(R.id.ims_standalone_launcher_edit_profile_popup_ok_button).performClick();
        // The delete takes effect when OK is pressed.
        assertFalse(profile.exists());
    }
}
