/*
 * Binds QuizBankFolderListData items to list rows that are a section title, a folder, or a quiz,
 * poll or question entry with a remove icon. Callers set the data with setQuizData and a remove
 * listener with registerOnClickListener; the listener reads the row position from the icon's tag.
 * getView sets which row layouts are visible from the item's flags and quiz form. It then plays a
 * scale-and-fade entrance for positions passed to updateLatestFilesPositions and for the last row.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.QuizBankFolderListData;

import java.util.ArrayList;
import java.util.List;

public class CourseSelectedQuizListAdapter extends BaseAdapter {
	/**
	 * Question type codes, as returned by getQuestionType, that make a QUESTION count as an image
	 * question.
	 */
	final private int QUESTION_SINGLE_CHOICE = 2;
	final private int QUESTION_MULTIPLE_CHOICE = 3;
	private Context mContext = null;
	private List<QuizBankFolderListData> mQuizListData;
	private View.OnClickListener mRemoveBtnListener;
	/**
	 * Positions waiting for an entrance animation; binding the last row empties this list.
	 */
	private ArrayList<Integer> mNewFilesPositions = new ArrayList<Integer>();

	public class ViewHolder {
		public LinearLayout titleTxtLayout = null;
		public RelativeLayout quizLayout = null;
		public LinearLayout folderTxtLayout = null;
		public LinearLayout quizTxtLayout = null;
		public TextView quizFormTitle = null;
		public ImageView icon = null;
		public TextView title = null;
		public TextView description = null;
		public TextView folderName = null;
		public ImageView remove = null;
	}
	
	public CourseSelectedQuizListAdapter(Context context) {
		mContext = context;
	}
	
	public void setQuizData(List<QuizBankFolderListData> dataList){
		mQuizListData = dataList;	
	}
	
	public void registerOnClickListener(View.OnClickListener onClickListener) {
		mRemoveBtnListener = onClickListener;
	}
	
	@Override
	public int getCount() {
		// With no data set, size() throws on null; the catch turns that into a count of 0.
		int count = 0;
		try {
			count = mQuizListData.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return mQuizListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater vi = LayoutInflater.from(mContext);
			v = vi.inflate(R.layout.lms_course_upload_quiz_selected_view_row, null);
			holder = new ViewHolder();
			holder.titleTxtLayout = (LinearLayout) v.findViewById(R.id.lms_course_upload_quiz_title_layout);
			holder.quizLayout = (RelativeLayout) v.findViewById(R.id.lms_course_upload_quiz_layout);
			holder.folderTxtLayout = (LinearLayout) v.findViewById(R.id.lms_library_quizbank_folder_name_layout);
			holder.quizTxtLayout = (LinearLayout) v.findViewById(R.id.lms_library_quizbank_txt_layout);
			holder.quizFormTitle = (TextView) v.findViewById(R.id.lms_course_upload_quiz_search_type_title);
			holder.icon = (ImageView) v.findViewById(R.id.lms_library_quizbank_icon);
			holder.title = (TextView) v.findViewById(R.id.lms_library_quizbank_form_name);
			holder.description = (TextView) v.findViewById(R.id.lms_library_quizbank_description_contents);
			holder.folderName = (TextView) v.findViewById(R.id.lms_library_quizbank_folder_name);
			holder.remove = (ImageView) v.findViewById(R.id.lms_course_upload_quiz_remove);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		try {
			// Each branch sets the visibility of its layouts explicitly, because a recycled row
			// may still show another kind of item.
			QuizBankFolderListData quizData = mQuizListData.get(position);
			if (quizData.isSearchTitle()) {
				holder.titleTxtLayout.setVisibility(View.VISIBLE);
				holder.quizLayout.setVisibility(View.GONE);
				holder.folderTxtLayout.setVisibility(View.GONE);
				holder.quizFormTitle.setText(quizData.getTitle());
			} else {
				holder.titleTxtLayout.setVisibility(View.GONE);
				holder.quizLayout.setVisibility(View.VISIBLE);
					int fileIcon = quizData.getGridIcon();
					try {
						// Folders get the cabinet icon and other items their grid icon. A failure
						// here is logged, and the rest of the row still binds.
						if (mQuizListData.get(position).getIsFolder()) {
							holder.icon.setImageResource(R.drawable.file_type_folder_cabinet_s);
						} else {
							holder.icon.setImageResource(fileIcon);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The position in the tag lets the shared remove listener find the item.
					holder.remove.setTag(position);
					if (quizData.getIsFolder()) {
						holder.folderTxtLayout.setVisibility(View.VISIBLE);
						holder.quizTxtLayout.setVisibility(View.GONE);
						holder.remove.setVisibility(View.GONE);
						holder.folderName.setText(quizData.getGroupTitle());
					} else {
						// Items with id -100 have no remove icon.
						if (quizData.getID() == -100) {
							holder.remove.setVisibility(View.GONE);
						} else {
							holder.remove.setVisibility(View.VISIBLE);
							holder.remove.setOnClickListener(mRemoveBtnListener);
						}
						String type = quizData.getQuizForm();
						boolean isQuestionImage = false;
						boolean isDescription = quizData.isDescription();
						// For example, a QUESTION of type 2 with a description counts as an image
						// question, so it takes the title-only branch below.
						if ( type.equalsIgnoreCase("QUESTION") && (quizData.getQuestionType() == QUESTION_SINGLE_CHOICE 
								|| quizData.getQuestionType() == QUESTION_MULTIPLE_CHOICE) ) {
							isQuestionImage = true;
						}
						// With a description, QUIZ, POLL and non-image QUESTION rows show the
						// title and description. Any other form, or any item without a
						// description, shows just the title in the folder-name text.
						if (isDescription) {
							if (type.equalsIgnoreCase("QUIZ") || type.equalsIgnoreCase("POLL") 
									|| (type.equalsIgnoreCase("QUESTION") && !isQuestionImage) ) {
								holder.quizTxtLayout.setVisibility(View.VISIBLE);
								// INVISIBLE rather than GONE keeps the hidden layout's space, so
								// rows keep the same height.
								holder.folderTxtLayout.setVisibility(View.INVISIBLE);
								holder.title.setText(quizData.getTitle());
								holder.description.setText(quizData.getDescription());
							} else {
								holder.quizTxtLayout.setVisibility(View.INVISIBLE);
								holder.folderTxtLayout.setVisibility(View.VISIBLE);
								holder.folderName.setText(quizData.getTitle());
								holder.title.setText(quizData.getTitle());
								
							}
						} else {
							holder.quizTxtLayout.setVisibility(View.INVISIBLE);
							holder.folderTxtLayout.setVisibility(View.VISIBLE);
							holder.folderName.setText(quizData.getTitle());
						}
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		int dataSize = mQuizListData.size();
		// The clear runs before the check, so binding the last row drops every pending position.
		// Rows bound after that animate only if they are the last one.
		if (position == (dataSize - 1)) {
			mNewFilesPositions.clear();
		}
		// Nothing records which rows have already played, so a listed or last row animates (800
		// ms) every time it is bound.
		if (mNewFilesPositions.contains(position) || position == (dataSize - 1)) {
			AnimationSet set = new AnimationSet(false);
			AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0F, 1.0F);
			ScaleAnimation scaleAnimation = new ScaleAnimation(0.8F, 1.0F, 0.8F, 1.0F, ScaleAnimation.RELATIVE_TO_SELF, 0.5F, ScaleAnimation.RELATIVE_TO_SELF, 0.5F);
			set.addAnimation(scaleAnimation);
			set.addAnimation(fadeInAnimation);
			set.setDuration(800);
			set.setInterpolator(new DecelerateInterpolator());			
			v.startAnimation(set);
		}
		return v;
	}
	
	public void updateLatestFilesPositions(ArrayList<Integer> positions) {
		// The caller's list object itself is kept, so the clear in getView also empties it.
		mNewFilesPositions = positions;
	}
	
}
