/*
 * Backs an expandable list of quiz bank entries from two lists supplied by the caller: mGroupData
 * holds the group rows, and mChildData holds one child list per group at the same index.
 * getGroupView and getChildView inflate rows, or reuse recycled ones through view holders, and
 * then set which checkboxes, text layouts, thumbnails and download progress widgets are shown.
 * Those choices come from each item's data and from adapter-wide flags set through setters (select
 * mode, course setting, split level, download progress, server mode). The flags are read only
 * while rows bind, so rows show a new value only after the list redraws them. Listeners registered
 * beforehand are attached to row widgets, and position tags tell a shared listener which row
 * fired.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.quizbank;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnDragListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.RecyclingImageView;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManagerInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.QuizBankFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryThumbnails;

import java.util.ArrayList;

/**
 * Group rows are either folder-style or expandable groups. Child rows show quiz, poll, question or
 * folder entries, with an optional download progress strip.
 */
public class LibraryQuizBankListAdapter extends BaseExpandableListAdapter {

	public static final String TAG = "LibraryQuizBankListAdapter";
	/**
	 * Mode codes passed to setProgressBarInterminate. Each code picks which of the progress,
	 * cancel and complete widgets are visible.
	 */
	private static final int PROGRESS_BAR_INTERMINATE_VISIBLE = 0;
	private static final int PROGRESS_BAR_ONGOING_VISIBLE = 1;
	private static final int PROGRESS_BAR_ALL_GONE = 2;
	private static final int PROGRESS_BAR_COMPLETE_VISIBLE = 3;
	private Context mContext = null;
	public ImageFetcher mImageFetcher;
	/**
	 * Assigned from the display metrics each time a child row binds while download progress is
	 * visible.
	 */
	float density;
	private ArrayList<QuizBankFolderListData> mGroupData = null;
	/**
	 * The outer index matches the group position in mGroupData, and each inner list holds that
	 * group's children in display order.
	 */
	private ArrayList<ArrayList<QuizBankFolderListData>> mChildData;
	private OnClickListener checkboxListener;
	private OnClickListener progressCancelListener;
	public OnDragListener dragListener;

	/**
	 * Caches the views of one child row in the row's tag, so a recycled convertView needs no
	 * repeated findViewById lookups.
	 */
	public static class ViewHolder {
		public LinearLayout folderTxtLayout = null;
		public LinearLayout quizTxtLayout = null;
		public ImageView icon = null;
		public TextView title = null;
		public TextView description = null;
		public TextView folderName = null;
		public TextView fileSize = null;
		public CheckBox checkBox = null;
		public RecyclingImageView questionImage = null;
		public LinearLayout fileProgressLayout = null;
		public ProgressBar fileProgress = null;
		public ProgressBar interminateFileProgress = null;
		public ImageView downloadCancel = null;
		public ImageView downloadComplete = null;
		public FrameLayout txtNameLayout = null;
	}

	public LibraryQuizBankListAdapter(Context context) {
		mContext = context;
	}

	public void setGroupData(ArrayList<QuizBankFolderListData> groupData) {
		mGroupData = groupData;
	}

	public ArrayList<QuizBankFolderListData> getGroupData() {
		return mGroupData;
	}

	public void setChildData(ArrayList<ArrayList<QuizBankFolderListData>> mchildData) {
		mChildData = mchildData;
	}

	public ArrayList<ArrayList<QuizBankFolderListData>> getChildData() {
		return mChildData;
	}

	/**
	 * Returns null only when the group index is past the outer list. An out-of-range childPosition
	 * still throws from ArrayList.get, and an unset mChildData throws a NullPointerException.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		return	mChildData.size() > groupPosition ? mChildData.get(groupPosition).get(childPosition) : null;
	}

	/**
	 * The id is just the index within its group, so it changes whenever items shift; hasStableIds
	 * reports false to match.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Row height recorded by setItemHeight.
	 */
	public int mItemHeight = 0;
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// A failed lookup is printed and leaves tmp_info null. The row is then returned without
		// any data applied, so a recycled view keeps whatever the previous item showed.
		QuizBankFolderListData tmp_info = null;
		try {
			tmp_info = (QuizBankFolderListData) getChild(groupPosition, childPosition);			
		}catch (Exception e){
			e.printStackTrace();
		}

		ViewHolder holder;

		// The row is inflated without a parent, and its holder is stored as the view tag so later
		// recycles can fetch it.
		if (convertView == null) {
			LayoutInflater vi = LayoutInflater.from(mContext);
			convertView = vi.inflate(R.layout.lms_library_quiz_bank_list_row, null);

			holder = new ViewHolder();
			holder.folderTxtLayout = (LinearLayout) convertView.findViewById(R.id.lms_library_quizbank_folder_name_layout);
			holder.quizTxtLayout = (LinearLayout) convertView.findViewById(R.id.lms_library_quizbank_txt_layout);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.lms_library_quizbank_checkbox);
			holder.icon = (ImageView) convertView.findViewById(R.id.lms_library_quizbank_icon);
			holder.title = (TextView) convertView.findViewById(R.id.lms_library_quizbank_form_name);
			holder.description = (TextView) convertView.findViewById(R.id.lms_library_quizbank_description_contents);
			holder.folderName = (TextView) convertView.findViewById(R.id.lms_library_quizbank_folder_name);
			holder.fileProgress = (ProgressBar) convertView.findViewById(R.id.lms_library_quizbank_file_ProgressBar);
			holder.interminateFileProgress = (ProgressBar) convertView.findViewById(R.id.lms_library_quizbank_interminate_file_ProgressBar);
			holder.downloadCancel = (ImageView) convertView.findViewById(R.id.lms_library_quizbank_download_cancel);
			holder.downloadComplete = (ImageView) convertView.findViewById(R.id.lms_library_quizbank_download_completed);
			holder.txtNameLayout = (FrameLayout) convertView.findViewById(R.id.lms_library_quizbank_txt_frame_layout);
			holder.fileSize = (TextView) convertView.findViewById(R.id.lms_library_quizbank_file_size);
			holder.questionImage = (RecyclingImageView) convertView.findViewById(R.id.lms_library_quizbank_question_image);
			holder.fileProgressLayout = (LinearLayout) convertView.findViewById(R.id.lms_library_quizbank_file_progress_layout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (tmp_info != null) {
			// Hands this row's determinate progress bar to the item being shown.
			tmp_info.setProgressBar(holder.fileProgress);

			try {
				// Looks up the same item that getChild returned, this time directly from
				// mChildData.
				QuizBankFolderListData data = mChildData.get(groupPosition).get(childPosition);
				// Flagged rows are dimmed to 60 percent opacity. The else branch resets opacity to
				// 1.0, because a recycled view keeps the alpha left by its last item.
				if (data.isHasAlpahValue()) {
					if (convertView != null)
						convertView.setAlpha((float) 0.6);
				} else {
					if (convertView != null)
						convertView.setAlpha((float) 1.0);
				}

				// The {group, child} pair is tagged on both the checkbox and the cancel button, so
				// one shared listener can read back which row was clicked.
				final int position[] = { groupPosition, childPosition };
				holder.checkBox.setTag(position);
				holder.checkBox.setOnClickListener(checkboxListener);
				holder.downloadCancel.setTag(position);
				holder.downloadCancel.setOnClickListener(progressCancelListener);

				// A bad resource id is caught and printed. Either way the icon is hidden a few
				// lines later.
				int resourceID = data.getGridIcon();

				try {
					holder.icon.setImageDrawable(mContext.getResources().getDrawable(resourceID));
				} catch (Exception e) {
					e.printStackTrace();
				}

				holder.icon.setVisibility(View.GONE);
				String quiz_form = data.getQuizForm();
				boolean isDescription = data.isDescription();

				// Checkbox rules: a null form follows bSelectMode, and FOLDER is always hidden and
				// unchecked. QUESTION is hidden in course mode; otherwise it is forced visible
				// when isSelectQuestion is set and follows bSelectMode when it is not. Any other
				// form follows bSelectMode. Example: QUESTION with isSetCourse false,
				// isSelectQuestion true and bSelectMode GONE gives a visible checkbox.
				if (quiz_form == null) {
					holder.checkBox.setVisibility(bSelectMode);
					holder.checkBox.setChecked(data.isCheck());
				} else if (quiz_form.equalsIgnoreCase("FOLDER")) {
					holder.checkBox.setVisibility(View.GONE);
					holder.checkBox.setChecked(false);
				} else if (quiz_form.equalsIgnoreCase("QUESTION")) {
					if (isSetCourse) {
						holder.checkBox.setVisibility(View.GONE);
					} else {
						if (quiz_form.equalsIgnoreCase("QUESTION") && isSelectQuestion) {
							holder.checkBox.setVisibility(View.VISIBLE);
						} else {
							holder.checkBox.setVisibility(bSelectMode);
						}
						holder.checkBox.setChecked(data.isCheck());
					}
				} else {
					holder.checkBox.setVisibility(bSelectMode);
					holder.checkBox.setChecked(data.isCheck());
				}
				// A non-focusable checkbox inside a list row lets the row itself still receive
				// item clicks.
				holder.checkBox.setSelected(false);
				holder.checkBox.setFocusable(false);
				
				// Only a null description counts as empty; an empty string does not.
				boolean emptyQuestion = data.getDescription() == null ? true : false;
				// A null form or a non-description item shows the single folder-name line. QUIZ,
				// POLL, or QUESTION with a description shows title plus description, and
				// everything else falls back to the folder-name line. The layouts switch with
				// INVISIBLE, so the hidden one still keeps its space.
				if (quiz_form == null || isDescription == false) {
					holder.quizTxtLayout.setVisibility(View.INVISIBLE);
					holder.folderTxtLayout.setVisibility(View.VISIBLE);
					holder.folderName.setText(data.getTitle());
				} else if (quiz_form.equalsIgnoreCase("QUIZ") || quiz_form.equalsIgnoreCase("POLL")
						|| (quiz_form.equalsIgnoreCase("QUESTION") && !emptyQuestion)) {
					holder.quizTxtLayout.setVisibility(View.VISIBLE);
					holder.folderTxtLayout.setVisibility(View.INVISIBLE);
					holder.title.setText(data.getTitle());
					holder.description.setText(data.getDescription());
				} else {
					holder.quizTxtLayout.setVisibility(View.INVISIBLE);
					holder.folderTxtLayout.setVisibility(View.VISIBLE);
					holder.folderName.setText(data.getTitle());
					holder.title.setText(data.getTitle());
				}

				// Size in KB is found by integer division. 500 bytes gives 0, shown as "500 Byte".
				// 5000 bytes gives 4, shown as "4 KB". 2,000,000 bytes gives 1953, which is over
				// 1024 and is formatted as MB through DisplayUtil. Exactly 1024 KB stays "1024 KB"
				// because the test is strictly greater than. A negative size clears the text.
				if (data.getFileSize() >= 0) {
					String fileSize = "";
					int fsize = data.getFileSize() / 1024;
					if (fsize > 1024) {
						fileSize = String.valueOf(DisplayUtil.setFormattingDecimal(fsize, 1024)) + " MB";
					} else if (fsize == 0){
						fileSize = String.format("%d Byte", data.getFileSize());
					} else {
						fileSize = String.format("%d KB", fsize);
					}

					holder.fileSize.setText(fileSize);
				} else {
					holder.fileSize.setText(null);
				}
						
				// splitLevel is compared with pixel values of fixed dp widths, giving text widths
				// of 837, 489, 310 or 101 dp for levels 8, 356, 528 or 700. Any other split level
				// sets no new params, so a recycled row keeps its old width. Without a split, the
				// width is always 489 dp.
				if(isSplit == true){
					if(splitLevel == DisplayUtil.ToPixel.dp(8)){
						setTextLayoutParams(holder, DisplayUtil.ToPixel.dp(837));
					}else if(splitLevel == DisplayUtil.ToPixel.dp(356)){
						setTextLayoutParams(holder, DisplayUtil.ToPixel.dp(489));					
					}else if(splitLevel == DisplayUtil.ToPixel.dp(528)){
						setTextLayoutParams(holder, DisplayUtil.ToPixel.dp(310));
					}else if(splitLevel == DisplayUtil.ToPixel.dp(700)){
						setTextLayoutParams(holder, DisplayUtil.ToPixel.dp(101));
					}

					// At the narrowest width (level 700) all three texts are cut in the middle; at
					// the other levels they are cut at the end.
					if(splitLevel == DisplayUtil.ToPixel.dp(700)){
						holder.title.setEllipsize(TruncateAt.MIDDLE);
						holder.description.setEllipsize(TruncateAt.MIDDLE);
						holder.folderName.setEllipsize(TruncateAt.MIDDLE);
					}else{
						holder.title.setEllipsize(TruncateAt.END);
						holder.description.setEllipsize(TruncateAt.END);
						holder.folderName.setEllipsize(TruncateAt.END);
					}
				}else{
					setTextLayoutParams(holder, DisplayUtil.ToPixel.dp(489));
				}
				
				// A thumbnail appears only for non-description items that have an image URL.
				// Loading goes through mImageFetcher, so setImageFetcher must be called first;
				// otherwise the exception lands in the outer catch and the rest of this row's
				// binding is skipped.
				if (isDescription == false && tmp_info.getQuestionDataImageUrl() != null) {
					holder.questionImage.setVisibility(View.VISIBLE);
					setIDPictureImageFetcher(holder.questionImage, tmp_info.getQuestionDataImageUrl(), position);
				} else {
					holder.questionImage.setVisibility(View.GONE);
				}

				// Hidden up front; setProgressBarInterminate brings it back only for a completed
				// download.
				holder.downloadComplete.setVisibility(View.GONE);
				
				if (isDownloadProgressVisible == true) {
					density = mContext.getResources().getDisplayMetrics().density;
					LayoutParams progressLayoutParams;
					RelativeLayout.LayoutParams txtNameLayoutParams;				
					
					// The progress bar width and the text frame size and margins follow the same
					// split levels as above. The fallback uses the same values as level 356. One
					// LayoutParams instance is shared by both progress bars.
					if(splitLevel == DisplayUtil.ToPixel.dp(8)){
						progressLayoutParams = new LayoutParams(DisplayUtil.ToPixel.dp(550),  DisplayUtil.ToPixel.dp(7));
						txtNameLayoutParams = new RelativeLayout.LayoutParams(DisplayUtil.ToPixel.dp(837), LayoutParams.MATCH_PARENT);
						txtNameLayoutParams.setMargins(DisplayUtil.ToPixel.dp(14), 0, DisplayUtil.ToPixel.dp(0), 0);
					}else  if(splitLevel == DisplayUtil.ToPixel.dp(356)){
						progressLayoutParams = new LayoutParams(DisplayUtil.ToPixel.dp(380),  DisplayUtil.ToPixel.dp(7));
						txtNameLayoutParams = new RelativeLayout.LayoutParams(DisplayUtil.ToPixel.dp(489), LayoutParams.MATCH_PARENT);
						txtNameLayoutParams.setMargins(DisplayUtil.ToPixel.dp(14), 0, DisplayUtil.ToPixel.dp(555), 0);
					}else  if(splitLevel == DisplayUtil.ToPixel.dp(528)){
						progressLayoutParams = new LayoutParams(DisplayUtil.ToPixel.dp(270),  DisplayUtil.ToPixel.dp(7));
						txtNameLayoutParams = new RelativeLayout.LayoutParams(DisplayUtil.ToPixel.dp(310), LayoutParams.MATCH_PARENT);
						txtNameLayoutParams.setMargins(DisplayUtil.ToPixel.dp(14), 0,DisplayUtil.ToPixel.dp(445), 0);
					}else  if(splitLevel == DisplayUtil.ToPixel.dp(700)){
						progressLayoutParams = new LayoutParams(DisplayUtil.ToPixel.dp(150),  DisplayUtil.ToPixel.dp(7));
						txtNameLayoutParams = new RelativeLayout.LayoutParams(DisplayUtil.ToPixel.dp(101), LayoutParams.MATCH_PARENT);
						txtNameLayoutParams.setMargins(DisplayUtil.ToPixel.dp(14), 0,DisplayUtil.ToPixel.dp(335), 0);
					}else{
						progressLayoutParams = new LayoutParams(DisplayUtil.ToPixel.dp(380),  DisplayUtil.ToPixel.dp(7));
						txtNameLayoutParams = new RelativeLayout.LayoutParams(DisplayUtil.ToPixel.dp(489), LayoutParams.MATCH_PARENT);
						txtNameLayoutParams.setMargins(DisplayUtil.ToPixel.dp(14), 0, DisplayUtil.ToPixel.dp(555), 0);
					}
					
					// Keeps the text frame to the right of the checkbox, matching what
					// setTextLayoutParams does.
					txtNameLayoutParams.addRule(RelativeLayout.RIGHT_OF, holder.checkBox.getId());	
					holder.txtNameLayout.setLayoutParams(txtNameLayoutParams);

					holder.interminateFileProgress.setLayoutParams(progressLayoutParams);
					holder.fileProgress.setLayoutParams(progressLayoutParams);
					
					// Status mapping: IDLE shows the indeterminate spinner with cancel. START
					// shows the determinate bar at 0 of mProgressMaxSize, and ONGOING shows it at
					// mProgressPercent. COMPLETED fills it to 100 of 100 and shows the complete
					// icon. STOP and any unknown status hide everything. The percent is
					// adapter-wide, so every ONGOING row shows the same value.
					switch (data.getDownloadStatus()) {
					case ContentsFileManagerInfo.PROGRESS_STATUS_IDLE:
						setProgressBarInterminate(holder, PROGRESS_BAR_INTERMINATE_VISIBLE);
						break;
					case ContentsFileManagerInfo.PROGRESS_STATUS_START:
						setProgressBarInterminate(holder, PROGRESS_BAR_ONGOING_VISIBLE);
						holder.fileProgress.setMax(mProgressMaxSize);
						holder.fileProgress.setProgress(0);
						break;
					case ContentsFileManagerInfo.PROGRESS_STATUS_ONGOING:
						setProgressBarInterminate(holder, PROGRESS_BAR_ONGOING_VISIBLE);
						holder.fileProgress.setMax(mProgressMaxSize);
						holder.fileProgress.setProgress(mProgressPercent);
						break;
					case ContentsFileManagerInfo.PROGRESS_STATUS_COMPLTED:
						setProgressBarInterminate(holder, PROGRESS_BAR_COMPLETE_VISIBLE);
						holder.fileProgress.setMax(100);
						holder.fileProgress.setProgress(100);
						break;
					case ContentsFileManagerInfo.PROGRESS_STATUS_STOP:
						setProgressBarInterminate(holder, PROGRESS_BAR_ALL_GONE);
						break;
					default:
						setProgressBarInterminate(holder, PROGRESS_BAR_ALL_GONE);
						break;
					}
				} else {
					setProgressBarInterminate(holder, PROGRESS_BAR_ALL_GONE);
				}

				// Highlights rows selected in edit mode. The transparent reset clears a highlight
				// left on a recycled view.
				if (tmp_info.isEditModeSelect()) {
					if (convertView != null)
						convertView.setBackgroundColor(Color.parseColor("#dfd2b6"));
				} else {
					if (convertView != null)
						convertView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}

	public void setImageFetcher(ImageFetcher imgfetcher) {
		mImageFetcher = imgfetcher;
	}

	/**
	 * An unchanged height returns early to avoid a needless list refresh.
	 */
	public void setItemHeight(int height) {
		if (height == mItemHeight)
			return;

		mItemHeight = height;
		notifyDataSetChanged();
	}

	/**
	 * Passes the URL and target view to mImageFetcher.loadImage, which does the loading.
	 */
	public void setIDPictureImageFetcher(ImageView Imagethumb, String ImageThumbnailUrl, int[] position) {
		mImageFetcher.loadImage(ImageThumbnailUrl, Imagethumb);

	}
	
	/**
	 * Builds text-frame params with width `level` in pixels and height MATCH_PARENT, placed right
	 * of the checkbox. The four known widths get a 14 dp left margin, and any other width gets no
	 * margin.
	 */
	public void setTextLayoutParams(ViewHolder v, int level){
		RelativeLayout.LayoutParams txtNameLayoutParams;
		txtNameLayoutParams = new RelativeLayout.LayoutParams(level, LayoutParams.MATCH_PARENT);
		if(level == DisplayUtil.ToPixel.dp(837)){
			txtNameLayoutParams.setMargins(DisplayUtil.ToPixel.dp(14), 0, 0, 0);
		}else if(level == DisplayUtil.ToPixel.dp(489)){
			txtNameLayoutParams.setMargins(DisplayUtil.ToPixel.dp(14), 0, 0, 0);
		}else if(level == DisplayUtil.ToPixel.dp(310)){
			txtNameLayoutParams.setMargins(DisplayUtil.ToPixel.dp(14), 0, 0, 0);
		}else if(level == DisplayUtil.ToPixel.dp(101)){
			txtNameLayoutParams.setMargins(DisplayUtil.ToPixel.dp(14), 0, 0, 0);
		}
		txtNameLayoutParams.addRule(RelativeLayout.RIGHT_OF, v.checkBox.getId());
		v.txtNameLayout.setLayoutParams(txtNameLayoutParams);
	}

	/**
	 * ALL_GONE hides all five widgets, INTERMINATE shows the spinner and cancel button, ONGOING
	 * shows the bar and cancel button, and COMPLETE shows the bar and complete icon. Any other
	 * code leaves visibility unchanged.
	 */
	public void setProgressBarInterminate(ViewHolder v, int ProgressBarStatus) {
		if (ProgressBarStatus == PROGRESS_BAR_INTERMINATE_VISIBLE) {
			v.fileProgressLayout.setVisibility(View.VISIBLE);
			v.fileProgress.setVisibility(View.GONE);
			v.interminateFileProgress.setVisibility(View.VISIBLE);
			v.downloadCancel.setVisibility(View.VISIBLE);
			v.downloadComplete.setVisibility(View.GONE);
		} else if (ProgressBarStatus == PROGRESS_BAR_ONGOING_VISIBLE) {
			v.fileProgressLayout.setVisibility(View.VISIBLE);
			v.fileProgress.setVisibility(View.VISIBLE);
			v.interminateFileProgress.setVisibility(View.GONE);
			v.downloadCancel.setVisibility(View.VISIBLE);
			v.downloadComplete.setVisibility(View.GONE);
		} else if (ProgressBarStatus == PROGRESS_BAR_ALL_GONE) {
			v.fileProgressLayout.setVisibility(View.GONE);
			v.fileProgress.setVisibility(View.GONE);
			v.interminateFileProgress.setVisibility(View.GONE);
			v.downloadCancel.setVisibility(View.GONE);
			v.downloadComplete.setVisibility(View.GONE);
		} else if (ProgressBarStatus == PROGRESS_BAR_COMPLETE_VISIBLE) {
			v.fileProgressLayout.setVisibility(View.VISIBLE);
			v.fileProgress.setVisibility(View.VISIBLE);
			v.interminateFileProgress.setVisibility(View.GONE);
			v.downloadCancel.setVisibility(View.GONE);
			v.downloadComplete.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns 0 when the outer list is empty, and otherwise the size of the group's inner list.
	 * Unlike getChild, a group index past the outer list throws here.
	 */
	public int getChildrenCount(int groupPosition) {
		return mChildData.size() == 0 ? 0 : mChildData.get(groupPosition).size() == 0 ? 0 : mChildData.get(groupPosition)
				.size();
	}

	/**
	 * Throws if setGroupData was never called or the position is out of range; getGroupCount
	 * likewise needs mGroupData to be set.
	 */
	public Object getGroup(int groupPosition) {
		return mGroupData.get(groupPosition);
	}

	public int getGroupCount() {
		return mGroupData.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Holds the views of both group-row styles. Exactly one of folderLayout and groupLayout is
	 * made visible per bind.
	 */
	public static class GroupViewHolder {
		public LinearLayout folderLayout = null;
		public FrameLayout groupLayout = null;
		public CheckBox folderCheck = null;
		public ImageView folderIcon = null;
		public TextView folderName = null;
		public TextView title = null;
		public ImageView groupIndicator = null;
		public CheckBox groupCheckAll = null;
		public ImageView groupIcon = null;
	}

	/**
	 * Folder groups get the drag listener, a folder icon and an optional selection checkbox. Other
	 * groups get an icon, a title, an expand arrow and a check-all box.
	 */
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		GroupViewHolder holder;

		if (convertView == null) {
			LayoutInflater vi = LayoutInflater.from(mContext);
			convertView = vi.inflate(R.layout.lms_library_quiz_bank_elist_group_row, null);

			holder = new GroupViewHolder();
			holder.folderLayout = (LinearLayout) convertView.findViewById(R.id.lms_library_quizbank_elist_folder_layout);
			holder.groupLayout = (FrameLayout) convertView.findViewById(R.id.lms_library_quizbank_elist_group_layout);
			holder.folderCheck = (CheckBox) convertView.findViewById(R.id.lms_library_quizbank_elist_folder_check_box);
			holder.folderIcon = (ImageView) convertView.findViewById(R.id.lms_library_quizbank_elist_folder_icon);
			holder.folderName = (TextView) convertView.findViewById(R.id.lms_library_quizbank_elist_folder_name);
			holder.title = (TextView) convertView.findViewById(R.id.lms_library_quizbank_elist_group_title);
			holder.groupIndicator = (ImageView) convertView.findViewById(R.id.lms_library_quizbank_elist_group_img);
			holder.groupCheckAll = (CheckBox) convertView.findViewById(R.id.lms_library_quizbank_elist_group_checkbox);
			holder.groupIcon = (ImageView) convertView.findViewById(R.id.lms_library_quizbank_elist_group_icon);
			
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		try {
			// The folder checkbox shows only when bSelectMode is VISIBLE and neither course mode
			// nor download mode is on. Its tag is an Integer group index, unlike the int[] tag on
			// child rows.
			if (mGroupData.get(groupPosition).getIsFolder()) {
				convertView.setOnDragListener(dragListener);
				holder.groupLayout.setVisibility(View.GONE);
				holder.folderLayout.setVisibility(View.VISIBLE);
				holder.folderCheck.setTag(Integer.valueOf(groupPosition));

				if (bSelectMode != View.VISIBLE || isSetCourse || isDownloadMode) {
					holder.folderCheck.setVisibility(View.GONE);
				} else {
					holder.folderCheck.setVisibility(View.VISIBLE);
					holder.folderCheck.setChecked(mGroupData.get(groupPosition).isCheck());
					holder.folderCheck.setOnClickListener(checkboxListener);
				}
				holder.folderCheck.setSelected(false);
				holder.folderCheck.setFocusable(false);

				try {
					// Server mode always uses the cabinet icon. Otherwise LibraryThumbnails looks
					// one up by category path, where -1 means none found and the cabinet icon is
					// used instead.
					if(isServerMode){
						holder.folderIcon.setImageResource(R.drawable.file_type_folder_cabinet_s);
					}else{
						int folderIconResource = LibraryThumbnails.getInstance().getExceptClassFolderNavigationIcon(mGroupData.get(groupPosition).getCategoryPath());
						if (folderIconResource != -1) {
							holder.folderIcon.setImageResource(folderIconResource);
						}else{
							holder.folderIcon.setImageResource(R.drawable.file_type_folder_cabinet_s);
						}
					}				
				}catch (Exception e) {
					e.printStackTrace();
				}
				
				holder.folderName.setText(mGroupData.get(groupPosition).getGroupTitle());
			} else {
				holder.folderLayout.setVisibility(View.GONE);
				holder.groupLayout.setVisibility(View.VISIBLE);
				int resourceID = mGroupData.get(groupPosition).getGridIcon();

				try {
					holder.groupIcon.setImageDrawable(mContext.getResources().getDrawable(resourceID));
				} catch (Exception e) {
					e.printStackTrace();
				}

				holder.title.setText(mGroupData.get(groupPosition).getGroupTitle());

				// The expanded background is set only in this branch. The arrow image and the
				// accessibility description, which is the title followed by the collapse or expand
				// string, change with the state.
				if (isExpanded) {
					holder.groupLayout.setBackgroundDrawable(mContext.getResources().getDrawable(
							R.drawable.lms_selector_assignments_group_row_expand));
					holder.groupIndicator.setImageResource(R.drawable.lms_btn_selector_quizbank_arrow_up);
					String listViewConTentDescription = holder.title.getText() + mContext.getResources().getString(R.string.common_expandable_list_collapse);
					holder.title.setContentDescription(listViewConTentDescription);
				} else {
					holder.groupIndicator.setImageResource(R.drawable.lms_btn_selector_quizbank_arrow_down);
					String listViewConTentDescription = holder.title.getText() + mContext.getResources().getString(R.string.common_expandable_list_expand);
					holder.title.setContentDescription(listViewConTentDescription);
				}

				holder.groupCheckAll.setTag(Integer.valueOf(groupPosition));

				// Check-all is hidden when the group has no child list. A QUESTION group in course
				// mode also hides it, and otherwise it follows bSelectMode. Fewer child lists than
				// groups, or a null quiz form, throws and reaches the catch below.
				if (mChildData != null && mChildData.size() > 0 && mChildData.get(groupPosition) != null) {
					if (mGroupData.get(groupPosition).getQuizForm().equalsIgnoreCase("QUESTION") && isSetCourse)
						holder.groupCheckAll.setVisibility(View.GONE);
					else
						holder.groupCheckAll.setVisibility(bSelectMode);
				} else {
					holder.groupCheckAll.setVisibility(View.GONE);
				}

				holder.groupCheckAll.setChecked(mGroupData.get(groupPosition).isCheck());
				holder.groupCheckAll.setOnClickListener(checkboxListener);
				holder.groupCheckAll.setSelected(false);
				holder.groupCheckAll.setFocusable(false);
			}
		}catch (RuntimeException re){
			Log.e(TAG, "---------runtime exception occured");
		}catch (Exception e){
			// ignore
		}

		return convertView;
	}

	/**
	 * Ids are plain positions, which change when the data changes.
	 */
	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Holds a View visibility constant that is applied straight to the checkboxes.
	 * getContentsSelectMode counts only VISIBLE as on, so INVISIBLE reads as off.
	 */
	private int bSelectMode = View.GONE;

	public void setContentSelectMode(int SelectMode) {
		bSelectMode = SelectMode;
	}

	public boolean getContentsSelectMode() {

		if (bSelectMode == View.VISIBLE)
			return true;
		else
			return false;
	}

	private boolean isSetCourse = false;
	private boolean isDownloadMode = false;
	private boolean isServerMode = false;
	public void setIsSetCourse(boolean SetCourse) {
		isSetCourse = SetCourse;
	}

	public boolean getIsSetCourse() {
		return isSetCourse;
	}
	
	public void setDownloadMode(boolean status) {
		isDownloadMode = status;
	}

	/**
	 * One listener is shared by child checkboxes, folder checkboxes and group check-all boxes.
	 * Rows already on screen keep the old listener until they bind again.
	 */
	public void registerListener(OnClickListener checkboxListener) {
		this.checkboxListener = checkboxListener;
	}

	private boolean isSelectQuestion = false;

	public void setIsSelectQuestion(boolean isSelectQuestion) {
		this.isSelectQuestion = isSelectQuestion;
	}

	private boolean isSplit = false;
	private int splitLevel = 0;

	/**
	 * splitLevel must be in pixels and equal DisplayUtil.ToPixel.dp of 8, 356, 528 or 700 for any
	 * layout branch to match.
	 */
	public void setSplitLevel(boolean isSplit, int splitLevel) {
		this.isSplit = isSplit;
		this.splitLevel = splitLevel;
	}
	
	/**
	 * Changes only the flag and keeps the previous splitLevel.
	 */
	public void setSplitMode(boolean isSplit) {
		this.isSplit = isSplit;
	}

	public boolean getSplitMode() {
		return isSplit;
	}

	protected boolean isDownloadProgressVisible = false;

	public boolean isDownloadProgressVisible() {
		return isDownloadProgressVisible;
	}

	public void setDownloadProgressVisible(boolean downloadProgressVisible) {
		isDownloadProgressVisible = downloadProgressVisible;
	}

	/**
	 * One value shared by every row whose status is ONGOING.
	 */
	protected int mProgressPercent = 0;

	public int getDownloadOnGoingPercent() {
		return mProgressPercent;
	}

	public void setDownloadOnGoingPercent(int downloadOnGoingPercent) {
		mProgressPercent = downloadOnGoingPercent;
	}

	protected int mProgressMaxSize = 0;

	/**
	 * Stores maxSize exactly as setProgressMaxSize does.
	 */
	public void getProgressMaxSize(int maxSize) {
		mProgressMaxSize = maxSize;
	}

	public void setProgressMaxSize(int maxSize) {
		mProgressMaxSize = maxSize;
	}

	public void registerProgressCancelListener(OnClickListener progressCancelListener) {
		this.progressCancelListener = progressCancelListener;
	}
	
	/**
	 * Attached only to folder-style group rows when they bind.
	 */
	public void registerOnDragListener(OnDragListener drag) {
		this.dragListener = drag;
	}
	
	public boolean isServerMode(){
		return this.isServerMode;
	}
	
	/**
	 * In server mode, folder group rows always get the cabinet icon.
	 */
	public void setServerMode(boolean isServer){
		this.isServerMode = isServer;
	}
}
