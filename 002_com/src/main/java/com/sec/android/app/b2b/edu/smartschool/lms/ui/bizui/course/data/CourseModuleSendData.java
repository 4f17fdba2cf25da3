/*
 * Carries a module's course files and quizzes between components as a Parcelable and converts them
 * into library folder list items. The two lists are written to and read from the parcel in the
 * same order: files first, then quizzes. getInitContentsFolderListData copies either the files or
 * the quizzes into the caller's list and can mark every copy with ALREADY_EXIST_ITEM_ID. The two
 * getFiltered methods later drop the items that carry that mark.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.QuizBankFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryThumbnails;

import java.util.ArrayList;
import java.util.List;

public class CourseModuleSendData implements Parcelable {
	
	public static final String COURSE_MODULE_SEND_DATA = "course_module_send_data";
	private List<CourseModuleContentsData> mCourseFiles;
	private List<CourseModuleAssignmentsData> mQuizzes;
	/**
	 * Sentinel id given to copied items when isDirty is true. Both filter methods drop any item
	 * that carries it.
	 */
	public static final int ALREADY_EXIST_ITEM_ID = -100;

	public List<CourseModuleContentsData> getCourseFiles() {
		return mCourseFiles;
	}
	public void setCourseFiles(List<CourseModuleContentsData> contentsList) {
		this.mCourseFiles = contentsList;
	}
	public List<CourseModuleAssignmentsData> getQuizzes() {
		return mQuizzes;
	}
	public void setQuizzes(List<CourseModuleAssignmentsData> assignmentsList) {
		this.mQuizzes = assignmentsList;
	}
	
	public CourseModuleSendData() {
	}
	
	/**
	 * Rebuilds both lists from a parcel written by writeToParcel.
	 */
	public CourseModuleSendData(Parcel in) {
		readFromParcel(in);
	}
	
	/**
	 * Must read in the same order that writeToParcel writes, course files then quizzes. Both lists
	 * are created fresh here, so neither is null after unparceling.
	 */
	private void readFromParcel(Parcel src) {
		mCourseFiles = new ArrayList<CourseModuleContentsData>();
		src.readTypedList(mCourseFiles, CourseModuleContentsData.CREATOR);
		
		mQuizzes = new ArrayList<CourseModuleAssignmentsData>();
		src.readTypedList(mQuizzes, CourseModuleAssignmentsData.CREATOR);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match readFromParcel.
		dest.writeTypedList(mCourseFiles);
		dest.writeTypedList(mQuizzes);
	}
	
	public static final Parcelable.Creator<CourseModuleSendData> CREATOR = 
			new Parcelable.Creator<CourseModuleSendData>() {
	    public CourseModuleSendData createFromParcel(Parcel in) {
	        return new CourseModuleSendData(in);
	    }
	    public CourseModuleSendData[] newArray(int size) {
	        return null;
	    }
	};

	/**
	 * isCoursefiles picks which list is filled: true copies mCourseFiles into
	 * contentsFolderListData, and false copies mQuizzes into qizBankFolderListData, leaving the
	 * other list untouched. Items are appended, so existing entries stay. When isDirty is true,
	 * every copy gets ALREADY_EXIST_ITEM_ID instead of its real id.
	 */
	public void getInitContentsFolderListData(ArrayList<ContentsFolderListData> contentsFolderListData,
												ArrayList<QuizBankFolderListData> qizBankFolderListData,
												boolean isCoursefiles,
												boolean isDirty) {
		if(isCoursefiles) {
			if(contentsFolderListData == null) 
				contentsFolderListData = new ArrayList<ContentsFolderListData>();
			
			if(mCourseFiles != null) {
				for(CourseModuleContentsData sendData: mCourseFiles) {
					ContentsFolderListData iContentsFolderListData = new ContentsFolderListData();
					
					iContentsFolderListData.setId(isDirty ? ALREADY_EXIST_ITEM_ID : sendData.getContentId());
					iContentsFolderListData.setContenttype(sendData.getType());
					iContentsFolderListData.setfileName(sendData.getFileName());
					iContentsFolderListData.setfileExtension(sendData.getExtension());
					iContentsFolderListData.setfileSize(sendData.getFileSize());
					iContentsFolderListData.setBookmark(sendData.isBookmark());
					iContentsFolderListData.setBookmarkName(sendData.getBookmarkName());
					iContentsFolderListData.setBookmarkUrl(sendData.getBookmarkUrl());
					iContentsFolderListData.setImageUrl(sendData.getImageUtl());
					iContentsFolderListData.setFileUrl(sendData.getFilePath());
					iContentsFolderListData.setIconType(sendData.getIconType());
					iContentsFolderListData.setGridIcon(sendData.getGridIcon());
					
					contentsFolderListData.add(iContentsFolderListData);
				}
			}
		} else {
			if(qizBankFolderListData == null) 
				qizBankFolderListData = new ArrayList<QuizBankFolderListData>();
			
			if(mQuizzes != null) {
				for(CourseModuleAssignmentsData sendData: mQuizzes) {
					QuizBankFolderListData iQuizFolderListData = new QuizBankFolderListData();
					
					iQuizFolderListData.setID(isDirty ? ALREADY_EXIST_ITEM_ID : sendData.getId().intValue());
					iQuizFolderListData.setTitle(sendData.getTitle());
					iQuizFolderListData.setDescription(sendData.getIntroduction());
					iQuizFolderListData.setQuizForm(sendData.getForm().name());
					iQuizFolderListData.setCreateDateTime(sendData.getStartDate());
					// The description flag is true only when the introduction is non-null and
					// non-empty.
					iQuizFolderListData.setDescription((sendData.getIntroduction() == null || sendData.getIntroduction().isEmpty()) ? false : true);
					iQuizFolderListData.setIsFolder(false);
					iQuizFolderListData.setSearchTitle(false);
					
					// The grid icon is looked up from the name of the quiz form's enum constant.
					iQuizFolderListData.setGridIcon(LibraryThumbnails.getInstance().getFormAssignmentsTypeIcon(sendData.getForm().name()));
					qizBankFolderListData.add(iQuizFolderListData);
				}
			}
		}
	}
	
	/**
	 * Returns a new list without the sentinel items. Each kept item's order number is its original
	 * index, so gaps remain; for example, ids -100, 5 and 7 give item 5 order 1 and item 7 order
	 * 2. Kept items are the same objects, updated in place.
	 */
	public ArrayList<ContentsFolderListData> getFilteredContentsFolderListData(ArrayList<ContentsFolderListData> contentsFolderListData) {
		int orderNo = 0;
		ArrayList<ContentsFolderListData> contentsListData = new ArrayList<ContentsFolderListData>();
		
		for(ContentsFolderListData data: contentsFolderListData) {
			if(data.getId() == ALREADY_EXIST_ITEM_ID) {
			} else {
				data.setOrderNo(orderNo);
				contentsListData.add(data);
			}
			
			// This counter is incremented for skipped items too, which is what keeps the original
			// positions.
			orderNo++;
		}
		return contentsListData;
	}

	/**
	 * Applies the same sentinel filtering to quizzes but sets no order numbers, and leaves the
	 * input list unchanged.
	 */
	public ArrayList<QuizBankFolderListData> getFilteredQuizListData(ArrayList<QuizBankFolderListData> quizBankFolderListData) {
		ArrayList<QuizBankFolderListData> quizListData =  new ArrayList<QuizBankFolderListData>();
		
		for(QuizBankFolderListData data: quizBankFolderListData) {
			if(data.getID() == ALREADY_EXIST_ITEM_ID) {
			} else {
				quizListData.add(data);
			}
		}
		return quizListData;
	}
}
