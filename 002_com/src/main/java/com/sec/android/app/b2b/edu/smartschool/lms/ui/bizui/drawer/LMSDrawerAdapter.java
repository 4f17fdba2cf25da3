package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.drawer;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MethodType;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestParam;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.legacy.AbstractHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.controller.IRequestResult;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.ResponseObject;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.course.CourseList;
import com.sec.android.app.b2b.edu.smartschool.lms.core.reshandler.ResponseHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.drawer.common.BaseDrawerAdapter;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class LMSDrawerAdapter extends BaseDrawerAdapter implements IRequestResult {
	private Context mContext = null;
	private LinearLayout mLinearLogo = null;
	private ExpandableListView mDrawerEList = null;
	private LMSDrawerElistAdapter mEListAdapter = null;
	private LMSDrawerDataInfo mDataInfo = null;
	private LMSDrawerInterfaceManager.LMSDrawer mILMSDrawer = null;
	private boolean isLocaleChanged = false;
	private View.OnClickListener mOnTitleClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(mILMSDrawer != null) {
				mILMSDrawer.onTitleClicked();
			}
		}
	};
	private ExpandableListView.OnGroupClickListener mOnGroupClickListener = new ExpandableListView.OnGroupClickListener() {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			expandGroups(-1);
			
			return true;
		}
	};
	private ExpandableListView.OnChildClickListener mOnChildClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			Object tag = v.getTag();
			
			if(tag != null) {
				try {
					if(mILMSDrawer != null) {
						LMSDrawerMenuData data = (LMSDrawerMenuData)tag;
						
						mILMSDrawer.onMenuClicked(data);
						
						// 10: course menu item
						if(data.getType() == 10) {
							mEListAdapter.setSelection(data.getType());
							mEListAdapter.notifyDataSetChanged();
						}
					}
				} catch(ClassCastException e) {
					e.printStackTrace();
				}
			}
			
			return true;
		}
	};
	private View.OnClickListener mOnGroupIndicatorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Object tag = v.getTag();
			
			if(tag != null) {
				LMSDrawerTitleData titleData = (LMSDrawerTitleData)tag;
				
				LMSBasicInfo.setDrawerCoursesOpen(!titleData.isExpand());
				
				titleData.setExpand(!titleData.isExpand() ? true : false);
				
				expandGroups(-1);
			}
		}
	};
	
	public LMSDrawerAdapter(Context context) {
		mContext = context;
	}
	
	public void setLMSDrawerInterface(LMSDrawerInterfaceManager.LMSDrawer drawerInterface) {
		mILMSDrawer = drawerInterface;
	}
	
	@Override
	public View getDrawerView(View convertView) {
		if(mDataInfo == null || isLocaleChanged == true) {
			List<CourseList> curCourseList = LMSBasicInfo.getCurDrawerCourseLIst();
			
			mDataInfo = LMSDrawerDataFactory.getLMSDrawerMenuDataInfo(mContext, curCourseList);
			
			isLocaleChanged = false;
		}
		
		View view = LayoutInflater.from(mContext).inflate(R.layout.lms_drawer_layout, null);
		
		mLinearLogo = (LinearLayout)view.findViewById(R.id.lms_drawer_linear_logo);
		
		mDrawerEList = (ExpandableListView)view.findViewById(R.id.lms_drawer_elist);
		mEListAdapter = new LMSDrawerElistAdapter(mContext);

		mEListAdapter.setLMSDrawerDataInfo(mDataInfo);
		mEListAdapter.setGroupIndicatorClickListener(mOnGroupIndicatorClickListener);
		
		mDrawerEList.setAdapter(mEListAdapter);
		mDrawerEList.setOnGroupClickListener(mOnGroupClickListener);
		mDrawerEList.setOnChildClickListener(mOnChildClickListener);
		
		mLinearLogo.setOnClickListener(mOnTitleClickListener);
		
		expandGroups(-1);
		
		return view;
	}
	
	@Override
	public void onDrawerOpened() {
		super.onDrawerOpened();
		
		waitResult(true);
		
		requestCourseList();
	}
	
	@Override
	public void onDrawerClosed() {
		super.onDrawerClosed();
	}
	
	private void waitResult(boolean isWait) {
		if(isWait && mDataInfo != null) {
			LMSDrawerDataFactory.makeLMSDrawerDataInfo(mDataInfo, LMSBasicInfo.getCurDrawerCourseLIst());
		}
		
		mEListAdapter.setIsWaitMode(isWait);
		mEListAdapter.notifyDataSetChanged();
	}
	
	private void requestCourseList() {
		ResponseHandler resHandler = new ResponseHandler(mContext, (IRequestResult)this, null);
		RequestParam params = new RequestParam();
		
		params.addParam("x_axis", String.valueOf(200));
		params.addParam("y_axis", String.valueOf(200));
		
		ConnectionManager connMgr = ConnectionManagerFactory.getInstance();
		
		if(connMgr != null) {
			connMgr.placeRequest(this, RequestURL.COURSE_LIST_BY_MEMBER_ID, MethodType.GET, String.format(RequestURL.getURL(RequestURL.COURSE_LIST_BY_MEMBER_ID),
					LMSBasicInfo.getId()), params, resHandler, "getCoursesByMemberId", "application/json");
		}
	}
	
	private void requestNewMessageCount() {
		ResponseHandler resHandler = new ResponseHandler(mContext, (IRequestResult)this, null);
		RequestParam params = new RequestParam();
		ConnectionManager connMgr = ConnectionManagerFactory.getInstance();
		
		if(connMgr != null) {
			connMgr.placeRequest(this, RequestURL.MESSAGE_GET_NEW_MESSAGE_COUNT, MethodType.GET, RequestURL.getURL(RequestURL.MESSAGE_GET_NEW_MESSAGE_COUNT), params, resHandler, "getNewMessageTotal", "application/json");
		}
	}
	
	@Override
	public void updateResult(int command, AbstractHandler.ResultObject resultObject,
			Object tag) {
		if(resultObject != null) {
			ResponseObject resp = null;
			
			try {
				resp = (ResponseObject)resultObject.object;
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
			
			if(resp != null && resp.getResultCode() == HttpURLConnection.HTTP_OK) {
				if(command == RequestURL.COURSE_LIST_BY_MEMBER_ID) {
					List<CourseList> courses = resp.getCourses();
					List<CourseList> lightCourseList = new ArrayList<CourseList>();
					
					for(CourseList item : courses) {
						CourseList course = new CourseList();
						
						course.setCourseId(item.getCourseId());
						course.setCourseName(item.getCourseName());
						course.setCourseIcon(item.getCourseIcon());
						
						lightCourseList.add(course);
					}
					
					LMSBasicInfo.setCurDrawerCourseLIst(lightCourseList);
					LMSDrawerDataFactory.makeLMSDrawerDataInfo(mDataInfo, lightCourseList);
					
					requestNewMessageCount();
				} else if(command == RequestURL.MESSAGE_GET_NEW_MESSAGE_COUNT) {
					int newMsgCount = resp.getMessage().getNewMessageTotal();
					
					LMSDrawerDataFactory.makeLMSDrawerDataInfo(mDataInfo, newMsgCount);
				}
			}

			waitResult(false);
		}
	}

	public void expandGroups(int index) {
		for(int i = 0; i < mEListAdapter.getGroupCount(); i++) {
			if(i == index) {
				mEListAdapter.getGroup(i).setExpand(true);
			}
			
			if(mEListAdapter.getGroup(i).isExpand()) {
				mDrawerEList.expandGroup(i);
			} else {
				mDrawerEList.collapseGroup(i);
			}
		}
	}
	
	public void setSelectedMenuType(int type) {
		switch(type) {
		case 0:
			mLinearLogo.setSelected(true);
			mEListAdapter.setSelection(-1);
			
			break;
		default:
			mLinearLogo.setSelected(false);
			mEListAdapter.setSelection(type);
			
			scrollToSelectedMenu();
			
			break;
		}
	}
	
	private void scrollToSelectedMenu() {
		if(mEListAdapter != null) {
			new Handler().post(new Runnable() {
				private int position = 0;
				
				@Override
				public void run() {
					// Selected course: scroll to its row inside the courses group
					if(mEListAdapter.getSelection() == 10) {
						if(mEListAdapter.getGroup(0).isExpand()) {
							for(int i = 0; i < mEListAdapter.getChildrenCount(0); i++) {
								if((Integer)mEListAdapter.getChild(0, i).getData() == LMSBasicInfo.getCurSelectedCourseId()) {
									position = i + 1;
									
									break;
								}
							}
						}else {
							position = 0;
						}
						
					} else {
						if(mEListAdapter.getGroup(0).isExpand()) {
							position += mEListAdapter.getChildrenCount(0) + 1;
						} else {
							position = position + 1;
						}
					}
					
					mDrawerEList.setSelectionFromTop(position, 0);
				}
			});
		}
	}
	
	public void onLocaleChanged() {
		isLocaleChanged = true;
	}
}
