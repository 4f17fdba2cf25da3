package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course;

import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's own TabHost looks its TabWidget up in the activity's window, so a TabHost built
 * before its view is attached (the upload screen's tabs, made in a fragment) finds none; a device's TabHost returns
 * the TabWidget that setup() found.
 */
@Implements(TabHost.class)
public class TabHostAsOnDevice extends ShadowViewGroup {
    @RealObject
    private TabHost realTabHost;

    @Implementation
    protected TabWidget getTabWidget() {
        return ReflectionHelpers.getField(realTabHost, "mTabWidget");
    }

    /** The tab specs of a device's TabHost: indicators and contents as the platform builds them. */
    @Implements(TabHost.TabSpec.class)
    public static class TabSpecAsOnDevice {
    }
}
