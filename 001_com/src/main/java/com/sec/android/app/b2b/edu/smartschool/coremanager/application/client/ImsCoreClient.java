package com.sec.android.app.b2b.edu.smartschool.coremanager.application.client;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.base.AbstractImsCoreManager;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.client.CoreAppMediator;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.IImsNetClient;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.ImsNetMgr;

import java.util.concurrent.BlockingQueue;

/**
 * Process-wide client (student) core; a single instance is built from the application context.
 * Received commands are queued with putCommand and handed to the client mediator by the command
 * dispatcher thread.
 */
public class ImsCoreClient extends AbstractImsCoreManager {

	private static final String TAG = "IMS Core Client";

	private IImsNetClient mImsNetClient = null;

	private static ImsCoreClient mInstance = null;

	private ImsCoreClient(Context context) {
		super(context);

		// mCommandQ comes from the superclass, so this must follow super(context).
		mCommandDispatcher = new CommandDispatcher(mCommandQ);

		mImsNetClient = ImsNetMgr.getInstance(context);

		// The mediator needs the net client, so it is created last.
		mCoreMediator = new CoreAppMediator(context, mImsNetClient);
	}

	public static ImsCoreClient getInstance(Context context) {
		synchronized (ImsCoreClient.class) {
			if (mInstance == null) {
				mInstance = new ImsCoreClient(context.getApplicationContext());
			}
		}
		return mInstance;
	}

	/**
	 * Only drops the reference; the next getInstance builds a new client core.
	 */
	public static void destoryInstance() {
		synchronized (ImsCoreClient.class) {
			if (mInstance != null)
				mInstance = null;
		}
	}

	private class CommandDispatcher extends AbstractImsCoreManager.CommandDispatcher {

		public CommandDispatcher(BlockingQueue<CommandInfo> commandQ) {
			super(commandQ);
		}

		@Override
		protected void commandAppMgrDispatch(CommandInfo cmdInfo) {
			mCoreMediator.dispatchControlEvent(cmdInfo.cmd, cmdInfo.data, cmdInfo.ipAddr);
		}
	}
}
