/*
 * Backs an expandable list of lesson contents split into up to three groups keyed by category:
 * module contents (0), local or new files (1) and received files (2). The constructor sorts the
 * given contents into per-category lists and registers groups in mGroupList and mChildMap. The
 * adapter callbacks read those two structures to build header and item rows. addChildItem and
 * removeChildItem edit the same list objects the map holds without notifying, so the view changes
 * only after notifyDataChanged or notifyDataSetChanged. Item rows take their thumbnail from a
 * bitmap cached on the item, a cache file, the image itself or an LMS download that posts a
 * refresh when it lands.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ContentsUtils;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.ImageUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsModuleInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.sort.ImsContentSort;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.IImsServerInterface;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.LmsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonInfo;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonUDM;
import com.sec.android.app.b2b.edu.smartschool.utils.AppImageResourceUtil;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentsExpandableListAdapter extends BaseExpandableListAdapter
{
	private final String TAG 					= this.getClass().getSimpleName();
	
	private Context 		  mContext 			  = null;
	private ExpandableListView mParentView 		  = null;
	/**
	 * Category keys of the visible groups in display order; groupPosition indexes this list, and
	 * each key is also the lookup key into mChildMap.
	 */
	private List<Integer>	  mGroupList    	  = null;
	/**
	 * Values are the very list objects mModuleList, mNewList and mReceiveList, so editing those
	 * lists changes the shown rows directly without touching the map.
	 */
	private Map<Integer, List<ImsContentInfo>> mChildMap = null;
	/**
	 * Course overview contents, filled once in makeItemList; appended after a module's own sorted
	 * contents unless the shown module is itself the overview.
	 */
	private List<ImsContentInfo> 		mModuleOverviewList    = null;
	private List<ImsContentInfo> 		mModuleList    		   = null;
	private List<ImsContentInfo> 		mNewList   			   = null;
	private List<ImsContentInfo> 		mReceiveList    	   = null;
	private String						mCourseName	= "";
	/**
	 * Compared against the overview's lectureId to decide whether the module shown is the
	 * overview.
	 */
	private String 						mModuleId 	= "";
	private String 						mModuleName = "";
	private LessonManager	 			mLessonManager = null;
	/**
	 * All modules of the lesson; more than one entry lets a teacher in a regular course see the
	 * module header icon.
	 */
	private HashMap<String, ImsModuleInfo> mModuleInfoAll = null;
	private ImsModuleInfo	   			mOverviewInfo    = null;
	/**
	 * Both set from the lesson in makeItemList; they gate creation of the module group and the
	 * header icon.
	 */
	private boolean						mIsRegularCourse = true;
	private boolean						mIsTeacher		 = true;
	
	private IImsServerInterface  		mILmsInterface 	 = null;
	private ImsCoreClientMgr 			mCoreClientMgr 	 = null;
	private ImsCoreServerMgr			mCoreServerMgr	 = null;
	
	/**
	 * Bound to the looper of the thread that builds the adapter, so runnables posted from download
	 * callbacks run there.
	 */
	private Handler mPostHandler = new Handler();
	
	public ContentsExpandableListAdapter(Context context, List<ImsContentInfo> contentsList)
	{
		mContext = context;
		// The singletons are fetched before makeItemList, which reads lesson, module and overview
		// info from mLessonManager.
		mLessonManager = LessonManager.getInstance(mContext);
		mCoreClientMgr = ImsCoreClientMgr.getInstance(mContext);
		mCoreServerMgr = ImsCoreServerMgr.getInstance(mContext);
		
		mGroupList = new ArrayList<Integer>();
		mChildMap = new HashMap<Integer, List<ImsContentInfo>>();
		mModuleOverviewList    = new ArrayList<ImsContentInfo>();
		mModuleList    = new ArrayList<ImsContentInfo>();
		mNewList   = new ArrayList<ImsContentInfo>();
		mReceiveList    = new ArrayList<ImsContentInfo>();
		makeItemList(contentsList);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		// Kept so the header bind can query and change expansion; the parent must be an
		// ExpandableListView or the cast throws.
		mParentView = (ExpandableListView) parent;
		ContentViewHolder viewHolder = null;
		
		// Group and item rows inflate the same layout; a header row looks up only the header views
		// and hides the item part. The base adapter keeps group and child views in separate
		// recycle pools, so a reused header always carries a holder with header fields set.
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.ims_contents_item, parent, false);
			viewHolder = new ContentViewHolder();
			viewHolder.mHeadLayout = (LinearLayout) convertView.findViewById(R.id.i_contents_list_header);
			viewHolder.mHeadTitle = (TextView) convertView.findViewById(R.id.i_contents_list_head);
			viewHolder.mHeadIcon = (ImageView) convertView.findViewById(R.id.i_course_list_head_icon_open);
			convertView.findViewById(R.id.i_contents_list).setVisibility(View.GONE);
			convertView.setTag(viewHolder);
		} 
		else 
		{
			viewHolder = (ContentViewHolder) convertView.getTag();
		}
		
		// Reset on every bind because a recycled header may have been hidden, made non-clickable
		// or given the icon for another group.
		viewHolder.mHeadLayout.setVisibility(View.VISIBLE);
		viewHolder.mHeadLayout.setFocusable(false);
		viewHolder.mHeadLayout.setClickable(true);
		viewHolder.mHeadIcon.setVisibility(View.GONE);
		
		// The group object is the category key, not a position.
		int itemType = (Integer) getGroup(groupPosition);
		String title = "";

		switch (itemType)
		{
			case 0: // module contents
                title = mModuleName;
                // A teacher in a regular course with more than one module gets the open icon, and
                // the header stops consuming touches so the click reaches the list row.
                if(mIsRegularCourse && mIsTeacher
                		&& mModuleInfoAll != null && mModuleInfoAll.size() > 1)
                {
	                viewHolder.mHeadLayout.setClickable(false);
					viewHolder.mHeadIcon.setVisibility(View.VISIBLE);
                }
                break;
                
			case 1: // local files
				title = mContext.getResources().getString(R.string.i_tab_list_local_contents);
				// In class mode the local-files header is hidden while its group and children stay
				// in the list.
				if(mLessonManager.getLessonInfo().isClassMode())
				{
					viewHolder.mHeadLayout.setVisibility(View.GONE);
				}
				break;
				
			case 2: // received files
				title = mContext.getResources().getString(R.string.i_tab_list_received_files);
				
				break;

			default:
				break;
		}

		viewHolder.mHeadTitle.setText(title);
		// Each header bind expands its group when collapsed, so groups are shown expanded.
		if( !mParentView.isGroupExpanded(groupPosition) && getChildrenCount(groupPosition) >= 0)  mParentView.expandGroup(groupPosition);

		MLog.d(" @@ getGroupView - item name:" + title + ", type:" + itemType + ", groupPosition:" + groupPosition);
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		mParentView = (ExpandableListView) parent;
		ContentViewHolder viewHolder = null;
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.ims_contents_item, parent, false);
			viewHolder = new ContentViewHolder();
			viewHolder.mLayout = (LinearLayout) convertView.findViewById(R.id.i_contents_list_layout);
	        viewHolder.mTitle = (TextView) convertView.findViewById(R.id.i_tv_content_title);
	        viewHolder.mSenderId = (TextView) convertView.findViewById(R.id.i_tv_content_sender_id);
	        viewHolder.mThumbnail = (ImageView) convertView.findViewById(R.id.i_iv_content_thumbnail);
	        viewHolder.mCommonIcon = (ImageView) convertView.findViewById(R.id.i_iv_content_common_icon);
	        viewHolder.mBorder = (ImageView) convertView.findViewById(R.id.i_iv_content_thumbnail_broader);
	        viewHolder.mCheck = (CheckBox) convertView.findViewById(R.id.i_cb_content_check);
			convertView.setTag(viewHolder);
		} 
		else 
		{
			viewHolder = (ContentViewHolder) convertView.getTag();
		}

        // getChild throws when the group key has no list in mChildMap; the null check below only
        // covers a null entry inside a list.
        ImsContentInfo item = (ImsContentInfo) getChild(groupPosition, childPosition);
        
        ExpandableListView listview = (ExpandableListView)parent;

        if(item != null)
        {
        	viewHolder.mTitle.setText(item.getName());
			viewHolder.mTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
	        viewHolder.mTitle.setSelected(true);
	        
	        int groupType = (Integer) getGroup(groupPosition);
	        
        	// Only received files show their sender; the other groups hide the field so a recycled
        	// row doesn't keep an old sender.
        	switch (groupType)
        	{                                                      
        		case 0:
        		case 1:
					viewHolder.mSenderId.setVisibility(View.GONE);
					break;
				case 2:
					viewHolder.mSenderId.setText(item.getSenderId());
					viewHolder.mSenderId.setVisibility(View.VISIBLE);
					break;
				default: break;
			}
			
			viewHolder.mCommonIcon.setFocusableInTouchMode(false);
			// The common icon marks overview contents mixed into the module group; every other row
			// hides it for the same recycling reason.
			if(item.getCategoryType() == 0)
			{
				if (item.isModuleOverview())
				{
					viewHolder.mCommonIcon.setVisibility(View.VISIBLE);
				}
				else
				{
					viewHolder.mCommonIcon.setVisibility(View.GONE);
				}
			}
			else
			{
				viewHolder.mCommonIcon.setVisibility(View.GONE);
			}
			
			// A row counts as selected when its flat position equals the list's single checked
			// position.
			int tempPos = flatPosition(listview, groupPosition, childPosition);
			int checkedPos = listview.getCheckedItemPosition();
			boolean visibleSelected = (tempPos == checkedPos)? true : false ;
			MLog.d(" @@ getChildView - Content item Id: " + item.getID() + ", name:" + item.getName() + ", type:" + item.getCategoryType() 
					+ ", check : " + checkedPos + ", posi :  "+ childPosition + ", visibleSelected:" + visibleSelected);
			
	        // In multiple-choice mode rows never get the highlight border or colour; the checkbox
	        // shows the selection instead.
	        if (!visibleSelected || listview.getChoiceMode() == ExpandableListView.CHOICE_MODE_MULTIPLE)
	        {
		        viewHolder.mBorder.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ims_image_border));
				viewHolder.mTitle.setTextColor(Color.BLACK);
				// OR followed by XOR always clears the fake-bold bit whatever its prior state,
				// undoing bold left by a recycled highlighted row.
				viewHolder.mTitle.setPaintFlags(viewHolder.mTitle.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
				viewHolder.mTitle.setPaintFlags(viewHolder.mTitle.getPaintFlags() ^ Paint.FAKE_BOLD_TEXT_FLAG);
	        } 
	        else 
	        {
				viewHolder.mBorder.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ims_image_select_border));
	        	viewHolder.mTitle.setTextColor(mContext.getResources().getColor(R.color.ims_leftview_item_text_hgihlight_color));
				viewHolder.mTitle.setPaintFlags(viewHolder.mTitle.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
	        }
	        
			// Module contents never show a checkbox; the other groups show it only in
			// multiple-choice mode.
			if(groupType == 0 )
			{
				viewHolder.mCheck.setVisibility(View.GONE);
			}
			else if (listview.getChoiceMode() == ExpandableListView.CHOICE_MODE_MULTIPLE)
			{
				setSelection(listview, viewHolder, item, groupPosition, childPosition);
		
			} 
			else 
			{
				viewHolder.mCheck.setVisibility(View.GONE);
			}
	
			// Thumbnail sources in order: fixed icons for bookmarks and LTI links, the live bitmap
			// cached on the item, a cached thumbnail file, then the file-type icon.
			if (item.isBookmark())
			{
				viewHolder.mThumbnail.setScaleType(ScaleType.CENTER);
				viewHolder.mThumbnail.setImageDrawable(mContext.getResources().getDrawable(R.drawable.file_icon_46x46_html));
			} 
			else if (item.getContentsType() == ImsCommonUDM.CONTENTS_TYPE.CONTENTSTYPE_LTILINK) // LTI content
			{
				viewHolder.mThumbnail.setScaleType(ScaleType.CENTER);
				viewHolder.mThumbnail.setImageDrawable(mContext.getResources().getDrawable(R.drawable.file_icon_46x46_lti));
			} 
			else if(item.getThumbnail() != null && !item.getThumbnail().isRecycled())
			{
				viewHolder.mThumbnail.setScaleType(ScaleType.CENTER_CROP);
				viewHolder.mThumbnail.setImageBitmap(item.getThumbnail());
			}
			else
			{
				String path = item.getFileFullName();
				String thumb_path="";
				int thumbCount=1;
				// The cache path joins the name without extension and the size: report.pdf of 2048
				// bytes gives CONTENTS_CACHE_DIR_PATH/report_2048/report.pdf_1.jpg. With no dot in
				// the name the path stays empty.
				if(item.getFileName().lastIndexOf(".") != -1)
				{
					thumb_path = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_CACHE_DIR_PATH + File.separator
								+ item.getFileName().substring(0, item.getFileName().lastIndexOf("."))
								+ "_" + item.getFileSize() + File.separator + item.getFileName()
								+ "_" + thumbCount + ".jpg";
				}
				
				if (FileUtil.isExistFile(thumb_path))
				{
					Bitmap bm = null;
					// files over 10 MB
					if(FileUtil.getFileSize(path) > 10485760L)
					{
						bm = ImageUtil.decodeScaledBitmapBigSizeImage(thumb_path, ContentsUtils.DOC_THUMBNAIL_WIDTH, ContentsUtils.DOC_THUMBNAIL_HEIGHT);
					}
					else
					{
						bm = ImageUtil.decodeScaledBitmapFromSdCard(thumb_path, ContentsUtils.DOC_THUMBNAIL_WIDTH, ContentsUtils.DOC_THUMBNAIL_HEIGHT);
					}
					viewHolder.mThumbnail.setImageBitmap(bm);
					// Storing the bitmap on the item makes later binds take the cached-bitmap
					// branch instead of decoding the file again.
					item.setThumbnail(bm);
				}
				else
				{
					viewHolder.mThumbnail.setScaleType(ScaleType.CENTER);
					viewHolder.mThumbnail.setImageDrawable(AppImageResourceUtil.getContentsDrawableIcon(mContext, path));
				}
				// A module item with no downloaded thumbnail file and a known URL starts a
				// download. Any other item goes to setThumbnail, which decodes on the calling
				// thread and stores the bitmap only on the item, so it appears at a later bind.
				if(item.getCategoryType() == 0 && !FileUtil.isExistFile(item.getThumbnailUrlPath()))
				{
					if(item.getThumbnailUrl() != null)
					{
						requestLmsModuleContentThumbnail(item);
					}
				}
				else
				{
					setThumbnail(item);
				}
			}
		}
        else
        {
        	MLog.e(TAG + "getChildView - Item is null");
        }
		return convertView;
	}
	
	/**
	 * Decodes a thumbnail only when the item has no live bitmap: the file itself when it exists
	 * and is an image, else for module items the downloaded thumbnail file. Files above 10485760
	 * bytes (10 × 1024 × 1024) go through the big-image decoder. Any exception is logged and
	 * leaves the item unchanged.
	 */
	private void setThumbnail(ImsContentInfo item)
	{
		try
		{
			if(item != null)
			{
				String path = item.getFileFullName();
				if(item.getThumbnail() == null || item.getThumbnail().isRecycled())
				{
					Bitmap bitmap = null;
					String extension = FileUtil.getExtension(path);
					if(FileUtil.isExistFile(path) && ImageUtil.isImageFile(extension))
					{
						if(FileUtil.getFileSize(path) > 10485760L)
						{
							bitmap = ImageUtil.decodeScaledBitmapBigSizeImage(path, ContentsUtils.DOC_THUMBNAIL_WIDTH, ContentsUtils.DOC_THUMBNAIL_HEIGHT);
						}
						else
						{
							bitmap = ImageUtil.decodeScaledBitmapFromSdCard(path, ContentsUtils.DOC_THUMBNAIL_WIDTH, ContentsUtils.DOC_THUMBNAIL_HEIGHT);
						}
						if(bitmap != null && !bitmap.isRecycled())
						{
							item.setThumbnail(bitmap);
						}
						
					}
					else if(item.getCategoryType() == 0)
					{
						if(FileUtil.isExistFile(item.getThumbnailUrlPath()))
						{
							if(FileUtil.getFileSize(item.getThumbnailUrlPath()) > 10485760L)
							{
								bitmap = ImageUtil.decodeScaledBitmapBigSizeImage(item.getThumbnailUrlPath(), ContentsUtils.DOC_THUMBNAIL_WIDTH, ContentsUtils.DOC_THUMBNAIL_HEIGHT);
							}
							else
							{
								bitmap = ImageUtil.decodeScaledBitmapFromSdCard(item.getThumbnailUrlPath(), ContentsUtils.DOC_THUMBNAIL_WIDTH, ContentsUtils.DOC_THUMBNAIL_HEIGHT);
							}
							if(bitmap != null && !bitmap.isRecycled())
							{
								item.setThumbnail(bitmap);
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			MLog.e(e);
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		// Resolves the group's category key first, then indexes that category's list.
		return mChildMap.get(mGroupList.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		// The item's own hash (from its ID), so a check follows its item when items are inserted
		// before it.
		return getChild(groupPosition, childPosition).hashCode();
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		// Returns 0 when the group has no list or the position is out of range, because the
		// lookup's exception is caught and logged.
		int childCount = 0;
		try
		{
			childCount = mChildMap.get(mGroupList.get(groupPosition)).size();
		}
		catch (Exception e)
		{
			MLog.e(e);
		}
		return childCount;
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return mGroupList.get(groupPosition);
	}

	@Override
	public int getGroupCount()
	{
		return mGroupList.size();
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}
	
	@Override
	public boolean areAllItemsEnabled()
	{
		return true;
	}
	
	/**
	 * Counts local and received files only; module contents are excluded.
	 */
	public int getChildDeletableItemCount()
	{
		return mNewList.size() + mReceiveList.size();
	}

	public int getChildItemCount()
	{
		return mModuleOverviewList.size() + mModuleList.size() + mNewList.size() + mReceiveList.size();
	}

	/**
	 * Routes by category: 0 to the end of the module list, 2 to the front of the received list,
	 * anything else to the end of the new list. An item already present (by equals) returns early
	 * without touching the groups. A missing map entry is keyed by the item's own category, and a
	 * new group key triggers a re-sort with moduleCategorySort.
	 */
	public void addChildItem(ImsContentInfo item)
	{
		if (item != null)
		{                                                   
			switch (item.getCategoryType())
			{
			case 0:
				if(! mModuleList.contains(item))
				{
					mModuleList.add(item);
					if (!mChildMap.containsKey(item.getCategoryType()))
					{
						mChildMap.put(item.getCategoryType(), mModuleList);
					}
				}
				else
				{
					return;
				}
				break;
			
			case 2:
				if(! mReceiveList.contains(item))
				{
					mReceiveList.add(0, item);
	                if (!mChildMap.containsKey(item.getCategoryType())) 
	                {
	                	mChildMap.put(item.getCategoryType(), mReceiveList);
	                }
				}
				else
				{
					return;
				}
				break;

			default:
				if(! mNewList.contains(item))
				{
					mNewList.add(item);
	                if (!mChildMap.containsKey(item.getCategoryType())) 
	                {
	                	mChildMap.put(item.getCategoryType(), mNewList);
	                }
				}
				else
				{
					return;
				}
				break;
			}

	        if (!mGroupList.contains(item.getCategoryType()))
	        {
	        	mGroupList.add(item.getCategoryType());
	            Collections.sort(mGroupList, ImsContentSort.moduleCategorySort);
	        }
		}
	}

	/**
	 * Removes each item from the adapter, then by ID from the course info of the current role: the
	 * server side for a teacher, the client side otherwise. A null or empty list does nothing.
	 */
	public void removeChildItem(List<ImsContentInfo> items)
	{
		if (items == null || items.size() == 0)
		{
			return;
		}
		
		for (ImsContentInfo item : items)
		{
			this.removeChildItem(item);
			if (mLessonManager.isTeacher())
			{
				mCoreServerMgr.getServerCourseInfo().removeContentsInfo(item.getID());
			}
			else
			{
				mCoreClientMgr.getClientCourseInfo().removeContentsInfo(item.getID());
			}
		}
	}

	/**
	 * Items not found are logged for new and received files and ignored silently for module
	 * contents.
	 */
	public void removeChildItem(ImsContentInfo item)
	{
		if (item == null)
		{
			return;
		}

		switch (item.getCategoryType())
		{
			default:
				if (mNewList.size() > 0 && mNewList.contains(item))
				{
					mNewList.remove(item);
					if (mNewList.size() == 0)
					{
						mChildMap.remove(item.getCategoryType());
					}
				}
				else
				{
					MLog.w(TAG + " Remove new course files failed - Not found content info. name:" + item.getName() + ", Sync ID:" + item.getSynchronizationId());
				}
				break;
				
			case 0:
				if(mModuleList.size() > 0 && mModuleList.contains(item))
				{
					mModuleList.remove(item);
					// In a regular course the module entry stays in the map even when its list
					// becomes empty.
					if(mModuleList.size() == 0 && !mIsRegularCourse)
					{
						mChildMap.remove(item.getCategoryType());
					}
				}
				break;
				
			case 2:
				if(mReceiveList.size() > 0 && mReceiveList.contains(item))
				{
					mReceiveList.remove(item);
					if(mReceiveList.size() == 0)
					{
						mChildMap.remove(item.getCategoryType());
					}
				}
				else
				{
					MLog.w(TAG + " Remove received content failed - Not found content info. name:" + item.getName() + ", Sync ID:" + item.getSynchronizationId());
				}
				break;
		}
		
		// Any group whose list is missing or empty is dropped; removing the last received file,
		// for example, removes key 2 from mGroupList before the remaining keys are re-sorted.
		List<ImsContentInfo> tempList = mChildMap.get(item.getCategoryType());
        if (tempList == null || tempList.size() == 0)
        {
            mGroupList.remove(Integer.valueOf(item.getCategoryType()));
        }
        
        if (mGroupList != null && mGroupList.size() > 0)
        {
            Collections.sort(mGroupList, ImsContentSort.moduleCategorySort);
        }
	}
	
	/**
	 * Replaces the module group's contents in place, so mChildMap's entry keeps pointing at
	 * mModuleList. When moduleId is the overview's lectureId, the header becomes the course name
	 * plus the overview label and the overview items are not appended a second time. Otherwise the
	 * module's contents are sorted and the overview items follow them. Refreshes the view itself.
	 */
	public void changeModuleContentList(String moduleId, String moduleName, List<ImsContentInfo> moduleContentList)
	{
		try
		{
			int size = moduleContentList == null? 0 : moduleContentList.size();

			MLog.i(TAG + " onChangeContentList current module id:" + mModuleId + ", name:" + mModuleName + ", contentCount:" + size);
			MLog.i(TAG + " onChangeContentList change module id:" + moduleId + ", name:" + moduleName + ", contentCount:" + size);
			
			if(StringUtil.isNull(moduleId) && mModuleId.equals(moduleId))
			{
				return;
			}
			
			boolean isOverview = false;
			if(mOverviewInfo != null && mOverviewInfo.lectureId.equals(moduleId))
			{
				isOverview = true;
			}
			
			if(isOverview)
			{
				mModuleName = String.format(mCourseName + " " + mContext.getResources().getString(R.string.lesson_overview));
			}
			else
			{
				mModuleName = moduleName;
			}
			
			mModuleList.clear();
			if (moduleContentList != null)
			{
				mModuleList.addAll(moduleContentList);
			}
			Collections.sort(mModuleList, ImsContentSort.moduleContentSort);
			
			if(!isOverview)
			{
				mModuleList.addAll(mModuleOverviewList);
			}
			
			notifyDataSetChanged();
		}
		catch(Exception e)
		{
			MLog.e(e);
		}
	}
	
	/**
	 * Re-sorts the group keys before refreshing, since adds and removes may have appended keys out
	 * of order.
	 */
	public void notifyDataChanged()
	{
		if (mGroupList != null && mGroupList.size() > 0)
        {
            Collections.sort(mGroupList, ImsContentSort.moduleCategorySort);
        }
		notifyDataSetChanged();
	}
	
	/**
	 * Only received items (category 2) scroll. The target is the last group in sorted order and
	 * the first of its trailing received items: with 5 received files in that group, childPos = 4
	 * - (5 - 1) = 0, the slot where addChildItem inserts a new received file. Exceptions are
	 * swallowed, so a failed scroll simply does nothing.
	 */
	public void scrollToReceivedPosition(ExpandableListView listView, ImsContentInfo contentInfo)
	{		
		if (contentInfo == null || contentInfo.getCategoryType() != 2)
		{
			return;
		}
		
		try
		{
			int groupPos = 0;
			int childPos = 0;
			int receiveCount = 0;
			
			if(mReceiveList == null)
			{
				receiveCount = 0;
			}
			else
			{
				receiveCount = mReceiveList.size();
			}
	
			if (mGroupList == null || mGroupList.isEmpty())
			{
				return;
			}
	
			groupPos = mGroupList.size() - 1;
			if (groupPos < 0)
			{
				return;
			}
	
			List<ImsContentInfo> contentList = null;
			contentList = mChildMap.get(mGroupList.get(groupPos));
			if (contentList == null || contentList.isEmpty())
			{
				return;
			}
	
			childPos = contentList.size() - 1;
			if(receiveCount > 1)
			{
				childPos = childPos - (receiveCount - 1);
			}
	
			if (childPos < 0)
			{
				return;
			}
	
			MLog.d(TAG + " @@ scrollToReceivedPosition groupPos:" + groupPos + ", childPos:" + childPos);
	
			int scrollTo = flatPosition(listView, groupPos, childPos);
	
			listView.smoothScrollToPosition(scrollTo);
			listView.invalidate();
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Converts group and child indexes to the list's flat index via a packed position; the same
	 * conversion serves highlighting, checkbox state and scrolling.
	 */
	public int flatPosition(ExpandableListView listView, int groupPosition, int childPosition) {
		long pack = ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);
		return listView.getFlatListPosition(pack);
	}
	
	/**
	 * The checkbox mirrors the list's checked state and is neither focusable nor clickable, so
	 * taps go to the row and the list toggles the check itself.
	 */
	private void setSelection(ExpandableListView listview, ContentViewHolder viewHolder, ImsContentInfo contentInfo, int groupPosition, int childPosition)
	{							
		viewHolder.mCheck.setVisibility(View.VISIBLE);
		
		viewHolder.mCheck.setChecked(listview.isItemChecked(flatPosition(listview, groupPosition, childPosition)));
		
		viewHolder.mCheck.setFocusable(false);
		viewHolder.mCheck.setClickable(false);
	}
	
	/**
	 * Reads role, course and module from the lesson, then splits the contents by category as
	 * addChildItem does. Group 0 exists only for a regular course with module info, even when it
	 * has no contents; groups 1 and 2 only when non-empty. Keys are added in order 0, 1, 2. An
	 * exception is logged and leaves whatever was filled so far.
	 */
	private void makeItemList(List<ImsContentInfo> contentsList)
	{
		try
		{
			LessonInfo lessonInfo = mLessonManager.getLessonInfo();
			mModuleInfoAll = mLessonManager.getAllModulesInfo();
			mCourseName	= lessonInfo.getCourseName();
			mModuleId 	= lessonInfo.getModuleId();
			mModuleName = lessonInfo.getModuleName();
			mIsRegularCourse = mLessonManager.isRegularLesson();
			mIsTeacher = (lessonInfo.getUserType() == LessonUDM.USER_TYPE.TEACHER)? true : false;
			MLog.i(TAG + " Create ContentsExpandableListAdapter - isTeacher:" + mIsTeacher + ", isRegularCourse:" + mIsRegularCourse);

			if(contentsList != null && !contentsList.isEmpty())
			{
				for (ImsContentInfo cInfo : contentsList)
				{
					switch(cInfo.getCategoryType())
					{
					case 0:
						mModuleList.add(cInfo);
						break;
						
					case 2:
						mReceiveList.add(cInfo);
						break;
						
					default:
						mNewList.add(cInfo);
						break;
					}
				}
			}

			
			if(mIsRegularCourse && mModuleInfoAll != null && ! mModuleInfoAll.isEmpty())
			{
				mOverviewInfo = mLessonManager.getOverviewInfo();
				if(mOverviewInfo != null && mOverviewInfo.contentModuleList != null && !mOverviewInfo.contentModuleList.isEmpty())
				{
					mModuleOverviewList.addAll(mOverviewInfo.contentModuleList.values());
					Collections.sort(mModuleOverviewList, ImsContentSort.moduleContentSort);
				}
								
				boolean isOverview = false;
				// When the current module is the overview, its own contents already are the
				// overview, so the title changes and the overview items are not appended.
				if(mOverviewInfo != null && mOverviewInfo.lectureId.equals(mModuleId))
				{
					isOverview = true;
				}
				
				if(isOverview)
				{
					mModuleName = mCourseName + " " + mContext.getString(R.string.launcher_overview);
				}
				
				Collections.sort(mModuleList, ImsContentSort.moduleContentSort);
				
				if(!isOverview)
				{
					mModuleList.addAll(mModuleOverviewList);
				}
				

				mGroupList.add(Integer.valueOf(0));
				mChildMap.put(0, mModuleList);
			}

			if (mNewList != null && mNewList.size() != 0)
			{
				mGroupList.add(Integer.valueOf(1));
				mChildMap.put(1, mNewList);
			}
	
			if (mReceiveList != null && mReceiveList.size() != 0)
			{
				mGroupList.add(Integer.valueOf(2));
				mChildMap.put(2, mReceiveList);
			}
			
		}
		catch (Exception e)
		{
			MLog.e(e);
		}
	}
	
	/**
	 * Asks the LMS interface to download the item's thumbnail URL. The URL is also passed as the
	 * callback object and comes back as obj, locating the saved file under .thumbnail/. On success
	 * with a non-empty file the path is stored on the item and a refresh is posted to
	 * mPostHandler, so it runs on the handler's thread whatever thread delivers the callback. The
	 * next bind then finds the file and decodes it through setThumbnail.
	 */
	private void requestLmsModuleContentThumbnail(ImsContentInfo contentInfo)
	{
		final ImsContentInfo item = contentInfo;
		try
		{
			mILmsInterface = LmsInterfaceManager.getInstance(mContext).getImsServerInterface();
			mILmsInterface.downloadImage(1, item.getThumbnailUrl(), new IOnDownloadListener() 
	        {
				@Override
				public void onDownload(long requestId, int privateId, Status status, int size, NetException e, Object obj)
				{
					try
					{
						if(status == Status.DONE)
						{
							String mUrl = (String) obj;
							File file = FileManager.getLocalFileLocation(".thumbnail/", mUrl);
							if (file != null && file.length() != 0)
							{
								MLog.e(TAG + " LMS content name:" + item.getFileName() +", thumbnail download complete file path:" + file.getAbsolutePath());
								item.setThumbnailUrlPath(file.getAbsolutePath());

								mPostHandler.post(new Runnable() 
								{
									@Override
									public void run() 
									{
										notifyDataSetChanged();
									}
								});
							}
							else 
							{
								MLog.e(TAG + " LMS content name:" + item.getFileName() +", thumbnail download failed - download file is null or length is 0 ");
							}
						}
						else if(status == Status.STOPPED)
						{
							// A stopped download is cancelled by its private id.
							if(mILmsInterface != null) mILmsInterface.cancel(privateId);
						}
					}
					catch (Exception ex)
					{
						MLog.e(ex);
					}
				}
	        }, item.getThumbnailUrl());
		}
		catch (Exception e)
		{
			MLog.e(e);
		}
	}
	
	/**
	 * Holds views for both row kinds: header fields are filled for group rows, the others for item
	 * rows.
	 */
	private class ContentViewHolder
	{
		public LinearLayout mHeadLayout;
		public TextView mHeadTitle;
		public ImageView mHeadIcon;
		public LinearLayout mLayout;
		public TextView mTitle;
		public TextView mSenderId;
		public ImageView mThumbnail;
		public ImageView mCommonIcon;
		public ImageView mBorder;
		public CheckBox mCheck;
	}
	
	/**
	 * Runs the same decoding as setThumbnail in the background and returns true only when a new
	 * bitmap was stored on the item; onPostExecute then refreshes on the UI thread. The item is
	 * passed as the first parameter.
	 */
	private class ImageLoader extends AsyncTask<Object, Void, Boolean>
	{
		private ImsContentInfo item;
		@Override
		protected Boolean doInBackground(Object... params)
		{
			item = (ImsContentInfo) params[0];
			boolean isRefresh = false;
			try
			{
				if(item != null)
				{
					String path = item.getFileFullName();
					if(item.getThumbnail() == null || item.getThumbnail().isRecycled())
					{
						Bitmap bitmap = null;
						String extension = FileUtil.getExtension(path);
						if(FileUtil.isExistFile(path) && ImageUtil.isImageFile(extension))
						{
							if(FileUtil.getFileSize(path) > 10485760L)
							{
								bitmap = ImageUtil.decodeScaledBitmapBigSizeImage(path, ContentsUtils.DOC_THUMBNAIL_WIDTH, ContentsUtils.DOC_THUMBNAIL_HEIGHT);
							}
							else
							{
								bitmap = ImageUtil.decodeScaledBitmapFromSdCard(path, ContentsUtils.DOC_THUMBNAIL_WIDTH, ContentsUtils.DOC_THUMBNAIL_HEIGHT);
							}
							if(bitmap != null && !bitmap.isRecycled())
							{
								item.setThumbnail(bitmap);
								isRefresh = true;
							}
							
						}
						else if(item.getCategoryType() == 0)
						{
							if(FileUtil.isExistFile(item.getThumbnailUrlPath()))
							{
								if(FileUtil.getFileSize(item.getThumbnailUrlPath()) > 10485760L)
								{
									bitmap = ImageUtil.decodeScaledBitmapBigSizeImage(item.getThumbnailUrlPath(), ContentsUtils.DOC_THUMBNAIL_WIDTH, ContentsUtils.DOC_THUMBNAIL_HEIGHT);
								}
								else
								{
									bitmap = ImageUtil.decodeScaledBitmapFromSdCard(item.getThumbnailUrlPath(), ContentsUtils.DOC_THUMBNAIL_WIDTH, ContentsUtils.DOC_THUMBNAIL_HEIGHT);
								}
								if(bitmap != null && !bitmap.isRecycled())
								{
									item.setThumbnail(bitmap);
									isRefresh = true;
								}
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				MLog.e(e);
			}
			return isRefresh;
		}

		@Override
		protected void onPostExecute(Boolean isRefresh)
		{
			try
			{
				if(isRefresh)
				{
					notifyDataSetChanged();
				}
			}
			catch (Exception e)
			{
				MLog.e(e);
			}
		}
	}
}
