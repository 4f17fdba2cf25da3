package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.assignments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.report.ReportSubmitInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DateUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleAssignmentsData.AssignmentState;

import java.util.ArrayList;

/**
 * Rows of the teacher's report submission list: student name, whether and when the report was
 * submitted, and the score given. The score column is hidden while the report is still open.
 */
public class CourseDetailAssignmentsSubmittedReportListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ReportSubmitInfo> mData = null;
	private ImageFetcher mImageFetcher = null;
	private AssignmentState mStatus = null;

	public CourseDetailAssignmentsSubmittedReportListAdapter(Context context) {
		mContext = context;
	}

	public void setData(ArrayList<ReportSubmitInfo> data) {
		mData = data;
	}

	public void setImageFetcher(ImageFetcher imageFetcher) {
		mImageFetcher = imageFetcher;
	}

	public void setAssignmentStatus(AssignmentState status) {
		mStatus = status;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lms_course_detail_assignments_submitted_report_list_row, parent, false);
			holder = new ViewHolder();
			holder.thumb = (ImageView) convertView.findViewById(R.id.course_detail_assignments_submitted_list_row_thumb);
			holder.name = (TextView) convertView.findViewById(R.id.course_detail_assignments_submitted_list_row_name_txt);
			holder.submittedIcon = (ImageView) convertView.findViewById(R.id.course_detail_assignments_submitted_list_row_issubmitted_icon);
			holder.date = (TextView) convertView.findViewById(R.id.course_detail_assignments_submitted_list_row_date);
			holder.scoreLayout = convertView.findViewById(R.id.course_detail_assignments_submitted_list_row_linear_score);
			holder.score = (TextView) convertView.findViewById(R.id.course_detail_assignments_submitted_list_row_score_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ReportSubmitInfo item = mData.get(position);
		boolean submitted = item.getReportDatetime() != null;

		holder.name.setText(item.getStudentName());
		if (mImageFetcher != null) {
			// The submission list carries no photo; the fetcher shows its default student image.
			mImageFetcher.loadImage(null, holder.thumb);
		}
		holder.submittedIcon.setImageResource(submitted ? R.drawable.quiz_submitted_list_icon_o : R.drawable.quiz_submitted_list_icon_x);
		holder.date.setText(submitted ? DateUtil.getDateAndTime(item.getReportDatetime()) : "");

		if (mStatus == AssignmentState.OPENED) {
			holder.scoreLayout.setVisibility(View.GONE);
		} else {
			holder.scoreLayout.setVisibility(View.VISIBLE);
			holder.score.setText(item.getScore() == null ? "-" : String.valueOf(item.getScore()));
		}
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
