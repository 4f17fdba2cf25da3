/*
 * Feeds student thumbnails to a GridView, keeping one inflated view per student ID in a map so
 * each student keeps its own view across sorting, and ignoring the recycled convertView. getView
 * builds a student's view on first use and resizes it lazily when the adapter's layout level
 * differs from the level the view was built for. It also syncs the checkbox with the grid's choice
 * mode and draws name, ID, status and thumbnail. Outside status changes go through updateView,
 * which redraws only the status icon unless the online state changed. Online changes, new students
 * and views not yet built schedule a resort through a Handler, debounced to two seconds after the
 * last request, and the sort order comes from the thumbnail sort preference: online status or
 * student name.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.preferences.ImsPreferences;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.sort.ImsStudentSort;
import com.sec.android.app.b2b.edu.smartschool.utils.AppImageResourceUtil;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThumbnailAdapter extends ArrayAdapter<ImsStudentInfo>{    
  
  private final String TAG = getClass().getSimpleName();
  
  
 
  /**
   * Delay in milliseconds before a scheduled resort runs; every new request restarts the wait, so
   * a burst of changes gives a single sort.
   */
  private final int SORT_TIME = 2000;  
  
  
  /**
   * Child views and cached draw state for one student's thumbnail, stored as the tag of that
   * student's container view.
   */
  public class ThumbnailViewHolder {
    /**
     * Online state at the last full draw; updateView compares it with the student's current state
     * to choose between a full and a status-only redraw.
     */
    public boolean mIsOnline = false;
    /**
     * Layout level this view was last sized for; getView resizes the view when this differs from
     * mLayoutLevel.
     */
    public int     mBaseLevel = 0;
    
    public RelativeLayout mRootLayout = null;
    public RelativeLayout mThumbnailFrameLayout = null;
    
    public LinearLayout mThumbnailOfflineLayout = null; 
    public ImageView mOfflineIcon = null;
    public TextView mOfflineText = null;
    
    public ImageView mThumbnailImage = null;
    public ImageView mThumbnailSelector = null;
    public CheckBox  mThumbnailCheck = null;
    
    public LinearLayout mStudentNameIDLayout = null;  
    public LinearLayout mStudentNameLayout = null;
    
    public ImageView mStudentStatus = null;
    public TextView mStudentName = null;
    
    public LinearLayout mStudentIDLayout = null;    
    public TextView mStudentID = null;
    
    /**
     * Thumbnail creation time of the bitmap last shown; set to 0 by an offline draw so the next
     * online draw sets the bitmap again.
     */
    public long mRefreshThumbnailTime = 0;
  }  
  

  private ImsPreferences mImsPreferences = null;
  private ThumbnailLayoutSettingFactory mLayoutSettingInfo = null;
  
  private int mLayoutId = 0;
  /**
   * Current layout level; changed only by setLayoutLevel and applied to each view lazily in
   * getView.
   */
  private int mLayoutLevel = 0;
  
  /**
   * Created without a Looper argument, so it posts to the looper of the thread that built the
   * adapter, and the resort runs on that thread.
   */
  private Handler mSortHandler = null;   
  private List<ImsStudentInfo> mStudentList = null;
  
  private GridView mGridView = null;
  
  /**
   * One container view per student ID, filled by createContainerView; entries are dropped only by
   * removeStudents and recycleAdapter.
   */
  private Map<String, View> mViewContainer = null;
  /**
   * Gate checked by updateView and updateViewList, which do nothing until it is set.
   */
  private boolean mInitContainerView = false;
  
  private boolean mIsLessonToolbar = false;
  
  /**
   * Adds the given students and sorts them at once by the preferred order. The Sorter is created
   * here, after the null field initializer near the end of the class has already run.
   */
  public ThumbnailAdapter(Context context, int layoutId, List<ImsStudentInfo> studentList, GridView grid, boolean lessonToolbar) {
    super(context, layoutId); 
    
    mIsLessonToolbar = lessonToolbar;
    mViewContainer = Collections.synchronizedMap(new HashMap<String, View>());
    mLayoutSettingInfo = ThumbnailLayoutSettingFactory.getInstance(context.getApplicationContext(), mIsLessonToolbar);
    mImsPreferences = ImsPreferences.getInstance(context);    
    mStudentList = new ArrayList<ImsStudentInfo> (studentList);    
    mSortHandler = new Handler();
    mSorter = new Sorter ();
    mGridView = grid;    
    mLayoutId = layoutId;    
    // Must be set before the updateViewList call below, which returns early otherwise.
    mInitContainerView = true;
    addAll (studentList);    
    updateViewList (true);    
  } 
  
  public int getPosition (ImsStudentInfo studentInfo){
    return super.getPosition(studentInfo);
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    
    // The view is looked up by student ID rather than reused from convertView, so a student keeps
    // the same view object whatever its position.
    ImsStudentInfo studentInfo = getItem (position);  
    FrameLayout view = (FrameLayout) mViewContainer.get(studentInfo.getID()); //Default view
    
    ThumbnailViewHolder viewHolder = null;
    if ( view == null) {
      view = (FrameLayout) createContainerView (studentInfo);
      viewHolder = (ThumbnailViewHolder) view.getTag();
    }
    
    viewHolder = (ThumbnailViewHolder) view.getTag();
    if (viewHolder != null) {
      if ( viewHolder != null ) { 
        // A level change from setLayoutLevel reaches a view only when it is next shown; e.g. a
        // view built at level 0 with mLayoutLevel 2 gets level 2 sizes here and its mBaseLevel
        // becomes 2.
        if ( mLayoutLevel != viewHolder.mBaseLevel) {      
          resizeLayoutViewHolder (view);
        }  
        // Both choice modes show the checkbox mirroring the grid's checked state; making it
        // non-focusable and non-clickable lets taps on the item reach the GridView's own item
        // click and check handling.
        if (mGridView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
          viewHolder.mThumbnailCheck.setVisibility(View.VISIBLE);
          viewHolder.mThumbnailCheck.setChecked(mGridView.isItemChecked(position));
          viewHolder.mThumbnailCheck.setFocusable(false);
          viewHolder.mThumbnailCheck.setClickable(false); 
        } else if (mGridView.getChoiceMode() == ListView.CHOICE_MODE_SINGLE) {
          viewHolder.mThumbnailCheck.setVisibility (View.VISIBLE);
          viewHolder.mThumbnailCheck.setChecked(mGridView.isItemChecked(position));
          viewHolder.mThumbnailCheck.setFocusable(false);
          viewHolder.mThumbnailCheck.setClickable(false);
        } else {
          viewHolder.mThumbnailCheck.setVisibility(View.GONE);
        }
        drawViewHolder (studentInfo, viewHolder);
      }
    }
    
    return view;
  }
  
  private View createContainerView (ImsStudentInfo stuentInfo) {
    FrameLayout v = null;
    try {
      
      LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Inflating against the grid without attaching gives the root GridView layout parameters,
      // which resizeLayoutViewHolder later casts to AbsListView.LayoutParams.
      v = (FrameLayout) inflater.inflate(mLayoutId, mGridView, false); 
      
      // Lesson toolbar thumbnails take the level 0 size right away; other thumbnails keep their
      // inflated size until a resize.
      if (mIsLessonToolbar) { 
        v.getLayoutParams().width = mLayoutSettingInfo.getWidth(0);
        v.getLayoutParams().height = mLayoutSettingInfo.getHeight(0);
      }
      
      ThumbnailViewHolder  viewHolder = new ThumbnailViewHolder ();
      viewHolder.mBaseLevel = 0;
      
      viewHolder.mRootLayout = (RelativeLayout) v.findViewById(R.id.i_student_thumbnail_frame_layout);  
      
      viewHolder.mThumbnailFrameLayout =  (RelativeLayout)v.findViewById(R.id.i_thumbnail_frame_layout); 
      
      viewHolder.mThumbnailOfflineLayout = (LinearLayout)v.findViewById(R.id.i_offline_layout);        
      viewHolder.mOfflineIcon = (ImageView)v.findViewById(R.id.i_offline_icon);  
      viewHolder.mOfflineText = (TextView)v.findViewById(R.id.i_offline_text);      
      
      viewHolder.mThumbnailImage = (ImageView) v.findViewById(R.id.i_thumbnail_img);
      viewHolder.mThumbnailSelector = (ImageView) v.findViewById(R.id.i_thumbnail_select);            
      viewHolder.mThumbnailCheck = (CheckBox) v.findViewById(R.id.i_thumb_check);
          
      viewHolder.mStudentNameIDLayout = (LinearLayout) v.findViewById(R.id.i_student_name_id_layout);      
      viewHolder.mStudentNameLayout = (LinearLayout) v.findViewById(R.id.i_student_name_layout);
      viewHolder.mStudentStatus = (ImageView) v.findViewById(R.id.i_status_img);      
      viewHolder.mStudentName = (TextView) v.findViewById(R.id.i_student_name);
      
      viewHolder.mStudentIDLayout = (LinearLayout) v.findViewById(R.id.i_student_id_layout);
      viewHolder.mStudentID = (TextView) v.findViewById(R.id.i_student_id);                
      
      v.setTag(viewHolder);
      
      // Cached so that later getView and updateView calls find this view by student ID.
      mViewContainer.put(stuentInfo.getID(), v);
      
    } catch (Exception e) {
      MLog.e (TAG, "STUDENT_MONITORING: ThumbnailAdapter: createContainerView ( )" + e);
    }
    
    return v;
  }    
  
  public void resizeLayoutViewHolder (FrameLayout v) {
    
    try {   

      ThumbnailViewHolder viewHolder = (ThumbnailViewHolder) v.getTag();
      
      AbsListView.LayoutParams containerViewParam = (AbsListView.LayoutParams)v.getLayoutParams();      
      containerViewParam.width = mLayoutSettingInfo.getWidth(mLayoutLevel);
      containerViewParam.height = mLayoutSettingInfo.getHeight(mLayoutLevel);
      
      v.setLayoutParams(containerViewParam);      
      
      // Must come before changeLayoutSize, which reads the level from the holder rather than from
      // mLayoutLevel.
      viewHolder.mBaseLevel = mLayoutLevel;
  
      changeLayoutSize (viewHolder);      
      
    } catch (Exception e) {
      MLog.e (TAG, "STUDENT_MONITORING: ThumbnailAdapter: resizeLayoutViewHolder ( )" + e);
    }
  }
  
  /**
   * Applies the per-level sizes from the layout settings to the name, ID, status, checkbox and
   * offline views of one holder, using the holder's mBaseLevel.
   */
  public void changeLayoutSize (ThumbnailViewHolder viewHolder) {
    int size = 0;
    
    //Student Name, ID layout margin
    size = mLayoutSettingInfo.getStudentName_LayoutTopmargin(viewHolder.mBaseLevel);
    setStudentNameLayoutMargin (viewHolder.mStudentNameIDLayout, size);
    
    //Student Name layout
    size = mLayoutSettingInfo.getStudentName_Height(viewHolder.mBaseLevel);
    setLayoutSize (viewHolder.mStudentNameLayout, LinearLayout.LayoutParams.FILL_PARENT, size);
    
    //Student status icon
    size = mLayoutSettingInfo.getStudentStatus_IconSize(viewHolder.mBaseLevel);
    setLayoutSize (viewHolder.mStudentStatus, size, size);
    
    //Student ID layout
    size = mLayoutSettingInfo.getStudentID_Height(viewHolder.mBaseLevel);
    setLayoutSize (viewHolder.mStudentIDLayout, LinearLayout.LayoutParams.FILL_PARENT, size);
    
    size = mLayoutSettingInfo.getStudentCheck_Margin(viewHolder.mBaseLevel);
    setCheckBoxLayoutMargin (viewHolder.mThumbnailCheck, size, size);
    
    int widthSize = 0, heightSize = 0;
    widthSize = mLayoutSettingInfo.getStudentOffline_IconWidth(viewHolder.mBaseLevel);
    heightSize = mLayoutSettingInfo.getStudentOffline_IconHeight(viewHolder.mBaseLevel);
    setLayoutSize (viewHolder.mOfflineIcon, widthSize, heightSize);
    
    // Student Name text size
    size = mLayoutSettingInfo.getStudentName_TextSize(viewHolder.mBaseLevel);
    setTextSize (viewHolder.mStudentName, size);

    // Student ID text size
    size = mLayoutSettingInfo.getStudentID_TextSize(viewHolder.mBaseLevel);
    setTextSize (viewHolder.mStudentID, size);

    size = mLayoutSettingInfo.getStudentOffline_TextSize(viewHolder.mBaseLevel);
    setTextSize (viewHolder.mOfflineText, size);    

  }
  
  /**
   * Replaces the view's parameters with a copy that keeps its margins but takes the new width and
   * height; the view's current parameters must be LinearLayout parameters, or the cast throws.
   */
  private void setLayoutSize (View view, int width_px, int height_px) {
    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((android.view.ViewGroup.MarginLayoutParams) (LinearLayout.LayoutParams)view.getLayoutParams());  
    param.width = width_px;
    param.height = height_px;
    view.setLayoutParams(param);
    view.requestLayout();
  }
  
  private void setTextSize (TextView tv, int textsize) {
    // The size is read as density-independent pixels, so the settings' text sizes are dp values.
    tv.setTextSize (android.util.TypedValue.COMPLEX_UNIT_DIP, textsize);
    tv.setText(tv.getText(), TextView.BufferType.SPANNABLE);   
    tv.invalidate();    
  }
    
  /**
   * Edits the RelativeLayout parameters in place without calling setLayoutParams, so the new
   * margins take effect on the next layout pass, such as one requested by setLayoutSize in the
   * same changeLayoutSize run.
   */
  private void setCheckBoxLayoutMargin (View view, int topmargin, int rightmargin) {    
    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view.getLayoutParams ();
    param.setMargins(param.leftMargin, topmargin, rightmargin, param.bottomMargin);    
  }
  
  /**
   * Same in-place edit as setCheckBoxLayoutMargin, changing only the top margin.
   */
  private void setStudentNameLayoutMargin (View view, int topmargin) {    
    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view.getLayoutParams ();
    param.setMargins(param.leftMargin, topmargin, param.rightMargin, param.bottomMargin);    
  }  
  
  @Override
  public boolean hasStableIds() {
    return true;
  }
  
  /**
   * Stores the level without touching any view; views pick it up in getView. The result says
   * whether a refresh is due: from level 1, setLayoutLevel(2, false) gives true, a repeat gives
   * false, and setLayoutLevel(2, true) gives true again.
   */
  public boolean setLayoutLevel (int layoutLevel, boolean isChanged) {
    boolean bResult = false;
    if ( mLayoutLevel != layoutLevel || isChanged){      
      mLayoutLevel = layoutLevel;
      bResult = true;
    } else {
      bResult = false;
    }
    return bResult;
  }
  
  /**
   * Returns false on every path; any redraw is done here directly on the cached view.
   */
  public boolean updateView(ImsStudentInfo studentInfo, ImsStudentInfo.STATUS newStatus) {
    boolean isInvalidateView = false;
    
    try {
      
      if ( newStatus == ImsStudentInfo.STATUS.STATUS_ONLINE || newStatus == ImsStudentInfo.STATUS.STATUS_OFFLINE) {
        // update list for changing online/offline status
        boolean isUpdateOnOffStatus = false;
        
        // A student not yet in the adapter is appended and placed by the scheduled resort.
        if (!contains(studentInfo)) {
          MLog.i(TAG + " Not found student info . added id:" + studentInfo.getID() +", name:"+ studentInfo.getName());
          add (studentInfo);
          isUpdateOnOffStatus = true;
        } else {
          
          if (mInitContainerView) {
            // The view is null if getView has not built it yet; the resort that follows then
            // refreshes the grid.
            View view = getViewContainer(getPosition(studentInfo));        
            if (view != null) {
              ThumbnailViewHolder viewHolder = (ThumbnailViewHolder) view.getTag();
              // A change since the last full draw needs the full redraw of the offline panel and
              // thumbnail plus a resort; otherwise only the status icon changes.
              if (studentInfo.isOnline() !=  viewHolder.mIsOnline) {
                isUpdateOnOffStatus = true;
              }     
              
              if (isUpdateOnOffStatus) {
                drawViewHolder(studentInfo, viewHolder);
              } else {
                drawStatusViewHolder (studentInfo, viewHolder);
              }
              
            } else {
              isUpdateOnOffStatus = true;
            }
          } else {
            MLog.e (TAG + " Not ready initialize container view");        
            return isInvalidateView;  
          }
        } 
        if (isUpdateOnOffStatus) {
          // Pending sorts are dropped and a new one is posted, so changes at 0 s and 1.5 s give
          // one sort at 3.5 s; removeCallbacksAndMessages(null) clears everything pending on this
          // handler.
          mSortHandler.removeCallbacksAndMessages(null);
          mSortHandler.postDelayed(mSorter, SORT_TIME);              
        }     
      } else {
        // For other statuses only the status icon is redrawn; a student not in the adapter gives
        // position -1, getItem throws, and the catch logs it.
        View view = getViewContainer(getPosition(studentInfo));        
        if (view != null) {
          ThumbnailViewHolder viewHolder = (ThumbnailViewHolder) view.getTag();
          drawStatusViewHolder (studentInfo, viewHolder);
        }
      }
      
    } catch (Exception e) {
      MLog.e (e);
    }
    return isInvalidateView;
  }    
  

  /**
   * Sorts only when asked and the list is not empty, then notifies the grid so getView runs again
   * for the shown items.
   */
  public void updateViewList (boolean bSort) {    
    if ( mInitContainerView == false) {
      MLog.e (TAG + " Not ready initialize container view");
      return;
    }    
    try {
      if (bSort && getCount() > 0) {
        // sort type 1: by online status
        if ( mImsPreferences.getThumbViewSortType() == ImsCommonUDM.SHARED_KEY.SORT_BY_STATUS) {
          sort(ImsStudentSort.mComparatorOnline);
        } else {
          sort(ImsStudentSort.mComparatorStudentName);
        }
      }      
      notifyDataSetChanged();
    } catch (Exception e) {
      MLog.e (e);
    }
  }
  
  
  /**
   * Schedules a resort SORT_TIME milliseconds from now, replacing any pending one.
   */
  public void updateSortedViewList () {    
    mSortHandler.removeCallbacksAndMessages(null);
    mSortHandler.postDelayed (mSorter, SORT_TIME);
  }
  
  /**
   * Drops any pending resort, along with anything else posted to this handler.
   */
  public void cancelUpdateView() {
    mSortHandler.removeCallbacksAndMessages(null);
  }  
  
  public void removeStudents (List<ImsStudentInfo> studentList) {    
    try {
      // Null students and students not in the adapter are skipped; the cached view goes with the
      // item, so a later re-add builds a fresh view in getView.
      for (ImsStudentInfo studentInfo:studentList) {
        if (studentInfo != null) {
          int pos = getPosition(studentInfo);          
          
          if (pos < 0) {
            continue;
          }
          
          mViewContainer.remove(studentInfo.getID());
          remove(studentInfo);          
        }
      }
      
      // One resort after the whole batch rather than one per student.
      updateViewList(true);
    } catch (Exception e) {
      MLog.e (e);
    }
  }
  
  public void removeAllStudents() {
      try {
        // Clears items and cached views; unlike removeStudents, nothing is sorted.
        recycleAdapter ();
        notifyDataSetChanged();
      } catch (Exception e) {
        MLog.e (e);
      }
  }  
  
  /**
   * Finds the view through the student at that position, which must be valid for getItem; returns
   * null when getView has not yet built that student's view.
   */
  public View getViewContainer (int position) {    
    ImsStudentInfo info = getItem(position);
    return mViewContainer.get(info.getID());
  }
  
  public View getViewContainer (ImsStudentInfo item) {
    return  mViewContainer.get(item.getID());
  }
  
  /**
   * Redraws only the status icon; updateView uses it when the online state is unchanged.
   */
  public void drawStatusViewHolder(ImsStudentInfo studentInfo, ThumbnailViewHolder viewHolder) {            
    try {
      if (studentInfo != null && viewHolder != null) {
        viewHolder.mStudentStatus.setBackgroundDrawable(AppImageResourceUtil.getStudentStatusDrawableIcon(getContext(), studentInfo.getStatus()));         
      } else {
        MLog.e (TAG + " ThumbnailAdapter drawViewHolder - Invalid param studentInfo or viewHolder is null");
      }
    } catch (Exception e) {
      MLog.e (e);
    }
  }   
  
  public void drawViewHolder(ImsStudentInfo studentInfo, ThumbnailViewHolder viewHolder) {            
    try {
      
      if (studentInfo != null && viewHolder != null) {            
        viewHolder.mStudentName.setText(StringUtil.replaceNull(studentInfo.getName()));        
        viewHolder.mStudentStatus.setBackgroundDrawable(AppImageResourceUtil.getStudentStatusDrawableIcon(getContext(), studentInfo.getStatus())); 
        if (studentInfo.isExistSameName()) {
          viewHolder.mStudentID.setVisibility(View.VISIBLE);
          viewHolder.mStudentID.setText(studentInfo.getID());
        } else {
          viewHolder.mStudentID.setVisibility(View.GONE);
        }        
        
        // Recorded for the online-change check in updateView.
        viewHolder.mIsOnline = studentInfo.isOnline();

        viewHolder.mThumbnailImage.setBackgroundColor(Color.TRANSPARENT);
        if (!studentInfo.isOnline()) {         
          // Reset so that when the student is next drawn online the stored time differs and the
          // bitmap is set again.
          viewHolder.mRefreshThumbnailTime = 0;
          viewHolder.mThumbnailImage.setImageBitmap(null);
          viewHolder.mThumbnailOfflineLayout.setVisibility(View.VISIBLE);          
        } else {

          viewHolder.mThumbnailOfflineLayout.setVisibility(View.GONE);
          
          Bitmap thumbnail = studentInfo.getThumbnailBitmap();
          // A missing or recycled bitmap shows the default drawable as background and leaves
          // mRefreshThumbnailTime unchanged.
          if (thumbnail == null || thumbnail.isRecycled()) {
            viewHolder.mThumbnailImage.setBackgroundDrawable(
                getContext().getResources().getDrawable(R.drawable.students_group_thumbnail_default_large));
          } else {
            // Sets the bitmap only when its creation time changed: stored 500 and current 500
            // skips, while a new thumbnail created at 900 is set and 900 is stored.
            if (viewHolder.mRefreshThumbnailTime != studentInfo.getThumbnailCreateTime()) {
              if (thumbnail == null || thumbnail.isRecycled() == true) {
              } else {
                viewHolder.mThumbnailImage.setImageBitmap(thumbnail);
              }
              viewHolder.mRefreshThumbnailTime = studentInfo.getThumbnailCreateTime();
            }
          }           
        }
      } else {
        MLog.e (TAG + " ThumbnailAdapter drawViewHolder - Invalid param studentInfo or viewHolder is null");
      }
    } catch (Exception e) {
      MLog.e (e);
    }
  }    
  
  private void recycleAdapter () {    
    try {  
      // The two clears sit in separate try blocks, so a failure in one still lets the other run.
      clear();      
    } catch (Exception e) {
      MLog.e (e);
    }
    
    try {
      mViewContainer.clear();      
    } catch (Exception  e) {
      MLog.e (e);
    }
  }  
  
  /**
   * Membership is tested through ArrayAdapter.getPosition, which finds the student by equals; any
   * exception counts as not contained.
   */
  private boolean contains (ImsStudentInfo studentInfo) {
    boolean isContain = false;
    
    try {
      if (getPosition(studentInfo) >= 0) {
        isContain = true;
      }
    } catch (Exception e) {
      MLog.e (e);
    }
    
    return isContain;
  }  
  
  private Sorter mSorter = null;
  
  /**
   * Posted by mSortHandler; running it sorts and refreshes the grid on the handler's thread.
   */
  private class Sorter implements Runnable {
    public Sorter () {
    }
    
    @Override
    public void run() {
      updateViewList(true);
    }    
  }  
}
