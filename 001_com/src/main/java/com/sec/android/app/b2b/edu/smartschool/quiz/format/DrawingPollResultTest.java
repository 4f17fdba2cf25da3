/*
 * Shows the results of a one-question poll. A DrawingPollResult draws the question in one
 * container, and a pie chart and a bar chart are stacked in another, with the chart type deciding
 * which is visible. The constructor builds both charts from shared instances and picks the quiz
 * folder by course mode. addChartItem then feeds each answer bucket to both charts with a colour
 * chosen from its label. For teachers only, showResultsDialog gathers the students behind a chosen
 * bucket, from local answers or through QuizServer, into mStudentNames, and createDialog lists
 * them. mIsShowingStudentDialog blocks a second server-driven dialog, and close releases the
 * charts and views.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.format;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageCache;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.CourseMode;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.ExampleData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizAnswerData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileUtil;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResponseObject;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResultByStudentId;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizServer;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.Requester;
import com.sec.android.app.b2b.edu.smartschool.quiz.chart.ChartItemData;
import com.sec.android.app.b2b.edu.smartschool.quiz.chart.CustomBarChart;
import com.sec.android.app.b2b.edu.smartschool.quiz.chart.CustomPieChart;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.QuizViewBase;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.QuizViewMode;
import com.sec.android.app.b2b.edu.smartschool.quiz.dialog.StudentsViewAdapter;
import com.sec.android.app.b2b.edu.smartschool.quiz.manager.QuizManager;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.GraphicalView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DrawingPollResultTest extends QuizViewBase implements QuizViewBase.IQuizAnswersListener {

    private String TAG = "DrawingPollResultTest";

    private Context mContext = null;
    private QuizData mQuizData = null;
    /**
     * Always the first question of mQuizData, set in the constructor; showStudentAnswers walks its
     * examples.
     */
    QuestionData question = null;
    private LinearLayout pollView = null;
    private FrameLayout graphView = null;
    /**
     * The DrawingPollResult placed in pollView; kept so close can drop the reference.
     */
    DrawingPollResult test = null;

    /**
     * Folder handed to DrawingPollResult. In standalone and temporary full-version modes it is the
     * quiz's own file path; otherwise it is a per-quiz folder under external storage ending in the
     * quiz id and a separator.
     */
    private String mQuizDirPath = null;
    /**
     * Cache folder name given to ImageCacheParams when createDialog builds the student image
     * fetcher.
     */
    private static final String IMAGE_CACHE_DIR = ".Student/";
    /**
     * Students listed by createDialog. showResultsDialog fills it from local answers, or a server
     * handler replaces or updates it, so it must be set before createDialog runs.
     */
    private List<QuizResponseObject.MemberInfo> mStudentNames = null;
    private ImageFetcher mImageFetcher = null;
    /**
     * Per-student answers read only by the standalone and temporary full-version branch of
     * showResultsDialog; if it is unset or empty, that branch returns before any dialog.
     */
    private ArrayList<QuizAnswerData> mQuizAnswersList;

    /**
     * Chart type applied by addChartItem each time it adds an item: Pie shows the pie view, Bar
     * the bar view, and any other value hides both.
     */
    String useBarChart = "Pie";

    CustomBarChart customBarChart = null;
    CustomPieChart customPieChart = null;
    GraphicalView mPieChartView;
    GraphicalView mBarChartView;

    /**
     * True from just before a student dialog is shown until it is dismissed; both server handlers
     * refuse to open another dialog while it is set.
     */
    private boolean mIsShowingStudentDialog = false;
    /**
     * mCurrentQuestionIndex stays 0 in this class, so the question number passed to the answer
     * lookups is index plus one, that is 1. The template starts at 5, but the constructor
     * overwrites it with the first question's template; values 1 and 4 change how titles and
     * matches are made.
     */
    private int mCurrentQuestionIndex = 0, mCurrentQuestionTemplate = 5;
    /**
     * Both mode flags are set by the constructor from the course mode, and they pick the branch
     * showResultsDialog takes.
     */
    private boolean mIsStandAlone = false;
    private boolean mIsFullVersionTemp = false;
    protected String mTitleStudentsByAnswer;

    public DrawingPollResultTest(Context context, QuizData data, QuizViewMode quizViewMode) {
        super(context, data, quizViewMode);
        Log.d(TAG, "[+] DrawingPollResultTest");

        mContext = context;
        mQuizData = data;
        // The quiz must have a question at index 0; a null result here throws before any view is
        // built.
        mCurrentQuestionTemplate = data.getQuestion(0).getQuestionTemplate();

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout mDrawingPollView = (LinearLayout) inflater.inflate(
                R.layout.drawingpollresult, null);
        pollView = (LinearLayout) mDrawingPollView.findViewById(R.id.pollview);
        graphView = (FrameLayout) mDrawingPollView.findViewById(R.id.graphview);
        Log.d(TAG, "mColorPollView " + mDrawingPollView);

        {
            // The pie chart comes from a shared getInstance. clearInstance is called first here
            // and again in close, bracketing this view's use of that instance.
            CustomPieChart.clearInstance();
            customPieChart = CustomPieChart.getInstance(context
                    .getApplicationContext());
            customPieChart.createGraph();
            mPieChartView= customPieChart.getmPieChartView();
            customPieChart.clearData();
            // Both chart views start hidden; addChartItem or changeChartType later decides which
            // one becomes visible.
            mPieChartView.setVisibility(View.INVISIBLE);
            // Pie and bar views sit in the same FrameLayout, and only their visibility tells them
            // apart on screen.
            graphView.addView(mPieChartView);
        }       
        {
            CustomBarChart.clearInstance();

            customBarChart = CustomBarChart.getInstance(context
                    .getApplicationContext());
            customBarChart.createGraph();
            mBarChartView = customBarChart.getmBarChartView();
            customBarChart.clearData();
            mBarChartView.setVisibility(View.INVISIBLE);
            graphView.addView(mBarChartView);
        }

        addView(mDrawingPollView);
        Log.d(TAG, "graphView " + graphView);
        Log.d(TAG, "pollView " + pollView);
        Log.d(TAG, "quizDirPath " + data.getFilePath());
        Log.d(TAG, "quizData getQuestionCount " + data.getQuestionCount());

        question = data.getQuestion(0);
        Log.d(TAG, "question " + question);
        int questionType = question.getQuestionTemplate();
        CourseMode courseMode = QuizManager.getInstance().getCourseMode(mContext);

        if (CourseMode.STANDALONE_VER == courseMode || CourseMode.FULL_VER_TEMP == courseMode) {
            mQuizDirPath = data.getFilePath();
        } else {
            // For example, with a quiz id of 12 the path is the external storage root, then the
            // quiz folder path, then 12 and a separator.
            mQuizDirPath = Environment.getExternalStorageDirectory()
                    + QuizFileUtil.getQuizFolderPath() + mQuizData.getId() + File.separator;
        }

        // Built after mQuizDirPath is set, because that folder is passed in here.
        test = new DrawingPollResult(context, question, questionType,
                1, mQuizDirPath, null);
        Log.d(TAG, "test " + test);
        pollView.addView(test);
        requestLayout();

        {
            // setIsStandAlone
            if (CourseMode.STANDALONE_VER == QuizManager.getInstance().getCourseMode(mContext)) {
                setIsStandAlone(true);
            }
        }

        {
            if (CourseMode.FULL_VER_TEMP == QuizManager.getInstance().getCourseMode(mContext)) {
                setIsFullVersionTemp(true);
            }
        }

        Log.d(TAG, "[-] DrawingPollResultTest");
    }

    /**
     * Adds one answer bucket to both charts with the same value, label and colour, so the pie and
     * bar receive identical items. It then applies the visible chart type again and reattaches the
     * chart views after resetting them.
     */
    @Override
    public void addChartItem(int value, String valueText, String label,
            int labelindex, int questionType, int answerIndex,
            ArrayList<Integer> studentAnswerChoice) {
        Log.e(TAG, "addChartItem() value " + value + " valueText " + valueText
                + " label " + label + " labelindex " + labelindex
                + " questionType " + questionType);

        //Add color index to chart data  
        int color = 0;

        int base_color = Color.parseColor("#ff6000");
        int added_color = Color.parseColor("#f1c818");
        int blue_color = Color.parseColor("#3ab8e8");
        int green_color = Color.parseColor("#8cca11");
        int red_color = Color.parseColor("#fd1435");
        int purple_color = Color.parseColor("#8d79b6");
        int NA_color = Color.parseColor("#c2c2c2");
        int[] color_collect = { base_color, added_color, blue_color,
                green_color, red_color, purple_color, NA_color };
        Log.i(TAG, "addChartItem! label : " + label);

        String na = getResources().getString(R.string.quiz_poll_result_NA);
        // Compared with the localized N/A string rather than a literal, so the match follows the
        // device language; such buckets get a fixed grey.
        if (na.equals(label)) {

            customPieChart.addItem(new ChartItemData(value, valueText, label,
                    Color.parseColor("#b2b2b2"), null, questionType,
                    answerIndex, studentAnswerChoice));
            customBarChart.addItem(new ChartItemData(value, valueText, label,
                    Color.parseColor("#b2b2b2"), null, questionType,
                    answerIndex, studentAnswerChoice));

        } else {
            if (label == null || label.length() == 0) {
                // A null or empty label gets the same grey as the N/A bucket.
                color = 0xffb2b2b2; //null color added
            } else {
                // True and False labels, in any letter case, take the first two palette entries.
                if ("True".equalsIgnoreCase(label)) {
                    color = color_collect[0];

                } else if ("False".equalsIgnoreCase(label)) {
                    color = color_collect[1];

                } else {
                    int idx;
                    // For template 4 the label is free text, so the caller's labelindex gives the
                    // slot; otherwise the label itself must parse as a number. For example, label
                    // 3 gives idx 3 and color_collect[2], blue_color, while label 7 lands on
                    // NA_color.
                    if (questionType != 4) {
                        idx = Integer.valueOf(label);
                    } else {
                        idx = labelindex;
                    }

                    // idx is 1-based and must lie between 1 and 7, the palette length, for this
                    // lookup to succeed.
                    color = color_collect[idx - 1];
                }
            }
            customPieChart.addItem(new ChartItemData(value, valueText, label,
                    color, null, questionType, answerIndex,
                    studentAnswerChoice));
            customBarChart.addItem(new ChartItemData(value, valueText, label,
                    color, null, questionType, answerIndex,
                    studentAnswerChoice));

        }

        // Visibility follows the useBarChart field, not the last changeChartType call, because
        // that method does not store its choice.
        if (useBarChart.equalsIgnoreCase("Pie")) {
            mBarChartView.setVisibility(View.INVISIBLE);
            mPieChartView.setVisibility(View.VISIBLE);
        } else if (useBarChart.equalsIgnoreCase("Bar")) { //bar chart
            mBarChartView.setVisibility(View.VISIBLE);
            mPieChartView.setVisibility(View.INVISIBLE);
        } else {
            mBarChartView.setVisibility(View.INVISIBLE);
            mPieChartView.setVisibility(View.INVISIBLE);
        }       
        // Both charts are reset only after the new item has been added to each of them.
        customBarChart.resetGraph();
        customPieChart.resetGraph();

        
        {
            // Each view is fetched again after the reset and swapped into graphView, so the
            // container holds the view each chart now returns. The pie view is re-added last and
            // therefore draws on top in the FrameLayout.
            graphView.removeView(mBarChartView);
            mBarChartView = customBarChart.getmBarChartView();
            graphView.addView(mBarChartView);

            graphView.removeView(mPieChartView);
            mPieChartView = customPieChart.getmPieChartView();
            graphView.addView(mPieChartView);
        }
        Log.d(TAG, "[-] addChartItem");
    }

    /**
     * Shows only the named chart, matching Pie or Bar in any case, and hides both for any other
     * string. A null chartType throws at equalsIgnoreCase. The choice is not written to
     * useBarChart.
     */
    @Override
    public void changeChartType(String chartType) {
        Log.d(TAG, "[+] changeChartType");
        Log.e(TAG, "changeChartType chartType " + chartType);

        if (chartType.equalsIgnoreCase("Pie")) {
            mBarChartView.setVisibility(View.INVISIBLE);
            mPieChartView.setVisibility(View.VISIBLE);
        } else if (chartType.equalsIgnoreCase("Bar")) { //bar chart
            mBarChartView.setVisibility(View.VISIBLE);
            mPieChartView.setVisibility(View.INVISIBLE);
        } else {
            mBarChartView.setVisibility(View.INVISIBLE);
            mPieChartView.setVisibility(View.INVISIBLE);
        }
        Log.d(TAG, "[-] changeChartType");
    }

    /**
     * Empties the data of both charts without touching their views; both chart fields must still
     * be set, so this must run before close.
     */
    @Override
    public void clearGraphData() {
        Log.d(TAG, "[+] clearGraphData");

        {
            customPieChart.clearData();
        }

        {
            customBarChart.clearData();
        }
        Log.d(TAG, "[-] clearGraphData");
    }

    public void setIsFullVersionTemp(boolean isFullVersionTemp) {
        mIsFullVersionTemp = isFullVersionTemp;
    }

    /**
     * Only logs: for each example of the first question, it prints that example's id next to the
     * student's chosen example id. Null results or a null answer skip the loop.
     */
    @Override
    public void showStudentAnswers(QuizResultByStudentId.QuizResultByStudentQuestionResults questionResults,
            boolean isTeacher) {
        Log.d(TAG, "[+] setStudentAnswerSelected");

        if (questionResults != null) {

            QuizResultByStudentId.QuizResultByStudentAnswer answer = questionResults.getAnswer();
            Log.d(TAG, "setStudentAnswerSelected answer " + answer);

            if (answer != null) {

                for (int i = 0; i < question.getExampleCount(); i++) {
                    Log.d(TAG, "mQuestionData.getExampleId(i) " + question.getExampleId(i)
                            + " answer.getExampleId() " + answer.getExampleId());

                    int exampleID = answer.getExampleId();
                    Log.d(TAG, "setStudentAnswerSelected exampleID " + exampleID);

                    question.getExampleId(i);

                }

            }

        }
        Log.d(TAG, "[-] setStudentAnswerSelected");
    }

    /**
     * Stores the answers used by the local branch of showResultsDialog and registers this view as
     * answers listener on each chart that still exists. The null checks let it run after close
     * without throwing.
     */
    @Override
    public void setQuizAnswersList(ArrayList<QuizAnswerData> quizAnswersList) {
        Log.d(TAG, "[+] setQuizAnswersList");

        this.mQuizAnswersList = quizAnswersList;

        {
            if (customPieChart != null) {
                customPieChart.setQuizAnswerListener(this);
            }
        }

        {
            if (customBarChart != null) {
                customBarChart.setQuizAnswerListener(this);
            }
        }

        Log.d(TAG, "[-] setQuizAnswersList");
    }

    public void setIsStandAlone(boolean isStandAlone) {
        this.mIsStandAlone = isStandAlone;
    }

    /**
     * For a teacher, builds a dialog title for the chart bucket at index and finds the students
     * who picked it. The students come from mQuizAnswersList in standalone and temporary
     * full-version modes, and from QuizServer otherwise. Non-teachers get nothing. Index 0 is the
     * N/A bucket.
     */
    @Override
    public void showResultsDialog(int index, String label, int maxsize) {
        Log.d(TAG, "[+] showResultsDialog");
        Log.d(TAG, "Value and label of current index in chart. Value: " + index + "Label: " + label);
        Requester.IResultHandler handler = null;
        boolean isNa = false, isTeacher = false;
        String title = "";
        isTeacher = QuizManager.getInstance().isTeacher(mContext);
        Log.d(TAG, "[+] showResultsDialog LmsProxy.isStudent() " + (!isTeacher));
        if (isTeacher == true) {
            ExampleData exampleData = null;
            Boolean ox = null;

            // An index outside 0 to maxsize ends the call before any title or request; maxsize
            // itself is accepted.
            if (index < 0 || index > maxsize) {
                return;
            }

            // Bucket 0 stands for N/A. It selects the N/A title, the match on answer 0 and the
            // quiz-id form of the server request.
            if (index == 0) {
                isNa = true;
            }

            // Template 1 maps the upper-case TRUE and FALSE labels to localized option names;
            // other labels are shown as given.
            if (mCurrentQuestionTemplate == 1) { // TrueFalse question
                if ("TRUE".equals(label)) {
                    title = mContext.getResources().getString(R.string.
                            quiz_create_option_true);
                } else if ("FALSE".equals(label)) {
                    title = mContext.getResources().getString(R.string.
                            quiz_create_option_false);
                } else {
                    title = label;
                }
            } else {
                if (isNa) {
                    title = label;
                } else if (mCurrentQuestionTemplate == 4) {
                    title = label;
                } else { // Multiple choice and multiple response
                    // Otherwise the title is the 1-based option number plus its text. For example,
                    // index 2 with example text Paris gives "2. Paris", or just "2" when the text
                    // is empty.
                    Log.d(TAG, "Multiple Choice/Response answer:"
                            + mQuizData.getQuestion(mCurrentQuestionIndex).getExampleText(index - 1));

                    if (index != 0) {
                        if (mQuizData.getQuestion(mCurrentQuestionIndex)
                                .getExampleText(index - 1).length() == 0) {
                            title = index + "";
                        } else {
                            title = index + ". "
                                    + mQuizData.getQuestion(mCurrentQuestionIndex)
                                            .getExampleText(index - 1);
                        }
                    }
                }
            }

            // A literal N/A label overrides every title built above with the localized N/A string.
            if ("N/A".equals(label)) {
                title = getResources().getString(R.string.quiz_poll_result_NA);
            }
            int mPicWidth;
            int mPicHeight;

            // Student image size, sent with the server request and independent of the sizes
            // createDialog reads again for its fetcher.
            mPicWidth = getResources().getDimensionPixelSize(R.dimen.student_image_width);
            mPicHeight = getResources().getDimensionPixelSize(R.dimen.student_image_height);

            if ((mIsStandAlone == true) || (mIsFullVersionTemp == true)) {

                final String dialogTitle = title;
                // The local branch needs the answers from setQuizAnswersList; without them no
                // dialog appears.
                if (mQuizAnswersList == null || mQuizAnswersList.size() <= 0) {
                    Log.d(TAG, "[-] showResultsDialog");
                    return;
                }
                // mStudentNames is rebuilt on each call, and arrayList collects the same students'
                // ids for the request made in temporary full-version mode.
                mStudentNames = new ArrayList<QuizResponseObject.MemberInfo>();

                Log.d(TAG, "Current question" + mCurrentQuestionIndex);
                List<Integer> answers;
                ArrayList<Integer> arrayList = new ArrayList<Integer>();

                for (int i = 0; i < mQuizAnswersList.size(); i++) {
                    Log.d(TAG, "mCurrentQuestionTemplate  " + mCurrentQuestionTemplate);
                    // Template 4 answers are matched by exact, case-sensitive text against the
                    // bucket label, using the 1-based question number.
                    if (mCurrentQuestionTemplate == 4) {
                        String subjecAnswer = mQuizAnswersList.get(i).getShortAnswer(
                                (mCurrentQuestionIndex + 1));

                        Log.d(TAG, "studentAnswer  " + subjecAnswer + " title " + label);
                        if (subjecAnswer != null && subjecAnswer.equals(label)) {
                            QuizResponseObject.MemberInfo member = new QuizResponseObject().new MemberInfo();
                            member.setMemberId(mQuizAnswersList.get(i).getStudentId());
                            member.setName(mQuizAnswersList.get(i).getStudentLoginId());
                            // Standalone mode takes the profile image from the file received for
                            // that login id; temporary full-version mode fills image URLs later
                            // from the server reply.
                            if (mIsStandAlone == true) {

                                String profileImagePath = QuizManager.getInstance()
                                        .getReceivedProfileImageFilePath(member.getName());
                                member.setImageUrl(profileImagePath);
                            }
                            mStudentNames.add(member);
                            arrayList.add(mQuizAnswersList.get(i).getStudentId());
                            Log.i(TAG, mQuizAnswersList.get(i).getStudentLoginId());
                        }
                    } else {
                        // Other templates return the option numbers the student chose, 1-based
                        // like index. A student is added once for each chosen number that equals
                        // index, and a null list skips that student.
                        answers = mQuizAnswersList.get(i).getAnswerNumber(
                                (mCurrentQuestionIndex + 1));

                        if (answers != null) {
                            for (int j = 0; j < answers.size(); j++) {
                                Log.d(TAG, "Answer=" + answers.toString());

                                int studentAnswer = answers.get(j);
                                Log.d(TAG, "studentAnswer=" + studentAnswer + " value " + index);

                                if ((studentAnswer == index) || (isNa == true && studentAnswer == 0)) {
                                    QuizResponseObject.MemberInfo member = new QuizResponseObject().new MemberInfo();
                                    member.setMemberId(mQuizAnswersList.get(i).getStudentId());
                                    member.setName(mQuizAnswersList.get(i).getStudentLoginId());
                                    if (mIsStandAlone == true) {

                                        String profileImagePath = QuizManager.getInstance()
                                                .getReceivedProfileImageFilePath(member.getName());

                                        member.setImageUrl(profileImagePath);
                                    }
                                    arrayList.add(mQuizAnswersList.get(i).getStudentId());
                                    mStudentNames.add(member);
                                    Log.i(TAG, mQuizAnswersList.get(i).getStudentLoginId());
                                }
                            }
                        }
                    }
                }

                // Standalone mode opens the dialog at once, and only if someone matched; this path
                // does not consult mIsShowingStudentDialog.
                if (mIsStandAlone == true) {
                    if (mStudentNames.size() > 0) {
                        createDialog(dialogTitle);
                    }
                } else {
                    // The request goes out even when no student matched; the size check in the
                    // handler then keeps the dialog closed. The title is copied into a final local
                    // so the anonymous handler can use it.
                    final String dialogTitleForTempModule = dialogTitle;
                    // The handler receives the server reply later. Null and NetException replies
                    // are logged and dropped, so a failed request opens nothing.
                    handler = new Requester.IResultHandler() {
                        @Override
                        public void updateResult(int op, Object resultObject, Object obj) {
                            Log.d(TAG, "[+] requestGetStudentsListByAnswer-->updateResult()");
                            if (resultObject == null) {
                                Log.e(TAG, "resultObject is null!");
                                Log.d(TAG, "[-] requestGetStudentsListByAnswer-->updateResult()");
                                return;
                            } else if (resultObject instanceof NetException) {
                                NetException ne = (NetException) resultObject;
                                Log.e(TAG, "NetException\nHttpResCode : " + ne.getHttpResCode()
                                        + "\nErrorCode : " + ne.getCode() + "\nMessage : "
                                        + ne.getMessage() + "\nOption : " + ne.getOp());
                                return;
                            }
                            QuizResponseObject response = (QuizResponseObject)resultObject;

                            // Only a MEMBER_GET_MEMBERS reply is handled; any other op code just
                            // logs.
                            if (op == RequestURL.MEMBER_GET_MEMBERS) {
                                List<QuizResponseObject.MemberInfo> Members = response.getMembers();

                                // The dialog opens only when none is showing. The flag is set in
                                // createDialog and reset when that dialog is dismissed.
                                if ((mStudentNames != null) && (Members != null)
                                        && (mIsShowingStudentDialog != true) && (mStudentNames.size() > 0)) {
                                    // Copy the profile image of each matching member
                                    for (int studentSize = 0; studentSize < mStudentNames.size(); studentSize++) {

                                        // Each local student takes the image URL of the server
                                        // member with the same id; a student with no matching
                                        // member keeps no image in this mode.
                                        Integer memberId = mStudentNames.get(studentSize)
                                                .getMemberId();
                                        for (int memberSize = 0; memberSize < Members.size(); memberSize++) {
                                            if (Members.get(memberSize).getMemberId() == memberId) {
                                                mStudentNames.get(studentSize).setImageUrl(
                                                        Members.get(memberSize).getImageUrl());
                                            }
                                        }
                                    }
                                    createDialog(dialogTitleForTempModule);
                                } else {
                                    Log.i(TAG, "Already dialog is showing.. So not starting one more.");
                                }

                            }
                            Log.d(TAG, "[-] requestGetStudentsListByAnswer-->updateResult()");
                        }
                    };
                    // Requesting to Get the details of the Students according to the IDs
                    QuizServer.getInstance(mContext).requestGetStudents(arrayList, mPicWidth,
                            mPicHeight, handler);
                }

            } else {
                // Server branch: a missing quiz or question ends the call without a request.
                if (mQuizData == null) {
                    return;
                }
                QuestionData questionInfo = mQuizData.getQuestion(mCurrentQuestionIndex);

                if (questionInfo == null) {
                    return;
                }

                // exampleData and ox describe the chosen option to the server: null for N/A, an
                // ExampleData holding the label text for template 4, a true or false flag when
                // there is no usable example list, or the matching example otherwise.
                ArrayList<ExampleData> exampleDataList = questionInfo.getExampleList();
                if (isNa) {
                    exampleData = null;
                } else if (mCurrentQuestionTemplate == 4) {
                    exampleData = new ExampleData();
                    exampleData.setAnswer(label);

                } else if (null == exampleDataList || exampleDataList.size() < index - 1) {
                    // No usable example list: treat the answer as true/false
                    if (index == 1) {
                        // Bucket 1 is sent as true and bucket 2 as false; any other index ends the
                        // call.
                        ox = true;
                    } else if (index == 2) {
                        ox = false;
                    } else {
                        return;
                    }
                } else if (index <= exampleDataList.size() && index > 0) {
                    // Chart indexes start from 1
                    exampleData = exampleDataList.get(index - 1);
                }

                if (mCurrentQuestionTemplate == 4) {
                    exampleData = new ExampleData();
                    exampleData.setAnswer(label);
                }
                // Stored in a field because the handler below runs later and reads it when opening
                // the dialog; a later call overwrites it.
                mTitleStudentsByAnswer = title;
                Integer mQuizId = null;

                if (mQuizData != null) {
                    mQuizId = mQuizData.getId();
                }
                handler = new Requester.IResultHandler() {
                    @Override
                    public void updateResult(int op, Object resultObject, Object obj) {
                        Log.d(TAG, "[+] requestGetStudentsListByAnswer-->updateResult()");
                        if (resultObject == null) {
                            Log.e(TAG, "resultObject is null!");
                            Log.d(TAG, "[-] requestGetStudentsListByAnswer-->updateResult()");
                            return;
                        } else if (resultObject instanceof NetException) {
                            NetException ne = (NetException) resultObject;
                            Log.e(TAG, "NetException\nHttpResCode : " + ne.getHttpResCode()
                                    + "\nErrorCode : " + ne.getCode() + "\nMessage : "
                                    + ne.getMessage() + "\nOption : " + ne.getOp());
                            return;
                        }
                        QuizResponseObject response = (QuizResponseObject)resultObject;

                        if (op == RequestURL.GET_STUDENTSLIST_BY_ANSWER) {
                            List<QuizResponseObject.MemberInfo> Members = response.getStudents();

                            // When a dialog is showing, mStudentNames is left untouched. Otherwise
                            // the server list becomes the dialog's data even when empty, and then
                            // no dialog opens.
                            if ((Members != null) && (mIsShowingStudentDialog != true)) {
                                mStudentNames = Members;
                                if (mStudentNames.size() > 0) {
                                    createDialog(mTitleStudentsByAnswer);
                                }
                            } else {
                                Log.i(TAG, "Already dialog is showing.. So not starting one more.");
                            }
                        }
                        Log.d(TAG, "[-] requestGetStudentsListByAnswer-->updateResult()");
                    }
                };

                // Requesting for the list of students based on option and question type.
                if (isNa) {
                    // N/A requests pass no example or flag but do pass the quiz id; option
                    // requests pass the example or true/false flag and no quiz id.
                    QuizServer.getInstance(mContext).requestGetStudentsListByAnswer(questionInfo.getQuestionId(), questionInfo.getQuestionTemplate(), null,
                            null, mPicWidth, mPicHeight, mQuizId, handler);
                } else {
                    QuizServer.getInstance(mContext).requestGetStudentsListByAnswer(questionInfo.getQuestionId(), questionInfo.getQuestionTemplate(),
                            exampleData, ox, mPicWidth, mPicHeight, null, handler);
                }
            }
            Log.d(TAG, "[-] showResultsDialog");
        }
    }

    /**
     * Shows mStudentNames in a list dialog titled with title, loading student images through a new
     * ImageFetcher. mStudentNames must be non-null before the call, and nothing is shown unless
     * mContext is an Activity.
     */
    private void createDialog(String title) {
        Log.d(TAG, "[+] createDialog ");

        // requestWindowFeature below must come before setContentView, because Android throws if a
        // window feature is requested after the content is set.
        final Dialog dlg = new Dialog(mContext);
        // For rounded corners of the dialog
        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // To disable the title bar
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // set the layout
        dlg.setContentView(R.layout.common_quiz_results_students_list);
        // set the title
        TextView quizTitleText = (TextView) dlg
        .findViewById(R.id.quiz_result_title);
        quizTitleText.setText(title);
        ListView listView = (ListView) dlg.findViewById(R.id.student_list);

        StudentsViewAdapter adpter = new StudentsViewAdapter(mContext);

        //reduce spacing between rows of the list view that is used to display list of students
        if (mStudentNames.size() <= 4) {
            // Four or fewer students get a fixed list height of 252 dp, converted to pixels,
            // instead of the layout's own height.
            listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    AutoResizeTextView.DpToPixel(mContext, 252)));
        }

        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
                mContext,
                IMAGE_CACHE_DIR);

        cacheParams.setMemCacheSizePercent(0.2f);

        // A new fetcher and cache are set up for every dialog, and the field keeps only the latest
        // one until close drops it.
        mImageFetcher = new ImageFetcher(mContext,
                getResources().getDimensionPixelSize(R.dimen.student_image_width),
                getResources().getDimensionPixelSize(R.dimen.student_image_height));
        // addImageCache needs the Activity's FragmentManager, so the whole list setup depends on
        // mContext being an Activity. Otherwise only a log line results and the flag stays false.
        if ((mContext) instanceof Activity) {
            Activity activity = (Activity) mContext;
            mImageFetcher.addImageCache(activity.getFragmentManager(), cacheParams);

            adpter.setmIsStandAlone(mIsStandAlone);
            adpter.setImageFetcher(mImageFetcher);
            adpter.setData(mStudentNames);
            listView.setAdapter(adpter);
            final Button button = (Button) dlg.findViewById(R.id
                    .student_list_button_ok);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                    mIsShowingStudentDialog = false;
                }
            });
            dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mIsShowingStudentDialog = false;
                }
            });
            // The flag is set before show, and it is reset whenever the dialog is dismissed,
            // whether by the OK button, the back key or an outside tap.
            mIsShowingStudentDialog = true;
            dlg.show();
            Log.d(TAG, "[-] createDialog ");
        } else {
            Log.i(TAG, "unable to create createDialog mContext is not of " +
                    "they activity. Please check and fix this.");
            Log.d(TAG, "[-] createDialog ");
        }
    }

    /**
     * Releases what the constructor built: listeners are detached and items cleared before the
     * chart references and shared instances are dropped, and then both containers are emptied.
     * addChartItem, changeChartType and clearGraphData read the chart fields without null checks,
     * so they must not run after this.
     */
    @Override
    public void close() {
        if (customPieChart != null) {
            customPieChart.setQuizAnswerListener(null);
            customPieChart.clearChartItem();
            customPieChart = null;
        }
        if (customBarChart != null) {
            customBarChart.setQuizAnswerListener(null);
            customBarChart.clearChartItem();
            customBarChart = null;
        }
        mImageFetcher = null;
        mBarChartView = null;
        mPieChartView = null;

        CustomBarChart.clearInstance();
        CustomPieChart.clearInstance();

        if (graphView != null) {
            // removeAllViewsInLayout removes the children without requesting a layout, and
            // removeAllViews then requests one.
            graphView.removeAllViewsInLayout();
            graphView.removeAllViews();
            graphView = null;
        }
        if (pollView != null) {
            pollView.removeAllViewsInLayout();
            pollView.removeAllViews();
            pollView = null;
        }
        test = null;
    }

}
