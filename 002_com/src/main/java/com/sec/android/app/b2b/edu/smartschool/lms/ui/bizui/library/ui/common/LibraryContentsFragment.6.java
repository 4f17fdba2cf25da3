package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.sec.android.app.b2b.edu.smartschool.commonlib.lti.launcher.iface.LtiLauncher;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HandlerBaseCommunication;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ViewInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.basic.LmsToast;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.dialog.LoadingProgressDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ILibraryAnimationCallBack;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsCommonData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUtils;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryActionbarManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryCommandManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryContentsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LocalContentsFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.contentspath.IContentsPathChangeAble;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LibraryContentsFragment extends Fragment implements ViewInterfaceManager.IContentView,
        HandlerBaseCommunication, LibraryInterfaceManager.ILibrary, LibraryInterfaceManager.IContentsLongClickListener,
        LibraryContentsInterfaceManager.IDetailContentView, LibraryContentsInterfaceManager.IContentsEdit,
        IContentsPathChangeAble, ILibraryAnimationCallBack, ViewInterfaceManager.IContentViewMemuMode,
        LibraryInterfaceManager.IContentsDragListener, LibraryContentsInterfaceManager.ITimeDetailsViewDialog,
        LibraryInterfaceManager.ILibrarySdCardBroadCast {

    /**
     * Tap, selection and drag handling all branch on the current mode.
     */
    public static enum MENU_MODE {UPLOAD, DOWNLOAD, EDIT, EDIT_SELECT, SET, NONE, PASTE, GET_INTENT, SEARCH};
    public MENU_MODE mMenuMode = MENU_MODE.NONE;

    private ArrayList<ContentsFolderListData> arrContentsListData = null;

    private int mCheckLtiBookMarkCount = 0;

    private int mCheckFolderCount = 0;

    private MenuItem mReNameMenuBtn;

    private MenuItem mDoneMenuBtn;

    private MenuItem mPasteMenuBtn;

    private int mCheckTotalCount = 0;

    private CheckBox chkboxThumAll;

    private Context mContext;

    private int mIsStandModeCheckFolderCount = 0;
    private boolean showMenuItem = true;

    private int multiDragCount = 0;

    private LibraryCommandManager mCommandManager = null;

    private String mLocalFileTargetPath = "";

    private int categoryType;

    private int categoryId;

    private int prevCategoryType;

    private int prevCategoryId;
    /**
     * Cleared after the first folder help toast, so that toast appears once.
     */
    private boolean isFirstDirectorySelected = true;

    private LtiLauncher mLtiLauncher = null;

    private LibraryContentsInterfaceManager.ICategoryView mICategoryView = null;

    private LibraryActionbarManager.ILibraryActionbarSatate mILibraryActionbarSatate = null;

    /**
     * Handles a tap when no selection mode applies. Local categories 3 and 4 walk the file system,
     * category 5 opens folders or content directly, and all other categories go through
     * refreshView.
     */
    private void selectedContentItemNoneMode(View view, int position) {
        // category types 3 and 4 browse the local file system
        if (categoryType == 3 || categoryType == 4) {
            String fileName = arrContentsListData.get(position).getfileName();
            // Paths are built by appending "/" and the name to the current directory, for example
            // "/sdcard" and "Docs" give "/sdcard/Docs". While mLocalFileTargetPath is still empty,
            // the result is "/" plus the name.
            String selectedfullPath = (mLocalFileTargetPath + "/") + fileName;
            File selectedFile = new File(selectedfullPath);
            if (selectedFile.isDirectory()) {
                // The selection count is reset when a new directory is entered, so checks do not
                // carry over between directories.
                mCheckTotalCount = 0;
                mLocalFileTargetPath = selectedfullPath;
                updateDetailContentView(selectedfullPath);
                // -1 means no category matches the path, and the previous categoryId is kept.
                int currCategoryId = mICategoryView.getLocalCategoryID(selectedfullPath, categoryType);
                if (currCategoryId != -1) {
                    categoryId = currCategoryId;
                }

                mICategoryView.updateCategoryRefresh(selectedfullPath, categoryType);
            } else {
                EventLog.addEvent(Event.Module.LMS, Event.Events.LMS_LOCAL_CONTENT_READ);
                LibraryUtils.getInstnace().executeExternalActivity(mContext, selectedfullPath);
            }
        } else if (categoryType == 5) {
            setVisibleupperCategoryButtonVisible(true);
            int type = arrContentsListData.get(position).getContenttype();
            if (type == 4) {
                selectedTimeContentsFolder(position);
            } else {
                EventLog.addEvent(Event.Module.LMS, Event.Events.LMS_LOCAL_CONTENT_READ);
                LibraryUtils.getInstnace().executeExternalActivity(mContext, arrContentsListData.get(position).getCategoryPath());
            }
        } else {
            refreshView(view, position);
        }
    }

    /**
     * Stand-alone send selection: directories are entered and reset both counters; files toggle
     * their check. Select-all compares against mIsStandModeCheckFolderCount rather than the list
     * size.
     */
    private void selectedAloneSendContentItem(int position) {
        String fileName = arrContentsListData.get(position).getfileName();
        String selectedfullPath = (mLocalFileTargetPath + "/") + fileName;
        File selectedFile = new File(selectedfullPath);
        if (selectedFile.isDirectory()) {
            mCheckTotalCount = 0;
            mIsStandModeCheckFolderCount = 0;
            mLocalFileTargetPath = selectedfullPath;

            updateDetailContentView(selectedfullPath);
            int currCategoryId = mICategoryView.getLocalCategoryID(selectedfullPath,
                    categoryType);
            if (currCategoryId != -1) {
                categoryId = currCategoryId;
            }

            mICategoryView.updateCategoryRefresh(selectedfullPath, categoryType);

        } else {
            if (arrContentsListData.get(position).isCheck()) {
                arrContentsListData.get(position).setCheck(false);
                mCheckTotalCount--;
            } else {
                arrContentsListData.get(position).setCheck(true);
                mCheckTotalCount++;
            }
            initActionBarEditModeVisible(true);
            initIsStandModeCheckFolderCount();
            if (mCheckTotalCount == 0) {
                chkboxThumAll.setChecked(false);
                mMenuMode = MENU_MODE.EDIT;
                initActionbarMenuInVisible();
                updateActionBarTitle();
                mILibraryActionbarSatate.updateActionBarState(4, 0);
            } else if (mCheckTotalCount == mIsStandModeCheckFolderCount) {
                mMenuMode = MENU_MODE.EDIT_SELECT;
                chkboxThumAll.setChecked(true);
                mILibraryActionbarSatate.updateActionBarState(9, mCheckTotalCount);
            } else {
                mMenuMode = MENU_MODE.EDIT_SELECT;
                chkboxThumAll.setChecked(false);
                mILibraryActionbarSatate.updateActionBarState(9, mCheckTotalCount);
            }

            // Rename is available only for a single checked item.
            if (mCheckTotalCount == 1) {
                mReNameMenuBtn.setEnabled(true);
            } else {
                mReNameMenuBtn.setEnabled(false);
            }
        }
    }

    /**
     * Each toggle moves mCheckTotalCount by one and also moves the folder counter (type 4) or the
     * shared link counter (types 51 and 2). These counters are updated before the action bar menu
     * is refreshed.
     */
    private void selectedContentItemEditMode(int position) {
        if (categoryType == 2 || categoryType == 1) {
            // The folder help toast is shown at most once per fragment instance.
            if (arrContentsListData.get(position).getIsFolder() && isFirstDirectorySelected) {
                LmsToast.show(mContext, R.string.library_selecte_folder_help, 1, new Object[0]);
                isFirstDirectorySelected = false;
            }
        }
        if (arrContentsListData.get(position).isCheck()) {
            arrContentsListData.get(position).setCheck(false);
            if (arrContentsListData.get(position).getContenttype() == 4) {
                mCheckFolderCount--;
            } else
                if (arrContentsListData.get(position).getContenttype() == 51 || arrContentsListData.get(position).getContenttype() == 2) {
                    mCheckLtiBookMarkCount--;
                }
            mCheckTotalCount--;
        } else {
            arrContentsListData.get(position).setCheck(true);
            if (arrContentsListData.get(position).getContenttype() == 4) {
                mCheckFolderCount++;
            } else
                if (arrContentsListData.get(position).getContenttype() == 51 || arrContentsListData.get(position).getContenttype() == 2) {
                    mCheckLtiBookMarkCount++;
                }
            mCheckTotalCount++;
        }
        initActionBarEditModeVisible(true);
        updateActionbarMenuitem();
        if (mCheckTotalCount == 0) {
            chkboxThumAll.setChecked(false);
            mMenuMode = MENU_MODE.EDIT;
            initActionbarMenuInVisible();
            updateActionBarTitle();
            mILibraryActionbarSatate.updateActionBarState(4, 0);
        } else if (mCheckTotalCount == arrContentsListData.size()) {
            mMenuMode = MENU_MODE.EDIT_SELECT;
            chkboxThumAll.setChecked(true);
            mILibraryActionbarSatate.updateActionBarState(9, mCheckTotalCount);
        } else {
            mMenuMode = MENU_MODE.EDIT_SELECT;
            chkboxThumAll.setChecked(false);
            mILibraryActionbarSatate.updateActionBarState(9, mCheckTotalCount);

        }
    }

    private void selectedContentItem(View view, int position) {
        if (mMenuMode == MENU_MODE.EDIT || mMenuMode == MENU_MODE.EDIT_SELECT) {

            if (LocalLibraryInfo.IS_STAND_ALONE_SEND_CONTENTS) {
                selectedAloneSendContentItem(position);
            } else {
                selectedContentItemEditMode(position);
            }
            updateView();
        } else {
            // Drag code passes a null view; in edit modes that is handled above, but every other
            // mode needs a real view and stops here.
            if (view == null) {
                return;
            }

            if (mMenuMode == MENU_MODE.DOWNLOAD) {
                selectViewByDownloadMode(view, position);
                updateView();
                menuValidCheck(mDoneMenuBtn);
            } else {
                selectedContentItemNoneMode(view, position);
            }
        }
    }

    /**
     * In PASTE mode with the select-all box hidden, only folders react, by being opened. Files are
     * ignored. The other selection modes toggle the item.
     */
    private void refreshView(View view, int position) {
        if (mMenuMode == MENU_MODE.EDIT || mMenuMode == MENU_MODE.SET || mMenuMode == MENU_MODE.PASTE || mMenuMode == MENU_MODE.GET_INTENT || mMenuMode == MENU_MODE.EDIT_SELECT) {
            if (mMenuMode == MENU_MODE.PASTE && chkboxThumAll.getVisibility() == View.GONE) {
                if (arrContentsListData != null && arrContentsListData.get(position).getIsFolder()) {
                    switchFolder(position, true);
                }
            } else {
                selectViewByEditMode(view, position);
                updateView();

                if (mMenuMode == MENU_MODE.GET_INTENT) {
                    menuValidCheck(mDoneMenuBtn);
                }

            }

        } else {
            selectViewMode(position);
        }
    }

    private void selectViewMode(int position) {
        String bookmarkUrl = arrContentsListData.get(position).getBookmarkUrl();
        String fileName = arrContentsListData.get(position).getfileName();
        String Extension = arrContentsListData.get(position).getfileExtension();
        int contentType = arrContentsListData.get(position).getContenttype();
        // Empty names fall back to a placeholder, which is then used for the local lookup and the
        // download.
        if (fileName == null || fileName.isEmpty()) {
            fileName = mContext.getResources().getString(R.string.contents_no_name);
        }

        if (contentType == 4) {
            switchFolder(position, true);
        } else if (contentType == 2 && bookmarkUrl == null) {
            // web link without a URL: nothing to open
        } else if (contentType == 2 && bookmarkUrl != null) {
            Intent bookmarkIntent = new Intent();
            bookmarkIntent.setAction(android.content.Intent.ACTION_VIEW);
            // learninghub links are opened only if LibraryUtils.checkPackage confirms the app is
            // available. A launch failure shows an invalid-URL toast instead of propagating.
            if (bookmarkUrl.startsWith("learninghub://")) {
                bookmarkIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                bookmarkIntent.addCategory(Intent.CATEGORY_DEFAULT);
                bookmarkIntent.setData(Uri.parse(bookmarkUrl));
                if (LibraryUtils.getInstnace().checkPackage(mContext)) {
                    try {
                        EventLog.addEvent(Event.Module.LMS, Event.Events.LMS_CONTENT_LIBRARY_READ);
                        startActivity(bookmarkIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorDialog.showGeneralToast(mContext.getResources().getString(R.string.dialog_error_not_valid_url));
                    }
                } else {
                    ErrorDialog.showGeneralToast(mContext.getResources().getString(R.string.dialog_error_not_install_learninghub));
                }
            } else {
                if (!bookmarkUrl.startsWith("http://")) {
                    bookmarkUrl = "http://" + bookmarkUrl;
                }
                bookmarkIntent.setData(Uri.parse(bookmarkUrl));
                startActivity(bookmarkIntent);
            }
        } else if (contentType == 51) {
            // For LTI items the bookmark URL field holds the link id.
            String ltiLinkId = arrContentsListData.get(position).getBookmarkUrl();
            int contentsPostion = position;

            // The server address is taken from the current connection before every launch.
            mLtiLauncher.setServerAddress(ConnectionManagerFactory.getInstance().getAddress(),
                    ConnectionManagerFactory.getInstance().getPort());

            // The listener is replaced on each launch, so only the latest request's callbacks run.
            mLtiLauncher.setOnLtiEventListener(new LtiLauncher.OnLtiEventListener() {

                @Override
                public void onWebContentsOpened() {
                    // Each callback calls showProgressDlg with false, pairing with the true call
                    // made after the request.
                    LoadingProgressDialog.showProgressDlg(getActivity(), 2, false);
                }

                @Override
                public void onFileContentsFound(String url) {
                    LoadingProgressDialog.showProgressDlg(getActivity(), 2, false);
                    // The file name is the last path segment, for example ".../files/a.pdf" gives
                    // "a.pdf". A URL with no '/' is used whole, because lastIndexOf returns -1.
                    String fileName = url.substring(url.lastIndexOf('/') + 1, url.length());
                    File file = LibraryUtils.getInstnace().getStrLocalFileLocation(fileName, "library", null);
                    if (file != null && file.exists()) {
                        LibraryUtils.getInstnace().NativeAppExecute(mContext, file,
                                LocalContentsFileManager.getInstance().getExtension(fileName));
                    } else {
                        EventLog.addEvent(Event.Module.LMS, Event.Events.LMS_CONTENT_LIBRARY_READ);
                        startFileDownloadDialog(fileName);
                        executeMakeHMHDownloadList(arrContentsListData.get(contentsPostion),
                                fileName, url);
                    }
                }

                @Override
                public void onFailed(LtiLauncher.ENUM_LTI_ERROR_TYPE errorType) {
                    LoadingProgressDialog.showProgressDlg(getActivity(), 2, false);
                    LmsToast.show(mContext, R.string.info_error_internal_server, 1, new Object[0]);
                }
            });

            mLtiLauncher.requestToLaunchLtiLink(ltiLinkId);
            LoadingProgressDialog.showProgressDlg(getActivity(), 2, true);

        } else {

            // An existing local copy is opened directly; otherwise the item is queued for
            // download.
            File file = LibraryUtils.getInstnace().getStrLocalFileLocation(fileName, "library", null);
            if (file != null && file.exists()) {
                LibraryUtils.getInstnace().NativeAppExecute(mContext, file, Extension);
            } else {
                EventLog.addEvent(Event.Module.LMS, Event.Events.LMS_CONTENT_LIBRARY_READ);
                startFileDownloadDialog(fileName);
                executeMakeDownloadList(arrContentsListData.get(position));
            }
        }

    }

    /**
     * Enables the menu item only while at least one item is checked. setEnabled is called only
     * when the state actually changes.
     */
    public void menuValidCheck(MenuItem menu) {
        if (mCheckTotalCount > 0) {
            if (!menu.isEnabled()) {
                menu.setEnabled(true);
            }
        } else {
            if (menu.isEnabled()) {
                menu.setEnabled(false);
            }
        }
    }

    /**
     * Paste is enabled only when the current category differs from the one recorded in
     * prevCategoryType and prevCategoryId. Local categories 3 and 4 leave the button unchanged.
     */
    public void pasteMenuValidCheck() {
        if (categoryType == 3 || categoryType == 4) {
            return;
        }

        if ((categoryType != prevCategoryType || categoryId != prevCategoryId)) {
            if (!mPasteMenuBtn.isEnabled()) {
                mPasteMenuBtn.setEnabled(true);
            }
        } else {
            if (mPasteMenuBtn.isEnabled()) {
                mPasteMenuBtn.setEnabled(false);
            }
        }
    }

    /**
     * Toggles one item and re-derives the select-all box. In DOWNLOAD mode, items that cannot be
     * checked are left out of the total. Example: 10 items of which 3 are folders or links gives a
     * full selection at 7 checked.
     */
    private void setCheckBoxView(View view, int pos) {
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);

        if (arrContentsListData.get(pos).getCheck()) {
            mCheckTotalCount--;
            arrContentsListData.get(pos).setCheck(false);
        } else {
            mCheckTotalCount++;
            arrContentsListData.get(pos).setCheck(true);
        }

        int totalCount = 0;

        // in download mode folders, bookmarks and LTI links cannot be checked
        if (mMenuMode == MENU_MODE.DOWNLOAD) {
            for (ContentsFolderListData data : arrContentsListData) {
                if(data.getIsFolder() || data.isBookmark() || data.getContenttype() == 51) {
                    totalCount = totalCount + 1;
                }
            }
        }

        // mCheckTotalCount must match the check flags for this comparison to hold.
        if (arrContentsListData.size() - totalCount == mCheckTotalCount) {
            if (chkboxThumAll.getVisibility() == View.VISIBLE) {
                chkboxThumAll.setChecked(true);
            } else {
                chkboxThumAll.setChecked(true);
            }
        } else {
            chkboxThumAll.setChecked(false);
        }
    }

    /**
     * Folders are opened even in selection modes; only non-folders toggle.
     */
    private void selectViewByEditMode(View view, int position) {
        if (arrContentsListData.get(position).getContenttype() == 4) {
            switchFolder(position, true);
        } else {
            setCheckBoxView(view, position);
            if (mCheckTotalCount == 0) {
                if (mMenuMode == MENU_MODE.EDIT_SELECT) {
                    mMenuMode = MENU_MODE.EDIT;
                    showMenuItem = false;
                    initActionbarMenuInVisible();
                }
                updateActionBarTitle();
            } else {

                if (mMenuMode == MENU_MODE.EDIT || mMenuMode == MENU_MODE.EDIT_SELECT) {
                    mMenuMode = MENU_MODE.EDIT_SELECT;
                    showMenuItem = true;
                    if ((mCheckTotalCount == 1 && showMenuItem) || chkboxThumAll.isChecked()) {
                        initActionBarEditModeVisible(true);
                        mReNameMenuBtn.setEnabled(true);
                        mReNameMenuBtn.setCheckable(true);
                    } else {
                        initActionBarEditModeVisible(true);
                        mReNameMenuBtn.setEnabled(false);
                        mReNameMenuBtn.setCheckable(false);
                    }
                    mILibraryActionbarSatate.updateActionBarState(9, mCheckTotalCount);
                } else {
                    // Selection modes other than EDIT and EDIT_SELECT, such as SET, PASTE and
                    // GET_INTENT, report action bar state 3.
                    mILibraryActionbarSatate.updateActionBarState(3, mCheckTotalCount);
                }
            }
        }

    }

    private void selectViewByDownloadMode(View view, int position) {
        int contentType = arrContentsListData.get(position).getContenttype();
        // folders, web links and LTI links are not downloadable
        if (contentType == 4
                || contentType == 2
                || contentType == 51) {

        } else {
            setCheckBoxView(view, position);

            if (mCheckTotalCount == 0) {
                updateActionBarTitle();
            } else {
                mILibraryActionbarSatate.updateActionBarState(3, mCheckTotalCount);
            }
        }
    }

    @Override
    public boolean setDragDropMoveData(int position, FrameLayout dragLayout, TextView dragText) {
        boolean result = false;
        List<ContentsCommonData> list = null;
        if(mMenuMode == MENU_MODE.NONE || mMenuMode == MENU_MODE.EDIT_SELECT || mMenuMode == MENU_MODE.EDIT) {
        	mCommandManager.setCategoryType(categoryType);
            mCommandManager.setCategoryId(categoryId);
            mCommandManager.setMoveData(2, 0);
            if(mMenuMode == MENU_MODE.EDIT_SELECT) {
                // In EDIT_SELECT, dragging an unchecked item is refused.
                if(arrContentsListData != null && !arrContentsListData.get(position).getCheck()) {
                    return false;
                }
                mCommandManager.initMultiDragCount();
                if ((categoryType == 1)
                        || (categoryType == 2)) {
                    // The move list is fetched first, and only then are checked folders unchecked
                    // through selectedContentItem with a null view. The mode is EDIT_SELECT here,
                    // so that call takes the edit branch and keeps the check counters in step.
                    list = mCommandManager.getContentsItemList(6);
                    if (arrContentsListData != null && arrContentsListData.size() > 0) {
                        for (int i = 0; i < arrContentsListData.size(); i++) {
                            if (arrContentsListData.get(i).getIsFolder() && arrContentsListData.get(i).isCheck()) {
                                // A null view is accepted here only because selectedContentItem
                                // handles edit modes before its null check.
                                selectedContentItem(null, i);
                            }
                        }
                    }
                } else {
                    list = mCommandManager.getContentsItemList(4);
                }

                if (list != null && list.size() > 0) {
                    mCommandManager.setMoveFileList(list);

                    // The count badge appears only for two or more items. For categories 1 and 2
                    // it shows the list size; otherwise the command manager supplies the count.
                    if (list.size() > 1) {
                        dragLayout.setVisibility(View.VISIBLE);
                        if ((categoryType == 1)
                                || (categoryType == 2)) {
                            multiDragCount = list.size();
                        } else {
                            multiDragCount = mCommandManager.getMultiDragCount();
                        }
                        dragText.setText(String.valueOf(multiDragCount));
                        result = true;
                    } else {
                        dragLayout.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // An empty move list still reports success.
                    result = true;
                }
            } else {
                // Outside EDIT_SELECT only the long-clicked item moves, no badge is shown, and the
                // result stays false.
                dragLayout.setVisibility(View.INVISIBLE);
                list = mCommandManager.getLongClickedContentsList(position);
                if (list.size() > 0) {
                    mCommandManager.setMoveFileList(list);
                }
            }
        }
        return result;
    }

}
