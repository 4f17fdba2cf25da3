// Stand-in for the Hancom office engine's hyperlink record (com.hancom.office.service.common),
// which no registry serves.
package com.hancom.office.service.common;

import android.graphics.Rect;

public class HyperLinkInfo {
	/** The link's area on the page bitmap. */
	public Rect bounds = new Rect();
	/** The page the link leads to. */
	public int pageNum;
	public int linkType;
	/** The address the link leads to. */
	public String target;
	/** The page the link is on. */
	public int callPageNum;
}
