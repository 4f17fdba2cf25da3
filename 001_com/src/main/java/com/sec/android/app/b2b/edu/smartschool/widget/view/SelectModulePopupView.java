/*
 * Shows one lecture's content items, taken from the server course info, as a sorted list with
 * titles and thumbnails inside a frame layout. The constructor inflates the views and then starts
 * ContentListMaker, which builds and sorts mContentList on a worker thread and then, on the UI
 * thread, either hands it to ContentAdapter or shows the empty-state text. Thumbnails are filled
 * in lazily from getView: fixed icons for HTML and LTI items, a cached bitmap when one exists, and
 * otherwise ImageLoader decodes a local file, or requestLmsModuleContentThumbnail downloads one
 * first. Each path stores its result on the ImsContentInfo and calls notifyDataSetChanged, so the
 * next getView pass picks it up.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ContentsUtils;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.ImageUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsModuleInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsServerCourseInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.IImsServerInterface;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.LmsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.utils.AppImageResourceUtil;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SelectModulePopupView extends FrameLayout {
	private final String TAG = SelectModulePopupView.class.getSimpleName();
	private Context mContext = null;
	private ImsCoreServerMgr mCoreMgr = null;
	private ImsServerCourseInfo mCourseInfo = null;
	private String mLectureId = null;
	private List<ImsContentInfo> mContentList = null;
	private ContentAdapter mContentAdapter = null;
	/**
	 * Kept after each thumbnail request so that a STOPPED callback can cancel its download by
	 * private id.
	 */
	private IImsServerInterface mILmsInterface = null;
	/**
	 * Bound to the looper of the thread that constructs this view, so adapter refreshes posted
	 * from the download callback run on that thread.
	 */
	private Handler mPostHandler = new Handler();
	private View mMain;
	private ListView mListView;
	private TextView mNoContentsList;
	private ProgressBar mLoadingProgress;
	@SuppressWarnings("unused")
	private View mParent;

	public SelectModulePopupView(Context context, View parent, String lecture_id) {
		super(context);

		this.mContext = context;
		this.mParent = parent;
		this.mLectureId = lecture_id;
		this.mCoreMgr = ImsCoreServerMgr.getInstance(mContext);
		this.mCourseInfo = mCoreMgr.getServerCourseInfo();
		// makeView must run before the task starts, because onPostExecute writes directly to
		// mLoadingProgress, mListView and mNoContentsList.
		makeView();

		new ContentListMaker().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void makeView() {
		mMain = View.inflate(mContext, R.layout.ims_select_module_content_list_view, null);
		mListView = (ListView) mMain.findViewById(R.id.ims_module_content_listview);
		mLoadingProgress = (ProgressBar) mMain.findViewById(R.id.ims_module_content_list_loading);
		mNoContentsList = (TextView) mMain.findViewById(R.id.i_t_tv_no_course_contents);
		addView(mMain);
	}

	/**
	 * doInBackground fills mContentList off the UI thread, and AsyncTask runs onPostExecute on the
	 * UI thread only after it returns, so the list is complete before the adapter sees it.
	 */
	private class ContentListMaker extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			makeItemList();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mLoadingProgress.setVisibility(View.GONE);
			// A null or empty list, including one left empty by a failure in makeItemList, hides
			// the list and shows the no-contents text; the spinner is hidden in both cases.
			if (mContentList != null && !mContentList.isEmpty()) {
				mContentAdapter = new ContentAdapter(mContext, mContentList);
				mListView.setAdapter(mContentAdapter);
				// Single choice mode is set, but the list is made non-clickable and non-focusable;
				// a cache color hint of 0 makes the scrolling cache transparent.
				mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				mListView.setFocusable(false);
				mListView.setClickable(false);
				mListView.setLongClickable(false);
				mListView.setFocusableInTouchMode(false);
				mListView.setCacheColorHint(0);
			} else {
				mNoContentsList.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
		}
	}

	private class ContentAdapter extends ArrayAdapter<ImsContentInfo> {

		public ContentAdapter(Context context, List<ImsContentInfo> itemList) {
			// Resource id 0 is safe here because getView inflates its own item layout and never
			// uses ArrayAdapter's default view creation.
			super(context, 0, itemList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View listview = convertView;
			ViewHolder mViewHolder;
			// A new row gets a ViewHolder stored as its tag, and a recycled row reuses that
			// holder, which skips the findViewById lookups.
			if (listview == null) {
				listview = LayoutInflater.from(mContext).inflate(R.layout.ims_select_module_content_item, null);
                mViewHolder = new ViewHolder();
                mViewHolder.mTitle = (TextView) listview.findViewById(R.id.i_tv_module_content_title);
                mViewHolder.mThumbnail = (ImageView) listview.findViewById(R.id.i_iv_module_content_thumbnail);
                listview.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) listview.getTag();
            }

			ImsContentInfo item = this.getItem(position);
			if (item != null) {

				MLog.d(TAG + " Select module view adatper content name:" + item.getFileName() + ", type:"
						+ item.getCategoryType() + ", imageUrl:" + item.getThumbnailUrl());
				mViewHolder.mTitle.setText(item.getName());
				mViewHolder.mTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				mViewHolder.mTitle.setSelected(true);

				// 2: HTML content, 51: LTI content
				if (item.getContentsType() == 2) {
					mViewHolder.mThumbnail.setScaleType(ImageView.ScaleType.CENTER);
					mViewHolder.mThumbnail.setImageDrawable(mContext.getResources().getDrawable(
							R.drawable.file_icon_46x46_html));
				} else if (item.getContentsType() == ImsCommonUDM.CONTENTS_TYPE.CONTENTSTYPE_LTILINK) {
					mViewHolder.mThumbnail.setScaleType(ImageView.ScaleType.CENTER);
					mViewHolder.mThumbnail.setImageDrawable(mContext.getResources().getDrawable(
							R.drawable.file_icon_46x46_lti));
				} else if (item.getThumbnail() != null && !item.getThumbnail().isRecycled()) {
					// Reached only for items that are neither HTML nor LTI; a bitmap that
					// ImageLoader has already decoded is shown here, which ends the loading chain
					// because the branches below are skipped once a live thumbnail exists.
					mViewHolder.mThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
					mViewHolder.mThumbnail.setImageBitmap(item.getThumbnail());
				} else {
					String filePath = item.getFileFullName();

					// Until a real thumbnail arrives, a file-type icon chosen from the item's full
					// file name is shown.
					mViewHolder.mThumbnail.setScaleType(ImageView.ScaleType.CENTER);
					mViewHolder.mThumbnail.setImageDrawable(AppImageResourceUtil.getContentsDrawableIcon(mContext,
							filePath));

					// For category type 0 with no local thumbnail file yet, the thumbnail is
					// downloaded first. The download stores the path and refreshes the list, so
					// the next pass takes the branch below. Example: the first pass downloads, the
					// second pass starts ImageLoader, and the third pass shows the bitmap.
					if (item.getCategoryType() == 0 && !FileUtil.isExistFile(item.getThumbnailUrlPath())) {
						if (StringUtil.isNotNull(item.getThumbnailUrl())) {
							requestLmsModuleContentThumbnail(item);
						}
					} else if (item.getCategoryType() == 0) {
						if (FileUtil.isExistFile(item.getThumbnailUrlPath())) {
							new ImageLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item);
						}
					} else {
						// Other categories get a thumbnail only when the item's own file has an
						// image extension; ImageLoader then decodes that file.
						String extension = FileUtil.getFileExtention(filePath);
						if (ImageUtil.isImageFile(extension)) {
							new ImageLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item);
						}
					}
				}
			}
			return listview;
		}

	}

	private class ViewHolder {
		public TextView mTitle;
		public ImageView mThumbnail;
	}

	/**
	 * Decodes one thumbnail on the thread pool and stores it on the item. The boolean result says
	 * whether a usable bitmap was stored, and only then is the adapter refreshed.
	 */
	private class ImageLoader extends AsyncTask<Object, Void, Boolean> {

		private ImsContentInfo item;

		@Override
		protected Boolean doInBackground(Object... params) {
			item = (ImsContentInfo) params[0];
			boolean isRefresh = false;

			try {
				if (item != null) {
					String filePath = item.getFileFullName();
					// Skips decoding when a live thumbnail was stored after this task started, for
					// example by another loader for the same item.
					if (item.getThumbnail() == null || item.getThumbnail().isRecycled()) {
						String extension = FileUtil.getExtension(filePath);
						// The item's own image file is preferred; the downloaded thumbnail path is
						// used only for category type 0, when that file is missing or is not an
						// image.
						if (FileUtil.isExistFile(filePath) && ImageUtil.isImageFile(extension)) {
							Bitmap bitmap = ImageUtil.decodeScaledBitmapFromSdCard(filePath,
									ContentsUtils.DOC_THUMBNAIL_WIDTH, ContentsUtils.DOC_THUMBNAIL_HEIGHT);

							if (bitmap != null && !bitmap.isRecycled()) {
								item.setThumbnail(bitmap);
								isRefresh = true;
							}
						} else if (item.getCategoryType() == 0 && FileUtil.isExistFile(item.getThumbnailUrlPath())) {
							Bitmap bitmap = ImageUtil.decodeScaledBitmapFromSdCard(item.getThumbnailUrlPath(),
									ContentsUtils.DOC_THUMBNAIL_WIDTH, ContentsUtils.DOC_THUMBNAIL_HEIGHT);

							if (bitmap != null && !bitmap.isRecycled()) {
								item.setThumbnail(bitmap);
								isRefresh = true;
							}
						}
					}

				}
			} catch (Exception e) {
				// Any failure is logged and isRefresh stays false, so no refresh follows.
				MLog.e(e);
			}

			return isRefresh;
		}

		@Override
		protected void onPostExecute(Boolean isRefresh) {
			try {
				if (isRefresh && mContentAdapter != null) {
					mContentAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				MLog.e(e);
			}
		}

	}

	/**
	 * Sort the contents
	 */
	private final Comparator<ImsContentInfo> mContentSort = new Comparator<ImsContentInfo>() {

		@Override
		public int compare(ImsContentInfo item1, ImsContentInfo item2) {
			// Orders items by ID parsed as an integer, ascending. Example: IDs "7" and "12"
			// compare as 7 < 12, giving -1, so "7" sorts first, while string order would put "12"
			// first. If parsing throws, values already parsed stay and the rest remain 0; a
			// non-numeric first ID, for instance, makes the pair compare equal.
			int iden1 = 0;
			int iden2 = 0;

			try {
				iden1 = Integer.parseInt(item1.getID());
				iden2 = Integer.parseInt(item2.getID());
			} catch (Exception e) {
				MLog.e(e);
			}

			return iden1 > iden2 ? 1 : iden1 == iden2 ? 0 : -1;
		}
	};

	/**
	 * Runs on the worker thread for ContentListMaker. Any exception is logged, and mContentList
	 * keeps whatever was added before the failure, so it may be empty or unsorted.
	 */
	private void makeItemList() {
		// Created before the try, so the list is never null after this method, even on failure.
		mContentList = new ArrayList<ImsContentInfo>();

		try {
			ImsModuleInfo lectureInfo = mCourseInfo.mImsLectureInfoList.get(mLectureId);
			mContentList.addAll(lectureInfo.contentModuleList.values());
			Collections.sort(mContentList, mContentSort);
		} catch (Exception e) {
			MLog.e(e);
		}

	}

	/**
	 * Asks the LMS server interface to download the item's thumbnail URL. The URL is also passed
	 * as the request tag, so the callback can find the local file that FileManager assigns under
	 * ".thumbnail/".
	 */
	private void requestLmsModuleContentThumbnail(final ImsContentInfo item) {
		try {
			LmsInterfaceManager mLmsInterfaceManager = LmsInterfaceManager.getInstance(mContext);
			mILmsInterface = mLmsInterfaceManager.getImsServerInterface();

			IOnDownloadListener mOnDownloadListener = new IOnDownloadListener() {

				@Override
				public void onDownload(long requestId, int privateId, Status status, int size,
						NetException netException, Object tag) {
					try {
						if (status == Status.STARTED) {
						} else if (status == Status.DONE) {
							String mUrl = (String) tag;

							File file = FileManager.getLocalFileLocation(".thumbnail/", mUrl);

							// Only a non-empty file counts as a finished download. Its absolute
							// path is stored on the item, and getView later sees that the file
							// exists and starts ImageLoader.
							if (file != null && file.length() != 0) {
								MLog.e(TAG
										+ " LMS content name:"
										+ item.getFileName()
										+ ", thumbnail download complete file path:"
										+ file.getAbsolutePath());

								item.setThumbnailUrlPath(file.getAbsolutePath());

								// Routed through mPostHandler so that notifyDataSetChanged runs on
								// that handler's thread.
								mPostHandler.post(new Runnable() {
									@Override
									public void run() {
										if (mContentAdapter != null) {
											mContentAdapter.notifyDataSetChanged();
										}
									}
								});
							} else {
								MLog.e(TAG
										+ " LMS content name:"
										+ item.getFileName()
										+ ", thumbnail download failed - download file is null or length is 0 ");
							}

						} else if (status == Status.ONGOING) {
						} else if (status == Status.STOPPED) {
							// A stopped download is cancelled by its private id; STARTED and
							// ONGOING need no action.
							if (mILmsInterface != null) {
								mILmsInterface.cancel(privateId);
							}
						}
					} catch (Exception e) {
						MLog.e(e);
					}
				}

			};

			mILmsInterface.downloadImage(1, item.getThumbnailUrl(),
					mOnDownloadListener, item.getThumbnailUrl());

		} catch (Exception e) {
			MLog.e(e);
		}

	}

}
