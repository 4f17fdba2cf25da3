/*
 * Drives the setup wizard by clicking views in its current fragment, then reads the stored setup
 * back through a fresh WizardSetupData. The tests cover a class-mode teacher setup, a school-mode
 * server setup, and QR-code setups with and without a licence key. Each test starts from a newly
 * built activity. The click helper fails unless the view is shown, and it idles the main looper so
 * fragment changes run before the next step. The licence test points the licence client at a local
 * server that refuses keys, through a system property that it clears afterwards.
 */
package com.sec.android.app.b2b.edu.smartschool.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.application.SSMainActivity;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardSetupData;
import com.sec.gsbn.lms.ag.stub.RefusingLicenseServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WizardSetupActivityTest {

    /**
     * Rebuilt by setUp before each test, so no test sees another's wizard state.
     */
    private WizardSetupActivity activity;

    @Before
    public void setUp() {
        // the role screen reads the memory size through the device layer, which runs on the vendor's tablets only
        ShadowBuild.setManufacturer("samsung");
        // setup() runs the activity through create, start and resume, so the first wizard fragment
        // is in place before any click.
        activity = Robolectric.buildActivity(WizardSetupActivity.class).setup().get();
    }

    /**
     * Searches only inside the wizard_fragment container, so a view with the same id elsewhere in
     * the activity is never clicked. The assertion message names the id's resource entry, so a
     * failing step shows which view was missing or hidden.
     */
    private void click(int id) {
        View v = activity.findViewById(R.id.wizard_fragment).findViewById(id);
        assertTrue("view " + activity.getResources().getResourceEntryName(id) + " shown", v != null && v.isShown());
        v.performClick();
        // Idling runs what the click posted, such as a fragment switch, before the test looks at
        // the next screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike click, this searches the whole activity, which the completion screen's texts need.
     */
    private TextView text(int id) {
        return (TextView) activity.findViewById(id);
    }

    @Test
    public void classModeTeacherSetupIsSavedAndLeadsToTheLauncher() {
        // The clicks follow the wizard's screen order, because click asserts each view is shown:
        // first the version, then the role, then next.
        click(R.id.wizard_setup_version_standalone_layout);
        click(R.id.wizard_setup_user_teacher_button_layout);
        // no licence yet: the licence step is shown, and next goes on without one
        click(R.id.wizard_setup_next_button);

        // No country is chosen yet, so next must still be disabled.
        assertFalse(activity.findViewById(R.id.wizard_setup_next_button).isEnabled());
        click(R.id.wizard_setup_school_info_country_imageview);
        Dialog countries = ShadowDialog.getLatestDialog();
        ListView list = (ListView) countries.findViewById(R.id.wizard_select_country_listview);
        // populateItems makes the list create its row views, so getChildAt can reach them without
        // a real layout pass.
        shadowOf(list).populateItems();
        // Stays -1 if no row starts with Korea; getChildAt(-1) then returns null, and the click
        // below fails the test.
        int korea = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.wizard_select_country_name);
            if (name.getText().toString().startsWith("Korea")) korea = i;
        }
        list.getChildAt(korea).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing a row is expected to close the country dialog by itself.
        assertFalse(countries.isShowing());
        // a teacher also needs a school name
        assertFalse(activity.findViewById(R.id.wizard_setup_next_button).isEnabled());
        ((EditText) activity.findViewById(R.id.wizard_setup_school_info_school_name_edittext)).setText("Hillside School");
        click(R.id.wizard_setup_next_button);

        // A new WizardSetupData reads what the wizard stored, so these checks go through the saved
        // setup and not the activity's own objects.
        WizardSetupData data = new WizardSetupData(RuntimeEnvironment.getApplication());
        assertTrue(data.isSettingCompletion());
        assertTrue(data.isStandAlone());
        assertTrue(data.isTeacher());
        // Choosing Korea stores the two-letter code KR.
        assertEquals("KR", data.getCountryCode());
        assertEquals("Hillside School", data.getSchoolName());
        assertEquals("Hillside School", text(R.id.wizard_setup_completion_school_name_textview).getText().toString());
        // With no licence entered, the completion screen shows the licence-not-valid message.
        assertEquals(activity.getString(R.string.ims_standalone_sign_in_activity_license_is_not_valid),
                text(R.id.wizard_setup_completion_license_message).getText().toString());

        click(R.id.wizard_setup_completion_start_button);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SSMainActivity.class.getName(), next.getComponent().getClassName());
        // Start both opens the main activity and finishes the wizard.
        assertTrue(activity.isFinishing());
    }
    @Test
    public void schoolModeSetupStoresTheLmsServer() {
        // An address stored before the wizard runs gives the address field's autocomplete
        // something to offer.
        new WizardSetupData(RuntimeEnvironment.getApplication()).addServerAddress("lms.school.test");
        click(R.id.wizard_setup_version_full_layout);
        // a server set up before is offered as the address is typed
        AutoCompleteTextView ip = (AutoCompleteTextView) activity.findViewById(R.id.wizard_setup_server_ip_edittext);
        ip.setText("lms");
        // Idling lets the filtering of the typed "lms" reach the adapter before item 0 is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("lms.school.test", ip.getAdapter().getItem(0));
        // The submitted address differs from the offered one, which shows the stored IP is the
        // typed value.
        ip.setText("127.0.0.1");
        ((EditText) activity.findViewById(R.id.wizard_setup_server_port_edittext)).setText("8080");
        click(R.id.wizard_setup_server_button);

        WizardSetupData data = new WizardSetupData(RuntimeEnvironment.getApplication());
        assertTrue(data.isSettingCompletion());
        assertFalse(data.isStandAlone());
        assertEquals("127.0.0.1", data.getServerIp());
        assertEquals(8080, data.getServerPort());
        // The submitted address is also added to the remembered set that fed the autocomplete.
        assertTrue(data.getServerAddressSet().contains("127.0.0.1"));
        // The completion text is the format string resource with the IP filled in.
        assertEquals(activity.getString(R.string.wizard_setup_setting_completion_ip, "127.0.0.1"),
                text(R.id.wizard_setup_completion_ip_textview).getText().toString());
    }

    @Test
    public void scannedSetupQrCodeFinishesTheWizard() {
        click(R.id.wizard_scan_qr_code_layout);
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The QR tile starts the scanner for a result with this action, and the result is later
        // delivered against this same intent.
        assertEquals("com.sec.android.app.b2b.edu.smartschool.classmode.qrcode.SCAN", scan.getAction());

        // a code that is no setup code changes nothing
        shadowOf(activity).receiveResult(scan, android.app.Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "hello"));
        shadowOf(Looper.getMainLooper()).idle();
        // This one data object is read again after the second scan, so its getters must reflect
        // storage at call time and not a snapshot.
        WizardSetupData data = new WizardSetupData(RuntimeEnvironment.getApplication());
        assertFalse(data.isSettingCompletion());
        // The toast uses a custom view, so its text is read from ims_common_toast_txt and not from
        // the toast's own text.
        assertEquals(activity.getString(R.string.wizard_setup_qr_code_error), ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.ims_common_toast_txt)).getText().toString());

        // isTeacher is true here, yet the stored setup below is not a teacher. The country code DE
        // must appear on the completion screen by name, as Germany.
        String code = "{\"discoveryCode\":\"SamsungSchoolWizard\",\"isStandAlone\":true,\"license\":\"\",\"isTeacher\":true,"
                + "\"schoolName\":\"Hillside School\",\"countryCode\":\"DE\",\"category\":\"5A\"}";
        shadowOf(activity).receiveResult(scan, android.app.Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(data.isSettingCompletion());
        assertTrue(data.isStandAlone());
        // a scanned class-mode setup makes a student device
        assertFalse(data.isTeacher());
        assertEquals("5A", data.getCategory());
        assertEquals("Hillside School", text(R.id.wizard_setup_completion_school_name_textview).getText().toString());
        assertEquals("Germany", text(R.id.wizard_setup_completion_country_name_textview).getText().toString());
    }

    @Test
    public void licenceKeyInTheSetupQrCodeIsTriedAndRefused() throws Exception {
        // The server runs locally, and the slm.server property points the licence client at its
        // domain. The finally block clears the property and stops the server, so later tests are
        // not affected.
        RefusingLicenseServer server = new RefusingLicenseServer();
        server.start();
        System.setProperty("slm.server", server.getDomain());
        try {
            // the key is the trial key the join dialog holds; the licence server refuses every key
            click(R.id.wizard_scan_qr_code_layout);
            Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
            String code = "{\"discoveryCode\":\"SamsungSchoolWizard\",\"isStandAlone\":true,\"license\":\"001001-R3HM3Y-UZXOFX-BS2X\","
                    + "\"isTeacher\":true,\"schoolName\":\"Hillside School\",\"countryCode\":\"DE\",\"category\":\"5A\"}";
            shadowOf(activity).receiveResult(scan, android.app.Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
            // The licence request runs off the main thread. The loop idles the looper and sleeps
            // until the server has seen a request and the latest dialog has closed, giving up
            // after 20 seconds.
            long until = System.currentTimeMillis() + 20000;
            while ((server.getRequestCommands().isEmpty() || ShadowDialog.getLatestDialog().isShowing())
                    && System.currentTimeMillis() < until) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // Only the first recorded command is checked, so further requests after it do not fail
            // the test.
            assertEquals("GACT", server.getRequestCommands().get(0));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // refused: the setup is not finished and no licence is kept
            WizardSetupData data = new WizardSetupData(RuntimeEnvironment.getApplication());
            assertFalse(data.isSettingCompletion());
            assertEquals(4096, data.getLicenseType());
            assertEquals("", data.getProductKey());
        } finally {
            System.clearProperty("slm.server");
            server.stop();
        }
    }
}
