/*
 * Implements a toolbar button that launches S Note on each click. It launches only when the
 * allowed-package setting read from ImsPreferences names the S Note package, and otherwise shows a
 * locked-app toast. A second toast appears if the launch itself fails. It keeps no open or
 * selected state, and recycleOperation only logs. One shared instance is handed out by
 * getInstance.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons;

import android.content.Context;
import android.view.View;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.preferences.ImsPreferences;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCButton;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.utils.ActivityUtils;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;

public class SnoteButton extends ButtonInfo {

    private final String TAG = SnoteButton.class.getSimpleName();

    protected LessonManager mImsManager = null;

    /**
     * Shared instance; created on the first getInstance call with that call's context.
     */
    private static SnoteButton mSnoteButton;

    public SnoteButton(Context context) {
        super(context, "6", context.getResources().getString(R.string.ims_standalone_launcher_choose_course_icon_s_note),
                R.drawable.mini_mode_icon_08, Boolean.valueOf(true), SControllerMode.MINI_NOTE);

        mUnSelectedImage = R.drawable.mini_mode_icon_08;
        // The same drawable is used for both states, so selecting the button does not change its
        // icon.
        mSelectedImage = R.drawable.mini_mode_icon_08;
        mPosition = 2;

        if (mImsManager == null) {
            mImsManager = LessonManager.getInstance(context);
        }

        mButtonId = super.toString();
    }


    public static SnoteButton getInstance(Context context) {

        if (mSnoteButton == null) {
            mSnoteButton = new SnoteButton(context);
        }

        return mSnoteButton;
    }

    /**
     * Clears only the static reference; the next getInstance call builds a new button.
     */
    public void destroyInstance() {
        mSnoteButton = null;
    }

    /*starts S Note*/
    @Override
    public void onClick(Context context, View v) {

        MLog.d(TAG, "S note button - onClick");

        if (v != null && v instanceof SCButton) {
            // The click is not passed to the base class's onClick(View), so no selection check
            // gates the launch.
            mView = ((SCButton) v);
        }

        MLog.d(TAG, "S note button - start S note");

        SnoteButtonSelect_MiniMemo();
    }

    private void SnoteButtonSelect_MiniMemo() {
        MLog.d("[CourseFragment] actionButtonSelect_MiniMemo");

        ImsPreferences imsPref = ImsPreferences.getInstance(mContext);
        // The setting is turned into text and checked by substring, so any value containing the S
        // Note package name passes the check.
        String AllowedPackages = String.valueOf(imsPref.getAllowedPackage());

        if (AllowedPackages.contains("com.sec.android.app.snotebook")) {
            // A false return from executeSNoteActivity is treated as a failed launch and reported
            // with a toast.
            if (ActivityUtils.executeSNoteActivity(mContext) == false) {
                ImsToast.show(mContext, R.string.i_failed_execute_memo, 0);
            }
        } else {
            // Reached when S Note is not in the allowed list; no launch is tried.
            ImsToast.showRunnable(mContext, R.string.ims_client_control_app_locked, 0);
        }
    }

    @Override
    public void recycleOperation() {
        // Only logs: no screen is tracked, so there is nothing to stop.
        MLog.d(TAG, "S note button - recycleOperation. sent intent to stop S note");
    }

}
