/*
 * Runs the licence code end to end against a local server that records the command of each request
 * it gets. setUp starts the server and points SLMUtils.SERVER_PROPERTY at its domain, and each
 * test then drives real views, dialogs or helper classes under Robolectric. Requests travel over
 * loopback on other threads and their results come back as work posted to the main looper, so the
 * tests wait with idleUntil, which runs that looper between short sleeps. Each test then checks
 * the recorded commands, the values WizardSetupData holds, and what was shown on screen. check
 * turns the callback-based LicenseManager.checkLogin into a call that returns its
 * LicenseCheckInfo.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.wizard.LicenseCountInfoView;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardSetupData;
import com.sec.gsbn.lms.ag.stub.RefusingLicenseServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Licence jobs against the licence-server stand-in, which refuses every request: key activation,
 * the sign-in check with its trial offer, the activation count and a student's activation with the teacher's key.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseTest {

    /** The trial key that JoinLicenseDialog and LicenseActivationTask compare with. */
    static final String TRIAL_KEY = "001001-R3HM3Y-UZXOFX-BS2X";

    /**
     * Replaced in one test by a server that answers with a different error code, so tearDown stops
     * whichever one is current.
     */
    RefusingLicenseServer server;
    Application app;
    /**
     * Reads back the licence type, end date and product key that the licence code stored.
     */
    WizardSetupData data;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new RefusingLicenseServer();
        // Started before getDomain is read, so the property names a server that is already
        // listening.
        server.start();
        // Set before any SLMUtils or LicenseManager is built in the tests; the third test builds a
        // new SLMUtils after it changes this property.
        System.setProperty(SLMUtils.SERVER_PROPERTY, server.getDomain());
        data = new WizardSetupData(app);
    }

    @After
    public void tearDown() {
        // Cleared so that no later test class reaches this stopped server.
        System.clearProperty(SLMUtils.SERVER_PROPERTY);
        server.stop();
    }

    @Test
    public void studentActivatesWithTheTeachersKeyAndTheRefusalEndsTheLesson() throws Exception {
        // The intent ClientSAInteractionMgr sends on the teacher's answer (cmd 1106) to the
        // student's licence request; its client core needs the device's system services.
        Intent started = new Intent("com.sec.android.b2b.edu.smartschool.LAUNCH_LICENSE_CHECK_POPUP");
        started.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        started.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        started.putExtra("licenseKey", TRIAL_KEY);
        // Checks that the manifest sends this action to JoinLicenseDialog, so the intent built
        // here is the one the app would start.
        ResolveInfo target = app.getPackageManager().resolveActivity(started, 0);
        assertEquals(JoinLicenseDialog.class.getName(), target.activityInfo.name);

        // setup() takes the dialog through create, start and resume, and the GACT request checked
        // below follows from that alone.
        final JoinLicenseDialog dialog = Robolectric.buildActivity(JoinLicenseDialog.class, started).setup().get();
        final TextView message = dialog.findViewById(R.id.join_license_popup_message);
        // The message view gets its text when the answer is handled, so non-empty text marks the
        // request as finished.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return message.getText().length() > 0;
            }
        });

        assertEquals("GACT", server.getRequestCommands().get(0));
        assertEquals(app.getString(R.string.slm_license_error_fail_join_for_license), message.getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.join_license_popup_bottom).getVisibility());
        // After the refusal the type reads 4096, the end date is empty and LicenseManager reports
        // no valid licence.
        assertEquals(4096, data.getLicenseType());
        assertEquals("", data.getEndDate());
        assertFalse(new LicenseManager(app).isValidLicense());

        // OK on the error popup closes the dialog.
        dialog.findViewById(R.id.join_license_popup_ok_button).performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void keyFormSendsTheTypedKeyToTheServerAndStaysUnlicensed() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Button verify = new Button(host);
        // Integer.MIN_VALUE shows that the listener was never called.
        final int[] results = {Integer.MIN_VALUE};
        LicenseFormView form = new LicenseFormView(host, null, verify, new ILicenseResult() {
            public void receiveResult(int result) {
                results[0] = result;
            }
        });
        // The four dash-separated groups of the key, one for each edit field of the form.
        String[] parts = TRIAL_KEY.split("-");
        assertFalse(verify.isEnabled());
        type(form, R.id.wizard_license_form_edittext_1, parts[0]);
        type(form, R.id.wizard_license_form_edittext_2, parts[1]);
        type(form, R.id.wizard_license_form_edittext_3, parts[2]);
        // With only three characters in the last field, verify stays disabled; it turns on once
        // the full fourth group is typed.
        type(form, R.id.wizard_license_form_edittext_4, parts[3].substring(0, 3));
        assertFalse(verify.isEnabled());
        type(form, R.id.wizard_license_form_edittext_4, parts[3]);
        assertTrue(verify.isEnabled());

        verify.performClick();
        // Finished once a request is recorded and no progress dialog is showing, which means the
        // answer was handled on the main thread.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !server.getRequestCommands().isEmpty() && !progressShowing();
            }
        });
        assertEquals("GACT", server.getRequestCommands().get(0));
        // Only success is reported to the form's listener; the refusal leaves nothing stored.
        assertEquals(Integer.MIN_VALUE, results[0]);
        assertEquals(4096, data.getLicenseType());
        assertEquals("", data.getProductKey());
    }

    @Test
    public void activationRefusalsGiveTheCodesAndMessagesOfTheCode() throws Exception {
        SLMUtils slm = new SLMUtils(app);
        // The device key that each requestActivationKey call sends along with the product key.
        String hw = slm.getHWUniqueKey();

        // A key whose check digit is wrong is refused on the device, before any request.
        assertEquals(4101, slm.requestActivationKey("001001-R3HM3Y-UZXOFX-BS2Y", hw));
        assertTrue(server.getRequestCommands().isEmpty());
        assertEquals(R.string.wizard_setup_license_incorrect_productkey, slm.getLicenseErrorMessageId(4101));

        // The server's refusal comes back as its error code.
        assertEquals(RefusingLicenseServer.DEFAULT_ERROR_CODE, slm.requestActivationKey(TRIAL_KEY.toLowerCase(), hw));
        // getLicenseErrorMessageId turns a code into a string resource; these asserts fix four of
        // those mappings.
        assertEquals(R.string.slm_license_error_not_found_license_info, slm.getLicenseErrorMessageId(11009));
        assertEquals(R.string.slm_license_error_max_devices, slm.getLicenseErrorMessageId(13000));
        assertEquals(R.string.wizard_setup_license_connection_failed, slm.getLicenseErrorMessageId(4345));

        // 19002 (no activation yet): site information, then a new activation, both refused.
        server.stop();
        server = new RefusingLicenseServer(19002);
        server.start();
        System.setProperty(SLMUtils.SERVER_PROPERTY, server.getDomain());
        slm = new SLMUtils(app);
        assertEquals(19002, slm.requestActivationKey(TRIAL_KEY, hw));
        // The server records all three commands, in exactly this order.
        assertEquals(java.util.Arrays.asList("GACT", "GSTI", "NACT"), server.getRequestCommands());
        // With this server, the server-time request also returns an empty string.
        assertEquals("", slm.requestGetServerTime());
        assertFalse(new LicenseManager(app).isValidLicense());
    }

    @Test
    public void signInWithoutLicenceOffersTheTrialWhichTheServerRefuses() throws Exception {
        data.setUserType(512);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LicenseCheckInfo info = check(host);

        // The sign-in check starts by asking for the server time (GSTM).
        assertEquals("GSTM", server.getRequestCommands().get(0));
        assertTrue(info.isInstallTrial());
        // The offer text is the trial-start string formatted with 60.
        assertEquals(app.getString(R.string.wizard_license_trial_start_message, 60), info.getMessage());

        // OK on the offer tries the trial key that the code holds: it stays unlicensed.
        new LicenseManager(host).generateTrialLicense(host, new ILicenseResult() {
            public void receiveResult(int result) {
            }
        });
        // The trial request is finished once no progress dialog is showing.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !progressShowing();
            }
        });
        assertEquals(4096, data.getLicenseType());
        assertFalse(new LicenseManager(app).isValidLicense());
        // A second sign-in check still offers the trial, because the refused request stored
        // nothing.
        assertTrue(check(host).isInstallTrial());
    }

    @Test
    public void activationCountReportsTheRefusal() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Plain views are set into the holder so the test can read back what
        // generateLicenseCountInfo did to them.
        LicenseCountInfoView view = new LicenseCountInfoView();
        view.setCountTV(new TextView(host));
        view.setExpirationTV(new TextView(host));
        view.setProgressBar(new ProgressBar(host));
        view.setCountArrowIV(new ImageView(host));

        new LicenseManager(host).generateLicenseCountInfo(host, view);
        final TextView count = view.getCountTV();
        // The count view being hidden marks the refusal as handled.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return count.getVisibility() == View.GONE;
            }
        });
        // No key was ever granted, so only the server time is asked for; the count is refused.
        assertEquals(java.util.Arrays.asList("GSTM"), server.getRequestCommands());
        assertEquals(View.GONE, view.getExpirationTV().getVisibility());
        // The error appears as a custom toast, and its text is read from the toast's own text
        // view.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.ims_common_toast_txt);
        assertEquals(app.getString(R.string.slm_license_error_connect_slm_server, "SLM"), toast.getText().toString());
    }

    /** Runs the sign-in check (LicenseManager.checkLogin) and returns what it hands back. */
    LicenseCheckInfo check(Activity host) throws Exception {
        // A one-element array lets the anonymous callback pass the result out.
        final LicenseCheckInfo[] got = new LicenseCheckInfo[1];
        new LicenseManager(host).checkLogin(host, new LicenseCheckInfo(), new ILicenseCheckInfo() {
            public void receiveLicenseCheckInfo(LicenseCheckInfo info) {
                got[0] = info;
            }
        });
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return got[0] != null;
            }
        });
        assertNotNull(got[0]);
        return got[0];
    }

    /**
     * Sets one field's text; the form's text watchers react to it, which is what enables or
     * disables verify.
     */
    static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * True while the latest dialog Robolectric has seen is showing; null means no dialog has been
     * shown yet.
     */
    static boolean progressShowing() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    /** Runs the main looper until done, for at most 20 s (the requests go to a server on loopback). */
    static void idleUntil(Callable<Boolean> done) throws Exception {
        // The deadline is 20 s ahead in nanoseconds; nanoTime does not jump when the wall clock is
        // changed.
        long end = System.nanoTime() + 20_000_000_000L;
        // One run of the looper before the first check, so a job that has already finished is seen
        // at once.
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.call()) {
            if (System.nanoTime() > end) {
                fail("timed out");
            }
            // The sleep gives the request thread time to answer before the looper runs again.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
