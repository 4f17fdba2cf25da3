/*
 * Builds and keeps up to date a grid of result tiles, one per group in the current course. A
 * background task reads the course's group list and sorts it by group name with a locale-aware
 * collator. It then gives the list to an adapter, and each tile's thumbnail bitmap loads in a
 * further background task. The activity sends later changes through addAdapterItem and
 * chanageAdapterItemThumbnail, which patch the shared mItemList in place and notify the adapter.
 * Tapping a tile opens that group's result, the stamp icon opens a stamp dialog for the group's
 * students, and actionPerformedResultPoll starts a poll built from every group that has a result.
 * loadLayout's task must finish before the update methods can work, since mAdapter is set only at
 * its end.
 */
package com.sec.android.app.b2b.edu.smartschool.monitor.students.resultgroup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.ImageUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsGroupInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsGroupResultInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.operation.stamp.StampAniconSelectDialogActivity;
import com.sec.android.app.b2b.edu.smartschool.utils.AppImageResourceUtil;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class GroupViewResultHelper {

	private final String TAG = GroupViewResultHelper.class.getSimpleName();
	/**
	 * Owning activity: it is the context for views and toasts, and it receives
	 * doneLoadLayoutViewResult, openContentDetailViewer and the poll's activity result.
	 */
	private GroupViewResultActivity mActivity;
	
	private FrameLayout mRootView;
	private GridView mGridView;
	
	private ItemListAdapter mAdapter = null;
	/**
	 * The adapter is built on this same list object, so in-place adds, sorts and clears here show
	 * in the grid after notifyDataSetChanged.
	 */
	private ArrayList<ResultItem> mItemList = null;
	private ImsCoreServerMgr mCoreMgr = null;
	private Animation mItemAnimation = null;
	
	/**
	 * Request code for the poll-creation screen, so the activity's result handler can recognise
	 * that reply.
	 */
	private final int RESULT_CREATE_GROUP_POLL = 21;
	
	public GroupViewResultHelper(GroupViewResultActivity activity){
		mActivity = activity;
		mCoreMgr = ImsCoreServerMgr.getInstance(mActivity);
	}
	
	/**
	 * The list is built off the UI thread and the adapter is attached only when that task
	 * completes, so until then refreshScreen does nothing and the update methods fail inside their
	 * catch blocks.
	 */
	public void loadLayout(FrameLayout rootView){
		mRootView = rootView;
		mGridView = (GridView)mRootView.findViewById(R.id.i_group_result_gridview);
		
		new ItemListMaker().execute();
	}
	
	public void setViewVisibility(int visibility){
		if(mRootView != null){
			mRootView.setVisibility(visibility);
		}
	}
	
	/**
	 * Returns false when the root is unset, or when it is INVISIBLE or GONE.
	 */
	public boolean isShowLayout(){
		if(mRootView != null && mRootView.getVisibility() == View.VISIBLE){
			return true;
		}
		
		return false;
	}
	
	public void startLayoutAnimation(){
		
		try{
			if(mRootView != null){
				mRootView.startLayoutAnimation();
			}
		}catch(Exception e){
			MLog.e(e);
		}
	}
	
	public void refreshScreen() {
		if(mAdapter != null) mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Runs on the ItemListMaker background thread. The list is replaced before the query, so after
	 * a failure or an empty group list it is empty rather than null. Null group entries are
	 * skipped.
	 */
	private void makeItemList(){
		mItemList = new ArrayList<ResultItem>();
		
		try{
			List<ImsGroupInfo> groupList = mCoreMgr.getCourseGroupList(false);
			if((groupList != null) && (!groupList.isEmpty())){
				ResultItem item = null;
				for(ImsGroupInfo groupInfo : groupList){
					if(groupInfo == null) continue;
					
					item = new ResultItem();
					
					item.groupId = groupInfo.getID();
					item.groupName = groupInfo.getName();
					item.resultInfo = groupInfo.getResultInfo();
					
					mItemList.add(item);
				}
				
				Collections.sort(mItemList, mItemSort);
			}
		}catch(Exception e){
			MLog.e(e);
		}
	}
	
	/**
	 * Frees each bitmap that is still live and then empties the shared list, so the grid shows no
	 * tiles after its next refresh.
	 */
	public void removeItemBitmap(){
		
		try{
			if(mItemList != null && !mItemList.isEmpty()){
				for(ResultItem item : mItemList){
					if(item == null) continue;
					
					if((item.thumbnail != null) && (!item.thumbnail.isRecycled())){
						item.thumbnail.recycle();
						item.thumbnail = null;
					}
				}
				
				mItemList.clear();
			}
		}catch(Exception e){
			MLog.e(e);
		}
	}
	
	/**
	 * Acts only when the id passes StringUtil.isNull, the bitmap is live and the group still
	 * exists in the server course info; only the first item with that id is updated.
	 * ThumbnailLoader reads from disk only while isChange is true, so once an item's first load
	 * has run, a bitmap set here survives later rebinds.
	 */
	public void chanageAdapterItemThumbnail(String groupId, Bitmap Thumbnail){
		
		try{
			if(!StringUtil.isNull(groupId) && Thumbnail != null && !Thumbnail.isRecycled()){
				ImsGroupInfo groupInfo = mCoreMgr.getClassMgr().getServerCourseInfo().getGroupInfo(groupId);
				if(groupInfo != null){
					for(ResultItem item : mItemList){
						if(item.groupId.equals(groupId)){
							item.thumbnail = Thumbnail;
							item.isAnimation = true;
							mAdapter.notifyDataSetChanged();
							break;
						}
					}
				}else{
					MLog.e(TAG + " chanageAdapterItemThumbnail failed, Not found group info. groupId:" + groupId);
				}
			}
		}catch(Exception e){
			MLog.e(e);
		}
	}
	
	/**
	 * For a known group, the item takes the latest resultInfo and is flagged isChange so its next
	 * bind reloads the thumbnail from the new thumbnail path. An unknown group gets a new item,
	 * and the list is resorted to keep name order.
	 */
	public void addAdapterItem(String groupId){
		
		try{
			if(!StringUtil.isNull(groupId)){
				ImsGroupInfo groupInfo = mCoreMgr.getClassMgr().getServerCourseInfo().getGroupInfo(groupId);
				if(groupInfo != null){
					ResultItem item = null;
					
					boolean isNew = true;
					for(ResultItem each : mItemList){
						if(each.groupId.equals(groupId)){
							each.resultInfo = groupInfo.getResultInfo();
							each.isChange = true;
							each.isAnimation = true;
							
							item = each;
							isNew = false;

							MLog.d(TAG + " addAdapterItem change groupId:"
									+ item.groupId + ", groupName:"
									+ item.groupName + ", filePath:"
									+ item.resultInfo.filePath + ", extension:"
									+ item.resultInfo.extension);

							mAdapter.notifyDataSetChanged();
							break;
						}
					}
					
					if(isNew){
						item = new ResultItem();
						item.groupId = groupInfo.getID();
						item.groupName = groupInfo.getName();
						item.resultInfo = groupInfo.getResultInfo();
						item.isAnimation = true;
						
						mItemList.add(item);
						Collections.sort(mItemList, mItemSort);
						
						MLog.d(TAG + " addAdapterItem new groupId:"
								+ item.groupId + ", groupName:"
								+ item.groupName + ", filePath:"
								+ item.resultInfo.filePath + ", extension:"
								+ item.resultInfo.extension);
						
						mAdapter.notifyDataSetChanged();
					}
				}else{
					MLog.e(TAG + " Adapter add item failed, Not found group info. groupId:" + groupId);
				}
			}
		}catch(Exception e){
			MLog.e(e);
		}
	}
	
	/**
	 * Hides every child of the row, including the progress bar, so a recycled row shows nothing
	 * from its previous item while its thumbnail loads.
	 */
	private void showAdapterProgress(ViewHolder holder){
		holder.progress.setVisibility(View.GONE);
		holder.noResultText.setVisibility(View.GONE);
		holder.thumbnail.setVisibility(View.GONE);
		holder.thumbnailSelector.setVisibility(View.GONE);
		holder.stamp.setVisibility(View.GONE);
	}
	
	/**
	 * Shows the stamp only while no group activity is running. With no result, only the no-result
	 * text shows. Otherwise the tile uses the loaded bitmap if it is still live, or else an 80x80
	 * content icon chosen from the file path.
	 */
	private void showAdapterItem(ViewHolder holder, ResultItem item){
		
		holder.progress.setVisibility(View.GONE);
		holder.noResultText.setVisibility(View.GONE);
		holder.thumbnail.setVisibility(View.GONE);
		
		if(mCoreMgr.isGroupActive()){
			holder.stamp.setVisibility(View.GONE);
		}else{
			holder.stamp.setVisibility(View.VISIBLE);
		}
		
		if(item.resultInfo == null){
			holder.noResultText.setVisibility(View.VISIBLE);
		}else{
			if(item.thumbnail != null && !item.thumbnail.isRecycled()){
				holder.thumbnail.setImageBitmap(item.thumbnail);
			}else{
				Drawable thumbImage = AppImageResourceUtil.getContentsDrawableIcon80x80(mActivity, item.resultInfo.filePath);
				holder.thumbnail.setImageDrawable(thumbImage);
			}
			
			try {
				// The flag is cleared as it is consumed, so the animation plays on the first bind
				// after a change and not on later scroll rebinds.
				if (item.isAnimation) {
					item.isAnimation = false;
					holder.thumbnail.startAnimation(mItemAnimation);
				}
			} catch (Exception e) {
				
			}
			
			holder.thumbnail.setVisibility(View.VISIBLE);
			holder.thumbnailSelector.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * A poll needs at least two groups with results; otherwise a toast is shown. For example, with
	 * three groups where one has no result, resultSize is 2 and the poll carries those two groups
	 * in sorted name order.
	 */
	public void actionPerformedResultPoll(){
		
		try{
			int resultSize = 0;
			
			for(ResultItem item : mItemList){
				if(item.resultInfo != null){
					resultSize++;
				}
			}
			
			if(resultSize > 1){
				final String FORMAT = "ddMMyyyy";
				SimpleDateFormat sdf = new SimpleDateFormat(FORMAT);
				String dateTime = sdf.format(new Date());
				
				String courseName = mCoreMgr.getServerCourseInfo().getCourseName();
				String moduleId = mCoreMgr.getServerCourseInfo().getLectureID();
				
				// The current time in milliseconds makes each poll title distinct when the action
				// is repeated.
				String pollTitle = "Poll_" + courseName + "_JointWork_" + System.currentTimeMillis();
				
				Bundle args = new Bundle();
				// The lecture id must parse as an int; if it does not, NumberFormatException
				// reaches the catch below and no poll screen starts.
				args.putInt("moduleId", Integer.parseInt(moduleId));
				args.putString("pollTitle", pollTitle);
				args.putBoolean("isGroupPoll", true);
				args.putString("courseName", courseName);
				
				ArrayList<String> groupNameSet = new ArrayList<String>();
				ArrayList<String> groupThumbnailSet = new ArrayList<String>();
				
				String groupName = null;
				String groupThumbnail = null;
				// Names and thumbnail paths are filled in the same loop, so index i in both lists
				// refers to the same group.
				for(ResultItem item : mItemList){
					if(item.resultInfo == null){
						continue;
					}
					
					groupName = item.groupName;
					groupThumbnail = item.resultInfo.thumbnailPath;
					
					groupNameSet.add(groupName);
					groupThumbnailSet.add(groupThumbnail);
				}
				
				args.putStringArrayList("groupNameInfo", groupNameSet);
				args.putStringArrayList("groupThumbnailInfo", groupThumbnailSet);
				
				Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_CREATE_POLL");
				intent.putExtras(args);
				
				mActivity.startActivityForResult(intent, RESULT_CREATE_GROUP_POLL);
			}else{
				ImsToast.show(mActivity, R.string.group_poll_message, Toast.LENGTH_LONG);
			}
		}catch(Exception e){
			MLog.e(e);
		}
	}
	
	/**
	 * Orders tiles by group name using the default locale's Collator rules rather than raw char
	 * codes.
	 */
	private final Comparator<ResultItem> mItemSort = new Comparator<ResultItem>() {
		private final Collator collator = Collator.getInstance();

		@Override
		public int compare(ResultItem lhs, ResultItem rhs) {
			return collator.compare(lhs.groupName, rhs.groupName);
		}
	};
	
	public class ResultItem{
		public String groupId;
		public String groupName;
		
		public ImsGroupResultInfo resultInfo = null;
		public Bitmap thumbnail = null;
		
		/**
		 * Set by the update methods and cleared by showAdapterItem once the tile animation starts.
		 */
		public boolean isAnimation = false;
		/**
		 * Starts true so the first bind of a new item reads its thumbnail from disk.
		 */
		public boolean isChange = true;
	}
	
	private class ItemListMaker extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			makeItemList();
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// The activity is told loading is done before the adapter is attached and the grid
			// fills.
			mActivity.doneLoadLayoutViewResult();
			
			mAdapter = new ItemListAdapter(mActivity, mItemList);
			
			mGridView.setAdapter(mAdapter);
			
			mGridView.setFocusable(false); 
			mGridView.setClickable(false);
			mGridView.setLongClickable(false);
			mGridView.setFocusableInTouchMode(false);	
			mGridView.setCacheColorHint(0);
			mGridView.setVerticalScrollBarEnabled(true);
			
			mGridView.setOnItemClickListener(new ItemSelectedListener());
		}
	}
	
	private class ItemSelectedListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {			
			
			try{
				// position indexes mItemList directly, since it is the same list the adapter
				// shows.
				ResultItem item = mItemList.get(position);
				
				if((item != null) && (item.resultInfo != null)){
					// The result opens only when its file exists on the device. If the group
					// lookup fails, the viewer gets a null group and an empty id list.
					if(FileUtil.isExistFile(item.resultInfo.filePath)){
						MLog.d(TAG + " Group result item clicked - item groupId:"
								+ item.groupId + ", filePath:"
								+ item.resultInfo.filePath);
						
						ArrayList<String> studentIdSet = new ArrayList<String>();
						ImsGroupInfo groupInfo = mCoreMgr.getClassMgr().getServerCourseInfo().getGroupInfo(item.groupId);
						if(groupInfo!= null){
							ArrayList<ImsStudentInfo> studentList = groupInfo.getGroupStudentList(false);
							
							if((studentList != null) && (!studentList.isEmpty())){
								for(ImsStudentInfo studentInfo : studentList){
									studentIdSet.add(studentInfo.getID());
								}
							}
						}
						
						if(mActivity != null){
							mActivity.openContentDetailViewer(groupInfo, studentIdSet);
						}
					}else{
						ImsToast.show(mActivity, R.string.i_error_file_exist, Toast.LENGTH_SHORT);
					}
				}else{
					MLog.e(TAG + " Group result item is null");
				}
			}catch(Exception e){
				MLog.e(e);
			}
		}
	}
	
	/**
	 * Caches a row's child views in the row's tag, so a recycled row skips findViewById.
	 */
	private class ViewHolder{
		public TextView titleText;
		private ProgressBar progress;
		public TextView noResultText;
		public ImageView thumbnail;
		public ImageView thumbnailSelector;
		public ImageView stamp;
	}
	
	private class ItemListAdapter extends ArrayAdapter<ResultItem>{

		public ItemListAdapter(Context context, ArrayList<ResultItem> mItemList) {
			super(context, 0, mItemList);
			
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder viewHolder = null;
			
			if(view == null){
				view = LayoutInflater.from(mActivity).inflate(R.layout.ims_group_view_result_item, null);
				viewHolder = new ViewHolder();
				
				viewHolder.titleText = (TextView)view.findViewById(R.id.i_group_view_item_title);
				viewHolder.progress = (ProgressBar)view.findViewById(R.id.i_group_view_item_loading);
				viewHolder.noResultText = (TextView)view.findViewById(R.id.i_group_view_item_no_result);
				viewHolder.thumbnail = (ImageView)view.findViewById(R.id.i_group_view_item_img);
				viewHolder.thumbnailSelector = (ImageView)view.findViewById(R.id.i_group_view_item_img_selector);
				viewHolder.stamp = (ImageView)view.findViewById(R.id.i_group_view_item_stamp);
				
				view.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)view.getTag();
			}
			
			ResultItem item = mItemList.get(position);
			
			// The stamp's tag records which item this row is bound to. The click listener reads
			// it, and ThumbnailLoader compares it to detect a row that has been rebound.
			viewHolder.stamp.setTag(item);
			viewHolder.stamp.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(v.getTag() instanceof ResultItem){
						actionPerfomedStampActivity((ResultItem)v.getTag());
					}
				}
			});
			
			viewHolder.titleText.setText(item.groupName);
			showAdapterProgress(viewHolder);
			
			// Items without a result are drawn at once. Every other bind starts a ThumbnailLoader,
			// even for an item whose bitmap is already loaded; in that case isChange is false and
			// no file is read.
			if(item.resultInfo == null){
				showAdapterItem(viewHolder, item);
			}else{
				new ThumbnailLoader().execute(item, viewHolder);
			}
			
			return view;
		}
	}
	
	/**
	 * Gathers the group's student ids and opens the stamp dialog only if at least one student is
	 * found; an unknown group or an empty group gets a toast instead.
	 */
	private void actionPerfomedStampActivity(ResultItem item){
		
		try{
			ArrayList<String> studentIdSet = new ArrayList<String>();
			
			ImsGroupInfo groupInfo = mCoreMgr.getClassMgr().getServerCourseInfo().getGroupInfo(item.groupId);
			if(groupInfo != null){
				ArrayList<ImsStudentInfo> studentList = groupInfo.getGroupStudentList(false);
				
				if((studentList != null) && (!studentList.isEmpty())){
					for(ImsStudentInfo studentInfo : studentList){
						studentIdSet.add(studentInfo.getID());
					}
				}
			}
			
			MLog.d(TAG + " Lucky stmap clicked - item groupId:"
					+ item.groupId + ", filePath:"
					+ (item.resultInfo == null ? "" : item.resultInfo.filePath)
					+ ", student count:" + studentIdSet.size());
			
			if(studentIdSet.isEmpty()){
				ImsToast.show(mActivity, R.string.group_no_student, Toast.LENGTH_SHORT);
			}else{
				StampAniconSelectDialogActivity.imsStartActivity(mActivity, studentIdSet);
			}
		}catch(Exception e){
			MLog.e(e);
		}
	}
	
	/**
	 * Loads one item's thumbnail bitmap off the UI thread and then draws the row. The item and
	 * holder are captured in fields so onPostExecute can use them.
	 */
	private class ThumbnailLoader extends AsyncTask<Object, Void, Void>{
		
	    private ResultItem item = null;
	    private ViewHolder viewHolder = null;
	    
		@Override
		protected Void doInBackground(Object... obj) {
			item = (ResultItem)obj[0];
			viewHolder = (ViewHolder)obj[1];
			
			try{
				MLog.i(TAG + " ThumbnailLoader item - isChange:" 
						+ item.isChange
						+ ", filePath:" + item.resultInfo.filePath
						+ ", extension:" + item.resultInfo.extension
						+ ", isExist:" + FileUtil.isExistFile(item.resultInfo.filePath));
				
				MLog.i(TAG + " ThumbnailLoader item - thumbnail path:" 
						+ item.resultInfo.thumbnailPath
						+ ", isExist:" + FileUtil.isExistFile(item.resultInfo.thumbnailPath));
				
				// The bitmap is read only when the item is flagged changed and the thumbnail file
				// exists. After a pass with no exception, isChange is cleared, so a missing file
				// is not checked again until addAdapterItem flags the item.
				if(item.isChange 
						&& FileUtil.isExistFile(item.resultInfo.thumbnailPath)){
					
					item.thumbnail = ImageUtil.getBitmap(item.resultInfo.thumbnailPath);
				}else{
					MLog.w(TAG + " Not found thumbnail path");
				}
				
				item.isChange = false;
			}catch(Exception e){
				MLog.e(e);
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread with the holder captured at bind time. If the row view has
			// since been rebound to another item, nothing is drawn.
			if(viewHolder.stamp.getTag() == item){
				showAdapterItem(viewHolder, item);
			}
		}		
	}
}
