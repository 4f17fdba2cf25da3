/*
 * Interface contracts and constants for the library and quiz bank screens, with no logic of their
 * own. A library or quiz bank view receives an INavigationController and an ISearchController
 * together. It sets category ids, types and local paths on the navigation controller and sends
 * keywords through the search controller. Server and local command objects share one base
 * interface, so each can be given a parent Handler. Other interfaces cover preview, local quiz
 * updates, drag-and-drop and long-click selection.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.ui.ViewInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalQuizInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryContentsServerRequest;

import java.util.List;

/**
 * Only a holder: it has one constant of its own and otherwise just groups the nested interfaces.
 */
public class LibraryInterfaceManager {

    /**
     * Contents and quiz bank each have a matching set of setters: an id and a type, plus a full
     * path, id and type for the local category.
     */
    public interface INavigationController {
        public void focusView(int viewId, int mode);
        public void refreshView();

        //contents
        public void setContentsCategoryId(int id);
        public void setContentsCategoryType(int type);
        public void setContentsLocalCategoryFullPath(String path);
        public void setContentsLocalCategoryId(int id);
        public void setContentsLocalCategoryType(int type);

        //quizbank
        public void setQuizBankCategoryId(int id);
        public void setQuizBankCategoryType(int type);
        public void setQuizBankLocalCategoryFullPath(String path);
        public void setQuizBankLocalCategoryId(int id);
        public void setQuizBankLocalCategoryType(int type);
    }

    public interface ILibrary extends ViewInterfaceManager.IContentView {
        /**
         * The mode constants in ILibrary, IQuizBank and INavigation take the values 1101 to 1104,
         * so each differs from the others and from VIEW_HANDLER_FOCUS_REFRESH.
         */
        final static int LIBRARY_SPLIT_MODE 							                     = 1103;

        public boolean sendDispatchTouchEvent(MotionEvent ev);
        /**
         * Both controllers arrive in one call, so an implementation receives navigation and search
         * access together.
         */
        public void setNavigationController(INavigationController navigationController, ISearchController sc);
    }

    /**
     * Declares the same two methods as ILibrary but does not extend it, so one view type cannot
     * stand in for the other.
     */
    public interface IQuizBank extends ViewInterfaceManager.IContentView {
        final static int QUIZBANK_SPLIT_MODE 							                     = 1104;

        public boolean sendDispatchTouchEvent(MotionEvent ev);
        public void setNavigationController(INavigationController navigationController, ISearchController sc);
    }

    /**
     * 컴포넌트 명 [SearchController]
     * 기능       [Search Controller를 이용한다]
     */
    public interface ISearchController {
        public void setSearchLayout();
        /**
         * The keyword goes with an int mode whose values are not defined in this interface.
         */
        public void sendSearchData(String searchKeyWord, int librarySearchMode);
        public void hideSoftKeyboard();
        public View getFocus();
    }

    /**
     * 컴포넌트 명 [ISdCardBroadCast]
     * 기능       [Sdcard 정보 CallBack]
     */
    public interface ILibrarySdCardBroadCast {
        /**
         * 기능       [Sdcard 정보를 Set]
         */
        public void updateSdCardStatus(String sdPath);
    }

	/**
	* 컴포넌트 명 [Navigation 기능 Interface]
	* 기능       [Left Navigation 기능 실행 interface] 
	*/
	public interface INavigation extends ViewInterfaceManager.INavigationView {
		final static int NAVIGATION_MODE_SPLIT 							                     = 1101;
        final static int NAVIGATION_MODE_SPLIT_MOVE                                          = 1102;

		public void sendNaviMessage(Message msg);
	}

    /**
     * Declared on the outer class rather than on an interface, so it is reached as
     * LibraryInterfaceManager.VIEW_HANDLER_FOCUS_REFRESH.
     */
    public static final int VIEW_HANDLER_FOCUS_REFRESH                                       = 19999;

    public interface ILibraryCommand {
        /**
         * Both command interfaces below inherit this, so any server or local command can be handed
         * the same parent Handler.
         */
        public void setParentHandler(Handler parentHandler);
    }
    public interface ILibraryServerCommand extends ILibraryCommand {
        public void requestServerContentsList(int nBookId, int nCateType);
        public void requestServerMoveContents(String contentsGUID);
        public void requestServerCreateBookmark(String bookmarkType, int nRefId);
        public void requestServerCopyContents(boolean bLearningmate, String contentsGUID);
        public void requestServerAddContents(String contentsGUID, int id);
        public void requestServerDeleteContents(String contentsGUID, int id);

        public void requestCategoryAdd(String categoryName, int id, int nCategoryType);
        public void requestBoxCategoryAdd(String categoryName);
        public void requestBoxCategoryList(int id, int nCategoryType);
        public void requestBoxCategoryUpdate(String categoryName);
        public void requestBoxCategoryDelete(String categoryName);
        /**
         * Takes the request object that the server command methods above can use.
         */
        public void setContentsServerRequest(LibraryContentsServerRequest request);
    }
    public interface ILibraryLocalCommand extends ILibraryCommand {
        public void requestCategoryList(String strLocalCategoryPath, int id, int cateType);
        /**
         * Takes the same path, id and type arguments as requestCategoryList.
         */
        public void requestCategoryTimeList(String strLocalCategoryPath, int id, int cateType);
    }

    public interface IQuizBankPreview {
        public void sendpreviewQuiz(String quizJson);
    }

    public interface ILocalQuizBankItem {
        public void updateQuizItem(List<LocalQuizInfo> list);
    }

    public interface IContentsDragListener {
        public void dropLocalContentsMessage(int cType, String strExposeFullpath);
        public void dropContentsMessage(int cType);
        public void dropSendMessage(int cType, int categoryId, String categoryName);
        /**
         * Returns a boolean, unlike the void drop callbacks, so the caller gets an answer for a
         * given content type and path.
         */
        public boolean isCanDrag(int cType, String strExposeFullpath);
    }

    public interface IContentsLongClickListener {
        public int getCategoryId();
        public int getCategoryType();
        public boolean isSplitMode();
        public boolean isServerCategory();
        public void changeSelectItemMode(int cType);
        /**
         * Overload that adds a count, gCount, to the content type.
         */
        public void changeSelectItemMode(int cType, int gCount);
        public void initMultiDragCount();
        public boolean isSelectItemMode();
        public boolean setDragDropMoveData(int position, FrameLayout dragFrameLayout, TextView dragTextView);
        /**
         * Differs from setDragDropMoveData only by also taking the content type.
         */
        public boolean setDragDropElistMoveData(int position, int cType, FrameLayout dragFrameLayout, TextView dragTextView);
        public boolean isSelectedCheckBox(int cType, int position);
    }
}
