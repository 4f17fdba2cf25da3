/*
 * Shows a popup grid of the apps reported by the application info manager, sorted by label, with a
 * fixed preferred set moved to the front. Tapping an app broadcasts its package and activity name
 * so another component can add it as a shortcut. The constructor builds the preferred list,
 * inflates the views and then starts AppListMaker. Its background step fetches and sorts the apps;
 * its UI-thread step hides the spinner, reorders the apps into mAppItemList and binds the adapter.
 * The click listener indexes that same list, so grid positions and list indices always match.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.addappurl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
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

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.model.SCButtonInfoManager;
import com.sec.android.app.b2b.edu.smartschool.utils.IconImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom.CustomPopup;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.core.deviceif.application.ApplicationControllerManager;
import com.sec.android.core.deviceif.application.IApplicationInfoManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AddAppDialogView extends CustomPopup{
	/**
	 * Action of the broadcast sent when an app is picked; the next two constants are its extra
	 * keys.
	 */
	public static final String ADD_APP_ACTION = "APPLICATIONINFOSTRING";
	public static final String APP_PACKAGE_NAME ="packageName";
	public static final String APP_ACTIVITY_NAME ="activityName";
	private Context mContext = null;
	private ArrayList<AppItem> mAppItemList;
	
	private GridView mListView;
	private Button mCloseButton;
	private ProgressBar mLoadingProgress;
	private List<ResolveInfo> mMainApps;
	private List<ResolveInfo> mOrderedApps;
	private AppItemListAdapter mAppItemListAdapter;
	/**
	 * Priority order used by reorderApplicationList: this app's own package, then that package
	 * plus ".lms", then mPreperedList entries in array order.
	 */
	private ArrayList<String> mPreferedAppList;
	private PackageManager mPm;
	private IconImageFetcher mAppImageInfo;
	private IApplicationInfoManager mApplicationInfoManager;
	
	/**
	 * Packages moved ahead of the alphabetical list, in this order, when they are installed and
	 * manageable.
	 */
	private String[] mPreperedList = {"com.android.browser","com.sec.android.app.sbrowser","com.samsung.android.snote","com.sec.android.app.snotebook",
			"com.privenex.polarisoffice5tablet","com.privenex.PolarisOfficeStdForTablet","com.google.android.apps.maps","com.sec.android.app.popupcalculator",
			"com.sec.msc.learninghub","com.sec.android.app.myfiles","com.google.android.youtube","com.android.calendar","com.sec.android.app.readershub","com.sec.readershub"};

	public AddAppDialogView(Context context,IDialogDismissRequestListener dismissListener) {
		super(context,dismissListener);
		mContext = context;
		
		mPreferedAppList = new ArrayList<String>();
		mPreferedAppList.add(mContext.getPackageName());
		mPreferedAppList.add(mContext.getPackageName()+".lms");
		
		for(int i=0; i<mPreperedList.length; i++){
			mPreferedAppList.add(mPreperedList[i]);
		}
		
		mPm = mContext.getPackageManager();
		mAppImageInfo = IconImageFetcher.getInstance(mContext);
		ApplicationControllerManager mApplicationControllerManager = ApplicationControllerManager.getInstance(mContext);
		mApplicationInfoManager = mApplicationControllerManager.getApplicationInfoManager();

		// The views must exist before the task starts, because onPostExecute uses mLoadingProgress
		// and mListView.
		makeDialog();
		new AppListMaker().execute();
	}
	
	private void makeDialog(){
		final int resId = R.layout.sc_add_app_list_view;
		inflateDialogView(resId);
				
		mCloseButton = (Button)mMain.findViewById(R.id.sc_addapp_close_button);
		mLoadingProgress = (ProgressBar) mMain.findViewById(R.id.sc_addapp_listview_loading);
		mListView = (GridView) mMain.findViewById(R.id.sc_addapp_listview);
		
		mCloseButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing is delayed by 300 ms rather than done inside the click callback.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						clearDialogView();
					}
				}, 300);
			}
		});
	
		addView();
	}
	
	/**
	 * Runs on the AsyncTask worker thread. The comparator loads both labels on every comparison.
	 */
	private void makeApplicationList() {
		mMainApps = mApplicationInfoManager.getManageabelAppInfo();
		// sorting application by name
		Collections.sort(mMainApps, new AppInfoNameComparator(mContext.getPackageManager()));
	}
	
	/**
	 * Builds the display order. Each preferred package is taken in turn, and every activity of
	 * that package is moved out in its sorted position. The remainder keeps its alphabetical
	 * order. Example: sorted [A (x.a), Browser (com.android.browser), Y (own package)] becomes [Y,
	 * Browser, A], because the own package ranks before the browser.
	 */
	private void reorderApplicationList() {		
		mOrderedApps = new ArrayList<ResolveInfo>();

		List<ResolveInfo> mFilteredAppList = new ArrayList<ResolveInfo>();
		mFilteredAppList.addAll(mMainApps);
		
		// Iterating over this separate copy keeps the indices stable while matches are removed
		// from mFilteredAppList.
		List<ResolveInfo> order = new ArrayList<ResolveInfo>();
		order.addAll(mFilteredAppList);
		
		for (int i = 0; i < mPreferedAppList.size(); i++) {			
			String pName = mPreferedAppList.get(i);
			for (int j = 0; j < order.size(); j++) {					
				if (pName.equals(order.get(j).activityInfo.packageName)) {
					mOrderedApps.add(order.get(j));
					mFilteredAppList.remove(order.get(j));					
				}
			}
		}
		
		for(ResolveInfo resolveInfo:mFilteredAppList){
			mOrderedApps.add(resolveInfo);
		}
		// This runs from onPostExecute, so every AppItem loads its label and icon on the main
		// thread.
		mAppItemList = new ArrayList<AppItem>();
		for (ResolveInfo app : mOrderedApps) {
			AppItem ite = new AppItem(app);
			mAppItemList.add(ite);
		}
	}
	
	@Override
	protected void clearDialogView() {
		super.clearView();
	}
	
	/**
	 * Snapshot of one app's label, package, activity name and icon, taken at construction. It
	 * relies on mPm and mAppImageInfo, which the constructor sets before the task starts.
	 */
	private class AppItem {
		private String mAppLabel;
		private String mAppPackageName;
		private String mActivityName;
		private Drawable mAppIcon;

		public AppItem(ResolveInfo appInfo){
			mAppLabel = appInfo.loadLabel(mPm).toString();
			mAppPackageName = appInfo.activityInfo.packageName;
			mActivityName = appInfo.activityInfo.name;
			mAppIcon = mAppImageInfo.getAppIconImage(appInfo);
		}
		
		public String getAppLable(){
			return mAppLabel;
		}
		
		public String getAppPackageName(){
			return mAppPackageName;
		}
		
		public String getAppClassName() {
			return mActivityName;
		}
		
		public Drawable getAppIcon(){
			return mAppIcon;
		}
	}
	
	private class AppItemSelectedListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes mAppItemList directly; this holds because the adapter was built
			// over the same list.
			String appPackageName = mAppItemList.get(position).getAppPackageName();
			String appclassName = mAppItemList.get(position).getAppClassName();
			
			// Duplicates are detected by activity class name, not by package name.
			boolean isDuplicateAppName = SCButtonInfoManager.getInstance(mContext).checkDuplicateAppName(appclassName);
			
			if(!isDuplicateAppName){
				final Intent intent = new Intent();
				intent.setAction(ADD_APP_ACTION);
				intent.putExtra(APP_PACKAGE_NAME, appPackageName);
				intent.putExtra(APP_ACTIVITY_NAME, appclassName);

				mContext.sendBroadcast(intent);
							
				// Same 300 ms delay as the close button, so the popup is cleared after the
				// broadcast is sent.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						clearDialogView();
					}
				}, 300);
			}else{
				// A duplicate shows a toast and leaves the popup open so another app can be
				// picked.
				ImsToast.show(mContext, mContext.getResources().getString(R.string.sc_dup_app), 0);
			}
		}
	}
		
	private class AppItemListAdapter extends ArrayAdapter<AppItem> {

		public AppItemListAdapter(Context context, ArrayList<AppItem> data) {
			// Resource id 0 is passed because getView inflates its own row layout.
			super(context, 0, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A recycled row is reused; otherwise a new row is inflated without attaching it to
			// the parent.
			View list = convertView;
			if (null == list) {
				LayoutInflater vi = LayoutInflater.from(mContext);
				list = vi.inflate(R.layout.ims_open_app_list_item, null);
			}
			
			final AppItem item = getItem(position);
			if (null != item) {
				ImageView iconImage = (ImageView) list.findViewById(R.id.application_icon_image);
				TextView appText = (TextView) list.findViewById(R.id.application_label_text);
				// The null checks let the row layout lack either view without crashing.
				if (iconImage != null) {
					iconImage.setImageDrawable(item.getAppIcon());
				}
				if (appText != null) {
					appText.setText(item.getAppLable());
				}				
			}

			return list;
		}
	}
	
	private class AppListMaker extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... arg0) {
			makeApplicationList();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Hides the spinner before the grid is filled.
			mLoadingProgress.setVisibility(View.GONE);

			reorderApplicationList();
			mAppItemListAdapter = new AppItemListAdapter(mContext, mAppItemList);

			mListView.setAdapter(mAppItemListAdapter);
			mListView.setFocusable(false);
			mListView.setClickable(false);
			mListView.setLongClickable(false);
			mListView.setFocusableInTouchMode(false);
			mListView.setCacheColorHint(Color.TRANSPARENT);	
			// The item listener is attached only after the adapter is set, so no tap can arrive
			// before mAppItemList exists.
			mListView.setOnItemClickListener(new AppItemSelectedListener());
		}
	}
	
	/**
	 * Raw comparator that casts both arguments to ResolveInfo. String.compareTo is case-sensitive,
	 * so "Zoom" sorts before "alarm".
	 */
	private static class AppInfoNameComparator implements Comparator {
		private PackageManager pm;

		public AppInfoNameComparator(PackageManager pm) {
			this.pm = pm;
		}

		@Override
		public int compare(Object arg0, Object arg1) {
			String arg0Label = ((ResolveInfo) arg0).loadLabel(pm).toString();
			String arg1Label = ((ResolveInfo) arg1).loadLabel(pm).toString();
			return arg0Label.compareTo(arg1Label);
		}
	}

}
