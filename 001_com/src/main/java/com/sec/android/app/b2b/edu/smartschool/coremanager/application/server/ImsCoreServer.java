/*
 * Singleton server-side core manager: it wires a dispatcher to the inherited command queue, takes
 * the network server from ImsNetMgr and builds a CoreAppMediator on it. Each dispatched command
 * goes first to the optional pre-execute hook, then to the mediator's dispatchControlEvent.
 * getInstance builds the instance once; destoryInstance clears it so the next call builds a new
 * one.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.base.AbstractImsCoreManager;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.server.CoreAppMediator;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.udm.ImsCoreUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.IImsNetServer;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.ImsNetMgr;

import java.util.concurrent.BlockingQueue;

public class ImsCoreServer extends AbstractImsCoreManager {

	private static final String TAG = "IMS Core Server";

	private IImsNetServer mImsNetServer = null;

	private static ImsCoreServer mInstance = null;

	/**
	 * Optional; while null, commands go straight to the mediator.
	 */
	private IImsPreExecuteControlEvent preExecuteControlEvent = null;

	private ImsCoreServer(Context context) {
		super(context);

		mCommandDispatcher = new CommandDispatcher(mCommandQ);

		mImsNetServer = ImsNetMgr.getInstance(context);

		mCoreMediator = new CoreAppMediator(context, mImsNetServer);
	}

	public void setPreExecuteControlEvent(IImsPreExecuteControlEvent preExecuteControlEvent) {
		this.preExecuteControlEvent = preExecuteControlEvent;
	}

	public static ImsCoreServer getInstance(Context context) {
		synchronized (ImsCoreServer.class) {
			if (mInstance == null) {
				// Using the application context keeps the long-lived singleton from holding a
				// shorter-lived context such as an Activity.
				mInstance = new ImsCoreServer(context.getApplicationContext());
			}
		}
		return mInstance;
	}

	/**
	 * Only clears the static reference; nothing on the old instance is stopped here.
	 */
	public static void destoryInstance() {
		synchronized (ImsCoreServer.class) {
			if (mInstance != null)
				mInstance = null;
		}
	}

	public ImsCoreUDM.CORE_STATE getServerCoreState() {
		// Reports STOPPED while no core state object exists.
		return mCoreState == null ? ImsCoreUDM.CORE_STATE.STOPPED : mCoreState.getCoreState();
	}

	private class CommandDispatcher extends AbstractImsCoreManager.CommandDispatcher {

		public CommandDispatcher(BlockingQueue<CommandInfo> commandQ) {
			super(commandQ);
		}

		@Override
		protected void commandAppMgrDispatch(CommandInfo cmdInfo) {
			// The hook sees the same cmd, data and ipAddr as the mediator but can't cancel
			// dispatch, since the mediator call below runs either way.
			if (preExecuteControlEvent != null) {
				preExecuteControlEvent.preExecuteControlEvent(cmdInfo.cmd, cmdInfo.data, cmdInfo.ipAddr);
			}

			mCoreMediator.dispatchControlEvent(cmdInfo.cmd, cmdInfo.data, cmdInfo.ipAddr);
		}
	}
}
