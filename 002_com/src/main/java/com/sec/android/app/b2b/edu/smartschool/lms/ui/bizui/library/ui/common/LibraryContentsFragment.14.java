package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Message;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.Toast;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HandlerBaseCommunication;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ViewInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.basic.LmsToast;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ILibraryAnimationCallBack;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryContentsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.LibraryActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.contentspath.IContentsPathChangeAble;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.IdInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.MoveInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * Fragment that shows the contents of one library category as a grid or list, handles path
 * navigation, drag and drop, paste-mode selection and SD card changes.
 */
public class LibraryContentsFragment extends Fragment implements ViewInterfaceManager.IContentView, HandlerBaseCommunication, LibraryInterfaceManager.ILibrary, LibraryInterfaceManager.IContentsLongClickListener, LibraryContentsInterfaceManager.IDetailContentView, LibraryContentsInterfaceManager.IContentsEdit, IContentsPathChangeAble,
		ILibraryAnimationCallBack, ViewInterfaceManager.IContentViewMemuMode, LibraryInterfaceManager.IContentsDragListener, LibraryContentsInterfaceManager.ITimeDetailsViewDialog, LibraryInterfaceManager.ILibrarySdCardBroadCast {

	private Context mContext;
	private ArrayList<ContentsFolderListData> arrContentsListData = null;
	
	private int nViewMode = 2;

    private int categoryId;
    private int categoryType;
    private int upperCategoryId = -1;
    private String mLocalFileTargetPath = "";

    private HorizontalScrollView mContentsPathScrollview = null;
	
	boolean isPathScroll = false;
	
	private int gridColumnCount = 5;
	private LibraryContentsGridView GridContent;

	
	@Override
	public boolean isCanDrag(int cateId, String fullPath) {
		// An item may not be dropped onto anything that is itself part of the copy list. Local
		// categories (types 3 and 4) are matched by full path, and all others by id. For local
		// categories fullPath must be non-null.
		MoveInfo list = makeCopyListData(cateId, categoryType);
		if (list != null) {
			ArrayList<IdInfo> contentslist = list.getContents();
			if (contentslist != null) {
				if (categoryType != 3 && categoryType != 4) {
					for (int i = 0; i < contentslist.size(); i++) {
						if (cateId == contentslist.get(i).getId()) {
							return false;
						}
					}
				} else if (categoryType == 3 || categoryType == 4) {
					//로컬의 경우.
					for (int i = 0; i < contentslist.size(); i++) {
						if (fullPath.equals(contentslist.get(i).getfullPath())) {
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	@Override
    public void dropLocalContentsMessage(int categoryId, String categoryPath) {
	    // Negative ids are ignored. A drop is only acted on when the id matches a folder in the
	    // current list, so dropping onto a file or an unknown id does nothing. arrContentsListData
	    // must already be set.
	    if(categoryId <= -1){
	        return;
	    }else{
	        boolean bOk = false;
	        for (int index =0; index < arrContentsListData.size(); index++) {
	            if (arrContentsListData.get(index).getIsFolder()) {
	                if (categoryId == arrContentsListData.get(index).getId()) {
	                    bOk = true;
	                }
	            }
	        }
	        if (bOk) {
	            MoveInfo list = makeCopyListData(categoryId, categoryType);
	            requestCutLocalContents(list, categoryPath);
	        }
	    }
    }

	public enum MENU_MODE {
		UPLOAD, DOWNLOAD, EDIT, EDIT_SELECT, SET, NONE, PASTE, GET_INTENT, SEARCH
	}

	public MENU_MODE mMenuMode = MENU_MODE.NONE;
	private ImageButton mCategoryUpperBtn;

    private LibraryContentsInterfaceManager.ICategoryView mICategoryView = null;

	private int mTimeYear = 0;
	
	/**
	 * Keyed by the string built in selectDataProc, so an item stays selected per category type and
	 * category.
	 */
	private Map<String , ContentsFolderListData> mEditModeSelectData;

	@Override
	public boolean isSelectedCheckBox(int cateType, int folderId) {
		
		return false;
	}

	// 붙여넣기 모드에서 체크된 항목을 선택 상태로 만든다.
	private void checkSelectDataProc() {
		if (arrContentsListData != null) {
			for (int i = 0; i < arrContentsListData.size(); i++) {
				// Checked items are only turned into selections while in PASTE mode. In other
				// modes this loop changes nothing.
				if (arrContentsListData.get(i).getCheck() && mMenuMode == MENU_MODE.PASTE) {
					selectDataProc(arrContentsListData.get(i));
				}
			}
		}
	}

	private void selectDataProc(ContentsFolderListData selectData) {
		// The three numbers are joined with no separator. For example, type 1, category 12 and
		// item 3 give the key "1123".
		String key = String.valueOf(categoryType) + String.valueOf(categoryId) + String.valueOf( selectData.getId());
		mEditModeSelectData.put(key, selectData);
		selectData.setEditModeSelect(true);
	}

	private void deselectDataProc() {
		// The map and the per-item flags are both cleared, so isEditModeSelect and the map stay in
		// step.
		mEditModeSelectData.clear();
		if (arrContentsListData != null) {
			for (int i = 0; i < arrContentsListData.size(); i++) {
				if(arrContentsListData.get(i).isEditModeSelect()){
					arrContentsListData.get(i).setEditModeSelect(false);
				}
			}
		}
	}
	
	@Override
	public boolean isSelectItemMode() {
	    if(mMenuMode != MENU_MODE.NONE){
	        return true;
	    }else{
	        return false;
	    }
	}
	 @Override
	    public void changeSelectItemMode(int groupPosition, int childPosition) {
	    }

    /**
     * This only enables or disables the button and leaves its visibility unchanged.
     */
    private void setVisibleupperCategoryButtonVisible(boolean bvisible) {
        mCategoryUpperBtn.setEnabled(bvisible);
        mCategoryUpperBtn.setClickable(bvisible);
    }
    private class LibraryContentsGridItemClickListener implements AdapterView.OnItemClickListener {
        @Override
		public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        	
        	  selectedContentItem( view,  position);
        }
    }
    private class LibraryContentsListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

            
            selectedContentItem( view, position);
            
        }
    }


    private class LibraryCategoryPathClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.library_contents_upper_select_category_icon) {

                // Going up depends on the category type. Types 1 and 2 go to the stored upper id.
                // Type 5 goes back to the year with month -1. Local types go to the parent folder
                // of the current path.
                if (categoryType == 1 || categoryType == 2) {
                    switchFolder(upperCategoryId, false);
                     
                }else if(categoryType == 5){
                    updateDetailTimeContentsView(mTimeYear ,-1);
                    mICategoryView.updateCategoryTimeRefresh(mTimeYear +"-1", 6);
                    
                }else{
                    
                    String parentPath = new File(mLocalFileTargetPath).getParent();
                    final int currCategoryId = mICategoryView.getLocalCategoryID(parentPath, categoryType);
                    // Message 10000 carries the category type in arg1, the category id in arg2 and
                    // the path in obj.
                    Message msg = mHandler.obtainMessage(10000);
                    msg.arg1 = categoryType;
                    msg.arg2 = currCategoryId;
                    msg.obj = parentPath;
                    
                    mHandler.sendMessage(msg);
                    
                    mICategoryView.updateCategoryRefresh(parentPath, categoryType);
                    
                }
            }

        }

    }
    
    
    private int getDisplayHeight() {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        return height;
    }
    
    private void SetPathScrollview() {
        
        // Posted so the scroll runs after the path view has laid out its new width. Scrolling to
        // the right end keeps the deepest folder in view.
        mContentsPathScrollview.post(new Runnable() {
            
            @Override
            public void run() {
                
                mContentsPathScrollview.fullScroll(View.FOCUS_RIGHT);
                
            }
        });
        
    }
    
    @Override
    public void statusTimeDetailsView(String string, int status) {
        // A non-zero status leaves the time view and reopens the local library at its top path.
        // The parent of the given file is saved as the last local path.
        if(status != 0){
            
            nViewMode = 2;
            LibraryActivity.Library.isLibraryLocalFirstEntry = false;
            LibraryActivity.Library.mLibraryLastCategoryId = -1;
            LibraryActivity.Library.mLibraryLastCategoryType = 5;
            LibraryActivity.Library.mLibraryLocalLastFullPath = new File(string).getParent();
            categoryType = 3;
            Message msg = mHandler.obtainMessage(10000);
            msg.arg1 = 1;
            msg.arg2 = 0;
            msg.obj = LocalLibraryInfo.TOP_PATH;
            mICategoryView.remakeCategoryReFresh(msg);
            clickChangeViewActionbarBtn();
        }
        
    }
    
    @Override
    public boolean sendDispatchTouchEvent(MotionEvent _event) {
        if(mContentsPathScrollview != null){
            Rect outScroll = new Rect();
            mContentsPathScrollview.getGlobalVisibleRect(outScroll);
            switch(_event.getAction()){
            case MotionEvent.ACTION_DOWN:
                int x = (int)_event.getX();
                int y = (int)_event.getY();
                // Dragging is only routed to the path bar when the gesture starts inside its
                // visible rectangle.
                if(outScroll.contains(x, y) ){
                    isPathScroll = true;
                    
                }
              break;
            case MotionEvent.ACTION_MOVE:
                try {
                    if (isPathScroll) {
                        // The x position is shifted to be relative to the scroll view's left edge
                        // and y is pinned to 0. Returning true consumes the move.
                        int MoveX = (int)_event.getX() - outScroll.left;
                        _event.setLocation(MoveX, 0);
                        mContentsPathScrollview.dispatchTouchEvent(_event);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MotionEvent.ACTION_UP:
                // The flag is reset on release so the next gesture is tested again.
                isPathScroll = false;
                break;
            }
              
        }
        // Events not consumed above are left for normal dispatch.
        return false;
        
    }
    
    
    /*
     * 아래 로직은 그리드뷰를 위한 로직입니다.
     */
    
    public void setGridColumns(final int gridcolumn){
        
        // The value is only stored here. The grid picks it up the next time getGridColumns is
        // called.
        gridColumnCount = gridcolumn;
        
    }

    public int getGridColumns(){
        // Brings the grid's column count into line with the stored value before returning it.
        if(gridColumnCount != GridContent.getNumColumns()){
            GridContent.setNumColumns(gridColumnCount);
        }
        return gridColumnCount;
    }

    @Override
    public void updateSdCardStatus(String status) {
        int msgarg2= 0;
        if (status.equalsIgnoreCase(Intent.ACTION_MEDIA_UNMOUNTED)) {
            LmsToast.show(mContext,
                    R.string.library_sdcard_unmounted, Toast.LENGTH_LONG);
            // -100 in arg2 marks an unmounted card. Mounting and any other status leave it at 0.
            msgarg2 = -100;
        } else if (status.equalsIgnoreCase(Intent.ACTION_MEDIA_MOUNTED)) {
            LmsToast.show(mContext,
                    R.string.library_sdcard_mounted, Toast.LENGTH_LONG);
        }

        // Only local categories (3, 4 and the time view 5) depend on the card. They are reset to
        // type 3 at the external storage top path.
        if (categoryType == 3
                || categoryType == 4 
                || categoryType == 5) {
            categoryType = 3;
            Message msg = mHandler.obtainMessage(10000);
            msg.arg1 = 1;
            msg.arg2 = msgarg2;
            msg.obj = LocalLibraryInfo.EXTERNAL_STORAGE_DIRECTOY_TOP_PATH;
            mICategoryView.remakeCategoryReFresh(msg);
        }
    }

    public int getViewMode(){
        return nViewMode;
    }

    @Override
    public int getContentViewMenuMode() {
        // Returns 1 for any menu mode other than NONE, and 0 otherwise.
        int mode = 0;
        if(mMenuMode != MENU_MODE.NONE){
            mode = 1;
        }
        return mode;
    }
    
}
