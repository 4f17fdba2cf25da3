/*
 * Declares the three callback interfaces that the upload screen's parts use to talk to each other.
 * IUploadTabView gives the tab side state messages and single content or quiz additions and
 * removals. IUploadListContentView gives the selected-list side single and bulk additions and
 * removals, and exposes the current upload list. IUpload is implemented by
 * CourseContentsUploadActivity so the list can turn its Done item on or off.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents;

import android.os.Message;

import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.QuizBankFolderListData;

import java.util.ArrayList;

public class CourseContentsUploadInterfaceManager {
    public interface IUploadTabView{
        public void updateStateMessage(Message msg);
        public void updateAddContent(ContentsFolderListData data);
        public void updateDeleteContent(ContentsFolderListData data);
        public void updateAddQuiz(QuizBankFolderListData data);
        public void updateDeleteQuiz(QuizBankFolderListData data);
    }
    
    public interface IUploadListContentView{
        /**
         * DragFromFragment tells where the dragged file paths came from.
         */
        public void updateOthersContentView(ArrayList<String> filePath,int DragFromFragment);
        public void updateBookMarkContentView(int id,String bookmarkName,String bookmarkURL,int orderNo,boolean isChecked);
        public void updateaddContentsList(ContentsFolderListData data);
        public void updatedelContentsList(ContentsFolderListData data);
        public void updateaddAllContentsList(ArrayList<ContentsFolderListData> data);
        public void updatedelAllContentsList(ArrayList<ContentsFolderListData> data);
        public void updateAddQuizList(QuizBankFolderListData data);
        public void updateDeleteQuizList(QuizBankFolderListData data);
        public void updateAddAllQuizList(ArrayList<QuizBankFolderListData> data);
        public void updateDeleteAllQuizList(ArrayList<QuizBankFolderListData> data);
        public ArrayList<ContentsFolderListData> getUploadContentList();
    }
    
    /**
     * isDoneMenuEnabled returns false in the activity until its menu exists.
     */
    public interface IUpload{
        public void setDoneMenuEnabled(boolean isEnabled);
        public boolean isDoneMenuEnabled();
    }
}
