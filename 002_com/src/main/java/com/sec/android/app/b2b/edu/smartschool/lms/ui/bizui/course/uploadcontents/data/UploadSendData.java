/*
 * Bundles three lists of items to add (box contents, uploaded contents and bookmarks) and moves
 * them across an Android Parcel. The outer writeToParcel and readFromParcel handle the lists in
 * one fixed order, and each nested item type flattens its own fields the same way through its
 * CREATOR. Both nested types send a null orderNo as -1 and turn -1 back into null on reading.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UploadSendData implements Parcelable {
	
	public static final String UPLOAD_SEND_DATA = "upload_send_data";

	private ArrayList<BookMarkInfo> addContentsFromBookMark;
	private ArrayList<BoxContentsInfo> addContentsFromBox;
	private ArrayList<UploadContentsInfo> addContentsFromUpload;

	public UploadSendData() {
	}

	public UploadSendData(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Stores the given lists by reference, so later changes by the caller show through the
	 * getters. The argument order (box, upload, bookmark) differs from the order the fields are
	 * declared in.
	 */
	public UploadSendData(ArrayList<BoxContentsInfo> addContentsFromBox,
			ArrayList<UploadContentsInfo> addContentsFromUpload,
			ArrayList<BookMarkInfo> addContentsFromBookMark) {
		this.addContentsFromBox = addContentsFromBox;
		this.addContentsFromUpload = addContentsFromUpload;
		this.addContentsFromBookMark = addContentsFromBookMark;
	}	


	/**
	 * The three reads must match writeToParcel's order of box, upload, bookmark; each list is
	 * decoded with its own element CREATOR, so a mismatch would misread every later field.
	 */
	private void readFromParcel(Parcel in) {
		addContentsFromBox = new ArrayList<BoxContentsInfo>();
		in.readTypedList(addContentsFromBox, BoxContentsInfo.CREATOR);

		addContentsFromUpload = new ArrayList<UploadContentsInfo>();
		in.readTypedList(addContentsFromUpload, UploadContentsInfo.CREATOR);
		
		addContentsFromBookMark = new ArrayList<BookMarkInfo>();
		in.readTypedList(addContentsFromBookMark, BookMarkInfo.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes each list with its elements' own writeToParcel; the list order here is what
	 * readFromParcel depends on.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(addContentsFromBox);
		dest.writeTypedList(addContentsFromUpload);
		dest.writeTypedList(addContentsFromBookMark);
	}

	public static final Parcelable.Creator<UploadSendData> CREATOR = new Parcelable.Creator<UploadSendData>() {
		public UploadSendData createFromParcel(Parcel in) {
			return new UploadSendData(in);
		}

		public UploadSendData[] newArray(int size) {
			return null;
		}
	};
	

	public ArrayList<BoxContentsInfo> getBoxContentsInfo() {
		return addContentsFromBox;
	}
	
	public void setBoxContentsInfo(ArrayList<BoxContentsInfo> addContentsFromBox) {
		this.addContentsFromBox = addContentsFromBox;
	}
	
	
	public ArrayList<UploadContentsInfo> getUploadContentsInfo() {
		return addContentsFromUpload;
	}
	 
	public void setUploadContentsInfo(ArrayList<UploadContentsInfo> addContentsFromUpload) {
		this.addContentsFromUpload = addContentsFromUpload;
	}
	
	
	public ArrayList<BookMarkInfo> getBookMarkInfo() {
		return addContentsFromBookMark;
	}
	 
	public void setBookMarkInfo(ArrayList<BookMarkInfo> addContentsFromUpload) {
		this.addContentsFromBookMark = addContentsFromUpload;
	}

	/**
	 * Identifies one item chosen from the box by content id, category type and an optional order
	 * number.
	 */
	public static class BoxContentsInfo implements Parcelable {
		
		public BoxContentsInfo() {}
		
		private Integer contentId;
		private Integer categoryType;
		private Integer orderNo;

		public Integer getContentId() {
			return contentId;
		}
		public void setContentId(Integer contentId) {
			this.contentId = contentId;
		}
		public Integer getCategoryType() {
			return categoryType;
		}
		public void setCategoryType(Integer categoryType) {
			this.categoryType = categoryType;
		}
		public Integer getOrderNo() {
			return orderNo;
		}
		public void setOrderNo(Integer orderNo) {
			this.orderNo = orderNo;
		}

		// Parcelling part
		public int describeContents() {
			return 0;
		}
		/**
		 * contentId and categoryType are unboxed here, so both must be set before parceling or a
		 * NullPointerException is thrown; orderNo may be null and is sent as -1.
		 */
		public void writeToParcel(Parcel out, int flags) {
			out.writeInt(contentId);
			out.writeInt(categoryType);
			out.writeInt(orderNo == null ? -1 : orderNo);
		}
		public static final Parcelable.Creator<BoxContentsInfo> CREATOR = new Parcelable.Creator<BoxContentsInfo>() {
			// Field order must mirror writeToParcel. A sent orderNo of 5 reads back as 5, but a
			// real orderNo of -1 reads back as null, since -1 is the null marker.
			public BoxContentsInfo createFromParcel(Parcel in) {
				BoxContentsInfo mData = new BoxContentsInfo();
				mData.contentId = in.readInt();
				mData.categoryType = in.readInt();
				int orderNo = in.readInt();
				mData.orderNo = orderNo == -1 ? null : orderNo;
				return mData;
			}
			public BoxContentsInfo[] newArray(int size) {
				return new BoxContentsInfo[size];
			}
		};
	}
	
	
	/**
	 * Describes one bookmark to add: its name, URL, content id and optional order number.
	 */
	public static class BookMarkInfo implements Parcelable {
		
		public BookMarkInfo() {}
		
		private String bookmarkName;
		private String bookmarkUrl;

		private Integer contentId;
		private Integer orderNo;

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
		
		public Integer getContentId() {
			return contentId;
		}
		public void setContentId(Integer contentId) {
			this.contentId = contentId;
		}
	
		public Integer getOrderNo() {
			return orderNo;
		}
		public void setOrderNo(Integer orderNo) {
			this.orderNo = orderNo;
		}
		
		
		// Parcelling part
		public int describeContents() {
			return 0;
		}
		/**
		 * Writes contentId first, then name, URL and orderNo (null as -1); contentId must be
		 * non-null because it is unboxed.
		 */
		public void writeToParcel(Parcel out, int flags) {
			out.writeInt(contentId);
			out.writeString(bookmarkName);
			out.writeString(bookmarkUrl);
			out.writeInt(orderNo == null ? -1 : orderNo);
		}
		public static final Parcelable.Creator<BookMarkInfo> CREATOR = new Parcelable.Creator<BookMarkInfo>() {
			// Reads in the exact order writeToParcel wrote; a name or URL written as null comes
			// back as null from readString.
			public BookMarkInfo createFromParcel(Parcel in) {
				BookMarkInfo mData = new BookMarkInfo();
				mData.contentId = in.readInt();
				mData.bookmarkName = in.readString();
				mData.bookmarkUrl = in.readString();
				int orderNo = in.readInt();
				mData.orderNo = orderNo == -1 ? null : orderNo;
				return mData;
			}
			public BookMarkInfo[] newArray(int size) {
				return new BookMarkInfo[size];
			}
		};
	}
	
}
