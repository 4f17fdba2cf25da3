/*
 * Collects the parts of a multipart upload as UploadContentInfo entries in a public list. Each Add
 * method builds an entry from a name, type and disposition. It then stores body text, a file URL
 * or a byte array and tags the entry with the matching MULTIPART_DATA_TYPE mode. Entries are
 * appended in call order. ReleaseList resets every entry and drops the list.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.net;

import java.util.ArrayList;
import java.util.Iterator;

public class MultiPartContentContainer {
	/**
	 * Public and mutable; its order is the order in which parts were added, and it becomes null
	 * after ReleaseList.
	 */
	public ArrayList<UploadContentInfo> contentInfos = null;

	public ArrayList<UploadContentInfo> getInfos() {
		return this.contentInfos;
	}

	public MultiPartContentContainer() {
		// The field initializer has just set null, so a new list is always created here.
		if (contentInfos == null) {
			contentInfos = new ArrayList<UploadContentInfo>();
		}
	}

	/**
	 * After this call contentInfos is null, so later Add calls store nothing.
	 */
	public void ReleaseList() {
		try {
			if (contentInfos != null) {
				Iterator<UploadContentInfo> iter = contentInfos.iterator();
				while (iter.hasNext()) {
					UploadContentInfo ui = iter.next();
					ui.ResetObject();
				}

				contentInfos.clear();
				contentInfos = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A body-text part without a file name; like every Add method here, it returns true on both
	 * the normal path and the exception path.
	 */
	public boolean AddMultiPartContent(String contentName, String contentType, String contentDisposition,
			String bodyData) {
		try {
			UploadContentInfo contentInfo = new UploadContentInfo(contentName, contentType, contentDisposition);
			contentInfo.setBodyData(bodyData);
			contentInfo.setContentMode(UploadContentInfo.MULTIPART_DATA_TYPE.MODE_BODY);

			contentInfos.add(contentInfo);
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}

		return true;
	}

	/**
	 * A body-text part that also carries a file name for the disposition header.
	 */
	public boolean AddMultiPartContentWithFileName(String contentName, String contentType, String contentDisposition,
			String bodyData, String fileName) {
		try {
			UploadContentInfo contentInfo = new UploadContentInfo(contentName, contentType, contentDisposition);
			contentInfo.setBodyData(bodyData);
			contentInfo.setContentFileName(fileName);
			contentInfo.setContentMode(UploadContentInfo.MULTIPART_DATA_TYPE.MODE_BODY);

			contentInfos.add(contentInfo);
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}

		return true;
	}

	/**
	 * Shares its five-String signature shape with AddMultiPartContentWithFileName, but here the
	 * fourth argument is the file name and the fifth is a URL. Swapped arguments compile without
	 * complaint.
	 */
	public boolean AddMultiPartContent(String contentName, String contentType, String contentDisposition,
			String fileName, String fileURL) {
		try {
			UploadContentInfo contentInfo = new UploadContentInfo(contentName, contentType, contentDisposition);
			contentInfo.setContentFileName(fileName);
			contentInfo.setContentURL(fileURL);
			contentInfo.setContentMode(UploadContentInfo.MULTIPART_DATA_TYPE.MODE_FILE_URL);

			contentInfos.add(contentInfo);
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}

		return true;
	}

	/**
	 * Stores the given bytes as a MODE_BINARY_STREAM part.
	 */
	public boolean AddMultiPartContent(String contentName, String contentType, String contentDisposition,
			String fileName, byte[] binary) {
		try {
			UploadContentInfo contentInfo = new UploadContentInfo(contentName, contentType, contentDisposition);
			contentInfo.setContentFileName(fileName);
			contentInfo.setBinaryStream(binary);
			contentInfo.setContentMode(UploadContentInfo.MULTIPART_DATA_TYPE.MODE_BINARY_STREAM);

			contentInfos.add(contentInfo);
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}

		return true;
	}
}
