/*
 * Lets the user pick the animated icon shown on the lock screen, reusing the parent dialog's list
 * machinery. onCreate reads the stored lock icon id into mPrefAniconId, then builds the layout and
 * runs the parent's item-list step. makeItemList fills mItemList from the screen-lock icon loader,
 * and getItemList hands that list back. Picking an item saves its id to preferences and closes the
 * dialog, with a toast only when the id differs from the stored one. Cancel closes without saving.
 */
package com.sec.android.app.b2b.edu.smartschool.operation.screenlock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.preferences.ImsPreferences;
import com.sec.android.app.b2b.edu.smartschool.widget.anicon.AniconSelectDialogActivity;
import com.sec.android.app.b2b.edu.smartschool.widget.anicon.AnimIconResourceInfo;
import com.sec.android.app.b2b.edu.smartschool.widget.anicon.ScreenLockAniconLoader;
import com.sec.android.app.imsutils.MLog;

import java.util.List;

public class LockAniconSelectDialogActivity extends AniconSelectDialogActivity {
    protected ScreenLockAniconLoader    mAniconLoader = null;
    private ImsPreferences mPreferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setIntentParam returns true unconditionally, so execution always reaches the else
		// branch.
		if (setIntentParam() == false) {
			stopActivity();
		} else {
			mPreferences = ImsPreferences.getInstance(getApplicationContext());
			// mPrefAniconId must be loaded before any item can be tapped, because
			// onActionItemClicked compares against it to decide on the toast.
			mPrefAniconId = mPreferences.getLockAnicon();
		    loadLayout();
		    executeItemListMaker();
		}
   }
	
	// Override / Draw / Listener ---------------------------------------------------------------------------------------------------------

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
    public void onBackPressed() {
    	super.onBackPressed();
    }

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	// Public -----------------------------------------------------------------------------------------------------------------------------
    public static void imsStartActivity(Context context){
    	try {
    		Intent intent = new Intent( context, LockAniconSelectDialogActivity.class );
	        if(context instanceof Activity == false) 
	            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
	        context.startActivity( intent );
		} catch (Exception e) {
			MLog.e(e);
		}
    }
	
	
	// Private ----------------------------------------------------------------------------------------------------------------------------
    private boolean setIntentParam(){
    	return true;
    }
    
    // Protected --------------------------------------------------------------------------------------------------------------------------
    @Override
	protected void setPopupTitle( TextView titleView ){
    	titleView.setText( R.string.i_dialog_title_lock_select_icon);
    }
    
    @Override
	protected void setPopupMessage( AutoCompleteTextView mAutoEdit ){
    	// Hides the base dialog's text input, since a choice here is made by icon alone.
    	mAutoEdit.setVisibility(View.GONE);
    }
    
	@Override
	protected void makeItemList() {
		mAniconLoader = ScreenLockAniconLoader.getInstance(this);
		mItemList = mAniconLoader.getResouceList();
	}
	
	@Override
	protected List<AnimIconResourceInfo> getItemList(){
		return mItemList;
        
    }

	@Override
	protected void onActionItemClicked( AnimIconResourceInfo item, String text ){
		try {
			// Example: with stored id 3, tapping id 5 shows the toast and saves 5, while tapping 3
			// saves 3 with no toast. The id is written in both cases. The toast duration 0 is
			// Toast.LENGTH_SHORT.
			if(mPrefAniconId != item.aniconId){
				String LOCK_ICON_TOAST = getString(R.string.i_lock_icon_change_toast);
				Toast.makeText(this, LOCK_ICON_TOAST, 0).show();
			}
			mPreferences.setLockAnicon(item.aniconId);
			super.stopActivity();
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	@Override
	protected void onActionCancelClicked() {
		super.stopActivity();
	}
}
