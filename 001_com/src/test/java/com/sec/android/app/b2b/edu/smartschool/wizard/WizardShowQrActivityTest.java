/*
 * Checks the screen that shows the stored setup as a QR code. Each test stores a setup through
 * WizardSetupData, then opens the screen with the intent the settings popup's button starts. It
 * decodes the drawn QR bitmap with ZXing and compares the JSON with the setup. The student test
 * edits the setup through the edit dialog, saves the code and hands its file to the print app. The
 * school-mode test also points the licence client at a local refusing server and checks how a
 * teacher's screen reacts.
 */
package com.sec.android.app.b2b.edu.smartschool.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardSetupData;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardSetupInfo;
import com.sec.gsbn.lms.ag.stub.RefusingLicenseServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** A tablet-sized screen, so the QR code is drawn large enough to read back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class WizardShowQrActivityTest {

    /**
     * Takes the bitmap from the image view's drawable and copies its ARGB pixels into an array.
     * ZXing then binarises and decodes it. The decoded text must be JSON, or the JSONObject
     * constructor throws.
     */
    private static JSONObject readQr(WizardShowQrActivity activity) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.wizard_show_qr_code_imageview)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new JSONObject(new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }

    /** The settings popup's "view setup info" button opens the QR screen with the stored setup. */
    private static WizardShowQrActivity openFromSettingsPopup() {
        WizardSetupPopupActivity popup = Robolectric.buildActivity(WizardSetupPopupActivity.class).setup().get();
        popup.findViewById(R.id.wizard_setting_popup_view_qr_code_button).performClick();
        Intent intent = shadowOf(popup).getNextStartedActivity();
        // Checks that the popup started the QR screen itself. The same intent is reused, so the QR
        // screen gets whatever extras the popup put on it.
        assertEquals(WizardShowQrActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WizardShowQrActivity.class, intent).setup().visible().get();
    }

    @Test
    public void studentSetupQrIsEditedSavedAndHandedToThePrintApp() throws Exception {
        // The setup is stored before the screen opens, so the first QR drawn already reflects it.
        WizardSetupData data = new WizardSetupData(RuntimeEnvironment.getApplication());
        data.setVersion(32);
        data.setUserType(256);
        data.setSchoolName("Hillside School");
        data.setCategory("5A");
        data.setCountryCode("DE");
        WizardShowQrActivity activity = openFromSettingsPopup();

        // The setup must encode as standalone and not teacher, with category and country as
        // stored.
        JSONObject code = readQr(activity);
        assertEquals(WizardSetupInfo.DISCOVERY_CODE, code.getString("discoveryCode"));
        assertTrue(code.getBoolean("isStandAlone"));
        assertFalse(code.getBoolean("isTeacher"));
        assertEquals("5A", code.getString("category"));
        assertEquals("DE", code.getString("countryCode"));
        // The screen shows the stored country code by its country name.
        assertEquals("Germany", ((TextView) activity.findViewById(R.id.wizard_show_qr_completion_classmode_country_name_textview)).getText().toString());

        // edit: a student changes the class and the country; the stored setup and the code follow
        activity.findViewById(R.id.wizard_show_qr_edit_info_button).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        // For this setup the edit dialog hides the school-name field, while class and country stay
        // editable.
        assertEquals(View.GONE, edit.findViewById(R.id.wizard_edit_info_school_name_edittext).getVisibility());
        ((EditText) edit.findViewById(R.id.wizard_edit_info_category_name_edittext)).setText("6B");
        edit.findViewById(R.id.wizard_edit_info_country_imageview).performClick();
        // The latest dialog is now the country chooser opened over the edit dialog; edit still
        // holds the edit dialog.
        ListView countries = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.wizard_select_country_listview);
        shadowOf(countries).populateItems();
        // Clicks each row starting with Korea. No index is kept, so if none matches, nothing is
        // clicked and the country checks below fail.
        for (int i = 0; i < countries.getChildCount(); i++) {
            if (((TextView) countries.getChildAt(i).findViewById(R.id.wizard_select_country_name)).getText().toString().startsWith("Korea")) {
                countries.getChildAt(i).performClick();
            }
        }
        edit.findViewById(R.id.wizard_edit_info_register_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(edit.isShowing());
        // data was created before the edit and now reads the new category, so register stored it.
        assertEquals("6B", data.getCategory());
        // Decoding again shows the screen redrew the QR from the edited setup.
        JSONObject edited = readQr(activity);
        assertEquals("6B", edited.getString("category"));
        assertEquals("KR", edited.getString("countryCode"));
        assertEquals("Korea, Republic of", ((TextView) activity.findViewById(R.id.wizard_show_qr_completion_classmode_country_name_textview)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.wizard_qr_code_action_bar_menu_save);
        assertTrue(new WizardSetupInfo().saveQRCode().length() > 0);

        // Print starts the print app's setting action and passes the QR file as EXTRA_STREAM. The
        // Uri's path must name the same file WizardSetupInfo reports, and that file must not be
        // empty.
        shadowOf(activity).clickMenuItem(R.id.wizard_qr_code_action_bar_menu_print);
        Intent print = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.sec.android.app.mobileprint.PRINT_SETTING", print.getAction());
        File printed = new File(((Uri) print.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(new WizardSetupInfo().getQRCodeFile(), printed);
        assertTrue(printed.length() > 0);
    }

    @Test
    public void schoolModeShowsTheServerAndATeachersCountNeedsTheLicenceServer() throws Exception {
        // A school-mode setup: the stored server address and port must appear in the code as
        // ipAddr and port.
        WizardSetupData data = new WizardSetupData(RuntimeEnvironment.getApplication());
        data.setVersion(16);
        data.setServerInformation("127.0.0.1", 8443, false);
        WizardShowQrActivity activity = openFromSettingsPopup();
        JSONObject code = readQr(activity);
        assertFalse(code.getBoolean("isStandAlone"));
        assertEquals("127.0.0.1", code.getString("ipAddr"));
        assertEquals(8443, code.getInt("port"));
        // In this mode the edit button is invisible, so it still takes its space in the layout.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.wizard_show_qr_edit_info_button).getVisibility());

        // a class-mode teacher's screen asks the licence server for the activation count; a refused
        // request hides the count and says so
        RefusingLicenseServer server = new RefusingLicenseServer();
        server.start();
        System.setProperty("slm.server", "127.0.0.1:" + server.getPort());
        try {
            // The same data is switched to a class-mode teacher setup, and the screen is opened
            // again so the new activity reads the new values.
            data.setVersion(32);
            data.setUserType(512);
            data.setCountryCode("DE");
            data.setSchoolName("Hillside School");
            WizardShowQrActivity teacher = openFromSettingsPopup();
            assertTrue(readQr(teacher).getBoolean("isTeacher"));
            // Waits up to 8 seconds for any toast, idling the looper so the request's result can
            // reach the main thread. The toast's text is not checked.
            long end = System.currentTimeMillis() + 8000;
            while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // After the refusal, both the progress bar and the used and remaining count are gone.
            assertEquals(View.GONE, teacher.findViewById(R.id.wizard_show_qr_completion_classmode_license_progressbar).getVisibility());
            assertEquals(View.GONE, teacher.findViewById(R.id.wizard_show_qr_completion_classmode_license_used_remain_count).getVisibility());
        } finally {
            System.clearProperty("slm.server");
            server.stop();
        }
    }
}
