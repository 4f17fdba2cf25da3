/*
 * Shows a dialog where the user types or picks a web address and launches it through the core
 * server manager. It also keeps a history list for autocompletion and an editable favorites list.
 * The constructor loads favorites from a serialized file or seeds defaults, builds the favorite
 * rows, seeds history, then inflates the view. The Go, favorite-row and item-click listeners each
 * add the browser package to the allowed-package set and relock student apps if it was missing,
 * then launch. Closing goes through a 300 ms delayed runnable that saves favorites before clearing
 * the view.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.param.ImsLockManager;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.preferences.ImsPreferences;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.SharingButton;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class LaunchUrlDialogView extends CustomPopup {
	private final String TAG = getClass().getSimpleName();
	private Context mContext;

	// favorites
	private String mFavorString;
	/**
	 * Maps favorite title to address in insertion order, so rows and the saved file keep the same
	 * order. loadFavoritesList replaces this whole instance with the deserialized map.
	 */
	private Map<String, String> mFavoritesMap;

	private final String KOREA_DEFAULT_URL = "www.naver.com";
	private final String BROWSER_PKG_NAME = ImsCommonUDM.PREDEFINED_PACKAGE_NAME.BROWSER_PKG_NAME;
	/**
	 * History cap used by UrlEditDoneListener. At most one entry is trimmed per launch, and only
	 * once the list holds more than 20.
	 */
	private final int MAX_STORE_LIST = 20;

	/**
	 * Backs the autocomplete adapter. The copy returned on close has the newest address first.
	 */
	private ArrayList<String> mLaunchedURL;
	/**
	 * Row 0 is always the header item built in makeFavorList, with a null address. Real favorites
	 * follow in map order.
	 */
	private ArrayList<FavorItem> mFavoritesList;
	private FavorItemAdapter mFavoritesAdapter;
	private AutoCompleteTextView mAutoEdit;
	private Button mGoButton;
	private ListView mFavoritesListView;
	/**
	 * Maps a short keyword to a full address. makeFullURL uses it to expand a typed keyword.
	 */
	private Map<String, String> mPreferedURL = null;
	private boolean mIsForKorean = false;
	private ImageButton mAddFavorites;
	private UrlTextWatcher mTextWather;
	private FavorItemClickListener mFavorItemClickListener;
	private UrlOpenClickListener mUrlOpenListener;
	private UrlOpenItemClickListener mUrlOpenItemListener;
	private SCDialog mFavordialog;
	/**
	 * App data root: the system data directory plus "/data/". The package name and file name are
	 * appended to form the favorites file path.
	 */
	private final String DATA_DIRS = Environment.getDataDirectory().getAbsolutePath() + "/data/";
	private ImsPreferences mImsPreferences;

	public LaunchUrlDialogView(Context context, String[] initMessage, IDialogDismissRequestListener listener) {
		super(context, listener);
		mContext = context;
		mImsPreferences = ImsPreferences.getInstance(mContext);

		mFavorString = mContext.getResources().getString(R.string.i_dialog_web_favorites);
		mFavorItemClickListener = new FavorItemClickListener();
		mUrlOpenListener = new UrlOpenClickListener();
		mUrlOpenItemListener = new UrlOpenItemClickListener();
		mFavoritesMap = new LinkedHashMap<String, String>();
		mFavoritesList = new ArrayList<LaunchUrlDialogView.FavorItem>();

		mFavoritesAdapter = new FavorItemAdapter(mContext, mFavoritesList);

		// Order matters: loadFavoritesList may replace mFavoritesMap, so it runs before
		// makeFavorList reads the map. makeInitialList creates mLaunchedURL, which must exist
		// before the preferred addresses are appended and before makeDialog binds the adapter.
		loadFavoritesList();
		makeFavorList();
		makeInitialList(initMessage);

		// getDisplayLanguage returns the name in the default locale's own language, so both the
		// English and the Korean spelling are checked.
		Locale loc = mContext.getResources().getConfiguration().locale;
		String language = loc.getDisplayLanguage();
		if (language.equals("Korean") || language.equals("한국어")) {
			mIsForKorean = true;
		}

		mPreferedURL = new HashMap<String, String>();
		makePreferedUrlList();

		// With no initial messages, history is seeded with the four preferred addresses in HashMap
		// iteration order, which is unspecified.
		if (initMessage == null) {
			Iterator<String> url = mPreferedURL.keySet().iterator();
			while (url.hasNext()) {
				mLaunchedURL.add(mPreferedURL.get(url.next()));
			}
		}
		makeDialog();

	}

	private void makeDialog() {
		int layoutId = R.layout.ims_launch_url_dialog_view;
		inflateDialogView(layoutId);

		mTextWather = new UrlTextWatcher();
		mAutoEdit = (AutoCompleteTextView) mMain.findViewById(R.id.ims_launch_url_edit);
		mGoButton = (Button) mMain.findViewById(R.id.ims_launch_url_go_button);
		mGoButton.setOnClickListener(new UrlEditDoneListener());
		mGoButton.setEnabled(false);

		mCancel = (Button) mMain.findViewById(R.id.ims_launch_url_cancel_button);
		mCancel.setOnClickListener(new UrlEditCancelListener());

		mAutoEdit.setAdapter(new ArrayAdapter<String>(mContext, R.layout.ims_launched_url_list_item, mLaunchedURL));
		mAutoEdit.addTextChangedListener(mTextWather);

		mFavoritesListView = (ListView) mMain.findViewById(R.id.ims_launch_url_favorites_listview);
		mFavoritesListView.setAdapter(mFavoritesAdapter);
		// Clicks are handled by listeners that getView sets on each row's layout and delete
		// button, not by the ListView itself.
		mFavoritesListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mFavoritesListView.setFocusable(false);
		mFavoritesListView.setClickable(false);
		mFavoritesListView.setLongClickable(false);
		mFavoritesListView.setFocusableInTouchMode(false);
		mFavoritesListView.setCacheColorHint(0);

		mFavoritesAdapter.notifyDataSetChanged();
		addView();
	}

	private void makeInitialList(String[] initMessage) {
		mLaunchedURL = new ArrayList<String>();
		if (initMessage != null) {
			for (int i = 0; i < initMessage.length; i++) {
				mLaunchedURL.add(initMessage[i]);
			}
		}
	}

	private void makeFavorList() {
		// The header row is told apart from favorites only by its title equalling mFavorString.
		// getView draws it as the add row, and FavorItemClickListener opens the add dialog for it.
		mFavoritesList.add(new FavorItem(mFavorString, null));
		for (Map.Entry<String, String> favor : mFavoritesMap.entrySet()) {
			mFavoritesList.add(new FavorItem(favor.getKey(), favor.getValue()));
		}
		mFavoritesAdapter.notifyDataSetChanged();
	}

	class FavorItem {
		private String title;
		private String url;

		public FavorItem(String title, String url) {
			this.title = title;
			this.url = url;
		}

		public String getTitle() {
			return title;
		}

		public String getUrl() {
			return url;
		}

	}

	private class FavorItemAdapter extends ArrayAdapter<FavorItem> {
		public FavorItemAdapter(Context context, ArrayList<FavorItem> item) {
			super(context, 0, item);
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			// Recycled row views are reused. Each pass resets the text, tags and button look from
			// the current item.
			View view = v;
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.ims_launch_url_favorites_item, null);
			}

			FavorItem item = mFavoritesList.get(position);
			Log.d(TAG, "STUDENT_MONITORING:LaunchUrlDialogView: FavorItemAdapter: getView: item  = " + item);

			if (item != null) {
				LinearLayout layout = (LinearLayout) view.findViewById(R.id.favorites_item_layout);
				ImageView favorImageView = (ImageView) view.findViewById(R.id.favorites_mark_image);
				TextView siteName = (TextView) view.findViewById(R.id.favorites_site_label_text);
				ImageButton deleteButton = (ImageButton) view.findViewById(R.id.favorites_delete_button);

				siteName.setText(item.getTitle());
				deleteButton.setFocusable(false);
				// The layout tag carries the address read by UrlOpenClickListener. The delete
				// button tag carries the title read by FavorItemClickListener.
				layout.setTag(item.getUrl());

				if (mFavorString.equals(item.getTitle())) {
					favorImageView.setVisibility(View.VISIBLE);
					deleteButton.setBackgroundResource(R.drawable.ims_bt_action_add);
					deleteButton.setContentDescription(mContext.getString(R.string.add));
					layout.setBackgroundColor(Color.TRANSPARENT);
				} else {
					favorImageView.setVisibility(View.INVISIBLE);
					deleteButton.setBackgroundResource(R.drawable.ims_bt_action_delete);
					deleteButton.setContentDescription(mContext.getString(R.string.delete));

					layout.setOnClickListener(mUrlOpenListener);
				}

				deleteButton.setTag(item.getTitle());
				deleteButton.setOnClickListener(mFavorItemClickListener);
			}
			return view;
		}
	}

	private class UrlTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Trimming keeps whitespace-only input from enabling Go. For example, "  " gives
			// length 0 and disables the button.
			int length = (s == null) ? 0 : s.toString().trim().length();
			boolean enable = mGoButton.isEnabled();

			// Go is only switched on when it is currently off, so typing more characters does not
			// call setEnabled again.
			if (length == 0) {
				mGoButton.setEnabled(false);
			} else if (!enable) {
				mGoButton.setEnabled(true);
			}
		}
	}

	private void makePreferedUrlList() {
		if (mIsForKorean) {
			// The Korean variant differs only in the google and wiki addresses. The keys are the
			// same in both branches, so keyword expansion works either way.
			mPreferedURL.put("naver", "www.naver.com");
			mPreferedURL.put("daum", "www.daum.net");
			mPreferedURL.put("google", "www.google.co.kr");
			mPreferedURL.put("wiki", "ko.wikipedia.org");
		} else {
			mPreferedURL.put("naver", "www.naver.com");
			mPreferedURL.put("daum", "www.daum.net");
			mPreferedURL.put("google", "www.google.com");
			mPreferedURL.put("wiki", "www.wikipedia.org");
		}
	}

	private class UrlEditDoneListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Trimmed input is used. Empty input closes the dialog without launching and without
			// touching history.
			mEditString = mAutoEdit.getText().toString().trim();
			Log.d(TAG, "STUDENT_MONITORING:LaunchUrlDialogView: UrlEditDoneListener: onClick: mEditString  = "
					+ mEditString);
			if (mEditString == null || mEditString.equals("")) {
				closeDialog();
				return;
			}
			// On the first launch where the browser is not yet allowed, it is added and saved, and
			// the lock is reapplied with the saved set. A toast is shown and the thread pauses 500
			// ms before the launch. Later launches skip all of this.
			Set<String> allowedPackageSet = mImsPreferences.getAllowedPackage();
			if ( allowedPackageSet == null) {
				allowedPackageSet = new HashSet<String>();
			}
			if (!allowedPackageSet.contains(BROWSER_PKG_NAME)) {
				allowedPackageSet.add(BROWSER_PKG_NAME);
				mImsPreferences.setAllowedPackage(allowedPackageSet);
				ImsLockManager lockManager = ImsLockManager.getInstance(mContext);
				lockManager.lockStudentApplication(null, mImsPreferences.getAllowedPackage(), true);
				ImsToast.show(mContext, R.string.i_info_app_opened, 0);
				try {
					Thread.sleep(500);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The keyword is expanded before launching and before the history check, so typing
			// "google" stores and matches the full address, not the keyword.
			makeFullURL();
			ImsCoreServerMgr.getInstance(mContext).launchBrowser(mEditString);
			// An address already in history closes the dialog without passing a list back, so the
			// history order stays the same.
			for (int i = 0; i < mLaunchedURL.size(); i++) {
				if (mLaunchedURL.get(i).equals(mEditString)) {
					closeDialog();
					SharingButton.getInstance(mContext).stopScreenShareinLessontoolbar();
					return;
				}
			}

			// When history exceeds 20, the scan starts at index 19 and moves down, removing the
			// first entry that is not a preferred address. For example, with 21 entries and a
			// typed address at index 19, that entry goes, leaving 20 before the new one is
			// prepended. If indices 0 to 19 are all preferred, nothing is removed.
			if (mLaunchedURL.size() > MAX_STORE_LIST) {
				for (int i = MAX_STORE_LIST - 1; i >= 0; i--) {
					if (!mPreferedURL.containsValue(mLaunchedURL.get(i))) {
						mLaunchedURL.remove(i);
						break;
					}
				}
			}

			// The new address is placed first so the returned array lists the newest first. For
			// example, "a.com" plus history [b, c] gives [a.com, b, c].
			ArrayList<String> tempList = new ArrayList<String>();
			tempList.add(mEditString);
			for (int i = 0; i < mLaunchedURL.size(); i++) {
				tempList.add(mLaunchedURL.get(i));
			}

			int size = tempList.size();
			final String[] value = new String[size];
			for (int i = 0; i < tempList.size(); i++) {
				value[i] = tempList.get(i);
			}

			closeDialog(value);
			SharingButton.getInstance(mContext).stopScreenShareinLessontoolbar();
		}

		/**
		 * Expands only on an exact, case-sensitive key match. "google" becomes its address, but
		 * "Google" is launched as typed.
		 */
		private void makeFullURL() {
			if (mPreferedURL.containsKey(mEditString)) {
				mEditString = mPreferedURL.get(mEditString);
				Log.d(TAG, "STUDENT_MONITORING:LaunchUrlDialogView: UrlEditDoneListener: makeFullURL: mEditString  = "
						+ mEditString);
			}
		}
	}

	private class UrlEditCancelListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			closeDialog();
		}
	}

	private class UrlOpenClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Reads the favorite's address from the row layout tag set in getView. A null address
			// returns without doing anything.
			String url = (String) v.getTag();
			Log.d(TAG, "STUDENT_MONITORING: LaunchUrlDialogView: UrlOpenClickListener: onClick: url  = " + url);
			if (url == null) {
				return;
			}

			Set<String> allowedPackageSet = mImsPreferences.getAllowedPackage();
			Log.d(TAG,
					"STUDENT_MONITORING: LaunchUrlDialogView: UrlOpenClickListener: onClick: allowedPackageSet  = "
							+ allowedPackageSet);

			if ( allowedPackageSet == null) {
				allowedPackageSet = new HashSet<String>();
			}
			if (!allowedPackageSet.contains(BROWSER_PKG_NAME)) {
				allowedPackageSet.add(BROWSER_PKG_NAME);
				mImsPreferences.setAllowedPackage(allowedPackageSet);
				ImsLockManager lockManager = ImsLockManager.getInstance(mContext);
				lockManager.lockStudentApplication(null, mImsPreferences.getAllowedPackage(), true);
				ImsToast.show(mContext, R.string.i_info_app_opened, 0);
				try {
					Thread.sleep(500);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Unlike Go, a favorite launch neither expands keywords nor records history, and it
			// closes without a value.
			ImsCoreServerMgr.getInstance(mContext).launchBrowser(url);
			closeDialog();
			SharingButton.getInstance(mContext).stopScreenShareinLessontoolbar();
		}
	}

	private class UrlOpenItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The address comes from the clicked item view's tag. After launching, an autolaunch
			// event is logged before closing.
			String url = (String) view.getTag();
			Log.d(TAG, "STUDENT_MONITORING:LaunchUrlDialogView: UrlOpenItemClickListener: onItemClick: url  = " + url);
			if (url == null) {
				return;
			}

			Set<String> allowedPackageSet = mImsPreferences.getAllowedPackage();
			Log.d(TAG,
					"STUDENT_MONITORING:LaunchUrlDialogView: UrlOpenItemClickListener: onItemClick: allowedPackageSet  = "
							+ allowedPackageSet);
			if ( allowedPackageSet == null) {
				allowedPackageSet = new HashSet<String>();
			}
			if (!allowedPackageSet.contains(BROWSER_PKG_NAME)) {
				allowedPackageSet.add(BROWSER_PKG_NAME);
				mImsPreferences.setAllowedPackage(allowedPackageSet);
				ImsLockManager lockManager = ImsLockManager.getInstance(mContext);
				lockManager.lockStudentApplication(null, mImsPreferences.getAllowedPackage(), true);
				ImsToast.show(mContext, R.string.i_info_app_opened, 0);
				try {
					Thread.sleep(500);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			ImsCoreServerMgr.getInstance(mContext).launchBrowser(url);
			EventLog.addEvent(Event.Module.IMS, Event.Events.IMS_STUDENTS_CONTROL_AUTOLAUNCH);
			closeDialog();
		}
	}

	private class FavorItemClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			String tag = (String) view.getTag();
			Log.d(TAG, "STUDENT_MONITORING: LaunchUrlDialogView: FavorItemClickListener: onClick: tag  = " + tag);

			// The tag is the row title. The header title opens the add-favorite dialog, and any
			// other title deletes that favorite.
			if (tag.equals(mFavorString)) {
				mFavordialog = new SCDialog(mContext, null, new IDialogDismissRequestListener() {

					@Override
					public void requestUpdate(String... value) {
						// Expects exactly a title and an address. Blank values are ignored. An
						// existing title is not overwritten because the map is keyed by title,
						// which keeps titles unique in both the map and the list.
						if (value != null && value.length == 2) {
							String title = value[0];
							String url = value[1];

							Log.d(TAG,
									"STUDENT_MONITORING: LaunchUrlDialogView: FavorItemClickListener: requestUpdate: title  = "
											+ title);
							Log.d(TAG,
									"STUDENT_MONITORING: LaunchUrlDialogView: FavorItemClickListener: requestUpdate: url  = "
											+ url);
							if (title != null && url != null && !title.trim().equals("") && !url.trim().equals("")) {
								if (!mFavoritesMap.containsKey(title)) {
									mFavoritesMap.put(title, url);
									mFavoritesList.add(new FavorItem(title, url));
									mFavoritesAdapter.notifyDataSetChanged();
								}
							}
						}
						// The add dialog is dismissed whether or not the input was accepted. The
						// soft keyboard is then hidden if the address field holds input focus.
						mFavordialog.dismiss();
						InputMethodManager imm = (InputMethodManager) mContext
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						if (mAutoEdit.isInputMethodTarget()) {
							imm.hideSoftInputFromWindow(mAutoEdit.getWindowToken(), 0);
						}
					}

					@Override
					public void requestDismiss() {
						mFavordialog.dismiss();
					}
				}, 16);

				mFavordialog.applyDimBehind(0.7f);
				mFavordialog.show();
			} else {
				// Finds the row position by title with a linear scan. The map and the list are
				// then updated together so they stay in step, and the change reaches the file when
				// the dialog closes.
				int pos = 0;
				for (FavorItem item : mFavoritesList) {
					if (tag.equals(item.getTitle())) {
						break;
					}
					pos++;
				}
				mFavoritesMap.remove(mFavoritesList.get(pos).getTitle());
				mFavoritesList.remove(pos);
				mFavoritesAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * With no file, four defaults are seeded into the map but written only on close. If reading
	 * fails, the error is printed and the map stays empty, so only the header row is shown.
	 */
	private void loadFavoritesList() {
		String path = DATA_DIRS + mContext.getPackageName() + "/" + "FavoritesList.dat";
		File file = new File(path);
		if (!file.exists()) {
			mFavoritesMap.put("Google", "www.google.com");
			mFavoritesMap.put("Wikipedia", "www.wikipedia.org");
			mFavoritesMap.put("YouTube", "www.youtube.com");
			mFavoritesMap.put("Intro Samsung School",
					"www.samsung.com/global/business/mobile/solution/education/samsungschool");
			return;
		}

		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(new FileInputStream(file));
			// The stored object must be the LinkedHashMap written by saveFavoritesList. Any other
			// type fails the cast and is caught below.
			mFavoritesMap = (LinkedHashMap<String, String>) ois.readObject();
			ois.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Overwrites the file with the whole current map. Failures are only printed, so the dialog
	 * still closes.
	 */
	private void saveFavoritesList() {
		String path = DATA_DIRS + mContext.getPackageName() + "/" + "FavoritesList.dat";
		Log.d(TAG, "STUDENT_MONITORING: LaunchUrlDialogView: saveFavoritesList: favorFilePath  = " + path);
		File file = new File(path);
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(new FileOutputStream(file));
			oos.writeObject(mFavoritesMap);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Delegates to clearView.
	 */
	@Override
	protected void clearDialogView() {
		clearView();
	}

	/**
	 * Waits 300 ms, then saves favorites and clears the view. Adds and deletes are persisted only
	 * through this method or its overload.
	 */
	private void closeDialog() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				saveFavoritesList();
				clearDialogView();
			}
		}, 300);
	}

	/**
	 * The array is captured in a final local for the runnable. clearViewWithNewValue receives the
	 * history with the newest address first.
	 */
	private void closeDialog(String[] value) {
		final String[] temp = value;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				saveFavoritesList();
				clearViewWithNewValue(temp);
			}
		}, 300);
	}
}
