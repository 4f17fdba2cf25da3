/*
 * Builds the grid cells for a course module's assignments. getView reuses or inflates a cell and
 * keeps its views in a holder, then setState resets the optional views. setState then picks an
 * icon and a per-form routine, which fills in the date, the submit count and the report button.
 * What those show depends on whether the user is a student and on the assignment's state. The
 * list, the size used for the boundary line and the click listener are set from outside. Each
 * cell's button gets the same listener, with the item stored as the button's tag.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DateUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleAssignmentsData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleAssignmentsData.AssignmentForm;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleAssignmentsData.AssignmentState;

import java.util.List;

public class CourseDetailModulesAssignmentsAdapter extends BaseAdapter {
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	/**
	 * Set apart from the list and read only to choose the boundary line's visibility: at 2 or
	 * fewer it is INVISIBLE, so it keeps its space but is not drawn; above 2 it is shown.
	 */
	public int mAssignmentSize;
	private List<CourseModuleAssignmentsData> mAssignments = null;
	private OnClickListener mClickListener = null;

	/**
	 * Stored as the cell's tag so findViewById runs once per inflated cell. data is rebound on
	 * every getView call so the state routines can read the current item.
	 */
	public class ModuleAssignmentViewHolder {
		public CourseModuleAssignmentsData data;
		public TextView txtName;
		public TextView txtDate;
		public TextView txtSubmitCount;
		public Button btnReportState;
		public View boundaryLine;
	}

	public CourseDetailModulesAssignmentsAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setCourseModuleAssignmentList(List<CourseModuleAssignmentsData> assignments) {
		mAssignments = assignments;
	}
	
	public void setCourseModuleAssignmentSize(int assignmentSize) {
		mAssignmentSize = assignmentSize;
	}
	
	public void setClickListener(OnClickListener listener) {
		mClickListener = listener;
	}

	@Override
	public int getCount() {
		// With no list set the adapter reports 0 items, so nothing is drawn until
		// setCourseModuleAssignmentList is called.
		return (mAssignments == null) ? 0 : mAssignments.size();
	}

	@Override
	public Object getItem(int index) {
		return (mAssignments == null) ? null : mAssignments.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The position doubles as the id, so ids follow position rather than the assignment
		// itself.
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup viewgroup) {
		ModuleAssignmentViewHolder holder = null;
		View v = view;
		
		// A null view means nothing can be recycled. Otherwise the holder stored as the tag is
		// reused and its views are overwritten below.
		if (v == null) {
			v = mInflater.inflate(R.layout.lms_course_detail_modules_assignments_grid_cell, null);
			
			holder = new ModuleAssignmentViewHolder();

			holder.txtName = (TextView)v.findViewById(R.id.course_detail_modules_assignments_grid_cell_txt_name);
			holder.txtDate = (TextView)v.findViewById(R.id.course_detail_modules_assignments_grid_cell_txt_date);
			holder.txtSubmitCount = (TextView)v.findViewById(R.id.course_detail_modules_assignments_grid_cell_txt_submitCount);
			holder.btnReportState = (Button)v.findViewById(R.id.course_detail_modules_assignments_grid_cell_btn_report_state);
			holder.boundaryLine = v.findViewById(R.id.boundary_line);
		
			v.setTag(holder);
		} else {
			holder = (ModuleAssignmentViewHolder)v.getTag();
		}
		
		// Must be set before setState, because the quiz and report routines read dates, score and
		// counts from holder.data, not from the list.
		holder.data = mAssignments.get(index);
		
		setState(index, holder, mAssignments.get(index).getForm());
		
		// Any state other than READY appends the completed-state string in parentheses after the
		// title; READY shows the bare title.
		if (mAssignments.get(index).getState() != AssignmentState.READY) {
			holder.txtName.setText(mAssignments.get(index).getTitle()
								+ " (" + mContext.getResources().getString(R.string.course_detail_assignments_state_text_completed) + ")" );
		} else {
			holder.txtName.setText(mAssignments.get(index).getTitle());
		}
		
		// Set on every bind, since a recycled button would otherwise carry the previous item to
		// the click listener.
		holder.btnReportState.setTag(mAssignments.get(index));
		holder.btnReportState.setOnClickListener(mClickListener);
		
		return v;
		
	}
	
	private void setState(int index, ModuleAssignmentViewHolder holder, AssignmentForm form) {
		// Recycled cells keep their earlier visibility and background. Everything optional is
		// therefore hidden and the default button background restored, so the form routines only
		// need to reveal what applies.
		holder.txtDate.setVisibility(View.GONE);
		holder.txtSubmitCount.setVisibility(View.GONE);
		holder.btnReportState.setVisibility(View.GONE);
		holder.btnReportState.setBackgroundResource(R.drawable.lms_btn_selector_course_detail_report_btn);
		
		if(mAssignmentSize <= 2)
			holder.boundaryLine.setVisibility(View.INVISIBLE);
		else
			holder.boundaryLine.setVisibility(View.VISIBLE);
		
		// Each form gets its own left icon. POLL reuses the quiz routine but then hides the button
		// for students, so a student never sees a poll score.
		if (form == AssignmentForm.REPORT) {
			holder.txtName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_assign_download_1, 0, 0, 0);
			setReportStateByState(holder, mAssignments.get(index).getState());
		} else if (form == AssignmentForm.QUIZ) {
			holder.txtName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_assign_download_3, 0, 0, 0);
			setQuizStateByState(holder, mAssignments.get(index).getState());
		} else if (form == AssignmentForm.POLL) {
			holder.txtName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_assign_download_2, 0, 0, 0);
			setQuizStateByState(holder, mAssignments.get(index).getState());
			if ((LMSBasicInfo.isStudent())) {
				holder.btnReportState.setVisibility(View.GONE);
			}
		}
		
	}
	
	private void setQuizStateByState(ModuleAssignmentViewHolder holder, AssignmentState state) {
		// Disabled, so for quizzes and polls the button only displays a score and is never
		// clickable.
		holder.btnReportState.setEnabled(false);
		
		if(mAssignmentSize <= 2)
			holder.boundaryLine.setVisibility(View.INVISIBLE);
		else
			holder.boundaryLine.setVisibility(View.VISIBLE);
		
		// Students see, for non-READY items, their submit time and their score when present.
		// Others see the start date and, only while OPENED, the submitted count.
		if (LMSBasicInfo.isStudent()) {
			if (state != AssignmentState.READY) {
				if (holder.data.getSubmitDatetime() != null) {
					holder.txtDate.setVisibility(View.VISIBLE);
					holder.txtDate.setText( DateUtil.getDateAndTime(holder.data.getSubmitDatetime()));
				}
				
				if (holder.data.getScore() != null) {
					holder.btnReportState.setVisibility(View.VISIBLE);
					holder.btnReportState.setBackgroundDrawable(null);
					// Appending "" turns the score into its string form. Unlike the report
					// routine, it is not passed through intValue.
					holder.btnReportState.setText(holder.data.getScore() + "");
				}
			}
		} else {
			if (state != AssignmentState.READY) {
				if (holder.data.getStartDate() != null) {
					holder.txtDate.setVisibility(View.VISIBLE);
					holder.txtDate.setText(DateUtil.getDateAndTime(holder.data.getStartDate()));
				}
				
				if (state == AssignmentState.OPENED) {
					holder.txtSubmitCount.setVisibility(View.VISIBLE);
					holder.txtSubmitCount.setText(getSubmittedCountStr(holder.data));
				}
			}
		}
	}
	
	private void setReportStateByState(ModuleAssignmentViewHolder holder, AssignmentState state) {
		// Enabled, because for reports the button acts as edit, start, finish or complete. The
		// teacher's CLOSED branch may later disable it again.
		holder.btnReportState.setEnabled(true);
		
		if(mAssignmentSize <= 2)
			holder.boundaryLine.setVisibility(View.INVISIBLE);
		else
			holder.boundaryLine.setVisibility(View.VISIBLE);
		
		// A student's OPENED report with no submission shows the start ~ due period. Once
		// submitted, it shows the submit time and an edit button. CLOSED and EVALUATED show the
		// score on a background-less button.
		if (LMSBasicInfo.isStudent()) {
			if (state == AssignmentState.OPENED) {
				if (holder.data.getSubmitDatetime() == null) {
					holder.txtDate.setVisibility(View.VISIBLE);
					holder.txtDate.setText(	DateUtil.getSystemFormatDate(holder.data.getStartDate(), "yyyy-MM-dd HH:mm:ss") + " ~ " +
							DateUtil.getSystemFormatDate(holder.data.getDueDate(), "yyyy-MM-dd HH:mm:ss"));
				} else {
					holder.txtDate.setVisibility(View.VISIBLE);
					holder.txtDate.setText(DateUtil.getSystemFormatDate(holder.data.getSubmitDatetime(), "yyyy-MM-dd HH:mm:ss"));
					holder.btnReportState.setVisibility(View.VISIBLE);
					holder.btnReportState.setText(R.string.dialog_edit);
				}
			} else if (state == AssignmentState.CLOSED || state == AssignmentState.EVALUATED) {
				if (holder.data.getSubmitDatetime() != null) {
					holder.txtDate.setVisibility(View.VISIBLE);
					holder.txtDate.setText(DateUtil.getSystemFormatDate(holder.data.getSubmitDatetime(), "yyyy-MM-dd HH:mm:ss"));
				}
				holder.btnReportState.setVisibility(View.VISIBLE);
				holder.btnReportState.setBackgroundDrawable(null);

				// Score is shown as an integer
				holder.btnReportState.setText(""+(holder.data.getScore()!=null?holder.data.getScore().intValue():0));
			}
		} else {
			// READY, OPENED, CLOSED, EVALUATED
			if (state == AssignmentState.READY) {
				holder.btnReportState.setVisibility(View.VISIBLE);
				holder.btnReportState.setText(mContext.getResources().getString(R.string.course_detail_assignments_btn_state_text_start));
			} else if (state == AssignmentState.OPENED) {
				holder.btnReportState.setVisibility(View.VISIBLE);
				holder.txtSubmitCount.setVisibility(View.VISIBLE);
				holder.btnReportState.setText(mContext.getResources().getString(R.string.course_detail_assignments_btn_state_text_finish));
				
				holder.txtSubmitCount.setText(getSubmittedCountStr(holder.data));
				
			} else if (state == AssignmentState.CLOSED) {
				holder.btnReportState.setVisibility(View.VISIBLE);
				holder.txtSubmitCount.setVisibility(View.VISIBLE);
				holder.btnReportState.setText(mContext.getResources().getString(R.string.course_detail_assignments_btn_state_text_complete));
				
				// A closed report's button becomes clickable only after the evaluation has
				// completed.
				holder.btnReportState.setEnabled(holder.data.isEvaluationCompleted());
						
				holder.txtSubmitCount.setText(
						mContext.getResources().getString(R.string.course_detail_assignments_state_text_assessing));
			} else if (state == AssignmentState.EVALUATED) {
				holder.txtSubmitCount.setVisibility(View.VISIBLE);
				holder.txtSubmitCount.setText(
						mContext.getResources().getString(R.string.course_detail_assignments_state_text_completed));
			}
			
			// Placed after the state branch, so teachers see the start ~ due period in every
			// state, READY included.
			holder.txtDate.setVisibility(View.VISIBLE);
			holder.txtDate.setText(	DateUtil.getSystemFormatDate(holder.data.getStartDate(), "yyyy-MM-dd HH:mm:ss") + " ~ " +
					DateUtil.getSystemFormatDate(holder.data.getDueDate(), "yyyy-MM-dd HH:mm:ss"));
		}
	}

	/**
	 * Fills the localized pattern with submitted then total, e.g. 12 and 30 in that order. The
	 * result is parsed as HTML so the resource string can carry markup.
	 */
	private Spanned getSubmittedCountStr(CourseModuleAssignmentsData data) {
		int submitCount = data.getSubmitedCount();
		int totalCount = data.getTotalCount();
		
		String submitCountStr = String.format(mContext.getString(R.string.course_detail_submitted_count),
				submitCount, totalCount);
		return Html.fromHtml(submitCountStr);
	}

}
