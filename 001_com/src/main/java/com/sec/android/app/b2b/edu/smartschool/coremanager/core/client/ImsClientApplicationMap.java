/*
 * Client-side application map: it routes each incoming command to the processor registered for it
 * through the base class's updateData. It registers no default core applications.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.core.client;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.coremanager.core.IImsCoreAppMediator;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.ImsCoreApplicationMap;
import com.sec.android.app.imsutils.MLog;

import java.util.List;

class ImsClientApplicationMap extends ImsCoreApplicationMap {
	public ImsClientApplicationMap(Context context, IImsCoreAppMediator callback) {
		super(context, callback);
	}
	
	@Override
	protected void initializeDefaultCoreApp(IImsCoreAppMediator callback) {
	}
	
	@Override
	public void handleEvent(int cmd, byte[] data, String nameInfo) {
		List<Integer> cmdList = mApplicationMap.getAllCommandList();
		// A command must be in the registered list and also have a non-null processor. If it is
		// listed but has no processor, it is dropped silently; only an unlisted command is logged.
		if(cmdList.contains(cmd)==true) {
			if(mApplicationMap.getCommandProcessor(cmd) != null) {
				updateData(mApplicationMap.getCommandProcessor(cmd), cmd, data, nameInfo);
			}
		} else {
			MLog.e("handleEvent - Unknown Command : " + cmd);
		}
	}
}
