/*
 * Shows the students of a content-send retry list and indexes them into sections for fast
 * scrolling. The constructor keeps only students whose ID is a key in the retry map and who are
 * logged in, removing the rest from the passed list itself. sectionGenerator then stores the list
 * in mList and builds mIndexer and mSections from it. addItem appends and rebuilds, because mList,
 * mIndexer and mSections must change together. getView shows a check box only for online students,
 * following the ListView's checked state.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.ILessonInfoChangedListener;
import com.sec.android.app.b2b.edu.smartschool.utils.AppImageResourceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SendContentsRetryListAdapter extends BaseAdapter implements SectionIndexer, ILessonInfoChangedListener{
	
	private Context mContext = null;
	private List<ImsStudentInfo> mList = null;
	
	// Track the sections/index positions here
	private HashMap<String, Integer> mIndexer;
	/**
	 * Keys are student IDs; only key membership is used by this adapter.
	 */
	private HashMap<String, ArrayList<String>>	mRetryMap	= null;

	/**
	 * When true, sectionGenerator reorders by group and uses group names as section keys instead
	 * of first letters of names.
	 */
	private boolean mOrderByGroup = false;

	private String[] mSections;

	public SendContentsRetryListAdapter(Context context, List<ImsStudentInfo> studentsList, HashMap<String, ArrayList<String>> retryMap) {
		mContext = context;
		mRetryMap = new HashMap<String, ArrayList<String>>();
		// Any exception here, such as from a null list or map, is printed and the adapter keeps
		// whatever fields were already set.
		try {
			mRetryMap = retryMap;
			for(Iterator<ImsStudentInfo> it = studentsList.iterator(); it.hasNext();) {
				  ImsStudentInfo studenetInfo = it.next();
				  // Removing through the iterator lets the loop drop entries while walking the
				  // list, which a plain remove on the list would reject with a
				  // ConcurrentModificationException.
				  if(!mRetryMap.containsKey(studenetInfo.getID()) || !studenetInfo.isLogin()) {
				    it.remove();
				  }
			}
	 
			sectionGenerator(studentsList);	
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	public void addItem(ImsStudentInfo student) {
		mList.add(student);
		// The rebuild gives the new student's first letter or group a section if it had none.
		sectionGenerator(mList);
		notifyDataSetChanged();
	}
	
	private void sectionGenerator(List<ImsStudentInfo> studentsList) {
		mList = (mOrderByGroup) ? getStudentListOrderByGroup(studentsList) : studentsList;

		int size = 0;
		ImsStudentInfo element = null;
		if (mIndexer == null) {
			mIndexer = new HashMap<String, Integer>();
		}

		mIndexer.clear();
		size = mList.size();
		// Walking backwards leaves each key mapped to its first position; with Amy at 0, Ann at 1
		// and Bob at 2, B ends at 2 and A is overwritten from 1 to 0.
		for ( int i=size-1; i>=0; --i) {
			element = mList.get(i);
			// An empty name maps to the empty string as its own section key.
			String s = (element.getName().length() > 0) ? element.getName().substring(0, 1) : "";
			if (mOrderByGroup) {
				s = element.getGroupName();
			}
			mIndexer.put(s, i);
		}

		Set<String> keys = mIndexer.keySet();
		Iterator<String> it = keys.iterator();
		ArrayList<String> keyList = new ArrayList<String>();

		while (it.hasNext()) {
			String key = it.next();
			keyList.add(key);
		}
		// Sections are sorted alphabetically, so getSectionForPosition assumes section start
		// positions rise in the same order.
		Collections.sort(keyList);

		mSections = new String[keyList.size()];
		keyList.toArray(mSections);
	}
	
	@Override
	public int getCount() {
		return ( mList != null )? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return ( mList != null )? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StudentViewHolder viewHolder;

		ImsStudentInfo item = mList.get(position);
		
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.ims_send_contents_retry_item, parent, false);

			viewHolder = new StudentViewHolder();

			viewHolder.mName = (TextView) convertView
					.findViewById(R.id.i_tv_send_contents_retry_name);
			viewHolder.mStatus = (ImageView) convertView
					.findViewById(R.id.i_iv_send_contents_retry_status);
			viewHolder.mCheck = (CheckBox) convertView.
					findViewById(R.id.i_cb_send_contents_retry_check);

			convertView.setTag(viewHolder);
		}else{
			viewHolder = (StudentViewHolder) convertView.getTag();
		}

		ListView listview = (ListView) parent;

		// INVISIBLE keeps the check box's space so offline rows line up with online ones.
		if(item.getStatus() == ImsStudentInfo.STATUS.STATUS_OFFLINE) {
			convertView.setClickable(true);
			viewHolder.mCheck.setVisibility(View.INVISIBLE);
		}
		else {
			convertView.setClickable(false);
			viewHolder.mCheck.setVisibility(View.VISIBLE);
			// The box is only a view of the ListView's checked state, refreshed each time the row
			// is bound.
			viewHolder.mCheck.setChecked(listview.isItemChecked(position));
		}

		viewHolder.mName.setText(item.getName());

		viewHolder.mStatus.setImageDrawable(AppImageResourceUtil
				.getStudentStatusDrawableIcon(mContext, item.getStatus()));

		getSectionForPosition(position);

		return convertView;
	}

	public class StudentViewHolder {
		public LinearLayout		mHeaderLayout;
		public TextView			mHeader;
		public ImageView		mStatus;
		public TextView			mName;
		public CheckBox			mCheck;
	}

	@Override
	public int getPositionForSection(int section) {
		// Returns the first list position whose key is this section, as stored by
		// sectionGenerator.
		String letter = mSections[section];
		return mIndexer.get(letter);
	}

	@Override
	public int getSectionForPosition(int position) {
		if (mSections == null || (position < 0) || (position >= mList.size()) ) {
			return -1;
		}

		int i;
		// Scans from the last section down to the first whose start is at or before the position;
		// with A at 0 and B at 2, position 1 skips B and returns 0.
		for (i = mSections.length - 1; i >= 0; i--) {
			int index = mIndexer.get(mSections[i]);
			if (index <= position) {
				break;
			}
		}
		// A position before every section start falls back to section 0.
		if (i < 0)
			i = 0;

		return i;
	}

	@Override
	public Object[] getSections() {
		return mSections;
	}

	/**
	 * Builds a new list sorted by group name through insertion, skipping null students.
	 */
	public ArrayList<ImsStudentInfo> getStudentListOrderByGroup(List<ImsStudentInfo> studentsList) {
		ImsStudentInfo student 		= null;
		ImsStudentInfo curStudent 	= null;
		int insertIndex 			= -1;
		
		ArrayList<ImsStudentInfo> retList = new ArrayList<ImsStudentInfo>();
		Iterator<ImsStudentInfo> obIter = studentsList.iterator();
		
		while(obIter.hasNext()) {
			student = obIter.next();
			if(student != null) {
				if(retList.isEmpty()) {
					retList.add(student);
				}
				else {
					insertIndex = -1;
					for(int i=0; i<retList.size(); i++) {
						curStudent = retList.get(i);
						// Each student is inserted before the first entry with a strictly greater
						// group name, so students of equal groups keep their arrival order; groups
						// B, A, B give A, B, B with both B students in input order.
						if( student.getGroupName().compareTo( curStudent.getGroupName() ) < 0 ) {
							insertIndex = i;
							break;
						}
					}
					if(insertIndex >= 0){
						retList.add(insertIndex, student);
					} else {
						retList.add(student);
					}
				}
			}
		}		
		
		// An empty result is returned as null, not as an empty list.
		if( retList.size() == 0 ) {
			retList = null;
		}

		return retList;
	}

	@Override
	public void onChangeStudent(String id, ImsStudentInfo student, ImsStudentInfo.STATUS status) {
	}

	@Override
	public void onChangeStudentList(ImsStudentInfo.STATUS status) {
		// A list-wide change redraws rows; single-student changes are ignored here.
		notifyDataSetChanged();
	}

	@Override
	public void onRemoveStudents(List<ImsStudentInfo> studentList) {
		
	}

	@Override
	public void onChangeModule(String moduleId, String moduleName) {
		
	}

	@Override
	public void onChangeContentList(String moduleFilter, String filterName,
			List<ImsContentInfo> contentList) {
		
	}

	@Override
	public void onChangeGroupList() {
		
	}

	@Override
	public void onChangeContent(String id, ImsContentInfo content) {
		
	}

	@Override
	public void onChangeContentList() {
		
	}
}
