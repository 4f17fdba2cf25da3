package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.drawer;

/**
 * This has no state or behavior of its own; it only encloses the LMSDrawer callback interface.
 */
public class LMSDrawerInterfaceManager {
    public LMSDrawerInterfaceManager() {

    }

    /*
     * It is called when event occurred like click something.
     */
    public interface LMSDrawer {
        public abstract void onTitleClicked();

        public abstract void onMenuClicked(LMSDrawerMenuData lmsDrawerMenuData);

    }
}
