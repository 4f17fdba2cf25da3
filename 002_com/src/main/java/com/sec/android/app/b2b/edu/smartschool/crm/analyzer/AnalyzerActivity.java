/*
 * Shows stored crash records for review: a background task reads the distinct dates and each
 * date's items through DBManager and fills an expandable list inside a navigation drawer. Picking
 * a child item builds a CrashData and hands it to the two pager fragments and the logcat fragment
 * through OnDataSetChangedListener, then closes the drawer. Two action bar tabs switch the screen
 * between the logcat fragment and the pager. The activity also hosts a password-change dialog,
 * shown only when DBManager reports the password expired, and prunes the SSLog table when it is
 * destroyed.
 */
package com.sec.android.app.b2b.edu.smartschool.crm.analyzer;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.crm.analyzer.adapter.ErrorListAdapter;
import com.sec.android.app.b2b.edu.smartschool.crm.analyzer.adapter.LogPageAdapter;
import com.sec.android.app.b2b.edu.smartschool.crm.analyzer.db.DBManager;
import com.sec.android.app.b2b.edu.smartschool.crm.analyzer.model.Constants;
import com.sec.android.app.b2b.edu.smartschool.crm.analyzer.model.CrashData;
import com.sec.android.app.b2b.edu.smartschool.crm.analyzer.model.ErrorGroupItem;
import com.sec.android.app.b2b.edu.smartschool.crm.analyzer.model.WifiInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AnalyzerActivity extends FragmentActivity implements
		ActionBar.TabListener, DialogInterface.OnClickListener {
	private FragmentPagerAdapter mAdapter;
	private ActionBar actionBar;
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private Context context;
	private EditText edPass, edConfPassword;
	private ImageView ivError;
	public static ActivityManager am;
	private ViewPager viewPager;
	public ExpandableListView lv_error;
	public ArrayList<WifiInfo> wifiInfo = new ArrayList<WifiInfo>();
	public ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
	/**
	 * Group positions in the drawer list index this list, and its strings are the keys of
	 * errorWifiInfoList; the background task replaces both together.
	 */
	private ArrayList<String> dateList = new ArrayList<String>();
	private HashMap<String, ArrayList<ErrorGroupItem>> errorWifiInfoList = new HashMap<String, ArrayList<ErrorGroupItem>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		context = this;
		viewPager = (ViewPager) findViewById(R.id.pager);
		lv_error = (ExpandableListView) findViewById(R.id.lv_error);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayout.setDrawerShadow(R.drawable.tw_ic_ab_drawer,
				GravityCompat.START);

		// Order matters: the child-click handler casts index 0 and index 1 to
		// OnDataSetChangedListener, so both fragments must implement it.
		mFragmentList.add(new WiFiSummaryFragment());
		mFragmentList.add(new WiFiGraphFragment());

		mAdapter = new LogPageAdapter(getSupportFragmentManager(), mFragmentList);
		viewPager.setAdapter(mAdapter);
		// With the limit equal to the page count (2), both fragments stay created, so both can
		// receive onDataSetChanged even when their page is not on screen.
		viewPager.setOffscreenPageLimit(mFragmentList.size());
		actionBar = getActionBar();
		actionBar.setTitle(R.string.crm_title);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// The logcat tab is added first (position 0) and the network tab second (position 1);
		// onTabSelected switches on these positions.
		ActionBar.Tab tab = actionBar.newTab().setText(R.string.crm_tab_logcat)
				.setTabListener(this);
		actionBar.addTab(tab);
		tab = actionBar.newTab().setText(R.string.crm_tab_network)
				.setTabListener(this);
		actionBar.addTab(tab);
		// The drawer list stays empty until this task's onPostExecute sets the adapter.
		new ErrorsListTask().execute();
		lv_error.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				CrashData crashData = new CrashData();
				// The group position picks the date key from dateList and the child position picks
				// the item in that date's list; for example group 1, child 0 reads the first item
				// stored under dateList.get(1).
				crashData.rowId = errorWifiInfoList.get(
						dateList.get(groupPosition)).get(childPosition).id;
				crashData.wifiInfo = errorWifiInfoList.get(
						dateList.get(groupPosition)).get(childPosition).wifiInfo;
				OnDataSetChangedListener wifiSummaryDataListener = (OnDataSetChangedListener) mFragmentList
						.get(0);
				wifiSummaryDataListener.onDataSetChanged(crashData,
						crashData.rowId);
				OnDataSetChangedListener wifiGraphDataListener = (OnDataSetChangedListener) mFragmentList
						.get(1);
				wifiGraphDataListener.onDataSetChanged(crashData,
						crashData.rowId);
				// The logcat fragment is not part of the pager, so it is looked up by its layout
				// id instead of from mFragmentList.
				OnDataSetChangedListener logcatDataListener = (OnDataSetChangedListener) getSupportFragmentManager()
						.findFragmentById(R.id.crm_frag_logcat);
				logcatDataListener.onDataSetChanged(crashData, crashData.rowId);
				mDrawerLayout.closeDrawer(lv_error);
				// Returning false leaves the click unconsumed, so the list's default child-click
				// handling still runs.
				return false;
			}
		});

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		// Opening or closing the drawer invalidates the options menu so it is rebuilt for the new
		// drawer state.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.tw_ic_ab_drawer, R.string.crm_drawer_error,
				R.string.app_name) {

			public void onDrawerClosed(View view) {
				invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {
				invalidateOptionsMenu();
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("CRM", "on REsume Activity");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncing after restoration makes the drawer indicator match whether the drawer was left
		// open or closed.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Must run before onClick can work, because it assigns edPass, edConfPassword and ivError that
	 * onClick reads; the dialog cannot be dismissed by back, and its positive button routes to
	 * this activity's onClick.
	 */
	public void showPasswordDialog() {
		if (DBManager.isPasswordExpired(this)) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.ly_password_change, null);
			edPass = (EditText) view.findViewById(R.id.ed_pass);
			edConfPassword = (EditText) view
					.findViewById(R.id.ed_conf_password);
			ivError = (ImageView) view.findViewById(R.id.iv_error);
			AlertDialog ad = new AlertDialog.Builder(this)
					.setTitle(R.string.crm_reset_password).setView(view)
					.setPositiveButton(R.string.crm_change, this)
					.setNegativeButton(R.string.crm_cancel, null).create();
			ad.setCancelable(false);
			ad.show();
		}
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		View view = getWindow()
				.findViewById(R.id.crm_viewlog);
		// Position 1 shows the pager reset to its first page and hides the logcat fragment;
		// position 0 does the reverse. crm_viewlog is only ever made visible here, never hidden.
		if (tab.getPosition() == 1) {
			viewPager.setVisibility(View.VISIBLE);
			viewPager.setCurrentItem(0);
			view.setVisibility(View.VISIBLE);
			getWindow().findViewById(R.id.crm_frag_logcat)
					.setVisibility(View.GONE);
		} else if (tab.getPosition() == 0) {
			viewPager.setVisibility(View.GONE);
			getWindow().findViewById(R.id.crm_frag_logcat)
					.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A mismatch shows the error icon and a toast; a match stores the password only if the
		// trimmed confirmation is at least 6 characters and equals the untrimmed password. For
		// example "abc12" fails the length check and shows the length toast, while "  abcdef" in
		// both fields passes the length check but fails the trimmed comparison, so neither toast
		// appears.
		if (edPass.getText() == null || edConfPassword.getText() == null)
			return;
		String pass = edPass.getText().toString();
		if (!edConfPassword.getText().toString().equals(pass)) {
			ivError.setVisibility(View.VISIBLE);
			Toast.makeText(this, R.string.crm_password_error,
					Toast.LENGTH_LONG).show();
		} else {
			ivError.setVisibility(View.INVISIBLE);
			if ((edConfPassword.getText() != null)
					&& (edPass.getText() != null)
					&& (edConfPassword.getText().toString().trim().length() >= 6)
					&& edConfPassword.getText().toString().trim()
							.equals(edPass.getText().toString())) {
				DBManager.storePassword(this, edPass.getText().toString());
				Toast.makeText(this, R.string.crm_success_pass_update,
						Toast.LENGTH_LONG).show();
			} else if (edConfPassword.getText().toString().trim().length() < 6) {
				Toast.makeText(this, R.string.crm_pass_length_error,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Shows an undismissable progress dialog, runs both DBManager queries off the UI thread, then
	 * binds the results to the drawer list on the UI thread.
	 */
	public class ErrorsListTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog bar;

		@Override
		protected void onPreExecute() {
			bar = new ProgressDialog(context);
			bar.setMessage("getting error list...");
			bar.setIndeterminate(true);
			bar.setCancelable(false);
			bar.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The date list is read first because getErrorWifiList takes it to build the per-date
			// map; both fields are replaced wholesale rather than filled in place.
			dateList = DBManager.getDistinctErrorList(context);
			errorWifiInfoList = DBManager.getErrorWifiList(context, dateList);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			lv_error.setAdapter(new ErrorListAdapter(context, dateList,
					errorWifiInfoList));
			// Dismissing can throw IllegalArgumentException if the dialog's window is no longer
			// attached, such as after the activity has gone; the exception is only logged.
			try {
				bar.dismiss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	// Keeps only the records whose tag starts with "SSLog"
	private void deleteAllNonSSLogRecordsFromSSLogTable() {
		String where = "log_tag NOT LIKE 'SSLog%'";
		context.getContentResolver().delete(Constants.CONTENT_URI_SSLOG, where,
				null);
	}

	@Override
	protected void onDestroy() {
		// The pruning runs each time the activity is destroyed, before the superclass teardown,
		// using the activity itself as the context.
		deleteAllNonSSLogRecordsFromSSLogTable();
		super.onDestroy();
	}
}
