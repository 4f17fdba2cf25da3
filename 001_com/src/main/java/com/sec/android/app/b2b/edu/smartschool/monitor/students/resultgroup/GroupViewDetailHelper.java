/*
 * Shows one group's result in the detail screen of GroupViewResultActivity, either as a picture in
 * an image viewer or as a document in a ContentMultiView, under a status bar with home, stamp and
 * full-screen controls. The constructor takes the current content info out of ContentsManager, and
 * unloadLayout puts it back. loadLayout binds the views and, 300 ms later, builds the content
 * viewer and reports back to the activity. Only after that should openContentDetailViewer run,
 * since both its branches use views made in that delayed step. closeContentDetailViewer then
 * either returns the group id and a thumbnail of the last page, or frees the shown bitmap.
 */
package com.sec.android.app.b2b.edu.smartschool.monitor.students.resultgroup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.ImageUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsGroupInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsGroupResultInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.lesson.base.ICustomActionListener;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.ContentsManager;
import com.sec.android.app.b2b.edu.smartschool.operation.stamp.StampAniconSelectDialogActivity;
import com.sec.android.app.b2b.edu.smartschool.utils.RecycleUtils;
import com.sec.android.app.b2b.edu.smartschool.widget.toolbar.FlexableToolbar;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ContentMultiView;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsImageViewer;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;

import java.util.ArrayList;
import java.util.Date;

public class GroupViewDetailHelper implements ICustomActionListener,  View.OnClickListener  {
	private final String TAG = GroupViewDetailHelper.class.getSimpleName();
	private GroupViewResultActivity mActivity;
	private Context mContext = null;
	private FrameLayout mRootView;
	private FrameLayout mContentViewLayout = null;
	private FrameLayout mImageViewLayout = null;
	private ContentMultiView mContentView = null;
	private ImsImageViewer mImageView = null;
	private FrameLayout mStatusBarLayout = null;
	private ImageButton mStatusHomeButton = null;
	private TextView mStatusGroupName = null;
	private LinearLayout mSBLuckyStampLayout = null;
	private ImageButton mFSBackScreenButton = null;
	private LinearLayout mBSButtonLayout = null;
	private ImageButton mBSFullScreenButton = null;
	private ImsContentInfo mContentInfo = null;
	private ImsGroupInfo mGroupInfo = null;
	private ImsGroupResultInfo mResultInfo = null;
	private FlexableToolbar mNoteToolbar = null;
	/**
	 * Bound to the looper of the thread that builds this helper; it runs the delayed viewer
	 * creation posted by loadLayout.
	 */
	private Handler mHandler = new Handler();
	private ArrayList<String> mStampIdSet = null;
	/**
	 * False for image results; it picks the image or document branch both when opening and when
	 * closing.
	 */
	private boolean isNeedContentViewer = false;

	private boolean mIsContentOpen = false;

	/**
	 * Content info that ContentsManager held when this helper was built, handed back to it by
	 * unloadLayout.
	 */
	private ImsContentInfo mInfo = null;

	/**
	 * True while a status bar show/hide animation runs, so the full-screen toggles ignore clicks
	 * until onAnimationEnd clears it.
	 */
	private boolean mIsAnimating = false;

	public GroupViewDetailHelper(GroupViewResultActivity activity) {
		mActivity = activity;
		mContext = mActivity.getApplicationContext();

		// The current content is read and then cleared for as long as this viewer exists;
		// unloadLayout restores it only if mContentView was created.
		mInfo = ContentsManager.getInstance(mContext).getCurContentInfo();
		ContentsManager.getInstance(mContext).setCurContentInfo(null);
	}

	/**
	 * Method to Intialize UI Components and Set Event Handlers
	 */
	public void loadLayout(FrameLayout rootView){
		mRootView = rootView;
		mContentViewLayout = (FrameLayout)mRootView.findViewById(R.id.ifs_contents_layout);
		mImageViewLayout = (FrameLayout)mRootView.findViewById(R.id.ims_common_imageviewer_layout);

		mStatusBarLayout = (FrameLayout)mRootView.findViewById(R.id.ifs_actionbar_layout);
		mStatusHomeButton = (ImageButton)mRootView.findViewById(R.id.ifs_actionbar_home_button);
		mStatusGroupName = (TextView)mRootView.findViewById(R.id.ifs_actionbar_title);
		mSBLuckyStampLayout = (LinearLayout)mRootView.findViewById(R.id.ifs_actionbar_lucky_stamp_layout);

		// The note button and note layout are hidden, so no note-taking controls show for group
		// results.
		mRootView.findViewById(R.id.i_fullscreen_note_button).setVisibility(View.GONE);
		mRootView.findViewById(R.id.i_fullscreen_snote_layout).setVisibility(View.GONE);
		mFSBackScreenButton = (ImageButton)mRootView.findViewById(R.id.i_fullscreen_backscreen_button);
		mBSButtonLayout = (LinearLayout)mRootView.findViewById(R.id.i_backscreen_button_layout);
		mBSFullScreenButton = (ImageButton)mRootView.findViewById(R.id.i_backscreen_fullscreen_button);
		mBSButtonLayout.setVisibility(View.VISIBLE);

		mStatusHomeButton.setOnClickListener(this);

		mSBLuckyStampLayout.setOnClickListener(this);

		mFSBackScreenButton.setOnClickListener(this);
		mBSFullScreenButton.setOnClickListener(this);

		// A hidden toolbar with null listeners, handed to the content viewer as its toolbar button
		// once that viewer exists.
		mNoteToolbar = new FlexableToolbar(mContext);
		mNoteToolbar.setFlexableToolbarInterface(null);
		mNoteToolbar.setToolbarButtonListener(null);
		mNoteToolbar.setVisibility(View.GONE);

		// Creation of the ContentMultiView and lookup of the image viewer are put off by 300 ms;
		// mContentView and mImageView stay null until this runs.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Date d = new Date();
				Log.d(TAG, "ContentMultiView object creation start time" + d.getTime());
				mContentView = new ContentMultiView(mActivity);
				Date d2 = new Date();
				Log.d(TAG, "ContentMultiView object creation end time" + d2.getTime());
				mContentView.setCustomActionListener(GroupViewDetailHelper.this);
				mContentView.setToolbarButton(mNoteToolbar);
				
				mImageView = (ImsImageViewer)mImageViewLayout.findViewById(R.id.ims_common_imageviewer);
				mImageView.setDrawingCacheEnabled(false);

				mContentViewLayout.addView(mContentView);
				
				// The activity is told here, and again in onCASInfoNotify when the canvas is
				// initialised, so it can be notified more than once.
				mActivity.doneLoadLayoutDetailResult();
			}
		}, 300);
		
	}

	public void unloadLayout() {
		try{
			if (mContentView != null) {
				// The saved content info goes back only when a content view exists, that is, after
				// the delayed creation in loadLayout has run.
				ContentsManager.getInstance(mContext).setCurContentInfo(mInfo);
				mContentView.close();
				mContentView = null;
			}
			if (mImageViewLayout != null) {
				mImageViewLayout.removeAllViews();
				mImageView = null;
			}
		} catch (Exception e) {
			MLog.e(e);
		}
	}
	
	public void setViewVisibility(int visibility) {
		if (mRootView != null) {
			mRootView.setVisibility(visibility);
		}
	}

	/**
	 * Returns true when an image is shown, when the same document is already open, or when a
	 * local, supported file opens. Returns false on null group or result info, a failed document
	 * check, a missing or unsupported file, or any exception.
	 */
	public boolean openContentDetailViewer(ImsGroupInfo groupInfo, ArrayList<String> stampIdSet) {
		try {
			// With a non-null group whose result info is null, mGroupInfo and mResultInfo are
			// still overwritten before false is returned.
			if (groupInfo != null) {
				mGroupInfo = groupInfo;
				mResultInfo = groupInfo.getResultInfo();
			}
			if (groupInfo == null || mResultInfo == null) {
				MLog.e(TAG + " Group info. or Group result info. is null");
				return false;
			}
			// Image results need no content viewer
			isNeedContentViewer = !mResultInfo.isImage;

			mStampIdSet = stampIdSet;

			String filePath = mResultInfo.filePath; // Group result detail file path
			String fileName = FileUtil.getFileName(filePath);
			// The content info reuses the group id as its id, so the "already open" test below
			// matches reopening the same group's result.
			mContentInfo = new ImsContentInfo(mGroupInfo.getID(), fileName, filePath, FileUtil.getFileSize(filePath), true,
					1);

			MLog.i(TAG + " openContentDetailViewer - @@ Group result detail - filePath:" + filePath);
			MLog.i(TAG + " openContentDetailViewer - @@ Group result detail - fileName:" + fileName);
			MLog.i(TAG + " openContentDetailViewer - @@ Group result detail - isNeedContentViewer:"
					+ isNeedContentViewer);

			mStatusGroupName.setText(mGroupInfo.getName());

			// Full screen inactive
			setEnableFullScreenButtons(false);

			mStatusBarLayout.setVisibility(View.VISIBLE);
			mBSButtonLayout.setVisibility(View.VISIBLE);
			// Reset so the toggles respond on every open, whatever state an earlier animation
			// left.
			mIsAnimating = false;
			
			if (isNeedContentViewer == false) {
				mContentViewLayout.setVisibility(View.INVISIBLE);
				mImageViewLayout.setVisibility(View.VISIBLE);
				// This bitmap is released later by closeContentDetailViewer, which recycles the
				// viewer's drawable.
				mImageView.setImageBitmap(ImageUtil.getBitmap(mResultInfo.filePath));
			} else {
				mContentViewLayout.setVisibility(View.VISIBLE);
				mImageViewLayout.setVisibility(View.INVISIBLE);

				if (mContentView != null && !mContentView.checkDocument(mContentInfo)) {
					return false;
				}
				ImsContentInfo lastInfo = null;
				if (mContentView != null) {
					lastInfo = mContentView.getLastContentInfo();
				}

				if (lastInfo != null) {
					MLog.d(TAG, "LastContentInfo: id: " + lastInfo.getID() + "\nname: " + lastInfo.getFileName()
							+ "\nRecentPage: " + lastInfo.getRecentPage());
					// The last content info takes the viewer's current page before the comparison.
					// If id, category and format all match, the document is left open at that page
					// and true is returned without reloading.
					lastInfo.setRecentPage(mContentView.getLastContentPage());
					if (lastInfo.getID().equals(mContentInfo.getID())
							&& lastInfo.getCategoryType() == mContentInfo.getCategoryType() && mContentView != null
							&& ContentsManager.getInstance(mContext).isSupportFormat(lastInfo.getFileName())) {
						return true;
					}
				}

				// Files not on local disk fall through to the final return false; there is no
				// download here.
				if (mContentInfo.isExistContentInLocalDisk()) {
					// Existing file
					if (mContentView.isSupportFormat(mContentInfo.getFileFullName())) {
						openContentData(mContentInfo);
						return true;
					}
				}
				// No existing file or unsupported format
				return false;
			}

			return true;

		} catch (Exception e) {
			MLog.e(e);
		}
		return false;
	}

	/**
	 * Opens only if checkDocument accepts the path; the file size is re-read from disk first. A
	 * rejected document returns with no signal to the caller.
	 */
	private void openContentData(ImsContentInfo item) {

		MLog.i(TAG, "openContentData - item : " + item.getFileFullName());

		String fullPath = item.getFileFullName();
		if (mContentView.checkDocument(fullPath, item)) {
			long fileSize = FileUtil.getFileSize(fullPath);
			item.setFileSize(fileSize);
			mContentView.openContent(item);
		}
	}

	/**
	 * A document result gives back the group id and the cached image path for the last page shown.
	 * Otherwise null is returned after the image is freed.
	 */
	public LastViewInfo closeContentDetailViewer() {
		LastViewInfo lastViewInfo = null;
		try {

			MLog.i(TAG + " closeContentDetailViewer - @@ Group result detail - isNeedContentViewer:"
					+ isNeedContentViewer);

			if (isNeedContentViewer && mContentView != null && mContentInfo != null && !mContentInfo.isImageContents()) {
				lastViewInfo = new LastViewInfo();
				lastViewInfo.groupId = mGroupInfo.getID();
				int pageNo = mContentView.getLastContentPage();
				String path = ContentsManager.getInstance(mContext).getPageImagePathFromCache(pageNo);
				lastViewInfo.thumbnailPath = path;
			} else {
				if (mImageView != null) {
					Drawable drawable = mImageView.getDrawable();

					if (drawable != null) {
						MLog.i(TAG + " closeContentDetailViewer - @@ ImageView bitmap recycle ");
						// The bitmap is detached from the view before it is recycled, so the
						// viewer never draws a recycled bitmap.
						mImageView.setImageBitmap(null);
						RecycleUtils.drawableRecycle(drawable);
					}
				}

				System.gc();
			}
		} catch (Exception e) {
			MLog.e(e);
		}
		return lastViewInfo;
	}
	
	/**
	 * Holds values that are set only on the document branch of closeContentDetailViewer.
	 */
	public class LastViewInfo {
		public String groupId;
		public String thumbnailPath;
	}

	/**
	 * Event Handle Section
	 */
	public void onClick(View v) {
		try {
			// Views are matched by identity; the home button leaves closing to the activity, which
			// can then call closeContentDetailViewer here.
			if (v.equals(mStatusHomeButton)) {
				mActivity.closeContentDetailViewer();
				
			} else if (v.equals(mFSBackScreenButton)) {
				if (mIsAnimating == false) {
					showStatusBar(true);
				}
			} else if (v.equals(mSBLuckyStampLayout)) {
				showStampActivity();
			} else if (v.equals(mBSFullScreenButton)) {
				// The back-screen button row is hidden at once, before the animation check, so it
				// disappears even when the toggle is ignored.
				mBSButtonLayout.setVisibility(View.GONE);
				if (mIsAnimating == false) {
					showStatusBar(false);
				}
			}
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	public void showStampActivity() {
		try {
			// A null or empty stamp id list shows a toast instead of opening the stamp dialog.
			if (mStampIdSet != null && !mStampIdSet.isEmpty()) {
				StampAniconSelectDialogActivity.imsStartActivity(mActivity, mStampIdSet);
			} else {
				ImsToast.show(mActivity, R.string.group_no_student, 0);
			}
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	/**
	 * Show: the back-screen button is disabled as the animation starts, and the bar and button row
	 * become visible at its end. Hide: the bar and row become GONE at the end and the back-screen
	 * button is enabled. So that button works only in full screen.
	 */
	private void showStatusBar(boolean bShow) {
		mIsAnimating = true;
		if (bShow) {
			Animation statuBarAni = AnimationUtils
					.loadAnimation(mContext, R.anim.appear_from_top);
			statuBarAni.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					setEnableFullScreenButtons(false);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mStatusBarLayout.setVisibility(View.VISIBLE);
					mBSButtonLayout.setVisibility(View.VISIBLE);
					mIsAnimating = false;
				}
			});
			// The animation runs on the status bar only; the button row just changes visibility in
			// onAnimationEnd.
			mStatusBarLayout.startAnimation(statuBarAni);
		} else {
			Animation statuBarAni = AnimationUtils.loadAnimation(mContext, R.anim.disappear_to_top);
			statuBarAni.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mStatusBarLayout.setVisibility(View.GONE);
					mBSButtonLayout.setVisibility(View.GONE);
					setEnableFullScreenButtons(true);
					mIsAnimating = false;
				}
			});
			mStatusBarLayout.startAnimation(statuBarAni);
		}
	}

	// Enable/disable full screen buttons at full screen
	private void setEnableFullScreenButtons(boolean enable) {
		mFSBackScreenButton.setEnabled(enable);
	}

	/************** Callback Section ***********************/
	public void onCAStudentSelected(ImsStudentInfo item) {
	}

	public void onCAStudentSelected(int action, Object item) {
	}

	public void onCAContentSelected(ImsContentInfo item) {
	}

	public void onCATabChanged(String tabName) {
	}

	/**
	 * Only canvas initialisation is acted on; every other notify type is just logged.
	 */
	public void onCASInfoNotify(int nType) {
		MLog.i("[" + TAG + "] - onCASInfoNotify] notify : " + nType);
		switch (nType) {
			case INFO_NOTIFY_CANVAS_INITILIZED:
				// The current layout params are copied with all margins set to zero. They are then
				// wrapped as FrameLayout params, keeping width and height, because the layout sits
				// in a FrameLayout.
				ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(mContentViewLayout
						.getLayoutParams());
				params.setMargins(0, 0, 0, 0);
				mContentViewLayout.setLayoutParams(new FrameLayout.LayoutParams(params));
				mActivity.doneLoadLayoutDetailResult();
				break;
		}
	}
	
	/************** Callback Section [END] ***********************/
}
