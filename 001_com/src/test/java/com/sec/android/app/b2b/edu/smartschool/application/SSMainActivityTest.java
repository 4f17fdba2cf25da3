package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sec.android.app.b2b.edu.smartschool.wizard.WizardSetupActivity;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardSetupData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SSMainActivityTest {

    private Intent launch(Intent intent) {
        ActivityController<SSMainActivity> c = Robolectric.buildActivity(SSMainActivity.class, intent).setup();
        assertTrue(c.get().isFinishing());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void firstLaunchOpensTheSetupWizard() {
        Intent next = launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(WizardSetupActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void setUpDeviceGoesToClassModeSignInOrToTheLmsLogin() {
        WizardSetupData data = new WizardSetupData(RuntimeEnvironment.getApplication());
        data.setVersion(32);
        data.setUserType(256);
        data.setSettingCompletionValue(2);

        Intent next = launch(new Intent(Intent.ACTION_MAIN).putExtra("fromLmsNotification", true));
        assertEquals(SSImsSignInActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(false, next.getBooleanExtra("isTeacher", true));

        data.setVersion(16);
        next = launch(new Intent(Intent.ACTION_MAIN).putExtra("fromLmsNotification", true));
        assertEquals("com.sec.android.b2b.edu.smartschool.LAUNCH_LMS_LOGIN", next.getAction());
        assertTrue(next.getBooleanExtra("CallLoginView", false));
    }
}
