/*
 * Backs a list of student recipients where each row shows a photo, a name, a checkbox and, on the
 * first row of each starting letter, a letter header. setData sorts the list by name and calls
 * sectionGenerator, which maps each first character to the lowest index starting with it; getView
 * relies on getSectionForPosition and getPositionForSection to decide which rows show the header.
 * Checked rows are stored as positions in a static list that every instance shares, and each
 * constructor replaces it. An ImageFetcher must be set before any row with a non-null photo path
 * is drawn.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.message.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.item.RecipientSelectStudentItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class RecipientSelectStudentAdapter extends BaseAdapter implements IOnDownloadListener, SectionIndexer{
	

	protected LayoutInflater mInflater = null;
	private Context mContext = null;
	public ImageFetcher mImageFetcher = null;
	
	private List<RecipientSelectStudentItem> mLists= null;	
	/**
	 * Static, so every adapter shares one selection, and creating a new adapter discards the
	 * selections of earlier ones. It holds row positions, not item ids, and setData does not clear
	 * it, so entries refer to whatever order the list has now.
	 */
	private static ArrayList<Integer> mCheckedList = null;

	
    private String[] mSections;
	/**
	 * Maps the first character of a name to the smallest list index whose name starts with it;
	 * sectionGenerator keeps it in step with mLists.
	 */
	private HashMap<String, Integer> mIndexer;

	public RecipientSelectStudentAdapter(Context mContext, int textViewResourceId) {
		super();
		mInflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		mCheckedList = new ArrayList<Integer>();
	}	

	/**
	 * This constructor does not sort the list, and it swallows any exception from sectionGenerator
	 * (such as a null list), which can leave mSections null.
	 */
	public RecipientSelectStudentAdapter(Context mContext, int textViewResourceId , List<RecipientSelectStudentItem> objects) {
		super();
		mInflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		mCheckedList = new ArrayList<Integer>();
		mLists = objects;
		try {
			sectionGenerator(mLists);
		} catch (Exception e) {
		}
	}
	
	class ViewHolder {
		public LinearLayout vh_section_layout =null;
		public TextView vh_section = null;
		public ImageView vh_photo = null;
		public TextView vh_name = null;
		public CheckBox vh_checkBox = null;
	}	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		int sectionnum = 0;
		if (convertView == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.message_recipient_select_item, null);
			holder = new ViewHolder();
			holder.vh_section_layout = (LinearLayout) view.findViewById(R.id.section_layout);
			holder.vh_section =  (TextView) view.findViewById(R.id.section);
			holder.vh_photo = (ImageView) view.findViewById(R.id.photo);
			holder.vh_name = (TextView) view.findViewById(R.id.name);
			holder.vh_checkBox = (CheckBox) view.findViewById(R.id.student_check_box);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag(); 
		}
		
		if (  holder.vh_photo != null )
		{
			// loadImage is called on mImageFetcher without a null check, so setImageFetcher must
			// run first when the photo path is non-null.
			setIDPicture (  holder.vh_photo , mLists.get(position).getPhotoPath() , position);
		}

		holder.vh_name.setText(mLists.get(position).getName());
		
		holder.vh_checkBox.setChecked(mCheckedList.contains(position));
		
        // With the names Amy, Ann and Ben, the sections are [A, B] and the map is A->0, B->2. Row
        // 2 gets section 1, and getPositionForSection(1) is 2, so row 2 shows "B". Row 1 maps to
        // A, whose start is 0, so its header is hidden.
        sectionnum = getSectionForPosition( position );
        if( mSections.length > 0 && getPositionForSection(sectionnum) == position ) {        	
            String title = mSections[sectionnum];
            holder.vh_section.setText(title); 
            holder.vh_section_layout.setVisibility(View.VISIBLE);
        } else {
        	holder.vh_section_layout.setVisibility(View.GONE);
        }        


		return view;
	}

	public void onDownload(long requestId, int privateId, Status status, int size, NetException e, Object data) {

	}
	
	public void setData(List<RecipientSelectStudentItem> StudentList){
		mLists = StudentList;
		// Sorts the caller's list in place with a case-sensitive String comparison, so the letter
		// sections come out contiguous.
		Collections.sort(mLists, new ComparatorItem());
		sectionGenerator(mLists);
		
	}

	public void setImageFetcher(ImageFetcher pImageFetcher) {
		mImageFetcher = pImageFetcher;
	}	

	public ImageFetcher getImageFetcher(){
		return mImageFetcher;
	}		

	private void setIDPicture(ImageView stduentThumb, String photoUrl,
			int position) {
		if (stduentThumb != null) {
			if (photoUrl != null) {
				mImageFetcher.loadImage(photoUrl, stduentThumb);
			} else
				stduentThumb
						.setImageResource(R.drawable.no_photo_student_list);
		}
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	private void sectionGenerator(List<RecipientSelectStudentItem> objects) {	
		mLists = objects;
		if ( null == mIndexer )
		{
			mIndexer = new HashMap<String, Integer>();
		}
		mIndexer.clear();
        int size = mLists.size();
        try {
	        // Walks backward so each put overwrites an earlier entry with a smaller index, leaving
	        // the first index for each letter. An empty name throws on substring, and the catch
	        // stops the loop, so items before it go unindexed.
	        for (int i = size - 1; i >= 0; i--) {
				RecipientSelectStudentItem element = mLists.get(i);
				mIndexer.put(element.getName().substring(0, 1), i);
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
				
		Set<String> keys = mIndexer.keySet();
		Iterator<String> it = keys.iterator();
		
        ArrayList<String> keyList = new ArrayList<String>();
        while (it.hasNext()) {
            String key = it.next();
            keyList.add(key);
        }
        // Sorting the keys puts the sections in the same order as the sorted list, which
        // getSectionForPosition's backward scan depends on.
        Collections.sort(keyList);
        
        mSections = new String[keyList.size()];
        keyList.toArray(mSections);
	}	
			
	public int getPositionForSection( int section ) {
        String letter = mSections[section];
        // Unboxing the map value throws if the letter has no entry; an out-of-range section throws
        // on the array access.
        return mIndexer.get(letter);
    }
	
	public int getSectionForPosition( int position ) {
		if (position < 0 || position >= mLists.size() ) {
            return -1;
        }

		if (  null == mIndexer )
        {
			return -1;
        }
        
        int prev_section = 0;
        // Scans from the last section and returns the first one found whose start index is at or
        // before the position, which is the section that contains that row.
        for (int i = mSections.length - 1; i >= 0; i--) {
            int section_position = mIndexer.get(mSections[i]);
            if (section_position <= position) {
                prev_section = i;
                return prev_section;
            }
        }
        
		return 0;
    }

	public Object[] getSections() {
        return mSections;
    }

	
	public int getCount() {
		return mLists.size();
	}

	public Object getItem(int position) {
		return mLists.get(position);
	}

	public long getItemId(int position) {
		return mLists.get(position).getId();
	}
	
	public int getCheckedCount() {
		return mCheckedList.size();
	}

	public Integer[] getCheckedList() {
		// Returns the positions as a new array, in the order they were checked.
		return mCheckedList.toArray(new Integer[0]);
	}	


	public boolean toggleCheckBox(int postion) {
		boolean ret = mCheckedList.contains(postion);
		if (ret) {
			// Uses indexOf so that the element is removed by its index; calling remove with the
			// int position itself would remove by index and pick the wrong entry.
			mCheckedList.remove(mCheckedList.indexOf(postion));
		} else {
			mCheckedList.add(postion);
		}
		// Returns the row's new state: true if it is now checked.
		return !ret;
	}
	
	public void setChecked(int postion) {
		if (!mCheckedList.contains(postion)) {
			mCheckedList.add(postion);
		}
	}

	public void clearCheckedList() {
		mCheckedList.clear();
	}	

	public static class ComparatorItem implements Comparator<RecipientSelectStudentItem> {

		public int compare(RecipientSelectStudentItem l, RecipientSelectStudentItem r) {
			int ret = 0;
			try {
				// If a comparison throws, for example on a null name, the catch leaves ret at 0
				// and the two items count as equal.
				ret = (l.getName().compareTo(r.getName()));
			} catch (Exception e) {
			}
			return ret;
		}
	}	
}
