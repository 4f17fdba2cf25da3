/*
 * Reads and changes two device settings: pen hovering in the system settings table, and the
 * TalkBack service in the secure enabled-services list. It also passes changes on to registered
 * listeners. The constructor registers a content observer on all system settings, and each change
 * there is sent to every listener on the handler's thread. TalkBack is detected and toggled by
 * splitting the colon-separated enabled-services string, editing its entries and writing the
 * string back. finalize clears the listeners and unregisters the observer; SystemManager's
 * finalize calls it.
 */
package com.sec.android.app.b2b.edu.smartschool.manager.systemmanager;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.sec.android.app.imsutils.MLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class SystemSettings implements ISystemSettings {
    private final String TAG = getClass().getSimpleName();
    private Context mContext;
    private ContentResolver mContentResolver;
    private SettingsContentObserver mSettingsContentObserver;
    private Handler mHandler;
    private List<ISettingsChangedListener> mObserverList;
    private final String PEN_HOVERING = "pen_hovering";
    private final String TALKBACK_SERVICE_NAME = "com.google.android.marvin.talkback";
    private final char SEPARATOR = ':';

    public SystemSettings(Context context) {
        // Keeping the application context, rather than the one passed in, means this long-lived
        // object does not hold on to a caller's activity.
        mContext = context.getApplicationContext();
        mContentResolver = mContext.getContentResolver();
        // A Handler made with no arguments binds to the constructing thread's Looper, so that
        // thread must have one, and observer callbacks run on it.
        mHandler = new Handler();
        mObserverList = new ArrayList<ISettingsChangedListener>();
        mSettingsContentObserver = new SettingsContentObserver(mHandler);
        // Passing true also covers descendant URIs, so a change to any system setting, not only
        // pen hovering, triggers onChange.
        mContentResolver.registerContentObserver(Settings.System.CONTENT_URI, true, mSettingsContentObserver);
    }

    @Override
    public void finalize() {
    	mObserverList.clear();
    	mContentResolver.unregisterContentObserver(mSettingsContentObserver);
    }
    
    private TextUtils.SimpleStringSplitter getEnabledServices() {
        // The value is a colon-separated list of flattened package/class component names and may
        // be null; null is mapped to an empty string, so the splitter yields no entries.
        String settingValue = Settings.Secure.getString(mContentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (settingValue == null) {
            settingValue = "";
        }
        TextUtils.SimpleStringSplitter simpleSplitter = new TextUtils.SimpleStringSplitter(SEPARATOR);
        simpleSplitter.setString(settingValue);
        return simpleSplitter;
    }

    public boolean isPenHoveringEnabled() {
        // A missing setting defaults to 1, so pen hovering counts as on unless a different value
        // is stored; a stored 0, for example, gives false.
        return 1 == Settings.System.getInt(mContentResolver, PEN_HOVERING, 1);
    }

    public boolean isTalkbackEnabled() {
        MLog.i(TAG, "isTalkBackEnabled()");
        boolean returnValue = false;
        TextUtils.SimpleStringSplitter splitter = getEnabledServices();
        while (splitter.hasNext()) {
            String componentNameString = splitter.next();
            // Entries that do not parse as package/class come back null and are skipped. Only the
            // package part is compared, so any TalkBack component counts:
            // "a.b/.C:com.google.android.marvin.talkback/.X" returns true at the second entry.
            ComponentName enabledService = ComponentName.unflattenFromString(componentNameString);
            if (enabledService != null && TALKBACK_SERVICE_NAME.equals(enabledService.getPackageName())) {
                MLog.i(TAG, "isTalkBackEnabled() true");
                returnValue = true;
                break;
            }
        }
        if (!returnValue) {
            MLog.i(TAG, "isTalkBackEnabled() false");
        }
        return returnValue;
    }

    public void disableTalkback() {
        MLog.i(TAG, "turnOffTalkBack()");
        TextUtils.SimpleStringSplitter enableServices = getEnabledServices();
        StringBuilder mStringBuilder = new StringBuilder();
        while (enableServices.hasNext()) {
            String componentNameString = enableServices.next();
            if (mStringBuilder.length() > 0) {
                mStringBuilder.append(SEPARATOR);
            }
            // An entry is dropped when its text contains the TalkBack package name anywhere; the
            // other entries keep their original order.
            if(componentNameString != null && !componentNameString.contains(TALKBACK_SERVICE_NAME))
            	mStringBuilder.append(componentNameString);
        }
        Settings.Secure.putString(mContentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, mStringBuilder.toString());
        mContext.sendBroadcast(new Intent("com.android.settings.action.talkback_off"));
    }

    public void enableTalkback() {
        MLog.i(TAG, "turnOnTalkBack()");
        TextUtils.SimpleStringSplitter enableServices = getEnabledServices();
        // The set drops duplicate components, so enabling twice leaves one TalkBack entry, but the
        // written order is the set's order, not the original one.
        Set<ComponentName> enabledServices = new HashSet<ComponentName>();
        while (enableServices.hasNext()) {
            String componentNameString = enableServices.next();
            ComponentName enabledService = ComponentName.unflattenFromString(componentNameString);
            if (enabledService != null) {
                enabledServices.add(enabledService);
            }
        }
        ComponentName toggledService = ComponentName
                .unflattenFromString("com.google.android.marvin.talkback/com.google.android.marvin.talkback.TalkBackService");
        enabledServices.add(toggledService);
        StringBuilder enabledServicesBuilder = new StringBuilder();
        for (ComponentName enabledService : enabledServices) {
            enabledServicesBuilder.append(enabledService.flattenToString());
            enabledServicesBuilder.append(SEPARATOR);
        }
        final int enabledServicesBuilderLength = enabledServicesBuilder.length();
        // Each component is followed by a separator, so the last character is removed; the
        // TalkBack entry is always added, so the builder is never empty here.
        if (enabledServicesBuilderLength > 0) {
            enabledServicesBuilder.deleteCharAt(enabledServicesBuilderLength - 1);
        }
        Settings.Secure.putString(mContentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, enabledServicesBuilder.toString());
        // Only this method sets the accessibility-enabled flag; disableTalkback rewrites the
        // service list but leaves the flag as it was.
        Settings.Secure.putInt(mContentResolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        mContext.sendBroadcast(new Intent("com.android.settings.action.talkback_off"));
    }

    private class SettingsContentObserver extends ContentObserver {

        public SettingsContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Iterating over a copy lets a listener register or unregister during its onChanged
            // call without a ConcurrentModificationException.
            ArrayList<ISettingsChangedListener> observerList = new ArrayList<ISettingsChangedListener>(mObserverList);
            for (ISettingsChangedListener observer : observerList)
                observer.onChanged();
        }
    }

	public void registerISettingsChangedListener(ISettingsChangedListener listener) {
        // Duplicates are refused so each listener runs once per change; contains and remove match
        // listeners by equals.
        if (mObserverList.contains(listener)) {
            MLog.i(TAG, "Listener is already registered");
        } else {
        	mObserverList.add(listener);
        }
	}

	public void unregisterISettingsChangedListener(ISettingsChangedListener listener) {
        if (!mObserverList.contains(listener)) {
            MLog.i(TAG, "Listener is not registered");
        } else {
        	mObserverList.remove(listener);
        }
	}
}
