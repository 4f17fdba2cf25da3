/*
 * Server-side application map: it routes each incoming command to the processor registered for it
 * through updateData, as on the client. On construction it also starts a background thread that
 * loads the list of manageable applications into the shared AppIconFetcher. It registers no
 * default core applications.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.core.server;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.os.Process;

import com.sec.android.app.b2b.edu.smartschool.coremanager.core.IImsCoreAppMediator;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.ImsCoreApplicationMap;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.AppIconFetcher;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.core.deviceif.application.ApplicationControllerManager;

import java.util.List;

class ImsServerApplicationMap extends ImsCoreApplicationMap {

	private AppIconFetcher mAppImageInfo;
	
	public ImsServerApplicationMap(Context context, IImsCoreAppMediator imsCallback) {
		super(context, imsCallback);
		
		// Must be assigned before the thread below starts, because the thread reads this field.
		mAppImageInfo = AppIconFetcher.getInstance(mContext);
		
		// The app list is fetched off the calling thread, so the constructor returns at once. The
		// fetcher may not yet have the list when construction finishes, and the thread is not
		// joined or tracked.
		Thread thread = new Thread (new Runnable () {
			@Override
			public void run() {
				// Lowered priority so the app scan competes less with foreground work.
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				List<ResolveInfo> mManagmentApplictionList = ApplicationControllerManager.getInstance(mContext).
						getApplicationInfoManager().getManageabelAppInfo();
						
				mAppImageInfo.setAppListInfo(mManagmentApplictionList);
			}
		});
		
		thread.start();
	}

	@Override
	protected void initializeDefaultCoreApp(IImsCoreAppMediator imsCallback) {
	}

	@Override
	public void handleEvent(int cmd, byte[] data, String nameInfo) {
		List<Integer> cmdList = mApplicationMap.getAllCommandList();
		// Listed commands with a null processor are dropped without a log; only unlisted commands
		// are logged.
		if(cmdList.contains(cmd)==true) {
			if(mApplicationMap.getCommandProcessor(cmd) != null) {
				updateData(mApplicationMap.getCommandProcessor(cmd), cmd, data, nameInfo);
			}
		} else {
			MLog.e("handleEvent - Unknown Command : " + cmd);
		}
	}
}
