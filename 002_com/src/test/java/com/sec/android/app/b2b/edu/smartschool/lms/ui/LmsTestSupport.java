package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.widget.Button;
import android.widget.EditText;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.ExtCommunicationManager;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.push.wrapper.PushMQTTAL;
import com.sec.android.app.b2b.edu.smartschool.lms.core.push.MqttService;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.dialog.LoadingProgressDialog;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** Points the LMS app at a stand-in server on 127.0.0.1 the way the setup wizard does, and signs in. */
public final class LmsTestSupport {

	public static final String IMS_PACKAGE = "com.sec.android.app.b2b.edu.smartschool";

	private LmsTestSupport() {
	}

	/** The classroom app's communication service, as the LMS app binds it (see pointAppAt). */
	public static ClassroomAppSide classroom;

	/** The classroom app's LMSPREF, where the wizard keeps the server settings. */
	public static SharedPreferences lmsPref() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		return app.createPackageContext(IMS_PACKAGE, Context.CONTEXT_IGNORE_SECURITY)
				.getSharedPreferences("LMSPREF", Context.MODE_PRIVATE);
	}

	public static void pointAppAt(LmsServer server) throws Exception {
		pointAppAt(server, "127.0.0.1");
	}

	public static void pointAppAt(LmsServer server, String host) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The classroom app is installed beside the LMS app and owns LMSPREF.
		PackageInfo ims = new PackageInfo();
		ims.packageName = IMS_PACKAGE;
		ims.applicationInfo = new ApplicationInfo();
		ims.applicationInfo.packageName = IMS_PACKAGE;
		ims.applicationInfo.targetSdkVersion = 19; // as its manifest targets: it shares LMSPREF world-readable
		ims.applicationInfo.dataDir = new File(app.getDataDir().getParentFile(), IMS_PACKAGE).getPath();
		shadowOf(app.getPackageManager()).installPackage(ims);
		lmsPref().edit().putString("ip_pref", host).putInt("port_pref", server.getPort())
				.putBoolean("use_http", false).commit();
		classroom = ClassroomAppSide.install();

		// The launcher's task, with the sign-in screen at its root.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(app, LoginActivity.class);
		task.topActivity = task.baseActivity;
		task.numActivities = 1;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	/** Starts the sign-in screen from the launcher and signs in; returns the screen. */
	public static LoginActivity signIn(String id, String password) {
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class,
				new Intent(Intent.ACTION_MAIN)).setup();
		LoginActivity login = c.get();
		((EditText) login.findViewById(R.id.editId)).setText(id);
		((EditText) login.findViewById(R.id.editPassword)).setText(password);
		((Button) login.findViewById(R.id.btnLogin)).performClick();
		return login;
	}

	/**
	 * Creates the push service as the system would when HomeActivity starts and binds it, and
	 * hands its binder to the binding. Call after sign-in: the service takes the member id.
	 */
	public static MqttService providePushService() {
		Context app = RuntimeEnvironment.getApplication();
		MqttService service = Robolectric.buildService(MqttService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(app, MqttService.class), service.onBind(new Intent(app, MqttService.class)));
		return service;
	}

	/**
	 * Ends what the app's process would lose when it ends, between tests that share this JVM: the
	 * request worker of the shared connection manager and its result handler, the link to the
	 * classroom app, the drawer's open course list and the progress dialog that was left showing.
	 */
	public static void endProcess() throws Exception {
		Field ext = ExtCommunicationManager.class.getDeclaredField("mInstance");
		ext.setAccessible(true);
		ext.set(null, null);
		ConnectionManagerFactory.getInstance().stopRunning();
		Field instance = ConnectionManagerFactory.class.getDeclaredField("sConnectionManagerInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		Field handler = ConnectionManager.class.getDeclaredField("resultUpdateHandler");
		handler.setAccessible(true);
		handler.set(null, new Handler(Looper.getMainLooper()));
		PushMQTTAL.pushMQTTALObj = null;
		LMSBasicInfo.setDrawerCoursesOpen(false);
		ReflectionHelpers.setStaticField(LoadingProgressDialog.class, "mProgressDlg", null);
	}

	/** Waits, running the main looper, until the activity has started one of the given class. */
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
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Puts the shared storage where the apps expect a device to have it: they cut its paths at the
	 * device's mount root (/storage or /mnt). A folder of the test's own, reached from /mnt. Call
	 * before the device library is first used; returns the shared storage.
	 */
	public static File deviceStorage() throws Exception {
		File shared = new File("/mnt/.." + RuntimeEnvironment.getTempDirectory().create("device").toFile().getAbsolutePath());
		assertTrue(shared.isDirectory());
		ShadowEnvironment.setExternalStorageDirectory(shared.toPath());
		return shared;
	}

	/**
	 * A result as the system hands it to the caller: through a parcel, read back with the app's
	 * class loader (Robolectric hands over the very object).
	 */
	public static Intent delivered(Intent result) {
		Parcel parcel = Parcel.obtain();
		try {
			result.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			Intent copy = Intent.CREATOR.createFromParcel(parcel);
			copy.setExtrasClassLoader(LmsTestSupport.class.getClassLoader());
			return copy;
		} finally {
			parcel.recycle();
		}
	}
}
