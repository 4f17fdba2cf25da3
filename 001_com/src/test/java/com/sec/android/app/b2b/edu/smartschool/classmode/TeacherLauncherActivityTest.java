/*
 * Tests the teacher launcher and its settings popup. setUp stores setup values, a country code and
 * a signed-in name, and keeps the setup data so a test can change the country. The first test
 * opens the launcher as if returning from a lesson and follows the course entry and each settings
 * row: version, licences and usage consent. It then signs out. The second test checks the intent
 * the quiz bank entry sends. The third shows that in another country the settings list has no
 * consent row.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneData;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardSetupData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A teacher reaches this launcher from sign-in only with a licence, which the licence server here
 * never grants (SSImsSignInActivityTest); the lesson toolbar also returns to it after a lesson.
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherLauncherActivityTest {

    /**
     * Kept so a test can change the country after setUp and before it builds an activity.
     */
    private WizardSetupData data;

    @Before
    public void setUp() {
        data = new WizardSetupData(RuntimeEnvironment.getApplication());
        data.setVersion(32);
        data.setUserType(512);
        data.setCountryCode("KR");
        ImsStandAloneData.getInstance(RuntimeEnvironment.getApplication()).signIn("Mr Park", false);
    }

    @Test
    public void launcherOpensClassesAndSettingsWithLicencesAndUsageConsentThenSignsOut() {
        Intent back = new Intent(RuntimeEnvironment.getApplication(), TeacherLauncherActivity.class)
                .putExtra("isSignOutFromLessonToolbar", true);
        TeacherLauncherActivity launcher = Robolectric.buildActivity(TeacherLauncherActivity.class, back).setup().get();
        // Uses the student launcher test's helper, which finds the entry by its title.
        StudentLauncherActivityTest.clickEntry(launcher, R.string.ims_standalone_teacher_launcher_activity_start_course);
        Intent course = shadowOf(launcher).getNextStartedActivity();
        assertEquals(TeacherCourseActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("Mr Park", course.getStringExtra("name"));

        // Menu item 1 opens the settings popup.
        shadowOf(launcher).clickMenuItem(1);
        Intent settings = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SettingPopupActivity.class.getName(), settings.getComponent().getClassName());
        SettingPopupActivity popup = Robolectric.buildActivity(SettingPopupActivity.class, settings).setup().get();
        ListView list = (ListView) popup.findViewById(R.id.ims_standalone_launcher_setting_popup_listview);
        shadowOf(list).populateItems();
        // With this country code there are three rows; the first shows the version.
        assertEquals(3, list.getChildCount());
        assertEquals("1.0", ((TextView) list.getChildAt(0).findViewById(R.id.ims_standalone_launcher_setting_popup_item_sub_textview)).getText().toString());

        list.getChildAt(1).performClick();
        Intent licences = shadowOf(popup).getNextStartedActivity();
        assertEquals(OpenSourceLicensePopupActivity.class.getName(), licences.getComponent().getClassName());
        OpenSourceLicensePopupActivity licencePopup = Robolectric.buildActivity(OpenSourceLicensePopupActivity.class, licences).setup().get();
        String text = ((TextView) licencePopup.findViewById(R.id.ims_standalone_open_source_license_popup_layout_body_textview)).getText().toString();
        // The licence text is the failure message, so a failing run prints what was shown.
        assertTrue(text, text.contains("Apache MINA") && text.contains("Eclipse Paho") && text.contains("Apache License, Version 2.0"));
        // The licence popup stays open after it is set up.
        assertFalse(licencePopup.isFinishing());

        list.getChildAt(2).performClick();
        Intent consent = shadowOf(popup).getNextStartedActivity();
        assertEquals(AgreementDialog.class.getName(), consent.getComponent().getClassName());
        // Robolectric builds any activity class it is given, so only this lookup shows that the
        // consent activity is declared.
        assertNotNull(popup.getPackageManager().resolveActivity(consent, 0)); // declared, so the system starts it
        AgreementDialog agreement = Robolectric.buildActivity(AgreementDialog.class, consent).setup().get();
        Switch toggle = (Switch) agreement.findViewById(R.id.lms_home_help_agreement_switch);
        // The switch starts off for this name.
        assertFalse(toggle.isChecked());
        toggle.performClick();
        // Turning consent on stores 196608; turning it off stores 131072 again, the same value the
        // student launcher stores after "disagree".
        assertEquals(196608, new WizardSetupData(agreement).getAgreementValue("Mr Park"));
        toggle.performClick();
        assertEquals(131072, new WizardSetupData(agreement).getAgreementValue("Mr Park"));

        // sign-out asks first and then leaves the launcher
        shadowOf(launcher).clickMenuItem(3);
        // The sign-out popup's OK is what leaves the launcher.
        ShadowDialog.getLatestDialog().findViewById(R.id.ims_standalone_sign_out_popup_ok_button).performClick();
        // Work posted to the main looper by OK runs before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void quizBankOpensTheLmsLibrarysDeviceQuizBank() {
        // Built with no extras, unlike the launcher in the first test.
        TeacherLauncherActivity launcher = Robolectric.buildActivity(TeacherLauncherActivity.class).setup().get();
        StudentLauncherActivityTest.clickEntry(launcher, R.string.ims_standalone_teacher_launcher_activity_quiz_bank);
        Intent bank = shadowOf(launcher).getNextStartedActivity();
        assertEquals("com.sec.android.b2b.edu.smartschool.LAUNCH_LOCAL_LIBRARY", bank.getAction());
        // The LMS library opens its device quiz bank for these, and its file library for
        // isStandAlone_local_library whatever else the intent holds.
        assertEquals("LOCAL_QuizBank", bank.getStringExtra("Library"));
        assertTrue(bank.getBooleanExtra("isStandAlone_local_bank", false));
        // The local-library extra must be absent, because the library opens its file library
        // whenever that extra is present.
        assertFalse(bank.hasExtra("isStandAlone_local_library"));
    }

    @Test
    public void noUsageConsentRowWhereCollectingIsNotAllowed() {
        // The country is changed before the popup is built, so the popup reads "DE" on creation
        // and leaves out the consent row.
        data.setCountryCode("DE");
        SettingPopupActivity popup = Robolectric.buildActivity(SettingPopupActivity.class).setup().get();
        ListView list = (ListView) popup.findViewById(R.id.ims_standalone_launcher_setting_popup_listview);
        shadowOf(list).populateItems();
        assertEquals(2, list.getChildCount());
    }
}
