/*
 * Runs the lock toolbar button. A click either closes an open allowed-application screen or
 * toggles a floating submenu, added through WindowManager, with entries for the allowed app list,
 * screen lock and input lock. On click the button registers two receivers once each: one closes
 * the submenu when asked, the other resets the button when the allowed-app list stops. A submenu
 * choice first removes the menu and its receiver, then refuses while SCREEN_SHARE is on the stack,
 * and otherwise acts through ImsLockManager and ImsCoreServerMgr before removing LOCKBUTTON from
 * the stack. getInstance keeps one shared instance.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.param.ImsLockManager;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.preferences.ImsPreferences;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.MiniModePanel;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.MiniModeService;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.lockbutton.AllowedApplicationActivity;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.LayoutManager;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.PanelManager;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCButton;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

import java.util.List;

public class Lock extends ButtonInfo {
	/**
	 * Submenu size and button width, taken from LayoutManager.getPixel, are used by
	 * getSubMenuLayoutParams to place the menu beside the button.
	 */
	private static final int LOCK_SUBMENU_WIDTH = LayoutManager.getPixel(264);
	private static final int LOCK_SUBMENU_HEIGHT = LayoutManager.getPixel(202);
	private static final int BUTTON_WIDTH = LayoutManager.getPixel(67);
	/**
	 * Reused for both receiver registrations; only the last filter built stays in the field.
	 */
	private		IntentFilter filter;
	private final String TAG = Lock.class.getSimpleName();
	private BroadcastReceiver mCloseLockButtonMenuReceiver = null;
	private BroadcastReceiver mCloseAppListButtonReceiver = null;
	private WindowManager mWindowManager;
	/**
	 * Holds the submenu listener while a menu is open; removeLockButtonFromStack clears it.
	 */
	private LockSubMenu lockMenu;
	private LinearLayout lockSubMenuLayout;
	private TextView mAllowApp;
	private TextView mLockScreen;
	private TextView mlockInteraction;
	/**
	 * Keys that the submenu click handler maps view ids to before choosing an action.
	 */
	private static final String MANAGE_APP_LIST = "MANAGE_APP_LIST";
	private static final String LOCKSCREEN = "LOCKSCREEN";
	private static final String LOCKINTERACTION = "LOCKINTERACTION";
	private static Lock mLock ;

	public Lock(Context context) {
		super(context, "5", context.getResources()
			      .getString(R.string.sc_lock),R.drawable.mini_mode_icon_10,Boolean.valueOf(true),SControllerMode.LOCKBUTTON);
		mUnSelectedImage = R.drawable.mini_mode_icon_11;
		mPosition = 5;
		mGridPosition = 7;
		mButtonId = super.toString();
	}
	
	/**
	 * Lazily creates the single instance; later calls ignore the context argument.
	 */
	public static Lock getInstance(Context context) {
		if (mLock == null) {
			mLock = new Lock(context);
		}

		return mLock;
	}

	/**
	 * Clears only the static reference; receivers and an open submenu stay with this object.
	 */
	public void destroyInstance() {
		mLock = null;
	}
	
	/**
	 * On a close-menu broadcast the button is deselected. If the submenu is visible it is then
	 * removed, which also unregisters this receiver and removes LOCKBUTTON from the stack.
	 */
	private class CloseLockButtonMenuReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				final String action = intent.getAction();
				if ("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_LOCKBUTTON_MENU".equals(action)) {
					Log.d(TAG, "Intent received to close Lock Button menu");
					setButtonSelected(mView, false);
					isLockButtonMenuToBeRemoved();
				}
			}
		}
	}
	
	private class CloseAllowAppListButtonReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				final String action = intent.getAction();
				if ("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.ALLOWED_APP_LIST_STOPPED".equals(action)) {
					// Broadcasts whose "startFromAllowAppListBtn" extra is true are ignored and
					// the receiver stays registered; a missing extra counts as false.
					if (!intent.getBooleanExtra("startFromAllowAppListBtn", false)) {
						if (mCloseAppListButtonReceiver != null) {
							context.unregisterReceiver(mCloseAppListButtonReceiver);
							mCloseAppListButtonReceiver = null;
						}
						mView.setEnabled(true);
						mOpen = false;
						removeLockButtonFromStack();
					}
				}
			}
		}
	}
	
	/**
	 * The click path: set the status-bar offset, run the inherited check, register the receivers,
	 * then close the app list or toggle the submenu.
	 */
	public void onClick(Context context, View iView) {
		Log.d(TAG, "LockButton - onClick");
		// STATUS_BAR_HEIGHT is a shared static that getSubMenuLayoutParams subtracts from screen
		// y, so in full screen the offset is getPixel(0).
		if (MiniModeService.getInstance().isFullScreen())
			LayoutManager.STATUS_BAR_HEIGHT = LayoutManager.getPixel(0);
		else
		    LayoutManager.STATUS_BAR_HEIGHT = LayoutManager.getPixel(24);
		// mView must be set here before the menu is built, because showSubMenu reads its on-screen
		// location.
		if (iView != null && iView instanceof SCButton) {
			mView = (SCButton) iView;
			
			if(!onClick(mView)){
			    setButtonSelected(mView, false);
			    return;
			}
			
			// Each receiver is registered only while its field is null; the handlers null the
			// fields after unregistering, so a later click registers them again.
			if (mCloseAppListButtonReceiver == null) {
				mCloseAppListButtonReceiver = new CloseAllowAppListButtonReceiver();
				filter = new IntentFilter("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.ALLOWED_APP_LIST_STOPPED");
				mContext.registerReceiver(mCloseAppListButtonReceiver, filter);
			}
			if (mCloseLockButtonMenuReceiver == null) {
				mCloseLockButtonMenuReceiver = new CloseLockButtonMenuReceiver();
				filter = new IntentFilter("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_LOCKBUTTON_MENU");
				mContext.registerReceiver(mCloseLockButtonMenuReceiver, filter);
			}
			// The allowed-application screen is open, so this click asks it to close and disables
			// the button. CloseAllowAppListButtonReceiver re-enables it when the screen reports it
			// has stopped.
			if (mOpen) {
				mOpen = false;
				Log.d(TAG, "Sent intent to Auto Run activity to stop. Disable AutoRun button");
				Intent intent = new Intent();
				intent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_ALLOWED_APPLICATION_ACTIVITY");
				mView.setEnabled(false);	
				mContext.sendBroadcast(intent);
			} else if(!isLockButtonMenuToBeRemoved()){
				lockMenu = new LockSubMenu();
				lockMenu.showSubMenu(context, iView);
				
				// EventLog
				EventLog.addEvent(Event.Module.IMS, Event.Events.LT_LOCK);
			}
		}else{
	        Log.e(TAG, "onClickView is null or not instance of SCButton");
	    }
	}

	/**
	 * Returns null while no submenu is shown.
	 */
	public LinearLayout getLockSubMenuLayout() {
		return lockSubMenuLayout;
	}
	
	class LockSubMenu implements View.OnClickListener {
		
		/**
		 * Reads mView's screen position, not the passed view, into cordinates as x then y. It
		 * inflates the menu and labels each lock entry with the opposite of the current state. It
		 * then adds the menu to the window and attaches the click listener.
		 */
		void showSubMenu(Context context, View parizontalScrollVieworView) {
			Log.d(TAG, "Lock Button - showSubMenu");
			int[] cordinates = new int[2];
			mView.getLocationOnScreen(cordinates);
			mWindowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			lockSubMenuLayout = (LinearLayout) inflater.inflate(
					R.layout.sc_lock_list, null);
			
			mAllowApp = (TextView) lockSubMenuLayout.findViewById(R.id.sc_lock_allow_app_txt);
			mLockScreen = (TextView) lockSubMenuLayout.findViewById(R.id.sc_lock_lockscreen_txt);
			mlockInteraction = (TextView) lockSubMenuLayout.findViewById(R.id.sc_lock_lockinteraction_txt);
			
			// For example, when every student is screen-locked the entry offers unlock; otherwise
			// it offers lock.
			if(ImsLockManager.getInstance(mContext).isAllStudentLocked())
				mLockScreen.setText(mContext.getResources().getString(R.string.i_action_sub_unlock_screen));
			else
				mLockScreen.setText(mContext.getResources().getString(R.string.i_action_sub_lock_screen));
			
			if(isAllStudentInputLocked())
				mlockInteraction.setText(mContext.getResources().getString(R.string.i_action_sub_unlock_input));
			else
				mlockInteraction.setText(mContext.getResources().getString(R.string.i_action_sub_lock_input));
			
			mWindowManager.addView(lockSubMenuLayout, getSubMenuLayoutParams(mWindowManager, cordinates));
			mAllowApp.setOnClickListener(this);
			mLockScreen.setOnClickListener(this);
			mlockInteraction.setOnClickListener(this);
		}
		
		public void onClick(View view) {
			Log.d(TAG, "LockButton Submenu - onClick");
			String clickedView;
			
			// Ids outside the three entries return at once, leaving the menu open and the receiver
			// registered.
			switch (view.getId()) {
			
			case R.id.sc_lock_allow_app_txt:
				clickedView = MANAGE_APP_LIST;
				break;

			case R.id.sc_lock_lockscreen_txt:
				clickedView = LOCKSCREEN;
				break;

			case R.id.sc_lock_lockinteraction_txt:
				clickedView = LOCKINTERACTION;
				break;

			default:
				return;
			}
			// Every recognised choice removes the menu and the close-menu receiver before acting.
			if (lockSubMenuLayout != null
					&& lockSubMenuLayout.getVisibility() == View.VISIBLE) {
				mWindowManager.removeViewImmediate(lockSubMenuLayout);
				lockSubMenuLayout = null;
			}
			
			if (mCloseLockButtonMenuReceiver != null) {
				mContext.unregisterReceiver(mCloseLockButtonMenuReceiver);
				mCloseLockButtonMenuReceiver = null;
			}
			
			// While screen share is on the stack, no lock action runs. LOCKBUTTON is removed from
			// the stack only when mcurrentMode is LOCKBUTTON.
			if (ButtonInfo.doStackOperation(SControllerMode.SCREEN_SHARE,
					StackOperation.CHECK_IF_PRESENT)) {
				ImsToast.show(mContext,R.string.i_precondition_assing_presenter,Toast.LENGTH_SHORT);
				setButtonSelected(mView, false);
				if (mcurrentMode == SControllerMode.LOCKBUTTON)
					ButtonInfo.doStackOperation(SControllerMode.LOCKBUTTON,StackOperation.REMOVE_AND_UPDATE);
				return;
			}
			
				// Setting mOpen makes the next toolbar click close this activity instead of
				// opening the menu. LOCKBUTTON stays on the stack until the app-list-stopped
				// broadcast arrives.
				if(MANAGE_APP_LIST.equals(clickedView)){	//for allow app list click
					mOpen = true;
					Intent i = new Intent();
					i.setClassName(mContext, AllowedApplicationActivity.class.getName());
					i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(i);				
				}else {
					
					if(LOCKSCREEN.equals(clickedView))	//for lock screen click
					{
						// With no online students a toast is shown and the lock mode is removed,
						// returning before the panel is shown.
						if(ImsCoreServerMgr.getInstance(mContext).getOnlineStudentCount() == 0){
							ImsToast.show(mContext, mContext.getResources().getString(R.string.i_no_online_students), Toast.LENGTH_SHORT);
							removeLockButtonFromStack();
							return;
						}
						
						// Only a full screen lock is undone. When some students are locked and
						// others are not, the else branch locks all of them.
						if(ImsLockManager.getInstance(mContext).isAllStudentLocked())
						{
							ImsCoreServerMgr.getInstance(mContext).stopScreenLock(null,true);
							mLockScreen.setText(mContext.getResources().getString(R.string.i_action_sub_lock_screen));
							ImsToast.show(mContext, mContext.getResources().getString(R.string.sc_unlock_screen), Toast.LENGTH_SHORT);
						}
						else
						{
							// The lock sentence and anicon id come from ImsPreferences on each
							// lock.
							String sentence = ImsPreferences.getInstance(mContext).getLockSentence();
							int aniconId = ImsPreferences.getInstance(mContext).getLockAnicon();
							
							ImsLockManager.getInstance(mContext).lockStudentScreen(null, sentence, aniconId,true);
							mLockScreen.setText(mContext.getResources().getString(R.string.i_action_sub_unlock_screen));
							ImsToast.show(mContext, mContext.getResources().getString(R.string.sc_lock_screen), Toast.LENGTH_SHORT);
						}
					}
					else if(LOCKINTERACTION.equals(clickedView))	//for lock interaction
					{
						boolean flag1 = ImsCoreServerMgr.getInstance(mContext).getOnlineStudentCount() == 0 ? true:false;
						
						if(flag1){
							ImsToast.show(mContext,mContext.getResources().getString(R.string.i_no_online_students),Toast.LENGTH_SHORT);
							removeLockButtonFromStack();
							return;
						}
						// Same rule as the screen lock: a partial input lock, for example two of
						// three online students, leads to locking input for all.
						if(isAllStudentInputLocked())
						{	
							ImsCoreServerMgr.getInstance(mContext).stopInputLock(null,true);
							mlockInteraction.setText(mContext.getResources().getString(R.string.i_action_sub_lock_input));
							ImsToast.show(mContext,mContext.getResources().getString(R.string.sc_unlock_interaction_popup),Toast.LENGTH_SHORT);
						}
						else{
							ImsLockManager.getInstance(mContext).lockStudentInput(null,true);
							mlockInteraction.setText(mContext.getResources().getString(R.string.i_action_sub_unlock_input));
							ImsToast.show(mContext,mContext.getResources().getString(R.string.sc_lock_interaction_popup),Toast.LENGTH_SHORT);
						}
					}

					// Both lock toggles end by removing LOCKBUTTON from the stack and showing the
					// mini mode panel.
					removeLockButtonFromStack();
					MiniModePanel.getInstance(mContext).showPanel();
				}
			
		}
	}

	/**
	 * Returns true only when it found the menu visible. In that case it also removes the menu,
	 * unregisters the close-menu receiver and removes LOCKBUTTON from the stack. Otherwise it
	 * returns false and changes nothing.
	 */
	private boolean isLockButtonMenuToBeRemoved() {
		boolean iFlag = false;
		if (lockSubMenuLayout != null
				&& lockSubMenuLayout.getVisibility() == View.VISIBLE) {
			iFlag = true;
			mWindowManager.removeViewImmediate(lockSubMenuLayout);
			lockSubMenuLayout = null;
			if (mCloseLockButtonMenuReceiver != null) {
				mContext.unregisterReceiver(mCloseLockButtonMenuReceiver);
				mCloseLockButtonMenuReceiver = null;
			}
			doStackOperation(SControllerMode.LOCKBUTTON,
					StackOperation.REMOVE_AND_UPDATE);
		}
		return iFlag;
	}
	
	/**
	 * With the menu shown, tears it down like isLockButtonMenuToBeRemoved and also deselects the
	 * button. Otherwise it broadcasts a close to the allowed-application screen and disables the
	 * button; mOpen is left unchanged here.
	 */
	public void recycleOperation() {
		Log.d(TAG, "Lock Button - recycleoperation.stop Lock Button  intent sent");
		if (lockSubMenuLayout != null
				&& lockSubMenuLayout.getVisibility() == View.VISIBLE) {
			mWindowManager.removeViewImmediate(lockSubMenuLayout);
			lockSubMenuLayout = null;
			if (mCloseLockButtonMenuReceiver != null) {
				mContext.unregisterReceiver(mCloseLockButtonMenuReceiver);
				mCloseLockButtonMenuReceiver = null;
			}
			doStackOperation(SControllerMode.LOCKBUTTON,
					StackOperation.REMOVE_AND_UPDATE);
			setButtonSelected(mView, false);
		} else {
			Intent intent = new Intent();
			intent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_ALLOWED_APPLICATION_ACTIVITY");
			mContext.sendBroadcast(intent);
			if (mView != null)
				mView.setEnabled(false);
		}
	}

	/**
	 * Deselects and pops LOCKBUTTON only when it is on the stack, so repeated calls are harmless.
	 */
	private void removeLockButtonFromStack() {

		boolean isPresent = ButtonInfo.doStackOperation(
				SControllerMode.LOCKBUTTON, StackOperation.CHECK_IF_PRESENT);
		if (isPresent) {
			setButtonSelected(mView, false);
			lockMenu = null;
			ButtonInfo.doStackOperation(SControllerMode.LOCKBUTTON,
					StackOperation.REMOVE_AND_UPDATE);
		}
	}
	
	/**
	 * Builds an overlay window of fixed size that does not take focus and watches outside touches.
	 * With a vertical panel the menu sits left of the button when there is room, else right of it.
	 * With a horizontal panel it sits above the button when there is room, else below it.
	 */
	private LayoutParams getSubMenuLayoutParams(WindowManager windowManager,
			int[] cordinates) {
		final LayoutParams layoutParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParam.alpha = 1.0f;
		layoutParam.flags = LayoutParams.FLAG_NOT_FOCUSABLE
				| LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		layoutParam.type = LayoutParams.TYPE_SYSTEM_ALERT;
		layoutParam.gravity = Gravity.TOP | Gravity.AXIS_PULL_BEFORE;
		layoutParam.format = PixelFormat.TRANSLUCENT;

		layoutParam.width = LOCK_SUBMENU_WIDTH;
		layoutParam.height = LOCK_SUBMENU_HEIGHT;
		
		if (PanelManager.misVertical) {
			// For example, with LOCK_SUBMENU_WIDTH at 264 and the button at x=500, x becomes 236;
			// at x=200 the menu starts BUTTON_WIDTH to the right of the button.
			if (cordinates[0] > LOCK_SUBMENU_WIDTH ) {
				layoutParam.x = cordinates[0] - LOCK_SUBMENU_WIDTH;  
				// Buttons low on the screen, past getPixel(550) below the status bar, raise the
				// menu by getPixel(150) so it fits.
				if((cordinates[1]-LayoutManager.STATUS_BAR_HEIGHT) > LayoutManager.getPixel(550))
					layoutParam.y = cordinates[1] - LayoutManager.STATUS_BAR_HEIGHT - LayoutManager.getPixel(150);
				else
					layoutParam.y = cordinates[1] - LayoutManager.STATUS_BAR_HEIGHT ;

			} else {
				layoutParam.x = cordinates[0] + BUTTON_WIDTH ;
				if((cordinates[1]-LayoutManager.STATUS_BAR_HEIGHT) > LayoutManager.getPixel(550))
					layoutParam.y = cordinates[1] - LayoutManager.STATUS_BAR_HEIGHT - LayoutManager.getPixel(150);
				else
					layoutParam.y = cordinates[1] - LayoutManager.STATUS_BAR_HEIGHT ;
			}
		} else {
			if (cordinates[1] > LOCK_SUBMENU_HEIGHT) {
				// Buttons beyond getPixel(1000) shift the menu left by getPixel(210) so it stays
				// on screen.
				if(cordinates[0] > LayoutManager.getPixel(1000))
					layoutParam.x = cordinates[0] - LayoutManager.getPixel(210);
				else
					layoutParam.x = cordinates[0] ;
				layoutParam.y = cordinates[1] - LOCK_SUBMENU_HEIGHT -LayoutManager.STATUS_BAR_HEIGHT ;
			} else {
				if(cordinates[0] > LayoutManager.getPixel(1000))
					layoutParam.x = cordinates[0] - LayoutManager.getPixel(210);
				else
					layoutParam.x = cordinates[0] ;

				// Not enough room above, so the menu goes below the button, offset by
				// BUTTON_WIDTH.
				layoutParam.y = cordinates[1] + BUTTON_WIDTH  -LayoutManager.STATUS_BAR_HEIGHT ;
			}
		}
		return layoutParam;
	}
	
	/**
	 * True only when every online student id is in the input-locked list. For example, online [a,
	 * b] with locked [a] gives false. Either list being null gives false, and an empty online list
	 * gives true.
	 */
	public boolean isAllStudentInputLocked(){
		
		List<String> inputLockedStuList = ImsCoreServerMgr.getInstance(mContext).getInputLockedStudentsId();
		List<String> onlineStuList = ImsCoreServerMgr.getInstance(mContext).getServerCourseInfo().getOnlineStudentIdList();
		if(inputLockedStuList == null || onlineStuList == null)
			return false;
		
		for(String student : onlineStuList){
			if(!inputLockedStuList.contains(student))
				return false;
		}
		
		return true;
	}

}
