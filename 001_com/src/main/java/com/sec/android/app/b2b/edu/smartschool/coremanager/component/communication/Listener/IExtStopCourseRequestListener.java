package com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.Listener;

/**
 * Implementations register with ExtStopRequestHub. stopCourse runs before the external service
 * gets its reply.
 */
public interface IExtStopCourseRequestListener {
	// called when an external stop course request is received
	public void stopCourse();
}
