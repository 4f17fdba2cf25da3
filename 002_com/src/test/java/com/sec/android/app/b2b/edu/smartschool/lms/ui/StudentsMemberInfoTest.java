/*
 * Drives a student's details dialog from the students screen: the details shown, the password
 * reset and the student deleted, each action confirmed through CommonDialog. The server holds
 * teacher1 and Anna, who has a memo and is in Chess club. The single test signs in, opens the
 * students screen through the drawer, builds each started activity from its captured intent, and
 * reads the server's Member and StudentCategory objects after each step.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.drawer.LMSDrawerMenuData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.StudentsActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.dialog.StudentsMemberInfoDialog;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LibraryData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My students: a student's details opened from the list, the password reset, the student deleted. */
@RunWith(RobolectricTestRunner.class)
public class StudentsMemberInfoTest {

	private LmsServer server;
	/**
	 * The server's own member object, so the reset password and the memo set in setUp are read
	 * straight from it.
	 */
	private LmsData.Member anna;
	private LibraryData.StudentCategory chess;

	@Before
	public void setUp() throws Exception {
		server = new LmsServer().start(0);
		LmsData.Member teacher = server.data.addMember("teacher1", "secret1", "Ms Teacher", LmsData.TEACHER);
		teacher.licenseAggreed = true;
		teacher.usageAggreed = true;
		anna = server.data.addMember("anna01", "pw", "Anna", LmsData.STUDENT);
		anna.memo = "Front row";
		chess = server.data.library.addStudentCategory(teacher, "Chess club", anna);
		LmsTestSupport.pointAppAt(server);
	}

	@After
	public void tearDown() throws Exception {
		LmsTestSupport.endProcess();
		server.stop();
	}

	/**
	 * Text of a TextView on the activity, looked up by id.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void detailsShownPasswordResetAndStudentDeleted() {
		LoginActivity login = LmsTestSupport.signIn("teacher1", "secret1");
		Intent homeIntent = LmsTestSupport.waitForStarted(login, HomeActivity.class);
		LmsTestSupport.providePushService();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
		LMSDrawerMenuData item = new LMSDrawerMenuData();
		item.setType(13);
		home.onMenuClicked(item);
		StudentsActivity students = Robolectric.buildActivity(StudentsActivity.class,
				LmsTestSupport.waitForStarted(home, StudentsActivity.class)).setup().get();
		View root = students.getWindow().getDecorView();
		LmsTestSupport.waitFor(() -> LibraryActivityTest.texts(root, R.id.students_generalinfo_txtStudents).contains("Anna"));

		// A tap on the student opens the details: login id, name, memo and her category.
		AdapterView<?> grid = (AdapterView<?>) root.findViewById(R.id.lms_sms_thumnail_gridview);
		// Clicks the grid's first cell, position 0, which holds Anna as the open category's only
		// student.
		grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
		Intent open = LmsTestSupport.waitForStarted(students, StudentsMemberInfoDialog.class);
		// The details intent carries Anna's member id under ID. With -1 as the default, a missing
		// extra fails.
		assertEquals(anna.id, open.getIntExtra("ID", -1));
		StudentsMemberInfoDialog info = Robolectric.buildActivity(StudentsMemberInfoDialog.class, open).setup().get();
		LmsTestSupport.waitFor(() -> info.findViewById(R.id.home_common_member_info_layout).isShown());
		assertEquals("anna01", text(info, R.id.home_common_teacherinfo_id));
		assertEquals("Anna", text(info, R.id.home_common_teacherinfo_name));
		assertEquals("Front row", text(info, R.id.home_common_teacherinfo_memo));
		assertEquals("Chess club", text(info, R.id.home_common_teacherinfo_my_category));
		// The admin category field shows the not-assigned label for her.
		assertEquals(info.getString(R.string.students_not_assigned_category), text(info, R.id.home_common_teacherinfo_admin_category));

		// Reset password, confirmed: the password becomes the login id.
		info.findViewById(R.id.lms_student_info_reset_pwd).performClick();
		Intent ask = LmsTestSupport.waitForStarted(info, CommonDialog.class);
		// RESULT_OK with no data is handed back as the confirmation of the reset.
		shadowOf(info).receiveResult(ask, Activity.RESULT_OK, null);
		LmsTestSupport.waitFor(() -> "anna01".equals(anna.password));

		// Delete, confirmed: she leaves the school and her category; the details close with OK.
		info.findViewById(R.id.lms_student_info_delete).performClick();
		// ask is reused for the second confirmation's intent.
		ask = LmsTestSupport.waitForStarted(info, CommonDialog.class);
		shadowOf(info).receiveResult(ask, Activity.RESULT_OK, null);
		LmsTestSupport.waitFor(info::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
		// memberByLoginId gives null once the member is gone from the server.
		assertNull(server.data.memberByLoginId("anna01"));
		// chess is the server's object, so its memberIds shows Anna removed.
		assertFalse(chess.memberIds.contains(anna.id));
	}
}
