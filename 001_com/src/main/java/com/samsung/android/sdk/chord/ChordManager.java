package com.samsung.android.sdk.chord;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.samsung.android.sdk.chord.event.ChannelEvent;
import com.samsung.android.sdk.chord.event.ChannelEventData;
import com.samsung.android.sdk.chord.event.DiscoverFailure;
import com.samsung.android.sdk.chord.udp.UDPUnicastReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The <code>ChordManager</code> class is an interface to access the Samsung Chord.
 * You can set callback and event loop ({@link com.samsung.android.sdk.chord.ChordManager.INetworkListener INetworkListener}) for unexpected network event.<br>
 * When your application is terminated, the application should call {@link #releaseInstance()} to prevent leak.<br>
 */
public class ChordManager {
    /** UDP based Node Discovery. */
    public static final int DISCOVERY_TYPE_UDP = 0;
    /** TCP based Node Discovery.*/
    public static final int DISCOVERY_TYPE_TCP = 1;
    
    /** Chord over Wi-Fi. */
    public static final int INTERFACE_TYPE_WIFI = 0;
    /** Chord over Wi-Fi Direct. */ 
    public static final int INTERFACE_TYPE_WIFIP2P = 1;
    /** Chord over Wi-Fi Access Point. */
    public static final int INTERFACE_TYPE_WIFIAP = 2;

    /** Public channel every node can join.*/
    public static final String PUBLIC_CHANNEL = "Chord";
    /** Prefix of secure-channel name. */
    public static final String SECURE_PREFIX = "#";

    /** Success. */
    public static final int ERROR_NONE = 0;
    /** Fail. */
    public static final int ERROR_FAILED = 1;
    /** Invalid parameter. */
    public static final int ERROR_INVALID_PARAM = 2;
    /** Invalid state. */
    public static final int ERROR_INVALID_STATE = 3;   
    /** Invalid interface. */
    public static final int ERROR_INVALID_INTERFACE = 4;

    /**
     * The <code>INetworkListener</code> interface defines a callback that will be invoked when the status of network interface is changed.
     */
    public interface INetworkListener {
    	/**
         * The <code>onConnected</code> method will be invoked when the interface is connected.
         * @param interfaceType	{@link #INTERFACE_TYPE_WIFI}, {@link #INTERFACE_TYPE_WIFIAP}, 
         * {@link #INTERFACE_TYPE_WIFIP2P}
         */         
    	public void onConnected(int interfaceType);
    	
    	/**
         * The <code>onDisconnected</code> method will be invoked when the interface is disconnected.
         * @param interfaceType	{@link #INTERFACE_TYPE_WIFI}, {@link #INTERFACE_TYPE_WIFIAP}, 
         * {@link #INTERFACE_TYPE_WIFIP2P}
         */
        
        public void onDisconnected(int interfaceType);
    }
    
    private static final String Log_Tag = "chord_api";
    private static ChordManager instance = null;
    private ChordAgent agent = null;
    
    private Context context = null;
    private Handler eventHandler = null;
    private String tempDirectory = null;
    private IChordManagerListener listener = null;
    private static final int STATE_INITIALIZED = 0;
    private static final int STATE_REQ_START = 1;
    private static final int STATE_STARTED = 2;
    private static final int STATE_REQ_STOP = 3;
    private static final int STATE_STOPPED = 4;
    private static final int STATE_REQ_RELEASE = 5;
    private static final int STATE_NETWORK_DISCONNECTED = 6; // this could happen only while STATE_STARTED
    private int state = STATE_INITIALIZED;
    private NetworkInterfaceManager interfaceManager = null;
    
    private int interfaceType = -1;
    private String name = null;
    private String ip = null;
    private ArrayList<IChordChannel> joinedChannels = new ArrayList<IChordChannel>();
    private ArrayList<String> remoteChannelNames = new ArrayList<String>();
    
    private INetworkListener networkListener = null;
    private int discoveryType = DISCOVERY_TYPE_UDP;
    private boolean nodeExpiry = true;
    private boolean periodicBeacon = false;
    private long periodicBeaconTimeout = 5000;
    private long keepAliveTimeout = 0;
    private boolean keepAliveTimeoutSet = false;
    private boolean dhcpRenewPending = false;
    private boolean secureMode = false;
    private boolean smartDiscovery = false;
    private int sendMultiFilesLimit = 1;
    private int portRangeStart = -1;
    private int portRangeEnd = -1;
    
	/**
	 * Listener for the network interface manager. Application callbacks are posted to eventHandler
	 * as message 3400, so onConnected and onDisconnected run on the event looper. Connectivity
	 * changes on the interface Chord is using go straight to the agent.
	 */
	private InterfaceEventListener agentCallback = new InterfaceEventListener() {
		@Override
		public void onChangedConnectivity(int type, int connectivity) {
			// Events are forwarded only when both a network listener and a handler exist.
			// Otherwise they are dropped, not queued.
			if (networkListener != null && eventHandler != null) {
				// network interface status changed
				Message msg = eventHandler.obtainMessage(3400, type, connectivity);
				eventHandler.sendMessage(msg);
			}
			
			// interfaceType is -1 unless a start is in progress or done, so after stop only the
			// application listener can see these changes.
			if (interfaceType == type) {
		        Log.d(Log_Tag, "ChordManager : onChangedConnectivity : interface[" +  interfaceManager.getInterfaceName(type) + "] status[" + connectivity + "]");
				agent.setConnectivityState(connectivity);
			}
		}

		@Override
		public void onUpdateWifiLinkProperties() {
			// Only a started Wi-Fi session reacts. If the address differs from the one recorded at
			// start or in onStarted, message 3401 is posted to handle the renewed lease on the
			// looper.
			int type = interfaceType;
			Log.d(Log_Tag, "ChordManager : onUpdateWifiLinkProperties : interface[" +  interfaceManager.getInterfaceName(type) + "] status[" + state + "]");
			if (type == INTERFACE_TYPE_WIFI && state == STATE_STARTED) {
				String addr = interfaceManager.getInterfaceAddress(type);
				Log.d(Log_Tag, "ChordManager : onUpdateWifiLinkProperties : old[" + ip + "] => new[" + addr + "]");
				if (ip.equals(addr) == false) {
					// DHCP IP renewed
					Message msg = eventHandler.obtainMessage(3401);
					eventHandler.sendMessage(msg);
				}
			}
		}		
	};
    
	/**
	 * Creates instance of ChordManager, it must be called first of Chord APIs.
	 * @param context	Application's context
	 * @return 			The ChordManager instance
	 */
	public static ChordManager getInstance(Context context) {
		// A cached instance is reused only for an equal context with secure mode off. A
		// secure-mode instance is always destroyed and rebuilt, and the rebuilt one has secure
		// mode off.
		if (instance != null) {
			if (instance.isSameContext(context) == false || instance.isSecureMode() == true) {
				instance.destroy();
			} else {
				return instance;
			}
		}
		
		Log.d(Log_Tag, "ChordManager : getInstance");
		// The new instance has no event handler. start falls back to the context's main looper if
		// none is set.
		instance = new ChordManager(context);
		return instance;
	}

	/**
	 * Releases ChordManager.
	 */
	public static void releaseInstance() {
		Log.d(Log_Tag, "ChordManager : releaseInstance");
		
		if (instance != null) {
		    instance.destroy();
		}
		instance = null;
	}
	
	private ChordManager(Context context) {
		this.context = context;
		agent = new ChordAgent();
		interfaceManager = new NetworkInterfaceManager(this.context);
		Log.d(Log_Tag, "***********************************************");
		Log.d(Log_Tag, "* Hi Samsung Chord " + agent.getVersion());
		Log.d(Log_Tag, "***********************************************");
	}
	
    /**
     * Returns the available type of interface.
     * @return 	List of Integer. {@link #INTERFACE_TYPE_WIFI}, {@link #INTERFACE_TYPE_WIFIAP}, {@link #INTERFACE_TYPE_WIFIP2P}
     * @see		#start(int, IChordManagerListener)
     */
	public List<Integer> getAvailableInterfaceTypes() {
		// The order is fixed: Wi-Fi AP, then Wi-Fi, then Wi-Fi Direct. It is empty after destroy,
		// because interfaceManager is then null.
		ArrayList<Integer> interfaceList = new ArrayList<Integer>();
	
		if (interfaceManager == null) {
			Log.w(Log_Tag, "ChordManager : getAvailableInterfaceTypes : Invalid condition. Call this after initialize");
		} else {
			if (interfaceManager.isInterfaceAvailable(INTERFACE_TYPE_WIFIAP) == true) {
				interfaceList.add(INTERFACE_TYPE_WIFIAP);
			}
			if (interfaceManager.isInterfaceAvailable(INTERFACE_TYPE_WIFI) == true) {
				interfaceList.add(INTERFACE_TYPE_WIFI);
			}
			if (interfaceManager.isInterfaceAvailable(INTERFACE_TYPE_WIFIP2P) == true) {
				interfaceList.add(INTERFACE_TYPE_WIFIP2P);
			}
		}
                
		return interfaceList;
	}

	/**
     * Set the temporary directory. Chord needs this directory as the internal temporary folder.
     * @param tempDir   The full path to store the file.
     */    
	public void setTempDirectory(String tempDir) {
		// An invalid path is still stored. start only logs a warning and passes it to ChordInit as
		// given.
		tempDirectory = tempDir;
		if (tempDirectory == null || tempDirectory.isEmpty() == true) {
			Log.w(Log_Tag, "ChordManager : setTempDirectory : ERROR_INVALID_PARAM");
		} else {
			File dir = new File(tempDirectory);
			if (dir.exists() == false) {
				if (dir.mkdirs() == false) {
				    Log.e(Log_Tag, "ChordManager : setTempDirectory : fail to create dir");
				}
			}
		}
	}

	/**
     * set Main Looper to use Chord's eventHandler
     * @param looper   The looper that handles Chord events.
     */    
	public void setHandleEventLooper(Looper looper) {
		if (looper == null) {
	        Log.w(Log_Tag, "ChordManager : setHandleEventLooper : ERROR_INVALID_PARAM");
		} else {
			// Every agent and interface event lands in handleEvent on this looper. That serialises
			// the state changes made there.
			eventHandler = new Handler(looper) {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					handleEvent(msg);
				}
			};
		}
	}
	
	private boolean isSameContext(Context context) {
		return this.context.equals(context);
	}

	/**
	 * True only for TCP discovery while starting or started. The discovery setters apply live only
	 * then; otherwise the stored value is used at the next start.
	 */
	private boolean isStarted() {
		return (discoveryType == DISCOVERY_TYPE_TCP
				&& (state == STATE_REQ_START || state == STATE_STARTED));
	}
	
	private boolean isSecureMode() {
		return this.secureMode;
	}

	/**
	 * stop runs first. If it left a start or stop pending (STATE_REQ_STOP), the state becomes
	 * STATE_REQ_RELEASE. The pending agent event then calls destroy again, which finishes the
	 * reset of context, agent and secure mode.
	 */
	private void destroy() {
		Log.d(Log_Tag, "***********************************************");
		Log.d(Log_Tag, "* Bye Samsung Chord " + agent.getVersion());
		Log.d(Log_Tag, "***********************************************");
		stop();
		if (interfaceManager != null) {
			interfaceManager.setEventListener(null);
		}
		interfaceManager = null;
		if (state == STATE_REQ_STOP) {
			state = STATE_REQ_RELEASE;
		} else if (state != STATE_REQ_RELEASE) {
			context = null;
			tempDirectory = null;
			agent = null;
			secureMode = false;
			state = STATE_INITIALIZED;
		}
	}
	
    /**
     * Sets the listener for the network status.
     * @param l The Listener to get the network statuses.
     * @return true if an event handler (= event loop) is set, else false.
     */
	public boolean setNetworkListener(INetworkListener l) {
		// A network listener needs an event handler, because callbacks are posted through it.
		// Without one the listener is cleared and false is returned.
		boolean ret = true;
		
		if (eventHandler == null) {
			networkListener = null;
			ret = false;
			
		} else {
			networkListener = l;
			if (networkListener != null) {
				interfaceManager.setEventListener(agentCallback);
			} else if (state == STATE_INITIALIZED) {
				// Clearing the listener detaches the interface callback only before any start. A
				// running session still needs it for connectivity changes.
				interfaceManager.setEventListener(null);
			}
		}
		return ret;
	}

    /**
     * <p> Initialize, and then try to start the Chord on the interface with UDP Broadcast based Node Discovery.
     * It affects all {@link IChordChannel IChordChannel} and joinChannel().
     * If it fails to initialize/start, an error code will be sent through {@link IChordManagerListener#onError(int) IChordManagerListener.onError}. <p>
     *     
     * @param interfaceType 	Type of interface
     * @param chordManagerListener  a Listener that will receive the caller application status 
     * @return int
     * @see #releaseInstance()
     * @see #stop()
     */
    public int start(int interfaceType, IChordManagerListener chordManagerListener) {
        return startInternal(DISCOVERY_TYPE_UDP, interfaceType, false, chordManagerListener);
    }
    
    /**
     * <p> Initialize, and then try to start the Chord on the interface with given Node Discovery type.
     * It affects all {@link IChordChannel IChordChannel} and joinChannel().
     * If it fails to initialize/start, an error code will be sent through {@link IChordManagerListener#onError(int) IChordManagerListener.onError}. <p>
     *     
     * @param discoveryType 	should be {@link #DISCOVERY_TYPE_UDP} or {@link #DISCOVERY_TYPE_TCP}
     * @param interfaceType 	Type of interface
     * @param chordManagerListener  Listener that will receive the caller application status 
     * @return int
     * @see #releaseInstance()
     * @see #stop()
     */
    public int start(int discoveryType, int interfaceType, IChordManagerListener chordManagerListener) {
        // Passes the current secure mode, set by setUseSecureMode before start.
        return startInternal(discoveryType, interfaceType, secureMode, chordManagerListener);
    }

    /**
     * Stops the Chord. All {@link IChordChannel} related to the ChordManager, are also stopped.
     * 
     * @see #releaseInstance()
     * @see #start(int, IChordManagerListener)
     */
    public void stop() {
        Log.d(Log_Tag, "ChordManager : stop");
		// Session data is cleared first, whatever the state, so getName, getIp and the channel
		// list are empty as soon as this returns.
		interfaceType = -1;
		dhcpRenewPending = false;
		if (networkListener == null && interfaceManager != null) {
			interfaceManager.setEventListener(null);
		}
		ip = null;
		
		if (joinedChannels.isEmpty() == false) {
			Iterator<IChordChannel> it = joinedChannels.iterator();
			while (it.hasNext() == true) {
				// Each channel is set to state 2 (shutdown) before the list is cleared. References
				// the application still holds then see the shutdown.
				ChordChannelImpl ch = (ChordChannelImpl)it.next();
				// shutdown
				ch.setState(2);
			}
		}
		joinedChannels.clear();
		remoteChannelNames.clear();
		name = null;

		// The result depends on the state. A pending start becomes a pending stop, finished when
		// the started event arrives. A running session asks the agent to stop, and the release
		// follows on the disconnect event. A stopped or disconnected session is released at once.
		// The initial state and the pending stop and release states are left unchanged.
		if (STATE_REQ_START == state) {
			// the started event can still arrive and is handled then
			state = STATE_REQ_STOP; 
			Log.w(Log_Tag, "ChordManager : stop : STATE_REQ_STOP");
		} else if (STATE_STARTED == state) {
			state = STATE_REQ_STOP;
			agent.ChordStop();
		} else if (STATE_STOPPED == state || STATE_NETWORK_DISCONNECTED == state) {
			agent.setHandler(null);
			agent.ChordRelease();
			listener = null;
			state = STATE_STOPPED; 
		}
	}

     /**
     * Joins the application to given channel. 
     * By using {@link #getJoinedChannelList()} or {@link #getJoinedChannel(String)} you can 
     * access the joined channels.
     * A channel name starting with {@link #SECURE_PREFIX} is a secure channel.
     *
     * @param channelName     1st parameter of channel name to be joined.
     * @param channelListener The Listener to get the channel status.
     * @return Joined channel. You can use this channel to send data.
     * @see #leaveChannel(String)
     */
    public IChordChannel joinChannel(String channelName, IChordChannelListener channelListener) {
        boolean bSecure = false;
		// The channel type comes only from the name prefix. A null name is passed on and rejected
		// later, so the result is null.
		if(channelName != null && channelName.startsWith(SECURE_PREFIX) == true) {
			bSecure = true;
		}
	
    	return joinChannelInternal(channelName, bSecure, channelListener);
    }

    /**
     * Leaves the application from joined channel.
     * @see #joinChannel(String, IChordChannelListener)
     *
     * @param channelName  	The channel name to be leaved. 
     */
    public void leaveChannel(String channelName) {
        // Leaving is allowed only while started or stopped. Otherwise it is logged and ignored.
        if ((STATE_STARTED != state) && (STATE_STOPPED != state)) {
			Log.e(Log_Tag, "ChordManager : leaveChannel : ERROR_INVALID_STATE - " + state);

		} else {
	    	IChordChannel ch = getJoinedChannel(channelName);
	    	if (ch == null) {
	    		Log.w(Log_Tag, "ChordManager : leaveChannel : ERROR_INVALID_PARAM - Have not joined @" + channelName);
			} else {
				ChordChannelImpl chImpl = (ChordChannelImpl)ch;
				// change state and remove channel from list
				chImpl.setState(2);
				joinedChannels.remove(ch);
				// The public channel is never joined through the agent (see joinChannelInternal),
				// so only the local entry is removed.
				if (channelName.equals(PUBLIC_CHANNEL) == false) {
					int ret = agent.leaveChannelEx(channelName);
					if (ret != 0) {
						Log.e(Log_Tag, "ChordManager : leaveChannel : ERROR_FAILED - internal error " + ret);
					}
				}
	    	}
		}
	}

    /**
     * <p>Gets Joined channel object by channel Name.<p>
     * 
     * @param channelName Name of channel to get. 
     * @return IChordChannel An object of joined channel
     * @see #getJoinedChannelList()
     */
	public synchronized IChordChannel getJoinedChannel(String channelName) {
		IChordChannel ch = null;
		if (joinedChannels.isEmpty() == false) {
			Iterator<IChordChannel> it = joinedChannels.iterator();
			while (it.hasNext()) {
				IChordChannel c = it.next();
				// Returns the first match, or null if no joined channel has that name.
				if (c.isName(channelName) == true) {
					ch = c;
					break;
				}
			}
		}
		return ch;
	}

    /**
     * <p> Gets the list of currently joined channels.<p>
     * 
     * @return List of {@link IChordChannel}. 
     * @see #stop()
     */
	public synchronized List<IChordChannel> getJoinedChannelList() {
		// A snapshot of the list. Later joins and leaves do not change the returned list, and it
		// cannot be modified.
		return Collections.unmodifiableList((ArrayList<IChordChannel>)joinedChannels.clone());
	}
	
    /**
     * Gets the node name.
     * It can be acquired after {@link IChordManagerListener#onStarted(String, int) IChordManagerListener.onStarted()}
     * called.
     * 
     * @return The node name.
     * @see #getIp()
     */
	public String getName() {
		return name;
	}

    /**
     * Gets the IP address of connected network interface. It can be acquired after onStarted is called.
     *
     * @return IP address.
     * @see #getName()
     */
	public String getIp() {
		return ip;
	}

	/**
     * Sets the keep-alive timeout of nodes.
     * @param millisec Idle timeout interval of sub-node.
     */
	public void setNodeKeepAliveTimeout(long millisec) {
		// The flag makes start apply this value on every later start. It reaches the agent at once
		// only while starting or started.
		keepAliveTimeoutSet = true;
		keepAliveTimeout = millisec;
		if (STATE_STARTED == state || STATE_REQ_START == state) {
			agent.setLivenessTimeout(keepAliveTimeout);
		}
	}
	
    /**
     * <p>Chord tries to discover {@code "nodeName"} as {@code "nodeIP"} and connect.<p>
     * 
     * @param nodeName    the nodeName to discover
     * @param nodeIp    the IP address to connect 
     * @param portNum    the port number to connect
     * @param isClient    if true, this node will try to connect to remote node, otherwise, will wait connection from remote node. 
     * @return 
     * <scr>
     * 0 : Success.
     * 1 : Fail.
     * 2 : Invalid parameter.
     * 3 : Invalid state.  
     * 4 : Invalid interface.
     * </scr>
     */
    public int discoverNode(String nodeName, String nodeIp, int portNum, boolean isClient) {
		int ret;
		//only available with TCP based node discovery
		if (DISCOVERY_TYPE_TCP != discoveryType) {
			ret = ERROR_INVALID_STATE;
			Log.e(Log_Tag, "ChordManager : discoverNode : ERROR_INVALID_STATE");

        } else if( STATE_STARTED != state) {
			ret = ERROR_INVALID_STATE;
			Log.e(Log_Tag, "ChordManager : discoverNode : ERROR_INVALID_STATE - didn't start chord");
			
        } else {
			Log.d(Log_Tag, "ChordManager : discoverNode : " + nodeIp + ":" + portNum);
			ret = agent.discoverNode(nodeName, nodeIp, portNum, isClient);
			if (ret != 0) {
				ret = ERROR_FAILED;
			} else {
				ret = ERROR_NONE;	
			}
		}	
		return ret;	
	}

    /**
     * <p>Chord tries to undiscover {@code "nodeName"} and disconnect.<p>
     * 
     * @param nodeName    the nodeName to undiscover
     * @return 
     * <scr>
     * 0 : Success.
     * 1 : Fail.
     * 2 : Invalid parameter.
     * 3 : Invalid state.  
     * 4 : Invalid interface.
     * </scr>
     */
	public int undiscoverNode(String nodeName) {
		int ret;
		if ((DISCOVERY_TYPE_TCP != discoveryType) || (STATE_STARTED != state)) {
			ret = ERROR_INVALID_STATE;
		} else {
			ret = agent.undiscoverNode(nodeName);
			if (ret != 0) {
				ret = ERROR_FAILED;
			} else {
				ret = ERROR_NONE;	
			}
		}
		return ret;
	}
	
	/**
     * <p>Chord gets portnumber which is used by TCP type node discovery<p>
     * 
     * @return 
     * port number : >0 <br>
     * fail : -1
     */
    public int getDiscoveryPortNumber() {
		int ret = -1;
		// -1 unless TCP discovery is fully started.
		if( (DISCOVERY_TYPE_TCP == discoveryType) && (STATE_STARTED == state) ) {
			ret = agent.getDiscoveryPortNumber();
			Log.e(Log_Tag, "ChordManager : getDiscoveryPortNumber : " + ret);
		}	
		return ret;	
	}
	
	public void useNodeExpiry(boolean b) {
		nodeExpiry = b;
		if (isStarted() == true) { 
			agent.setNodeExpiry(nodeExpiry);
		}
	}
	
	public void usePeriodicBeacon(boolean b) {
		periodicBeacon = b;
		if (isStarted() == true) {
			agent.setPeriodicBeacon(periodicBeacon);
		}
	}

	public void setPeriodicBeaconTimeOut(long timeout) {
		periodicBeaconTimeout = timeout;
		if (isStarted() == true) {
			agent.setPeriodicBeaconTimeOut(periodicBeaconTimeout);
		}
	}
	
    /**
     * Limits number of files to send them simultaneously.
     * @param count Max count of files
     * @return the result of applying the limit, or true if Chord is not starting or started
     */
    public boolean setSendMultiFilesLimitCount(int count) {
        sendMultiFilesLimit = count;
        // The count is kept for the next start. It is applied now only while starting or started,
        // and then the agent's result is returned.
        if (STATE_REQ_START == state || STATE_STARTED == state) {
            return agent.setSendFileLimit(sendMultiFilesLimit);
        }
        return true;
    }

    /**
     * Using secure connection, you can connect between other device with certificate authentication and encryption
     * @param b A mode to use security connection. true to using security connection.
     * @see #getInstance(Context)
     */
	public void setUseSecureMode(boolean b) {
		// Takes effect at the next start. Call it after getInstance, since getInstance replaces a
		// secure-mode instance.
		secureMode = b;
	}
	
	/**
	 * To create socket from give port range(49152 ~ 65535)
	 * @param start Starting port number of range  
	 * @param end Ending port number of range
	 * @return If this value is true, Chord use given port
	 */
	public boolean setPortRange(int start, int end) {
		boolean ret = true;
		if (isValidPortRange(start, end) == false) {
			ret = false;
			Log.e(Log_Tag, "ChordManager : setPortRange : invalid port range(" + start + ", " + end + ")");
		} else {
			portRangeStart = start;
			portRangeEnd = end;
			// Applied at once only while the network is disconnected. Otherwise start applies it.
			if (STATE_NETWORK_DISCONNECTED == state) {
				agent.setPortRange(portRangeStart, portRangeEnd);
			}
		}
		return ret;
	}

	/**
	 * Both ends must lie in 49152..65535, so (50000, 50100) passes and (1024, 50000) fails. The
	 * unset default of -1 always fails, so start then sets no range.
	 */
	private boolean isValidPortRange(int start, int end) {
		boolean ret = true;
		if ((start > 65535 || start < 49152) || (end > 65535 || end < 49152)) {
			ret = false;
			Log.e(Log_Tag, "ChordManager : setPortRange : invalid port range(" + start + ", " + end + ")");
		}
		return ret;
	}

    private int startInternal(int discoveryType, int interfaceType, boolean secureMode, IChordManagerListener chordManagerListener) {
    	int ret = 0;
    	
    	// Checks run in order: state, interface, listener, discovery type. Only the initial and
    	// stopped states may start.
    	if (state != STATE_INITIALIZED && STATE_STOPPED != state) {
			Log.e(Log_Tag, "ChordManager : start : ERROR_INVALID_STATE - " + state);
			ret = ERROR_INVALID_STATE;
			
		} else if (interfaceManager.isInterfaceAvailable(interfaceType) == false) {
			Log.e(Log_Tag, "ChordManager : start : ERROR_INVALID_INTERFACE");
			ret = ERROR_INVALID_INTERFACE;
			
    	} else if (chordManagerListener == null) {
			// listener is essential parameter
			Log.e(Log_Tag, "ChordManager : start : ERROR_INVALID_PARAM - listener is required ");
    		ret = ERROR_INVALID_PARAM;
    		
    	} else if (discoveryType != DISCOVERY_TYPE_UDP && DISCOVERY_TYPE_TCP != discoveryType) {
			// discovery type must be UDP or TCP
			Log.e(Log_Tag, "ChordManager : start : ERROR_INVALID_PARAM - invalid discoveryType ");
    		ret = ERROR_INVALID_PARAM;
    		
    	} else {
    		// A missing temp directory is only a warning, not an error.
    		if (tempDirectory == null || tempDirectory.isEmpty() == true) {
    			Log.w(Log_Tag, "ChordManager : start : Please call setTempDirectory before start!");
    		}

    		if (this.secureMode == false && secureMode == true) {
    			Log.e(Log_Tag, "ChordManager : start : ERROR_INVALID_PARAM - you should call getInstanceWithSecurity before start");
    			
    			ret = ERROR_INVALID_PARAM;
    		} else {    			
    			int rc = agent.ChordInit(tempDirectory);
    			if (rc != 0) {
    				Log.e(Log_Tag, "ChordManager : start : ERROR_FAILED - internal error " + rc);
        			ret = ERROR_FAILED;
        			
    			} else {
					// After a successful init, the agent is configured before ChordStart so the
					// first session uses these settings.
					agent.setSecureMode(this.secureMode);
    				this.listener = chordManagerListener;
    				this.interfaceType = interfaceType;

    				interfaceManager.setEventListener(agentCallback);
    				// Falls back to the context's main looper. A handler must exist before
    				// setHandler, or no agent events would reach handleEvent.
    				if (eventHandler == null) {
    					setHandleEventLooper(context.getMainLooper());
    				}
    				agent.setHandler(eventHandler); 

			    	this.discoveryType = discoveryType;
			    	agent.setUdpDiscover(DISCOVERY_TYPE_UDP == discoveryType);
			    	// TCP discovery uses the stored expiry and beacon settings. UDP always uses
			    	// node expiry.
			    	if (DISCOVERY_TYPE_TCP == this.discoveryType) {
						agent.setNodeExpiry(nodeExpiry);
						agent.setPeriodicBeacon(periodicBeacon); // default is false
						agent.setPeriodicBeaconTimeOut(periodicBeaconTimeout); // default is 5s
				    } else {
						agent.setNodeExpiry(true);
				    }
			    	
			    	agent.setSmartDiscovery(smartDiscovery);
			        agent.setSendFileLimit(sendMultiFilesLimit);
	        		if( keepAliveTimeoutSet)
	        		{
	        			Log.d(Log_Tag, "ChordManager : start : KeepAliveTimeout(" + keepAliveTimeout + ")");
    					agent.setLivenessTimeout(keepAliveTimeout);
    				}

	        		// The range is applied only if setPortRange stored a valid one.
	        		if (isValidPortRange(portRangeStart, portRangeEnd) == true) {
	        			agent.setPortRange(portRangeStart, portRangeEnd);
	        		}
	        		
                    String interfaceName = interfaceManager.getInterfaceName(this.interfaceType);
        	        
        	        Log.d(Log_Tag, "ChordManager : start");
        	        Log.d(Log_Tag, "ChordManager : interface(" + interfaceName + ")");
        	        Log.d(Log_Tag, "ChordManager : smart discover(" + smartDiscovery + ")");
        	        
					ip = interfaceManager.getInterfaceAddress(this.interfaceType);
					// The ":*" suffix is appended to the interface name passed to the agent.
					agent.setUsingInterface(interfaceName+":*");
					
					// The state is set before ChordStart, so the start result delivered later to
					// handleEvent finds STATE_REQ_START.
					state = STATE_REQ_START;
					boolean ret2 = agent.ChordStart();
					
					// On failure, everything done above is undone and the state ends as stopped,
					// so start can be called again.
					if (ret2 == false) {
						Log.e(Log_Tag, "start : ERROR_FAILED - internal error (fail to start)");
						this.listener = null;
						this.interfaceType = -1;
						ip = null;
						interfaceManager.setEventListener(null);
						agent.setHandler(null);
						agent.ChordRelease();
						state = STATE_STOPPED;
						
						ret = ERROR_FAILED;
					} else {
						if (interfaceManager.isEmulator()) {
							Log.d(Log_Tag, "Call Emulator_translator while running in AVD");
		    				new UDPUnicastReceiver(context).start();
	    				}
					}
    			}
    		}
    	} 
	
    	return ret;
    }
    
    /**
     * Returns null on every error and only logs the cause. Joining is allowed while started or
     * while the network is disconnected.
     */
    private IChordChannel joinChannelInternal(String channelName, boolean bSecure, IChordChannelListener channelListener) {
		String function;
		
		if (bSecure == true ) {
			function = "joinSecureChannel : ";
		} else {
			function = "joinChannel : ";
		}
		
		Log.d(Log_Tag, "ChordManager : " + function + "<" + channelName + ">");
		IChordChannel ch = null;
	
		if (STATE_STARTED == state || STATE_NETWORK_DISCONNECTED == state) {
			if (channelListener == null) {
				// listener is essential parameter
				Log.e(Log_Tag, "ChordManager : " + function + "ERROR_INVALID_PARAM - listener is required ");
	
			} else if (channelName != null && channelName.isEmpty() == false) {
				if (secureMode == false && bSecure == true ) {
					Log.e(Log_Tag, "ChordManager : " + function + "ERROR_INVALID_PARAM - invalid secure mode");

				} else {
					ch = getJoinedChannel(channelName);
					if (ch != null) {
						ChordChannelImpl chImpl = (ChordChannelImpl)ch;
						int chState = chImpl.getState();
						// 0: connected, 1: temporary shutdown
						if (chState == 0) {
							Log.w(Log_Tag, function + "Already joined!");
							chImpl.setListener(channelListener);
							return ch;
							
						} else if (1 == chState) {
							Log.d(Log_Tag, function + "re-joined!");
							chImpl.setListener(channelListener);
							return ch;
							
						} else {
							joinedChannels.remove(ch);
							
						}
					}
					
					ch = new ChordChannelImpl(agent, channelName, bSecure, channelListener);
					// A channel joined while disconnected starts as temporarily shut down. The
					// reconnection start event moves it to connected.
					if(STATE_NETWORK_DISCONNECTED == state) {
						ChordChannelImpl chImpl = (ChordChannelImpl)ch;
						// temporary shutdown
						chImpl.setState(1);
					}
					joinedChannels.add(ch);						

					// The public channel is never joined through the agent. It is given the remote
					// channel names collected from public-channel events.
					if (channelName.equals(PUBLIC_CHANNEL) == true) {
						// the public channel gets the known remote channel names
						((ChordChannelImpl)ch).setRemoteChannelNames(remoteChannelNames);
					} else {
						int ret = agent.joinChannel(channelName);
						if (ret != 0) {
							Log.e(Log_Tag, "ChordManager : " + function + "ERROR_FAILED - internal error " + ret);
							// The entry is removed again if the agent join fails, so the list
							// holds only channels the agent accepted.
							joinedChannels.remove(ch);
							ch = null;
						}
					}
				}			
			} else {
				Log.e(Log_Tag, "ChordManager : " + function + "ERROR_INVALID_PARAM - invalid channel name");			
			}
		} else {
			Log.e(Log_Tag, "ChordManager : " + function + "ERROR_INVALID_STATE - " + state);
		}
		
		return ch;	
    }
    
    private void handleEvent(Message msg) {
    	switch (msg.what) {
		case 3000:
			// service started
			if (STATE_REQ_STOP == state) {
				state = STATE_STARTED;
				stop();
			} else if (STATE_REQ_RELEASE == state) {
				// destroy was called while the start was pending, so it is run again now.
				state = STATE_STARTED;
				destroy();
			} else {
				int startType = IChordManagerListener.STARTED_BY_USER;		
				name = (String)msg.obj;
				// The IP is taken again here, because it is cleared on disconnect and may have
				// changed.
				ip = new String(agent.getDiscoveryIP());
				
				// A start after a network disconnect is reported as a reconnection, and the
				// channels kept through the outage become connected again.
				if (STATE_NETWORK_DISCONNECTED == state) {
					startType = IChordManagerListener.STARTED_BY_RECONNECTION;
					Iterator<IChordChannel> it = joinedChannels.iterator();
					while (it.hasNext() == true) {
						IChordChannel ch = it.next();
						ChordChannelImpl chImpl = (ChordChannelImpl)ch;
						// connected
						chImpl.setState(0);
					}
				}
				state = STATE_STARTED;
				
				if (listener != null) {
					Log.d(Log_Tag, "ChordManager : ****onStarted(" + name + "(" + ip + "), " + startType + ")");
					listener.onStarted(name, startType);
				}
			}
			break;
			
		case 3001:
			// service disconnected
		    Log.d(Log_Tag, "ChordManager : handleMessages : state is " + state);
			// A disconnect before the start completed means the start failed. The state is set to
			// stopped first so that stop releases the agent.
			if (STATE_REQ_START == state) {
				state = STATE_STOPPED;
				if (listener != null) {
					listener.onError(IChordManagerListener.ERROR_START_FAIL);
				    Log.d(Log_Tag, "ChordManager : ****onError(IChordManagerListener.ERROR_START_FAIL)");
				}
				stop();
			} else if (STATE_REQ_STOP == state) {
				agent.setHandler(null);
				agent.ChordRelease();
				state = STATE_STOPPED;
				listener = null;
			} else if (STATE_REQ_RELEASE == state) {
				// Setting stopped first makes destroy's stop release the agent. destroy then
				// resets the fields, since the state is no longer a pending one.
				state = STATE_STOPPED;
				destroy();
			} else {
				// An unrequested disconnect while running. Channels are kept and marked
				// temporarily shut down so a reconnection can restore them.
				state = STATE_NETWORK_DISCONNECTED;
				if (listener != null) {
					Iterator<IChordChannel> it = joinedChannels.iterator();
					while (it.hasNext() == true) {
						IChordChannel ch = it.next();
						ChordChannelImpl chImpl = (ChordChannelImpl)ch;
						// temporary shutdown
						chImpl.setState(1);
					}
					
					ip = null;
					listener.onNetworkDisconnected();
					Log.d(Log_Tag, "ChordManager : ****onNetworkDisconnected");
				}
				
				// This disconnect was forced by message 3401 for a renewed DHCP lease. Reporting
				// connectivity 0 lets the agent come back up on the new address.
				if(dhcpRenewPending == true) {
					agent.setConnectivityState(0);
					dhcpRenewPending = false;
				}
			}	        
            break;
        
		case 3002:
			// handle error
			state = STATE_STOPPED;
        	if (listener != null) {
				Log.d(Log_Tag, "ChordManager : ****onError(IChordManagerListener.ERROR_UNEXPECTED_STOP)");
				listener.onError(IChordManagerListener.ERROR_UNEXPECTED_STOP);
			}
        	stop();
			break;
            
        case 3004:
        	// start failed
        	state = STATE_STOPPED;
        	if (listener != null) {
				Log.d(Log_Tag, "ChordManager : ****onError(IChordManagerListener.ERROR_START_FAIL)");
	            listener.onError(IChordManagerListener.ERROR_START_FAIL);
        	}
        	stop();
            break;
            
        case 3005:
        	// discoverNode failed
        	if (listener != null) {
        		// For this event msg.obj is a DiscoverFailure.
        		DiscoverFailure ih = (DiscoverFailure)msg.obj;
        		listener.onDiscoverNodeFailed(ih.nodeName, ih.nodeIp, ih.errorCode);
        	}
			break;

 		//Channel messages
 		case 3100: {
			// For this event msg.obj is the channel name itself. Events for channels not joined
			// are dropped.
			ChordChannelImpl channelImpl = (ChordChannelImpl)getJoinedChannel((String)msg.obj);
			if (channelImpl != null) {
			    channelImpl.handleEvent(msg.what, msg.obj);
			}
			break;
 		}

 		case 3101:
 		case 3102:
 		case 3200:
        case 3300:
        case 3301:
        case 3302:
        case 3304:
        case 3305:
        case 3306:
        case 3320:
        case 3321:
        case 3322:
        case 3324:
        case 3325:
        case 3326:
        case 3327: {
			String channelName = ((ChannelEvent)msg.obj).getChannelName();
			
			// Public-channel events maintain remoteChannelNames: 3101 adds a name without
			// duplicates and 3102 removes it. This runs even when the public channel is not
			// joined.
			if (channelName.equals(PUBLIC_CHANNEL) == true) {
				if (3101 == msg.what) {
					String channel = ((ChannelEventData)msg.obj).remoteChannelName;
					if (remoteChannelNames.contains(channel) == false) { 
						remoteChannelNames.add(channel);
					}
				} else if (3102 == msg.what) {
					String channel = ((ChannelEventData)msg.obj).remoteChannelName;
					remoteChannelNames.remove(channel);
				}
			}

			// The event is forwarded only if this node has joined the channel.
			ChordChannelImpl channelImpl = (ChordChannelImpl)getJoinedChannel(channelName);
			if (channelImpl != null) {
			    channelImpl.handleEvent(msg.what, msg.obj);
			}
			
			break;
        }
			
		case 3400:
			// network interface status changed; 0 means connected
			if (networkListener != null) {
				// Posted by agentCallback: arg1 is the interface type and arg2 is the
				// connectivity.
				if (msg.arg2 == 0) {
					networkListener.onConnected(msg.arg1);
				} else {
					networkListener.onDisconnected(msg.arg1);
				}
			}
			break;
			
		case 3401:
			// The agent is null after destroy. The flag set here is consumed when the resulting
			// disconnect event arrives.
			if (agent != null) {
				Log.d(Log_Tag, "ChordManager : NETWORK_DHCP_IP_RENEW");
				// send a msg stop connectivity
				agent.setConnectivityState(1);
				dhcpRenewPending = true;
			}
			break;			
    	}
    }	
}
