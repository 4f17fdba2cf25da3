/*
 * A popup that lists launchable apps in a grid and, when one is picked, lets students see that
 * app, launches it, and dismisses itself. The constructor builds the preferred package order,
 * inflates the dialog, then starts AppListMaker. AppListMaker gets the manageable app list and
 * sorts it by label on a background thread. Back on the UI thread it moves preferred packages to
 * the front, wraps each entry in an AppItem and binds the adapter. makeDialog has to run before
 * the task starts, because onPostExecute uses mLoadingProgress and mListView. Clicks are handled
 * by AppItemSelectedListener, which indexes into mAppItemList built in that same pass.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.param.ImsLockManager;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.preferences.ImsPreferences;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.SmartController;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.SharingButton;
import com.sec.android.app.b2b.edu.smartschool.utils.IconImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;
import com.sec.android.core.deviceif.application.ApplicationControllerManager;
import com.sec.android.core.deviceif.application.IApplicationInfoManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class LaunchAppDialogView extends CustomPopup {
    private static final String TAG = LaunchAppDialogView.class.getSimpleName();

    private Context mContext;
    private Button mCloseButton;
    private GridView mListView;
    private ProgressBar mLoadingProgress;

    private List<ResolveInfo> mMainApps;
    private List<ResolveInfo> mOrderedApps;
    private ArrayList<AppItem> mAppItemList;

    private AppItemListAdapter mAppItemListAdapter;

    private IconImageFetcher mAppImageFetcher;
    private IApplicationInfoManager mApplicationInfoManager;

    private PackageManager mPm;

    private final boolean DEBUG = false;

    /**
     * Package names whose apps are shown first, in this order, after this app's own package and
     * its ".lms" package.
     */
    private String[] mPreperedList ={
    		"com.android.browser","com.sec.android.app.sbrowser",
    		"com.sec.android.app.snotebook", "com.samsung.android.snote",
    		"com.privenex.PolarisOfficeStdForTablet","com.privenex.polarisoffice5tablet",
    		"com.google.android.apps.maps", "com.sec.android.app.popupcalculator",
    		"com.sec.msc.learninghub", "com.sec.android.app.myfiles",
    		"com.google.android.youtube", "com.android.calendar", 
    		"com.sec.android.app.readershub", "com.sec.readershub"};
    
    /**
     * Order of precedence for reorderApplicationList: index 0 is this app's package, index 1 is
     * that name plus ".lms", then each entry of mPreperedList in turn.
     */
    private ArrayList<String> mPreferedAppList;

    public LaunchAppDialogView(Context context, IDialogDismissRequestListener listener) {
        super(context, listener);

        this.mContext = context;

        try {
            this.mPreferedAppList = new ArrayList<String>();
            this.mPreferedAppList.add(mContext.getPackageName());
            this.mPreferedAppList.add(mContext.getPackageName() + ".lms");
            // add all preferred applications listed in mPreperedList
            for(int i=0; i< mPreperedList.length; i++){
            	mPreferedAppList.add(mPreperedList[i]);
            }
            
        } catch(Exception e) {
            e.printStackTrace();
        }

        this.mPm = mContext.getPackageManager();
        this.mAppImageFetcher = IconImageFetcher.getInstance(mContext);

        this.mApplicationInfoManager = ApplicationControllerManager.getInstance(mContext).getApplicationInfoManager();

        this.makeDialog();

        AppListMaker appListTask = new AppListMaker();
        appListTask.execute();

    }

    /**
     * The view lookups go through mMain, so they must come after inflateDialogView.
     */
    private void makeDialog() {
        int resId = R.layout.ims_app_list_view;
        inflateDialogView(resId);
        mCloseButton = (Button)mMain.findViewById(R.id.ims_app_launch_close_button);
        mLoadingProgress = (ProgressBar) mMain.findViewById(R.id.application_listview_loading);
        mListView = (GridView)mMain.findViewById(R.id.application_listview);

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal waits 300 ms on a Handler bound to the calling thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearDialogView();
                    }
                },300);
            }
        });

        addView();
    }

    @Override
    protected void clearDialogView() {
        clearView();
    }

    /**
     * Uses String.compareTo on labels, which is case-sensitive, so "Zoom" sorts before "alarm".
     */
    private class AppInfoNameComparator implements Comparator {
        private PackageManager pm;

        public AppInfoNameComparator(PackageManager pm) {
            this.pm = pm;
        }

        public int compare(Object obj1, Object obj2) {
            String str1 = ((ResolveInfo) obj1).loadLabel(this.pm).toString();
            String str2 = ((ResolveInfo) obj2).loadLabel(this.pm).toString();

            return str1.compareTo(str2);
        }
    }

    /**
     * Runs on the AsyncTask background thread. Loading a label for every comparison makes the sort
     * cost grow with list size.
     */
    private void makeApplicationList() {
        this.mMainApps = this.mApplicationInfoManager.getManageabelAppInfo();
        printList(this.mMainApps);
        Collections.sort(this.mMainApps, new AppInfoNameComparator(mContext.getPackageManager()));
        printList(this.mMainApps);
    }

    /**
     * Moves apps to the front in mPreferedAppList order and keeps the rest in label order.
     * Example: the sorted list [Calendar(com.android.calendar),
     * Maps(com.google.android.apps.maps), Notes(other)] becomes [Maps, Calendar, Notes], because
     * maps comes before calendar in mPreperedList.
     */
    private void reorderApplicationList() {
            this.mOrderedApps = new ArrayList<ResolveInfo>();
            List<ResolveInfo> appList = new ArrayList<ResolveInfo>();
            appList.addAll(this.mMainApps);

            List<ResolveInfo> unorderedList = new ArrayList<ResolveInfo>();
            unorderedList.addAll(appList);
          
            for (int i = 0; i < mPreferedAppList.size(); i++) {
                String pName = mPreferedAppList.get(i);
                Log.d(TAG,"STUDENT_MONITORING: LaunchAppDailogView: reorderApplicationList: pName" + pName);
                // Every entry of a preferred package is moved, so a package with several launcher
                // activities keeps them together in their sorted order.
                for (int j = 0; j < unorderedList.size(); j++) {
                    if (pName.equals(unorderedList.get(j).activityInfo.packageName)) {
                        this.mOrderedApps.add(unorderedList.get(j));
                        // Items are removed from the copy appList while the loop walks
                        // unorderedList, so the indexes being walked stay valid.
                        appList.remove(unorderedList.get(j));
                    }
                }
            }

            for( ResolveInfo ri : appList) {
                this.mOrderedApps.add(ri);
            }
            
            printList(this.mOrderedApps);

        // One AppItem per ordered entry. The grid position therefore equals the index into
        // mAppItemList that onItemClick uses.
        this.mAppItemList = new ArrayList<AppItem>();
        for (ResolveInfo rInfo : this.mOrderedApps) {
            AppItem appItem = new AppItem(rInfo);
            this.mAppItemList.add(appItem);
        }

    }

    private class AppItem {
        private String mAppPackageName;
        private String mAppLabel;
        private String mActivityName;
        private Drawable mAppIcon;

        /**
         * Label, names and icon are resolved once here, on the UI thread inside onPostExecute, so
         * getView does no lookups.
         */
        public AppItem(ResolveInfo appInfo) {
            this.mAppLabel = appInfo.loadLabel(mPm).toString();
            this.mAppPackageName = appInfo.activityInfo.packageName;
            this.mActivityName = appInfo.activityInfo.name;
            this.mAppIcon = mAppImageFetcher.getAppIconImage(appInfo);
            
            Log.d(TAG,"STUDENT_MONITORING: LaunchAppDailogView: AppItem: mAppLabel " + mAppLabel);
            Log.d(TAG,"STUDENT_MONITORING: LaunchAppDailogView: AppItem: mAppPackageName " + mAppPackageName);
            Log.d(TAG,"STUDENT_MONITORING: LaunchAppDailogView: AppItem: mActivityName " + mActivityName);
            Log.d(TAG,"STUDENT_MONITORING: LaunchAppDailogView: AppItem: mAppIcon " + mAppIcon);
        }

        public String getAppLable() {
            return this.mAppLabel;
        }

        public String getAppPackageName() {
            return this.mAppPackageName;
        }

        public String getAppClassName() {
            return this.mActivityName;
        }

        public Drawable getAppIcon() {
            return this.mAppIcon;
        }

    }

    private class AppItemSelectedListener implements AdapterView.OnItemClickListener  {

        @Override
        public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
            final int index = position;
            final String packageName = mAppItemList.get(index).getAppPackageName();
            final String activityName = mAppItemList.get(index).getAppClassName();
            final String appLabel = mAppItemList.get(index).getAppLable();
            Log.d(TAG,"The name of package is : packageName " + packageName );
            Log.d(TAG,"The name of package is : activityName " + activityName );
            Log.d(TAG,"The name of package is : appLabel " + appLabel);

            // A null allowed set is treated as empty. This app's own package is never added to it
            // and never triggers the toasts.
            ImsPreferences mImsPreferences = ImsPreferences.getInstance(mContext);
            Set<String> allowedPackageSet = mImsPreferences.getAllowedPackage();
            if(allowedPackageSet == null) {
                allowedPackageSet = new HashSet<String>();
            }

            // An app that is already allowed only gets the "visible" toast.
            if(allowedPackageSet.contains(packageName) && !packageName.equals(mContext.getPackageName())) {
                ImsToast.show(mContext, R.string.i_open_app_visible, Toast.LENGTH_SHORT, appLabel);
            }
            // A newly picked app is added to the stored allowed set. The student lock is then
            // re-applied with the stored set, and the app is shown and launched after it.
            if(!allowedPackageSet.contains(packageName) && !packageName.equals(mContext.getPackageName())) {
                allowedPackageSet.add(packageName);
                mImsPreferences.setAllowedPackage(allowedPackageSet);

                ImsLockManager.getInstance(mContext).lockStudentApplication(null, mImsPreferences.getAllowedPackage(), true);

                // The "visible" toast is posted 300 ms later, so it comes after the "opened" toast
                // shown just below.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ImsToast.show(mContext, R.string.i_open_app_visible, Toast.LENGTH_SHORT, appLabel);
                    }
                }, 300);

                ImsToast.show(mContext, R.string.i_info_app_opened, Toast.LENGTH_SHORT, new Object[0]);
                try {
                    Thread.sleep(500);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
            // The launch happens whether or not the package was already allowed.
            ImsCoreServerMgr.getInstance(mContext).launchApplication(packageName, activityName);

            // The check matches on the context's class name, so it only fires when the dialog was
            // opened from a lesson toolbar context.
            if(mContext.getClass().getName().contains("com.sec.android.app.b2b.edu.smartschool.lessontoolbar")){
            	SharingButton.getInstance(mContext).stopScreenShareinLessontoolbar();            	
            }

            // opening the main activity from the lesson toolbar switches it to full mode
            if(mContext.getClass().getName().contains("com.sec.android.app.b2b.edu.smartschool.lessontoolbar") && activityName.equals("com.sec.android.app.b2b.edu.smartschool.application.SSMainActivity")){
                SmartController.getInstance(mContext).openFullMode(mContext);
            }
            
            // Logs the same event as the power-off dialog, then dismisses after the same 300 ms
            // delay as the close button.
            EventLog.addEvent(Event.Module.IMS, Event.Events.IMS_STUDENTS_CONTROL_AUTOLAUNCH); 
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    clearDialogView();
                }
            },300);
        }//onItemClick
    }

    private class AppItemListAdapter extends ArrayAdapter<AppItem> {

        public AppItemListAdapter(Context context, ArrayList<AppItem> objects) {
            // Resource id 0 is fine because getView inflates its own item layout.
            super(context, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // Reuses recycled rows and only inflates when none is given. The null checks let the
            // item layout leave out the icon or the label.
            if (view == null)
                view = LayoutInflater.from(mContext).inflate(R.layout.ims_open_app_list_item, null);

            AppItem appItem = getItem(position);

            if (appItem != null) {
                ImageView iconImageView = (ImageView) view.findViewById(R.id.application_icon_image);
                TextView iconLabelText = (TextView) view.findViewById(R.id.application_label_text);
                if (iconImageView != null) {
                    iconImageView.setImageDrawable(appItem.getAppIcon());
                }
                if (iconLabelText != null) {
                    iconLabelText.setText(appItem.getAppLable());
                }
            }
            return view;
        }
    }


    private class AppListMaker extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            makeApplicationList();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after makeApplicationList, so mMainApps is filled before it is
            // reordered.
            mLoadingProgress.setVisibility(View.GONE);
            reorderApplicationList();

            mAppItemListAdapter = new AppItemListAdapter(mContext, mAppItemList);

            mListView.setAdapter(mAppItemListAdapter);
            // Taps still reach the item click listener through the adapter, even though the grid
            // itself is set not clickable or focusable.
            mListView.setFocusable(false);
            mListView.setClickable(false);
            mListView.setLongClickable(false);
            mListView.setFocusableInTouchMode(false);
            mListView.setCacheColorHint(Color.TRANSPARENT);
            mListView.setOnItemClickListener(new AppItemSelectedListener());
       }
    }

    private void printList(List<ResolveInfo> rInfoApps) {
        Build.TYPE.equals("eng");
    }
}
