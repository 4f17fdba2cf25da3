/*
 * Drives the stand-alone sign-in screen under Robolectric against two local stubs: a licence
 * server that refuses and an HTTP update server whose version answer a test can replace. setUp
 * points the app at both through system properties and stores setup-wizard data before any
 * activity is built. Tests then fill fields, click buttons and poll with waitFor, which idles the
 * main looper between checks so results from background threads are delivered. tearDown waits for
 * a version query first, then clears the properties and stops both servers.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.classmode.StudentLauncherActivity;
import com.sec.android.app.b2b.edu.smartschool.classmode.license.LicenseAlertDialog;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneData;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonUDM;
import com.sec.android.app.b2b.edu.smartschool.wizard.WizardSetupPopupActivity;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardSetupData;
import com.sec.gsbn.lms.ag.stub.RefusingLicenseServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SSImsSignInActivityTest {

    /**
     * Started fresh for each test; its port is only known after start().
     */
    private RefusingLicenseServer licenseServer;
    private HttpServer updateServer;
    /**
     * Query strings of the version requests in arrival order; copy-on-write because the server's
     * handler thread appends while the test thread reads.
     */
    private final List<String> updateQueries = new CopyOnWriteArrayList<String>();
    /**
     * The body sent for every version request; volatile because a test replaces it on its own
     * thread and the server thread reads it.
     */
    private volatile String versionAnswer = "{\"resultCode\":\"0\"}";

    @Before
    public void setUp() throws Exception {
        licenseServer = new RefusingLicenseServer();
        licenseServer.start();
        // The app reads the licence server's host and port from this property, so it must be set
        // before any activity asks for a licence.
        System.setProperty("slm.server", "127.0.0.1:" + licenseServer.getPort());

        // Port 0 lets the system pick a free port, and backlog 0 keeps the system default.
        updateServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Records the query, then answers 200 with the current versionAnswer and its exact byte
        // length.
        updateServer.createContext("/ims/update/version", exchange -> {
            updateQueries.add(exchange.getRequestURI().getQuery());
            byte[] body = versionAnswer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        updateServer.start();
        // The real bound port is read back through getAddress, because port 0 was asked for.
        System.setProperty("update.server", "http://127.0.0.1:" + updateServer.getAddress().getPort() + "/ims/update/version");

        // Stored before any activity is created; country DE is what the first test finds again as
        // locale de-DE in the update query.
        WizardSetupData data = new WizardSetupData(RuntimeEnvironment.getApplication());
        data.setVersion(32);
        data.setCountryCode("DE");
        data.setSettingCompletionValue(2);
    }

    @After
    public void tearDown() throws Exception {
        // the sign-in screen's version check has read the setting before it is cleared
        waitFor(() -> !updateQueries.isEmpty());
        System.clearProperty("slm.server");
        System.clearProperty("update.server");
        licenseServer.stop();
        // stop(0) closes the server at once, without waiting for open exchanges.
        updateServer.stop(0);
    }

    /**
     * Checks the condition every 20 ms for up to 8 s and runs due main-looper tasks between tries,
     * so work posted from other threads gets delivered. On timeout the assertion fails the test; a
     * condition that is already true returns at once.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Position of the first entry equal to item, or -1; equals is called on item, so a null entry
     * gives false rather than an exception.
     */
    private static int indexOf(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) return i;
        }
        return -1;
    }

    @Test
    public void studentSignsInToTheStudentLauncher() throws Exception {
        // The user type is stored before the activity is built; with this value the test expects
        // the login to end at the student launcher.
        new WizardSetupData(RuntimeEnvironment.getApplication()).setUserType(256);
        SSImsSignInActivity activity = Robolectric.buildActivity(SSImsSignInActivity.class).setup().get();
        // the update check asked for this version and the locale of the chosen country
        waitFor(() -> !updateQueries.isEmpty());
        // The query is used as the message, so a failure shows the whole query string.
        assertTrue(updateQueries.get(0), updateQueries.get(0).contains("locale=de-DE"));

        ((EditText) activity.findViewById(R.id.ims_standalone_sign_in_name_edittext)).setText("Mina");
        // a teacher's class announced on the LAN offers its category; the student picks it
        Spinner categories = (Spinner) activity.findViewById(R.id.ims_standalone_sign_in_category_spinner);
        assertTrue(categories.isShown());
        // Only the category field of this announcement is checked below.
        String announce = "{\"name\":\"Mr Park\",\"ipAddr\":\"127.0.0.1\",\"port\":\"9006\",\"nodeName\":\"node-1\","
                + "\"lectureId\":\"lecture-1\",\"courseName\":\"Science\",\"tempPassword\":\"\",\"category\":\"Grade 5\",\"isOnClass\":true}";
        try (DatagramSocket lan = new DatagramSocket()) {
            byte[] beacon = announce.getBytes(StandardCharsets.UTF_8);
            // The beacon is sent again on every poll, so a packet that goes out before the app
            // listens on port 49000 is not the only chance. The wait ends once the spinner lists
            // the category.
            waitFor(() -> {
                try {
                    lan.send(new DatagramPacket(beacon, beacon.length, InetAddress.getLoopbackAddress(), 49000));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                return indexOf(categories, "Grade 5") >= 0;
            });
        }
        // The index is looked up again rather than assumed, since other entries may come before
        // it.
        categories.setSelection(indexOf(categories, "Grade 5"));
        activity.findViewById(R.id.ims_standalone_sign_in_activity_login_btn).performClick();
        // peek leaves the intent queued, so the get below reads the same one.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StudentLauncherActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Mina", next.getStringExtra("name"));
        assertEquals("Grade 5", ImsStandAloneData.getInstance(activity).getCategoryPref("Mina"));
        // When several prepare broadcasts were sent, the last one is the one checked.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent prepare = null;
        for (Intent i : sent) {
            if (LessonUDM.COMMAND.ACTION_PREPARE_LESSON.equals(i.getAction())) prepare = i;
        }
        assertEquals(LessonUDM.COMMAND.PARAM_STUDENT, prepare.getStringExtra(LessonUDM.COMMAND.PARAM_USER_TYPE));
        assertEquals(LessonUDM.COMMAND.PARAM_MODE_CLASS, prepare.getStringExtra(LessonUDM.COMMAND.PARAM_MODE));
        assertTrue(ImsStandAloneData.getInstance(activity).getNameSet().contains("Mina"));
    }
    @Test
    public void teacherWithoutLicenceStopsAtTheLicenceCheck() throws Exception {
        // With this user type the login leads to the licence dialog, which the wait below
        // requires.
        new WizardSetupData(RuntimeEnvironment.getApplication()).setUserType(512);
        SSImsSignInActivity activity = Robolectric.buildActivity(SSImsSignInActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.ims_standalone_sign_in_name_edittext)).setText("Mr Park");
        activity.findViewById(R.id.ims_standalone_sign_in_activity_login_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LicenseAlertDialog);

        Dialog offer = ShadowDialog.getLatestDialog();
        // Formatting the same resource with the same arguments keeps the comparison independent of
        // the resource's wording.
        assertEquals(activity.getString(R.string.wizard_license_trial_information_message, 60, "contact@support.example"),
                ((TextView) offer.findViewById(R.id.license_alert_dialog_message)).getText().toString());
        // the trial activation fails here (the licence server refuses, or no Wi-Fi): a message, no launcher
        offer.findViewById(R.id.license_alert_dialog_ok_button).performClick();
        // The toast is the only visible result of the failed activation; the empty queue of
        // started activities shows that nothing was launched.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(4096, new WizardSetupData(activity).getLicenseType());
    }

    @Test
    public void offeredUpdateIsDownloadedAndHandedToTheInstaller() throws Exception {
        // 300000 bytes of one value, so a download cut short shows up as a wrong file length.
        byte[] apk = new byte[300000];
        java.util.Arrays.fill(apk, (byte) 7);
        // A second context on the already running server serves the file.
        updateServer.createContext("/ims/update/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        // Set before the activity is built, since the version query happens when the screen opens;
        // this answer names a newer version and a download URL on the same stub, and the wait
        // below expects an alert dialog for it.
        versionAnswer = "{\"resultCode\":\"0\",\"latestVersion\":\"2.0\",\"isForce\":false,\"downloadUrl\":\"http://127.0.0.1:"
                + updateServer.getAddress().getPort() + "/ims/update/app.apk\"}";
        new WizardSetupData(RuntimeEnvironment.getApplication()).setUserType(256);
        SSImsSignInActivity activity = Robolectric.buildActivity(SSImsSignInActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        // Accepting the offer leads, through the download, to an activity start that the next wait
        // looks for.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The MIME type of an APK, which Android's package installer handles for ACTION_VIEW.
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent's data is a file path; the saved name is the app_name string plus .apk, and
        // its size must equal the bytes served.
        File file = new File(install.getData().getPath());
        assertEquals(activity.getString(R.string.app_name) + ".apk", file.getName());
        assertEquals(apk.length, file.length());
    }

    @Test
    public void updateServedWithoutALengthIsDownloadedWhole() throws Exception {
        byte[] apk = new byte[300000];
        java.util.Arrays.fill(apk, (byte) 7);
        updateServer.createContext("/ims/update/app.apk", exchange -> {
            // length 0: the body goes out chunked, so the client sees no content length
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        versionAnswer = "{\"resultCode\":\"0\",\"latestVersion\":\"2.0\",\"isForce\":false,\"downloadUrl\":\"http://127.0.0.1:"
                + updateServer.getAddress().getPort() + "/ims/update/app.apk\"}";
        new WizardSetupData(RuntimeEnvironment.getApplication()).setUserType(256);
        SSImsSignInActivity activity = Robolectric.buildActivity(SSImsSignInActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // With no declared length the whole 300000 bytes must still arrive, so reading has to
        // continue to the end of the stream.
        File file = new File(shadowOf(activity).getNextStartedActivity().getData().getPath());
        assertEquals(apk.length, file.length());
    }

    @Test
    public void settingsPopupSwitchesTheDeviceToSchoolMode() throws Exception {
        SSImsSignInActivity signIn = Robolectric.buildActivity(SSImsSignInActivity.class).setup().get();
        signIn.findViewById(R.id.ims_standalone_sign_in_activity_setting_btn).performClick();
        // The popup is started for a result, so it is taken from the queue of result requests, not
        // from plain starts.
        ShadowActivity.IntentForResult request = shadowOf(signIn).getNextStartedActivityForResult();
        assertEquals(WizardSetupPopupActivity.class.getName(), request.intent.getComponent().getClassName());

        // Robolectric does not run the started activity itself, so the popup is built from the
        // captured intent.
        WizardSetupPopupActivity popup = Robolectric.buildActivity(WizardSetupPopupActivity.class, request.intent).setup().get();
        popup.findViewById(R.id.wizard_setting_popup_full_version_button).performClick();
        ((EditText) popup.findViewById(R.id.wizard_setting_popup_server_ip_edittext)).setText("127.0.0.1");
        EditText port = (EditText) popup.findViewById(R.id.wizard_setting_popup_server_port_edittext);
        // a port out of range is named in a message and the popup stays open
        port.setText("70000");
        popup.findViewById(R.id.wizard_setting_popup_done_button).performClick();
        // Still not finishing shows that the first Done was refused.
        assertFalse(popup.isFinishing());
        assertEquals(popup.getString(R.string.wizard_setup_setting_completion_port, "70000"),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.ims_common_toast_txt)).getText().toString());
        port.setText("8443");
        popup.findViewById(R.id.wizard_setting_popup_done_button).performClick();
        assertTrue(popup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());

        // A new instance reads the values the popup stored.
        WizardSetupData data = new WizardSetupData(signIn);
        assertFalse(data.isStandAlone());
        assertEquals("127.0.0.1", data.getServerIp());
        assertEquals(8443, data.getServerPort());
        // back on the sign-in screen the app starts over from the launcher, which now goes to the LMS login
        shadowOf(signIn).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(popup).getResultIntent());
        assertEquals(SSMainActivity.class.getName(), shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
        assertTrue(signIn.isFinishing());
    }
}
