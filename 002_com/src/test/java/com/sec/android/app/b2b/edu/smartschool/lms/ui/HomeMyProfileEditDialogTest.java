/*
 * Edits the signed-in teacher's profile: name, memo and a photo chosen from the gallery. Saving
 * must update the server's member and store the uploaded image. The test walks the real chain of
 * screens: the home's member cell, the profile popup, the edit screen, then the photo chooser. It
 * hands each screen's result back to the one that started it, as the system would.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HomeMyProfileEditDialogTest {

	private LmsServer server;
	private LmsData.Member teacher;

	@Before
	public void setUp() throws Exception {
		server = new LmsServer().start(0);
		teacher = server.data.addMember("teacher1", "secret1", "Ms Teacher", LmsData.TEACHER);
		teacher.licenseAggreed = true;
		// This memo gives the wait below a value to tell when the popup has been filled from the
		// server.
		teacher.memo = "Biology";
		server.data.addCourse(teacher, "Biology");
		LmsTestSupport.pointAppAt(server);
	}

	@After
	public void tearDown() throws Exception {
		LmsTestSupport.endProcess();
		server.stop();
	}

	/**
	 * Reads a TextView's text under root as a String; it fails if the id is absent or not a
	 * TextView.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void nameMemoAndAGalleryPhotoAreSavedToTheServer() throws Exception {
		LoginActivity login = LmsTestSupport.signIn("teacher1", "secret1");
		Intent homeIntent = LmsTestSupport.waitForStarted(login, HomeActivity.class);
		LmsTestSupport.providePushService();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();

		// The member cell of the home grid opens the profile popup, filled from GET members/{id}.
		LmsTestSupport.waitFor(() -> {
			View cell = home.findViewById(R.id.home_course_grid_cell_memberinfo_frame);
			return cell != null && cell.isShown();
		});
		home.findViewById(R.id.home_course_grid_cell_memberinfo_frame).performClick();
		// The profile opens as a PopupWindow, not an activity, so it is found through the
		// application's shadow.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View profile = popup.getContentView();
		LmsTestSupport.waitFor(() -> text(profile, R.id.home_common_teacherinfo_memo).equals("Biology"));
		profile.findViewById(R.id.home_common_teacherinfo_edit).performClick();
		Intent editIntent = LmsTestSupport.waitForStarted(home, HomeMyProfileEditDialog.class);

		HomeMyProfileEditDialog edit = Robolectric.buildActivity(HomeMyProfileEditDialog.class, editIntent).setup().get();
		// The id field shows the login id.
		assertEquals("teacher1", text(edit.getWindow().getDecorView(), R.id.home_edit_myprofile_txt_id));
		View save = edit.findViewById(R.id.home_edit_myprofile_save);
		// Save starts disabled and is enabled only once a field is changed.
		assertFalse("nothing changed yet", save.isEnabled());
		((EditText) edit.findViewById(R.id.home_edit_myprofile_etxt_name)).setText("Ms T. Teacher");
		((EditText) edit.findViewById(R.id.home_edit_myprofile_etxt_memo)).setText("Room 12");

		// Photo: the gallery crops into the file it is given.
		edit.findViewById(R.id.home_edit_myprofile_photo).performClick();
		Intent pickIntent = LmsTestSupport.waitForStarted(edit, HomeMyProfileSetPhotoDialog.class);
		HomeMyProfileSetPhotoDialog pick = Robolectric.buildActivity(HomeMyProfileSetPhotoDialog.class, pickIntent).setup().get();
		ListView options = (ListView) pick.findViewById(R.id.myprofile_set_photo_list);
		// populateItems gives the ListView its child views, so the item click below has a row to
		// hit.
		shadowOf(options).populateItems();
		shadowOf(options).performItemClick(0);
		Intent gallery = shadowOf(pick).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// The chooser tells the gallery, through the output extra, which file to write the cropped
		// image to. The test writes that file itself.
		File cropped = new File(((Uri) gallery.getParcelableExtra("output")).getPath());
		// The target directory may not exist yet in the test file system.
		cropped.getParentFile().mkdirs();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 8×8 PNG keeps the upload small. Its bytes are kept to compare with what the server
		// stores.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Files.write(cropped.toPath(), png.toByteArray());
		// The empty result intent means the image is read from the output file, not from returned
		// data.
		shadowOf(pick).receiveResult(gallery, Activity.RESULT_OK, new Intent());
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		// The chooser's own result is forwarded to the edit screen, as the system would on finish.
		shadowOf(edit).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());

		save.performClick();
		LmsTestSupport.waitFor(edit::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertEquals("Ms T. Teacher", teacher.name);
		assertEquals("Room 12", teacher.memo);
		assertNotNull(teacher.imageUrl);
		// The server's bytes must equal the written PNG, so the app uploads the cropped file
		// unchanged.
		assertArrayEquals(png.toByteArray(), server.data.files.get(teacher.imageUrl));
	}
}
