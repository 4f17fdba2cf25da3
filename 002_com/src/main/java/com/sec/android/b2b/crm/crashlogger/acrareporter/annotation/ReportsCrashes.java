package com.sec.android.b2b.crm.crashlogger.acrareporter.annotation;

import com.sec.android.b2b.crm.crashlogger.acrareporter.ReportingInteractionMode;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Configures crash reporting on the Application class; ACRA.init reads it. The res* elements are
 * string resource ids of the crash dialog.
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ReportsCrashes {

	/** Key of the report form on the server; unused by the CCR upload, kept for the callers. */
	String formKey();

	ReportingInteractionMode mode() default ReportingInteractionMode.SILENT;

	/** The dialog's message. */
	int resDialogText() default 0;

	/** Hint of the dialog's comment field; 0 shows no comment field. */
	int resDialogCommentPrompt() default 0;

	/** The button that sends the report. */
	int resYes() default 0;

	/** The button that discards the report. */
	int resNo() default 0;
}
