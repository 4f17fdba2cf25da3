/*
 * Holds the process-wide list of toolbar ButtonInfo entries loaded through SCDataManager and
 * registers each one in ButtonInfo.mActionMap by its mode. Callers read panel or settings subsets
 * with getButtons, look entries up by position, id, activity name or URL, and shift panel
 * positions before an insert. updateAllButtonInfoFromLayout rewrites positions from the live panel
 * and settings grid. Saving writes through SCDataManager and then reloads the list and mActionMap
 * from it.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.model;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.MiniModePanel;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.AppInfo;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.ButtonInfo;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.UrlInfo;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.component.SettingsLayout;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCButton;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCSettingsButtonDragListener;

import java.util.ArrayList;

public class SCButtonInfoManager
{
    /**
     * Lazily created from the first context passed to getInstance; later contexts are ignored
     * until destroyInstance clears it.
     */
    private static SCButtonInfoManager mScButtonInfoManager = null;
    private Context mContext = null;
    public ArrayList<ButtonInfo> mButtonInfoArray = null;

    private SCButtonInfoManager( Context context )
    {
        super();
        mContext = context;
    }

    public static SCButtonInfoManager getInstance( Context context )
    {
        if(mScButtonInfoManager == null)
        {
            mScButtonInfoManager = new SCButtonInfoManager( context );
        }
        return mScButtonInfoManager;
    }

    /**
     * The if guards only the assignment below it; clearing the list and destroying the
     * SCDataManager singleton run on every call.
     */
    public void destroyInstance()
    {
     		if(mScButtonInfoManager != null)
     		mScButtonInfoManager = null;
    			mButtonInfoArray = null;
    			SCDataManager.getInstance(mContext).destroyInstance();	
    }
    
	public void resetButtonInfoArray() {
		mButtonInfoArray = null;
		// The defaults loaded here are replaced by the reload inside saveButtonInfoArray, so the
		// loop below registers the reloaded entries a second time.
		mButtonInfoArray = SCDataManager.getInstance(mContext)	.loadDefaultButtons();

		saveButtonInfoArray();
		if (mButtonInfoArray != null) {
			for (int i = 0; i < mButtonInfoArray.size(); i++) {
				ButtonInfo btnInfo = mButtonInfoArray.get(i);
				ButtonInfo.mActionMap.put(btnInfo.mMode, btnInfo);
			}

		}
	}

 public  int getButtonIndexFromPosition(int mPosition)
    {
        // Returns the last entry whose mPosition matches, or -1; expects the list already loaded,
        // since a null list is not checked.
        int index = -1;
        for(int i=0; i < mButtonInfoArray.size(); i++)
        {
            ButtonInfo btnInfo = mButtonInfoArray.get( i );
            if(btnInfo.mPosition == mPosition)
            {
                index = i;
            }
        }
        return index;
    }
    public  int getButtonIndexFromButtonId(String mButtonId)
    {
        int index = -1;
        if(mButtonInfoArray != null){
        for(int i=0; i < mButtonInfoArray.size(); i++)
        {
            ButtonInfo btnInfo = mButtonInfoArray.get( i );
            // Matches on ButtonInfo.toString(); like the position lookup it keeps the last match,
            // and it returns -1 when the list is null.
            if(btnInfo.toString().equals(mButtonId))
            {
                index = i;
            }
            }
        }
        return index;
    }

    public void refreshButtonInfoArray()
    {	
        // Replaces the list outright; each entry is then put into mActionMap under its mMode.
        mButtonInfoArray = SCDataManager.getInstance( mContext ).getButtons();
        for(int i=0; i < mButtonInfoArray.size(); i++)
        {
            ButtonInfo btnInfo = mButtonInfoArray.get( i );

            ButtonInfo.mActionMap.put( btnInfo.mMode, btnInfo );
        }
    }

    public void saveButtonInfoArray()
    {
        SCDataManager.getInstance( mContext ).saveButtons();

        refreshButtonInfoArray();
    }

    public ArrayList<ButtonInfo> getButtons( boolean isInPanel )
    {
        if( mButtonInfoArray == null )
        {
            mButtonInfoArray = SCDataManager.getInstance( mContext ).getButtons();
        }
        // Returns a new sorted list holding the shared ButtonInfo objects, empty when nothing is
        // loaded; edits to those entries show up in mButtonInfoArray.
        ArrayList<ButtonInfo> btnArray = new ArrayList<ButtonInfo>( 10 );

        if( mButtonInfoArray != null )
        {
        for( int i = 0; i < mButtonInfoArray.size(); i++ )
        {
            ButtonInfo btnInfo = mButtonInfoArray.get( i );

            if( btnInfo.mIsInPanel == isInPanel )
                btnArray.add( btnInfo );
        }
        }
        ButtonInfo.sortList( btnArray );

        return btnArray;
    }

    public void updateButtonInfoArray( ButtonInfo buttonInfo )
    {
        // Opens a slot at buttonInfo's position: every other panel button at or after it moves up
        // one. E.g. inserting at 2 with panel buttons at 1, 2, 3 leaves them at 1, 3, 4;
        // settings-grid buttons and buttonInfo itself are untouched.
        int insertingIndex = buttonInfo.mPosition;
        for(int i=0; i < mButtonInfoArray.size(); i++)
        {
            ButtonInfo btnInfo = mButtonInfoArray.get( i );
            if(!(btnInfo.equals( buttonInfo ))) {
                if(btnInfo.mIsInPanel && btnInfo.mPosition >= insertingIndex)
                    btnInfo.mPosition++;
            }
        }
    }

    public boolean checkDuplicateAppName(String activityName)
    {
    	boolean isAppAvailable = false;
    	  if(mButtonInfoArray != null){
    	for (int i=0; i<mButtonInfoArray.size(); i++)
        {
            ButtonInfo btnInfo =  mButtonInfoArray.get(i);
            // Only APP buttons are cast to AppInfo; the name match ignores case, and a null list
            // yields false.
            if(btnInfo != null && btnInfo.mMode!= null && btnInfo.mMode == ButtonInfo.SControllerMode.APP)
            {
                if(((AppInfo)btnInfo).mActivityName.equalsIgnoreCase(activityName))
                {
                    isAppAvailable = true;
                }
            }
        }
    	  }

    	return isAppAvailable;
    }
    public boolean checkURLName(String urlString)
    {
    	boolean isUrlAvailable = false;
    	for (int i=0; i<mButtonInfoArray.size(); i++ )
        {
            ButtonInfo btnInfo = mButtonInfoArray.get( i );
            // Unlike the app check, the URL match is case-sensitive and the list must already be
            // loaded.
            if(btnInfo.mMode == ButtonInfo.SControllerMode.URL)
            {
                if(((UrlInfo)btnInfo).mUrl.equals( urlString ))
                {
                    isUrlAvailable = true;
                }
            }
        }

    	return isUrlAvailable;
    }
   
    public void updateButtonInfo(int index, ButtonInfo btnInfo)
    {
    	// index must already be in range; this replaces an entry and never appends.
    	mButtonInfoArray.set(index, btnInfo);
    }
    public void updateAllButtonInfoFromLayout()
    {
    	LinearLayout panel = (LinearLayout) MiniModePanel.getInstance(mContext).getPanel()
                .findViewWithTag("panel_holder");
    	try {
				// Child 0 is skipped, and the last pass asks for index getChildCount(), which
				// yields null and fails the instanceof test; each matched panel button's mPosition
				// becomes its child index in panel_holder.
				for (int i = 1; i <= panel.getChildCount(); i++) {
	    			if (panel.getChildAt(i) instanceof LinearLayout) {
	    				ViewGroup childContainer = (ViewGroup) panel.getChildAt(i);
	    				if (childContainer.getChildAt(0) instanceof SCButton) {
	    					String buttonId = ((SCButton) childContainer
	    							.getChildAt(0)).mButtonInfo.toString();
	    					int index = SCButtonInfoManager.getInstance(mContext)
	    							.getButtonIndexFromButtonId(buttonId);
	    					if(index==-1)
	    					{
	    						// A button not found in the list ends the whole method, so the
	    						// settings-grid loop below does not run either.
	    						return;
	    					}
	    					Log.i("SCButtonInfoManager", "Index for Button Id = "
	    							+ buttonId + " is " + index);
							ButtonInfo btnInfo = SCButtonInfoManager.getInstance(
									mContext).mButtonInfoArray.get(index);
							btnInfo.mPosition = i;
							btnInfo.mIsInPanel = true;
						}
					}
				}
		} catch (Exception e) {
			Log.e("SCButtonInfoManager", e.toString());
			SCSettingsButtonDragListener.printViewHierarchy(panel, "Panel");
		}
		if(SettingsLayout.getInstance(mContext)!=null){
			// The last adapter entry is excluded; the rest get their list index as mPosition and
			// are marked as out of the panel.
			for (int i = 0; i < SettingsLayout.getInstance(mContext)
					.mGridButtonsAdapterArray.size() - 1; i++) {
				ButtonInfo btnInfo = SettingsLayout.getInstance(mContext)
						.mGridButtonsAdapterArray.get(i);
				btnInfo.mPosition = i;
				btnInfo.mIsInPanel = false;
			}
		}
    	
    }

}
