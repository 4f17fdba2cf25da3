package com.sec.android.b2b.crm.crashlogger.acrareporter;

/**
 * How a crash report is handled on the next start of the app (see ACRA): SILENT sends it
 * straight away, DIALOG first asks the user, who may add a comment or decline.
 */
public enum ReportingInteractionMode {
	SILENT, DIALOG
}
