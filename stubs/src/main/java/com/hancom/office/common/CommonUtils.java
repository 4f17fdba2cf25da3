// Stand-in for the Hancom office engine's utilities (com.hancom.office.common), which no
// registry serves: the engine's document type of a file name.
package com.hancom.office.common;

public class CommonUtils {
	public static final int TYPE_NONE = 0;
	public static final int TYPE_HWP = 1;
	public static final int TYPE_WORD = 2;
	public static final int TYPE_CELL = 4;
	public static final int TYPE_SHOW = 8;

	/** The type by extension, case ignored; TYPE_NONE for anything else. */
	public static int getExDocumentType(String fileName) {
		if (fileName == null) {
			return TYPE_NONE;
		}
		String n = fileName.toLowerCase();
		String ext = n.substring(n.lastIndexOf('.') + 1);
		if (ext.equals("hwp") || ext.equals("hwt")) {
			return TYPE_HWP;
		} else if (ext.equals("doc") || ext.equals("docx") || ext.equals("dot") || ext.equals("dotx")) {
			return TYPE_WORD;
		} else if (ext.equals("xls") || ext.equals("xlsx") || ext.equals("csv")) {
			return TYPE_CELL;
		} else if (ext.equals("ppt") || ext.equals("pptx") || ext.equals("pps") || ext.equals("ppsx")) {
			return TYPE_SHOW;
		}
		return TYPE_NONE;
	}
}
