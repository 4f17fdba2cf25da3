package com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

/**
 * To communicate with the modules by AIDL, in SSMA.
 * 
 */
public final class ExtCommunicationManager {

    /**
     * Log tag; it is the simple class name, "ExtCommunicationManager".
     */
    private final String TAG = ExtCommunicationManager.class.getSimpleName();
    private static ExtCommunicationManager mInstance = null;
    private IExtCommunicationInterface mCommunicationInterface;

    /**
     * Created in the constructor with no Looper argument, so it is tied to the looper of the
     * thread that first calls getExtCommunicationManager. That thread must therefore have a
     * Looper, such as the main thread.
     */
    private Handler mReceiveHandler = null;
    Thread sendMessageThread = null;
    private BlockingQueue<Message> sendingMessageQ = null;

    private final int MSG_RECEIVE_MESSAGE = 0;

    /** Store all registered listeners */
    private Map<List<Integer>, IExtCommunicationMessageListener> mMessageListenerMap;

    private Context mContext;

    /**
     * Constructor
     */
    private ExtCommunicationManager(Context context) {
        mContext = context;
        mMessageListenerMap = new HashMap<List<Integer>, IExtCommunicationMessageListener>();
        sendingMessageQ = new LinkedBlockingQueue<Message>();

        // Binder callbacks arrive on a binder thread. Reposting them here makes every listener run
        // on this handler's looper thread.
        mReceiveHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case MSG_RECEIVE_MESSAGE:
                    handleCallbackMessage(msg.arg1, (byte[]) msg.obj);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
                }
            }
        };

        // Sender thread. While unbound it only polls every 100 ms, and messages queued meanwhile
        // wait in the queue. Once bound and connected, it sends one queued message per pass.
        // bindMessageFlag makes "is not binding" log once per unbound stretch rather than every
        // poll.
        sendMessageThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    if (!isBindService) {
                        if (bindMessageFlag) {
                            Log.d(TAG, "is not binding");
                            bindMessageFlag = false;
                        }
                    } else {
                        if (mCommunicationInterface != null) {
                            try {
                                bindMessageFlag = true;
                                // take() blocks until something is queued, so the thread waits
                                // here rather than spinning while the queue is empty.
                                Message msg = sendingMessageQ.take();
                                if (msg != null) {
                                    // A null payload is sent as a null array; the receiving side's
                                    // createByteArray gives null back.
                                    if (msg.obj == null) {
                                        mCommunicationInterface.sendCommunicationMessage(msg.what, null);
                                    } else {
                                        mCommunicationInterface.sendCommunicationMessage(msg.what, (byte[]) msg.obj);
                                    }
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                return;
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // At most one message is sent per pass, followed by this pause, so delivery is
                    // capped near 10 messages per second.
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        });
        sendMessageThread.start();
    }

    /**
     * Bind to the communication service.
     */
    private void bindExtCommunicationService() {
        // Binds only when not already connected. isBindService turns true before
        // onServiceConnected runs, so the sender also waits for mCommunicationInterface to be set.
        if (mCommunicationInterface == null) {
            serviceConnection = new ServiceConnection() {

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    Log.d(TAG, "ExtComm service connected...");
                    // Returns the local object when the service is in this process; otherwise it
                    // returns a proxy.
                    mCommunicationInterface = IExtCommunicationInterface.Stub.asInterface(service);

                    try {
                        // Registers the callback that receives service-to-client messages. If this
                        // fails, the connection is treated as unusable and the sender goes back to
                        // polling.
                        mCommunicationInterface.initialize(mCommunicationInterfaceCallback);
                        isBindService = true;
                    } catch (RemoteException e) {
                        mCommunicationInterface = null;
                        isBindService = false;
                        e.printStackTrace();
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    Log.d(TAG, "ExtComm service disconnected...");
                    mCommunicationInterface = null;
                    isBindService = false;
                }

            };

            // Implicit bind by action only; the service must declare this action in an intent
            // filter. The application context keeps the binding independent of the caller's
            // component.
            mContext.getApplicationContext().bindService(new Intent(ExtCommunicationUDM.ACTION.INTERFACE_BIND),
                    serviceConnection, Context.BIND_AUTO_CREATE);
            isBindService = true;
        }
    }

    /**
     * Unbind from the communication service.
     */
    private void unbindExtCommunicationService() {
        // Only unbinds once the service has connected.
        if (mCommunicationInterface != null) {
            mContext.getApplicationContext().unbindService(serviceConnection);
            isBindService = false;
        }
    }

    private ServiceConnection serviceConnection = null;
    private boolean isBindService = false;
    private boolean bindMessageFlag = true;

    /**
     * Convert JSONObject to byte array. The encoding required by SSMA is UTF-8
     * 
     * @param data
     * @return
     */
    private byte[] convertJsonCharterset(JSONObject data) {
        // Returns null for null input or a failed conversion, and callers then queue the command
        // with no payload. Example: {"a":1} becomes 7 bytes; any non-ASCII character takes 2 to 4
        // bytes.
        byte[] result = null;
        if (data == null) {
            Log.e(TAG, "Invalid param data is null");
        } else if (data.toString().length() == 0) {
            Log.e(TAG, "Invalid param data is 0");
        } else {
            try {
                result = data.toString().getBytes(Charset.forName("UTF-8"));
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
        return result;
    }

    /**
     * Convert byte array to JSONObject. The decoding required by SSMA is UTF-8
     * 
     * @param data
     * @return
     */
    private JSONObject getJSONObject(byte[] data) {
        // Any decode or parse failure is logged and yields null, which the listener receives as
        // null data.
        JSONObject result = null;
        try {
            String strData = new String(data, Charset.forName("UTF-8"));
            result = new JSONObject(strData);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return result;
    }

    /**
     * Runs on a binder thread. It only posts to mReceiveHandler, so the service's one-way call
     * returns at once.
     */
    private IExtCommunicationInterfaceCallback mCommunicationInterfaceCallback = new IExtCommunicationInterfaceCallback.Stub() {
        @Override
        public void onReceiveCommunicationMessage(int command, byte[] message) throws RemoteException {
            mReceiveHandler.sendMessage(mReceiveHandler.obtainMessage(MSG_RECEIVE_MESSAGE, command, 0, message));
        }

    };

    /**
     * Get {@link ExtCommunicationManager} instance.<br>
     * ExtCommunicationManager is instantiated the first time this method is called <br>
     * and subsequent calls will not instantiate but return the same instance
     * 
     * @param context
     * @return
     */
    public static ExtCommunicationManager getExtCommunicationManager(Context context) {
        // Later calls ignore their context; only the first caller's context is kept.
        if (mInstance == null) {
            mInstance = new ExtCommunicationManager(context);
        }
        return mInstance;
    }

    /**
     * Register callback for message(s).<br>
     * 
     * @param command
     *            messages
     * @param listener
     *            {@link IExtCommunicationMessageListener} listener
     * @return true:Register success false:Register fail
     * 
     */
    public boolean registerICommunicationMessageListener(List<Integer> command, IExtCommunicationMessageListener listener) {
        // Fails if any command in the list is already owned by another listener, or if this
        // listener is already registered. Example: with {0x4000, 0x4001} registered, registering
        // {0x4001} fails. An empty list never conflicts.
        boolean result = false;
        for (Map.Entry<List<Integer>, IExtCommunicationMessageListener> listenerEntry : mMessageListenerMap.entrySet()) {
            for (Integer cmd : listenerEntry.getKey()) {
                if (command.contains(cmd)) {
                    return result;
                }
            }
        }
        if (!mMessageListenerMap.containsValue(listener)) {
            mMessageListenerMap.put(command, listener);
            result = true;
        }
        return result;
    }

    /**
     * Unregister callback for message.<br>
     * 
     * @param listener
     *            {@link IExtCommunicationMessageListener} listener
     */
    public void unregisterICommunicationMessageListener(IExtCommunicationMessageListener listener) {
        if (mMessageListenerMap.containsValue(listener)) {
            for (Map.Entry<List<Integer>, IExtCommunicationMessageListener> listenerEntry : mMessageListenerMap.entrySet()) {
                if (listenerEntry.getValue().equals(listener)) {
                    // Returning right after remove keeps the iterator from advancing over a
                    // modified map, which would throw ConcurrentModificationException.
                    mMessageListenerMap.remove(listenerEntry.getKey());
                    return;
                }
            }
        }
    }

    /**
     * Send message to SSMA for the specified command.<br>
     * Before sending message to SSMA, need to bind to the Service manager.<br>
     * The message will be add into the sending message queue. The sending message thread will send the message.<br>
     * 
     * @param command
     *            command in {@link ExtCommunicationUDM.CMD}
     */
    public void sendMessageToCommunicationService(int command) {
        sendMessageToCommunicationService(command, null);
    }

    /**
     * Send message to SSMA for the specified command.<br>
     * Before sending message to SSMA, {@link #startCommunication()} needs to be called.<br>
     * The message will be add into the sending message queue. The sending message thread will send the message.<br>
     * 
     * @param command
     *            command in {@link ExtCommunicationUDM.CMD}
     * @param message
     *            specified {@link JSONObject}
     */
    public void sendMessageToCommunicationService(int command, JSONObject message) {
        // If conversion fails, result stays null and the command is still queued without a
        // payload.
        byte[] result = null;
        try {
            if (message != null) {
                result = convertJsonCharterset(message);
            }
            Message msg = new Message();
            msg.what = command;
            msg.obj = result;
            // The queue is unbounded, so add does not block. The sender thread delivers messages
            // in FIFO order.
            sendingMessageQ.add(msg);
            String sendLog = "Ext communicator send command : " + command;
            if (message != null) {
                sendLog += " data : " + message.toString();
            }
            Log.d(TAG, sendLog);
        } catch (Exception e) {
            Log.w(TAG, "Fail to send message to service " + e.toString());
        }
    }

    /**
     * Start message exchanging between cosp and external applications.<br>
     * This method must be called when you need to exchange messages between cosp and external applications.<br>
     */
    public void startCommunication() {
        try {
            Log.d(TAG, "Communication service binding");
            bindExtCommunicationService();
        } catch (Exception e) {
            Log.e(TAG, "Cannot create service.. " + e.toString());
        }
    }

    /**
     * End message exchanging between cosp and external applications.<br>
     * This method needs to be called when you don't need to exchange messages between cosp and external applications.<br>
     */
    public void stopCommunication() {
        // Does nothing unless connected. The finally block unbinds and clears the singleton even
        // when stop() fails, so the next getExtCommunicationManager builds a fresh instance.
        if (mCommunicationInterface != null) {
            try {
                Log.d(TAG, "Communication service stop binding");

                mCommunicationInterface.stop();
            } catch (Exception e) {
                Log.w(TAG, "Fail to stop receiving message " + e.toString());
                e.printStackTrace();
            } finally {
                unbindExtCommunicationService();
                sendMessageThread.interrupt();
                mInstance = null;
            }
        }
    }

    /**
     * Handle callback from service.<br>
     * Passes the message to the first listener registered for the command.
     * 
     * @param command
     * @param message
     */
    private void handleCallbackMessage(int command, byte[] message) {
        JSONObject data = null;

        if (message != null) {
            data = getJSONObject(message);
        }

        // Only the first matching listener is called. Registration keeps each command unique
        // across listeners, so at most one entry matches despite HashMap's unspecified order.
        for (Map.Entry<List<Integer>, IExtCommunicationMessageListener> listenerEntry : mMessageListenerMap.entrySet()) {
            if (listenerEntry.getKey().contains(command)) {
                listenerEntry.getValue().onReceiveMessage(command, data);
                break;
            }
        }
    }
}
