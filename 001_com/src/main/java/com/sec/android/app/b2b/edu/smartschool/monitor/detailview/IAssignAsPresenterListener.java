package com.sec.android.app.b2b.edu.smartschool.monitor.detailview;

/**
 * Two callbacks taking a presenter ID: one assigns presenter status and one cancels it.
 */
public interface IAssignAsPresenterListener {
	public void onAssignAsPresenter(String presenterID);
	public void onCancelPresenter(String presenterID);
}
