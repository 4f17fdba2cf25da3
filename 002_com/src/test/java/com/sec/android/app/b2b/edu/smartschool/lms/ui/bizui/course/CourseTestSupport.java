/*
 * Lets the course tests run the app against a local LmsServer and act as its user. pointAppAt
 * writes the server's address into another package's preferences and fakes a running task; signIn
 * and openCourse then drive the sign-in and home screens to reach a course; endProcess clears
 * static state after each test. waitFor and waitForStarted poll while running the main looper, and
 * texts, find and clickItem walk the view tree to read and tap what is shown. pointAppAt must run
 * before signIn, and endProcess after each test.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.push.MqttService;
import com.sec.android.app.b2b.edu.smartschool.lms.core.push.wrapper.PushMQTTAL;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.LoginActivity;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Points the LMS app at the stand-in server on 127.0.0.1 as the setup wizard does, signs in from the
 * launcher, and finds what a user sees.
 */
public final class CourseTestSupport {

	/**
	 * The package whose LMSPREF preferences the app reads its server address from.
	 */
	public static final String IMS_PACKAGE = "com.sec.android.app.b2b.edu.smartschool";

	private CourseTestSupport() {
	}

	public static void pointAppAt(LmsServer server) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		PackageInfo ims = new PackageInfo();
		ims.packageName = IMS_PACKAGE;
		ims.applicationInfo = new ApplicationInfo();
		ims.applicationInfo.packageName = IMS_PACKAGE;
		ims.applicationInfo.targetSdkVersion = 19; // as its manifest targets: it shares LMSPREF world-readable
		// Placed beside the test app's own data folder, so createPackageContext can resolve a real
		// directory for that package's preferences.
		ims.applicationInfo.dataDir = new File(app.getDataDir().getParentFile(), IMS_PACKAGE).getPath();
		shadowOf(app.getPackageManager()).installPackage(ims);
		// commit writes synchronously, so the address, port and use_http false are stored before
		// any screen reads them.
		app.createPackageContext(IMS_PACKAGE, Context.CONTEXT_IGNORE_SECURITY).getSharedPreferences("LMSPREF", Context.MODE_PRIVATE)
				.edit().putString("ip_pref", "127.0.0.1").putInt("port_pref", server.getPort()).putBoolean("use_http", false).commit();
		// The activity manager then reports a single task whose base and top are LoginActivity.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(app, LoginActivity.class);
		task.topActivity = task.baseActivity;
		task.numActivities = 1;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/** Signs in on the launcher's sign-in screen and returns the intent of the home screen it starts. */
	public static Intent signIn(String id, String password, Class<?> home) {
		// Built with ACTION_MAIN, as the launcher starts it.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		((EditText) login.findViewById(R.id.editId)).setText(id);
		((EditText) login.findViewById(R.id.editPassword)).setText(password);
		((Button) login.findViewById(R.id.btnLogin)).performClick();
		// The home screen's intent is taken before the service is registered, and only that intent
		// is returned.
		Intent intent = waitForStarted(login, home);
		Context app = RuntimeEnvironment.getApplication();
		// Registers this MqttService's binder, so a bindService call for that component connects
		// to it.
		MqttService service = Robolectric.buildService(MqttService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(app, MqttService.class), service.onBind(new Intent(app, MqttService.class)));
		return intent;
	}

	/** Signs in, waits for the course's tile on the home grid and opens the course from it. */
	public static CourseDetailActivity openCourse(String id, String password, String courseName) {
		// Home is built from the intent that sign-in started, so it carries what the sign-in
		// screen put there.
		com.sec.android.app.b2b.edu.smartschool.lms.ui.HomeActivity home = Robolectric.buildActivity(
				com.sec.android.app.b2b.edu.smartschool.lms.ui.HomeActivity.class,
				signIn(id, password, com.sec.android.app.b2b.edu.smartschool.lms.ui.HomeActivity.class)).setup().get();
		View grid = home.findViewById(R.id.home_course_grid_fragment_gridview);
		// Course tiles arrive after the server replies, so wait for the named tile before clicking
		// it.
		waitFor(() -> find(grid, R.id.home_course_grid_cell_courseinfo_linear_contents, courseName) != null);
		find(grid, R.id.home_course_grid_cell_courseinfo_linear_contents, courseName).performClick();
		CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class,
				waitForStarted(home, CourseDetailActivity.class)).setup().visible().get();
		// The course is ready once at least one module name shows in its module list.
		waitFor(() -> !texts(detail.findViewById(R.id.coures_detail_modules_elist),
				R.id.course_detail_modules_elist_group_txt_module_name).isEmpty());
		return detail;
	}

	/** Ends what the app's process would lose when it ends, between tests in one JVM. */
	public static void endProcess() throws Exception {
		// Stops the running manager first; clearing the singleton field then makes the next
		// getInstance build a new one.
		ConnectionManagerFactory.getInstance().stopRunning();
		Field instance = ConnectionManagerFactory.class.getDeclaredField("sConnectionManagerInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		Field handler = ConnectionManager.class.getDeclaredField("resultUpdateHandler");
		handler.setAccessible(true);
		// A fresh Handler on the current main looper replaces the static one.
		handler.set(null, new Handler(Looper.getMainLooper()));
		PushMQTTAL.pushMQTTALObj = null;
		LMSBasicInfo.setCurSelectedCourseId(-1);
		// -1 as set here for both the selected course and module.
		LMSBasicInfo.setCurSelectedModuleId(-1);
	}

	/**
	 * Drains started intents one by one, skipping and discarding those for other classes, until
	 * one names the wanted class; found[0] is never null on return because waitFor fails on
	 * timeout.
	 */
	public static Intent waitForStarted(Activity activity, Class<?> cls) {
		final Intent[] found = new Intent[1];
		waitFor(() -> {
			Intent i;
			while ((i = shadowOf(activity).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	public static void waitFor(BooleanSupplier condition) {
		// Ten seconds; past that the assertion fails with the message timed out.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Runs tasks posted to the main looper, then the sleep gives other threads time to
			// progress before the next check.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The shown texts of the views with the given id, in screen order. */
	public static List<String> texts(View root, int id) {
		List<String> out = new ArrayList<String>();
		// Every shown view with that id must be a TextView, or the cast in collect throws
		// ClassCastException.
		collect(root, id, out, null);
		return out;
	}

	/** The shown view with the given id whose row also shows the text, or null. */
	public static View find(View root, int id, String rowText) {
		List<View> views = new ArrayList<View>();
		// The first match in tree order wins when several rows hold the text.
		collect(root, id, null, views);
		for (View v : views) {
			View row = v;
			// Climbs to the child of the nearest AdapterView, the list row, or to the root when
			// there is none; the text must equal one shown text in that row exactly.
			while (row.getParent() instanceof View && !(row.getParent() instanceof android.widget.AdapterView)) {
				row = (View) row.getParent();
			}
			List<String> t = new ArrayList<String>();
			collectAll(row, t);
			if (t.contains(rowText)) {
				return v;
			}
		}
		return null;
	}

	/** Taps the list item that holds the view, as a finger on that row does. */
	public static void clickItem(View inRow) {
		View row = inRow;
		// The view must sit inside an AdapterView; the climb stops at that list's direct child.
		while (!(row.getParent() instanceof android.widget.AdapterView)) {
			row = (View) row.getParent();
		}
		android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
		int position = list.getPositionForView(row);
		// Calls the list's item click listener with the row's position and id, as a tap on that
		// row would.
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** Every shown text under the view, for failure messages. */
	public static List<String> allTexts(View root) {
		List<String> out = new ArrayList<String>();
		collectAll(root, out);
		return out;
	}

	private static void collect(View v, int id, List<String> texts, List<View> views) {
		// isShown also requires every ancestor to be visible, so rows inside hidden parents are
		// skipped.
		if (v.getId() == id && v.isShown()) {
			// Either list may be null to skip collecting that kind.
			if (texts != null) {
				texts.add(((TextView) v).getText().toString());
			}
			if (views != null) {
				views.add(v);
			}
		}
		// Depth first, parent before children, in child index order.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), id, texts, views);
			}
		}
	}

	private static void collectAll(View v, List<String> texts) {
		// Any shown TextView counts, whatever its id; buttons and edit fields are TextViews too.
		if (v instanceof TextView && v.isShown()) {
			texts.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectAll(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
