/*
 * Turns presenter assign and cancel requests into whiteboard writer changes on the core server
 * manager. Before it asks for a change, each method reads the current list of whiteboard student
 * writers, so a request acts only when the student is not already in the state it asks for. Both
 * managers are fetched once in the constructor and then reused.
 */
package com.sec.android.app.b2b.edu.smartschool.monitor.detailview;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerWhiteboardShareMgr;
import com.sec.android.app.imsutils.MLog;

import java.util.List;

public class AssignAsPresenterListenerImpl implements IAssignAsPresenterListener {
	private final String TAG = getClass().getSimpleName();

	private Context mContext;
	private ImsCoreServerMgr mServerMgr;
	private IServerWhiteboardShareMgr mWhiteboardShareMgr;

	public AssignAsPresenterListenerImpl(Context context) {
		mContext = context;

		mServerMgr = ImsCoreServerMgr.getInstance(mContext);
		mWhiteboardShareMgr = mServerMgr.getWhiteboardShareMgr();
	}

	@Override
	public void onCancelPresenter(String presenterID) {
		MLog.d(TAG + " onCancelPresenter ===== presenterID : " + presenterID);

		List<String> curAssignPresenterList = mWhiteboardShareMgr.getWhiteboardShareStudentWriter();
		// A cancel is sent only for an ID that is in the writer list, so a null list or an unknown
		// ID leaves the writers unchanged.
		if (curAssignPresenterList != null && curAssignPresenterList.contains(presenterID))
		{
			mServerMgr.whiteboardChangeWriter(false, presenterID);
		}
	}

	@Override
	public void onAssignAsPresenter(String presenterID) {
		MLog.d(TAG + " onAssignAsPresenter ===== presenterID : " + presenterID);
		List<String> curAssignPresenterList = mWhiteboardShareMgr.getWhiteboardShareStudentWriter();
		// A null writer list counts as empty, so assigning then always asks the server to add this
		// ID as a writer.
		if (curAssignPresenterList == null || !curAssignPresenterList.contains(presenterID))
		{
			mServerMgr.whiteboardChangeWriter(true, presenterID);
		}
	}

}
