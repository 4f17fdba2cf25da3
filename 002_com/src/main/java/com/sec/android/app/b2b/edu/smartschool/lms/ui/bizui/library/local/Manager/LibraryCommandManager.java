/*
 * Builds lists of ContentsCommonData from whichever entries are checked in caller-supplied
 * contents, quiz-bank and quiz-group lists, stamping each entry with the stored category type and
 * id. setMoveData is the main entry point: it resets the one shared ContentsMoveInfo, picks
 * selectors from the command and item type, and stores the gathered lists and the mode there for
 * getMoveData to return. The source lists and the category type and id must be set before
 * gathering, because every builder reads them from fields. mMultiDragCount only grows while move
 * or multi-item lists are built, and only initMultiDragCount puts it back to zero.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager;

import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsCommonData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsMoveInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.QuizBankFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryThumbnails;

import java.util.ArrayList;
import java.util.List;

public class LibraryCommandManager {

    private static final String TAG = "LibraryCommandManager";

    /**
     * Compared against 3 and 4 in the quiz-bank builders, where either value selects the
     * path-carrying form of each entry; it stays 0 until setCategoryType is called.
     */
    private int mCategoryType = 0;
    /**
     * Accumulates across calls: every builder that counts only adds to it, so it reflects all
     * items gathered since the last initMultiDragCount.
     */
    private int mMultiDragCount = 0;
    private int mCategoryId = 0;

    /**
     * Outer list holds groups and inner lists hold children, matching the group and child
     * positions used by getLongClickedQuizBankItemList.
     */
    private ArrayList<ArrayList<QuizBankFolderListData>> mQuizBankData = null;
    /**
     * The setters store the caller's list reference, so later changes to the caller's check marks
     * show up in the next gather.
     */
    private ArrayList<ContentsFolderListData> mContentsData = null;
    private ArrayList<QuizBankFolderListData> mQuizGroupList = null;
    /**
     * Created once in the constructor and reused; setMoveData refills this same object rather than
     * replacing it.
     */
    private ContentsMoveInfo moveDataInfo = null;

    /**
     * Stored and returned only; no method here branches on MOVE_MODE or EDIT_MODE.
     */
    public enum MOVE_MODE {
        COPY, CUT, MOVE, NONE
    }

    public enum EDIT_MODE {
        NONE, EDIT, PASTE
    }

    private MOVE_MODE mMoveMode = MOVE_MODE.NONE;
    private EDIT_MODE mEditMode = EDIT_MODE.NONE;

    /**
     * Type codes for the second argument of setMoveData; any value other than CONTENTS_ITEM takes
     * the quiz-bank path.
     */
    public static final int CONTENTS_ITEM = 0;
    public static final int QUIZBANK_ITEM = 1;
    /**
     * Command codes for the first argument of setMoveData; getQuizBankFolderItemList also compares
     * its argument with COMMAND_MOVE.
     */
    public static final int COMMAND_COPY = 0;
    public static final int COMMAND_CUT = 1;
    public static final int COMMAND_MOVE = 2;
    public static final int COMMAND_DELETE = 3;
    /**
     * Selectors for getContentsItemList and getQuizBankItemList; a selector that a method has no
     * branch for adds no entries there.
     */
    public static final int SELECTED_ID_LIST = 1;
    public static final int SELECTED_QUESTION_ID_LIST = 2;
    public static final int SELECTED_ITEM_LIST = 3;
    public static final int SELECTED_MULTI_ITEM_LIST = 4;
    public static final int SELECTED_CATEGORY_LIST = 5;
    public static final int SELECTED_CONTENTS_LIST = 6;
    public static final int SELECTED_QUIZ_ID_LIST = 7;
    public static final int SELECTED_QUIZ_MULTI_ITEM_LIST = 8;
    public static final int SELECTED_QUESTION_MULTI_ITEM_LIST = 9;

    /**
     * Default Constructor
     */
    public LibraryCommandManager() {
        // Ensures moveDataInfo is non-null, so the delegating getters and setters below need no
        // null checks.
        initMoveDataInfo();
    }

    private void initMoveDataInfo() {
        moveDataInfo = new ContentsMoveInfo();
    }

    /**
     * getMoveMode
     */
    public MOVE_MODE getMoveComMode() {
        return mMoveMode;
    }

    /**
     * setMoveMode
     */
    public void setMoveMode(MOVE_MODE m_mode) {
        this.mMoveMode = m_mode;
    }

    /**
     * getEditMode
     */
    public EDIT_MODE getEditMode() {
        return mEditMode;
    }

    /**
     * setEditMode
     */
    public void setEditMode(EDIT_MODE e_Mode) {
        this.mEditMode = e_Mode;
    }

    /**
     * @param Contentslist
     * @Description set ContentsData Object
     */
    public void setContenstListObject(ArrayList<ContentsFolderListData> Contentslist) {
        mContentsData = Contentslist;
    }

    /**
     * @param Quizbanklist
     * @Description set QuizBankData Object
     */
    public void setQuizBankListObject(ArrayList<ArrayList<QuizBankFolderListData>> Quizbanklist) {
        mQuizBankData = Quizbanklist;
    }

    /**
     * @param QuizGroupList
     * @Description set QuizGroupList Object
     */
    public void setQuizGroupListObject(ArrayList<QuizBankFolderListData> QuizGroupList) {
        mQuizGroupList = QuizGroupList;
    }

    /**
     * @param list
     * @Description set file list for Contents move thread
     */
    public void setMoveFileList(List<ContentsCommonData> list) {
        // Passes the list straight to the shared move info, without the clearing that setMoveData
        // does first.
        moveDataInfo.setData(list);
    }

    /**
     * @Description check if move data has quiz data
     */
    public boolean isHasQuizData() {
        return moveDataInfo.isHasQuizData();
    }

    /**
     * @param HasQuizData
     */
    public void setHasQuizData(boolean HasQuizData) {
        moveDataInfo.setHasQuizData(HasQuizData);
    }

    /**
     * @Description check if move data has question data
     */
    public boolean isHasQuestionData() {
        return moveDataInfo.isHasQuestionData();
    }

    /**
     * @param hasQuestionData
     */
    public void setHasQuestionData(boolean hasQuestionData) {
        moveDataInfo.setHasQuestionData(hasQuestionData);
    }

    /**
     * @param mode command (copy, cut, move, delete)
     * @param type item type (contents or quiz bank)
     * @Description make file list for Contents move thread
     */
    public void setMoveData(int mode, int type) {
        ArrayList<ContentsCommonData> list = null;
        ArrayList<ContentsCommonData> quizList = null;
        ArrayList<ContentsCommonData> questionList = null;

        Log.d(TAG, "[setMoveData] mode = " + mode + "type = " + type);
        // Runs on every call, even for an unrecognised mode, before any list is gathered.
        moveDataInfo.clearAllData();

        // A mode outside 0 to 3 gathers nothing; only the clear and the final setMode take effect.
        if (mode == COMMAND_COPY || mode == COMMAND_CUT || mode == COMMAND_MOVE || mode == COMMAND_DELETE) {
            switch (type) {
            case CONTENTS_ITEM:
                // SELECTED_ITEM_LIST records the previous category, id, year, content type, week
                // and path of each checked item; it returns an empty list rather than null when
                // nothing is checked.
                list = getContentsItemList(SELECTED_ITEM_LIST);
                if (list != null) {
                    moveDataInfo.setData(list);
                }
                break;

            case QUIZBANK_ITEM:
            // Any type other than CONTENTS_ITEM falls through to here, so an unknown type such as
            // 5 is treated as quiz bank.
            default:
                // A move uses the multi-item selectors, which add one to mMultiDragCount for each
                // matching quiz or question, and folders add to it too. Other commands use the id
                // selectors, which leave the count unchanged.
                if (mode == COMMAND_MOVE) {
                    list = getQuizBankFolderItemList(mode);
                    quizList = getQuizBankItemList(SELECTED_QUIZ_MULTI_ITEM_LIST);
                    questionList = getQuizBankItemList(SELECTED_QUESTION_MULTI_ITEM_LIST);
                } else {
                    list = getQuizBankFolderItemList(mode);
                    quizList = getQuizBankItemList(SELECTED_QUIZ_ID_LIST);
                    questionList = getQuizBankItemList(SELECTED_QUESTION_ID_LIST);
                }
                // Each builder returns null when nothing qualifies, so that part of the move info
                // is simply left unset.
                if (list != null) {
                    Log.d(TAG, "[setMoveData] list != null");
                    moveDataInfo.setData(list);
                }

                if (quizList != null) {
                    Log.d(TAG, "[setMoveData] quizList != null");
                    moveDataInfo.setQuizData(quizList);
                }

                if (questionList != null) {
                    Log.d(TAG, "[setMoveData] questionList != null");
                    moveDataInfo.setQuestionData(questionList);
                }
                break;
            }
        }
        // The mode is recorded last and for every mode, including those that gathered no data.
        moveDataInfo.setMode(mode);
    }

    /**
     * @Description get move Data for Contents move thread
     */
    public ContentsMoveInfo getMoveData() {
        // Returns the shared instance, not a copy; a later setMoveData call changes the same
        // object any caller is holding.
        return moveDataInfo;
    }

    /**
     * @param categoryType
     * @Description set category type for Contents / Quiz bank move
     */
    public void setCategoryType(int categoryType) {
        // Copied into each entry as its previous or move category type. In the quiz-bank builders,
        // 3 or 4 adds file name and path fields.
        mCategoryType = categoryType;
    }

    /**
     * @param categoryId
     * @Description set category ID for Contents / Quiz bank move
     */
    public void setCategoryId(int categoryId) {
        mCategoryId = categoryId;
    }

    /**
     * @Description initialize multi drag count
     */
    public void initMultiDragCount() {
        Log.d(TAG, "[initMultiDragCount]" + mMultiDragCount);
        // The only reset of the count. For example, two checked quizzes gathered for a move twice
        // without calling this give a count of 4.
        mMultiDragCount = 0;
    }

    /**
     * @Description get count of multiple drag count
     */
    public int getMultiDragCount() {
        Log.d(TAG, "[getMultiDragCount]" + mMultiDragCount);

        return mMultiDragCount;
    }

    /**
     * @Description get Long clicked Quiz Bank Object
     */
    public List<ContentsCommonData> getLongClickedQuizBankItemList(int groupPosition, int childPosition) {
        List<ContentsCommonData> list = null;

        // Returns null when the quiz-bank data is unset or empty.
        if (mQuizBankData == null || mQuizBankData.size() == 0) {
            return list;
        } else {
            list = new ArrayList<ContentsCommonData>();

            ContentsCommonData info = new ContentsCommonData();
            // Unlike the other builders, this sets the move category type and id rather than the
            // previous ones.
            info.setMoveCategoryType(mCategoryType);
            info.setMoveCategoryId(mCategoryId);
            // Both positions must be valid indexes, because ArrayList.get throws
            // IndexOutOfBoundsException otherwise.
            info.setId(mQuizBankData.get(groupPosition).get(childPosition).getID());
            list.add(info);
        }

        return list;
    }

    /**
     * @param action
     * @return
     * @Description get folder item for Quiz bank move thread
     */
    public ArrayList<ContentsCommonData> getQuizBankFolderItemList(int action) {
        // Reads mQuizGroupList, not mQuizBankData. Its argument is a command code compared with
        // COMMAND_MOVE, not a selector.
        ArrayList<ContentsCommonData> list = null;

        if (mQuizGroupList == null || mQuizGroupList.size() == 0) {
            return list;
        } else {
            list = new ArrayList<ContentsCommonData>();

            // Only category types 3 and 4 yield folder entries. For any other type the list stays
            // empty and is returned as null.
            if (mCategoryType == 3 || mCategoryType == 4) {
                for (int i = 0; i < mQuizGroupList.size(); i++) {
                    if (mQuizGroupList.get(i).isCheck()) {
                        ContentsCommonData data = null;
                        // Only checked entries whose quiz form equals FOLDER, ignoring case,
                        // become entries.
                        if (mQuizGroupList.get(i).getQuizForm().equalsIgnoreCase("FOLDER")) {
                            data = new ContentsCommonData();
                            Log.d(TAG, "getQuizBankFolderItemList getCategoryPath() :" + mQuizGroupList.get(i).getCategoryPath());

                            // Each folder counts toward the drag count only when building for a
                            // move.
                            if (action == COMMAND_MOVE) {
                                mMultiDragCount = mMultiDragCount + 1;
                            }

                            data.setPrevCategoryType(mCategoryType);
                            data.setPrevCategoryId(mCategoryId);
                            data.setId(data.getId());
                            // The category path serves as both the file name and the move path.
                            data.setFileName(mQuizGroupList.get(i).getCategoryPath());
                            data.setMovefullPath(mQuizGroupList.get(i).getCategoryPath());
                            list.add(data);
                        }
                    }
                }
            }
            // An empty result becomes null, so setMoveData only needs a null check.
            if (list.size() <= 0) {
                list = null;
            }
        }
        return list;
    }

    /**
     * @param groupPosition
     * @return
     * @Description get Long clicked Contents Object
     */
    public List<ContentsCommonData> getLongClickedContentsList(int groupPosition) {
        // Always returns a one-element list. If groupPosition is negative or at least the list
        // size, the loop never matches and the entry stays a fresh, unfilled ContentsCommonData.
        // mContentsData must already be set, because size() is called on it directly.
        List<ContentsCommonData> list = new ArrayList<ContentsCommonData>();

        ContentsCommonData info = new ContentsCommonData();

        for (int i = 0; i < mContentsData.size(); i++) {
            if (i == groupPosition) {
                info.setPrevCategoryType(mCategoryType);
                info.setPrevCategoryId(mCategoryId);
                info.setId(mContentsData.get(groupPosition).getId());
                info.setMovefullPath(mContentsData.get(groupPosition).getCategoryPath());
                break;
            }
        }
        list.add(info);

        return list;
    }

    /**
     * @param action
     * @return
     * @Description get item for Quiz bank move thread
     */
    public ArrayList<ContentsCommonData> getQuizBankItemList(int action) {
        // Walks every child of every group and turns checked children into entries according to
        // action. An empty result becomes null.
        ArrayList<ContentsCommonData> list = null;

        int quizBankGroupCnt = 0;
        if (mQuizBankData == null || mQuizBankData.size() == 0) {
            return list;
        } else {
            list = new ArrayList<ContentsCommonData>();

            quizBankGroupCnt = mQuizBankData.size();
            for (int i = 0; i < quizBankGroupCnt; i++) {

                int eachQuizGroupSize = mQuizBankData.get(i).size();
                for (int j = 0; j < eachQuizGroupSize; j++) {
                    if (mQuizBankData.get(i).get(j).isCheck()) {
                        ContentsCommonData info = new ContentsCommonData();
                        switch (action) {
                        // This selector, along with SELECTED_ITEM_LIST and
                        // SELECTED_MULTI_ITEM_LIST below, adds nothing here; the entry created for
                        // the child is discarded.
                        case SELECTED_ID_LIST:
                            break;

                        case SELECTED_QUESTION_ID_LIST:
                            // Only children whose quiz form is QUESTION, ignoring case, qualify.
                            if (mQuizBankData.get(i).get(j).getQuizForm().equalsIgnoreCase("QUESTION")) {
                                Log.d(TAG, "[getQuizBankItemList] SELECTED_QUESTION_ID_LIST type = " + action);

                                // Types 3 and 4 carry the previous category, the item id and the
                                // file URL as both name and path. Other types carry only the
                                // question id, which comes from getQuestionID rather than getID.
                                if (mCategoryType == 3 || mCategoryType == 4) {
                                    info.setPrevCategoryType(mCategoryType);
                                    info.setPrevCategoryId(mCategoryId);
                                    info.setId(mQuizBankData.get(i).get(j).getID());
                                    info.setFileName(mQuizBankData.get(i).get(j).getFileUrl());
                                    info.setMovefullPath(mQuizBankData.get(i).get(j).getFileUrl());
                                } else {
                                    info.setId(mQuizBankData.get(i).get(j).getQuestionID());
                                }
                                Log.d(TAG, "[getQuizBankItemList] list.add");
                                list.add(info);
                            }
                            break;

                        case SELECTED_ITEM_LIST:

                            break;

                        case SELECTED_MULTI_ITEM_LIST:
                            break;

                        case SELECTED_QUIZ_ID_LIST:
                            // Quizzes and polls qualify together. For example, checked QUIZ, POLL
                            // and QUESTION children give two entries here.
                            if (mQuizBankData.get(i).get(j).getQuizForm().equalsIgnoreCase("QUIZ") || mQuizBankData.get(i).get(j).getQuizForm().equalsIgnoreCase("POLL")) {
                                Log.d(TAG, "[getQuizBankItemList] SELECTED_QUIZ_ID_LIST type = " + action);
                                if (mCategoryType == 3 || mCategoryType == 4) {
                                    info.setPrevCategoryType(mCategoryType);
                                    info.setPrevCategoryId(mCategoryId);
                                    info.setId(mQuizBankData.get(i).get(j).getID());
                                    info.setFileName(mQuizBankData.get(i).get(j).getFileUrl());
                                    info.setMovefullPath(mQuizBankData.get(i).get(j).getFileUrl());
                                } else {
                                    // Both branches take the id from getID; only the path fields
                                    // differ.
                                    info.setId(mQuizBankData.get(i).get(j).getID());
                                }

                                Log.d(TAG, "[getQuizBankItemList] list.add");
                                list.add(info);
                            }

                            break;

                        case SELECTED_QUIZ_MULTI_ITEM_LIST:
                            if (mQuizBankData.get(i).get(j).getQuizForm().equalsIgnoreCase("QUIZ") || mQuizBankData.get(i).get(j).getQuizForm().equalsIgnoreCase("POLL")) {
                                // The multi-item form counts each match toward mMultiDragCount and
                                // sets only the previous category id, not the type. For example,
                                // one checked QUIZ and one checked POLL add 2 to the count.
                                if (mCategoryType == 3 || mCategoryType == 4) {
                                    mMultiDragCount = mMultiDragCount + 1;
                                    info.setPrevCategoryId(mCategoryId);
                                    info.setId(mQuizBankData.get(i).get(j).getID());
                                    info.setFileName(mQuizBankData.get(i).get(j).getFileUrl());
                                    info.setMovefullPath(mQuizBankData.get(i).get(j).getFileUrl());
                                } else {
                                    mMultiDragCount = mMultiDragCount + 1;
                                    info.setPrevCategoryId(mCategoryId);
                                    info.setId(mQuizBankData.get(i).get(j).getID());
                                }

                                Log.d(TAG, "[getQuizBankItemList] list.add");
                                list.add(info);
                            }

                            break;

                        case SELECTED_QUESTION_MULTI_ITEM_LIST:
                            // Like the quiz multi-item branch but matching QUESTION, and it uses
                            // getID rather than getQuestionID.
                            if (mQuizBankData.get(i).get(j).getQuizForm().equalsIgnoreCase("QUESTION")) {
                                if (mCategoryType == 3 || mCategoryType == 4) {
                                    mMultiDragCount = mMultiDragCount + 1;
                                    info.setPrevCategoryId(mCategoryId);
                                    info.setId(mQuizBankData.get(i).get(j).getID());
                                    info.setFileName(mQuizBankData.get(i).get(j).getFileUrl());
                                    info.setMovefullPath(mQuizBankData.get(i).get(j).getFileUrl());
                                } else {
                                    mMultiDragCount = mMultiDragCount + 1;
                                    info.setPrevCategoryId(mCategoryId);
                                    info.setId(mQuizBankData.get(i).get(j).getID());
                                }

                                Log.d(TAG, "[getQuizBankItemList] list.add");
                                list.add(info);
                            }

                            break;

                        default:
                            break;
                        }
                    }
                }
            }
            Log.d(TAG, "[getQuizBankItemList] list.size = " + list.size());
            // An empty result becomes null, so callers cannot tell "nothing checked" from "no
            // data".
            if (list.size() <= 0) {
                list = null;
            }
        }

        return list;
    }

    /**
     * @param action
     * @return
     * @Description get item for Contents move thread
     */
    public ArrayList<ContentsCommonData> getContentsItemList(int action) {
        ArrayList<ContentsCommonData> list = null;

        // Null only when the contents data is unset or empty. Otherwise the returned list may be
        // empty, because unlike the quiz-bank builders no null conversion happens at the end.
        if (mContentsData == null || mContentsData.size() == 0) {
            return list;
        } else {
            list = new ArrayList<ContentsCommonData>();

            for (ContentsFolderListData itemList : mContentsData) {

                if (itemList.isCheck()) {
                    switch (action) {
                    // Carries the id, category path and file name, without any category stamping.
                    case SELECTED_ID_LIST:
                        ContentsCommonData Id = new ContentsCommonData();
                        Id.setId(itemList.getId());
                        Id.setMovefullPath(itemList.getCategoryPath());
                        Id.setFileName(itemList.getfileName());
                        list.add(Id);

                        break;

                    case SELECTED_QUESTION_ID_LIST:
                        break;

                    case SELECTED_ITEM_LIST:
                        ContentsCommonData Item = new ContentsCommonData();
                        Item.setPrevCategoryType(mCategoryType);
                        Item.setPrevCategoryId(mCategoryId);
                        Item.setId(itemList.getId());
                        Item.setYear(itemList.getYear());
                        // The item's content type is stored as its move category type.
                        Item.setMoveCategoryType(itemList.getContenttype());
                        Item.setWeekOfYear(itemList.getWeekofYear());
                        Item.setMovefullPath(itemList.getCategoryPath());
                        list.add(Item);
                        
                        break;

                    case SELECTED_MULTI_ITEM_LIST:
                        ContentsCommonData Multi_Item = new ContentsCommonData();
                        // Counts each checked item, so repeated gathers keep adding until
                        // initMultiDragCount.
                        mMultiDragCount = mMultiDragCount + 1;
                        Multi_Item.setPrevCategoryType(mCategoryType);
                        Multi_Item.setPrevCategoryId(mCategoryId);
                        Multi_Item.setId(itemList.getId());
                        Multi_Item.setMovefullPath(itemList.getCategoryPath());
                        list.add(Multi_Item);
                        
                        break;

                    case SELECTED_CATEGORY_LIST:
                        // content type 4 is a folder
                        if (itemList.getContenttype() == LibraryThumbnails.FOLDER_TYPE) {
                            // Folder entries carry only the id, with no path or category.
                            ContentsCommonData categoryID = new ContentsCommonData();
                            categoryID.setId(itemList.getId());
                            list.add(categoryID);
                        }
                        
                        break;

                    case SELECTED_CONTENTS_LIST:
                        // Complements the folder branch: every checked non-folder item becomes an
                        // entry with previous category and path.
                        if (itemList.getContenttype() != LibraryThumbnails.FOLDER_TYPE) {
                            ContentsCommonData contentItem = new ContentsCommonData();
                            contentItem.setPrevCategoryType(mCategoryType);
                            contentItem.setPrevCategoryId(mCategoryId);
                            contentItem.setId(itemList.getId());
                            contentItem.setMovefullPath(itemList.getCategoryPath());
                            list.add(contentItem);
                        }
                        break;

                    // Selectors without a branch here, such as SELECTED_QUESTION_ID_LIST, add
                    // nothing.
                    default:
                        break;
                    }
                }
            }
        }

        return list;
    }
}
