/*
 * Process-wide hub that fans out stop-course requests. Its single instance keeps a list of
 * IExtStopCourseRequestListener objects. On REQUEST_STOP_COURSE it calls stopCourse on each
 * listener in registration order, then sends RESPONSE_STOP_COURSE with no payload through
 * ExtCommunicationManager. ExtRequestListener obtains it through getInstance and forwards stop
 * requests to it.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.Listener;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.ExtCommunicationManager;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.ExtCommunicationUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.IExtCommunicationMessageListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ExtStopRequestHub implements IExtCommunicationMessageListener {
	private static ExtStopRequestHub mInstance = null;
	private List<IExtStopCourseRequestListener> stopCourseRequestListenerList = null;
	private Context mContext = null;
	
	private ExtStopRequestHub(Context context) {
		mContext = context;
		stopCourseRequestListenerList = new ArrayList<IExtStopCourseRequestListener>();
	}
	
	public static ExtStopRequestHub getInstance(Context context) {
		// Only the first caller's context is kept; the context passed on later calls is ignored.
		if (mInstance == null) {
			mInstance = new ExtStopRequestHub(context);
		}
		return mInstance;
	}
	
	public void registerStopCourseRequestListener(IExtStopCourseRequestListener lisntener) {
		// Duplicates are allowed, so a listener registered twice is called twice. unregister
		// removes one occurrence per call.
		stopCourseRequestListenerList.add(lisntener);
	}
	
	public void unregisterStopCourseRequestListener(IExtStopCourseRequestListener lisntener) {
		stopCourseRequestListenerList.remove(lisntener);
	}

	@Override
	public void onReceiveMessage(int cmd, JSONObject json) {
		switch (cmd) {
			case ExtCommunicationUDM.CMD.REQUEST_STOP_COURSE : // stop lesson request
				// call callback listener's stop course method
				for (IExtStopCourseRequestListener listener : stopCourseRequestListenerList) {
					// The response is sent only after every listener has returned, and it is sent
					// even when no listener is registered.
					listener.stopCourse();
				}
				
				// send response to external service
				ExtCommunicationManager.getExtCommunicationManager(mContext).sendMessageToCommunicationService(ExtCommunicationUDM.CMD.RESPONSE_STOP_COURSE);
				break;
		}
	}
}
