/*
 * Robolectric tests of a lesson's files: adding a library file and downloading it back, a download
 * that completes after a cut-off connection, reordering and removing files, and the file screens
 * surviving recreation. setUp seeds a teacher, a course whose lesson Cells is kept in the cells
 * field, and a worksheet in the teacher's library box, then points the app at the in-process
 * server. Most tests open the lesson through openCells, find visible controls with shown and
 * collect, and pass each child screen's result to the course screen by hand with receiveResult.
 * The cut-off download test instead runs its own socket server on a background thread and calls
 * the download manager directly. TabHostAsOnDevice shadows the tab host for every test here.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.CommonDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HomeActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.coursefiles.CourseDetailCoursefilesControllerActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.CourseContentsUploadActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUtils;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LibraryData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.ModuleRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.DragEventBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class CourseFilesTest {

	// This is the content of the library worksheet and of every lesson file the tests seed. The
	// download check compares the saved file against its 22 bytes.
	private static final byte[] WORKSHEET = "cell worksheet, page 1".getBytes(StandardCharsets.UTF_8);

	private LmsServer server;
	// The Cells lesson in the server's store. Tests add files to it directly and read its file
	// list to see what the app changed on the server.
	private LmsData.Module cells;

	@Before
	public void setUp() throws Exception {
		server = new LmsServer().start(0);
		LmsData.Member teacher = server.data.addMember("teacher1", "secret1", "Ms Teacher", LmsData.TEACHER);
		teacher.licenseAggreed = true;
		LmsData.Course biology = server.data.addCourse(teacher, "Biology");
		cells = server.data.addModule(biology, "Cells");
		LibraryData lib = server.data.library;
		// Puts worksheet.pdf at the root of the teacher's My box contents, where the upload screen
		// later lists it.
		lib.addFile(lib.root(LibraryData.MY_BOX, LibraryData.CONTENTS, teacher.id), "worksheet.pdf", WORKSHEET);
		CourseTestSupport.pointAppAt(server);
	}

	@After
	public void tearDown() throws Exception {
		CourseTestSupport.endProcess();
		server.stop();
	}

	/** Signs in, opens Biology from the home grid and expands the lesson "Cells". */
	private CourseDetailActivity openCells() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
				CourseTestSupport.signIn("teacher1", "secret1", HomeActivity.class)).setup().get();
		View grid = home.findViewById(R.id.home_course_grid_fragment_gridview);
		CourseTestSupport.waitFor(() -> CourseTestSupport.find(grid, R.id.home_course_grid_cell_courseinfo_linear_contents, "Biology") != null);
		CourseTestSupport.find(grid, R.id.home_course_grid_cell_courseinfo_linear_contents, "Biology").performClick();
		// Builds the course screen from the intent the home screen started, so it opens with
		// whatever the tapped grid row passed.
		CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class,
				CourseTestSupport.waitForStarted(home, CourseDetailActivity.class)).setup().visible().get();
		View list = detail.findViewById(R.id.coures_detail_modules_elist);
		CourseTestSupport.waitFor(() -> CourseTestSupport.find(list, R.id.course_detail_modules_elist_group_frame_contents, "Cells") != null);
		CourseTestSupport.find(list, R.id.course_detail_modules_elist_group_frame_contents, "Cells").performClick();
		return detail;
	}

	// Returns the first view in depth-first, parent-before-children order that has the id and is
	// shown, or null when there is none; hidden views with the same id are skipped.
	private static View shown(View root, int id) {
		List<View> found = new ArrayList<View>();
		collect(root, id, found);
		return found.isEmpty() ? null : found.get(0);
	}

	// Adds v if it matches, then recurses into each child in index order. isShown is false when v
	// or any ancestor is not visible, so hidden subtrees add nothing even though they are still
	// walked.
	private static void collect(View v, int id, List<View> out) {
		if (v.getId() == id && v.isShown()) {
			out.add(v);
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				collect(((android.view.ViewGroup) v).getChildAt(i), id, out);
			}
		}
	}

	@Test
	public void teacherAddsALibraryFileToALessonAndDownloadsIt() throws Exception {
		CourseDetailActivity detail = openCells();
		View list = detail.findViewById(R.id.coures_detail_modules_elist);
		CourseTestSupport.waitFor(() -> shown(list, R.id.course_detail_overview_row_coursefiles_upload) != null);
		shown(list, R.id.course_detail_overview_row_coursefiles_upload).performClick();

		// The upload screen lists the boxes of the server library; the teacher opens My box and
		// taps the file, which goes to the chosen side.
		Intent uploadIntent = CourseTestSupport.waitForStarted(detail, CourseContentsUploadActivity.class);
		assertEquals("course", uploadIntent.getStringExtra("IsFromFragment"));
		// The system recreates the screen first, e.g. on rotation.
		ActivityController<CourseContentsUploadActivity> uploadScreen = Robolectric.buildActivity(CourseContentsUploadActivity.class, uploadIntent).setup().visible();
		// Recreating before any selection checks that the screen rebuilds its lists. get() is
		// called afterwards because the controller then holds the new instance.
		uploadScreen.recreate();
		CourseContentsUploadActivity upload = uploadScreen.get();
		View boxes = upload.findViewById(R.id.course_contents_upload_server_listview);
		CourseTestSupport.waitFor(() -> CourseTestSupport.find(boxes, R.id.course_upload_server_contents_file_name, "My box") != null);
		// After My box is opened, the same list shows its contents, which is why the same list is
		// then searched for worksheet.pdf.
		CourseTestSupport.clickItem(CourseTestSupport.find(boxes, R.id.course_upload_server_contents_file_name, "My box"));
		CourseTestSupport.waitFor(() -> CourseTestSupport.find(boxes, R.id.course_upload_server_contents_file_name, "worksheet.pdf") != null);
		CourseTestSupport.clickItem(CourseTestSupport.find(boxes, R.id.course_upload_server_contents_file_name, "worksheet.pdf"));
		shadowOf(upload).clickMenuItem(R.id.menu_done);
		// The done menu finishes the screen at once, with no wait, and sets RESULT_OK.
		assertTrue(upload.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());

		// Back in the lesson the module update goes to the server and the file is listed.
		shadowOf(detail).receiveResult(uploadIntent, Activity.RESULT_OK, shadowOf(upload).getResultIntent());
		// The server's lesson gains the file only after the course screen sends the module update,
		// so this waits on server state before checking the screen.
		CourseTestSupport.waitFor(() -> cells.files.size() == 1);
		assertEquals("worksheet.pdf", cells.files.get(0).name);
		CourseTestSupport.waitFor(() -> CourseTestSupport.texts(list, R.id.course_detail_modules_coursefiles_grid_cell_txt_filename).contains("worksheet.pdf"));

		// Download: the teacher picks the file on the download screen and applies.
		shown(list, R.id.course_detail_overview_row_coursefiles_download).performClick();
		Intent pickIntent = CourseTestSupport.waitForStarted(detail, CourseDetailCoursefilesControllerActivity.class);
		// The download screen is the file controller opened with form 1; the remove screen below
		// uses form 2.
		assertEquals(1, pickIntent.getIntExtra("form", -1));
		CourseDetailCoursefilesControllerActivity pick = Robolectric.buildActivity(CourseDetailCoursefilesControllerActivity.class, pickIntent).setup().visible().get();
		View files = pick.findViewById(R.id.course_coursefiles_select_grid);
		CourseTestSupport.waitFor(() -> CourseTestSupport.find(files, R.id.course_detail_coursefiles_select_cell_txt_filename, "worksheet.pdf") != null);
		CourseTestSupport.clickItem(CourseTestSupport.find(files, R.id.course_detail_coursefiles_select_cell_txt_filename, "worksheet.pdf"));
		shadowOf(pick).clickMenuItem(R.id.common_apply_cancel_apply);
		assertTrue(pick.isFinishing());
		shadowOf(detail).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());

		// This is where the app saves a course file, derived from the file name, the source kind
		// course and the course name. The wait ends once the file exists with the worksheet's full
		// length.
		File saved = LibraryUtils.getInstnace().getStrLocalFileLocation("worksheet.pdf", "course", "Biology");
		CourseTestSupport.waitFor(() -> saved.exists() && saved.length() == WORKSHEET.length);
		assertArrayEquals(WORKSHEET, Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void aDownloadCutOffMidwayIsRetriedIntoTheWholeFile() throws Exception {
		// The first answer stops after 150 KB of 200 KB until the read times out; the retry gets
		// the whole file.
		byte[] body = new byte[200 * 1024];
		for (int i = 0; i < body.length; i++) {
			body[i] = (byte) i;
		}
		// Binds an ephemeral loopback port; the download URL below is built from getLocalPort.
		ServerSocket files = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		List<Socket> held = new ArrayList<Socket>();
		new Thread(() -> {
			try {
				// There is one pass per accepted connection, and n counts them, so only the first
				// answer is cut short.
				for (int n = 0; ; n++) {
					Socket s = files.accept();
					InputStream in = s.getInputStream();
					// Reads the request until four CR or LF bytes arrive in a row, the blank line
					// after the headers: CR LF CR LF counts 1, 2, 3, 4. Any other byte resets the
					// count, and end of stream sets it to 4 to stop.
					for (int end = 0; end < 4; ) {
						int c = in.read();
						end = (c == '\r' || c == '\n') ? end + 1 : (c < 0 ? 4 : 0);
					}
					OutputStream out = s.getOutputStream();
					// Always declares the full 204800 bytes, so the first answer, which carries
					// 153600, is 51200 bytes short.
					out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/pdf\r\nContent-Length: " + body.length + "\r\n\r\n")
							.getBytes(StandardCharsets.ISO_8859_1));
					out.write(body, 0, n == 0 ? 150 * 1024 : body.length);
					out.flush();
					// Sockets are kept open, so after the short body the client sees no end of
					// stream and has to wait out its read timeout. They are closed in the finally
					// block.
					held.add(s);
				}
			} catch (IOException closed) {
			}
		}).start();
		try {
			File saved = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cells.pdf");
			IOnDownloadListener.Status[] last = new IOnDownloadListener.Status[1];
			// The listener keeps only the latest status, in a one-element array that the lambda
			// can write to.
			ConnectionManagerFactory.getInstance().download(1, (id, pid, status, size, e, tag) -> last[0] = status,
					"http://127.0.0.1:" + files.getLocalPort() + "/cells.pdf", null, new FileOutputStream(saved), 5000, 1000, null);
			CourseTestSupport.waitFor(() -> last[0] == IOnDownloadListener.Status.DONE || last[0] == IOnDownloadListener.Status.STOPPED);
			assertEquals(IOnDownloadListener.Status.DONE, last[0]);
			assertArrayEquals(body, Files.readAllBytes(saved.toPath()));
		} finally {
			files.close();
			for (Socket s : held) {
				s.close();
			}
		}
	}

	// Names of the Cells lesson's files in server order, which is what reorder and remove change.
	private List<String> serverFiles() {
		List<String> names = new ArrayList<String>();
		for (ModuleRoutes.Attachment a : cells.files) {
			names.add(a.name);
		}
		return names;
	}

	/** The grid's cell that shows the file. */
	private static View cell(View grid, int nameId, String name) {
		View v = CourseTestSupport.find(grid, nameId, name);
		// The name must lie inside grid. The loop climbs until the parent is the grid itself,
		// whose child bounds the drag coordinates are taken from.
		while (v.getParent() != grid) {
			v = (View) v.getParent();
		}
		return v;
	}

	// Sends one drag event to the grid at the centre of cell, in the grid's coordinates; for
	// example, left 100 and width 80 give x 140. The event carries the cell as its local state.
	private static void dragOver(ViewGroup grid, int action, View cell) {
		grid.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setX(cell.getLeft() + cell.getWidth() / 2f)
				.setY(cell.getTop() + cell.getHeight() / 2f).setLocalState(cell).build());
	}

	@Test
	public void teacherReordersAndRemovesALessonsFiles() {
		// Each file gets a URL under the lesson and its id, and its bytes go into the server's
		// file map so the app can fetch them. All three share the worksheet bytes.
		for (String name : new String[] { "a.pdf", "b.pdf", "c.pdf" }) {
			ModuleRoutes.Attachment a = new ModuleRoutes.Attachment();
			a.id = server.data.nextId();
			a.name = name;
			a.fileUrl = "/upload/module/" + cells.moduleId + "/" + a.id + "/" + name;
			a.size = WORKSHEET.length;
			server.data.files.put(a.fileUrl, WORKSHEET);
			cells.files.add(a);
		}
		CourseDetailActivity detail = openCells();
		View list = detail.findViewById(R.id.coures_detail_modules_elist);
		int lessonName = R.id.course_detail_modules_coursefiles_grid_cell_txt_filename;
		// The lesson shows the files in the order they were added.
		CourseTestSupport.waitFor(() -> CourseTestSupport.texts(list, lessonName).equals(Arrays.asList("a.pdf", "b.pdf", "c.pdf")));

		// Reorder: a.pdf is dragged onto c.pdf's place and applied.
		shown(list, R.id.course_detail_overview_row_coursefiles_reorder).performClick();
		Intent reorderIntent = CourseTestSupport.waitForStarted(detail, CourseDetailCoursefilesControllerActivity.class);
		CourseDetailCoursefilesControllerActivity reorder = Robolectric.buildActivity(CourseDetailCoursefilesControllerActivity.class,
				reorderIntent).setup().visible().get();
		ViewGroup grid = (ViewGroup) reorder.findViewById(R.id.course_coursefiles_reorder_grid);
		int cellName = R.id.course_detail_coursefiles_reorder_grid_cell_txt_filename;
		CourseTestSupport.waitFor(() -> CourseTestSupport.texts(grid, cellName).size() == 3);
		long now = SystemClock.uptimeMillis();
		// A touch-down on a.pdf's cell comes before the drag events, which are sent to the grid
		// itself rather than to a cell.
		CourseTestSupport.find(grid, R.id.course_detail_coursefiles_reorder_grid_cell_layout, "a.pdf")
				.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		View from = cell(grid, cellName, "a.pdf");
		View to = cell(grid, cellName, "c.pdf");
		// Start and a first location over a.pdf, then a location and the drop over c.pdf. Dropping
		// a.pdf at the last place moves it to the end, giving b, c, a.
		dragOver(grid, DragEvent.ACTION_DRAG_STARTED, from);
		dragOver(grid, DragEvent.ACTION_DRAG_LOCATION, from);
		dragOver(grid, DragEvent.ACTION_DRAG_LOCATION, to);
		dragOver(grid, DragEvent.ACTION_DROP, to);
		shadowOf(reorder).clickMenuItem(R.id.common_apply_cancel_apply);
		CourseTestSupport.waitFor(reorder::isFinishing);
		// Applying changes the server before the screen finishes, so the server list is read here
		// without a further wait.
		assertEquals(Arrays.asList("b.pdf", "c.pdf", "a.pdf"), serverFiles());
		// Passes back the reorder screen's own result code with no data; the course screen must
		// then show the new order.
		shadowOf(detail).receiveResult(reorderIntent, shadowOf(reorder).getResultCode(), null);
		CourseTestSupport.waitFor(() -> CourseTestSupport.texts(list, lessonName).equals(Arrays.asList("b.pdf", "c.pdf", "a.pdf")));

		// Remove: two files picked, then confirmed.
		shown(list, R.id.course_detail_overview_row_coursefiles_delete).performClick();
		Intent removeIntent = CourseTestSupport.waitForStarted(detail, CourseDetailCoursefilesControllerActivity.class);
		assertEquals(2, removeIntent.getIntExtra("form", -1));
		CourseDetailCoursefilesControllerActivity remove = Robolectric.buildActivity(CourseDetailCoursefilesControllerActivity.class,
				removeIntent).setup().visible().get();
		View files = remove.findViewById(R.id.course_coursefiles_select_grid);
		int pickName = R.id.course_detail_coursefiles_select_cell_txt_filename;
		CourseTestSupport.waitFor(() -> CourseTestSupport.texts(files, pickName).size() == 3);
		CourseTestSupport.clickItem(CourseTestSupport.find(files, pickName, "b.pdf"));
		CourseTestSupport.clickItem(CourseTestSupport.find(files, pickName, "a.pdf"));
		shadowOf(remove).clickMenuItem(R.id.common_apply_cancel_apply);
		// Apply opens a confirmation dialog as its own screen, and the files are deleted only
		// after that dialog returns RESULT_OK.
		Intent ask = CourseTestSupport.waitForStarted(remove, CommonDialog.class);
		shadowOf(remove).receiveResult(ask, Activity.RESULT_OK, null);
		CourseTestSupport.waitFor(remove::isFinishing);
		assertEquals(Arrays.asList("c.pdf"), serverFiles());
		shadowOf(detail).receiveResult(removeIntent, shadowOf(remove).getResultCode(), null);
		CourseTestSupport.waitFor(() -> CourseTestSupport.texts(list, lessonName).equals(Arrays.asList("c.pdf")));
	}

	@Test
	public void lessonFileScreensComeBackAfterBeingRecreated() {
		// One file is enough, since the test only needs each screen to show it again after
		// recreate.
		ModuleRoutes.Attachment a = new ModuleRoutes.Attachment();
		a.id = server.data.nextId();
		a.name = "a.pdf";
		a.fileUrl = "/upload/module/" + cells.moduleId + "/" + a.id + "/a.pdf";
		a.size = WORKSHEET.length;
		server.data.files.put(a.fileUrl, WORKSHEET);
		cells.files.add(a);
		CourseDetailActivity detail = openCells();
		View list = detail.findViewById(R.id.coures_detail_modules_elist);
		CourseTestSupport.waitFor(() -> CourseTestSupport.texts(list, R.id.course_detail_modules_coursefiles_grid_cell_txt_filename).contains("a.pdf"));

		// The system recreates the download screen, then the reorder screen, e.g. on rotation.
		shown(list, R.id.course_detail_overview_row_coursefiles_download).performClick();
		ActivityController<CourseDetailCoursefilesControllerActivity> pick = Robolectric.buildActivity(CourseDetailCoursefilesControllerActivity.class,
				CourseTestSupport.waitForStarted(detail, CourseDetailCoursefilesControllerActivity.class)).setup().visible();
		// Recreates before reading the grid, so the lookup runs against the new instance's views.
		pick.recreate();
		View files = pick.get().findViewById(R.id.course_coursefiles_select_grid);
		CourseTestSupport.waitFor(() -> CourseTestSupport.find(files, R.id.course_detail_coursefiles_select_cell_txt_filename, "a.pdf") != null);

		shown(list, R.id.course_detail_overview_row_coursefiles_reorder).performClick();
		ActivityController<CourseDetailCoursefilesControllerActivity> reorder = Robolectric.buildActivity(CourseDetailCoursefilesControllerActivity.class,
				CourseTestSupport.waitForStarted(detail, CourseDetailCoursefilesControllerActivity.class)).setup().visible();
		reorder.recreate();
		View grid = reorder.get().findViewById(R.id.course_coursefiles_reorder_grid);
		CourseTestSupport.waitFor(() -> CourseTestSupport.find(grid, R.id.course_detail_coursefiles_reorder_grid_cell_txt_filename, "a.pdf") != null);
	}
}
