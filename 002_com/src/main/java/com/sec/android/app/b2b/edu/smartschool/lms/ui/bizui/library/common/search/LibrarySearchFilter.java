package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.search;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.basic.LmsToast;

/**
 * Input filter for library names and search text: characters that a file or folder name cannot
 * hold are dropped as they are typed, with a toast saying so.
 */
public class LibrarySearchFilter {

	private static final String INVALID_CHARACTERS = "\\/:*?\"<>|";

	private static LibrarySearchFilter mInstance = null;

	private LibrarySearchFilter() {
	}

	public static synchronized LibrarySearchFilter getInstance() {
		if (mInstance == null) {
			mInstance = new LibrarySearchFilter();
		}
		return mInstance;
	}

	public InputFilter[] getEditTextFilter(final Context context) {
		InputFilter filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				StringBuilder kept = null;
				for (int i = start; i < end; i++) {
					char c = source.charAt(i);
					if (INVALID_CHARACTERS.indexOf(c) >= 0) {
						if (kept == null) {
							kept = new StringBuilder(source.subSequence(start, i));
						}
					} else if (kept != null) {
						kept.append(c);
					}
				}
				if (kept == null) {
					// Nothing to drop: keep the input as it is.
					return null;
				}
				LmsToast.show(context, R.string.common_invalid_character, Toast.LENGTH_SHORT);
				return kept.toString();
			}
		};
		return new InputFilter[] { filter };
	}
}
