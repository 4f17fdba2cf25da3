package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common;

import android.app.Fragment;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.CategoriesInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HandlerBaseCommunication;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ViewInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.basic.LmsToast;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.data.UploadContentsInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.data.UploadSendData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ILibraryAnimationCallBack;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsCommonData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUtils;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryActionbarManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryCommandManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryContentsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.contentspath.IContentsPathChangeAble;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.IdInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.MoveInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryContentsGridAdapter;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryContentsListAdapter;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryRequestCategoryCommand;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/*
 * Library contents fragment. Its message handler reacts to library content events
 * (list refresh, delete, copy, move, bookmark, upload and split-mode changes).
 */
public class LibraryContentsFragment extends Fragment implements ViewInterfaceManager.IContentView, HandlerBaseCommunication
        , LibraryInterfaceManager.ILibrary
        , LibraryInterfaceManager.IContentsLongClickListener
        , LibraryContentsInterfaceManager.IDetailContentView
        , LibraryContentsInterfaceManager.IContentsEdit
        , IContentsPathChangeAble
        , ILibraryAnimationCallBack
        , ViewInterfaceManager.IContentViewMemuMode
        , LibraryInterfaceManager.IContentsDragListener
        , LibraryContentsInterfaceManager.ITimeDetailsViewDialog
        , LibraryInterfaceManager.ILibrarySdCardBroadCast {

    public enum MENU_MODE {
        UPLOAD, DOWNLOAD, EDIT, EDIT_SELECT, SET, NONE, PASTE, GET_INTENT, SEARCH
    }
    public MENU_MODE mMenuMode = MENU_MODE.NONE;

    private Context mContext = null;

    private int categoryType;
    private int categoryId;

    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the thread
     * that constructs the fragment. That thread must have a looper or construction fails. Messages
     * are handled one at a time on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
            // contents list received
            case 100: {
                SetPathScrollview();
                if (dataValidCheck(msg.arg1, (List) msg.obj)) {

                    // A failure while preparing settings is only printed, so the list below is
                    // still updated.
                    try {
                        if (!isNoData) {
                            initSettingData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (categoryType == 2
                            || categoryType == 1) {
                        // nViewMode 1 selects the list adapter; any other value, including the
                        // default 2, uses the grid adapter.
                        if (nViewMode == 1) {
                            mlistAdapter.setServerMode(true);
                        } else {
                            mGridAdapter.setServerMode(true);
                        }
                    }

                    // Categories 3 and 4 skip the list update, the navigation refresh and any
                    // pending upload. Only categories 1 and 2 switch an adapter into server mode
                    // above.
                    if (categoryType == 3 || categoryType == 4) {
                        Log.d("TAG", "categoryType is change the server mode");
                    } else {
                        updateContentsList((List) msg.obj);

                        if (isExcuteCategoryCommand) {
                            if (LibraryRequestCategoryCommand.getInstance() != null) {
                                try {
                                    LibraryRequestCategoryCommand.getInstance().refreshNavigationListView(mContext, mBoxRequestCommand, mCreateFolderId, categoryId, mCreateFolderName, categoryType, mICategoryView);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Leaving the switch here keeps isExcuteCategoryCommand set and
                                // skips the pending upload for this message. The next valid list
                                // message tries the navigation refresh again.
                                break;
                            }
                            isExcuteCategoryCommand = false;
                        }

                        if (isUploadAction) {
                            sendToUploadFiles();
                            isUploadAction = false;
                        }
                    }
                } else {
                    // While isNoData stays true, initSettingData is skipped on later valid list
                    // messages.
                    if (!isNoData) {
                        isNoData = true;
                    }
                }
            }
            break;

                // folder created
                case 2002: {
                    if (dataValidCheck(msg.arg1)) {
                        CategoriesInfo CategoryInfo = (CategoriesInfo) msg.obj;
                        if (CategoryInfo != null) {
                            waitResult();
                            requestGetContentsList(categoryType, categoryId);
                            // These flags are set after the list request is issued. The list reply
                            // is handled by this same handler, so it cannot run before this
                            // message finishes. Case 100 then refreshes navigation with command 1
                            // and the new folder id.
                            isExcuteCategoryCommand = true;
                            mBoxRequestCommand = 1;
                            mCreateFolderId = CategoryInfo.getCategoryId();
                        }
                    }
                }
                break;

                // contents deleted
                case 2003:
                if (dataValidCheck(msg.arg1)) {
                    LibraryUtils.getInstnace().hideProgressDlg();
                    List<ContentsCommonData> contentsData = mCommandManager.getContentsItemList(1);
                        // Exactly one item gets the singular message. Any other count, including
                        // zero, uses the plural string formatted with that count.
                        if (contentsData.size() == 1) {
                            LmsToast.show(mContext,R.string.library_file_deleted_completed, 0);
                        } else {

                        String deleteText = mContext.getResources().getString(R.string.library_files_deleted_completed, contentsData.size());
                        LmsToast.show(mContext,deleteText, 0);
                    }
                    requestGetContentsList(categoryType, categoryId);
                    // Command 2 is handed to the navigation refresh in case 100 once the list
                    // arrives.
                    isExcuteCategoryCommand = true;
                    mBoxRequestCommand = 2;
                }
                break;

                case 2004:
                if (dataValidCheck(msg.arg1)) {
                    waitResult();
                    requestGetContentsList(categoryType, categoryId);
                    isExcuteCategoryCommand = true;
                    // Command 3 is handed to the navigation refresh in case 100 once the list
                    // arrives.
                    mBoxRequestCommand = 3;
                }
                break;

                // contents moved
                case 104: {
                    String copyText = mContext.getResources().getString(R.string.library_move_complete);
                    LmsToast.show(mContext,copyText, 0);
                    sendToMessagerefreshList();
                }
                break;

                case 101: {
                List<ContentsCommonData> contentsData = mCommandManager.getContentsItemList(1);
                // With nothing selected, the delete request is skipped, but the completion toast
                // and refresh still run.
                if (contentsData != null && contentsData.size() > 0) {
                    if (LibraryRequestCategoryCommand.getInstance() != null) {
                        LibraryRequestCategoryCommand.getInstance().requestDeleteCategory(categoryType, 1, contentsData, mILibraryServerCommand, null);
                    }

                } else {
                    LibraryUtils.getInstnace().hideProgressDlg();
                    ErrorDialog.showGeneralToast(mContext.getResources().getString(R.string.library_file_deleted_completed));
                    sendToMessagerefreshList();
                }
                }
                break;

            case 10001:
                waitResult();
                break;

            // contents copied
            case 105: {
                MoveInfo copyContentInfo = makeCopyListData(categoryId, categoryType);

                ArrayList<IdInfo> copyContentslist = copyContentInfo.getContents();

                String copyText = null;
                if (copyContentslist.size() == 1) {
                    LmsToast.show(mContext,R.string.library_file_copy_completed, 0);
                } else {
                    copyText = mContext.getResources().getString(R.string.library_files_copy_completed, copyContentslist.size());
                    LmsToast.show(mContext,copyText, 0);
                }
                sendToMessagerefreshList();

            }
            break;

                case 1904: {
                    startDownloadContentsItem(msg.arg1);
                }
                break;

                case 1906: {
                    startFileCheckDialog(msg.arg1);
                }
                break;

                case 10002: {
                    LibraryUtils.getInstnace().hideProgressDlg();
                    // Unlike case 100, an exception from initSettingData is not caught here and
                    // would stop receivedError from running.
                    initSettingData();
                    receivedError();
                }
                break;
                case 106: {
                    LibraryUtils.getInstnace().hideProgressDlg();
                    // arg2 carries an HTTP status. Only 200 counts as success, so any other code,
                    // including other 2xx codes, shows the failure toast.
                    if ((msg.arg2) != HttpURLConnection.HTTP_OK) {
                        showSetCourseCompleteToast(false);
                    } else {
                        showSetCourseCompleteToast(true);
                    }
                }
                break;

                // bookmark done
                case 107: {
                    // Menu mode is reset on every bookmark reply, even before all replies have
                    // arrived.
                    mMenuMode = MENU_MODE.NONE;
                    // The progress dialog ends and the upload or refresh runs only after the last
                    // of mBookMarkTotalCount replies. Both counters then restart at zero.
                    if (mBookMarkCurrCount == mBookMarkTotalCount) {
                        LibraryUtils.getInstnace().hideProgressDlg();
                        mBookMarkTotalCount = 0;
                        mBookMarkCurrCount = 0;
                        if (mUploadSendData != null && mCourseFileSelectedToAdd > 0) {
                            // The selected count only gates this branch and is replaced by the
                            // number of upload entries. For example, three entries give three file
                            // names.
                            mCourseFileSelectedToAdd = mUploadSendData.getUploadContentsInfo().size();
                            ArrayList<String> sendUploadFilelist = new ArrayList<String>();
                            for (int i = 0; i < mCourseFileSelectedToAdd; i++) {
                                sendUploadFilelist.add(((UploadContentsInfo) mUploadSendData.getUploadContentsInfo().get(i)).getFileName());
                            }
                            excuteUploadFiles(sendUploadFilelist);
                        } else {
                            updateDataList();
                        }
                    }
                }
                break;

                // split mode (Boolean) or split level (Integer) changed
                case 1103:
                if (msg.obj != null) {
                    // Any object that is not a Boolean is cast to Integer, so another type would
                    // throw. Only the list adapter receives the split level.
                    if (msg.obj instanceof Boolean) {
                        isSplitMode = (Boolean) msg.obj;
                    } else {
                        splitLevel = (Integer) msg.obj;
                        mlistAdapter.setSplitLevel(true, splitLevel);
                        mlistAdapter.notifyDataSetChanged();
                    }
                    setContentPathLayoutWidth();
                }
                break;

                case 200: {
                    LibraryUtils.getInstnace().hideProgressDlg();
                    // In SET mode the menu is cancelled instead of the list being refreshed. The
                    // success toast shows on both paths.
                    if (mMenuMode == MENU_MODE.SET) {
                        onMenuCancelBtn();
                    } else {
                        updateDataList();
                    }
                    showSetCourseCompleteToast(true);
                }
                break;

                case 1803: {
                    LibraryUtils.getInstnace().hideProgressDlg();
                    // Outside SET mode, this message only hides the progress dialog.
                    if (mMenuMode == MENU_MODE.SET) {
                        showSetCourseCompleteToast(false);
                        onMenuCancelBtn();
                    }
                }
                break;
            case 10003:
                receivedSendData(msg);

                break;
            case 10000:
                // Action setup runs before the split-mode check.
                initAction(msg);
                checkSplitMode();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Set by the folder, delete and 2004 handlers, and read when case 100 refreshes navigation.
     */
    private int mBoxRequestCommand = 0;

    private int nViewMode = 2;

    private boolean isUploadAction = false;

    private boolean isNoData = false;
    private boolean isSplitMode = false;
    private int splitLevel = 0;
    private LibraryCommandManager mCommandManager = null;

    private String mCreateFolderName = null;

    /**
     * Stays -1 until a folder-creation reply supplies a category id.
     */
    private int mCreateFolderId = -1;
    private LibraryInterfaceManager.ILibraryServerCommand mILibraryServerCommand;
    private boolean isExcuteCategoryCommand = false;
    private int mBookMarkTotalCount = 0;
    private int mBookMarkCurrCount = 0;
    private int mCourseFileSelectedToAdd = 0;
    private LibraryContentsGridAdapter mGridAdapter;
    private LibraryContentsListAdapter mlistAdapter;
    List<String> mImsSendExtentsDataList = null;

    private LibraryContentsInterfaceManager.ICategoryView mICategoryView = null;

    private ViewInterfaceManager.IContentViewLauncherMdoe mIContentVIewLauncherMdoe = null;

    private LibraryActionbarManager.ILibraryActionbarSatate mILibraryActionbarSatate = null;
    private UploadSendData mUploadSendData;
}
