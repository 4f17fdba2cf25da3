/*
 * Builds a popup for choosing a web address: the user either types one, with suggestions drawn
 * from launched or preferred addresses, or picks a saved favorite, and the choice is sent out as
 * an ADD_URL_ACTION broadcast with url and title extras. Favorites live in an insertion-ordered
 * title-to-address map that is read from a serialized file in the app's data directory at
 * construction. The map is mirrored into a row list whose first row is a fixed header used for
 * adding entries, and an adapter turns each row into either an add control or a delete-and-open
 * row. The button and row handlers close through closeDialog, which writes the map back and tears
 * the view down after a short delay.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.addappurl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.model.SCButtonInfoManager;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom.CustomPopup;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom.SCDialog;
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
import java.util.Map;
import java.util.Set;

public class AddUrlDialogView extends CustomPopup{
	private Context mContext;
	/**
	 * Suggestion source for the autocomplete field, built by makeInitialList from the constructor
	 * argument, or filled from the preferred addresses when that argument is null.
	 */
	private ArrayList<String> mLaunchedURL;
	/**
	 * Rows shown in the favorites list: index 0 is always the header row, and the rest mirror
	 * mFavoritesMap, so every add or delete must change both.
	 */
	private ArrayList<FavorItem> mFavoritesList;
	private FavorItemAdapter mFavoritesAdapter;
	private UrlOpenClickListener mUrlOpenListener;
	private FavorItemClickListener mFavorItemClickListener;
	/**
	 * Favorite title to address; titles are keys, so they stay unique, and loadFavoritesList may
	 * replace this whole object with the one read from file.
	 */
	private Map<String, String> mFavoritesMap;
	private Button mOkButton;
	private AutoCompleteTextView mAutoEdit;
	private ListView mFavoritesListView;
	/**
	 * Localized header title, also the value getView and FavorItemClickListener compare against to
	 * tell the header row from a favorite.
	 */
	private String mFavorString;
	private SCDialog mFavordialog;
	private UrlTextWatcher mTextWather;
	private boolean mIsForKorean = false;
    /**
     * Short typed key to full address, used to expand text in makeFullURL and as fallback
     * suggestions.
     */
    private Map<String, String> mPreferedURL = null;
	
	/**
	 * Action of the broadcast sent when an address is chosen; URL_NAME and URL_TITLE are the keys
	 * of its extras.
	 */
	public static final String ADD_URL_ACTION = "URLINFOSTRING";
	public static final String URL_TITLE = "title";
	public static final String URL_NAME = "url";
	
	private static final String BROWSER_PKG_NAME = ImsCommonUDM.PREDEFINED_PACKAGE_NAME.BROWSER_PKG_NAME;
	/**
	 * Resolves to the platform data directory plus "/data/", so the favorites file sits at that
	 * path, then the package name, then FavoritesList.dat.
	 */
	private static final String DATA_DIRS = Environment.getDataDirectory().getAbsolutePath()+"/data/";
	
	/**
	 * Order matters here: the adapter wraps mFavoritesList before rows exist, the map is loaded
	 * before rows are built from it, mLaunchedURL is created before the fallback loop appends to
	 * it, and the locale flag is set before the preferred table is chosen.
	 */
	public AddUrlDialogView(Context context, String[] launchedURL,  IDialogDismissRequestListener listener) {
		super(context, listener);
		mContext = context;
		mFavorString = mContext.getResources().getString(R.string.i_dialog_web_favorites);
		mFavorItemClickListener = new FavorItemClickListener();
		mUrlOpenListener = new UrlOpenClickListener();
		mFavoritesMap = new LinkedHashMap<String, String>();
		mFavoritesList = new ArrayList<AddUrlDialogView.FavorItem>();
		mFavoritesAdapter = new FavorItemAdapter(mContext, mFavoritesList);
		
		loadFavoritesList();
		
		makeFavorList();
		
		makeInitialList(launchedURL);
		
		// The display language is named in the current default locale, so both the English name
		// and the native name are tested.
		String locale = mContext.getResources().getConfiguration().locale.getDisplayLanguage();
        if (locale.equals("Korean") || locale.equals("한국어")) {
            mIsForKorean = true;
        }
        mPreferedURL = new HashMap<String, String>();
        makePreferedUrlList();
        // With no launched addresses, the four preferred addresses become suggestions in HashMap
        // iteration order, not in the order they were put.
        if(launchedURL == null) {
            for (Iterator<String> i = mPreferedURL.keySet().iterator(); i.hasNext();) {
                mLaunchedURL.add(mPreferedURL.get(i.next()));
            }
		}
		makeDialog();

	}
	
	private void makeDialog(){
		inflateDialogView(R.layout.sc_add_url_dialog_view);

		mTextWather = new UrlTextWatcher();
		
		mAutoEdit = (AutoCompleteTextView)mMain.findViewById(R.id.sc_add_url_edit);
		mOkButton = (Button)mMain.findViewById(R.id.sc_add_url_ok_button);
		mOkButton.setOnClickListener(new UrlEditDoneListener());
		// OK starts disabled; UrlTextWatcher enables it once the trimmed text is non-empty.
		mOkButton.setEnabled(false);
		mCancel = (Button)mMain.findViewById(R.id.sc_add_url_cancel_button);
		mCancel.setOnClickListener(new UrlEditCancelListener());
		
		ArrayAdapter<String> launchedURLAdapter = new ArrayAdapter<String>(mContext, R.layout.ims_launched_url_list_item, mLaunchedURL);
		mAutoEdit.setAdapter(launchedURLAdapter);
		mAutoEdit.addTextChangedListener(mTextWather);
		mFavoritesListView = (ListView) mMain.findViewById(R.id.sc_add_url_favorites_listview);
		mFavoritesListView.setAdapter(mFavoritesAdapter);
		mFavoritesListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The list itself takes no clicks; each row's own views get the listeners set in getView.
		mFavoritesListView.setFocusable(false);
		mFavoritesListView.setClickable(false);
		mFavoritesListView.setLongClickable(false);
		mFavoritesListView.setFocusableInTouchMode(false);
        mFavoritesListView.setCacheColorHint(0);

        mFavoritesAdapter.notifyDataSetChanged();
		
		addView();
	}

   @Override
   protected void clearDialogView() {
       clearView();
   }
	
	
	/**
	 * Posts to a Handler of the calling thread's looper, so it must be called on a looper thread;
	 * after 300 ms it saves the favorites and then clears the view, so edits made while the popup
	 * was open are written once here.
	 */
	private void closeDialog() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				saveFavoritesList();
				clearDialogView();
			}
		}, 300);

	}
	
	/**
	 * Serializes the whole map over any existing file; failures are only printed, so the popup
	 * still closes and unsaved edits are lost.
	 */
	private void saveFavoritesList() {
		ObjectOutputStream dataOutput = null;
		File file = null;
		String favorListPath = null;
		
		favorListPath = DATA_DIRS+mContext.getPackageName()+"/FavoritesList.dat";
		file = new File(favorListPath);
		
		try {
			dataOutput = new ObjectOutputStream(new FileOutputStream(file));
			dataOutput.writeObject(mFavoritesMap);
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			if(dataOutput != null) {
				try {
					dataOutput.close();
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Without a file, five default entries are put in a fixed order; with a file, its map replaces
	 * the field, and if reading fails the field stays the empty map made in the constructor, with
	 * no defaults.
	 */
	private void loadFavoritesList() {
		ObjectInputStream dataInput = null;
		File file = null;
		String favorListPath = null;
		
		favorListPath = DATA_DIRS+mContext.getPackageName()+"/FavoritesList.dat";
		file = new File(favorListPath);
		if(!file.exists()){
		    mFavoritesMap.put("Google", "www.google.com");
            mFavoritesMap.put("Wikipedia", "www.wikipedia.org");
            mFavoritesMap.put("YouTube", "www.youtube.com");
            mFavoritesMap.put("Intro Samsung School", "www.samsung.com/global/business/mobile/solution/education/samsungschool");
            mFavoritesMap.put("Facebook Samsung School", "www.facebook.com/groups/smartschool.kr");
		} else {
	        try{
	            dataInput = new ObjectInputStream(new FileInputStream(file));
	            // The file must hold a LinkedHashMap of strings, the form saveFavoritesList
	            // writes; anything else fails here and falls into the catch.
	            mFavoritesMap = (LinkedHashMap<String, String>)dataInput.readObject();
	            dataInput.close();
	        } catch(Exception ex){
	            ex.printStackTrace();
	        } finally {
	            if(dataInput != null){
	                try{
	                    dataInput.close();
	                } catch(Exception ex){
	                    ex.printStackTrace();
	                }
	            }
	        }
		}
	}
	/**
	 * Puts the header row first with a null address, then one row per map entry in insertion
	 * order; the five defaults give six rows.
	 */
	private void makeFavorList() {
		mFavoritesList.add(new FavorItem(mFavorString, null));
		for(Map.Entry<String, String> entry : mFavoritesMap.entrySet()) {
			mFavoritesList.add(new FavorItem(entry.getKey(), entry.getValue()));
		}
		mFavoritesAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Copies the array into a new list; a null array leaves it empty.
	 */
	private void makeInitialList(String[] launchedURL) {
		mLaunchedURL = new ArrayList<String>();
		if(launchedURL != null) {
			for(int i = 0; i < launchedURL.length; i++) {
				mLaunchedURL.add(launchedURL[i]);
			}
		}
	}
	
	/**
	 * Both tables use the same four keys; only the google and wiki addresses change with the
	 * locale.
	 */
	private void makePreferedUrlList() {
		if (mIsForKorean) {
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
	/**
	 * One list row; the header row has a null url.
	 */
	private static class FavorItem {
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
		
		public FavorItemAdapter(Context context, ArrayList<FavorItem> list) {
			super(context, 0, list);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			
			if(view == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.ims_launch_url_favorites_item, null);
			}
			
			FavorItem item = mFavoritesList.get(position);
			if(item != null){
				LinearLayout itemView = (LinearLayout) view.findViewById(R.id.favorites_item_layout);
				ImageView favorImage = (ImageView) view.findViewById(R.id.favorites_mark_image);
				TextView textView = (TextView) view.findViewById(R.id.favorites_site_label_text);
				ImageButton imageButton = (ImageButton) view.findViewById(R.id.favorites_delete_button);
				textView.setText(item.getTitle());
				imageButton.setFocusable(false);
				// The row's tag carries the address that UrlOpenClickListener reads back; it is
				// null for the header.
				itemView.setTag(item.getUrl());
				// The header is found by title equality, so it gets the add button and no open
				// listener.
				if(mFavorString.equals(item.getTitle())) {
					favorImage.setVisibility(View.VISIBLE);
					imageButton.setBackgroundResource(R.drawable.ims_bt_action_add);
					imageButton.setContentDescription(mContext.getString(R.string.add));
					itemView.setBackgroundColor(Color.TRANSPARENT);
				} else {
					favorImage.setVisibility(View.INVISIBLE);
					imageButton.setBackgroundResource(R.drawable.ims_bt_action_delete);
					imageButton.setContentDescription(mContext.getString(R.string.delete));
					itemView.setOnClickListener(mUrlOpenListener);
				}
				// The button's tag is the row title, which FavorItemClickListener uses to find the
				// row.
				imageButton.setTag(item.getTitle());
				imageButton.setOnClickListener(mFavorItemClickListener);
			}
			return view;
		}
	}
	
	private class FavorItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			String title = (String) v.getTag();
			if(!title.equals(mFavorString)) {
				// Finds the first row with this title by linear search; because titles are unique
				// map keys, one remove from the map and one from the list keep both in step.
				int i = 0;
				for(FavorItem Item:mFavoritesList) {
					if(title.equals(Item.getTitle())) {
						break;
					}
					i++;
				}
				mFavoritesMap.remove(mFavoritesList.get(i).getTitle());
				mFavoritesList.remove(i);
				mFavoritesAdapter.notifyDataSetChanged();
			} else {

				// The header's add button opens an input dialog whose requestUpdate is expected to
				// deliver exactly two strings, label then address.
				mFavordialog = new SCDialog(mContext, null, new IDialogDismissRequestListener() {
					@Override
					public void requestUpdate(String... datas) {
					    if(datas != null && datas.length == 2){
					        String label_text = datas[0];
					        String favor_url = datas[1];
					        // Null, blank or already-used labels are rejected, which keeps titles
					        // unique; the address is stored as entered, and a scheme is only added
					        // when the row is opened.
					        if(label_text != null && favor_url != null && !label_text.trim().equals("") && !favor_url.trim().equals("") && !mFavoritesMap.containsKey(label_text)) {
					        	mFavoritesMap.put(label_text, favor_url);
					        	mFavoritesList.add(new FavorItem(label_text, favor_url));
					        	mFavoritesAdapter.notifyDataSetChanged();
					        } 
					    }
					    // Dismissed whether or not the entry was accepted, then the soft keyboard
					    // is hidden if the address field holds it.
					    mFavordialog.dismiss();
					    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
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
			}
		}
	}

	
	private class UrlTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			int text_length = 0;
			boolean oldState = false;
			
			if (s == null) {
				text_length = 0;
			} else {
				text_length = s.toString().trim().length();
			}
			oldState = mOkButton.isEnabled();
			if (text_length == 0) {
				mOkButton.setEnabled(false);
			} else if (!oldState) {
				mOkButton.setEnabled(true);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
	}
	
	private class UrlOpenItemClickListener implements AdapterView.OnItemClickListener {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        String url = (String) view.getTag();
	        if (url != null) {
	            ImsPreferences mDataMgr = ImsPreferences.getInstance(mContext);
	            Set<String> allowedPackageSet = mDataMgr.getAllowedPackage();
	            if (allowedPackageSet == null) {
	                allowedPackageSet = new HashSet<String>();
	            }
	            if (!allowedPackageSet.contains(BROWSER_PKG_NAME)) {
	                allowedPackageSet.add(BROWSER_PKG_NAME);
	                mDataMgr.setAllowedPackage(allowedPackageSet);
	                ImsLockManager.getInstance(mContext).lockStudentApplication(null, mDataMgr.getAllowedPackage(),
	                        true);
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
	}
	private class UrlOpenClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			String url = (String) view.getTag();
			String urlString = null;
			if(url != null) {
				urlString = url;
				if (!urlString.startsWith("http://") && !urlString.startsWith("https://")) {
					urlString = "http://" + urlString;
				}
				// If the address is already in use, a toast is shown and the popup stays open.
				if (SCButtonInfoManager.getInstance(mContext).checkURLName(urlString)) {
					ImsToast.show(mContext, R.string.sc_dup_url, 0);
				} else {
					Intent intent = new Intent();
					intent.setAction(ADD_URL_ACTION);
					intent.putExtra(URL_NAME, urlString);
					// The title extra is the row's label text, not the address.
					intent.putExtra(URL_TITLE, ((TextView)view.findViewById(R.id.favorites_site_label_text)).getText());
					mContext.sendBroadcast(intent);
					closeDialog();
				}
			}
		}
		
	}
	private class UrlEditDoneListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// mEditString is the inherited field; makeFullURL rewrites it in place before it is
			// sent.
			mEditString = mAutoEdit.getText().toString().trim();
			if(null == mEditString || mEditString.equals("")) {
				closeDialog();
			} else {
				// Unlike the favorites path, no scheme is added here, and the title extra equals
				// the address.
				makeFullURL();
				Intent intent = new Intent();
				intent.setAction(ADD_URL_ACTION);
				intent.putExtra(URL_NAME, mEditString);
				intent.putExtra(URL_TITLE, mEditString);
				mContext.sendBroadcast(intent);
				closeDialog();
			}
		}
		
        private void makeFullURL() {
            if (mPreferedURL.containsKey(mEditString)) {
                mEditString = mPreferedURL.get(mEditString);
            }
        }
		
	}

	
	private class UrlEditCancelListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Cancelling still goes through closeDialog, so favorites added or deleted are saved.
			closeDialog();
		}
		
	}
	
}
