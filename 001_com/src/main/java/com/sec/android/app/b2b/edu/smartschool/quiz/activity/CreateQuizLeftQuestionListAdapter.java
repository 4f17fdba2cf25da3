/*
 * Builds the question rows of the left pane from a list it shares with the fragment. Three pieces
 * of state set by the fragment decide how a row looks: delete mode shows checkboxes, drag mode
 * blanks the dragged row, and the selected index draws the highlight with an arrow. Checked state
 * is kept by the ListView, not here. The drag listener and checkbox callback must be registered
 * before rows are built or clicked, because getView attaches and calls them.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.utils.ImageUtil;

import java.util.List;

public class CreateQuizLeftQuestionListAdapter extends BaseAdapter {

	private Context mCtx;
	private List<QuestionData> mQuesionData;
	/**
	 * -1 means no question is selected, which is the overview state.
	 */
	private int mSelectedPos = -1;
	private boolean mdeleteMode = false;
	private boolean mItemDrag = false;
	/**
	 * Index of the blanked row; used only while mItemDrag is true.
	 */
	private int mCurrentItemDragged = -1;
	private ImsTeacherQuizPollPreviewFragment.ICheckBoxClickListener mCheckBoxClickListener;
	protected String mReferenceFolderPath;
	private View.OnDragListener mDragListener;
	public static final String TAG = "CreateQuizLeftQuestionListAdapter";

	public CreateQuizLeftQuestionListAdapter(Context context,List<QuestionData> questionData,OnItemDeleteListener parent, String folderPath) {
		mCtx = context;
		mQuesionData = questionData;
		mReferenceFolderPath = folderPath;
	}

	@Override
	public int getCount() {
		return mQuesionData.size();
	}

	@Override
	public Object getItem(int position) {
		return mQuesionData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever rows are moved.
		return position;
	}

	/**
	 * Moves rather than exchanges: removes the item at oldPosition and inserts it at
	 * currentPosition. For example A,B,C,D with swap(3,1) becomes A,C,D,B. The adapter is not
	 * refreshed; the caller must call notifyDataSetChanged.
	 */
	public void swap(int currentPosition, int oldPosition) {
		QuestionData oldquestionData = mQuesionData.get(oldPosition);
		mQuesionData.remove(oldPosition);
		mQuesionData.add(currentPosition, oldquestionData);
		Log.d(TAG, "swap currentPosition " + currentPosition + " oldPosition " + oldPosition);
	}

	public void registerOnDragListener(View.OnDragListener drag) {
		mDragListener = drag;
	}

	public void setCheckBoxClickListener(ImsTeacherQuizPollPreviewFragment.ICheckBoxClickListener checkBoxClickListener) {
		mCheckBoxClickListener = checkBoxClickListener;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int pos = position;
		// Assumes the parent is a ListView, whose checked positions drive the checkboxes.
		final ListView listview = (ListView) parent;
		QuestionViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mCtx).inflate(R.layout.create_quiz_left_navigation_list_item, null);
			// The minimum height is in pixels.
			convertView.setMinimumHeight(65);
			viewHolder = new QuestionViewHolder();
			viewHolder.mQuestionImage = (ImageView) convertView.findViewById(R.id.ims_quiz_poll_left_list_image);
			viewHolder.mQuestionName = (TextView) convertView.findViewById(R.id.ims_quiz_poll_left_textview_text);
			viewHolder.mQuestionPositionNumber = (TextView) convertView.findViewById(R.id.ims_quiz_poll_left_textview_number);
			viewHolder.mQuestionCheckBox = (CheckBox) convertView.findViewById(R.id.ims_quiz_poll_left_checkbox);
			viewHolder.mLinearLayoutContainer = (LinearLayout) convertView.findViewById(R.id.left_item_linear_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (QuestionViewHolder) convertView.getTag();
		}
		
		if(mdeleteMode){
			viewHolder.mQuestionCheckBox.setVisibility(View.VISIBLE);
		}else{
			viewHolder.mQuestionCheckBox.setVisibility(View.GONE);
			viewHolder.mQuestionPositionNumber.setVisibility(View.VISIBLE);
		}
		
		// Takes the check from the ListView, because a recycled row still shows the previous row's
		// state.
		viewHolder.mQuestionCheckBox.setChecked(listview.isItemChecked(position));
		
		final QuestionViewHolder holder = viewHolder;
		// A new listener is made on each bind, so pos always matches the row being shown.
		viewHolder.mQuestionCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View p_arg0) {
				
				if(holder.mQuestionCheckBox.isChecked()){
					listview.setItemChecked(pos, true);
					
				}else{
					listview.setItemChecked(pos, false);
				}
				// The callback must be set before any checkbox is clicked.
				mCheckBoxClickListener.checkBoxClicked();
				
			}
		});

		// the dragged row is shown blank
		if (mItemDrag && mCurrentItemDragged == position) {
			viewHolder.mQuestionPositionNumber.setText("");
			viewHolder.mQuestionName.setText("");
		} else {
			// Used as the drag's local state. The blanked dragged row keeps the value from its
			// previous bind.
			viewHolder.mQuestionPosition = position;
			viewHolder.mQuestionPositionNumber.setText((position + 1) + ".");
			QuestionData data = mQuesionData.get(position);
			Log.d(TAG, "data " + data);
			Log.d(TAG, "data.getQuestionText() " + data.getQuestionText());
			Log.d(TAG, "data.getImageUrl() " + data.getImageUrl());
			// Text wins over the image when both exist.
			if (!data.getQuestionText().isEmpty()) {
				viewHolder.mQuestionName.setVisibility(View.VISIBLE);
				viewHolder.mQuestionImage.setVisibility(View.GONE);
				viewHolder.mQuestionName.setText(data.getQuestionText());
			} else if(data.getImageUrl() != null && !data.getImageUrl().isEmpty()){
				viewHolder.mQuestionName.setVisibility(View.GONE);
				viewHolder.mQuestionImage.setVisibility(View.VISIBLE);
				String imgPath = mReferenceFolderPath + data.getImageUrl();
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imgPath, options);
				// The first decode reads only the image size; the second decodes with a sample
				// size worked out for a 255 by 109 target, to limit memory.
				options.inSampleSize = ImageUtil.calculateInSampleSize(options, 255,109);
				Log.d(TAG, "options.inSampleSize  " + options.inSampleSize);
				options.inJustDecodeBounds = false;
				final Bitmap imageBmp = BitmapFactory.decodeFile(imgPath, options);
				viewHolder.mQuestionImage.setImageBitmap(imageBmp);
			}
			// Hides an image a recycled row may still show when the question has neither text nor
			// image.
			if(data.getQuestionText().isEmpty() && (data.getImageUrl() == null || data.getImageUrl().isEmpty()))
				viewHolder.mQuestionImage.setVisibility(View.GONE);
		}

		// Background priority: the dragged row, then the selected row, then all others.
		if (mItemDrag && mCurrentItemDragged == position) {
			convertView.setBackgroundColor(Color.parseColor("#C9C9C9"));
		} else if (mSelectedPos == position) {
			convertView.setBackgroundColor(Color.parseColor("#DFD2B6"));
			viewHolder.mLinearLayoutContainer.setBackgroundResource(R.drawable.quiz_preference_list_arrow_normal);
		}else if(mSelectedPos != position) {
			convertView.setBackgroundColor(Color.parseColor("#E7E4D9"));
			viewHolder.mLinearLayoutContainer.setBackgroundResource(R.drawable.quiz_preference_list_no_arrow_left);
		}
		
		convertView.setOnDragListener(mDragListener);
		return convertView;
	}

	public void setSelectedPosition(int pos) {
		mSelectedPos = pos;
		// Redraws at once so the highlight moves right away.
		notifyDataSetChanged();
	}

	public int getSelectedPosition() {
		return mSelectedPos;
	}

	public static class QuestionViewHolder {
		public ImageView mQuestionImage;
		public TextView mQuestionName;
		public int mQuestionPosition;
		public TextView mQuestionPositionNumber;
		public CheckBox mQuestionCheckBox;
		public LinearLayout mLinearLayoutContainer;
	}

	public interface OnItemDeleteListener{
		public void onDelete(boolean[] selectedItems);
	}

	public void setDeleteMode(boolean b) {
		// Does not redraw; callers follow with notifyDataSetChanged.
		mdeleteMode = b;
		
	}

	public void setDragMode(boolean ItemDrag, int currentItemDragged) {
		mItemDrag = ItemDrag;
		mCurrentItemDragged = currentItemDragged;
		// Redraws at once so the dragged row appears blank while the drag runs.
		notifyDataSetChanged();
	}
}
