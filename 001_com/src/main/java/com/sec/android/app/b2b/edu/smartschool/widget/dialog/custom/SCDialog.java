package com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom;

import android.content.Context;
import android.view.View;

import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.BasicDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;
import com.sec.android.app.imsutils.MLog;

/**
 * Dialog that holds one of the classroom popup views. The view is picked by the mode number the
 * caller passes; the view reports back through the IDialogDismissRequestListener.
 */
public class SCDialog extends BasicDialog {

    private static final String TAG = "SCDialog";

    /** Open a URL on the students; initValue holds the URLs already launched. */
    public static final int MODE_LAUNCH_URL = 1;
    /** Launch an application on the students. */
    public static final int MODE_LAUNCH_APP = 2;
    /** Allowed application list; initValue holds the allowed package names. */
    public static final int MODE_MANAGE_APP_LIST = 3;
    /** Teacher sends files to students or groups. */
    public static final int MODE_SEND_CONTENTS = 4;
    /** Attendance check; initValue holds the online and offline lines. */
    public static final int MODE_ATTENDANCE = 5;
    /** Power off the student devices. */
    public static final int MODE_POWER_OFF = 10;
    /** A group member sends files inside the group; initValue holds the extension filter. */
    public static final int MODE_SEND_CONTENTS_GROUP = 11;
    /** Retry of failed file sends; initValue holds one JSON record per failed send. */
    public static final int MODE_SEND_CONTENTS_RETRY = 12;
    /** Screen share quality; initValue[0] holds the current quality. */
    public static final int MODE_SCREEN_QUALITY = 13;
    /** Temporary (LMS) lesson name and password. */
    public static final int MODE_TEMP_LESSON_INFO = 14;
    /** Stand-alone class name, password and QR code. */
    public static final int MODE_SHOW_QR_CODE = 15;
    /** Add a favourite URL; the view returns label and address. */
    public static final int MODE_ADD_FAVORITES_URL = 16;
    /** Full-size QR code of the stand-alone class; initValue[0] holds the class name. */
    public static final int MODE_SHOW_QR_CODE_FULL = 17;

    private View mContentView = null;

    public SCDialog(Context context, String[] initValue, IDialogDismissRequestListener listener, int mode) {
        super(context);
        mContentView = createView(context, initValue, listener, mode);
        if (mContentView != null) {
            applyView(mContentView);
        } else {
            MLog.e(TAG, "unknown dialog mode : " + mode);
        }
    }

    /**
     * Shows a view the caller has built itself.
     */
    public SCDialog(Context context, View view) {
        super(context);
        mContentView = view;
        applyView(view);
    }

    private View createView(Context context, String[] initValue, IDialogDismissRequestListener listener, int mode) {
        switch (mode) {
        case MODE_LAUNCH_URL:
            return new LaunchUrlDialogView(context, initValue, listener);
        case MODE_LAUNCH_APP:
            return new LaunchAppDialogView(context, listener);
        case MODE_MANAGE_APP_LIST:
            return new ManageAppListDialogView(context, initValue, listener);
        case MODE_SEND_CONTENTS:
            return new SendContentsDialogView(context, initValue, listener);
        case MODE_ATTENDANCE:
            return new AttendanceDialogView(context, initValue, listener);
        case MODE_POWER_OFF:
            return new LaunchPowerOffDialogView(context, listener);
        case MODE_SEND_CONTENTS_GROUP:
            return new SendContentsGroupDialogView(context, initValue, listener);
        case MODE_SEND_CONTENTS_RETRY:
            return new SendContentsRetryDialogView(context, initValue, listener);
        case MODE_SCREEN_QUALITY:
            return new ScreenQualityDialogView(context, initValue, listener);
        case MODE_TEMP_LESSON_INFO:
            return new TempLessonDialogView(context, initValue, listener);
        case MODE_SHOW_QR_CODE:
            return new ShowQRCodeDialogView(context, initValue, listener);
        case MODE_ADD_FAVORITES_URL:
            return new AddFavoritesURL(context, listener);
        case MODE_SHOW_QR_CODE_FULL:
            return new ShowQRCodeDialogFullView(context, initValue, listener);
        default:
            return null;
        }
    }

    /**
     * Refits the popup to the current display size, for example after a rotation.
     */
    public void changeDialogLayout() {
        if (mContentView instanceof CustomPopup) {
            CustomPopup popup = (CustomPopup) mContentView;
            if (popup.mMain != null) {
                popup.changeLayout();
            }
        }
    }
}
