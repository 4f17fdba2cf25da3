/*
 * Shows one student's result for one quiz: name, grade and class, photo, score, class average,
 * correct and total question counts, and a per-question list. onCreate asks QuizServer for the
 * member and the quiz, and both answers come back through updateResult. The quiz answer starts a
 * file download that ends in quizReceiveFinished, which stores the QuizData and only then requests
 * the student's results, because the list adapter needs the quiz's question list. The member
 * answer may start a photo download that ends in imageReceiveFinished. Each finished step posts a
 * message to mHandler, which swaps the progress bar for the result view, and onDestroy clears the
 * view so that late callbacks return early.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileRemover;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileUtil;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResponseObject;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResultByStudentId;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizReceiver;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizServer;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.Requester;
import com.sec.android.app.b2b.edu.smartschool.quiz.manager.QuizManager;
import com.sec.android.app.b2b.edu.smartschool.utils.RecycleUtils;

import java.io.File;
import java.util.ArrayList;

public class CourseScheduleStudentQuizBriefResultActivity extends Activity implements QuizReceiver.IQuizReceiveObserver, Requester.IResultHandler, ImageReceiver.IImageReceiveObserver {
    /**
     * Log tag used by every log call in this class.
     */
    private String TAG = "CourseScheduleStudentQuizBriefResultActivity";

    private int quizId;
    private int studentId;
    private String studentName;
    private String mQuizTitle;
    private int score;

    private View view;
    private ListView listView;

    private QuizData quizData;
    private com.sec.android.app.b2b.edu.smartschool.quiz.activity.CourseScheduleBriefQuestionListAdapter mAdapter;
    /**
     * Per-question results from the results response, passed to the adapter together with the
     * quiz's question list.
     */
    private ArrayList<QuizResultByStudentId.QuizResultByStudentQuestionResults> questionResultDatas = new ArrayList<QuizResultByStudentId.QuizResultByStudentQuestionResults>();

    /**
     * Running count used while reading a results response; reset to 0 after it is shown.
     */
    private int correctQuestionsCount = 0;
    private int average = 0;

    /**
     * Message codes for mHandler, one for each asynchronous step that feeds this screen.
     */
    private static final int IMAGEDOWNLOAD_FINISHED = 11000;
    private static final int STUDENTINFO_RECEIVED = 11001;
    private static final int QUIZRESULT_RECEIVED = 11002;

    /**
     * Set by mHandler as each step reports in; they are only read for logging.
     */
    private boolean isImageDownloadFinished = false;
    private boolean isStudentInfoReceived = false;
    private boolean isQuizResultReceived = false;

    /**
     * Decoded student photo, kept so onDestroy can recycle it.
     */
    private Bitmap bitmap;

    /**
     * Built in a field initializer with no looper argument, so it runs on the thread that creates
     * the activity. The first message of any kind hides the progress bar and shows the result
     * view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
            case IMAGEDOWNLOAD_FINISHED:
                isImageDownloadFinished = true;
                break;
            case STUDENTINFO_RECEIVED:
                isStudentInfoReceived = true;
                break;
            case QUIZRESULT_RECEIVED:
                isQuizResultReceived = true;
                break;
            }
            Log.d(TAG, "isImageDownloaded : " + isImageDownloadFinished + ", isStudentInfoReceived : " + isStudentInfoReceived + ", isQuizResultReceived : "
                    + isQuizResultReceived);
            // After onDestroy the view is null, so a message that arrives late changes nothing.
            if (view == null) return;
            view.findViewById(R.id.progressbar).setVisibility(View.GONE);
            view.findViewById(R.id.course_schedule_quiz_brief_result_view).setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuizManager.createSchoolLogoImageInstance(this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflated root is kept in a field because all later updates find their widgets
        // through it, and onDestroy recycles it.
        view = inflater.inflate(R.layout.course_schedule_quiz_brief_result_view, null);
        setContentView(view);

        Intent intent = getIntent();

        // The course's assignment results send "QuizID" and "StudentID", the submitted lists
        // "quizId" and "studentId".
        quizId = intent.getIntExtra("quizId", intent.getIntExtra("QuizID", 0));
        studentId = intent.getIntExtra("studentId", intent.getIntExtra("StudentID", 0));
        studentName = intent.getStringExtra("studentName");

        // Without a quizTitle extra the action bar is set up later, in quizReceiveFinished, using
        // the downloaded quiz's title.
        if (intent.hasExtra("quizTitle") == true) {
            mQuizTitle = intent.getStringExtra("quizTitle");
            makeActionBar(mQuizTitle);
        }

        // Both requests report back to updateResult, and their replies can arrive in either order.
        QuizServer.getInstance(getApplicationContext()).requestGetMember(studentId, this);
        QuizServer.getInstance(getApplicationContext()).requestGetQuiz(quizId, this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.course_schedule_student_quiz_brief_result_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home and the close item both end the screen; the detail item opens the detail view at
        // question position 0.
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        case R.id.course_schedule_quiz_brief_result_close:
            finish();
            break;
        case R.id.course_schedule_quiz_brief_result_view_detail:
            Log.d(TAG, "viewResultDetail(0)");
            viewResultDetail(0);
            break;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Can run twice, once from onCreate and again when the quiz arrives; each call puts a new
     * TextView in place as the custom view, so the later title wins.
     */
    private void makeActionBar(String title) {
        ActionBar bar = getActionBar();

        bar.setLogo(QuizManager.getSchoolLogoImage());
        bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg));
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayShowHomeEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
        TextView quizTitle = new TextView(this);

        quizTitle.setText(title);
        quizTitle.setTextColor(0xff482618);
        // The one-argument setTextSize takes scaled pixels, so this is 22sp.
        quizTitle.setTextSize(22);
        quizTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        quizTitle.setGravity(Gravity.CENTER_VERTICAL);
        bar.setCustomView(quizTitle);
    }

    @Override
    public void quizReceiveFinished(QuizData quizData) {
        Log.d(TAG, "quizReceiveFinished!!");
        // Returns if the activity was already destroyed; a null quiz ends the flow here, so the
        // results request is never sent.
        if (view == null) return;
        if (quizData == null) {
            Log.d(TAG, "quizData is null. so return!");
            return;
        }

        this.quizData = quizData;
        // Sent only after quizData is stored, so the QUIZ_RESULTS_BY_STUDENT branch of
        // updateResult can build its adapter from quizData.
        QuizServer.getInstance(getApplicationContext()).requestGetQuizResultsByStudent(quizId, studentId, this);

        setTotalQuestions(quizData.getQuestionCount());
        makeActionBar(quizData.getTitle());
    }

    @Override
    public void quizReceiveFailed() {
        Log.e(TAG, "quizReceiveFailed! ");
        // If the quiz can't be downloaded, the screen closes.
        finish();
    }

    @Override
    public void updateResult(int command, Object resultObject, Object tag) {
        Log.d(TAG, "updateResult() command : " + command);
        if (view == null) return;

        if (resultObject == null) {
            Log.e(TAG, "resultObject is null!");
        } else if (resultObject instanceof NetException) {
            NetException ne = (NetException) resultObject;

            Log.e(TAG, "NetException\n" + "HttpResCode : " + ne.getHttpResCode() + "\nErrorCode : " + ne.getCode() + "\nMessage : " + ne.getMessage() + "\nOption : "
                    + ne.getOp());
            // A network error hides the progress bar but leaves the result view hidden.
            view.findViewById(R.id.progressbar).setVisibility(View.GONE);
        } else {
            QuizResponseObject resp = (QuizResponseObject) resultObject;

            if (resp.getResultCode() != NetException.RESPONSECODE_OK) {
                Log.e(TAG, "Cannot load result data in updateResult");
            } else {
                // quiz results of the student
                if (command == RequestURL.QUIZ_RESULTS_BY_STUDENT) {
                    setScore(resp.getQuizResult().getScore());
                    setAverage(resp.getAverage());
                    // Copies each result into questionResultDatas and counts the correct ones. For
                    // example, 10 results with 7 marked correct show 7 of the total set in
                    // quizReceiveFinished.
                    for (int i = 0; i < resp.getQuizResult().getQuestionResultsCount(); i++) {

                        questionResultDatas.add(resp.getQuizResult().getQuestionResults().get(i));
                        try {
                            if (resp.getQuizResult().getQuestionResults().get(i).getIsCorrect() == true) {
                                correctQuestionsCount++;
                            }
                        } catch (NullPointerException e) {
                            Log.e(TAG, "i : " + i + ": there is no isCorrect!");
                        }
                    }

                    setQuestionsCorrect(correctQuestionsCount);
                    // Reset so a later results response starts counting from zero.
                    correctQuestionsCount = 0;

                    mAdapter = new CourseScheduleBriefQuestionListAdapter(this);
                    mAdapter.setData(quizData.getQuestionList(), questionResultDatas);
                    listView = (ListView) view.findViewById(R.id.course_schedule_questions_result_list);
                    listView.setAdapter(mAdapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                            Log.d(TAG, "onItemClick! arg2 : " + arg2);
                            // The clicked list position goes to the detail screen as
                            // selectedPosition.
                            viewResultDetail(arg2);
                        }
                    });
                    sendMessage(QUIZRESULT_RECEIVED);
                } else if (command == RequestURL.MEMBER_GET_MEMBER) {
                    // member info of the student
                    Log.d(TAG, "RequestURL.MEMBER_GET_MEMBER!");
                    
                    // The grade and class row is shown only when the member has at least one
                    // category; the first category's id fills the grade number and its name fills
                    // the class name.
                    if (resp.getMember().getStudentCategorys() == null) {
                        Log.d(TAG, "it has no studentCategorys array");
                    } else if (resp.getMember().getStudentCategorys().size() == 0) {
                        Log.d(TAG, "it has no studentCategorys item");
                    } else {
                        view.findViewById(R.id.grade_class).setVisibility(View.VISIBLE);
                        
                        TextView gradeNoTv = ((TextView) view.findViewById(R.id.grade_no));
                        gradeNoTv.setText(String.valueOf(resp.getMember().getStudentCategorys().get(0).getCategoryId()));
                        
                        TextView classNameTv = ((TextView) view.findViewById(R.id.class_name));
                        classNameTv.setText(resp.getMember().getStudentCategorys().get(0).getName());
                    }
                    
                    setStudentName(resp.getMember().getName());
                    // The member step counts as done before the photo arrives; the photo download
                    // has its own message.
                    sendMessage(STUDENTINFO_RECEIVED);
                    // Without an image URL there is no download, so IMAGEDOWNLOAD_FINISHED is
                    // never sent.
                    if (resp.getMember().getImageUrl() != null) {
                        String requestUrl = RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD,
                                resp.getMember().getImageUrl());

                        ImageReceiver imageReceiver = new ImageReceiver(getApplicationContext());
                        imageReceiver.downloadImage(requestUrl, this);
                    }
                } else if (command == RequestURL.GET_QUIZ) {
                    // quiz info; download the quiz file
                    String requestUrl = RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD, resp.getQuiz().getFileUrl());
                    QuizReceiver quizReceiver = new QuizReceiver(getApplicationContext());
                    quizReceiver.downloadQuiz(quizId, requestUrl, this);
                }
            }
        }
    }

    private void viewResultDetail(int selectedPosition) {
        // Opens the per-student detail screen through an implicit action.
        Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_VIEW_QUIZ_RESULT_STUDENT");

        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // These keys are the capitalised forms that onCreate also accepts. Score and average are
        // still 0 if the results have not arrived yet.
        intent.putExtra("QuizID", quizId);
        intent.putExtra("StudentID", studentId);
        intent.putExtra("Score", score);
        intent.putExtra("Average", average);
        intent.putExtra("studentName", studentName);
        intent.putExtra("selectedPosition", selectedPosition);
        if (mQuizTitle != null) {
            intent.putExtra("quizTitle", mQuizTitle);
        }
        Log.d(TAG, "viewResultDetail! selectedPosition : " + selectedPosition);
        startActivity(intent);

    }

    private void setStudentName(String name) {
        TextView studentNameTv = ((TextView) view.findViewById(R.id.student_name));
        studentNameTv.setText(name);
    }

    private void setScore(int score) {
        this.score = score;
        TextView scoreTv = ((TextView) view.findViewById(R.id.ScoreNumber));
        scoreTv.setText(Integer.toString(score));
    }

    private void setAverage(int average) {
        this.average = average;
        TextView averageTv = ((TextView) view.findViewById(R.id.AverageNumber));
        averageTv.setText(Integer.toString(average));
    }

    private void setQuestionsCorrect(int correctQuestionsNumber) {
        TextView QuestionsCorrectTv = ((TextView) view.findViewById(R.id.QuestionCorrectNumber));
        QuestionsCorrectTv.setText(Integer.toString(correctQuestionsNumber));
    }

    private void setTotalQuestions(int totalQuestion) {
        TextView totalQuestionsTv = ((TextView) view.findViewById(R.id.TotalQuestionsNumber));
        totalQuestionsTv.setText(Integer.toString(totalQuestion));
    }

    @Override
    public void imageReceiveFinished(int mMemberId) {
        Log.d(TAG, "imageReceiveFinished!! mMemberId : " + mMemberId);
        if (view == null) return;
        ImageView studentImg = (ImageView) view.findViewById(R.id.student_img);
        // decodeFile returns null when the file can't be decoded, and in that case the image view
        // is cleared.
        bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + QuizFileUtil.getQuizFolderPath() + "image.jpg");
        studentImg.setImageBitmap(bitmap);
        sendMessage(IMAGEDOWNLOAD_FINISHED);
    }

    @Override
    public void imageReceiveFailed() {
        Log.e(TAG, "imageReceiveFailed!!");
        // A failed download still marks its step as done.
        sendMessage(IMAGEDOWNLOAD_FINISHED);
    }

    /**
     * Posts to mHandler instead of touching the flags directly, so the flag updates and view
     * changes run on the handler's thread.
     */
    private void sendMessage(int msgWhat) {
        Message msg = new Message();
        msg.what = msgWhat;
        mHandler.sendMessage(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the downloaded photo, using the same path that imageReceiveFinished decodes.
        QuizFileRemover.deleteAllWithSubThings(new File(Environment.getExternalStorageDirectory() + QuizFileUtil.getQuizFolderPath()
                + "image.jpg"));
        if(bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if(view!= null) {
            try {
                RecycleUtils.recursiveRecycle(view);
            }catch (Exception e){
                
            }
        }
        // Nulling the view makes every callback that arrives later return at its view == null
        // check.
        view = null;
    }

}
