/*
 * Checks under Robolectric that a HomeHelpLicenseDialog screen broadcasts lifecycle actions to the
 * lesson toolbar only while the shadow ActivityManager reports MiniModeService running: one when
 * the screen is set up, and one about a second after it stops while another app's activity tops
 * the task. sentActions reads every broadcast the application has recorded so far, so each
 * assertion sees earlier sends too. The services and tasks are set on the shadow ActivityManager
 * before the activity steps that query them.
 */
package com.sec.android.app.b2b.edu.smartschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;

import com.sec.android.app.b2b.edu.smartschool.lms.ui.HomeHelpLicenseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LifecycleHandlerTest {

	private static final String ACTION = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.";

	/**
	 * Keeps, in send order, the part after ACTION of each recorded broadcast whose action starts
	 * with it, so assertions compare short suffixes; broadcasts without an action are skipped.
	 */
	private static List<String> sentActions() {
		List<String> actions = new ArrayList<String>();
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (i.getAction() != null && i.getAction().startsWith(ACTION)) {
				actions.add(i.getAction().substring(ACTION.length()));
			}
		}
		return actions;
	}

	@Test
	public void whileTheLessonToolbarRunsTheAppTellsItWhenItComesForwardAndLeaves() {
		Context app = RuntimeEnvironment.getApplication();
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		Intent intent = new Intent(app, HomeHelpLicenseDialog.class);

		// No toolbar service: nothing is said.
		Robolectric.buildActivity(HomeHelpLicenseDialog.class, intent).setup().pause().stop();
		// Two seconds of main-looper time let any delayed message run, so the empty list proves
		// nothing was merely pending.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(Collections.emptyList(), sentActions());

		// The classroom app's lesson toolbar (MiniModeService) runs.
		ActivityManager.RunningServiceInfo toolbar = new ActivityManager.RunningServiceInfo();
		toolbar.service = new ComponentName("com.sec.android.app.b2b.edu.smartschool",
				"com.sec.android.app.b2b.edu.smartschool.lessontoolbar.MiniModeService");
		// Set before the second screen is built, because its setup alone must already send the
		// full-mode action.
		shadowOf(am).setServices(Collections.singletonList(toolbar));
		ActivityController<HomeHelpLicenseDialog> screen = Robolectric.buildActivity(HomeHelpLicenseDialog.class, intent).setup();
		assertEquals(Collections.singletonList("LMS_ACTIVITY_SHOWN_IN_FULL_MODE"), sentActions());

		// Another app comes to the top: a second after this app's screen stops, the toolbar hears.
		ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
		other.topActivity = new ComponentName("com.example.launcher", "com.example.launcher.Home");
		// The top task belongs to another package, and it is set before stop so that the delayed
		// check finds this app no longer in front.
		shadowOf(am).setTasks(Collections.singletonList(other));
		screen.pause().stop();
		// leaving, the screen fades out
		int fade = shadowOf(screen.get()).getPendingTransitionExitAnimationResourceId();
		// The exit animation that the screen requests on leaving must be this resource, which
		// loads as an alpha animation.
		assertEquals(com.sec.android.app.b2b.edu.smartschool.lms.R.anim.controller_anim, fade);
		assertTrue(AnimationUtils.loadAnimation(app, fade) instanceof AlphaAnimation);
		// Right after stop there is still only the first action, so the background notice is
		// delayed rather than sent at once.
		assertEquals(1, sentActions().size());
		// 1100 ms passes the one-second delay, after which the background action follows the
		// earlier one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(java.util.Arrays.asList("LMS_ACTIVITY_SHOWN_IN_FULL_MODE", "LMS_IMS_APK_BROUGHT_TO_BACKGROUND"),
				sentActions());
	}
}
