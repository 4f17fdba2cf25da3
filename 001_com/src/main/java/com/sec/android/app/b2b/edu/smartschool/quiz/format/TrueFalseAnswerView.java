/*
 * Shows a true/false question's two options as radio buttons, each paired with an auto-resizing
 * label and with images for correct and wrong marks, all placed under the question layout that
 * QuestionView supplies. The constructor stores the view mode before building the layout, because
 * createAnswerView reads it to decide whether taps report a choice (student playing) or are
 * switched off (teacher modes). The show methods each reset the shared buttons, label colors and
 * marks, then redraw them for the answer key, a student's stored result or a live answer list. A
 * tapped option is sent to the answer listener as a one-element list.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.format;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResultByStudentId;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.QuizViewMode;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class TrueFalseAnswerView extends QuestionView {

    private String TAG = TrueFalseAnswerView.class.getSimpleName();
    private CompoundButton mTrueButton;
    private CompoundButton mFalseButton;
    private AutoResizeTextView mTrueTextView;
    private AutoResizeTextView mFalseTextView;
    private ImageView mAnswerMarkTrue;
    private ImageView mWrongAnswerMarkTrue;
    private ImageView mAnswerMarkFalse;
    private ImageView mWrongAnswerMarkFalse;
    /**
     * Character count above which createAnswerView gives the answer layout top padding and
     * full-parent size; a question text of 311 characters triggers it, while 310 does not.
     */
    private int QUESTION_TEXT_LENGTH = 310;
    private QuizViewMode mMode;

    public TrueFalseAnswerView(Context mContext, QuestionData questionData, int itemPos,
                               int layoutPos, String examId, String examName, QuizViewMode quizViewMode) {
        super(mContext, questionData, itemPos, layoutPos, examId, examName);
        // Must be set before createAnswerView runs, since that method branches on mMode; with the
        // order swapped, mMode would still be null and neither the student listeners nor the
        // teacher lockout would be applied.
        mMode = quizViewMode;
        createAnswerView();
        // Fits each label's text into a 362 by 96 dp box converted to pixels; this runs after
        // createAnswerView because the labels are only looked up there.
        mTrueTextView.resizeText(AutoResizeTextView.DpToPixel(getContext(),362), AutoResizeTextView.DpToPixel(getContext(),96));
        mFalseTextView.resizeText(AutoResizeTextView.DpToPixel(getContext(),362), AutoResizeTextView.DpToPixel(getContext(),96));

    }

    @Override
    public void showStudentAnswerToTeacher(List<Integer> multipleChoiceExamples, String textExamples, String studentName) {
        Log.d(TAG, "++++++++++++++++++showStudentAnswerToTeacher answers " + multipleChoiceExamples);

        // Colors and checks are cleared first so a previously shown student's choice never
        // lingers, and both buttons are made inert so the teacher cannot change what is displayed.
        mFalseTextView.setTextColor(Color.parseColor("#000000"));
        mTrueTextView.setTextColor(Color.parseColor("#000000"));

        mTrueButton.setChecked(false);
        mFalseButton.setChecked(false);
        mTrueButton.setEnabled(false);
        mFalseButton.setEnabled(false);
        
        mFalseButton.setClickable(false);
        mTrueButton.setClickable(false);

        // An empty or null list returns after the reset, leaving both options unchecked and no
        // student name shown.
        if (multipleChoiceExamples == null || multipleChoiceExamples.size() <= 0) {
            return;
        }
        if(studentName != null && !studentName.isEmpty()){
            isStudentNameVisible(studentName);
        }
        // Only the first element is read; a value other than 1 or 2 leaves both options unchecked
        // and black.
        int studentSelectedAnswer = multipleChoiceExamples.get(0);
        
        // 2 marks a "false" answer, 1 a "true" answer
        if (studentSelectedAnswer == 2) {
            mFalseTextView.setTextColor(Color.parseColor("#21ae00"));
            mFalseButton.setChecked(true);
        } else if (studentSelectedAnswer == 1) {
            mTrueTextView.setTextColor(Color.parseColor("#21ae00"));
            mTrueButton.setChecked(true);
        }
    }

    @Override
    public void showQuizAnswers(boolean isVerifyAnswersTeacher, boolean isVerifyWithAnimation) {
        // Restores the radio drawable and visibility, then disables buttons and labels so the
        // displayed key cannot be altered by taps.
        mTrueButton.setButtonDrawable(R.drawable.btn_radio_selector);
        mFalseButton.setButtonDrawable(R.drawable.btn_radio_selector);
        mTrueButton.setVisibility(View.VISIBLE);
        mFalseButton.setVisibility(View.VISIBLE);
        mTrueButton.setEnabled(false);
        mFalseButton.setEnabled(false);
        mFalseButton.setClickable(false);
        mTrueButton.setClickable(false);
        mTrueButton.setChecked(false);
        mFalseButton.setChecked(false);
        mTrueTextView.setClickable(false);
        mFalseTextView.setClickable(false);
        mTrueTextView.setEnabled(false);
        mFalseTextView.setEnabled(false);
        mFalseTextView.setTextColor(Color.parseColor("#000000"));
        mTrueTextView.setTextColor(Color.parseColor("#000000"));
        // Checks and colors the correct option green; for example, when isCorrect() is true the
        // True option is checked and its label turns green, and False stays black.
        if (isVerifyAnswersTeacher) {
            if (mQuestionData.getBooleanExample().isCorrect()) {
                mTrueTextView.setTextColor(Color.parseColor("#21ae00"));
                mTrueButton.setChecked(true);
            } else {
                mFalseTextView.setTextColor(Color.parseColor("#21ae00"));
                mFalseButton.setChecked(true);
            }
        }
        // Independent of the first flag: it only reveals the correct-answer mark image next to the
        // right option, without checking anything.
        if (isVerifyWithAnimation) {
            if (mQuestionData.getBooleanExample().isCorrect()) {
                mAnswerMarkTrue.setVisibility(View.VISIBLE);
            } else {
                mAnswerMarkFalse.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showStudentAnswers(QuizResultByStudentId.QuizResultByStudentQuestionResults studentResult, boolean isVerifyAnswerStudents) {
        // The selection, text colors and answer marks are reset first. A null result or a
        // null answer leaves both options unchecked.
        mTrueButton.setButtonDrawable(R.drawable.btn_radio_selector);
        mFalseButton.setButtonDrawable(R.drawable.btn_radio_selector);
        mTrueButton.setVisibility(View.VISIBLE);
        mFalseButton.setVisibility(View.VISIBLE);
        mTrueButton.setEnabled(false);
        mFalseButton.setEnabled(false);
        mFalseButton.setClickable(false);
        mTrueButton.setClickable(false);
        mTrueButton.setChecked(false);
        mFalseButton.setChecked(false);
        // All four marks are hidden here so marks from an earlier verification do not carry over
        // to the next student shown.
        mAnswerMarkFalse.setVisibility(View.INVISIBLE);
        mAnswerMarkTrue.setVisibility(View.INVISIBLE);
        mWrongAnswerMarkFalse.setVisibility(View.INVISIBLE);
        mWrongAnswerMarkTrue.setVisibility(View.INVISIBLE);
        mFalseTextView.setTextColor(Color.parseColor("#000000"));
        mTrueTextView.setTextColor(Color.parseColor("#000000"));

        Log.d(TAG, "setStudentAnswerSelected results " + studentResult);

        if (studentResult == null) {
            return;
        }
        QuizResultByStudentId.QuizResultByStudentAnswer answer = studentResult.getAnswer();
        if (answer == null) {
            return;
        }
        Log.d(TAG, "setStudentAnswerSelected answer " + answer);
        Log.d(TAG, "setStudentAnswerSelected answer.getTrueOrFalse() " + answer.getTrueOrFalse());
        // A stored false checks the False option; any other value checks True, both in green.
        if (answer.getTrueOrFalse() == false) {
            mFalseTextView.setTextColor(Color.parseColor("#21ae00"));
            mFalseButton.setChecked(true);
        } else {
            mTrueTextView.setTextColor(Color.parseColor("#21ae00"));
            mTrueButton.setChecked(true);
        }

        if (isVerifyAnswerStudents == true) {
            // The correct mark always goes on the keyed option, whatever the student picked.
            if (mQuestionData.getBooleanExample().isCorrect()) {
                mAnswerMarkTrue.setVisibility(View.VISIBLE);
            } else {
                mAnswerMarkFalse.setVisibility(View.VISIBLE);
            }
            // A non-zero compareTo means the student's choice differs from the key. The wrong mark
            // and red text then go on the option the student picked, which is the opposite of the
            // keyed one. Example: key true, student false gives false.compareTo(true) = -1, so the
            // False mark shows and the False label changes from green to red.
            if (answer.getTrueOrFalse().compareTo(mQuestionData.getBooleanExample().isCorrect()) != 0) {
                if (mQuestionData.getBooleanExample().isCorrect()) {
                    mWrongAnswerMarkFalse.setVisibility(View.VISIBLE);
                    mFalseTextView.setTextColor(Color.parseColor("#ff0000"));
                } else {
                    mWrongAnswerMarkTrue.setVisibility(View.VISIBLE);
                    mTrueTextView.setTextColor(Color.parseColor("#ff0000"));
                }
            }
        }
    }

    @Override
    public String getCorrectAnswer() {
        // Returns the localized label of the correct option: the True string when isCorrect() is
        // true, otherwise the False string.
        String mTrueString = getResources().getString(R.string.quiz_create_option_true);
        String mFalseString = getResources().getString(R.string.quiz_create_option_false);
        if(mQuestionData.getBooleanExample().isCorrect()) {
        }
        else {
            mTrueString = mFalseString;
        }
        return mTrueString;
    }

    private void createAnswerView() {
        // The null check means inflation, view lookup and insertion into the hierarchy happen
        // once; the mode-based wiring below runs on every call.
        if (mAnswerView == null) {
            mAnswerView = LayoutInflater.from(mContext).inflate(
                    R.layout.ims_quiz_poll_true_false_layout, null);
            mTrueButton = (RadioButton) mAnswerView
                    .findViewById(R.id.ims_question_true);
            mFalseButton = (RadioButton) mAnswerView
                    .findViewById(R.id.ims_question_false);
            mAnswerMarkTrue = (ImageView) mAnswerView.findViewById(R.id.answermarktrue);
            mAnswerMarkTrue.setVisibility(View.INVISIBLE);
            mWrongAnswerMarkTrue = (ImageView) mAnswerView.findViewById(R.id.wronganswermarktrue);
            mWrongAnswerMarkTrue.setVisibility(View.INVISIBLE);
            mAnswerMarkFalse = (ImageView) mAnswerView.findViewById(R.id.answerMarkFalse);
            mAnswerMarkFalse.setVisibility(View.INVISIBLE);
            mWrongAnswerMarkFalse = (ImageView) mAnswerView.findViewById(R.id.wrongAnswerMarkFalse);
            mWrongAnswerMarkFalse.setVisibility(View.INVISIBLE);

            mTrueTextView = (AutoResizeTextView) mAnswerView
                    .findViewById(R.id.ims_question_true_tv);
            mFalseTextView = (AutoResizeTextView) mAnswerView
                    .findViewById(R.id.ims_question_false_tv);
            // Long question texts make the answer layout fill its parent with 20 dp of top
            // padding.
            if (mQuestionData.getQuestionText().length() > QUESTION_TEXT_LENGTH) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                mAnswerView.setPadding(0, DisplayUtil.ToPixel.dp(20), 0, 0);
                mAnswerView.setLayoutParams(params);
            }

            // The answer layout is placed in the question container, and the whole root is then
            // attached to this view; both containers come from QuestionView.
            mQuestionLL.addView(mAnswerView);
            addView(mQuestionRootView);
        }

        // In student play the button and the label of each option share one handler, so tapping
        // either updates both. Both checked states are set explicitly so exactly one option is
        // checked after a tap, and the choice is reported at once.
        if (mMode == QuizViewMode.STUDENT_PLAYING_VIEW) {
            mTrueTextView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mTrueTextView.setTextColor(Color.parseColor("#21ae00"));
                    mFalseTextView.setTextColor(Color.parseColor("#000000"));
                    mTrueButton.setChecked(true);
                    mFalseButton.setChecked(false);
                    sendSelectedAnswer(true);
                }
            });
            mTrueButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mTrueTextView.setTextColor(Color.parseColor("#21ae00"));
                    mFalseTextView.setTextColor(Color.parseColor("#000000"));
                    mTrueButton.setChecked(true);
                    mFalseButton.setChecked(false);
                    sendSelectedAnswer(true);
                }
            });

            mFalseTextView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mFalseTextView.setTextColor(Color.parseColor("#21ae00"));
                    mTrueTextView.setTextColor(Color.parseColor("#000000"));
                    mFalseButton.setChecked(true);
                    mTrueButton.setChecked(false);
                    sendSelectedAnswer(false);
                }
            });
            mFalseButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mFalseTextView.setTextColor(Color.parseColor("#21ae00"));
                    mTrueTextView.setTextColor(Color.parseColor("#000000"));
                    mFalseButton.setChecked(true);
                    mTrueButton.setChecked(false);
                    sendSelectedAnswer(false);
                }
            });
        }
        // Teacher modes leave both options unchecked and make buttons and labels inert. Modes
        // matched by neither branch get no listeners and no lockout.
        if (mMode == QuizViewMode.TEACHER_PLAYING_VIEW
                || mMode == QuizViewMode.TEACHER_PREVIEW
                || mMode == QuizViewMode.TEACHER_RESULT_VIEW 
                || mMode == QuizViewMode.TEACHER_PREVIEW_FULLSCREEN) {
            mFalseButton.setClickable(false);
            mTrueButton.setClickable(false);
            mTrueButton.setChecked(false);
            mFalseButton.setChecked(false);
            mTrueTextView.setClickable(false);
            mFalseTextView.setClickable(false);
            mTrueTextView.setEnabled(false);
            mFalseTextView.setEnabled(false);
        }
    }

    /**
     * Encodes the choice as a single index: 0 for true, 1 for false, with null passed as the text
     * argument.
     */
    private void sendSelectedAnswer(boolean isTrue) {
        ArrayList<Integer> examples = new ArrayList<Integer>();
        if (isTrue == true) {
            examples.add(0);
        } else {
            examples.add(1);
        }

        // Without a listener the choice is shown on screen but not reported anywhere.
        if (mAnswerListener != null) {
            mAnswerListener.selectedAnswerOptionChanged(examples, null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void setAnswerOptionsDisable(boolean enable) {
        mFalseButton.setClickable(enable);
        mTrueButton.setClickable(enable);
        mTrueTextView.setClickable(enable);
        mFalseTextView.setClickable(enable);
    }
}
