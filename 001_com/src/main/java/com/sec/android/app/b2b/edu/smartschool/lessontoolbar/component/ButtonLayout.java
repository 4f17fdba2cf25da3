package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.component;

import android.content.Context;
import android.widget.LinearLayout;

import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCButtonManager;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.imsutils.MLog;

/**
 * Builds the button strip of the toolbar panel. PanelManager puts the strip into the panel's
 * buttonholder; the strip is the "panel_holder" that SCButtonManager fills with the buttons kept in
 * the panel, in their saved order.
 */
public class ButtonLayout {

    private static final String TAG = ButtonLayout.class.getSimpleName();

    private static ButtonLayout mButtonLayout = null;

    private Context mContext;

    private ButtonLayout(Context context) {
        mContext = context;
    }

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static ButtonLayout getInstance(Context context) {
        if (mButtonLayout == null) {
            mButtonLayout = new ButtonLayout(context);
        }
        return mButtonLayout;
    }

    /**
     * Returns a new holder with the panel buttons, laid out vertically or horizontally.
     */
    public LinearLayout loadButtons(boolean isVertical) {
        MLog.d(TAG, "loadButtons isVertical: " + isVertical);
        return SCButtonManager.getInstance(mContext).getLayout(isVertical, true, false, false);
    }

    /**
     * Called when the panel is torn down: the teacher's button instances (and their receivers) and
     * the button manager are released, so the next panel builds them again. A student panel holds
     * only the floating note toolbar.
     */
    public void destroyInstance() {
        MLog.d(TAG, "destroyInstance");
        if (LessonManager.getInstance(mContext).isTeacher()) {
            SCButtonManager.getInstance(mContext).unLoadButtons();
        }
        SCButtonManager.getInstance(mContext).destroyInstance();
        mButtonLayout = null;
    }
}
