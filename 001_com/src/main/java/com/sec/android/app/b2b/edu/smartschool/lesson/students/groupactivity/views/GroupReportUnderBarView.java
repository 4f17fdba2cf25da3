/*
 * Runs the bottom bar for paging through group report pages, one per member, linking previous,
 * next and add buttons and a page label to a PageNavigator and to an IReportUnderBarListener. The
 * current page lives only in the label text, written by setPage as "page/total" plus an optional
 * name and "me" marker, and read back by getNowPage. setPage also resets the move buttons and
 * focuses the navigator, so every page change goes through it. setMemberData must run before any
 * page move, since setPage and the button logic read the member list size. Navigator callbacks for
 * page clicks, closing and reordering come back through IPageNavigatorListener and are forwarded
 * to the listener.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.interfaces.IPageNavigatorListener;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.interfaces.IReportUnderBarListener;
import com.sec.android.app.imsutils.MLog;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupReportUnderBarView extends FrameLayout
	implements View.OnClickListener, IPageNavigatorListener
{
	private Button 					previousPage = null;
	private Button 					nextPage = null;
	private Button					addPage = null;
	private TextView				currentPage = null;
	private PageNavigator			pageNavigator = null;
	
	/**
	 * Total page count is this list's size; a page is matched to the member whose assign index
	 * equals the page number.
	 */
	private ArrayList<ImsStudentInfo> member;
	private IReportUnderBarListener	reportUnderBarListener;
	/**
	 * Page whose label gets the "me" string appended; also pushed to the navigator.
	 */
	private int defaultPage;

	
	public GroupReportUnderBarView (Context context) {
		super(context);
		
		initialize();
	}

	public GroupReportUnderBarView (Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initialize();
	}
	
	private void initialize() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ims_s_tab_group_group_report_underbar, this, true);
		
		currentPage = (TextView) findViewById(R.id.ims_s_group_report_tv_page_number);
		currentPage.setOnClickListener(this);
		
		previousPage = (Button) findViewById(R.id.ims_s_group_report_bt_previous_page);
		previousPage.setOnClickListener(this);
		nextPage = (Button) findViewById(R.id.ims_s_group_report_bt_next_page);
		nextPage.setOnClickListener(this);
		
		addPage = (Button) findViewById(R.id.ims_s_group_report_bt_add_page);
		addPage.setOnClickListener(this);
		
		pageNavigator = (PageNavigator) getRootView().findViewById(R.id.ims_s_group_report_page_navigator);
		pageNavigator.setOnPageNavigatorListener(this);
		
		// no-op listener until one is set
		reportUnderBarListener = new IReportUnderBarListener(){

			@Override
			public void onPageReorder(int srcIdx, int destIdx) {
				
			}

			@Override
			public void onMovePage(int beforePage, int currentPage) {
				
			}

			@Override
			public void onClickAddPage() {
				
			}

			@Override
			public void onChangePageNavigatorVisible(boolean visible) {
				
			}

			@Override
			public void onShowProgress() {
				
			}
			};
		
	}
	public void setReportUnderBarListener (IReportUnderBarListener listener) {
		reportUnderBarListener = listener;
	}
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == nextPage.getId()) {
			if (reportUnderBarListener != null) 
				reportUnderBarListener.onShowProgress();
			
			MLog.d("GroupReportView", "move next page navigator");

			int nowPage = getNowPage();
			int page = moveNextPage();
			setMoveButtonEnable(page);
			
			if (reportUnderBarListener != null)
				reportUnderBarListener.onMovePage(nowPage, page);
		} else if (viewId == previousPage.getId()) {
			if (reportUnderBarListener != null)
				reportUnderBarListener.onShowProgress();
			
			MLog.d("GroupReportView", "move previous page navigator");

			int nowPage = getNowPage();
			int page = movePreviousPage();
			setMoveButtonEnable(page);
			if (reportUnderBarListener != null)
				reportUnderBarListener.onMovePage(nowPage, page);
			
		} else if (viewId == addPage.getId()) {
			if (reportUnderBarListener != null)
				reportUnderBarListener.onClickAddPage();
		} else if (viewId == currentPage.getId()) {
			if (reportUnderBarListener != null) 
				reportUnderBarListener.onChangePageNavigatorVisible((pageNavigator.getVisibility() != View.VISIBLE));
			if (pageNavigator.getVisibility() == View.GONE) {
				pageNavigator.setVisibility(View.VISIBLE);
			} else if (pageNavigator.getVisibility() == View.VISIBLE)
				pageNavigator.setVisibility(View.GONE);
		}
	}
	

	/**
	 * For page 2 of 5 where the member with assign index 2 is also defaultPage, the label becomes
	 * "2/5 : <name>(<me>)"; with no matching member the name part is left out.
	 */
	private void setPage(int page) {
		TextView tv = (TextView) findViewById(R.id.ims_s_group_report_tv_page_number);
		ImsStudentInfo isi = getMemberInfo(page);

		String s = "";
		if (isi != null) s = " : "+isi.getName();
		if (page == defaultPage) s += "(" + getContext().getResources().getString(R.string.ims_group_me)+")";
		
		tv.setText(page+"/"+member.size() +s);
		resetPageMoveButton(page);
		pageNavigator.setPageFocused(page);
	}
	
	/**
	 * Enables both, then disables at the ends; with one member page 1 equals the size, so both end
	 * up disabled.
	 */
	private void resetPageMoveButton(int page) {
		previousPage.setEnabled(true);
		nextPage.setEnabled(true);
		
		if (page == 1)
			previousPage.setEnabled(false);
		if (page == member.size())
			nextPage.setEnabled(false);
	}
	
	/**
	 * Linear scan returning the first member whose assign index equals the page, or null.
	 */
	private ImsStudentInfo getMemberInfo(int page) {
		for (ImsStudentInfo isi : member) {
			if (isi.getAssignIdx() == page)
				return isi;
		}
		return null;
	}
	
	/**
	 * Stays on the last page instead of moving past member.size().
	 */
	private int moveNextPage() {
		int nPage = getNowPage();
		if (nPage < member.size()) nPage ++;
		
		setPage(nPage);
		return nPage;
	}
	
	/**
	 * Stays on page 1 instead of going below it.
	 */
	private int movePreviousPage() {
		int nPage = getNowPage();
		if (nPage >1)	nPage --;
		
		setPage(nPage);
		return nPage;
	}

	// page number is parsed from the "page/total" label text
	public int getNowPage() {
		// Reads the digits before the first "/"; a label without "/" or with a non-number there
		// throws, so the inflated label must already hold such text before setMemberData first
		// calls this.
		TextView tv = (TextView) findViewById(R.id.ims_s_group_report_tv_page_number);
		String page = tv.getText().toString();
		int endIdx = page.indexOf("/");
		return Integer.parseInt(page.substring(0, endIdx));
	}

	public void notifyDataChange() {
		setPage(getNowPage());
	}
	
	/**
	 * Keeps the caller's list, hands it and the thumbnails to the navigator, then rewrites the
	 * current page label with the new total.
	 */
	public void setMemberData(ArrayList<ImsStudentInfo> memberList, HashMap<String, Bitmap> thumbnailMap) {
		this.member = memberList;
		pageNavigator.setMember(memberList, thumbnailMap);
		notifyDataChange();
	}
	
	public void movePage(int page) {
		setPage(page);
	}
	
	/**
	 * Shows the add-page area when the flag is true, otherwise removes it from layout.
	 */
	public void setEnableAddButton(boolean isReader) {
		if (isReader) {
			findViewById(R.id.ims_s_group_report_layout_add_page).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.ims_s_group_report_layout_add_page).setVisibility(View.GONE);			
		}
	}
	
	/**
	 * Runs after setPage has already enabled both buttons and disabled the end ones; it disables
	 * both when only one member exists.
	 */
	private void setMoveButtonEnable(int page) {
		if (member.size() == 1) {
			nextPage.setEnabled(false);
			previousPage.setEnabled(false);
			
		} else if (page == 1) 
			previousPage.setEnabled(false);
			else if (page == member.size())
				nextPage.setEnabled(false);
				else {
					previousPage.setEnabled(true);
					previousPage.setEnabled(true);
				}
	}

	public int getDefaultPage() {
		return defaultPage;
	}

	public void setDefaultPage(int defaultPage) {
		this.defaultPage = defaultPage;
		pageNavigator.setDefaultPage(defaultPage);
	}


	@Override
	public void onClickCloseNavigator() {
		if (reportUnderBarListener != null)
			reportUnderBarListener.onChangePageNavigatorVisible(false);
		
	}

	@Override
	public void onClickPage(int index) {
		reportUnderBarListener.onShowProgress();
		MLog.d("GroupReportView", "move Page page navigator : "+index);
		
		int orgPage = getNowPage();
		setPage(index);

		reportUnderBarListener.onMovePage(orgPage, index);
		
	}

	@Override
	public void onChangeStudentInfoList(int newIndex, int oldIndex) {
		reportUnderBarListener.onPageReorder(oldIndex, newIndex);
	}
	
	public void setEnabledPageOrdering(boolean isEnabled) {
		pageNavigator.setEanbledPageOrdering(isEnabled);
	}
	
	/**
	 * Relabels the current page; -1 makes the navigator rebuild all pages, any other index only
	 * updates them.
	 */
	public void updatePage(int assignIdx) {
		setPage(getNowPage());
		if (assignIdx != -1) {
			pageNavigator.update();
		} else {
			pageNavigator.createPages();
		}
	}
	
	public boolean isPagenavigatorVisible() {
		return (pageNavigator.getVisibility() == View.VISIBLE);
	}
	
	public void finishUnderbar() {
		pageNavigator.destoryPage();
	}
	
	public void hidePageNavigator() {
		pageNavigator.setVisibility(View.GONE);
	}
}
