/*
 * Builds an action-bar search view made of a text field, a hint, a clear button and a category
 * spinner. The constructor inflates the layout, fills the spinner from a string array chosen by
 * fromWhere, then wires the listeners; that order is needed because each step uses views found by
 * the one before. Typing swaps the hint for the clear button and narrows the field. The keyboard's
 * search action sends the text, with the spinner position as the search type, to the
 * ISearchController and hides the keyboard. Callers place the view returned by getSearchView.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.SoftInputUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailSearchActionbarView {

	/**
	 * Values for fromWhere; they choose which category array fills the spinner.
	 */
	public static final int FROM_COURSE_DETAIL_ACTIVITY = 1;
	public static final int FROM_GROUP_VIEW_VIEWER_FRAGMENT = 2;

	
	private Context mContext = null;
	private ViewGroup mSearchViewGroup = null;
	private LinearLayout mSearchLayout;
	private TextView mSearchHintText;
	private EditText mSearchMenuEditText;
	private Button mSearchCancelBtn;
	private Spinner mSearchSpinner;
	private CourseDetailSearchSpinnerAdapter mSpinnerAdapter;
	private List<String> mSpinnerData;
	private LibraryInterfaceManager.ISearchController mSearchController;
	/**
	 * The selected spinner position, sent as the search type; it stays 0 until the user picks a
	 * category.
	 */
	private int mSearchType = 0;
	private int mFromWhere;

	public CourseDetailSearchActionbarView(Context context, LibraryInterfaceManager.ISearchController searchController, int fromWhere) {

		mContext = context;
		mSearchController = searchController;
		mFromWhere = fromWhere;

		setSearchView();
		initActionBarSearchLayout();
		setActionbarSearchEventHandler();
	}

	private void setSearchView(){
		mSearchViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.lms_library_search_layout, null);
		mSearchLayout = (LinearLayout)mSearchViewGroup.findViewById(R.id.library_navigation_search_linear_layout);
		mSearchHintText = (TextView) mSearchViewGroup.findViewById(R.id.search_hint_text);
		mSearchMenuEditText = (EditText)mSearchViewGroup.findViewById(R.id.library_search_edit);
		mSearchCancelBtn = (Button)mSearchViewGroup.findViewById(R.id.search_cancel_btn);
		mSearchSpinner = (Spinner)mSearchViewGroup.findViewById(R.id.library_search_spinner);

	}
	private void initActionBarSearchLayout() {

		mSearchMenuEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

		int label_string = R.string.common_search;
		int label_array = R.array.lms_course_detail_search_spinner_category;

		// Any other fromWhere keeps the defaults above, the same as the course detail case.
		switch (mFromWhere) {
		case FROM_COURSE_DETAIL_ACTIVITY:
			label_string = R.string.common_search;
			label_array = R.array.lms_course_detail_search_spinner_category;
			break;
		case FROM_GROUP_VIEW_VIEWER_FRAGMENT:
			label_string = R.string.common_search;
			label_array = R.array.lms_course_detail_student_search_spinner_category;
			break;
		}

		mSearchHintText.setText(mContext.getResources().getString(label_string));

		String[] spinnerArray = mContext.getResources().getStringArray(label_array);
		mSpinnerData = new ArrayList<String>();

		for (int i = 0; i < spinnerArray.length; i++) {
			mSpinnerData.add(spinnerArray[i]);
		}

		mSpinnerAdapter = new CourseDetailSearchSpinnerAdapter(mContext);
		mSpinnerAdapter.setContents(mSpinnerData);
		// The first category starts selected, matching mSearchType's initial 0.
		mSpinnerAdapter.setSelectdCategory(0);
		mSearchSpinner.setAdapter(mSpinnerAdapter);
	}

	private void setActionbarSearchEventHandler() {
		mSearchMenuEditText.requestFocus();
		mSearchCancelBtn.setOnClickListener(btnListener);

		initApplyTouchDelegate();

		mSearchMenuEditText.addTextChangedListener(watcher);
		mSearchMenuEditText.setOnEditorActionListener(searchEditActionListener);
		mSearchMenuEditText.setOnTouchListener(searchEditTouchListener);
		mSearchSpinner.setOnItemSelectedListener(searchItemSeletedListener);

		setSearchEditTextFocus(true);
	}

	private void initApplyTouchDelegate() {
		final View parent = (View)mSearchCancelBtn.getParent();
		// Posted so it runs after layout, when the parent's hit rect has a size. The rect is
		// shifted to the parent's own origin, so touches anywhere in the parent reach the cancel
		// button. Example: a hit rect of (100, 0, 140, 48) becomes (0, 0, 40, 48).
		parent.post( new Runnable() {
			@Override
			public void run() {
				Rect r = new Rect();
				parent.getHitRect(r);
				r.right = r.right - r.left;
				r.bottom = r.bottom - r.top;
				r.top = 0;
				r.left = 0;
				parent.setTouchDelegate(new TouchDelegate(r, mSearchCancelBtn));
			}
		});
	}

	private final View.OnClickListener btnListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.search_cancel_btn:
				// Clearing the text triggers the watcher's empty branch, which hides the clear
				// button and shows the hint.
				mSearchMenuEditText.setText("");
				setSearchEditTextFocus(true);
				break;
			}

		}
	};

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Text made only of spaces counts as empty.
			if(s.toString().trim().length() > 0){

				setSearchBackgroundLayout(true);
				mSearchMenuEditText.setCursorVisible(true);
				mSearchCancelBtn.setVisibility(View.VISIBLE);
				mSearchHintText.setVisibility(View.INVISIBLE);
				mSearchMenuEditText.setTextColor(Color.BLACK);


			} else {
				setSearchBackgroundLayout(false);
				mSearchCancelBtn.setVisibility(View.INVISIBLE);
				mSearchHintText.setVisibility(View.VISIBLE);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private View.OnTouchListener searchEditTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				setSearchEditTextFocus(true);
			}
			// Returning false lets the EditText still handle the touch itself.
			return false;
		}
	};

	private TextView.OnEditorActionListener searchEditActionListener = new TextView.OnEditorActionListener() {

		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {


			switch( actionId ) {
			case EditorInfo.IME_ACTION_SEARCH:
				// search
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
		public void onNothingSelected(AdapterView<?> arg0) {

		}

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1,
				int position, long arg3) {
			mSearchType = position;
		}
	};

	public void setSearchEditTextFocus(boolean focus){

		if(focus){
			mSearchMenuEditText.setFocusable(true);
			mSearchMenuEditText.requestFocus();
			mSearchMenuEditText.setCursorVisible(true);
			showKeyboard(true);
		} else {

			// The field loses focus but stays focusable in touch mode, so a later touch lets the
			// touch listener focus it again.
			mSearchMenuEditText.setFocusable(false);
			mSearchMenuEditText.setFocusableInTouchMode(true);
			mSearchMenuEditText.setCursorVisible(false);
			showKeyboard(false);
		}
	}

	public void showKeyboard(boolean show) {
		if (show) {
			// Showing targets the view from the controller's getFocus, while hiding uses the
			// EditText.
			SoftInputUtil.showKeyboard(mContext, mSearchController.getFocus());
		} else {
			SoftInputUtil.hideKeyboard(mContext, mSearchMenuEditText);
		}
	}

	public ViewGroup getSearchView(){
		return mSearchViewGroup;
	}

	private void setSearchBackgroundLayout(boolean value){

		if(value){
			// The field is 17 dp narrower (258 instead of 275) while the clear button is visible.
			mSearchMenuEditText.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.ToPixel.dp(258), LinearLayout.LayoutParams.MATCH_PARENT));

			mSearchLayout.setBackgroundResource(R.drawable.textfield_ab_search_selected);
			mSearchLayout.setPadding(DisplayUtil.ToPixel.dp(14), 0, DisplayUtil.ToPixel.dp(4), 0);

		} else {
			mSearchMenuEditText.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.ToPixel.dp(275), LinearLayout.LayoutParams.MATCH_PARENT));

			mSearchLayout.setBackgroundResource(R.drawable.textfield_ab_search_default);
			mSearchLayout.setPadding(DisplayUtil.ToPixel.dp(8), 0, 0, 0);
		}

	}


}
