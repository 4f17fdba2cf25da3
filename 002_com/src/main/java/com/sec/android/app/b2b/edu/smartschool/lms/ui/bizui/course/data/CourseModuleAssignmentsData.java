package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.notice.Attachments;

import java.util.List;

/**
 * One assignment of a module: a quiz, a poll or a report, with its state and, for a student, the
 * own submit time and score, or for a teacher the submit counts. Parcelable: the assignment screens
 * receive it and hand it back as "returnData".
 */
public class CourseModuleAssignmentsData implements Parcelable {

	/** Kind of assignment. */
	public enum AssignmentForm {
		QUIZ, POLL, REPORT
	}

	/** Server states are 1-based: state n is values()[n - 1]. */
	public enum AssignmentState {
		READY, OPENED, CLOSED, EVALUATED
	}

	private int moduleId;
	private int courseId;
	private Integer id;
	private String title;
	private String introduction;
	private AssignmentForm form;
	private AssignmentState state;
	private String startDate;
	private String dueDate;
	private String submitDatetime;
	private Integer score;
	private int submitedCount;
	private int totalCount;
	private Integer evaluatedCount;
	private boolean evaluationCompleted;
	private List<Attachments> attachments;
	private boolean isSelect;
	private boolean isNew;

	public CourseModuleAssignmentsData() {
	}

	public CourseModuleAssignmentsData(Parcel in) {
		moduleId = in.readInt();
		courseId = in.readInt();
		id = (Integer) in.readValue(Integer.class.getClassLoader());
		title = in.readString();
		introduction = in.readString();
		String formName = in.readString();
		form = formName == null ? null : AssignmentForm.valueOf(formName);
		String stateName = in.readString();
		state = stateName == null ? null : AssignmentState.valueOf(stateName);
		startDate = in.readString();
		dueDate = in.readString();
		submitDatetime = in.readString();
		score = (Integer) in.readValue(Integer.class.getClassLoader());
		submitedCount = in.readInt();
		totalCount = in.readInt();
		evaluatedCount = (Integer) in.readValue(Integer.class.getClassLoader());
		evaluationCompleted = in.readInt() == 1;
		String attachmentsJson = in.readString();
		attachments = attachmentsJson == null ? null
				: new Gson().<List<Attachments>>fromJson(attachmentsJson, new TypeToken<List<Attachments>>() {}.getType());
		isSelect = in.readInt() == 1;
		isNew = in.readInt() == 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(moduleId);
		dest.writeInt(courseId);
		dest.writeValue(id);
		dest.writeString(title);
		dest.writeString(introduction);
		dest.writeString(form == null ? null : form.name());
		dest.writeString(state == null ? null : state.name());
		dest.writeString(startDate);
		dest.writeString(dueDate);
		dest.writeString(submitDatetime);
		dest.writeValue(score);
		dest.writeInt(submitedCount);
		dest.writeInt(totalCount);
		dest.writeValue(evaluatedCount);
		dest.writeInt(evaluationCompleted ? 1 : 0);
		// The attachments travel as JSON, the form the server sent them in.
		dest.writeString(attachments == null ? null : new Gson().toJson(attachments));
		dest.writeInt(isSelect ? 1 : 0);
		dest.writeInt(isNew ? 1 : 0);
	}

	public static final Parcelable.Creator<CourseModuleAssignmentsData> CREATOR =
			new Parcelable.Creator<CourseModuleAssignmentsData>() {
		public CourseModuleAssignmentsData createFromParcel(Parcel in) {
			return new CourseModuleAssignmentsData(in);
		}
		public CourseModuleAssignmentsData[] newArray(int size) {
			return new CourseModuleAssignmentsData[size];
		}
	};

	public int getModuleId() {
		return moduleId;
	}
	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}
	public int getCourseId() {
		return courseId;
	}
	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public AssignmentForm getForm() {
		return form;
	}
	public void setForm(AssignmentForm form) {
		this.form = form;
	}
	public AssignmentState getState() {
		return state;
	}
	public void setState(AssignmentState state) {
		this.state = state;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public String getDueDate() {
		return dueDate;
	}
	public void setDueDate(String dueDate) {
		this.dueDate = dueDate;
	}
	public String getSubmitDatetime() {
		return submitDatetime;
	}
	public void setSubmitDatetime(String submitDatetime) {
		this.submitDatetime = submitDatetime;
	}
	public Integer getScore() {
		return score;
	}
	public void setScore(Integer score) {
		this.score = score;
	}
	public int getSubmitedCount() {
		return submitedCount;
	}
	public void setSubmitedCount(int submitedCount) {
		this.submitedCount = submitedCount;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public void setEvaluatedCount(Integer evaluatedCount) {
		this.evaluatedCount = evaluatedCount;
	}
	public boolean isEvaluationCompleted() {
		return evaluationCompleted;
	}
	public void setEvaluationCompleted(boolean evaluationCompleted) {
		this.evaluationCompleted = evaluationCompleted;
	}
	public List<Attachments> getAttachments() {
		return attachments;
	}
	public void setAttachments(List<Attachments> attachments) {
		this.attachments = attachments;
	}
	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	public boolean isNew() {
		return isNew;
	}
	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
}
