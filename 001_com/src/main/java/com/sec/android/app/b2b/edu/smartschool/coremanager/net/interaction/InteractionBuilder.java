/*
 * Abstract transport API the application drives: register a callback, start, register the app,
 * discover peers by name, IP or list, then send to one IP or broadcast. ChordNetMgr implements it
 * over a bound service. The int returns are status codes whose meaning each implementation
 * defines.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.net.interaction;

import java.util.List;

public abstract class InteractionBuilder {

	
	public abstract void setRegisterCallback(IInteractionCallback callback);
	
	
	public abstract boolean start();
	
	
	public abstract void stop();
	
	
	public abstract int registerApp(String nodeName, String path);
	
	
	public abstract int unregisterApp();
	
	public abstract void discoverNode(String nodeName, String ip, int port);

	public abstract void discoverNode(String ip, int port);
	
	public abstract void discoverNode(List<String> nodeList);
	
	public abstract void undiscoverNode(String nodeName);
	
	
	public abstract String getLocalNode();
	
	
	public abstract int getLocalPort();
	
	
	public abstract String getLocalIp();
	
	
	public abstract int getNodePort(String nodeName);
	
	
	public abstract String getNodeIpAddress(String nodeName);
	
	
	public abstract void setIsTeacher(boolean fTeacher);
	
	
	public abstract int sendTcpData(byte[] data, String ip);

	
	public abstract int sendUdpData(byte[] data, String ip);
	
	
	public abstract int broadcast(byte[] data);
	
	
	public abstract List<String> getInteractionIpList();
	

	public abstract boolean isLocalDevice(String devicePeerAddr);
}
