/*
 * Builds a popup that lists apps, lets the user mark which are allowed, and hands the allowed
 * package names back to its caller. Construction fills mAllAppList with a fixed system-popup entry
 * first, then the manageable apps sorted by label. Entries whose package is in the saved list are
 * marked allowed, the layout is inflated, and only the allowed apps are shown. Edit shows every
 * app with check boxes and snapshots the allowed set; Close restores that snapshot, while Done
 * outside edit mode passes the allowed packages to clearViewWithNewValue after a 300 ms delay. A
 * preference listener rebuilds the list whenever the stored allowed-package set changes, and it is
 * unregistered on detach.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.preferences.ImsPreferences;
import com.sec.android.app.b2b.edu.smartschool.utils.IconImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.BasicMessageDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.b2b.edu.smartschool.widget.view.SchoolLogoImage;
import com.sec.android.core.deviceif.application.ApplicationControllerManager;
import com.sec.android.core.deviceif.application.IApplicationInfoManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class ManageAppListDialogView extends CustomPopup {

    /**
     * Log tag taken from the runtime class's simple name.
     */
    private final String TAG = this.getClass().getSimpleName();

    /**
     * NONE shows only allowed apps without check boxes; EDIT shows every app with check boxes.
     * getView and the Close and Done handlers branch on this.
     */
    enum EditMode {
        EDIT, NONE;
    }

    /**
     * Starts in NONE, so the popup opens on the read-only allowed list.
     */
    private EditMode mEditMode = EditMode.NONE;

    private Button mTitleButton;
    private Button mCloseButton;
    private Button mEditButton;
    private Button mDoneButton;

    private ImageView mCloseDivider;
    private ImageView mEditDivider;
    private ImageView mDoneDivider;

    private View mGuideTextLayer;
    private View mSelectAllSeparator;
    private View mSelectAllLayer;
    private CheckBox mSelectAllCheck;

    /**
     * Created on first use and reused for every later confirmation.
     */
    private BasicMessageDialog mSnoteDlg = null;

    private TextView mNoListText;
    private ListView mListView;

    /**
     * Master list: index 0 is the system-popup entry and the sorted apps follow. Its AppItem
     * objects are shared with the lists built by getAllowedList, so flag changes show in both.
     */
    private ArrayList<AppItem> mAllAppList;

    private AppItemListAdapter mAppItemListAdapter;

    /**
     * Package names saved as allowed; null is treated as none. The preference listener replaces
     * it.
     */
    private String[] mSavedAppList;
    /**
     * Package names that were allowed when Edit was pressed, so Close can roll back edits.
     */
    private ArrayList<String> mBakcupList;

    private AppLockListItemClickListener mAppLockListItemClickListener;
    private View.OnClickListener mSelectAllCheckListener;

    private Context mContext;

    private ImsPreferences mImsPreferences;
    private SharedPreferenceChangedListener mSharedPreferenceChangedListener;

    private IApplicationInfoManager mApplicationInfoManager;
    private IconImageFetcher mAppImagefetcher;

    /**
     * Order matters: the select-all listener must exist before makeDialog attaches it, and
     * makeManagingList needs both mAllAppList and the views from makeDialog.
     */
    public ManageAppListDialogView(Context context, String[] initValue, IDialogDismissRequestListener target) {
        super(context, target);
        this.mContext = context;
        this.mSavedAppList = initValue;

        mApplicationInfoManager = ApplicationControllerManager.getInstance(mContext).getApplicationInfoManager();
        mAppImagefetcher = IconImageFetcher.getInstance(mContext);
        Log.d(TAG, "STUDENT_MONITORING: ManageAppListDialogView: Constructor: mApplicationInfoManager... "+mApplicationInfoManager);
        Log.d(TAG, "STUDENT_MONITORING: ManageAppListDialogView: Constructor: mAppImagefetcher... "+mAppImagefetcher);
        
        mSelectAllCheckListener = new SelectAllClickListener();
        makeApplicationList();
        makeDialog();
        makeManagingList();
        
        mBakcupList = new ArrayList<String>();
        mAppLockListItemClickListener = new AppLockListItemClickListener();
        mSharedPreferenceChangedListener = new SharedPreferenceChangedListener();
        
        mImsPreferences = ImsPreferences.getInstance(mContext);
        // Balanced by the unregister in onDetachedFromWindow.
        mImsPreferences.registerOnSharedPreferenceChangeListener(mSharedPreferenceChangedListener);
    }


    /**
     * Releases the shared logo bitmap and stops preference callbacks from reaching a view that is
     * no longer attached.
     */
    @Override
    protected void onDetachedFromWindow() {
        SchoolLogoImage.removeBitmapDrawble();
        mImsPreferences.unregisterOnSharedPreferenceChangeListener(mSharedPreferenceChangedListener);
        super.onDetachedFromWindow();
    }

    /**
     * Inflates the layout into mMain, looks up every control and wires the click listeners. It
     * hides the select-all row, the Close button and the empty-list text so the starting layout
     * matches NONE mode.
     */
    private void makeDialog() {
        int resourceID = R.layout.ims_manage_app_list_view;

        inflateDialogView(resourceID);

        mTitleButton = (Button) mMain.findViewById(R.id.application_mgr_title_button);
        mCloseButton = (Button) mMain.findViewById(R.id.application_mgr_list_close_icon);
        mEditButton = (Button) mMain.findViewById(R.id.application_mgr_list_edit_icon);
        mDoneButton = (Button) mMain.findViewById(R.id.application_mgr_list_done_icon);

        mCloseDivider = (ImageView) mMain.findViewById(R.id.application_mgr_list_close_divider);
        mEditDivider = (ImageView) mMain.findViewById(R.id.application_mgr_list_edit_divider);
        mDoneDivider = (ImageView) mMain.findViewById(R.id.application_mgr_list_done_divider);

        mSelectAllSeparator = mMain.findViewById(R.id.application_mgr_list_separator);
        mGuideTextLayer = mMain.findViewById(R.id.application_mgr_guide_text_layer);
        mSelectAllLayer = mMain.findViewById(R.id.application_mgr_list_select_all_layer);

        mSelectAllCheck = (CheckBox) mMain.findViewById(R.id.application_mgr_list_check_all);

        mSelectAllLayer.setOnClickListener(mSelectAllCheckListener);
        mSelectAllCheck.setOnClickListener(mSelectAllCheckListener);

        mNoListText = (TextView) mMain.findViewById(R.id.application_mgr_no_list);
        mListView = (ListView) mMain.findViewById(R.id.application_mgr_listview);

        mTitleButton.setOnClickListener(new TitleClickListener());
        mCloseButton.setOnClickListener(new CloseClickListener());
        mEditButton.setOnClickListener(new EditClickListener());
        mDoneButton.setOnClickListener(new DoneClickListener());

        mSelectAllLayer.setVisibility(View.GONE);
        mCloseButton.setVisibility(View.GONE);
        mCloseDivider.setVisibility(View.GONE);

        mNoListText.setVisibility(View.GONE);

        mTitleButton.setCompoundDrawables(SchoolLogoImage.getArrowLogoImage(), null, null, null);

        addView();
    }

    /**
     * Hook from CustomPopup; closes the popup through clearView.
     */
    @Override
    protected void clearDialogView() {
        clearView();
    }
    
    /**
     * Orders raw ResolveInfo entries by their loaded label with String.compareTo, so the order is
     * case-sensitive: "Zoo" sorts before "apple" because upper-case letters have lower code units.
     */
    private class AppInfoNameComparator implements Comparator<Object>{
        private PackageManager pm = null;
        public AppInfoNameComparator(PackageManager pm) {
            this.pm = pm;
        }
        @Override
        public int compare(Object lhs, Object rhs) {
            String a = ((ResolveInfo)lhs).loadLabel(pm).toString();
            String b = ((ResolveInfo)rhs).loadLabel(pm).toString();

            return a.compareTo(b);
        }
    }
    /**
     * One row of the list: label, icon, package name and an allowed flag that every constructor
     * starts as false.
     */
    private class AppItem {

        private String mAppLabel;
        private Drawable mAppIcon;
        private String mAppPackageName;
        private boolean isAllowed;
        
        /**
         * Label and icon come from the resolve info, the package from its activityInfo. Two
         * launchable activities of one package therefore give two items with the same package
         * name.
         */
        public AppItem(ResolveInfo appInfo) {
            PackageManager pm = mContext.getPackageManager();
            mAppLabel = appInfo.loadLabel(pm).toString();
            mAppIcon = mAppImagefetcher.getAppIconImage(appInfo);
            mAppPackageName = appInfo.activityInfo.packageName;
            Log.d(TAG, "STUDENT_MONITORING: ManageAppListDialogView: AppItem: pm... "+pm);
            Log.d(TAG, "STUDENT_MONITORING: ManageAppListDialogView: AppItem: mAppLabel... "+mAppLabel);
            Log.d(TAG, "STUDENT_MONITORING: ManageAppListDialogView: AppItem: mAppIcon... "+mAppIcon);
            Log.d(TAG, "STUDENT_MONITORING: ManageAppListDialogView: AppItem: mAppPackageName... "+mAppPackageName);
            isAllowed = false;
        }

        /**
         * Used for the synthetic system-popup entry, which has no installed package behind it.
         */
        public AppItem(String label, Drawable icon, String pkgName) {
            mAppLabel = label;
            mAppIcon = icon;
            mAppPackageName = pkgName;
            isAllowed = false;
        }

        public String getAppLable() {
            return mAppLabel;
        }

        public String getAppPackageName() {
            return mAppPackageName;
        }

        public Drawable getAppIcon() {
            return mAppIcon;
        }

        public void setAllowed() {
            isAllowed = true;
        }

        public void setDisallowed() {
            isAllowed = false;
        }

        public boolean isAllowed() {
            return isAllowed;
        }
    }

    /**
     * Passes resource id 0 because getView inflates its own row layout.
     */
    private class AppItemListAdapter extends ArrayAdapter<AppItem> {
        public AppItemListAdapter(Context context, ArrayList<AppItem> itemList) {
            super(context, 0, itemList);
        }

        /**
         * Reuses convertView when given and tags the check box with the package name. The box is
         * shown only in edit mode; INVISIBLE rather than GONE keeps the row layout the same in
         * both modes.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            if (v == null) {
                v = LayoutInflater.from(mContext).inflate(R.layout.ims_app_list_item, null);
            }

            AppItem item = getItem(position);
            if (item != null) {
                ImageView iconImage = (ImageView) v.findViewById(R.id.application_icon_image);
                TextView appName = (TextView) v.findViewById(R.id.application_label_text);
                CheckBox appSelected = (CheckBox) v.findViewById(R.id.application_list_check);
                appSelected.setTag(item.getAppPackageName());

                if (iconImage != null) {
                    iconImage.setImageDrawable(item.getAppIcon());
                }

                if (appName != null) {
                    appName.setText(item.getAppLable());
                }

                if (appSelected != null) {
                    if (mEditMode != EditMode.NONE) {
                        appSelected.setVisibility(View.VISIBLE);
                        // Reads mAllAppList by position. In edit mode the adapter wraps
                        // mAllAppList itself, so this is the same item as getItem(position).
                        appSelected.setChecked(mAllAppList.get(position).isAllowed());
                    } else {
                        appSelected.setVisibility(View.INVISIBLE);
                    }

                    // The check box takes no focus or clicks, so a tap on the row reaches the
                    // list's item click listener instead.
                    appSelected.setFocusable(false);
                    appSelected.setClickable(false);
                }
            }

            return v;

        }
    }

    /**
     * Attached only while the edit adapter over mAllAppList is shown. makeManagingList removes it,
     * so position always indexes mAllAppList directly.
     */
    private class AppLockListItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

            boolean checked = mAllAppList.get(position).isAllowed();
            final String packageName = mAllAppList.get(position).getAppPackageName();
            Log.d(TAG, "STUDENT_MONITORING: ManageAppListDialogView: AppLockListItemClickListener :packageName... "+packageName);

            int count = mAllAppList.size();

            // Unticking an allowed row disallows it at once, except for the one package named here
            // or a null package, which raise a confirmation dialog instead. Ticking an unticked
            // row always allows it.
            if (checked) {
                if (packageName != null && ! "com.samsung.android.snote".equals(packageName)) {
                    mAllAppList.get(position).setDisallowed();
                } else {
                    String title = getResources().getString(R.string.snote);
                    String message = getResources().getString(R.string.snote_deselect_msg);
                    showSnoteMessageDlg(title, message, position,mAllAppList, view);
                }
            } else {
                mAllAppList.get(position).setAllowed();
            }

            // Every entry sharing the clicked package name gets the same new state. For example,
            // entries at positions 3 and 4 both for package p are disallowed together when row 3
            // is unticked.
            for (int i = 0; i < count; i++) {
                String pName = mAllAppList.get(i).getAppPackageName();
                Log.d(TAG, "STUDENT_MONITORING: ManageAppListDialogView: AppLockListItemClickListener : pName... "+pName);
                if (pName != null && pName.equals(packageName)) {
                    if (checked) {
                        mAllAppList.get(i).setDisallowed();
                    } else {
                        mAllAppList.get(i).setAllowed();
                    }
                }
            }
            
            // Redraws the rows so the check boxes show the new flags.
            mAppItemListAdapter.notifyDataSetChanged();
        }
        
        /**
         * One dialog is reused; dismissing it first avoids showing it twice. The left button
         * re-ticks the row's box and marks the app allowed, and the right button marks it
         * disallowed; both then close the dialog.
         */
        private void showSnoteMessageDlg(String title, String message, final int position, final ArrayList<AppItem> mAllAppList, final View view) {
            
            if(mSnoteDlg== null) {
                mSnoteDlg = new BasicMessageDialog(mContext);
            }
            
            mSnoteDlg.dismiss();
            mSnoteDlg.setTitle(title);
            mSnoteDlg.setText(message);

            String leftButton = getResources().getString(android.R.string.ok);
            String rightButton = getResources().getString(android.R.string.cancel);

            mSnoteDlg.setButtonText(rightButton, leftButton);
            
            mSnoteDlg.setButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.bt_left:
                        {
                            ((CheckBox)view.findViewById(R.id.application_list_check)).setChecked(true);
                            mAllAppList.get(position).setAllowed();
                            dismissMessageDlg();
                            break;
                        }

                        default:
                            break;
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {                 
                    switch (v.getId()) {
                        case R.id.bt_right:
                        {
                            mAllAppList.get(position).setDisallowed();
                            dismissMessageDlg();
                            break;
                        }

                        default:
                            break;
                    }
                }
            });

            mSnoteDlg.show();
            
        }
        
        /**
         * Dismisses only when the dialog exists and is on screen.
         */
        private void dismissMessageDlg() {
            if(mSnoteDlg != null && mSnoteDlg.isShowing()) {
                mSnoteDlg.dismiss();
            }
        }
    }

    /**
     * Orders AppItems by label with case-sensitive String.compareTo. getAllowedList uses it, so
     * the system-popup entry also takes its place by label there.
     */
    private class AppNameComparator implements Comparator<Object> {
        @Override
        public int compare(Object lhs, Object rhs) {
            String a = ((AppItem)lhs).getAppLable();
            String b = ((AppItem)rhs).getAppLable();
            return a.compareTo(b);
        }
    }

    /**
     * In edit mode Close discards the changes: it restores each flag from mBakcupList, returns the
     * layout to NONE and rebuilds the allowed list. Outside edit mode it closes the popup without
     * returning values.
     */
    private class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mEditMode != EditMode.NONE) {
                mEditMode = EditMode.NONE;

                mEditButton.setVisibility(View.VISIBLE);
                mEditDivider.setVisibility(View.VISIBLE);
                mCloseButton.setVisibility(View.GONE);
                mCloseDivider.setVisibility(View.GONE);

                mGuideTextLayer.setVisibility(View.VISIBLE);
                mSelectAllLayer.setVisibility(View.GONE);
                mSelectAllSeparator.setVisibility(View.VISIBLE);

                int count = mAllAppList.size();

                for (int i = 0; i < count; i++) {
                    String pName = mAllAppList.get(i).getAppPackageName();
                    Log.d(TAG, "STUDENT_MONITORING: ManageAppListDialogView: CloseClickListener: onClick : pName... "+pName);
                    // Restores by package name, so items that share a package come back together.
                    if (mBakcupList.contains(pName)) {
                        mAllAppList.get(i).setAllowed();
                    } else {
                        mAllAppList.get(i).setDisallowed();
                    }
                }

                makeManagingList();

            } else {
                // Closes after 300 ms; the Handler is bound to the looper of the thread handling
                // the click.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearDialogView();
                    }
                }, 300);
            }
        }
    }

    /**
     * In edit mode Done keeps the edited flags and only returns to the read-only list. Outside
     * edit mode it reports the allowed packages and closes the popup.
     */
    private class DoneClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (mEditMode != EditMode.NONE) {
                mEditMode = EditMode.NONE;

                mEditButton.setVisibility(View.VISIBLE);
                mEditDivider.setVisibility(View.VISIBLE);
                mCloseButton.setVisibility(View.GONE);
                mCloseDivider.setVisibility(View.GONE);

                mGuideTextLayer.setVisibility(View.VISIBLE);
                mSelectAllLayer.setVisibility(View.GONE);
                mSelectAllSeparator.setVisibility(View.VISIBLE);

                makeManagingList();

            } else {
                final ArrayList<AppItem> allowedList = getAllowedList();
                // getAllowedList never returns null, so this branch always runs.
                if (allowedList != null) {
                    Log.d(TAG, "STUDENT_MONITORING: ManageAppListDialogView: allowedList... "+allowedList.toString());
                    final int appListSize = allowedList.size();
                    Log.d(TAG, "STUDENT_MONITORING: ManageAppListDialogView: appListSize... "+appListSize);
                    // One package name per allowed item, in label order. For example, allowed
                    // items "Camera" and "Maps" give a two-element array, and an allowed
                    // system-popup entry contributes "SystemPopup".
                    final String[] editedPkgList = new String[appListSize];
                    for (int i = 0; i < appListSize; i++) {
                        editedPkgList[i] = allowedList.get(i).getAppPackageName();
                        Log.d(TAG, "STUDENT_MONITORING: ManageAppListDialogView: editedPkgList... "+editedPkgList[i].toString());
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // An empty selection is reported as null rather than as an empty
                            // array.
                            if (appListSize == 0) {
                                clearViewWithNewValue(null);
                            } else {
                                clearViewWithNewValue(editedPkgList);
                            }
                        }
                    }, 300);
                }
            }
        }
    }

    /**
     * Switches to edit mode: it shows every app, snapshots the allowed packages, sets the
     * select-all box and attaches an adapter over mAllAppList with the item click listener.
     */
    private class EditClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            mEditMode = EditMode.EDIT;
            mNoListText.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);

            mCloseButton.setVisibility(View.VISIBLE);
            mCloseDivider.setVisibility(View.VISIBLE);

            mEditButton.setVisibility(View.GONE);
            mEditDivider.setVisibility(View.GONE);

            mGuideTextLayer.setVisibility(View.GONE);

            mSelectAllLayer.setVisibility(View.VISIBLE);
            mSelectAllSeparator.setVisibility(View.GONE);
            // The snapshot is taken before any row can be toggled, so Close restores the state as
            // it was when Edit was pressed.
            mBakcupList.clear();

            for (AppItem item : mAllAppList) {
                if (item != null) {
                    if (item.isAllowed()) {
                        Log.d(TAG, "STUDENT_MONITORING: ManageAppListDialogView: EditClickListener: item... "+item);
                        mBakcupList.add(item.getAppPackageName());
                    }
                }

            }

            // Ticks select-all only when every entry is already allowed.
            checkSelectedState();

            // The adapter wraps mAllAppList itself, so list positions match the indices the item
            // click listener uses.
            mAppItemListAdapter = new AppItemListAdapter(mContext, mAllAppList);
            mListView.setAdapter(mAppItemListAdapter);
            mListView.setFocusable(false);
            mListView.setClickable(false);
            mListView.setLongClickable(false);
            mListView.setFocusableInTouchMode(false);
            mListView.setOnItemClickListener(mAppLockListItemClickListener);
        }
    }

    /**
     * Serves both the select-all check box and its surrounding row. A click on the box has already
     * toggled it, so its new state is read; a click on the row flips the box by hand. Every item
     * then takes that state.
     */
    private class SelectAllClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            boolean checked;
            if (v instanceof CheckBox) {
                checked = mSelectAllCheck.isChecked();
            } else {// layer
                if (mSelectAllCheck.isChecked()) {
                    checked = false;
                } else {
                    checked = true;
                }
                mSelectAllCheck.setChecked(checked);
            }

            for (AppItem item : mAllAppList) {
                if (item != null) {
                    Log.d(TAG, "STUDENT_MONITORING: ManageAppListDialogView: SelectAllClickListener: item... "+item);
                    if (checked) {
                        item.setAllowed();
                    } else {
                        item.setDisallowed();
                    }
                }
            }
            // The select-all row is visible only in edit mode, so this is the edit adapter over
            // mAllAppList.
            mAppItemListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Closes the popup after 300 ms without returning new values.
     */
    private class TitleClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    clearDialogView();
                }
            }, 300);
        }
    }

    /**
     * Rebuilds mAllAppList from scratch. The system-popup entry goes first, then each manageable
     * app in label order, skipping any whose package name contains this app's package name as a
     * substring. Finally every entry whose package exactly equals a saved name is marked allowed.
     */
    private void makeApplicationList() {

        List<ResolveInfo> appInfoList = mApplicationInfoManager.getManageabelAppInfo();

        mAllAppList = new ArrayList<AppItem>();

        // Sorts the list returned by the manager in place, so the appended items follow label
        // order.
        Collections.sort(appInfoList, new AppInfoNameComparator(mContext.getPackageManager()));
        
        int nSize = appInfoList.size();
        AppItem item = new AppItem(mContext.getString(R.string.i_system_popup),
                mContext.getResources().getDrawable(R.drawable.system_icon), "SystemPopup");
        mAllAppList.add(item);
        
        String thisPkgName = mContext.getPackageName();
        Log.d(TAG, "STUDENT_MONITORING: ManageAppListDialogView: makeApplicationList: thisPackage... "+thisPkgName);
        for(int nCnt=0; nCnt< nSize ;nCnt++) {
            if(!appInfoList.get(nCnt).activityInfo.packageName.contains(thisPkgName)) {
                item = new AppItem(appInfoList.get(nCnt));
                item.setDisallowed();
                mAllAppList.add(item);
            }
        }

        // A null saved list counts as empty. Each saved name allows every matching entry, and
        // names with no matching entry are ignored. For example, a saved list of {"SystemPopup"}
        // allows only entry 0.
        int savedAppListCount = 0;
        if (mSavedAppList != null) {
            savedAppListCount = mSavedAppList.length;
        }
        for (int i = 0; i < savedAppListCount; i++) {
            for (int j = 0; j < mAllAppList.size(); j++) {
                if (mSavedAppList[i].equals(mAllAppList.get(j).getAppPackageName())) {
                    mAllAppList.get(j).setAllowed();
                }
            }
        }
    }

    /**
     * Shows the allowed apps read-only: either the empty-list text or the list, with a fresh
     * adapter over a new sorted list. The item click listener is cleared so taps do nothing
     * outside edit mode.
     */
    private void makeManagingList() {
        ArrayList<AppItem> appList = getAllowedList();

        if (appList == null || appList.size() == 0) {
            mNoListText.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else { // Has Application Allowed
            mNoListText.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }

        mAppItemListAdapter = new AppItemListAdapter(mContext, appList);
        mListView.setAdapter(mAppItemListAdapter);
        mListView.setFocusable(false);
        mListView.setClickable(false);
        mListView.setLongClickable(false);
        mListView.setFocusableInTouchMode(false);
        mListView.setOnItemClickListener(null);
    }

    /**
     * Leaves select-all ticked only when no item is disallowed; an empty list also leaves it
     * ticked. Items are read without a null check.
     */
    private void checkSelectedState() {
        boolean hasDisallowedInEdit = false;
        for (AppItem item : mAllAppList) {
            if (item.isAllowed() == false) {
                hasDisallowedInEdit = true;
                break;
            }
        }

        if (hasDisallowedInEdit) {
            mSelectAllCheck.setChecked(false);
        } else if (!hasDisallowedInEdit){
            mSelectAllCheck.setChecked(true);
        }
    }

    /**
     * Returns a new list on every call, never null and possibly empty, holding the allowed items
     * sorted by label. The items are the same objects as in mAllAppList.
     */
    private ArrayList<AppItem> getAllowedList() {
        ArrayList<AppItem> appList = new ArrayList<AppItem>();

        for (AppItem item : mAllAppList) {
            if (item != null) {
                if (item.isAllowed()) {
                    appList.add(item);
                }
            }
        }

        Collections.sort(appList, new AppNameComparator());

        return appList;
    }

    /**
     * Reacts only to the allowed-package key. It copies the stored set into mSavedAppList, forces
     * NONE mode, rebuilds mAllAppList with fresh items, shows a toast and redisplays the allowed
     * list. Flags edited but not saved are lost because the items are recreated.
     */
    private class SharedPreferenceChangedListener implements SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if("ims_allowed_pkg_list".equals(key)) {
                Set<String> allowedSet = mImsPreferences.getAllowedPackage();
                Iterator<String> iterKeys = allowedSet.iterator();
                // The array follows the set's iteration order; only membership is used later, so
                // order does not matter.
                mSavedAppList = new String[allowedSet.size()];
                int iCnt=0;
                while(iterKeys.hasNext()) {
                    mSavedAppList[iCnt++] = iterKeys.next();
                }
                
                mEditMode = EditMode.NONE;
                mEditButton.setVisibility(View.VISIBLE);
                mEditDivider.setVisibility(View.VISIBLE);
                mCloseButton.setVisibility(View.GONE);
                mCloseDivider.setVisibility(View.GONE);
                makeApplicationList();
                ImsToast.show(mContext, R.string.i_info_applock_list_changed, Toast.LENGTH_LONG, new Object[0]);
                makeManagingList();
            }
        }
    }
}
