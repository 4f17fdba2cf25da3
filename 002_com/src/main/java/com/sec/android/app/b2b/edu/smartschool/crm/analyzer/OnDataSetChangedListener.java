/*
 * Callback for a selected crash record and its row id; LogcatFragment answers by showing that
 * row's stored log lines.
 */
package com.sec.android.app.b2b.edu.smartschool.crm.analyzer;

import com.sec.android.app.b2b.edu.smartschool.crm.analyzer.model.CrashData;

public interface OnDataSetChangedListener {
	void onDataSetChanged(CrashData fileData, int rowId);
}
