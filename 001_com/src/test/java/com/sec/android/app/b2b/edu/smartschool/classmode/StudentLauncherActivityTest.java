/*
 * Tests the student launcher: the agreement dialog on first start, then joining a class by
 * scanning a QR code. setUp clears the static agreement flag and stores the setup values, a
 * country code and a signed-in name before each test, so the dialog appears. clickEntry is shared
 * with TeacherLauncherActivityTest, and startLessonBroadcast picks the lesson-start intent out of
 * the recorded broadcasts.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneData;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonUDM;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardSetupData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StudentLauncherActivityTest {

    @Before
    public void setUp() {
        // The flag is static and outlives a single test, so it is reset here; other tests set it
        // to true.
        StudentLauncherActivity.isAgreementAgreed = false;
        WizardSetupData data = new WizardSetupData(RuntimeEnvironment.getApplication());
        data.setVersion(32);
        data.setUserType(256);
        // With this country code the usage-data question must be answered, as the test below
        // shows.
        data.setCountryCode("KR");
        ImsStandAloneData.getInstance(RuntimeEnvironment.getApplication()).signIn("Mina", false);
    }

    /** Clicks the launcher entry whose title is the given string. */
    static void clickEntry(Activity launcher, int titleId) {
        // Each entry under the launcher's root view has its title TextView as its first child.
        ViewGroup root = (ViewGroup) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            View entry = root.getChildAt(i);
            // The title string is looked up from the resource, so the match follows the current
            // locale. An entry whose first child is not a TextView would throw here.
            if (launcher.getString(titleId).equals(((TextView) ((ViewGroup) entry).getChildAt(0)).getText().toString())) {
                entry.performClick();
                return;
            }
        }
        // No matching entry fails the test and names the missing title.
        throw new AssertionError("no entry " + launcher.getString(titleId));
    }

    /**
     * Returns the last start-lesson broadcast, or null when none was sent. For example, after one
     * bad scan and one good scan it returns the good scan's intent.
     */
    private static Intent startLessonBroadcast() {
        Intent found = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (LessonUDM.COMMAND.ACTION_START_LESSON.equals(i.getAction())) found = i;
        }
        return found;
    }

    @Test
    public void studentAnswersTheAgreementAndJoinsAClassByItsQrCode() {
        StudentLauncherActivity launcher = Robolectric.buildActivity(StudentLauncherActivity.class,
                new Intent().putExtra("name", "Mina")).setup().get();

        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof LicenseAgreementDialog && agreement.isShowing());
        View done = agreement.findViewById(R.id.wizard_agreement_done_button);
        // Done stays disabled until the licence box is ticked and the usage question is answered.
        assertFalse(done.isEnabled());
        ((CheckBox) agreement.findViewById(R.id.wizard_setup_license_agreement_checkbox)).performClick();
        // the usage-data question must be answered too in this country
        assertFalse(done.isEnabled());
        // Answering "disagree" also counts as an answer and enables Done.
        agreement.findViewById(R.id.wizard_disagreement_radio_button).performClick();
        assertTrue(done.isEnabled());
        done.performClick();
        assertFalse(agreement.isShowing());
        WizardSetupData data = new WizardSetupData(launcher);
        // The answer is stored under the signed-in name as 131072.
        assertEquals(131072, data.getAgreementValue("Mina"));
        assertTrue(data.isSettingAgreement("Mina"));

        clickEntry(launcher, R.string.ims_standalone_student_launcher_activity_scan_qr_code);
        ShadowActivity.IntentForResult scan = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals("com.sec.android.app.b2b.edu.smartschool.classmode.qrcode.SCAN", scan.intent.getAction());

        // a code that is no class code: a message, no lesson
        shadowOf(launcher).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "{\"name\":\"x\"}"));
        // The main looper is idled so that the posted toast is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(launcher.getString(R.string.wizard_setup_qr_code_error), ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.ims_common_toast_txt)).getText().toString());
        assertEquals(null, startLessonBroadcast());

        // The student's name comes from the launcher intent, not from the code. moduleId comes
        // from lectureId, and courseName joins courseName and category with a space: "Maths" and
        // "5A" give "Maths 5A".
        String code = "{\"name\":\"Mr Park\",\"courseName\":\"Maths\",\"category\":\"5A\",\"tempPassword\":\"1234\","
                + "\"ipAddr\":\"127.0.0.1\",\"port\":\"63001\",\"lectureId\":\"7\",\"isOnClass\":true,\"courseIconIdx\":3,"
                + "\"schoolName\":\"Hillside School\",\"countryCode\":\"KR\"}";
        shadowOf(launcher).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        Intent start = startLessonBroadcast();
        assertTrue(start.getBooleanExtra("isStandAlone", false));
        assertFalse(start.getBooleanExtra("isTeacher", true));
        assertEquals("Mina", start.getStringExtra("name"));
        assertEquals("7", start.getStringExtra("moduleId"));
        assertEquals("1234", start.getStringExtra("tempPassword"));
        assertEquals(3, start.getIntExtra("courseIconIdx", -1));
        assertEquals("Maths 5A", start.getStringExtra("courseName"));
    }
}
