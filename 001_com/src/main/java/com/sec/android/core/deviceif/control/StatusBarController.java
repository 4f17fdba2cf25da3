package com.sec.android.core.deviceif.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 *
 * A controller that manages the status bar.
 * 
 */
class StatusBarController implements IStatusBarController {
	/**
	 * A tag that holds the simple name of this class
	 */
	private final String tag = StatusBarController.class.getSimpleName();
	
	/**
	 * A instance of Context for starting the system service
	 */
	Context context;
	
	/**
	 * An instance of service for controlling the status bar
	 */
	private Object statusBarService;
	
	/**
	 * A result of reflection for the disable() method
	 */
	private Method disableMethod;
	
	/**
	 * A Map instance that holds the list of applications that
	 * requires to lock the status bar
	 */
	Map lockedStatusBars;
	
	/**
	 * An integer value that represents the stacked bit result of
	 * the disabled status bar items
	 */
	private int lockedFlags;

	/**
	 * Only this action is added to the receiver's filter, so onReceive sees only pen broadcasts.
	 */
	private final String insertAction = "com.samsung.pen.INSERT";

	/**
	 * An instance of {@link BroadcastReceiver} that receives the broadcast message of inserting
	 * the S Pen 
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context receiverContext, Intent receivedIntent) {
			if(receivedIntent.getAction().equals(insertAction) == true) {
				// While any key holds a lock, a pen removal (penInsert false) closes system
				// dialogs. A missing extra counts as an insertion and closes nothing. One
				// broadcast is sent per locked key.
				Set<String> keys = lockedStatusBars.keySet();
				for(String key : keys) {
					if(((Boolean)lockedStatusBars.get(key)).booleanValue() == true) {
						boolean result = receivedIntent.getBooleanExtra("penInsert", true);
						if(result == false) {
							Intent intent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
							context.sendBroadcast(intent);
						}
					}
				}
			}			
		}
	};
	
	/**
	 * A default constructor. It initializes the 
	 * context and required data set
	 * @param context {@link #context}
	 */
	public StatusBarController(Context context) {
		this.context = context;
		lockedFlags = 0;
		
		try {
			// Any failure here leaves disableMethod null, which makes applyStatusBarFlags do
			// nothing instead of throwing later.
			statusBarService = this.context.getSystemService("statusbar");
			
			Class<?> clazz = Class.forName("android.app.StatusBarManager");
			disableMethod = clazz.getMethod("disable", new Class[]{int.class});
		} catch (Exception e) {
			// The status bar service is not available on this device
		}
		
		// Must exist before the receiver is registered, because onReceive iterates it.
		lockedStatusBars = new HashMap();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(insertAction);		
		// Unregistered only in onStop; a second onStop makes unregisterReceiver throw
		// IllegalArgumentException.
		this.context.registerReceiver(receiver, filter);
	}
	
	/**
	 * Applies the status bar parameter that represents the bit-stacked status
	 * flags of the status bar items.
	 * @param param {@link #lockedFlags}
	 */
	private void applyStatusBarFlags(int param) {
		if(disableMethod != null) {
			try {
				disableMethod.invoke(statusBarService, new Object[]{param});				
			} catch (Exception e) {
				// The status bar could not be updated
			}
		}
	}

	@Override
	public void disableStatusBar(String key, boolean enabled) {
		// Null, empty and blank keys are rejected with NullPointerException.
		if(key == null || key.trim().equals("")) {
			throw new NullPointerException();
		}
		
		// Unlocked keys stay in the map with false, so isStatusBarLocked reads them as unlocked.
		lockedStatusBars.put(key, enabled);
		
		if(enabled == true) {
			// Locking applies the fixed mask whatever lockedFlags holds. Unlocking reapplies
			// lockedFlags, which only takes effect once no key is locked.
			applyStatusBarFlags(0x036F0000);
		} else {
			disableStatusBarParam(lockedFlags);
		}
	}
	
	@Override
	public void disableStatusBarParam(int param) {
		// Stored even when a lock keeps it from being applied, so the last disableStatusBar(key,
		// false) applies it.
		this.lockedFlags = param;
		Set<String> keys = lockedStatusBars.keySet();
		Iterator<String> iter = keys.iterator();
		
		while(iter.hasNext() == true) {
			String key = iter.next();
			boolean value = ((Boolean)lockedStatusBars.get(key)).booleanValue();
			
			if(value == true) {
				return;
			}
		}

		applyStatusBarFlags(param);
	}
	
	@Override
	public int getStatusBarLockedParam() {
		return lockedFlags;
	}
	
	@Override
	public boolean isStatusBarLocked(String key) {
		if(lockedStatusBars == null || lockedStatusBars.size() == 0) {
			return false;
		} else {
			Boolean locked = (Boolean)lockedStatusBars.get(key);
			return locked != null && locked.booleanValue();
		}
	}
	
	@Override
	public void onStop() {
		lockedStatusBars.clear();
		// 0 sets no disable flags; the lock map is already empty, so nothing blocks this.
		applyStatusBarFlags(0);
		
		context.unregisterReceiver(receiver);
	}
}
