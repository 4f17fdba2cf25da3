package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import com.sec.android.app.b2b.edu.smartschool.commonlib.lti.launcher.iface.LtiLauncher;
import com.sec.android.app.b2b.edu.smartschool.commonlib.lti.launcher.iface.LtiLauncherFactory;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HandlerBaseCommunication;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ViewInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsDownloadItem;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManagerInfoFactory;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.data.UploadContentsInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.data.UploadSendData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ILibraryAnimationCallBack;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryActionbarManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryContentsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.LibraryActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.contentspath.IContentsPathChangeAble;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.contentspath.PathData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryContentsGridAdapter;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryContentsListAdapter;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the contents of one library category as a list or a grid and handles item selection,
 * download progress broadcasts and the width of the path bar.
 */
public class LibraryContentsFragment extends Fragment implements ViewInterfaceManager.IContentView, HandlerBaseCommunication, LibraryInterfaceManager.ILibrary, LibraryInterfaceManager.IContentsLongClickListener, LibraryContentsInterfaceManager.IDetailContentView, LibraryContentsInterfaceManager.IContentsEdit, IContentsPathChangeAble, ILibraryAnimationCallBack, ViewInterfaceManager.IContentViewMemuMode, LibraryInterfaceManager.IContentsDragListener, LibraryContentsInterfaceManager.ITimeDetailsViewDialog, LibraryInterfaceManager.ILibrarySdCardBroadCast {

    public MENU_MODE mMenuMode = MENU_MODE.NONE;

    public enum MENU_MODE {
        UPLOAD, DOWNLOAD, EDIT, EDIT_SELECT, SET, NONE, PASTE, GET_INTENT, SEARCH
    }

    private int categoryType;

    /**
     * 1 selects the list adapter; any other value, including this default of 2, selects the grid
     * adapter.
     */
    private int nViewMode = 2;

    private MenuItem mReNameMenuBtn;
    private MenuItem mContentsShareMenuBtn;
    private MenuItem mDoneMenuBtn;

    private int categoryId;

    private ArrayList<ContentsFolderListData> arrContentsListData = null;  //한방에 데이터모음
    private int mCheckLtiBookMarkCount = 0;
    private int mCheckFolderCount = 0;
    private int mCheckTotalCount = 0;
    private int mIsStandModeCheckFolderCount = 0;
    private boolean showMenuItem = true;

    private int splitLevel = 0;
    private LinearLayout mContentPathLayout = null;

    private boolean isFirstTime = false;
    private LtiLauncher mLtiLauncher = null;

    private LibraryContentsGridAdapter mGridAdapter;
    private LibraryContentsListAdapter mlistAdapter;
    private ImageButton mCategoryUpperBtn;

    private int mCourseFileSelectedToAdd = 0;
    private CheckBox chkboxThumAll;
    /**
     * Keeps mCheckTotalCount, mCheckFolderCount and mCheckLtiBookMarkCount in step with the
     * checked items, then moves mMenuMode between EDIT and EDIT_SELECT and updates the action bar.
     */
    private final View.OnClickListener checkboxListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null == v) {
                return;
            }
            if (null == arrContentsListData || 0 == arrContentsListData.size()) {
                return;
            }
            if (v instanceof CheckBox) {
                CheckBox checkbox = (CheckBox) v;
                if (v.getId() == R.id.library_contents_thumnail_btn_selectAll) {
                    // Select-all recounts from zero, so the counters are reset before the loop.
                    mCheckTotalCount = 0;
                    mCheckFolderCount = 0;
                    mCheckLtiBookMarkCount = 0;
                    mContentsShareMenuBtn.setCheckable(false);
                    mContentsShareMenuBtn.setEnabled(false);
                    for (ContentsFolderListData mTempData : arrContentsListData) {
                        // In stand-alone send mode only files are checked; folders keep their
                        // state and are not counted.
                        if (LocalLibraryInfo.IS_STAND_ALONE_SEND_CONTENTS) {

                            initIsStandModeCheckFolderCount();
                            if (!mTempData.getIsFolder()) {
                                mTempData.setCheck(checkbox.isChecked());
                                mCheckTotalCount++;
                            }
                            initActionBarEditModeVisible(true);
                        } else {
                            // In download mode only downloadable files are checked and counted.
                            if (mMenuMode == MENU_MODE.DOWNLOAD) {
                                // bookmarks (content type 51) cannot be downloaded
                                if (!mTempData.getIsFolder() && !mTempData.isBookmark() && mTempData.getContenttype() != 51) {
                                    mTempData.setCheck(checkbox.isChecked());
                                    mCheckTotalCount++;
                                }
                            } else {
                                // Folders are counted in both mCheckFolderCount and
                                // mCheckTotalCount.
                                if (mTempData.getIsFolder()) {
                                    mCheckFolderCount++;
                                }

                                mCheckTotalCount++;
                                mTempData.setCheck(checkbox.isChecked());
                            }
                        }
                    }

                    // The loop counts items whether they were checked or unchecked. For example,
                    // unchecking select-all over 5 items, 2 of them folders, first gives 5 and 2,
                    // and both are set back to 0 here.
                    if (!checkbox.isChecked()) {
                        initIsStandModeCheckFolderCount();
                        mCheckTotalCount = 0;
                        mCheckFolderCount = 0;
                    }
                    updateView();
                } else {
                    if (mMenuMode == MENU_MODE.DOWNLOAD) {
                        selectViewByDownloadMode(v, checkbox);
                    } else {
                        selectViewByCheckBox(v, checkbox);
                    }
                    updateView();
                }
                if (mMenuMode == MENU_MODE.GET_INTENT || mMenuMode == MENU_MODE.DOWNLOAD) {
                    menuValidCheck(mDoneMenuBtn);
                }

                // An empty selection drops EDIT_SELECT back to EDIT and hides the selection menu
                // items.
                if (mCheckTotalCount == 0) {
                    if (mMenuMode == MENU_MODE.EDIT_SELECT) {
                        mMenuMode = MENU_MODE.EDIT;
                        showMenuItem = false;
                        initActionbarMenuInVisible();
                        mContentsShareMenuBtn.setCheckable(false);
                        mContentsShareMenuBtn.setEnabled(false);
                    }
                    updateActionBarTitle();
                } else {
                    updateActionbarMenuitem();
                    // Any selection in EDIT switches to EDIT_SELECT.
                    if (mMenuMode == MENU_MODE.EDIT || mMenuMode == MENU_MODE.EDIT_SELECT) {
                        mMenuMode = MENU_MODE.EDIT_SELECT;
                        showMenuItem = true;
                        if (!LocalLibraryInfo.IS_STAND_ALONE_SEND_CONTENTS) {
                            if ((mCheckTotalCount == 1 && showMenuItem) || chkboxThumAll.isChecked()) {
                                initActionBarEditModeVisible(true);
                            }
                            mILibraryActionbarSatate.updateActionBarState(9, mCheckTotalCount);
                        } else {
                            initIsStandModeCheckFolderCount();
                            initActionBarEditModeVisible(true);
                            if (mCheckTotalCount == 0) {
                                chkboxThumAll.setChecked(false);
                                mMenuMode = MENU_MODE.EDIT;
                                initActionbarMenuInVisible();
                                updateActionBarTitle();
                                mILibraryActionbarSatate.updateActionBarState(4, 0);
                            } else if (mCheckTotalCount == mIsStandModeCheckFolderCount) {
                                chkboxThumAll.setChecked(true);
                                mILibraryActionbarSatate.updateActionBarState(9, mCheckTotalCount);
                            } else {
                                chkboxThumAll.setChecked(false);
                                mILibraryActionbarSatate.updateActionBarState(9, mCheckTotalCount);
                            }
                            // Rename is only possible with exactly one item selected.
                            if (mCheckTotalCount == 1) {
                                mReNameMenuBtn.setEnabled(true);
                            } else {
                                mReNameMenuBtn.setEnabled(false);
                            }
                            mILibraryActionbarSatate.updateActionBarState(3, mCheckTotalCount);
                        }
                    } else {
                        mILibraryActionbarSatate.updateActionBarState(3, mCheckTotalCount);
                    }
                }
            }
        }
    };

    public LibraryContentsFragment() {
    }

    /**
     * The system recreates fragments through the no-argument constructor, which leaves mContext
     * and mLtiLauncher unset.
     */
    public LibraryContentsFragment(Context con) {
        mContext = con;
        isFirstTime = true;
        mLtiLauncher = LtiLauncherFactory.createLtiLauncher(mContext);
    }

    private LibraryActionbarManager.ILibraryActionbarSatate mILibraryActionbarSatate = null;

    private final View.OnClickListener progressCancelBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null == arrContentsListData || 0 == arrContentsListData.size()) {
                return;
            }
            // The view tag holds the item index as text. A non-numeric tag makes parseInt throw
            // NumberFormatException.
            int index = Integer.parseInt(v.getTag().toString());
            int contentId = arrContentsListData.get(index).getId();
            String contentsName = arrContentsListData.get(index).getfileName();
            if (ContentsFileManagerInfoFactory.getInstance() != null) {
                ContentsFileManagerInfoFactory.getInstance().stopDownload("library", categoryId, contentId, null, contentsName);
            }
        }
    };

    boolean isChangedFormat = false;
    /**
     * The observer only raises isChangedFormat, and other code reads the flag later. Its Handler
     * belongs to the thread that builds the fragment.
     */
    private ContentObserver mContentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            isChangedFormat = true;
        }
    };

    private List<PathData> mLibraryContentspathList = new ArrayList<PathData>();

    private ContentsDownloadItem mDownloadProgressItems = null;
    /**
     * Handles download broadcasts only for this fragment's "library" screen and its current
     * categoryId.
     */
    private BroadcastReceiver mBroadcastDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == context || null == intent) {
                return;
            }
            try {
                // A missing "fragment" extra gives null, so the equals call below throws. The
                // catch block swallows that exception.
                String fragmentName = intent.getStringExtra("fragment");
                int mCategoryId = intent.getIntExtra("categoryId", 0);
                int nStatus = intent.getIntExtra("status", 0);
                int contentsId = intent.getIntExtra("id", 0);
                int downloadCurrentSize = intent.getIntExtra("curr", 0);
                int downloadTotalSize = intent.getIntExtra("total", 0);

                if (arrContentsListData == null || arrContentsListData.size() <= 0) {
                    Log.d("LibraryContentsFragment", "contents Data Size is Empty ");
                    return;
                }

                if (!fragmentName.equals("library") || categoryId != mCategoryId) {
                    Log.d("LibraryContentsFragment", "This Fragment is not onGoing Contents");
                    return;
                }

                // -1 means the content is not in the current list.
                int position = getDownloadContentsFileArrayIndex(contentsId);
                if (position == -1) {
                    Log.d("LibraryContentsFragment", "This Fragment is not onGoing Contents");
                    return;
                }
                switch (nStatus) {
                    // Status 3 returns before notifyDataSetChanged, so progress ticks only redraw
                    // the bar and leave the rows unbound.
                    case 3: {
                        // download in progress: only the progress bar is updated
                        ContentsFolderListData mTempData = null;
                        if (nViewMode == 1) {
                            mTempData = (ContentsFolderListData) mlistAdapter.getItem(position);
                        } else {
                            mTempData = (ContentsFolderListData) mGridAdapter.getItem(position);
                        }
                        ProgressBar progress = mTempData.getProgressBar();
                        if (progress != null) {
                            progress.setMax(downloadTotalSize);
                            progress.setProgress(downloadCurrentSize);
                            progress.invalidate();
                        }
                        return;
                    }
                    default:
                        break;
                }
                // Every other status changes the item state, and then the active adapter is
                // refreshed.
                updateDownloadProgressStatus(position, nStatus);
                if (nViewMode == 1) {
                    mlistAdapter.notifyDataSetChanged();
                } else {
                    mGridAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    boolean isPathScroll = false;
    private int gridColumnCount = 5;
    private UploadSendData mUploadSendData;
    private Context mContext;

    /**
     * Chooses the path bar width from the last split level. Categories 3 and 4 use the local
     * library split level.
     */
    private void setContentPathLayoutWidth() {
        int layoutwidths = 0;
        int mLeftMargins;
        LinearLayout.LayoutParams fl;

        int pathLayout = 14;

        if (categoryType == 3) {
            splitLevel = LibraryActivity.Library.mLocalLibraryLastSplitLevel;
        } else if (categoryType == 4) {
            splitLevel = LibraryActivity.Library.mLocalLibraryLastSplitLevel;
        } else {
            splitLevel = LibraryActivity.Library.mLibraryLastSplitLevel;
        }
        float scale = mContext.getResources().getDisplayMetrics().density;
        // The cast applies to scale before the multiplication, so a density of 1.5 gives 1 * 14 =
        // 14 pixels, not 21.
        mLeftMargins = (int) scale * pathLayout;

        LinearLayout.LayoutParams mM = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mM.gravity = Gravity.CENTER_VERTICAL;
        int sumEditmode = 0;
        if (mMenuMode == MENU_MODE.EDIT) {
            int mMleft = 6;
            mM.setMargins((int) scale * mMleft, 0, 0, 0);
            // Edit mode reduces the path width by (int) scale * 40.
            sumEditmode = (int) scale * 40;
        } else {
            int mMleft = 20;
            mM.setMargins((int) scale * mMleft, 0, 0, 0);
        }
        mCategoryUpperBtn.setLayoutParams(mM);
        // For example, at density 2 with splitLevel 16 in edit mode, the width is 2 * 1115 - 80 =
        // 2150. A split level that matches none of the four values leaves the width at 0.
        if (splitLevel == (int) scale * 8) {
            layoutwidths = (int) scale * 1115 - sumEditmode;
        } else if (splitLevel == (int) scale * 356) {
            layoutwidths = (int) scale * 766 - sumEditmode;
        } else if (splitLevel == (int) scale * 528) {
            layoutwidths = (int) scale * 594 - sumEditmode;
        } else if (splitLevel == (int) scale * 700) {
            layoutwidths = (int) scale * 422 - sumEditmode;
        }

        fl = new LinearLayout.LayoutParams(layoutwidths, ViewGroup.LayoutParams.MATCH_PARENT);
        fl.setMargins(mLeftMargins, 0, 0, 0);
        mContentPathLayout.setLayoutParams(fl);
    }


    @Override
    public Handler getHandler() {
        return mHandler;
    }

    private void sendToMessagerefreshList() {
        // Message 10000 carries categoryType in arg1 and categoryId in arg2.
        Message message = mHandler.obtainMessage(10000);
        message.arg1 = categoryType;
        message.arg2 = categoryId;
        mHandler.sendMessage(message);
    }

    private void checkSplitMode() {
        if (mlistAdapter != null && mlistAdapter.getSplitMode()) {
            mlistAdapter.setSplitMode(false);
        }
    }

    private void sendToUploadFiles() {
        ArrayList<String> sendUploadFilelist;
        if (mUploadSendData == null) {
            return;
        }

        // When bookmarks are present, only they are uploaded, and the files in mUploadSendData are
        // not sent in this call.
        if (mUploadSendData.getBookMarkInfo().size() > 0) {
            executeUploadBookmark();
        } else {
            // Holds the number of files chosen for upload; the file names are collected in the
            // same order.
            mCourseFileSelectedToAdd = mUploadSendData.getUploadContentsInfo().size();
            if (mCourseFileSelectedToAdd > 0) {
                sendUploadFilelist = new ArrayList<String>();
                for (int i = 0; i < mCourseFileSelectedToAdd; i++) {
                    sendUploadFilelist.add(((UploadContentsInfo) mUploadSendData.getUploadContentsInfo().get(i)).getFileName());
                }
                excuteUploadFiles(sendUploadFilelist);
            }

        }
    }
}
