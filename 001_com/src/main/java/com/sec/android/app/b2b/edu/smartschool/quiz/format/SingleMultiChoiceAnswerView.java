/*
 * Builds the answer area of a single- or multiple-choice quiz question as a grid of choice views
 * inside a table layout, then marks, colours and reports those choices. The constructor must run
 * checkQuestionAnswer, createAnswerView and setAnswerView in that order. The first fixes the
 * column count, row count and single-line flag. The second inflates the table and shows that many
 * rows, and the third creates one choice view per example and places it. Every later method finds
 * the view for example index i at row i / columns, column i % columns, so changing
 * EXAMPLE_GRID_NO_OF_COLUMNS after construction would send them to the wrong cells. Choice views
 * report taps back through onCorrectAnswerSelected, which gathers the selected indices into
 * answerOptions and hands them to mAnswerListener.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.format;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.ExampleData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResultByStudentId;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.QuizViewMode;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class SingleMultiChoiceAnswerView extends QuestionView implements SingleMultiChoiceAnswerBaseView.IExampleAnswerClickListener{
	private String TAG = "SingleMultiChoiceAnswerView";
	private TableLayout mAnswerTableLayout;
	/**
	 * Rows shown and sized by maxTextViewHeight, set by checkQuestionAnswer to examples / columns
	 * + 1; for example, 4 examples in 2 columns give 3 rows. Stays 0 when there is no example
	 * data.
	 */
	private int mNoOfRows;
	/**
	 * Grid columns, 1 or 2, decided once in checkQuestionAnswer and read by every index-to-cell
	 * lookup; it keeps the value 2 when there is no example data.
	 */
	private int EXAMPLE_GRID_NO_OF_COLUMNS = 2;
	/**
	 * True only when no example has an image; the grid is then one column with a fixed margin and
	 * no height alignment.
	 */
	private boolean mSingleLine = false;
	/**
	 * Longest example text, in characters, at which image questions switch from two columns to
	 * one.
	 */
	private int EXAMPLE_TEXT_LENGTH = 70;
	/**
	 * Cleared as soon as one example has a non-empty image URL; passed on to every choice view.
	 */
	private boolean mAreAllAnswerText;
	/**
	 * 0-based indices of the selected examples sent to mAnswerListener; the same list is cleared
	 * and refilled on each selection.
	 */
	private ArrayList<Integer> answerOptions = new ArrayList<Integer>();
	private QuizViewMode mMode;
    public SingleMultiChoiceAnswerView(Context context, QuestionData questionData, int questionTemplateId, int questionIndex, String referenceImagePath, String instruction, QuizViewMode mode) {
    	super(context, questionData, questionTemplateId, questionIndex, referenceImagePath, instruction);
        mMode = mode;
    	checkQuestionAnswer();
        createAnswerView();
        setAnswerView();
        // Replaced last so construction leaves no selection behind.
        answerOptions = new ArrayList<Integer>();
    }

    /**
     * Answers are 1-based example numbers. Every choice is reset to black before the chosen ones
     * turn green, so each call replaces the previous marks. A null or empty list returns early and
     * leaves earlier marks untouched.
     */
    @Override
	public void showStudentAnswerToTeacher(List<Integer> answers, String shortAnswer, String studentName) {
    	Log.d(TAG, "++++++++++++++++++showStudentAnswerToTeacher answers "+answers);
    	if(answers != null && answers.size()>0){
    		//students Answer circle mask visibility
    		SingleMultiChoiceAnswerBaseView answerView = null;

    		if(studentName != null && !studentName.isEmpty()){
    			isStudentNameVisible(studentName);
    		}
    		for (int i = 0; i < mQuestionData.getExampleCount(); i++) {
				int iRow = i / EXAMPLE_GRID_NO_OF_COLUMNS;
				int iCol = i % EXAMPLE_GRID_NO_OF_COLUMNS;
				Log.d(TAG, "iRow "+iRow+" iCol "+iCol);
				TableRow tableRow = (TableRow)mAnswerTableLayout.getChildAt(iRow);
				answerView = (SingleMultiChoiceAnswerBaseView) tableRow.getChildAt(iCol);
				answerView.reset();
				answerView.setAnswerMarkAsBlack();
			}
    		for (int i = 0; i < answers.size(); i++) {
    			// Convert to a 0-based index; numbers 0 or below are skipped. For example, answer
    			// 3 in two columns gives index 2, row 1, column 0.
    			int studentSelectedAnswer = answers.get(i)-1;
    			Log.d(TAG, "++++++++++++++++++answers.get(i) "+String.valueOf(answers.get(i))+" studentSelectedAnswer "+studentSelectedAnswer+" i "+i);
    			if(studentSelectedAnswer >= 0){
    				int iRow = studentSelectedAnswer / EXAMPLE_GRID_NO_OF_COLUMNS;
    				int iCol = studentSelectedAnswer % EXAMPLE_GRID_NO_OF_COLUMNS;
    				Log.d(TAG, "studentSelectedAnswer "+studentSelectedAnswer);
    				TableRow tableRow = (TableRow)mAnswerTableLayout.getChildAt(iRow);
    				answerView = (SingleMultiChoiceAnswerBaseView) tableRow.getChildAt(iCol);
    				answerView.setAnswerMarkAsGreen();

    			}
    		}
    	}
    }

	/**
	 * Each choice view decides what to show from whether its own example is correct and the two
	 * flags.
	 */
	@Override
	public void showQuizAnswers(boolean showResult, boolean showAnswer) {
		SingleMultiChoiceAnswerBaseView answerView = null;
		for (int i = 0; i < mQuestionData.getExampleCount(); i++) {
			int iRow = i / EXAMPLE_GRID_NO_OF_COLUMNS;
			int iCol = i % EXAMPLE_GRID_NO_OF_COLUMNS;
			Log.d(TAG, "iRow "+iRow+" iCol "+iCol);
			TableRow tableRow = (TableRow)mAnswerTableLayout.getChildAt(iRow);
			answerView = (SingleMultiChoiceAnswerBaseView) tableRow.getChildAt(iCol);
			answerView.showQuizAnswers(mQuestionData.isExampleCorrect(i), showResult, showAnswer);
		}
	}

	/**
	 * Joins the correct examples with 1-based numbers: if examples 0 and 2 are correct, the result
	 * is "1. " plus the first text, then ", 3. " plus the third. It is empty when no example is
	 * correct.
	 */
	@Override
	public String getCorrectAnswer() {
		String correctAnswersStr = "";


		for (int i = 0; i < mQuestionData.getExampleCount(); i++) {
			Log.d(TAG, "getCorrectAnswer mQuestionData.isExampleCorrect(i) "+mQuestionData.isExampleCorrect(i));
			if (mQuestionData.isExampleCorrect(i)) {
				if(correctAnswersStr.isEmpty()){
					correctAnswersStr += (i+1)+". "+mQuestionData.getExampleText(i);
				}else{
					correctAnswersStr += ", "+(i+1)+". "+mQuestionData.getExampleText(i);
				}

			}
		}
		Log.d(TAG, "getCorrectAnswer "+correctAnswersStr);
		return correctAnswersStr;
	}

	public void setResultMode(boolean resultMode) {
    }

	/**
	 * Template 2 carries one answer object, other templates a list. The chosen example is found by
	 * comparing example ids, not positions. With showMark the choice is marked correct or wrong;
	 * otherwise it is only shown as selected.
	 */
	@Override
	public void showStudentAnswers(QuizResultByStudentId.QuizResultByStudentQuestionResults studentAnswer, boolean showMark) {
		Log.d(TAG, "setStudentAnswerSelected results "+studentAnswer);
		// template 2: single answer, otherwise: multiple answers
		if (mQuestionTemplate == 2) {
			QuizResultByStudentId.QuizResultByStudentAnswer answer = studentAnswer.getAnswer();
			Log.d(TAG, "setStudentAnswerSelected answer "+answer);
			if (answer != null) {
				for (int i = 0; i < mQuestionData.getExampleCount(); i++) {
					Log.d(TAG, "mQuestionData.getExampleId(i) "+mQuestionData.getExampleId(i)+" answer.getExampleId() "+answer.getExampleId());
					int exampleID = answer.getExampleId();
					Log.d(TAG, "setStudentAnswerSelected exampleID "+exampleID);
					if (mQuestionData.getExampleId(i) == exampleID) {
						int iRow = i / EXAMPLE_GRID_NO_OF_COLUMNS;
						int iCol = i % EXAMPLE_GRID_NO_OF_COLUMNS;
						Log.d(TAG, "iRow "+iRow+" iCol "+iCol);
						TableRow tableRow = (TableRow)mAnswerTableLayout.getChildAt(iRow);
						SingleMultiChoiceAnswerBaseView answerView = (SingleMultiChoiceAnswerBaseView) tableRow.getChildAt(iCol);
						if (showMark) {
							if (mQuestionData.isExampleCorrect(i)) {
								answerView.markAnswerAsCorrect();
							} else {
								answerView.markAnswerAsWrong();
							}
						} else {
							answerView.showStudentAnswers(true);
						}
					}
				}
			}
		} else {
			// Each example is compared with every answer entry. Null entries are skipped, and an
			// example matched by two entries is marked twice.
			List<QuizResultByStudentId.QuizResultByStudentAnswer> answerDataList = studentAnswer.getAnswers();
			if (answerDataList != null) {
				for (int i = 0; i < mQuestionData.getExampleCount(); i++) {
					int exampleID = mQuestionData.getExampleId(i);
						Log.d(TAG, "++ i "+i+"  exampleID "+exampleID);
					boolean isCorrect = mQuestionData.isExampleCorrect(i);
					int iRow = i / EXAMPLE_GRID_NO_OF_COLUMNS;
					int iCol = i % EXAMPLE_GRID_NO_OF_COLUMNS;
					TableRow tableRow = (TableRow)mAnswerTableLayout.getChildAt(iRow);
					SingleMultiChoiceAnswerBaseView answerView = (SingleMultiChoiceAnswerBaseView) tableRow.getChildAt(iCol);
					Log.d(TAG, "++ iRow "+iRow+" iCol "+iCol+" isExampleCorrect "+isCorrect);
					Log.d(TAG, "++ answers.size() "+answerDataList.size());
					for(int j=0;j<answerDataList.size();j++) {
						QuizResultByStudentId.QuizResultByStudentAnswer answerData = answerDataList.get(j);
						if (answerData != null) {
							int answerID = answerData.getExampleId();
							Log.d(TAG, "--- j "+j+" answerID "+answerID+" exampleID "+exampleID+" isExampleCorrect "+isCorrect);
							if (exampleID == answerID) {
								Log.d(TAG, "--- SETTING THE ANSWER");
									Log.d(TAG, "--- j" + j + " SETTING setAnswerMarkVisible true true");
									if (showMark) {
										if (isCorrect) {
											answerView.markAnswerAsCorrect();
										} else {
											answerView.markAnswerAsWrong();
										}
									} else {
										answerView.showStudentAnswers(true);
									}
							}
						}
					}

				}
			}
		}

	}

	/**
	 * Marks only the examples the student chose: wrong ones get the wrong mark and correct ones
	 * turn green. Correct examples the student missed are left as they are. Returns early when the
	 * result or its correctness flag is null.
	 */
	public void setWrongAnswerMarkVisible(QuizResultByStudentId.QuizResultByStudentQuestionResults studentAnswer) {
		Log.d(TAG, "msetWrongAnswerMarkVisible results "+studentAnswer);
		if(studentAnswer == null ||studentAnswer.getIsCorrect() == null){//예외처리
			return;
		}
		if (mQuestionTemplate == 2) {
			QuizResultByStudentId.QuizResultByStudentAnswer answer = studentAnswer.getAnswer();
			Log.d(TAG, "msetWrongAnswerMarkVisible answer "+answer);
			if (answer != null) {
				for (int i = 0; i < mQuestionData.getExampleCount(); i++) {
					Log.d(TAG, "mQuestionData.getExampleId(i) "+mQuestionData.getExampleId(i)+" answer.getExampleId() "+answer.getExampleId());
					int exampleID = answer.getExampleId();
					Log.d(TAG, "msetWrongAnswerMarkVisible exampleID "+exampleID);
					if (mQuestionData.getExampleId(i) == exampleID) {
						int iRow = i / EXAMPLE_GRID_NO_OF_COLUMNS;
						int iCol = i % EXAMPLE_GRID_NO_OF_COLUMNS;
						Log.d(TAG, "matched iRow "+iRow+" iCol "+iCol);
						TableRow tableRow = (TableRow)mAnswerTableLayout.getChildAt(iRow);
						SingleMultiChoiceAnswerBaseView answerView = (SingleMultiChoiceAnswerBaseView) tableRow.getChildAt(iCol);
						// An unchosen example never reaches this test, because only the id match
						// gets here.
						if (!mQuestionData.isExampleCorrect(i)) {
							answerView.setWrongAnswerMarkVisible(true);
						} else {
							answerView.setAnswerMarkAsGreen();
						}
					}
				}
			}
		} else {
			List<QuizResultByStudentId.QuizResultByStudentAnswer> answerDataList = studentAnswer.getAnswers();
			if (answerDataList != null) {
				for (int i = 0; i < mQuestionData.getExampleCount(); i++) {
					int exampleID = mQuestionData.getExampleId(i);
					Log.d(TAG, "++ i "+i+"  exampleID "+exampleID);
					boolean isCorrect = mQuestionData.isExampleCorrect(i);
					int iRow = i / EXAMPLE_GRID_NO_OF_COLUMNS;
					int iCol = i % EXAMPLE_GRID_NO_OF_COLUMNS;
					TableRow tableRow = (TableRow)mAnswerTableLayout.getChildAt(iRow);
					SingleMultiChoiceAnswerBaseView answerView = (SingleMultiChoiceAnswerBaseView) tableRow.getChildAt(iCol);
					Log.d(TAG, "++ iRow "+iRow+" iCol "+iCol+" isExampleCorrect "+isCorrect);
					Log.d(TAG, "++ answers.size() "+answerDataList.size());
					for(int j=0;j<answerDataList.size();j++) {
						QuizResultByStudentId.QuizResultByStudentAnswer answerData = answerDataList.get(j);
						if (answerData != null) {
							int answerID = answerData.getExampleId();
							Log.d(TAG, "--- j "+j+" answerID "+answerID+" exampleID "+exampleID+" isExampleCorrect "+isCorrect);
							if (exampleID == answerID) {
								Log.d(TAG, "--- SETTING THE ANSWER");
								if (isCorrect) {
									answerView.setAnswerMarkAsGreen();
								} else {
									answerView.setWrongAnswerMarkVisible(true);
								}
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Picks the grid shape from the example data. With any image there are two columns, unless
	 * some example text reaches EXAMPLE_TEXT_LENGTH characters, which forces one. With text only
	 * there is one column in single-line mode. For example, 5 image examples with short texts give
	 * 2 columns and 5 / 2 + 1 = 3 rows.
	 */
	private void checkQuestionAnswer() {
    		if (mExampleDataList != null) {
    			mAreAllAnswerText = true;
    			if (mExampleDataList != null) {
    				int answerSize = mExampleDataList.size();
    				for (int i = 0; i<answerSize; i++) {
    					ExampleData answerData = mExampleDataList.get(i);
    	    			if (answerData.getImageUrl() != null && !answerData.getImageUrl().isEmpty()) {
    	    				mAreAllAnswerText = false;
					}
    				}
			}
    			int answerSize = mExampleDataList.size();
    			// The text length test uses mQuestionData's example count, while the image test
    			// above walks mExampleDataList.
    			if (!mAreAllAnswerText) {
    				int maxTextSize = 0;
    				for (int i = 0; i <mQuestionData.getExampleCount(); i++) {
    					if (mQuestionData.getExampleText(i) != null &&  maxTextSize < mQuestionData.getExampleText(i).length()) {
    						maxTextSize = mQuestionData.getExampleText(i).length();
    					}
    				}
    				if (maxTextSize >= EXAMPLE_TEXT_LENGTH) {
    					EXAMPLE_GRID_NO_OF_COLUMNS = 1;
    				} else {
    					EXAMPLE_GRID_NO_OF_COLUMNS = 2;
    				}
    				mSingleLine = false;
    			} else {
    				EXAMPLE_GRID_NO_OF_COLUMNS = 1;
    				mSingleLine = true;
    			}
    			// Integer division plus one leaves a spare row even when the examples fill the
    			// last row exactly: 4 text-only examples in one column give 5 rows. The inflated
    			// layout needs at least that many TableRow children, since createAnswerView shows
    			// each one by index.
    			mNoOfRows = (answerSize / EXAMPLE_GRID_NO_OF_COLUMNS) + 1;
    			Log.d(TAG, "mNoOfRows "+mNoOfRows);
    			Log.d(TAG, "mSingleLine "+mSingleLine);

    		}
    }
    /**
     * Runs its body only while mAnswerView is null, so repeat calls do nothing. It reads mNoOfRows
     * and mSingleLine, so checkQuestionAnswer must come first.
     */
    private void createAnswerView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (mAnswerView == null) {
        	mAnswerView = inflater.inflate(R.layout.ims_quiz_poll_single_multi_choice_answer_base, null);
        	mAnswerTableLayout = (TableLayout) mAnswerView.findViewById(R.id.ims_single_multi_tl);
        	mAnswerTableLayout.setVisibility(View.GONE);
        	//remove each table layout row visibility
        	for (int i = 0; i < mAnswerTableLayout.getChildCount(); i++) {
        		mAnswerTableLayout.getChildAt(i).setVisibility(View.GONE);
			}
        	//set each row visibility according to number of rows required according to number of examples
        	for (int i = 0; i < mNoOfRows; i++) {
				mAnswerTableLayout.getChildAt(i).setVisibility(View.VISIBLE);
			}
        	mAnswerTableLayout.setVisibility(View.VISIBLE);
        	// A single-line grid is set 96 dp down and 9 dp in from the left of its parent.
        	if (mSingleLine) {
        		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
        				LinearLayout.LayoutParams.MATCH_PARENT,
        				LinearLayout.LayoutParams.MATCH_PARENT);
				int topPadding = DisplayUtil.ToPixel.dp(96);
				int leftPadding = DisplayUtil.ToPixel.dp(9);
				lp.setMargins(leftPadding, topPadding, 0, 0);
        		mAnswerTableLayout.setLayoutParams(lp);
        	}

            // The answer layout goes into the question body before the whole question root is
            // attached to this view.
            mQuestionLL.addView(mAnswerView);
            addView(mQuestionRootView);
        }
    }
    /**
     * Tallest text height per row, filled by addViewinTable in two-column mode and then applied to
     * every view in that row.
     */
    int[] maxTextViewHeight;
    /**
     * Creates one choice view per example, labelled with i + 1, and places them in index order.
     * Two-column rows are then set to their tallest text height. One-column multi-line grids get
     * the same 96/9 dp margins as single-line ones, and each view keeps its own text height.
     * Single-line views keep their defaults.
     */
    private void setAnswerView() {
        if (mExampleDataList != null) {
        	// Allocated before the loop because addViewinTable writes into it for each view.
        	maxTextViewHeight = new int[mNoOfRows];


            SingleMultiChoiceAnswerBaseView singleMultiChoiceAnswerView;
            ExampleData answerData;
            int answerSize = mExampleDataList.size();
            Log.d(TAG, "answerSize "+answerSize);
            for (int i = 0; i < answerSize; i++) {
                answerData = mExampleDataList.get(i);
                singleMultiChoiceAnswerView = new SingleMultiChoiceAnswerBaseView(mContext, this , answerData, mQuestionTemplate, mAreAllAnswerText, mReferenceImagePath, (i + 1), mSingleLine, mQuestionData, mMode);
                // The tag is the 0-based index later reported in answerOptions and compared in
                // onCorrectAnswerSelected.
                singleMultiChoiceAnswerView.setTag(Integer.valueOf(i));
                addViewinTable(singleMultiChoiceAnswerView, i);
            }
                if (EXAMPLE_GRID_NO_OF_COLUMNS == 2) {
                // align text heights of views in the same row
                for (int i = 0; i < mNoOfRows; i++) {
                	TableRow tableRow =((TableRow)mAnswerTableLayout.getChildAt(i));
                	for(int j=0;j<tableRow.getChildCount();j++) {
                		singleMultiChoiceAnswerView = (SingleMultiChoiceAnswerBaseView)tableRow.getChildAt(j);
                		Log.d(TAG, "=========> setAnswerView maxTextViewHeight[i] "+maxTextViewHeight[i]);
                		Log.d(TAG, "setAnswerView baseAnswerView.textHeight "+singleMultiChoiceAnswerView.textHeight);
                	singleMultiChoiceAnswerView.setTVHeight(maxTextViewHeight[i]);
                	}
				}

            } else if (EXAMPLE_GRID_NO_OF_COLUMNS == 1 && mSingleLine == false ) {
            	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
        				LinearLayout.LayoutParams.MATCH_PARENT,
        				LinearLayout.LayoutParams.MATCH_PARENT);
				int topPadding = DisplayUtil.ToPixel.dp(96);
				int leftPadding = DisplayUtil.ToPixel.dp(9);
				lp.setMargins(leftPadding, topPadding, 0, 0);
        		mAnswerTableLayout.setLayoutParams(lp);
                for (int i = 0; i < mNoOfRows; i++) {
                	TableRow tableRow =((TableRow)mAnswerTableLayout.getChildAt(i));
                	for(int j=0;j<tableRow.getChildCount();j++) {
                		singleMultiChoiceAnswerView = (SingleMultiChoiceAnswerBaseView)tableRow.getChildAt(j);
					singleMultiChoiceAnswerView.setTVHeight(singleMultiChoiceAnswerView.textHeight);
					}
				}
			}
        }
    }
    /**
     * Places the view at row index / columns, column index % columns; for example, index 3 in two
     * columns lands in row 1, column 1. Views arrive in index order, so column 1 of a row is only
     * inserted after column 0 exists.
     */
    private void addViewinTable(SingleMultiChoiceAnswerBaseView singleMultiChoiceAnswerView, int index) {
    	int iRow = index/EXAMPLE_GRID_NO_OF_COLUMNS;
    	int iCol = index%EXAMPLE_GRID_NO_OF_COLUMNS;
    	Log.d(TAG, "iRow "+iRow+" iCol "+iCol+" EXAMPLE_GRID_NO_OF_COLUMNS "+EXAMPLE_GRID_NO_OF_COLUMNS);
    	if (EXAMPLE_GRID_NO_OF_COLUMNS == 2) {
    		Log.d(TAG, "addViewinTable+++++maxTextViewHeight[iRow] "+maxTextViewHeight[iRow]);
    		Log.d(TAG, "addViewinTable++++++++baseAnswerView.textHeight "+singleMultiChoiceAnswerView.textHeight);
    		// Keep the running maximum text height for this row, used later by setAnswerView.
    		if(maxTextViewHeight[iRow] < singleMultiChoiceAnswerView.textHeight) {
    			maxTextViewHeight[iRow] = singleMultiChoiceAnswerView.textHeight;
			}
    		Log.d(TAG, "maxTextViewHeight[iRow] "+maxTextViewHeight[iRow]);

    	}
    	TableRow tableRow = ((TableRow)mAnswerTableLayout.getChildAt(iRow));
    	tableRow.addView(singleMultiChoiceAnswerView, iCol);
    }

	/**
	 * Called by a choice view when it is tapped. Template 2 keeps only the tapped index, notifies
	 * the listener first, then clears the radio button of every other choice. Template 3 rebuilds
	 * the list from every selected choice, in grid order, before notifying. Other templates do
	 * nothing. In both branches each view's text colour follows its selected state.
	 */
	@Override
	public void onCorrectAnswerSelected(SingleMultiChoiceAnswerBaseView answerView) {
		if (mQuestionTemplate == 2) {
			int selectedIndex = (Integer)answerView.getTag();
			Log.d(TAG, "selectedIndex "+selectedIndex+" mNoOfRows "+mNoOfRows+" EXAMPLE_GRID_NO_OF_COLUMNS "+EXAMPLE_GRID_NO_OF_COLUMNS);
			answerOptions.clear();
			answerOptions.add(selectedIndex);
			if (mAnswerListener != null) {
				mAnswerListener.selectedAnswerOptionChanged(answerOptions, null);
			}

			Log.d(TAG, "onCorrectAnswerSelected "+answerView);
			// Counting views row by row reproduces their tags, because setAnswerView added them in
			// index order.
			int index = 0;
			for (int i = 0; i < mNoOfRows; i++) {
				TableRow tableRow =((TableRow)mAnswerTableLayout.getChildAt(i));
				for(int j=0;j<tableRow.getChildCount();j++) {
					SingleMultiChoiceAnswerBaseView singleMultiChoiceAnswerBaseView = (SingleMultiChoiceAnswerBaseView)tableRow.getChildAt(j);
					if (selectedIndex != index) {
						singleMultiChoiceAnswerBaseView.setRadioButtonSelected(false);
						Log.d(TAG, "set+++++++++++++++++++++++");
					}
					if(singleMultiChoiceAnswerBaseView.isAnswerSelected()) {
						singleMultiChoiceAnswerBaseView.setTextcolor(true);
					}
					else
						singleMultiChoiceAnswerBaseView.setTextcolor(false);
					index++;
					Log.d(TAG, "selectedIndex "+selectedIndex+index+index);
				}
    		}
		} else if (mQuestionTemplate == 3) {
			// Cleared first so the rebuilt list holds only the choices selected right now, not
			// earlier taps.
			answerOptions.clear();
			int selectedIndex = (Integer)answerView.getTag();
			Log.d(TAG, "selectedIndex "+selectedIndex+" mNoOfRows "+mNoOfRows+" EXAMPLE_GRID_NO_OF_COLUMNS "+EXAMPLE_GRID_NO_OF_COLUMNS);
			for (int i = 0; i < mNoOfRows; i++) {
				TableRow tableRow =((TableRow)mAnswerTableLayout.getChildAt(i));
				for(int j=0;j<tableRow.getChildCount();j++) {
					SingleMultiChoiceAnswerBaseView singleMultiChoiceAnswerBaseView = (SingleMultiChoiceAnswerBaseView)tableRow.getChildAt(j);
					if(singleMultiChoiceAnswerBaseView.isAnswerSelected()) {
						answerOptions.add((Integer)singleMultiChoiceAnswerBaseView.getTag());
						singleMultiChoiceAnswerBaseView.setTextcolor(true);
					}
					else
						singleMultiChoiceAnswerBaseView.setTextcolor(false);
				}
    		}
			if (mAnswerListener != null) {
				mAnswerListener.selectedAnswerOptionChanged(answerOptions, null);
			}
		}
	}

	/**
	 * Passes isViewOnly unchanged to the view of every example.
	 */
	@Override
	public void setAnswerOptionsDisable(boolean isViewOnly) {
		Log.d(TAG, " +++ setAnswerOptionsDisable");
		SingleMultiChoiceAnswerBaseView answerView = null;
		for (int i = 0; i < mQuestionData.getExampleCount(); i++) {
			int iRow = i / EXAMPLE_GRID_NO_OF_COLUMNS;
			int iCol = i % EXAMPLE_GRID_NO_OF_COLUMNS;
			Log.d(TAG, "iRow "+iRow+" iCol "+iCol);
			TableRow tableRow = (TableRow)mAnswerTableLayout.getChildAt(iRow);
			answerView = (SingleMultiChoiceAnswerBaseView) tableRow.getChildAt(iCol);
			answerView.setAnswerViewDisable(isViewOnly);
		}
		Log.d(TAG, "--- setAnswerOptionsDisable");
	}

	/**
	 * Walks every row, hidden ones included, and frees each choice view's image bitmap.
	 */
	@Override
	public void close() {
		SingleMultiChoiceAnswerBaseView answerView = null;
		if (mAnswerTableLayout != null) {
    		for(int i=0; i < mAnswerTableLayout.getChildCount(); i++) {
    			TableRow tableRow = (TableRow)mAnswerTableLayout.getChildAt(i);
    			for(int j=0; j<tableRow.getChildCount(); j++) {
    				answerView = (SingleMultiChoiceAnswerBaseView) tableRow.getChildAt(j);
					answerView.recyleImageBitmap();
    			}
    		}
		}
	}

}
