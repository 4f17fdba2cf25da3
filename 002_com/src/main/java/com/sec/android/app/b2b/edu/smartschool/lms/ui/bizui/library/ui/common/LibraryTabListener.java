/*
 * Relays ActionBar tab selections to an ITabListener using each tab's Integer tag, and skips any
 * selection whose tag equals the last one reported.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentTransaction;

public class LibraryTabListener implements ActionBar.TabListener {

    /**
     * Static, so all instances share it; -1 lets the first tag other than -1 through.
     */
    public static int prevTabPostion = -1;
    public static boolean isBackgroundActivity = true;

    public interface ITabListener {
        public void onTabSelected(int position);
    }

    private ITabListener listener = null;
    public LibraryTabListener(Fragment fragment, ITabListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Tags must be Integers; a null tag throws NullPointerException on unboxing.
        if (isBackgroundActivity || (Integer)tab.getTag() != prevTabPostion) {
            isBackgroundActivity = true;
        } else {
            return;
        }

        // Only a tag that differs from the last one is stored and passed on, so selecting the same
        // tab again notifies nothing.
        if (prevTabPostion != (Integer)tab.getTag()) {
            prevTabPostion = (Integer)tab.getTag();

            if (listener != null) {
                listener.onTabSelected((Integer)tab.getTag());
            }
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {}
}
