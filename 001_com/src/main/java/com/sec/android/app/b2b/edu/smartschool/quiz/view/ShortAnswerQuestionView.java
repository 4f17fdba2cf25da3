/*
 * Edits a short-answer quiz question: shows up to three answer rows built from a QuestionData's
 * example list, keeps rows and list in step as rows are added or deleted, and writes typed answers
 * back in getQuestionDetails. A new question gets default data with three empty examples; an
 * existing one switches on edit mode. loadLayout then wires the add button and calls intialize to
 * build the rows. Question form 2 is handled as free form: rows, comment and description are
 * hidden, and saving and validation skip the rows. Row i on screen is matched to example i by its
 * child position.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.ExampleData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;
import com.sec.android.app.b2b.edu.smartschool.quiz.activity.ImsCreateQuizActivity;

import java.util.ArrayList;

public class ShortAnswerQuestionView extends QuestionViewBase {

    /**
     * Caps the number of answer rows and sets how many empty examples a default list holds.
     */
    private static final int MAX_ANSWER_COUNT = 3;
    private static final int MIN_ANSWER_COUNT = 1;

    private QuestionData mQuestionInfo;
    private LayoutInflater mInflater;
    private View mExampleRootView;
    private LinearLayout mAddExampleLinearLayoutView;
    private ImageButton mAddMoreExampleBtn;
    private TextView mAddComment;
    private static final String TAG = "QuestionTypeShortAnswer";
    private TextView mAnswerText;
    private boolean isEditMode = false;

    public ShortAnswerQuestionView(Context ctx) {
        super(ctx);

    }

    public ShortAnswerQuestionView(Context ctx, ViewGroup container, QuestionData questionData) {
        super(ctx);
        mInflater = LayoutInflater.from(ctx);
        mExampleRootView = mInflater.inflate(R.layout.create_question_short_answer_view, container);
        mQuestionInfo = questionData;

        if (mQuestionInfo == null) {
            createDefaultQuestionData();
        } else {
            // An existing question with no examples gets the three default examples, unless it is
            // free form, where examples are never read.
            if (mQuestionInfo.getExampleList() == null && mQuestionInfo.getQuestionForm() != 2) {

                mQuestionInfo.setExampleList(createDefaultExampleList());
            }

            // update existing SHORT ANSWER question and its information
            isEditMode = true;
        }

        loadLayout(ctx);
    }

    private void loadLayout(Context ctx) {

        mAddExampleLinearLayoutView = (LinearLayout) mExampleRootView.findViewById(R.id.ims_question_short_answer_example_ll);
        mAddComment = (TextView) mExampleRootView.findViewById(R.id.ims_question_correct_answer_description);

        mAddMoreExampleBtn = (ImageButton) mExampleRootView.findViewById(R.id.ims_question_short_answer_add_more_example_btn);
        Log.d(TAG, "mAddMoreExampleBtn " + mAddMoreExampleBtn);
        mAddMoreExampleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "mAddMoreExampleBtn Click to addAnswerOption ");
                addAnswerOption();
            }
        });
        
        mAnswerText  = (TextView) mExampleRootView.findViewById(R.id.answer_text);
        // In free form the answer label is switched to a normal typeface.
        if (mQuestionInfo.getQuestionForm() == 2 ) {
        	mAnswerText.setTypeface(null,Typeface.NORMAL);
        }
        
        intialize();
        if (mQuestionInfo.getQuestionForm() == 2) {
            // free form, no more answer layout
            mExampleRootView.findViewById(R.id.quiz_comment).setVisibility(View.GONE);
            mExampleRootView.findViewById(R.id.ims_question_short_answer_example_desc).setVisibility(View.GONE);
            mExampleRootView.findViewById(R.id.ims_question_short_answer_text_description).setVisibility(View.GONE);
            mAddExampleLinearLayoutView.setVisibility(View.GONE);
        } else {
            if (isEditMode) {
                // update additional comment
                mAddComment.setText(mQuestionInfo.getComment());
            }
            String string = ctx.getString(R.string.question_fill_in_the_blank_info);
            // The localized text takes MAX_ANSWER_COUNT as its format argument, then Html.fromHtml
            // turns its markup into styled text.
            CharSequence bodyText = Html.fromHtml(String.format(string,MAX_ANSWER_COUNT));
            TextView description = (TextView) mExampleRootView.findViewById(R.id.ims_question_short_answer_text_description);
            description.setText(bodyText);
        }
    }

    /**
     * Builds one row per stored example. addExampleItems stops adding rows at three, so only the
     * first three examples get rows.
     */
    private void intialize() {
        for (int i = 0; i < mQuestionInfo.getExampleCount(); i++) {
            addExampleItems(mQuestionInfo.getExampleList().get(i));
        }

        // With a single row its delete button is hidden, so the last answer cannot be removed.
        if (mAddExampleLinearLayoutView.getChildCount() == 1) {
            //create question one layout is added + Add more button
            removeDeleteExampleButton();
        }

        // Stored answers are copied into the rows only after all rows exist, because
        // updateExampleView looks rows up by index.
        if (isEditMode) {
            updateExampleView();
        }
    }

    /**
     * The new example goes into the question data first, then gets its row. addDeleteExampleButton
     * re-shows the first row's delete button once two rows exist.
     */
    @Override
    public void addAnswerOption() {
        ExampleData example = new ExampleData();
        mQuestionInfo.addExampleItem(example);
        addExampleItems(example);
        addDeleteExampleButton();
    }

    /**
     * Inflates a row only while fewer than MAX_ANSWER_COUNT rows exist. In every case it ends by
     * setting the add button's visibility from the final row count.
     */
    private void addExampleItems(final ExampleData example) {
        int answerCount = mAddExampleLinearLayoutView.getChildCount();

        Log.d(TAG, "addAnswerOption answerCount " + answerCount + " MAX_ANSWER_COUNT " + MAX_ANSWER_COUNT + " MIN_ANSWER_COUNT " + MIN_ANSWER_COUNT);

        if (answerCount < MAX_ANSWER_COUNT) {
            ViewGroup exampleView = (ViewGroup) mInflater.inflate(R.layout.create_question_short_answer_example_view, null);

            final ImageButton deleteImgView = (ImageButton) exampleView.findViewById(R.id.ims_question_short_answer_delete_example_btn);
            // The row's own ExampleData is kept as the button tag, so a delete removes that object
            // from the question data rather than whatever sits at an index.
            deleteImgView.setTag(example);
            deleteImgView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disabling the button first stops repeated taps during removal.
                    view.setClickable(false);
                    int answerCount = mAddExampleLinearLayoutView.getChildCount();
                    Log.d(TAG, "delete click answerCount " + answerCount);
                    // Nothing is removed when only one row is left; the add button is still
                    // re-shown below.
                    if (answerCount > MIN_ANSWER_COUNT) {
                        if (view.getParent() instanceof View) {
                            Log.d(TAG, "deleteting success ");
                            View parentView = (View) view.getParent();
                            mAddExampleLinearLayoutView.removeView(parentView);
                        }

                        // If one row is left after the removal, its delete button is hidden.
                        removeDeleteExampleButton();

                        ExampleData data = (ExampleData) deleteImgView.getTag();
                        mQuestionInfo.removeExampleItem(data);

                        invalidate();
                    }

                    // A delete leaves at most three rows, so the add button is shown again.
                    if (mAddExampleLinearLayoutView.getChildCount() <= 3) {
                        mAddMoreExampleBtn.setClickable(true);
                        mAddMoreExampleBtn.setVisibility(VISIBLE);
                    } else if (mAddExampleLinearLayoutView.getChildCount() >= MAX_ANSWER_COUNT) {
                        mAddMoreExampleBtn.setClickable(false);
                        mAddMoreExampleBtn.setVisibility(GONE);
                    }
                }
            });

            mAddExampleLinearLayoutView.addView(exampleView);
            if (mAddExampleLinearLayoutView.getChildCount() < 1) {
                deleteImgView.setClickable(false);
            } else {
                deleteImgView.setClickable(true);
            }
            invalidate();
        }

        // Example: adding the third row makes the count 3, which hides and disables the add
        // button. With two rows it stays visible.
        if (mAddExampleLinearLayoutView.getChildCount() >= MAX_ANSWER_COUNT) {
            mAddMoreExampleBtn.setClickable(false);
            mAddMoreExampleBtn.setVisibility(GONE);
        } else {

            mAddMoreExampleBtn.setClickable(true);
            mAddMoreExampleBtn.setVisibility(VISIBLE);

        }
    }

    /**
     * Acts only when exactly one row exists, and then touches only the row at index 0.
     */
    private void removeDeleteExampleButton() {
        if (mAddExampleLinearLayoutView.getChildCount() == 1) {
            for (int i = 0; i < 1; i++) {
                View childView = mAddExampleLinearLayoutView.getChildAt(i);
                if (childView != null && childView.findViewById(R.id.ims_question_short_answer_delete_example_btn) != null) {
                    childView.findViewById(R.id.ims_question_short_answer_delete_example_btn).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Runs when a second row has just been added, and re-shows the delete button on the first row
     * that removeDeleteExampleButton had hidden.
     */
    private void addDeleteExampleButton() {
        if (mAddExampleLinearLayoutView.getChildCount() == 2) {
            for (int i = 0; i < 1; i++) {
                View childView = mAddExampleLinearLayoutView.getChildAt(i);
                if (childView != null && childView.findViewById(R.id.ims_question_short_answer_delete_example_btn) != null) {
                    childView.findViewById(R.id.ims_question_short_answer_delete_example_btn).setVisibility(View.VISIBLE);
                }
            }

        }
    }

    @Override
    public QUESTION_TYPE getType() {
        return QuestionViewBase.QUESTION_TYPE.QUESTION_TYPE_SHORT_ANSWER;
    }

    /**
     * Copies row i's text into example i and stores the comment, both only for forms other than
     * free form. The question type code is set to 4 in every case.
     */
    @Override
    public QuestionData getQuestionDetails() {
        if (mQuestionInfo.getQuestionForm() != 2) {
            Log.d(TAG, "mAddExampleLinearLayoutView.getChildCount() " + mAddExampleLinearLayoutView.getChildCount());
            for (int i = 0; i < mAddExampleLinearLayoutView.getChildCount(); i++) {
                EditText answerTextView = (EditText) ((ViewGroup) mAddExampleLinearLayoutView.getChildAt(i)).findViewById(R.id.ims_question_short_answer_example_et);
                String answer = answerTextView.getText().toString();
                mQuestionInfo.setExampleShortAnswer(i, answer);
            }

            mQuestionInfo.setComment(mAddComment.getText().toString());
        }
        mQuestionInfo.setQuestionType(4);

        return mQuestionInfo;
    }

    /**
     * Valid only when every row has text. For example, rows "a" and "" give valid 1 and empty 1,
     * so the question cannot be saved; rows "a" and "b" can be saved. Free form always passes.
     */
    @Override
    public ImsCreateQuizActivity.SAVE_STATUS isQuestionInfoComplete() {
        int validAnswerCount = 0;
        int emptyAnswerCount = 0;

        if (mQuestionInfo.getQuestionForm() != 2) {
            for (int i = 0; i < mAddExampleLinearLayoutView.getChildCount(); i++) {
                EditText mAnswerTextView = (EditText) ((ViewGroup) mAddExampleLinearLayoutView.getChildAt(i)).findViewById(R.id.ims_question_short_answer_example_et);
                String answer = mAnswerTextView.getText().toString();
                if (!answer.isEmpty()) {
                    validAnswerCount++;
                } else {
                    emptyAnswerCount++;
                }
            }
            if (validAnswerCount >= MIN_ANSWER_COUNT && emptyAnswerCount == 0) {
                return ImsCreateQuizActivity.SAVE_STATUS.STATUS_CODE_SAVE;
            } else if (validAnswerCount >= MIN_ANSWER_COUNT && emptyAnswerCount > 0) {
                return ImsCreateQuizActivity.SAVE_STATUS.STATUS_CODE_CANNOT_SAVE_NO_ANSWER;
            } else {
                return ImsCreateQuizActivity.SAVE_STATUS.STATUS_CODE_CANNOT_SAVE_NO_ANSWER;
            }
        } else {
            return ImsCreateQuizActivity.SAVE_STATUS.STATUS_CODE_SAVE;
        }

    }

    /**
     * Returns MAX_ANSWER_COUNT new, empty ExampleData objects, one per possible answer row.
     */
    private ArrayList<ExampleData> createDefaultExampleList() {
        ArrayList<ExampleData> exampleList = new ArrayList<ExampleData>();

        for (int i = 0; i < MAX_ANSWER_COUNT; i++) {
            ExampleData example = new ExampleData();
            exampleList.add(example);
        }

        return exampleList;
    }

    private void createDefaultQuestionData() {

        // Builds a new question from the three default examples, with type code 4, the same code
        // getQuestionDetails sets.
        mQuestionInfo = new QuestionData(-1, "", "", "", createDefaultExampleList(), 3, 4);

    }

    /**
     * Fills each row's EditText from the stored short answer at the same index.
     */
    private void updateExampleView() {
        for (int i = 0; i < mAddExampleLinearLayoutView.getChildCount(); i++) {
            EditText mAnswerTextView = (EditText) ((ViewGroup) mAddExampleLinearLayoutView.getChildAt(i)).findViewById(R.id.ims_question_short_answer_example_et);
            mAnswerTextView.setText(mQuestionInfo.getExampleShortAnswer(i));
        }
    }
}
