/*
 * Shows the student groups being edited as a grid of group views, with a fixed number of cells per
 * table row and an insert-group button in the cell after the last group. Group lists from
 * setStudentsGroupData and taps on the insert button both go through one Handler, so rebuilds and
 * additions run in message order. mGroupView and mEditTableRows are kept in step: the group at
 * index n sits in row n / width, column n % width, and the button sits at index size. Deleting a
 * group shifts later cells back by one and passes that group's students to the controller. Student
 * change events from LessonManager refresh the status of every group view while the view exists.
 */
package com.sec.android.app.b2b.edu.smartschool.monitor.students.editgroup;

import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageCache;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsGroupInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.ILessonInfoChangedListener;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.utils.RecycleUtils;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.BasicDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.group.GroupScrollView;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupViewEditTableFragment extends Fragment
        implements IGroupViewEditTable, IOnGroupClickedListener,ILessonInfoChangedListener {

	private final String TAG = GroupViewEditTableFragment.class.getSimpleName() + " @@@@@ ";

	/**
	 * Default number of cells per table row; setGroupSettingData can replace it.
	 */
	final private static int INIT_EDIT_TABLE_WIDTH_COUNT = 2;
	final private static int HANDLER_ADD_NEW_GROUP = 0;
	final private static int HANDLER_INIT_GROUP_EDIT_TABLE = 1;
	final private static String IMAGE_CACHE_DIR = ".Student/";
	/**
	 * Joined as text ahead of the local counter to form new group IDs, so counter 5 gives the ID
	 * "33335".
	 */
	final private int EDIT_GROUP_ID_PREFIX = 3333;
	/**
	 * Static, so the counter is shared by every instance of this fragment and is only ever
	 * incremented.
	 */
	public static int mGroupLocalID = 0;
	private Context mContext = null;
	private LessonManager mLessonManager = null;
	private View mRootView = null;
	private GroupScrollView mEditGroupScrollView = null;
	private FrameLayout mEditGroupViewFrameContent  = null;
	private TableLayout mEditGroupTable = null;
	private LinearLayout mEditGroupInsertButton = null;
	private GroupView mSelectedGroupView = null;

	/**
	 * Groups in grid order; the index of each group also gives its row and column in
	 * mEditTableRows.
	 */
	private List<GroupView> mGroupView = new ArrayList<GroupView>();
	private List<TableRow> mEditTableRows = new ArrayList<TableRow>();
	private IGroupViewEditTableController mGroupViewEditTableContoller = null;
	private GroupSettingData mGroupSettingData;
	/**
	 * Cells per row used by every row/column calculation; it must not be zero, since it is used as
	 * a divisor.
	 */
	private int mInitEditTableWidthCount = INIT_EDIT_TABLE_WIDTH_COUNT;
    ImageFetcher mImageFetcher; 


	/**
	 * Android recreates fragments through the public no-argument constructor; onCreate then fills
	 * in the context and LessonManager.
	 */
	public GroupViewEditTableFragment() {
		super();
	}
	

	public GroupViewEditTableFragment(Context context) {
		super();
		this.mContext = context;
		mLessonManager = LessonManager.getInstance(context);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set only when the no-argument constructor was used.
		if (mContext == null) {
			mContext = getActivity();
		}
		if (mLessonManager == null) {
			mLessonManager = LessonManager.getInstance(mContext);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.students_group_view_edit_table_fragment, null);

        // Group view should not be cached.
        mRootView.setDrawingCacheEnabled(false);
    
		mEditGroupScrollView = (GroupScrollView) mRootView.findViewById(R.id.group_view_edit_table_scroll_content);

		mEditGroupViewFrameContent = (FrameLayout) mRootView.findViewById(R.id.group_view_edit_table_frame_content);
		mEditGroupTable = (TableLayout) mRootView.findViewById(R.id.group_view_edit_table_tablelayout_edittable);
		mEditGroupInsertButton = (LinearLayout) mRootView.findViewById(R.id.group_view_edit_table_linear_insertgroup);

		mEditGroupInsertButton.setOnClickListener(new View.OnClickListener() {
            
			@Override
			public void onClick(View v) {
				MLog.d(TAG + "InsertGroupButton OnClicked handle(HANDLER_ADD_NEW_GROUP)");
				mHandler.sendEmptyMessage(HANDLER_ADD_NEW_GROUP);
			}
		});

		// Row 0 is the layout's own row, which starts out holding the insert button; the grid
		// arithmetic depends on that.
		mEditTableRows.add((TableRow) mRootView.findViewById(R.id.group_view_edit_table_tablerow_initrow));

        // Paired with the unregister call in onDestroyView, so updates arrive only while the view
        // hierarchy exists.
        mLessonManager.registerILessonInfoChangedListener(this);

        // One fetcher, sized to the student image dimensions and cached under IMAGE_CACHE_DIR, is
        // passed to every GroupView. Group views must therefore be built only after onCreateView.
        mImageFetcher  = new ImageFetcher(mContext,getResources().getDimensionPixelSize(R.dimen.edit_group_student_image_width), getResources().getDimensionPixelSize(R.dimen.edit_group_student_image_height)); 
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(mContext, IMAGE_CACHE_DIR);
        mImageFetcher.addImageCache(getFragmentManager(), cacheParams);
		return mRootView;
	}
    
	@Override
	public void onDestroyView() {
        if (mRootView != null) {
            // Failures while recycling are logged so that the listener is still unregistered
            // below.
            try {
                RecycleUtils.recursiveRecycle(mRootView);
            } catch (Exception e) {
                MLog.e(TAG, e);
            }
        }
        mLessonManager.unregisterILessonInfoChangedListener(this);
        mRootView = null;
		super.onDestroyView();
	}

	@Override
	public void groupStudentClicked(View view, GroupView groupView, ImsStudentInfo StudentInfo) {
		// Only the group's delete button is handled; clicks from any other view are ignored.
		switch(view.getId()) { 
		case  R.id.groupview_btn_delete: 
			mSelectedGroupView = groupView;
			showGroupStudentViewDeleteDialog(groupView);
			break; 
		}
	}

	/**
	 * The dialog text and the OK action use mSelectedGroupView, which groupStudentClicked sets
	 * just before this call. Cancel clears that selection.
	 */
	private void showGroupStudentViewDeleteDialog(GroupView groupView) {
        final BasicDialog deleteDialog = new BasicDialog(mContext, R.layout.ims_dialog_delete_group);
        TextView deleteText = (TextView) deleteDialog.findViewById(R.id.ims_delete_text);
        String deleteGroupIndex = String.format(getResources().getString(R.string.group_dialog_delete), mSelectedGroupView.getGroupStudentData().getName());
        deleteText.setText(deleteGroupIndex);
        Button bt = (Button) deleteDialog.findViewById(R.id.bt_cancel);
        bt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	mSelectedGroupView = null;
                deleteDialog.dismiss();
            }
        });
        Button bt1 = (Button) deleteDialog.findViewById(R.id.bt_ok);
        bt1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deleteStudentsGroupView(mSelectedGroupView);
                deleteDialog.dismiss();
            }
        });
       
        // Dims the screen behind the dialog at 0.7 and makes the window background transparent, so
        // only the inflated layout draws.
        WindowManager.LayoutParams lp = deleteDialog.getWindow().getAttributes();
        lp.dimAmount = 0.7f;
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        deleteDialog.getWindow().setAttributes(lp);
        deleteDialog.show();
	}

	/**
	 * With width 2 and groups 0..4 (button in row 2), deleting index 1 removes it from row 0. Row
	 * 1's first child moves to row 0, and row 2's first child (group 4) moves to row 1, which
	 * leaves the button alone in row 2 at index 4. Unknown views are ignored.
	 */
	private void deleteStudentsGroupView(GroupView groupView) {
		int deleteGroupIndex = mGroupView.indexOf(groupView);

		if (deleteGroupIndex == -1) {
			// NOT Exist;
			return;
		}

		MLog.i(TAG + "deleteStudentsGroupView() deleteGroupIndex = " + deleteGroupIndex);
		int InsertGroupButtonIndex = mGroupView.size();

		int iRow = deleteGroupIndex / mInitEditTableWidthCount;
		int EndRow = InsertGroupButtonIndex / mInitEditTableWidthCount;

		mEditTableRows.get(iRow).removeView(groupView);
		for (int i=iRow ; i < EndRow ; i++) {
			View movedView = mEditTableRows.get(i+1).getChildAt(0);
			mEditTableRows.get(i+1).removeView(movedView);
			mEditTableRows.get(i).addView(movedView);
		}

		// The controller is told before the list removal, because it reads the students by the old
		// index.
		if (mGroupViewEditTableContoller != null) {
			mGroupViewEditTableContoller.deletedStudentGroup(mGroupView.get(deleteGroupIndex).getGroupStudentInfoData());
		}

		mGroupView.remove(deleteGroupIndex);
	}

	@Override
	public void setGroupViewEditTableController(IGroupViewEditTableController groupViewEditTableContoller) {
		this.mGroupViewEditTableContoller = groupViewEditTableContoller;
	}

	public void setGroupSettingData(GroupSettingData groupSettingData) {
		// A null argument stores null but keeps the previous column count.
		this.mGroupSettingData = groupSettingData;
		if (groupSettingData != null)
			mInitEditTableWidthCount = groupSettingData.getInitGroupTableWidthCount();
	}

	@Override
	public void setStudentsGroupData(List<ImsGroupInfo> groupData) {
	    // The rebuild is posted rather than run directly; the handler first clears the grid, then
	    // adds one view per entry.
	    mHandler.sendMessage(mHandler.obtainMessage(HANDLER_INIT_GROUP_EDIT_TABLE, groupData));
	}


	@Override
	public List<ImsGroupInfo> getStudentsGroupData() {
		List<ImsGroupInfo> groupData = new ArrayList<ImsGroupInfo>();
		
		for (GroupView iGroupView : mGroupView) {
			groupData.add(iGroupView.getGroupStudentData());
		}

		return groupData;
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_ADD_NEW_GROUP:
				addStudentsNewGroup();
				break;
			case HANDLER_INIT_GROUP_EDIT_TABLE:
				deleteAllGroupViews();
				// A null list leaves the grid empty with only the insert button.
				initStudentsGroupEditTable((List<ImsGroupInfo>)msg.obj);
                Log.d(TAG,"GROUPVIEWEDIT initStudentsGroupEditTable finished: ---- " +  System.currentTimeMillis());
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};

	private void addStudentsNewGroup() {
		MLog.i(TAG + "addStudentsNewGroup()");
		// Creates a group with a generated ID and name, then scrolls to the bottom after layout,
		// so the frame height includes any new row.
		addStudentsGroupView(makeStudentsGroupView(true, mGroupSettingData));

		mEditGroupScrollView.post(new Runnable() {
            public void run() {
            	mEditGroupScrollView.smoothScrollTo(0, mEditGroupViewFrameContent.getHeight());
            }
        });

		mEditGroupTable.invalidate();
	}


	private GroupView makeStudentsGroupView(boolean nameIncreasable, GroupSettingData groupSettingData) {
		// Builds the ID from the counter before incrementing it, so the first new group gets
		// prefix + "0".
		String groupName = getCurrentNewGroupName();
		ImsGroupInfo groupData = new ImsGroupInfo();
		groupData.setID(EDIT_GROUP_ID_PREFIX + Integer.toString(mGroupLocalID));
		groupData.setName(groupName);

		mGroupLocalID++;
		MLog.i(TAG + "makeStudentsGroupView() LocalID:" + mGroupLocalID + ", groupName:" + groupName);
		return makeStudentsGroupView(groupData, groupSettingData);
	}
    
    private GroupView makeStudentsGroupView(ImsGroupInfo groupData, GroupSettingData groupSettingData) {
        Log.d("TAG","inside initStudentsGroupEditTable inside makeStudentsGroupView before GroupView creation: ---- " +  System.currentTimeMillis());
		GroupView groupView = new GroupView(mContext, groupData, groupSettingData,mImageFetcher);
		groupView.setOnGroupClickedListener(this);
        Log.d("TAG","inside initStudentsGroupEditTable after makeStudentsGroupView after GroupView creation: ---- " +  System.currentTimeMillis());
		return groupView;
	}

	/**
	 * The new view takes the button's place. With width 2 and 3 groups, index 3 falls at row 1,
	 * column 1, the last column. A new row is added, the button moves into it, and the group goes
	 * into the freed cell.
	 */
	private void addStudentsGroupView(GroupView groupView) {
		int InsertGroupButtonIndex = mGroupView.size();
		MLog.i(TAG + "addStudentsGroupView() InsertGroupButtonIndex = " + InsertGroupButtonIndex);

		int iRow = InsertGroupButtonIndex / mInitEditTableWidthCount;
		int iCol = InsertGroupButtonIndex % mInitEditTableWidthCount;

		if (iCol == (mInitEditTableWidthCount -1)) {
			TableRow iTableRow = new TableRow(mContext);
			mEditTableRows.add(iTableRow);
			mEditGroupTable.addView(iTableRow);

			mEditTableRows.get(iRow).removeView(mEditGroupInsertButton);
			mEditTableRows.get(iRow + 1).addView(mEditGroupInsertButton);
		}
		mEditTableRows.get(iRow).addView(groupView, iCol);
		mGroupView.add(groupView);	
	}

	private void initStudentsGroupEditTable(List<ImsGroupInfo> groupData) {
        
		if (groupData != null) {
			for (ImsGroupInfo iGroupData : groupData) {
                Log.d("TAG", "inside initStudentsGroupEditTable before addStudentsGroupView: ---- " +  System.currentTimeMillis());
				addStudentsGroupView(makeStudentsGroupView(iGroupData, mGroupSettingData));
                Log.d("TAG", "inside initStudentsGroupEditTable after addStudentsGroupView: ---- " +  System.currentTimeMillis());

			}
		}
		mEditGroupTable.invalidate();
	}

	/**
	 * Finds the insert button at the position after the last group. With 3 groups and width 2 that
	 * is row 1, column 1. If that cell is missing or is not a LinearLayout, it returns without
	 * clearing anything. Otherwise it drops every row and restores row 0, holding only the button.
	 */
	public void deleteAllGroupViews() {
		if (mGroupView == null || mGroupView.isEmpty()) {
			return;
		}

		int InsertGroupButtonIndex = mGroupView.size();

		int iRow = InsertGroupButtonIndex / mInitEditTableWidthCount;
		int iCol = InsertGroupButtonIndex % mInitEditTableWidthCount;

		LinearLayout insertGroupButton = null;
		try {
			insertGroupButton = (LinearLayout)mEditTableRows.get(iRow).getChildAt(iCol);
		} catch (ClassCastException e) {
			MLog.e(e);
		}

		if (insertGroupButton == null) { 
			return;
		}

		TableRow initTableRow = mEditTableRows.get(0);
		for (TableRow iTableRow : mEditTableRows) {
			iTableRow.removeAllViews();
			mEditGroupTable.removeView(iTableRow);
		}

		mGroupView.clear();
		mEditTableRows.clear();
		mEditGroupTable.addView(initTableRow);
		initTableRow.addView(insertGroupButton);
		mEditTableRows.add(initTableRow);
	}

	/**
	 * Tries "<group> 1", "<group> 2" and so on up to 999 and returns the first name no current
	 * group uses. If all are taken, it returns the new-group string, or "New Group" when
	 * StringUtil.replaceNull substitutes it.
	 */
	private String getCurrentNewGroupName() {
		String baseGroupName = getResources().getString(R.string.group_group);
		String retGroupName = StringUtil.replaceNull(getResources().getString(R.string.group_name_new_group), "New Group");
		String makeGroupName = null; 

		int groupNumber;
		for(groupNumber = 1 ; groupNumber < 1000 ; groupNumber++) {
			makeGroupName = new String(baseGroupName +" "+Integer.toString(groupNumber));
			if(isExistCurrentGroupName(makeGroupName) == false) {
				retGroupName = makeGroupName;
				break;
			}
		}
		MLog.i(TAG + "getCurrentNewGroupName() retGroupName : " + retGroupName 
				+ ", groupNumber : " + groupNumber);
		return retGroupName;
	}

	/**
	 * Exact, case-sensitive match; null views or null group info are skipped.
	 */
	private boolean isExistCurrentGroupName(String compGroupName) {

		for(int i=0;i<mGroupView.size();i++) {
			GroupView gv=mGroupView.get(i);
			if(gv!=null) {
				ImsGroupInfo gi=gv.getImsGroupInfo();
				if(gi!=null) {
					MLog.d("isExistCurrentGroupName() compGroupName : " + compGroupName + ", gi.getName() : " +gi.getName());
					if(gi.getName().compareTo(compGroupName)==0) return true;
				}
			}
		}
		return false;
	}

	/**
	 * Both student callbacks refresh every group view, whichever student changed.
	 */
	@Override
	public void onChangeStudent(String id, ImsStudentInfo info, ImsStudentInfo.STATUS status) {
		refreshGroupStudents();
	}
	@Override
	public void onChangeStudentList(ImsStudentInfo.STATUS status){
	    refreshGroupStudents();
	}
    
	private void refreshGroupStudents(){
        for (GroupView iGroupView : mGroupView) {
            iGroupView.refreshStudentStatus();
        }
	}

    /**
     * Content, module, group-list and removal events need no handling here.
     */
    @Override
    public void onChangeContent(String contentId, ImsContentInfo contentInfo) {
    }

    @Override
    public void onChangeContentList() {
    }

    @Override
    public void onChangeContentList(String moduleId, String moduleName, List<ImsContentInfo> moduleContentList) {
    }

    @Override
    public void onChangeGroupList() {
    }

    @Override
    public void onRemoveStudents(List<ImsStudentInfo> students) {
    }

    @Override
    public void onChangeModule(String moduleId, String moduleName) {
    }
}
