package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.app;

import java.io.Serializable;

/**
 * App entry of a library content, as the server sends it under "app". The thumbnail paths are
 * relative to the server's edu-ws root.
 */
public class AppsInfo implements Serializable {

	private String thumbnailImageUrl;
	private String thumbnailUrl;

	public String getThumbnailImageUrl() {
		return thumbnailImageUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

}
