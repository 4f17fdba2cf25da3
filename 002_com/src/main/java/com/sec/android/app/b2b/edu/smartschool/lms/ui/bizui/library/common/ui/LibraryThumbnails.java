/*
 * Maps library items to drawable resource ids for grid thumbnails, list icons, tile backgrounds
 * and folder badges, and stores a chosen folder badge on disk. Extensions are matched
 * case-insensitively. When an item type is given, either as an int code or as a type name such as
 * the strings setFileType returns, it takes precedence over the extension, and the extension-only
 * tables act as the fallback. getFileExtensionIconGrid(String) turns an extension into a category
 * code for setBackgroundImage to switch on, and a random variant from setBackGroudImage picks
 * which background of that category is drawn. A folder's badge id is kept as the name of an empty
 * .cfi file inside its .ClassFolderIcon directory: setLibraryClassFolderIcon writes it, and
 * getLibraryClassFolderIcon reads it back after first checking the three special LocalLibraryInfo
 * folders.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui;

import android.widget.ImageView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LocalContentsFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;

import java.io.File;
import java.io.IOException;
import java.util.Random;

/**
 * One shared instance is handed out by getInstance. The only instance state any method changes is
 * folderGridBgImage, which each getFolderGridBgImage call overwrites.
 */
public class LibraryThumbnails {

	/**
	 * Category codes 0 to 8, returned by getFileExtensionIconGrid(String) and switched on by
	 * setBackgroundImage to choose a background.
	 */
	public static final int DOCUMENT = 0; // document
	public static final int MUSIC = 1; // music
	public static final int VIDEO = 2; // video
	public static final int BOOKMARK = 3; // bookmark

	public static final int APK = 4; // apk
	public static final int ETC = 5; // etc

	public static final int IMAGE = 6; // image
	public static final int FOLDER = 7; // folder
	public static final int SNOTE = 8; // snote
	
	/**
	 * Item type codes read by the int-typed icon lookups. They overlap the category codes
	 * numerically (BOOKMARK_TYPE is 2, the same as VIDEO), so the two sets must not be mixed in
	 * one call.
	 */
	public static final int BOOKMARK_TYPE = 2; // bookmark
	public static final int FOLDER_TYPE = 4; // folder
	public static final int APP_TYPE = 3; // apk
	public static final int FILE_TYPE = 1; // file
	/**
	 * Also a case in setBackgroundImage; at 51 it stays clear of the category codes 0 to 8.
	 */
	public static final int LTI_LINK_TYPE = 51; // lti
	
	
	/**
	 * Never reassigned within the class, so getFolderGridTypeImage always returns file_type_none.
	 */
	private int folderGridTypeImage = R.drawable.file_type_none; // default
	/**
	 * Only the starting value; every getFolderGridBgImage call replaces it.
	 */
	private int folderGridBgImage = R.drawable.file_type_document_bg_01;
	public static final int FOLDER_LIST_ICON = R.drawable.file_type_folder_cabinet_s;

	/**
	 * Sentinel meaning no special icon; the folder lookups return it, and
	 * getLibraryClassFolderIcon tests for it before reading a folder's stored badge.
	 */
	public static final int CLASS_FOLDER_ICON_DEFAULT = -1;

	public static int CurrentMode = 0;
	public static int CurrentUploadMode = 0;
	
	private static LibraryThumbnails mInstance;
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static LibraryThumbnails getInstance() {

		if (mInstance == null) {
			mInstance = new LibraryThumbnails();
		}

		return mInstance;
	}

	public int getFolderGridTypeImage() {

		return folderGridTypeImage;
	}

	public int getFolderGridBgImage() {

		// rand.nextInt(12) yields 0 to 11, one value per branch below, with 11 landing in the
		// final else. Values 3 and 4 both select bg_04, so bg_04 comes up with a 2 in 12 chance
		// and each other background with 1 in 12.
		Random rand = new Random();

		int min = 0;
		int max = 12;
		int randomNum = rand.nextInt((max - min)) + min;

		if (randomNum == 0) {
			folderGridBgImage = R.drawable.file_type_document_bg_01;
		} else if (randomNum == 1) {
			folderGridBgImage = R.drawable.file_type_document_bg_02;
		} else if (randomNum == 2) {
			folderGridBgImage = R.drawable.file_type_document_bg_03;
		} else if (randomNum == 3) {
			folderGridBgImage = R.drawable.file_type_document_bg_04;
		} else if (randomNum == 4) {
			folderGridBgImage = R.drawable.file_type_document_bg_04;
		} else if (randomNum == 5) {
			folderGridBgImage = R.drawable.file_type_document_bg_05;
		} else if (randomNum == 6) {
			folderGridBgImage = R.drawable.file_type_document_bg_06;
		} else if (randomNum == 7) {
			folderGridBgImage = R.drawable.file_type_document_bg_07;
		} else if (randomNum == 8) {
			folderGridBgImage = R.drawable.file_type_document_bg_08;
		} else if (randomNum == 9) {
			folderGridBgImage = R.drawable.file_type_document_bg_09;
		} else if (randomNum == 10) {
			folderGridBgImage = R.drawable.file_type_document_bg_10;
		} else {
			folderGridBgImage = R.drawable.file_type_document_bg_11;
		}

		// The pick is stored in the field before it is returned, so the field always holds the
		// last value handed out.
		return folderGridBgImage;
	}

	/**
	 * The type code wins over the extension: ("pdf", APP_TYPE) gives file_type_apk. Only other
	 * codes, such as FILE_TYPE or FOLDER_TYPE, fall through to the extension table.
	 */
	public int getFileExtensionIconGrid(String ext, int type) {

		int res_id = 0;

		if (type == BOOKMARK_TYPE) {
			res_id = R.drawable.file_type_bookmark;

		} else if (type == APP_TYPE) {
			res_id = R.drawable.file_type_apk;

		} else if (type == LTI_LINK_TYPE) {

			res_id = R.drawable.file_type_lti;
		}else {
			res_id = getFileExtensionIconGridThumnail(ext);
		}

		return res_id;

	}
	
	/**
	 * Expects the bare extension, matched case-insensitively: "JPEG" gives file_type_image, but
	 * ".jpg" matches nothing. Null, empty and unlisted input all give file_type_etc, so the result
	 * is never 0.
	 */
	public int getFileExtensionIconGridThumnail(String fileExtension) {

		int res_id = 0;

		if ((fileExtension == null) || (fileExtension.isEmpty())) {
			res_id = R.drawable.file_type_etc;
		} else if (fileExtension.equalsIgnoreCase("jpg")
				|| fileExtension.equalsIgnoreCase("png")
				|| fileExtension.equalsIgnoreCase("gif")
				|| fileExtension.equalsIgnoreCase("jpeg")
				|| fileExtension.equalsIgnoreCase("bmp")) {
			res_id = R.drawable.file_type_image;
		} else if (fileExtension.equalsIgnoreCase("pdf")) {
			res_id = R.drawable.file_type_pdf;
		} else if (fileExtension.equalsIgnoreCase("pptx")
				|| fileExtension.equalsIgnoreCase("ppt")
				) {
			res_id = R.drawable.file_type_pptx;
		}else if (fileExtension.equalsIgnoreCase("word")
				|| fileExtension.equalsIgnoreCase("doc")
				|| fileExtension.equalsIgnoreCase("docx")) {
			res_id = R.drawable.file_type_word;
		} else if (fileExtension.equalsIgnoreCase("excel")
				|| fileExtension.equalsIgnoreCase("xlsx")
				|| fileExtension.equalsIgnoreCase("xls")) {
			res_id = R.drawable.file_type_excel;
		} else if (fileExtension.equalsIgnoreCase("text")
				|| fileExtension.equalsIgnoreCase("txt")) {
			res_id = R.drawable.file_type_txt;
		} else if (fileExtension.equalsIgnoreCase("hwp")) {
			res_id = R.drawable.file_type_hwp;
		} else if (fileExtension.equalsIgnoreCase("mp3")
				|| fileExtension.equalsIgnoreCase("m4a")
				) {
			res_id = R.drawable.file_type_mp3;
		}else if (fileExtension.equalsIgnoreCase("mp4")
				|| fileExtension.equalsIgnoreCase("wmv")
				|| fileExtension.equalsIgnoreCase("avi")
				|| fileExtension.equalsIgnoreCase("mkv")
				) {
			res_id = R.drawable.file_type_video;
		}
		 else if (fileExtension.equalsIgnoreCase("apk")) {
			res_id = R.drawable.file_type_apk;
		} else if (fileExtension.equalsIgnoreCase("snb") || 
				fileExtension.equalsIgnoreCase("spd")) {
			res_id = R.drawable.file_type_snote;
		} else {
			res_id = R.drawable.file_type_etc;
		}

		return res_id;
	}
	

	/**
	 * Type names are matched case-insensitively and win over the extension; a null type falls back
	 * to the extension table alone.
	 */
	public int getFileExtensionIconGrid(String ext, String type) {

		int res_id = 0;

		if (type == null) {
			// Resolve by extension alone, as a grid drawable id.
			return getFileExtensionIconGridThumnail(ext);
		}

		// IMAGE gives a plain shadow frame rather than the image icon that the extension table
		// would return.
		if (type.equalsIgnoreCase("IMAGE")) {
			res_id = R.drawable.file_type_bg_shadow;

		} else if (type.equalsIgnoreCase("DOCUMENT")) {

			// ext must be non-null in this branch because equalsIgnoreCase is called on it. A
			// non-document extension under DOCUMENT, such as ("mp4", "DOCUMENT"), ends at
			// file_type_etc.
			if (ext.equalsIgnoreCase("pdf")) {
				res_id = R.drawable.file_type_pdf;
			} else if (ext.equalsIgnoreCase("pptx")
					|| ext.equalsIgnoreCase("ppt"))
				res_id = R.drawable.file_type_pptx;
			else if (ext.equalsIgnoreCase("word") || ext.equalsIgnoreCase("doc")
					|| ext.equalsIgnoreCase("docx")) {
				res_id = R.drawable.file_type_word;
			} else if (ext.equalsIgnoreCase("excel")
					|| ext.equalsIgnoreCase("xlsx")
					|| ext.equalsIgnoreCase("xls")) {
				res_id = R.drawable.file_type_excel;
			} else if (ext.equalsIgnoreCase("text")
					|| ext.equalsIgnoreCase("txt")) {
				res_id = R.drawable.file_type_txt;
			} else if (ext.equalsIgnoreCase("hwp")) {
				res_id = R.drawable.file_type_hwp;
			} else {
				res_id = R.drawable.file_type_etc;
			}
		} else if (type.equalsIgnoreCase("VIDEO")
				|| type.equalsIgnoreCase("MOVIE")) {
			res_id = R.drawable.file_type_video;
		} else if (type.equalsIgnoreCase("AUDIO")
				|| type.equalsIgnoreCase("MUSIC")) {
			res_id = R.drawable.file_type_mp3;
		} else if (type.equalsIgnoreCase("BOOKMARK")) {
			res_id = R.drawable.file_type_bookmark;
		} else if (type.equalsIgnoreCase("APP")
				|| type.equalsIgnoreCase("APK")) {
			res_id = R.drawable.file_type_apk;
		} else if (type.equalsIgnoreCase("SNOTE")) {
			res_id = R.drawable.file_type_snote;
		} else if(type.equalsIgnoreCase("ETC")){
			res_id = R.drawable.file_type_etc;
		} else {
			// Unlisted type names, FOLDER among them, fall back to the extension table; only a
			// null ext with such a type yields file_type_unsopport.
			if (ext != null) {
				res_id = getFileExtensionIconGridThumnail(ext);
			} else {
				res_id = R.drawable.file_type_unsopport;
			}
		}
		return res_id;
	}

	/**
	 * List-size counterpart of the thumbnail table; ext must be non-null because it is
	 * dereferenced at once. It differs from the grid table in three ways: mp4 has its own icon,
	 * html and htm are recognised, and only snb (not spd) maps to the snote icon. Anything
	 * unmatched gives file_icon_etc.
	 */
	public int getFileExtensionIconList(String ext) {

		int res_id = 0;

		if (ext.equalsIgnoreCase("pdf")) {
			res_id = R.drawable.file_icon_pdf;
		} else if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg")
				|| ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("gif")
				|| ext.equalsIgnoreCase("bmp")) {
			res_id = R.drawable.file_icon_image;
		} else if (ext.equalsIgnoreCase("pptx")
				|| ext.equalsIgnoreCase("ppt")
				) {
			res_id = R.drawable.file_icon_pptx;
		} else if (ext.equalsIgnoreCase("word") || ext.equalsIgnoreCase("docx")
				|| ext.equalsIgnoreCase("doc")) {
			res_id = R.drawable.file_icon_word;
		} else if (ext.equalsIgnoreCase("excel") || ext.equalsIgnoreCase("xlsx")
				|| ext.equalsIgnoreCase("xls")) {
			res_id = R.drawable.file_icon_excel;
		} else if (ext.equalsIgnoreCase("mp3") || ext.equalsIgnoreCase("m4a")) {
			res_id = R.drawable.file_icon_mp3;
		} else if (ext.equalsIgnoreCase("text") || ext.equalsIgnoreCase("txt")) {
			res_id = R.drawable.file_icon_text;
		} else if (ext.equalsIgnoreCase("wmv")
				|| ext.equalsIgnoreCase("avi")
				|| ext.equalsIgnoreCase("mkv")) {
			res_id = R.drawable.file_icon_video;
		} else if (ext.equalsIgnoreCase("html") || ext.equalsIgnoreCase("htm")) {
			res_id = R.drawable.file_icon_html;
		} else if (ext.equalsIgnoreCase("apk")) {
			res_id = R.drawable.file_icon_apk_default;
		} else if (ext.equalsIgnoreCase("etc")) {
			res_id = R.drawable.file_icon_etc;
		}else if (ext.equalsIgnoreCase("snb")) {
			res_id = R.drawable.file_icon_snote;
		}else if (ext.equalsIgnoreCase("mp4")) {
			res_id = R.drawable.file_icon_mp4;
		}else if (ext.equalsIgnoreCase("hwp")) {
			res_id = R.drawable.file_icon_hwp;
		} else {
			res_id = R.drawable.file_icon_etc;
		}

		return res_id;
	}
	
	/**
	 * Same precedence as the int-typed grid variant, but returns list icons; ext is read only when
	 * the type falls through, and it must be non-null then.
	 */
	public int getFileExtensionIconList(String ext, int type) {

		int res_id = 0;

		if (type == BOOKMARK_TYPE) {
			res_id = R.drawable.file_icon_bookmark;

		} else if (type == APP_TYPE) {
			res_id = R.drawable.file_icon_apk_default;
			
		} else if (type == LTI_LINK_TYPE) {

			res_id = R.drawable.file_icon_lti;
		} else {
			res_id = getFileExtensionIconList(ext);
		}

		return res_id;
	}

	public int getFileExtensionIconList(String ext, String type) {

		int res_id = 0;

		// A null type defers entirely to the extension table.
		if (type == null) {
			return getFileExtensionIconList(ext);
		}

		if (type.equalsIgnoreCase("IMAGE")) {
			res_id = R.drawable.file_icon_image;
		} else if (type.equalsIgnoreCase("DOCUMENT")) {

			if (ext.equalsIgnoreCase("pdf")) {
				res_id = R.drawable.file_icon_pdf;
			} else if (ext.equalsIgnoreCase("pptx") || ext.equalsIgnoreCase("ppt"))
				res_id = R.drawable.file_icon_pptx;
			else if (ext.equalsIgnoreCase("word") || ext.equalsIgnoreCase("doc")
					|| ext.equalsIgnoreCase("docx")) {
				res_id = R.drawable.file_icon_word;
			} else if (ext.equalsIgnoreCase("excel")
					|| ext.equalsIgnoreCase("xlsx")
					|| ext.equalsIgnoreCase("xls")) {
				res_id = R.drawable.file_icon_excel;
			} else if (ext.equalsIgnoreCase("text")
					|| ext.equalsIgnoreCase("txt")) {
				res_id = R.drawable.file_icon_text;
			} else if (ext.equalsIgnoreCase("hwp")) {
					res_id = R.drawable.file_icon_hwp;
			}else {
				res_id = R.drawable.file_icon_etc;
			}

		} else if (type.equalsIgnoreCase("AUDIO")) {
			// Only AUDIO is handled here. MUSIC, which setFileType returns for mp3 and m4a, drops
			// to the final else and is resolved by extension, so ("mp3", "MUSIC") still ends at
			// file_icon_mp3.
			res_id = R.drawable.file_icon_mp3;
		} else if (type.equalsIgnoreCase("VIDEO")
				|| type.equalsIgnoreCase("MOVIE")) {
			// ext must be non-null here; mp4 gets its own icon and other video extensions the
			// generic one.
			if (ext.equalsIgnoreCase("mp4")) {
				res_id = R.drawable.file_icon_mp4;
			} else {
				res_id = R.drawable.file_icon_video;
			}
		} else if (type.equalsIgnoreCase("BOOKMARK")) {
			// BOOKMARK uses the html icon here, whereas the int-typed list path with BOOKMARK_TYPE
			// uses file_icon_bookmark.
			res_id = R.drawable.file_icon_html;
		} else if (type.equalsIgnoreCase("FOLDER")) {
			res_id = R.drawable.locallibrary_icon_folder;
		} else if (type.equalsIgnoreCase("APP")
				|| type.equalsIgnoreCase("APK")) {
			res_id = R.drawable.file_icon_apk_default;
		} else if (type.equalsIgnoreCase("SNOTE")) {
			res_id = R.drawable.file_icon_snote;
		} else if (type.equalsIgnoreCase("ETC")) {
			// Unlike the grid variant, ETC here still consults the extension when there is one.
			if (ext != null) {
				res_id = getFileExtensionIconList(ext);
			} else {
				res_id = R.drawable.file_icon_etc;
			}
		} else {
			// An unknown type name with a null ext gives file_icon_unsupport.
			if (ext != null) {
				res_id = getFileExtensionIconList(ext);
			} else {
				res_id = R.drawable.file_icon_unsupport;
			}

		}

		return res_id;
	}

	/**
	 * Derives a type name from an extension, for use by the String-typed icon lookups.
	 * fileExtension must be non-null. Every branch assigns, so the result is never null, and
	 * unlisted extensions give ETC. Examples: "HTM" becomes BOOKMARK and "spd" becomes SNOTE.
	 */
	public String setFileType(String fileExtension) {

		String fileType = null;

		if (fileExtension.equalsIgnoreCase("jpg")
				|| fileExtension.equalsIgnoreCase("jpeg")
				|| fileExtension.equalsIgnoreCase("png")
				|| fileExtension.equalsIgnoreCase("gif")
				|| fileExtension.equalsIgnoreCase("bmp")) {
			fileType = "IMAGE";
		}

		else if (fileExtension.equalsIgnoreCase("pdf")) {
			fileType = "DOCUMENT";
		} else if (fileExtension.equalsIgnoreCase("pptx")
				|| fileExtension.equalsIgnoreCase("ppt")
				)
			fileType = "DOCUMENT";

		else if (fileExtension.equalsIgnoreCase("word")
				|| fileExtension.equalsIgnoreCase("doc")
				|| fileExtension.equalsIgnoreCase("docx")) {
			fileType = "DOCUMENT";
		} else if (fileExtension.equalsIgnoreCase("excel")
				|| fileExtension.equalsIgnoreCase("xlsx")
				|| fileExtension.equalsIgnoreCase("xls")) {
			fileType = "DOCUMENT";
		} else if (fileExtension.equalsIgnoreCase("hwp")) {
			fileType = "DOCUMENT";
		} else if (fileExtension.equalsIgnoreCase("mp3")
				|| fileExtension.equalsIgnoreCase("m4a")
				) {
			fileType = "MUSIC";
		} else if (fileExtension.equalsIgnoreCase("text") || fileExtension.equalsIgnoreCase("txt")) {
			fileType = "DOCUMENT";

		} else if (fileExtension.equalsIgnoreCase("mp4")) {
			fileType = "VIDEO";

		} else if (fileExtension.equalsIgnoreCase("wmv")
				|| fileExtension.equalsIgnoreCase("avi")
				|| fileExtension.equalsIgnoreCase("mkv")) {
			fileType = "VIDEO";

		} else if (fileExtension.equalsIgnoreCase("html")
				|| fileExtension.equalsIgnoreCase("htm")) {
			fileType = "BOOKMARK";
		} else if (fileExtension.equalsIgnoreCase("apk")) {
			fileType = "APK";
		} else if (fileExtension.equalsIgnoreCase("etc")) {
			fileType = "ETC";
		} else if (fileExtension.equalsIgnoreCase("snb")
				|| fileExtension.equalsIgnoreCase("spd")) {
			fileType = "SNOTE";
		} else {
			fileType = "ETC";
		}

		return fileType;
	}

	/**
	 * fileType is a category code (DOCUMENT to SNOTE) or LTI_LINK_TYPE, not an item type code.
	 * backgroundId chooses the variant within the category, for example a value from
	 * setBackGroudImage. IMAGE, FOLDER and unknown codes leave the view's background untouched.
	 */
	public void setBackgroundImage(ImageView imageview, int backgroundId,
			int fileType,String fileExtension) {

		switch (fileType) {
		case LibraryThumbnails.DOCUMENT:
			setDocumentBackgroundImage(imageview, backgroundId,fileExtension);
			break;
		case LibraryThumbnails.SNOTE:
			setDocumentBackgroundImage(imageview, backgroundId,fileExtension);
			break;
		case LibraryThumbnails.MUSIC:
			setMusicBackgroundImage(imageview, backgroundId);
			break;
		case LibraryThumbnails.VIDEO:
			setVideoBackgroundImage(imageview, backgroundId);
			break;
		case LibraryThumbnails.BOOKMARK:
			// BOOKMARK and LTI_LINK_TYPE share the bookmark tile, while APK gets the plain tile.
			imageview.setBackgroundResource(R.drawable.file_type_bookmark_bg);
			break;
		case LibraryThumbnails.LTI_LINK_TYPE:
			imageview.setBackgroundResource(R.drawable.file_type_bookmark_bg);
			break;
		case LibraryThumbnails.APK:
			imageview.setBackgroundResource(R.drawable.file_type_bg);
			break;

		case LibraryThumbnails.ETC:
			// For ETC, a missing extension gets the plain tile and snb gets a numbered document
			// background. Any other extension gets the first document background, whatever
			// backgroundId is.
			if ((fileExtension == null) || (fileExtension.isEmpty())) {
				imageview.setBackgroundResource(R.drawable.file_type_bg);
			} else if (fileExtension.equalsIgnoreCase("snb")){
				setDocumentBackgroundImage(imageview, backgroundId,fileExtension);
			}else {
				imageview.setBackgroundResource(R.drawable.file_type_document_bg_01);
			}

			break;

		case LibraryThumbnails.IMAGE:
			break;

		case LibraryThumbnails.FOLDER:
			break;

		default:
			break;
		}
	}
	
	/**
	 * Returns a random variant index from 0 to 11 for setBackgroundImage. Document backgrounds use
	 * 1 to 11 and map 0 to bg_01, so bg_01 has a 2 in 12 chance. Music and video use only 1 to 4,
	 * so 0 and 5 to 11 all give their bg_01: for example, 7 gives document bg_07 but music bg_01.
	 */
	public int setBackGroudImage() {

		Random rand = new Random();

		int min = 0;
		int max = 12;
		return rand.nextInt((max - min)) + min;


	}

	private void setDocumentBackgroundImage(ImageView imageview,
			int backgroundId,String fileExtension) {

		// Ids 1 to 11 select the matching background; 0 and anything outside that range fall to
		// bg_01.
		switch (backgroundId) {
		case 1:
			imageview.setBackgroundResource(R.drawable.file_type_document_bg_01);
			break;
		case 2:
			imageview.setBackgroundResource(R.drawable.file_type_document_bg_02);
			break;
		case 3:
			imageview.setBackgroundResource(R.drawable.file_type_document_bg_03);
			break;
		case 4:
			imageview.setBackgroundResource(R.drawable.file_type_document_bg_04);
			break;
		case 5:
			imageview.setBackgroundResource(R.drawable.file_type_document_bg_05);
			break;
		case 6:
			imageview.setBackgroundResource(R.drawable.file_type_document_bg_06);
			break;
		case 7:
			imageview.setBackgroundResource(R.drawable.file_type_document_bg_07);
			break;
		case 8:
			imageview.setBackgroundResource(R.drawable.file_type_document_bg_08);
			break;
		case 9:
			imageview.setBackgroundResource(R.drawable.file_type_document_bg_09);
			break;
		case 10:
			imageview.setBackgroundResource(R.drawable.file_type_document_bg_10);
			break;

		case 11:
			imageview.setBackgroundResource(R.drawable.file_type_document_bg_11);
			break;
		default:
			imageview.setBackgroundResource(R.drawable.file_type_document_bg_01);
			break;

		}
	}

	private void setMusicBackgroundImage(ImageView imageview, int backgroundId) {

		// Only four music variants exist; any id other than 2, 3 or 4 yields bg_01.
		switch (backgroundId) {
		case 1:
			imageview.setBackgroundResource(R.drawable.file_type_music_bg_01);
			break;
		case 2:
			imageview.setBackgroundResource(R.drawable.file_type_music_bg_02);
			break;
		case 3:
			imageview.setBackgroundResource(R.drawable.file_type_music_bg_03);
			break;
		case 4:
			imageview.setBackgroundResource(R.drawable.file_type_music_bg_04);
			break;

		default:
			imageview.setBackgroundResource(R.drawable.file_type_music_bg_01);
			break;

		}

	}

	private void setVideoBackgroundImage(ImageView imageview, int backgroundId) {

		// Same scheme as the music backgrounds: ids 2 to 4 pick their variant and everything else
		// gives bg_01.
		switch (backgroundId) {
		case 1:
			imageview.setBackgroundResource(R.drawable.file_type_video_bg_01);
			break;
		case 2:
			imageview.setBackgroundResource(R.drawable.file_type_video_bg_02);
			break;
		case 3:
			imageview.setBackgroundResource(R.drawable.file_type_video_bg_03);
			break;
		case 4:
			imageview.setBackgroundResource(R.drawable.file_type_video_bg_04);
			break;

		default:
			imageview.setBackgroundResource(R.drawable.file_type_video_bg_01);
			break;

		}
	}
	
	/**
	 * Despite the name, returns a category code for setBackgroundImage, not a drawable id. Null or
	 * empty input gives ETC.
	 */
	public int getFileExtensionIconGrid(String fileExtension) {

		int res_id = 0;

		if ((fileExtension == null) || (fileExtension.isEmpty())) {
			res_id = LibraryThumbnails.ETC;
		} else if (fileExtension.equalsIgnoreCase("jpg")
				|| fileExtension.equalsIgnoreCase("png")
				|| fileExtension.equalsIgnoreCase("gif")
				|| fileExtension.equalsIgnoreCase("jpeg")
				|| fileExtension.equalsIgnoreCase("bmp")) {
			res_id = LibraryThumbnails.IMAGE;
		} else if (fileExtension.equalsIgnoreCase("pdf")
				|| fileExtension.equalsIgnoreCase("pptx")
				|| fileExtension.equalsIgnoreCase("ppt")
				|| fileExtension.equalsIgnoreCase("word")
				|| fileExtension.equalsIgnoreCase("doc")
				|| fileExtension.equalsIgnoreCase("docx")
				|| fileExtension.equalsIgnoreCase("excel")
				|| fileExtension.equalsIgnoreCase("xlsx")
				|| fileExtension.equalsIgnoreCase("xls")
				|| fileExtension.equalsIgnoreCase("text")
				|| fileExtension.equalsIgnoreCase("txt")
				|| fileExtension.equalsIgnoreCase("hwp")
				|| fileExtension.equalsIgnoreCase("snb")
				|| fileExtension.equalsIgnoreCase("spd")
				) {
			// snb and spd are listed in this document group, so they are classed DOCUMENT and
			// reach the document backgrounds.
			res_id = LibraryThumbnails.DOCUMENT;
		}
		 else if (fileExtension.equalsIgnoreCase("mp3")
				|| fileExtension.equalsIgnoreCase("m4a")
				) {
			res_id = LibraryThumbnails.MUSIC;
		}else if (fileExtension.equalsIgnoreCase("mp4")
				|| fileExtension.equalsIgnoreCase("wmv")
				|| fileExtension.equalsIgnoreCase("avi")
				|| fileExtension.equalsIgnoreCase("mkv")) {
			res_id = LibraryThumbnails.VIDEO;
		} 
		 else if (fileExtension.equalsIgnoreCase("html")) {
			// Only html counts as a bookmark here; htm falls to ETC, whereas setFileType maps both
			// to BOOKMARK.
			res_id = LibraryThumbnails.BOOKMARK;
		} else if (fileExtension.equalsIgnoreCase("apk")) {
			res_id = LibraryThumbnails.APK;
		} 
		 else if (fileExtension.equalsIgnoreCase("snb") || fileExtension.equalsIgnoreCase("spd")) {
			res_id = LibraryThumbnails.SNOTE;
		} else {
			res_id = LibraryThumbnails.ETC;
		}

		return res_id;
	}

	/**
	 * The literal is the receiver, so a null form simply matches nothing. QUIZ and QUESTION share
	 * one icon, and unmatched forms return 0, meaning no icon.
	 */
	public int getFormTypeIcon(String form) {
		int res_id = 0;

		if ("QUIZ".equalsIgnoreCase(form)) {
			res_id = R.drawable.quiz_list_icon_01;
		} else if ("POLL".equalsIgnoreCase(form)) {
			res_id = R.drawable.quiz_list_icon_02;
		} else if ("QUESTION".equalsIgnoreCase(form)) {
			res_id = R.drawable.quiz_list_icon_01;
		}

		return res_id;
	}

	/**
	 * Unlike getFormTypeIcon, form is the receiver here and must be non-null. QUESTION is not
	 * matched and, like any other value, returns 0.
	 */
	public int getFormAssignmentsTypeIcon(String form) {
		int res_id = 0;

		if (form.equalsIgnoreCase("QUIZ")) {
			res_id = R.drawable.icon_assign_download_3;
		} else if (form.equalsIgnoreCase("POLL")) {
			res_id = R.drawable.icon_assign_download_2;
		}

		return res_id;
	}

	
	/**
	 * Records resourceid as the folder's badge by creating an empty marker file named after it:
	 * path /x/y with 101 creates /x/y/.ClassFolderIcon/101.cfi. The directory is emptied and
	 * recreated first, so only the new marker remains for getLibraryClassFolderIcon to read. If
	 * createNewFile throws, the stack trace is printed and no marker is left.
	 */
	public void setLibraryClassFolderIcon(String path, int resourceid) {
		 File ClassFolderIconFile = new File(path + "/" + ".ClassFolderIcon");
		if (ClassFolderIconFile.exists()) {
			// Children are deleted before the directory because File.delete does not remove a
			// non-empty directory. If .ClassFolderIcon is a plain file, listFiles returns null,
			// and the file is deleted and replaced by a directory.
			File[] oldIcons = ClassFolderIconFile.listFiles();
			if (oldIcons != null) {
				for (File oldIcon : oldIcons) {
					oldIcon.delete();
				}
			}
			ClassFolderIconFile.delete();
			ClassFolderIconFile.mkdir();
		} else {ClassFolderIconFile.mkdir(); }
		path = ClassFolderIconFile.getPath();
		File classIcon = new File(path + "/" + resourceid + "." + "cfi");
		try {classIcon.createNewFile();} 
		catch (IOException e) {e.printStackTrace();}
	}

	/**
	 * Navigation-bar icon for the three special LocalLibraryInfo folders. The first two are
	 * compared by exact string and only New_LESSON ignores case. Any other path returns
	 * CLASS_FOLDER_ICON_DEFAULT, and path must be non-null.
	 */
	public int getExceptClassFolderNavigationIcon(String path) {
		int res = CLASS_FOLDER_ICON_DEFAULT;
		if (path.equals(LocalLibraryInfo.BACK_UP_FOLDER)) {
			res = R.drawable.file_type_icon_backup;
		} else if (path.equals(LocalLibraryInfo.DWONLOAD_FOLDER)) {
			res = R.drawable.file_type_icon_download;
		} else if (path.equalsIgnoreCase(LocalLibraryInfo.New_LESSON)) {
			res = R.drawable.file_type_icon_new;
		}
		return res;
	}

	/**
	 * A match with obj[0] gives the private icon, a match with obj[1] gives the public icon, and
	 * anything else gives CLASS_FOLDER_ICON_DEFAULT.
	 */
	public int getServerContentsNavigationIcon(String contentName, String[] obj) {
		int res = CLASS_FOLDER_ICON_DEFAULT;

		// The body does not use i, so every pass repeats the same test and the result equals a
		// single check. An empty obj skips the loop and returns the default. When obj[0] does not
		// match, obj[1] is read, so a one-element array then throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < obj.length; i++) {
			if (contentName.equals(obj[0])) {
				res = R.drawable.file_type_icon_private;
			} else if (contentName.equals(obj[1])) {
				res = R.drawable.file_type_icon_public;
			}
		}

		return res;
	}

	/**
	 * Grid-size version of getServerContentsNavigationIcon, with the same matching and array
	 * rules.
	 */
	public int getServerContentsGridIcon(String contentName, String[] obj) {
		int res = CLASS_FOLDER_ICON_DEFAULT;

		for (int i = 0; i < obj.length; i++) {
			if (contentName.equals(obj[0])) {
				res = R.drawable.library_folder_id_icon_private;
			} else if (contentName.equals(obj[1])) {
				res = R.drawable.library_folder_id_icon_public;
			}
		}

		return res;
	}

	/**
	 * Grid badge for the special folders. The path goes through java.io.File first, whose getPath
	 * normalizes separators, so a trailing or doubled slash in the input still matches; all three
	 * comparisons are case-sensitive.
	 */
	private int getExceptClassFolderGridIcon(String path) {
		int drawableid = CLASS_FOLDER_ICON_DEFAULT;

		File filepath = new File(path);
		if (filepath.getPath().equals(LocalLibraryInfo.New_LESSON)) {
			drawableid = R.drawable.library_folder_id_icon_new;
		} else if (filepath.getPath().equals(LocalLibraryInfo.BACK_UP_FOLDER)) {
			drawableid = R.drawable.library_folder_id_icon_backup;
		} else if (filepath.getPath().equals(LocalLibraryInfo.DWONLOAD_FOLDER)) {
			drawableid = R.drawable.library_folder_id_icon_download;
		}

		return drawableid;
	}
	
	/**
	 * The special folders win first. Otherwise the badge id is read back from the .ClassFolderIcon
	 * directory written by setLibraryClassFolderIcon and turned into a drawable by the private int
	 * overload.
	 */
	public int getLibraryClassFolderIcon(String path) {

		int drawableid = getExceptClassFolderGridIcon(path);

		if (drawableid == CLASS_FOLDER_ICON_DEFAULT) {
			File ClassFolderIconFile = new File(path + "/" + ".ClassFolderIcon");

			int resourceid = -1;

			if (ClassFolderIconFile != null) {
				// list returns null when the directory does not exist. resourceid then stays -1,
				// which the int overload maps to CLASS_FOLDER_ICON_DEFAULT.
				String[] filelist = ClassFolderIconFile.list();
				if (filelist != null) {
					for (int i = 0; i < filelist.length; i++) {
						// Each .cfi entry overwrites resourceid, so with several markers the last
						// in listing order wins. Integer.valueOf throws NumberFormatException if
						// the name from getFileName is not an integer.
						if (LocalContentsFileManager.getInstance()
								.getExtension(filelist[i])
								.equalsIgnoreCase("cfi")) {
							File classFolderFile = new File(filelist[i]);
							resourceid = Integer
									.valueOf(LocalContentsFileManager
											.getInstance().getFileName(
													classFolderFile.getName()));
						}
					}
				}
			}

			drawableid = getLibraryClassFolderIcon(resourceid);
		}
		return drawableid;
	}

	/**
	 * Ids 1 to 8 are general badges, and 100 to 139 are four sets of ten subject badges. For the
	 * subject badges, (id - 100) / 10 + 1 picks the set and (id - 100) % 10 picks the subject, in
	 * the order art, math, geography, science, social studies, music, technology, language,
	 * history, physical. Example: 123 gives set 3, position 3, which is science_03. Any other id,
	 * including -1 and 9 to 99, returns CLASS_FOLDER_ICON_DEFAULT.
	 */
	private int getLibraryClassFolderIcon(int iconIndex) {
		
		int result = CLASS_FOLDER_ICON_DEFAULT;
		switch (iconIndex) {

		case 1:
			result = R.drawable.library_folder_id_icon_compose;
			break;
		case 2:
			result = R.drawable.library_folder_id_icon_graduationcap;
			break;
		case 3:
			result = R.drawable.library_folder_id_icon_schoolbus;
			break;

		case 4:
			result = R.drawable.library_folder_id_icon_medal;
			break;

		case 5:
			result = R.drawable.library_folder_id_icon_pencilbox;
			break;

		case 6:
			result = R.drawable.library_folder_id_icon_bell;
			break;

		case 7:
			result = R.drawable.library_folder_id_icon_flag;
			break;

		case 8:
			result = R.drawable.library_folder_id_icon_book;
			break;

		case 100:
			result = R.drawable.library_folder_id_icon_art_01;
			break;

		case 101:
			result = R.drawable.library_folder_id_icon_math_01;
			break;

		case 102:
			result = R.drawable.library_folder_id_icon_geography_01;
			break;

		case 103:
			result = R.drawable.library_folder_id_icon_science_01;
			break;

		case 104:
			result = R.drawable.library_folder_id_icon_socialstudies_01;
			break;
		case 105:
			result = R.drawable.library_folder_id_icon_music_01;
			break;
		case 106:
			result = R.drawable.library_folder_id_icon_technology_01;
			break;

		case 107:
			result = R.drawable.library_folder_id_icon_language_01;
			break;

		case 108:
			result = R.drawable.library_folder_id_icon_history_01;
			break;

		case 109:
			result = R.drawable.library_folder_id_icon_physical_01;
			break;

		case 110:
			result = R.drawable.library_folder_id_icon_art_02;
			break;

		case 111:
			result = R.drawable.library_folder_id_icon_math_02;
			break;

		case 112:
			result = R.drawable.library_folder_id_icon_geography_02;
			break;

		case 113:
			result = R.drawable.library_folder_id_icon_science_02;
			break;

		case 114:
			result = R.drawable.library_folder_id_icon_socialstudies_02;
			break;
		case 115:
			result = R.drawable.library_folder_id_icon_music_02;
			break;
		case 116:
			result = R.drawable.library_folder_id_icon_technology_02;
			break;

		case 117:
			result = R.drawable.library_folder_id_icon_language_02;
			break;

		case 118:
			result = R.drawable.library_folder_id_icon_history_02;
			break;
			
		case 119:
			result = R.drawable.library_folder_id_icon_physical_02;
			break;	
			
	case 120:
			result = R.drawable.library_folder_id_icon_art_03;
			break;

		case 121:
			result = R.drawable.library_folder_id_icon_math_03;
			break;

		case 122:
			result = R.drawable.library_folder_id_icon_geography_03;
			break;

		case 123:
			result = R.drawable.library_folder_id_icon_science_03;
			break;

		case 124:
			result = R.drawable.library_folder_id_icon_socialstudies_03;
			break;
		case 125:
			result = R.drawable.library_folder_id_icon_music_03;
			break;
		case 126:
			result = R.drawable.library_folder_id_icon_technology_03;
			break;

		case 127:
			result = R.drawable.library_folder_id_icon_language_03;
			break;

		case 128:
			result = R.drawable.library_folder_id_icon_history_03;
			break;
			
		case 129:
			result = R.drawable.library_folder_id_icon_physical_03;
			break;	
			
			
			
		case 130:
			result = R.drawable.library_folder_id_icon_art_04;
			break;

		case 131:
			result = R.drawable.library_folder_id_icon_math_04;
			break;

		case 132:
			result = R.drawable.library_folder_id_icon_geography_04;
			break;

		case 133:
			result = R.drawable.library_folder_id_icon_science_04;
			break;

		case 134:
			result = R.drawable.library_folder_id_icon_socialstudies_04;
			break;
		case 135:
			result = R.drawable.library_folder_id_icon_music_04;
			break;
		case 136:
			result = R.drawable.library_folder_id_icon_technology_04;
			break;

		case 137:
			result = R.drawable.library_folder_id_icon_language_04;
			break;

		case 138:
			result = R.drawable.library_folder_id_icon_history_04;
			break;
			
		case 139:
			result = R.drawable.library_folder_id_icon_physical_04;
			break;	
			
			
			
		 
		}

		return result;

	}

}
