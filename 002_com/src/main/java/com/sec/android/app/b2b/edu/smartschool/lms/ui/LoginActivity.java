/*
 * Drives the sign-in screen, from the server and update checks through to handing off to the home
 * screen. The screen layout is chosen by display density. The shared connection manager is set up
 * from the stored server address, port and SSL flag. The app version is then checked against the
 * server, the system configuration is fetched, and the login form is posted. The server replies
 * arrive in updateResult, which routes them by tag name. The handler orders the steps: after a
 * successful login it stores the session cookie, requests the list of modified members so their
 * cached photos can be deleted, and only then starts the launcher. Two preference stores are used:
 * settingPref holds the server and saved-id settings, and pref holds chunk sizes, the member
 * snapshot time and the system configuration.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.sec.android.app.b2b.edu.smartschool.lms.core.controller.IBaseMeasureLayout;
import com.sec.android.app.b2b.edu.smartschool.lms.core.controller.IRequestResult;
import com.sec.android.app.b2b.edu.smartschool.lms.core.controller.ims.ImsProxy;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.ResponseObject;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.system.SystemConfig;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.userInfo.Member;
import com.sec.android.app.b2b.edu.smartschool.lms.core.reshandler.LoginResponseHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.core.reshandler.ResponseHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.AutoPatcher;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DateUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.FileDownloadUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.MeasureLinearLayout;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.NetworkUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.SoftInputUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.VersionChecker;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManagerInfoFactory;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.dialog.LoadingProgressDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.LibraryActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.StudentsActivity;
import com.sec.android.b2b.crm.crashlogger.SSLog;
import com.sec.android.b2b.crm.eventlogger.Event;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the callback target for three things: request results through updateResult, layout
 * measurement through setScrollView, and file downloads through onDownload.
 */
public class LoginActivity extends Activity implements IRequestResult,
		IBaseMeasureLayout, IOnDownloadListener {
	public static final String TAG = "LoginActivity";
	public final static String CALL_LOGIN = "CallLoginView";
	/**
	 * Instance store opened on the "LMS_PREFERENCE" file in onCreate and again in
	 * onConfigurationChanged. It holds the network chunk sizes, the member snapshot time and the
	 * system configuration values.
	 */
	private CommonPreference pref = null;
	/**
	 * Static store on the "LMSPREF" file, recreated by initSettingPreferences. It holds the server
	 * ip, port, SSL flag, saved user id and license flags. It is static, so it stays in place
	 * after this activity is finished.
	 */
	public static CommonPreference settingPref = null;

	/**
	 * Filled by initializeMemoryProc through reflection. Both this field and readProcMethod stay
	 * null until that method runs.
	 */
	private Class<?> pClass;
	private Method readProcMethod;

	private EditText editID = null;
	private EditText editPass = null;
	public static String LMS_LOGIN_ID_PREF = "userid_pref";
	public static final String SnapshotTimeMemberUpdatePref = "SnapshotTimeMemberUpdate";

	private static final int RESULT_SETTING_VERSION = 5;

	public static final int CALL_ACTIVITY_SETTING = 0;
	public static final int RESULT_LOGOUT = -10;
	public static final int RESULT_LOGIN_OK = 0;
	public static final int RESULT_LOGIN_FAILED = 1;
	public static final int RESULT_DELETE_THUMBNAIL_OK = 90;
	public static final int CONNECTION_MGR_TRY_INIT = 80;
	public static final int CONNECTION_MGR_FINISH_INIT = 81;
	public static final int RESULT_LOGOUT_SESSION_TIMEOUT = -11;
	public static final int RESULT_CHECK_APP_DOWNLOAD_OK = 21;
	public static final int RESULT_CHECK_APP_DOWNLOAD_CANCEL = 22;
	public static final int RESULT_CHECK_APP_UPDATE_NOT_NEED = 23;
	public static final int RESULT_CHECK_APP_INSTALL_CANCEL = 24;
	public static final int RESULT_CHECK_APP_INSTALL_OK = 25;
	public static final int RESULT_ERROR_CHECK_SERVER_INFO = 26;

	private ImageButton btnSetting = null;
	private ImageView bgImage = null;
	private TextView txtWelcom = null;
	private CheckBox checkSaveId = null;
	private String userId = "";
	private Button btnLogin = null;
	/**
	 * Guards the login button against double taps. It is set true on a click and cleared only
	 * through setLoadingProgressDlg(false), which also hides the progress dialog.
	 */
	private boolean isLoginClicked;
	private Context context;
	private ConnectionManager connectionManager;

	// License Alert
	public static final int CALL_ACTIVITY_WARNING_LICENSE_EXPIRED = 4;
	public static final int LDAP_SERVER_ERROR = 654;
	public static final int LDAP_AUTHENTICATION_ERROR = 655;
	public static final int SERVER_TIME_SETTING = 656;

	// Resource
	private String LMS_SERVER_IP_PREF = "ip_pref";
	private String LMS_SERVER_PORT_PREF = "port_pref";
	private String LMS_HTTP_USE_SSL = "use_http";
	private String LMS_CHECKED_SAVED_PREF = "isSavedId_pref";
	private String LMS_SESSION_ID_PREF = "session_id";
	/**
	 * Keeps the request id returned by the latest update-check request. It is 0 when placeRequest
	 * refused the request.
	 */
	private long configCmdId = -1;

	private MeasureLinearLayout mMeasureLayout;
	/**
	 * Epoch seconds taken when the modified-member request is sent. It is written to pref as the
	 * new snapshot only if that request returns result code 200.
	 */
	private String snapshotTimeMemberUpdate = null;
	private LinearLayout loginScroll;

	/**
	 * Runs each step of the flow on the main thread. Network callbacks and dialogs post message
	 * codes here instead of calling the steps directly, so a step runs only after the current
	 * callback returns.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case RESULT_LOGIN_OK:
				// Opened in multi-process mode so that other processes reading "LMSPREF" can see
				// the session id written here.
				CommonPreference pref = new CommonPreference(
						getApplicationContext(), "LMSPREF",
						Context.MODE_MULTI_PROCESS);
				pref.setStringPreference(LMS_SESSION_ID_PREF, ConnectionManagerFactory
						.getInstance().getSessionCookie("JSESSIONID"));
				// Runs only after a login is accepted. The contents file manager is set up first,
				// then the modified-member request is sent, and its reply later triggers
				// RESULT_DELETE_THUMBNAIL_OK and startLauncher.
				initContentsFileManager();
				deleteThumbnailModifiedMember();
				ImsProxy.prepareIMS(LoginActivity.this);
				break;
			case RESULT_LOGIN_FAILED:
				onLoginFalied();
				if (connectionManager != null) {
					connectionManager.cleanupSession();
				}
				setLoadingProgressDlg(false);
				break;

			// The message object must be the downloaded file name. The package is looked up under
			// ".temp/" in the file manager's local storage.
			case RESULT_CHECK_APP_DOWNLOAD_OK:
				Log.i(TAG, "Begin installl new apk. ");
				String fileName = (String) msg.obj;
				File installApk = FileManager.getLocalFileLocation(
						".temp/", fileName);
				if (installApk.exists()) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(installApk),
							"application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					// Kills the app's processes right after handing the package to the installer,
					// so the new version starts fresh.
					killProcess(getPackageName());
				} else {
					Log.e(TAG,
							"Cannot found downloaded file for upgrade. ("
									+ fileName + ")");
				}
				break;
			// Falls through on purpose, so a cancelled download and a cancelled install both clean
			// up the session and exit the app.
			case RESULT_CHECK_APP_DOWNLOAD_CANCEL:

			case RESULT_CHECK_APP_INSTALL_CANCEL:
				if (connectionManager != null) {
					connectionManager.cleanupSession();
				}
				setLoadingProgressDlg(false);
				finish();
				killProcess(context.getPackageName());
				break;
			case RESULT_ERROR_CHECK_SERVER_INFO:
				setLoadingProgressDlg(false);
				break;

			// Reached only after the modified-member reply has been handled, whatever its result
			// code, so the launcher always starts after the cleanup attempt.
			case RESULT_DELETE_THUMBNAIL_OK:
				setLoadingProgressDlg(false);
				startLauncher();
				break;
			// The first step of start-up, posted from onCreate and onConfigurationChanged. It
			// leads on to CONNECTION_MGR_FINISH_INIT and then the update check.
			case CONNECTION_MGR_TRY_INIT:
				initConnectionManager();
				break;
			case CONNECTION_MGR_FINISH_INIT:
				checkAppNewUpdate();
				break;
			}
		}
	};

	/**
	 * Replaces the static settingPref with a new store on "LMSPREF". It must run before
	 * setInitView, initConnectionManager or checkServerInfo read from it.
	 */
	private void initSettingPreferences() {
		settingPref = new CommonPreference(getApplicationContext(), "LMSPREF");
	}

	/**
	 * Fetches the system configuration. The reply arrives in updateResult with tag
	 * "getSystemConfig". Nothing is sent if the factory has no connection manager.
	 */
	private void requestSystemConfig() {
		ResponseHandler resHandler = new ResponseHandler(this, this, null);
		RequestParam params = new RequestParam();
		ConnectionManager connMgr = ConnectionManagerFactory.getInstance();
		if (connMgr != null) {
			connMgr.placeRequest(this, RequestURL.SYSTEM_GET_SYSTEM_CONFIG,
					MethodType.GET,
					RequestURL.getURL(RequestURL.SYSTEM_GET_SYSTEM_CONFIG),
					params, resHandler, "getSystemConfig",
					"application/json");
		}
	}

	/**
	 * The local file name is derived from the full download URL, so the same logo URL always maps
	 * to the same cached file under ".thumbnail/".
	 */
	private void downloadSchoolLogo(String imgUrl) {
		FileManager.init(getApplicationContext());
		File file = FileManager.getLocalFileLocation(
				".thumbnail/", RequestURL
						.getURL(RequestURL.CONTENTS_DOWNLOAD) + imgUrl);
		// Skips the download when a non-empty cached copy already exists. A zero-length file left
		// by a broken download is fetched again.
		if (file.exists() && file.length() > 0) {
			Log.e(TAG, "School logo image exist.");
		} else {
			Log.e(TAG, "Not found image file. Download started.");
			FileProgressInfo progress = new FileProgressInfo(
					RequestURL.CONTENTS_DOWNLOAD,
					RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD) + imgUrl,
					file.length(), file.getTotalSpace());
			progress.setCurrentSize(0);
			try {
				FileManager.startDownloadContents(this, RequestURL
						.getURL(RequestURL.CONTENTS_DOWNLOAD) + imgUrl, file,
						progress);
			} catch (NetException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only the STOPPED status acts. It deletes the partial logo file named in the FileProgressInfo
	 * tag, so the next run's existence check in downloadSchoolLogo does not treat it as complete.
	 */
	@Override
	public void onDownload(long requestId, int privateId, Status status,
			int result, NetException excetion, Object tag) {
		FileProgressInfo fileInfo = (FileProgressInfo) tag;
		if (status == Status.STARTED) {
			Log.i(TAG, "download started.");
		} else if (status == Status.DONE) {
			Log.i(TAG, "download done.");
		} else if (status == Status.STOPPED) {
			Log.i(TAG, "download stopped.");
			deletefile(fileInfo.getFileName());
		} else {
			Log.i(TAG, "download ongoing");
		}
	}

	/**
	 * Resolves the name under ".thumbnail/", the same folder downloadSchoolLogo writes to.
	 */
	private void deletefile(String fileName) {
		File file = FileManager.getLocalFileLocation(
				".thumbnail/", fileName);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Kills the first running process whose name matches the fixed app process name, then always
	 * kills the current process. The packageName argument is only logged.
	 */
	private void killProcess(String packageName) {

		Log.d(TAG, "killProcess()" + packageName);

		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningAppProcessInfo> services = am.getRunningAppProcesses();
		Iterator<ActivityManager.RunningAppProcessInfo> l = services.iterator();

		while (l.hasNext()) {

			ActivityManager.RunningAppProcessInfo si = l.next();

			// Both sides are trimmed before comparing, so padding around either name does not stop
			// the match.
			if (si.processName.trim().equals(
					"com.sec.android.app.b2b.edu.smartschool".trim())) {
				android.os.Process.killProcess(si.pid);
				break;
			}

		}
		// Runs even when no matching process was found, so calling this method always ends the
		// calling process.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Start-up order matters. The singletons get the application context before any preference or
	 * network use. Views are bound before Event_Handlers attaches listeners. The connection setup
	 * is posted to the handler, so it runs after onCreate returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean isLogout = getIntent().getBooleanExtra(CALL_LOGIN, false);

		boolean processExist = false;
		// The duplicate-task check is skipped when the activity was opened for logout (the
		// CALL_LOGIN extra), because then other activities are expected to be in the task.
		if (!isLogout)
			processExist = checkTask();

		if (processExist) {
			return;
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Medium-density screens exactly 800 pixels tall get the alternate h800dp layout. Every
		// other density, including XHIGH, uses the default login layout with plain full-screen
		// flags.
		switch (dm.densityDpi) {
		case DisplayMetrics.DENSITY_MEDIUM:
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN
							| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			if (dm.heightPixels == 800)
				mMeasureLayout = new MeasureLinearLayout(getBaseContext(),
						this, R.layout.activity_login_h800dp, null);
			else
				mMeasureLayout = new MeasureLinearLayout(getBaseContext(),
						this, R.layout.activity_login, null);
			break;
		case DisplayMetrics.DENSITY_XHIGH:
		default:
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mMeasureLayout = new MeasureLinearLayout(getBaseContext(), this,
					R.layout.activity_login, null);
			break;
		}
		// The background is set before setContentView, so the splash image shows behind the login
		// layout.
		getWindow().setBackgroundDrawableResource(R.drawable.splash_bg_image);

		this.setContentView(mMeasureLayout);

		// Each shared helper gets the application context rather than this activity, so the
		// helpers stay valid after the activity finishes.
		context = getApplicationContext();
		ErrorDialog.setContext(getApplicationContext());
		LMSBasicInfo.setContext(getApplicationContext());
		NetworkUtil.setContext(getApplicationContext());
		DateUtil.setContext(getApplicationContext());

		// State reset
		StudentsActivity.Students.isFirstEntry = true;
		StudentsActivity.Students.lastCategoryId = 0;
		StudentsActivity.Students.lastCategoryType = 0;

		// settingPref must exist before setInitView, which reads the saved-id flag and user id
		// from it.
		initSettingPreferences();
		pref = new CommonPreference(context, "LMS_PREFERENCE");

		loadNetworkInfo();
		setInitView();

		setInitUrl();
		Event_Handlers();

		// Clears the flag on every start, so the default-password popup elsewhere can be shown
		// again after this login.
		pref.setBooleanPreference("isDefaultPasswordPopupDisplayed",
				false);
		// Posted rather than called directly, so the connection manager is set up after onCreate
		// finishes.
		handler.sendEmptyMessage(CONNECTION_MGR_TRY_INIT);

		// A changed or missing stored version name clears the thumbnail cache. getVersionName
		// returns null when the lookup fails, and equalsIgnoreCase(null) is false, so that case
		// also clears the cache.
		CommonPreference preference = new CommonPreference(this,
				"samsung_school_wizard_data");
		try {
			String mVersionName = preference.getStringPreference("versionName");
			if (mVersionName == null
					|| !mVersionName.equalsIgnoreCase(getVersionName())) {
				initCache();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only XHIGH screens get the keyboard-aware shift. Other densities rely on setScrollView
		// from the measuring layout.
		switch (dm.densityDpi) {
		case DisplayMetrics.DENSITY_XHIGH:
			final View activityRootView = findViewById(R.id.login_activity_root);
			activityRootView
					.getViewTreeObserver()
					.addOnGlobalLayoutListener(
							new ViewTreeObserver.OnGlobalLayoutListener() {
								// Runs on every layout pass. When the visible frame is shorter
								// than the root view, the form is raised by half the hidden
								// height. For example, a root height of 1600 with a visible frame
								// of 1000 gives a difference of 600 and a translation of -300.
								public void onGlobalLayout() {
									int heightDiff = activityRootView
											.getRootView().getHeight()
											- activityRootView.getHeight();

									Rect r = new Rect();
									activityRootView
											.getWindowVisibleDisplayFrame(r);
									// Get screen height
									int screenHeight = activityRootView
											.getRootView().getHeight();

									// Calculate the keyboard height
									int heightDifference = screenHeight
											- (r.bottom - r.top);
									Log.d(TAG, "Difference in height:"
											+ heightDiff + " "
											+ heightDifference);
									
									// A difference of 0 means the full height is visible, so the
									// form goes back to its normal position.
									if (heightDifference != 0) {
										loginScroll
												.setTranslationY(-(heightDifference / 2));
									} else {
										loginScroll.setTranslationY(0);
									}
								}
							});
			break;
		}

	}

	/**
	 * Returns true once it has finished this activity. That happens when another activity is the
	 * base of the front task, or when this activity is the base but other activities sit above it.
	 * onCreate then stops right away.
	 */
	private boolean checkTask() {
		boolean flag = false;
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Only the front task is examined, and it is assumed to exist because get(0) is called
		// without a size check.
		List<ActivityManager.RunningTaskInfo> task = am.getRunningTasks(1);
		ComponentName baseActivity = (task
				.get(0)).baseActivity;
		ComponentName thisActivity = getComponentName();
		if (thisActivity.getClassName().equalsIgnoreCase(
				baseActivity.getClassName())) {
			// The base of the front task is this login screen, but other screens are open above
			// it, so this new copy is closed.
			if (task.get(0).numActivities > 1) {
				finish();
				flag = true;
			}
		} else {
			// Another activity is the base of the front task, so this copy is closed instead of
			// starting a second login flow.
			finish();
			flag = true;
		}
		return flag;
	}

	/**
	 * Binds the views and fills the welcome text. It restores the saved user id only when the
	 * saved-id flag is set, and in that case focuses the password field so the user can type the
	 * password straight away.
	 */
	private void setInitView() {
		bgImage = (ImageView) findViewById(R.id.loginIcon);
		txtWelcom = (TextView) findViewById(R.id.loginComment1);
		loginScroll = (LinearLayout)findViewById(R.id.loginScroll);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		checkSaveId = (CheckBox) findViewById(R.id.chkboxSaveId);
		editID = (EditText) findViewById(R.id.editId);
		editPass = (EditText) findViewById(R.id.editPassword);

		btnSetting = (ImageButton) findViewById(R.id.login_setting);
		txtWelcom.setText(String.format(
				getResources().getString(R.string.login_comment1),
				getResources().getString(R.string.launcher_title)));

		// Reads the flag that saveUserId writes on each login attempt, so the checkbox state
		// persists between runs.
		boolean isCheck = settingPref.getBooleanPreference(LMS_CHECKED_SAVED_PREF);
		if (isCheck) {
			editPass.requestFocus();
			checkSaveId.setChecked(true);
			editID.setText(settingPref.getStringPreference(LMS_LOGIN_ID_PREF));
		} else {
			editID.requestFocus();
		}
	}

	private void setInitUrl() {
		setUrl();
	}

	private void setUrl() {

	}

	/**
	 * Applies the stored ip, port and SSL flag to the shared connection manager. It then posts
	 * CONNECTION_MGR_FINISH_INIT, which starts the update check.
	 */
	private void initConnectionManager() {
		String ip = settingPref.getStringPreference(LMS_SERVER_IP_PREF);
		int port = settingPref.getIntPreference(LMS_SERVER_PORT_PREF);
		boolean useSSL = settingPref.getBooleanPreference(LMS_HTTP_USE_SSL);

		Log.e(TAG, "ip: " + ip + ", port: " + port + ", useSSL: " + useSSL);
		connectionManager = ConnectionManagerFactory.getInstance();
		// The address must be set before the update check runs, because checkAppNewUpdate uses the
		// same factory instance.
		connectionManager.setAddress(ip, port);
		connectionManager.setHTTPSEnabled(useSSL);
		connectionManager.setCache(getApplicationContext(), true, null);
		connectionManager.setContext(getApplicationContext());

		// Posted, not called directly, so the update request runs in a later handler turn after
		// the setup is complete.
		handler.sendEmptyMessage(CONNECTION_MGR_FINISH_INIT);
	}

	/**
	 * Runs on RESULT_LOGIN_OK, before the modified-member request. The factory is created with the
	 * argument 1 and then given the application context.
	 */
	private void initContentsFileManager() {
		// 파일 관리를 위한 manager 생성
		ContentsFileManagerInfoFactory.createInstances(1);
		// Context 설정
		ContentsFileManagerInfoFactory.getInstance().setContext(
				getApplicationContext());
	}

	/**
	 * A checked box stores the id and sets the flag. An unchecked box stores an empty id and
	 * clears the flag, so the next start shows an empty field.
	 */
	private void saveUserId(String strId) {
		if (checkSaveId.isChecked()) {
			settingPref.setStringPreference(LMS_LOGIN_ID_PREF, strId);
			settingPref.setBooleanPreference(LMS_CHECKED_SAVED_PREF, true);
		} else {
			settingPref.setStringPreference(LMS_LOGIN_ID_PREF, "");
			settingPref.setBooleanPreference(LMS_CHECKED_SAVED_PREF, false);
		}
	}

	/**
	 * Reads the same flag that saveUserId writes. The boolean is boxed into a Boolean on return.
	 */
	private Boolean isSavedId() {
		Boolean bIsSavedId = settingPref.getBooleanPreference(LMS_CHECKED_SAVED_PREF);
		return bIsSavedId;
	}

	/**
	 * Only the home item is passed to the superclass. Every other item returns false, so it is not
	 * treated as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			result = super.onOptionsItemSelected(item);
			break;
		default:
			result = false;
		}
		return result;
	}

	/**
	 * Routes the results of activities started from here. The settings popup, the install prompt
	 * (request code 1), the license warning dialog and the three error dialogs each use their own
	 * request code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bundle bundle = null;
		switch (requestCode) {
		case CALL_ACTIVITY_SETTING:// Setting dialog
			// Re-enables the settings button, which its click handler disables so that only one
			// popup opens at a time.
			btnSetting.setClickable(true);
			Log.i("WizardSetupPopupActivity",
					"CALL_ACTIVITY_SETTING callback from handler in WizardSetupPopupActivity.");
			if (resultCode == RESULT_OK && data != null) {
				bundle = data.getExtras();
				// The popup's extras pick one of three paths: the QR flag opens the setup wizard,
				// version 16 applies new server settings, and any other value opens the main
				// activity of the standalone app.
				if (bundle.getBoolean("isQR")) {
					// Go to setting wizard
					Intent intent = new Intent(
							"com.sec.android.b2b.edu.smartschool.LAUNCH_SETUP_WIZARD");
					startActivity(intent);
					finish();
				} else if (bundle.getInt("version") == 16) {// check setting popup

					// Each stored value is written before its parse, so a non-numeric port saves
					// the ip but then throws. The exception is caught, and no progress dialog or
					// update check follows.
					try {
						String ip = bundle.getString("ip");
						String port = bundle.getString("port");
						connectionManager = ConnectionManagerFactory
								.getInstance();

						// A null ip clears both the stored address and the connection manager's
						// address. The stored port and SSL flag are left unchanged.
						if (ip == null) {
							settingPref.setStringPreference(LMS_SERVER_IP_PREF, null);
							connectionManager.setAddress(null);
						} else if (port == null) {
							// Without a port, the stored port is set to 80. The SSL flag is
							// applied to the connection manager but not saved, so the next start
							// reads the older stored flag.
							settingPref.setStringPreference(LMS_SERVER_IP_PREF, bundle.getString("ip"));
							settingPref.setIntPreference(LMS_SERVER_PORT_PREF, 80);
							connectionManager.setAddress(ip);
							connectionManager.setHTTPSEnabled(bundle.getBoolean("useSSL"));
						} else {
							// The full case saves the ip, the parsed port and the SSL flag, then
							// applies all three to the connection manager.
							settingPref.setStringPreference(LMS_SERVER_IP_PREF, ip);
							settingPref.setIntPreference(LMS_SERVER_PORT_PREF, Integer.parseInt(port));
							settingPref.setBooleanPreference(LMS_HTTP_USE_SSL, bundle.getBoolean("useSSL"));
							connectionManager.setAddress(ip, Integer.parseInt(port));
							connectionManager.setHTTPSEnabled(bundle.getBoolean("useSSL"));
						}
						Log.i("WizardSetupPopupActivity",
								"CALL_ACTIVITY_SETTING starting progress dialogue");

						// Shows the progress dialog before checking again for updates against the
						// new server.
						setLoadingProgressDlg(true);
						checkAppNewUpdate();
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {// check stand alone popup
					// Opens the standalone app's main activity by its explicit component name and
					// closes this login screen.
					Intent intent = new Intent();
					intent.setComponent(new ComponentName(
							"com.sec.android.app.b2b.edu.smartschool",
							"com.sec.android.app.b2b.edu.smartschool.application.SSMainActivity"));
					startActivity(intent);
					finish();
				}
			}
			break;
		// A cancelled install shows a dialog whose OK button posts
		// RESULT_CHECK_APP_INSTALL_CANCEL, which exits the app. A completed install only shows an
		// information dialog.
		case 1:
			if (resultCode == RESULT_CANCELED) {
				AlertDialog alertInsatllCancel = new AlertDialog.Builder(this,
						AlertDialog.THEME_HOLO_LIGHT)
						.setIconAttribute(android.R.attr.alertDialogIcon)
						.setTitle(
								context.getResources().getString(
										R.string.info_upgrade_title))
						.setMessage(
								context.getResources().getString(
										R.string.info_upgrade_install_cancel))
						.setPositiveButton(R.string.dialog_ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										handler.sendEmptyMessage(RESULT_CHECK_APP_INSTALL_CANCEL);
									}
								}).create();
				alertInsatllCancel.show();
			} else if (resultCode == RESULT_OK) {
				AlertDialog alertInsatllOk = new AlertDialog.Builder(this,
						AlertDialog.THEME_HOLO_LIGHT)
						.setIconAttribute(android.R.attr.alertDialogIcon)
						.setTitle(
								context.getResources().getString(
										R.string.info_upgrade_title))
						.setMessage(
								context.getResources().getString(
										R.string.info_upgrade_install_ok))
						.setPositiveButton(R.string.dialog_ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {

									}
								}).create();
				alertInsatllOk.show();
			}
			break;
		// The license warning dialog goes on to the post-login steps whatever its result code, so
		// closing the dialog always continues the login.
		case CALL_ACTIVITY_WARNING_LICENSE_EXPIRED:
			handler.sendEmptyMessage(RESULT_LOGIN_OK);
			break;
		// After any of the three error dialogs, the login-failed path clears the fields and the
		// session and hides the progress dialog.
		case LDAP_SERVER_ERROR:
			handler.sendEmptyMessage(RESULT_LOGIN_FAILED);
			break;
		case LDAP_AUTHENTICATION_ERROR:
			handler.sendEmptyMessage(RESULT_LOGIN_FAILED);
			break;
		case SERVER_TIME_SETTING:
			handler.sendEmptyMessage(RESULT_LOGIN_FAILED);
			break;
		}
	}

	/**
	 * Attaches the click handlers for the login button, the settings button and the
	 * standalone-mode button. It must run after setInitView has bound those views.
	 */
	private void Event_Handlers() {
		// Login event
		btnLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores clicks while a login is in progress. The flag is set here and cleared
				// through setLoadingProgressDlg(false).
				if (!isLoginClicked) {
					isLoginClicked = true;
					hideKeyboard(); // Hide key-board
					// Without a usable stored server ip, no request is made and only a toast is
					// shown.
					if (checkServerInfo()) {
						setLoadingProgressDlg(true);

						userId = editID.getText().toString().trim();
						String userPassword = editPass.getText().toString().trim();

						// An empty trimmed id or password hides the progress dialog again, which
						// also clears isLoginClicked so the user can retry.
						if (userId.length() <= 0) {
							ErrorDialog
									.showGeneralToast(context.getResources()
											.getString(
													R.string.logout_no_input_data));
							setLoadingProgressDlg(false);
						} else if (userPassword.length() <= 0) {
							ErrorDialog
									.showGeneralToast(context.getResources()
											.getString(
													R.string.dialog_error_password_empty));
							setLoadingProgressDlg(false);
						} else {
							// A fixed id and password pair opens a separate analyzer screen
							// instead of sending a login request.
							if (userId.equals("loganalyzer") && userPassword.equals("msrd")) {
								Intent intent = new Intent(
										"com.sec.android.app.b2b.edu.smartschool.crm.analyzer.LOGIN");
								startActivity(intent);
								finish();
							} else {
								// The password is kept in LMSBasicInfo before the request. The
								// user id is saved according to the checkbox.
								LMSBasicInfo.setUserPassword(userPassword);
								saveUserId(userId);
								// Clears any earlier session before a new login, so a stale
								// session cookie is not reused.
								if (connectionManager != null) {
									connectionManager.cleanupSession();
								}
								// login returns false only when placeRequest returned 0. A
								// server-side rejection arrives later in updateResult.
								if (!login(userId, userPassword)) {
									ErrorDialog.showGeneralToast(context
											.getResources().getString(
													R.string.login_failed));
								}

							}
						}
					} else {// if server info is null
						ErrorDialog
								.showGeneralToast(context.getResources()
										.getString(
												R.string.network_error_server_not_set));
					}
				}
			}
		});

		// Setting Layout event
		btnSetting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "btnSetting.isClickable()"
						+ btnSetting.isClickable());
				if (btnSetting.isClickable()) {
					btnSetting.setClickable(false);
					hideKeyboard(); // Hide key-board

					Intent intentPopup = new Intent(
							"com.sec.android.b2b.edu.smartschool.LAUNCH_SETTING_POPUP");

					startActivityForResult(intentPopup,
							CALL_ACTIVITY_SETTING);
				}

			}
		});

		// Chooses the standalone entry point from the wizard preference file.
		ImageButton standAloneTestBtn = (ImageButton) findViewById(R.id.stand_alone_test);
		standAloneTestBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences setupPrefs = getSharedPreferences(
						"samsung_school_wizard_data",
						Context.MODE_PRIVATE);
				// A setting value other than 2 means setup must run first, so the setup wizard
				// opens. Otherwise a user value of 200 opens the standalone sign-in screen with
				// isTeacher true, and any other value opens it with isTeacher false. These two
				// cases also close this screen with no transition animation.
				if (setupPrefs.getInt("samsung_school_setting", 0) != 2) {
					Intent intent = new Intent(
							"com.sec.android.b2b.edu.smartschool.LAUNCH_SETUP_WIZARD");
					startActivity(intent);
				} else if (setupPrefs.getInt("samsung_school_user", 0) == 200) {
					Intent intent = new Intent(
							"com.sec.android.b2b.edu.smartschool.ACTION_LAUNCH_IMS_STANDALONE_SIGN_IN");
					intent.putExtra("isTeacher", true);
					startActivity(intent);
					overridePendingTransition(0, 0);
					LoginActivity.this.finish();
				} else {
					Intent intent = new Intent(
							"com.sec.android.b2b.edu.smartschool.ACTION_LAUNCH_IMS_STANDALONE_SIGN_IN");
					intent.putExtra("isTeacher", false);
					startActivity(intent);
					overridePendingTransition(0, 0);
					LoginActivity.this.finish();
				}

			}
		});
	}

	/**
	 * Posts the login form to the LOGIN URL with the id, password, Wi-Fi MAC address and two fixed
	 * axis values. It returns whether the request was queued, and the reply is handled in
	 * updateResult under the tag "login".
	 */
	private boolean login(String userID, String userPassword) {
		WifiManager wifiMan = (WifiManager) this
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMan.getConnectionInfo();
		// The MAC address comes from the current Wi-Fi connection info and is sent as the
		// macAddress form field.
		String macAddress = wifiInfo.getMacAddress();
		RequestParam params = new RequestParam();
		params.addParam("j_username", userId);
		params.addParam("j_password", userPassword);
		params.addParam("macAddress", macAddress);
		params.addParam("x_axis", "196");
		params.addParam("y_axis", "189");

		// Clears the session cookie so the login request starts without the previous session.
		connectionManager.setSessionCookie(null);
		LoginResponseHandler resHandler = new LoginResponseHandler(this, this,
				"login");
		final long requestId = connectionManager.placeRequest(this,
				RequestURL.LOGIN, MethodType.POST,
				RequestURL.getURL(RequestURL.LOGIN) + "?", // URL
				params, resHandler, "login",
				"application/x-www-form-urlencoded"); // Content Type

		// A request id of 0 means the request was never placed. The toast here and the one shown
		// by the caller when this returns false both appear.
		if (requestId == 0) {
			ErrorDialog.showGeneralToast(context.getResources().getString(
					R.string.login_request_failed));
		}
		return (requestId != 0 ? true : false);
	}

	/**
	 * Back ends the whole app, not just this screen: the activity is finished and its processes
	 * are killed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			killProcess(context.getPackageName());

			flag = true;
			break;

		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}

		return flag;

	}

	/**
	 * Single entry point for all request replies, routed by the tag string passed to placeRequest.
	 * An unknown tag counts as a failed login. Nothing happens when resultObj is null.
	 */
	@Override
	public void updateResult(int command, AbstractHandler.ResultObject resultObj, Object tag) {

		Log.i(TAG, "Begin updateResult. tag:" + tag.toString());

		// The three error codes open their dialog, and the tag routing below still runs for the
		// same reply.
		if (resultObj != null) {
			if (resultObj != null && resultObj.code == LDAP_SERVER_ERROR) {
				showLDAPError(resultObj.code);
			} else if (resultObj != null
					&& resultObj.code == LDAP_AUTHENTICATION_ERROR) {
				showLDAPError(resultObj.code);
			} else if (resultObj != null && resultObj.code == SERVER_TIME_SETTING) {
				showLDAPError(resultObj.code);
			}

			// The tag is cast to String, so every request from this activity must pass a String
			// tag.
			String tagName = (String) tag;
			// Update-check reply. A missing response, any exception, or "no update needed" posts
			// RESULT_CHECK_APP_UPDATE_NOT_NEED. Every path then goes on to requestSystemConfig.
			if (tagName.equals("checkNewUpdate")) {
				Log.i(TAG, "checking new update");
				ResponseObject resp = (ResponseObject) resultObj.object;
				if (resp != null) {
					try {
						final String version = resp.getVersion();
						final String fileName = resp.getFileName();
						String currVersion = getVersionName();
						int nLogLevel = resp.getLogLevel();
						final boolean isFake = !TextUtils.isEmpty(version)
								&& (version.compareTo(resp.getVersion()) != 0) ? true
								: false;
						boolean blnNeedUpdate = false;
						// When the server forbids differing versions, any mismatch forces an
						// update, even a newer local build. For example, local "2.1.0" against
						// server "2.0.9" gives a non-zero comparison, so an update is required.
						// Otherwise VersionChecker decides.
						if (resp.isNotAllowDiffVer()) {
							blnNeedUpdate = currVersion
									.compareToIgnoreCase(version) != 0 ? true
									: false;
						} else {
							blnNeedUpdate = VersionChecker.needToUpdate(
									currVersion, version);
						}
						Log.i(TAG,String.format("existNewUpdate:%s(loc:[%s], dst:[%s]) %d",
								blnNeedUpdate, currVersion, version, nLogLevel));

						// The update dialog has no cancel button, and its key listener consumes
						// every key. The only ways out are OK, which downloads, and back, which
						// exits the app.
						if (blnNeedUpdate) {
							final String downFileName = fileName;
							AlertDialog confirmExit = new AlertDialog.Builder(
									this, AlertDialog.THEME_HOLO_LIGHT)
									.setIconAttribute(
											android.R.attr.alertDialogIcon)
									.setTitle(
											context.getResources().getString(
													R.string.info_upgrade_title))
									.setMessage(
											context.getResources()
													.getString(
															R.string.info_upgrade_description,
															context.getResources()
																	.getString(
																			R.string.app_name)))
									.setPositiveButton(
											R.string.dialog_ok,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													if (isFake) {
														Message fake = Message
																.obtain(null,
																		RESULT_CHECK_APP_DOWNLOAD_OK,
																		downFileName);
														handler.sendMessageDelayed(fake,
																100);
													} else {
														// A failure while starting the download is logged to
														// the crash logger, and no message is posted to the
														// handler.
														try {
															downloadSmartSchoolApps(downFileName);
														} catch (Exception e) {
															SSLog.e(Event.Module.LMS, 201, "login_failed_mismatch_license_date_format");
														}
													}
												}
											})
									.setOnKeyListener(
											new DialogInterface.OnKeyListener() {
												@Override
												public boolean onKey(
														DialogInterface dialog,
														int keyCode,
														KeyEvent event) {
													// The listener returns true for every key, so no key
													// reaches the dialog's default handling. Only back
													// has an effect: it exits the app.
													if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
														finish();
														killProcess(context
																.getPackageName());
													}
													return true;
												}
											}).create();
							confirmExit.show();
						} else {
							// 최신 버전이므로 하던 작업 그대로 계속 진행 가능
							handler.sendEmptyMessage(RESULT_CHECK_APP_UPDATE_NOT_NEED);
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(RESULT_CHECK_APP_UPDATE_NOT_NEED);
					}
				} else {
					handler.sendEmptyMessage(RESULT_CHECK_APP_UPDATE_NOT_NEED);
				}
				// Requested after the update branch whatever its outcome. When an update dialog is
				// shown, the configuration is fetched while the dialog is still open.
				requestSystemConfig();
			}else if (tagName.equals("getSystemConfig")) {
				// Hides the progress dialog first, so a missing or malformed configuration does
				// not leave it on screen.
				setLoadingProgressDlg(false);
				ResponseObject resp = null;
				try {
					resp = (ResponseObject) resultObj.object;
				} catch (ClassCastException e) {
					e.printStackTrace();
				}
				if (resp == null) {
					Log.e(TAG, "resp is null");
				} else {
					// Each configuration value is written to pref for other screens to read.
					// Nothing is saved when the response has no SystemConfig.
					if (resp.getSystemConfig() != null) {
						SystemConfig systemConfig = resp.getSystemConfig();
						int idConfig = systemConfig.getIdConfig();
						int passwordConfig = systemConfig.getPasswordConfig();
						String passwordInput = systemConfig.getPasswordInput();
						String schoolName = resp.getSchoolName();
						String schoolLogoUrl = resp.getSchoolLogoUrl();

						pref.setIntPreference("idConfig",
								idConfig);
						pref.setIntPreference("passwordConfig",
								passwordConfig);
						pref.setStringPreference("passwordInput",
								passwordInput);
						pref.setStringPreference("schoolName",
								schoolName);
						pref.setStringPreference("schoolLogoUrl",
								schoolLogoUrl);

						Log.i(TAG, "idConfig : " + idConfig);
						Log.i(TAG, "passwordConfig : " + passwordConfig);
						Log.i(TAG, "schoolName : " + schoolName);
						Log.i(TAG, "schoolLogoUrl : " + schoolLogoUrl);

						// A missing school name falls back to the launcher title string, so
						// LMSBasicInfo always ends up with a name here.
						if (schoolName == null) {
							LMSBasicInfo.setSchoolName(getBaseContext()
									.getResources().getString(
											R.string.launcher_title));
						} else {
							LMSBasicInfo.setSchoolName(schoolName);
						}

						// The logo is downloaded only when the server provides a URL.
						// downloadSchoolLogo skips it when a non-empty cached copy exists.
						if (schoolLogoUrl != null) {
							downloadSchoolLogo(schoolLogoUrl);
						}

					}
				}

			} else if (tagName.equals("getModifiedContentList")) {
				// Modified-member reply. With code 200, the new snapshot time is saved and each
				// listed member's cached photo under ".Student/" is deleted. Any other result
				// resets the snapshot to "0", so the next request asks again from time zero.
				Log.i(TAG, "login data is processing");
				ResponseObject resp = (ResponseObject) resultObj.object;
				if (resp != null
						&& (resp.getResultCode() == 200)) {
					pref.setStringPreference(SnapshotTimeMemberUpdatePref,
							snapshotTimeMemberUpdate);
					List<Member> members = resp.getMembers();
					if (members != null && members.size() > 0) {
						Log.i("getModifiedContentList",
								"modified member's count is " + members.size());

						// Photo paths use the same CONTENTS_DOWNLOAD prefix plus image URL scheme
						// as the files that were downloaded, so the deletion hits the cached file.
						for (int i = 0; i < members.size(); i++) {
							Member member = members.get(i);
							String imageUrl = RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD)
									+ member.getImageUrl();
							File file = FileManager.getLocalFileLocation(
									".Student/",
									imageUrl);
							if (file.exists()) {
								file.delete();
							}
						}
						members.clear();
					}
				} else {
					pref.setStringPreference(SnapshotTimeMemberUpdatePref, "0");
				}
				// Sent in both branches, so the launcher starts even when the modified-member
				// request fails.
				handler.sendEmptyMessage(RESULT_DELETE_THUMBNAIL_OK);
			} else if (tagName.equals("login")) {
				Log.i(TAG, "login data is processing");
				ResponseObject resp = (ResponseObject) resultObj.object;
				// Result codes 0, 200 and 719 count as success. Any other code, or a null
				// response, posts RESULT_LOGIN_FAILED.
				if (resp != null
						&& (resp.getResultCode() == 0
								|| resp.getResultCode() == 200 || resp.getResultCode() == 719)) {
					// Member data is copied into the LMSBasicInfo static fields that later screens
					// read. The user id comes from the field captured at click time, not from the
					// response.
					if (resp.getMember() != null) {
						Log.i(TAG, "getId : " + resp.getMember().getId());
						Log.i(TAG, "getType : " + resp.getMember().getType());
						Log.i(TAG, "isAdminRole : " + resp.getMember().getHasAdminRole());

						// set LMSBasicInfo
						LMSBasicInfo.setId(resp.getMember().getId());
						LMSBasicInfo.setUserType(resp.getMember().getType());
						LMSBasicInfo.setAdminRole(resp.getMember().getHasAdminRole());
						LMSBasicInfo.setUserName(resp.getMember().getName());
						LMSBasicInfo.setUserId(userId);
						LMSBasicInfo.setImageURL(resp.getMember().getImageUrl());
						LMSBasicInfo.setLicenseAgreed(resp.getMember().isLicenseAggreed());
						LMSBasicInfo.setLicenseUsageAgreed(resp.getMember().isUsageAggreed());
						LMSBasicInfo.setCountryCode(resp.getCountryCode());

						if (settingPref != null) {
							settingPref.setBooleanPreference("isLicenseAgreed", resp
									.getMember().isLicenseAggreed());
							settingPref.setBooleanPreference("isLicenseUsageAgreed",
									resp.getMember().isUsageAggreed());
							settingPref.setStringPreference("countryCodeForEula",
									resp.getCountryCode());
						}

						// Unlike the lines above, this write has no null check on settingPref.
						settingPref.setIntPreference("ID", resp.getMember().getId());

						String countryCode = resp.getCountryCode();
						SharedPreferences.Editor ed = getSharedPreferences(
								"samsung_school_wizard_data", 0).edit();
						// A null or empty country code is stored as "ETC" in the wizard preference
						// file.
						if (countryCode == null || countryCode.isEmpty())
							countryCode = "ETC";
						ed.putString("samsung_school_country_code_full", countryCode);
						ed.commit();
					}
					Log.i(TAG, "currentWeekNo: " + resp.getCurrentWeekNo()); 
					// A license with no expiry date is logged to the crash logger. The login still
					// goes ahead in the check below.
					if (resp.getLicense() != null
							&& resp.getLicense().getExpredDate() == null) { 
						SSLog.e(Event.Module.LMS, 200, "login_failed_mismatch_license_date_format");
					}
					// A member of type 2 holding the admin role is logged and gets a login-failed
					// message.
					if(resp.getMember() != null && resp.getMember().getType() == 2 && resp.getMember().getHasAdminRole()){
						SSLog.e(Event.Module.LMS, 201, "login_failed_mismatch_license_date_format");
						handler.sendEmptyMessage(RESULT_LOGIN_FAILED);
					}					
					// With no license or no expiry date, the login goes straight to the post-login
					// steps and the license dialog is skipped.
					if (resp.getLicense() == null
							|| resp.getLicense().getExpredDate() == null) {
						handler.sendEmptyMessage(RESULT_LOGIN_OK);
						return;
					} else {					
						// The trial flag is stored before the alert type is checked, so every case
						// below sees it.
						LMSBasicInfo.setIsTrial(resp.getLicense().isTrial());

						// Alert type 1 warns only admins, 2 warns everyone except students, and 3
						// warns everyone. Users who are not warned go straight on. Any other alert
						// type posts no message, so the login does not proceed.
						switch (resp.getLicense().getAlertType()) {
						case 1:
							Log.d(TAG, "Alert Type : Only Admin");
							if (LMSBasicInfo.isAdminRole()) {
								callLicenseExpiredDateDialog(resp.getLicense()
										.getExpredDate(), resp.getLicense().isTrial());
							} else {
								handler.sendEmptyMessage(RESULT_LOGIN_OK);
							}
							break;
						case 2:
							Log.d(TAG, "Alert Type : Admin and teacher");
							if (!LMSBasicInfo.isStudent()) {
								callLicenseExpiredDateDialog(resp.getLicense()
										.getExpredDate(), resp.getLicense().isTrial());
							} else {
								handler.sendEmptyMessage(RESULT_LOGIN_OK);
							}
							break;
						case 3:
							Log.d(TAG, "Alert Type : All");
							callLicenseExpiredDateDialog(resp.getLicense()
									.getExpredDate(), resp.getLicense().isTrial());
							break;
						}
					}
				} else {
					handler.sendEmptyMessage(RESULT_LOGIN_FAILED);
				}
			} else {
				handler.sendEmptyMessage(RESULT_LOGIN_FAILED);
			}
		}
	}

	/**
	 * Decides whether this login shows a license warning and posts RESULT_LOGIN_OK whenever it
	 * does not. The warning is shown at most once per day, once on the first run within 90 days,
	 * weekly from 59 down to 14 days, on exactly 60 or 90 days, and on every login below 14 days.
	 */
	@SuppressLint("SimpleDateFormat")
	public void callLicenseExpiredDateDialog(String expiredDate, boolean isTrial) {

		// EXPIRE_DATE
		String today = DateUtil.getDateTodayFmtAPI();
		// Hours left until expiry. Dividing by 24.0 and casting truncates toward zero. For
		// example, 1000 hours gives 41.67 and so 41 days, and -30 hours gives -1.25 and so -1 day.
		long remindHours = DateUtil.getDiffrenceHourByToday(expiredDate);
		int remindDays = 0;

		double remindHoursIntoDays = remindHours / 24.0;
		remindDays = (int) remindHoursIntoDays;

		try {
			// Compares the first 10 characters of today's date with the stored display date. A
			// missing stored date throws, the exception is caught, and the checks below run.
			if (today.substring(0, 10).equals(settingPref.getStringPreference("LicensePopupDisplayedDate").substring(0, 10))) {
				handler.sendEmptyMessage(RESULT_LOGIN_OK);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// The first run after install shows the warning once, if at most 90 days are left, and
			// clears the flag so this branch runs only once.
			if (settingPref.getBooleanPreference("isFirstExecute") && remindDays <= 90) {
				settingPref.setBooleanPreference("isFirstExecute", false);
				showLicenseWarningDialog(remindDays, expiredDate, isTrial);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace(); 
		}
				
		// From 59 down to 14 days, the warning shows only on multiples of 7. For example, 42 shows
		// it and 41 falls through to RESULT_LOGIN_OK below.
		if(remindDays < 60 && remindDays >= 14){ //만료 60일전~ 14일전 일 때는 7일 간격으로 경고 팝업 띄움
			if(remindDays % 7 == 0){
				showLicenseWarningDialog(remindDays, expiredDate, isTrial);
				return;
			}
		}else if(remindDays >= 14 && remindDays != 60 && remindDays != 90){ // 14일전까지는 60/90일 전일때만 팝업을 띄움
			// 14 days or more, excluding 60, 90 and the weekly range above, goes on without a
			// warning. For example, 75 days.
			handler.sendEmptyMessage(RESULT_LOGIN_OK);
			return;
		}else {
			// Reached for exactly 60 or 90 days and for anything under 14 days, including an
			// expiry already past.
			showLicenseWarningDialog(remindDays, expiredDate, isTrial);
			return;
		}
		// Reached only from the weekly range when the day count is not a multiple of 7.
		handler.sendEmptyMessage(RESULT_LOGIN_OK);
	}

	/**
	 * Opens CommonDialog with the message for the given code and uses the code itself as the
	 * request code. onActivityResult maps each of the three codes back to RESULT_LOGIN_FAILED.
	 */
	private void showLDAPError(int code) {
		Intent i = new Intent(context, CommonDialog.class);
		i.putExtra("type", 0);
		i.putExtra("title", R.string.common_attention);
		i.putExtra("btnOK", R.string.dialog_ok);

		if (code == LDAP_SERVER_ERROR) {
			i.putExtra("question", R.string.ldap_server_error);
		} else if (code == LDAP_AUTHENTICATION_ERROR) {
			i.putExtra("question", R.string.ldap_authentication_error);
		} else if (code == SERVER_TIME_SETTING) {
			i.putExtra("question", R.string.servertime_setting_error);
		}

		// The code is reused as the request code, so the dialog result arrives under the matching
		// case in onActivityResult.
		startActivityForResult(i, code);

	}

	/**
	 * Shows the remaining-days warning through CommonDialog. Its result code sends the login on to
	 * RESULT_LOGIN_OK from onActivityResult.
	 */
	private void showLicenseWarningDialog(int remainDays, String expiredDate, boolean isTrial) {
		Intent i = new Intent(context, CommonDialog.class);
		i.putExtra("type", 0);
		i.putExtra("title", R.string.dialog_attention);
		// Trial licenses warn only under 14 days. From 14 days up, the login goes on without
		// saving a display date, so the daily check does not suppress a later warning.
		if (isTrial) {
			if(remainDays >= 14) {
				// Trial용 14일 전에는 경고창을 띄우지 않는다.
				handler.sendEmptyMessage(RESULT_LOGIN_OK);
				return;
			} else {
				i.putExtra("questionString", context.getResources().getString(R.string.login_license_trial_remain_days_message, remainDays));
			}
		} else {
			i.putExtra("questionString", context.getResources().getString(R.string.info_error_become_server_license_expire_date,remainDays,expiredDate));
		}

		// Saves today's date, first 10 characters, so callLicenseExpiredDateDialog skips the
		// warning on any later login the same day.
		settingPref.setStringPreference("LicensePopupDisplayedDate", DateUtil.getDateTodayFmtAPI().substring(0, 10));

		startActivityForResult(i, CALL_ACTIVITY_WARNING_LICENSE_EXPIRED);
	}

	/**
	 * Asks the server for the latest app version. The reply is handled in updateResult under the
	 * tag "checkNewUpdate", and that reply then triggers the system-configuration request.
	 */
	@SuppressLint("SimpleDateFormat")
	public void checkAppNewUpdate() {
		Log.e("Login", "check application version for new update ");
		if (checkServerInfo()) {
			RequestParam params = new RequestParam();
			LoginResponseHandler resHandler = new LoginResponseHandler(this, this, "checkNewUpdate");
			
			// Sends the request through the factory instance that initConnectionManager or
			// onActivityResult configured.
			final long requestCmd = ConnectionManagerFactory.getInstance().placeRequest(this, 61441, MethodType.GET, RequestURL.getURL(61441), params, resHandler, "checkNewUpdate", "application/json");
			if (requestCmd == 0) {
				ErrorDialog.showGeneralToast("failed request get new update version");
			}
			// Stored even when it is 0, so configCmdId also shows whether the latest request was
			// refused.
			configCmdId = requestCmd;
			
		} else {
			ErrorDialog.showGeneralToast(context.getResources().getString(
					R.string.network_error_server_not_set));
		}
	}

	public boolean checkServerInfo() {

		boolean isNull = false;
		if (settingPref != null) {
			String ip = settingPref.getStringPreference(LMS_SERVER_IP_PREF);
			if (ip == null || ip.equalsIgnoreCase("0.0.0.0")) {
				isNull = false;
			} else {
				isNull = true;
			}
		}
		return isNull;
	}

	/**
	 * Shows an informational dialog whose OK button has no action.
	 */
	public void tabAlertDiallog() {
		AlertDialog alertBlockingTeacherLoginInTab3 = new AlertDialog.Builder(
				this, AlertDialog.THEME_HOLO_LIGHT)
				.setIconAttribute(android.R.attr.alertDialogIcon)
				.setTitle(
						context.getResources().getString(
								R.string.dialog_attention))
				.setMessage(
						context.getResources().getString(
								R.string.login_blocking_teacher_tab3))
				.setPositiveButton(R.string.dialog_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).create();
		alertBlockingTeacherLoginInTab3.show();
	}

	/**
	 * A user type of 0 does nothing, and the login screen stays open. For any other type, the type
	 * is broadcast first, then types 1 and 2 open HomeActivity, and the screen is finished.
	 */
	private void startLauncher() {
		if (LMSBasicInfo.getUserType() != 0) {
			Log.e("Start launcher", "" + LMSBasicInfo.getUserType());
			// Send User info
			Intent intentSendUserInfo = new Intent(
					"com.sec.android.app.b2b.edu.smartschool.quizmanager.SEND_INFO");
			intentSendUserInfo.putExtra("userType", LMSBasicInfo.getUserType());
			context.sendBroadcast(intentSendUserInfo);

			// Type 1 loads the reflective memory reader before reading the total memory. Both
			// results of the memory comparison open the same screen.
			if (LMSBasicInfo.getUserType() == 1) {
				initializeMemoryProc();
				if (getTotalMemory() < 1024)
					startActivity(new Intent(this, HomeActivity.class));
				else
					startActivity(new Intent(this, HomeActivity.class));
			}
			// Admin or Teacher
			else if (LMSBasicInfo.getUserType() == 2) {
				startActivity(new Intent(this, HomeActivity.class));
			}
			// Finishes for every non-zero type, including types other than 1 and 2, which open
			// nothing.
			finish();
		}
	}

	/**
	 * Downloads the named package from the stored server ip and port. This activity's handler is
	 * passed to the download utility as its parent.
	 */
	private void downloadSmartSchoolApps(String fileName) {
		String ip = settingPref.getStringPreference(LMS_SERVER_IP_PREF);
		int port = settingPref.getIntPreference(LMS_SERVER_PORT_PREF);
		FileDownloadUtil dowloadUtil = new FileDownloadUtil(this, fileName, ip,
				port);
		dowloadUtil.setParentHandler(handler);

	}

	/**
	 * Called by the measuring layout with the root view height. When the form's bottom edge would
	 * fall below that height, the form is raised by the overlap. For example, a bottom of 900 with
	 * a height of 700 raises it by 200, and a bottom at or above the height resets it to 0.
	 */
	@Override
	public void setScrollView(int rootViewHeight) {

		int appendPointY = 0;
		int bufferMeasureHeight = 0; 
		int measureHeight = rootViewHeight; 
		int currentPointY = loginScroll.getBottom();		
		bufferMeasureHeight = currentPointY - measureHeight;

		if (bufferMeasureHeight > 0) {
			loginScroll.setTranslationY(-bufferMeasureHeight - appendPointY);
			bgImage.setBackgroundResource(R.drawable.splash_login_bg_translucency);
		} else {
			loginScroll.setTranslationY(0);
			bgImage.setBackgroundResource(R.drawable.splash_login_bg_translucency);
		}
	}

	/**
	 * Reads the installed version name of this package. It returns null if the package lookup
	 * fails.
	 */
	public String getVersionName() {
		String version = null;
		try {

			ComponentName comp = new ComponentName(context, this.getClass());
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					comp.getPackageName(), 0);
			version = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;

	}

	/**
	 * The same call shows or hides the shared progress dialog and sets or clears the double-tap
	 * guard, so the button becomes usable again whenever the dialog is hidden.
	 */
	private void setLoadingProgressDlg(boolean flag) {
		isLoginClicked = flag;

		LoadingProgressDialog.showProgressDlg(this,
				1, flag);
	}

	/**
	 * Hides the soft keyboard for whichever view currently has focus.
	 */
	private void hideKeyboard() {
		View v = getCurrentFocus();
		SoftInputUtil.hideKeyboard(this, v);
	}

	/**
	 * Asks the server which members changed since the last saved snapshot. It sends the number of
	 * seconds elapsed since then, and the reply is handled in updateResult under the tag
	 * "getModifiedContentList".
	 */
	public void deleteThumbnailModifiedMember() {
		Log.e("Login", "getModifiedContentList");
		String snapshotTime = pref.getStringPreference(SnapshotTimeMemberUpdatePref);
		// A missing or empty snapshot is treated as "0". The stored value must be numeric, because
		// Long.valueOf below throws on anything else.
		if (snapshotTime == null || snapshotTime.length() <= 0) {
			snapshotTime = "0";
		}
		Calendar cal = Calendar.getInstance();
		// Despite the variable name, this is the current time in epoch seconds. It also becomes
		// the snapshot that is saved if the reply succeeds.
		long hourForCurrentTime = cal.getTimeInMillis() / 1000;
		snapshotTimeMemberUpdate = String.valueOf(hourForCurrentTime);

		RequestParam param = new RequestParam();

		// For example, a current time of 1,000,000 and a snapshot of 999,400 send 600. With no
		// snapshot, the whole current epoch value is sent.
		param.addParam("updatedTime",
				String.valueOf(hourForCurrentTime
						- Long.valueOf(snapshotTime)));
		LoginResponseHandler resHandler = new LoginResponseHandler(this, this,
				"getModifiedContentList");
		final long requestId = ConnectionManagerFactory
				.getInstance()
				.placeRequest(this, RequestURL.GET_MODIFIED_CONTENT_LIST,
						MethodType.GET,
						RequestURL.getURL(RequestURL.GET_MODIFIED_CONTENT_LIST),
						param, resHandler, "getModifiedContentList",
						"application/json");
		if (requestId == 0) {
			Log.e(TAG, "getModifiedContentList is failed.. ");
		}
	}

	/**
	 * Loads the upload and download chunk sizes into LMSBasicInfo. A stored value of zero or less
	 * is replaced by a default, and the result is written back so later runs read the same sizes.
	 */
	private void loadNetworkInfo() {
		String NetworkUploadChunkPref = "NetworkUploadChunk";
		String NetworkDownloadChunkPref = "NetworkDownloadChunk";

		int uploadSize = pref.getIntPreference(NetworkUploadChunkPref);
		int downloadSize = pref.getIntPreference(NetworkDownloadChunkPref);
		// The defaults are 20480 for upload and 10240 for download.
		if (uploadSize <= 0)
			uploadSize = 20480;
		if (downloadSize <= 0)
			downloadSize = 10240;

		LMSBasicInfo.setUploadChunkSize(uploadSize);
		LMSBasicInfo.setDownloadChunkSize(downloadSize);

		pref.setIntPreference(NetworkUploadChunkPref, uploadSize);
		pref.setIntPreference(NetworkDownloadChunkPref, downloadSize);

		Log.i(TAG, "Preference Chunk Size (Upload/Download): " + uploadSize
				+ "/" + downloadSize);
	}

	/**
	 * Rebuilds the screen on a configuration change the same way onCreate does, but always with
	 * the default layout. It resets the library first-entry flags instead of the students state,
	 * and it starts the connection and update checks again.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		boolean isLogout = getIntent().getBooleanExtra(CALL_LOGIN, false);

		boolean processExist = false;
		// The same duplicate-task check as in onCreate. It can finish the activity during a
		// configuration change.
		if (!isLogout)
			processExist = checkTask();

		if (processExist) {
			return;
		}

		getWindow().setBackgroundDrawableResource(R.drawable.splash_bg_image);
		// A new layout instance replaces the old one, so every view reference is bound again by
		// setInitView below.
		this.mMeasureLayout = new MeasureLinearLayout(getBaseContext(), this,
				R.layout.activity_login, null);
		this.setContentView(mMeasureLayout);

		context = getApplicationContext();
		ErrorDialog.setContext(getApplicationContext());
		LMSBasicInfo.setContext(getApplicationContext());
		NetworkUtil.setContext(getApplicationContext());
		DateUtil.setContext(getApplicationContext());

		// State reset
		LibraryActivity.Library.isLibraryLocalFirstEntry = true;
		// Sets the library and quiz bank first-entry flags so those screens treat their next
		// opening as a first entry.
		LibraryActivity.Library.isLibraryFirstEntry = true;
		LibraryActivity.Library.isQuizBankFirstEntry = true;
		LibraryActivity.Library.isQuizBankLocalFirstEntry = true;

		initSettingPreferences();
		pref = new CommonPreference(context, "LMS_PREFERENCE");

		loadNetworkInfo();
		setInitView();
		setInitUrl();
		Event_Handlers();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		switch (dm.densityDpi) {
		case DisplayMetrics.DENSITY_XHIGH:
			final View activityRootView = findViewById(R.id.login_activity_root);
			activityRootView
					.getViewTreeObserver()
					.addOnGlobalLayoutListener(
							new ViewTreeObserver.OnGlobalLayoutListener() {
								public void onGlobalLayout() {
									int heightDiff = activityRootView
											.getRootView().getHeight()
											- activityRootView.getHeight();
									Rect r = new Rect();
									activityRootView
											.getWindowVisibleDisplayFrame(r);
									// Get screen height
									int screenHeight = activityRootView
											.getRootView().getHeight();

									// Calculate the keyboard height
									int heightDifference = screenHeight
											- (r.bottom - r.top);
									Log.d(TAG, "Difference in height:"
											+ heightDiff + " "
											+ heightDifference);
									if (heightDifference != 0) {
										loginScroll
												.setTranslationY(-(heightDifference / 2));
									} else {
										loginScroll.setTranslationY(0);
									}
								}
							});
			break;
		}

		// Starts the chain again: connection manager setup, then the update check, then the system
		// configuration.
		handler.sendEmptyMessage(CONNECTION_MGR_TRY_INIT);

	}
	

	/**
	 * Disables the transition animation when this screen leaves the foreground.
	 */
	@Override
	protected void onPause() {
		overridePendingTransition(0, 0);
		super.onPause();
	}

	private void onLoginFalied() {
		// Failed to Login
		if (!checkSaveId.isChecked()) {
			// The id field is cleared and focused only when the id is not being saved. The
			// password field is always cleared.
			editID.setText("");
			editID.requestFocus();
		}
		editPass.setText("");
	}

	// Initialize the Cache Sd card
	private void initCache() {
		// Deletes every file in the external ".thumbnail/" folder of the app's storage directory,
		// then records the current version name so the cache is cleared once per version. Any
		// failure, including a null file listing, is caught, and the version is still recorded.
		Log.d(TAG, "initCache()");
		try {


			String path = Environment.getExternalStorageDirectory().getPath()
					+ "/Samsung School/" + ".thumbnail/";
			File file = new File(path);
			// Only the files directly in the folder are deleted. The folder itself stays.
			if (file.exists()) {
				File[] fileList = file.listFiles();
				for (File childFiles : fileList) {
					childFiles.delete();
					Log.d(TAG, "Deleted file : " + childFiles.getName());
					
				}
			}
		

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The version is written to pref even when getVersionName returns null.
		pref.setStringPreference("versionName", getVersionName());
	}

	/**
	 * Initialize Proc and meminfo class
	 */
	private void initializeMemoryProc() {
		// Looks up the hidden android.os.Process.readProcLines method through reflection. On
		// failure the exception is only printed, and readProcMethod stays null.
		try {
			pClass = Class.forName("android.os.Process");
			readProcMethod = pClass.getMethod("readProcLines", String.class,
					String[].class, long[].class);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Total memory in MB, read from the MemTotal line of /proc/meminfo.
	 */
	private int getTotalMemory() {
		String[] memInfo = { "MemTotal:" };
		return readMemInfo(memInfo);
	}

	// Reading mem. info from the file
	private int readMemInfo(String testArray[]) {
		// One size slot per label. Each slot is filled in kB by readProcLines.
		long testSizes[] = new long[testArray.length];

		try {
			// A null readProcMethod makes invoke throw. That is caught, the sizes stay 0, and the
			// method returns 0.
			readProcMethod.invoke(null, "/proc/meminfo", testArray, testSizes);

		} catch (Exception e) {
			e.printStackTrace();
		}

		int retValue = 0;
		for (long t : testSizes) {
			// /proc/meminfo reports kB, so dividing by 1024 gives MB. For example, 2,048,000 kB
			// becomes 2000.
			retValue += (int) (t / 1024);

		}
		return retValue;

	}

	/**
	 * Animation listener that acts only when the animation ends. It runs an auto-patch against a
	 * fixed server address and port, opens HomeActivity for user types 1 and 2, and finishes the
	 * login screen.
	 */
	private final class DisplayNextView implements Animation.AnimationListener {
		private final int mPosition;

		private DisplayNextView(int position) {
			mPosition = position;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// A new patcher is created each time and given the application context rather than
			// this activity.
			final AutoPatcher autoPatcher = new AutoPatcher();
			autoPatcher.runningAutoPatch(getApplicationContext(),
					"203.0.113.11", 8080);

			// Types 1 and 2 open the same home screen. The activity is finished for every type,
			// even when no screen is opened.
			if (LMSBasicInfo.getUserType() == 1) {
				startActivity(new Intent(LoginActivity.this, HomeActivity.class));
			}
			// Admin or Teacher
			else if (LMSBasicInfo.getUserType() == 2) {
				startActivity(new Intent(LoginActivity.this, HomeActivity.class));
			}
			finish();

		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}
}
