/*
 * Carries one module file's ids, file or bookmark details, icons and the selected and new flags
 * between screens. writeToParcel writes the fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. A Parcel keeps values by position,
 * not by name, so both lists must match entry for entry. Because downloadStatus and progressbar
 * are not written, a rebuilt copy starts with status 0 and a null progress bar until the showing
 * screen sets them again.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ProgressBar;

/**
 * One course file (content or bookmark) of a module. Parcelable so that selections travel between
 * the course screens; the progress bar and download status belong to the screen that shows the
 * row and are not parcelled.
 */
public class CourseModuleContentsData implements Parcelable {

	private int moduleId;
	private int courseId;
	private int contentId;
	private int type;
	private String fileName;
	private String extension;
	private int fileSize;
	private String filePath;
	private String bookmarkName;
	private String bookmarkUrl;
	private boolean isBookmark;
	private int iconType;
	/**
	 * Kept under this name; it is parcelled as a string right after iconType.
	 */
	private String imageUtl;
	private int gridIcon;
	private boolean isSelect;
	private boolean isNew;

	/**
	 * Not parcelled, so on a copy made by createFromParcel it reads 0 until setDownloadStatus is
	 * called.
	 */
	private int downloadStatus;
	/**
	 * Holds a View, which a Parcel cannot carry; the row that shows this item sets it, and a
	 * rebuilt copy has null here.
	 */
	private ProgressBar progressbar;

	public CourseModuleContentsData() {
	}

	/**
	 * Reads in exactly the order writeToParcel wrote. A field added to one side but not to the
	 * other shifts every later value, so each read after it gets the wrong field's data.
	 */
	public CourseModuleContentsData(Parcel in) {
		moduleId = in.readInt();
		courseId = in.readInt();
		contentId = in.readInt();
		type = in.readInt();
		fileName = in.readString();
		extension = in.readString();
		fileSize = in.readInt();
		filePath = in.readString();
		bookmarkName = in.readString();
		bookmarkUrl = in.readString();
		// Booleans travel as ints: 1 reads back as true, and 0 or any other value reads back as
		// false.
		isBookmark = in.readInt() == 1;
		iconType = in.readInt();
		imageUtl = in.readString();
		gridIcon = in.readInt();
		isSelect = in.readInt() == 1;
		isNew = in.readInt() == 1;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so there are no special contents to flag.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must mirror the Parcel constructor field for field.
		dest.writeInt(moduleId);
		dest.writeInt(courseId);
		dest.writeInt(contentId);
		dest.writeInt(type);
		dest.writeString(fileName);
		dest.writeString(extension);
		dest.writeInt(fileSize);
		dest.writeString(filePath);
		dest.writeString(bookmarkName);
		dest.writeString(bookmarkUrl);
		// Written as 1 or 0, and decoded by comparing with 1 in the constructor.
		dest.writeInt(isBookmark ? 1 : 0);
		dest.writeInt(iconType);
		dest.writeString(imageUtl);
		dest.writeInt(gridIcon);
		dest.writeInt(isSelect ? 1 : 0);
		dest.writeInt(isNew ? 1 : 0);
	}

	/**
	 * The Parcelable framework looks up this static field to rebuild objects. newArray supplies
	 * typed arrays when a whole array of these is unparcelled.
	 */
	public static final Parcelable.Creator<CourseModuleContentsData> CREATOR =
			new Parcelable.Creator<CourseModuleContentsData>() {
		public CourseModuleContentsData createFromParcel(Parcel in) {
			return new CourseModuleContentsData(in);
		}
		public CourseModuleContentsData[] newArray(int size) {
			return new CourseModuleContentsData[size];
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
	public int getContentId() {
		return contentId;
	}
	public void setContentId(int contentId) {
		this.contentId = contentId;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getExtension() {
		return extension;
	}
	public void setExtension(String extension) {
		this.extension = extension;
	}
	public int getFileSize() {
		return fileSize;
	}
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public String getBookmarkName() {
		return bookmarkName;
	}
	public void setBookmarkName(String bookmarkName) {
		this.bookmarkName = bookmarkName;
	}
	public String getBookmarkUrl() {
		return bookmarkUrl;
	}
	public void setBookmarkUrl(String bookmarkUrl) {
		this.bookmarkUrl = bookmarkUrl;
	}
	public boolean isBookmark() {
		return isBookmark;
	}
	public void setBookmark(boolean isBookmark) {
		this.isBookmark = isBookmark;
	}
	public int getIconType() {
		return iconType;
	}
	public void setIconType(int iconType) {
		this.iconType = iconType;
	}
	public String getImageUtl() {
		return imageUtl;
	}
	public void setImageUtl(String imageUtl) {
		this.imageUtl = imageUtl;
	}
	public int getGridIcon() {
		return gridIcon;
	}
	public void setGridIcon(int gridIcon) {
		this.gridIcon = gridIcon;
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
	public int getDownloadStatus() {
		return downloadStatus;
	}
	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}
	public ProgressBar getProgressbar() {
		return progressbar;
	}
	public void setProgressbar(ProgressBar progressbar) {
		this.progressbar = progressbar;
	}
}
