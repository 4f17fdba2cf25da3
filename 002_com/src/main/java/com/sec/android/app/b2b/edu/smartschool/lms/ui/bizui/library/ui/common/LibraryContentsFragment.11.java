package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.RequestUpdateContents;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.module.RequestUpdateModule;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.JsonUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.MemoryUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HandlerBaseCommunication;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ViewInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.basic.LmsToast;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ILibraryAnimationCallBack;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.SdcardBroadcastReceiver;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsCommonData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUploadManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryCommandManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryContentsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LocalContentsFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.contentspath.IContentsPathChangeAble;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.dialog.DialogManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.BookmarkObject;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.CategoryObject;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.CreateBookmarkObject;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.DeleteObject;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.IdInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.MoveCategoryInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.MoveInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryContentsGridAdapter;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryContentsListAdapter;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryRequestCategoryCommand;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the contents of one library category. Copy, move, delete and bookmark requests go one of
 * two ways: for category types 3 and 4 they become file operations on local paths, and for other
 * types they are serialized with Gson and passed to the server command interface. mMenuMode
 * decides what the back key does.
 */
public class LibraryContentsFragment extends Fragment implements ViewInterfaceManager.IContentView,
        HandlerBaseCommunication, LibraryInterfaceManager.ILibrary, LibraryInterfaceManager.IContentsLongClickListener,
        LibraryContentsInterfaceManager.IDetailContentView, LibraryContentsInterfaceManager.IContentsEdit,
        IContentsPathChangeAble, ILibraryAnimationCallBack, ViewInterfaceManager.IContentViewMemuMode,
        LibraryInterfaceManager.IContentsDragListener, LibraryContentsInterfaceManager.ITimeDetailsViewDialog,
        LibraryInterfaceManager.ILibrarySdCardBroadCast {

    private Context mContext;
    public MENU_MODE mMenuMode = MENU_MODE.NONE;
    /**
     * Starts at 2. onResume refreshes the list adapter only when this is 1, while the grid adapter
     * is refreshed every time.
     */
    private int nViewMode = 2;

    private LibraryInterfaceManager.ILibraryServerCommand mILibraryServerCommand;
    private LibraryInterfaceManager.INavigationController mNavigationController;
    private LibraryInterfaceManager.ISearchController mSearchController;

    private ArrayList<ContentsFolderListData> arrContentsListData = null;

    private LibraryContentsGridAdapter mGridAdapter;
    private LibraryContentsListAdapter mlistAdapter;
    private ImageFetcher mImageFetcher;

    private int categoryId;
    /**
     * -1 means there is no parent category. For types 1 and 2 the back key finishes the activity
     * unless this is above -1.
     */
    private int upperCategoryId = -1;

    private int categoryType;
    private LibraryCommandManager mCommandManager = null;
    private LibraryUploadManager mUploadManager = null;
    private BroadcastReceiver mSDCardStateChangeListener = null;
    private MenuItem mUploadMenuBtn;
    /**
     * Starts empty. requestCutLocalContents rejects an empty path, and the back key compares this
     * value against the top paths.
     */
    private String mLocalFileTargetPath = ""; //local contents path

    /**
     * Replaced on every local delete request and kept as a field so the list still exists after
     * the warning dialog is shown.
     */
    private ArrayList<String> mdeleteLocalFileList = null;
    private LibraryContentsInterfaceManager.ICategoryView mICategoryView = null;
    /**
     * Read once in onResume, which clears it again.
     */
    boolean isChangedFormat = false;

    public enum MENU_MODE {
        UPLOAD,
        DOWNLOAD,
        EDIT,
        EDIT_SELECT,
        SET,
        NONE,
        PASTE,
        GET_INTENT,
        SEARCH
    }

    /**
     * Does nothing when no move data is pending. For types 3 and 4 the selected files are copied
     * by full path into the current local folder after a confirm dialog. For other types the
     * request goes to the server as JSON.
     */
    private void requestCopyContents(int categoryType, int categoryId) {
        MoveInfo copyList = makeCopyListData(categoryType, categoryId);
        if (copyList != null) {
            if (categoryType == 3 || categoryType == 4) {
                ArrayList<String> copyLocalFileList = new ArrayList<String>();
                ArrayList<IdInfo> contentslist = copyList.getContents();
                for (int i = 0; i < contentslist.size(); i++) {
                    copyLocalFileList.add(contentslist.get(i).getfullPath());
                }

                if (copyLocalFileList.size() > 0) {
                    // A result of -1 is treated as copying into one of the files' own subfolders.
                    // The view is redrawn, no dialog is shown and nothing is copied.
                    if (LocalContentsFileManager.getInstance().checkcopyFile(copyLocalFileList, mLocalFileTargetPath) == -1) {
                        LmsToast.show(mContext, R.string.library_file_copy_subfolder_warning, Toast.LENGTH_LONG);
                        updateDetailContentView(mLocalFileTargetPath);
                        return;
                    }
                    DialogManager.getInstnace().ShowCopyDialog(getActivity().getFragmentManager().beginTransaction(), this, copyLocalFileList, mLocalFileTargetPath, false);
                }
            } else {
                Gson gson = new Gson();
                String jsonString = gson.toJson(copyList);
                boolean isPublic = false;
                // Public or not is decided by the source category type, not the target. Only
                // source type 2 counts as public.
                if (copyList.getOldCategoryInfo().getCategoryType() == 2) {
                    isPublic = true;
                }
                if (jsonString != null) {
                    mILibraryServerCommand.requestServerCopyContents(isPublic, jsonString);
                }
            }
        }
    }

    /**
     * Needs a non-empty target path. cutFileList holds the same paths as moveLocalFileList and is
     * used for the checks, while the dialog receives moveLocalFileList.
     */
    private void requestCutLocalContents(MoveInfo list, String path) {
        if (list == null || path == null || path.isEmpty()) {
            Log.d("LibraryContentsFragment", "Move info or Path is null");
            return;
        }

        List<String> moveLocalFileList = new ArrayList<String>();
        ArrayList<IdInfo> contentslist = list.getContents();
        for (int i = 0; i < contentslist.size(); i++) {
            moveLocalFileList.add(contentslist.get(i).getfullPath());
        }

        if (moveLocalFileList.size() > 0) {
            ArrayList<String> cutFileList = new ArrayList<String>();
            for (String cd : moveLocalFileList) {
                cutFileList.add(cd);
            }

            // a file cannot be cut into the folder it already lives in
            for (String cd : cutFileList) {
                // The comparison ignores case, so a parent of "/A" and a target of "/a" are
                // treated as the same folder.
                if (path.equalsIgnoreCase(new File(cd).getParent())) {
                    LmsToast.show(mContext, R.string.library_file_cut_folder_warning, Toast.LENGTH_LONG);
                    updateDetailContentView(mLocalFileTargetPath);
                    return;
                }
            }

            // This check runs after the same-folder check, so when both apply the same-folder
            // toast is the one shown.
            if (LocalContentsFileManager.getInstance().checkcutFile(cutFileList, path) == -1) {
                LmsToast.show(mContext, R.string.library_file_copy_subfolder_warning, Toast.LENGTH_LONG);
                updateDetailContentView(mLocalFileTargetPath);
                return;
            }

            DialogManager.getInstnace().ShowcutDialog(getActivity().getFragmentManager().beginTransaction(), this, moveLocalFileList, path, false);
            waitResult();
        }
    }

    /**
     * In mode 1 the target is this fragment's current category. In mode 2 the target comes from
     * msg.arg1 and msg.arg2, and selection mode is left: EDIT_SELECT drops back to EDIT, any other
     * mode becomes NONE. Any other mode leaves the target at type 0, id 0.
     */
    private void requestMoveContents(Message msg) {
        int CategoryType = 0;
        int CategoryId = 0;
        int mode = mCommandManager.getMoveData().getMode();

        if (mode == 1) {
            CategoryType = categoryType;
            CategoryId = categoryId;
        } else if (mode == 2) {
            CategoryType = msg.arg1;
            CategoryId = msg.arg2;
            if (mMenuMode == MENU_MODE.EDIT_SELECT) {
                mMenuMode = MENU_MODE.EDIT;
            } else {
                mMenuMode = MENU_MODE.NONE;
            }
        }

        MoveInfo list = makeCopyListData(CategoryType, CategoryId);
        if (list != null) {
            // This branches on the current categoryType field, not the target type. A local cut
            // always goes into mLocalFileTargetPath.
            if (categoryType == 3 || categoryType == 4) {
                requestCutLocalContents(list, mLocalFileTargetPath);
            } else {
                Gson gson = new Gson();
                String jsonData = gson.toJson(list);
                if (jsonData != null) {
                    mILibraryServerCommand.requestServerMoveContents(jsonData);
                }
            }
        }
    }

    /**
     * When getSetCourseIdList returns null, nothing is sent. The payload is wrapped under the key
     * "moduleUpdate".
     */
    private void requestAddContents(List<Integer> moduleList)
    {
        List<Integer> ids = getSetCourseIdList();

        if(ids != null) {
            RequestUpdateModule moduleUpdate = getUpdateModuleObject(ids,moduleList);
            String jsonData = JsonUtil.getJsonSetObjText("moduleUpdate",new Gson().toJson(moduleUpdate));
            if (jsonData != null) {
                mUploadManager.executeUpdateModule(jsonData);
            }
        }
    }

    /**
     * Returns null when both lists are null or empty. Every content entry is tagged with this
     * fragment's categoryType. When moduleList is null, the returned object has nothing set.
     */
    public RequestUpdateModule getUpdateModuleObject(List<Integer> contentsId,List<Integer> moduleList)
    {
        RequestUpdateModule moduleUpdate = null;

        if ((moduleList != null && moduleList.size() > 0 ) || (contentsId != null && contentsId.size() > 0))
        {
            moduleUpdate = new RequestUpdateModule();

            if(moduleList != null)
            {
                // first entry is the course id, the rest are module ids
                int courseId = moduleList.get(0);
                List<Integer> moduleIds = new ArrayList<>();

                // Starts at 1 to skip the course id. For example, [7, 12, 15] gives course 7 with
                // modules [12, 15].
                for (int i=1;i<moduleList.size();i++)
                    moduleIds.add(moduleList.get(i));

                List<RequestUpdateContents> addContentsFromBox = new ArrayList<>();

                for (int i=0;i<contentsId.size();i++) {
                    RequestUpdateContents contents = new RequestUpdateContents();
                    contents.setContentId(contentsId.get(i));
                    contents.setCategoryType(categoryType);
                    addContentsFromBox.add(contents);
                }

                moduleUpdate.setCourseId(courseId);
                moduleUpdate.setModuleIds(moduleIds);
                moduleUpdate.setAddContentsFromBox(addContentsFromBox);
            }
        }

        return moduleUpdate;
    }

    /**
     * Local types 3, 4 and 5 confirm through a warning dialog, while other types send JSON with
     * the current categoryId. When no contents are selected and the type is 1 or 2, the selected
     * categories are deleted instead.
     */
    private void requestDeleteContents() {
        DeleteObject deletelist = makeDeleteContentListData();
        if (deletelist != null) {
            if (categoryType == 3 || categoryType == 4) {
                mdeleteLocalFileList = new ArrayList<String>();
                ArrayList<IdInfo> deleteIdList = deletelist.getContents();
                for (int i = 0; i < deleteIdList.size(); i++) {
                    mdeleteLocalFileList.add(deleteIdList.get(i).getfullPath());
                }
                if (mdeleteLocalFileList.size() > 0) {
                    // The dialog shows only the first file's name plus the total count. With three
                    // files selected, that is the first name and 3.
                    String deleteFileName = LocalContentsFileManager.getInstance().getFileNameExt(mdeleteLocalFileList.get(0));

                    DialogManager.getInstnace().ShowDeleteWarningDialog(getActivity().getFragmentManager().beginTransaction(), this, 0, mdeleteLocalFileList.size(), deleteFileName);
                }
            } else if (categoryType == 5) {
                mdeleteLocalFileList = new ArrayList<String>();
                ArrayList<IdInfo> deleteIdList = deletelist.getContents();
                for (int i = 0; i < deleteIdList.size(); i++) {
                    mdeleteLocalFileList.add(deleteIdList.get(i).getfullPath());
                }
                String deleteFileName = LocalContentsFileManager.getInstance().getFileNameExt(mdeleteLocalFileList.get(0));
                if (mdeleteLocalFileList.size() > 0) {
                    DialogManager.getInstnace().ShowDeleteWarningDialog(getActivity().getFragmentManager().beginTransaction(), this, 0, mdeleteLocalFileList.size(), deleteFileName);
                }
            } else {
                Gson gson = new Gson();
                String jsonString = gson.toJson(deletelist);
                if (jsonString != null) {
                    mILibraryServerCommand.requestServerDeleteContents(jsonString, categoryId);
                }
            }
        } else if (categoryType == 1 || categoryType == 2) {
            List<ContentsCommonData> contentsData = mCommandManager.getContentsItemList(5);
            if (contentsData != null && contentsData.size() > 0) {
                if (LibraryRequestCategoryCommand.getInstance() != null) {
                    LibraryRequestCategoryCommand.getInstance().requestDeleteCategory(categoryType, 1, contentsData, mILibraryServerCommand, null);
                }
            }
        }
    }

    private void requestCreateBookmark(String bookmarkName, String bookmarkUrl) {
        CreateBookmarkObject bookmarkObj = makeBookMarkObject(bookmarkName, bookmarkUrl);
        if (bookmarkObj != null) {
            Gson gson = new Gson();
            String jsonString = gson.toJson(bookmarkObj);
            if (jsonString != null) {
                mILibraryServerCommand.requestServerCreateBookmark(jsonString, categoryId);
            }
        }
    }

    /**
     * Returns null when nothing is pending. The source category is read from the first item alone,
     * so all items are taken to share one source. Full paths are set according to the categoryType
     * field, not cateType.
     */
    private MoveInfo makeCopyListData(int cateType, int cateId) {
        List<ContentsCommonData> contentsData = mCommandManager.getMoveData().getData();
        if (contentsData == null || contentsData.size() == 0) {
            return null;
        }
        MoveInfo info = new MoveInfo();
        ArrayList<IdInfo> list = new ArrayList<IdInfo>();

        for (int i = 0; i < contentsData.size(); i++) {
            IdInfo id = new IdInfo();
            id.setId(contentsData.get(i).getId());
            // add for fullPath
            if (categoryType == 3 || categoryType == 4) {
                id.setfullPath(contentsData.get(i).getMovefullPath());
            }
            list.add(id);
        }
        info.setContents(list);

        MoveCategoryInfo oldCategorInfo = new MoveCategoryInfo();
        oldCategorInfo.setCategoryType(contentsData.get(0).getPrevCategoryType());
        oldCategorInfo.setCategoryId(contentsData.get(0).getPrevCategoryId());
        info.setOldCategoryInfo(oldCategorInfo);

        MoveCategoryInfo newCategorInfo = new MoveCategoryInfo();
        newCategorInfo.setCategoryType(cateType);
        newCategorInfo.setCategoryId(cateId);
        info.setNewCategoryInfo(newCategorInfo);
        return info;
    }

    private DeleteObject makeDeleteContentListData() {
        List<ContentsCommonData> contentsData;
        // Local types read selection list 3 and other types read list 6.
        if (categoryType == 3 || categoryType == 4 || categoryType == 5) {
            contentsData = mCommandManager.getContentsItemList(3);
        } else {
            contentsData = mCommandManager.getContentsItemList(6);
        }
        if (contentsData == null || contentsData.size() == 0) {
            return null;
        }

        DeleteObject info = new DeleteObject();
        ArrayList<IdInfo> list = new ArrayList<IdInfo>();
        for (int i = 0; i < contentsData.size(); i++) {
            IdInfo id = new IdInfo();
            id.setId(contentsData.get(i).getId());
            // add for fullPath
            if (categoryType == 3 || categoryType == 4 || categoryType == 5) {
                id.setfullPath(contentsData.get(i).getMovefullPath());
            }
            list.add(id);
        }
        info.setContents(list);
        info.setCategoryId(categoryId);
        info.setCategoryType(categoryType);

        return info;
    }

    /**
     * With isdelete set, this writes the current category type and id into the command manager
     * before reading. That change stays after the call returns. Each MoveInfo carries only a full
     * path, and only for types 3 and 4. Otherwise the entries are empty, one per item.
     */
    private ArrayList<MoveInfo> makeMoveDeleteListData(boolean isdelete) {
        List<ContentsCommonData> contentsData;
        if (isdelete == true) {
            mCommandManager.setCategoryType(categoryType);
            mCommandManager.setCategoryId(categoryId);
            contentsData = mCommandManager.getContentsItemList(3);
        } else {
            contentsData = mCommandManager.getMoveData().getData();
        }

        if (contentsData == null || contentsData.size() == 0) {
            return null;
        }

        ArrayList<MoveInfo> list = new ArrayList<MoveInfo>();
        for (int i = 0; i < contentsData.size(); i++) {
            MoveInfo info = new MoveInfo();
            if (categoryType == 3 || categoryType == 4) {
                info.setfullPath(contentsData.get(i).getMovefullPath());
            }
            list.add(info);
        }

        return list;
    }

    private CreateBookmarkObject makeBookMarkObject(String bookmarkName, String bookmarkUrl) {
        CreateBookmarkObject bookmark = new CreateBookmarkObject();

        BookmarkObject bookmarkObj = new BookmarkObject();
        bookmarkObj.setBookmarkName(bookmarkName);
        if (bookmarkUrl.indexOf("http://") > -1 || bookmarkUrl.indexOf("learninghub://") > -1) {
            bookmarkObj.setBookmarkUrl(bookmarkUrl);
        } else {
            bookmarkObj.setBookmarkUrl("http://" + bookmarkUrl);
        }
        bookmark.setBookmark(bookmarkObj);

        CategoryObject cate = new CategoryObject();
        cate.setCategoryId(categoryId);
        cate.setCategoryType(categoryType);
        bookmark.setCategoryObject(cate);
        return bookmark;
    }

    @Override
    public void setNavigationController(LibraryInterfaceManager.INavigationController naviController,
            LibraryInterfaceManager.ISearchController searchController) {
        mNavigationController = naviController;
        mSearchController = searchController;
    }

    /**
     * The view is recycled before super runs. After that the menu state is released, which stops
     * the work thread, then the list data is cleared and the SD card receiver is unregistered
     * using the activity.
     */
    @Override
    public void onDestroyView() {
        MemoryUtil.recycleView(getView());
        super.onDestroyView();
        releaseMenu();
        releaseAdapter();
        SdcardBroadcastReceiver.unRegisterSDCardStateChangeListener(getActivity(), mSDCardStateChangeListener);
    }

    private void releaseMenu() {
        initListDataView();

        stopWorkThread();
    }

    private void releaseAdapter() {
        if (arrContentsListData != null) {
            arrContentsListData.clear();
        }
    }

    /**
     * In stand-alone send mode the back key always finishes the activity. In NONE mode it climbs
     * one level: types 1 and 2 go to upperCategoryId, and local types go to the parent folder. At
     * either top path, compared ignoring case, it finishes instead. Other modes cancel their menu,
     * except UPLOAD and GET_INTENT, which finish.
     */
    @Override
    public void sendBackKeyAction() {
        if (LocalLibraryInfo.IS_STAND_ALONE_SEND_CONTENTS) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }

        if (mMenuMode == MENU_MODE.NONE) {
            if (categoryType == 0) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else if (categoryType == 1 || categoryType == 2) {
                if (upperCategoryId > -1) {
                    switchFolder(upperCategoryId);
                } else {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            } else if (categoryType == 5) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else {
                if (mLocalFileTargetPath.equalsIgnoreCase(LocalLibraryInfo.TOP_PATH) || mLocalFileTargetPath.equalsIgnoreCase(LocalLibraryInfo.EXTERNAL_STORAGE_DIRECTOY_TOP_PATH)) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    // go up one local folder
                    String mParentPath = new File(mLocalFileTargetPath).getParent();
                    // The parent category id is looked up before the message is built, because the
                    // message carries the type, that id and the parent path. The category view is
                    // then refreshed for the same path.
                    int currParentCategoryId = mICategoryView.getLocalCategoryID(mParentPath, categoryType);
                    Message msg = mHandler.obtainMessage(10000);
                    msg.arg1 = categoryType;
                    msg.arg2 = currParentCategoryId;
                    msg.obj = mParentPath;
                    mHandler.sendMessage(msg);
                    mICategoryView.updateCategoryRefresh(mParentPath, categoryType);
                }
            }
        } else if (mMenuMode == MENU_MODE.UPLOAD) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (mMenuMode == MENU_MODE.GET_INTENT) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (mMenuMode == MENU_MODE.DOWNLOAD || mMenuMode == MENU_MODE.SET) {
            onMenuCancelBtn();
        } else if (mMenuMode == MENU_MODE.SEARCH) {
            // The soft keyboard is hidden before the search menu is cancelled.
            hideSoftKeyboard();
            onMenuCancelBtn();
        } else if (mMenuMode == MENU_MODE.EDIT) {
            onMenuEditCancelBtn();
        } else if (mMenuMode == MENU_MODE.EDIT_SELECT) {
            onMenuEditCancelBtn();
        } else if (mMenuMode == MENU_MODE.PASTE) {
            onMenuCancelBtn();
        }
    }

    /**
     * Any menu mode is dropped to NONE and an open upload submenu is closed, so a selection or
     * edit in progress does not survive the change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        mMenuMode = MENU_MODE.NONE;
        closeSubMenu();
    }

    private void closeSubMenu() {
        if (mUploadMenuBtn != null && mUploadMenuBtn.hasSubMenu()) {
            mUploadMenuBtn.getSubMenu().close();
        }
    }

    /**
     * Clears the early-exit flag set in onPause so images load again. The grid adapter is
     * refreshed on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isChangedFormat) {
            isChangedFormat = false;
            if (nViewMode == 1) {
                mlistAdapter.notifyDataSetChanged();
            }
        }

        mImageFetcher.setExitTasksEarly(false);
        mGridAdapter.notifyDataSetChanged();
    }

    /**
     * Pairs with onResume. Work is unpaused, tasks are told to exit early and the cache is
     * flushed.
     */
    @Override
    public void onPause() {
        super.onPause();
        mImageFetcher.setPauseWork(false);
        mImageFetcher.setExitTasksEarly(true);
        mImageFetcher.flushCache();
    }

    /**
     * Receivers are unregistered before the image cache is closed. The cache was already flushed
     * in onPause.
     */
    @Override
    public void onDestroy() {
        unRegisterReceiver();
        unregisterBroadcastReceiver();
        mImageFetcher.closeCache();
        super.onDestroy();
    }
}
