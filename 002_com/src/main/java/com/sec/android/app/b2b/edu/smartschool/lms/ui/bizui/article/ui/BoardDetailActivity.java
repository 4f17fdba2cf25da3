/*
 * Shows the detail screen for one notice or forum post and manages its attachments and deletion.
 * The board type comes from the launching intent's flags and the post id from its "id" extra. The
 * id is sent to BoardServer, and the JSON reply arrives in updateResult, which fills the header,
 * the HTML body in a WebView and either a single-attachment row or an expandable attachment list.
 * Downloads go through FileWorkThread and ContentsFileManager, which report back through
 * mBoardHandler, while progress broadcasts update the attachment rows. Edit, delete and
 * file-conflict dialogs are separate activities whose results return through onActivityResult,
 * keyed by the request-code constants.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageCache;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileProgressInfo;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.utils.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.ResponseObject;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.forum.ForumInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.notice.Attachments;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.notice.NoticeInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.uidivider.ActionBarDividerListener;
import com.sec.android.app.b2b.edu.smartschool.lms.core.uidivider.UIDivider;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.FileDownloadUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.FileWorkThread;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.JsonUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.BaseActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.CommonDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.adapter.BoardDetailAttachListAdapter;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.net.BoardRequester;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.net.BoardServer;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsSelectedData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.dialog.FileCheckDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.dialog.FileRenameDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManagerInfoFactory;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUtils;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.components.RTE.CustomWebChormeClient;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.components.RTE.CustomWebviewClient;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * updateResult is the IResultHandler callback for BoardServer replies. onDownload and the two
 * action-bar role callbacks have empty bodies here. commentCountUpdate lets BoardDetailCommentView
 * push its comment count back into the header.
 */
public class BoardDetailActivity extends BaseActivity implements
		BoardRequester.IResultHandler, View.OnClickListener, IOnDownloadListener,
		ActionBarDividerListener, BoardDetailCommentView.CommentCountUpdateListener {
	private String TAG = BoardDetailActivity.class.getSimpleName();

	/**
	 * Holds the board type taken from the launching intent's flags: NOTICE (1) or FORUM (2). It is
	 * compared with those constants to choose requests, menus and visibility, and it is passed on
	 * as the flags of the edit intent.
	 */
	private int mFlag = 0;
	private Intent mIntent;
	private TextView mHeaderTextTitle;
	private TextView mHeaderTextWriter;
	private TextView mHeaderTextCommentCount;
	private TextView mHeaderTextDate;
	private ImageView mHeaderPhotoImage;

	private LinearLayout mAttachmentOneDownloadBtn;

	/**
	 * Download modes handed to ContentsFileManager.setDownloadMode. This screen passes only
	 * DOWNLOAD_EXCUTE, both when it opens an attachment and when it starts a direct download.
	 */
	public static int DOWNLOAD_ONLY = 0;
	public static int DOWNLOAD_EXCUTE = 1;

	private WebView mContentTempText;

	private ScrollView mScrollView;
	private LinearLayout mAttachmentMultipleLayout;
	private LinearLayout mAttachmentOneLayout;
	private ListView mAttachmentMultiList;
	private LinearLayout mAttachmentMultiDownloadallBtn;
	private TextView mAttachmentMultiTitle;
	private TextView mAttachmentOneContentName;
	private TextView mAttachmentOneContentSize;
	private ImageView mAttachmentMultiExpandImage;
	private ImageView mAttachmentMultiCollapseImage;
	private LinearLayout mAttachmentOneContentViewLayout;
	private ImageView mAttachmentOneContentTypeImage;

	private TextView mMultiAttachmentTitle;

	private LinearLayout mAttachmentOneProgressbarLayout;
	private ImageButton mAttachmentOneProgressbarCancel;
	private View mAttachmentOneDiv;

	private MenuItem mEditBtn;
	private MenuItem mDeleteBtn;

	private ActionBar mActionBar;

	private DateFormat dateFormat;
	private DateFormat timeFormat;

	/**
	 * Loads the 84x84 header photo. It is public and can be replaced through setImageFetcher.
	 */
	public ImageFetcher mImageFetcher;

	/**
	 * Board-type values compared with mFlag and with the flags of the intent returned from the
	 * editor.
	 */
	private final int NOTICE = 1;
	private final int FORUM = 2;

	/**
	 * Request codes for startActivityForResult. onActivityResult switches on them, so each one
	 * must stay distinct from DIALOG_FILE_CHECK, DIALOG_FILE_RENAME and RESULT_EDIT.
	 */
	private static final int RESULT_CONFIRM_DELETE_NOTICE = 16;
	private static final int RESULT_CONFIRM_DELETE_FORUM = 17;
	private static final int RESULT_CONFIRM_DELETE_FORUM_COMMENT = 18;
	private final int DIALOG_FILE_CHECK = 49;
	private final int DIALOG_FILE_RENAME = 50;
	private final int DIALOG_FILE_CHECK_FROM_MULTI_LIST = 65;

	/**
	 * Category id stamped on a lone attachment. Its negative value is what makes
	 * handleReceivedBroadcast and the cancel button update the single-attachment row instead of
	 * the list adapter.
	 */
	private final int DOWNLOAD_ONE = -1;
	/**
	 * Target-folder selectors passed to checkfileCash. Opening an attachment uses
	 * DOWNLOAD_CONTENT_TEMP, so the file lands in the temporary folder that the click handlers
	 * check first.
	 */
	public static final int DOWNLOAD_CONTENT = 0;
	public static final int DOWNLOAD_CONTENT_TEMP = 1;
	private final int RESULT_EDIT = 80;

	/**
	 * The only attachment when a post has exactly one. The single-row click, download and cancel
	 * handlers read it.
	 */
	private ContentsSelectedData mAttachmentOne;
	/**
	 * Attachments of the currently shown post. The list is cleared and refilled on every detail
	 * response, and the dialogs, handler messages and download lookups search it by attachment id.
	 */
	public ArrayList<ContentsSelectedData> mContentsSelectedData;
	BoardDetailAttachListAdapter mBoardDetailAttachListAdapter;

	private ContentsFileManager mContentsFileManager;

	private int mCommentCount;

	/**
	 * Id of the loaded notice or forum post. It is sent to the editor as "articleid" and stamped
	 * as category id on notice attachments.
	 */
	private int mArticleID;
	private String mContentText;
	private RelativeLayout mHeaderTextCommentCountLayout;
	private BoardDetailCommentView mBoardDetailCommentView;

	private int categoryId;

	/**
	 * The 'what' sent to the static deleteHandler after a delete request, so the screen that
	 * registered it can react.
	 */
	private static final int DELETE = 19;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: the comment image fetcher must exist before findLayout hands it to
		// BoardDetailCommentView, and findLayout must run before the WebView setup, the cookie
		// setup and initialize, which all use the views it looks up.
		super.onCreate(savedInstanceState);

		// Fullscreen depends on screen density. At medium density setFlags sets FLAG_FULLSCREEN
		// and, through the mask, clears FLAG_LAYOUT_IN_SCREEN. At extra-high density only
		// FLAG_FULLSCREEN is set, and other densities keep the default window.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		switch (metric.densityDpi) {
		case DisplayMetrics.DENSITY_MEDIUM:
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN
							| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			break;
		default:
			break;
		}
		setContentView(R.layout.board_detail_activity);

		mIntent = getIntent();
		mFlag = mIntent.getFlags();

		// Two fetchers share one cache configuration: 84x84 images for the author photo and 40x40
		// images for the comment view.
		mImageFetcher = new ImageFetcher(this, 84, 84);

		mCommentViewImageFetcher = new ImageFetcher(this, 40, 40);

		// The cache lives under ".Student/" and may use 20% of the memory cache budget.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				this, ".Student/");
		cacheParams.setMemCacheSizePercent(0.2f);
		mImageFetcher.setLoadingImage(R.drawable.test_image);
		mCommentViewImageFetcher.setLoadingImage(R.drawable.test_image);

		mImageFetcher.addImageCache(getFragmentManager(), cacheParams);
		mCommentViewImageFetcher.addImageCache(getFragmentManager(),
				cacheParams);
		findLayout();

		intializeWebSetting();

		// The session cookie is put into the WebView before the detail request, so images inside
		// the HTML body can be loaded with the user's session.
		setCookieForDownloadingImages();
		initialize();
		// Fetches the post named by the "id" extra, which defaults to 0 when it is missing. The
		// reply is handled in updateResult.
		requestDetailData(mFlag, mIntent.getIntExtra("id", 0));

		dateFormat = android.text.format.DateFormat.getDateFormat(this);
		timeFormat = android.text.format.DateFormat.getTimeFormat(this);

	}

	@Override
	protected void onDestroy() {
		// Releases the progress receiver that the data setters registered.
		// unregisterBroadcastReceiver does nothing when none was registered.
		unregisterBroadcastReceiver();
		super.onDestroy();
	}

	private void intializeWebSetting() {
		// JavaScript is enabled so the HTML post body renders with its scripts, and the custom
		// clients handle page and chrome events for the WebView.
		mContentTempText.getSettings().setJavaScriptEnabled(true);
		mContentTempText.setWebChromeClient(new CustomWebChormeClient());
		mContentTempText.setWebViewClient(new CustomWebviewClient());
	}

	/**
	 * Copies the app's JSESSIONID cookie into the WebView cookie store for the server origin
	 * returned by getdomainURL. All existing WebView cookies are removed first, so when there is
	 * no connection manager or no session cookie the WebView is left with none.
	 */
	private void setCookieForDownloadingImages() {
		ConnectionManager connMgr = ConnectionManagerFactory.getInstance();
		CookieSyncManager cookieSyncManager = CookieSyncManager
				.createInstance(mContentTempText.getContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		String url = getdomainURL();

		Log.e(TAG, " Server Url ------->>>>> " + url);

		cookieManager.removeAllCookie();

		if (connMgr != null) {
			String cookie = connMgr.getSessionCookie("JSESSIONID");
			if (cookie != null) {
				cookieManager.setCookie(url, cookie);
				cookieSyncManager.sync();
			}
		}

	}

	private String getdomainURL() {

		SharedPreferences mSettingPreferences;
		mSettingPreferences = getSharedPreferences("LMSPREF", 0);
		String name = null;
		int portnumber = 0;

		if (mSettingPreferences != null) {

			name = mSettingPreferences.getString("ip_pref", "0.0.0.0");
			portnumber = mSettingPreferences.getInt("port_pref",
					nServerPortNo);
		}

		return "http://" + name + ":" + portnumber;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.

		getMenuInflater().inflate(R.menu.article_detail_menu, menu);
		// The menu items are kept because the detail reply can arrive before or after the menu
		// exists. The data setters only call actionBarSwitcher when both items are non-null.
		mEditBtn = menu.findItem(R.id.menu_article_detail_edit);
		mDeleteBtn = menu.findItem(R.id.menu_article_detail_delete);

		// Applies whatever ownership state the data setters stored if the data arrived first.
		// Otherwise it applies the initial MODE_OTHERS, and the setter corrects it later.
		actionBarSwitcher(mCurActionBarState, mFlag);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.menu_article_detail_edit:
			startEditView();
			break;
		case R.id.menu_article_detail_delete:
			confirmDeleteItem();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK and RESULT_CANCELED are handled. Any other result code, and any unknown
		// request code, is ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// FileCheckDialog reports the user's choice ("overwrite" or "saveas") and the
			// attachment id, and ContentsFileCheckDialog acts on it.
			case DIALOG_FILE_CHECK:
				if (data != null) {
					String result = data.getStringExtra("result");
					int id = data.getIntExtra("id", -1);
					ContentsFileCheckDialog(result, id);
				}
				break;
			// Save-as: the file stored under the current name is copied to a path built from the
			// new name with the same fragment and module ids. A copy failure is only printed.
			case DIALOG_FILE_RENAME:
				if (data != null) {
					String result = data.getStringExtra("result");
					String currentFileName = data
							.getStringExtra("currentFileName");
					String moduleId = data.getStringExtra("moduleId");
					String fragmentId = data.getStringExtra("fragmentId");
					File rootFile = LibraryUtils.getInstnace()
							.getStrLocalFileLocation(currentFileName,
									fragmentId, moduleId);
					File changefile = LibraryUtils.getInstnace()
							.getStrLocalFileLocation(result, fragmentId,
									moduleId);
					try {
						FileUtil.copyFile(rootFile, changefile);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			case RESULT_CONFIRM_DELETE_NOTICE:
				// Builds a one-element list holding the post id, serialises it with Gson (for
				// example [{"articleId":42}]) and hands it to JsonUtil under the "notices" key
				// before sending the delete request.
				ArrayList<DeleteNoticeInfo> deleteNoticeList = new ArrayList<BoardDetailActivity.DeleteNoticeInfo>();
				DeleteNoticeInfo noticeInfo = new DeleteNoticeInfo();
				noticeInfo.setArticleId(mIntent.getIntExtra("id", 0));
				deleteNoticeList.add(noticeInfo);
				String jsonNoticeString = JsonUtil.getJsonSetObjText("notices",
						new Gson().toJson(deleteNoticeList));
				BoardServer.getInstance().requestDeleteNotice(this,
						jsonNoticeString);
				// Tells the screen that registered deleteHandler that a delete was sent. The
				// activity then finishes without waiting for the server reply, whose case in
				// updateResult only logs.
				if (deleteHandler != null) {
					deleteHandler.sendEmptyMessage(DELETE);
				}
				finish();
				break;
			case RESULT_CONFIRM_DELETE_FORUM:
				// Same flow as the notice delete, but with a forumId entry under the "forums" key.
				ArrayList<DeleteForumInfo> deleteForumList = new ArrayList<BoardDetailActivity.DeleteForumInfo>();
				DeleteForumInfo forumInfo = new DeleteForumInfo();
				forumInfo.setForumId(mIntent.getIntExtra("id", 0));
				deleteForumList.add(forumInfo);
				String jsonForumString = JsonUtil.getJsonSetObjText("forums",
						new Gson().toJson(deleteForumList));
				BoardServer.getInstance().requestDeleteForum(this,
						jsonForumString);
				if (deleteHandler != null) {
					deleteHandler.sendEmptyMessage(DELETE);
				}
				finish();
				break;
			case RESULT_CONFIRM_DELETE_FORUM_COMMENT:
				// The comment view started this confirmation through showDeleteDialog. true tells
				// it to carry out the pending comment delete, and the RESULT_CANCELED branch below
				// passes false.
				if (mBoardDetailCommentView != null) {
					mBoardDetailCommentView.deleteComment(true);
				}
				break;
			case RESULT_EDIT:
				// The editor returns the board type in the intent flags and the id as "articleId"
				// for notices or "forumId" for forums. The post is then reloaded so the screen
				// shows the edited version.
				if (data.getFlags() == NOTICE) {

					requestDetailData(NOTICE, data.getIntExtra("articleId", 0));

				} else {
					requestDetailData(FORUM, data.getIntExtra("forumId", 0));

				}
				break;
			default:
				break;
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case RESULT_CONFIRM_DELETE_FORUM_COMMENT:
				if (mBoardDetailCommentView != null) {
					mBoardDetailCommentView.deleteComment(false);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		// Dismisses the shared static progress dialog when it is showing. Any exception, for
		// example from a window that is already gone, is swallowed so onPause always reaches
		// super.
		try {
			if (null != mProgressDialog && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		} catch (Exception e) {
		}
		super.onPause();
	}

	/**
	 * notice selects the "notices" or "forums" string. That string becomes the activity title and
	 * the label of the back button set through setActionBarButton.
	 */
	public void makeActionBar(boolean notice) {
		mActionBar = getActionBar();
		mActionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_bg));
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);

		LayoutInflater li = (LayoutInflater) mActionBar.getThemedContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout ll = (LinearLayout) li.inflate(
				R.layout.board_detail_actionbar, null);
		ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		ll.setGravity(Gravity.CENTER_VERTICAL);

		TextView appTitle = new TextView(this);
		SpannableStringBuilder buf = new SpannableStringBuilder();
		if (notice) {
			buf.append(getText(R.string.board_notices));
		} else {
			buf.append(getText(R.string.board_forums));
		}

		appTitle.setText(buf);
		setTitle(buf.toString());
		appTitle.setTextColor(0xff482618);
		appTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
		appTitle.setGravity(Gravity.CENTER_VERTICAL);

		setActionBarButton(R.drawable.tw_ic_ab_back, buf.toString(), this);
	}

	/**
	 * Looks up every view once. The comment view is created here with this activity as its count
	 * listener, so commentCountUpdate can refresh the header.
	 */
	private void findLayout() {
		mScrollView = (ScrollView) findViewById(R.id.scroll_view);
		mHeaderPhotoImage = (ImageView) findViewById(R.id.header_photo_image);
		mHeaderTextTitle = (TextView) findViewById(R.id.header_text_title);
		mHeaderTextWriter = (TextView) findViewById(R.id.header_text_writer);
		mHeaderTextCommentCount = (TextView) findViewById(R.id.header_text_comment_count);
		mHeaderTextCommentCountLayout = (RelativeLayout) findViewById(R.id.header_text_comment_count_layout);
		mHeaderTextDate = (TextView) findViewById(R.id.header_text_date);
		mContentTempText = (WebView) findViewById(R.id.webview1);
		mAttachmentOneLayout = (LinearLayout) findViewById(R.id.attachment_one_layout);
		mAttachmentOneContentViewLayout = (LinearLayout) findViewById(R.id.attachment_one_content_view_layout);
		mAttachmentOneContentTypeImage = (ImageView) findViewById(R.id.attachment_one_content_type_image);
		mAttachmentOneContentName = (TextView) findViewById(R.id.attachment_one_content_name);
		mAttachmentOneContentSize = (TextView) findViewById(R.id.attachment_one_content_size);
		mAttachmentOneDiv = findViewById(R.id.attachment_one_div);
		mAttachmentOneDownloadBtn = (LinearLayout) findViewById(R.id.attachment_one_download_btn);
		mAttachmentOneProgressbarLayout = (LinearLayout) findViewById(R.id.attachment_one_progress_layout);
		mAttachmentOneProgressbarCancel = (ImageButton) findViewById(R.id.attachment_one_progressbar_cancel);
		mAttachmentMultipleLayout = (LinearLayout) findViewById(R.id.attachment_multiple_layout);
		mAttachmentMultiTitle = (TextView) findViewById(R.id.attachment_multi_title);
		mAttachmentMultiDownloadallBtn = (LinearLayout) findViewById(R.id.attachment_multi_download_all_btn);
		mAttachmentMultiExpandImage = (ImageView) findViewById(R.id.attachment_multi_expand_image);
		mAttachmentMultiCollapseImage = (ImageView) findViewById(R.id.attachment_multi_collapse_image);
		mAttachmentMultiList = (ListView) findViewById(R.id.attachment_multi_list);
		mMultiAttachmentTitle = (TextView) findViewById(R.id.attachment_title_tv);
		mBoardDetailCommentView = new BoardDetailCommentView(this,
				mCommentViewImageFetcher, this);

	}

	private void initialize() {
		// Only forums show the comment count. Every other flag value hides the count row and gets
		// the notices action bar.
		if (mFlag != FORUM) {
			mHeaderTextCommentCountLayout.setVisibility(View.GONE);
		}

		// notice (mFlag != FORUM), forum (mFlag == FORUM)
		makeActionBar(!(mFlag == FORUM));

		// The file manager reports download events to mBoardHandler. executeContentsdownload sets
		// the handler again before each download.
		mContentsFileManager = new ContentsFileManager(this);
		mContentsFileManager.setParentHandler(mBoardHandler);
	}

	/**
	 * Sends the detail request and records a read event. NOTICE selects the notice request, and
	 * every other value is treated as a forum.
	 */
	private void requestDetailData(int flag, int id) {
		if (flag == NOTICE) {
			BoardServer.getInstance().requestNoticeDetail(this, id);
			EventLog.addEvent(Event.Module.LMS,
					Event.Events.LMS_LAUNCHER_NOTICE_READ);
		} else {
			BoardServer.getInstance().requestForumDetail(this, id);
			EventLog.addEvent(Event.Module.LMS,
					Event.Events.LMS_COURSE_FORUM_READ);
		}
	}

	/**
	 * Parses server timestamps written as "yyyy-MM-dd HH:mm:ss". A string in any other form throws
	 * ParseException, which the callers print, leaving the date view unchanged.
	 */
	private Date parseDate(String strDate) throws ParseException {

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		return format.parse(strDate);
	}

	private void setNoticeDataAndListner(NoticeInfo item) {

		// If the menu already exists the edit and delete items are switched now. Otherwise only
		// the state is stored, and onCreateOptionsMenu applies it later. The post counts as mine
		// when its creator id equals the logged-in user id.
		if (mEditBtn != null && mDeleteBtn != null) {
			if (item.getCreatorId() == LMSBasicInfo.getId()) {
				actionBarSwitcher(MODE_MINE, NOTICE);
			} else {
				actionBarSwitcher(MODE_OTHERS, NOTICE);
			}
		} else {
			mCurActionBarState = item.getCreatorId() == LMSBasicInfo.getId() ? MODE_MINE
					: MODE_OTHERS;
		}

		// The photo URL is the CONTENTS_DOWNLOAD base followed by the relative image path from the
		// post.
		if (item.getImageUrl() != null)
			mImageFetcher.loadImage(
					RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD)
							+ item.getImageUrl(), mHeaderPhotoImage);

		mHeaderTextTitle.setText(item.getTitle());
		mHeaderTextWriter.setText(item.getCreatorName());
		if (mFlag == FORUM) {
			mHeaderTextCommentCount.setText(String.valueOf(mCommentCount));
			mHeaderTextCommentCountLayout.setOnClickListener(this);
		}
		try {
			// Shows the locale's short date, a space, then the locale's time, formatted from the
			// same parsed timestamp.
			mHeaderTextDate.setText(dateFormat.format(parseDate(item
					.getCreateDatetime()))
					+ " "
					+ timeFormat.format(parseDate(item.getCreateDatetime())));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		mArticleID = item.getArticleId();
		mContentText = item.getBodyText();

		// With a null base URL, relative links and image paths in the body do not resolve against
		// the server. They load only if they are absolute URLs.
		mContentTempText.loadDataWithBaseURL(null, mContentText, "text/html", "utf-8",
				null);

		// The running size total is reset before the attachment list is rebuilt, so reloading
		// after an edit does not add to the previous post's total.
		mAttachmentFileSize = 0;

		if (mContentsSelectedData == null) {
			mContentsSelectedData = new ArrayList<ContentsSelectedData>();
		} else {
			mContentsSelectedData.clear();
		}

		if (item != null) {
			if (item.getAttachments() != null
					&& item.getAttachments().size() > 0)
				for (Attachments mAtt : item.getAttachments()) {
					ContentsSelectedData mCsd = new ContentsSelectedData();
					mCsd.setFileURL(mAtt.getFileUrl());
					mCsd.setfileName(mAtt.getFileName());
					// The extension is the text after the last dot, for example "report.pdf" gives
					// "pdf". A name with no dot gives lastIndexOf -1, so substring(0) stores the
					// whole name.
					mCsd.setfileExtension(mAtt.getFileName().substring(
							mAtt.getFileName().lastIndexOf(".") + 1));
					mCsd.setfileSize(mAtt.getFileSize());
					mCsd.setId(mAtt.getId());
					// Notice attachments carry the article id as category, which is non-negative,
					// so progress broadcasts for them update the list adapter. The fragment id
					// "board" matches the filter in the broadcast receiver.
					mCsd.setCategoryID(mArticleID);
					mCsd.setfragementID("board");
					mCsd.setmoduleId(mAtt.getFileName());
					mContentsSelectedData.add(mCsd);
				}
		}

		// More than one attachment uses the expandable list with "download all", exactly one uses
		// the single row, and none hides both layouts.
		if (mContentsSelectedData != null && mContentsSelectedData.size() > 0) {
			if (mContentsSelectedData.size() > 1) {
				mAttachmentOneLayout.setVisibility(View.GONE);
				mAttachmentMultipleLayout.setVisibility(View.VISIBLE);

				for (ContentsSelectedData csd : mContentsSelectedData) {
					mAttachmentFileSize += csd.getfileSize();
				}

				mMultiAttachmentTitle.setText(mContentsSelectedData.size()
						+ " " + getString(R.string.dialog_attachment_multi));

				// mAttachmentFileSize is a float, so the division keeps fractions. For example,
				// sizes 1024, 2048 and 512 sum to 3584, giving 3.5 and the text "(3.50 KB )".
				float totalFileSize = mAttachmentFileSize / 1024;
				mAttachmentMultiTitle.setText("("
						+ String.format("%.2f", totalFileSize) + " KB )");

				mAttachmentMultiDownloadallBtn.setOnClickListener(this);
				mAttachmentMultiExpandImage.setOnClickListener(this);
				mAttachmentMultiCollapseImage.setOnClickListener(this);

				mBoardDetailAttachListAdapter = new BoardDetailAttachListAdapter(
						this, R.layout.board_detail_attachment_list_item,
						mContentsSelectedData);
				// This works before setAdapter because the measurement reads
				// mBoardDetailAttachListAdapter directly, not the ListView's adapter.
				setListViewHeightBasedOnChildren(mAttachmentMultiList);
				mBoardDetailAttachListAdapter.setHandler(mBoardHandler);
				mAttachmentMultiList.setAdapter(mBoardDetailAttachListAdapter);
				mAttachmentMultiList
						.setOnItemClickListener(new ListView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Tapping a list row opens the file if a copy already exists in
								// the temporary folder. Otherwise it downloads the file there in
								// execute mode.
								ContentsSelectedData mAttachmentData = mBoardDetailAttachListAdapter
										.getItem(position);
								if (mAttachmentData != null) {

									LibraryUtils
											.getInstnace()
											.makeFolder(
													LocalLibraryInfo.DOWNLOAD_TEMP_PATH_NAME);
									String FileName = mAttachmentData
											.getfileName();
									// Here the extension keeps its dot, so "notes.docx" gives
									// ".docx". A name without a dot gives an empty string.
									String fileExtention = FileName.lastIndexOf(".") < 0 ? "" : FileName.substring(
											FileName.lastIndexOf(".")).trim();
									File mFile = LibraryUtils
											.getInstnace()
											.getStrLocalFileLocation(
													FileName,
													"library",
													LocalLibraryInfo.DOWNLOAD_TEMP_PATH_NAME);
									if (mFile.exists()) {
										LibraryUtils.getInstnace()
												.NativeAppExecute(
														BoardDetailActivity.this,
														mFile, fileExtention);
									} else {
										int mType = 6409;
										int file_id = mAttachmentData.getId();
										executeContentsdownload(
												FileName.trim(), mType,
												mAttachmentData.getFileURL(),
												file_id, DOWNLOAD_EXCUTE,
												DOWNLOAD_CONTENT_TEMP);
									}
								}
							}
						});

			} else {
				// A lone attachment gets the negative DOWNLOAD_ONE category so its progress
				// broadcasts drive the single-row progress bar.
				ContentsSelectedData mOne = mContentsSelectedData.get(0);
				mOne.setCategoryID(DOWNLOAD_ONE);
				mAttachmentOne = mOne;
				mAttachmentOneLayout.setVisibility(View.VISIBLE);
				mAttachmentMultipleLayout.setVisibility(View.GONE);

				mAttachmentOneContentTypeImage
						.setImageResource(getContentTypeResourceId(mAttachmentOne
								.getfileName()));
				mAttachmentOneContentName
						.setText(mAttachmentOne.getfileName());
				// Shows the size in whole kilobytes inside parentheses, for example "(2 KB)" for
				// 2048.
				mAttachmentOneContentSize.setText("("
						+ String.valueOf(mAttachmentOne.getfileSize() / 1024)
						+ " KB)");

				mAttachmentOneContentViewLayout.setOnClickListener(this);
				mAttachmentOneDownloadBtn.setOnClickListener(this);
			}
		} else {
			mAttachmentOneLayout.setVisibility(View.GONE);
			mAttachmentMultipleLayout.setVisibility(View.GONE);
		}
		// Registers the progress receiver. The null-filter guard means repeated reloads register
		// it only once.
		registerBroadcastReceiver();
	}

	private void setForumDataAndListner(ForumInfo item) {

		// Same menu-state handling as for notices, but with FORUM rules in actionBarSwitcher.
		if (mEditBtn != null && mDeleteBtn != null) {
			if (item.getCreatorId() == LMSBasicInfo.getId()) {
				actionBarSwitcher(MODE_MINE, FORUM);
			} else {
				actionBarSwitcher(MODE_OTHERS, FORUM);
			}
		} else {
			mCurActionBarState = item.getCreatorId() == LMSBasicInfo.getId() ? MODE_MINE
					: MODE_OTHERS;
		}

		if (item.getImageUrl() != null)
			mImageFetcher.loadImage(
					RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD)
							+ item.getImageUrl(), mHeaderPhotoImage);

		// The comment view gets the post's image URL when the logged-in user wrote the post.
		// Otherwise it gets the logged-in user's own image URL from LMSBasicInfo.
		mBoardDetailCommentView.setImageImageFetcher(mCommentViewImageFetcher);
		if (item.getCreatorId() == LMSBasicInfo.getId()) {
			mBoardDetailCommentView.setImageImageUrl(item.getImageUrl());
		} else {
			mBoardDetailCommentView.setImageImageUrl(LMSBasicInfo
					.getImageURL());
		}
		mHeaderTextTitle.setText(item.getTitle());
		mHeaderTextWriter.setText(item.getCreatorName());
		// The header count and the comment view start from the server's comment count. Later
		// changes arrive through commentCountUpdate.
		mHeaderTextCommentCount.setText(String.valueOf(item.getCommentCount()));
		mHeaderTextCommentCountLayout.setOnClickListener(this);

		try {
			mHeaderTextDate.setText(dateFormat.format(parseDate(item
					.getCreateDateTime()))
					+ " "
					+ timeFormat.format(parseDate(item.getCreateDateTime())));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		mBoardDetailCommentView.setCommentCount(item.getCommentCount());
		mContentText = item.getBodyText();
		mArticleID = item.getForumId();

		mContentTempText.loadDataWithBaseURL(null, mContentText,
				"text/html", "utf-8",
				null);

		mAttachmentFileSize = 0;

		if (mContentsSelectedData == null) {
			mContentsSelectedData = new ArrayList<ContentsSelectedData>();
		} else {
			mContentsSelectedData.clear();
		}

		// Forum attachments are mapped like notice attachments, except that no category id is set
		// here.
		for (Attachments mAtt : item.getAttachments()) {
			ContentsSelectedData mCsd = new ContentsSelectedData();
			mCsd.setFileURL(mAtt.getFileUrl());
			mCsd.setfileName(mAtt.getFileName());
			mCsd.setfileExtension(mAtt.getFileName().substring(
					mAtt.getFileName().lastIndexOf(".") + 1));
			mCsd.setfileSize(mAtt.getFileSize());
			mCsd.setId(mAtt.getId());
			mCsd.setfragementID("board");
			mCsd.setmoduleId(mAtt.getFileName());
			mContentsSelectedData.add(mCsd);
		}

		if (mContentsSelectedData != null && mContentsSelectedData.size() > 0) {
			if (mContentsSelectedData.size() > 1) {
				mAttachmentOneLayout.setVisibility(View.GONE);
				mAttachmentMultipleLayout.setVisibility(View.VISIBLE);

				for (ContentsSelectedData csd : mContentsSelectedData) {
					mAttachmentFileSize += csd.getfileSize();
				}

				mMultiAttachmentTitle.setText(mContentsSelectedData.size()
						+ " " + getString(R.string.dialog_attachment_multi));

				float totalFileSize = mAttachmentFileSize / 1024;
				mAttachmentMultiTitle.setText("("
						+ String.format("%.2f", totalFileSize) + " KB )");

				mAttachmentMultiDownloadallBtn.setOnClickListener(this);
				mAttachmentMultiExpandImage.setOnClickListener(this);
				mAttachmentMultiCollapseImage.setOnClickListener(this);

				mBoardDetailAttachListAdapter = new BoardDetailAttachListAdapter(
						this, R.layout.board_detail_attachment_list_item,
						mContentsSelectedData);
				setListViewHeightBasedOnChildren(mAttachmentMultiList);
				mBoardDetailAttachListAdapter.setHandler(mBoardHandler);
				mAttachmentMultiList.setAdapter(mBoardDetailAttachListAdapter);

				mAttachmentMultiList.setOnItemClickListener(new ListView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						ContentsSelectedData mAttachmentData = mBoardDetailAttachListAdapter
								.getItem(position);
						if (mAttachmentData != null) {

							LibraryUtils
									.getInstnace()
									.makeFolder(
											LocalLibraryInfo.DOWNLOAD_TEMP_PATH_NAME);
							String FileName = mAttachmentData.getfileName();
							String fileExtention = FileName.lastIndexOf(".") < 0 ? "" : FileName.substring(
									FileName.lastIndexOf(".")).trim();
							File mFile = LibraryUtils
									.getInstnace()
									.getStrLocalFileLocation(
											FileName,
											"library",
											LocalLibraryInfo.DOWNLOAD_TEMP_PATH_NAME);
							if (mFile.exists()) {
								LibraryUtils.getInstnace().NativeAppExecute(
										BoardDetailActivity.this, mFile,
										fileExtention);
							} else {
								int mType = 6409;
								int file_id = mAttachmentData.getId();
								executeContentsdownload(FileName.trim(), mType,
										mAttachmentData.getFileURL(), file_id,
										DOWNLOAD_EXCUTE,
										DOWNLOAD_CONTENT_TEMP);
							}
						}
					}
				});
			} else {
				ContentsSelectedData mOne = mContentsSelectedData.get(0);
				mOne.setCategoryID(DOWNLOAD_ONE);
				mAttachmentOne = mOne;
				mAttachmentOneLayout.setVisibility(View.VISIBLE);
				mAttachmentMultipleLayout.setVisibility(View.GONE);

				mAttachmentOneContentTypeImage
						.setImageResource(getContentTypeResourceId(mAttachmentOne
								.getfileName()));
				mAttachmentOneContentName
						.setText(mAttachmentOne.getfileName());
				// Unlike the notice layout, the size here has no parentheses, for example "2 KB".
				mAttachmentOneContentSize.setText(String
						.valueOf(mAttachmentOne.getfileSize() / 1024) + " KB");

				mAttachmentOneContentViewLayout.setOnClickListener(this);
				mAttachmentOneDownloadBtn.setOnClickListener(this);
			}
		} else {
			mAttachmentOneLayout.setVisibility(View.GONE);
			mAttachmentMultipleLayout.setVisibility(View.GONE);
		}
		registerBroadcastReceiver();
	}

	/**
	 * The icon is chosen by DisplayUtil from the file name's extension.
	 */
	private int getContentTypeResourceId(String contentName) {
		return DisplayUtil.getFileAttachedIconbyExtension(contentName);
	}

	/**
	 * Opens the editor with type "EDIT", passing the board type as intent flags along with the
	 * current title, body, id and attachments. The RESULT_EDIT reply reloads the post.
	 */
	private void startEditView() {
		if (mFlag == FORUM) {
			EventLog.addEvent(Event.Module.LMS,
					Event.Events.LMS_COURSE_FORUM_UPDATE);
		}
		Intent mIntent = new Intent(this, NewBoardActivity.class);
		mIntent.setFlags(mFlag);
		mIntent.setType("EDIT");
		mIntent.putExtra("title", mHeaderTextTitle.getText());
		mIntent.putExtra("body", mContentText);
		mIntent.putExtra("articleid", mArticleID);
		mIntent.putExtra("attachment", mContentsSelectedData);
		startActivityForResult(mIntent, RESULT_EDIT);
	}

	/**
	 * Shows an OK/Cancel dialog. The request code tells onActivityResult which delete to send, and
	 * any flag other than NOTICE is treated as a forum.
	 */
	public void confirmDeleteItem() {
		Intent newIntent = new Intent(this, CommonDialog.class);

		newIntent.putExtra("title", R.string.board_confirm_dialog_title);
		newIntent.putExtra("questionString",
				getText(R.string.board_delete_popup));
		newIntent.putExtra("type", CommonDialog.DIALOG_TYPE_OK_CANCEL);

		if (mFlag == NOTICE)
			startActivityForResult(newIntent, RESULT_CONFIRM_DELETE_NOTICE);
		else
			startActivityForResult(newIntent, RESULT_CONFIRM_DELETE_FORUM);
	}

	@Override
	public void onClick(View v) {

		// Views are compared by identity, and the first match wins.
		if (mAttachmentOneDownloadBtn.equals(v)) {
			// A direct download of the lone attachment goes through the same worker-thread check
			// as "download all", wrapped in a one-element list.
			categoryId = DOWNLOAD_ONE;
			ArrayList<ContentsSelectedData> attachement = new ArrayList<ContentsSelectedData>();
			attachement.add(mAttachmentOne);
			downloadCheckedFiles(attachement);
		} else if (mAttachmentOneContentViewLayout.equals(v)) {
			// Tapping the lone attachment opens the local temporary copy if it exists. Otherwise
			// it downloads the file to the temporary folder in execute mode.
			if (mAttachmentOne != null) {
				LibraryUtils.getInstnace().makeFolder(
						LocalLibraryInfo.DOWNLOAD_TEMP_PATH_NAME);
				String FileName = mAttachmentOne.getfileName();
				String fileExtention = FileName.lastIndexOf(".") < 0 ? "" : FileName.substring(
						FileName.lastIndexOf(".")).trim();
				File mFile = LibraryUtils.getInstnace()
						.getStrLocalFileLocation(
								FileName,
								"library",
								LocalLibraryInfo.DOWNLOAD_TEMP_PATH_NAME);
				if (mFile.exists()) {
					LibraryUtils.getInstnace().NativeAppExecute(this, mFile,
							fileExtention);
				} else {
					int mType = 6409;
					int file_id = mAttachmentOne.getId();
					executeContentsdownload(FileName.trim(), mType,
							mAttachmentOne.getFileURL(), file_id,
							DOWNLOAD_EXCUTE, DOWNLOAD_CONTENT_TEMP);
				}
			}
		} else if (mAttachmentMultiDownloadallBtn.equals(v)) {

			// The adapter's in-progress marks are cleared before every attachment is queued again.
			mBoardDetailAttachListAdapter.clearDownloadList();
			downloadCheckedFiles(mContentsSelectedData);

		} else if (mAttachmentMultiExpandImage.equals(v)) {
			mAttachmentMultiExpandImage.setVisibility(View.GONE);
			mAttachmentMultiCollapseImage.setVisibility(View.VISIBLE);
			mAttachmentMultiList.setVisibility(View.VISIBLE);

			// The scroll is posted so it runs after the newly visible list has been laid out. Run
			// immediately, it would stop above the list's new bottom.
			mScrollView.post(new Runnable() {
				@Override
				public void run() {
					mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});
		} else if (mAttachmentMultiCollapseImage.equals(v)) {
			mAttachmentMultiCollapseImage.setVisibility(View.GONE);
			mAttachmentMultiExpandImage.setVisibility(View.VISIBLE);
			mAttachmentMultiList.setVisibility(View.GONE);
		} else if (mHeaderTextCommentCountLayout.equals(v)) {
			// The popup gets the current ownership mode and the post id from the launching intent.
			mBoardDetailCommentView.setActionBarMode(mCurActionBarState);
			mBoardDetailCommentView.showCommentPopup(v.getRootView(),
					mIntent.getIntExtra("id", 0));
			EventLog.addEvent(Event.Module.LMS,
					Event.Events.LMS_COURSE_FORUM_COMMENT);
		} else if (mAttachmentOneProgressbarCancel.equals(v)) {

			// The cancel button's tag is the broadcast intent that showed the progress bar. Its
			// categoryId and id identify the download to stop, and the row is then restored to its
			// download button.
			Intent intent = (Intent) v.getTag();
			int cateId = intent.getIntExtra("categoryId", 0);
			int mId = intent.getIntExtra("id", 0);

			ContentsFileManagerInfoFactory.getInstance().stopDownload(
					"board", cateId, mId,
					null, mAttachmentOne.getfileName());
			mAttachmentOneDiv.setVisibility(View.VISIBLE);
			mAttachmentOneDownloadBtn.setVisibility(View.VISIBLE);
			mAttachmentOneProgressbarLayout.setVisibility(View.GONE);

		} else if (v.getId() == 10000) {
			finish();
		}

	}

	/**
	 * Sizes the list to show every row at once, since it sits inside a ScrollView. Height is the
	 * sum of measured row heights plus dividers, for example 3 rows of 60px with 2px dividers
	 * gives 180 + 2*2 = 184.
	 */
	public void setListViewHeightBasedOnChildren(ListView gridview) {
		// Only the attachment list is resized, and only after its adapter exists. Otherwise
		// nothing happens.
		if (!mAttachmentMultiList.equals(gridview)
				|| mBoardDetailAttachListAdapter == null)
			return;

		int totalHeight = 0;
		for (int size = 0; size < mBoardDetailAttachListAdapter
				.getCount(); size++) {
			View listItem = mBoardDetailAttachListAdapter
					.getView(size, null, gridview);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = gridview.getLayoutParams();
		params.height = totalHeight
				+ (gridview.getDividerHeight() * (mBoardDetailAttachListAdapter
						.getCount() - 1));
		gridview.setLayoutParams(params);
		gridview.requestLayout();
	}

	@Override
	public void updateResult(int command, Object result, Object Tag) {

		if (result != null) {

			// Every reply is parsed as a ResponseObject. Result codes 0 and 200 count as success,
			// and any other code, or a null result, is ignored without feedback.
			ResponseObject response = new Gson().fromJson(result.toString(),
					ResponseObject.class);

			if (response != null && response != null
					&& (response.getResultCode() == 0 ||response.getResultCode() == 200)) {
				switch (command) {
				case RequestURL.NOTICE_DETAIL_INFO:
					// The session cookie is refreshed before the body is loaded, so the WebView
					// fetches embedded images with the current session.
					setCookieForDownloadingImages();
					NoticeInfo item = response.getNotice();
					setNoticeDataAndListner(item);
					break;

				case RequestURL.NOTICE_DELETE:
					Log.d(TAG, "case Request.NOTICE_DELETE");
					break;

				case RequestURL.COURSE_FORUM_DETAIL_INFO:
					setCookieForDownloadingImages();
					ForumInfo itemForum = response.getForum();
					setForumDataAndListner(itemForum);
					break;

				case RequestURL.COURSE_FORUM_DELETE:
					Log.d(TAG, "case Request.COURSE_FORUM_DELETE");
					break;

				default:
					break;
				}
			}
		}

	}

	/**
	 * The float total of attachment sizes, used for the multi-attachment title.
	 */
	private float mAttachmentFileSize;
	/**
	 * Ownership state applied to the menu. It starts as MODE_OTHERS until a detail reply shows the
	 * user wrote the post.
	 */
	private int mCurActionBarState = MODE_OTHERS;
	private static final int MODE_MINE = 0;
	private static final int MODE_OTHERS = 1;
	/**
	 * Receives messages from FileWorkThread, ContentsFileManager and the attachment adapter on the
	 * main thread. arg1 carries an attachment id where one is needed.
	 */
	private Handler mBoardHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg != null)
			switch (msg.what) {

			case FileWorkThread.RESULT_CONTENTS_DOWNLOAD_REQUEST:
				// The worker thread asks for attachment arg1 to be downloaded.
				startDownloadContentsItem(msg.arg1);
				break;

			case ContentsFileManager.RESULT_DOWNLOAD_COMPLETED:
				// When a download finishes, a toast shows the count and the single-attachment row
				// gets its download button back.
				showDownloadToast(mRealDownloadCount);
				mAttachmentOneDiv.setVisibility(View.VISIBLE);
				mAttachmentOneDownloadBtn.setVisibility(View.VISIBLE);
				mAttachmentOneProgressbarLayout.setVisibility(View.GONE);
				break;
			case FileWorkThread.RESULT_CHECK_LOCAL_FILE_NO_EXIST:

				// When no local copy exists there is nothing to ask, so the worker thread is told
				// it may continue.
				if (fileWorkThread != null)
					fileWorkThread.setWorkCompleted(true);
				break;
			case FileWorkThread.RESULT_CHECK_LOCAL_FILE_EXIST:
				// A local copy exists, so the user is asked whether to overwrite it or save under
				// another name.
				startFileCheckDialog(msg.arg1);
				break;
			case 98765:
				// Downloads only the first attachment whose id equals arg1. If none matches, the
				// empty list leads downloadCheckedFiles to show the "no file selected" error.
				int id = msg.arg1;
				ArrayList<ContentsSelectedData> attachement = new ArrayList<ContentsSelectedData>();
				for (int i = 0; i < mContentsSelectedData.size(); i++) {
					if (mContentsSelectedData.get(i).getId() == id) {
						attachement.add(mContentsSelectedData.get(i));
						break;
					}
				}
				downloadCheckedFiles(attachement);
				break;

			default:
				break;
			}
		}
	};

	public void setImageFetcher(ImageFetcher mImageFetcherinstance) {
		this.mImageFetcher = mImageFetcherinstance;
	}

	/**
	 * Asks the worker to stop. The finally block clears the reference even if stopping throws.
	 */
	private void stopWorkThread() {
		if (fileWorkThread != null) {
			try {
				fileWorkThread.stopFileWork();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				fileWorkThread = null;
			}
		}
	}

	/**
	 * The save string is a format with one count argument. Html.fromHtml strips its markup before
	 * the path and the message are shown as a toast, which appears only when the count is
	 * positive.
	 */
	private void showDownloadToast(int mDownloadcount) {

		String str_path = getResources().getString(
				R.string.contents_download_path);
		String str_save = getResources().getString(
				R.string.contents_download_save);

		CharSequence str_save_actul = Html.fromHtml(String.format(str_save,
				mDownloadcount));
		if (mDownloadcount > 0) {
			String save = str_save_actul.toString();
			ErrorDialog.showGeneralToast(str_path + "\n" + save);

		}

	}

	/**
	 * The current download worker and its counters. A new worker replaces the reference on every
	 * download request.
	 */
	private FileWorkThread fileWorkThread = null;

	private ArrayList<Integer> list_of_files_to_be_checked = new ArrayList<Integer>();
	private int mRealDownloadCount = 0;
	private int downloadfileIndex = 0;

	/**
	 * The items are copied into a new list, so clearing mContentsSelectedData on a later reload
	 * does not change what the worker processes. A null argument does nothing, and an empty one
	 * shows an error dialog.
	 */
	private void downloadCheckedFiles(ArrayList<ContentsSelectedData> mAttachment) {
		if (mAttachment != null) {
			ArrayList<ContentsSelectedData> mDownloadList = new ArrayList<ContentsSelectedData>();
			for (ContentsSelectedData item : mAttachment) {
				mDownloadList.add(item);
			}

			if (mDownloadList.size() <= 0) {
				String fail_msg = getResources().getString(
						R.string.dialog_error_not_selected_file);
				ErrorDialog.showErrorDlg(this, fail_msg);
			} else {
				startFileWorkThread(mDownloadList);
			}
		}
	}

	/**
	 * "overwrite" deletes the existing local file of the matching attachment, then starts the
	 * download. "saveas" opens the rename dialog, and any other result does nothing.
	 */
	private void ContentsFileCheckDialog(String result, int id) {
		if (result != null) {
			if (result.equalsIgnoreCase("overwrite")) {
				for (int i = 0; i < mContentsSelectedData.size(); i++) {
					if (mContentsSelectedData.get(i).getId() == id) {
						String fileName = mContentsSelectedData.get(i)
								.getfileName();
						String fragmentId = mContentsSelectedData.get(i)
								.getfragementID();
						String moduleId = mContentsSelectedData.get(i)
								.getmoduleId();
						File fileRoot = LibraryUtils.getInstnace()
								.getStrLocalFileLocation(fileName, fragmentId,
										moduleId);
						// The old copy is deleted first so the new download is written to a fresh
						// file at the same path.
						if (fileRoot.exists()) {
							fileRoot.delete();
						}
						break;
					}
				}
				startDownloadContentsItem(id);
			} else if (result.equalsIgnoreCase("saveas")) {

				startFileRenameDialog(id);
			}
		}
	}

	/**
	 * Looks up the attachment's name, fragment id and module id by id. If no attachment matches,
	 * the dialog gets empty strings. The reply arrives as DIALOG_FILE_RENAME.
	 */
	private void startFileRenameDialog(int id) {
		Intent mIntent = new Intent(this, FileRenameDialog.class);
		String fileName = "";
		String fragmentId = "";
		String moduleId = "";
		for (int i = 0; i < mContentsSelectedData.size(); i++) {
			if (mContentsSelectedData.get(i).getId() == id) {
				fileName = mContentsSelectedData.get(i).getfileName();
				fragmentId = mContentsSelectedData.get(i).getfragementID();
				moduleId = mContentsSelectedData.get(i).getmoduleId();
				break;
			}
		}
		String extention = FileDownloadUtil.getExtension(fileName);
		mIntent.putExtra("fileName", fileName);
		mIntent.putExtra("extension", extention);
		mIntent.putExtra("fragmentId", fragmentId);
		mIntent.putExtra("moduleId", moduleId);
		mIntent.putExtra("id", id);
		startActivityForResult(mIntent, DIALOG_FILE_RENAME);
	}

	/**
	 * Deletes the file at the location FileManager builds for this name with an empty folder
	 * argument, if that file exists.
	 */
	private void deletefile(String fileName) {
		File checkFile = FileManager.getLocalFileLocation("", fileName);
		if (checkFile.exists()) {
			checkFile.delete();
		}
	}

	/**
	 * Passes the matching attachment's file name (or "" if none matches) and the id. The reply is
	 * handled as DIALOG_FILE_CHECK.
	 */
	private void startFileCheckDialog(int id) {
		Intent mIntent = new Intent(this, FileCheckDialog.class);
		String fileName = "";
		for (int i = 0; i < mContentsSelectedData.size(); i++) {
			if (mContentsSelectedData.get(i).getId() == id) {
				fileName = mContentsSelectedData.get(i).getfileName();
				break;
			}
		}
		mIntent.putExtra("fileName", fileName);
		mIntent.putExtra("id", id);
		startActivityForResult(mIntent, DIALOG_FILE_CHECK);
	}

	/**
	 * Resolves the local target file for the chosen folder, resets the progress state, then starts
	 * the download of the URL built from type and url. A NetException is only printed.
	 */
	private void executeContentsdownload(String fileName, int type, String url,
			int id, int downLoadMode, int downloadFolder) {

		File fileCache = mContentsFileManager.checkfileCash(fileName,
				downloadFolder);

		mContentsFileManager.initProgressInfo();
		// Progress starts at the target file's current length and the total space of its
		// partition, with the current size forced to 0.
		FileProgressInfo progressInfo = new FileProgressInfo(id, fileName,
				fileCache.length(), fileCache.getTotalSpace());
		progressInfo.setCurrentSize(0);
		mContentsFileManager.setDownloadMode(downLoadMode);

		mContentsFileManager.setParentHandler(mBoardHandler);
		try {
			mContentsFileManager.startDownload(RequestURL.getURL(type, url),
					fileCache, progressInfo);
		} catch (NetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gson payload for a notice delete. Its single field becomes the "articleId" key of each
	 * entry.
	 */
	public class DeleteNoticeInfo {
		private int articleId;

		public int getArticleId() {
			return articleId;
		}

		public void setArticleId(int articleId) {
			this.articleId = articleId;
		}
	}

	/**
	 * Gson payload for a forum delete. Its single field becomes the "forumId" key of each entry.
	 */
	public class DeleteForumInfo {
		private int forumId;

		public int getForumId() {
			return forumId;
		}

		public void setForumId(int forumId) {
			this.forumId = forumId;
		}
	}

	/**
	 * The handler and the download list must be set before start, because the worker reports to
	 * mBoardHandler. Any exception from start is printed.
	 */
	public void startFileWorkThread(
			ArrayList<ContentsSelectedData> mDownloadList) {
		fileWorkThread = new FileWorkThread();
		fileWorkThread.setHandelr(mBoardHandler);
		fileWorkThread.setmContentsDownloadList(mDownloadList);
		try {
			fileWorkThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both menu items must exist before this is called, since the first statements use them
	 * outside the try. Each call first makes both items visible, then applies the rules for the
	 * board type, the user's role and ownership.
	 */
	private void actionBarSwitcher(int state, int flag) {
		mCurActionBarState = state;
		mEditBtn.setVisible(true);
		mDeleteBtn.setVisible(true);

		// edit/delete availability depends on board type, ownership and role
		try {
			// For notices viewed by a student, and for forums viewed by a student, the user's own
			// post gets enabled edit and delete, and someone else's post has both hidden and
			// disabled.
			if (flag == NOTICE && LMSBasicInfo.isStudent()) {
				switch (state) {
				case MODE_MINE:
					mEditBtn.setEnabled(true);
					mDeleteBtn.setEnabled(true);
					break;
				case MODE_OTHERS:
					mEditBtn.setVisible(false);
					mDeleteBtn.setVisible(false);
					mEditBtn.setEnabled(false);
					mDeleteBtn.setEnabled(false);
					break;
				default:
					break;
				}
			} else if (flag == FORUM && !LMSBasicInfo.isStudent()) {
				switch (state) {
				case MODE_MINE:
					mEditBtn.setEnabled(true);
					break;
				case MODE_OTHERS:
					mEditBtn.setVisible(false);
					break;
				default:
					break;
				}
			} else if (flag == FORUM && LMSBasicInfo.isStudent()) {
				switch (state) {
				case MODE_MINE:
					mEditBtn.setEnabled(true);
					mDeleteBtn.setEnabled(true);
					break;
				case MODE_OTHERS:
					mEditBtn.setVisible(false);
					mDeleteBtn.setVisible(false);
					mEditBtn.setEnabled(false);
					mDeleteBtn.setEnabled(false);
					break;
				default:
					break;
				}
			} else {
				// The remaining case, notices for non-students, keeps both items visible and
				// enables them only on their own post.
				switch (state) {
				case MODE_MINE:
					mEditBtn.setEnabled(true);
					mDeleteBtn.setEnabled(true);
					break;
				case MODE_OTHERS:
					mEditBtn.setEnabled(false);
					mDeleteBtn.setEnabled(false);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Tells UIDivider that the action bar was updated for this activity.
		UIDivider.select("action_bar", this);
	}

	/**
	 * Html image getter that returns the same body icon for every source. Its bounds are set to
	 * the icon's intrinsic size so the span has a drawable area.
	 */
	public class ImageGetter implements Html.ImageGetter {
		@Override
		public Drawable getDrawable(String source) {
			Drawable d = getResources().getDrawable(R.drawable.body_icon);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	}

	/**
	 * These statics are shared by every instance. deleteHandler stays set until setDeleteHandler
	 * replaces it.
	 */
	private static ProgressDialog mProgressDialog;
	private IntentFilter mBroadcastIntentFilter = null;
	public ImageFetcher mCommentViewImageFetcher;
	/**
	 * Fallback port for getdomainURL when "port_pref" is not stored.
	 */
	private int nServerPortNo = 8080;
	private static Handler deleteHandler;

	@Override
	public void setActionBarForStudent() {

	}

	@Override
	public void setActionBarForTeacher() {

	}

	/**
	 * Called by BoardDetailCommentView when its count changes, so the header shows the new count.
	 */
	@Override
	public void commentCountUpdate(int count) {
		updateCommentCount(count);
	}

	public void updateCommentCount(int commentCount) {
		mHeaderTextCommentCount.setText(String.valueOf(commentCount));
	}

	/**
	 * Download progress reaches this screen through mBoardHandler and the progress broadcast, not
	 * through this callback.
	 */
	@Override
	public void onDownload(long tag, int totalCount,
			IOnDownloadListener.Status status, int percent,
			NetException exception, Object msg) {
	}

	/**
	 * Starts the download of the attachment with this id through the shared download manager. An
	 * unknown id yields an empty list.
	 */
	private void startDownloadContentsItem(int id) {
		if (ContentsFileManagerInfoFactory.getInstance() != null) {
			ContentsFileManagerInfoFactory.getInstance().startDownloadContents(
					getDowloadListData(id));
		}
	}

	/**
	 * Listens for download progress broadcasts. It acts only when the post has attachments and the
	 * "fragment" extra is "board". A missing fragment extra throws inside the try and is printed.
	 */
	private BroadcastReceiver mBroadcastDownloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (context != null && intent != null) {
				try {
					String fragmentype = intent.getStringExtra("fragment");
					int categoryId = intent.getIntExtra("categoryId", 0);
					int status = intent.getIntExtra("status", 0);
					int id = intent.getIntExtra("id", 0);
					int currentcount = intent.getIntExtra("curr", 0);
					int totalcount = intent.getIntExtra("total", 0);

					Log.d(TAG, " onReceive : [fragement :" + fragmentype
							+ "categoryId :" + categoryId + "status :" + status
							+ "id :" + id + "current :" + currentcount
							+ "total : " + totalcount);

					if (mContentsSelectedData != null
							&& mContentsSelectedData.size() > 0) {
						if (!fragmentype
								.equals("board")) {
							Log.d(TAG,
									"This Fragment is not onGoing Contents");
						} else {
							handleReceivedBroadcast(intent, status, categoryId, id);
						}

					} else {
						Log.d(TAG, "contents Data Size is Empty ");
					}

				} catch (Exception e) {
					if (e != null) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * Registers only while no filter is stored, so repeated calls from the data setters register
	 * the receiver once.
	 */
	private void registerBroadcastReceiver() {
		try {
			if (mBroadcastIntentFilter == null) {
				mBroadcastIntentFilter = new IntentFilter();
				mBroadcastIntentFilter
						.addAction("com.sec.android.app.b2b.edu.smartschool.ACTION_DOWNLOAD_PROGRESSBAR_STATUS");
				this.registerReceiver(mBroadcastDownloadReceiver,
						mBroadcastIntentFilter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clearing the filter afterwards lets a later registerBroadcastReceiver register again, and it
	 * keeps a second unregister from being attempted.
	 */
	private void unregisterBroadcastReceiver() {
		try {
			if (mBroadcastIntentFilter != null) {
				this.unregisterReceiver(mBroadcastDownloadReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		mBroadcastIntentFilter = null;
	}

	/**
	 * Routes a progress broadcast by status. A negative category id means the lone attachment row,
	 * and any other value means the list adapter.
	 */
	public void handleReceivedBroadcast(Intent intent, int status,
			int int_categoryId, int id) {
		switch (status) {
		// Status 2 marks the item in the list, or swaps the single row's download button for a
		// progress bar whose cancel button keeps this intent as its tag.
		case 2:
			if (int_categoryId >= 0) {
				mBoardDetailAttachListAdapter.addDownloadList(id);
				mBoardDetailAttachListAdapter.notifyDataSetChanged();
			} else {
				mAttachmentOneDiv.setVisibility(View.GONE);
				mAttachmentOneDownloadBtn.setVisibility(View.GONE);
				mAttachmentOneProgressbarLayout.setVisibility(View.VISIBLE);

				mAttachmentOneProgressbarCancel.setTag(intent);
				mAttachmentOneProgressbarCancel.setOnClickListener(this);
			}
			break;

		// Status 4 unmarks the item and resizes the list, or restores the single row's download
		// button.
		case 4:
			if (int_categoryId >= 0) {
				mBoardDetailAttachListAdapter.removeDownloadList(id);
				mBoardDetailAttachListAdapter.notifyDataSetChanged();
				setListViewHeightBasedOnChildren(mAttachmentMultiList);

			} else {
				mAttachmentOneDiv.setVisibility(View.VISIBLE);
				mAttachmentOneDownloadBtn.setVisibility(View.VISIBLE);
				mAttachmentOneProgressbarLayout.setVisibility(View.GONE);
			}

			break;

		// Status 5 only unmarks the item in the list adapter. An exception, such as a missing
		// adapter, is printed.
		case 5:
			try {
				mBoardDetailAttachListAdapter.removeDownloadList(id);
				mBoardDetailAttachListAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Returns a list holding at most the first attachment with this id. It is empty if none
	 * matches, and any exception also yields an empty list.
	 */
	private ArrayList<ContentsSelectedData> getDowloadListData(int id) {
		ArrayList<ContentsSelectedData> selectedDataList = new ArrayList<ContentsSelectedData>();
		try {
			for (int i = 0; i < mContentsSelectedData.size(); i++) {
				if (mContentsSelectedData.get(i).getId() == id) {
					ContentsSelectedData csd = mContentsSelectedData.get(i);
					selectedDataList.add(csd);
					break;
				}

			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		return selectedDataList;
	}

	/**
	 * Sets the handler that receives DELETE after a notice or forum delete is sent. Being static,
	 * it applies to every instance of this screen.
	 */
	public static void setDeleteHandler(Handler handler) {
		deleteHandler = handler;
	}

	/**
	 * Asks for confirmation before a comment is deleted. The reply comes back as
	 * RESULT_CONFIRM_DELETE_FORUM_COMMENT and is forwarded to the comment view as true on OK or
	 * false on cancel.
	 */
	@Override
	public void showDeleteDialog() {
		Intent intent = new Intent(getApplicationContext(), CommonDialog.class);
		intent.putExtra("title", R.string.dialog_delete);
		intent.putExtra(
				"questionString",
				String.format(getApplicationContext().getString(
						R.string.board_delete_item)));
		intent.putExtra("type", CommonDialog.DIALOG_TYPE_OK_CANCEL);
		startActivityForResult(intent, RESULT_CONFIRM_DELETE_FORUM_COMMENT);
	}

}
