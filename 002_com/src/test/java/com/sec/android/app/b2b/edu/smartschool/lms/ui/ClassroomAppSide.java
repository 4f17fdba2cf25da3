package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.RemoteException;

import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.ExtCommunicationUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.IExtCommunicationInterface;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.IExtCommunicationInterfaceCallback;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.Charset;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The classroom app beside the LMS app, as the LMS app reaches it: its communication service, bound
 * by action, which takes the LMS app's callback and its commands, and sends it the lesson's news.
 */
public final class ClassroomAppSide extends IExtCommunicationInterface.Stub {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	/** One command the LMS app sent: its number and JSON payload (null when it had none). */
	public static final class Command {
		public final int cmd;
		public final JSONObject json;

		Command(int cmd, JSONObject json) {
			this.cmd = cmd;
			this.json = json;
		}
	}

	private final BlockingQueue<Command> received = new LinkedBlockingQueue<Command>();
	private volatile IExtCommunicationInterfaceCallback callback;

	/** Makes the LMS app's binds of the classroom app's communication service reach a new side. */
	public static ClassroomAppSide install() {
		ClassroomAppSide side = new ClassroomAppSide();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(ExtCommunicationUDM.ACTION.INTERFACE_BIND),
				new ComponentName(LmsTestSupport.IMS_PACKAGE, LmsTestSupport.IMS_PACKAGE
						+ ".coremanager.component.communication.ExtCommunicationService"), side);
		return side;
	}

	@Override
	public void initialize(IExtCommunicationInterfaceCallback callback) {
		this.callback = callback;
	}

	@Override
	public void stop() {
		callback = null;
	}

	@Override
	public int sendCommunicationMessage(int command, byte[] message) {
		JSONObject json = null;
		try {
			json = message == null ? null : new JSONObject(new String(message, UTF8));
		} catch (Exception e) {
			// not a JSON payload
		}
		received.add(new Command(command, json));
		return 0;
	}

	/** Whether the LMS app has bound and handed its callback. */
	public boolean isBound() {
		return callback != null;
	}

	/** The next command of the given number received so far, skipping others, or null. */
	public Command poll(int cmd) {
		for (Command c = received.poll(); c != null; c = received.poll()) {
			if (c.cmd == cmd) {
				return c;
			}
		}
		return null;
	}

	/** Sends the LMS app a message of the lesson, as the classroom app's service does. */
	public void send(int cmd, JSONObject json) throws RemoteException {
		callback.onReceiveCommunicationMessage(cmd, json == null ? null : json.toString().getBytes(UTF8));
	}
}
