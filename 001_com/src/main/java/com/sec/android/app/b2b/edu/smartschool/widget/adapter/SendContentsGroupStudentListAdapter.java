/*
 * Lists the students of a group as rows in a ListView. The current user's row is labelled as me,
 * offline rows show no check mark, and other online rows mirror the ListView's checked state in a
 * selectable check image. The constructor reads the current user's ID once from the core client's
 * class manager. Both getView and getOnlineUserCount compare each student's ID against that stored
 * value. Lesson callbacks for a single student or for the whole student list redraw rows through
 * notifyDataSetChanged, and the other callbacks do nothing.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.ILessonInfoChangedListener;
import com.sec.android.app.b2b.edu.smartschool.utils.AppImageResourceUtil;

import java.util.HashMap;
import java.util.List;

public class SendContentsGroupStudentListAdapter extends BaseAdapter implements ILessonInfoChangedListener{
	
	private Context							mContext	= null;
	private String							mMyID		= null;
	private List<ImsStudentInfo>			mStudentsList 	= null;
	/**
	 * Rows are looked up here by list position before getView inflates a new one.
	 */
	private HashMap<Integer, View>			mViewContainer	= null;
		
	public SendContentsGroupStudentListAdapter(Context context, List<ImsStudentInfo> studentList) {
		mContext	= context;
		mViewContainer = new HashMap<Integer, View>();
		// The ID is read once, so later row states and counts compare against this stored value.
		mMyID = ImsCoreClientMgr.getInstance(mContext)
				.getClassMgr().getImsMyInfo().getID();
		mStudentsList = studentList;			
	}
	
	@Override
	public int getCount() {
		// A null list is treated as empty, so the ListView shows no rows instead of failing.
		return ( mStudentsList != null )? mStudentsList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return ( mStudentsList != null )? mStudentsList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Unlike getCount, this reads mStudentsList directly, so binding expects a non-null list.
		ImsStudentInfo item = mStudentsList.get(position);
		View v = mViewContainer.get(position);		
		StudentViewHolder viewHolder;
				
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.ims_send_contents_group_student_item, parent, false);
			
			viewHolder = new StudentViewHolder();
			viewHolder.mStatus = (ImageView) convertView
					.findViewById(R.id.i_send_contents_group_student_status);
			viewHolder.mName = (TextView) convertView
					.findViewById(R.id.i_send_contents_group_student_name);
			viewHolder.mCheck = (ImageView) convertView.
					findViewById(R.id.i_send_contents_student_check);
			viewHolder.mMe = (TextView) convertView.
					findViewById(R.id.i_send_contents_me);
			
			convertView.setTag(viewHolder);
			mViewContainer.put(position, v);
		}
		
		v = mViewContainer.get(position);
		viewHolder = (StudentViewHolder) convertView.getTag();
		// The parent is cast to ListView because each row's checked state is kept by the
		// ListView's choice mode, not by this adapter.
		ListView listview = (ListView) parent;
		
		if(item.getStatus() == ImsStudentInfo.STATUS.STATUS_OFFLINE) {
			convertView.setClickable(true);
			viewHolder.mCheck.setVisibility(View.GONE);
			viewHolder.mMe.setVisibility(View.GONE);
			// Offline rows are forced unchecked so a student who goes offline cannot stay
			// selected.
			listview.setItemChecked(position, false);
		}
		else {
			// A compareTo result of zero marks the current user's row, which gets the me label in
			// parentheses and is also forced unchecked.
			if(mMyID.compareTo(item.getID()) == 0) {
				convertView.setClickable(true);
				String mMeString = "(" + mContext.getResources().getString(R.string.ims_group_me) + ")";
				viewHolder.mMe.setText(mMeString);
				viewHolder.mMe.setVisibility(View.VISIBLE);
				viewHolder.mCheck.setVisibility(View.GONE);
				listview.setItemChecked(position, false);
			} else {
				// Only this branch leaves the row non-clickable and shows the check image, whose
				// selected state is copied from the ListView each time the row is bound.
				convertView.setClickable(false);
				viewHolder.mMe.setVisibility(View.GONE);
				viewHolder.mCheck.setVisibility(View.VISIBLE);
				viewHolder.mCheck.setSelected(listview.isItemChecked(position));
			}
		}
		
		viewHolder.mName.setText(item.getName());
		viewHolder.mStatus.setImageDrawable(
				AppImageResourceUtil.getStudentStatusDrawableIcon(mContext, item.getStatus()));		
		
		return convertView;
	}	
	
	public class StudentViewHolder {
		public ImageView	mStatus;
		public TextView		mName;
		public ImageView	mCheck;
		public TextView		mMe;
	}
	
	/**
	 * Counts students who are not offline, skipping null entries and the current user; for
	 * example, me online, A online and B offline gives 1.
	 */
	public int getOnlineUserCount() {
		
		int onlineUserCount = 0;
		for( int i = 0; i< mStudentsList.size(); i++ ) {
			ImsStudentInfo student = mStudentsList.get(i);
			
			if (student == null)
				continue;

			if(student.getStatus() != ImsStudentInfo.STATUS.STATUS_OFFLINE) {
				if(mMyID.compareTo(student.getID()) != 0) {
					onlineUserCount++;
				}
			}
		}
		
		return onlineUserCount;
	}
	
	@Override
	public void onChangeStudent(String id, ImsStudentInfo student, ImsStudentInfo.STATUS status) {
		// Any student change redraws every visible row, so status icons and check marks are
		// rebuilt from the current list.
		notifyDataSetChanged();
	}
	
	@Override
	public void onChangeContent(String id, ImsContentInfo student) {
		
	}

	@Override
	public void onChangeStudentList(ImsStudentInfo.STATUS status) {
		notifyDataSetChanged();
	}
	
	@Override
	public void onRemoveStudents(List<ImsStudentInfo> studentList) {
		
	}

	@Override
	public void onChangeModule(String moduleId, String moduleName) {
		
	}

	@Override
	public void onChangeGroupList() {
		
	}

	@Override
	public void onChangeContentList() {
		
	}

	@Override
	public void onChangeContentList(String moduleFilter,
			String filterName, List<ImsContentInfo> contentList) {
		
		
	}
}
