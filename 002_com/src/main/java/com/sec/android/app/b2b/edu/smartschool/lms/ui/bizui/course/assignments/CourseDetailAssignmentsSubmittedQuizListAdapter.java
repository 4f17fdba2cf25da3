package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.assignments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.quizresult.QuizResultsList;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DateUtil;

import java.util.ArrayList;

/**
 * Rows of the teacher's quiz/poll result list: student photo and name, whether and when the
 * student submitted, and the score. Scores are shown only once the quiz is closed, and never for
 * a poll.
 */
public class CourseDetailAssignmentsSubmittedQuizListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<QuizResultsList> mData = null;
	private ImageFetcher mImageFetcher = null;
	private boolean isScoreVisible = false;
	private boolean isPoll = false;

	public CourseDetailAssignmentsSubmittedQuizListAdapter(Context context) {
		mContext = context;
	}

	public void setData(ArrayList<QuizResultsList> data) {
		mData = data;
	}

	public void setImageFetcher(ImageFetcher imageFetcher) {
		mImageFetcher = imageFetcher;
	}

	public void setScoreVisible(boolean visible) {
		isScoreVisible = visible;
	}

	public void setQuizTypeIsPoll(boolean poll) {
		isPoll = poll;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData == null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lms_course_detail_assignments_submitted_quiz_list_row, parent, false);
			holder = new ViewHolder();
			holder.thumb = (ImageView) convertView.findViewById(R.id.course_detail_assignments_submitted_list_row_thumb);
			holder.name = (TextView) convertView.findViewById(R.id.course_detail_assignments_submitted_list_row_name_txt);
			holder.submittedIcon = (ImageView) convertView.findViewById(R.id.course_detail_assignments_submitted_list_row_issubmitted_icon);
			holder.date = (TextView) convertView.findViewById(R.id.course_detail_assignments_submitted_list_row_date);
			holder.scoreLayout = convertView.findViewById(R.id.course_detail_assignments_submitted_list_row_linear_score);
			holder.score = (TextView) convertView.findViewById(R.id.course_detail_assignments_submitted_list_row_score_txt);
			convertView.setTag(R.id.course_detail_assignments_submitted_list_row_thumb, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.course_detail_assignments_submitted_list_row_thumb);
		}

		QuizResultsList item = mData.get(position);

		holder.name.setText(item.getStudentName());
		if (mImageFetcher != null) {
			String imageUrl = item.getImageUrl();
			mImageFetcher.loadImage(imageUrl == null ? null : RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD) + imageUrl, holder.thumb);
		}

		holder.submittedIcon.setImageResource(item.isSubmitted() ? R.drawable.quiz_submitted_list_icon_o : R.drawable.quiz_submitted_list_icon_x);
		if (item.isSubmitted() && item.getSubmitDatetime() != null) {
			holder.date.setText(DateUtil.getDateAndTime(item.getSubmitDatetime()));
		} else {
			holder.date.setText("");
		}

		if (isScoreVisible && !isPoll) {
			holder.scoreLayout.setVisibility(View.VISIBLE);
			holder.score.setText(item.getScore() == null ? "-" : String.valueOf(item.getScore()));
		} else {
			holder.scoreLayout.setVisibility(View.GONE);
		}
		// The screen's row tap reads the student's result from the row's tag.
		convertView.setTag(item);
		return convertView;
	}

	private static class ViewHolder {
		ImageView thumb;
		TextView name;
		ImageView submittedIcon;
		TextView date;
		View scoreLayout;
		TextView score;
	}
}
