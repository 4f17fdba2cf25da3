/*
 * Launches the entry activity under Robolectric and checks which screen each launch leads to.
 * launch() builds it, requires it to finish during setup and returns the activity it started. The
 * second test stores setup data, then starts the activity three times on the same application, so
 * each later start sees what the first one installed. ACTION_PACKAGE_ADDED broadcasts are counted
 * to show that the second start installs nothing.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.wizard.WizardSetupActivity;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardSetupData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SSMainActivityTest {

    /**
     * Started activities and broadcasts are read from this application's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Fails unless the activity finishes during setup; returns null if it started nothing.
     */
    private Intent launch(Intent intent) {
        ActivityController<SSMainActivity> c = Robolectric.buildActivity(SSMainActivity.class, intent).setup();
        assertTrue(c.get().isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Checks the condition every 20 ms for up to 10 s, idling the main looper each time so dialogs
     * and activity starts posted from background work appear.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * The count of package-added broadcasts only grows, so an unchanged count across a start means
     * that start installed nothing.
     */
    private long packagesAdded() {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_PACKAGE_ADDED.equals(i.getAction())).count();
    }

    @Test
    public void firstLaunchOpensTheSetupWizard() {
        // With no setup data stored, the first launch goes to the wizard.
        Intent next = launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(WizardSetupActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void setUpDeviceInstallsTheLmsAndPenPackagesThenGoesToSignInOrToTheLmsLogin() throws Exception {
        // Stored before the first start, so the main activity treats the device as already set up.
        WizardSetupData data = new WizardSetupData(app);
        data.setVersion(32);
        data.setUserType(256);
        data.setSettingCompletionValue(2);

        // the first start installs both packages from the assets, then asks for a new start
        SSMainActivity first = Robolectric.buildActivity(SSMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog installed = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.spen_installed),
                ((TextView) installed.findViewById(R.id.dialogText)).getText().toString());
        PackageManager pm = app.getPackageManager();
        // The versions are read back from the package manager, which shows that the packages were
        // installed and not only that the dialog appeared.
        assertEquals("1.0", pm.getPackageInfo(app.getPackageName() + ".lms", 0).versionName);
        assertEquals("3.0", pm.getPackageInfo("com.samsung.android.sdk.pen", 0).versionName);
        installed.findViewById(R.id.bt_ok).performClick();
        assertTrue(first.isFinishing());

        // started again, the same versions are installed and skipped: a student goes to the stand-alone sign-in
        long added = packagesAdded();
        Robolectric.buildActivity(SSMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        // peek keeps the intent queued so the get below can check it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SSImsSignInActivity.class.getName(), next.getComponent().getClassName());
        // A default of true makes the check fail if the extra is missing.
        assertEquals(false, next.getBooleanExtra("isTeacher", true));
        assertEquals(added, packagesAdded());

        // in school mode the LMS app signs in
        data.setVersion(16);
        Robolectric.buildActivity(SSMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.sec.android.b2b.edu.smartschool.LAUNCH_LMS_LOGIN", next.getAction());
        // A default of false makes the check fail if the extra is missing.
        assertTrue(next.getBooleanExtra("CallLoginView", false));
    }
}
