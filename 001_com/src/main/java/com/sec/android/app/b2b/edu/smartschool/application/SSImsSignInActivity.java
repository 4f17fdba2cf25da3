/*
 * Runs the sign-in screen: the user types a name, a license check runs, and then a prepare-lesson
 * broadcast is sent before the teacher or student launcher opens, chosen by the wizard's role
 * setting. Login runs from the button to checkLicense, then LicenseManager calls back
 * receiveLicenseCheckInfo or receiveResult. A LicenseAlertDialog may appear, and its OK reaches
 * mLicensePopupHandler before signInStandAlone runs. For students, discovery updates and name
 * edits rebuild the category spinner from saved preferences. onCreate also starts a background
 * version check whose answer, sent through mSmartUpdateHandler, can lead to an upgrade dialog, an
 * APK download and installation.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.classmode.StudentLauncherActivity;
import com.sec.android.app.b2b.edu.smartschool.classmode.TeacherLauncherActivity;
import com.sec.android.app.b2b.edu.smartschool.classmode.license.ILicenseCheckInfo;
import com.sec.android.app.b2b.edu.smartschool.classmode.license.ILicenseResult;
import com.sec.android.app.b2b.edu.smartschool.classmode.license.LicenseAlertDialog;
import com.sec.android.app.b2b.edu.smartschool.classmode.license.LicenseCheckInfo;
import com.sec.android.app.b2b.edu.smartschool.classmode.license.LicenseManager;
import com.sec.android.app.b2b.edu.smartschool.classmode.update.UpdateResponseData;
import com.sec.android.app.b2b.edu.smartschool.classmode.update.UpdateServerAPI;
import com.sec.android.app.b2b.edu.smartschool.classmode.update.UpdateTask;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneData;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneDiscoveryInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneDiscoveryListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.discovery.ImsStandAloneDiscoverer;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonUDM;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.b2b.edu.smartschool.wizard.WizardSetupActivity;
import com.sec.android.app.b2b.edu.smartschool.wizard.WizardSetupPopupActivity;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardSetupData;
import com.sec.android.app.imsutils.MLog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click handler, discovery listener, name-field text watcher and license
 * callback target. The text watcher and discovery listener are only registered in initCategory,
 * which runs for students only.
 */
public class SSImsSignInActivity extends Activity implements View.OnClickListener, ImsStandAloneDiscoveryListener, TextWatcher, ILicenseResult, ILicenseCheckInfo {
    private static final String TAG = "SSImsSignInActivity";

    /**
     * Request code for WizardSetupPopupActivity, matched again in onActivityResult.
     */
    private static final int RESULT_SETTING_VERSION = 0;
    /**
     * Message code that mLicensePopupHandler treats as the license dialog's confirmation; that
     * handler is passed into every LicenseAlertDialog built here.
     */
    private static final int LICENSE_ALERT_DIALOG_OK = 8;

    /**
     * Singleton holding the name, category and remember preferences and the discovery results;
     * onCreate replaces it with a fresh instance and onDestroy destroys it.
     */
    private ImsStandAloneData mData;
    private ImsStandAloneDiscoverer mDiscoverer;

    private WizardSetupData mWizardSetupData;
    LicenseManager mLicenseMgr;
    /**
     * Replaced by the object LicenseManager reports to receiveLicenseCheckInfo; receiveResult sets
     * its license type to 2 before checking again.
     */
    LicenseCheckInfo mLicenseCheckInfo;

    private LinearLayout mLoginScroll;
    private AutoCompleteTextView nameEditText;
    private CheckBox mRememberCheckbox;
    private Button signInButton;
    /**
     * Backing list of mNameAdapter, seeded from the remembered names; signInStandAlone appends new
     * names through the adapter.
     */
    private ArrayList<String> mNameList;
    private ImageButton mSettingWizardButton;

    private ArrayAdapter<String> mNameAdapter;

    private Spinner mCategorySpinner;
    private ArrayAdapter mCategoryAdapter;
    /**
     * Stays null for teachers because only initCategory creates it; signInStandAlone and
     * onDiscoveryUpdate test it for null to tell the roles apart.
     */
    private List<String> mCategoryList;
    /**
     * Main-thread handler that the set* helpers and notifyDataSetChanged post their view updates
     * to.
     */
    private Handler mHandler;
    private Context mContext;
    /**
     * Starts true, becomes false on error 13000 and otherwise takes the license's isLogin value;
     * the dialog OK path signs in only while it is true.
     */
    private boolean enableLogin = true;
    /**
     * Makes the selection setup in the touch listener run on the first touch only.
     */
    private boolean firstTouch = true;
    /**
     * Set by the global layout listener whenever the visible frame is shorter than the root view,
     * which is taken to mean the keyboard is open.
     */
    private boolean mOpenKeyboard = false;

    /**
     * Help popup for the settings button, built on hover enter and dismissed on hover exit.
     */
    private PopupWindow mPopUp;

    /**
     * Converted from dp once, when the class loads; both values position the hover popup.
     */
    private static final int BUTTON_Y_OFFSET = DisplayUtil.ToPixel.dp(33);
    private static final int BUTTON_POP_UP_MARGIN = DisplayUtil.ToPixel.dp(5);

    /**
     * Receives update-check results from the version thread and download progress from UpdateTask,
     * and handles them on the main thread.
     */
    Handler mSmartUpdateHandler;
    UpdateTask mSut;
    Thread mCheckVersionThread;

    /**
     * Sent by the version-check thread: FORCE when the server response marks the update as forced,
     * NEED otherwise.
     */
    final int NEED_UPDATE_APK = 0x0100;
    final int FORCE_UPDATE_APK = 0x0101;

    /**
     * Also handled by mSmartUpdateHandler; the handler is passed to UpdateTask in downloadAPK.
     */
    final int DOWNLOAD_SUCCESS = 0x0201;
    final int DOWNLOAD_CANCEL = 0x0202;

    /**
     * Set by downloadAPK and read by installAPK, so installation can only find the file after a
     * download has been started.
     */
    String mFileName;
    String mDownloadPath;

    /**
     * Written by the version-check thread and later read on the main thread by downloadAPK, which
     * is reachable only from dialogs shown after a non-null response.
     */
    UpdateResponseData mSmartUpdateResponseData;
    Handler mLicensePopupHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHandler = new Handler();

        // Drops any earlier data instance so this screen starts from freshly loaded state;
        // onDestroy ends it the same way.
        ImsStandAloneData.destroyInstance();
        mData = ImsStandAloneData.getInstance(getApplicationContext());
        mWizardSetupData = new WizardSetupData(this);
        mLicenseCheckInfo = new LicenseCheckInfo();

        mContext = this;

        mLicenseMgr = new LicenseManager(mContext);

        getWindow().setBackgroundDrawableResource(R.drawable.splash_bg_image);
        DisplayMetrics dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Only a display exactly 800 pixels tall gets the h800dp layout, for example a 1280x800
        // screen in landscape; every other height uses the default layout.
        if (dm.heightPixels == 800) {
            setContentView(R.layout.ims_standalone_sign_in_h800dp);
        } else {
        setContentView(R.layout.ims_standalone_sign_in);
        }
        mLoginScroll = (LinearLayout) findViewById(R.id.ims_standalone_sign_in_activity_scroll_layout);

        mRememberCheckbox = (CheckBox) findViewById(R.id.ims_standalone_sign_in_activity_save_name_checkbox);
        // Restored from the saved preference; onPause writes the checkbox state back.
        mRememberCheckbox.setChecked(mData.isRememberNamePref());

        // Copies the saved name set into a list so the dropdown adapter can append to it.
        mNameList = new ArrayList<String>(ImsStandAloneData.getInstance(getApplicationContext()).getNameSet());

        nameEditText = (AutoCompleteTextView) findViewById(R.id.ims_standalone_sign_in_name_edittext);
        nameEditText.setRawInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        signInButton = (Button) findViewById(R.id.ims_standalone_sign_in_activity_login_btn);
        signInButton.setOnClickListener(this);

        mNameAdapter = new ArrayAdapter<String>(this, R.layout.ims_dropdown_item_1line, mNameList);
        nameEditText.setAdapter(mNameAdapter);

        // Restores the text from before the edit whenever a non-empty result fails
        // FileUtil.isValidFileName, then moves the caret to the end. The restore fires this
        // watcher again, but the restored text was accepted earlier, so the loop stops. Empty text
        // is always kept.
        nameEditText.addTextChangedListener(new TextWatcher() {
            private String beforeText;

            public void afterTextChanged(Editable s) {
                String afterText = s.toString();
                int len = afterText.length();

                if (len > 0 && !FileUtil.isValidFileName(afterText)) {
                    nameEditText.setText(beforeText);
                    nameEditText.setSelection(nameEditText.length());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeText = s.toString();
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        mSettingWizardButton = (ImageButton) findViewById(R.id.ims_standalone_sign_in_activity_setting_btn);
        mSettingWizardButton.setOnClickListener(this);

        mSettingWizardButton.setOnHoverListener(hoverListener);

        String schoolName = getString(R.string.ims_standalone_sign_in_activity_samsung_school_title);
        TextView tvWelcomeMessage = (TextView) findViewById(R.id.ims_standalone_sign_in_activity_welcome_message_textview);
        tvWelcomeMessage.setText(
                String.format(getString(R.string.ims_standalone_sign_in_activity_welcome_message1), schoolName));

        // While the keyboard is open, each touch reopens the name dropdown. On the first touch
        // only, a remembered name gets its caret placed at the end, and otherwise the whole text
        // is selected on focus. Returning false lets the field handle the touch normally.
        nameEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mOpenKeyboard) {
                    nameEditText.showDropDown();
                }
                if (firstTouch) {
                    firstTouch = false;
                    if (mData.isRememberNamePref()) {
                        nameEditText.setSelectAllOnFocus(false);
                        if (nameEditText.getEditableText() != null)
                            nameEditText.setSelection(nameEditText
                                    .getEditableText().length());
                    } else {
                        nameEditText.setSelectAllOnFocus(true);
                    }
                }

                return false;
            }
        });
        // A student picks the category of the class to join; the teacher's category is set in the wizard.
        if (!mWizardSetupData.isTeacher()) {
            initCategory();
        }
        // Starts the network version check in the background; its answer arrives later through
        // mSmartUpdateHandler.
        initSmartUpdate();

        final View activityRootView = findViewById(R.id.ims_standalone_signin_activity_root);

        // Treats any gap between the root view height and the visible frame height as an open
        // keyboard. For example, with a root of 1280 and a frame from 0 to 680, the gap is 600, so
        // the login panel moves up 300 px and the dropdown opens 300 ms later. heightDiff is only
        // logged.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                Rect r = new Rect();
                activityRootView.getWindowVisibleDisplayFrame(r);

                int screenHeight = activityRootView.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int heightDifference = screenHeight - (r.bottom - r.top);

                Log.d("LoginActivity", "Difference in height:" + heightDiff + " " + heightDifference);

                if (heightDifference != 0) {
                    mOpenKeyboard = true;
                    mLoginScroll.setTranslationY(-(heightDifference / 2));
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            nameEditText.showDropDown();
                        }
                    }, 300);
                } else {
                    mOpenKeyboard = false;
                    // Closes the dropdown only while the field is on screen.
                    if (nameEditText.isShown()) {
                        nameEditText.dismissDropDown();
                    }
                    mLoginScroll.setTranslationY(0);
                }
            }
        });

        // On the dialog's OK, a trial install asks for a trial license, and the result comes back
        // in receiveResult. Otherwise today's date is stored as the last license message, and
        // sign-in happens only if enableLogin is true.
        mLicensePopupHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what)
                {
                    case LICENSE_ALERT_DIALOG_OK:
                        if (mLicenseCheckInfo.isInstallTrial())
                        {
                            mLicenseMgr.generateTrialLicense(SSImsSignInActivity.this, SSImsSignInActivity.this);
                        }
                        else
                        {
                            mWizardSetupData.setLastMessageForLicense(mLicenseMgr.getToday());

                            if (enableLogin) {
                                signInStandAlone();
                            }
                        }
                        break;
                }
            }
        };

        // After 100 ms, once the label has been laid out, a wrapped sign-in label is shrunk to
        // four fifths of its size. The cast applies before the multiply: 37.5 px at density 2
        // gives 18.75, truncated to 18, and 18*4/5 gives 14 sp.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (signInButton.getLineCount() > 1) {
                    float textSize = signInButton.getTextSize() / mContext.getResources().getDisplayMetrics().density;
                    int fix = (int) textSize * 4 / 5;

                    signInButton.setTextSize(fix);
                }
            }
        }, 100);

        MLog.d(TAG, "onCreate called");
    }

    @Override
    protected void onResume() {
        // Only logs; nothing is logged out here.
        if (LessonManager.getInstance(mContext).isDuringLesson()) {
            MLog.d(TAG, "IsDuringCourse() is true and call imsLogout()");
        }

        MLog.d(TAG, "OnResume called");

        // Destroys the old discoverer before getInstance so every resume gets a new one wired to
        // mData; onDestroy destroys the last one.
        ImsStandAloneDiscoverer.destoryInstacnce();
        mDiscoverer = ImsStandAloneDiscoverer.getInstance();
        mDiscoverer.setDiscoveryReceiver(mData);
        mDiscoverer.start();
        mData.startDiscoveryRefresh();

        String name = getNamePref();
        // A stored name is filled in with focus cleared, and an empty one leaves the field blank
        // and focused. For students, either setText runs the category rebuild through
        // onTextChanged.
        if (!name.equals("")) {
            nameEditText.setText(name);
            nameEditText.clearFocus();
        } else {
            nameEditText.setText("");
            nameEditText.requestFocus();
        }

        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Student-only setup. The category list must exist before the adapter is built around it, the
     * activity watches name edits so categories follow the typed name, and the discovery listener
     * is registered last, once the list and adapter are ready.
     */
    void initCategory() {
        mCategorySpinner = (Spinner) findViewById(R.id.ims_standalone_sign_in_category_spinner);
        mCategoryList = new ArrayList<String>();

        nameEditText.addTextChangedListener(this);

        setVisibility(R.id.ims_standalone_sign_in_linear_layout_student_group, View.VISIBLE);

        initCategoryList(nameEditText.getText().toString());

        mCategoryAdapter = new ArrayAdapter(getApplicationContext(),
                R.layout.ims_standalone_sign_in_list_item_1, mCategoryList);
        mCategoryAdapter
                .setDropDownViewResource(R.layout.ims_standalone_sign_in_simple_list_item);
        mCategorySpinner.setAdapter(mCategoryAdapter);

        mData.registerDiscoveryListener(this);
    }

    @Override
    protected void onDestroy() {
        // Tears down discovery and the data singleton, so any later getInstance call builds new
        // ones.
        ImsStandAloneDiscoverer.destoryInstacnce();
        mData.stopDiscoveryRefresh();
        ImsStandAloneData.destroyInstance();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ims_standalone_sign_in_activity_login_btn:
                // Sign-in never starts directly; it waits for the license callbacks.
                checkLicense();
                break;

            case R.id.ims_standalone_sign_in_activity_setting_btn:
                // Disabled until onActivityResult re-enables it, so repeated taps cannot open
                // several setting popups.
                mSettingWizardButton.setClickable(false);
                Intent intentPopup = new Intent(this, WizardSetupPopupActivity.class);
                intentPopup.putExtra("fromStandAlone", true);
                startActivityForResult(intentPopup, RESULT_SETTING_VERSION);
                break;
        }
    }

    /**
     * Uses the trimmed name, and an empty name only shows a toast. It records the sign-in,
     * broadcasts the prepare-lesson command with the user type and class mode, then opens the
     * launcher for the role set in the wizard.
     */
    private void signInStandAlone() {
        getIntent();
        boolean isTeacher = mWizardSetupData.isTeacher();

        String name = nameEditText.getText().toString().trim();
        // This one reserved name is never remembered: it is neither added to the dropdown nor
        // passed to signIn with remember set to true.
        boolean isCcrAdmin = (name.equals("msrdloganalyzer"));

        if (name.length() > 0) {
            // getPosition returns a negative value for a name not yet in the adapter, so each name
            // is added only once.
            if (mRememberCheckbox.isChecked() && !isCcrAdmin && mNameAdapter.getPosition(name) < 0) {
                mNameAdapter.add(name);
            }

            ImsStandAloneData.getInstance(this).signIn(name,
                    (mRememberCheckbox.isChecked() && !isCcrAdmin));

            String paramUserType;

            if (isTeacher) {
                paramUserType = LessonUDM.COMMAND.PARAM_TEACHER;
            } else {
                paramUserType = LessonUDM.COMMAND.PARAM_STUDENT;
            }

            Intent imsIntent = new Intent();
            imsIntent.setAction(LessonUDM.COMMAND.ACTION_PREPARE_LESSON);
            imsIntent.putExtra(LessonUDM.COMMAND.PARAM_USER_TYPE, paramUserType);
            imsIntent.putExtra(LessonUDM.COMMAND.PARAM_MODE, LessonUDM.COMMAND.PARAM_MODE_CLASS);

            mContext.sendBroadcast(imsIntent);

            if (isTeacher == true) {
                Intent inte = new Intent(this, TeacherLauncherActivity.class);
                inte.putExtra("name", name);
                inte.putExtra("isTeacher", isTeacher);
                startActivity(inte);
            } else {

                // A non-null list means initCategory ran; the spinner's choice is saved under this
                // name so a later name entry preselects it.
                if (mCategoryList != null)
                    mData.setCategoryPref(name, getSelectedCategory());
                else
                    mData.setCategoryPref(name, "");

                Intent inte = new Intent(this, StudentLauncherActivity.class);
                inte.putExtra("name", name);
                inte.putExtra("isTeacher", isTeacher);
                startActivity(inte);
            }
        } else {
            ImsToast.show(getBaseContext(), R.string.ims_standalone_sign_in_activity_welcome_message2, Toast.LENGTH_SHORT);
        }
    }

    private String getSelectedCategory() {
        // Turns the "No Category" placeholder back into an empty string, undoing addCategory.
        String category = (String) mCategorySpinner.getSelectedItem();
        if (category.equals("No Category")) {
            category = "";
        }
        return category;
    }

    private void setNamePref(String name) {
        mData.setNamePref(name);
    }

    private String getNamePref() {
        return mData.getNamePref();
    }

    @Override
    public void onBackPressed() {
        // Instead of returning to a previous screen, Back finishes and ends the whole process.
        finish();
        killProcess(mContext.getPackageName());
    }

    // Force-stops the package through the hidden ActivityManagerNative API, then kills this process.
    private void killProcess(String packageName) {
        // Before JELLY_BEAN_MR1 the one-argument String form is looked up; from then on the
        // two-argument form is used, with -1 passed as the int. Any reflection failure is printed,
        // and the process is still killed below.
        int sdkVer = android.os.Build.VERSION.SDK_INT;
        int pid = android.os.Process.myPid();

        try {
            Class<?> c = Class.forName("android.app.ActivityManagerNative");
            Method getDefaultMethod = c.getMethod("getDefault");
            getDefaultMethod.setAccessible(true);
            Object nativeManager = getDefaultMethod.invoke(null);
            c = nativeManager.getClass();

            Method forceStopPackageMethod;

            if (sdkVer < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                forceStopPackageMethod = c.getMethod("forceStopPackage", String.class);
            } else {
                forceStopPackageMethod = c.getMethod("forceStopPackage", String.class, int.class);
            }
            forceStopPackageMethod.setAccessible(true);

            if (sdkVer < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                forceStopPackageMethod.invoke(nativeManager, packageName);
            } else {
                forceStopPackageMethod.invoke(nativeManager, packageName, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        android.os.Process.killProcess(pid);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Re-enabled for every result, including cancellations.
        mSettingWizardButton.setClickable(true);
        // Only RESULT_OK goes on, and super.onActivityResult is called only in this branch.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_SETTING_VERSION:
                    if (data != null) {
                        Bundle bundle = data.getExtras();

                        // A QR result restarts the wizard and closes this screen. A standalone
                        // result that came from this screen tears down the server and client
                        // managers and keeps this screen. Any other result opens SSMainActivity.
                        if (bundle != null && bundle.getBoolean("isQR")) {
                            Intent intent = new Intent(this, WizardSetupActivity.class);
                            startActivity(intent);
                            finish();
                        } else if (mWizardSetupData.isStandAlone() && bundle != null && bundle.getBoolean("fromStandAlone")){
                            // A NullPointerException here is logged, and the client teardown still
                            // runs afterwards.
                            try
                            {
                                ImsCoreServerMgr.getInstance(mContext).destroyInstance();
                            }
                            catch(NullPointerException e)
                            {
                                MLog.i(TAG, "Server instance is already null");
                            }
                            try
                            {
                                ImsCoreClientMgr.getInstance(mContext).destroyInstance();
                            }
                            catch(NullPointerException e)
                            {
                                MLog.i(TAG, "Client instance is already null");
                            }
                        }
                        else {
                            Intent intent = new Intent(this, SSMainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                    break;
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Posted to mHandler, so callers on other threads can use it; the change happens on a later
     * main-thread pass, not at once.
     */
    void setVisibility(final int resId, final int visibility) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                findViewById(resId).setVisibility(visibility);
            }
        });
    }

    void setEnabled(final int resId, final boolean enabled) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                findViewById(resId).setEnabled(enabled);
            }
        });
    }

    void setText(final int resId, final String str) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ((TextView) findViewById(resId)).setText(str);
            }
        });
    }

    /**
     * Unlike the helpers above, this runs immediately on the calling thread.
     */
    void setOnClickListener(final int resId, View.OnClickListener l) {
        findViewById(resId).setOnClickListener(l);
    }

    @Override
    public void onDiscoveryUpdate(ImsStandAloneDiscoveryInfo courseInfo) {
        // Only for students, and only for classes in session: a non-empty category not yet listed
        // is appended. Empty categories are skipped here rather than mapped to the placeholder.
        if (mCategoryList != null) {
            if (courseInfo.isOnClass()) {
                String category = courseInfo.getCategory();

                if (!category.equals("")) {
                    if (!mCategoryList.contains(category)) {
                        mCategoryList.add(category);
                        notifyDataSetChanged(mCategoryAdapter);
                    }
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every edit of the name rebuilds the category list for the text typed so far.
        updateCategoryList(s.toString());
    }

    /**
     * Order matters: the name's saved category comes first, then the wizard category, the
     * placeholder and the discovered categories, with addCategory dropping duplicates. Saved
     * "Math", wizard "Math" and discovered {"Art", ""} give ["Math", "No Category", "Art"], so
     * index 0 is the user's last category. Only the per-name value is checked for null.
     */
    void initCategoryList(String name) {
        mCategoryList.clear();

        String wizardCategory = mData.getWizardCategoryPref();
        String category = mData.getCategoryPref(name);

        if (category != null) {
            addCategory(category);
        }

        addCategory(wizardCategory);
        addCategory("");

        for (ImsStandAloneDiscoveryInfo info : mData.getDiscoveryInfoSet()) {
            addCategory(info.getCategory());
        }
    }

    void updateCategoryList(String name) {
        initCategoryList(name);
        // Resets the spinner to the first entry, which is the name's saved category when one
        // exists.
        mCategorySpinner.setSelection(0);
        notifyDataSetChanged(mCategoryAdapter);
    }

    void addCategory(String category) {
        // An empty category is shown as the "No Category" placeholder, which getSelectedCategory
        // turns back into an empty string.
        if (category.equals("")) {
            category = "No Category";
        }

        if (!mCategoryList.contains(category)) {
            mCategoryList.add(category);
        }
    }

    /**
     * Posted so that changes made on other threads reach the adapter on the main thread.
     */
    void notifyDataSetChanged(final BaseAdapter adapter) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onPause() {
        // Turns off the exit animation and saves the remember checkbox for the next onCreate.
        overridePendingTransition(0, 0);
        mData.setIsRememberNamePref(mRememberCheckbox.isChecked());
        super.onPause();
    }

    /**
     * Switches the login panel between its opaque and translucent backgrounds.
     */
    void setKeyboardShowing(boolean isShowing) {
        if (isShowing) {
            mLoginScroll.setBackgroundResource(R.drawable.splash_login_bg);
        } else {
            mLoginScroll.setBackgroundResource(R.drawable.splash_login_bg_translucency);
        }
    }

    void checkLicense() {
        // Passes this activity as the callback; the outcome arrives in receiveLicenseCheckInfo.
        mLicenseMgr.checkLogin(mContext, mLicenseCheckInfo, this);
    }

    void downloadAPK() {
        // The APK is saved as the app name plus ".apk" under the app data path; installAPK
        // rebuilds the same path. UpdateTask reports progress and results to mSmartUpdateHandler.
        mDownloadPath = mData.getAppDataPath();
        mFileName = getResources().getString(R.string.app_name) + ".apk";
        mSut = new UpdateTask(getBaseContext(), this, mSmartUpdateHandler, mDownloadPath, mFileName, mSmartUpdateResponseData.getIsForce());
        mSut.execute(mSmartUpdateResponseData.getDownloadUrl());
    }

    /**
     * Cancel does nothing, so the user keeps the current version and can still sign in.
     */
    void showUpgradePopup() {
        AlertDialog alert = new AlertDialog.Builder(this, 3)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setTitle(getString(R.string.ims_upgrade_info_title))
                .setMessage(String.format(getString(R.string.ims_upgrade_info_description), getString(R.string.app_name)))
                .setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        downloadAPK();
                    }
                })
                .setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create();
        alert.show();
    }

    /**
     * Has no cancel button and cannot be dismissed, so OK, which starts the download, is the only
     * way out.
     */
    void showForceUpgradePopup() {
        AlertDialog alert = new AlertDialog.Builder(this, 3)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setTitle(getString(R.string.ims_upgrade_info_title))
                .setMessage(String.format(getString(R.string.ims_upgrade_info_description), getString(R.string.app_name)))
                .setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        downloadAPK();
                    }
                })
                .setCancelable(false)
                .create();
        alert.show();
    }
    /**
     * Hover enter places a settings label to the left of the button and above it. With a text
     * width of 120 px and a 10 px margin at density 2, the x offset is -130 and the y offset is
     * -66. Only enter and exit report the event as handled.
     */
    private View.OnHoverListener hoverListener = new View.OnHoverListener() {
        @Override
        public boolean onHover(View v, MotionEvent event) {
            boolean processed = false;

            int action = event.getAction();
            switch (action) {
            // to show the help text
            case MotionEvent.ACTION_HOVER_ENTER:
                mPopUp = new PopupWindow();
                mPopUp.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                mPopUp.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                LayoutInflater inflater = LayoutInflater.from(mContext);
                TextView tv = (TextView) inflater.inflate(R.layout.sc_hover_pop_up, null);
                tv.setText(getString(R.string.menu_settings));
                mPopUp.setContentView(tv);
                mPopUp.setClippingEnabled(false);

                int[] location = new int[2];
                v.getLocationOnScreen(location);

                // measure the text size to adjust the popup position
                tv.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                mPopUp.showAsDropDown(v, -tv.getMeasuredWidth() - BUTTON_POP_UP_MARGIN, -BUTTON_Y_OFFSET);
                processed = true;
                break;
            // to dismiss the help text
            case MotionEvent.ACTION_HOVER_EXIT:
                mPopUp.dismiss();
                processed = true;
                break;
            }

            return processed;
        }
    };

    @Override
    public void receiveResult(int errorCode) {
        // Code 0 sets license type 2 and checks again, which leads back to
        // receiveLicenseCheckInfo. Code 13000 shows the maximum-devices dialog and clears
        // enableLogin, so its OK will not sign in. Other codes do nothing.
        if (errorCode == 0) {
            mLicenseCheckInfo.setLicenseType(2);

            checkLicense();
        }
        else if (errorCode==13000)
        {
            LicenseAlertDialog alertDialog = new LicenseAlertDialog(SSImsSignInActivity.this, getString(R.string.slm_license_error_max_devices), mLicensePopupHandler);

            alertDialog.show();
            enableLogin = false;
        }
    }

    @Override
    public void receiveLicenseCheckInfo(LicenseCheckInfo info) {
        mLicenseCheckInfo = info;

        // Students whose wizard license type is not 12288 skip every dialog and sign in directly.
        if (!mWizardSetupData.isTeacher() && mWizardSetupData.getLicenseType() != 12288)
        {
            enableLogin = true;

            signInStandAlone();
        }
        else
        {
            LicenseAlertDialog alertDialog = null;

            // A trial install shows the trial notice, and its OK requests the trial license
            // through mLicensePopupHandler. Otherwise enableLogin follows isLogin, a non-empty
            // message is shown as a dialog, and with no message signInStandAlone runs at once.
            if (mLicenseCheckInfo.isInstallTrial()) {
                alertDialog = new LicenseAlertDialog(SSImsSignInActivity.this, getString(R.string.wizard_license_trial_information_message, 60, "contact@support.example"), mLicensePopupHandler);
            } else {
                enableLogin = mLicenseCheckInfo.isLogin();

                if (!mLicenseCheckInfo.getMessage().equals(""))
                    alertDialog = new LicenseAlertDialog(SSImsSignInActivity.this, mLicenseCheckInfo.getMessage(), mLicensePopupHandler);
            }

            if (alertDialog != null) {
                alertDialog.show();
            }
            else
            {
                signInStandAlone();
            }
        }
    }

    void initSmartUpdate() {
        // Created on the main thread, so every message, including progress sent from the download
        // task, is handled there.
        mSmartUpdateHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg != null) {
                    switch (msg.what) {
                        case NEED_UPDATE_APK:
                            showUpgradePopup();
                            break;
                        case FORCE_UPDATE_APK:
                            showForceUpgradePopup();
                            break;

                        case DOWNLOAD_SUCCESS:
                            // Installation is posted as a separate message rather than run inside
                            // this switch.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    installAPK();
                                }

                            });
                            break;

                        case DOWNLOAD_CANCEL:
                            ImsToast.show(getBaseContext(), R.string.ims_upgrade_download_cancel, Toast.LENGTH_SHORT);
                            break;
                    }

                    // Message.getData never returns null, so once mSut exists every message here
                    // updates the progress dialog, and a message with no sizes reports 0 and 0.
                    if (msg.getData() != null && mSut != null) {
                        Bundle bundle = msg.getData();

                        long currentSize = bundle.getLong("currentSize");
                        long totalSize = bundle.getLong("totalSize");

                        mSut.getDialog().setCurrentSize(totalSize, currentSize);
                    }
                }
            }
        };

        MLog.i("current apk version : " + getVersionName());

        // Runs off the main thread because it calls the update server. The test flag is true only
        // if ".isTestUpdate.dat" exists in the app root directory. The reply is parsed with Gson,
        // and only result code "0" with a non-null latest version sends FORCE_UPDATE_APK or
        // NEED_UPDATE_APK.
        mCheckVersionThread = new Thread(new Runnable() {
            public void run() {
                File file = new File(mData.getAppRootDirPath(), ".isTestUpdate.dat");
                boolean isTest = false;

                if( file.exists() )
                    isTest = true;

                UpdateServerAPI server = new UpdateServerAPI(getVersionName(), isTest, mWizardSetupData.getLocaleCode());

                String result = server.execute();

                MLog.i(result);

                Gson gson = new Gson();

                mSmartUpdateResponseData = gson.fromJson(result, UpdateResponseData.class);

                if (mSmartUpdateResponseData != null) {
                    if (mSmartUpdateResponseData.getResultCode().equals("0")) {
                        if (mSmartUpdateResponseData.getLatestVersion() != null) {
                            if (mSmartUpdateResponseData.getIsForce()) {
                                mSmartUpdateHandler.sendEmptyMessage(FORCE_UPDATE_APK);
                            }
                            else {
                                mSmartUpdateHandler.sendEmptyMessage(NEED_UPDATE_APK);
                            }
                        }
                    }
                }
                else {
                    MLog.i("SmartUpdateResponseData is null");
                }
            }
        }
        );

        mCheckVersionThread.start();
    }

    /**
     * Returns null if the package cannot be found.
     */
    public String getVersionName() {
        String versionName = null;

        try {
            ComponentName comp = new ComponentName(this, this.getClass());

            PackageInfo pinfo = getPackageManager().getPackageInfo(comp.getPackageName(), 0);

            versionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }
    /**
     * Opens the package installer for the downloaded file, then ends this app. Below JELLY_BEAN,
     * killProcess runs after 3000 ms; on later versions the task moves to the back and the process
     * ends after 150 ms. If the file is missing, only an error is logged.
     */
    void installAPK() {
        File file = new File(mDownloadPath, mFileName);

        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                long lngDelayTime = 3000;
                final String packageName = getPackageName();
                MLog.d(String.format("killProcess after %dmili", lngDelayTime));
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {

                                killProcess(packageName);

                                finish();
                            }
                        }
                        , lngDelayTime);
            } else {
                new android.os.Handler().postDelayed(new Runnable() {
                    public void run() {
                        moveTaskToBack(true);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }, 150);
            }
        }
        else {
            MLog.e("LoginActivity", "Cannot found downloaded file for upgrade. (" + mFileName + ")");
        }
    }
}
