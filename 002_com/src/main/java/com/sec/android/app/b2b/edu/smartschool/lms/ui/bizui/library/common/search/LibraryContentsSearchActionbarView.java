/*
 * Builds the library search bar: it inflates a layout holding a hint label, a search field, a
 * cancel button and a category spinner, then sends the typed query and a search type to the
 * ISearchController when the keyboard's search action fires. The constructor must run its three
 * steps in order, since the later two use the views that setSearchView looks up. mSearchType is
 * the shared state: spinner selection and setSelectionSpinner write it, and the editor action
 * reads it. A text watcher switches between an empty look and a typing look.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.SoftInputUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryThumbnails;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.LibraryActivity;

import java.util.ArrayList;
import java.util.List;

public class LibraryContentsSearchActionbarView {

	private static final String TAG = "LibraryContentsSearchActionbarView";
	private Context mContext = null;
    private ViewGroup mSearchViewGroup = null;
	private EditText mSearchMenuEditText = null;
	private LinearLayout mSearchLayout = null;
	private LibrarySearchSpinnerAdapter mSpinnerAdapter = null;
	private Spinner mSearchSpinner = null;
	private Button mSearchCancelBtn = null;
	private TextView mSearchHintText = null;
	private List<String> mSpinnerData;
	private LibraryInterfaceManager.ISearchController mSearchController;
	/**
	 * Search type sent with each query: on tabs 2 and 3 it is the spinner position, on other tabs
	 * 0 for the private-folder label and 1 for any other label.
	 */
	private int mSearchType = 0;
    private int mCurrentTab = 0;
    
	public LibraryContentsSearchActionbarView(Context context, LibraryInterfaceManager.ISearchController searchContol, int currentTab) {
		mContext= context;
		mSearchController = searchContol;
		mCurrentTab = currentTab;
		// Order matters: layout setup and handlers need the views found by setSearchView.
		setSearchView();
		initActionBarSearchLayout();
		setActionbarSearchEventHandler();
	}
	
	private void setSearchView() {
		mSearchViewGroup = (ViewGroup)LayoutInflater.from(mContext).inflate(R.layout.lms_library_search_layout,null);
		mSearchLayout = (LinearLayout)mSearchViewGroup.findViewById(R.id.library_navigation_search_linear_layout);
		mSearchHintText = (TextView)mSearchViewGroup.findViewById(R.id.search_hint_text);
		mSearchMenuEditText = (EditText)mSearchViewGroup.findViewById(R.id.library_search_edit);
        mSearchCancelBtn = (Button)mSearchViewGroup.findViewById(R.id.search_cancel_btn);
		mSearchSpinner = (Spinner)mSearchViewGroup.findViewById(R.id.library_search_spinner);
        // The spinner is hidden when LibraryThumbnails.CurrentMode is 3, 4 or 5, except on tab 3.
        if ((LibraryThumbnails.CurrentMode == 3 || LibraryThumbnails.CurrentMode == 4 ||
        		LibraryThumbnails.CurrentMode == 5) && mCurrentTab != 3) {
        	mSearchSpinner.setVisibility(View.GONE);
        }
	}
	
	private void initApplyTouchDelegate() {
	    final View parent = (View) mSearchCancelBtn.getParent();
	    parent.post( new Runnable() {
	    	// Post in the parent's message queue to make sure the parent
	    	// lays out its children before we call getHitRect()
    		@Override
    		public void run() {
    			Rect r = new Rect();
                parent.getHitRect(r);
                // Moves the hit rect from the grandparent's coordinates to the parent's own
                // coordinates, so it covers the whole parent; a hit rect of (100,20,300,60)
                // becomes (0,0,200,40).
                r.right = r.right-r.left;
                r.bottom = r.bottom-r.top;
                r.top = 0;
                r.left= 0;
                // Set the cancel button to a larger area
                TouchDelegate touchDelegate = new TouchDelegate(r, mSearchCancelBtn);
                // Set our custom delegate on the cancel button's parent.
                parent.setTouchDelegate(touchDelegate);
    		}
	    });
	}
	
	public void setSelectionSpinner(int selectionIndex) {
		int selection = selectionIndex;

		// Students always get index 0, whatever index was passed in.
		if (LMSBasicInfo.isStudent() == true)
			selection = 0;
		mSearchSpinner.setSelection(selection);	
		mSearchSpinner.invalidate();
		// The type comes from the index actually applied, so a student's search type follows index
		// 0.
		mSearchType = getSearchType(selection); 
	}
	
	private int getSearchSpinnerArrayId() {
		int searchSpinnerArrayId;
		// Tabs 2 and 3 use the quiz bank categories, which have no student variant; other tabs
		// choose the array by role.
		if (mCurrentTab == 2 || mCurrentTab == 3) {
			searchSpinnerArrayId = R.array.lms_library_quiz_bank_spinner_category;
		} else {
	        if (LMSBasicInfo.isStudent() == true) {
	        	searchSpinnerArrayId = R.array.lms_library_contents_spinner_category_for_student;
	        } else {
	    		searchSpinnerArrayId = R.array.lms_library_contents_spinner_category;
	        }
		}
		return searchSpinnerArrayId;
	}
	
	private int getSearchHintArrayId() {
		int searchHintArrayId;
		if (mCurrentTab == 2 || mCurrentTab == 3) {
			searchHintArrayId = R.string.quizbank_search_hint;
		} else {
			searchHintArrayId = R.string.contents_search_hint;
		}
		return searchHintArrayId;
	}
	
	private void initActionBarSearchLayout() {
		mSearchMenuEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mSearchMenuEditText.setFilters(LibrarySearchFilter.getInstance().getEditTextFilter(mContext));
		
		int searchHintArrayId = getSearchHintArrayId();
		int searchSpinnerArrayId = getSearchSpinnerArrayId();
		
		mSearchHintText.setText(mContext.getResources().getString(searchHintArrayId));
		// The hint string doubles as the field's accessibility description.
		mSearchMenuEditText.setContentDescription(mContext.getResources().getString(searchHintArrayId));

		String[] lms_library_contents_spinner_category_array = mContext.getResources().getStringArray(searchSpinnerArrayId);
		
		mSpinnerData = new ArrayList<String>();
		for (int i = 0 ; i <lms_library_contents_spinner_category_array.length; i++) {
			mSpinnerData.add(lms_library_contents_spinner_category_array[i]);
		}
		mSpinnerAdapter = new LibrarySearchSpinnerAdapter(mContext);
		mSpinnerAdapter.setContents(mSpinnerData);
		mSearchSpinner.setAdapter(mSpinnerAdapter);
		// Initial category: 0 in most cases; only a non-student on a contents tab whose
		// mLibraryLastCategoryType is 2 starts at index 1, and any value other than 1 or 2 keeps
		// 0.
		int autoSelectCategory = 0;
		
		if (mCurrentTab == 2 || mCurrentTab == 3) {
			autoSelectCategory = 0;
		} else {
			if (LMSBasicInfo.isStudent())
				autoSelectCategory = 0;
			else {
				if (LibraryActivity.Library.mLibraryLastCategoryType == 1) {
					autoSelectCategory = 0;
				} else if (LibraryActivity.Library.mLibraryLastCategoryType == 2) {
					autoSelectCategory = 1;
				}
			}
		}
		// The adapter is told the index so it can mark the chosen row; mSearchType itself is not
		// updated here.
		mSpinnerAdapter.setSelectdLibrary(autoSelectCategory);
		mSearchSpinner.setSelection(autoSelectCategory);
	}
	
	private void setActionbarSearchEventHandler() {
		mSearchMenuEditText.requestFocus();
		mSearchCancelBtn.setOnClickListener(btnListener);
		initApplyTouchDelegate();
		mSearchMenuEditText.addTextChangedListener(watcher);
		mSearchMenuEditText.setOnEditorActionListener(searchEdidtActionListener);
		mSearchMenuEditText.setOnTouchListener(searchEditTouchListener);
		mSearchSpinner.setOnItemSelectedListener(searchItemSeletedListener);
		// Focus and the keyboard are requested as soon as the bar is built.
		setSearchEditTextFocus(true);		
	}
	
	/**
	 * With false the field stops being focusable but stays focusable in touch mode, so the touch
	 * listener can give focus back later.
	 */
	public void setSearchEditTextFocus(boolean focus) {
		if (focus) {
			mSearchMenuEditText.setFocusable(true);
	    	mSearchMenuEditText.requestFocus();
	    	mSearchMenuEditText.setCursorVisible(true);
	    	showKeyboard(true);		
		}
		else {
			mSearchMenuEditText.setFocusable(false);
			mSearchMenuEditText.setFocusableInTouchMode(true);
			mSearchMenuEditText.setCursorVisible(false);
			showKeyboard(false);
		}
	}
	
    public void showKeyboard(boolean show) {
    	if (show == true) {
    		// The keyboard is shown for the view returned by the controller's getFocus(), but it
    		// is hidden through this search field.
    		SoftInputUtil.showKeyboard(mContext, mSearchController.getFocus());
    	}
    	else {
			SoftInputUtil.hideKeyboard(mContext, mSearchMenuEditText);
    	}
    }

	private final View.OnClickListener btnListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch(v.getId()) {
			case R.id.search_cancel_btn:
				// Clearing the text fires the watcher, which hides the cancel button and shows the
				// hint again before focus is requested.
				mSearchMenuEditText.setText("");
				setSearchEditTextFocus(true);
				break;
			}
		}
	};
	
	public ViewGroup getSearchView() {
		return mSearchViewGroup;
	}
	
	
	private TextWatcher watcher = new TextWatcher()
	{
		@Override
		public void afterTextChanged(Editable s)
		{
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
	        // Trimmed length is tested, so text made only of spaces still counts as empty and
	        // keeps the hint visible.
	        if ( 0 < s.toString().trim().length() )
	        {
	        	setSearchBackgroundLayout(true);
	        	mSearchMenuEditText.setCursorVisible(true);
	        	mSearchCancelBtn.setVisibility(View.VISIBLE);
	        	mSearchHintText.setVisibility(View.INVISIBLE);
	        	mSearchMenuEditText.setTextColor(Color.BLACK);
	        }
	        else
	        {
	        	setSearchBackgroundLayout(false);
	        	mSearchCancelBtn.setVisibility(View.INVISIBLE);
	        	mSearchHintText.setVisibility(View.VISIBLE);
	        }
		}
	};
	
	private void setSearchBackgroundLayout(boolean textwatcherFlag) {
        if(textwatcherFlag) {
        	// While text is present the field is 17dp narrower (258dp against 275dp), and the
        	// padding and background change to the selected style.
        	mSearchMenuEditText.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.ToPixel.dp(258), LinearLayout.LayoutParams.MATCH_PARENT) );
        	mSearchLayout.setBackgroundResource(R.drawable.textfield_ab_search_selected);
        	mSearchLayout.setPadding(DisplayUtil.ToPixel.dp(14), 0, DisplayUtil.ToPixel.dp(4), 0);
        }
        else {
        	mSearchMenuEditText.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.ToPixel.dp(275), LinearLayout.LayoutParams.MATCH_PARENT) );
        	mSearchLayout.setBackgroundResource(R.drawable.textfield_ab_search_default);
        	mSearchLayout.setPadding(DisplayUtil.ToPixel.dp(8), 0 , 0, 0);	
        }
	}
	
	private View.OnTouchListener searchEditTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() ==MotionEvent.ACTION_DOWN) {
				setSearchEditTextFocus(true);
			}
			// Returns false so the EditText still handles the touch itself.
			return false;
		}
	};
	
	private TextView.OnEditorActionListener searchEdidtActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			switch (actionId) {
			case EditorInfo.IME_ACTION_SEARCH:
				Log.d(TAG, "searchEdidtActionListener mSearchType : " + mSearchType);
				// Sends the untrimmed text with the current mSearchType, then drops focus and
				// hides the keyboard.
				mSearchController.sendSearchData(v.getText().toString(),mSearchType);
				setSearchEditTextFocus(false);
				break;
			default:
				break;
			}
			return false;
		}
	};
	
	private AdapterView.OnItemSelectedListener searchItemSeletedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{	
			mSearchType = getSearchType(position);
			Log.d("TAG","mSearchType : "+mSearchType);
			// The adapter keeps its own copy of the selected index and is refreshed so its rows
			// redraw.
			mSpinnerAdapter.setSelectdLibrary(position);
			mSpinnerAdapter.notifyDataSetChanged();
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{
		}
	};
	
	/**
	 * On tabs 2 and 3 the position is returned as is; otherwise the spinner label is compared with
	 * the localized private-folder string, and any other label gives 1.
	 */
	public int getSearchType(int position) {
		int searchType = 0;
		if (mCurrentTab == 2 || mCurrentTab == 3)
			searchType = position;
		else {
			String boxType = mSpinnerData.get(position);
			if (boxType.equals(mContext.getResources().getString(R.string.library_private_folder)))
				searchType = 0;
			else
				searchType = 1;
		}
		
		return searchType;
	}
	
}
