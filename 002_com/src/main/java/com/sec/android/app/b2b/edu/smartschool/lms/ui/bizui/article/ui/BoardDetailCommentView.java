/*
 * Shows a forum post's comments in a draggable popup, where the user can page in older comments,
 * add a comment and start a delete. showCommentPopup resets local state and asks BoardServer for
 * the first page of comments. updateResult parses the JSON reply, fills the list adapter and only
 * then shows the popup at the top-right of the root view. The adapter calls back through doAction
 * to fetch further pages, to ask the listener for a delete dialog, or to lower the total after a
 * delete. The total lives in totalCommentCount and is pushed both to the header text and to the
 * CommentCountUpdateListener.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.ResponseObject;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.forum.ForumComments;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.adapter.BoardDetailCommentListAdapter;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.net.BoardRequester;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.net.BoardServer;

import java.util.ArrayList;
import java.util.List;

public class BoardDetailCommentView extends PopupWindow implements View.OnClickListener, BoardRequester.IResultHandler, IUpdateForumCommentList {

	public ImageFetcher mImageFetcher;
	/**
	 * Callback to the owner of the popup: commentCountUpdate gets the new total every time
	 * setCommentCount runs, and showDeleteDialog is called when the adapter reports a delete
	 * request through doAction.
	 */
	public static interface CommentCountUpdateListener {
		public void commentCountUpdate(int commentCount);

		public void showDeleteDialog();
	}

	private final int LEFT_MARGIN = 2;
	private final int TOP_MARGIN = 70;
	private final int POPUP_TOP_POINT_X = 691;
	private final int LEFT_MARGIN_OF_EDITBOX = 25;
	private final int POPUP_SHADOW_LEFT = 15;
	private final int VISIBLE_HEIGHT_ABOVE_KEYBOARD = 381;
	private final int POPUP_HEADER_AND_EDITBOX_HEIGHT = 132;
	private final int ACTIONBAR_HEIGHT = 56;

	View mPopupView;
	View mRootView;

	private ListView mCommentList;
	private ImageView mAddCommentWriterPhoto;
	private TextView mAddCommentWriterName;
	private ImageButton mAddCommentBtn;
	private EditText mAddCommentEditor;
	private ImageButton mAttachBtnInEditor;
	private TextView mAddCommentCommentCount;
	private int mActionBarMode;

	Context mContext;
	private String mMyImageUrl;
	/**
	 * The screen size is static, so it is shared by all instances, and each constructor overwrites
	 * it with the default display's size in pixels.
	 */
	private static int screenHeight;
	private static int screenWidth;
	private WindowManager mWindowManager;
	LayoutInflater layoutInflater;
	private LinearLayout mCommentViewCloseLayout;
	private ProgressBar mLoadMoreProgressLayout;

	/**
	 * previous_chunk_start is the offset of the last page requested; doAction only asks for
	 * another page once the list has grown past it, so the same offset is never requested twice in
	 * a row.
	 */
	int previous_chunk_start = 0; // previous end here
	int next_chunk_start = 0; // next start here
	private int mForumId;

	// Shows (0) or hides (1) the load-more progress bar
	Handler chunkLoadingHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mLoadMoreProgressLayout.setVisibility(View.VISIBLE);
				break;

			case 1:
				mLoadMoreProgressLayout.setVisibility(View.GONE);
				break;
			}
		}
	};

	private CommentCountUpdateListener mCommentCountUpdateListener;
	/**
	 * The adapter is built on this list; on a first-page reply the field is replaced by the
	 * server's list, which is then handed to the adapter through setForumComments.
	 */
	private List<ForumComments> mForumCommentList = new ArrayList<ForumComments>();

	BoardDetailCommentListAdapter mForumDetailCommentListAdapter;

	@SuppressLint("InflateParams")
	public BoardDetailCommentView(Context context, ImageFetcher imageFetcher,
			final CommentCountUpdateListener commentCountUpdateListener) {
		mContext = context;
		mImageFetcher = imageFetcher;
		mCommentCountUpdateListener = commentCountUpdateListener;
		mPopupView = LayoutInflater.from(mContext).inflate(R.layout.board_detail_comments, null);

		setContentView(mPopupView);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// With clipping off the popup may be placed partly beyond the screen edges, which the drag
		// handler below can do.
		setClippingEnabled(false);
		// Focusable so the editor can take keyboard input and receive the Back key.
		setFocusable(true);

		mCommentList = (ListView) mPopupView.findViewById(R.id.comment_list);

		mAddCommentWriterPhoto = (ImageView) mPopupView.findViewById(R.id.add_comment_writer_photo);
		mAddCommentWriterName = (TextView) mPopupView.findViewById(R.id.add_comment_writer_name);
		mAddCommentBtn = (ImageButton) mPopupView.findViewById(R.id.add_comment_btn);
		mAddCommentEditor = (EditText) mPopupView.findViewById(R.id.add_comment_editor);

		mAttachBtnInEditor = (ImageButton) mPopupView.findViewById(R.id.attach_btn_in_editor);
		mAddCommentCommentCount = (TextView) mPopupView.findViewById(R.id.add_comment_comment_count);
		mAddCommentCommentCount.setText(String.valueOf(0));

		mCommentViewCloseLayout = (LinearLayout) mPopupView.findViewById(R.id.comment_view_close_layout);

		mWindowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
		Display display = mWindowManager.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;

		// Back key in the editor closes the popup
		mAddCommentEditor.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					dismiss();
					break;
				}
				// Returns false, so the key event is not consumed and still reaches the editor and
				// popup.
				return false;
			}
		});

		// Move the popup into view when the editor is tapped
		mAddCommentEditor.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					int popup_display_x;
					int popup_display_y = 263;
					int loc_int[] = new int[2];
					mPopupView.getLocationOnScreen(loc_int);
					popup_display_x = loc_int[0];

					// Recenters horizontally at a fixed y when the touch lies below
					// VISIBLE_HEIGHT_ABOVE_KEYBOARD or the popup sticks out on either side; with
					// screenWidth 1280 and a popup width of 600 the new x is 640 - 300 = 340, and
					// -1, -1 keep the current size.
					if (event.getRawY() > VISIBLE_HEIGHT_ABOVE_KEYBOARD || popup_display_x + POPUP_SHADOW_LEFT < 0
							|| popup_display_x + mPopupView.getWidth() > screenWidth) {
						update(screenWidth / 2 - mPopupView.getWidth() / 2, popup_display_y, -1, -1);
					}
					break;
				}
				return false;
			}
		});

		// Add Drag for Comments Popup
		mPopupView.setOnTouchListener(new View.OnTouchListener() {
			// Drag state lives in this listener; the For1st values are captured on the very first
			// ACTION_DOWN only and serve as the fixed origin for every later move.
			private int leftAbsPosFor1st = 0, topAbsPosFor1st = 0;
			private int leftRelPosFor1st = 0, topRelPosFor1st = 0;
			private int leftRelPos = 0, topRelPos = 0;
			private int leftAbsNewPos = 0, topAbsNewPos = 0;
			private boolean forDrag = false;
			private boolean isOutside = false;
			private boolean isFirstPostion = true;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Touch coordinates are in the view's own space and are compared with its
					// bounds in its parent; a touch judged outside is left unhandled for the whole
					// gesture.
					isOutside = ((event.getX() < v.getLeft()) || (event.getX() > v.getRight())
							|| (event.getY() < v.getTop()) || (event.getY() > v.getBottom()));

					if (isOutside) {
						return false;
					}

					if (isFirstPostion) {
						leftRelPosFor1st = (int) event.getX();
						topRelPosFor1st = (int) event.getY();
						// Raw screen position minus the position inside the view gives the popup's
						// screen origin at the first touch.
						leftAbsPosFor1st = (int) event.getRawX() - leftRelPosFor1st;
						topAbsPosFor1st = (int) event.getRawY() - topRelPosFor1st;

						isFirstPostion = false;
					}

					leftRelPos = (int) event.getX();
					topRelPos = (int) event.getY();
					break;

				case MotionEvent.ACTION_MOVE:
					if (isOutside) {
						return false;
					}

					forDrag = true;

					// The new top-left is the finger's screen position minus the offset where the
					// view was grabbed.
					int tempLeftAbsNewPos = (int) event.getRawX() - leftRelPos;
					int tempTopAbsNewPos = (int) event.getRawY() - topRelPos;

					// Each axis is only accepted inside its limits, otherwise the previous value
					// is kept so the popup stops at the edge; with screenWidth 1280 the left limit
					// is 1080 and the top limit is screenHeight - 200.
					if (tempLeftAbsNewPos <= screenWidth - 200
							&& tempLeftAbsNewPos >= (v.getRight() - (screenWidth - 200)))
						leftAbsNewPos = tempLeftAbsNewPos;

					if (tempTopAbsNewPos <= screenHeight - 200 && tempTopAbsNewPos >= v.getTop())
						topAbsNewPos = tempTopAbsNewPos;

					// The popup is placed with Gravity.RIGHT, so x counts inward from the right
					// edge and a move to the right must lower it; a 50 px drag to the right from
					// the first origin gives x = -50 + 2 = -48, while y simply grows with downward
					// moves from TOP_MARGIN.
					update(leftAbsPosFor1st - leftAbsNewPos + LEFT_MARGIN, topAbsNewPos - topAbsPosFor1st + TOP_MARGIN,
							-1, -1);
					break;

				case MotionEvent.ACTION_UP:
					// An UP ending a drag only clears the flag; a plain tap calls update() to
					// reapply the current window settings.
					if (forDrag) {
						forDrag = false;
						break;
					}

					update();

					if (isOutside) {
						return false;
					}
					break;
				}

				// Returning true keeps the MOVE and UP events of the gesture coming to this
				// listener.
				return true;
			}
		});

		mActionBarMode = -1;

		mForumDetailCommentListAdapter = new BoardDetailCommentListAdapter(mContext, R.layout.board_detail_comment_list_item,
				mForumCommentList);
		mForumDetailCommentListAdapter.setImageImageFetcher(mImageFetcher);

		mForumDetailCommentListAdapter.setCallBackListener(this);
		// Every notifyDataSetChanged on the adapter reaches onAdapterChanged, which does nothing
		// here.
		mForumDetailCommentListAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				super.onChanged();
				onAdapterChanged();
			}
		});

		mAddCommentWriterName.setText(LMSBasicInfo.getUserName());
		mAddCommentBtn.setOnClickListener(this);
		mAttachBtnInEditor.setOnClickListener(this);
		mCommentViewCloseLayout.setOnClickListener(this);

		if (mMyImageUrl != null) {
			mImageFetcher.loadImage(RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD) + mMyImageUrl,
					mAddCommentWriterPhoto);
		}
		mCommentList.setAdapter(mForumDetailCommentListAdapter);
		mLoadMoreProgressLayout = (ProgressBar) mPopupView.findViewById(R.id.loadMoreProgressLayout);
	}

	public void setImageImageFetcher(ImageFetcher imagefetcher) {
		this.mImageFetcher = imagefetcher;
	}
	public void setImageImageUrl(String myImageUrl) {
		this.mMyImageUrl = myImageUrl;
	}

	public void onAdapterChanged(){
	}

	public void showCommentPopup(View rootView, int forumId) {
		mRootView = rootView;
		mForumId = forumId;

		// Resetting the offsets and emptying the list makes the reply take the first-page branch
		// in updateResult.
		clearElements();
		BoardServer.getInstance().requestForumCommentList(this, forumId);
	}

	@Override
	public void onClick(View v) {
		if (mAddCommentBtn.equals(v)) {
			// The editor text is sent as is; the server's answer arrives in updateResult as
			// COURSE_FORUM_COMMENT_CREATE.
			BoardServer.getInstance().requestForumCreateComment(this, mForumId, mAddCommentEditor.getText().toString());

		} else if (mAttachBtnInEditor.equals(v)) {
			// The attach button has no action

		} else if (mCommentViewCloseLayout.equals(v)) {
			/**
			 * Keyboard Hide
			 */
			mAddCommentEditor.setText(null);
			mAddCommentWriterPhoto.requestFocus();
			dismiss();
		}
	}

	@Override
	public void updateResult(int command, Object result, Object tag) {

		if (result != null) {
			Gson gson = new Gson();
			// Result codes 0 and 200 count as success; any other code only hides the load-more
			// bar, and a null result or parse result is ignored.
			ResponseObject resp = gson.fromJson(result.toString(), ResponseObject.class);
			if (resp != null) {
				if (resp != null
						&& (resp.getResultCode() == 0 || resp.getResultCode() == 200)) {
					switch (command) {
					case RequestURL.COURSE_FORUM_COMMENT_LIST:

						List<ForumComments> forumCommentList = resp.getForumComments();

						// A non-empty list means this reply is a later page: select the last row
						// already shown, append, then hide the progress bar. An empty list means a
						// first page: total = loaded + remind count, so 10 loaded with 25
						// remaining gives 35, and a null server list gives just the remind count.
						if (mForumCommentList != null && mForumCommentList.size() > 0) {
							mCommentList.setSelection(mForumCommentList.size() - 1);

							if (forumCommentList != null) {
								mForumDetailCommentListAdapter.addForumComments(forumCommentList);
							}
							chunkLoadingHandler.sendEmptyMessage(1);
						} else {
							mForumCommentList = forumCommentList;
							mForumDetailCommentListAdapter.setForumComments(mForumCommentList);
							setCommentCount(mForumCommentList != null ? mForumCommentList.size() + resp.getRemindCount()
									: 0 + resp.getRemindCount());
						}

						mForumDetailCommentListAdapter.notifyDataSetChanged();

						// The popup is shown only after a successful list reply, and this runs for
						// later pages too.
						showAtLocation(mRootView, Gravity.TOP | Gravity.RIGHT, LEFT_MARGIN, TOP_MARGIN);

						if (mMyImageUrl != null) {
							mImageFetcher.loadImage(RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD)
									+ mMyImageUrl, mAddCommentWriterPhoto);
						}

						mAddCommentWriterPhoto.requestFocus();

						break;
					// After a new comment the whole list is cleared and the first page requested
					// again, so the list and total are rebuilt from the server.
					case RequestURL.COURSE_FORUM_COMMENT_CREATE:
						mAddCommentEditor.setText(null);
						clearElements();
						BoardServer.getInstance().requestForumCommentList(this, mForumId);

						break;
					}
				} else {
					chunkLoadingHandler.sendEmptyMessage(1);
				}
			}
		}

	}

	public void setActionBarMode(int mode) {
		mActionBarMode = mode;

		if (mForumDetailCommentListAdapter != null) {
			mForumDetailCommentListAdapter.setActionBarMode(mActionBarMode);
		}

	}

	@Override
	public void doAction(int action) {
		switch (action) {
		case IUpdateForumCommentList.FETCH_ANOTHER_CHUNK:
			// The next offset is the current list size; after a first page of 10 the request
			// starts at 10 and previous_chunk_start becomes 10, so another request at 10 is
			// refused until the list grows. Lists of 5 or fewer never page, and the bar shown here
			// is hidden when the reply arrives.
			next_chunk_start = mForumCommentList.size();
			next_chunk_start = (next_chunk_start < 0) ? 0 : next_chunk_start;
			if (previous_chunk_start < next_chunk_start) {

				if (mForumCommentList.size() > 5) {
					chunkLoadingHandler.sendEmptyMessage(0);
					previous_chunk_start = next_chunk_start;
					BoardServer.getInstance().requestForumCommentList(this, mForumId, next_chunk_start);
				}
			}
			break;
		case IUpdateForumCommentList.DO_DELETE_COMMENT_ACTION:
			if (mCommentCountUpdateListener != null)
				mCommentCountUpdateListener.showDeleteDialog();
			break;
		case IUpdateForumCommentList.DELETE_COMMENT_ACTION_DONE:
			// The total is lowered locally without asking the server for a new count.
			totalCommentCount--;
			setCommentCount(totalCommentCount);
			break;
		}
	}

	private void clearElements() {
		next_chunk_start = previous_chunk_start = 0;
		// The field can be null when a first-page reply carried no list.
		if (mForumCommentList != null)
			mForumCommentList.clear();
	}

	private int totalCommentCount = 0;

	/**
	 * Stores the total, then updates the header text and the listener, in that order.
	 */
	public void setCommentCount(int commentcount) {
		this.totalCommentCount = commentcount;
		if (mAddCommentCommentCount != null)
			mAddCommentCommentCount.setText("" + commentcount);
		if (mCommentCountUpdateListener != null)
			mCommentCountUpdateListener.commentCountUpdate(totalCommentCount);
	}

	public void deleteComment(boolean value) {
		// Only true asks the adapter to delete; the adapter decides which comment, and false does
		// nothing.
		if (value)
			if(mForumDetailCommentListAdapter != null )
				mForumDetailCommentListAdapter.deleteComment();
	}
}
