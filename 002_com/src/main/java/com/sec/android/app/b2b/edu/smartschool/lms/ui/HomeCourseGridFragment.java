/*
 * Shows the home screen's grid of active courses and a member-profile popup, loading both from the
 * server through ConnectionManager and passing each reply to the main thread through mHandler.
 * initAction shows the progress bar and requests the course list. updateResult keeps only active
 * courses and, after the course-management screen was visited (mCourseManageVisited), compares old
 * and new active IDs in mCourseManageMap. handleMessage then runs dataValidCheck, and
 * updateCourseList sorts, animates and hands the list to HomeCourseGridAdapter. Clicks from grid
 * cells and the popup arrive in onClick, which writes the chosen course into LMSBasicInfo and
 * leaves navigation to the IHomeController given by setHomeController, while ScrollAnimGridView
 * scroll callbacks drive per-cell rotate animations.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageCache;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileProgressInfo;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MethodType;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestParam;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.legacy.AbstractHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.controller.IRequestResult;
import com.sec.android.app.b2b.edu.smartschool.lms.core.controller.ims.ImsProxy;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.ResponseObject;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.course.CourseList;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.userInfo.Member;
import com.sec.android.app.b2b.edu.smartschool.lms.core.reshandler.ResponseHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.MemoryUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.common.anim.VERotate3dAnimation;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.common.anim.customgrid.IScrollAnimListener;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.common.anim.customgrid.ScrollAnimGridView;
import com.sec.android.b2b.crm.crashlogger.SSLog;
import com.sec.android.b2b.crm.eventlogger.Event;

import java.io.File;
import java.net.HttpURLConnection;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as listener for downloads, request results, grid scrolling and clicks all at once, so every
 * network reply, download and tap is routed back into this one fragment.
 */
public class HomeCourseGridFragment extends Fragment implements IOnDownloadListener,
IRequestResult, HomeInterfaceManager.IHomeContent, ViewInterfaceManager.IContentView,
View.OnClickListener, IScrollAnimListener {

    public static final String TAG = "HomeCourseGridFragment";
    /**
     * The what codes posted to mHandler from updateResult; their values must not clash with the
     * ViewInterfaceManager view codes that the same handler switches on.
     */
    private static final int HANDLER_UPDATE_COURSELIST = 32;
    private static final int HANDLER_GET_MEMBERINFO = 33;
    private static final int HANDLER_GET_UPDATED_MEMBERS = 34;
    /**
     * Request code for startActivityForResult; onActivityResult reacts only to this code together
     * with RESULT_OK.
     */
    private static final int RESULT_GET_EDITED_MY_PROFILE = 18;
    private static final int RESULT_GET_CHANGED_PASSWORD = 19;

    /**
     * Bundle keys used to pass the current member to HomeMyProfileEditDialog; the member fields go
     * in a nested Bundle stored under KEY_MEMBER_DATA.
     */
    public static final String KEY_MEMBER_DATA = "MemberInfo";
    public static final String KEY_MEMBER_ID = "memberId";
    public static final String KEY_NAME = "name";
    public static final String KEY_MEMO = "memo";
    public static final String KEY_HAS_ADMIN_ROLE = "hasAdminRole";
    public static final String KEY_IMAGE_URL = "imageUrl";

    /**
     * Thumbnail sizes sent as the x_axis and y_axis request parameters for course icons and member
     * pictures.
     */
    private final int COURSE_THUMB_WIDTH = 268;
    private final int COURSE_THUMB_HEIGHT = 185;
    private final int MEMBER_THUMB_WIDTH = 166;
    private final int MEMBER_THUMB_HEIGHT = 166;

    private final int MODULE_STATE_STOP = 2;

    /**
     * The view the profile popup was opened from; onClick records it so that onActivityResult can
     * reopen the popup there and the member-info reply can pass it to showTeacherInfo.
     */
    private View parentView = null;

    private Context mContext = null;
    public ScrollAnimGridView mGridView = null;
    private ImageView memberPic = null;
    private ImageView mNetworkErr = null;
    private ProgressBar mProgress = null;
    private ProgressBar waitProgressBar=null;
    private FrameLayout mGridViewContainer;

    private LinearLayout profileLinear = null;
    private PopupWindow profilePopupWindow = null;
    
    private View profileView = null;
    private HomeInterfaceManager.IHomeController mController = null;

    private HomeCourseGridAdapter mAdapter = null;

    /**
     * Set by a VIEW_HANDLER_SENDDATA message and consumed once after the next course list has been
     * applied, where it starts the course whose ID is in mCourseId.
     */
    private boolean isSaveAndStart = false;
    /**
     * Set after a successful profile edit; from then on every member-info reply also copies the
     * picture URL and name into LMSBasicInfo and refreshes the grid.
     */
    private boolean isProfileUpdated = false;

    private List<CourseList> mCourses = null;
    private Member mMemberInfo = null;
    private ImageFetcher mImageFetcher = null;

    /**
     * Set once sendHandlerMessage has run; from then on updateResult diffs active course IDs and
     * updateCourseList takes the animated path.
     */
    public boolean mCourseManageVisited = false;
    /**
     * Maps a course ID to 1 (active before, not now), 0 (active both times) or -1 (newly active);
     * rebuilt on each course-list reply after the management screen was visited.
     */
    public HashMap<Integer,Integer> mCourseManageMap;
    /**
     * Static, so the baseline of active course IDs is shared by every instance of this fragment
     * and outlives any single one.
     */
    public static ArrayList<Integer> mActiveCoursesIds = new ArrayList<Integer>();
    public ArrayList<Integer> mNewActiveCoursesIds = new ArrayList<Integer>();
    /**
     * Indices into the sorted mCourses of courses marked -1 in mCourseManageMap, handed to the
     * adapter for highlighting.
     */
    public ArrayList<Integer> mNewCoursePositions = new ArrayList<Integer>();
    private int mCourseId;

    /**
     * Created without a Looper argument, so it binds to the thread that constructs the fragment;
     * course and member results are applied there after updateResult posts them.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case HANDLER_UPDATE_COURSELIST:
                // arg2 carries the total course count, active or not, so the edit-course button is
                // disabled only when there are no courses at all.
                if (msg.arg2 == 0) {
                    checkCourseState(false);
                } else {
                    checkCourseState(true);
                }

                // dataValidCheck also updates the progress and error views; only an HTTP 200 reply
                // with at least one active course reaches updateCourseList.
                if (dataValidCheck(msg.arg1, msg.arg2,
                        (List<CourseList>) msg.obj)) {
                    updateCourseList((List<CourseList>) msg.obj);
                }

                break;
            case HANDLER_GET_MEMBERINFO:
                // The profile popup must already exist here, because both branches below touch
                // views that waitMemberInfo created.
                mMemberInfo = (Member) msg.obj;
                if (isProfileUpdated) {
                    LMSBasicInfo.setImageURL(mMemberInfo.getImageUrl());
                    LMSBasicInfo.setUserName(mMemberInfo.getName());
                    mAdapter.notifyDataSetChanged();
                }

                // arg1 holds the HTTP status from the reply; any value other than 200 switches the
                // popup into its error layout.
                if (msg.arg1 != HttpURLConnection.HTTP_OK) {
                    errorMemberInfo();
                } else {
                    showTeacherInfo(parentView);
                }
                break;

            case ViewInterfaceManager.VIEW_HANDLER_REFRESH:
                initAction();
                break;

            // Reloads the list and remembers arg1 as a course ID, which updateCourseList starts
            // once the new list has been applied.
            case ViewInterfaceManager.VIEW_HANDLER_SENDDATA:
                initAction();
                isSaveAndStart = true;
                mCourseId = msg.arg1;
                break;

            default:
                break;
            }
        }
    };
    /**
     * Passes through to the controller only once setHomeController has supplied one, so early
     * messages are dropped silently.
     */
    private void checkCourseState(boolean hasCourse) {
        if (null != mController) {
            mController.setEditMyCourseButtonState(hasCourse);
        }
    }

    /**
     * mContext is used by the adapter, the requests and the popup. When the framework re-creates a
     * fragment it uses the no-argument constructor, which leaves mContext null until initGrid
     * takes the activity.
     */
    public HomeCourseGridFragment(Context context) {
        super();

        mContext = context;
    }

    public HomeCourseGridFragment() {
        super();       
    }


    /**
     * Sorts and refreshes the current list, then queues the message, and records the grid's cell
     * count and position before the reload. updateCourseList compares these values with the new
     * list to pick its animation.
     */
    @Override
    public void sendHandlerMessage(Message viewMsg) {
        updateAdapter();
        mHandler.sendMessage(viewMsg);
        
              try{
        	mCourseManageVisited = true;
            // One is subtracted from the child count, while updateCourseList adds one to the
            // course count, so the two are compared on the same footing. If the grid view has not
            // been created yet, the resulting exception is caught and printed.
            mInitialGridViewChildCount =mGridView.getChildCount()-1;
            gridViewXCord=mGridView.getX();
            gridViewYCord=mGridView.getY();

              }
              catch(NullPointerException e){
            e.printStackTrace();
        }
    }

    public void requestCourseListRefresh()
    {
        initAction();       
    }
    
    /**
     * Keeps the running course at index 0 by sorting again before the adapter redraws.
     */
    public void updateAdapter() {
        sortCourse();
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void sendBackKeyAction() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Stores the view references that the later init steps and the loading-state helpers rely
        // on.
        View vi = inflater.inflate(R.layout.lms_home_course_grid_fragment, null);
        findLayout(vi);
        return vi;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initGrid fills mContext and mAdapter, which requestCourseList (inside
        // initAction) and every reply handler use.
        initImageFetcher();
        initGrid();       
        initAction();

    }

    @Override
    public void onDestroyView() {
        // Recycles the view hierarchy before the framework tears it down.
        MemoryUtil.recycleView(this.getView());

        super.onDestroyView();
    }

    /**
     * Hides the grid behind the progress bar first, so an error or the data replaces that state
     * when the reply arrives.
     */
    private void initAction() {
        waitResult();
        requestCourseList();
    }
    
    /**
     * Copies the matching course's ID, module, name and icon into LMSBasicInfo and then starts a
     * course. The loop has no break, so the last match wins, and startCourse runs whenever the
     * list is non-null, even if no ID matched. A course without a module stores module ID -1.
     */
    private void findCourseByCourseId(int courseId) {

        if (mCourses != null) {
            for (CourseList course : mCourses) {
                if (course.getCourseId() == courseId) {
                    LMSBasicInfo.setCurSelectedCourseId(course.getCourseId());
                    if (course.getModule() == null)
                        LMSBasicInfo.setCurSelectedModuleId(-1);
                    else
                        LMSBasicInfo.setCurSelectedModuleId(course.getModule().getModuleId());

                    LMSBasicInfo.setCurSelectedCourseName(course.getCourseName());
                    if (course.getModule() != null) {
                        LMSBasicInfo.setCurSelectedModuleName(course.getModule().getModuleName());
                    }

                    if (course.getCourseIcon() != null) {
                        if (course.getCourseIcon().getIconId() != null) {
                            LMSBasicInfo.setStartClassIconId(course.getCourseIcon().getIconId());
                        }

                        LMSBasicInfo.setStartClassIconPath(course.getCourseIcon().getIconImageUrl());
                    }

                }
            }
            mController.startCourse(1111);

        } else {
            Log.i(TAG, "Course List is null!");
        }

    }

    /**
     * Sorts by trimmed course name with a locale Collator, then moves the course running in the
     * IMS session to the front. Example: names Biology, Art, Chem with Chem running give Art,
     * Biology, Chem and then Chem, Art, Biology.
     */
    private void sortCourse() {
        if (null != mCourses) {
            Collections.sort(mCourses, comparatorCourse);
            if (ImsProxy.isDuringCourse()) {

            // Move the course that is currently running to the front
            int StartClassCourseId = ImsProxy.getCourseId();
            for (int i = 0; i < mCourses.size(); i++) {
                if (mCourses.get(i).getCourseId() == StartClassCourseId) {
                    CourseList duringCourseInfo = mCourses.remove(i);
                    mCourses.add(0, duringCourseInfo);
                    break;
                }
            }

        }
        }
    }

    /**
     * Uses a Collator for the default locale, so accented and mixed-case names order as in that
     * language rather than by raw character codes.
     */
    private static final Comparator<CourseList> comparatorCourse = new Comparator<CourseList>() {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(CourseList obj1, CourseList obj2) {
            return collator.compare(obj1.getCourseName().trim(), obj2
                    .getCourseName().trim());
        }
    };

    private void findLayout(View vi) {
        mGridView = (ScrollAnimGridView) vi.findViewById(R.id.home_course_grid_fragment_gridview);
        mProgress = (ProgressBar) vi.findViewById(R.id.home_course_grid_fragment_progressbar);
        mNetworkErr= (ImageView) vi.findViewById(R.id.home_course_grid_fragment_networkError);
        mGridViewContainer=(FrameLayout) vi.findViewById(R.id.home_course_grid_view_container);
    }

    /**
     * Falls back to the host activity when the no-argument constructor left mContext null.
     */
    private void initGrid() {
        if (mContext == null) {
            mContext = getActivity();
        }
        mAdapter = new HomeCourseGridAdapter(mContext);
        mAdapter.setClickListener(this);
        // Picks the student or teacher cell layout from the logged-in role before the grid gets
        // its adapter.
        if (LMSBasicInfo.isStudent()) {
            mAdapter.setLayoutForStudent();
        } else {
            mAdapter.setLayoutForTeacher();
        }

        mGridView.setAdapter(mAdapter);
        mAdapter.setScreenType(DisplayUtil.getScreenType(getActivity()));

        setAnim();

    }

    /**
     * Thumbnails are cached under the ".thumbnail/" directory, the same one setIDPicture and the
     * download callbacks read and write.
     */
    private void initImageFetcher() {
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), ".thumbnail/");

        // Set memory cache to 20% of app memory
        cacheParams.setMemCacheSizePercent(0.20f);
        mImageFetcher = new ImageFetcher(getActivity(), 200, 200);
        mImageFetcher.addImageCache(getActivity().getFragmentManager(), cacheParams);

    }

    /**
     * On first load the list is applied at once. After a visit to the management screen, the grid
     * fades and scales in, and the list is applied either before the animation (when it did not
     * grow) or when the animation ends. Example: the grid had 4 children, so the initial count is
     * 3, and 5 courses now arrive, so the final count is 6. Since 6 > 4 and 3 <= 4, the grid first
     * slides to the container's Y position and only then shows the new list.
     */
    public void updateCourseList(List<CourseList> courses) {
        mCourses = courses;
        sortCourse();
        // Overwrites the count updateResult computed, using the filtered list actually being
        // shown.
        mFinalGridViewChildCount =courses.size()+1;
        if(mCourseManageVisited) {
        // When the list shrank or stayed the same size, the new content is set before the fade, so
        // the animation reveals the final cells.
        if(mFinalGridViewChildCount<=mInitialGridViewChildCount ){
        	mAdapter.setCourseList(mCourses);
            mGridView.clearAnimation();
            mAdapter.notifyDataSetChanged();
            if(mCourseManageVisited)
            storeNewCoursePositions();    	
		}
    	
    	AnimationSet animationSet=new AnimationSet(false);
    	AlphaAnimation a = new AlphaAnimation(0f,1f);    	
    	// Grows the grid from 80% to full size about the centre of its parent while it fades in
    	// over 300 ms.
    	ScaleAnimation s1 = new ScaleAnimation(
        		0.8f,	 		//fromX
        		1.0f,			//toX
        		0.8f, 			//fromY
        		1.0f, 			//toY
        		Animation.RELATIVE_TO_PARENT,	0.5f,		//Pivot x
        		Animation.RELATIVE_TO_PARENT,	0.5f);			//PivotY
    	animationSet.addAnimation(s1);
        animationSet.addAnimation(a);
        animationSet.setDuration(300);
        animationSet.setInterpolator(new DecelerateInterpolator());        
        mGridView.startAnimation(animationSet);

        animationSet.setAnimationListener(new Animation.AnimationListener() {			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
                mGridView.clearAnimation();
                // The slide runs only when the grid crosses from at most 4 cells to more than 4.
                // For example, if the container is at Y 120 and the grid was recorded at Y 40, the
                // grid moves down 80 px.
                if(mCourseManageVisited && mFinalGridViewChildCount>4 && mInitialGridViewChildCount <=4) {
                	receivedData();
					final float finalY=mGridViewContainer.getY();
					Log.d(TAG, "Parent Y:"+finalY+" GridView Y:"+gridViewYCord);
					float yDelta=finalY-gridViewYCord;
					TranslateAnimation transAnimation = new TranslateAnimation(0, 0, 0, yDelta);
					transAnimation.setDuration(300);
					// fillAfter keeps the grid at its shifted position until onAnimationEnd clears
					// the animation and redraws with the new list.
					transAnimation.setFillAfter(true);
					transAnimation.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
		                    mAdapter.setCourseList(mCourses);
		                    mGridView.clearAnimation();
		                    mAdapter.notifyDataSetChanged();
		                    if(mCourseManageVisited)
		                    storeNewCoursePositions();
		                		
						}
					});
					mGridView.startAnimation(transAnimation);
				}
                else{
                    mAdapter.setCourseList(mCourses);
                    mAdapter.notifyDataSetChanged();
                    if(mCourseManageVisited)
                    storeNewCoursePositions();
                    receivedData();
                }

                // The pending start from VIEW_HANDLER_SENDDATA runs only after the end of the fade
                // animation, so findCourseByCourseId searches the refreshed mCourses.
                if (isSaveAndStart) {
                    findCourseByCourseId(mCourseId);
                    isSaveAndStart = false;
                }
							
			}
		});
        }
    else {
        // First-load path, with no animation; storeNewCoursePositions is skipped here because
        // mCourseManageVisited is false.
        mAdapter.setCourseList(mCourses);
        mAdapter.notifyDataSetChanged();
        if(mCourseManageVisited)
        storeNewCoursePositions();
        receivedData();

        if (isSaveAndStart) {
            findCourseByCourseId(mCourseId);
            isSaveAndStart = false;
}
        }
       }
    
    

    @Override
    public void setHomeController(HomeInterfaceManager.IHomeController controller) {
        mController = controller;
    }

    /**
     * Shows the network-error image in place of the progress bar and leaves the grid hidden.
     */
    private void receivedError() {
    	mProgress.setVisibility(View.GONE);
        mNetworkErr.setVisibility(View.VISIBLE);        
    }

    /**
     * Reveals the grid and, 800 ms later, clears the adapter's course-manage flag, so the
     * highlight set by storeNewCoursePositions lasts only that long.
     */
    private void receivedData() {
        mProgress.setVisibility(View.GONE);
        mNetworkErr.setVisibility(View.GONE);
        mGridView.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mAdapter.setCourseMangeFlag(false);				
			}
		}, 800);
    }
    
    private void waitResult() {
    	mProgress.setVisibility(View.VISIBLE);
        mNetworkErr.setVisibility(View.GONE);
        mGridView.setVisibility(View.GONE);
    }
    
    /**
     * Fetches the current member's courses; the URL template is filled with the LMSBasicInfo ID,
     * and the reply comes back to updateResult as COURSE_LIST_BY_MEMBER_ID.
     */
    private void requestCourseList() {
    	ResponseHandler resHandler = new ResponseHandler(mContext, this, null);
        RequestParam params = new RequestParam();
        params.addParam("x_axis", String.valueOf(COURSE_THUMB_WIDTH));
        params.addParam("y_axis", String.valueOf(COURSE_THUMB_HEIGHT));

        ConnectionManager connMgr = ConnectionManagerFactory
                .getInstance();
        if (connMgr != null) {
            connMgr.placeRequest(this,
                    RequestURL.COURSE_LIST_BY_MEMBER_ID, MethodType.GET,
                    String.format(RequestURL.getURL(RequestURL.COURSE_LIST_BY_MEMBER_ID), LMSBasicInfo.getId()),
                    params, resHandler, "getCoursesByMemberId",
                    "application/json");
        }
    }

    /**
     * Unlike the course request, the member ID is appended directly to the base URL followed by
     * "?", and the reply arrives as MEMBER_GET_MEMBER.
     */
    private void requestMemberInfo() {
        ResponseHandler resHandler = new ResponseHandler(mContext, this, null);
        RequestParam params = new RequestParam();
        params.addParam("x_axis", String.valueOf(MEMBER_THUMB_WIDTH));
        params.addParam("y_axis", String.valueOf(MEMBER_THUMB_HEIGHT));
        
        ConnectionManager connMgr = ConnectionManagerFactory
                .getInstance();
        if (connMgr != null) {
            connMgr.placeRequest(this,
                    RequestURL.MEMBER_GET_MEMBER, MethodType.GET,
                    RequestURL.getURL(RequestURL.MEMBER_GET_MEMBER) + LMSBasicInfo.getId() + "?",
                    params, resHandler, "getMember",
                    "application/json");

        }

    }

    /**
     * Dispatches on the request command, and for courses and members posts the parsed data to
     * mHandler as a message. A null resultObject is ignored entirely.
     */
    @Override
    public void updateResult(int command, AbstractHandler.ResultObject resultObject,
            Object tag) {
        if (resultObject != null) {
            ResponseObject resp = null;
            try {
                // A reply object of another type leaves resp null, which is then treated the same
                // as an empty reply.
                resp = (ResponseObject) resultObject.object;
            } catch (ClassCastException e) {
                e.printStackTrace();
            }

            if (command == RequestURL.COURSE_LIST_BY_MEMBER_ID) {
                if (resp == null) {
                    Log.e(TAG, "courseList is null. (resp is null)");
                    mAdapter.setEmptyState(EMPTY_COURSE_LIST);
                    receivedData();

                } else {
                    // courseSize counts every course returned, while activeCourses keeps only
                    // activated ones; dataValidCheck uses both to tell "no courses" from "no
                    // active courses".
                    int courseSize=0;
                    List<CourseList> courses = resp.getCourses();
                    List<CourseList> activeCourses=new ArrayList<CourseList>();
                    List<String> courseNameList=new ArrayList<String>();

                    if (courses != null && !courses.isEmpty()) {
                        courseSize = courses.size();
                        for(CourseList data:courses) {
                        	courseNameList.add(data.getCourseName());
                        if(data.isActivate()){
                            activeCourses.add(data);
                            // Before any management visit, active IDs go into the shared baseline
                            // without duplicates; afterwards they are collected separately so they
                            // can be compared with that baseline.
                            if (!mCourseManageVisited){
								if(!mActiveCoursesIds.contains(data.getCourseId())){
									mActiveCoursesIds.add(data.getCourseId());
								}
                            }else {
								mNewActiveCoursesIds.add(data.getCourseId());
							}
     			
                        }
                    }

                    mFinalGridViewChildCount = mNewActiveCoursesIds.size()+1;
                    if(mCourseManageVisited){
                        // 1: removed, -1: newly activated, 0: unchanged
                    	mCourseManageMap= new HashMap<Integer, Integer>();
                        for(int i=0;i<mActiveCoursesIds.size();i++){
                            int courseId= mActiveCoursesIds.get(i);
                            if(!(mCourseManageMap.containsKey(courseId)))
                            mCourseManageMap.put(courseId, 1);
                        }
                        for(int j=0;j<mNewActiveCoursesIds.size();j++){
                            int courseId= mNewActiveCoursesIds.get(j);
                            if(!(mCourseManageMap.containsKey(courseId))){
                                mCourseManageMap.put(courseId, -1);
                            }
                            else {
                                int value=mCourseManageMap.get(courseId);
                                mCourseManageMap.put(courseId,value-1) ;
                            }
                        }
                        // The new active set becomes the baseline for the next comparison, and the
                        // collection list is emptied for the next reply.
                        mActiveCoursesIds.clear();
                        for(int i=0;i<mNewActiveCoursesIds.size();i++){
                        	mActiveCoursesIds.add(mNewActiveCoursesIds.get(i));
                        }
                        mNewActiveCoursesIds.clear();
                    }
                    LMSBasicInfo.setCourseNameList(courseNameList);
                    }
                    else {
                        Log.e(TAG, "courseList is null. (resp is not null, but semesters is null ");
                        mAdapter.setEmptyState(EMPTY_COURSE_LIST);
                        receivedData();

                    }
                    Message msg = mHandler.obtainMessage(HANDLER_UPDATE_COURSELIST);
                    msg.arg1 = resp.getResultCode(); // result(http status)
                    msg.arg2 = courseSize;
                    msg.obj = activeCourses;

                    mHandler.sendMessage(msg);
                }

            } else if (command == RequestURL.MEMBER_GET_MEMBER) {

                if (resp == null) {
                    Log.e(TAG, "member resp is null");
                    
                } else {
                    Member memberInfo = resp.getMember();

                    if (memberInfo == null) {
                        Log.d(TAG,
                                "member info is null, but resp is not null");
                    } else {

                        // A null memo is replaced with "", so the profile text view and the edit
                        // dialog's bundle always get a string.
                        if (memberInfo.getMemo() == null) {
                            Log.d(TAG,
                                    "memo is null,setting it to empty string");
                            memberInfo.setMemo("");
                        }

                        Message msg = mHandler
                                .obtainMessage(HANDLER_GET_MEMBERINFO);
                        msg.arg1 = resp.getResultCode();
                        msg.obj = memberInfo;

                        mHandler.sendMessage(msg);
                    }
                }
            } else if (command == RequestURL.MEMBER_GET_UPDATED_MEMBERS) {
                // The updated-members list is posted to the handler with its own what code and the
                // HTTP status in arg1.
                if (resp == null) {
                    Log.d(TAG, "resp is null");
                   
                } else {
                    List<Member> memberInfo = resp.getMembers();

                    if (memberInfo == null) {
                        Log.e(TAG, "MemberInfo is null, but resp is not null");
                    } else {
                        Message msg = mHandler.obtainMessage(HANDLER_GET_UPDATED_MEMBERS);
                        msg.arg1 = resp.getResultCode();
                        msg.obj = memberInfo;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }
    }

    /**
     * Grid cell counts and the grid's position recorded in sendHandlerMessage and updateCourseList
     * and compared when choosing the reload animation.
     */
    int mInitialGridViewChildCount;
    int mFinalGridViewChildCount;
	float gridViewXCord;
	float gridViewYCord;
    
    /**
     * Returns true only for HTTP 200 with a non-empty active list. Example: status 200, courseSize
     * 5 and no active courses set EMPTY_ACTIVATE_COURSE_LIST and return false. Every branch leaves
     * the progress bar hidden.
     */
    private boolean dataValidCheck(int resultCode, int courseSize, List<CourseList> activateCourses) {
    	boolean ret = false;
        if (resultCode != HttpURLConnection.HTTP_OK) {
            receivedError();
        } else if (courseSize == 0) {
            mAdapter.setEmptyState(EMPTY_COURSE_LIST);
            mAdapter.notifyDataSetChanged();
            receivedData();
        } else if (activateCourses == null || activateCourses.isEmpty()) {
            mAdapter.setEmptyState(EMPTY_ACTIVATE_COURSE_LIST);
            mAdapter.notifyDataSetChanged();
            receivedData(); 
        } else {
            // No notifyDataSetChanged here, because updateCourseList notifies once it has set the
            // new list.
            mAdapter.setEmptyState(EMPTY_NONE);
            receivedData();
            ret = true;
        }
        
        return ret;
    }
    
    /**
     * Builds a new focusable popup on each call and shows it centred in its loading state. The
     * views it stores are reused by errorMemberInfo and showTeacherInfo, so it must run before the
     * member reply arrives.
     */
    private void waitMemberInfo(View v) {
    	profileView = LayoutInflater.from(mContext).inflate(R.layout.lms_home_member_profile,null);	
        profilePopupWindow = new PopupWindow(profileView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        profileLinear = (LinearLayout) profileView.findViewById(R.id.home_common_teacherinfo_linear);
        waitProgressBar = (ProgressBar) profileView.findViewById(R.id.home_common_teacherinfo_progress_bar);
    	memberPic = (ImageView) profileView.findViewById(R.id.home_common_teacherinfo_img);

    
        // Wait State
        waitProgressBar.setVisibility(View.VISIBLE);
        profileLinear.setVisibility(View.GONE);
        memberPic.setVisibility(View.GONE);
        
        profilePopupWindow.getContentView().setFocusableInTouchMode(true);
        profilePopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
        profilePopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        profilePopupWindow.setOutsideTouchable(false);
    }
    
    /**
     * Looks up the error layout in the current popup and hides the loading and content views.
     */
    private void errorMemberInfo() {
  
    	LinearLayout networkError = (LinearLayout) profileView.findViewById(R.id.home_common_teacherinfo_network_error);
        networkError.setVisibility(View.VISIBLE);
        waitProgressBar.setVisibility(View.GONE);
        profileLinear.setVisibility(View.GONE);
        memberPic.setVisibility(View.GONE);
    }
    
    /**
     * Switches the popup from loading to content and fills it from mMemberInfo. The picture is
     * requested only when LMSBasicInfo holds an image URL, and its address is the download base
     * URL followed by the member's image path.
     */
    public void showTeacherInfo(View v) {
        LinearLayout  profileBackLayout=(LinearLayout) profileView.findViewById(R.id.lms_students_member_home_btn_layout);
        TextView profileTitle = (TextView) profileView.findViewById(R.id.home_common_teacherinfo_title);
        TextView memberId = (TextView) profileView.findViewById(R.id.home_common_teacherinfo_id);
        TextView memberName = (TextView) profileView.findViewById(R.id.home_common_teacherinfo_name);
        TextView memberMemo = (TextView) profileView.findViewById(R.id.home_common_teacherinfo_memo);
        Button editProfileBtn = (Button) profileView.findViewById(R.id.home_common_teacherinfo_edit);
        Button closeProfileBtn = (Button) profileView.findViewById(R.id.home_common_teacherinfo_close);
        Button changePasswordBtn = (Button) profileView.findViewById(R.id.home_common_teacherinfo_change_pw);

        // Receive State
        waitProgressBar.setVisibility(View.GONE);
        profileLinear.setVisibility(View.VISIBLE);
        memberPic.setVisibility(View.VISIBLE);
        
        if (mMemberInfo != null) {
			profileTitle.setText(mMemberInfo.getName());
            if(LMSBasicInfo.getImageURL()!=null){
            setIDPicture(memberPic, RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD)+mMemberInfo.getImageUrl());
            }
            memberId.setText(mMemberInfo.getLoginId());
            memberName.setText(mMemberInfo.getName());
            memberMemo.setText(mMemberInfo.getMemo());
        }

        profileTitle.setSelected(true);
        closeProfileBtn.setOnClickListener(this);
        editProfileBtn.setOnClickListener(this);
        changePasswordBtn.setOnClickListener(this);
        profileBackLayout.setOnClickListener(this);
    }
    
    /**
     * Packs the fields the edit dialog needs into a nested Bundle; the result returns to
     * onActivityResult under RESULT_GET_EDITED_MY_PROFILE.
     */
    private void editMyProfile() {
        Bundle memberData = new Bundle();
        memberData.putInt(KEY_MEMBER_ID, mMemberInfo.getMemberId());
        memberData.putString(KEY_NAME, mMemberInfo.getName());
        memberData.putString(KEY_MEMO, mMemberInfo.getMemo());
        memberData.putBoolean(KEY_HAS_ADMIN_ROLE, mMemberInfo.getHasAdminRole());
        memberData.putString(KEY_IMAGE_URL, mMemberInfo.getImageUrl());
        Intent i = new Intent(mContext, HomeMyProfileEditDialog.class);
        i.putExtra(KEY_MEMBER_DATA, memberData);
        startActivityForResult(i, RESULT_GET_EDITED_MY_PROFILE);
    }
    
    /**
     * After a successful edit, the old popup is closed and a new one opens at parentView in its
     * loading state. Because isProfileUpdated is set, the member reply also updates LMSBasicInfo
     * and the grid.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == RESULT_GET_EDITED_MY_PROFILE) {
            isProfileUpdated = true;
            profilePopupWindow.dismiss();
            waitMemberInfo(parentView);
            requestMemberInfo();
        } 
   }

    /**
     * Click throttle: doButtonTimer clears it and a Timer thread sets it again after 1000 ms, so
     * taps in that window are dropped by the first switch in onClick.
     */
    private boolean isButtonClickEnable = true;
    private void doButtonTimer() {

        try {
            Timer toastTimer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    isButtonClickEnable = true;
                }
            };
            toastTimer.schedule(task, 1000);
            isButtonClickEnable = false;
        } catch (Exception e) {

            e.printStackTrace();
            isButtonClickEnable = true;
        }
    }
    
    @Override
    public void onClick(View v) {
        // Only the grid and navigation buttons are throttled; each accepted tap blocks the next
        // second of taps.
        if (isButtonClickEnable) {
            doButtonTimer();
            switch (v.getId()) {
            case R.id.home_course_grid_cell_btn_add:
            case R.id.home_course_empty_btn:
                mController.createNewCourse();
                break;

            case R.id.home_course_grid_cell_courseinfo_linear_contents:
                // The cell's tag is expected to carry its CourseList; if the tag is null, a
                // crash-log event is recorded and nothing opens.
                CourseList courseInfo = (CourseList) v.getTag();
                if (courseInfo != null) {
                    mController.startCourseDetail(courseInfo);
                } else {
                    SSLog.e(Event.Module.LMS,
                            215,
                            "lms_launcher_failed_load_course_detail");
                    Log.e(TAG, "Not found courseInfo.");
                }

                break;            
            case R.id.home_course_pager_courseinfo_teacher_continue_frame:
            case R.id.home_course_pager_courseinfo_student_continue_frame:
                // The continue path stores the course ID, name and icon but not the module, unlike
                // the start-course path below.
                v.clearAnimation();
                CourseList continueCourseInfo = (CourseList) v.getTag();
                LMSBasicInfo.setCurSelectedCourseId(continueCourseInfo
                        .getCourseId());
                LMSBasicInfo.setCurSelectedCourseName(continueCourseInfo
                        .getCourseName());
                if (continueCourseInfo.getCourseIcon() != null) {
                    if (continueCourseInfo.getCourseIcon().getIconId() != null) {
                        LMSBasicInfo.setStartClassIconId(continueCourseInfo
                                .getCourseIcon().getIconId());
                    }

                    LMSBasicInfo.setStartClassIconPath(continueCourseInfo
                            .getCourseIcon().getIconImageUrl());
                }
                
                mController.startCourse(1111);
                break;
            case R.id.home_course_pager_courseinfo_frame_start_course:
                CourseList startCourseInfo = (CourseList) v.getTag();
                LMSBasicInfo.setCurSelectedCourseId(startCourseInfo
                        .getCourseId());

                // A course with no module stores module ID -1 and keeps whatever module name
                // LMSBasicInfo already held.
                if (startCourseInfo.getModule() == null)
                    LMSBasicInfo.setCurSelectedModuleId(-1);
                else
                    LMSBasicInfo.setCurSelectedModuleId(startCourseInfo.getModule().getModuleId());
                
                LMSBasicInfo.setCurSelectedCourseName(startCourseInfo
                        .getCourseName());
                if (startCourseInfo.getModule() != null) {
                    LMSBasicInfo.setCurSelectedModuleName(startCourseInfo.getModule().getModuleName());
                }
                if (startCourseInfo.getCourseIcon() != null) {
                    if (startCourseInfo.getCourseIcon().getIconId() != null) {
                        LMSBasicInfo.setStartClassIconId(startCourseInfo
                                .getCourseIcon().getIconId());
                    }

                    LMSBasicInfo.setStartClassIconPath(startCourseInfo
                            .getCourseIcon().getIconImageUrl());
                }

                mController.startCourse(1111);
                break;
            case R.id.home_course_pager_courseinfo_btn_finish_course:
                mController.closeCourse();
                break;
            case R.id.home_course_memberinfo_btn_continue_teacher:
            case R.id.home_course_memberinfo_frame_temp_course:
            case R.id.home_course_memberinfo_btn_continue_student:
                mController.startCourse(2222);
                break;
            case R.id.home_course_grid_cell_no_activated_course:
                mController.viewAllCourses();                
                break;

            // Shows the popup in its loading state before requesting, and stores the tapped view
            // so the reply and later edits can reuse it.
            case R.id.home_course_grid_cell_memberinfo_frame:
                waitMemberInfo(v);
                requestMemberInfo();
                parentView = v;
                break;

            case R.id.home_course_memberinfo_btn_close_teacher:
                mController.closeCourse();
                break;
            default:
                break;
            }
        }

        // Profile popup buttons are not throttled by the click timer
        switch(v.getId()){
        // Popup buttons go through this second switch whether or not the throttle accepted the
        // tap.
        case R.id.lms_students_member_home_btn_layout:
        case R.id.home_common_teacherinfo_close:
            profilePopupWindow.dismiss();
            break;
        case R.id.home_common_teacherinfo_edit:
            editMyProfile();
            break;
        case R.id.home_common_teacherinfo_change_pw:
            Intent i = new Intent(mContext, ChangePasswordDialog.class);
            startActivityForResult(i, RESULT_GET_CHANGED_PASSWORD);
            break;
        default:
            break;
        }
    }
    /**
     * Shows the cached file from ".thumbnail/" if it exists and is non-empty; otherwise it starts
     * a download whose progress arrives in onDownload.
     */
    private void setIDPicture(ImageView thumb, String imageURL){
    	File file = FileManager.getLocalFileLocation(".thumbnail/", imageURL);
        if(file.exists() && file.length()>0){
        	thumb.setBackgroundDrawable(null);
        	thumb.setImageDrawable(FileManager.getImageFromLocal(file));
        } else {
	        Log.e(TAG, "Not found image file.");
	        FileProgressInfo info = new FileProgressInfo(6409, imageURL, file.length(), file.getTotalSpace());
	        info.setCurrentSize(0);
	        try {
	            FileManager.startDownloadContents(this, imageURL, file, info);
	        } catch (NetException e1) {
	            e1.printStackTrace();
	        }
        }
    }

    /**
     * The tag is the FileProgressInfo created in setIDPicture. On DONE the picture is loaded from
     * disk. On STOPPED the file is deleted, so a partial file is not later taken as a valid cached
     * picture.
     */
    @Override
    public void onDownload(long requestId, int privateId, IOnDownloadListener.Status status,
            int size, NetException e, Object tag) {
        FileProgressInfo info = (FileProgressInfo)tag;
        
        if (status == IOnDownloadListener.Status.STARTED) {
            Log.i(TAG, "download started.");

        } else if (status == IOnDownloadListener.Status.DONE) {
            UpdateTeacherThumnnail(info.getFileName());
            Log.i(TAG, "download complete.");

        } else if (status == IOnDownloadListener.Status.STOPPED) {
            Log.i(TAG, "download stopped.");
            deletefile(info.getFileName());
        }
        
    }
    
    
    /**
     * Reads the same cache location that setIDPicture wrote, and shows the picture only if the
     * file is non-empty.
     */
    private void UpdateTeacherThumnnail(String fileName){
    	
        File file = FileManager.getLocalFileLocation(".thumbnail/", fileName);
        if(file.exists() && file.length()>0){
        	memberPic.setBackgroundDrawable(null);
        	memberPic.setImageDrawable(FileManager.getImageFromLocal(file));
        }
    }
    
    private void deletefile(String fileName) {
        File file = FileManager.getLocalFileLocation(".thumbnail/", fileName);
        if (file.exists()) {
            file.delete();
        }
    }
    
    /**
     * Starts a 300 ms 3D rotate on each visible cell, passing the cell's index and the scroll
     * direction; true marks the scrolling phase.
     */
    private void scrollUpAnimation(boolean scrollDown){
        for(int i=0;i<=mGridView.getChildCount();i++){
        	
        	View v=mGridView.getChildAt(i);
        	if(v!=null){
           VERotate3dAnimation mVERot = new VERotate3dAnimation(v,i,true,scrollDown);
              mVERot.setDuration(300);
              mVERot.setFillAfter(true);
              v.startAnimation(mVERot);
        	}
        }
    }
    
    /**
     * Same per-cell rotate with false for the idle phase, run once scrolling stops.
     */
    private void scrollIdleAnimation(boolean scrollDown){   	
        for(int i=0;i<mGridView.getChildCount();i++){    	
        	View v=mGridView.getChildAt(i);
        	if(v!=null){
            VERotate3dAnimation mVERot = new VERotate3dAnimation(v,i,false,scrollDown);
            mVERot.setDuration(300);
            mVERot.setFillAfter(true);
            v.startAnimation(mVERot);
        	}
        }    	
    } 
    
    /**
     * Re-enables the scrollbar 300 ms after scrolling stops, matching the rotate duration;
     * onScrollDown cancels any pending run.
     */
    Handler  hand = new Handler();  
    Runnable delayedRun=new Runnable() {
        @Override  
        public void run() {  
            mGridView.setVerticalScrollBarEnabled(true);  
        }  
    };  
	    
    /**
     * While scrolling, the adapter holds its own cell animations, the scrollbar is hidden, and the
     * grid cells rotate.
     */
    @Override
    public void onScrollDown(boolean scrollDown) {    	    
    	mAdapter.clearAnim(false);
    	mAdapter.holdAnim(true);
    	mAdapter.setScrollMovement(scrollDown);    	
        hand.removeCallbacks(delayedRun);  
        mGridView.setVerticalScrollBarEnabled(false);  
    	scrollUpAnimation(scrollDown);
    }

    /**
     * On idle, the cells rotate back before the adapter's animations are released, and the
     * scrollbar returns after the delay.
     */
    @Override
    public void onScrollIdle(boolean scrollDown) {
    	mAdapter.setScrollMovement(scrollDown);
    	scrollIdleAnimation(scrollDown);    	
    	mAdapter.holdAnim(false);    	
    	mAdapter.clearAnim(true);
        hand.postDelayed(delayedRun, 300); 
    }
    

    /**
     * Needs mCourseManageMap, which updateResult builds only after a management visit. Example:
     * sorted IDs [4,2,3] with 4→-1 give positions [0].
     */
    private void storeNewCoursePositions(){
        mNewCoursePositions.clear();
    	for (int i=0;i<mCourses.size();i++) {
    		int courseId=mCourses.get(i).getCourseId();
			if(mCourseManageMap.containsKey(courseId)){
				if(mCourseManageMap.get(courseId)==-1)
					mNewCoursePositions.add(i);
			}
		}
        mAdapter.setNewCoursePosition(mNewCoursePositions);
    	mAdapter.setCourseMangeFlag(true);
    }
    
    /**
     * Registers this fragment for scroll callbacks and keeps the scrollbar from fading, since the
     * scroll handlers switch it off and on directly.
     */
    public void setAnim(){
    	mGridView.setScrollCallBackListener(this);
    	mGridView.setScrollbarFadingEnabled(false);
    }
    

    /**
     * Relies on sortCourse having put the running course at index 0. A running course without a
     * module is only reloaded.
     */
    public void updateCourseStatusFromIMS(){
    	int moduleId = LMSBasicInfo.getCurRunningModuleId();
    	String moduleName= null;
        int moduleOrderNo= -1;

    	moduleName= LMSBasicInfo.getCurRunningModuleName();
        // Indexes 0 without checking for an empty list, so mCourses must hold at least one course.
        if (mCourses.get(0).getModule() == null) {
            initAction();
            return;
        }
        mCourses.get(0).getModule().setModuleId(moduleId);
        
        // With no running module name, the name becomes the course name, a space and the overview
        // string, with order number 0; otherwise the order number is -1.
        if(moduleName==null||"".equals(moduleName)){    
        	moduleName=mCourses.get(0).getCourseName()+" "+mContext.getResources().getString(R.string.launcher_overview);
        	moduleOrderNo = 0;
        }
        
        mCourses.get(0).getModule().setModuleName(moduleName);
    	mCourses.get(0).getModule().setOrderNo(moduleOrderNo);

    	// The adapter gets the edited list at once, and initAction then reloads the real list from
    	// the server.
    	mAdapter.setCourseList(mCourses);
    	initAction();
    }
    
    /**
     * Returns the live list, so sorting or edits made here are visible to the caller and the other
     * way round.
     */
    public List <CourseList> getCourseList() {
    	return mCourses;
    }
}
