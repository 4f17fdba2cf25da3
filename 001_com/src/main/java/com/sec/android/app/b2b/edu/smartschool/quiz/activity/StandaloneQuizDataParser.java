/*
 * Loads every standalone quiz for one course from external storage into the shared QuizModel and
 * QuizResultsData singletons on a background thread, then notifies a listener. onPreExecute clears
 * both singletons, doInBackground lists the .sqz/.spl archives in the course folder, reads each
 * quiz's extracted Quiz.json with Gson and converts it to QuizData through
 * convertToSharedQuizModel. A quiz without an id gets a generated one, and its Quiz.json and
 * archive are rewritten so later runs find that id. When a results statistics file sits beside the
 * quiz, its statistics and student answers are loaded as well. onPostExecute fires the callback
 * after the background work returns, so the singletons should be read only from that callback.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.activity;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.CreateQuestionExampleDrawing;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.CreateQuestionExampleShortAnswer;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.CreateQuestionExampleSingleMultiChoice;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.CreateQuestionExampleTrueFalse;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.CreateQuestionsGsonModel;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.CreateQuizModel;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.ExampleData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileUtil;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizJsonParser;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizModel;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResultsData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.utils.FileUtil;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs once per execute call with no parameters, progress or result; all output goes to the
 * QuizModel and QuizResultsData singletons.
 */
public class StandaloneQuizDataParser extends AsyncTask<Void,Void,Void> {
    private static final String TAG = "StandaloneQuizDataParser";
    /**
     * Callback that onPostExecute invokes on the UI thread when loading has finished, however many
     * quizzes were found or skipped.
     */
    public interface IStandaloneQuizDataParserResultHandler{
        public void quizDataParsingCompleted();
    }
    private IStandaloneQuizDataParserResultHandler mParserListener;
    /**
     * Course name passed to QuizFileUtil.getQuizFolderPathStandAlone to locate the folder that
     * holds this course's quiz archives.
     */
    private String mStandaloneCourseName;

    public StandaloneQuizDataParser(IStandaloneQuizDataParserResultHandler listener,
                                    String courseName){
        mParserListener = listener;
        mStandaloneCourseName = courseName;
    }

    @Override
    protected void onPreExecute() {
        Log.d(TAG,"[+] onPreExecute ");
        super.onPreExecute();
        // Both singletons are emptied before parsing, because the background step only appends to
        // them; without this a second run would list each quiz twice.
        QuizModel.getInstance().clear();
        QuizResultsData.getInstance().clear();
        Log.d(TAG,"[-] onPreExecute ");
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        // All file I/O happens here, off the UI thread; the method returns only after every
        // archive in the folder has been tried.
        getQuizListStandAlone(mStandaloneCourseName);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        Log.d(TAG,"[+] onPostExecute ");
        // Called even when no quizzes loaded, so the handler must cope with an empty QuizModel.
        mParserListener.quizDataParsingCompleted();
        Log.d(TAG,"[-] onPostExecute ");
    }

    /**
     * For each archive it derives the hidden extracted folder, parses Quiz.json, converts it,
     * optionally rewrites the archive, attaches any stored results and appends the quiz to
     * QuizModel; a failure on one archive skips that quiz and moves on to the next.
     */
    private void getQuizListStandAlone(String course) {
        Log.d(TAG, "[+] getQuizListStandAlone ");
        // Records the import-from-local event once per scan, before any file is read.
        EventLog.addEvent(Event.Module.IMS_Assessment, Event.Events.ASSESSMENT_IMPORT_FROM_LOCAL);
        // The folder path is expected to end with a separator, because the extracted folder name
        // and "Quiz.json" are appended to it directly below.
        String quizzesFolderPathStandalone = Environment.getExternalStorageDirectory() + QuizFileUtil.
                getQuizFolderPathStandAlone(course);
        // Make sure the quiz files in the folder (path without trailing separator) are unzipped before listing them.
        FileUtil.checkQuizFileIsUnzipped(quizzesFolderPathStandalone.substring(0,quizzesFolderPathStandalone.length()-1));
        File quizFolder = new File(quizzesFolderPathStandalone);
        if (quizFolder != null) {
            // The filter uses contains rather than a suffix test, so any name holding ".sqz" or
            // ".spl" anywhere is accepted.
            String quizFiles[] = quizFolder.list(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return ((name.contains(".sqz")) || (name.contains(".spl")));
                }
            });
            if (quizFiles != null) {
                for (String file : quizFiles) {
                    Log.d(TAG, "file " + file);
                    // The extracted folder is the archive name up to its first dot with a leading
                    // dot, e.g. "math.sqz" gives ".math" and "a.b.spl" gives ".a".
                    String quizDir = "." + file.substring(0, file.indexOf("."));
                    Log.d(TAG, "quizDir " + quizDir);
                    Log.d(TAG, "quizPath " + quizzesFolderPathStandalone);
                    File f = new File(quizzesFolderPathStandalone + quizDir + File.separator + "Quiz.json");
                    FileInputStream fis = null;
                    try {
                        fis = new FileInputStream(f);
                        // The whole Quiz.json is read into a buffer sized from the file length and
                        // decoded with the platform default charset.
                        byte[] buffer = new byte[(int) f.length()];
                        fis.read(buffer);
                        String jsonData = new String(buffer);
                        Gson gson = new Gson();
                        Log.d(TAG, "getQuizListStandAlone jsonData\n" + jsonData);
                        // Gson returns null for empty content, which is handled next by skipping
                        // this archive.
                        CreateQuizModel quizModel = gson.fromJson(jsonData, CreateQuizModel.class);
                        Log.d(TAG, "getQuizListStandAlone quizModel" + quizModel);
                        if (quizModel == null) {
                            continue;
                        }
                        int quizId;
                        boolean isGenerateJsonForQuizStandalone = false;
                        // A null id means the quiz has never been assigned one; the flag below
                        // triggers a rewrite so the generated id is persisted.
                        if (quizModel.getQuiz().getId() != null) {
                            quizId = quizModel.getQuiz().getId();
                            Log.i(TAG, "Quiz id present");
                        } else {
                            // The id comes from the current time truncated to 32 bits, so it can
                            // be negative.
                            quizId = (int) System.currentTimeMillis();
                            isGenerateJsonForQuizStandalone = true;
                            Log.e(TAG, "Quiz id not present adding quizId" + quizId);
                        }
                        QuizData quizLocalList = null;
                        try {
                            // Any exception thrown by the conversion or the rewrite is caught
                            // below and the quiz is skipped, so it is not added to QuizModel.
                            quizLocalList = convertToSharedQuizModel(quizModel, quizId);
                            // The file path keeps a trailing separator so that "Quiz.json" and
                            // result file names can be appended directly.
                            quizLocalList.setFilePath(quizzesFolderPathStandalone + quizDir + File.separator);
                            quizLocalList.setZipFilePath(quizzesFolderPathStandalone + file);
                            if (isGenerateJsonForQuizStandalone) {
                                String quiz = QuizJsonParser.jsonStringForCreateQuizStandAlone(quizLocalList);
                                String folderPath = quizLocalList.getFilePath();
                                String quizJsonFileName = folderPath + "Quiz.json";
                                File temp = new File(quizJsonFileName);
                                // The old Quiz.json is removed first, so the new content written
                                // next fully replaces it.
                                if (temp.exists()) {
                                    temp.delete();
                                }
                                FileUtil.writeFile(quizJsonFileName, quiz.getBytes(Charset.forName("UTF-8")));
                                // These two lists run in parallel: each source path is paired by
                                // index with the folder it gets inside the archive, "" for
                                // Quiz.json at the root and the images folder for each image, so
                                // they must stay the same length.
                                ArrayList<String> sourcesFilenames = new ArrayList<String>();
                                ArrayList<String> sourcesFilenamesNewParent = new ArrayList<String>();
                                sourcesFilenamesNewParent.add("");
                                sourcesFilenames.add(quizJsonFileName);
                                File quizImagesSpl = new File(quizzesFolderPathStandalone + quizDir +
                                        File.separator + QuizFileUtil.IMAGES_FOLDER);
                                if (quizImagesSpl.exists() == true) {
                                    String[] quizImageFileNames = quizImagesSpl.list();
                                    // list returns null when the images path cannot be listed, in
                                    // which case only Quiz.json is packed.
                                    if (quizImageFileNames != null) {
                                        for (String quizImageFile : quizImageFileNames) {
                                            sourcesFilenames.add(quizzesFolderPathStandalone + quizDir +
                                                    File.separator + QuizFileUtil.IMAGES_FOLDER +
                                                    File.separator + quizImageFile);
                                            sourcesFilenamesNewParent.add(
                                                    QuizFileUtil.IMAGES_FOLDER + File.separator);
                                        }
                                    }
                                }
                                // Rebuilds the archive under its original name in the course
                                // folder, so the next scan reads a Quiz.json that already carries
                                // the id and does not regenerate it.
                                FileUtil.generateZipFile(sourcesFilenames, sourcesFilenamesNewParent,
                                        quizzesFolderPathStandalone, file);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            continue;
                        }
                        // Result files are looked for in the same extracted folder that holds
                        // Quiz.json.
                        File standaloneQuizResultsDirectory = new File(quizzesFolderPathStandalone + quizDir + File.separator);
                        final String quizResultFilename = "Quiz_Result_Staticstics.json";
                        // The filter matches any name that contains the statistics file name, but
                        // the file opened below uses the exact name.
                        String quizResultStatisticFiles[] = standaloneQuizResultsDirectory.list(new FilenameFilter() {
                            public boolean accept(File dir, String name) {
                                return ((name.contains(quizResultFilename)));
                            }
                        });

                        // The presence of a statistics file decides the quiz state: 4 when results
                        // exist, 1 otherwise.
                        if ((quizResultStatisticFiles != null) && (quizResultStatisticFiles.length > 0)) {
                            quizLocalList.setLectureQuizState(4);
                            File quizAnswerStatisticFile = new File(standaloneQuizResultsDirectory, quizResultFilename);
                            // Adds the parsed statistics to QuizResultsData; a missing or
                            // unparsable file only prints a trace there.
                            parseQuizPollResultDataForStandalone(quizAnswerStatisticFile);
                            String answerJson = null;
                            // The student answers file is optional; without it only the statistics
                            // are loaded.
                            File quizAnswerFile = new File(quizzesFolderPathStandalone + quizDir +
                                                        File.separator + "Quiz_Result_Student_Answers.json");
                            Log.d(TAG,"quizAnswerFile.exists() " + quizAnswerFile.exists());
                            if(quizAnswerFile.exists()) {
                                FileInputStream fisAuto = null;
                                try {
                                    fisAuto = new FileInputStream(quizAnswerFile);
                                    byte[] buffer1 = new byte[(int) quizAnswerFile.length()];
                                    fisAuto.read(buffer1);
                                    answerJson = new String(buffer1);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    if (fisAuto != null) {
                                        try {
                                            fisAuto.close();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                Log.d(TAG,"jsonDataAnswer " + answerJson);
                                // answerJson stays null when the file is missing or reading it
                                // failed, and then no answer data is added.
                                if(answerJson!=null){
                                    try {
                                        JSONObject jsonobj = new JSONObject(answerJson);
                                        // Expects a JSON object with a "QuizAnswerData" array;
                                        // each element is taken as a string, in array order.
                                        JSONArray mQuizAnswerData = jsonobj.getJSONArray("QuizAnswerData");
                                        ArrayList<String> mQuizAnswersData = new ArrayList<String>();
                                        for(int j=0;j<mQuizAnswerData.length();j++){
                                            String Data = mQuizAnswerData.getString(j);
                                            mQuizAnswersData.add(Data);
                                        }
                                        Log.d(TAG,"mQuizAnswersData.length() "+mQuizAnswersData.size());
                                        // The key is QuizModel's size taken before this quiz is
                                        // appended below, so it matches the position the quiz will
                                        // take in that list if addQuizData appends at the end.
                                        QuizResultsData.getInstance().addQuizStudentAnswerDataCollection(QuizModel.getInstance().getQuizListSize(),mQuizAnswersData);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Log.d(TAG,"JSONException e " + e);
                                    }
                                }


                            }
                        } else {
                            quizLocalList.setLectureQuizState(1);
                        }
                        // The quiz is added whether or not results were found, with the state
                        // chosen above.
                        QuizModel.getInstance().addQuizData(quizLocalList);
                    } catch (FileNotFoundException e) {
                        // A missing Quiz.json, a read failure or malformed JSON lands in these
                        // handlers, and the quiz is not added.
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    } finally {
                        // The Quiz.json stream is closed here on every path, including the skips
                        // made with continue.
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                // Reached when the folder cannot be listed, e.g. it does not exist.
                Log.i(TAG, "[] Standalone Parser NO Quizzes found ");
            }
        }

        Log.d(TAG, "[-] getQuizListStandAlone ");
    }


    /**
     * Copies the Gson model into a QuizData with the given id, copying each question whose type it
     * handles together with its examples; question types other than 1 to 5 are dropped without a
     * message.
     */
    private QuizData convertToSharedQuizModel(CreateQuizModel quizModel, int quizId){
        Log.d(TAG, "[+] convertToSharedQuizModel id " + quizId);
        QuizData tempQuizData = null;
        int questionID = 0;

        // The fourth constructor argument is passed as 0; title, introduction, time limit and quiz
        // form come straight from the parsed quiz.
        tempQuizData = new QuizData(quizId,quizModel.getQuiz().getTitle(),
                quizModel.getQuiz().getIntroduction(),0,
                quizModel.getQuiz().getTimeLimit(),quizModel.getQuiz().getQuizForm());
        // Score is optional in the JSON, so QuizData keeps its own default when it is absent.
        if(quizModel.getQuiz().getScore()!=null) {
            tempQuizData.setScore(quizModel.getQuiz().getScore());
        }
        ArrayList<CreateQuestionsGsonModel> questions = quizModel.getQuiz().getQuestions();
        Log.d(TAG, "[] convertToSharedQuizModel questions " + questions);
        // A quiz without a questions array is still returned, with no questions.
        if(questions!=null){
            int questionType = 0;
            for(int i=0;i<questions.size();i++){
                CreateQuestionsGsonModel currQuestion = questions.get(i);
                questionType = currQuestion.getQuestionType();
                currQuestion.getExamples(CreateQuestionExampleDrawing[].class);
                // Type codes as used here: 5 drawing, 2 and 3 single or multiple choice, 1
                // true/false, 4 short answer.
                if (questionType == 5) { // drawing
                    CreateQuestionExampleDrawing[] questionExample = currQuestion.getExamples(CreateQuestionExampleDrawing[].class);
                    ArrayList<ExampleData> tempExampleData = new ArrayList<ExampleData>();
                    // Drawing examples keep order number, image URL and description only.
                    for(int j=0; j<questionExample.length; j++) {
                        ExampleData exampleObj = new ExampleData();
                        CreateQuestionExampleDrawing exampleObjFrom = questionExample[j];
                        exampleObj.setOrderNo(exampleObjFrom.getOrderNo());
                        exampleObj.setImageUrl(exampleObjFrom.getImageUrl());
                        exampleObj.setDescription(exampleObjFrom.getDescription());
                        tempExampleData.add(exampleObj);
                    }
                    QuestionData mQuestionData = new QuestionData(questionID,currQuestion.getTitle(),
                            currQuestion.getBodyText(),currQuestion.getImageUrl(),tempExampleData,
                            currQuestion.getQuestionForm(),currQuestion.getQuestionType());
                    mQuestionData.setComment(currQuestion.getComments());
                    tempQuizData.addQuestion(mQuestionData);
                }else if(questionType == 2
                        || questionType == 3){ // single or multiple choice
                    CreateQuestionExampleSingleMultiChoice[] questionExample = currQuestion.getExamples(CreateQuestionExampleSingleMultiChoice[].class);
                    ArrayList<ExampleData> tempExampleData = new ArrayList<ExampleData>();
                    for(int j=0; j<questionExample.length; j++) {
                        ExampleData exampleObj = new ExampleData();
                        CreateQuestionExampleSingleMultiChoice exampleObjFrom = questionExample[j];
                        exampleObj.setOrderNo(exampleObjFrom.getOrderNo());
                        exampleObj.setImageUrl(exampleObjFrom.getImageUrl());
                        exampleObj.setDescription(exampleObjFrom.getDescription());
                        // isCorrect is copied only when present, otherwise ExampleData keeps its
                        // default.
                        if(exampleObjFrom.getIsCorrect()!=null) {
                            exampleObj.setIsCorrect(exampleObjFrom.getIsCorrect());
                        }
                        tempExampleData.add(exampleObj);
                    }
                    QuestionData mQuestionData = new QuestionData(questionID,currQuestion.getTitle(),
                            currQuestion.getBodyText(),currQuestion.getImageUrl(),tempExampleData,
                            currQuestion.getQuestionForm(),currQuestion.getQuestionType());
                    mQuestionData.setComment(currQuestion.getComments());
                    tempQuizData.addQuestion(mQuestionData);
                }else if(questionType == 1){ // true / false
                    // True/false reads a single example object rather than an array; the boolean
                    // example is created first and set only when that object exists.
                    CreateQuestionExampleTrueFalse questionExample =
                            currQuestion.getExample();
                    QuestionData mQuestionData = new QuestionData(questionID,currQuestion.getTitle(),
                            currQuestion.getBodyText(),currQuestion.getImageUrl(),null,
                            currQuestion.getQuestionForm(),currQuestion.getQuestionType());
                    mQuestionData.addBooleanExample();
                    if(questionExample!=null){
                        mQuestionData.setBooleanExample(questionExample.isCorrect());
                    }else {
                        Log.d(TAG,"error in json data");
                    }
                    mQuestionData.setComment(currQuestion.getComments());
                    tempQuizData.addQuestion(mQuestionData);
                }else if(questionType == 4){ // short answer

                    // Short answer examples carry only the answer text; this question is built
                    // with the quiz-level form and no comment is set on it.
                    CreateQuestionExampleShortAnswer[] questionExample = currQuestion.getExamples(CreateQuestionExampleShortAnswer[].class);
                    ArrayList<ExampleData> tempExampleData = new ArrayList<ExampleData>();
                    for(int j=0; j<questionExample.length; j++) {
                        ExampleData exampleObj = new ExampleData();
                        CreateQuestionExampleShortAnswer exampleObjFrom = questionExample[j];
                        if(exampleObjFrom.getAnswer()!=null) {
                            exampleObj.setAnswer(exampleObjFrom.getAnswer());
                        }
                        tempExampleData.add(exampleObj);
                    }
                    QuestionData questionData = new QuestionData(questionID,currQuestion.getTitle(),
                            currQuestion.getBodyText(),currQuestion.getImageUrl(),tempExampleData,
                            quizModel.getQuiz().getQuizForm(),currQuestion.getQuestionType());
                    tempQuizData.addQuestion(questionData);
                }
            }
        }

        Log.d(TAG, "[-] convertToSharedQuizModel ");
        // Returns the filled QuizData; its file paths are set by the caller.
        return tempQuizData;

    }

    /**
     * Reads the local quiz statistic file and fills its data into <code>QuizResultsData</code> model.
     *
     * @see QuizResultsData#addQuizResultData
     */
    private void parseQuizPollResultDataForStandalone(File quizResultFile) {
        // Does nothing for a null or absent file; the stream is closed in the inner finally even
        // if the read fails, and any parse or I/O error only prints a trace without adding data.
        if ((quizResultFile != null) && (quizResultFile.exists() == true)) {
            FileInputStream fis;
            try {
                fis = new FileInputStream(quizResultFile);
                byte[] buffer = new byte[(int) quizResultFile.length()];

                try {
                    fis.read(buffer);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    fis.close();
                }
                String jsonQuizResultString = new String(buffer);
                Gson gson = new Gson();

                // The whole file is mapped onto one QuizResultData object and handed to the
                // singleton, which keeps it alongside the answers added by the caller.
                QuizResultsData.QuizResultData quizResultData = gson.fromJson(jsonQuizResultString,QuizResultsData.QuizResultData.class);
                QuizResultsData.getInstance().addQuizResultData(quizResultData);

            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
