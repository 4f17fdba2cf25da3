/*
 * Declares one method that returns a drawer view, given an older view.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.drawer.common;

import android.view.View;

public interface CommonDrawerAdapter {
    public View getDrawerView(View oldView);
}
