/*
 * Checks the library's upload path into the teacher's my box: a file from device storage and typed
 * web links go through CourseContentsUploadActivity and end up as server contents. setUp writes
 * lab.txt into a device folder and puts notes.txt in my box, so every count below includes that
 * entry. Each test walks from the library to the upload screen and AddURLDialog by hand, passing
 * each result back to its caller. It then reads my box's contents on the server and the library
 * grid. The first test covers an address the dialog refuses and a bare address that is given a
 * scheme; the second checks that nothing is stored twice.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.dialog.AddURLDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.CourseTestSupport;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.TabHostAsOnDevice;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.CourseContentsUploadActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.drawer.LMSDrawerMenuData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.LibraryActivity;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LibraryData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Adding to my box from the library's upload screen: a file of the device and a web link. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class LibraryUploadTest {

	// A new server is started per test; tests read my box's contents straight from its data.
	private LmsServer server;
	// The teacher's my box root. Its id is used to list what the uploads stored.
	private LibraryData.Category myBox;

	@Before
	public void setUp() throws Exception {
		// deviceStorage must run before the device library is first used. The upload screen's
		// device tab is expected to list lab.txt from this folder.
		File device = new File(LmsTestSupport.deviceStorage(), "Samsung School");
		// mkdirs returns false if the folder already exists, so this also checks that the storage
		// is fresh for this test.
		assertTrue(device.mkdirs());
		// The content is 9 single-byte characters, and the stored fileSize is compared with that
		// length later.
		Files.write(new File(device, "lab.txt").toPath(), "lab notes".getBytes(StandardCharsets.UTF_8));
		server = new LmsServer().start(0);
		LmsData.Member teacher = server.data.addMember("teacher1", "secret1", "Ms Teacher", LmsData.TEACHER);
		teacher.licenseAggreed = true;
		teacher.usageAggreed = true;
		myBox = server.data.library.root(LibraryData.MY_BOX, LibraryData.CONTENTS, teacher.id);
		// This one-byte entry is already in my box when the upload starts, so the later counts of
		// 3 and 4 include it.
		server.data.library.addFile(myBox, "notes.txt", new byte[] {1});
		LmsTestSupport.pointAppAt(server);
	}

	@After
	public void tearDown() throws Exception {
		LmsTestSupport.endProcess();
		server.stop();
	}

	private LibraryActivity openLibrary() {
		LoginActivity login = LmsTestSupport.signIn("teacher1", "secret1");
		Intent homeIntent = LmsTestSupport.waitForStarted(login, HomeActivity.class);
		LmsTestSupport.providePushService();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
		LMSDrawerMenuData item = new LMSDrawerMenuData();
		item.setType(11);
		home.onMenuClicked(item);
		// Drains the intents the home screen started until the local-library launch action
		// appears; a null ends the loop.
		Intent library;
		do {
			library = shadowOf(home).getNextStartedActivity();
		} while (library != null && !"com.sec.android.b2b.edu.smartschool.LAUNCH_LOCAL_LIBRARY".equals(library.getAction()));
		return Robolectric.buildActivity(LibraryActivity.class, library).setup().get();
	}

	@Test
	public void uploadsADeviceFileAndAWebLinkToMyBox() {
		LibraryActivity library = openLibrary();
		View root = library.getWindow().getDecorView();
		// The grid loads in the background, so the test waits for the entry set up in setUp before
		// opening the upload screen.
		LmsTestSupport.waitFor(() -> LibraryActivityTest.texts(root, R.id.library_contents_grid_txtfileName).contains("notes.txt"));

		shadowOf(library).clickMenuItem(R.id.menu_library_contents_upload);
		Intent uploadIntent = LmsTestSupport.waitForStarted(library, CourseContentsUploadActivity.class);
		// visible() attaches the window, so rows in the tabs can be found and clicked.
		CourseContentsUploadActivity upload = Robolectric.buildActivity(CourseContentsUploadActivity.class, uploadIntent).setup().visible().get();
		// The title shows that the upload screen was opened in its upload-to-server mode.
		assertEquals(upload.getString(R.string.contents_upload_course_files_to_server), upload.getTitle().toString());
		View screen = upload.getWindow().getDecorView();

		// The device tab: the file picked.
		LmsTestSupport.waitFor(() -> CourseTestSupport.find(screen, R.id.course_upload_server_contents_file_name, "lab.txt") != null);
		// Clicking the row marks lab.txt. The test only sees it on the server after Done.
		CourseTestSupport.clickItem(CourseTestSupport.find(screen, R.id.course_upload_server_contents_file_name, "lab.txt"));

		// The other tab: URL, a link typed. A store link the library can't open stays in the dialog.
		TabHost tabs = (TabHost) screen.findViewById(R.id.lms_course_contents_upload_module_tabhost);
		// The last tab is the one with the URL item. getTabCount() - 1 picks it whatever the
		// number of tabs.
		tabs.getTabWidget().getChildTabViewAt(tabs.getTabWidget().getTabCount() - 1).performClick();
		LmsTestSupport.waitFor(() -> CourseTestSupport.find(screen, R.id.course_contents_upload_others_name, "URL") != null);
		CourseTestSupport.clickItem(CourseTestSupport.find(screen, R.id.course_contents_upload_others_name, "URL"));
		// The URL item opens AddURLDialog for a result, which must be passed back to the upload
		// screen by hand.
		Intent add = LmsTestSupport.waitForStarted(upload, AddURLDialog.class);
		AddURLDialog dialog = Robolectric.buildActivity(AddURLDialog.class, add).setup().get();
		EditText address = (EditText) dialog.findViewById(R.id.lms_add_url_edit_address);
		// The dialog refuses an address with this scheme; after Add it must still be open, so
		// isFinishing stays false.
		address.setText("learninghub://mypage");
		((EditText) dialog.findViewById(R.id.lms_add_url_edit_Name)).setText("Cell atlas");
		dialog.findViewById(R.id.lms_add_url_dialog_add).performClick();
		assertFalse(dialog.isFinishing());
		address.setText("www.example.org/cells");
		dialog.findViewById(R.id.lms_add_url_dialog_add).performClick();
		assertTrue(dialog.isFinishing());
		// The dialog's result reaches the upload screen as its activity result, adding the link to
		// the upload.
		shadowOf(upload).receiveResult(add, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());

		// Done: the library sends the link, then the file, into my box.
		shadowOf(upload).clickMenuItem(R.id.menu_done);
		// Done must finish the upload screen so that its result can be sent to the library.
		assertTrue(upload.isFinishing());
		// delivered copies the result through a Parcel, so the library reads it back like a result
		// from the system.
		shadowOf(library).receiveResult(uploadIntent, shadowOf(upload).getResultCode(),
				LmsTestSupport.delivered(shadowOf(upload).getResultIntent()));
		// 3 = notes.txt from setUp, plus the link, plus lab.txt.
		LmsTestSupport.waitFor(() -> server.data.library.contentsIn(myBox.id).size() == 3);
		LibraryData.Content link = null;
		LibraryData.Content file = null;
		for (LibraryData.Content c : server.data.library.contentsIn(myBox.id)) {
			if ("Cell atlas".equals(c.bookmarkName)) {
				link = c;
			} else if ("lab.txt".equals(c.fileName)) {
				file = c;
			}
		}
		assertEquals("http://www.example.org/cells", link.bookmarkUrl);
		// "lab notes" is 9 characters, each one byte in UTF-8, so fileSize must be 9.
		assertEquals("lab notes".length(), file.fileSize);
		// The grid refreshes after the uploads, and both new entries must be shown by their names.
		LmsTestSupport.waitFor(() -> LibraryActivityTest.texts(root, R.id.library_contents_grid_txtfileName).contains("lab.txt"));
		assertTrue(LibraryActivityTest.texts(root, R.id.library_contents_grid_txtfileName).contains("Cell atlas"));
	}

	@Test
	public void twoWebLinksAndAFileAreEachStoredOnce() {
		LibraryActivity library = openLibrary();
		View root = library.getWindow().getDecorView();
		LmsTestSupport.waitFor(() -> LibraryActivityTest.texts(root, R.id.library_contents_grid_txtfileName).contains("notes.txt"));

		shadowOf(library).clickMenuItem(R.id.menu_library_contents_upload);
		Intent uploadIntent = LmsTestSupport.waitForStarted(library, CourseContentsUploadActivity.class);
		CourseContentsUploadActivity upload = Robolectric.buildActivity(CourseContentsUploadActivity.class, uploadIntent).setup().visible().get();
		View screen = upload.getWindow().getDecorView();
		LmsTestSupport.waitFor(() -> CourseTestSupport.find(screen, R.id.course_upload_server_contents_file_name, "lab.txt") != null);
		CourseTestSupport.clickItem(CourseTestSupport.find(screen, R.id.course_upload_server_contents_file_name, "lab.txt"));
		TabHost tabs = (TabHost) screen.findViewById(R.id.lms_course_contents_upload_module_tabhost);
		tabs.getTabWidget().getChildTabViewAt(tabs.getTabWidget().getTabCount() - 1).performClick();
		// The first link carries https and the second has no scheme; the https one must be stored
		// exactly as typed.
		addLink(upload, screen, "Cell atlas", "https://www.example.org/cells");
		addLink(upload, screen, "Leaf guide", "www.example.org/leaves");

		// Done: both links, then the file, once.
		shadowOf(upload).clickMenuItem(R.id.menu_done);
		shadowOf(library).receiveResult(uploadIntent, shadowOf(upload).getResultCode(),
				LmsTestSupport.delivered(shadowOf(upload).getResultIntent()));
		LmsTestSupport.waitFor(() -> LibraryActivityTest.texts(root, R.id.library_contents_grid_txtfileName).contains("lab.txt"));
		// Once lab.txt shows, one more second of looper running gives a repeated upload time to
		// reach the server before counting.
		long settled = System.currentTimeMillis() + 1000;
		LmsTestSupport.waitFor(() -> System.currentTimeMillis() > settled);
		int files = 0;
		String atlas = null;
		for (LibraryData.Content c : server.data.library.contentsIn(myBox.id)) {
			if ("lab.txt".equals(c.fileName)) {
				files++;
			} else if ("Cell atlas".equals(c.bookmarkName)) {
				atlas = c.bookmarkUrl;
			}
		}
		// A second send of lab.txt would show up here as files = 2.
		assertEquals(1, files);
		assertEquals("https://www.example.org/cells", atlas);
		// 4 = notes.txt, plus two links, plus one lab.txt. A duplicate link would raise the total.
		assertEquals(4, server.data.library.contentsIn(myBox.id).size());
	}

	/** The URL item of the upload screen's other tab: a name and an address typed, added. */
	private static void addLink(CourseContentsUploadActivity upload, View screen, String name, String url) {
		// The URL row shows only once the other tab's list has loaded, so the caller must switch
		// to that tab first.
		LmsTestSupport.waitFor(() -> CourseTestSupport.find(screen, R.id.course_contents_upload_others_name, "URL") != null);
		CourseTestSupport.clickItem(CourseTestSupport.find(screen, R.id.course_contents_upload_others_name, "URL"));
		Intent add = LmsTestSupport.waitForStarted(upload, AddURLDialog.class);
		AddURLDialog dialog = Robolectric.buildActivity(AddURLDialog.class, add).setup().get();
		((EditText) dialog.findViewById(R.id.lms_add_url_edit_address)).setText(url);
		((EditText) dialog.findViewById(R.id.lms_add_url_edit_Name)).setText(name);
		dialog.findViewById(R.id.lms_add_url_dialog_add).performClick();
		// Every address passed here must be accepted, so the dialog has to finish after a single
		// Add.
		assertTrue(dialog.isFinishing());
		shadowOf(upload).receiveResult(add, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
	}
}
