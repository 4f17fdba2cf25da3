package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.quizbank;
import android.app.Fragment;
import android.content.Context;
import android.os.Message;
import android.util.Log;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizReceiver;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ChildCategoriesInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsCategoriesInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.quiz.LmsQuizPollListItem;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HandlerBaseCommunication;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ViewInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.basic.LmsToast;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.CategoriesFolderInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsCommonData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.QuestionList;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.QuizBankFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryThumbnails;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUtils;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryCommandManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryContentsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LocalContentsFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.dialog.DialogManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.DeleteObject;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.IdInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.MoveInfo;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fragment that lists quiz bank folders, quizzes, polls and questions. Category types 3 and 4 are
 * handled as local files, and copy, cut and delete work only for those types.
 */
public class LibraryQuizBankFragment extends Fragment implements ViewInterfaceManager.IContentView,
        HandlerBaseCommunication, LibraryInterfaceManager.IQuizBank, LibraryInterfaceManager.IContentsLongClickListener,
        LibraryInterfaceManager.IQuizBankPreview, LibraryContentsInterfaceManager.IContentsEdit,
        LibraryContentsInterfaceManager.IDetailContentView, ViewInterfaceManager.IContentViewMemuMode,
        LibraryInterfaceManager.IContentsDragListener, QuizReceiver.IQuestionReceiveObserver,
        LibraryInterfaceManager.ILocalQuizBankItem, LibraryInterfaceManager.ILibrarySdCardBroadCast {
    private Context mContext;
    private Map<String,QuizBankFolderListData> mEditModeSelectData;
    private ArrayList<QuizBankFolderListData> arrGroupList;
    private ArrayList<ArrayList<QuizBankFolderListData>> arrChildList;
    private ArrayList<QuizBankFolderListData> mQuizList;
    private ArrayList<QuizBankFolderListData> arrChildListData;
    private ArrayList<QuizBankFolderListData> mPollList;
    private ArrayList<QuizBankFolderListData> mQuestionList;
    private List<CategoriesFolderInfo> categoriesFolderInfo;
    private String firstCategoryType, mCutLocalContentsPath;
    private boolean isFolder;
    private boolean isReceivedQuizData;
    private boolean isReceivedQuestionData;
    private LibraryQuizBankServerRequest mQuizBankSeverRequest = null;
    private LibraryCommandManager mCommandManager;
    private ArrayList<String> mdeleteLocalFileList;
    String mLocalFileTargetPath;
    public enum MENU_MODE {
        NONE, EDIT,EDIT_SELECT ,SET ,PASTE, ADD_FROM_QUIZBANK, SEARCH, ADD_QUESTION_FROM_QUIZ_BANK, DOWNLOAD;
    }
    public MENU_MODE mMenuMode;
    private int firstCategoryId, categoryType, categoryId;

    public void setChildListData(ArrayList<QuizBankFolderListData> childListData) {
        // The same three list instances are reused across calls and added into arrChildList.
        // Clearing them here therefore also empties the buckets that an earlier call left in
        // arrChildList.
        clearList();
        Log.d("LibraryQuizBankFragment", "[setChildListData] mMenuMode : " + mMenuMode);
        if(mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK){
            if(mQuizList == null) {
                mQuizList = new ArrayList<QuizBankFolderListData>();
            }
            if(mPollList == null) {
                mPollList = new ArrayList<QuizBankFolderListData>();
            }
        } else if(mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK){
            if(mQuestionList == null) {
                mQuestionList = new ArrayList<QuizBankFolderListData>();
            }
        } else {
            if(mQuizList == null) {
                mQuizList = new ArrayList<QuizBankFolderListData>();
            }
            if(mPollList == null) {
                mPollList = new ArrayList<QuizBankFolderListData>();
            }
            if(mQuestionList == null) {
                mQuestionList = new ArrayList<QuizBankFolderListData>();
            }
        }

        // Items whose form is none of QUIZ, POLL or QUESTION, or whose form does not match the
        // current mode, are dropped.
        for(QuizBankFolderListData object : arrChildListData){
            if(mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK) {
                if(object.getQuizForm().equalsIgnoreCase("QUIZ")){
                    mQuizList.add(object);
                }else if(object.getQuizForm().equalsIgnoreCase("POLL")){
                    mPollList.add(object);
                }
            }else if(mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK){
                if(object.getQuizForm().equalsIgnoreCase("QUESTION")){
                    mQuestionList.add(object);
                }
            } else {
                if(object.getQuizForm().equalsIgnoreCase("QUIZ")){
                    mQuizList.add(object);
                }else if(object.getQuizForm().equalsIgnoreCase("POLL")){
                    mPollList.add(object);
                }else if(object.getQuizForm().equalsIgnoreCase("QUESTION")){
                    mQuestionList.add(object);
                }
            }
        }

        // In ADD_QUESTION_FROM_QUIZ_BANK mode the quiz and poll lists may never have been created,
        // hence the null checks. Empty buckets are skipped, so children appear in the order poll,
        // quiz, question with no gaps.
        if(mPollList != null && mPollList.size() > 0){
            arrChildList.add(mPollList);
        }
        if(mQuizList != null && mQuizList.size() > 0){
            arrChildList.add(mQuizList);
        }
        if(mQuestionList != null && mQuestionList.size() > 0){
            arrChildList.add(mQuestionList);
        }

        updateDownloadProgressStatusItem(arrChildList);
    }

    private MoveInfo makeCopyListData(int cateType, int cateId) {
        Log.d("LibraryQuizBankFragment", "[makeCopyListData]");
        List<ContentsCommonData> contentsData = mCommandManager.getMoveData().getData();
        List<ContentsCommonData> quizData = mCommandManager.getMoveData().getQuizData();
        List<ContentsCommonData> questionData = mCommandManager.getMoveData().getQuestionData();

        MoveInfo info = new MoveInfo();
        ArrayList<IdInfo> list = new ArrayList<>();
        // Ids are collected in a fixed order: general contents first, then quizzes, then
        // questions. Each uses its move path as the full path.
        if(contentsData != null && contentsData.size() > 0) {
            Log.d("LibraryQuizBankFragment", "[makeCopyListData] contentsData size :" + contentsData.size());
            for(ContentsCommonData cd : contentsData) {
                Log.d("LibraryQuizBankFragment", "[makeCopyListData] contentsData MovefullPath() :" + cd.getMovefullPath());
                IdInfo id = new IdInfo();
                id.setId(cd.getId());
                id.setfullPath(cd.getMovefullPath());
                list.add(id);
            }
        }
        if(quizData != null && quizData.size() > 0){
            Log.d("LibraryQuizBankFragment", "[makeCopyListData] quizData size :" + quizData.size());
            for(ContentsCommonData cd : quizData) {
                Log.d("LibraryQuizBankFragment", "[makeCopyListData] quizData MovefullPath() :" + cd.getMovefullPath());
                IdInfo id = new IdInfo();
                id.setId(cd.getId());
                id.setfullPath(cd.getMovefullPath());
                list.add(id);
            }
        }
        if(questionData != null && questionData.size() > 0){
            Log.d("LibraryQuizBankFragment", "[makeCopyListData] questionData size :" + questionData.size());
            for(ContentsCommonData cd : questionData) {
                Log.d("LibraryQuizBankFragment", "[makeCopyListData] questionData MovefullPath() :" + cd.getMovefullPath());
                IdInfo id = new IdInfo();
                id.setId(cd.getId());
                id.setfullPath(cd.getMovefullPath());
                list.add(id);
            }
        }

        info.setContents(list);
        return info;
    }

    private DeleteObject makeDeleteListData() {
        Log.d("LibraryQuizBankFragment", "[makeDeleteListData]");
        List<ContentsCommonData> contentsData = mCommandManager.getMoveData().getData();
        List<ContentsCommonData> quizData = mCommandManager.getMoveData().getQuizData();
        List<ContentsCommonData> questionData = mCommandManager.getMoveData().getQuestionData();
        DeleteObject info = new DeleteObject();
        ArrayList<IdInfo> list = new ArrayList<>();
        if(contentsData != null && contentsData.size() > 0) {
            Log.d("LibraryQuizBankFragment", "[makeDeleteListData] contentsData size :" + contentsData.size());
            for(ContentsCommonData cd : contentsData) {
                IdInfo id = new IdInfo();
                id.setId(cd.getId());
                id.setfullPath(cd.getMovefullPath());
                list.add(id);
            }
        }
        if(quizData != null && quizData.size() > 0){
            Log.d("LibraryQuizBankFragment", "[makeDeleteListData] quizData size :" + quizData.size());
            for(ContentsCommonData cd : quizData) {
                IdInfo id = new IdInfo();
                id.setId(cd.getId());
                id.setfullPath(cd.getMovefullPath());
                list.add(id);
            }
        }
        if(questionData != null && questionData.size() > 0){
            Log.d("LibraryQuizBankFragment", "[makeDeleteListData] questionData size :" + questionData.size());
            for(ContentsCommonData cd : questionData) {
                IdInfo id = new IdInfo();
                id.setId(cd.getId());
                id.setfullPath(cd.getMovefullPath());
                list.add(id);
            }
        }
        // Delete also carries the category currently shown, unlike the copy list, which carries
        // only ids and paths.
        info.setContents(list);
        info.setCategoryId(categoryId);
        info.setCategoryType(categoryType);
        return info;
    }

    private void requestDeleteContents() {
        Log.d("LibraryQuizBankFragment", "[requestDeleteContents]");
        DeleteObject deletelist = makeDeleteListData();
        if (deletelist == null) {
            return;
        }
        // Deletion acts only for category types 3 and 4; for other types this method does nothing.
        // The shared list is cleared first so that paths from an earlier request are not deleted
        // again.
        if (categoryType == 3 || categoryType == 4) {
            Log.d("LibraryQuizBankFragment", "[requestDeleteContents] mdeleteLocalFileList : " + mdeleteLocalFileList.size());
            mdeleteLocalFileList.clear();
            ArrayList<IdInfo> deleteIdList = deletelist.getContents();
            for (int i = 0; i < deleteIdList.size(); i++) {
                Log.d("LibraryQuizBankFragment", "[requestDeleteContents] deleteIdList : " + deleteIdList.get(i).getfullPath());
                mdeleteLocalFileList.add(deleteIdList.get(i).getfullPath());
            }
            if (mdeleteLocalFileList.size() > 0) {
                Log.d("LibraryQuizBankFragment", "[requestDeleteContents] mdeleteLocalFileList!!! : "
                        + mdeleteLocalFileList.size());
                // The dialog receives the count and the first path, presumably for its message
                // text. It is shown only when at least one path was collected.
                DialogManager.getInstnace().ShowDeleteWarningDialog(getActivity().getFragmentManager()
                        .beginTransaction(), this, 0, mdeleteLocalFileList.size(), mdeleteLocalFileList.get(0));
            }
        }
    }

    private void requestCopyContents(int categoryType,int categoryId) {
        Log.d("LibraryQuizBankFragment", "[requestCopyContents]");
        MoveInfo copyList = makeCopyListData(categoryType,categoryId);
        if (copyList == null) {
            return;
        }
        // As with delete, only category types 3 and 4 copy here. A result of -1 from checkcopyFile
        // refuses the whole copy, shows a warning and refreshes the target folder view.
        if (categoryType == 3 || categoryType == 4) {
            ArrayList<String> copyLocalFileList = new ArrayList<>();
            ArrayList<IdInfo> contentslist = copyList.getContents();
            for (int i = 0; i < contentslist.size(); i++) {
                copyLocalFileList.add(contentslist.get(i).getfullPath());
            }
            if (copyLocalFileList.size() > 0) {
                if(LocalContentsFileManager.getInstance().checkcopyFile(copyLocalFileList,mLocalFileTargetPath) == -1){
                    LmsToast.show(mContext, R.string.library_file_copy_subfolder_warning, 1);
                    updateDetailContentView(mLocalFileTargetPath);
                    return;
                }
                DialogManager.getInstnace().ShowCopyDialog(getActivity().getFragmentManager()
                        .beginTransaction(), this, copyLocalFileList, mLocalFileTargetPath, true);
            }
            return;
        }
    }

    private void requestMoveLocal(Message msg) {
        Log.d("LibraryQuizBankFragment", "requestMoveLocal");
        int CategoryType = 0;
        int CategoryId = 0;
        String targetPath = "";
        int mode = mCommandManager.getMoveData().getMode();
        switch (mode) {
            // Mode 1 targets the folder currently shown. Mode 2 takes type, id and path from the
            // message and also leaves the selection menu mode. Any other mode sends type 0, id 0
            // and an empty path to the cut request.
            case 1:
                CategoryType = this.categoryType;
                CategoryId = this.categoryId;
                targetPath = mLocalFileTargetPath;
                break;
            case 2:
                CategoryType = msg.arg1;
                CategoryId = msg.arg2;
                targetPath = (String) msg.obj;
                if (mMenuMode == MENU_MODE.EDIT_SELECT) {
                    mMenuMode = MENU_MODE.EDIT;
                } else {
                    mMenuMode = MENU_MODE.NONE;
                }
                break;
        }
        MoveInfo list = makeCopyListData(CategoryType, CategoryId);
        if (list != null) {
            requestCutLocalContents(list, targetPath);
        }
    }

    private void makeSubFolderList(List<ChildCategoriesInfo> childCategories) {
        try{
            // A null or empty child list leaves the existing groups and children untouched and
            // only clears isFolder. When several categories each carry children, the last one
            // replaces the earlier ones.
            if(childCategories!=null && childCategories.size()>0){
                Log.d("LibraryQuizBankFragment", "[makeSubFolderList] childCategories.size() :" + childCategories.size());
                clearGroupList();
                clearChildList();
                isFolder = true;
                for(int i=0; i<childCategories.size();i++){
                    // Only an empty-string path is skipped; a null path still creates a folder
                    // entry. Every folder gets its own empty child list so the child index matches
                    // the group index.
                    if(childCategories.get(i).getCategoryPath() == null
                            || !childCategories.get(i).getCategoryPath().equalsIgnoreCase("")){
                        arrGroupList.add(new QuizBankFolderListData(childCategories.get(i).getCategoryID(),
                            childCategories.get(i).getCategoryName(), "FOLDER",  childCategories.get(i).
                            getCategoryPath(), R.drawable.file_type_folder_cabinet_s, false, true));
                        arrChildList.add(new ArrayList());
                    }
                }
            }else{
                isFolder = false;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void clearGroupList() {
        if(arrGroupList != null){
            arrGroupList.clear();
        }

    }

    public void clearChildList() {
        if(arrChildList != null){
            arrChildList.clear();
        }
    }

    public void clearList() {
        if(mQuizList != null){
            mQuizList.clear();
        }
        if(mPollList != null){
            mPollList.clear();
        }
        if(mQuestionList != null){
            mQuestionList.clear();
        }

    }

    public void updateQuizCategories(List<ContentsCategoriesInfo> categories) {
        List<LmsQuizPollListItem> quizInfo = null;
        // Quiz and question results share arrChildListData. It is cleared only when question data
        // has not yet arrived, so a later quiz update adds to questions already listed rather than
        // replacing them.
        if (!isReceivedQuestionData && arrChildListData != null) {
            arrChildListData.clear();
        }
        for (ContentsCategoriesInfo data : categories) {
            makeSubFolderList(data.getChildCategoriesInfo());
            quizInfo = data.getQuizInfo();
            if (quizInfo != null && quizDataValidCheck(quizInfo)) {
                updateQuizPollList(quizInfo);
            }
        }
    }

    public void updateQuestionCategories(List<ContentsCategoriesInfo> categories) {
        List<QuestionList> questionInfo;
        // Same rule in reverse: quiz items already in arrChildListData survive a question update,
        // but the group, child and bucket lists are always reset.
        if (!isReceivedQuizData && arrChildListData != null) {
            arrChildListData.clear();
        }
        clearChildList();
        clearGroupList();
        clearList();
        for (ContentsCategoriesInfo data : categories) {
            makeSubFolderList(data.getChildCategoriesInfo());
            questionInfo = data.getQuestionInfo();
            if (questionsDataValidCheck(questionInfo)) {
                updateQuestionList(questionInfo);
            }
        }
    }

    private void updateQuestionList(List<QuestionList> questionInfo) {
        for (QuestionList data : questionInfo) {
            int grid_res_id = LibraryThumbnails.getInstance().getFormTypeIcon("QUESTION");
            String description = data.getBodyText();
            boolean isDescription;
            if (description == null || description.isEmpty()) {
                isDescription = false;
            } else {
                isDescription = true;
            }
            String title = data.getTitle();
            // The placeholder title is written back into the source object before the list item is
            // built, because the constructor reads data.getTitle() and not the local variable.
            if (title == null || title.isEmpty()) {
                title = mContext.getResources().getString(R.string.contents_no_name);
                data.setTitle(title);
            }
            String extension = ".sqt";
            QuizBankFolderListData questionData = new QuizBankFolderListData(data.getCategoryType(),
                    data.getCategoryId(), data.getID(), data.getQuestionForm(), data.getTitle(), data
                    .getQuestionType(), description, data.getComments(), data.getFileUrl(),
                    data.getFileSize(), data.getID() + extension, Integer.parseInt(3+String.valueOf(data.getID())),
                    data.getCreateDatetime(), data.getUpdateDateTime(), "QUESTION", isDescription, grid_res_id);
            // Local images are resolved only for category types 3 and 4, and only when both urls
            // are present, since setLocalQuestionImageUrl does not check for null.
            if ((categoryType == 3 || categoryType == 4)
                    && (data.getFileUrl() != null && data.getImageUrl() != null)) {
                setLocalQuestionImageUrl(questionData, data.getFileUrl(), data.getImageUrl());
            }

            arrChildListData.add(questionData);
            // The key is type, category id and question id concatenated with no separator. For
            // example, type 3, category 12 and question 5 give "3125", and it must be built the
            // same way wherever selections are stored.
            String key = String.valueOf(categoryType) + String.valueOf(categoryId) + String.valueOf(data.getID());
            if(mEditModeSelectData != null && mEditModeSelectData.containsKey(key)){
                questionData.setEditModeSelect(true);
            }else{
                questionData.setEditModeSelect(false);
            }
            // Questions without a body text in categories 1 and 2 are downloaded to fill it in
            if (questionData.getDescription() != null && !questionData.getDescription().equalsIgnoreCase("") ||
                    categoryType != 1 && categoryType != 2) {
                continue;
            }
            downloadQuestionByAddQuestion(questionData.getQuestionID(), data.getFileUrl());
        }
    }

    private void setLocalQuestionImageUrl(QuizBankFolderListData questionData, String fileUrl, String imageUrl) {
        if (fileUrl.contains(".sqt")
                && !imageUrl.equals("")) {
            // The file name part of fileUrl must contain a separator and end in ".sqt". Without a
            // separator, substring(0, -1) throws. If ".sqt" appears only in the folder part,
            // indexOfExt is -1 and the substring call throws.
            int indexOfSeparate = fileUrl.lastIndexOf(File.separator);
            String fileName = fileUrl.substring(indexOfSeparate + 1);
            int indexOfExt = fileName.lastIndexOf(".sqt");
            String folderName = "." + fileName.substring(0, indexOfExt);
            String folderPath = fileUrl.substring(0, indexOfSeparate);
            // imageUrl is appended directly with no separator, so it must start with one. Example:
            // fileUrl "/a/b/q1.sqt" and imageUrl "/img.png" give "/a/b/.q1/img.png".
            String questionImagePath = folderPath + "/" + folderName + imageUrl;
            File imageFolder = new File(questionImagePath);
            // The image path is kept only if it exists on disk. Otherwise the question keeps
            // whatever image url it was built with.
            if (imageFolder.exists()) {
                questionData.setQuestionDataImageUrl(questionImagePath);
            }
        }
    }

    private void downloadQuestionByAddQuestion(int questionId, String fileUrl) {
        // A new receiver is created for each question, and this fragment observes each download's
        // result.
        QuizReceiver quizReceiver = new QuizReceiver(mContext);
        quizReceiver.downloadQuestions(mContext, questionId, fileUrl, true, this);
    }

    private void updateFolderList() {
        try{
            if(categoriesFolderInfo!=null && categoriesFolderInfo.size()>0){
                // Groups and child lists are appended without clearing, one empty child list per
                // folder, so callers must clear both lists first to avoid duplicates.
                for(int i=0; i<categoriesFolderInfo.size();i++){
                    arrGroupList.add(new QuizBankFolderListData(categoriesFolderInfo.get(i).getId(),
                            categoriesFolderInfo.get(i).getCategoryName(), "FOLDER", R.drawable.file_type_folder_cabinet_s, false, true));
                    arrChildList.add(new ArrayList());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void requestCutLocalContents(MoveInfo list, String path) {
        // The target path is stored before any check, so it is set even when the cut is refused
        // below.
        mCutLocalContentsPath = path;
        Log.d("LibraryQuizBankFragment", "requestCutLocalContents mCutLocalContentsPath : "+mCutLocalContentsPath);
        List<String> moveLocalFileList = new ArrayList<>();
        ArrayList<IdInfo> contentslist = list.getContents();
        for (int i=0; i < contentslist.size(); i++) {
            Log.d("LibraryQuizBankFragment", "requestCutLocalContents contentslist.get(i).getfullPath() : "
                    + contentslist.get(i).getfullPath());
            moveLocalFileList.add(contentslist.get(i).getfullPath());
        }
        if (moveLocalFileList.size() > 0) {
            ArrayList<String> cutFileList = new ArrayList<>();
            for( String cd : moveLocalFileList){
                cutFileList.add(cd);
            }
            // Moving a file into the folder it already lives in is refused
            for(String cd : cutFileList) {
                File file = new File(cd);
                if(path.equalsIgnoreCase(file.getParent())){
                    LmsToast.show(mContext, R.string.library_file_cut_folder_warning, 1);
                    // The refresh uses mLocalFileTargetPath, not the path argument, which can
                    // differ in move mode 2.
                    updateDetailContentView(mLocalFileTargetPath);
                    return;
                }
            }
            // A result of -1 from checkcutFile refuses the move with the subfolder warning. Unlike
            // the same-folder case, the view is not refreshed.
            if(LocalContentsFileManager.getInstance().checkcutFile(cutFileList,path) == -1){
                LmsToast.show(mContext, R.string.library_file_copy_subfolder_warning, 1);
                return;
            }
            DialogManager.getInstnace().ShowcutDialog(getActivity().getFragmentManager().beginTransaction(), this, moveLocalFileList, path, true);
        }
    }

    private void requestGetQuizPollList(int categoryType, int categoryId, int quizForm) {
        mQuizBankSeverRequest.requestQuizPollList(categoryType, categoryId, quizForm);
    }

    private void requestGetQuestionList(int categoryType, int categoryId, int questionForm) {
        // Only the first request records its category as the first category. Later requests leave
        // firstCategoryType and firstCategoryId unchanged.
        if (firstCategoryType == null) {
            firstCategoryType = LibraryUtils.getInstnace().castingCategoryType(categoryType);
            firstCategoryId = categoryId;
        }
        // This request takes the id before the type, unlike requestQuizPollList.
        mQuizBankSeverRequest.requestGetQuestionList(categoryId, categoryType, questionForm);
    }

}
