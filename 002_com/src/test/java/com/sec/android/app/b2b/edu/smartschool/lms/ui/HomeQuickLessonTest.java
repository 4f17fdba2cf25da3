/*
 * Covers the quick-lesson button on the home's member tile, for both teachers and students. Each
 * test puts open temporary lessons straight into the server data with open(). It signs in, taps
 * the button through the grid with tapQuickLesson, and steps through whichever dialog appears. It
 * then reads the start broadcast with lastLaunch. Dialog results are forwarded by hand to the
 * activity that started them. The home turns the final result into that broadcast, whose extras
 * the tests check.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.TempModuleRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Random;

/** D2: a quick (temporary) lesson started or joined from the home screen's member tile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi") // the tablet of the README's start command
public class HomeQuickLessonTest {

	/**
	 * The broadcast action the home sends to start a quick lesson; lastLaunch filters on it.
	 */
	private static final String LAUNCH_IMS_CLASS = "com.sec.android.app.b2b.edu.smartschool.ACTION_LAUNCH_IMS_CLASS";

	private LmsServer server;
	private LmsData.Member teacher;

	@Before
	public void setUp() throws Exception {
		server = new LmsServer().start(0);
		teacher = server.data.addMember("teacher1", "secret1", "Ms Teacher", LmsData.TEACHER);
		teacher.licenseAggreed = true;
		LmsData.Member student = server.data.addMember("student1", "pw", "Sam Student", LmsData.STUDENT);
		student.licenseAggreed = true;
		server.data.addCourse(teacher, "Biology", student);
		server.data.addCourse(teacher, "Algebra", student); // the home grid's second row lies below the member tile
		LmsTestSupport.pointAppAt(server);
	}

	@After
	public void tearDown() throws Exception {
		LmsTestSupport.endProcess();
		server.stop();
	}

	private HomeActivity signInToHome(String id, String pw) {
		LoginActivity login = LmsTestSupport.signIn(id, pw);
		Intent home = LmsTestSupport.waitForStarted(login, HomeActivity.class);
		LmsTestSupport.providePushService();
		// visible() gives the views real positions, which tapQuickLesson needs to compute touch
		// points.
		HomeActivity a = Robolectric.buildActivity(HomeActivity.class, home).setup().visible().get();
		LmsTestSupport.waitFor(() -> a.findViewById(R.id.home_course_memberinfo_frame_temp_course) != null
				&& a.findViewById(R.id.home_course_memberinfo_frame_temp_course).isShown());
		return a;
	}

	/** Taps the tile's quick-lesson button at its middle as a finger does: the grid decides which cell gets it. */
	private static void tapQuickLesson(HomeActivity home) {
		View button = home.findViewById(R.id.home_course_memberinfo_frame_temp_course);
		View grid = home.findViewById(R.id.home_course_grid_fragment_gridview);
		int[] at = new int[2];
		int[] gridAt = new int[2];
		button.getLocationInWindow(at);
		grid.getLocationInWindow(gridAt);
		// The button's window position is shifted into grid coordinates, aimed at its centre. For
		// example, a button at window (100, 200), a grid at (20, 50) and an 80×40 button give x =
		// 100 − 20 + 40 = 120 and y = 200 − 50 + 20 = 170.
		float x = at[0] - gridAt[0] + button.getWidth() / 2f;
		float y = at[1] - gridAt[1] + button.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// Touches go to the grid, not to the button, so the grid's own hit testing picks the cell.
		// A tap here fails if another cell covers the button.
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event comes 50 ms after the down at the same point, so it reads as a tap, not a
		// drag.
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private TempModuleRoutes.TempModule open(LmsData.Member by, String name, String password, String ip) {
		TempModuleRoutes.TempModule t = new TempModuleRoutes.TempModule();
		// The id comes from the server's own counter, so it cannot collide with the courses
		// already added.
		t.id = server.data.nextId();
		t.teacherId = by.id;
		t.moduleName = name;
		t.password = password;
		t.teacherIp = ip;
		server.data.tempModules.put(t.id, t);
		return t;
	}

	/**
	 * Returns the last broadcast with the launch action, or null if there is none. Earlier
	 * broadcasts stay recorded, so only the last one is kept.
	 */
	private static Intent lastLaunch() {
		Intent launch = null;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (LAUNCH_IMS_CLASS.equals(i.getAction())) {
				launch = i;
			}
		}
		return launch;
	}

	@Test
	public void teacherNamesANewQuickLessonAndTheClassroomAppIsTold() {
		// Another teacher's quick lesson is open; it is not this teacher's to continue.
		open(server.data.addMember("teacher2", "pw", "Mr Other", LmsData.TEACHER), "Other lesson", "", "node:127.0.0.1:9000");
		HomeActivity home = signInToHome("teacher1", "secret1");
		tapQuickLesson(home);

		Intent ask = LmsTestSupport.waitForStarted(home, HomeTeacherStartNewlessonDialog.class);
		HomeTeacherStartNewlessonDialog dialog = Robolectric.buildActivity(HomeTeacherStartNewlessonDialog.class, ask).setup().get();
		EditText name = (EditText) dialog.findViewById(R.id.lms_teacher_start_new_lesson_edit);
		// The suggested name is the teacher's display name followed by "_Quick lesson".
		assertEquals("Ms Teacher_Quick lesson", name.getText().toString());
		name.setText("Fractions");
		((EditText) dialog.findViewById(R.id.lms_teacher_start_new_lesson_edit_pwd)).setText("1234");
		((Button) dialog.findViewById(R.id.lms_teacher_start_new_lesson_done)).performClick();
		LmsTestSupport.waitFor(dialog::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());

		// The home sends the broadcast only once the dialog's result is forwarded to it.
		shadowOf(home).receiveResult(ask, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
		Intent launch = lastLaunch();
		assertNotNull("the quick lesson start is broadcast", launch);
		assertTrue(launch.getBooleanExtra("isTeacher", false));
		// A quick lesson belongs to no course or module, so both ids are sent as "-1".
		assertEquals("-1", launch.getStringExtra("courseId"));
		assertEquals("-1", launch.getStringExtra("moduleId"));
		assertEquals("Fractions", launch.getStringExtra("moduleName"));
		assertEquals("1234", launch.getStringExtra("tempPassword"));
	}

	@Test
	public void aTeacherWithALargePhotoStillReachesQuickLesson() throws Exception {
		new File(LmsTestSupport.deviceStorage(), "Samsung School/.thumbnail").mkdirs(); // as a device that has used the app
		ByteArrayOutputStream png = new ByteArrayOutputStream(); // a 300x300 photo, noisy as photos are
		// The fixed seed gives the same noisy pixels every run, so the PNG stays large instead of
		// compressing to a few bytes.
		Bitmap.createBitmap(new Random(1).ints(300 * 300).toArray(), 300, 300, Bitmap.Config.ARGB_8888)
				.compress(Bitmap.CompressFormat.PNG, 100, png);
		// The photo is served from this path, so the home downloads it as the member picture.
		teacher.imageUrl = "/member/" + teacher.id + "/photo.png";
		server.data.files.put(teacher.imageUrl, png.toByteArray());
		server.data.addCourse(teacher, "Chemistry");
		server.data.addCourse(teacher, "Physics"); // a third row, under where a tall member tile ends
		HomeActivity home = signInToHome("teacher1", "secret1");
		// The tap waits for the full 300-wide picture and a finished layout, because the tile's
		// size and the cell positions depend on the photo.
		LmsTestSupport.waitFor(() -> ((ImageView) home.findViewById(R.id.home_course_grid_cell_memberInfo_pic))
				.getDrawable() instanceof BitmapDrawable b && b.getBitmap().getWidth() == 300
				&& !home.getWindow().getDecorView().isLayoutRequested()); // and the grid laid out with it
		tapQuickLesson(home);
		LmsTestSupport.waitForStarted(home, HomeTeacherStartNewlessonDialog.class);
	}

	@Test
	public void teacherWithAnOpenQuickLessonMonitorsIt() {
		// The teacher's own open lesson leads to the continue dialog, whose broadcast reuses that
		// lesson's id, name, password and network info.
		TempModuleRoutes.TempModule mine = open(teacher, "Mine", "77", "node:127.0.0.1:9001");
		HomeActivity home = signInToHome("teacher1", "secret1");
		tapQuickLesson(home);

		Intent ask = LmsTestSupport.waitForStarted(home, HomeStartTempClassDialog.class);
		HomeStartTempClassDialog dialog = Robolectric.buildActivity(HomeStartTempClassDialog.class, ask).setup().get();
		((Button) dialog.findViewById(R.id.bt_ok)).performClick();
		shadowOf(home).receiveResult(ask, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());

		Intent launch = lastLaunch();
		assertEquals(String.valueOf(mine.id), launch.getStringExtra("moduleId"));
		assertEquals("Mine", launch.getStringExtra("moduleName"));
		assertEquals("77", launch.getStringExtra("tempPassword"));
		assertEquals("node:127.0.0.1:9001", launch.getStringExtra("netInfo"));
	}

	@Test
	public void studentPicksALockedQuickLessonAndJoinsWithItsPassword() {
		// A lesson with a password, so the student is asked for it after picking the lesson.
		TempModuleRoutes.TempModule lesson = open(teacher, "Fractions", "1234", "node:127.0.0.1:9002");
		HomeActivity home = signInToHome("student1", "pw");
		tapQuickLesson(home);

		Intent listIntent = LmsTestSupport.waitForStarted(home, HomeStudentsJoinlessonListDialog.class);
		HomeStudentsJoinlessonListDialog list = Robolectric.buildActivity(HomeStudentsJoinlessonListDialog.class, listIntent)
				.setup().visible().get();
		ListView lessons = (ListView) list.findViewById(R.id.lms_students_joinlesson_list);
		// The list holds exactly the one open lesson.
		assertEquals(1, lessons.getAdapter().getCount());
		View row = lessons.getChildAt(0);
		lessons.performItemClick(row, 0, 0);

		Intent pwdIntent = LmsTestSupport.waitForStarted(list, HomeStudentsJoinlessonPwdDialog.class);
		HomeStudentsJoinlessonPwdDialog pwd = Robolectric.buildActivity(HomeStudentsJoinlessonPwdDialog.class, pwdIntent).setup().get();
		EditText field = (EditText) pwd.findViewById(R.id.lms_students_joinlesson_edit_pwd);
		// A wrong password keeps the dialog open, clears the field and shows a toast.
		field.setText("9999");
		pwd.findViewById(R.id.lms_students_joinlesson_done).performClick();
		assertFalse("a wrong password keeps the dialog", pwd.isFinishing());
		assertEquals("", field.getText().toString());
		assertEquals("The password does not match.",
				((android.widget.TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.common_toast_txt)).getText().toString());
		field.setText("1234");
		pwd.findViewById(R.id.lms_students_joinlesson_done).performClick();
		assertTrue(pwd.isFinishing());
		// A matching password only closes the password dialog; nothing is broadcast until the
		// results reach the home.
		assertNull("no lesson is started before the password matches", lastLaunch());

		// The password result goes to the list, and the list's result goes to the home; only then
		// is the join broadcast.
		shadowOf(list).receiveResult(pwdIntent, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		shadowOf(home).receiveResult(listIntent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		Intent launch = lastLaunch();
		assertTrue(launch.getBooleanExtra("isStudent", false));
		assertEquals(String.valueOf(lesson.id), launch.getStringExtra("moduleId"));
		assertEquals("node:127.0.0.1:9002", launch.getStringExtra("netInfo"));
		assertEquals(String.valueOf(teacher.id), launch.getStringExtra("teacherId"));
		assertEquals("Ms Teacher", launch.getStringExtra("teacherName"));
		// The student's launch carries no lesson password, since it was already checked.
		assertNull(launch.getStringExtra("tempPassword"));
	}
}
