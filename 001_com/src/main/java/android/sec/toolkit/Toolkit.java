package android.sec.toolkit;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.sec.multiwindow.Constants;
import android.toolkit.IToolkitService;
import android.toolkit.IToolkitServiceCallback;
import android.util.Log;
import android.util.Slog;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Toolkit enables to communicate between toolkit plugin and host. Plugin Module and Host can
 * use this. The system can be controled by using the methods provided by the Toolkit
 * class.
 * 
 */
public final class Toolkit {
    private final String TAG = "Toolkit";
    private final int NOT_DEFINED = -1;
    private final int HOST_MODE = 0;
    private final int PLUGIN_MODE = 1;
    private int mMode = NOT_DEFINED;
    private final int RECEIVE_PLUGINDATA = 0;
    private static final int OP_ADD = 0;
    private static final int OP_REMOVE = 1;
    public static final String TOOLKIT_EXTRA = "android.sec.toolkit.extra";
    public static final int STATUS_SHOW_TAB = 1;
    public static final int STATUS_SHOW_ALL = 2;

    private IToolkitService mToolkitManagerService;
    private OnStatusChangeListener mOnStatusChangeListener;
    private OnCallbackChangeListener mOnCallbackChangeListener;
    private ReceiveDataListener mReceiveDataListener;
    private ConnectionListener mConnectionListener;
    private HashMap<String, IBinder> mCallackCacheMap = new HashMap<String, IBinder>();
    private Context mContext;
    /**
     * Binder callback object handed to the service. Its methods run on a binder thread, not on the
     * thread that built this Toolkit.
     */
    private IToolkitServiceCallback mCallback = new IToolkitServiceCallback.Stub() {

        @Override
        public void onReceiveBundle(int keyCode, Bundle data) throws RemoteException {
            // Hands the asynchronous data over to mPluginDataHandler, so onReceivePluginData runs
            // on the looper of the thread that constructed this Toolkit, not on the binder thread.
            Message msg = new Message();
            msg.what = RECEIVE_PLUGINDATA;
            msg.arg1 = keyCode;
            msg.obj = data;
            mPluginDataHandler.sendMessage(msg);
        }

        @Override
        public Bundle onReceiveBundleImmediate(int keyCode, Bundle data) throws RemoteException {
            // Unlike onReceiveBundle, this runs the listener synchronously on the binder thread,
            // because its result is returned to the sender. Without a listener the sender gets
            // null.
            if (mReceiveDataListener == null) {
                Log.e(TAG, "mReceiveDataListener is null.");
                return null;
            } else {
                return mReceiveDataListener.onReceivePluginDataImmediate(keyCode, data);
            }
        }

        @Override
        public void onSizeChange(Rect rect) {
            if (mOnStatusChangeListener != null) {
                mOnStatusChangeListener.onSizeChange(rect);
            }
        }

        @Override
        public void onShowStatusChange(int status) {
            if (mOnStatusChangeListener != null) {
                mOnStatusChangeListener.onShowStatusChange(status);
            }
        }

        @Override
        public void onCallbackChange(int op, String packageName, String className) {
            if (mOnCallbackChangeListener != null) {
                // Only OP_ADD and OP_REMOVE are forwarded. Any other op value is ignored.
                switch (op) {
                    case OP_ADD:
                        mOnCallbackChangeListener.onAdd(packageName, className);
                        break;
                    case OP_REMOVE:
                        mOnCallbackChangeListener.onRemove(packageName, className);
                        break;
                }
            }
        }
    };

    /**
     * Interface definition for a callback to be invoked when a
     * connection between host and service is lost. Only host can use this interface.
     * 
     */
    public interface ConnectionListener {
        /**
         * Called when the toolkit is connected to framework.
         */
        public abstract void onConnected();

        /**
         * Called when the toolkit is disconnected to framework.
         */
        public abstract void onDisconnected();
    }

    /**
     * Interface definition for a callback to be invoked when a
     * change of the tab or the panel content of the toolkit occurs. Only host can use this interface.
     * 
     */
    public interface OnStatusChangeListener {
        /**
         * Called when a change of the panel content occurs.
         * @param rect {@link Rect} the updated rectangle for a panel in full screen
         */
        void onSizeChange(Rect rect);

        /**
         * Called when a change of the tab or panel status occurs.
         * @param status current toolkit's status <br/>
         * {@link #STATUS_SHOW_ALL}- tab or panel is visable <br/>
         * {@link #STATUS_SHOW_TAB}- only tab is visible
         */
        void onShowStatusChange(int status);
    }

    /**
     * Interface definition for a callback to be invoked when a
     * change of a plugin callback occurs. Plugin can use this interface.
     */
    public interface OnCallbackChangeListener {
        /**
         * Called when adding a plugin callback occurs.
         * @param packageName Plugin package name
         * @param className Plugin class name
         */
        void onAdd(String packageName, String className);

        /**
         * Called when removing a plugin callback occurs.
         * @param packageName Plugin package name
         * @param className Plugin class name
         */
        void onRemove(String packageName, String className);
    }

    /**
     * Interface definition for a callback to be invoked when a
     * Bundle data sent by a plugin is received. Only host can use this interface.
     *
     */
    public interface ReceiveDataListener {
        /**
         * Called when onReceiveBundle method is called.
         * @param keyCode Identifies a Bundle data
         * @param data The Bundle data to Plugin
         */
        public abstract void onReceivePluginData(int keyCode, Bundle data);

        /**
         * Called when onReceiveBundleImmediate method is called. The result
         * value of this method are delivered to plugin.
         * @param keyCode Identifies a Bundle data
         * @param data The Bundle data to Plugin
         * @return The Bundle data to Plugin
         */
        public abstract Bundle onReceivePluginDataImmediate(int keyCode, Bundle data);
    }

    /**
     * Constructor of the class
     * @param context Host Activity context
     */
    public Toolkit(Context context) {
        mContext = context;
        if (mContext == null) {
            Log.e(TAG, "Context is null.");
        }
    }

    /**
     * In order to call methods provided by toolkit, it must bind toolkit service. To
     * bind toolkit service, setOnConnectionListener() method should be called before
     * bindToolkitService() is called. Only host can use this method.
     * @return True - success, False - fail
     * @see setOnConnectionListener
     */
    public boolean bindToolkitService() {
        if (mContext == null) {
            Log.e(TAG, "Context is null.");
            return false;
        }
        // The mode is fixed by whichever of bindToolkitService() or register() runs first. A
        // plugin that already set PLUGIN_MODE keeps it here, so it never registers itself as host.
        if (mMode == NOT_DEFINED) {
            mMode = HOST_MODE;
        }
        // Looks up the system service by name. If it is not published, asInterface yields null and
        // this method returns false.
        IBinder b = ServiceManager.getService("toolkitmanager");
        mToolkitManagerService = IToolkitService.Stub.asInterface(b);

        // onConnected fires right after the lookup and before host registration. In plugin mode
        // this is where register() hooks in its registerCallback call.
        if (mConnectionListener != null) {
            mConnectionListener.onConnected();
        }

        // Only a host announces its package and activity class and passes mCallback. A plugin
        // registers through its ConnectionListener instead.
        if (mToolkitManagerService != null && mMode == HOST_MODE) {
            try {
                mToolkitManagerService.setHostPackageName(mContext.getPackageName(),
                        getClassName(mContext), mCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (mToolkitManagerService != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * If binding toolkit service is no longer necessary, it must unbind toolkit
     * service by calling this method. Only host can use this method.
     * @return True - success, False - fail
     */
    public boolean unBindToolkitService() {

        // Calling this when never bound, or after the lookup failed, does nothing and still
        // reports success.
        if (getService() == null) {
            return true;
        }
        // The data listener is cleared first, so any RECEIVE_PLUGINDATA message still queued on
        // the handler is logged and dropped instead of reaching the old listener.
        mReceiveDataListener = null;
        try {
            IToolkitService toolkitService = getService();
            if (toolkitService == null || !toolkitService.unregisterCallback(mContext.getPackageName(),
                       getClassName(mContext))) {
                Log.e(TAG, "Unregistering is failed.");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Only a host clears the host registration with nulls and hides the bar. A plugin leaves
        // both untouched.
        if (mMode == HOST_MODE) {
            try {
                mToolkitManagerService.setHostPackageName(null, null, null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            hideToolkitBar();
        }
        mOnStatusChangeListener = null;


        if (mConnectionListener != null) {
            mConnectionListener.onDisconnected();
        }
        // Always true. Failures above are only logged.
        return true;

    }

    /**
     * This method should be called before bindToolkitService() method is called.
     * Only host can use this method.
     * @param connectionListener {@link ConnectionListener} ConnectionListener implements a listener to be notifed connection to framework
     */
    public void setOnConnectionListener(ConnectionListener connectionListener) {
        mConnectionListener = connectionListener;
    }

    /**
     * This listener let host be notified when a status of the toolkit's panel or tab changes.
     * Only host can use this method.
     * @param onStatusChangeListener {@link OnStatusChangeListener} OnStatusChangeListener implements a listener to be notified  a change of the tab or panel status
     */
    public void setOnStatusChangeListener(OnStatusChangeListener onStatusChangeListener) {
        mOnStatusChangeListener = onStatusChangeListener;
    }

    /**
     * This listener let plugin be notified when a change of a plugin callback
     * occurs. If plugin is in a mode of more than window or more than two application
     * window, the plugin can be notified that the toolkit in host is added or removed
     * by this listener.
     * @param onCallbackChangeListener {@link OnCallbackChangeListener} OnCallbackChangeListener implements a listener to be notified a change of a plugin callback
     */
    public void setOnCallbackChangeListener(OnCallbackChangeListener onCallbackChangeListener) {
        mOnCallbackChangeListener = onCallbackChangeListener;
    }

    /**
     * @param listener {@link ReceiveDataListener} ReceiveDataListener implements a listener to be notified a change of a Brundle Data in host
     * @return True - success, False - fail
     */
    public boolean register(ReceiveDataListener listener) {
        // This listener is regitering by host
        if (mMode != NOT_DEFINED) {
            mReceiveDataListener = listener;
            return true;
        }

        // PLUGIN_MODE must be set before the check, because isCheckTookitMode() only inspects the
        // window mode in PLUGIN_MODE.
        mMode = PLUGIN_MODE;
        if (!isCheckTookitMode()) {
            Slog.w(TAG, "This is not toolkitmode." + mContext);
            return false;
        }

        mReceiveDataListener = listener;

        // Must be installed before bindToolkitService(), which calls onConnected synchronously.
        // This replaces any ConnectionListener set earlier.
        setOnConnectionListener(new ConnectionListener() {

            @Override
            public void onDisconnected() {
                // do nothing.
            }

            @Override
            public void onConnected() {

                try {
                    if (!getService().registerCallback(mContext.getPackageName(),
                            getClassName(mContext), mCallback)) {
                        Log.e(TAG, "Registering is failed.");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            }
        });

        return bindToolkitService();
    }

    /**
     * This method let a host or plugin unregister or unbind toolkit service.
     * @return True - success, False - fail
     */
    public boolean unregister() {
        // Same teardown for host and plugin. The result of unBindToolkitService() is ignored,
        // since it is always true.
        unBindToolkitService();
        return true;
    }

    /**
     * This method let a host show a toolkit panel or tab as a panel type. Only host can
     * show a toolkit panel or tab, but plugin can't show a toolkit panel or tab.
     * @return True - success, False - fail
     */
    public boolean showToolkitBar() {
        return showToolkitBar(STATUS_SHOW_ALL);
    }

    /**
     * This method let a host show a toolkit panel or tab as a panel type. Only host can
     * show a toolkit panel or tab, but a plugin can't show a toolkit panel or tab.
     * @param status current toolkit's status<br/>
     * 'STATUS_SHOW_ALL' - tab and panel shows <br/>
     * 'STATUS_SHOW_TAB' - only tab shows
     * @return True - success, False - fail
     */
    public boolean showToolkitBar(int status) {
        // Throws IllegalStateException if not bound. This applies to every method that calls
        // checkConnection().
        checkConnection();
        try {
            return mToolkitManagerService.showToolkitBar(status);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * This method let a host hide a toolkit panel which is visible. Only host can
     * hide a toolkit panel or tap, but plugin can't hide a toolkit panel or tap.
     * @return True - success, False - fail
     */
    public boolean hideToolkitBar() {
        checkConnection();

        try {
            return mToolkitManagerService.hideToolkitBar();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * This method returns current toolkit's status such as showing tab and panel or
     * tab only.
     * @return current status <br/>
     * {@link #STATUS_SHOW_ALL} - tab or panel is visable <br/>
     * {@link #STATUS_SHOW_TAB} - only tab is visible
     */
    public int getToolkitBarStatus() {
        // -1 is returned when the remote call fails. It matches neither STATUS_SHOW_TAB nor
        // STATUS_SHOW_ALL.
        int result = -1;
        checkConnection();
        try {
            result = mToolkitManagerService.getToolkitBarStatus();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * This method let a host or plugin transmit Bundle data from a host to a plugin or from
     * a plugin to a host . After this method is called, data can be received in a callback
     * by the receiving side.
     * @param intent Destination Intent
     * @param keyCode Identifies a Bundle data
     * @param data The Bundle data to Plugin or Host in asynchronous
     * @return True - success, False - fail
     */
    public boolean sendPluginData(Intent intent, int keyCode, Bundle data) {
        checkConnection();
        try {
            return mToolkitManagerService.sendBundle(intent, keyCode, data);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * This method let a host or plugin transmit Bundle data from a host to a plugin or from
     * a plugin to a host. After this method is called, data can be received in a
     * callback, and also data is returned immediately by callback method result.
     * @param intent Destination Intent
     * @param keyCode Identifies a Bundle data
     * @param data The Bundle data to Plugin or Host in synchronous
     * @return Bundle data updated from plugin or host
     */
    public Bundle sendPluginDataImmediate(Intent intent, int keyCode, Bundle data) {
        checkConnection();
        // Stays null if the remote call throws, so callers must handle a null Bundle as well as a
        // null reply from the receiver.
        Bundle result = null;
        try {
            // A new empty Bundle is passed on every call. Nothing here reads it afterwards.
            Bundle cacheBundle = new Bundle();
            result = mToolkitManagerService.sendBundleImmediate(intent, keyCode, data, cacheBundle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * This method let a host or plugin transmit Intent to a host or plugin.
     * @param intent Destination Intent
     */
    public void startActivity(Intent intent) {
        checkConnection();
        try {
            mToolkitManagerService.startActivity(intent);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private String makeKey(Intent intent) {
        String key;
        if (intent == null) {
            key = new String("@ToolkitHost");
        } else {
            key = intent.getPackage();
            ComponentName cn = intent.getComponent();

            if (cn != null) {
                key += cn.getClassName();
            }
        }
        return key;
    }

    /**
     * Set a default plugin application
     * @param pkgName The package name that default plugin to set
     * @param className The class name of a activity in the package
     * @param permanent Whether the default plugin is permanent
     * @return True if the default plugin is set, Otherwise false
     */
    public boolean addDefaultPluginApplication(String pkgName, String className,
        boolean permanent) {
        try {
            // A single add always passes true as the third argument. Entries read from XML pass
            // false.
            return mToolkitManagerService.addDefaultPluginApplication(pkgName, className, true,
                       permanent);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

   /**
    * Add default plugins listed in an XML file.
    * @param xmlId XML file id which has a list of default plugin applications
    * @return True if the default plugin list is set, Otherwise false
    */
    public boolean addDefaultPluginApplications(int xmlId) {
        XmlResourceParser parser = mContext.getResources().getXml(xmlId);
        String pkgName = null;
        String className = null;
        try {
            int type = parser.getEventType();
            // Walks the whole document. Only START_TAG events for "package" elements are acted on,
            // and every other event is skipped.
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                    if ("package".equals(parser.getName())) {
                        // permanent is true only for the exact string "true". A missing attribute
                        // or any other value counts as false.
                        boolean override = false;
                        int N = parser.getAttributeCount();
                        for (int i = 0; i < N; i++) {
                            String name = parser.getAttributeName(i);
                            if ("packageName".equals(name)) {
                                pkgName = parser.getAttributeValue(i);
                            } else if ("className".equals(name)) {
                                className = parser.getAttributeValue(i);
                                // An empty className attribute is sent as null, the same as a
                                // missing one.
                                if ((className != null) && (className.length() == 0)) {
                                    className = null;
                                }
                            } else if ("permanent".equals(name)) {
                                if ("true".equals(parser.getAttributeValue(i))) {
                                    override = true;
                                }
                            }
                        }
                        // Each "package" element is sent as soon as it is read. A RemoteException
                        // skips that entry and parsing continues. A missing packageName attribute
                        // is sent as null.
                        try {
                            mToolkitManagerService.addDefaultPluginApplication(
                                pkgName, className, false, override);
                        } catch (RemoteException e) {
                                e.printStackTrace();
                        }
                        // Reset so attributes from one element never carry over to the next.
                        pkgName = null;
                        className = null;
                    }
                    break;
                }
                type = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        try {
            // Closing call with null names and true as the third argument, made once after all
            // entries are sent. Its result is the result of the whole method.
            return mToolkitManagerService.addDefaultPluginApplication(null, null, true, false);
        } catch (RemoteException e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Remove a default plugin application
     * @param pkgName The package name of the default plugin to remove
     * @param className The class name of a activity in the package
     * @return True if the default plugin is removed, Otherwise false
     */
    public boolean removeDefaultPluginApplication(String pkgName, String className) {
        try {
            return mToolkitManagerService.removeDefaultPluginApplication(pkgName, className, true);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * This method returns Rect updated when toolkit panel changes.
     * @return current visible rectangle for a panel
     */
    public Rect getToolkitRect() {
        Rect result = null;
        try {
            result = mToolkitManagerService.getToolkitTabRect();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Gets the IToolkitService object
     * @return IToolkitService IToolkitService object
     */
    private IToolkitService getService() {
        // Only logs. Callers get null back and must check it, unlike checkConnection(), which
        // throws.
        if (mToolkitManagerService == null) {
            Log.e(TAG, "Toolkit was not binded.");
        }
        return mToolkitManagerService;
    }

    /**
     * Check the toolkit service connection
     */
    private void checkConnection() {
        if (mToolkitManagerService == null) {
            throw new IllegalStateException("The toolkit is not initialized.");
        }
    }

    /**
     * Check whether the activity runs in toolkit mode
     * @return True - success, False - fail
     */
    private boolean isCheckTookitMode() {
        // Both modes require an Activity context. A plain Context always fails the check.
        if (!(mContext instanceof Activity)) {
            Log.e(TAG, "This is not activity." + mContext);
            return false;
        }

        if (mMode == HOST_MODE) {
            return true;
        }

        Activity activity = (Activity)mContext;
        if (mMode == PLUGIN_MODE) {
            try {
                // getWindowMode is reached through reflection. Any failure, such as the method
                // being absent, falls through to false.
                Class<?> cl = Class.forName("android.app.Activity");
                Method sGetWindowModeMethod = cl.getDeclaredMethod("getWindowMode");
                Integer ret = (Integer)sGetWindowModeMethod.invoke(activity);
                // Plugin mode is accepted only when the toolkit bit is set in the activity's
                // window mode flags.
                if ((ret.intValue() & Constants.WindowManagerPolicy.WINDOW_MODE_OPTION_COMMON_TOOLKIT) != 0) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Get the activity class name
     * @param context Activity context
     * @return The activity class name
     */
    private String getClassName(Context context) {
        // Reads mContext, not the context argument. A non-Activity context yields a null class
        // name.
        if (!(mContext instanceof Activity)) {
            Log.e(TAG, "This is not activity." + mContext);
            return null;
        }
        Activity activity = (Activity)mContext;
        return activity.getComponentName().getClassName();
    }

    /**
     * Handler for receive data.
     */
    private final Handler mPluginDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
           switch (msg.what) {
              case RECEIVE_PLUGINDATA:
                  Bundle data = (Bundle)msg.obj;
                  // A null Bundle is never delivered to onReceivePluginData. It is only logged.
                  if (data != null) {
                      if (mReceiveDataListener != null) {
                          mReceiveDataListener.onReceivePluginData(msg.arg1, data);
                      } else {
                          Log.e(TAG, "mReceiveDataListener is null.");
                      }
                  } else {
                      Log.e(TAG, "Bundle is null.");
                  }
                  break;
          }
      }
    };
}
