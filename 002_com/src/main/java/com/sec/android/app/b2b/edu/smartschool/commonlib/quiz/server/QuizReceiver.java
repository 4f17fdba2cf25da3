/*
 * Downloads quiz and question archives through QuizServer, unpacks them once the download reports
 * DONE, parses the JSON inside, and reports the result to the observer given to the download call.
 * The shared-folder quiz path and the question path use this object as both download and unzip
 * listener, so they reach unZipCompleted or unZipQuestionCompleted and parse Quiz.json or
 * Question.json. The course path routes through customDownloadList and mCustomUnzipListener
 * instead, which report null rather than parsed data. Ids, archive name and observers live in
 * fields that the later callbacks read, so starting a second download on one instance before the
 * first finishes overwrites them.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.common.NetworkErrorManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileRemover;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileUtil;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizJsonParser;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResponseObject;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.Unpackaging;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class QuizReceiver implements Unpackaging.IUnZipObserver, IOnDownloadListener {
	private String TAG = "QuizReceiver";
	private Context mContext;
	/**
	 * Course folder for the course path; only the five-argument downloadQuiz sets it, and
	 * customDownloadList hands it to quizDownloadFinished(String).
	 */
	private String mCurrentCourseName = "";

	private int mQuizId;
	private IQuizReceiveObserver mQuizReceiveObserver;
	private IQuestionReceiveObserver mQuestionReceiveObserver;

	/**
	 * Archive name built as id plus extension, e.g. quiz 42 gives "42.zip" and question 7 gives
	 * "7.sqt"; error() routes the failure by this suffix.
	 */
	private String m_strZipFileName;
	private int mQuestionID;

	public QuizReceiver(Context context) {
		this.mContext = context;
	}

	/**
	 * Clears the old archive and both unzip folders for the id, then starts the download with this
	 * as listener, so DONE leads to onDownload and then quizDownloadFinished().
	 */
	public void downloadQuiz(int quizId, String zipFileFullPath, IQuizReceiveObserver QuizReceiveObserver) {
		mQuizReceiveObserver = QuizReceiveObserver;
		mQuizId = quizId;
		m_strZipFileName = quizId + ".zip";

		makeQuizDirectory();

		// if downloaded file exists, delete zip and unzipped folder.
		File downloadFile = new File(Environment.getExternalStorageDirectory() + QuizFileUtil.getQuizFolderPath() + m_strZipFileName);
		Log.d(TAG, "downloadQuiz!! zipFile.length() : " + downloadFile.length() + ", zipFile.exists() : " + downloadFile.exists());
		downloadFile.delete();
		// Both the dot-prefixed and the plain folder for the id are removed, e.g. ".42" and "42".
		File unzipFolder1 = new File(Environment.getExternalStorageDirectory() + QuizFileUtil.getQuizFolderPath() + "." + quizId);
		QuizFileRemover.deleteAllWithSubThings(unzipFolder1);
		File unzipFolder2 = new File(Environment.getExternalStorageDirectory() + QuizFileUtil.getQuizFolderPath() + quizId);
		QuizFileRemover.deleteAllWithSubThings(unzipFolder2);

		// download zip file. after finishing download, 'quizDownloadFinished' is called.
		QuizServer.getInstance(mContext).downloadQuiz(quizId, zipFileFullPath, this);
	}

	/**
	 * The format string is appended verbatim to the id, so it must include its own dot if one is
	 * wanted. Paths sit under the course-specific folder, while makeQuizDirectory still creates
	 * only the shared quiz folder.
	 */
	public void downloadQuiz(int quizId, String zipFileFullPath, IQuizReceiveObserver QuizReceiveObserver, String courseID, String format) {
		mQuizReceiveObserver = QuizReceiveObserver;
		mQuizId = quizId;
		m_strZipFileName = quizId + format;
		mCurrentCourseName = courseID;

		makeQuizDirectory();

		// if downloaded file exists, delete zip and unzipped folder.
		File downloadFile = new File(Environment.getExternalStorageDirectory() + QuizFileUtil.getQuizFolderPathStandAlone(courseID) + m_strZipFileName);
		Log.d(TAG, "downloadQuiz!! zipFile.length() : " + downloadFile.length() + ", zipFile.exists() : " + downloadFile.exists());
		downloadFile.delete();
		File unzipFolder1 = new File(Environment.getExternalStorageDirectory() + QuizFileUtil.getQuizFolderPathStandAlone(courseID) + "." + quizId);
		QuizFileRemover.deleteAllWithSubThings(unzipFolder1);
		File unzipFolder2 = new File(Environment.getExternalStorageDirectory() + QuizFileUtil.getQuizFolderPathStandAlone(courseID) + quizId);
		QuizFileRemover.deleteAllWithSubThings(unzipFolder2);

		// customDownloadList is used here, so completion unpacks into the course folder rather
		// than the shared one.
		QuizServer.getInstance(mContext).downloadQuiz(quizId, zipFileFullPath, customDownloadList, courseID, format);
	}

	// Deletes the folder at the given path under external storage, with everything in it.
	public void DeleteDir(String currentModulePath){
		// Recurses depth first, deleting files and subfolders before the folder itself, because
		// File.delete does not remove a directory that still has entries.
		File currentModuleFile = new File(android.os.Environment.getExternalStorageDirectory() + currentModulePath);

		File[] list = currentModuleFile.listFiles();
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				File tmpF = list[i];
				if (tmpF.isDirectory()) {
					DeleteDir(currentModulePath + File.separator + tmpF.getName());
				} else{
					tmpF.delete();
				}
			}
		}
		currentModuleFile.delete();
	}

	/**
	 * Mirrors onDownload, except that a finished quiz is unpacked into mCurrentCourseName's
	 * folder. A non-null exception reports failure first, and a DONE status in the same call still
	 * continues to unpacking.
	 */
	IOnDownloadListener customDownloadList = new IOnDownloadListener() {
		@Override
		public void onDownload(long requestId, int privateId, Status status, int progress, NetException e, Object data) {
			Log.d(TAG, "onDownload!! status : " + status + ", tag : " + data);
			if (e != null) {
				Log.e(TAG, "e.getCode() : " + e.getCode());
				if ((String)data == "DOWNLOAD_QUIZ") {
					mQuizReceiveObserver.quizReceiveFailed();
				} else if ((String)data == "DOWNLOAD_QUESTION") {
					mQuestionReceiveObserver.questionReceiveFailed();
				}
			}
			if (status == Status.DONE) {
				if ((String)data == "DOWNLOAD_QUIZ") {
					quizDownloadFinished(mCurrentCourseName);
				} else if ((String)data == "DOWNLOAD_QUESTION") {
					questionDownloadFinished();
				}
			} else if (status == Status.STOPPED) {
				if (e != null)
					NetworkErrorManager.dispatchNetworkErrorCode(mContext, e, "to do: fix me. getNetworkErrorMessage(e)",
							"title: information", "message: session time out.",
							"button: close");
			}
		}
	};

	/**
	 * Reports completion with null instead of parsing Quiz.json or Question.json; an unzip error
	 * is always reported to the quiz observer.
	 */
	Unpackaging.IUnZipObserver mCustomUnzipListener = new Unpackaging.IUnZipObserver(){
		@Override
		public void error(int error) {
			mQuizReceiveObserver.quizReceiveFailed();
		}
		@Override
		public void unZipQuestionCompleted() {
			Log.d(TAG, "unZipQuestionCompleted()!!");
			mQuestionReceiveObserver.questionReceiveFinished(null);
		}
		@Override
		public void unZipCompleted() {
			Log.d(TAG, "unZipCompleted()!!");
			Log.d(TAG,"mQuizId : "+mQuizId);
			mQuizReceiveObserver.quizReceiveFinished(null);
		}
	};

	/**
	 * Replaces mContext with the given context. If the archive is already present and reDownload
	 * is false, completion is reported from the existing files at once; the download at the end is
	 * issued in either case.
	 */
	public void downloadQuestions(Context context, int questionID, String zipFileFullPath, boolean reDownload, IQuestionReceiveObserver questionReceiveObserver) {
		Log.d(TAG, "downloadQuestions()!");
		mContext = context;
		mQuestionReceiveObserver = questionReceiveObserver;
		mQuestionID = questionID;
		m_strZipFileName = questionID + ".sqt";

		String strQuestionFolderPath = Environment.getExternalStorageDirectory() + QuizFileUtil.getQuestionFolderPath();
		File questionSubFolder = new File(strQuestionFolderPath);
		if (!questionSubFolder.exists()) {
			// mkdirs also creates any missing parent folders.
			questionSubFolder.mkdirs();
		}

		File zipFile = new File(strQuestionFolderPath + m_strZipFileName);
		if (zipFile.isFile()) {
			if (reDownload) {
				zipFile.delete();
				File unzipFolder = new File(strQuestionFolderPath + mQuestionID);
				QuizFileRemover.deleteAllWithSubThings(unzipFolder);
			} else {
				unZipQuestionCompleted();
			}
		}
		QuizServer.getInstance(mContext).downloadQuestion(questionID, zipFileFullPath, this);
	}

	/**
	 * Unpacks into the shared quiz folder and calls back unZipCompleted on this object, which
	 * parses Quiz.json. On IOException the observer is told that the quiz receive failed.
	 */
	public void quizDownloadFinished() {
		Log.d(TAG, "quizDownloadFinished()!");
		File zipFile = new File(Environment.getExternalStorageDirectory() + QuizFileUtil.getQuizFolderPath() + m_strZipFileName);

		Unpackaging unpackage = new Unpackaging(m_strZipFileName);

		try {
			// IOException here is turned into quizReceiveFailed.
			unpackage.unZip(zipFile, QuizFileUtil.getQuizFolderPath(), this);
		} catch (IOException e) {
			e.printStackTrace();
			mQuizReceiveObserver.quizReceiveFailed();
		}
	}

	/**
	 * Unpacks with the hidden-directory option into the course folder; an IOException is only
	 * printed, and no observer callback follows on that path.
	 */
	public void quizDownloadFinished(String courseID){
		Log.d(TAG, "quizDownloadFinished()!");
		File zipFile = new File(Environment.getExternalStorageDirectory() + QuizFileUtil.getQuizFolderPathStandAlone(courseID) + m_strZipFileName);

		Unpackaging unpackage = new Unpackaging(m_strZipFileName);
		unpackage.setHideUnzippedDir(true);

		try {
			unpackage.unZip(zipFile, QuizFileUtil.getQuizFolderPathStandAlone(courseID), mCustomUnzipListener);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void questionDownloadFinished() {
		Log.d(TAG, "questionDownloadFinished()!");
		File zipFile = new File(Environment.getExternalStorageDirectory() + QuizFileUtil.getQuestionFolderPath() + m_strZipFileName);

		Unpackaging unpackage = new Unpackaging(m_strZipFileName);

		try {
			// Passing this makes unZipQuestionCompleted parse Question.json once unpacking ends.
			unpackage.unZipQuestion(zipFile, QuizFileUtil.getQuestionFolderPath(), this);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void unZipQuestionCompleted() {
		Log.d(TAG, "unZipQuestionCompleted()!!");
		// A null result means the file could not be opened or read; an empty list is still
		// reported as finished.
		List<QuestionData> questionsData = parseQuestionDataFromQuestionFile(mQuestionID);
		if (questionsData != null) {
			if (questionsData.size() > 0 )
				questionsData.get(0).setQuestionId(mQuestionID); // stamp the downloaded question with the requested id
			mQuestionReceiveObserver.questionReceiveFinished(questionsData);
		} else {
			mQuestionReceiveObserver.questionReceiveFailed();
		}
	}

	@Override
	public void unZipCompleted() {
		Log.d(TAG, "unZipCompleted()!!");
		Log.d(TAG,"mQuizId : "+mQuizId);
		// The quiz is null when Quiz.json is missing, unreadable or lacks a quiz, and the observer
		// receives that null.
		QuizData quiz = parseQuizDataFromQuizFile(mQuizId);
		mQuizReceiveObserver.quizReceiveFinished(quiz);
	}

	private QuizData parseQuizDataFromQuizFile(int selectedQuizId) {
		Log.d(TAG, "parseQuizDataFromQuizFile!");

		try {
			// Reads the plain id folder, e.g. quiz 42 gives .../42/Quiz.json.
			FileReader fr = new FileReader(Environment.getExternalStorageDirectory() + QuizFileUtil.getQuizFolderPath()+selectedQuizId + File.separator + "Quiz.json");
			// The file is read in chunks of up to 10240 chars that are joined in the builder, so
			// its length is not limited by the buffer.
			char[] buf = new char[10240];
			StringBuilder sbuf = new StringBuilder("");
			int n;
			try {
				while ((n = fr.read(buf)) != -1) {
					String str = new String(buf, 0, n);
					sbuf.append(str);
				}

				// parse json data
				Log.d(TAG,"sbuf : "+sbuf.toString());
				Gson gson = new Gson();
				// Gson fills QuizResponseObject; the quiz id is then overwritten with the
				// requested id.
				QuizResponseObject res = gson.fromJson(sbuf.toString(), QuizResponseObject.class);
				QuizData quiz = res.getQuiz();
				if (quiz != null) {
					quiz.setId(selectedQuizId);
				}
				// The finally block still closes the reader after this return.
				return quiz;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					fr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// Reached only after FileNotFoundException or a read IOException.
		return null;
	}

	private List<QuestionData> parseQuestionDataFromQuestionFile(int questionId){
		Log.d(TAG, "parseQuestionDataFromQuestionFile!");
		List<QuestionData> questionDataList = null;

		try {
			FileReader fr = new FileReader(Environment.getExternalStorageDirectory() + QuizFileUtil.getQuestionFolderPath() + questionId + "/Question.json");
			char[] buf = new char[10240];
			StringBuilder sbuf = new StringBuilder("");
			int n;
			try {
				while ((n = fr.read(buf)) != -1) {
					String str = new String(buf, 0, n);
					sbuf.append(str);
				}

				// parse json data
				Log.d(TAG,"sbuf : " + sbuf.toString());
				// Parsing is left to QuizJsonParser; its result is returned unchanged.
				questionDataList = QuizJsonParser.parseQuestions(sbuf.toString());
				return questionDataList;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					fr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * mkdir creates only the last level, so this succeeds only when its parent already exists.
	 */
	private void makeQuizDirectory() {
		File file = new File(Environment.getExternalStorageDirectory() + QuizFileUtil.getQuizFolderPath());
		if (!file.exists()) {
			file.mkdir();
		}
	}


	@Override
	public void onDownload(long requestId, int privateId, Status status, int progress, NetException e, Object data) {
		Log.d(TAG, "onDownload!! status : " + status + ", tag : " + data);
		if (e != null) {
			Log.e(TAG, "e.getCode() : " + e.getCode());
			if ((String)data == "DOWNLOAD_QUIZ") {
				mQuizReceiveObserver.quizReceiveFailed();
			} else if ((String)data == "DOWNLOAD_QUESTION") {
				mQuestionReceiveObserver.questionReceiveFailed();
			}
		}
		if (status == Status.DONE) {
			if ((String)data == "DOWNLOAD_QUIZ") {
				quizDownloadFinished();
			} else if ((String)data == "DOWNLOAD_QUESTION") {
				questionDownloadFinished();
			}
		} else if (status == Status.STOPPED) {
			if (e != null)
				NetworkErrorManager.dispatchNetworkErrorCode(mContext, e, "to do: fix me. getNetworkErrorMessage(e)",
						"title: information", "message: session time out.",
						"button: close");
		}
	}

	@Override
	public void error(int error) {
		// E.g. "7.sqt" fails the question observer, while "42.zip" fails the quiz observer.
		if (m_strZipFileName.endsWith(".sqt")) {
			mQuestionReceiveObserver.questionReceiveFailed();
		} else {
			mQuizReceiveObserver.quizReceiveFailed();
		}
	}

	/**
	 * quizReceiveFinished receives the parsed quiz, or null from the course path or when parsing
	 * fails.
	 */
	public interface IQuizReceiveObserver {
		public void quizReceiveFinished(QuizData quiz);
		public void quizReceiveFailed();
	}

	public interface IQuestionReceiveObserver {
		public void questionReceiveFinished(List<QuestionData> questionDatas);
		public void questionReceiveFailed();
	}
}
