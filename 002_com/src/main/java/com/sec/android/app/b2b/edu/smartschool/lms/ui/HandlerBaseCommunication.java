/*
 * Declares access to a component's Handler and to its parent's.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import android.os.Handler;

public interface HandlerBaseCommunication {
	
	void setParentHandler(Handler handler);
	Handler getHandler();
}
