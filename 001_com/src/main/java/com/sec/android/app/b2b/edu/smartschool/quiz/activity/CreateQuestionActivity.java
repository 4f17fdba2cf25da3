/*
 * Runs one screen that creates or edits a single quiz question, hosts an editing fragment for it,
 * and packages the result as a .sqt zip. onCreate reads the intent extras and then takes one of
 * three paths: it builds a default question, loads one from a local zip in standalone mode, or
 * asks the quiz server for it and waits for updateResult and questionReceiveFinished before
 * showing the fragment. On save, the fragment's data is written as Question.json in a working
 * folder, zipped with its images into the base folder, and the working folder is then removed.
 * Outside the two full modes the zip name is returned to the caller; the full modes upload the zip
 * and finish from the upload callback. The base and working folder paths are shared state that
 * creation sets and that save and cancel both read.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnUploadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestParam;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.CourseMode;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.ExampleData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileRemover;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileUtil;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizJsonParser;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResponseObject;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.Unpackaging;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizReceiver;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizServer;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.Requester;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.utils.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.quiz.manager.QuizManager;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * This class implements the Activity for creating a question in quiz
 */
public class CreateQuestionActivity extends Activity implements View.OnClickListener,
        QuizReceiver.IQuestionReceiveObserver, Requester.IResultHandler{

    private static final String TAG = "CreateQuestionActivity";

    /**
     * Intent extra key whose string value becomes mTargetPath, the base folder used in standalone
     * mode.
     */
    public static final String QUESTION_DIR_PATH = "targetPath";


    /**
     * Read once in onCreate. It selects local file handling or server upload in every later step.
     */
    private CourseMode mCourseMode;
    /**
     * Stays null until updateQuestionLayout runs with non-null data, and confirmQuestionSave does
     * nothing while it is null.
     */
    private CreateQuestionFragment mImsCreateQuestionFragment;
    /**
     * Folder that holds the .sqt zips, ending in a separator. Set by getQuestionDirectoryPath or
     * populateQuestionDataForQuizBank.
     */
    private String mQuestionBaseFolder;
    /**
     * Working folder holding the unpacked question contents. It is deleted after zipping, after
     * the upload ends, or on cancel.
     */
    private String mQuestionFolderPath;
    /**
     * Title before editing, compared with the edited title on save to decide whether to rename.
     * Stays null if no question number and no quiz file name were supplied.
     */
    private String mQuestionTitle;
    private String mTargetPath;
    /**
     * Taken from the "newQuestionNumber" extra and passed on in the fragment arguments.
     */
    private int mQuestionNum;
    /**
     * Stays -1 unless set from the extra, or from the clock for a new standalone question.
     */
    private int mQuestionId = -1;
    /**
     * Question received from the server in edit mode. While it is null, questionReceiveFinished
     * shows nothing.
     */
    private QuestionData mQuestionData;

    /**
     * Chooses the load path in onCreate, the folder naming, and whether the upload is a create or
     * an update request.
     */
    private boolean mIsEditMode;
    
    /**
     * Both default to 1 unless given as extras, and are sent only with create uploads.
     */
    private int mCategoryType = 1;
    private int mCategoryId = 1;

    /**
     * Disabled at the start of saveQuestion and not re-enabled in this class, so a second tap
     * cannot start another save.
     */
    private Button saveButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Prepares the shared logo image used by initWidgetResource; onDestroy releases it.
        QuizManager.createSchoolLogoImageInstance(this);
        // Lets the layout shrink when the keyboard opens, so the edit fields stay visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //Do not show host title        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);      
        // Transparent window, and outside touches are ignored, so the activity ends only through
        // its buttons, the back key or the server callbacks.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));       
        setFinishOnTouchOutside(false);

        mCourseMode = QuizManager.getInstance().getCourseMode(getApplicationContext());

        LayoutInflater layoutInflater =
                (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View createQuizView = layoutInflater.inflate(R.layout.create_question_activity,
                null);
        setContentView(createQuizView);
        // Extras must be read before the widgets and the mode branch below, because edit mode,
        // title and target path all come from them.
        initDataFromIntent();
        initWidgetResource(createQuizView);

        // Standalone edit loads from a local zip at once. Server edit shows the fragment later,
        // from questionReceiveFinished. A new question gets a default template straight away.
        if(mIsEditMode){
            if(mCourseMode == CourseMode.STANDALONE_VER){
                QuestionData questionData = populateQuestionDataForQuizBank();
                updateQuestionLayout(questionData);
            } else {
                // The answer arrives in updateResult with the GET_QUESTION command. A missing id
                // extra is sent as 0.
                QuizServer.getInstance(this.getApplicationContext()).requestGetQuestion(getIntent().getIntExtra("questionId", 0), this);
            }
        }else{
            // A local question has no server-issued id, so one is taken from the current time and
            // cast to int.
            if(mCourseMode == CourseMode.STANDALONE_VER)
                mQuestionId = (int)System.currentTimeMillis();
            // With title T and no target path, the working folder becomes "Quiz and poll/.T/" and
            // the base folder "Quiz and poll/".
            mQuestionFolderPath = getQuestionDirectoryPath(mQuestionTitle);
            updateQuestionLayout(createDefaultQuestionData());
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the logo drawable set up in onCreate.
        QuizManager.removeSchoolLogoBitmapDrawable();
        super.onDestroy();
    }

    /**
     * Null data shows no editor. Null comes, for example, from a standalone load that finds no
     * readable Question.json, and save is then ignored.
     */
    private void updateQuestionLayout(QuestionData questionData) {
        if (questionData != null) {            
            FragmentTransaction fragTran = this.getFragmentManager().beginTransaction();
            fragTran.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            Bundle b = new Bundle();
            b.putInt("newQuestionNumber", mQuestionNum);
            // The fragment receives the working folder, so mQuestionFolderPath must already be set
            // before this method is called.
            mImsCreateQuestionFragment = new CreateQuestionFragment(mQuestionFolderPath);
            mImsCreateQuestionFragment.setQuestionFragmentData(questionData);
            mImsCreateQuestionFragment.setArguments(b);
            fragTran.add(R.id.create_question_view, mImsCreateQuestionFragment);
            fragTran.addToBackStack(null);
            fragTran.commit();
        }
    }

    /**
     * The logo and cancel buttons share one path in onClick.
     */
    private void initWidgetResource(View createQuizView) {
        Button cancelButton = (Button) createQuizView.findViewById(R.id.create_quiz_cancel_button);
        cancelButton.setOnClickListener(this);

        saveButton = (Button) createQuizView.findViewById(R.id.create_quiz_save_button);
        saveButton.setOnClickListener(this);

        Button logoButton = (Button) createQuizView.findViewById(R.id.create_quiz_logo);
        logoButton.setCompoundDrawables(QuizManager.getArrowSchoolLogoImage(),null,null,null);
        logoButton.setOnClickListener(this);

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret;
        switch(keyCode){
        // The back key finishes directly, without the folder cleanup that the cancel button
        // performs.
        case KeyEvent.KEYCODE_BACK:
            finish();
            ret = true;
            break;
        default :
            ret = super.onKeyUp(keyCode, event);
        }
        
        return ret;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {      
        case R.id.create_quiz_logo:
        /* FALL - THROUGH */
        case R.id.create_quiz_cancel_button:
            cancleCreateQuestion();
            break;
        case R.id.create_quiz_save_button:
        	// Validation and saving come first; the keyboard is hidden afterwards.
        	confirmQuestionSave();
            hideSoftKeyBoard();
            break;

        default:
            break;
        }
    }

    /**
     * Also sets mQuestionBaseFolder. Standalone: the base is the target path, and the folder is a
     * dot-prefixed subfolder named after the title. Other modes: the base lies under external
     * storage, and the folder is named after the title only in edit mode, otherwise the fixed name
     * "question".
     */
    private String getQuestionDirectoryPath(String questionTitle)
    {
        String questionFolderPath;
        if(mCourseMode == CourseMode.STANDALONE_VER){
            if(mTargetPath == null){
                Log.d(TAG, "mTargetPath is null");
                // Relative default base used when no target path extra was supplied.
                mTargetPath = "Quiz and poll";
            }else
                Log.d(TAG, "mTargetPath : " + mTargetPath);
            mQuestionBaseFolder = mTargetPath + File.separator;
            questionFolderPath = mQuestionBaseFolder +"."+ questionTitle +File.separator;
        } else {
            mQuestionBaseFolder =
                    Environment.getExternalStorageDirectory() + QuizFileUtil.getQuestionFolderPath();
            // In server edit mode, questionReceiveFinished passes the question id here as the
            // title.
            String questionFileName =
                    mIsEditMode? questionTitle:"question";
            questionFolderPath =
                    mQuestionBaseFolder + questionFileName + File.separator;
        }
        return questionFolderPath;
    }

    /**
     * The fragment does the validation; only STATUS_CODE_SAVE goes on to saveQuestion.
     */
    private void confirmQuestionSave() {
        if (mImsCreateQuestionFragment == null) {
            return;
        }
        ImsCreateQuizActivity.SAVE_STATUS statusCode = mImsCreateQuestionFragment.isQuestionInfoComplete();
        if (statusCode == ImsCreateQuizActivity.SAVE_STATUS.STATUS_CODE_SAVE) {
            saveQuestion();
        } else {
            displayQuestionCannotSaveToast(statusCode);
        }
    }

    /**
     * Fills the format string's placeholder with the name of the missing part (title, question or
     * answer). Any other status is only logged and shows no toast.
     */
    private void displayQuestionCannotSaveToast(ImsCreateQuizActivity.SAVE_STATUS statusCode) {
        String resString = getString(R.string.question_cannot_save_toast);
        Spanned string = Html.fromHtml(String.format(resString, statusCode));
        if (statusCode == ImsCreateQuizActivity.SAVE_STATUS.STATUS_CODE_CANNOT_SAVE_NO_TITLE){
        	string = Html.fromHtml(String.format(resString, getString(R.string.quiz_create_title)));
        } else if (statusCode == ImsCreateQuizActivity.SAVE_STATUS.STATUS_CODE_CANNOT_SAVE_NO_QUESTION) {
        	string = Html.fromHtml(String.format(resString, getString(R.string.ims_poll_question)));
        } else if (statusCode == ImsCreateQuizActivity.SAVE_STATUS.STATUS_CODE_CANNOT_SAVE_NO_ANSWER) {
        	string = Html.fromHtml(String.format(resString, getString(R.string.quiz_poll_answer)));
        } else {
            Log.d(TAG, "Question cannt saved. Invalid status code.");
            return;
        }
        String str = string.toString();
        Log.d(TAG, "Question cannt saved. Reason  " + str);
        Toast.makeText(this, str, Toast.LENGTH_LONG).show();
    }

    /**
     * Steps in order: take the fragment's data, log an event by template, settle the final title
     * and rename the working folder if needed, write Question.json, zip it with its images into
     * the base folder, delete the working folder, then return to the caller or upload.
     */
    private void saveQuestion() {

        QuestionData questionData = mImsCreateQuestionFragment.saveQuestionInfo();
        
        saveButton.setEnabled(false);

        // Templates 1 to 4 map to true/false, multiple choice, multiple response and fill in the
        // blanks. Other values, and null data, log no event.
        int questionType = 0;
        if(questionData!=null)
        	questionType = questionData.getQuestionTemplate();
        
        
        // first checking the questionType. 
        if(questionType==1)//True False
        {
            EventLog.addEvent(Event.Module.IMS_Assessment,
                    Event.Events.ASSESSMENT_CREATE_QUESTION,Event.EventValues.TRUEFALSE);
        }
        else if(questionType==2)
        {
 
            EventLog.addEvent(Event.Module.IMS_Assessment,
                    Event.Events.ASSESSMENT_CREATE_QUESTION,Event.EventValues.CHOICE_MULTIPLE);
        }
        if(questionType==3)
        {
            EventLog.addEvent(Event.Module.IMS_Assessment,
                    Event.Events.ASSESSMENT_CREATE_QUESTION,Event.EventValues.MULTIPLERESPONSE); 
        }
        
        if(questionType==4)
        {
            EventLog.addEvent(Event.Module.IMS_Assessment,
                    Event.Events.ASSESSMENT_CREATE_QUESTION,Event.EventValues.FILLINBLANKS); 
        }

        
        String questionTitle = "";

        // Outside the full modes the title names both the folder and the zip, so it must not
        // collide with an existing zip. The full modes keep mQuestionTitle.
        if(mCourseMode != CourseMode.FULL_VER_REGULAR && mCourseMode != CourseMode.FULL_VER_TEMP){
            // An unchanged title in edit mode reuses the folder name stored in the file URL, so
            // nothing is renamed.
            if(mIsEditMode && mQuestionTitle.equals(questionData.getQuestionTitle())){
                questionTitle = getQuizFolderNameFromPath(questionData
                        .getFileUrl());
            }else {
                // A new or changed title gets a "(n)" suffix if a zip with that name already
                // exists in the base folder.
                questionTitle = verifyAndGetQuizTitle(mQuestionBaseFolder, questionData
                        .getQuestionTitle());
                if(!mQuestionTitle.equals(questionTitle)){
                    File oldfile;
                    // In edit mode the old folder is the one in the file URL, and its old zip is
                    // deleted because a zip under the new name replaces it.
                    if(mIsEditMode){ //Rename Quiz Title
                        /*Delete old zip File*/
                        oldfile = new File(questionData.getFileUrl());
                        String zipFileName = getQuizFolderNameFromPath(questionData.getFileUrl());
                        File zipfile = new File(mQuestionBaseFolder + zipFileName +".sqt");
                        zipfile.delete();
                    }else
                        oldfile = new File(mQuestionFolderPath);
                    //Rename Quiz Folder 
                    mQuestionFolderPath = mQuestionBaseFolder +"."+ questionTitle + File.separator;
                    File newfile = new File(mQuestionFolderPath);

                    // A failed rename is only logged. The JSON step below then creates the new
                    // folder if it is missing.
                    if (oldfile.renameTo(newfile)) {
                        Log.d(TAG, "Quiz folder Rename from " + mQuestionTitle + " to " + questionTitle);
                    } else {
                        Log.e(TAG, "Quiz folder Rename failed");
                    }
                }
            }
        } else {
            questionTitle = mQuestionTitle;
        }

        
        // If the JSON string is null, nothing is written and the activity stays open.
        String quizIsonString = QuizJsonParser.jsonStringForCreateQuestion(questionData);

        if (quizIsonString != null) {
            Log.d(TAG, "Saving quiz - Json string " + quizIsonString.toString());

            String jsonFileName = mQuestionFolderPath + "Question.json";

            Log.d(TAG, "Saving quiz jsonFileName " + jsonFileName);
            File jsonFile = new File(jsonFileName);

            // An old Question.json is removed before writing. When there is none, the folder is
            // created first, since a new question may not have one yet.
            if (jsonFile.exists()) {
                jsonFile.delete();
            } else {
                File baseFolder = new File(mQuestionFolderPath);
                if (!baseFolder.exists()) {
                    baseFolder.mkdirs();
                }
            }

            FileUtil.writeFile(jsonFileName, quizIsonString.getBytes(Charset.forName("UTF-8")));

            // Two parallel lists pair each source path with its folder inside the zip: the JSON
            // goes at the root ("") and images under the images folder. Both lists must grow
            // together.
            ArrayList<String> sourcesFilenames = new ArrayList<String>();
            ArrayList<String> sourcesFilenamesNewParent = new ArrayList<String>();
            sourcesFilenamesNewParent.add("");
            sourcesFilenames.add(jsonFileName);

            // Image URLs are relative to the working folder, so the folder path is prepended to
            // reach the file.
            if (questionData.getImageUrl() != null && !questionData.getImageUrl().isEmpty()) {
                sourcesFilenames.add(mQuestionFolderPath +questionData.getImageUrl());
                sourcesFilenamesNewParent.add(QuizFileUtil.IMAGES_FOLDER + File.separator);
            }

            if (questionData.getExampleList() != null) {
                for (ExampleData example : questionData.getExampleList()) {
                    if (example.getImageUrl() != null && !example.getImageUrl().isEmpty()) {
                        sourcesFilenames.add(mQuestionFolderPath+example.getImageUrl());
                        sourcesFilenamesNewParent.add(QuizFileUtil.IMAGES_FOLDER + File.separator);
                    }
                }
            }

            String zipFileName = "";

            // Standalone and temporary full mode name the zip after the title. Regular full mode
            // does so only when editing; otherwise it uses the fixed name question.sqt.
            if (mCourseMode == CourseMode.STANDALONE_VER || mCourseMode == CourseMode.FULL_VER_TEMP)
                zipFileName = questionTitle + ".sqt";
            else{
                if(mIsEditMode)
                    zipFileName = questionTitle + ".sqt";
                else
                    zipFileName = "question.sqt";
            }

            String zipFileFullPath = mQuestionBaseFolder + zipFileName;
            Log.d(TAG, "zipFileName " + zipFileName);
            Log.d(TAG, "zipFileFullPath " + zipFileFullPath);

            File zipFile = new File(zipFileFullPath);
            // Any old zip is removed first so that generateZipFile writes a fresh archive.
            if (zipFile.exists()) {
                zipFile.delete();
            }

            boolean generated =
                    FileUtil.generateZipFile(sourcesFilenames, sourcesFilenamesNewParent,
                            mQuestionBaseFolder, zipFileName);

            // The working folder is deleted only after the zip was generated; on failure it stays
            // on disk.
            if (generated) {
                Log.d(TAG, "zip file was generated, so delete Question.json");
                File baseFolder = new File(mQuestionFolderPath);
                QuizFileRemover.deleteAllWithSubThings(baseFolder);
            }

            // Local modes finish here and pass back the zip name. Full modes finish later, from
            // the upload callback.
            if(mCourseMode != CourseMode.FULL_VER_REGULAR && mCourseMode != CourseMode.FULL_VER_TEMP){
                Toast.makeText(
                        this,
                        questionData.getQuestionTitle()
                                + getResources().getString(R.string.quiz_poll_save_successfull),
                        Toast.LENGTH_LONG).show();

                final Intent intent=new Intent();
                // For title T the caller receives "T.sqt", the name under the base folder.
                intent.putExtra("quizFileName", questionTitle + ".sqt");
                setResult(RESULT_OK, intent);

                finish();

            } else {
                uploadQuizIntoServer(zipFileFullPath);
            }          


        }

    }

    /**
     * Category parameters are sent only with create requests; updates send just the file. The
     * listener finishes with RESULT_OK on DONE and RESULT_CANCELED on STOPPED, removing the zip
     * and working folder in both cases. Other statuses are only logged.
     */
    private void uploadQuizIntoServer(final String zipFileAbsPath) {
        RequestParam requestParam = new RequestParam();

        requestParam.addParam("categoryType", String.valueOf(mCategoryType));
        if(mCategoryType != 3)
            requestParam.addParam("categoryId", String.valueOf(mCategoryId));

        // The part after the last "/", e.g. "question.sqt" from ".../question.sqt". It is used
        // only in the log.
        int index = zipFileAbsPath.lastIndexOf("/");
        String fileName = zipFileAbsPath.substring(index + 1);
        Log.d(TAG, "executeUpload! fileName : " + fileName);

        IOnUploadListener uploadListener = new IOnUploadListener() {

            @Override
            public void onUpload(long requestId, int privateId, Status status, int size,
                    NetException e, Object tag) {
                Log.i(TAG, " requestId : " + requestId + ", privateId : " + privateId
                        + ", status : " + status + ", size : " + size);
                // Exceptions inside the callback are printed and not rethrown.
                try {
                    if (status == Status.DONE) {
                        Log.d(TAG, "  response Object ==" + (String) tag);                       
                        cleanUpAfterUpload(zipFileAbsPath);
                        
                        Toast.makeText(CreateQuestionActivity.this,
                                getResources().getString(R.string.question_save_success), Toast.LENGTH_LONG).show();

                        setResult(Activity.RESULT_OK);
                        finish();
                        
                    } else if(status == Status.STOPPED) {
                        cleanUpAfterUpload(zipFileAbsPath);
                                                
                        Toast.makeText(CreateQuestionActivity.this,
                                getResources().getString(R.string.question_save_failed), Toast.LENGTH_LONG).show();

                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                } catch (Exception es) {
                    es.printStackTrace();
                }
            }
        };

        if(!mIsEditMode)
            QuizServer.getInstance(this.getApplicationContext()).requestCreateQuestion(zipFileAbsPath, uploadListener, requestParam);
        else
            QuizServer.getInstance(this.getApplicationContext()).requestUpdateQuestion(zipFileAbsPath, uploadListener);
    }
    
    /**
     * Deletes the working folder. In edit mode it then hands the zip named after the question id
     * in the base folder to Unpackaging, which extracts it into the base path cut down at the
     * app-name folder.
     */
    private void cancleCreateQuestion(){    
        // With a missing or empty path nothing is deleted or restored, but the activity still
        // ends as cancelled.
        if (mQuestionFolderPath != null && !mQuestionFolderPath.isEmpty()) {
            QuizFileRemover.deleteAllWithSubThings(new File(mQuestionFolderPath));
            hideSoftKeyBoard();
            
            if(mIsEditMode){
                
                // In edit mode the zip is named after the question id, e.g. id 42 gives "42.sqt".
                String zipFileName = String.valueOf(mQuestionId) + ".sqt";
                String zipFileFullPath = mQuestionBaseFolder + zipFileName;
                
                // The dot prefix is applied only to the name given to Unpackaging, not to the full
                // path built above.
                if(mCourseMode == CourseMode.STANDALONE_VER || mCourseMode == CourseMode.FULL_VER_TEMP)
                    zipFileName = "." + zipFileName;
                
                Log.d(TAG, "zipFileName " + zipFileName);
                
                // Keeps the base path from the first separator that is followed by the app name
                // onward.
                String questionBaseFolder = mQuestionBaseFolder.substring(mQuestionBaseFolder
                        .indexOf(File.separator + getResources().getString(R.string.app_name)));
                
                File unzipFile = new File(zipFileFullPath);
                Unpackaging unpackaging = new Unpackaging(zipFileName);
                try {
                    // An unzip failure is printed, and cancelling still goes on to finish.
                    unpackaging.unZip(unzipFile, questionBaseFolder, null, ".sqt");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                
            }
        }
        
        setResult(RESULT_CANCELED);
        finish();
    }
    
    /**
     * Falls back to a new, unattached View when nothing has focus, so the call still has a view to
     * ask for a token.
     */
    private void hideSoftKeyBoard() {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        View view = this.getCurrentFocus();
        if (view == null) {
            view = new View(this);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    
    /**
     * Runs on both final upload statuses, so no local copy is left whether the upload worked or
     * not.
     */
    private void cleanUpAfterUpload(final String zipFileAbsPath){    
        QuizFileRemover.deleteAllWithSubThings(new File(zipFileAbsPath));
        QuizFileRemover.deleteAllWithSubThings(new File(mQuestionFolderPath));
    }

    /**
     * Default template: id -1, the current title, two empty strings, null, then 3 and 1, all
     * passed as they are.
     */
    private QuestionData createDefaultQuestionData()
    {      
        QuestionData questionData =
                new QuestionData(-1, mQuestionTitle, "", "", null,
                        3, 1);
        return questionData;
    }

    /**
     * Each field changes only if its key is present, so with no extras all defaults stay and
     * mQuestionTitle stays null.
     */
    private void initDataFromIntent()
    {
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        if (b != null) 
        {  
            if(b.containsKey("categoryType")){
                mCategoryType = b.getInt("categoryType", 1);
            }
            
            if(b.containsKey("categoryId")){
                mCategoryId = b.getInt("categoryId", 1);
            }
            
            if (b.containsKey("newQuestionNumber"))
            {
                mQuestionNum = b.getInt("newQuestionNumber");
                // The localized question label plus the number, e.g. number 3 gives "<label> 3".
                mQuestionTitle = getString(R.string.ims_poll_question) + " " + mQuestionNum;
            }
            if(b.containsKey(QUESTION_DIR_PATH)){
                mTargetPath = b.getString(QUESTION_DIR_PATH);
            }
            if(b.containsKey("isEditMode")){
                mIsEditMode = b.getBoolean("isEditMode");
            }
            if(b.containsKey("questionId")){
                mQuestionId = b.getInt("questionId");
            }
        } 

    }

    @Override
    public void questionReceiveFinished(List<QuestionData> questionsData) {
        if(mQuestionData != null){
            mQuestionFolderPath = getQuestionDirectoryPath(String.valueOf(mQuestionData.getQuestionId()));
            updateQuestionLayout(mQuestionData);
        }
    }
    
    @Override
    public void questionReceiveFailed() {
        this.finish();
    }

    /**
     * Needs both extras and a dot in the file name. E.g. "T.sqt" in base B gives title "T" and
     * folder "B.T/", while "a.b.sqt" gives "a" because the first dot is used. An existing folder
     * is reused without unzipping again.
     */
    private QuestionData populateQuestionDataForQuizBank(){
        // Only the first question of the parsed question file is used.
        QuestionData questionData = null;
        if(getIntent().hasExtra("quizBaseFolderPath") && getIntent().hasExtra("quizFileName")){
            String quizFileName = getIntent().getStringExtra("quizFileName");
            int index = quizFileName.indexOf(".");
            if(index != -1){
                mQuestionTitle = quizFileName.substring(0, index);
                mQuestionBaseFolder = getIntent().getStringExtra("quizBaseFolderPath");
                mQuestionFolderPath = mQuestionBaseFolder +"."+ quizFileName.substring(0, index) + File.separator;

                if (new File(mQuestionFolderPath).exists()) {
                    Log.d(TAG, "quiz file was already unzipped!!");
                } else {
                    try {
                        // An unzip failure is printed. The JSON check below then finds no file,
                        // and null is returned.
                        Unpackaging.unZip(mQuestionBaseFolder + quizFileName, mQuestionFolderPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                String jsonFile = mQuestionFolderPath + "Question.json";
                if (new File(jsonFile).exists()) {
                    List<QuestionData> questionData2 =
                            QuizJsonParser.parseQuestionDataFromQuestionFile(jsonFile);
                    if (questionData2 != null && questionData2.size() > 0) {
                        // The file URL is set to the working folder so that an edit-mode save can
                        // recover the name through getQuizFolderNameFromPath.
                        questionData2.get(0).setFileUrl(mQuestionFolderPath);
                        questionData = questionData2.get(0);
                    }
                }

            }
        }


        return questionData;
    }
    
    @Override
    public void updateResult(int command, Object resultObject, Object tag) {
        Log.e(TAG, "updateResult!!");
        if (resultObject == null) {
            Log.d(TAG, "CreateQuestionActivity resultObject == null");
        } else if (resultObject instanceof NetException) {
            NetException ne = (NetException) resultObject;
            Log.e(TAG,
                    "NetException\nHttpResCode : " + ne.getHttpResCode() + "\nErrorCode : "
                            + ne.getCode() + "\nMessage : " + ne.getMessage() + "\nOption : "
                            + ne.getOp());
        } else if (resultObject != null) {
            // Any other non-null result is assumed to be a QuizResponseObject.
            QuizResponseObject resp = (QuizResponseObject) resultObject;

            // 8198: get question response
            if (command == RequestURL.GET_QUESTION) {
                QuestionData question = resp.getQuestion();
                if (question != null) {
                    mQuestionData = question;

                    String fileURL = question.getFileUrl();                    
                    QuizReceiver quizReceiver = new QuizReceiver(this.getApplicationContext());
                    quizReceiver.downloadQuestions(this.getApplicationContext(),
                            getIntent().getIntExtra("questionId", 0), fileURL, true,
                            this);

                }
            }
        }
    }
    
    /**
     * Returns the text between the last dot and the last separator. E.g. "B/.T/", where B has no
     * dots, gives "T", the name of a dot-prefixed working folder.
     */
    private String getQuizFolderNameFromPath(String quizFilePath){
        int firstIdx = quizFilePath.lastIndexOf(".");
        int lastIdx = quizFilePath.lastIndexOf(File.separator);
        return quizFilePath.substring(firstIdx + 1, lastIdx);
    }

    /**
     * Lists the .sqt files in path whose names start with the title. If there are any, it appends
     * "(n)", starting n at that count and raising it while a file of that name exists. E.g. T.sqt
     * and T(1).sqt give 2, so "T(2)", or "T(3)" if T(2).sqt exists. With no match, or an
     * unreadable folder, the title comes back unchanged.
     */
    private String verifyAndGetQuizTitle(final String path,final String quizTitle){    
        File fileList = new File(path);
        String newFileName = quizTitle;
        if (fileList != null) {
            String[] quizFiles = fileList.list(new FilenameFilter() {
                
                @Override
                public boolean accept(File dir, String filename) {
                    // Prefix matching also counts longer titles, e.g. "T2.sqt" when the title is
                    // "T", which raises the starting number.
                    return (filename.startsWith(quizTitle) && filename.endsWith(".sqt"));
                }
            });
            
            if(quizFiles != null){
                ArrayList<String> listOfFileName = new ArrayList<String>();
                for(int i=0; i<quizFiles.length; i++){  
                    listOfFileName.add(quizFiles[i]);
                }

                int num = quizFiles.length;
                if(num >= 1){
                    newFileName = quizTitle + "(" + num + ")";
                    while(listOfFileName.contains(newFileName + ".sqt")){
                        num ++;
                        newFileName = quizTitle + "(" + num + ")";
                    }
                }
            }
        }
        
        return newFileName;

    }

}
