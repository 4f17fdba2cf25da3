/*
 * Builds one answer row of a single- or multiple-choice quiz: a numbered text, an optional image
 * decoded from local storage, and a radio button (template 2) or a checkbox (template 3). The
 * constructor inflates the row and sizes its text from the longest example text of the whole
 * question. It then loads and scales the image, and wires clicks only in the student playing mode,
 * where each click reports the row to an IExampleAnswerClickListener. Afterwards the owner reads
 * textHeight, may pass it back through setTVHeight, and calls the marking methods to recolor text,
 * set check state, show marks and drop click handlers.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.format;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.ExampleData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.QuizViewMode;

import java.io.File;

public class SingleMultiChoiceAnswerBaseView  extends FrameLayout{
    private String TAG = SingleMultiChoiceAnswerBaseView.class.getSimpleName();

    /**
     * Example whose description and image URL fill the row; it is only read inside the
     * constructor.
     */
    private ExampleData mExample;
    private CompoundButton mAnswerRadioButton;
    private CompoundButton mAnswerCheckbox;
    private TextView mAnswerTextView;
    private TextView mAnswerTextViewNumber;
    private RelativeLayout mAnswerLL;
    private ImageView mAnswerMark;
    private ImageView mWrongAnswerMark;
    /**
     * Prefix joined to the example's image URL by plain string concatenation, so one of the two
     * must carry the path separator; null or empty skips image loading.
     */
    private String mImageReferencePath;
    private IExampleAnswerClickListener mListener;
    private ImageView mAnswerImage;
    /**
     * Selects the button kind: 2 uses the radio button, 3 the checkbox, and any other value shows
     * neither and turns the selection methods into no-ops.
     */
    private int mQuestionTemplate;
    private View mAnswerView;
    private boolean mAreAllAnswerText;
    public Context mContext;
    /**
     * Holds this instance so the anonymous click listeners can hand the row itself to the
     * listener.
     */
    private SingleMultiChoiceAnswerBaseView view;
    private boolean mSingleLine;
    /**
     * Measured height of the answer text, set at the end of the constructor and 0 before that;
     * setTVHeight can take it back to place the image.
     */
    public int textHeight;
    private QuestionData mQuestionData;
    /**
     * Character count at or above which a multi-line row gets the wide 584dp text width instead of
     * 240dp.
     */
    private int EXAMPLE_TEXT_LENGTH = 70;
    /**
     * Only STUDENT_PLAYING_VIEW installs click listeners; the four teacher modes lock both buttons
     * unchecked.
     */
    private QuizViewMode mMode;

    public SingleMultiChoiceAnswerBaseView(Context context, IExampleAnswerClickListener listener,
            ExampleData example, int questionTemplate, boolean isAllTextAnswer,
            String imageReferencePath, int index, boolean singleLine, QuestionData questionData, QuizViewMode mode) {
        super(context);
        mContext = context;

        // May be null; every click handler below checks it before calling.
        mListener = listener;
        mExample = example;
        mImageReferencePath = imageReferencePath;
        view = this;
        mQuestionTemplate = questionTemplate;
        mAreAllAnswerText = isAllTextAnswer;
        mSingleLine = singleLine;
        mQuestionData = questionData;
        mMode = mode;

        Log.d(TAG, "mSingleLine "+mSingleLine);
        Log.d(TAG, "mQuestionTemplate "+mQuestionTemplate);
        Log.d(TAG, "mExample "+mExample);
        Log.d(TAG, "mImageReferencePath "+mImageReferencePath);
        Log.d(TAG, "mAreAllAnswerText "+mAreAllAnswerText);

        if (mAnswerView == null) {
            mAnswerView = LayoutInflater.from(mContext).inflate(
                    R.layout.ims_quiz_poll_single_multichoice, null);

            mAnswerMark = (ImageView) mAnswerView.findViewById(R.id.answermark);
            // INVISIBLE keeps the marks' space in the layout, so showing one later does not shift
            // the row.
            mAnswerMark.setVisibility(View.INVISIBLE);

            mWrongAnswerMark = (ImageView) mAnswerView.findViewById(R.id.wronganswermark);
            mWrongAnswerMark.setVisibility(View.INVISIBLE);

            mAnswerRadioButton = (RadioButton) mAnswerView.findViewById(R.id.ims_create_single_multi_radio);
            // Both buttons start GONE; only the one matching the template is made visible further
            // down.
            mAnswerRadioButton.setVisibility(View.GONE);

            mAnswerCheckbox = (CheckBox) mAnswerView.findViewById(R.id.ims_create_single_multi_check);
            mAnswerCheckbox.setVisibility(View.GONE);

            mAnswerTextView = (TextView)mAnswerView.findViewById(R.id.ims_single_multi_choice_answer);

            mAnswerTextViewNumber = (TextView)mAnswerView.findViewById(R.id.ims_single_multi_choice_answer_number_tv);
            // The text stays INVISIBLE, still taking space, unless the example has a non-empty
            // description.
            mAnswerTextView.setVisibility(View.INVISIBLE);

            /* for longest text in item */
            int maxTextLength = 0;
            // Scans every example text of the question, skipping nulls, so all rows of one
            // question get the same width; e.g. texts of 12, 80 and 30 characters give
            // maxTextLength 80.
            for(int i=0; i< mQuestionData.getExampleCount();i++) {
                if (mQuestionData.getExampleText(i)!=null && maxTextLength< mQuestionData.getExampleText(i).length()) {
                    maxTextLength = mQuestionData.getExampleText(i).length();
                }
            }

            // Single-line rows always get 584dp; other rows get 240dp when the longest text is
            // under 70 characters and 584dp from 70 up, e.g. 69 gives 240dp and 70 gives 584dp.
            if(mSingleLine) {
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                        AutoResizeTextView.DpToPixel(mContext, 584), ViewGroup.LayoutParams.WRAP_CONTENT);
                mAnswerTextView.setLayoutParams(params1);
                mAnswerTextView.setMaxWidth(AutoResizeTextView.DpToPixel(mContext, 584));
            }else{
                if (maxTextLength < EXAMPLE_TEXT_LENGTH || mSingleLine) {
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                            AutoResizeTextView.DpToPixel(mContext, 240), ViewGroup.LayoutParams.WRAP_CONTENT);
                    mAnswerTextView.setLayoutParams(params1);
                    mAnswerTextView.setMaxWidth(AutoResizeTextView.DpToPixel(mContext, 240));
                } else if (maxTextLength >= EXAMPLE_TEXT_LENGTH && !mSingleLine) {
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                            AutoResizeTextView.DpToPixel(mContext, 584), ViewGroup.LayoutParams.WRAP_CONTENT);
                    mAnswerTextView.setLayoutParams(params1);
                    mAnswerTextView.setMaxWidth(AutoResizeTextView.DpToPixel(mContext, 584));
                }
            }


            // Get the Layout
            mAnswerLL = (RelativeLayout)mAnswerView.findViewById(R.id.ims_single_multi_ll);
            mAnswerImage = (ImageView)mAnswerView.findViewById(R.id.ims_single_multi_choice_answer_image);

            // Image view stays hidden until an example image is loaded
            mAnswerImage.setVisibility(View.GONE);
            if(mMode ==  QuizViewMode.STUDENT_PLAYING_VIEW) {
                // Each row is clickable while the student is answering
                mAnswerLL.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // A row click on template 2 only checks the radio button and never
                        // unchecks it; on template 3 it toggles the checkbox. The listener is told
                        // in both cases, and for any other template as well.
                        if (mQuestionTemplate == 2) {
                            mAnswerRadioButton.setChecked(true);
                        } else if (mQuestionTemplate == 3) {
                            boolean isChecked = mAnswerCheckbox.isChecked();
                            mAnswerCheckbox.setChecked(!isChecked);
                        }
                        if (mListener != null) {
                            mListener.onCorrectAnswerSelected(view);
                        }
                    }
                });

                // A direct tap on the button changes its checked state through the widget's own
                // click handling before this runs, so the listener sees the updated state.
                mAnswerRadioButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (mListener != null) {
                            mListener.onCorrectAnswerSelected(view);
                        }
                    }
                });

                mAnswerCheckbox.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (mListener != null) {
                            mListener.onCorrectAnswerSelected(view);
                        }
                    }
                });
            }

            // Teacher modes show the buttons unchecked and inert; the student playing mode is not
            // in this list, so its buttons stay enabled.
            if(mMode == QuizViewMode.TEACHER_PLAYING_VIEW || mMode == QuizViewMode.TEACHER_PREVIEW
                    || mMode == QuizViewMode.TEACHER_RESULT_VIEW || mMode == QuizViewMode.TEACHER_PREVIEW_FULLSCREEN) {
                mAnswerRadioButton.setChecked(false);
                mAnswerRadioButton.setClickable(false);
                mAnswerRadioButton.setEnabled(false);
                mAnswerCheckbox.setChecked(false);
                mAnswerCheckbox.setEnabled(false);
                mAnswerCheckbox.setClickable(false);
            }

            // Only the button matching the template becomes visible; with any other value both
            // stay GONE.
            if(mQuestionTemplate == 2) {
                mAnswerRadioButton.setVisibility(View.VISIBLE);
            }else if(mQuestionTemplate == 3) {
                mAnswerCheckbox.setVisibility(View.VISIBLE);
            }

            Log.d(TAG, "mExample.getDescription() "+mExample.getDescription());
            // A null description leaves the number label untouched; an empty one sets only the
            // number, e.g. index 3 gives "3.", with the text still hidden.
            if(mExample.getDescription() != null) {
                if (!(mExample.getDescription().isEmpty())) {
                    mAnswerTextView.setText(mExample.getDescription());
                    mAnswerTextView.setVisibility(View.VISIBLE);
                    mAnswerTextViewNumber.setText(index + ".");
                }else{
                    mAnswerTextViewNumber.setText(index+ ".");
                }
            }

            Log.d(TAG, "mImageReferencePath "+mImageReferencePath);
            if(mImageReferencePath != null && !mImageReferencePath.isEmpty()) {
                String imagePath = mExample.getImageUrl();
                Log.d(TAG, "imagePath "+imagePath);
                // A null or empty image URL skips loading even when the reference path is set.
                if(imagePath != null && !imagePath.isEmpty()) {
                    String absImagePath = mImageReferencePath + imagePath;
                    Log.d(TAG, "absImagePath " + absImagePath);
                    // The existence check only logs; the decode below runs whether or not the file
                    // is there.
                    try {
                        File file = new File(absImagePath);
                        if (file.exists()) {
                            Log.d(TAG, "File Exist  " + file.getAbsolutePath());
                        } else {
                            Log.d(TAG, "File does not exist  " + file.getAbsolutePath());
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    // decodeFile returns null when the file is missing or cannot be decoded, and
                    // then the image view simply stays GONE.
                    Bitmap img = BitmapFactory.decodeFile(absImagePath);
                    Log.d(TAG, "img "+img);
                    if (img != null) {

                        int IMAGE_MAX_WIDTH = AutoResizeTextView.DpToPixel(mContext, 200);
                        // Images no wider than the limit keep their own pixel size; both branches
                        // use a 138dp left margin and a zero top margin, which setTVHeight can
                        // later change.
                        if (img.getWidth() <= IMAGE_MAX_WIDTH) {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(img.getWidth(), img.getHeight());
                            params.leftMargin = AutoResizeTextView.DpToPixel(mContext, 138);

                            params.topMargin = 0;
                            mAnswerImage.setLayoutParams(params);
                            mAnswerImage.setImageBitmap(img);
                        }else{
                            // Scale down to the maximum width, keeping the aspect ratio
                            float ratio = (float) img.getWidth() / IMAGE_MAX_WIDTH;
                            // For example, with a 400 px limit an 800x600 bitmap gives ratio 2.0
                            // and a 400x300 layout.
                            int newHeight = (int) (img.getHeight() / ratio);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(IMAGE_MAX_WIDTH, newHeight);
                            params.leftMargin = AutoResizeTextView.DpToPixel(mContext, 138);
                            params.topMargin = 0;

                            mAnswerImage.setLayoutParams(params);
                            mAnswerImage.setImageBitmap(img);
                        }
                        // Shown only after a successful decode; any earlier failure leaves it GONE
                        // as set above.
                        mAnswerImage.setVisibility(View.VISIBLE);
                    }
                }
            }

            // The inflated row is attached only after all its children are configured.
            addView(mAnswerView);

            // measure(0, 0) passes UNSPECIFIED specs, so the height is what the text needs,
            // bounded only by the max width set above.
            mAnswerTextView.measure(0, 0);
            textHeight = mAnswerTextView.getMeasuredHeight();
            Log.d(TAG, "textHeight "+textHeight);
            Log.d(TAG," ===> mAnswerTextView getLineCount "+mAnswerTextView.getLineCount());
            Log.d(TAG,"===> mAnswerTextView getLineHeight "+mAnswerTextView.getLineHeight());

        }
    }

    /**
     * Moves the image down by setting its top margin to height plus 6 px, e.g. a textHeight of 48
     * gives 54. It expects RelativeLayout params on the image, which the constructor sets whenever
     * an image was decoded.
     */
    public void setTVHeight(int height) {
        if(mAnswerImage!=null) {
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) mAnswerImage.getLayoutParams();
            int newHeight = height+6;
            params.topMargin = newHeight;
            mAnswerImage.setLayoutParams(params);
        }
    }


    /**
     * Sets black bold text on the answer only; the number label keeps its color and style.
     */
    public void setAnswerTextColor(){
        Log.d(TAG,"setAnswerTextColor()!!");
        mAnswerTextView.setTextColor(Color.parseColor("#000000"));
        mAnswerTextView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
    }

    // Update correct/wrong answer for single and multiple choice in the student result view
    public void setAnswerButtonText(boolean isSelected, boolean showColor, boolean isStudentPlayingView) {
        Log.d(TAG, "setAnswerMarkVisible visible "+isSelected+" showColor "+showColor+" isStudentPlayingView "+isStudentPlayingView);
        // The template picks which button is redrawn, set to the selected state and stripped of
        // click handlers, so the row stops reporting clicks.
        if(mQuestionTemplate == 2) {
            mAnswerRadioButton.setButtonDrawable(R.drawable.btn_radio_selector);
            if (isSelected) {
                mAnswerRadioButton.setChecked(true);
            } else {
                mAnswerRadioButton.setChecked(false);
            }
            mAnswerRadioButton.setClickable(false);
            mAnswerRadioButton.setOnClickListener(null);
            mAnswerLL.setOnClickListener(null);
            mAnswerRadioButton.setVisibility(View.VISIBLE);
        }else if(mQuestionTemplate == 3){
            mAnswerCheckbox.setButtonDrawable(R.drawable.btn_checkbox_selector);
            if (isSelected) {
                mAnswerCheckbox.setChecked(true);
            }else {
                mAnswerCheckbox.setChecked(false);
            }
            mAnswerCheckbox.setClickable(false);
            mAnswerCheckbox.setVisibility(View.VISIBLE);
            mAnswerLL.setOnClickListener(null);
            mAnswerCheckbox.setOnClickListener(null);
        }

        // The enabled state is applied to both buttons, the hidden one included.
        if(isStudentPlayingView) {
            mAnswerRadioButton.setEnabled(true);
            mAnswerCheckbox.setEnabled(true);
        }else{
            mAnswerRadioButton.setEnabled(false);
            mAnswerCheckbox.setEnabled(false);
        }

        // With showColor the text and number take #21ae00 and the correct mark is left as it was;
        // without it they turn black and the mark follows isSelected.
        if(showColor) {
            mAnswerTextView.setTextColor(Color.parseColor("#21ae00"));
            mAnswerTextViewNumber.setTextColor(Color.parseColor("#21ae00"));
        }else{
            mAnswerTextView.setTextColor(Color.parseColor("#000000"));
            mAnswerTextViewNumber.setTextColor(Color.parseColor("#000000"));
            if (isSelected) {
                mAnswerMark.setVisibility(View.VISIBLE);
            } else {
                mAnswerMark.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Locks the row as answered: the template's button is checked and no longer clickable, text
     * and number end in #21ae00, the correct mark is shown and the wrong mark is removed from the
     * layout.
     */
    public void markAnswerAsCorrect(){
        mAnswerTextView.setTextColor(Color.parseColor("#000000"));
        mAnswerTextViewNumber.setTextColor(Color.parseColor("#000000"));
        if(mQuestionTemplate == 2) {
            mAnswerRadioButton.setButtonDrawable(R.drawable.btn_radio_selector);
            mAnswerRadioButton.setChecked(true);
            mAnswerRadioButton.setClickable(false);
            mAnswerRadioButton.setOnClickListener(null);
            mAnswerLL.setOnClickListener(null);
            mAnswerRadioButton.setVisibility(View.VISIBLE);
        }else if(mQuestionTemplate == 3){
            mAnswerCheckbox.setButtonDrawable(R.drawable.btn_checkbox_selector);

            mAnswerCheckbox.setChecked(true);
            mAnswerCheckbox.setClickable(false);
            mAnswerCheckbox.setVisibility(View.VISIBLE);
            mAnswerLL.setOnClickListener(null);
            mAnswerCheckbox.setOnClickListener(null);
        }

        mAnswerTextView.setTextColor(Color.parseColor("#21ae00"));
        mAnswerTextViewNumber.setTextColor(Color.parseColor("#21ae00"));
        mAnswerMark.setVisibility(View.VISIBLE);
        mWrongAnswerMark.setVisibility(View.GONE);

    }

    /**
     * Same locking as markAnswerAsCorrect, but paints text and number red, shows the wrong mark
     * and hides the correct mark with GONE.
     */
    public void markAnswerAsWrong(){
        mAnswerTextView.setTextColor(Color.parseColor("#000000"));
        mAnswerTextViewNumber.setTextColor(Color.parseColor("#000000"));
        if(mQuestionTemplate == 2) {
            mAnswerRadioButton.setButtonDrawable(R.drawable.btn_radio_selector);
            mAnswerRadioButton.setChecked(true);
            mAnswerRadioButton.setClickable(false);
            mAnswerRadioButton.setOnClickListener(null);
            mAnswerLL.setOnClickListener(null);
            mAnswerRadioButton.setVisibility(View.VISIBLE);
        }else if(mQuestionTemplate == 3){
            mAnswerCheckbox.setButtonDrawable(R.drawable.btn_checkbox_selector);

            mAnswerCheckbox.setChecked(true);
            mAnswerCheckbox.setClickable(false);
            mAnswerCheckbox.setVisibility(View.VISIBLE);
            mAnswerLL.setOnClickListener(null);
            mAnswerCheckbox.setOnClickListener(null);
        }

        mAnswerTextView.setTextColor(Color.parseColor("#ff0000"));
        mAnswerTextViewNumber.setTextColor(Color.parseColor("#ff0000"));
        mAnswerMark.setVisibility(View.GONE);
        mWrongAnswerMark.setVisibility(View.VISIBLE);
    }

    /**
     * Reveals the answer key read-only: the button is disabled and checked only when showColor and
     * isCorrectAnswer both hold. The text takes #21ae00 under the same pair; the correct mark is
     * shown when showImage and isCorrectAnswer hold but is never hidden here, so a mark shown
     * earlier stays.
     */
    public void showQuizAnswers(boolean isCorrectAnswer, boolean showColor, boolean showImage) {
        mAnswerTextView.setTextColor(Color.parseColor("#000000"));
        mAnswerTextViewNumber.setTextColor(Color.parseColor("#000000"));
        if(mQuestionTemplate == 2) {
            mAnswerRadioButton.setButtonDrawable(R.drawable.btn_radio_selector);
            mAnswerRadioButton.setVisibility(View.VISIBLE);
            if(showColor) {
                mAnswerRadioButton.setChecked(isCorrectAnswer);
            }else{
                mAnswerRadioButton.setChecked(false);
            }
            mAnswerRadioButton.setEnabled(false);
            mAnswerRadioButton.setClickable(false);

            mAnswerRadioButton.setOnClickListener(null);
            mAnswerLL.setOnClickListener(null);

        }else if(mQuestionTemplate == 3){
            mAnswerCheckbox.setButtonDrawable(R.drawable.btn_checkbox_selector);
            mAnswerCheckbox.setVisibility(View.VISIBLE);
            if(showColor) {
                mAnswerCheckbox.setChecked(isCorrectAnswer);
            }else{
                mAnswerCheckbox.setChecked(false);
            }

            mAnswerCheckbox.setEnabled(false);
            mAnswerCheckbox.setClickable(false);
            mAnswerLL.setOnClickListener(null);
            mAnswerCheckbox.setOnClickListener(null);

        }

        if(showColor && isCorrectAnswer) {
            mAnswerTextView.setTextColor(Color.parseColor("#21ae00"));
            mAnswerTextViewNumber.setTextColor(Color.parseColor("#21ae00"));
        }

        if(showImage && isCorrectAnswer) {
            mAnswerMark.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirrors the student's choice: the button is checked and the text highlighted when isSelected
     * is true; enabled state and marks are left unchanged.
     */
    public void showStudentAnswers(boolean isSelected) {
        mAnswerTextView.setTextColor(Color.parseColor("#000000"));
        mAnswerTextViewNumber.setTextColor(Color.parseColor("#000000"));
        if(mQuestionTemplate == 2) {
            mAnswerRadioButton.setButtonDrawable(R.drawable.btn_radio_selector);
            mAnswerRadioButton.setChecked(isSelected);

            mAnswerRadioButton.setClickable(false);
            mAnswerRadioButton.setOnClickListener(null);
            mAnswerLL.setOnClickListener(null);
            mAnswerRadioButton.setVisibility(View.VISIBLE);
        }else if(mQuestionTemplate == 3){
            mAnswerCheckbox.setButtonDrawable(R.drawable.btn_checkbox_selector);

            mAnswerCheckbox.setChecked(isSelected);
            mAnswerCheckbox.setClickable(false);
            mAnswerCheckbox.setVisibility(View.VISIBLE);
            mAnswerLL.setOnClickListener(null);
            mAnswerCheckbox.setOnClickListener(null);
        }

        if (isSelected) {
            mAnswerTextView.setTextColor(Color.parseColor("#21ae00"));
            mAnswerTextViewNumber.setTextColor(Color.parseColor("#21ae00"));
        }

    }

    // Remove the selected mark after the student submits the answers (student result view)
    public void setAnswerButtonTextForStudentResultView(boolean isSelected, boolean showColor, boolean isStudentPlayingView) {
        Log.d(TAG, "setAnswerButtonTextForStudentResultView!");
        // The button is cleared after setAnswerButtonText, so colors and mark still follow
        // isSelected while the button shows unchecked; any template other than 2 clears the
        // checkbox.
        setAnswerButtonText(isSelected, showColor, isStudentPlayingView);
        if (mQuestionTemplate == 2) {
            mAnswerRadioButton.setChecked(false);
        } else {
            mAnswerCheckbox.setChecked(false);
        }
    }

    /**
     * Highlights the text and checks, disables and locks the template's button; marks and button
     * drawables are left as they were.
     */
    public void setAnswerMarkAsGreen(){
        mAnswerTextView.setTextColor(Color.parseColor("#21ae00"));
        mAnswerTextViewNumber.setTextColor(Color.parseColor("#21ae00"));


        if(mQuestionTemplate == 2) {
            mAnswerRadioButton.setChecked(true);
            mAnswerRadioButton.setEnabled(false);
            mAnswerRadioButton.setClickable(false);

            mAnswerRadioButton.setOnClickListener(null);
            mAnswerLL.setOnClickListener(null);
            mAnswerRadioButton.setVisibility(View.VISIBLE);

        }else if(mQuestionTemplate == 3){
            mAnswerCheckbox.setChecked(true);
            mAnswerCheckbox.setEnabled(false);
            mAnswerCheckbox.setClickable(false);
            mAnswerCheckbox.setOnClickListener(null);
            mAnswerLL.setOnClickListener(null);
            mAnswerCheckbox.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores black text on both labels without touching button state or marks.
     */
    public void setAnswerMarkAsBlack(){
        mAnswerTextView.setTextColor(Color.parseColor("#000000"));
        mAnswerTextViewNumber.setTextColor(Color.parseColor("#000000"));
    }

    /**
     * Unchecks and locks the template's button but keeps it visible; colors and marks are not
     * reset.
     */
    public void reset(){
        if(mQuestionTemplate == 2) {
            mAnswerRadioButton.setChecked(false);
            mAnswerRadioButton.setEnabled(false);
            mAnswerRadioButton.setClickable(false);
            mAnswerRadioButton.setOnClickListener(null);
            mAnswerLL.setOnClickListener(null);
            mAnswerRadioButton.setVisibility(View.VISIBLE);
        }else if(mQuestionTemplate == 3){
            mAnswerCheckbox.setChecked(false);
            mAnswerCheckbox.setEnabled(false);
            mAnswerCheckbox.setClickable(false);
            mAnswerCheckbox.setVisibility(View.VISIBLE);
            mAnswerCheckbox.setOnClickListener(null);
            mAnswerLL.setOnClickListener(null);
        }
    }
    /**
     * Showing sets the drawables of both buttons, shows the wrong mark, paints text red and checks
     * and locks the template's button. Hiding only makes the wrong mark INVISIBLE and leaves
     * colors and button state alone.
     */
    public void setWrongAnswerMarkVisible(boolean visible){
        if (visible){
            mAnswerRadioButton.setButtonDrawable(R.drawable.btn_radio_selector);
            mAnswerCheckbox.setButtonDrawable(R.drawable.btn_checkbox_selector);
            mWrongAnswerMark.setVisibility(View.VISIBLE);
            mAnswerTextView.setTextColor(Color.parseColor("#ff0000"));
            mAnswerTextViewNumber.setTextColor(Color.parseColor("#ff0000"));

            if(mQuestionTemplate == 2) {
                mAnswerRadioButton.setChecked(true);
                mAnswerRadioButton.setEnabled(false);
                mAnswerRadioButton.setClickable(false);

                mAnswerRadioButton.setOnClickListener(null);
                mAnswerLL.setOnClickListener(null);
                mAnswerRadioButton.setVisibility(View.VISIBLE);
            }else if(mQuestionTemplate == 3){
                mAnswerLL.setOnClickListener(null);
                mAnswerCheckbox.setChecked(true);
                mAnswerCheckbox.setEnabled(false);
                mAnswerCheckbox.setClickable(false);
                mAnswerCheckbox.setOnClickListener(null);
                mAnswerCheckbox.setVisibility(View.VISIBLE);
            }


        }else{
            mWrongAnswerMark.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * GONE here, unlike the INVISIBLE used at construction, removes the text's space from the
     * layout.
     */
    public void setAnswerTextVisibility(boolean visibility){
        if (visibility){
            mAnswerTextView.setVisibility(View.VISIBLE);
        }else{
            mAnswerTextView.setVisibility(View.GONE);
        }
    }

    public void setAnswerImageVisibility(boolean visibility){
        if (visibility){
            mAnswerImage.setVisibility(View.VISIBLE);
        }else{
            mAnswerImage.setVisibility(View.GONE);
        }
    }

    /**
     * Acts on the radio button whatever the template, using the parameter as the checked state.
     */
    public void setRadioButtonSelected(boolean visibility){
        mAnswerRadioButton.setChecked(visibility);
    }

    /**
     * Hides both buttons; the marking methods make the template's button visible again.
     */
    public void setButtonGone(){
        mAnswerRadioButton.setVisibility(View.GONE);
        mAnswerCheckbox.setVisibility(View.GONE);
    }

    /**
     * Reads the check state of the template's button; templates other than 2 and 3 always give
     * false.
     */
    public boolean isAnswerSelected(){
        boolean value = false;
        if(mQuestionTemplate == 2) {
            value = mAnswerRadioButton.isChecked();

        }else if(mQuestionTemplate == 3) {
            value = mAnswerCheckbox.isChecked();
        }

        return value;
    }

    /**
     * Highlight when selected, black otherwise, on both labels; button state is untouched.
     */
    public void setTextcolor(boolean isSelected){
        if (isSelected) {
            mAnswerTextView.setTextColor(Color.parseColor("#21ae00"));
            mAnswerTextViewNumber.setTextColor(Color.parseColor("#21ae00"));
        } else {
            mAnswerTextView.setTextColor(Color.parseColor("#000000"));
            mAnswerTextViewNumber.setTextColor(Color.parseColor("#000000"));
        }

    }


    /**
     * The flag goes straight to setClickable on the row and the template's button, so true makes
     * them clickable; other templates are untouched. Clickability alone does not bring back the
     * listeners removed by the marking methods.
     */
    public void setAnswerViewDisable(boolean isEnable){
        if(mQuestionTemplate == 2) {
            mAnswerLL.setClickable(isEnable);
            mAnswerRadioButton.setClickable(isEnable);
        }else if(mQuestionTemplate == 3) {
            mAnswerLL.setClickable(isEnable);
            mAnswerCheckbox.setClickable(isEnable);
        }
    }

    /**
     * Recycles the bitmap behind the image view's drawable when it is a BitmapDrawable; a recycled
     * bitmap cannot be drawn, so call this only once the row will no longer be shown.
     */
    public void recyleImageBitmap(){
        Drawable drawable = null;
        if(mAnswerImage != null) {
            drawable = mAnswerImage.getDrawable();
            if (drawable != null) {
                if (drawable instanceof BitmapDrawable) {
                    Log.d(TAG, "ExampleImage recyleImageBitmap..");
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    Bitmap bm = bitmapDrawable.getBitmap();
                    if (bm != null)
                        bm.recycle();
                }
            }
        }
    }

    /**
     * Single callback, receiving the row that was clicked in the student playing mode whatever its
     * correctness; the receiver can query it with isAnswerSelected.
     */
    public interface IExampleAnswerClickListener {
        public void onCorrectAnswerSelected(SingleMultiChoiceAnswerBaseView view);
    }
}
