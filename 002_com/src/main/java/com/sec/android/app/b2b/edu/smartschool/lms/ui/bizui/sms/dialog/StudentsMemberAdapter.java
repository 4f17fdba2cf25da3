/*
 * Shows student member rows, each with a photo, a name, an optional login id and a checkbox, and
 * also acts as a fast-scroll section indexer for the list. setData stores the list and maps the
 * uppercased first letter of each trimmed member name to its first position in mIndexer. It then
 * sorts those letters into sections with the comparator from StudentsListDataFactory. getView
 * binds each row through a ViewHolder and requests photos from mImageFetcher, so setImageFetcher
 * must be called before any row with an image URL is drawn. When onDownload reports a finished
 * download, the list is redrawn; getView also reads the listener from registListener and the
 * search flag on every bind.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.RecyclingImageView;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.StudentsListDataFactory;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.StringMatcher;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.StudentCategoryMappingObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class StudentsMemberAdapter extends BaseAdapter implements IOnDownloadListener,SectionIndexer 
{
	private Context mContext = null;
	private List<StudentCategoryMappingObject> data;
	/**
	 * Shared by every getView call and overwritten on each bind, so it only ever refers to the
	 * most recently bound row.
	 */
	private ViewHolder viewHolder = null;
	
	public ImageFetcher mImageFetcher;
	public FrameLayout.LayoutParams mImageViewLayoutParams;
	
	public int mItemHeight = 0;
	/**
	 * Written by getItemId and by getPositionForSection, and read back there as the fallback when
	 * no name matches a section letter.
	 */
	public int nowPosition;
	/**
	 * Maps each section letter to the first list position whose name starts with it; it is rebuilt
	 * on every setData.
	 */
	public ConcurrentHashMap<String, Integer> mIndexer;
	
	private View.OnClickListener checkBoxListener;
	
	private boolean isSearchMode = false;
	
	public class ViewHolder
	{
		public RecyclingImageView imgStudents = null;
		public TextView txtStudent = null;
		public TextView txtStudentId = null;
		public CheckBox checkBox = null;
		public Button deleteBtn = null;
		public LinearLayout studentsLayout = null;
		public ImageView imgGrayout = null;
		public View bottomSpace = null;
	}

	public StudentsMemberAdapter(Context context)
	{
		mContext = context;
		mImageViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
		mIndexer= new ConcurrentHashMap<String, Integer>();
		
	}

	// sectionIndexer에 적용할 section list
	public void setData(List<StudentCategoryMappingObject> data) {
		this.data = data;
		if (mIndexer != null) {
			mIndexer.clear();
		}

		// Every member name must have at least one non-space character, or substring(0, 1) throws;
		// data must not be null. For example, "kim", "Lee", "Kang" give {K:0, L:1}, and "Kang" at
		// 2 adds nothing because K is already present.
		int _size = data.size();
		for (int i = 0; i < _size; i++) {
			String strMatching = data.get(i).getMemberName().trim()
					.substring(0, 1);
			strMatching = strMatching.toUpperCase();
			if (!mIndexer.containsKey(strMatching)) {
				mIndexer.put(strMatching, i);
			}
		} // Now mIndexer has unique all data grouped

		// For sorting the data for sectionIndexer
		Set<String> sectionLetters = mIndexer.keySet();
		ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
		// Sorting fixes the order of sections, since the key set of a ConcurrentHashMap has no
		// defined order.
		Collections.sort(sectionList,
				StudentsListDataFactory.myComparatorFastScrollViewStudentName);// Sorting
																				// data
		// ArrayList to Array Conversion
		sections = new String[sectionList.size()];
		sectionList.toArray(sections);
	}

	public int getCount()
	{
		// When data has not been set, data.size() throws, the exception is caught, and the count
		// stays 0, so an empty list is shown.
		int count = 0;

		try
		{
			count = data.size();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return count;
	}

	public Object getItem(int position)
	{
		return data.get(position);
	}

	public long getItemId(int position)
	{
		// Beyond returning the position, this records it in nowPosition, which
		// getPositionForSection reuses.
		nowPosition = position;
		return (long) position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		View view = convertView;

		// A new row is inflated and its holder is stored in the view tag, and recycled rows fetch
		// that holder back instead of calling findViewById again.
		if(view == null)
		{
			view = LayoutInflater.from(mContext).inflate(R.layout.lms_students_member_row, null);
			viewHolder = new ViewHolder();
			viewHolder.studentsLayout = (LinearLayout) view.findViewById(R.id.students_generalinfo_LayoutMain);
			viewHolder.imgStudents = (RecyclingImageView) view.findViewById(R.id.students_generalinfo_imgStudents);
			viewHolder.txtStudent = (TextView) view.findViewById(R.id.students_generalinfo_txtStudents_dl);
			viewHolder.txtStudentId = (TextView) view.findViewById(R.id.students_generalinfo_txtStudents_id);
			viewHolder.checkBox = (CheckBox)view.findViewById(R.id.students_generalinfo_checkbox_delete);
			viewHolder.imgGrayout = (ImageView)view.findViewById(R.id.students_generalinfo_gray_out_view);
			viewHolder.bottomSpace = view.findViewById(R.id.students_generalinfo_txtStudents_space);
			view.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) view.getTag();
		}

		viewHolder.txtStudent.setVisibility(View.VISIBLE);
		// Storing the position on the checkbox lets the single shared click listener read which
		// row was clicked from the view.
		viewHolder.checkBox.setTag(position);
		viewHolder.checkBox.setOnClickListener(checkBoxListener);
		viewHolder.checkBox.setSelected(false);
		viewHolder.checkBox.setFocusable(false);
		viewHolder.txtStudent.setText(data.get(position).getMemberName());
		viewHolder.txtStudent.setFocusable(false);
		viewHolder.txtStudentId.setText(data.get(position).getMemberLoginId());
		viewHolder.txtStudentId.setFocusable(false);
		
		if(isSearchMode){
			viewHolder.txtStudentId.setVisibility(View.VISIBLE);
			viewHolder.bottomSpace.setVisibility(View.GONE);
		}else{
			viewHolder.txtStudentId.setVisibility(View.GONE);
			viewHolder.bottomSpace.setVisibility(View.VISIBLE);
		}

		// The layout params are built fresh with a 1-pixel margin for every bind, and
		// mImageViewLayoutParams is not applied here.
		if (viewHolder.imgStudents != null) {
			FrameLayout.LayoutParams imageViewParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.FILL_PARENT);

			imageViewParams.setMargins(1, 1, 1, 1);

			viewHolder.imgStudents.setLayoutParams(imageViewParams);
			viewHolder.imgStudents.setScaleType(ImageView.ScaleType.FIT_XY);

			// A null URL shows the placeholder drawable, and any other value goes through the
			// image fetcher.
			if (data.get(position).getMemberImgUrl() == null) {
				viewHolder.imgStudents.setImageResource(R.drawable.no_photo_student);
			} else {
				setIDPictureImageFetcher(viewHolder.imgStudents,
						data.get(position).getMemberImgUrl(), position);
			}
		}
		
		viewHolder.checkBox.setEnabled(true);
		viewHolder.checkBox.setVisibility(View.VISIBLE);
		
		// Add-member rows hide the student layout, and in both branches the checkbox simply
		// mirrors isChecked.
		if(data.get(position).isAddMember()){
			viewHolder.studentsLayout.setVisibility(View.GONE);
			if(data.get(position).isChecked()){
				viewHolder.checkBox.setChecked(true);
			}else{
				viewHolder.checkBox.setChecked(false);
			}
		}else{
			viewHolder.studentsLayout.setVisibility(View.VISIBLE);
			if(data.get(position).isChecked()){
				viewHolder.checkBox.setChecked(true);
			}else{
				viewHolder.checkBox.setChecked(false);
			}
		}
		
		// Registered members stay checked and cannot be changed
		if(data.get(position).isRegister()){
			// This runs after the checked state above is set, so it overrides that state for
			// registered members.
			viewHolder.checkBox.setEnabled(false);
			viewHolder.checkBox.setChecked(true);
		}

		return view;
	}
	
	public void registListener(View.OnClickListener checkBoxListener) {
		this.checkBoxListener = checkBoxListener;
	}

	@Override
	public void onDownload(long requestId, int privateId,
			com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener.Status downloadStatus,
			int downloadedByte, NetException downloadException, Object privateData) {
		
		// Only a completed download triggers a redraw, and any other status is ignored.
		if(downloadStatus == Status.DONE) {
			notifyDataSetChanged();
		}
		
	}

	public void setImageFetcher(ImageFetcher f) {
		mImageFetcher = f;
	}

	public void setItemHeight(int height) {
		// An unchanged height returns early, which avoids rebuilding the params and forcing a
		// redraw; otherwise mImageFetcher must already be set.
		if (height == mItemHeight) {
			return;
		}
		mItemHeight = height;
		mImageViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, mItemHeight);
		mImageFetcher.setImageSize(height);
		notifyDataSetChanged();
	}

	public void setIDPictureImageFetcher(final ImageView Imagethumb,String ImageThumbnailUrl, final int position) 
	{
		// The full address is the content-download base URL followed by the stored path, and the
		// position argument is not used.
		String DownloadUrl = (RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD)+ ImageThumbnailUrl);
		mImageFetcher.loadImage(DownloadUrl, Imagethumb);
	}

	// For SectionIndexer
	public String[] sections;

	@Override
	public int getPositionForSection(int sectionIndex) {
		int positionIndex = -1;
		// Returns -1 when no sections exist or the index is outside 0 to data.size() minus 1, and
		// the modulo wraps the index into the sections array; with 3 sections, index 4 reads
		// sections[1].
		if (sections != null && sectionIndex >= 0
				&& sectionIndex < data.size()) {
			String strGivenLetter = sections[sectionIndex % sections.length];
			// Scans for the first name that StringMatcher matches to the letter; if none matches,
			// the result ends up as the previous nowPosition.
			for (int i = 0; i < getCount(); i++) {
				if (StringMatcher.match(data.get(i).getMemberName(),
						strGivenLetter)) {
					positionIndex = i;
					nowPosition = positionIndex;
					break;
				} else {
					positionIndex = nowPosition;
				}
			}
		} else {
			return positionIndex;
		}

		return positionIndex;
	}

	@Override
	public int getSectionForPosition(int position) {
		int positionIndex = -1;
		// Out-of-range positions give -1, while a valid position whose name matches no section
		// gives 0.
		if (sections != null && position >= 0 && position < data.size()) {
			StudentCategoryMappingObject curItem = (StudentCategoryMappingObject) getItem(position
					% data.size());
			String strCompName = curItem.getMemberName();
			int positionIndexLength = sections.length;
			positionIndex = 0;
			for (int i = 0; i < positionIndexLength; i++) {
				if (StringMatcher.match(strCompName, sections[i])) {
					positionIndex = i;
					break;
				}
			}
		} else {
			return positionIndex;
		}

		return positionIndex;
	}

	@Override
	public Object[] getSections() {
		// Returns null until setData has built the section letters.
		return sections;
	}

	// For SectionIndexer end
	public void setIsSearchMode(boolean b){
		// Takes effect only on the next getView, because this does not call notifyDataSetChanged.
		isSearchMode = b;
	}
}
