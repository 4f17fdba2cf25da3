/*
 * Builds a paged quiz or poll viewer: the constructor picks the folder that question assets are
 * read from, inflates the layout, sets margins by view mode and quiz form, adds a result graph
 * panel and fills a ViewFlipper with one question view per question. Form 1 quizzes also get a
 * QuizViewNavigation strip whose taps go through movetoQuestion, which slides between pages.
 * showQuestion jumps to a page without animation. Both paths keep mPrevIndex and
 * mCurrentQuestionIndex equal, update the graph, the teacher's view of a student answer and the
 * short-answer edit state, and rebuild the correct-answer panel while preview mode is on and
 * visible. close recycles the views and drops references and listeners.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.contentview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.CourseMode;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizAnswerData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileUtil;
import com.sec.android.app.b2b.edu.smartschool.quiz.chart.CustomBarChart;
import com.sec.android.app.b2b.edu.smartschool.quiz.chart.CustomPieChart;
import com.sec.android.app.b2b.edu.smartschool.quiz.format.DrawingPollResult;
import com.sec.android.app.b2b.edu.smartschool.quiz.format.QuestionView;
import com.sec.android.app.b2b.edu.smartschool.quiz.format.QuizViewGraph;
import com.sec.android.app.b2b.edu.smartschool.quiz.format.QuizViewNavigation;
import com.sec.android.app.b2b.edu.smartschool.quiz.format.ShortAnswerAnswerView;
import com.sec.android.app.b2b.edu.smartschool.quiz.format.SingleMultiChoiceAnswerView;
import com.sec.android.app.b2b.edu.smartschool.quiz.format.TrueFalseAnswerView;
import com.sec.android.app.b2b.edu.smartschool.quiz.manager.QuizManager;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.utils.RecycleUtils;

import java.io.File;

public class QuizPollBase extends QuizViewBase implements QuestionView.IFlingListener {

    /**
     * Callback from the navigation strip; createQuestionListItem implements it so that a tapped
     * item index becomes a page change plus an arrow update.
     */
    public interface IQuestionListItemListener{
        public abstract void selectedItemChanged(int index);
    }

    public static final String TAG = "QuizPollPreviewPlayingView";
    /**
     * Holds one QuestionView per question in quiz order, so child index equals question index;
     * callers cast children straight to QuestionView.
     */
    public ViewFlipper mViewFlipper;

    /**
     * Data for the whole quiz. The constructor reads question 0, so the quiz is expected to
     * contain at least one question.
     */
    public QuizData mQuizData;
    private QuizViewMode mQuizpreviewMode;
    /**
     * Zero-based index of the page shown; showCorrectAnsView and the teacher answer lookups read
     * the flipper child at this index.
     */
    public int mCurrentQuestionIndex;
    /**
     * Last page shown, or -1 before any navigation. movetoQuestion compares against it to choose
     * the slide direction and to skip repeat taps.
     */
    private int mPrevIndex = -1;
    /**
     * Together with mCreateQuizPreviewMode, decides whether a page change rebuilds the
     * correct-answer panel or shows the hide panel instead.
     */
    protected boolean mVisible;

    /**
     * Inflated once in the constructor and put into the graph frame; it contains the show and hide
     * correct-answer containers.
     */
    protected View mQuizPreview;
    private int questionTemplate;

    private int questionCount;
    private Context mContext;
    private View mRootView;
    private RelativeLayout mFlipperHolder;
    private RelativeLayout mnewNavigationLayout;
    /**
     * Static, so every instance shares the form of the most recently built quiz. Form 1 enables
     * fling listening and the navigation strip.
     */
    public static int mQuizForm;
    /**
     * Base folder passed to every question view, ending in a separator when built from external
     * storage plus the quiz or question id.
     */
    private String mQuizDirPath;
    protected boolean mCreateQuizPreviewMode = false;
    protected FrameLayout mViewGraph;
    protected QuizViewGraph mQuizViewGraph;
    public QuizViewNavigation navigation;

    /**
     * When true in TEACHER_PLAYING_VIEW, every page change forwards quizAnswerData for that
     * question to the page.
     */
    protected boolean showStudentAnswerToTeacher;
    QuizAnswerData quizAnswerData;
    private QuizViewMode mMode;
    /**
     * Collects one row per correct answer built by showCorrectAnsView; it must be cleared before
     * each rebuild because that method only appends.
     */
    protected LinearLayout showCorrectAnswer;
    protected LinearLayout hideCorrectAnswer;
    private String mAnsText;
    private String mQuizInstruction;
    private IAnswerObjectListener answerListener;

    public QuizPollBase(Context context,
            QuizData quizData, QuizViewMode mode) {
        super(context, quizData, mode);
        mContext = context;
        mQuizData=quizData;
        mQuizForm = quizData.getQuizForm();
        mMode = mode;
        // Standalone and temporary full-version courses read assets from the quiz's own file path.
        // Other modes build a path under external storage, using the question folder for the
        // teacher question preview and the quiz folder otherwise. For example, id 7 gives storage
        // root + quiz folder path + "7" + separator.
        CourseMode mCourseMode = QuizManager.getInstance().getCourseMode(mContext); 
        QuestionData question = quizData.getQuestion(0);
        if (mCourseMode == CourseMode.STANDALONE_VER || mCourseMode == CourseMode.FULL_VER_TEMP ) {
            mQuizDirPath = mQuizData.getFilePath();
        } else {
            if (mode == QuizViewMode.TEACHER_QUESTION_PREVIEW_FULL_VERSION) {
                mQuizDirPath = Environment.getExternalStorageDirectory() + QuizFileUtil.getQuestionFolderPath()
                        + mQuizData.getId()+ File.separator;
            } else {
                mQuizDirPath = Environment.getExternalStorageDirectory() + QuizFileUtil.getQuizFolderPath()
                        + mQuizData.getId() + File.separator;
            }
        }
        // The flipper starts on its first child, so the index starts at 0 to match it.
        mCurrentQuestionIndex=0;
        mQuizInstruction = quizData.getIntroduction();
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // mRootView is assigned only inside this block, so the whole view tree is built once per
        // instance.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.create_question_view, null);
            mQuizPreview=inflater.inflate(R.layout.single_choice_show_answer, null );
            showCorrectAnswer=(LinearLayout) mQuizPreview.findViewById(R.id.LL_show_correct_answer);
            hideCorrectAnswer=(LinearLayout) mQuizPreview.findViewById(R.id.tv_hide_answer);
            mnewNavigationLayout = (RelativeLayout)mRootView.findViewById(R.id.ll_create_question);
            mViewFlipper = (ViewFlipper)mRootView.findViewById(R.id.view_flipper);
            mFlipperHolder = (RelativeLayout)mRootView.findViewById(R.id.flipper_holder);
            // Only form 1 has the navigation strip, so the other forms remove the navigation
            // layout's margins.
            if (mQuizData.getQuizForm() != 1)
            {
                RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams) mnewNavigationLayout.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                mnewNavigationLayout.setLayoutParams(layoutParams);
             }
            // Student playing view puts the question area in a frame with 224dp side margins and
            // an 18dp top margin. The bottom margin is 62dp for form 1, leaving room for the
            // navigation strip, and 18dp for other forms.
            if (mode == QuizViewMode.STUDENT_PLAYING_VIEW)
            {
                if (mQuizData.getQuizForm() == 1) {
                    RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams) mnewNavigationLayout.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, DisplayUtil.ToPixel.dp(18));
                    mnewNavigationLayout.setLayoutParams(layoutParams); 
                }
                
                mnewNavigationLayout.setBackgroundResource(R.drawable.quiz_main_bg_02);
                mRootView.setBackgroundResource(R.drawable.quiz_main_bg_02);
                RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                int bottom = DisplayUtil.ToPixel.dp(62);
                if (mQuizData.getQuizForm() != 1) {
                    bottom = DisplayUtil.ToPixel.dp(18);
                }
                relativeLayoutParams.setMargins(DisplayUtil.ToPixel.dp(224), DisplayUtil.ToPixel.dp(18),
                        DisplayUtil.ToPixel.dp(224), bottom);
                mFlipperHolder.setLayoutParams(relativeLayoutParams);

            } else
            {
                // Other modes fill the width. The bottom gap is 62dp only for form 1 and 0
                // otherwise.
                RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                int bottom = DisplayUtil.ToPixel.dp(62);
                if (mQuizData.getQuizForm() != 1) {
                    bottom = DisplayUtil.ToPixel.dp(0);
                }
                relativeLayoutParams.setMargins(0, 0, 0, bottom);
                mFlipperHolder.setLayoutParams(relativeLayoutParams);
            }
            mFlipperHolder.setBackgroundResource(R.drawable.quiz_contents_bg);
            mQuizpreviewMode = mode;
            mViewGraph =(FrameLayout) mRootView.findViewById(R.id.linear_view_result);
            // The graph frame starts hidden; it contains both the answer preview layout and the
            // graph that setViewGraph adds next.
            mViewGraph.setVisibility(View.GONE);
            mViewGraph.addView(mQuizPreview);
            // The graph has to exist before setQuestions, because showQuestion and movetoQuestion
            // later call setQuestionIndex on it.
            setViewGraph();
            addView(mRootView);
            setQuestions();
            requestLayout();
        }
    }

    /**
     * Creates the result graph for this quiz. Standalone courses set the standalone flag, and
     * every mode other than standalone and regular full version sets the temporary full-version
     * flag. The graph then starts on the current question with template -1 because no page has
     * been shown yet.
     */
    private void setViewGraph()
    {
        mQuizViewGraph =new QuizViewGraph(mContext, mQuizData);
        if (CourseMode.STANDALONE_VER == QuizManager.getInstance().getCourseMode(mContext)) {
            mQuizViewGraph.setIsStandAlone(true);
        } else if (CourseMode.FULL_VER_REGULAR != QuizManager.getInstance().getCourseMode(mContext)) {
            mQuizViewGraph.setIsFullVersionTemp(true);
        }
        mQuizViewGraph.setQuizData(mQuizData);
        mViewGraph.addView(mQuizViewGraph);
        mQuizViewGraph.setQuestionIndex(mCurrentQuestionIndex,-1);
    }
    
    /**
     * Stores the listener and passes it to every question view already in the flipper. Views are
     * only added during construction, so all pages receive it.
     */
    @Override
    public void setAnswerOptionListener( IAnswerObjectListener listener) {
        answerListener = listener;
        for (int index = 0; index < mViewFlipper.getChildCount(); index++) {
            QuestionView answerView = (QuestionView) mViewFlipper.getChildAt(index);
            answerView.setAnswerOptionListener(answerListener);
        }
        
    }
    /**
     * Fills showCorrectAnswer with rows for the current page's correct answer, using one row
     * layout per answer and picking the content by the page's template. Call it after
     * mCurrentQuestionIndex is updated and after showCorrectAnswer has been emptied, because it
     * only appends. It ends by showing the answer container and hiding the hide panel, even when
     * the flipper has no pages.
     */
    public void showCorrectAnsView(){
        if (mViewFlipper.getChildCount() > 0) {
            QuestionView answerView = (QuestionView) mViewFlipper.getChildAt(mCurrentQuestionIndex);
            QuestionData mQuestionData = answerView.getQuestionData();
            questionTemplate=answerView.getQuestionTemplate();
            // Template 1 is built by TrueFalseAnswerView; one row shows the label followed by the
            // true or false option text, as given by the boolean example's isCorrect, plus the
            // explanation.
            if(questionTemplate==1){
                    LayoutInflater inflater = LayoutInflater.from(mContext);
                    View mQuizPreviewView=inflater.inflate(R.layout.single_choice_show_answer_view, null);
                    TextView mCorrectanstv=(TextView) mQuizPreviewView.findViewById(R.id.tv_correct_answer_option);
                    TextView mexplanationtv =(TextView) mQuizPreviewView.findViewById(R.id.tv_correct_answer_explanation);
                    mexplanationtv.setText(mQuestionData.getComment());
                    if(mQuestionData.getBooleanExample().isCorrect()){
                        String trueAnswerString = mContext.getString(R.string.course_schedule_quiz_poll_result_view_correct_answer) + " "+
                                mContext.getString(R.string.quiz_create_option_true);
                        mCorrectanstv.setText(trueAnswerString);
                    }else{
                        String trueAnswerString = mContext.getString(R.string.course_schedule_quiz_poll_result_view_correct_answer) + " "+
                                mContext.getString(R.string.quiz_create_option_false);
                        mCorrectanstv.setText(trueAnswerString);
                    }
                    showCorrectAnswer.addView(mQuizPreviewView);             
            }else if(questionTemplate==2){
                for (int index = 0; index < mQuestionData.getExampleCount(); index++) {
                    if (mQuestionData.isExampleCorrect(index)) {
                        String imageUrl = mQuestionData.getExampleImageUrl(index);
                        mAnsText=mQuestionData.getExampleText(index);
                        LayoutInflater inflater = LayoutInflater.from(mContext);
                        View mQuizPreviewView=inflater.inflate(R.layout.single_choice_show_answer_view, null);
                        TextView mCorrectanstv=(TextView) mQuizPreviewView.findViewById(R.id.tv_correct_answer_option);
                        TextView mexplanationtv =(TextView) mQuizPreviewView.findViewById(R.id.tv_correct_answer_explanation);
                        if (imageUrl != null && !imageUrl.isEmpty()) {
                            ImageView img = (ImageView) mQuizPreviewView.findViewById(R.id.iv_correct_answer);
                            String absPath = answerView.mReferenceImagePath + imageUrl;
                            Log.d(TAG, absPath);
                            Bitmap img1 = BitmapFactory.decodeFile(absPath);
                            img.setImageBitmap(img1);
                            img.setVisibility(View.VISIBLE);
                        }
                        mexplanationtv.setText(mQuestionData.getComment());
                        String trueAnswerString = mContext.getString(R.string.course_schedule_quiz_poll_result_view_correct_answer) +" " +
                                        (index + 1) + ". " + mAnsText;
                        mCorrectanstv.setText(trueAnswerString);
                        showCorrectAnswer.addView(mQuizPreviewView);                
                    }
                }
            }else if(questionTemplate==3){
                int correctAnswerCount=0;
                for (int index = 0; index < mQuestionData.getExampleCount(); index++) {
                    if (mQuestionData.isExampleCorrect(index)) {
                        correctAnswerCount++;
                    }
                }
                Log.d(TAG, "correctAnswerCount "+correctAnswerCount);
                int count = 0;
                for (int index = 0; index<mQuestionData.getExampleCount(); index++) {
                    if (mQuestionData.isExampleCorrect(index)) {
                                String imageUrl = mQuestionData.getExampleImageUrl(index);
                                mAnsText=mQuestionData.getExampleText(index);
                                LayoutInflater inflater = LayoutInflater.from(mContext);
                                View mQuizPreviewView=inflater.inflate(R.layout.single_choice_show_answer_view, null);
                                TextView mCorrecttv=(TextView) mQuizPreviewView.findViewById(R.id.tv_correct_answer);
                                TextView mCorrectanstv=(TextView) mQuizPreviewView.findViewById(R.id.tv_correct_answer_option);
                                TextView mexplanationtv =(TextView) mQuizPreviewView.findViewById(R.id.tv_correct_answer_explanation);
                                
                                TextView mCorrectAnsThree=(TextView) mQuizPreviewView.findViewById(R.id.tv_correct_answer_option_three);
                                mCorrectAnsThree.setVisibility(View.GONE);
                                if (imageUrl != null && !imageUrl.isEmpty()) {
                                    ImageView img = (ImageView) mQuizPreviewView.findViewById(R.id.iv_correct_answer);
                                    String absPath = answerView.mReferenceImagePath + imageUrl;
                                    Log.d(TAG, absPath);
                                    Bitmap img1 = BitmapFactory.decodeFile(absPath);
                                    img.setImageBitmap(img1);
                                    img.setVisibility(View.VISIBLE);
                                }
                                Log.d(TAG, "correctAnswerCount "+correctAnswerCount+" count "+count+" mAnsText "+mAnsText);
                                if(count==0){
                                    Log.d(TAG, "First");
                                    // With a single correct answer this first row is also the
                                    // last, so it must carry the explanation itself; the last-row
                                    // branch is never reached because count is 0.
                                    if(correctAnswerCount==1){
                                        mexplanationtv.setText(mQuestionData.getComment());
                                        mexplanationtv.setVisibility(View.VISIBLE);
                                    }else{
                                        mexplanationtv.setVisibility(View.GONE);
                                    }
                                    String trueAnswerString = mContext.getString(R.string.course_schedule_quiz_poll_result_view_correct_answer);
                                    mCorrectanstv.setText(trueAnswerString);
                                    mCorrecttv.setVisibility(View.VISIBLE);
                                    mCorrecttv.setText((index+1) + ". " + mAnsText);
                                }else if(count==correctAnswerCount-1){
                                    Log.d(TAG, "Last");
                                    mCorrectanstv.setVisibility(View.GONE);
                                    mCorrecttv.setVisibility(View.VISIBLE);
                                    LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                            LayoutParams.WRAP_CONTENT);
                                    layoutparams.setMargins(0, 40, 0, 0);
                                    mCorrecttv.setMinHeight(30);
                                    mCorrecttv.setLayoutParams(layoutparams);
                                    mCorrecttv.setText((index+ 1) + ". " + mAnsText);
                                    mexplanationtv.setText(mQuestionData.getComment());
                                    mexplanationtv.setVisibility(View.VISIBLE);
                                }else{
                                    Log.d(TAG, "Middle");
                                    mCorrectanstv.setText((index + 1) + ". " + mAnsText);
                                    mexplanationtv.setVisibility(View.GONE);
                                }
                                count++;
                                showCorrectAnswer.addView(mQuizPreviewView); 
                            }
                        }
                    }else if(questionTemplate==4){
                        LayoutInflater inflater = LayoutInflater.from(mContext);
                        View mQuizPreviewView=inflater.inflate(R.layout.single_choice_show_answer_view, null);
                        TextView mCorrectanstv=(TextView) mQuizPreviewView.findViewById(R.id.tv_correct_answer_option);
                        TextView mexplanationtv =(TextView) mQuizPreviewView.findViewById(R.id.tv_correct_answer_explanation);
                        TextView mCorrectAnsThree=(TextView) mQuizPreviewView.findViewById(R.id.tv_correct_answer_option_three);
                        // INVISIBLE rather than GONE, so the row keeps the space of the hidden
                        // explanation and extra option fields.
                        mexplanationtv.setVisibility(View.INVISIBLE);
                        mCorrectAnsThree.setVisibility(View.INVISIBLE);
                        String trueAnswerString = mContext.getString(R.string.course_schedule_quiz_poll_result_view_correct_answer);
                        trueAnswerString=trueAnswerString+ " "+ mQuestionData.getExampleShortAnswer(0);
                        if (mQuestionData.getExampleShortAnswer(1)!=null) {
                            trueAnswerString = trueAnswerString + " , "+mQuestionData.getExampleShortAnswer(1);
                        }
                        if (mQuestionData.getExampleShortAnswer(2)!=null) {
                            trueAnswerString = trueAnswerString + " , "+mQuestionData.getExampleShortAnswer(2);
                        }
                        mCorrectanstv.setText(trueAnswerString);
                        showCorrectAnswer.addView(mQuizPreviewView);
                }
        }
        showCorrectAnswer.setVisibility(View.VISIBLE);
        hideCorrectAnswer.setVisibility(View.GONE);
    }
    /**
     * Builds one page per question in quiz order, numbered from 1. In form 1 each non-null page
     * reports flings back to this view. After the loop, the navigation strip is created when at
     * least one question exists.
     */
    private void setQuestions() {
            questionCount = mQuizData.getQuestionCount();
            Log.d(TAG, "setQuestions questionCount "+questionCount);
            for (int index = 0; index < questionCount; index++) {
                QuestionData question = mQuizData.getQuestion(index);
                int questionType = question.getQuestionTemplate();

                String questionTitle = question.getQuestionTitle();
                QuestionView child = createView(question, questionType, index + 1);
                if (mQuizForm == 1 && child != null) {
                    child.setFlingListener(this);
                }
                Log.d(TAG, "setQuestions questionTitle "+questionTitle+" child "+child);
                mViewFlipper.addView(child);
            }
            if (questionCount > 0 && mQuizForm == 1) {
                    createQuestionListItem();
            }
    }

    /**
     * Chooses the page class by template: 1 true/false, 2 and 3 single/multi choice, 4 short
     * answer, 5 drawing result. Any other value returns null. The drawing page is the only one
     * built without the view mode.
     */
    private QuestionView createView(QuestionData questionData, int questionType, int questionNo) {
        QuestionView questionView = null;
        Log.d(TAG, "createView questionType "+questionType);
        if (questionType == 1) {
            questionView = new TrueFalseAnswerView(mContext, questionData, questionType, questionNo, mQuizDirPath,mQuizInstruction,mQuizpreviewMode);
        } else if (questionType == 2  || questionType == 3) {
            questionView = new SingleMultiChoiceAnswerView(mContext, questionData, questionType, questionNo, mQuizDirPath,mQuizInstruction,mQuizpreviewMode);
        } else if (questionType == 4) {
            questionView = new ShortAnswerAnswerView(mContext, questionData, questionType, questionNo, mQuizDirPath,mQuizInstruction,mQuizpreviewMode);
        } else if (questionType == 5) {
            questionView = new DrawingPollResult(mContext, questionData, questionType, questionNo, mQuizDirPath,mQuizInstruction);
        }
        return questionView;
    }

    /**
     * Jumps directly to a page without changing animations. It sets mPrevIndex too, so a later
     * movetoQuestion to the same index does nothing. It does nothing while the flipper is null or
     * empty.
     */
    @Override
    public void showQuestion(int index) {
        if (mViewFlipper != null && mViewFlipper.getChildCount() > 0) {
            mViewFlipper.setDisplayedChild(index);
            mPrevIndex = index;
            mCurrentQuestionIndex = index;

            if (navigation != null) {
                // Keeps the navigation strip's selection in step when the page change comes from
                // outside the strip.
                navigation.setSelectedQuestion(index);
            }
            QuestionView answerView = (QuestionView) mViewFlipper.getChildAt(mCurrentQuestionIndex);
            // The answer data is keyed by one-based question number, so index 0 reads entry 1.
            if (mMode == QuizViewMode.TEACHER_PLAYING_VIEW && showStudentAnswerToTeacher ) {
                answerView.showStudentAnswerToTeacher(quizAnswerData.getAnswerNumber(mCurrentQuestionIndex + 1),quizAnswerData.getShortAnswer(mCurrentQuestionIndex + 1),
                        quizAnswerData.getStudentLoginId());
            }
            if (mQuizViewGraph != null) {
                mQuizViewGraph.setQuestionIndex(index,answerView.getQuestionTemplate());
            }
            // Short-answer pages accept typing only in the student playing view and are read-only
            // in every other mode.
            if (answerView.getQuestionTemplate() == 4) {
                if (mMode == QuizViewMode.STUDENT_PLAYING_VIEW) {
                    answerView.enableEditText(true);
                } else {
                    answerView.enableEditText(false);
                }
            }
            
            // In quiz-creation preview with the panel visible, the old answer rows are removed and
            // rebuilt for the new page; otherwise the answer container is hidden and the hide
            // panel shown.
            if(mCreateQuizPreviewMode && mVisible){
                showCorrectAnswer.removeAllViews();
                showCorrectAnsView();
            }else {
                showCorrectAnswer.setVisibility(View.GONE);
                hideCorrectAnswer.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Handles a page change coming from the navigation strip. It resets the scroll of the page
     * being left, notifies listeners, slides the flipper in the direction of travel and then
     * refreshes the same page-dependent state as showQuestion. Tapping the current index or a
     * negative index changes nothing.
     */
    private void  movetoQuestion(int index) {
        Log.e(TAG,"++++++++++ IN movetoQuestion  ++++++++ index "+index+" mPrevIndex "+mPrevIndex);
            if (mPrevIndex != index && index >= 0) {
                // Before any navigation mPrevIndex is -1, so the first page, which the flipper
                // shows by default, is the one scrolled back to the top.
                int localPrevIndex = (mPrevIndex == -1) ? 0 : mPrevIndex;
                QuestionView answerView = (QuestionView) mViewFlipper.getChildAt(localPrevIndex);
                answerView.mScrollView.scrollTo(0, 0);
            }
            if (mPrevIndex != index) {
                if (mCurrentQuestionChangedListener != null) {
                    mCurrentQuestionChangedListener.updateCurrentQuestionIndex(index);
                }
                // This static flag is shared by all question views and is cleared on each real
                // page change.
                QuestionView.isShortAnswerSIPVisible = false;

                // Moving forward brings the new page in from the right and pushes the old one out
                // to the left; moving back does the reverse. From -1, any index of 0 or more
                // counts as forward.
                if (index > mPrevIndex) {
                    mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.appear_from_right));
                    mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.disappear_to_left));
                    mViewFlipper.setDisplayedChild(index);
                } else if (index < mPrevIndex) {
                    mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.appear_from_left));
                    mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.disappear_to_right));
                    mViewFlipper.setDisplayedChild(index);
                }
                // Both indexes are updated before the listener call and the child lookup, which
                // read the new position.
                mPrevIndex = index;
                mCurrentQuestionIndex = index;
                if (questionListener != null) {
                    questionListener.onQuestionUpdated(mCurrentQuestionIndex);
                }
                QuestionView answerView = (QuestionView) mViewFlipper.getChildAt(mCurrentQuestionIndex);
                if (mMode == QuizViewMode.TEACHER_PLAYING_VIEW && showStudentAnswerToTeacher ) {
                    answerView.showStudentAnswerToTeacher(quizAnswerData.getAnswerNumber(mCurrentQuestionIndex + 1),quizAnswerData.getShortAnswer(mCurrentQuestionIndex + 1),
                            quizAnswerData.getStudentLoginId());
                }
                if (mQuizViewGraph != null) {
                    mQuizViewGraph.setQuestionIndex(index,answerView.getQuestionTemplate());
                }
                if (answerView.getQuestionTemplate() == 4) {
                    if (mMode == QuizViewMode.STUDENT_PLAYING_VIEW) {
                        answerView.enableEditText(true);
                    } else {
                        answerView.enableEditText(false);
                    }
                }
                if(mCreateQuizPreviewMode && mVisible){
                    showCorrectAnswer.removeAllViews();
                    showCorrectAnsView();
                }else {
                    showCorrectAnswer.setVisibility(View.GONE);
                    hideCorrectAnswer.setVisibility(View.VISIBLE);
                }
            }
    }

    public void setQuestionListItemListener(IQuestionListItemListener listener){

    }

    public IQuestionListItemListener getQuestionListItemListener(){
        return null;
    }

    /**
     * Creates the numbered navigation strip for form 1 quizzes and places it in the navigation
     * layout; each tapped item moves to that question and updates the arrows.
     */
    private void createQuestionListItem() {
        navigation = new QuizViewNavigation(mContext);
        navigation.createQuestionNavigationItems(questionCount);
        navigation.setQuestionListItemListener(new IQuestionListItemListener() {
            @Override
            public void selectedItemChanged(int index) {
                movetoQuestion(index);
                setQuestionArrows(index);
            }
        });
        
        mnewNavigationLayout.addView(navigation);
       
        // With questionCount as the index and more than one question, neither the first nor the
        // last branch matches, so both arrows are enabled and then the left one is disabled. A
        // single question disables both.
        setQuestionArrows(questionCount);
        navigation.setLeftArrowDisable(true);
        navigation.invalidate();
    }
    /**
     * Sets the arrows from the page index: one question disables both, the first page disables
     * only left, the last page disables only right, and any other page enables both. For example,
     * with 5 questions index 4 enables only the left arrow.
     */
    private void setQuestionArrows(int index) {
        if(questionCount ==1){
            navigation.setLeftArrowDisable(true);
            navigation.setRightArrowDisable(true);
        } else if (index == 0) {
            navigation.setLeftArrowDisable(true);
            navigation.setRightArrowDisable(false);
        } else if (index == questionCount -1) {
            navigation.setRightArrowDisable(true);
            navigation.setLeftArrowDisable(false);
        } else {
            navigation.setLeftArrowDisable(false);
            navigation.setRightArrowDisable(false);
        }
    }

    private IQuestionUpdateListener questionListener;

    @Override
    public void setQuestioUpdateListener(IQuestionUpdateListener listener) {
        questionListener = listener;
    }

    @Override
    public int getNavigationScrollX(){
        return navigation != null ? navigation.getNavigationScrollX() : 0;
    }

    @Override
    public void setNavigationScrollX(int x) {
        if (navigation != null) {
            navigation.setNavigationScrollX(x);
        }
    }

    @Override
    public void setFlingDirection(int direction) {
        if (navigation != null) {
            navigation.setFlingDirection(direction);
        }
    }

    private IQuizCurrentQuestionChangedListener mCurrentQuestionChangedListener;

    @Override
    public void setCurrentQuestionChangedListener(IQuizCurrentQuestionChangedListener listener) {
        mCurrentQuestionChangedListener = listener;
    }

    /**
     * Releases the view tree and the graph, then drops navigation, listeners and the flipper.
     * After this, showQuestion and the navigation scroll methods do nothing because they check for
     * null. The bar and pie chart instances are cleared as well.
     */
    @Override
    public void close() {
        if(mRootView != null){
            // A failure while recycling is printed and swallowed so that the graph and reference
            // cleanup below still runs.
            try {
                RecycleUtils.recursiveRecycle(mRootView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mQuizViewGraph != null) {
            mQuizViewGraph.close();
            mQuizViewGraph = null;
        }
        navigation = null;
        mCurrentQuestionChangedListener = null;
        questionListener = null;
        mViewFlipper = null;
        mFlipperHolder = null;
        CustomBarChart.clearInstance();
        CustomPieChart.clearInstance();
    }
}
