package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import android.content.Intent;

import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** LmsTestSupport for tests outside this package. */
public final class LmsPushTestSupport {

	private LmsPushTestSupport() {
	}

	public static void pointAppAt(LmsServer server, String host) throws Exception {
		LmsTestSupport.pointAppAt(server, host);
	}

	/**
	 * Signs in and opens the home screen, which starts and binds its push service as on a device:
	 * the service is created by the bind, after the home screen listens for its "Connected" status
	 * (a service made earlier can connect before anyone listens, and then never subscribes).
	 */
	public static HomeActivity signInToHome(String id, String password) {
		LoginActivity login = LmsTestSupport.signIn(id, password);
		Intent home = LmsTestSupport.waitForStarted(login, HomeActivity.class);
		System.setProperty("robolectric.bindRealServices", "true");
		return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
	}

	public static void endProcess() throws Exception {
		System.clearProperty("robolectric.bindRealServices");
		LmsTestSupport.endProcess();
	}

	public static void waitFor(BooleanSupplier condition) {
		LmsTestSupport.waitFor(condition);
	}
}
