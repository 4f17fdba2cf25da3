/*
 * Shows a folder path as a one-line breadcrumb `TextView` inside a caller-supplied `LinearLayout`.
 * `setServerPathLayout` splits a ">"-separated path and `setPathLayout` splits a "/" path rooted
 * at "/storage" or "/mnt"; each fills `pathList` and then calls `setCategoryLayout`.
 * `setCategoryLayout` rebuilds the layout's single child, joining the entries root-first, and
 * `setTitle` colours and bolds the last segment. `setCategoryLayout(LinearLayout)` must be called
 * before any of these, and `setFragmentType` before them if the styling should differ from the
 * server default.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.data.PathData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CourseContentsUploadPath {

	private Context mContext;
	private LinearLayout mCategoryLayout;
	/**
	 * Fragment types for `setFragmentType`. In `setCategoryLayout` they pick text size, right
	 * margin and base colour, and in `setTitle` whether the highlight starts after the last ">".
	 */
	public static final int COURSE_SELECTED_TYPE = 1;
	public static final int QUIZ_UPLOAD_TYPE = 2;
	public static final int CONTENTS_UPLOAD_SERVER_TYPE = 3;
	public static final int CONTENTS_UPLOAD_LOCAL_TYPE = 4;
	public static String CONTENTS_BASIC_DIR_NAME = "Samsung School";
	public static final String DEF_STORAGE_ROOT_PATH = "/storage";
	public static final String EXT_HOME_DIR_NICK = "/mnt";
	public static final String MY_FILES_ROOT_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + CONTENTS_BASIC_DIR_NAME;
	public static final String ROOT_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Static, so one value is shared by every instance. It holds the root of the last path given
	 * to `setPathLayout`: "/storage" or "/mnt", or "storage"/"mnt" without the slash when the path
	 * was exactly a root.
	 */
	private static String mRootDir = null;
	/**
	 * Entries are stored deepest segment first. `setCategoryLayout` reads them from the end so the
	 * root is printed first.
	 */
	private List<PathData> pathList = new ArrayList<PathData>();
	private int mFragmentType = CONTENTS_UPLOAD_SERVER_TYPE;

	public CourseContentsUploadPath(Context context) {
		mContext = context;
	}

	public void setCategoryLayout(LinearLayout CategoryLayout) {
		this.mCategoryLayout = CategoryLayout;
	}

	public void setFragmentType(int fragmentType) {
		mFragmentType = fragmentType;

	}

	/**
	 * For "A > B > C" this adds "C" (fullPath "A > B > C"), then "B" (fullPath "A > B "), then "A
	 * " with its space kept, because only segments cut at a ">" are trimmed.
	 */
	public void setServerPathLayout(String path) {
		if (pathList != null)
			pathList.clear();
		while (true) {
			String Name = "";
			String fullpath = "";
			int div_index = path.lastIndexOf(">");
			if (div_index == -1) {
				PathData pd = new PathData();
				pd.name = path;
				pd.fullPath = path;
				pathList.add(pd);
				break;
			} else {
				Name = path.substring(div_index + 1, path.length());
				fullpath = path;
				PathData pd = new PathData();
				pd.name = Name.trim();
				pd.fullPath = fullpath;
				pathList.add(pd);
				path = path.substring(0, div_index);
			}
		}
		setCategoryLayout();

	}

	/**
	 * Clears and rebuilds the layout each time, so repeated path changes leave just one
	 * `TextView`. Quiz type uses size 20, a 10px right margin and #8f7e64 text. Server and local
	 * types use size 22 and black.
	 */
	public void setCategoryLayout() {
		mCategoryLayout.removeAllViews();
		LinearLayout.LayoutParams params = null;
		if (mFragmentType == QUIZ_UPLOAD_TYPE) {
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			params.setMargins(0, 0, 10, 0);
		} else {
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			params.setMargins(0, 0, 0, 0);
		}
		Log.d("TAG", " pathList.size() : " + pathList.size());
		TextView pathTextView = new TextView(mContext);
		if (mFragmentType == QUIZ_UPLOAD_TYPE) {
			pathTextView.setTextSize(20);
		} else {
			pathTextView.setTextSize(22);
		}
		if (mFragmentType == CONTENTS_UPLOAD_SERVER_TYPE || mFragmentType == CONTENTS_UPLOAD_LOCAL_TYPE) {
			pathTextView.setTextColor(Color.parseColor("#000000"));
		} else {
			pathTextView.setTextColor(Color.parseColor("#8f7e64"));
		}
		pathTextView.setTypeface(Typeface.DEFAULT);
		pathTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		pathTextView.setPadding(0, 0, 10, 0);
		// Marquee ellipsizing only scrolls while the view is selected and single-line.
		pathTextView.setSelected(true);
		pathTextView.setSingleLine();
		pathTextView.setFocusable(true);
		pathTextView.setFocusableInTouchMode(true);
		pathTextView.requestFocus();
		pathTextView.setLayoutParams(params);
		mCategoryLayout.addView(pathTextView);
		String pathStr = "";
		// Walks from the root entry down, so the example list yields "A   >  B  >  C" with "  >  "
		// between entries.
		for (int i = pathList.size() - 1; i >= 0; i--) {
			pathTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			pathStr += pathList.get(i).name;
			if (i != 0) {
				pathStr += "  >  ";
			}
		}

		if (mFragmentType == QUIZ_UPLOAD_TYPE) {
			setTitle(pathStr, pathTextView, "#e08a00");
		} else {
			setTitle(pathStr, pathTextView, "#000000");
		}
	}

	/**
	 * The path must equal or start with "/storage" or "/mnt", since `pathName` stays null
	 * otherwise. The result is an empty string on every branch.
	 */
	public String setPathLayout(String path) {
		String result_path = "";
		if (pathList != null)
			pathList.clear();

		// An exact root gives one entry named without its slash, for example "storage".
		if (path.equals(DEF_STORAGE_ROOT_PATH) || path.equals(EXT_HOME_DIR_NICK)) {
			String pathName = path.substring(path.indexOf("/") + 1, path.length());
			PathData pd = new PathData();
			pd.name = pathName;
			pd.fullPath = path;
			pathList.add(pd);
			mRootDir = pathName;
			setCategoryLayout();
			return result_path;
		}
		String pathName = null;
		if (path.contains(DEF_STORAGE_ROOT_PATH)) {
			mRootDir = DEF_STORAGE_ROOT_PATH;
			// For "/storage/emulated/0", `pathName` becomes "emulated/0" and the loop adds "0"
			// (fullPath "/storage/emulated/0") then "emulated" (fullPath "/storage/emulated").
			pathName = path.substring(mRootDir.length() + 1, path.length());
		} else if (path.contains(EXT_HOME_DIR_NICK)) {
			mRootDir = EXT_HOME_DIR_NICK;
			pathName = path.substring(mRootDir.length() + 1, path.length());
		}
		String addpathName = "";
		int index = 0;
		while (index != -1) {
			PathData pd = new PathData();
			index = pathName.lastIndexOf("/");
			if (index == -1) {
				pd.name = pathName;
				pd.fullPath = mRootDir + "/" + pathName;
				pathList.add(pd);
				break;

			} else {
				addpathName = pathName.substring(index + 1, pathName.length());

				pd.name = addpathName;
				pd.fullPath = mRootDir + "/" + pathName;
				pathList.add(pd);
				pathName = pathName.substring(0, index);
			}
		}
		// The root is added last so it prints first, named "storage" with fullPath "/storage".
		PathData pd = new PathData();
		pd.name = mRootDir.substring(mRootDir.indexOf("/") + 1, mRootDir.length());
		pd.fullPath = mRootDir;
		pathList.add(pd);
		setCategoryLayout();
		return result_path;
	}

	/**
	 * Highlights the final segment with `color` in bold. For the quiz type the span starts after
	 * the last ">", while other types include that ">" in the span. A path without ">" is
	 * highlighted whole, and an empty path gives an empty span.
	 */
	private void setTitle(String path, TextView pathTextView, String color) {
		int findStart = 0;
		int findEnd = 0;
		if (path.contains(">")) {
			if (mFragmentType == QUIZ_UPLOAD_TYPE) {
				findStart = path.lastIndexOf(">") + 1;
			} else {
				findStart = path.lastIndexOf(">");
			}
			findEnd = path.length();
		} else {
			findStart = 0;
			findEnd = path.length();
		}
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder(path);
		stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), findStart, findEnd,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), findStart, findEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		pathTextView.setText(stringBuilder);
	}
}
