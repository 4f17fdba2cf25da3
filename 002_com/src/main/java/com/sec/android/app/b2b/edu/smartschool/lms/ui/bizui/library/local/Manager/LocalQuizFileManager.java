/*
 * Keeps the local quiz library in step with the file system and lists its contents for the library
 * screens. Packed quiz files (sqz, spl, sqt) sit beside hidden dot-folders that hold their
 * unpacked Quiz.json or Question.json, and the listing builds one LocalQuizInfo per such folder,
 * taking the size from the packed file of the same name. Listing and search run on AsyncTasks that
 * share mQuizList, lock on it and report through the ILocalQuizBankItem callback on the UI thread.
 * Copy, cut and delete walk folders recursively and report each step through IFileStatus.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizJsonParser;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.utils.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.FileInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalQuizInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class LocalQuizFileManager extends LibraryContentsManager {
    /**
     * Must be true for copyFile to keep writing; if it is false when a chunk is read, that copy
     * stops, deletes the partial file and returns -1.
     */
    public boolean COPY_PROGRESS_STATUS = false;

    private static LocalQuizFileManager mInstance;
    private static final String TAG = "LocalQuizFileManager";

    /**
     * Filled by getQuizList for one directory at a time; also the lock object both background
     * tasks hold while they rebuild it.
     */
    private List<LocalQuizInfo> mQuizList;
    private List<FileInfo> mFileList;

    /**
     * Destination paths of the folders moved by the latest cutFile; cleared at the start of every
     * cut.
     */
    private List<String> mCutFolderList;

    /**
     * Accumulates across every directory of one search and is cleared only in
     * BackgroundSearchWork.onPreExecute.
     */
    private List<LocalQuizInfo> mSearchResultFileList;


    /**
     * Suffix counter for "(n)" names; copyFile resets it to 1 on each call, and the two checkEdit
     * methods keep raising it past names already taken.
     */
    private int editFileNameCount = 1;

    private String mQuizPath = "";
    private String mSearchPath = "";
    private String mSearchFileName = "";
    private int mSearchType = SearchType.ALL;
    private LibraryInterfaceManager.ILocalQuizBankItem mIQuizBankItem = null;

    /**
     * Packed quiz file name to its length in bytes, rebuilt by each getQuizList call so a hidden
     * folder can find its packed file's size.
     */
    private HashMap<String, Integer> quizFileSizeMap = new HashMap<>();

    /**
     * Filters for searchFile: POLL keeps quiz form 2, QUIZ form 1, QUESTION form 3 and ALL keeps
     * every form.
     */
    private static class SearchType {
        public static final int ALL = 0;
        public static final int POLL = 1;
        public static final int QUIZ = 2;
        public static final int QUESTION = 3;
    }

    private LocalQuizFileManager() {
        mQuizList = new ArrayList<>();
        mFileList = new ArrayList<>();
        mCutFolderList = new ArrayList<String>();
        mSearchResultFileList = new ArrayList<>();
    }

    /**
     * Creates the manager on the first call and hands back that same instance afterwards, so all
     * callers share its lists and counters.
     */
    public static LocalQuizFileManager getInstance() {
        if (mInstance == null) {
            mInstance = new LocalQuizFileManager();
        }
        return mInstance;
    }

    /**
     * Stores the path and callback in fields the task reads later, so a second call before the
     * first task ends replaces them for both; the thread pool is used where the platform offers
     * it.
     */
    public void getNavigationQuizList(String path, LibraryInterfaceManager.ILocalQuizBankItem iQuizBankItem) {
        mQuizPath = path;
        mIQuizBankItem = iQuizBankItem;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new BackgroundWork().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, LocalLibraryInfo.TOP_PATH);
        } else {
            new BackgroundWork().execute(LocalLibraryInfo.TOP_PATH);
        }
    }

    /**
     * Lists the quizzes in mQuizPath off the UI thread and passes the result to the stored
     * callback.
     */
    private class BackgroundWork extends AsyncTask<String, Void, Long> {

        @Override
        protected void onPreExecute() {
            // The list is cleared in the background listing, under the same lock as a search.
            // onPostExecute hands this same list to the callback.
        }

        @Override
        protected Long doInBackground(String... vals) {
            Log.d(TAG, "BackgroundWork doInBackground");
            synchronized (mQuizList) {
                mQuizList.clear();
                // Packed files are checked for unpacking before the scan, since getQuizList only
                // reads hidden folders.
                FileUtil.checkQuizFileIsUnzipped(mQuizPath);
                getQuizList(mQuizPath);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Long result) {
            Log.d(TAG, "BackgroundWork onPostExecute");
            // Runs on the UI thread outside the lock and hands over the live mQuizList, not a
            // copy.
            mIQuizBankItem.updateQuizItem(mQuizList);
        }
    }

    /**
     * Drops the first character, the leading dot of a hidden folder, and adds the extension for
     * the form: ".Math" with form 2 gives "Math.spl"; forms other than 1, 2 or 3 get no extension.
     */
    public String getFolderNameAddExtenstion(String fileName, int quizForm) {
        //add extension for quiz
        String folderName = fileName.substring(1);
        if (quizForm == 1) {
            folderName += ".sqz";
        } else if (quizForm == 2) {
            folderName += ".spl";
        } else if (quizForm == 3) {
            folderName += ".sqt";
        }

        return folderName;
    }

    /**
     * Appends each non-hidden subfolder of path to mFileList as a FOLDER entry; plain files are
     * skipped and an unreadable directory adds nothing.
     */
    private void getDirectoryList(String path) {
        Log.d(TAG, "[getDirectoryList] PATH : " + path);
        int size = 0;
        File dir = new File(path);
        File[] dir_list = dir.listFiles();
        if (dir_list != null)
            size = dir_list.length;

        for (int i = 0; i < size; i++) {
            File file = dir_list[i];

            if (file.isDirectory()) {
                if (file.getName().charAt(0) != '.') {
                    FileInfo info = new FileInfo();
                    Log.d(TAG, "file :" + file.getPath());
                    info.setFileName(file.getName());
                    info.setFileExtenstion(getExtension(file.getName()));
                    info.setFileTime(file.lastModified());
                    info.setFilePath(file.getPath());
                    info.setFileSize(file.length());
                    info.setFileType(FileInfo.FOLDER);

                    mFileList.add(info);
                }
            }
        }
    }

    /**
     * Clears and refills the manager's own mFileList and returns it, so a later call changes the
     * list an earlier caller still holds.
     */
    public List<FileInfo> getQuizPollDirectoryList(String path) {
        mFileList.clear();
        getDirectoryList(path);

        return mFileList;
    }

    /**
     * Makes two passes over one directory: the first records packed quiz sizes, the second turns
     * hidden folders into LocalQuizInfo entries; subfolders are not entered.
     */
    private void getQuizList(String path) {
        quizFileSizeMap.clear();
        int size = 0;
        File dir = new File(path);
        File[] dir_list = dir.listFiles();
        if (dir_list != null)
            size = dir_list.length;

        for (int i = 0; i < size; i++) {
            File file = dir_list[i];

            String file_name = file.getName();
            Integer file_size = (int)file.length();

            // The extension is compared case-insensitively, so "Test.SQZ" is recorded as well.
            if (getExtension(file_name).equalsIgnoreCase("sqz")
                    || getExtension(file_name).equalsIgnoreCase("spl")
                    || getExtension(file_name).equalsIgnoreCase("sqt")) {
                quizFileSizeMap.put(file_name, file_size);
            }
        }

        for (int i = 0; i < size; i++) {
            File file = dir_list[i];

            if (file.isDirectory()) {
                // unpacked quiz contents live in hidden folders
                if (file.getName().charAt(0) == '.') {
                    // A folder with Quiz.json is read as a quiz or poll, and Question.json is only
                    // tried when Quiz.json is absent.
                    if (FileUtil.checkFileInDirectory(path + File.separator + file.getName(), "Quiz.json")) {
                        QuizData data = QuizJsonParser.parseQuizDataFromQuizFile(path + File.separator + file.getName() + "/Quiz.json");
                        // Folders whose quiz has no first question are logged and left out of the
                        // list.
                        if (data != null && data.getQuestion(0) != null) {
                            Log.d(TAG, "quizData.getQuestion(0).getQuestionText()" + data.getQuestion(0).getQuestionText()+ " fileName : " + file.getName());
                            int quiz_file_size = 0;
                            String fileName = file.getName().substring(1);
                            String fileNameWithExt = getFolderNameAddExtenstion(file.getName(), data.getQuizForm());
                            // Leaves the size 0 when no packed file of the expected name sits in
                            // the same directory.
                            for (String mapFileNameExt : quizFileSizeMap.keySet()) {
                                if (mapFileNameExt.equals(fileNameWithExt)) {
                                    quiz_file_size = quizFileSizeMap.get(fileNameWithExt);
                                }
                            }

                            LocalQuizInfo localQuizInfo = null;

                            // Form 1 uses the introduction as its description; every other form
                            // here takes the first question's text and gets a ".spl" name.
                            if (data.getQuizForm() == 1) {
                                String fileNameExt = ".sqz";
                                Log.d(TAG, "quizFileName + fileExt : " + fileName + fileNameExt);
                                localQuizInfo = new LocalQuizInfo(file.getPath(), data.getQuizForm(), data.getTitle(), data.getIntroduction(), fileName + fileNameExt, quiz_file_size);
                            } else {
                                String fileNameExt = ".spl";
                                Log.d(TAG, "quizFileName + fileExt : " + fileName + fileNameExt);
                                localQuizInfo = new LocalQuizInfo(file.getPath(), data.getQuizForm(), data.getTitle(), data.getQuestion(0).getQuestionText(), fileName + fileNameExt, quiz_file_size);
                            }
                            mQuizList.add(localQuizInfo);
                        } else {
                            Log.d(TAG, "data is null");
                        }
                    } else if (FileUtil.checkFileInDirectory(path + File.separator + file.getName(), "Question.json")) {
                        // Question-bank folders are always given form 3 and a ".sqt" name, with
                        // title, text and image taken from the first question.
                        List<QuestionData> questionDatas = QuizJsonParser.parseQuestionDataFromQuestionFile(path + File.separator + file.getName() + "/Question.json");
                        if (questionDatas != null) {
                            int quiz_file_size = 0;
                            String fileName = file.getName().substring(1);
                            String fileNameWithExt = getFolderNameAddExtenstion(file.getName(), 3);
                            for (String mapFileNameExt : quizFileSizeMap.keySet()) {
                                if (mapFileNameExt.equals(fileNameWithExt)) {
                                    quiz_file_size = quizFileSizeMap.get(fileNameWithExt);
                                }
                            }
                            String fileNameExt = ".sqt";
                            Log.d(TAG, "quizFileName + fileExt : " + fileName + fileNameExt);
                            LocalQuizInfo localQuizInfo = new LocalQuizInfo(file.getPath(), 3, questionDatas.get(0).getQuestionTitle(), questionDatas.get(0).getQuestionText(), fileName + fileNameExt, quiz_file_size);
                            localQuizInfo.setQuiestionImageUrl(questionDatas.get(0).getImageUrl());
                            mQuizList.add(localQuizInfo);
                        } else {
                            Log.d(TAG, "questionDatas == null " + file.getName());
                        }
                    }
                }
            }
        }
    }

    /**
     * Tries "name(n)" with the running counter until a free name is found: with "Unit" and the
     * counter at 1, an existing "Unit(1)" makes it return "Unit(2)" and leave the counter at 3.
     */
    public String checkEditFolderPath(final String dest, final String fileName) {
        Log.d(TAG, "checkEditFolderPath");

        File destfile = null;
        String result_filename = "";
        do {
            result_filename = fileName + "(" + editFileNameCount + ")";
            destfile = new File(dest + "/" + result_filename);
            Log.d(TAG, "destfile : "+destfile.getPath());
            editFileNameCount++;
        } while (destfile.exists());

        return result_filename;
    }

    /**
     * Works like checkEditFolderPath but puts the suffix before the extension, so "a.sqz" becomes
     * "a(1).sqz" if that is free.
     */
    public String checkEditFilePath(final String dest, final String fileName) {
        File destfile = null;
        String result_filename = "";
        do {
            result_filename = getFileName(fileName) + "(" + editFileNameCount + ")" + "." + getExtension(fileName);
            destfile = new File(dest + "/" + result_filename);
            Log.d(TAG, "destfile : "+destfile.getPath());
            editFileNameCount++;
        } while (destfile.exists());

        return result_filename;
    }

    /**
     * Deletes children before their folder so the folder is empty when its own delete runs;
     * reports each name with status 1 and returns 0 in every case.
     */
    public int deleteFile(final String source, LibraryContentsInterfaceManager.IFileStatus iFileprogress) {
        Log.d(TAG, "[deleteFile]");
        File delete_file = new File(source);


        if (delete_file.isDirectory()) {
            File[] list = delete_file.listFiles();

            for (File f : list) {
                Log.d(TAG, "[deleteFile] f.getPath() " + f.getPath());
                deleteFile(f.getPath(), iFileprogress);
            }
        }

        Log.d(TAG, "[deleteFile] delete" + source);
        delete_file.delete();
        iFileprogress.updateFileEditStatus(delete_file.getName(), 0, 0L, 1);

        return 0;
    }

    /**
     * Moves one file or folder into newFilepath by rename; the overwrite flag is not read here.
     */
    public boolean cutFile(final String oldFilepath,final String newFilepath, LibraryContentsInterfaceManager.IFileStatus fileStatus, List<String> cutFolderList, boolean overwrite) {
        Log.d(TAG, "[cutFile] oldFilepath "+oldFilepath);
        mCutFolderList.clear();

        File oldFile = new File(oldFilepath);
        // Status 0 and then 1 are both reported before the move itself starts.
        fileStatus.updateFileEditStatus(oldFile.getName(), 0, 1L, 0);

        File newfile = new File(newFilepath+"/"+oldFile.getName());
        fileStatus.updateFileEditStatus(oldFile.getName(), 0, 1L, 1);

        // The moved folder paths are gathered before renameTo, because getCutFolderList lists the
        // old location, which no longer exists once the rename is done.
        if(oldFile.isDirectory()) {
            // hidden folders are moved but not listed
            if(oldFile.getName().charAt(0) != '.') {
                mCutFolderList.add(newfile.getPath());
                getCutFolderList(oldFilepath, newFilepath);
            }
        }

        // Copies into the caller's list without clearing it first, so paths from earlier cuts stay
        // in it.
        for ( String folderPath : mCutFolderList) {
            cutFolderList.add(folderPath);
        }

        boolean result =  oldFile.renameTo(newfile);
        Log.d(TAG, "[cutFile] result "+result);
        return result;
    }

    /**
     * Maps every non-hidden subfolder under oldPath to its path under newFilePath: cutting /L/A
     * with subfolder B into /M adds /M/A/B after cutFile has added /M/A.
     */
    private void getCutFolderList(final String oldPath,final String newFilePath) {
        Log.d(TAG, "getCutFolderList oldPath : " + oldPath);
        Log.d(TAG, "getCutFolderList newFilePath : " + newFilePath);

        int size = 0;
        File dir = new File(oldPath);
        File[] dir_list = dir.listFiles();

        if (dir_list != null)
            size = dir_list.length;

        for (int i = 0; i < size; i++) {
            File oldFile = dir_list[i];
            File newfile = new File(newFilePath + "/" + oldFile.getName());

            if (oldFile.isDirectory()) {
                if (oldFile.getName().charAt(0) != '.') {
                    mCutFolderList.add(newfile.getPath());
                    getCutFolderList(oldFile.getPath(), newfile.getPath());
                }
            }
        }
    }


    /**
     * Copies a file by streaming it, or a folder by creating it and calling itself for each child,
     * renaming on a clash unless overwrite is true; each created folder path is appended to
     * copyFolderList.
     */
    @Override
    public int copyFile(String source, String dest, List<String> copyFolderList, LibraryContentsInterfaceManager.IFileStatus fileStatus, boolean overwrite) {
        Log.d(TAG, "[copyFile] overwrite "+overwrite);
        Log.d(TAG, "[copyFile] source : " + source);
        int readBytes;
        byte[] data = new byte[8192];
        BufferedOutputStream o_stream = null;
        BufferedInputStream i_stream = null;

        File sourceInfo = new File(source);

        File destfile = new File(dest + "/" + sourceInfo.getName());

        // Resetting the counter here means clash names are searched from "(1)" again for each
        // item, including items in recursive calls.
        editFileNameCount = 1;
        if (!sourceInfo.isDirectory()) {

            try {
                if(destfile.exists()&&!overwrite) {
                    String file = checkEditFilePath(dest, sourceInfo.getName());
                    destfile = new File(dest + "/" + file);
                }

                o_stream = new BufferedOutputStream(new FileOutputStream(destfile.getPath()));
                i_stream = new BufferedInputStream(new FileInputStream(source));
                File f = new File(source);
                String destfile_name = destfile.getName();

                // The second argument is always the buffer size 8192, not the bytes read; statuses
                // 0, 1 and 2 mark start, each chunk and the end, and -1 a stopped copy.
                fileStatus.updateFileEditStatus(destfile_name, 8192, f.length(), 0);

                // An empty source never enters the loop, so it is copied without checking
                // COPY_PROGRESS_STATUS.
                while ((readBytes = i_stream.read(data, 0, 8192)) != -1) {
                    if(!COPY_PROGRESS_STATUS){
                        fileStatus.updateFileEditStatus(destfile_name, 8192, f.length(), -1);

                        if(!destfile.delete())
                            Log.e(TAG, "Failed to delete file: " + destfile.getName());
                        return -1;
                    }
                    fileStatus.updateFileEditStatus(destfile_name, 8192, f.length(), 1);
                    o_stream.write(data, 0, readBytes);
                }

                fileStatus.updateFileEditStatus(destfile_name, 8192, f.length(), 2);
                return 0;
            } catch (FileNotFoundException e) {
                Log.e("FileNotFoundException", e.getMessage());
                return -1;
            } catch (IOException e) {
                Log.e("IOException", e.getMessage());
                return -1;
            } finally {
                try {
                    if (o_stream != null)
                        o_stream.close();
                    if (i_stream != null)
                        i_stream.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                    return -1;
                }
            }
        } else {
            // An existing folder is copied under a "name(n)" name, while with overwrite the files
            // are copied into the existing folder.
            if(destfile.exists()&&!overwrite) {
                Log.d(TAG, "[copyFile] destfile.exists()"+destfile.exists());

                String file = checkEditFolderPath(dest, sourceInfo.getName());
                destfile = new File(dest + "/" + file);
            }

            // skip hidden files
            if(destfile.getName().charAt(0) != '.') {
                if (destfile.exists()) {
                    Log.d(TAG, "[copyFile] destfile.exists() destfile.getPath() " + destfile.getPath());
                    copyFolderList.add(destfile.getPath());
                    // Results of the child copies are not checked, so this branch still ends with
                    // status 2 and returns 0.
                    for (File f : sourceInfo.listFiles())
                        copyFile(sourceInfo.getPath() + "/" + f.getName(), destfile.getPath(), copyFolderList, fileStatus, overwrite);
                } else {
                    if (destfile.mkdirs()) {
                        Log.d(TAG, "[copyFile] destfile.getPath()" + destfile.getPath());
                        copyFolderList.add(destfile.getPath());
                        for (File f : sourceInfo.listFiles()) {
                            // Skips a child folder this copy has already created when the new
                            // destination lies inside it, so a folder copied into itself does not
                            // copy its own new copy again.
                            if (f.isDirectory() && copyFolderList.contains(f.getPath()) && destfile.getPath().startsWith(f.getPath() + "/"))
                                continue;
                            copyFile(sourceInfo.getPath() + "/" + f.getName(), destfile.getPath(), copyFolderList, fileStatus, overwrite);
                        }
                    } else {
                        Log.d(TAG, "[copyFile] destfile.getPath() false");
                    }
                }
            }
        }
        // Folders and the files whose streams ran to the end both reach this final status 2
        // report.
        fileStatus.updateFileEditStatus(sourceInfo.getName(), 8192, sourceInfo.length(), 2);
        return 0;
    }

    /**
     * Stores the search settings in fields the task reads; on the older path no argument is
     * passed, which works because searchFile takes its path from mSearchPath.
     */
    public void getSearchFileResult(String path, String searchFileName, LibraryInterfaceManager.ILocalQuizBankItem iQuizBankItem, int searchType) {
        mSearchPath = path;
        mIQuizBankItem = iQuizBankItem;
        mSearchFileName = searchFileName;
        mSearchType = searchType;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new BackgroundSearchWork().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, path);
        } else {
            new BackgroundSearchWork().execute();
        }
    }

    /**
     * Runs searchFile under the same lock as the listing task, so a listing and a search do not
     * rebuild mQuizList at the same time.
     */
    private class BackgroundSearchWork extends AsyncTask<String, Void, Long> {

        @Override
        protected void onPreExecute() {
            mSearchResultFileList.clear();
        }

        @Override
        protected Long doInBackground(String... vals) {
            Log.d(TAG, "BackgroundSearchWork doInBackground()");
            synchronized (mQuizList) {
                searchFile(mSearchPath, mSearchFileName, mSearchType);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Long result) {
            Log.d(TAG, "BackgroundSearchWork onPostExecute()");
            // Delivers the accumulated matches from every directory searched; mQuizList by then
            // holds only the last directory's quizzes.
            mIQuizBankItem.updateQuizItem(mSearchResultFileList);
        }
    }

    /**
     * Rebuilds the quiz list for one directory, adds matching entries to mSearchResultFileList,
     * then descends into each non-hidden child; a plain file as path yields no quizzes and returns
     * after the match step.
     */
    private void searchFile(String path, String searchFileName, int searchType) {
        mQuizList.clear();
        FileUtil.checkQuizFileIsUnzipped(path);
        getQuizList(path);
        for (LocalQuizInfo info : mQuizList) {
            // search text is matched literally, case-insensitive
            if (info.getQuizTitle().matches("(?i).*" + Pattern.quote(String.valueOf(searchFileName)) + ".*")) {
                if (searchType == SearchType.ALL) {
                    mSearchResultFileList.add(info);
                } else if (searchType == SearchType.POLL) {
                    if (info.getQuizForm() == 2) {
                        mSearchResultFileList.add(info);
                    }
                } else if (searchType == SearchType.QUIZ) {
                    if (info.getQuizForm() == 1) {
                        mSearchResultFileList.add(info);
                    }
                } else if (searchType == SearchType.QUESTION) {
                    if (info.getQuizForm() == 3) {
                        mSearchResultFileList.add(info);
                    }
                }
            }
        }

        File file = new File(path);
        if (file.isDirectory()) {
            File[] disr_list = file.listFiles();
            int count = disr_list.length;
            for(int i = 0; i < count; i++) {
                // Hidden folders are not descended into because their quizzes were already read
                // from the parent directory by getQuizList.
                if (disr_list[i].getName().charAt(0) != '.') {
                    searchFile(path + "/" + disr_list[i].getName(), searchFileName, searchType);
                }
            }
        } else {
            return;
        }
    }
}
