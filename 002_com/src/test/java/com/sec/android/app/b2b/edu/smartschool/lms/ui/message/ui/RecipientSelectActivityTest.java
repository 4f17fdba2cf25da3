/*
 * Tests the recipient picker opened from the message screen's new-message menu entry. setUp
 * creates three students but enrolls only Amy and Ben, and the picker is still expected to list
 * all three school students sorted by name. composeToAmyAndBen signs in, starts the picker for a
 * result, checks that list, picks the first two rows, and hands the result back to the message
 * screen. The tests then send to both students, open the title's more list, and check that a
 * school without students closes the loading dialog.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.message.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HomeActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.LmsTestSupport;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.LoginActivity;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecipientSelectActivityTest {

	private LmsServer server;
	private LmsData.Member teacher;
	private LmsData.Member amy;
	private LmsData.Member ben;

	@Before
	public void setUp() throws Exception {
		server = new LmsServer().start(0);
		teacher = server.data.addMember("teacher1", "secret1", "Ms Teacher", LmsData.TEACHER);
		teacher.licenseAggreed = true;
		// Ben is created before Amy, so the Amy, Ben, Cleo order the picker must show differs from
		// creation order.
		ben = server.data.addMember("ben", "pw", "Ben", LmsData.STUDENT);
		amy = server.data.addMember("amy", "pw", "Amy", LmsData.STUDENT);
		// Cleo is in no course, yet the picker is expected to list her.
		server.data.addMember("cleo", "pw", "Cleo", LmsData.STUDENT);
		server.data.addCourse(teacher, "Biology", amy, ben);
		LmsTestSupport.pointAppAt(server);
	}

	@After
	public void tearDown() throws Exception {
		LmsTestSupport.endProcess();
		server.stop();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Signs in as the teacher, opens the messages and picks Amy and Ben in "New message"; returns the message screen. */
	private static MessageMainActivity composeToAmyAndBen() {
		LoginActivity login = LmsTestSupport.signIn("teacher1", "secret1");
		LmsTestSupport.waitForStarted(login, HomeActivity.class);
		MessageMainActivity messages = Robolectric.buildActivity(MessageMainActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.fromParts("lmsmsg", "0", "lmsmsg"))).setup().get();

		// "New message" opens the picker: the school's students, by name.
		shadowOf(messages).clickMenuItem(1);
		Intent pickIntent = shadowOf(messages).getNextStartedActivityForResult().intent;
		assertEquals(RecipientSelectActivity.class.getName(), pickIntent.getComponent().getClassName());
		RecipientSelectActivity picker = Robolectric.buildActivity(RecipientSelectActivity.class, pickIntent).setup().get();
		ListView students = (ListView) picker.findViewById(R.id.recipient_student_listview);
		// Waits for all three rows; getChildAt reads only rows that have been laid out.
		LmsTestSupport.waitFor(() -> students.getChildCount() == 3);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			names.add(text(students.getChildAt(i), R.id.name));
		}
		assertEquals(Arrays.asList("Amy", "Ben", "Cleo"), names);
		// Rows 0 and 1 are Amy and Ben after sorting; Cleo at row 2 stays unpicked.
		students.performItemClick(students.getChildAt(0), 0, 0);
		students.performItemClick(students.getChildAt(1), 1, 1);
		shadowOf(picker).clickMenuItem(R.id.message_menu_done);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// Hands the picker's result back as if the system delivered it, which opens the thread to
		// the two students.
		shadowOf(messages).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		return messages;
	}

	@Test
	public void aMessageComposedToTwoPickedStudentsReachesBoth() {
		MessageMainActivity messages = composeToAmyAndBen();

		// One thread for both opens; what is sent there goes to each.
		View compose = messages.findViewById(R.id.message_editor).getRootView();
		// Only the start of the title is checked here; the full form, "Amy and 1 more", is checked
		// in the next test.
		LmsTestSupport.waitFor(() -> text(compose, R.id.message_title_name).startsWith("Amy"));
		((EditText) compose.findViewById(R.id.message_editor)).setText("Lab at nine");
		compose.findViewById(R.id.send_button).performClick();
		// One send produces one stored message per recipient, so two students give two messages.
		LmsTestSupport.waitFor(() -> server.data.messages.size() == 2);
		List<Integer> to = new ArrayList<Integer>();
		for (LmsData.Message m : server.data.messages) {
			assertEquals(teacher.id, m.fromId);
			assertEquals("Lab at nine", m.message);
			to.add(m.toId);
		}
		// A null comparator sorts by natural order; since the member ids' order is not fixed, the
		// expected list is built with min and max.
		to.sort(null);
		assertEquals(Arrays.asList(Math.min(amy.id, ben.id), Math.max(amy.id, ben.id)), to);
	}

	@Test
	public void theMoreButtonOfAThreadToTwoListsThemBoth() {
		MessageMainActivity messages = composeToAmyAndBen();
		View compose = messages.findViewById(R.id.message_editor).getRootView();
		// The title names the first recipient and counts the others: two recipients give "Amy and
		// 1 more".
		LmsTestSupport.waitFor(() -> text(compose, R.id.message_title_name).equals("Amy and 1 more"));

		// The title's more button drops the list of the thread's recipients down.
		compose.findViewById(R.id.more_btn).performClick();
		// The more button starts the popup for a result; the test builds it from that intent.
		Intent more = shadowOf(messages).getNextStartedActivityForResult().intent;
		RecipientMorePopup popup = Robolectric.buildActivity(RecipientMorePopup.class, more).setup().get();
		ListView list = (ListView) popup.findViewById(R.id.recipient_dropdown_list);
		LmsTestSupport.waitFor(() -> list.getChildCount() == 2);
		assertEquals("Amy", text(list.getChildAt(0), R.id.listitem_name));
		assertEquals("Ben", text(list.getChildAt(1), R.id.listitem_name));
	}

	@Test
	public void thePickerOfASchoolWithoutStudentsStopsLoading() {
		LoginActivity login = LmsTestSupport.signIn("teacher1", "secret1");
		LmsTestSupport.waitForStarted(login, HomeActivity.class);
		// Students are removed after sign-in but before the messages screen opens; removeIf on the
		// values view deletes the matching entries from the map itself.
		server.data.members.values().removeIf(m -> m.type == LmsData.STUDENT);
		MessageMainActivity messages = Robolectric.buildActivity(MessageMainActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.fromParts("lmsmsg", "0", "lmsmsg"))).setup().get();

		// "New message": the empty student list closes the loading dialog.
		shadowOf(messages).clickMenuItem(1);
		Intent pickIntent = shadowOf(messages).getNextStartedActivityForResult().intent;
		Robolectric.buildActivity(RecipientSelectActivity.class, pickIntent).setup();
		// Passes only once the latest dialog, the picker's loading dialog, is no longer showing
		// after the empty list arrives.
		LmsTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}
}
