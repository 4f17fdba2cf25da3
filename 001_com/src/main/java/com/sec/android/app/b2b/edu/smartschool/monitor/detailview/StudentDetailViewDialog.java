/*
 * Shows a StudentDetailView for one student inside a BasicDialog with a dimmed background. It
 * passes the dismiss listener and the presenter listener on to the view.
 */
package com.sec.android.app.b2b.edu.smartschool.monitor.detailview;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.BasicDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;
import com.sec.android.app.imsutils.MLog;

/*******************************************************************************
 * Popup dialog that shows the student detail view.
 */

public class StudentDetailViewDialog extends BasicDialog {
	private StudentDetailView mStudentDetailView = null;

	public StudentDetailViewDialog(Context context, String studentId, IDialogDismissRequestListener iRequest, IAssignAsPresenterListener aapListener)
	{
		super(context);
		// At this point mStudentDetailView has not been assigned yet, so this call does nothing.
		this.recycle();
		this.mStudentDetailView = new StudentDetailView(context, studentId, iRequest, aapListener);
		this.applyView(this.mStudentDetailView);
		this.applyDimBehind();
	}

	/**
	 * Frees the view tree of the held detail view, if there is one. Errors are logged and not
	 * thrown.
	 */
	private void recycle()
	{
		try
		{
			if (this.mStudentDetailView != null)
			{
				this.mStudentDetailView.recycle();
			}

		} catch (Exception e)
		{
			MLog.e(e);
		}

	}
}
