/*
 * Callback that LibraryAnimations invokes when an animation finishes, with the request code and an
 * optional object.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library;

public interface ILibraryAnimationCallBack {
	public abstract void animationCompleted(int request , Object obj);
}
