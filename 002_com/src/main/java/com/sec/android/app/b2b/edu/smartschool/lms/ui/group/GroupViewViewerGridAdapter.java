/*
 * Supplies a grid of StudentList entries and indexes them by the upper-cased first letter of each
 * name for fast scrolling. setData stores the list, records where each letter first appears and
 * sorts the letters with a locale Collator into sections, and the section lookups then match names
 * against those letters through StringMatcher. getView fills each recycled cell and switches its
 * checkbox and message controls by the delete and student flags, so set those flags before the
 * grid is redrawn.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.student.StudentList;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.StringMatcher;

import java.text.Collator;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class GroupViewViewerGridAdapter extends BaseAdapter implements  SectionIndexer{

   /**
    * Orders section letters by the default locale's collation rules rather than by char code.
    */
   private static final Comparator<String> myComparatorFastScrollName = new Comparator<String>() {
      private final Collator   collator = Collator.getInstance();

      @Override
      public int compare(String obj1, String obj2) {
         return collator.compare(obj1, obj2);
      }
   };
	
	private Context mContext;
	private boolean mIsDeleteMode = false;
	
	private boolean mIsStudentMode = false;
	
	private List<StudentList> data;
	private View.OnClickListener mMessageBtnListener;
	/**
	 * Set by getItemId and by each section lookup that finds a match; getPositionForSection
	 * returns it when nothing matches.
	 */
	public int nowPosition ;
	
   public String[] sections;
   /**
    * Maps a letter to the first position whose name starts with it; only its keys are read here,
    * to build sections.
    */
   public ConcurrentHashMap<String, Integer> mIndexer;

	public GroupViewViewerGridAdapter(Context _context) {
		mContext = _context;
      mIndexer = new ConcurrentHashMap<String, Integer>();
	}
	
	public void setDeleteMode(boolean isDeleteMode){
		mIsDeleteMode = isDeleteMode;
	}
	
	public void setStudentMode(boolean isStudentMode){
		mIsStudentMode = isStudentMode;
	}
	
	/**
	 * Needs a non-null list in which every name has a non-space character, because substring(0, 1)
	 * is taken from the trimmed name. For the names kim, Lee and kang, the map holds K at 0 and L
	 * at 1, and sections become K and L.
	 */
	public void setData(List<StudentList> data){
		this.data = data;

		if (mIndexer != null) {
			mIndexer.clear();
		}

		for (int x = 0, size = data.size(); x < size; x++) {
			String ch = data.get(x).getName().trim().substring(0, 1);
			ch = ch.toUpperCase();

			if (!mIndexer.containsKey(ch))
				mIndexer.put(ch, x);
		}

		// Called through AbstractMap so the plain Set-returning keySet() is used
		Set<String> keys = ((AbstractMap<String, Integer>) mIndexer).keySet();

		ArrayList<String> keyList = new ArrayList<String>(keys);

		Collections.sort(keyList, myComparatorFastScrollName);

		sections = new String[keyList.size()];
		keyList.toArray(sections);
		
	}
	
	public void setMessageBtnListener(View.OnClickListener onClickListener){
		mMessageBtnListener = onClickListener;
	}

	/**
	 * A null list counts as zero items instead of failing.
	 */
	public int getCount() {
		int size = 0;
		try {
			size = data.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		// Records the position as a side effect, which becomes the fallback in
		// getPositionForSection.
		nowPosition = position;
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A recycled cell keeps the state of an earlier row, so the branches below set visibility
		// and listeners again.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.common_group_view_viewer_grid_cell, null);
		}

		StudentList studentData = data.get(position);

		ImageView imgStudents = (ImageView) convertView.findViewById(R.id.group_view_viewer_grid_cell_imgStudents);
		LinearLayout linearMessage = (LinearLayout) convertView.findViewById(R.id.group_view_viewer_grid_cell_linear_message);
		ImageButton btnMessage = (ImageButton) convertView.findViewById(R.id.group_view_viewer_grid_cell_btnMessage);
		Button dummy = (Button) convertView.findViewById(R.id.group_view_viewer_grid_cell_btn_dummy);
		TextView txtNumber = (TextView) convertView.findViewById(R.id.group_view_viewer_grid_cell_txtNumber);
		TextView txtStudent = (TextView) convertView.findViewById(R.id.group_view_viewer_grid_cell_txtStudents);
		TextView txtStudentId = (TextView) convertView.findViewById(R.id.group_view_viewer_grid_cell_txtStudentsId);
		CheckBox checkDelete = (CheckBox) convertView.findViewById(R.id.group_view_viewer_grid_cell_delete_check);
		
		if(imgStudents != null){
			if(studentData.getImageUrl()!= null)
				GroupCacheManager.getInstance().loadImage((RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD)+studentData.getImageUrl()), imgStudents);
			else
				imgStudents.setImageResource(R.drawable.no_photo_student);		
		}
		
		if(txtStudent != null){
         txtStudent.setText(studentData.getName());
		}
		
		if(txtStudentId != null){
         txtStudentId.setText(studentData.getLoginId());
		}
		if(txtNumber != null){
			txtNumber.setVisibility(View.GONE);
		}
		
		if(btnMessage != null && checkDelete != null && linearMessage != null){
			
			if(mIsDeleteMode){
				checkDelete.setVisibility(View.VISIBLE);
				// The checkbox and message button are made non-focusable so the grid can still
				// take item clicks on the cell.
				checkDelete.setFocusable(false);
				checkDelete.setChecked(studentData.isSelected());
				linearMessage.setVisibility(View.GONE);
				btnMessage.setFocusable(false);
			}else{
				checkDelete.setVisibility(View.GONE);
				btnMessage.setFocusable(false);

				if(!mIsStudentMode){
					linearMessage.setVisibility(View.VISIBLE);
					// The position tag lets the one shared listener tell which student's button
					// was pressed.
					btnMessage.setTag(position);
					btnMessage.setOnClickListener(mMessageBtnListener);
				} else {
					// INVISIBLE keeps the message area's space, so cells stay the same size as in
					// the other modes.
					linearMessage.setVisibility(View.INVISIBLE);
					
					if(dummy != null){
						dummy.setVisibility(View.VISIBLE);
					}
				}

			}
		}
		
		return convertView;
	}

	@Override
	public int getPositionForSection(int section) {
		// Falls back to the last remembered position when no item matches the section

      if (sections != null && section >= 0 && section < data.size()) {

			// The remainder keeps the index inside sections: with 3 sections, section 4 looks up
			// sections[1]. The first name that matches the letter wins.
			String keyword = sections[section % sections.length];

			for (int j = 0; j < getCount(); j++) {
				if (StringMatcher.match(data.get(j).getName(), keyword)) {
					nowPosition = j;
					return j;
				}
			}
			return nowPosition;
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {

      if (sections != null && position >= 0 && position < data.size()) {

			// Returns the first section whose letter matches the name, or 0 if none does; -1 means
			// there are no sections or the position is outside the list.
			String name = ((StudentList)getItem(position%data.size())).getName();
			for (int j = 0; j < sections.length; j++) {
				String sectionChar = sections[j];
				if (StringMatcher.match(name, sectionChar))
					return j;
			}

			return 0;
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}
	
}
