/*
 * Binds student rows to grid cells and gives a fast-scroll index keyed on the first letter of each
 * member name. setData stores the list and builds mIndexer (letter to first row index) and a
 * collator-sorted sections array, which getSections, getPositionForSection and
 * getSectionForPosition all read. getView reuses cells through a ViewHolder, resets each cell to a
 * default state, then applies search, edit and select modes in a fixed order, so later steps
 * override earlier ones. Photos load through the injected ImageFetcher, and onDownload refreshes
 * the list when a download finishes. The mode setters and registListener only store values, which
 * take effect on the next getView.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms;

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
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.StringMatcher;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.StudentCategoryMappingObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class StudentsAdapter extends BaseAdapter implements IOnDownloadListener, SectionIndexer{

	/**
	 * List supplied by setData. The adapter keeps the reference. getCount reports 0 while it is
	 * still null.
	 */
	private List<StudentCategoryMappingObject> data;
	private Context mContext;

	/**
	 * The three mode flags are read only in getView, so changing one needs a list refresh to show.
	 */
	private boolean isSelectMode = false;
	private boolean isEditMode = false;
	private boolean isSearchMode = false;
	
	/**
	 * Set by registListener. The button listener is shared by the message, delete and add-member
	 * buttons, and the row position is stored as each view's tag so the listener can tell rows
	 * apart.
	 */
	private View.OnClickListener mCheckBoxListener;
	private View.OnClickListener mBtnListener;

	/**
	 * A single holder field reused as scratch by every getView call, so it is only meaningful
	 * during that call.
	 */
	private ViewHolder viewHolder = null;

	public FrameLayout.LayoutParams mImageViewLayoutParams;
	public int mItemHeight = 0;
	public ImageFetcher mImageFetcher;
	/**
	 * Uppercase first letter of a trimmed member name mapped to the first row index with that
	 * letter. For example, names "amy", "Ann", "bob" give A->0 and B->2.
	 */
	public ConcurrentHashMap<String, Integer> mIndexer;
	/**
	 * Keys of mIndexer, sorted with the fast-scroll collator comparator. These are the section
	 * labels the list shows.
	 */
	public String[] sections;
	
	public StudentsAdapter(Context context) {
		mContext = context;
		mImageViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mIndexer = new ConcurrentHashMap<String, Integer>();
	}
	
	/**
	 * Last position seen by getItemId or getPositionForSection. It is returned as a fallback when
	 * no row matches a section letter.
	 */
	public int nowPosition;

	public void setData(List<StudentCategoryMappingObject> data) {
		this.data = data;
		if (mIndexer != null){
			mIndexer.clear();
		}
		
		final int size = data.size();
		for (int i = 0; i < size; i++) {
			// Trimming first means leading spaces don't decide the letter, and upper-casing merges
			// "a" and "A" into one section.
			String ch = data.get(i).getMemberName().trim().substring(0, 1);
			ch = ch.toUpperCase();
			
			// Only the first index per letter is kept. Rows sharing a letter are adjacent only
			// when data is already sorted by name, as StudentsListDataFactory sorts it.
			if (!mIndexer.containsKey(ch)) {
				mIndexer.put(ch, i);
			}
		}

		Set<String> sectionLetters = mIndexer.keySet();
		ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);

		Collections.sort(sectionList, StudentsListDataFactory.myComparatorFastScrollViewStudentName);

		sections = new String[sectionList.size()];

		sectionList.toArray(sections);
	}

	/**
	 * Any exception, such as data still being null before setData, yields a count of 0 instead of
	 * a crash.
	 */
	public int getCount() {
		int count = 0;
		try {
			count = data.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		// Side effect: records the position, which getPositionForSection can later return as its
		// fallback.
		nowPosition = position;
		return position;
	}
	
	/*
	 * Edit Mode (edit category row and delete button)
	 * Search Mode (student ID and bottom space)
	 * Select Mode (check boxes)
	 * Add member (student layout or Add member Button)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Inflate and look up child views only once per new cell; recycled cells get their holder
		// back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lms_students_grid_row, null);

			viewHolder = new ViewHolder();

			viewHolder.studentsLayout = (LinearLayout) convertView.findViewById(R.id.students_generalinfo_LayoutMain);
			viewHolder.addStudentLayout = (FrameLayout) convertView.findViewById(R.id.lms_students_add_members_layout);

			viewHolder.imgStudents = (RecyclingImageView) convertView.findViewById(R.id.students_generalinfo_imgStudents);
			viewHolder.btnMessage = (ImageView) convertView.findViewById(R.id.students_generalinfo_btnMessage);

			viewHolder.txtStudent = (TextView) convertView.findViewById(R.id.students_generalinfo_txtStudents);
			viewHolder.txtStudentId = (TextView) convertView.findViewById(R.id.students_generalinfo_txtStudents_id);
			viewHolder.txtStudentNameOnly = (TextView) convertView.findViewById(R.id.students_generalinfo_txtStudents_dl);

			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.students_generalinfo_checkbox_delete);
			viewHolder.deleteBtn = (Button) convertView.findViewById(R.id.students_generalinfo_delete_student_btn);
			viewHolder.addMemberBtn = (Button) convertView.findViewById(R.id.lms_students_add_members_btn);
			viewHolder.txtStudentWithMsgLayout = (LinearLayout) convertView.findViewById(R.id.students_generalinfo_with_msg_layout);

			viewHolder.grayoutView = (ImageView) convertView.findViewById(R.id.students_generalinfo_gray_out_view);
			viewHolder.studentsTxtMainLayout = (FrameLayout) convertView.findViewById(R.id.lms_students_row_txt_layout);
			viewHolder.studentsNormalCategoryLayout = (FrameLayout) convertView.findViewById(R.id.lms_students_normal_category_row);
			viewHolder.studentsEditCategoryLayout = (FrameLayout) convertView.findViewById(R.id.lms_students_edit_category_row);
			viewHolder.editCategoryImgStudents = (RecyclingImageView) convertView.findViewById(R.id.lms_students_edit_category_row_imgStudents);
			viewHolder.backImgStudents = (ImageView) convertView.findViewById(R.id.lms_students_normal_category_back_imgStudents);
			viewHolder.backEditCategoryImgStudents = (ImageView) convertView.findViewById(R.id.lms_students_edit_category_back_imgStudents);
			viewHolder.bottomSpace = convertView.findViewById(R.id.students_generalinfo_txtStudents_dummy);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A recycled cell still carries the previous row's padding, visibility and listeners, so
		// every one is reset here before the modes are applied.
		viewHolder.txtStudentWithMsgLayout.setPadding(0, 0, 0, 0);
		viewHolder.txtStudentWithMsgLayout.setVisibility(View.VISIBLE);
		viewHolder.txtStudentNameOnly.setVisibility(View.GONE);

		// Position tags let the shared listeners find the clicked row's data.
		viewHolder.checkBox.setTag(position);
		viewHolder.checkBox.setOnClickListener(mCheckBoxListener);
		viewHolder.checkBox.setSelected(false);
		viewHolder.checkBox.setFocusable(false);

		viewHolder.btnMessage.setOnClickListener(mBtnListener);
		viewHolder.btnMessage.setFocusable(false);
		viewHolder.btnMessage.setTag(position);

		viewHolder.deleteBtn.setTag(position);
		viewHolder.deleteBtn.setOnClickListener(mBtnListener);
		viewHolder.addMemberBtn.setOnClickListener(mBtnListener);

		viewHolder.txtStudent.setText(data.get(position).getMemberName());
		viewHolder.txtStudent.setFocusable(false);

		viewHolder.txtStudentId.setText(data.get(position).getMemberLoginId());
		viewHolder.txtStudent.setFocusable(false);

		viewHolder.addStudentLayout.setVisibility(View.GONE);
		viewHolder.studentsLayout.setVisibility(View.VISIBLE);

		viewHolder.deleteBtn.setVisibility(View.GONE);
		viewHolder.checkBox.setVisibility(View.GONE);

		
		// Search mode shows the login id and drops the bottom spacer; otherwise the id is hidden
		// and the spacer keeps the row height.
		if (isSearchMode) {
			viewHolder.txtStudentId.setVisibility(View.VISIBLE);
			viewHolder.bottomSpace.setVisibility(View.GONE);
		} else {
			viewHolder.txtStudentId.setVisibility(View.GONE);
			viewHolder.bottomSpace.setVisibility(View.VISIBLE);
		}

		// Edit mode swaps the normal image container for the edit one, adds a 4px left text
		// padding and stretches the photo with FIT_XY.
		if (isEditMode) {
			viewHolder.txtStudentWithMsgLayout.setPadding(4, 0, 0, 0);
			viewHolder.studentsNormalCategoryLayout.setVisibility(View.GONE);
			viewHolder.studentsEditCategoryLayout.setVisibility(View.VISIBLE);

			if (viewHolder.editCategoryImgStudents != null) {
				
				FrameLayout.LayoutParams imageViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				imageViewLayoutParams.setMargins(1, 1, 1, 1);

				viewHolder.editCategoryImgStudents.setLayoutParams(imageViewLayoutParams);
				viewHolder.editCategoryImgStudents.setScaleType(ImageView.ScaleType.FIT_XY);

				// No image URL shows the placeholder photo and hides the backing image; otherwise
				// the photo is fetched asynchronously.
				if (data.get(position).getMemberImgUrl() == null) {
					viewHolder.editCategoryImgStudents.setImageDrawable(mContext.getResources().getDrawable(R.drawable.no_photo_student));
					viewHolder.backEditCategoryImgStudents.setVisibility(View.GONE);
				} else {
					setIDPictureImageFetcher(viewHolder.editCategoryImgStudents, data.get(position).getMemberImgUrl(), position);
					viewHolder.backEditCategoryImgStudents.setVisibility(View.VISIBLE);
				}
			}

		} else {
			viewHolder.studentsNormalCategoryLayout.setVisibility(View.VISIBLE);
			viewHolder.studentsEditCategoryLayout.setVisibility(View.GONE);

			if (viewHolder.imgStudents != null) {
 				
				FrameLayout.LayoutParams imageViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				imageViewLayoutParams.setMargins(1, 1, 1, 1);

				viewHolder.imgStudents.setLayoutParams(imageViewLayoutParams);
				viewHolder.imgStudents.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				// Clearing both the drawable and the background stops a recycled cell from showing
				// the previous student's photo while the new one loads.
				viewHolder.imgStudents.setImageDrawable(null);
				viewHolder.imgStudents.setBackgroundDrawable(null);
				if (data.get(position).getMemberImgUrl() == null) {
					viewHolder.imgStudents.setBackgroundResource(R.drawable.no_photo_student);
					viewHolder.backImgStudents.setVisibility(View.GONE);
				} else {
					setIDPictureImageFetcher(viewHolder.imgStudents, data.get(position).getMemberImgUrl(), position);
					viewHolder.backImgStudents.setVisibility(View.VISIBLE);
				}
			}

		}

		// The checked state comes from the row object every time, so recycled cells never keep a
		// stale tick.
		if (isSelectMode) {

			viewHolder.checkBox.setVisibility(View.VISIBLE);
			viewHolder.deleteBtn.setVisibility(View.GONE);

			if (data.get(position).isChecked()) {
				viewHolder.checkBox.setChecked(true);
			} else {
				viewHolder.checkBox.setChecked(false);
			}
		}

		// Runs after select mode, so edit mode wins: it hides the checkbox and shows the delete
		// button. An add-member row in edit mode replaces the whole student layout with the add
		// button.
		if (data.get(position).isAddMember() && isEditMode) {
			viewHolder.studentsLayout.setVisibility(View.GONE);
			viewHolder.addStudentLayout.setVisibility(View.VISIBLE);
		} else {
			if (isEditMode){
				viewHolder.deleteBtn.setVisibility(View.VISIBLE);
				viewHolder.checkBox.setVisibility(View.GONE);
			}

		}
		
		// Registered rows get a disabled checkbox in every mode.
		if (data.get(position).isRegister()) {
			viewHolder.checkBox.setEnabled(false);
		} else {
			viewHolder.checkBox.setEnabled(true);
		}

		return convertView;
	}

	/**
	 * Only stores the flag; the caller must refresh the list for rows to change.
	 */
	public void setSelectMode(boolean bSelectMode) {

		this.isSelectMode = bSelectMode;
	}

	public boolean isSelectMode() {

		return isSelectMode;
	}
	
	public void setEditMode(boolean bEditMode) {
		this.isEditMode = bEditMode;
	}
	
	public void setSearchMode(boolean isSearch) {
		this.isSearchMode = isSearch;
	}
	
	/**
	 * Must be called before rows are bound, or the clicks get null listeners.
	 */
	public void registListener(View.OnClickListener viewCheckBoxListener, View.OnClickListener viewBtnListener) {

		mCheckBoxListener = viewCheckBoxListener;
		mBtnListener = viewBtnListener;
	}
	
	/**
	 * Caches the child views looked up once per inflated cell, so rebinding skips findViewById.
	 */
	public class ViewHolder {

		public LinearLayout studentsLayout = null;
		public FrameLayout studentsNormalCategoryLayout = null;
		public FrameLayout studentsEditCategoryLayout = null;
		public FrameLayout addStudentLayout = null;
		public FrameLayout studentsTxtMainLayout = null;
		public LinearLayout txtStudentWithMsgLayout = null;
		public ImageView grayoutView = null;
		public RecyclingImageView imgStudents = null;
		public RecyclingImageView editCategoryImgStudents = null;
		public ImageView backImgStudents = null;
		public ImageView backEditCategoryImgStudents = null;
		public ImageView btnMessage = null;
		public TextView txtStudent = null;
		public TextView txtStudentId = null;
		public CheckBox checkBox = null;
		public Button deleteBtn = null;
		public Button addMemberBtn = null;
		public TextView txtStudentNameOnly = null;
		public View bottomSpace = null;		
	}

	@Override
	public void onDownload(long urlId, int progress, IOnDownloadListener.Status status, int errorCode, NetException ne, Object data) {
		if (status == IOnDownloadListener.Status.DONE) {
			notifyDataSetChanged();
		} else if (status == IOnDownloadListener.Status.STOPPED) {
		}
	}
	
	public void setImageFetcher(ImageFetcher imgfetcher) {

		mImageFetcher = imgfetcher;
	}

	/**
	 * Does nothing if the height is unchanged. Otherwise it rebuilds the params, resizes the
	 * fetcher's images and refreshes. It needs setImageFetcher to have been called first.
	 */
	public void setItemHeight(int height) {
		if (height == mItemHeight) {
			return;
		}
		mItemHeight = height;

		mImageViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mItemHeight);

		mImageFetcher.setImageSize(height);
		notifyDataSetChanged();
	}
	
	/**
	 * The image URL is the base returned by RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD) followed directly by the
	 * member's image path, with no separator added.
	 */
	public void setIDPictureImageFetcher(ImageView Imagethumb, String ImageThumbnailUrl, int position) {
		StringBuilder sb = new StringBuilder();
		sb.append(RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD));	
		sb.append(ImageThumbnailUrl);
		String DownloadUrl = sb.toString();
		
		// The fetcher is given the full URL and the target view, and fills the view once the image
		// is ready.
		mImageFetcher.loadImage(DownloadUrl, Imagethumb);		
	}

	@Override
	public int getPositionForSection(int section) {
		if (sections == null) {
			return -1;
		} else if ((section < 0) || section >= data.size()) {
			return -1;
		}

		// The modulo keeps the index inside the array. With 3 sections, section 4 reads
		// sections[1].
		String letter = this.sections[section % this.sections.length];

		for (int i = 0; i < getCount(); i++) {
			if (StringMatcher.match(this.data.get(i).getMemberName(), letter)) {
				nowPosition = i;
				return i;
			}
		}
		return nowPosition;
	}

	@Override
	public int getSectionForPosition(int position) {
		if (sections == null) {
			return -1;
		} else if (((position < 0) || (position >= this.data.size()))) {
			return -1;
		}
		String memberName = ((StudentCategoryMappingObject) getItem(position % this.data.size())).getMemberName();
		for (int i = 0; i < sections.length; i++) {
			String letter = this.sections[i];

			if (StringMatcher.match(memberName, letter)) {

				return i;
			}
		}
		return 0;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}


}
