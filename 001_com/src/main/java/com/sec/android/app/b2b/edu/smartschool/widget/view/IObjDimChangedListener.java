/*
 * Callback reporting a lost focus, with a flag saying whether the control was resized.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.view;

public interface IObjDimChangedListener {
    public void onControlNotFocused(boolean isControlResized);
}
