/*
 * Holds the quiz header form: title, introduction, total score and a time limit that comes from a
 * spinner or from a custom minutes field. onCreateView builds the view once and then runs
 * loadLayout, initSpinner and updataLayout in that order, because each step uses what the one
 * before it set up: the views, then the adapter that setSelection needs. mTimeLimit is the shared
 * value. The spinner listener, the time picker callback and setTimeLimit write it, and
 * saveOverview and getTimeLimit read it. saveOverview checks the form and copies it into the
 * QuizData given to the constructor, or into a new one when that was null.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizData;
import com.sec.android.app.b2b.edu.smartschool.quiz.format.AutoResizeTextView;
import com.sec.android.app.b2b.edu.smartschool.quiz.view.QuizPollSpinnerListAdapter;
import com.sec.android.app.b2b.edu.smartschool.utils.RecycleUtils;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

public class CreateQuizOverviewFragment extends Fragment implements
		TimePickerDialog.ITimePickerDialogResultListener {
	private static final String TAG = "ImsCreateQuizOverViewFragment";

	private EditText mTitle;
	private EditText mIntroduction;
	private EditText mTotalScore;

	private Context mContext;

	private View mRootView;
	private Spinner mSelectTimeLimitSpinner;

	private QuizPollSpinnerListAdapter quizTimeLimitAdapter;
	/**
	 * Time limit in minutes that is currently chosen; 0 goes with spinner position 0.
	 */
	private int mTimeLimit = 0;
	private QuizData mQuizData;

	private TimePickerDialog mTimePickerDialog;

	
	private String[] timeArray;
	
	/**
	 * Spinner layout params, kept so the width can switch between full width and a narrowed width
	 * when the custom field is shown or hidden.
	 */
	private LinearLayout.LayoutParams lp;
	
	EditText mCustomTime;
	RelativeLayout mCustomTimeLayout;

	/**
	 * The QuizData may be null; updataLayout then leaves the fields as inflated and saveOverview
	 * creates a new QuizData.
	 */
	@SuppressLint("ValidFragment")
	public CreateQuizOverviewFragment(QuizData quizData) {
		mQuizData = quizData;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		mContext = getActivity();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		// The layout is built only on the first call; onDestroyView sets mRootView back to null,
		// so a later call inflates and wires everything again.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.create_quiz_overview_layout,
					container, false);

			loadLayout();
			initSpinner();
			updataLayout();
		}
		return mRootView;
	}

	public String getTitle() {
		return mTitle.getText().toString();
	}

	/**
	 * Returns false after the first failed check, showing a toast or dialog: empty title, empty
	 * total score, a visible but empty custom time, or a score below 1. An empty introduction is
	 * only logged. On success it writes title, introduction, time limit, score and quiz form 1
	 * into mQuizData.
	 */
	public boolean saveOverview() {
		String instruction = null;

		String strTitle = mTitle.getText().toString();
		if (strTitle.isEmpty()) {
			Toast.makeText(getActivity(), getResources().getString(R.string.title_empty), Toast.LENGTH_SHORT).show();
			return false;
		} else {
			instruction = mIntroduction.getText().toString();

			if (instruction.isEmpty()) {
				Log.d(TAG, "saveOverview : instroduction is Empty");
			}

			String strTotalScore = mTotalScore.getText().toString();
			if (strTotalScore.isEmpty()) {
				Toast.makeText(getActivity(), getResources().getString(R.string.total_score_empty), Toast.LENGTH_SHORT).show();
				return false;
			} else {
				// While the custom field is visible, its text replaces the minutes taken from the
				// spinner.
				if ( mCustomTimeLayout.getVisibility() == View.VISIBLE){
					if (mCustomTime.getText() == null){
						Toast.makeText(getActivity(), getResources().getString(R.string.ims_time_value_not_set), Toast.LENGTH_SHORT).show();
						return false;
					}else if ( mCustomTime.getText() != null){
						if (mCustomTime.getText().toString().isEmpty()){
							Toast.makeText(getActivity(), getResources().getString(R.string.ims_time_value_not_set), Toast.LENGTH_SHORT).show();
							return false;
						}
					}
					mTimeLimit = Integer.parseInt(mCustomTime.getText().toString());
					mQuizData.setTimeLimit(mTimeLimit);
				}
				// A score below 1 opens a dialog whose only OK button closes it, and the save is
				// refused.
				if ( Integer.parseInt(strTotalScore) < 1 ){
					
					final Dialog dialog = new Dialog(mContext);
		    		dialog.getWindow();
		    		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    		dialog.setContentView(R.layout.create_quiz_totalscore_dialog);
		    		
		    		Button Okbutton = (Button)dialog.findViewById(R.id.create_poll_ok_btn);
		    		Okbutton.setOnClickListener(new View.OnClickListener() {
		    			@Override
		    			public void onClick(View v) {
		    				dialog.dismiss();
		    			}
		    		});
		    		
		    		dialog.show();
		    		return false;
					
				}
				
				// With no QuizData from the constructor, a new one is built with id -1 and the
				// constants shown. Otherwise the existing object is updated in place, so the
				// caller's reference sees the new values.
				if (mQuizData == null) {

					mQuizData = new QuizData(-1, strTitle, instruction, 5,
							mTimeLimit, 1);
					mQuizData.setScore(Integer.valueOf(strTotalScore));
				} else {
					mQuizData.setTitle(strTitle);
					mQuizData.setIntroduction(instruction);
					mQuizData.setTimeLimit(mTimeLimit);
					mQuizData.setScore(Integer.valueOf(strTotalScore));
					mQuizData.setQuizForm(1);
				}
			}

		}
		return true;
	}

	private void loadLayout() {
		mTitle = (EditText) mRootView.findViewById(R.id.ims_title_edittext);
		mIntroduction = (EditText) mRootView
				.findViewById(R.id.ims_instruction_edittext);
		mTotalScore = (EditText) mRootView
				.findViewById(R.id.ims_total_edittext);

		mSelectTimeLimitSpinner = (Spinner) mRootView
				.findViewById(R.id.ims_quiz_time_limit_spinner);
		
		
		mCustomTime = (EditText ) mRootView.findViewById(R.id.custom_time_text);	
		
		// Accepts only edits where the current text followed by the new characters parses to 1
		// through 999; with "99" typed, adding "9" gives 999 and is kept, while another "9" gives
		// 9999 and is dropped.
		mCustomTime.setFilters(new InputFilter[]{ new InputFilterMinMax("1", "999")});
		
		mCustomTimeLayout = (RelativeLayout) mRootView.findViewById(R.id.custom_text_layout);
		
		// The fragment registers itself as the picker's listener here; onDestroyView clears that
		// registration.
		mTimePickerDialog = TimePickerDialog.newInstance();
		mTimePickerDialog.settimePickerDialogListener(this);
		
		lp = (LinearLayout.LayoutParams)mSelectTimeLimitSpinner.getLayoutParams();
	}

	/**
	 * Fills the spinner from R.array.quiztimelimit and keeps the array in timeArray so that
	 * timePickerDialogResult can relabel entry 9.
	 */
	private void initSpinner() {
		quizTimeLimitAdapter = new QuizPollSpinnerListAdapter(mContext);
		timeArray = getResources().getStringArray(R.array.quiztimelimit);
		quizTimeLimitAdapter.setContents(timeArray);
		mSelectTimeLimitSpinner.setAdapter(quizTimeLimitAdapter);

		mSelectTimeLimitSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override 
					public void onItemSelected(AdapterView<?> parentView,
							View selectedItemView, int position, long id) {
						Log.d(TAG, String.valueOf(position));
						// Leaving a visible custom field restores the full spinner width and hides
						// the field. The value read from it survives only if position 9 is picked
						// again, because every other case below overwrites mTimeLimit.
						if ( mCustomTimeLayout.getVisibility() == View.VISIBLE ){
							lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
							mSelectTimeLimitSpinner.setLayoutParams(lp);
							if ( mCustomTime.getText() == null || mCustomTime.getText().toString().isEmpty())
								mTimeLimit = 0;
							else 
								mTimeLimit = Integer.parseInt(mCustomTime.getText().toString());
							mCustomTimeLayout.setVisibility(View.GONE);
						}
						
						// Positions 1 to 8 map to 5-minute steps from 5 to 40, so position 4 gives
						// 20; position 0 and any position above 9 give 0.
						switch (position) {
						case 0:
							mTimeLimit = 0;
							break;
						case 1:
							mTimeLimit = 5;
							break;
						case 2:
							mTimeLimit = 10;
							break;
						case 3:
							mTimeLimit = 15;
							break;
						case 4:
							mTimeLimit = 20;
							break;
						case 5:
							mTimeLimit = 25;
							break;
						case 6:
							mTimeLimit = 30;
							break;
						case 7:
							mTimeLimit = 35;
							break;
						case 8:
							mTimeLimit = 40;
							break;
						case 9:
							// custom time: show the input field next to a narrowed spinner
							mCustomTimeLayout.setVisibility(View.VISIBLE);
							lp.width = AutoResizeTextView.DpToPixel(getActivity(),690);
							mSelectTimeLimitSpinner.setLayoutParams(lp);
							// The custom field starts from the previous limit, raised to at least
							// 1; picking custom after position 3 shows 15, and after position 0 it
							// shows 1.
							if ( mTimeLimit == 0){
								mTimeLimit = 1;
							}
							mCustomTime.setText(""+mTimeLimit);
							
							// Reads the field back so that mTimeLimit matches the text the field
							// actually holds.
							mTimeLimit = Integer.parseInt(mCustomTime.getText().toString());
							
							break;
						default:
							mTimeLimit = 0;
							break;
						}

						// Logs a usage event bucketed by minutes: 1–4, 5–9, 10–14, 15–19, and any
						// other value, including 0, in the last bucket.
						if ( mTimeLimit >0 && mTimeLimit < 5 ){
							EventLog.addEvent(Event.Module.IMS_Assessment, Event.Events.ASSESSMENT_ADD_QUESTION_QUIZ, Event.EventValues.UNDER_5);
						}else if ( mTimeLimit >=5 && mTimeLimit < 10){
							EventLog.addEvent(Event.Module.IMS_Assessment, Event.Events.ASSESSMENT_ADD_QUESTION_QUIZ, Event.EventValues.BETWEEN_5_AND_10);
						}else if ( mTimeLimit >= 10 && mTimeLimit < 15){
							EventLog.addEvent(Event.Module.IMS_Assessment, Event.Events.ASSESSMENT_ADD_QUESTION_QUIZ, Event.EventValues.BETWEEN_10_AND_15);
						}else if ( mTimeLimit >= 15 && mTimeLimit < 20){
							EventLog.addEvent(Event.Module.IMS_Assessment, Event.Events.ASSESSMENT_ADD_QUESTION_QUIZ, Event.EventValues.BETWEEN_15_AND_20);
						}else { 
							EventLog.addEvent(Event.Module.IMS_Assessment, Event.Events.ASSESSMENT_ADD_QUESTION_QUIZ, Event.EventValues.OVER_20);
						}
						quizTimeLimitAdapter.setSelectedItem(position);
						quizTimeLimitAdapter.notifyDataSetChanged();
						// Pushes the new limit into mQuizData right away, without waiting for
						// saveOverview.
						if (mQuizData != null) {
							mQuizData.setTimeLimit(mTimeLimit);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
	}

	@Override
	public void timePickerDialogResult(int hours, int minite) {
		// Converts to total minutes, so 1 hour 30 gives 90. It then relabels the custom entry as
		// "90 mins" and selects it.
		mTimeLimit = hours * 60 + minite;
		timeArray[9] = String.valueOf(mTimeLimit) +" mins";
		quizTimeLimitAdapter.setContents(timeArray);
		quizTimeLimitAdapter.notifyDataSetChanged();
		mSelectTimeLimitSpinner.setSelection(9);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d(TAG, "******OnDestroyView");

		// Exceptions from recycling are caught and ignored, so teardown still clears mRootView and
		// the picker listener.
		if (mRootView != null) {
			try {
				RecycleUtils.recursiveRecycle(mRootView);
			} catch (Exception e) {

			}
		}

		mRootView = null;
		mTimePickerDialog.settimePickerDialogListener(null);
	}

	protected int getTimeLimit() {
		return mTimeLimit;
	}

	/**
	 * Fills the fields from mQuizData; a stored score of 0 or below is shown as 100.
	 */
	private void updataLayout() {
		if (mQuizData != null) {
			mTitle.setText(mQuizData.getTitle());
			mIntroduction.setText(mQuizData.getIntroduction());
			int score = mQuizData.getScore();
			if (score <= 0)
				score = 100;
			mTotalScore.setText(String.valueOf(score)); // Default is 100

			setTimeLimit(mQuizData.getTimeLimit());
		}
	}
	
	/**
	 * Reverses the spinner mapping, so 25 selects position 5. Any value not in the table, such as
	 * 12, selects position 9 and shows the custom field with that value.
	 */
	private void setTimeLimit(int timeLimit){

		mTimeLimit = timeLimit;

		int position = 9;  // custom ( same default )
		
		switch (mTimeLimit) {
		case 0:
			position = 0;
			break;
		case 5:
			position = 1;
			break;
		case 10:
			position = 2;
			break;
		case 15:
			position = 3;
			break;
		case 20:
			position = 4;
			break;
		case 25:
			position = 5;
			break;
		case 30:
			position = 6;
			break;
		case 35:
			position = 7;
			break;
		case 40:
			position = 8;
			break;
			
		default:
			break;
		
		}
		
		mSelectTimeLimitSpinner.setSelection(position);
		if ( position == 9 ){
			
			mCustomTimeLayout.setVisibility(View.VISIBLE);
			if ( mTimeLimit == 0){
				mTimeLimit = 1;
			}
			mCustomTime.setText(Integer.toString(mTimeLimit));
			lp.width = 690;
			mSelectTimeLimitSpinner.setLayoutParams(lp);
		}
		
	}
	
	/**
	 * Returns null to keep an edit as typed and "" to drop it; a result that does not parse as an
	 * int is dropped.
	 */
	public  static class  InputFilterMinMax implements InputFilter {

	    private int min, max;

	    public InputFilterMinMax(int min, int max) {
	        this.min = min;
	        this.max = max;
	    }

	    public InputFilterMinMax(String min, String max) {
	        this.min = Integer.parseInt(min);
	        this.max = Integer.parseInt(max);
	    }

	    @Override
	    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

	        boolean isInRange = false;
	        try {
	            int input = Integer.parseInt(dest.toString() + source.toString());
	            isInRange = isInRange(min, max, input);
	        } catch (NumberFormatException nfe) { }

	        return isInRange ? null : "";
	    }

	    /**
	     * The bounds may come in either order: (1, 999) and (999, 1) both accept 1 through 999,
	     * and equal bounds accept only that value.
	     */
	    private boolean isInRange(int min, int max, int input) {
	        if ( max > min ){
	        	return ( input < min || input > max)?false : true;
	        }else{
	        	return (input<max || input > min ) ? false: true;
	        }
	    }
	};


}
