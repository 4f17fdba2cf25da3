/*
 * Callback invoked when an animation finishes, passing a position and an object.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.common.anim;

public interface IAnimationCompleted {
	public void animCompleted(int pos, Object object);
}
