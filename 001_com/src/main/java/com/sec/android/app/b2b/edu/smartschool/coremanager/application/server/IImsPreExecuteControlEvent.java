/*
 * Hook that ImsCoreServer calls with each command, its payload and address before handing the
 * command to the mediator.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server;

public interface IImsPreExecuteControlEvent {
	void preExecuteControlEvent(int cmd, byte[] data, String ipAddr);
}
