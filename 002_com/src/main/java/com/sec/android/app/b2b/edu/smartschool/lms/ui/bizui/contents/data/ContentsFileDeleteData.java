/*
 * Carries the outcome of a contents download to another component through a Parcel: a fail count,
 * a total count and a list of per-file records. Each DeleteContentsInfo record holds one file's
 * ids, file name, fragment id, URL and an int checked flag. A Parcel stores values without names,
 * so writing and reading must use the same field order. The outer object writes its two ints and
 * then the typed list, and each record writes its own fields in a fixed sequence that its CREATOR
 * reads back.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ContentsFileDeleteData implements Parcelable {

	private int failCount;
	private int totalCount;

	private ArrayList<DeleteContentsInfo> deleteContentItems;

	/**
	 * Key under which the object is put into Intent extras and read back, as the delete dialog
	 * does with getParcelable.
	 */
	public static final String CONTENTS_DELETE_DATA = "contents_delete_data";

	public static final Parcelable.Creator<ContentsFileDeleteData> CREATOR = new Parcelable.Creator<ContentsFileDeleteData>() {

		@Override
		public ContentsFileDeleteData[] newArray(int size) {
			return null;
		}

		@Override
		public ContentsFileDeleteData createFromParcel(Parcel source) {
			return new ContentsFileDeleteData(source);
		}
	};

	public ContentsFileDeleteData() {
	}

	public ContentsFileDeleteData(Parcel source) {
		readFromParcel(source);
	}

	/**
	 * Reads in the exact order writeToParcel wrote: fail count, total count, then the typed list.
	 * The list is created first because readTypedList fills a list that already exists.
	 */
	private void readFromParcel(Parcel source) {
		failCount = source.readInt();
		totalCount = source.readInt();
		deleteContentItems = new ArrayList<DeleteContentsInfo>();
		source.readTypedList(deleteContentItems, DeleteContentsInfo.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(failCount);
		dest.writeInt(totalCount);
		// The stored fail count travels separately from the list; the delete dialog takes its fail
		// figure from the list size instead.
		dest.writeTypedList(deleteContentItems);
	}

	public int getfailCount() {
		return failCount;
	}

	public void setfailCount(int failCount) {
		this.failCount = failCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public ArrayList<ContentsFileDeleteData.DeleteContentsInfo> getDeleteContentsInfo() {
		return deleteContentItems;
	}

	public void setDeleteContentsInfo(
			ArrayList<ContentsFileDeleteData.DeleteContentsInfo> deleteContentItems) {
		this.deleteContentItems = deleteContentItems;
	}

	public static class DeleteContentsInfo implements Parcelable {
		private int contentId;
		private int categoryId;
		private int resourceId;
		/**
		 * Held as an int flag rather than a boolean; the delete dialog stores 0 for unchecked and
		 * 1 for checked.
		 */
		private int isChecked;

		private String fileName;
		private String fragmentId;
		private String fileURL;

		public DeleteContentsInfo() {
			super();
		}

		public static final Parcelable.Creator<DeleteContentsInfo> CREATOR = new Parcelable.Creator<DeleteContentsInfo>() {

			@Override
			public DeleteContentsInfo createFromParcel(Parcel source) {
				// Fields are read in the same order writeToParcel writes them: contentId,
				// resourceId, fileName, isChecked, fragmentId, fileURL, categoryId. A new field
				// must go in at the same position on both sides, or every later value is read into
				// the wrong field.
				DeleteContentsInfo deleteInfo = new DeleteContentsInfo();
				deleteInfo.contentId = source.readInt();
				deleteInfo.resourceId = source.readInt();
				deleteInfo.fileName = source.readString();
				deleteInfo.isChecked = source.readInt();
				deleteInfo.fragmentId = source.readString();
				deleteInfo.fileURL = source.readString();
				deleteInfo.categoryId = source.readInt();
				return deleteInfo;
			}

			@Override
			public DeleteContentsInfo[] newArray(int size) {
				return new DeleteContentsInfo[size];
			}

		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(contentId);
			dest.writeInt(resourceId);
			dest.writeString(fileName);
			dest.writeInt(isChecked);
			dest.writeString(fragmentId);
			dest.writeString(fileURL);
			dest.writeInt(categoryId);
		}

		public int getContentId() {
			return contentId;
		}

		public void setContentId(int contentId) {
			this.contentId = contentId;
		}
		
		public int getCategoryId() {
			return categoryId;
		}

		public void setCategoryId(int categoryId) {
			this.categoryId = categoryId;
		}

		public int getResourceId() {
			return resourceId;
		}

		public void setResourceId(int resourceId) {
			this.resourceId = resourceId;
		}

		public String getfileName() {
			return fileName;
		}

		public void setfileName(String fileName) {
			this.fileName = fileName;
		}

		public int getChecked() {
			return isChecked;
		}

		public void setChecked(int isChecked) {
			this.isChecked = isChecked;
		}

		public String getFragmentID() {
			return fragmentId;
		}

		public void setFragmentID(String fragmentId) {
			this.fragmentId = fragmentId;
		}

		public String getFileURL() {
			return fileURL;
		}

		public void setFileURL(String FileURL) {
			this.fileURL = FileURL;
		}

	}

}
