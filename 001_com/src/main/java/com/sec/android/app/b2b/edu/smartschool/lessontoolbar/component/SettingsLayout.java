package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.component;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.MiniModeService;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.AppInfo;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.ButtonInfo;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.ButtonInfo.SControllerMode;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.ButtonInfo.StackOperation;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.UrlInfo;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.model.SCButtonInfoManager;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.view.SCButtonShadow;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.LayoutManager;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCButton;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCSettingsButtonDragListener;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.Screenshot;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;

import java.util.ArrayList;

/**
 * class used for Settings Layout
 */
public class SettingsLayout extends LinearLayout {

    private static final String TAG = SCSettingsButtonDragListener.class
            .getSimpleName();
    private static  SettingsLayout mSettingLayout = null;
    public final static String SETTING_HOLDER_ID = "settings_holder";
    public SCSettingsGrid mSettingsGridView;
    public static boolean mIsButtonStateChanged = false;
    private LayoutInflater mInflater = null;
    private LinearLayout mScButtonContainer;
    private SCButton mScButton;
    private ImageView mImgDelete;
    public ArrayList<ButtonInfo> mGridButtonsAdapterArray;
    private Context mContext;
    private IntentFilter mApplicationFilter, mUrlFilter;
    private BroadcastReceiver mApplicationInfoString = null;
    private BroadcastReceiver mUrlInfoString = null;
    public LinearLayout mDraggedButtonContainer = null;

    /**
     * Constructor
     * @param context calling activity context
     */
    private SettingsLayout(Context context) {
        super(context);
        this.mInflater = LayoutInflater.from(context);
        mContext = context;

        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            if (this.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT) {
                layoutInflater.inflate(R.layout.sc_settings_grid_port, this);
            } else if (this.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {
                layoutInflater.inflate(R.layout.sc_setting_grid, this);
            }
        }
        this.prepareSettingsLayout();
        // Application info broadcast receiver
        if (mApplicationInfoString == null) {
            mApplicationInfoString = new ApplicationInfoStringReceiver();
            mApplicationFilter = new IntentFilter("APPLICATIONINFOSTRING");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(mApplicationInfoString, mApplicationFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(mApplicationInfoString, mApplicationFilter);
            }
        }
        // Url info broadcast receiver
        if (mUrlInfoString == null) {
            mUrlInfoString = new UrlInfoStringReceiver();
            mUrlFilter = new IntentFilter("URLINFOSTRING");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(mUrlInfoString, mUrlFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(mUrlInfoString, mUrlFilter);
            }
        }
    }

    /**
     * function to return the Singleton object for SettingsLayout
     * @param context calling activity context
     * @return Singleton instance
     */
    public static SettingsLayout getInstance(Context context) {
        if (mSettingLayout == null) {
            mSettingLayout = new SettingsLayout(context);
        }
        return mSettingLayout;
    }

    /**
     * function to update position values in button info array for inserting button 
     * @param inputButton button which is dragged
     */
    public void updateGridButtonAdapterArray(ButtonInfo inputButton) {
        int insertingIndex = inputButton.mPosition;
        for (int i = 0; i < mGridButtonsAdapterArray.size(); i++) {
            ButtonInfo btnInfo = mGridButtonsAdapterArray.get(i);
            if (!btnInfo.equals(inputButton)) {
                if (btnInfo.mPosition >= insertingIndex) {
                    btnInfo.mPosition++;
                }
            }
        }
    }

    /**
     * function to destroy the settingLayout instance 
     */
    public void destroyInstance() {
        mSettingLayout = null;
        if (mApplicationInfoString != null) {
            mContext.unregisterReceiver(mApplicationInfoString);
            mApplicationInfoString = null;
        }

        if (mUrlInfoString != null) {
            mContext.unregisterReceiver(mUrlInfoString);
            mUrlInfoString = null;
        }
    }

    /**
     * function to add a button with add option   
     */
    private ButtonInfo addAppUrlButton() {
        // add option for adding app or url
        ButtonInfo mAddAppUrlButtonInfo = new ButtonInfo(
                mContext,
                "777",
                this.mContext.getResources().getString(R.string.sc_add_app_url),
                R.drawable.mini_mode_item_list_add, true,
                SControllerMode.ADDAPPURL) {
            @Override
            public void recycleOperation() {
            }
        };
        mAddAppUrlButtonInfo.mIsInPanel = false;
        View addView = getNewView(mAddAppUrlButtonInfo, mSettingsGridView);
        mSettingsGridView.addView(addView);
        return mAddAppUrlButtonInfo;
    }

    /**
     * function to setup the settings layout
     */
    private void prepareSettingsLayout() {
        // get button info array from SCButtonInfoManager
        mGridButtonsAdapterArray =  SCButtonInfoManager.getInstance(mContext).getButtons(false);
        setTag(SETTING_HOLDER_ID);
        // reset settings button
        Button reset = (Button) this.findViewById(R.id.sc_settings_reset_button);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // reset the button info in SCButtonInfoManager
                SCButtonInfoManager.getInstance(mContext).resetButtonInfoArray();
                // remove all the views
                mSettingsGridView.removeAllViews();
                // get the new button info array
                mGridButtonsAdapterArray = SCButtonInfoManager.getInstance(mContext).getButtons(false);
                // add add option 
                addAppUrlButton();
                ImsToast.show(mContext, R.string.sc_buttons_reset, 0);
                // button state has reverted back to original
                mIsButtonStateChanged = false;
                // close settings activity without saving
                SettingsActivity.getInstance().stopActivity(true);
            }
        });
        // split long text and shrink its size
        if (reset.getText().length() > 11) {
            CharSequence string = reset.getText();
            reset.setText(string.subSequence(0, 10)+"           "+string.subSequence(10,string.length()));
            reset.setTextSize(16);
        }
        // save settings button
        Button save = (Button) this.findViewById(R.id.sc_settings_save_button);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // update all the button information based on position
                SCButtonInfoManager.getInstance(mContext).updateAllButtonInfoFromLayout();
                // save the button info 
                SCButtonInfoManager.getInstance(mContext).saveButtonInfoArray();
                ImsToast.show(mContext, R.string.sc_buttons_changed, 0);
                // button state already saved
                mIsButtonStateChanged = false;
                // close settings activity with saving
                SettingsActivity.getInstance().stopActivity(false);
            }
        });
        // split long text and shrink its size
        if (save.getText().length() > 11) {
            CharSequence string = save.getText();
            save.setText(string.subSequence(0, 10)+"           "+string.subSequence(10,string.length()));
            save.setTextSize(16);
        }
        // cancel settings button
        Button cancel = (Button) this.findViewById(R.id.sc_settings_cancel_button);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // if the button state is changed pop up dialog for confirmation
                if (mIsButtonStateChanged) {
                    Intent alertActivityIntent = new Intent(mContext, CancelSettingsActivity.class);
                    alertActivityIntent.setClassName(mContext, CancelSettingsActivity.class.getName());
                    alertActivityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(alertActivityIntent);
                } else {
                    // close settings activity without saving if button state is not changed
                    Intent stopSettingIntent = new Intent();
                    stopSettingIntent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_SETTINGS_ACTIVITY");
                    mContext.sendBroadcast(stopSettingIntent);
                }
            }
        });
        // split long text and shrink its size
        if (cancel.getText().length()>11) {
            CharSequence string = cancel.getText();
            cancel.setText(string.subSequence(0, 10)+"           "+string.subSequence(10,string.length()));
            cancel.setTextSize(16);
        }
        ViewGroup vg = (ViewGroup) this.findViewById(R.id.application_listview);
        mSettingsGridView = new SCSettingsGrid(mContext ,vg);
        // add the {add} option for app and url
        addAppUrlButton();
        // create the layout
        this.handleAdapterFunctions(mGridButtonsAdapterArray, mSettingsGridView);
        mSettingsGridView.setOnDragListener(SCSettingsButtonDragListener.getInstance(mContext));
    }

    /**
     * method used to get Index of button from its mPosition
     * 
     * @param mPosition mPosition of button
     * @return index of the button 
     */
    public int getButtonIndexFromPosition(final int mPosition) {
        int index = -1;
        for (int i = 0; i < mGridButtonsAdapterArray.size(); i++) {
            ButtonInfo btnInfo = mGridButtonsAdapterArray.get(i);
            if (btnInfo.mPosition == mPosition) {
                index = i;
            }
        }
        return index;
    }

    /**
     * function to add a view for each button to the grid
     * @param buttonInfoArray button info array
     * @param settingsGridView setting grid view
     */
    private void handleAdapterFunctions(final ArrayList<ButtonInfo> buttonInfoArray, final SCSettingsGrid settingsGridView) {
        for (int i = 0; i < buttonInfoArray.size(); i++) {
            ButtonInfo buttonInfo = buttonInfoArray.get(i);
            View view = getNewView(buttonInfo, settingsGridView);
            settingsGridView.addView(view, i);
        }
    }
    
    /**
     * method used to delete the view of a button
     * 
     * @param buttonInfo button info of the view to delete
     */    
    public void deleteView(final ButtonInfo buttonInfo) {
        View gridView = getViewInSettingsGrid(buttonInfo);
        if (gridView != null) {
            mSettingsGridView.removeView(gridView);
            // remove button in adapter array
            mGridButtonsAdapterArray.remove(buttonInfo);
            mSettingsGridView.invalidate();
        }
    }
    
    /**
     * function to get view in Settings grid from button info
     * @param buttonInfo button info
     * @return view, or null if not found
     */
    private View getViewInSettingsGrid(final ButtonInfo buttonInfo) {
        View view = null;
        for(int i=0 ; i < mSettingsGridView.getChildCount(); i++) {
            view = mSettingsGridView.getChildAt(i);
            if (view.getTag() != null && view.getTag().equals(buttonInfo.toString())) {
                return view;
            }
        }
        return null;
    }
    
    /**
     * function to add view in settings grid
     * @param buttonInfo button info to add
     * @return index of the added view in the grid
     */
    public int addViewInSettingsGrid(final ButtonInfo buttonInfo) {
        View view = getNewView(buttonInfo, mSettingsGridView);
        if (null == view) {
            return 0;
        }
        if (buttonInfo.mMode == SControllerMode.APP && !((AppInfo) buttonInfo).mIsDefaultApp) {
            int index = getIndexInGridForAppAlphabeticalOrder(buttonInfo);
            mSettingsGridView.addView(view, index);
            mGridButtonsAdapterArray.add(index, buttonInfo);
            addPositionByOne(index);
        } else if (buttonInfo.mMode == SControllerMode.URL) {
            mSettingsGridView.addView(view, mSettingsGridView.getChildCount()-1);
            mGridButtonsAdapterArray.add(buttonInfo);
            addPositionByOne(mSettingsGridView.getChildCount()-1);
        } else {
            int index = getIndexInGrid(buttonInfo); 
            mSettingsGridView.addView(view, index);
            // add button in adapter array
            mGridButtonsAdapterArray.add(index, buttonInfo);
            addPositionByOne(index);
        }
        mSettingsGridView.invalidate();
        return mSettingsGridView.indexOfChild(view);
    }
    
    /**
     * method to get index in grid for a button by its grid position
     * @param buttonInfo button info
     * @return index
     */
    private int getIndexInGrid(final ButtonInfo buttonInfo) {
        int gridPositionOfView = buttonInfo.mGridPosition;
        for (int i = 0; i < mSettingsGridView.getChildCount(); i++) {
            LinearLayout cellLayout = (LinearLayout) mSettingsGridView.getChildAt(i).findViewById(R.id.picture);
            SCButton scButton = (SCButton) cellLayout.getChildAt(0);
            
            // insert before add option, url and non-default app buttons
            if (scButton.mButtonInfo.mGridPosition > gridPositionOfView
                    || scButton.mButtonInfo.mMode == SControllerMode.ADDAPPURL
                    || (scButton.mButtonInfo.mMode == SControllerMode.APP && !((AppInfo)buttonInfo).mIsDefaultApp)
                    || scButton.mButtonInfo.mMode == SControllerMode.URL) {
                return i;
            }
        }
        return 0;
    }
    
    /**
     * method to get index in grid for a non-default app in alphabetical order
     * @param buttonInfo button info of the app
     * @return index
     */
    private int getIndexInGridForAppAlphabeticalOrder(final ButtonInfo buttonInfo) {
        for (int i = 0; i < mSettingsGridView.getChildCount(); i++) {
            LinearLayout cellLayout = (LinearLayout) mSettingsGridView.getChildAt(i).findViewById(R.id.picture);
            SCButton scButton = (SCButton) cellLayout.getChildAt(0);
            /* before add option and url and already present app list 
             * loop until it reaches its proper place */
            if (scButton.mButtonInfo.mMode == SControllerMode.ADDAPPURL
                 || scButton.mButtonInfo.mMode == SControllerMode.URL
                 || ((scButton.mButtonInfo.mMode == SControllerMode.APP) 
                         && !((AppInfo)scButton.mButtonInfo).mIsDefaultApp
                                 && buttonInfo.mtext.compareTo(scButton.mButtonInfo.mtext) < 0)) {
                return i;
            }
        }
        return 0;
    }
    
    /**
     * function to add position by one  
     * @param startPosition first index in the adapter array to shift
     */
    public void addPositionByOne (int  startPosition) {
        for (int i = startPosition; i < mGridButtonsAdapterArray.size(); i++) {
            ButtonInfo btnInfo = mGridButtonsAdapterArray.get(i);
            btnInfo.mPosition = btnInfo.mPosition + 1;
        }
    }

    /**
     * method to get New view for the button with drag animation
     * 
     * @param buttonInfo button info
     * @param viewGroup parent of the new view
     * @return - resultant view
     */
    private View getNewView(final ButtonInfo buttonInfo, final ViewGroup viewGroup) {
        final ButtonInfo btnInfo = buttonInfo;
        //Get SCButton instance
        mScButton = SCButton.getInstance(mContext, btnInfo);
        // get item view from xml layout
        View gridItem = mInflater.inflate(R.layout.grid_item, viewGroup, false);
        // container layout inside item view 
        mScButtonContainer = (LinearLayout) gridItem .findViewById(R.id.picture);
        // text view which shows the text
        TextView textString = (TextView) gridItem.findViewById(R.id.text);
        // make the text shown in one line as much as possible
        textString.setSelected(true);
        // delete image which is on right corner of button
        mImgDelete  = (ImageView) gridItem.findViewById(R.id.delete);
        mImgDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View btView) {
                //Remove button info from Array
                if (SCButtonInfoManager.getInstance(mContext).mButtonInfoArray != null)
                    SCButtonInfoManager.getInstance(mContext).mButtonInfoArray.remove(
                            SCButtonInfoManager.getInstance(mContext).getButtonIndexFromButtonId(buttonInfo.toString()));
                deleteView(buttonInfo);
                // button state is changed
                mIsButtonStateChanged = true;
            }
        });
        if (btnInfo.mMode == SControllerMode.APP) {
            final AppInfo appInfo = (AppInfo) buttonInfo;
            //update container layout with LayoutParams
            updateContainerLayoutParams();
            mScButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // if one operation is running do not allow long press
                    if (ButtonInfo.stackOperation.size() > 0 && ButtonInfo.doStackOperation(SControllerMode.SCREEN_SHARE,
                            StackOperation.CHECK_IF_PRESENT)) {
                        ImsToast.show(mContext, R.string.sc_edit_during_sharing, 0);
                    } else if (ButtonInfo.stackOperation.size() > 0 && !ButtonInfo.doStackOperation(SControllerMode.TEACHER_SETTINGS,
                            StackOperation.CHECK_IF_PRESENT)) {
                        ImsToast.show(mContext, R.string.sc_close_all_operations, 0);
                    } else {
                        //Set AppInfo mode 
                        appInfo.mMode = SControllerMode.APP;
                        // parent container of the button
                        mDraggedButtonContainer = (LinearLayout) view.getParent();
                        // set dragged button 
                        SCButton.mdraggedButton = SCButton.getInstance(MiniModeService.getInstance(), appInfo);
                        ClipData data = ClipData.newPlainText("", "");
                        // create shadow
                        SCButtonShadow shadow = new SCButtonShadow(mContext, Screenshot.getBitmapFromImageView(
                                (ImageView) view.findViewById(R.id.sc_button_image),
                                LayoutManager.getPixel(72),
                                LayoutManager.getPixel(72)), false);
                            view.startDrag(data, shadow, view, 0);
                    }
                    return true;
                }
            });
        } else if (btnInfo.mMode == SControllerMode.URL) {
            final UrlInfo urlInfo = (UrlInfo) buttonInfo;
            updateContainerLayoutParams();
            mScButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // if one screen share is running do not allow long press
                    if (ButtonInfo.stackOperation.size() > 0 && ButtonInfo.doStackOperation(SControllerMode.SCREEN_SHARE,
                            StackOperation.CHECK_IF_PRESENT)) {
                        ImsToast.show(mContext, R.string.sc_edit_during_sharing, 0);
                    } else if (ButtonInfo.stackOperation.size() > 0 && !ButtonInfo.doStackOperation(SControllerMode.TEACHER_SETTINGS,
                            StackOperation.CHECK_IF_PRESENT)) {
                        ImsToast.show(mContext, R.string.sc_close_all_operations, 0);
                    } else {
                        //Set UrlInfo mode 
                        urlInfo.mMode = SControllerMode.URL;
                        // parent container of the button
                        mDraggedButtonContainer = (LinearLayout) view.getParent();
                        // set dragged button
                        SCButton.mdraggedButton = SCButton.getInstance(MiniModeService.getInstance(), urlInfo);
                        ClipData data = ClipData.newPlainText("", "");
                        // create shadow
                        View.DragShadowBuilder shadow = new View.DragShadowBuilder(view.findViewById(R.id.sc_button_image));
                        view.startDrag(data, shadow, view, 0);
                    }
                    return true;
                }
            });
        } else if (btnInfo.mMode == SControllerMode.ADDAPPURL) {
            // remove long press 
            mScButton.setOnLongClickListener(null);
            // find add button image
            ImageButton imgAdd = (ImageButton) mScButton.findViewById(R.id.sc_button_image);
            if (imgAdd != null) {
                imgAdd.setBackgroundResource(0);
            }
            // find container with add image
            LinearLayout container = (LinearLayout) mScButton.findViewById(R.id.sc_button_container);
            if (container != null) {
                container.setBackgroundResource(0);
            }
            // make background null
            mScButton.setBackgroundResource(0);
            mScButtonContainer.setBackgroundResource(0);
            // bring the drawable
            mScButtonContainer.setBackgroundResource(R.drawable.sc_add_selector);
        }
        
        mScButtonContainer.addView(mScButton);
        int i = mGridButtonsAdapterArray.indexOf(buttonInfo);
        mScButton.setTag(R.string.sc_cancel, i);
        gridItem.setTag(buttonInfo.toString());
        textString.setTextSize(17);
        textString.setText(btnInfo.getMtext());
        gridItem.setOnDragListener(SCSettingsButtonDragListener.getInstance(mContext));
        return gridItem;
    }

    /**
     * Function to update layout parameters 
     */
    private void updateContainerLayoutParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mScButtonContainer.getLayoutParams());
        LinearLayout.LayoutParams buttonContainerParams = new LinearLayout.LayoutParams(
                LayoutManager.getPixel(72), 
                LayoutManager.getPixel(72));
        mImgDelete.setVisibility(View.VISIBLE);
        layoutParams.setMargins(0, LayoutManager.getPixel(12), LayoutManager.getPixel(12), LayoutManager.getPixel(12));
        buttonContainerParams.gravity = Gravity.FILL;
        mScButtonContainer.setLayoutParams(layoutParams);
        mScButton.setLayoutParams(buttonContainerParams);
        View buttonContainer = mScButton.findViewById(R.id.sc_button_container);
        ImageButton image = (ImageButton) mScButton.findViewById(R.id.sc_button_image);
        buttonContainer.setBackgroundDrawable(null);
        buttonContainer.setLayoutParams(buttonContainerParams);
        image.setLayoutParams(buttonContainerParams);
        mScButton.setBackgroundDrawable(null);
        mScButtonContainer.setBackgroundDrawable(null);
    }

    /**
     * Function to show or hide the button of a grid item while it is dragged
     * @param btButtonInfo button info
     * @param gridItem grid item holding the button
     * @param showButton whether the button is shown
     */
    public void showAppButton(final ButtonInfo btButtonInfo, LinearLayout gridItem, boolean showButton) {
        LinearLayout scButtonContainer = (LinearLayout) gridItem.findViewById(R.id.picture);
        if (scButtonContainer != null) {
            ImageView imgDelete = null;
            if (gridItem.getParent() != null) {
                imgDelete = (ImageView) ((View)gridItem.getParent()).findViewById(R.id.delete); 
            }
            if (showButton) {
                scButtonContainer.getChildAt(0).setVisibility(View.VISIBLE);
                scButtonContainer.setBackgroundDrawable(btButtonInfo.getMdrawableImage());
                if (imgDelete != null)
                    imgDelete.setVisibility(View.VISIBLE);
            } else {
                scButtonContainer.getChildAt(0).setVisibility(View.INVISIBLE);
                scButtonContainer.setBackgroundResource(R.drawable.mini_mode_item_basic_bg);
                if (imgDelete != null)
                    imgDelete.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Application list broadcast receiver class
     */
    private class ApplicationInfoStringReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("APPLICATIONINFOSTRING".equals(action)) {
                    if (intent.getExtras() != null) {
                        String mPackageName = intent.getExtras().getString("packageName");
                        String mActivityName = intent.getExtras().getString("activityName");
                        PackageManager pm = mContext.getPackageManager();
                        Intent resolveIntent = new Intent();
                        resolveIntent.setComponent(new ComponentName(mPackageName, mActivityName));
                        final ResolveInfo resolveInfo = pm.resolveActivity(resolveIntent, 0);
                        Drawable appDrawable = ButtonInfo.getFullResIcon(resolveInfo.activityInfo, context);
                        final String text = resolveInfo.loadLabel(pm).toString();
                        final AppInfo addAppInfo = new AppInfo(MiniModeService.getInstance(), "22", text, appDrawable,
                                             mPackageName, mActivityName) {
                                    @Override
                                    public void recycleOperation() {
                                        // intentionally empty
                                    }
                                };
                        addAppInfo.mIsInPanel = false;
                        addAppInfo.mPosition = 0;
                        ButtonInfo.checkDefaultAppList(mActivityName, addAppInfo);
                        addAppInfo.mButtonId = addAppInfo.toString();
                        addAppInfo.mPosition = addViewInSettingsGrid(addAppInfo);
                        // add button in button info array
                        if (SCButtonInfoManager.getInstance(mContext).mButtonInfoArray != null)
                            SCButtonInfoManager.getInstance(mContext).mButtonInfoArray.add(addAppInfo);
                        mIsButtonStateChanged = true;
                    }
                }
            }
        }
    }

    /**
     * 
     * Url info broadcast receiver class
     */
    private class UrlInfoStringReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("URLINFOSTRING".equals(action)) {
                    String url = intent.getExtras().getString("url");
                    if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                        url = "http://" + url;
                    }
                    final String title = intent.getExtras().getString("title");
                    final UrlInfo addUrlInfo = new UrlInfo(MiniModeService.getInstance(), "11", title,
                                R.drawable.file_icon_46x46_html, url) {
                                    @Override
                                    public void recycleOperation() {
                                        // intentionally empty
                                    }
                                };
                    addUrlInfo.mIsInPanel = false;
                    addUrlInfo.mPosition = 0;
                    addUrlInfo.mButtonId = addUrlInfo.toString();
                    addUrlInfo.mPosition = addViewInSettingsGrid(addUrlInfo);
                    // add button in button info array
                    if (SCButtonInfoManager.getInstance(mContext).mButtonInfoArray != null) {
                        SCButtonInfoManager.getInstance(mContext).mButtonInfoArray.add(addUrlInfo);
                    }
                    mIsButtonStateChanged = true;
                }
            }
        }
    }
}
