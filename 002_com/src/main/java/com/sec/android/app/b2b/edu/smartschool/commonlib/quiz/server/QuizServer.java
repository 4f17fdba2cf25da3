/*
 * Singleton client for the quiz features of a school server. On creation it reads the server
 * address, port, HTTPS flag and session id from multi-process shared preferences and applies them
 * to the shared ConnectionManager. After that, each quiz, question, poll, statistics or student
 * call becomes a request. JSON and read calls go through Requester.executeRequest with a
 * MethodType, a RequestURL key, a tag string and path or body values. Zip uploads build a
 * MultiPartContentContainer and go through ConnectionManager.upload or
 * FileManager.requestUploadContentWithType, while downloads open a FileOutputStream on external
 * storage and hand it to ConnectionManager.download. Results reach callers only through the
 * listener or handler they pass in.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileProgressInfo;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnUploadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MethodType;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MultiPartContentContainer;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestParam;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.CopyQuizGsonModel;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.CopyQuizItem;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.ExampleData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class QuizServer {
	private Context mContext;

	/**
	 * Created by the first getInstance call and then kept. Later calls ignore their context
	 * argument, so the preferences are read and the connection manager set up only once for the
	 * life of this object.
	 */
	private static QuizServer sInstance = null;
	private static String TAG = "QuizServer";
	
	/**
	 * Built in the constructor only after mContext is assigned, because the inner LmsData reads
	 * its preferences through the outer mContext; swapping those two lines would throw a
	 * NullPointerException.
	 */
	private LmsData mLmsData = null;

	public static QuizServer getInstance(Context context) {
		if (sInstance == null)
			sInstance = new QuizServer(context);
		return sInstance;
	}

	private QuizServer(Context context) {
		mContext = context;
		mLmsData = new LmsData();
		// Preferences are read only at this point, so a server address or session saved later is
		// not picked up by this instance while getInstance keeps returning it.
		initConnectionManager(mLmsData.getServerIp(), mLmsData.getServerPort(), mLmsData.isServerUseSSL(), mLmsData.getSessionId());
	
	}
	
	/**
	 * Read-only view of the LMS connection preferences. Each getter reads the stored value and
	 * falls back to a default when the key is missing.
	 */
	private class LmsData {
		private final String SMARTSCHOOL_LMS_PREFERENSE = "LMSPREF";             /* LMS 接続の記録設定 */     
		private final String LMS_SERVER_IP_PREF = "ip_pref";							 /* LMS Server Ip address */
		private final String LMS_SERVER_PORT_PREF = "port_pref";						 /* LMS Server Port address */
		private final String LMS_HTTP_USE_SSL = "use_http";                      /* http or https */
		private final String LMS_SESSION_ID = "session_id";             /* LMS Session Id */
	
		private SharedPreferences mLMSPreferences = null;
		
		public LmsData() {
			// MODE_MULTI_PROCESS lets values written by another process be seen when these
			// preferences are loaded.
			mLMSPreferences = mContext.getSharedPreferences(SMARTSCHOOL_LMS_PREFERENSE, Context.MODE_MULTI_PROCESS);
		}
		
		public String getServerIp() {
		     return mLMSPreferences.getString(LMS_SERVER_IP_PREF, "0.0.0.0");
		}
		public int getServerPort() {
		     return mLMSPreferences.getInt(LMS_SERVER_PORT_PREF, 8080);
		}
		public boolean isServerUseSSL() {
		     return mLMSPreferences.getBoolean(LMS_HTTP_USE_SSL, false);
		}
		public String getSessionId() {
			    // A null result means no session was saved, and initConnectionManager then skips
			    // setting the cookie.
			    return mLMSPreferences.getString(LMS_SESSION_ID, null);
		}
		
	}
	
	/**
	 * Pushes address, HTTPS flag, cache and context into the process-wide ConnectionManager
	 * returned by the factory, then the session cookie if there is one.
	 */
	private void initConnectionManager(String serverIp, int serverPort, boolean useHttps, String session) {
		ConnectionManager mConnectionManager = ConnectionManagerFactory.getInstance();
		// The block runs when the manager's JSESSIONID value and the stored session are not the
		// same String reference, as tested by !=. Address and HTTPS are set before cache and
		// context, and the cookie comes last.
		if (mConnectionManager.getSessionCookie("JSESSIONID") != session) {
			mConnectionManager.setAddress(serverIp, serverPort);
			mConnectionManager.setHTTPSEnabled(useHttps);
			mConnectionManager.setCache(mContext, true, null);
			mConnectionManager.setContext(mContext);
			// A null session leaves setSessionCookie uncalled, so only address, HTTPS, cache and
			// context are changed.
			if (session != null) {
				mConnectionManager.setSessionCookie(session);
			}
		}
	}
	
	/**
	 * Callback contracts that carry a received quiz list, a single quiz, a single question, or a
	 * bare notice that a status update finished.
	 */
	public interface IQuizListObserver {
		public void quizListReceived(ArrayList<QuizData> qlist);
	}
	
	public interface IQuizDataObserver {
		public void quizDataReceived(QuizData qdata);
	}
	
	public interface IQuestionDataObserver {
		public void questionDataReceived(QuestionData qdata);
	}
	
	public interface IUpdateQuizStatusObserver {
		public void updatedQuizStatus();
	}
	
	public void downloadQuiz(int quizId, String zipFileUrl, IOnDownloadListener quizDownloadObserver) {
		// The folder string from QuizFileUtil is concatenated directly between the storage root
		// and the id, so it must carry its own slashes. Quiz 15 is saved as
		// <storage><folder>15.zip.
		String pathToDownload = Environment.getExternalStorageDirectory()+QuizFileUtil.getQuizFolderPath()+quizId+".zip";
		// The status from executeDownload is dropped, so the caller gets nothing back here. A null
		// listener or a thrown exception only produces a log line.
		executeDownload(zipFileUrl, pathToDownload, quizDownloadObserver, "DOWNLOAD_QUIZ") ;
	}
	
	public void downloadQuiz(int quizId, String zipFileUrl, IOnDownloadListener quizDownloadObserver, String category, String quzeFormat) {
		// Stand-alone variant. The folder depends on category and the extension comes from
		// quzeFormat, which must include its dot: quiz 15 with ".zip" gives <storage><category
		// folder>15.zip.
		String pathToDownload = Environment.getExternalStorageDirectory()+QuizFileUtil.getQuizFolderPathStandAlone(category)+quizId+quzeFormat;
		executeDownload(zipFileUrl, pathToDownload, quizDownloadObserver, "DOWNLOAD_QUIZ") ;
	}
	
	/**
	 * Opens the target file for overwrite and starts a download through the shared
	 * ConnectionManager. Returns -1 for a null listener, 0 when file setup or the download call
	 * throws, and otherwise the download call's value cast to int.
	 */
	private int executeDownload(String requestURL, String pathToDownload, IOnDownloadListener downloadObserver, String cacheId) {
		if (downloadObserver == null) {
			Log.e(TAG, "callback is null!");
			return -1;
		}

		try {
			File file = new File(pathToDownload);
			// When no regular file exists at the path, the parent is made with mkdir, which
			// creates a single level only, and then an empty file is created. If a higher
			// directory is missing, createNewFile throws and the method returns 0.
			if (!file.isFile()) {
				File dir = new File(file.getParent());
				if (!dir.exists()) {
					dir.mkdir();
				}
				file.createNewFile();
			}
			
			FileOutputStream fos;
			// A missing file has just been created above, so this is normally the existing-file branch.
			// Anything already in the file is replaced by the new bytes.
			if (file.exists()) {
				fos = new FileOutputStream(file, false);
			} else {
				fos = new FileOutputStream(file);
			}
			// The request id is this.hashCode(), which is the same for every call on the
			// singleton. The stream fos is handed to download and is not closed in this method.
			return ((int) (ConnectionManagerFactory.getInstance().download(
						this.hashCode(), 
						downloadObserver,
						requestURL,
						fos, 
						cacheId,
						null)));
			
		} catch (Exception e) {
			Log.w(TAG, e.toString());
			return 0;
		}
	}
	
	public void downloadQuestion(int questionId, String zipFileUrl, IOnDownloadListener questionDataObserver) {
		// Question files use the .sqt extension in the question folder, so question 8 is saved as
		// <storage><question folder>8.sqt.
		String pathToDownload = Environment.getExternalStorageDirectory()+QuizFileUtil.getQuestionFolderPath()+questionId+".sqt";
		executeDownload(zipFileUrl, pathToDownload, questionDataObserver, "DOWNLOAD_QUESTION") ;
	}
	
	/**
	 * Overload that adds request parameters, an HTTP method and an optional body. A null
	 * requestParam falls back to the plain download above and drops the method and body. Otherwise
	 * the file is opened directly without creating missing directories, and any exception leaves
	 * the result at 0.
	 */
	private int executeDownload(String requestURL, String pathToDownload, RequestParam requestParam, IOnDownloadListener downloadObserver, String cacheId, MethodType requestMethodType, byte[] postDataBodyByte) {
		int result = 0;
		
		if (requestParam == null) {
			result = executeDownload(requestURL, pathToDownload, downloadObserver, cacheId);
		} else {
			try {
				File file = new File(pathToDownload);
				FileOutputStream fos;
				if (file.exists()) {
					fos = new FileOutputStream(file, false);
				} else {
					fos = new FileOutputStream(file);
				}
				
				Log.d(TAG, "Start Download, "+pathToDownload);
						
				result = ((int) (ConnectionManagerFactory.getInstance().download(
							this.hashCode(), 
							downloadObserver,
							requestURL,
							requestParam,
							fos, 
							cacheId,
							requestMethodType,
							postDataBodyByte)));
				
			} catch (Exception e) {
				Log.w(TAG, e.toString());
			}
		}
		
		return result;					
	}
	
	/**
	 * Uploads a question zip as multipart form data to the create-question URL, with params
	 * appended to the URL by makeApiWithParam. The listener is the only way the caller learns the
	 * outcome.
	 */
	public void requestCreateQuestion(String zipFileName, IOnUploadListener questionCreateCallback, RequestParam params) {
		Log.d(TAG, "requestCreateQuestion! fileName : " + zipFileName);

		MultiPartContentContainer multipartContentContainer = new MultiPartContentContainer();

		String url = RequestURL.getURL(RequestURL.QUIZ_CREATE_QUESTION);
		String urlWithParams = RequestParam.makeApiWithParam(url, params); 
		// lastIndexOf returns -1 when there is no slash, so substring(0) keeps the whole name;
		// "/sdcard/quiz/q12.zip" becomes "q12.zip".
		int pos = zipFileName.lastIndexOf("/");
		String builtZipFileName = zipFileName.substring(pos + 1);
		Log.d(TAG, "executeUpload! fileName : " + builtZipFileName);

		// 업로드 파일 정보를 담은 컨테이너 생성
		multipartContentContainer.AddMultiPartContent(
				"fieldNameHere",
				"application/x-zip-compressed","form-data", builtZipFileName, zipFileName); 

		ConnectionManager cm = ConnectionManagerFactory.getInstance();
		// The progress info carries id 8200 and the file length (0 when the file does not exist,
		// per File.length), while the upload itself is sent with id 8201.
		FileProgressInfo fileProgressInfo = new FileProgressInfo(8200, builtZipFileName, 0,(new File(zipFileName)).length(), builtZipFileName);
		// With no connection manager nothing is sent, and this method never invokes the callback.
		if (cm != null) {
			ConnectionManagerFactory.getInstance().upload(8201, questionCreateCallback, urlWithParams, fileProgressInfo, multipartContentContainer);
		}
	}
		
	/**
	 * Replaces an existing question. It sends the same single zip part as creation, but as a PUT
	 * through FileManager under id 8227 and without query parameters.
	 */
	public void requestUpdateQuestion(String zipFileName, IOnUploadListener questionUploadCallback) {
		String requestURL = RequestURL.getURL(RequestURL.UPDATE_QUESTION);
		MultiPartContentContainer multipartContentContainer = new MultiPartContentContainer();

		// make file name when without path 
		int pos = zipFileName.lastIndexOf("/");
		String fileName = zipFileName.substring(pos + 1);

		multipartContentContainer.AddMultiPartContent(
				"fieldNameHere",
				"application/x-zip-compressed", 
				"form-data", 
				fileName, 
				zipFileName); 

		FileManager.requestUploadContentWithType(
				8227, 
				questionUploadCallback, 
				requestURL, 
				multipartContentContainer, 
				MethodType.PUT);
	}
	
	public void requestCreateQuizPoll(String zipFileName, IOnUploadListener pollCreateCallback, RequestParam params) {
		Log.d(TAG, "requestCreateQuizPoll! fileName : " + zipFileName);
		// Poll creation reuses executeUpload with id 8200, so the zip goes to the quiz-create URL
		// rather than a poll-specific one.
		executeUpload(8200, params, pollCreateCallback,"CreatePoll", zipFileName);
	}
	
	/**
	 * Shared multipart zip upload to the quiz-create URL. cacheId becomes the upload id, while the
	 * progress info always uses 8200. Returns the upload result cast to int, or -1 when the
	 * factory returns no ConnectionManager.
	 */
	private static int executeUpload(int cacheId, RequestParam param, IOnUploadListener callback, String from, String fileName) {
		MultiPartContentContainer multipartContentContainer = new MultiPartContentContainer();

		String url = RequestURL.getURL(RequestURL.QUIZ_CREATE_QUIZ);
		String urlWithParams = RequestParam.makeApiWithParam(url, param); 
		int pos = fileName.lastIndexOf("/");
		String builtZipFileName = fileName.substring(pos + 1);
		Log.d(TAG, "executeUpload! fileName : " + builtZipFileName);

		// 업로드 파일 정보를 담은 컨테이너 생성
		multipartContentContainer.AddMultiPartContent(
				"fieldNameHere",
				"application/x-zip-compressed","form-data", builtZipFileName, fileName); 

		ConnectionManager cm = ConnectionManagerFactory.getInstance();
		FileProgressInfo fileProgressInfo = new FileProgressInfo(8200, builtZipFileName, 0,(new File(fileName)).length(), builtZipFileName);
		if (cm != null) {
			return (int)ConnectionManagerFactory.getInstance().upload(8200, callback, urlWithParams, fileProgressInfo, multipartContentContainer);
		} else {
			return -1;
		}
	}
	
	/**
	 * Sends an edited quiz or poll zip by PUT to the update-quiz URL under id 8216. The file name
	 * is taken after the last slash, as in the other uploads.
	 */
	public void requestEditQuizPoll(String zipFileName, IOnUploadListener pollEditCallback) {
		String requestURL = RequestURL.getURL(RequestURL.UPDATE_QUIZ);
		MultiPartContentContainer multipartContentContainer = new MultiPartContentContainer();

		// make file name when without path 
		int pos = zipFileName.lastIndexOf("/");
		String fileName = zipFileName.substring(pos + 1);

		multipartContentContainer.AddMultiPartContent(
				"fieldNameHere",
				"application/x-zip-compressed", 
				"form-data", 
				fileName, 
				zipFileName); 

		FileManager.requestUploadContentWithType(
				8216, 
				pollEditCallback, 
				requestURL, 
				multipartContentContainer, 
				MethodType.PUT);
	}
	
	/*
	 * Lecture Quiz List
	 */
	
	/**
	 * @param lectureId
	 * @param quizId
	 * @param questionId 
	 * @param callback
	 * @description 해당 lectureId/quizId/questionId 에 해당하는 결과를 가져오는 통계 그래프에 쓰이는 API
	 */
	public void requestGetQuizResultStatistic(int lectureId, int quizId, int questionId, Requester.IResultHandler callback) {
		// The path value joins the three ids with slashes: lecture 3, quiz 7 and question 9 give
		// "3/7/9".
		String[] apiParam = {lectureId+"/"+quizId+"/"+questionId };
		Requester.executeRequest(this, MethodType.GET, RequestURL.COURSE_QUIZ_RESULT_STATISTTICS, new RequestParam(), callback, "GET_QUESTION_RESULT", apiParam);		
	}
	
	public void requestGetQuizResultStatistic(int quizId, Requester.IResultHandler callback) {
		// Same endpoint and tag, keyed by quiz only: quiz 7 gives "7/statistics".
		String[] apiParam = {quizId+"/"+"statistics" };
		Requester.executeRequest(this, MethodType.GET, RequestURL.COURSE_QUIZ_RESULT_STATISTTICS, new RequestParam(), callback, "GET_QUESTION_RESULT", apiParam);		
	}	
	
	/**
	 * @param quizId
	 * @param questionId
	 * @param callback
	 * 특정 보기를 맞춘 학생들의 목록를 받아오기 위한 API
	 */
	public void requestGetCorrectStudentList(int quizId, int questionId, Requester.IResultHandler callback) {
		// Quiz 7 and question 9 give the path value "7/9".
		String[] apiParam = {quizId+"/"+questionId};
		Requester.executeRequest(this, MethodType.GET, RequestURL.GET_CORRECT_STUDENT_LIST, new RequestParam(), callback, "GET_CORRECT_STUDENT_LIST", apiParam);
	}
	
	public void requestGetQuizResultsByStudent(int quizId, int studentId, Requester.IResultHandler callback) {
		// Quiz 7 and student 21 give the path value "7/students/21".
		String[] apiParam = {quizId+"/"+"students/"+studentId};
		Requester.executeRequest(this, MethodType.GET, RequestURL.QUIZ_RESULTS_BY_STUDENT, new RequestParam(), callback, "QUIZ_RESULTS_BY_STUDENT", apiParam);
	}
	
	public void requestRemoveQuizzesFromModule(String postData, IOnUploadListener callback) {
		String url = RequestURL.getURL(RequestURL.MODULE_UPDATE); 
		// postData is both appended raw to the module-update URL and sent as the jsonString form
		// part, so it must be usable as a URL suffix. It is sent by PUT under id 1574.
		String urlWithParams = url + postData; 
		MultiPartContentContainer multipartContentContainer = new MultiPartContentContainer();
		multipartContentContainer.AddMultiPartContent("jsonString", "application/json", "form-data", postData);
		FileManager.requestUploadContentWithType(
				1574, 
				callback,
				urlWithParams,
				multipartContentContainer, 
				MethodType.PUT);	
	}
	
	public void requestRemoveQuizzes(String postData, Requester.IResultHandler callback) {
		String[] apiParam = {postData};
		// The whole postData string is passed as the single value of the DELETE request.
		Requester.executeRequest(this, MethodType.DELETE, RequestURL.QUIZ_DELETE, new RequestParam(), callback, "QUIZ_DELETE", apiParam);
	}
	
	public void requestRemoveQuestions(String postData, Requester.IResultHandler callback) {
		// The JSON is carried in a query string built by hand, "?jsonString=" followed by
		// postData. No URL encoding is applied here.
		String[] apiParam = {"?jsonString="+postData};
		Requester.executeRequest(this, MethodType.DELETE, RequestURL.QUESTION_DELETE, new RequestParam(), callback, "QUESTION_DELETE", apiParam);
	}
	
	public void requestCopyQuestion(String postData, Requester.IResultHandler callback) {
		// The JSON is passed as the single element of the array for the POST.
		String[] postDataBodyString = { postData };
		Requester.executeRequest(this, MethodType.POST, RequestURL.QUESTION_COPY, new RequestParam(), callback, "QUESTION_COPY", postDataBodyString);
	}
	
	public void requestGetQuestionResult(int questionId , Requester.IResultHandler callback) {
		String[] apiParam = {String.valueOf(questionId)};
		Requester.executeRequest(this, MethodType.GET, RequestURL.GET_QUESTION_RESULT, new RequestParam(), callback, "GET_QUESTION_RESULT", apiParam);		
	}
	
	public void requestQuizzesByModule(int moduleId, Requester.IResultHandler callback) {
		// The path is passed as one plain String rather than an array: module 4 gives "4/quizzes".
		Requester.executeRequest(this, MethodType.GET, RequestURL.GET_QUIZZES_BY_MODULE, new RequestParam(), callback, "GET_QUIZZES_BY_MODULE", moduleId+"/"+"quizzes");	
	}
	
	
	/*
	 * Quiz Pool List
	 */
	public void requestGetQuestion(int questionId, Requester.IResultHandler callback) {
		String[] apiParam = {String.valueOf(questionId)};
		Requester.executeRequest(this, MethodType.GET, RequestURL.GET_QUESTION, new RequestParam(), callback, "GET_QUESTION", apiParam);	
	}
	
	public void requestCreateQuiz(String postData, Requester.IResultHandler callback) {
		Requester.executeRequest(this, MethodType.POST, RequestURL.QUIZ_CREATE_QUIZ, new RequestParam(), callback, "CREATE_QUIZ", postData);		
	}
	
	public void registerQuiz(String postParam, String postData, Requester.IResultHandler callback) {
		// The array holds two elements, the path part first and the body second. The endpoint and
		// tag are the same as in requestQuizRegistration.
		String[] apiParam = {postParam, postData};
		Requester.executeRequest(this, MethodType.PUT, RequestURL.QUIZ_REGISTER_QUIZ, new RequestParam(), callback, "CREATE_POLL", apiParam);
	}
	
	public void registerQuizForCourse(String postData, IOnUploadListener callback) {
		// Same module-update PUT as requestRemoveQuizzesFromModule, with id 1574. postData again
		// serves both as the URL suffix and as the jsonString part.
		String[] apiParam = {postData, postData};
		String url = RequestURL.getURL(RequestURL.MODULE_UPDATE); 
		String urlWithParams = url + postData; 
		MultiPartContentContainer multipartContentContainer = new MultiPartContentContainer();
		multipartContentContainer.AddMultiPartContent("jsonString", "application/json", "form-data", postData);
		FileManager.requestUploadContentWithType(
				1574, 
				callback,
				urlWithParams,
				multipartContentContainer, 
				MethodType.PUT);	
	}
	
	/*
	 * Quiz Pool 본문
	 */
	public void registerEvaluateQuiz(String postData, Requester.IResultHandler callback) {
		// Same POST and tag as requestEvaluateQuiz.
		Requester.executeRequest(this, MethodType.POST, RequestURL.EVALUATE_QUIZ, new RequestParam(), callback, "EVALUATE_Quiz", postData);
	}
	
	public void registerUpdateQuizStatus(String postData, Requester.IResultHandler callback) {
		// This follows the {path, data} pattern of the other PUT calls, with an empty path part
		// and postData in second place.
		String[] postDataBodyString = { "", postData };
		Requester.executeRequest(this, MethodType.PUT, RequestURL.UPDATE_QUIZ_STATUS, new RequestParam(), callback, "UPDATE_QUIZ_STATUS", postDataBodyString);
	}
	
	
	public void reqisterQuizResult(String postData, Requester.IResultHandler callback) {
		// Logs the full JSON body before it is submitted.
		Log.d(TAG,"reqisterQuizResult POST JSON Data == "+postData);
		Requester.executeRequest(this, MethodType.POST, RequestURL.QUIZ_SUBMIT_RESULTS, new RequestParam(), callback, "SUBMIT_QUIZ_RESULT", postData);
	}
	

	public void requestQuizRegistration(String postParam, String postData, Requester.IResultHandler callback) {
		String[] apiParam = {postParam, postData};
		// Same endpoint, tag and two-element layout as registerQuiz.
		Requester.executeRequest(this, MethodType.PUT, RequestURL.QUIZ_REGISTER_QUIZ, new RequestParam(), callback, "CREATE_POLL", apiParam);
	}
	
	public void requestEvaluateQuiz(String postData, Requester.IResultHandler callback) {
		Requester.executeRequest(this, MethodType.POST, RequestURL.EVALUATE_QUIZ, new RequestParam(), callback, "EVALUATE_Quiz", postData);
	}
	
	public void requestUpdateQuizStatus(String postData, Requester.IResultHandler callback) {
		// A null callback is only logged, and the request is still sent.
		if (callback == null) Log.d(TAG, "requestUpdateQuizStatus nullException callback is null");
		Log.d(TAG, "requestUpdateQuizStatus data " + postData);
		String[] postDataBodyString = { "", postData };
		Requester.executeRequest(this, MethodType.PUT, RequestURL.UPDATE_QUIZ_STATUS, new RequestParam(), callback, "UPDATE_QUIZ_STATUS", postDataBodyString);
	}
	
	public void requestGetCategory(int categoryType, Requester.IResultHandler callback) {
		// A categoryType of 0 requests the my-box category list and 1 the public-box list. Any
		// other value sends no request, and the callback is never reached.
		if(categoryType == 0){
			Requester.executeRequest(this, MethodType.GET, RequestURL.LIBRARY_QUIZ_MY_BOX_CATEGORY_LIST, new RequestParam(), callback, "GET_CATEGORY");
		} else if(categoryType == 1){
			Requester.executeRequest(this, MethodType.GET, RequestURL.LIBRARY_QUIZ_PUBLIC_BOX_CATEGORY_LIST, new RequestParam(), callback, "GET_CATEGORY");
		}
	}
	
	public void requestUpdateQuiz(String postData, Requester.IResultHandler callback) {
		Requester.executeRequest(this, MethodType.POST, RequestURL.UPDATE_QUIZ, new RequestParam(), callback, "UPDATE_QUIZ", postData);
	}
	
	public void requestSubmittedQuiztList(int lectureId, int quizId, Integer pos, Requester.IResultHandler callback) {
		// Lecture 3 and quiz 7 give the path value "3/7".
		String[] apiParam = {lectureId +"/"+String.valueOf(quizId) };
		// pos.toString() becomes the tag, so 2 gives "2". A null pos throws NullPointerException
		// before any request is made.
		Requester.executeRequest(this, MethodType.GET, RequestURL.COURSE_QUIZ_SUBMIT_LIST, new RequestParam(), callback, pos.toString(), apiParam);
	}

	
	public void requestAddQuiz(int lectureId, String postData, Requester.IResultHandler callback) {
		// Lecture 5 gives the pair {"5", postData}, with the lecture id as the path part.
		String[] apiParam = {String.valueOf(lectureId), postData };
		Requester.executeRequest(this, MethodType.PUT, RequestURL.QUIZ_REGISTER_QUIZ, new RequestParam(), callback, "QUIZ_REGISTER_QUIZ", apiParam);
	}

	/**
	 * Wraps a single quiz id into the JSON expected by requestRemoveQuiz and sends it by PUT under
	 * the lecture id. Quiz 42 yields {"quizzes":[{"id":42}]}.
	 */
	public void removeQuiz(int deleteQuizId, int lectureId, Requester.IResultHandler callback) {
		List<IdInfo> h = new ArrayList<IdInfo>();
		IdInfo id = new IdInfo();
		id.setId(deleteQuizId);
		h.add(id);
		Gson gson = new Gson();
		String jsonData = "{\"quizzes\":" + gson.toJson(h) + "}";
		Log.e(TAG, "requestRemoveQuiz jsonData = " + jsonData);
		requestRemoveQuiz(lectureId, jsonData, callback);
	}

	/**
	 * One-field holder that Gson writes as {"id":n}. Its only use is to build the quizzes array.
	 */
	private class IdInfo {
		int id;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}
	}
	
	/**
	 * Builds the same {"quizzes":[{"id":n}]} body as removeQuiz, but passes it to
	 * requestDeleteQuiz for a category instead of a lecture.
	 */
	public void deleteQuiz(int quizId, int categoryType, int categoryId, Requester.IResultHandler callback) {
		List<IdInfo> h = new ArrayList<IdInfo>();
		IdInfo id = new IdInfo();
		id.setId(quizId);
		h.add(id);
		Gson gson = new Gson();
		String jsonData = "{\"quizzes\":" + gson.toJson(h) + "}";
		Log.e(TAG, "requestRemoveQuiz jsonData = " + jsonData);
		requestDeleteQuiz(categoryType, categoryId, jsonData, callback);
	}

	public void requestRemoveQuiz(int lectureId, String postData, Requester.IResultHandler callback) {
		// The lecture id goes in the path and the JSON list of quizzes in the body of the PUT.
		String[] apiParam = {String.valueOf(lectureId), postData};
		Requester.executeRequest(this, MethodType.PUT, RequestURL.LECTURE_REMOVE_QUIZ, new RequestParam(), callback, "LECTURE_REMOVE_QUIZ", apiParam);
	}
	
	public void requestGetQuiz(int quizId, Requester.IResultHandler callback) {
		String[] apiParam = {String.valueOf(quizId) };
		Requester.executeRequest(this, MethodType.GET, RequestURL.GET_QUIZ, new RequestParam(), callback, "GET_QUIZ", apiParam);
	}
	
	public void requestGetPoll(int pollId, Requester.IResultHandler callback) {
		String[] apiParam = {String.valueOf(pollId) };
		// Polls are fetched from the same GET_QUIZ endpoint as quizzes, and only the tag differs.
		Requester.executeRequest(this, MethodType.GET, RequestURL.GET_QUIZ, new RequestParam(), callback, "GET_POLL", apiParam);
	}
	
	public void requestGetPollQuestion(int pollId, Requester.IResultHandler callback) {
		String[] apiParam = {String.valueOf(pollId) };
		// Poll questions use the GET_QUESTION endpoint keyed by the poll id.
		Requester.executeRequest(this, MethodType.GET, RequestURL.GET_QUESTION, new RequestParam(), callback, "GET_POLL_QUESTION", apiParam);
	}
	
	public void requestCopyQuiz(Integer categoryType, Integer categoryId, Integer quizId,Requester.IResultHandler callback) {
		CopyQuizGsonModel copyQuiz = new CopyQuizGsonModel();
		ArrayList<CopyQuizItem> copyList = new ArrayList<CopyQuizItem>();
		CopyQuizItem quizItem = new CopyQuizItem();
		
		// categoryId is set only when it is non-null and above zero, and categoryType only when it
		// is non-null and not -1. The quiz id is always set, so (1, 0, 42) sets the type and quiz
		// but no category.
		if (categoryId != null && categoryId > 0)
			quizItem.setCategoryId(categoryId);

		if (categoryType != null && categoryType != -1)
			quizItem.setCategoryType(categoryType);
		
		quizItem.setQuizId(quizId);
		copyList.add(quizItem);
		copyQuiz.setQuizzes(copyList);

		Gson quizinfo = new Gson();
		String json = quizinfo.toJson(quizItem);
		// Only the wrapper that holds the quizzes list is sent, as the single element of postData.
		json = quizinfo.toJson(copyQuiz);

		String[] postData = {json};
		Requester.executeRequest(this, MethodType.POST, RequestURL.QUIZ_COPY, new RequestParam(), callback, "QUIZ_COPY", postData);
	}
	
	public void requestMoveQuiz(String categoryType, int categoryId, String postData, Requester.IResultHandler callback) {
		// categoryType "2" with category 3 gives the path "2/3", and postData follows as the body.
		String[] apiParam = {categoryType+"/"+String.valueOf(categoryId), postData};
		Requester.executeRequest(this, MethodType.PUT, RequestURL.QUIZ_MOVE, new RequestParam(), callback, "QUIZ_MOVE", apiParam);
	}
	
	public void requestDeleteQuiz(int categoryType, int categoryId, String postData, Requester.IResultHandler callback) {
		String[] apiParam = {categoryType+"/"+String.valueOf(categoryId), postData};
		// The category path is built the same way as in requestMoveQuiz, but the PUT goes to the
		// delete endpoint.
		Requester.executeRequest(this, MethodType.PUT, RequestURL.QUIZ_DELETE, new RequestParam(), callback, "QUIZ_DELETE", apiParam);
	}
	
	public void lectureIdAddQuiz(int lectureId, String postData, Requester.IResultHandler callback) {
		String[] apiParam = {String.valueOf(lectureId), postData };
		// Lecture 5 gives {"5", postData} for the lecture add-quiz PUT.
		Requester.executeRequest(this, MethodType.PUT, RequestURL.LECTURE_ADD_QUIZ, new RequestParam(), callback, "LECTURE_ADD_QUIZ", apiParam);
	}
	
	public void requestQuizResult(String postData, Requester.IResultHandler callback) {
		// Same endpoint as reqisterQuizResult, but under the tag "submitQuizResult".
		Requester.executeRequest(this, MethodType.POST, RequestURL.QUIZ_SUBMIT_RESULTS , new RequestParam(), callback, "submitQuizResult", postData);		
	}
	
	public void requestgetQuizPollList(String categoryType, int categoryId, Requester.IResultHandler callback) {
		RequestParam params = new RequestParam();
		params.addParam("categoryId", String.valueOf(categoryId));
		// The URL of QUIZ_GET_LIST is used as a format string whose placeholder is filled with
		// categoryType. The finished URL goes in as the path value, and categoryId is sent as a
		// query parameter.
		String[] apiParam = {String.format(RequestURL.getURL(RequestURL.QUIZ_GET_LIST), categoryType)};
		Requester.executeRequest(this, MethodType.GET, RequestURL.QUIZ_GET_LIST, params, callback, "QUIZ_GET_LIST", apiParam);
	}
	
	public void requestgetQuizResultsByStudent(int courseId, int studentId, String lectureId, Requester.IResultHandler callback) {
		RequestParam params = new RequestParam();
		params.addParam("lectureId", lectureId);
		// Course 5 and student 11 give "5/11?", where the trailing question mark precedes the
		// lectureId parameter.
		String[] apiParam = {(courseId+"/"+studentId)+"?"};
		Requester.executeRequest(this, MethodType.GET, RequestURL.QUIZ_RESULTS_BY_STUDENT, params, callback, "QUIZ_RESULTS_BY_STUDENT", apiParam);
	}
	
	public void requestGetStudentsListByAnswer(int questionId, int questionType, ExampleData answer, 
			Boolean trueOfFalseexample, int x_axis , int y_axis, Integer quizId, Requester.IResultHandler callback ) {
	
		int examId;
		RequestParam params = new RequestParam();
		if(quizId!= null){
			params.addParam("quizId", ""+quizId);
		}
		params.addParam("questionType", questionType+"");
		
		// At most one answer parameter is sent. Type 4 sends shortAnswer. Any other type with an
		// answer sends exampleId. With no answer, only type 1 sends
		// trueOrFalse, and only when that is not null. quizId is optional, while x_axis and y_axis
		// are always sent.
		if(answer != null){		
			if( questionType == 4){
				// A type 4 answer is sent as text through getAnswer. The other types send the
				// answer's numeric id, so an id of 3 becomes "3".
				params.addParam("shortAnswer", answer.getAnswer());
			}else {
				examId = answer.getId();
				params.addParam("exampleId", examId+"");
			}
		}
		else if(questionType == 1)
			if(trueOfFalseexample != null )
				params.addParam("trueOrFalse", trueOfFalseexample+"");
		
		params.addParam("x_axis", x_axis+"");
		params.addParam("y_axis", y_axis+"");
		
		// Question 9 gives "9?", with the collected parameters following the question mark.
		String[] apiParam = {(questionId+"")+"?"  };
		Requester.executeRequest(this, MethodType.GET, RequestURL.GET_STUDENTSLIST_BY_ANSWER, params, callback, "GET_STUDENTSLIST_BY_ANSWER", apiParam);
	
	}
	
	public void requestGetStudents(ArrayList<Integer> studentIds , int x_axis, int y_axis, Requester.IResultHandler callback) {
		RequestParam params = new RequestParam();
		StringBuffer studentList = new StringBuffer();
		// Ids are joined with commas and no trailing comma: [3, 8, 15] gives "3,8,15". An empty
		// list gives memberId "", and a null list throws.
		for(int i = 0; i<studentIds.size(); i++){
			studentList.append(""+studentIds.get(i));
			if(i+1 < studentIds.size()){ studentList.append(","); }
		}
		Log.d(TAG,"list of students"+studentList);
		params.addParam("x_axis", x_axis + "");
		params.addParam("y_axis", y_axis + "");
		params.addParam("memberId", ""+studentList);
		// The path value is an empty string, so everything the server needs travels in the query
		// parameters.
		Requester.executeRequest(this, MethodType.GET, RequestURL.MEMBER_GET_MEMBERS, params, callback, "GET_STUDENTSLIST", String.valueOf(""));
	}
	
	public void downloadImage(String url, IOnDownloadListener imageDownloadObserver) {
		Log.e(TAG,"[downloadImage] imageUrl="+url);
		// Every call writes the same image.jpg in the quiz folder, so each download overwrites the
		// previous image.
		String pathToDownload = Environment.getExternalStorageDirectory()+QuizFileUtil.getQuizFolderPath()+"image.jpg";
		// Passing a new RequestParam makes the overload take its non-null branch, a GET with no
		// body. That branch does not create missing directories.
		executeDownload(url, pathToDownload, new RequestParam(), imageDownloadObserver, "DOWNLOAD_IMAGE", MethodType.GET, null) ;
	}
	
	public void downloadImage(String url, String pathToDownload, IOnDownloadListener imageDownloadObserver) {
		Log.e(TAG,"[downloadImage] imageUrl="+url);
		// The caller chooses the target path; the request is the same GET with no body.
		executeDownload(url, pathToDownload, new RequestParam(), imageDownloadObserver, "DOWNLOAD_IMAGE", MethodType.GET, null) ;
	}
	
	   public void requestGetStudent(int studentId, Requester.IResultHandler callback) {
		      // The student id is passed as a plain String path value.
		      Requester.executeRequest(this, MethodType.GET, RequestURL.STUDENT_DETAIL_INFO, new RequestParam(), callback, "GET_STUDENT", String.valueOf(studentId));
		   } 
	   
	   public void requestGetMember(int memberId, Requester.IResultHandler callback) {
		      RequestParam temp = new RequestParam();
		      // A fixed x_axis of 248 and y_axis of 244 are written into the path value itself
		      // rather than into RequestParam, so member 12 gives "12?x_axis=248&y_axis=244".
		      String[] apiParam = {String.valueOf(memberId)+"?x_axis=248&y_axis=244"};
		      Requester.executeRequest(this, MethodType.GET, RequestURL.MEMBER_GET_MEMBER, temp, callback, "GET_MEMBER", apiParam);	      
		   }
}
