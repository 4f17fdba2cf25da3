/*
 * Keeps an Android background service connected to an MQTT broker, subscribes to topics and
 * publishes messages on request, and hands incoming JSON payloads to a listener as key/value maps.
 * The broker host comes from the saved "ip_pref" setting and the port is 1883. Setup runs in
 * onCreate, or in connect when the service is already running: build the client and options,
 * register three receivers, then call handleStart on a worker thread. Connection state is kept in
 * connectionStatus and in the "isConnected"/"isSubscribed" flags of a private preference file, and
 * it is read and written from main, worker, timer and Paho callback threads. When a connect
 * attempt fails in handleStart, the Wi-Fi receiver or connectionLost, a timer retries once a
 * minute until connected, and onDestroy sets stopTimer so those timers stop trying.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.push;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.StrictMode;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.lms.core.push.wrapper.IPushMessageListener;
import com.sec.android.app.b2b.edu.smartschool.lms.core.push.wrapper.PushConnectionStatus;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DateUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.CommonPreference;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttTopic;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The service is its own MqttCallback, so connectionLost and messageArrived run on the client's
 * callback thread, while the receivers run on the main thread; only handleStart is synchronized.
 */
public class MqttService extends Service implements MqttCallback {
	
	  public static final String TAG = "MqttService";
	  /**
	   * QoS 2 is MQTT's exactly-once level; it is used both for subscriptions and for every
	   * published message.
	   */
	  private static final int QUALITY_OF_SERVICE=2;
	  public static final int MAX_MQTT_CLIENTID_LENGTH = 22;
	  /**
	   * Static, so a listener set through setPushMessageEventReceiver outlives this instance;
	   * while it is null, messageArrived parses payloads but delivers nothing.
	   */
	  private static IPushMessageListener mListener;
	  /**
	   * Checked by every retry TimerTask before it tries to connect; once onDestroy sets it true,
	   * scheduled tasks still fire but do nothing.
	   */
	  private boolean stopTimer = false;
	    
	/**
	 * Action of the status broadcasts sent by broadcastServiceStatus; the text travels in the
	 * MQTT_STATUS_MSG extra.
	 */
	public static final String MQTT_STATUS_INTENT="com.example.activemqclient.push.STATUS";
	public static final String MQTT_STATUS_MSG="com.example.activemqclient.push.STATUS_MSG"; 
	public static final String MQTT_EXTRA_TOPICID="com.example.activemqclient.push.extra_topicid"; 
	/**
	 * Action that SubscribeTopicBroadcastReceiver accepts; the topic to subscribe travels in
	 * MQTT_EXTRA_TOPICID.
	 */
	public static final String MQTT_MSG_SETMSG_ACTION ="com.example.activemqclient.push.MSGRECVD_SETMESSAGE"; 
	public static final String MQTT_MSG_RECEIVED_INTENT ="com.example.activemqclient.push.MSGRECVD"; 
	public static final String MQTT_MSG_RECEIVED_MSG ="com.example.activemqclient.push.MSGRECVD_MSGBODY";
	public static final String MQTT_MSG_RECEIVED_TOPIC ="com.example.activemqclient.push.MSGRECVD_TOPIC";
	/**
	 * Action that PublishMessageReceiver accepts; topic and body travel in MQTT_MSG_PUBLISH_TOPIC
	 * and MQTT_MSG_PUBLISH_MSG.
	 */
	public static final String MQTT_MSG_PUBLISH_INTENT ="com.example.activemqclient.push.MSGPUBLISH"; 
	public static final String MQTT_MSG_PUBLISH_MSG="com.example.activemqclient.push.MSGPUBLISH_MSGBODY"; 
	public static final String MQTT_MSG_PUBLISH_TOPIC ="com.example.activemqclient.push.MSGPUBLISH_TOPIC";
	public static final String MQTT_MSG_PUBLISH_SENDER ="com.example.activemqclient.push.MSGPUBLISH_SENDER"; 
	/**
	 * Both app-defined receivers are registered with this permission, so only broadcasters that
	 * hold it reach them.
	 */
	public static final String MQTT_PERMISSION ="com.sec.android.app.b2b.edu.smartschool.lms.permission.MQTT_PUSH";
	/**
	 * Static and set only in onCreate, so connect reuses the host read then instead of reading the
	 * preference again.
	 */
	static private String BROKER_HOST_NAME = null;  
    
	/**
	 * The Wi-Fi receiver compares this value by enum ordinal, so the declaration order of
	 * PushConnectionStatus decides when a reconnect happens.
	 */
	private PushConnectionStatus connectionStatus = PushConnectionStatus.INITIAL; 	
	
	public static boolean isSubscribed = false;
	/**
	 * Topics remembered for re-subscription after a reconnect and for unSubscribeToTopic; cleared
	 * on unsubscribe and on disconnect.
	 */
	private List<String> mTopicArray = new ArrayList<String> ();
	/**
	 * Last topic received by the subscribe receiver; buildTopics reads this field rather than
	 * taking a parameter.
	 */
	private String mTopicId="";
	private String mPublishedTopic="";
	private String mPublishedMsg="";
	private SubscribeTopicBroadcastReceiver mSubscribeTopicBroadcastReceiver;
	  
	private LocalBinder<MqttService> mBinder;
	
	/**
	 * Plain TCP on the standard unencrypted MQTT port; defineConnectionToBroker builds the URI
	 * from it.
	 */
	private int brokerPortNumber  = 1883; 
	/**
	 * Passed to the connect options as the keep-alive interval in seconds.
	 */
	private short  keepAliveSeconds = 45; 
		
	/**
	 * Filled by setMQTTClientId and used both as the MQTT client ID and as the connect user name.
	 */
	private String mqttClientId = null; 
	private MqttClient mqttClient = null;
	private MqttConnectOptions conOpt = null;

	private WiFiConnectionReceiver mWifiConnReceiver = null;
	private PublishMessageReceiver mPublishMessageReceiver = null;
    /**
     * Private preference file holding the "isConnected" and "isSubscribed" flags shared by
     * connect, subscribe and disconnect paths.
     */
    SharedPreferences mySharedPreferences;
	int mode = Context.MODE_PRIVATE;
	public static final String MYPREFS = "mysharedpreferences";
	/**
	 * Key of the broker host inside the "LMSPREF" preference file.
	 */
	private String LMS_SERVER_IP_PREF = "ip_pref";
	private CommonPreference settingPref = null;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Reset so that retry timers created by this instance are allowed to run.
		stopTimer = false;
		
		Log.d(TAG, "MqttService:OnCreate - Enter");
		
		SharedPreferences mSettingPreferences = this.getSharedPreferences("LMSPREF", Context.MODE_PRIVATE);
		settingPref = new CommonPreference(getApplicationContext(), "LMSPREF");
		if(settingPref != null){
			BROKER_HOST_NAME = settingPref.getStringPreference(LMS_SERVER_IP_PREF);
			if(BROKER_HOST_NAME == null){
				BROKER_HOST_NAME = "0.0.0.0";
			}
		}
	   	Log.i(TAG, mSettingPreferences.getString("ip_pref","0.0.0.0"));
		
        mySharedPreferences = this.getSharedPreferences(MYPREFS, mode);
        
	    // The permit-all policy lets blocking network calls run on the main thread, where the
	    // subscribe receiver calls into the client; StrictMode policies are per thread, which is
	    // why connectToBroker sets it again.
	    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	    StrictMode.setThreadPolicy(policy);
        
        connectionStatus = PushConnectionStatus.INITIAL;  
        // The binder keeps only a weak reference to the service, and onBind hands out this
        // instance.
        mBinder = new LocalBinder<MqttService>(this);
        
        // Must run before defineConnectionToBroker, which uses the ID for both the client and the
        // user name.
        setMQTTClientId();
        
        // Create connection spec
        if( BROKER_HOST_NAME != null ) {
        	 defineConnectionToBroker(BROKER_HOST_NAME);
        	 
        	 // Each register method checks its field for null, so calling this again from connect
        	 // adds no duplicate receivers.
        	 registerSubscribeTopicBroadcastReceiver();
             registerWiFiConnectionReceiver();
			 registerPublishMessageReceiver();
             
             // The connect call blocks on the network, so it runs off the main thread; handleStart
             // is synchronized, so starts from onCreate and connect run one after the other.
             Thread t = new Thread(){
                 @Override
                 public void run(){
                     handleStart(new Intent(), 0);
                 }
             };
             t.start();
        	
		}else{
			System.out.println(" Broker host here is "+BROKER_HOST_NAME);
		}
	}
	
	/**
	 * Repeats onCreate's setup with the stored host and a new MqttClient that replaces the old
	 * reference; onStartCommand calls it when "isConnected" is false, which disconnectFromBroker
	 * writes, and the Wi-Fi receiver that disconnect unregistered is registered again here.
	 */
	public void connect() {
		Log.i(TAG,"connnect()");
        mBinder = new LocalBinder<MqttService>(this);
        
        setMQTTClientId();
        
        // Create connection spec
        if( BROKER_HOST_NAME != null ) {
        	 defineConnectionToBroker(BROKER_HOST_NAME);
        	 
        	 registerSubscribeTopicBroadcastReceiver();
             registerWiFiConnectionReceiver();
			 registerPublishMessageReceiver();
             
             Thread t = new Thread(){
                 @Override
                 public void run(){
                     handleStart(new Intent(), 0);
                 }
             };
             t.start();
        	
		}else{
			System.out.println(" Broker host here is "+BROKER_HOST_NAME);
		}
	}
	
	private void setMQTTClientId() {
		mqttClientId = String.valueOf(LMSBasicInfo.getId());
	}
	
	@Override
	   public void onStart(Intent intent, int startId) 
	   { 
		Log.d(TAG,"MqttService:onStart - Enter");  
		Runnable r = new Runnable() { 
            public void run() { 
            } 
        }; 
        
        Thread thread = new Thread(r, TAG); 
        thread.start(); 
    } 

	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand() " + intent + ", " + flags + ", " + startId);
	      Runnable r = new Runnable(){
	    	  public void run() 
	    	 { 
	    		// The flag defaults to true when absent, so a first start leaves the connection to
	    		// onCreate.
	    		mySharedPreferences = getSharedPreferences(MYPREFS, mode);
	    		        
	    		//mqtt연결이 끊겨있는 경우에 다시 연결
	    		if(mySharedPreferences.getBoolean("isConnected", true) == false)
	    			connect();
			 }; 
	      };
	      new Thread(r,"MqttService").start();

	      // Not sticky: if the system kills the service, it is not recreated unless a new start
	      // request arrives.
	      return Service.START_NOT_STICKY; 
	    }
	
	/**
	 * The intent and startId are only logged. Success here connects but does not subscribe;
	 * subscription waits for a subscribe broadcast or a later reconnect path.
	 */
	synchronized void handleStart(Intent intent, int startId) 
	{
		Log.d(TAG,"++handleStart() "+intent+" startId:"+startId);
		
		// mqttClient is null only when defineConnectionToBroker failed or after a disconnect, and
		// with no client the service stops itself.
		if (mqttClient == null) {
			Log.d(TAG,"mqttCleint is null.. stop service");
			stopSelf();
            return;
        }
		
		// Nothing to do if already connected
		if(isAlreadyConnected())
			return;
		
		// Set before the online check so that, while a connect is in progress, the state is
		// neither INITIAL nor a waiting state.
		connectionStatus = PushConnectionStatus.CONNECTING;
	
		if (isOnline()) {
			if(!connectToBroker())
			{
				Log.e(TAG,"failed to connectToBroker()");
				// retry every minute until connected
				Timer timer = new Timer();
				// Unlike the Wi-Fi and connection-lost retries, this task does not subscribe after
				// it reconnects.
				TimerTask timerTask = new TimerTask() {
					@Override
					public void run() {
						if(stopTimer == false )
						{	
							Log.d(TAG,"timer start 1-------------------->>>");
							// Also cancels when the status reads CONNECTED even though
							// connectToBroker returned false, which happens on the
							// already-connected reason code.
							if(connectToBroker()) this.cancel();
						
							if(connectionStatus == PushConnectionStatus.CONNECTED)
							{
							this.cancel();
							Log.d(TAG,"timer 1 finshed");
							}
						}
						
					}
				};
				// First retry after 1000 ms, then every 1*60*1000 = 60000 ms until the task
				// cancels itself.
				timer.scheduleAtFixedRate(timerTask, 1*1000, 1*60*1000);
			}
		} else {
			// inform the app that we are not connected
			connectionStatus = PushConnectionStatus.NOTCONNECTED_WAITINGFORINTERNET;
			broadcastServiceStatus("Waiting for network connection");
		}
		
	}
	

	private void defineConnectionToBroker(String brokerHostName) {
		String mqttConnSpec = "tcp://" + brokerHostName + ":" + brokerPortNumber;
		try {	
			conOpt = new MqttConnectOptions();
	        // With a persistent session the broker keeps this client ID's subscriptions and queued
	        // QoS 1/2 messages across reconnects.
	        conOpt.setCleanSession(false);
	        conOpt.setKeepAliveInterval(keepAliveSeconds);
	        conOpt.setUserName(mqttClientId);

			// Create the client 
			mqttClient = new MqttClient(mqttConnSpec , mqttClientId, null);
			// Registers this service for connectionLost, messageArrived and deliveryComplete.
			mqttClient.setCallback(this);
			
		} catch (MqttException e) { 
			e.printStackTrace(); 
			mqttClient = null; 
			connectionStatus = PushConnectionStatus.NOTCONNECTED_UNKNOWNREASON;
			broadcastServiceStatus("Invalid connection parameters");
		} 	
	}
	
	
	/*******
	 * Connect to the MQTT broker 
	 * @return true if the connection succeeded
	 */
	private boolean connectToBroker(){
		// Blocks until the broker answers, and is called from worker, timer, receiver and callback
		// threads. It returns true only when connect itself succeeds; every failure sets a status
		// and broadcasts a text instead of throwing.
		Log.d(TAG,"connectToBroker()");
		boolean isConnected = false;
		 
		// Repeated here because StrictMode policies apply per thread and this method runs on timer
		// and callback threads.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);        
	       
		try{ 
			    mqttClient.connect(conOpt);
			    // Report the connect status to the app.
			    broadcastServiceStatus("Connected");
			    connectionStatus = PushConnectionStatus.CONNECTED;
				isConnected = true;		
			
		}catch (MqttException e) { 
			// The already-connected code still returns false, but marks the status CONNECTED so
			// that retry tasks cancel themselves on their status check.
			if (e.getReasonCode() == 32100)  //Client is already connected
			{
				connectionStatus = PushConnectionStatus.CONNECTED;
				broadcastServiceStatus("Unable to connect");
			}else if (e.getReasonCode() == 32103)
			{ 
				connectionStatus = PushConnectionStatus.NOTCONNECTED_UNKNOWNREASON;						
				broadcastServiceStatus("Please Check the Server I.P");
				Log.d(TAG,"Please Check the Server I.P");
			} else {
				connectionStatus = PushConnectionStatus.NOTCONNECTED_UNKNOWNREASON;						
				broadcastServiceStatus("Unable to connect");
			}
		    Log.d(TAG,"Unable to connect");
		    Log.d(TAG,"error: "+e.toString());
		    e.printStackTrace();
		}
		return isConnected;
	}
	
	
	/******
	 * Subscribe the parameter's topic
	 * @param topicId
	 */
	private void subscribeToTopic(String topicId)
	{
		// Subscribes a single topic from the subscribe broadcast. Once "isSubscribed" is true,
		// later topics are only remembered in mTopicArray by buildTopics, this method broadcasts
		// "Unable to subscribe", and those topics are subscribed on the next subscribeToTopics
		// after a reconnect.
		Log.d(TAG,"subscribeToTopic() topicId:"+topicId);
		boolean subscribed = false;
		
		if (isAlreadyConnected() == false) {
			
			Log.e(TAG,"Unable to subscribe as we are not connected");
			
		} else {
			try {
				
				// Null or empty topics are skipped silently, and they still lead to the failure
				// broadcast below.
				if (mySharedPreferences.getBoolean("isSubscribed", false) == false
						&& topicId != null && !topicId.isEmpty()) {
					
					// Topic "0" becomes the stored "ID" int as a string, for example ID 1234 gives
					// "1234"; a missing ID leaves "0".
					if(topicId.equals("0"))
					{
						// topic "0" stands for the current user's id
						SharedPreferences mSettingPreferences = this.getSharedPreferences("LMSPREF", Context.MODE_PRIVATE);
						if (mSettingPreferences != null) {
							int userId = mSettingPreferences.getInt("ID", 0);
							topicId = ""+userId;
						}
					}
					// An MqttException here is swallowed, so subscribed stays false, the flag is
					// not written and the failure status is broadcast.
					mqttClient.subscribe(topicId, QUALITY_OF_SERVICE);
					subscribed = true;
					
					// commit writes synchronously, so the flag is on disk before the receiver
					// returns.
					SharedPreferences.Editor editor = mySharedPreferences.edit();
					editor.putBoolean("isSubscribed", true);
					editor.commit();
				}
				
			} catch (IllegalArgumentException e) {
				Log.e(TAG,"subscribe failed - illegal argument", e);
			} catch (MqttException e) {
			}
		}
		if (!subscribed) {
			broadcastServiceStatus("Unable to subscribe");
		}
	}
	
	/**
	 * Only topics in mTopicArray are unsubscribed; the user-ID topic reached through "0" is listed
	 * only when subscribeToTopics had added it.
	 */
	public void unSubscribeToTopic() {
		Log.d(TAG,"unSubscribeToTopic()");
		if (isAlreadyConnected() == false) {
			Log.e(TAG,"Unable to un-subscribe as we are not connected");
		} else if(mTopicArray.size() > 0) {
			boolean unSubscribed = false;
			  try {				  
				  	for(int i = 0; i < mTopicArray.size(); i++) {
				  	String topic = mTopicArray.get(i);
				  	if(topic != null && topic.isEmpty() == false)					
					{
						mqttClient.unsubscribe(topic);
						Log.d(TAG,"unsubscribe to:"+topic);
						unSubscribed = true;
					}
				  }
				  
				  // List and flag are reset only after every unsubscribe succeeded; an exception
				  // part way through leaves both unchanged.
				  mTopicArray.clear();
                  
				  SharedPreferences.Editor editor = mySharedPreferences.edit();
				  editor.putBoolean("isSubscribed", false);
				  editor.commit();
	 			
		      } catch (IllegalArgumentException e) {
					Log.e(TAG,"subscribe failed - illegal argument", e);
		      } catch (MqttException e) {
			  } 
			
			// An empty or all-blank list also ends here with "Unable to un-subscribe".
			if (!unSubscribed) {
				broadcastServiceStatus("Unable to un-subscribe");
				Log.d(TAG,"Unable to un-subscribe");
			}
		}
	}
		
	/**
	 * Adds mTopicId once, skipping duplicates and "0", so the user-ID alias never enters the list
	 * by this path.
	 */
	private void buildTopics(){
		if(!mTopicArray.contains(mTopicId)){
			if(mTopicId != null && mTopicId.equals("0") == false){
				mTopicArray.add(mTopicId);			
			}
		}
		
	}
	
	
	/*********
	 * Register BroadcastReceiver to subscribe Topic 
	 */
	private void registerSubscribeTopicBroadcastReceiver(){
		// The null check keeps registration idempotent, and the null handler makes onReceive run
		// on the main thread.
		if(mSubscribeTopicBroadcastReceiver == null){
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(MQTT_MSG_SETMSG_ACTION);
			mSubscribeTopicBroadcastReceiver = new SubscribeTopicBroadcastReceiver();
			registerReceiver(mSubscribeTopicBroadcastReceiver, intentFilter, MQTT_PERMISSION, null);
		}
	}
	
	private void registerPublishMessageReceiver(){
		if(mPublishMessageReceiver == null){
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(MQTT_MSG_PUBLISH_INTENT);
			mPublishMessageReceiver = new PublishMessageReceiver();
			registerReceiver(mPublishMessageReceiver, intentFilter, MQTT_PERMISSION, null);
		}
	}
	
	/**
	 * Fields are nulled after unregistering so a later register call works and a second unregister
	 * does nothing.
	 */
	private void unregisterSubscribeTopicBroadcastReceiver(){
		if(mSubscribeTopicBroadcastReceiver != null){
			
			unregisterReceiver(mSubscribeTopicBroadcastReceiver);
			mSubscribeTopicBroadcastReceiver = null;
			
		}
	}
	
	private void unregisterPublishMessageReceiver(){
		if(mPublishMessageReceiver != null){
			unregisterReceiver(mPublishMessageReceiver);
			mPublishMessageReceiver = null;
		}
	}
	
	/**
	 * No permission here, because the network-state broadcast comes from the system.
	 */
	private void registerWiFiConnectionReceiver(){
		if(mWifiConnReceiver == null){
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			mWifiConnReceiver = new WiFiConnectionReceiver();
			registerReceiver(mWifiConnReceiver, intentFilter);
		}
	}
	
	private void unregisterWifiConnectionReceiver(){
		if(mWifiConnReceiver != null){
			unregisterReceiver(mWifiConnReceiver);
			mWifiConnReceiver = null;
		}
	}
	
	/**
	 * Delegates to isOnline, so mobile data also counts, not only Wi-Fi.
	 */
	private boolean isWIFIOnline(){
		return isOnline();
	}

	/**
	 * Runs on the main thread, so the subscribe call below blocks it for the broker round trip.
	 */
	private class SubscribeTopicBroadcastReceiver extends BroadcastReceiver {

	      @Override
	      public void onReceive(Context ctx, Intent intent) {

	            if (intent == null || ! MQTT_MSG_SETMSG_ACTION.equals(intent.getAction()))
	                  return;

	            Bundle extras = intent.getExtras();
	            
	            if (extras != null) {
	                // Stored before buildTopics, which reads the field rather than a parameter.
	                mTopicId = extras.getString(MQTT_EXTRA_TOPICID); 
				  
	                if(mTopicId != null) { 
					buildTopics();
					subscribeToTopic(mTopicId);
				   }
			    }
          }
	}
	
	/**
	 * Builds the message on the main thread and sends it on a new thread, so the wait for delivery
	 * does not block the receiver.
	 */
	private class PublishMessageReceiver extends BroadcastReceiver {

	      @Override
	      public void onReceive(Context ctx, Intent intent) {
	    	Log.d(TAG, "onReceive------------------------>>>> : " + MQTT_MSG_PUBLISH_INTENT);  
	        /** 
	         * If the receiver is for another kind of Intent (not a MSG publish), just return
	         */ 
	        if (intent == null || ! MQTT_MSG_PUBLISH_INTENT.equals(intent.getAction()))
	              return;

	        Bundle extras = intent.getExtras();
	        Log.d(TAG,"SubscribeTopicBroadcastReceiver : "+ MQTT_MSG_PUBLISH_INTENT);
          if (extras != null) {
            	    mPublishedTopic = extras.getString(MQTT_MSG_PUBLISH_TOPIC);
            	    mPublishedMsg = extras.getString(MQTT_MSG_PUBLISH_MSG);
                    if (mPublishedTopic != null && mPublishedMsg != null)
                    {
            	    	final MqttTopic topic = mqttClient.getTopic(mPublishedTopic);
            	    	// getBytes uses the platform default charset, which is UTF-8 on Android.
            	    	final MqttMessage message = new MqttMessage(mPublishedMsg.getBytes());
						message.setQos(QUALITY_OF_SERVICE);
						new Thread(new Runnable() {
							public void run() {
	            	    try {
	            	    	if (topic != null)
	                        {
	            	    		MqttDeliveryToken token = topic.publish(message);
	            	    		// Wait until the message has been delivered to the broker
	            	    		while (!token.isComplete()) {
	            	    		    // Waits in 1000 ms slices until the QoS 2 exchange finishes;
	            	    		    // any publish error is only logged.
	            	    		    token.waitForCompletion(1000);
	            	    		}
	                        }
	            	    } catch (Exception e) {
	            	    	Log.d(TAG, "Excption------------------------>>>> ");
	            	    	e.printStackTrace();
	            	    }
							}
						}, TAG).start();
                    }
            }
		}
	}
	
	/**
	 * Reconnects when Wi-Fi reports CONNECTED and the status is NOTCONNECTED_WAITINGFORINTERNET or
	 * any value declared after it, then subscribes the remembered topics again.
	 */
	private class WiFiConnectionReceiver extends BroadcastReceiver 
	{

	    @Override
	    public final void onReceive( Context context, Intent intent ) 
	    {
	    	String action = intent.getAction();
	    	Log.d("WiFiConnectionReceiver", "onReceive()"+intent);
	    	printNetworkInfo();
	    	if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION))
            {
	    		NetworkInfo network = (NetworkInfo)intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
	            if ( (network != null) && (NetworkInfo.State.CONNECTED == network.getState()) )
	            {
	            	// If we were already disconnected or waiting for Internet connectivity, then we reconnect
					if (connectionStatus.ordinal() >= PushConnectionStatus.NOTCONNECTED_WAITINGFORINTERNET.ordinal())
					{
						Log.d(TAG, "NetworkConnection Changed..");
						
						// The wake lock covers only the first attempt and is released right after
						// it; retries on the timer run without it.
						PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
			    		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MQTT");
			    		wl.acquire();

			    		// On success subscribeToTopics restores the topics in mTopicArray, or the
			    		// user-ID topic if the list is empty.
			    		if(connectToBroker()){
	            		 
			    			subscribeToTopics();
	            	 
			    		} else {
							Log.e(TAG,"failed to connectToBroker()");
						
							// Same schedule as in handleStart (1 s, then every 60 s), but this
							// task also subscribes after it connects.
							Timer timer = new Timer();
							TimerTask timerTask = new TimerTask() {

								@Override
								public void run() {
									if(stopTimer == false)
									{
										Log.d(TAG,"timer start 2");
										if(connectToBroker()) {
											this.cancel();
											subscribeToTopics();
										}
								
										if(connectionStatus == PushConnectionStatus.CONNECTED)
										{
										this.cancel();
										Log.d(TAG,"timer 2 finshed");
										}
									}
								}
							};
							timer.scheduleAtFixedRate(timerTask, 1*1000, 1*60*1000);
						}
	            	
	            	 	wl.release();	 
						
					} 
	            }
            }    
	    }
	}
	
	
	/**
	 * Null-safe, so it is false both before a client exists and after disconnectFromBroker has
	 * cleared it.
	 */
	private boolean isAlreadyConnected() {
		return ((mqttClient != null) && (mqttClient.isConnected() == true));
	}
	
	
	/**
	 * Status texts are the only state sent to other components; receivers read them under
	 * MQTT_STATUS_MSG.
	 */
	private void broadcastServiceStatus(String statusDescription) {
		final Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(MqttService.MQTT_STATUS_INTENT); 
		broadcastIntent.putExtra(MqttService.MQTT_STATUS_MSG, statusDescription);
		sendBroadcast(broadcastIntent);
	}
	
	
	/**
	 * Used after reconnects. Unlike subscribeToTopic it ignores the "isSubscribed" flag and
	 * subscribes every remembered topic again.
	 */
	private void subscribeToTopics() {
		
		Log.d(TAG,"subscribeToTopics()");
		boolean subscribed = false;
		
		if (isAlreadyConnected() == false) {
			// quick sanity check - don't try and subscribe if we don't have a
			// connection
			Log.e(TAG,"Unable to subscribe as we are not connected");
		}
		else {
			String topic = null;
			try {
				
				
				// An empty list gets the stored user ID as its only topic, for example ID 57 gives
				// "57", so a reconnect always subscribes at least the user's topic.
				if (mTopicArray != null && mTopicArray.size() == 0) {
					Log.d(TAG,"Topic Array for subscription is empty , fetch it from shared pref");
					SharedPreferences mSettingPreferences = this.getSharedPreferences("LMSPREF", Context.MODE_PRIVATE);
					if(mSettingPreferences != null) {
						int userId = mSettingPreferences.getInt("ID", 0);
						topic = userId+"";					
					}
					Log.d(TAG,"Topic Array for subscription is empty , fetch it from shared pref.. ID here is :: "+topic);
					mTopicArray.add(topic);
					
				}
				
				for(int i = 0; i < mTopicArray.size(); i++) {
					
					topic = mTopicArray.get(i);
				
					if(topic != null) { 
						if(topic.isEmpty()) continue;
						// Same alias as in subscribeToTopic; with no stored ID the topic stays
						// "0".
						if(topic.equals("0"))
						{
							Log.d(TAG,"Subscribed id is  0 change to actual id" + topic);
							
							SharedPreferences mSettingPreferences = this.getSharedPreferences("LMSPREF", Context.MODE_PRIVATE);
							if (mSettingPreferences != null) {
								int userId = mSettingPreferences.getInt("ID", 0);
								topic = ""+userId;
							}
							Log.d(TAG," Changed Subscribed id from  0  to actual id" + topic);
						}
						
						Log.d(TAG,"Topic id before subscribe :: "+topic );
						
						// If an exception stops the loop after one topic was subscribed,
						// subscribed is already true and the flag below is still set.
						mqttClient.subscribe(topic, QUALITY_OF_SERVICE);
						
						subscribed = true;
						
					}
				}
			} catch (IllegalArgumentException e) {
				Log.e(TAG,"subscribe failed - illegal argument", e);
			} catch (MqttException e) {
			}
		}
		
		if (!subscribed) {
			broadcastServiceStatus("Unable to subscribe");
			Log.d(TAG,"Unable to subscribe");
		}else
		{
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putBoolean("isSubscribed", true);
			editor.commit();
		}
	}

	/**
	 * Tears down the connection and, through "isConnected", tells onStartCommand to call connect
	 * on the next start.
	 */
	public void disconnectFromBroker() {
		try{
			// Unregistered first so a network change cannot start a reconnect while disconnecting.
			unregisterWifiConnectionReceiver();
		
			// With no live connection nothing else changes: client, options, topic list and flags
			// are kept.
			if(isAlreadyConnected()){
				try {
					mqttClient.disconnect();
					mTopicArray.clear();
					
				    SharedPreferences.Editor editor = mySharedPreferences.edit();
	  				editor.putBoolean("isConnected", false);
		  			editor.putBoolean("isSubscribed", false);
		  			editor.commit();
		  			broadcastServiceStatus("Disconnected");
		  			
		  			// Nulling the client makes handleStart stop the service until connect builds a
		  			// new one.
		  			mqttClient = null;
		  			conOpt = null;
		  			Log.d(TAG,"disconnect...");
				} catch (MqttException e) {
					Log.e(TAG,"disconnect failed", e);
					e.printStackTrace();
				}
			}
			
		}catch (Exception eee)
		{
			Log.e(TAG, "unregister failed", eee );
			eee.printStackTrace();
		}
		
	}
	
	/**
	 * Order matters: stopTimer first so pending retries stop, unsubscribe while the connection is
	 * still live, then disconnect.
	 */
	@Override
	  public void onDestroy() {
		 Log.d(TAG,"onDestroy()");
		 stopTimer = true;
		 unSubscribeToTopic();
		 disconnectFromBroker();
		 	    
		 if (mBinder != null) {
			 // close drops the weak reference held by the binder.
			 mBinder.close(); 
		     mBinder = null;  
		 }

		 unregisterSubscribeTopicBroadcastReceiver();
		 unregisterPublishMessageReceiver();
		 super.onDestroy();
	  }	
	/**
	 * Delivery is tracked by the publish thread waiting on its token, so this callback has nothing
	 * to do.
	 */
	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
	}

	
	/**
	 * Called on the client's thread when the link drops; it reconnects at once and falls back to
	 * the per-minute timer.
	 */
	@Override
	public void connectionLost(Throwable cause) {
		Log.e(TAG,"connectionLost() "+cause);
		// we protect against the phone switching off 
        // by requesting a wake lock - we request the minimum possible wake 
        // lock - just enough to keep the CPU running
	    PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
	    PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MQTT");
	    wl.acquire();
        	        
	    // Offline, it only records the waiting state; WiFiConnectionReceiver reconnects once Wi-Fi
	    // comes back.
	    if (!isOnline()) {
            // inform the app that we are not connected any more, and are waiting for an internet connection 
            connectionStatus = PushConnectionStatus.NOTCONNECTED_WAITINGFORINTERNET;
            broadcastServiceStatus("Connection lost - no network connection");
            
            Log.e(TAG,"Connection lost - no network connection");
        } 
        else {
             connectionStatus = PushConnectionStatus.NOTCONNECTED_UNKNOWNREASON; // use this status for now 
             broadcastServiceStatus("Connection lost - reconnecting...");
                  
             // A successful reconnect subscribes the remembered topics again.
             if(connectToBroker()) {
            	 subscribeToTopics();
            	 
             } else {
            	Log.e(TAG,"failed to connectToBroker()");
            	// retry every minute until connected
            	Timer timer =  new Timer();
            	TimerTask timerTask = new TimerTask() {
					
					@Override
					public void run() {
						if(stopTimer == false)
						{
							Log.d(TAG,"timer start 3");
							if(connectToBroker()) {
								this.cancel();
								subscribeToTopics();
							}
						
						if(connectionStatus == PushConnectionStatus.CONNECTED)
						{
							this.cancel();
							Log.d(TAG,"timer 3 finshed");
						}
						}
					}
				};
            	timer.scheduleAtFixedRate(timerTask, 1*1000, 1*60*1000); 
             }
		}
	    
	    wl.release();
	}

	
	/**
	 * Only Wi-Fi and mobile networks are checked, and a network that is still connecting counts as
	 * online, so connect attempts can start before a route exists.
	 */
	public boolean isOnline() {
		boolean  isConnected =false;
		final ConnectivityManager connectivityManager = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            Log.e(TAG, "can't get ConnectivityManager!");
        } else {

        	NetworkInfo wifiInfo = null;
        	NetworkInfo MobileInfo = null;
        	            	
        	wifiInfo =  connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI); 
        	MobileInfo =  connectivityManager.getNetworkInfo( ConnectivityManager.TYPE_MOBILE );
            
        	if ((wifiInfo != null) && wifiInfo.isConnectedOrConnecting() )
        	{
        		Log.i(TAG, "wifi network is connected or connecting.");
        		isConnected = true;
        	} else if ((MobileInfo != null) && MobileInfo.isConnectedOrConnecting() )
        	{
        		Log.i(TAG, "mobile network is connected or connecting.");
        		isConnected = true;
        	} else {
        		Log.e(TAG, "network is disconnected.");
        		printNetworkInfo();        		
        	}
        }
        return (isConnected);
	}
	
	
	/**
	 * Logs the type name and state of each network for diagnosis and changes no state.
	 */
	private void printNetworkInfo(){
		Log.i(TAG, "====================NetworkInfo====================");
        final ConnectivityManager connectivityManager = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] allInfo = connectivityManager.getAllNetworkInfo();
            for (int i = 0; i < allInfo.length; i++) {
                NetworkInfo info = allInfo[i];
                if (info != null) {
                    StringBuilder log = new StringBuilder();
                    log.append(info.getTypeName());
                    log.append(": ");
                    log.append(info.getState().toString());
                    Log.i(TAG, log.toString());
                }
            }
            Log.i(TAG, "===================================================");
        }
	}
	
	/**
	 * Converts the payload into a map for mListener; which keys it fills depends on the JSON
	 * "messageType".
	 */
	@Override
	public void messageArrived(String topic, MqttMessage message)
			throws MqttException {
		Log.d(TAG, "push message arrived. "
				+ "topic:" + topic
				+ " message:" + message);
		
		// Android 기기의 Sleep 상태에서도 동작할 수 있도록 wake lock 기능을 부여
		PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
	    PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MQTT");
	    wl.acquire();
            
        String messageType = null;
        String courseId = null;
        String courseName = null;
        String senderName = null;
        String moduleId = null;
        String moduleName = null;
        String moduleID = null;
        String[] dateSplit = null;
        String date = null;
        String time1 = null;
        String currentDate = "";
        
        // The pattern puts a comma between date and time, so the split gives the date part at
        // index 0 and the time part at index 1.
        currentDate = DateUtil.formatDate(DateUtil.toDate(System.currentTimeMillis()),"yyyy-MM-dd,HH:mm:ss");
        if(currentDate != null){
        	dateSplit = currentDate.split(",");
        }
        if(dateSplit != null && dateSplit.length > 0){
        	date = dateSplit[0];
        	time1 = dateSplit[1];
        }
        
		
	    HashMap<String, String> mHashmap = new HashMap<String, String>();
	    
	    String topicName = topic;
	    // The payload is decoded with the platform default charset, UTF-8 on Android.
	    String msg = new String(message.getPayload());

	    // Every map carries the topic as "receiver", so the map is never empty when the listener
	    // check runs.
	    mHashmap.put("receiver", topicName);
	    
        String sender = null;
        String messageSenderName = null;
        String body = null;		
		
        try {
			JSONObject jsonObj = new JSONObject(msg);
			if(jsonObj != null){
				if(jsonObj.has("messageType")){
					messageType = jsonObj.getString("messageType");
				}
								
				// For courseStart the map is filled only when both courseId and courseName are
				// present; the JSON key for the module name is "ModuleName" with a capital M.
				if(messageType != null && messageType.equals("courseStart")){
					if(jsonObj.has("courseId") ){
						courseId = jsonObj.getString("courseId");
					}
					if(jsonObj.has("courseName")){
						courseName = jsonObj.getString("courseName");
					}
					if(jsonObj.has("teacherName")){
						senderName = jsonObj.getString("teacherName");
					}
					
					if(jsonObj.has("moduleId")){
						moduleId = jsonObj.getString("moduleId");
					}
					if(jsonObj.has("ModuleName")){
						moduleName = jsonObj.getString("ModuleName");
					}
					
					if(messageType != null && courseId != null && courseName != null){
	 					if(moduleId != null){    						
							mHashmap.put("moduleId", moduleId);
						}
						else{ 
							// Without a moduleId the key is still put, with a null value.
							mHashmap.put("moduleId",moduleID);
						}
						if(moduleName!=null){
							mHashmap.put("moduleName", moduleName);
						}
						mHashmap.put("messageType", messageType);
						mHashmap.put("courseId", courseId);
						mHashmap.put("courseName", courseName);
						mHashmap.put("senderName", senderName);    
						
						Log.d(TAG, "onMessageArrived size of mhashmap----->> "+ mHashmap.size());
						Log.d(TAG, "Contents in Hash Map----->> ");
						Log.d(TAG, "Contents in Hash Map----- messageType> "+ mHashmap.get("messageType"));
						Log.d(TAG, "Contents in Hash Map----- courseId> "+ mHashmap.get("courseId"));
						Log.d(TAG, "Contents in Hash Map----- courseName> "+ mHashmap.get("courseName"));
						Log.d(TAG, "Contents in Hash Map----- senderName> "+ mHashmap.get("senderName"));
						Log.d(TAG, "Contents in Hash Map----- moduleId> "+ mHashmap.get("moduleId"));
						Log.d(TAG, "Contents in Hash Map----- moduleName> "+ mHashmap.get("moduleName"));
					}
				} else if(messageType != null && messageType.equals("notification")) {
									
					// For notification all six keys are put even when a field is missing, leaving
					// null values.
					if(jsonObj.has("fromId")){
						sender = jsonObj.getString("fromId");
					}
					
					if(jsonObj.has("fromName")){
						messageSenderName = jsonObj.getString("fromName");
					}
					
					if(jsonObj.has("message")){
						body = jsonObj.getString("message");
					}
										
					mHashmap.put("messageType", messageType);
					mHashmap.put("sender", sender);
					mHashmap.put("senderName", messageSenderName); 
					mHashmap.put("body", body);
					mHashmap.put("date", date);
					mHashmap.put("time", time1);
				}
			
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	// Delivery needs a non-null messageType other than "courseEnd"; an unknown type such as
    	// "other" still delivers a map holding only "receiver", while a payload that is not JSON
    	// sends nothing.
    	if( mListener != null){  // key, value 를 통해서 필요한 data를 전달한다. 
    		if( mHashmap != null && mHashmap.size() >0 && messageType != null && !messageType.equals("courseEnd") )
    		mListener.onMessageArrived(mHashmap);
    	}
    	
	    wl.release();
	}
	
	
	/**
	 * Binder for same-process clients; the weak reference means the binder does not keep the
	 * service alive.
	 */
	public class LocalBinder<S> extends Binder  
	{     
	      private WeakReference<S> mService;          
	      
	      public LocalBinder(S service) {
	            mService = new WeakReference<S>(service);
	      }
	      
	      public S getService() {
	            return mService.get();
	      }
	      
	      /**
	       * After close the reference itself is null, not just cleared.
	       */
	      public void close() {
	            mService = null;
	      }
	}

    /**
     * Null is ignored, so this method cannot clear a listener that was set before.
     */
    public void setPushMessageEventReceiver( IPushMessageListener listener )
    {
        if( listener != null )
        {
            mListener = listener;
        }
    }
    
    /**
     * Returns the binder made in onCreate or connect; after onDestroy this is null.
     */
    @Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
  
}
