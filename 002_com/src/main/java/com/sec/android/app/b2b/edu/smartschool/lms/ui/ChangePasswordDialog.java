/*
 * Runs a dialog-styled activity where the signed-in user picks a new password. onCreate reads the
 * default-password settings from preferences, binds the views, hides the current-password row when
 * launched with ChangeDefaultPassword set to 1, and attaches listeners. On OK, onClick runs its
 * checks in a fixed order: each failure opens a CommonDialog warning and returns, and if all pass
 * requestData sends a PUT. updateResult finishes the activity and, on code 200, saves the new
 * password and reports RESULT_OK. onConfigurationChanged rebuilds the layout and carries over any
 * text already typed.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MethodType;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestParam;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.legacy.AbstractHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.controller.IRequestResult;
import com.sec.android.app.b2b.edu.smartschool.lms.core.reshandler.StudentsResponseHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;

public class ChangePasswordDialog extends BaseActivity implements View.OnClickListener, IRequestResult {
    /**
     * Application context used for preferences, dialogs and resource strings; reassigned when the
     * configuration changes.
     */
    Context mContext = null;

    /**
     * Both limits are inclusive: a length of 5 or 15 passes, while 4 or 16 is rejected.
     */
    private static final int MAX_PASS_CHAR_ALLOWED = 15;
    private static final int MIN_PASS_CHAR_ALLOWED = 5;
    private EditText mCurrent;
    private EditText mNew;
    private EditText mConfirm;
    /**
     * Holds the confirm field's text, which is the value sent to the server and stored locally on
     * success.
     */
    private String mChangePassword = null;
    /**
     * Preset default password from preferences, compared only when mDefaultPasswordConfig is 2.
     */
    private String mDefaultPassword = null;
    private Button btnOk = null;
    private Button btnCancel = null;
    private CommonPreference mCommonPreference;
    private TextView mPasswrodHint;
    private LinearLayout mCurrentLinear = null;
    /**
     * Read once in onCreate and never reloaded afterwards.
     */
    private int mDefaultPasswordConfig;
    /**
     * False when the current-password row is hidden, which makes onClick skip both
     * current-password checks.
     */
    private boolean isCurrentPassword=true;

    class PasswordInfo {
        int id;
        String password;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password_dialog);
        // A fully transparent window background, so only the shape drawn by the layout is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Touching outside the window does not close the activity, so Cancel is the way out
        // without changing the password.
        setFinishOnTouchOutside(false);

        mContext = getApplicationContext();
        mCommonPreference = new CommonPreference(mContext, "LMS_PREFERENCE");
        mDefaultPasswordConfig = mCommonPreference.getIntPreference("passwordConfig");
        mDefaultPassword = mCommonPreference.getStringPreference("passwordInput");
        // findLayout must run first because setInitLayout and setEventHandler use the views it
        // binds.
        findLayout();
        setInitLayout();
        setEventHandler();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void findLayout() {
        mCurrent = (EditText) findViewById(R.id.current_password_edit);
        mNew = (EditText) findViewById(R.id.new_password_edit);
        mConfirm = (EditText) findViewById(R.id.confirm_password_edit);
        mPasswrodHint = (TextView) findViewById(R.id.password_hint);
        // The hint is built from the same bounds that onClick enforces, so both always show the
        // same range.
        mPasswrodHint.setText(getString(R.string.dialog_error_password_invalid_hint,MIN_PASS_CHAR_ALLOWED,MAX_PASS_CHAR_ALLOWED));
        btnOk = (Button) findViewById(R.id.btn_ok);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        mCurrentLinear=(LinearLayout)findViewById(R.id.current_password_linear);
    }
    
    private void setInitLayout()
    {
        try
        {
            // getIntExtra returns 0 when the extra is missing, so the current-password row stays
            // visible by default.
            if(getIntent().getIntExtra("ChangeDefaultPassword", 0) ==1)
            {
                mCurrentLinear.setVisibility(View.GONE);
                isCurrentPassword=false;
            }
        }catch(Exception e)
        {
            // On an exception the row stays visible and isCurrentPassword stays true.
            e.printStackTrace();
        }
    }

    private void setEventHandler() {
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        mNew.addTextChangedListener(watcher);
    }

    /**
     * Opens the message as a separate untitled activity with only an OK button; this activity
     * stays open underneath with its fields intact.
     */
    private void warningDialog(String body) {
        Intent deleteIntent = new Intent(mContext, CommonDialog.class);
        deleteIntent.putExtra("questionString", body);
        deleteIntent.putExtra("type", CommonDialog.DIALOG_TYPE_OK_NO_TITLE);
        startActivity(deleteIntent);
    }

    @Override
    public void onClick(View v) {
        // Text of the new-password field; the confirm field's text goes into mChangePassword.
        String req_1;
        switch (v.getId()) {
            case R.id.btn_ok:
                req_1 = mNew.getText().toString();
                mChangePassword = mConfirm.getText().toString();

                if(isCurrentPassword==true)
                {
                    // An empty current password is rejected before it is compared, so the two
                    // cases show different messages.
                    if ("".equals(mCurrent.getText().toString())) {
                        warningDialog(mContext.getResources().getString(R.string.dialog_error_password_empty));
                        return;
                    }
                    if (!LMSBasicInfo.isPasswordSame(mCurrent.getText().toString())) {
                        warningDialog(mContext.getResources().getString(R.string.students_general_info_enter_current_password));
                        return;
                    }
                }

                // Both fields must be non-empty to get past this check. For example, new "abcd"
                // and confirm "abcd" match but have length 4, below 5, so the size warning
                // appears.
                if (!"".equals(req_1) && !"".equals(mChangePassword)) {
                    if ("".equals(req_1) && !"".equals(mChangePassword) || !"".equals(req_1) && "".equals(mChangePassword)) {
                        warningDialog(mContext.getResources().getString(R.string.dialog_error_password_empty));
                        return;
                    } else if (!req_1.equals(mChangePassword)) {
                        warningDialog(mContext.getResources().getString(R.string.dialog_error_password_not_match));
                        return;
                    } else if (mChangePassword.length()<MIN_PASS_CHAR_ALLOWED || mChangePassword.length()>MAX_PASS_CHAR_ALLOWED) {
                        warningDialog(mContext.getResources().getString(R.string.dialog_error_password_invalid_size,MIN_PASS_CHAR_ALLOWED,MAX_PASS_CHAR_ALLOWED));
                        return;
                    }
                    else if (LMSBasicInfo.isPasswordSame(mChangePassword)) {
                        warningDialog(mContext.getResources().getString(R.string.dialog_attention_new_current_password));
                        return;
                    }
                    // The new password must not equal the configured default password (1: user id, 2: preset input)
                    else if((mDefaultPasswordConfig == 1) && (mChangePassword.equals(LMSBasicInfo.getUserId())) ||
                            (mDefaultPasswordConfig == 2) && (mChangePassword.equals(mDefaultPassword)))
                    {
                        warningDialog(mContext.getResources().getString(R.string.dialog_attention_new_password));
                        return;
                    }
                } else {
                    warningDialog(mContext.getResources().getString(R.string.dialog_error_password_empty));
                    return;
                }
                // The activity stays open until updateResult receives the server's reply.
                requestData();
                break;
            case R.id.btn_cancel:
                // The cancel case is the last in the switch, so after finish() it goes on to hide
                // the keyboard.
                setResult(Activity.RESULT_CANCELED);
                finish();
        }
        // Reached only after a request is sent or after Cancel, because each failed check returns
        // early.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    private void requestData() {
        // The "updatePassword" tag is passed both to the handler and to placeRequest, which ties
        // the reply to this request.
        StudentsResponseHandler handler = new StudentsResponseHandler(mContext, this, "updatePassword");
        RequestParam params = new RequestParam();
        ConnectionManager connManager = ConnectionManagerFactory.getInstance();
        if (connManager != null) {
            // The user id and the URI-encoded new password are placed into the
            // MEMBER_UPDATE_PASSWORD URL template, and the parameter object stays empty. If the
            // factory returns null, no request is sent and the dialog stays open.
            connManager.placeRequest(this, RequestURL.MEMBER_UPDATE_PASSWORD, MethodType.PUT, String.format(RequestURL.getURL(RequestURL.MEMBER_UPDATE_PASSWORD), LMSBasicInfo.getId(), Uri.encode(mChangePassword)), params,
                    handler, "updatePassword", "application/json");
        }
    }

    @Override
    public void updateResult(int command, AbstractHandler.ResultObject result, Object requestInput) {
        // A null result changes nothing, so the dialog stays open.
        if (result != null) {
            if (result != null && result.code == 200) {
                ErrorDialog.showGeneralToast(R.string.dialog_home_teacher_info_Password_Changed);
                // The local copy is updated only after the server accepts the change, so later
                // isPasswordSame checks compare against the new value.
                LMSBasicInfo.setUserPassword(mChangePassword);
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                // Any other code closes the dialog without calling setResult, so the caller
                // receives Android's default RESULT_CANCELED.
                finish();
            }
        }
    }

    /**
     * Every callback is empty, so attaching this watcher does not change what the user types.
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The text is read before setContentView replaces the views, because the new EditTexts
        // start out empty.
        String currentText = mCurrent != null ? mCurrent.getText().toString() : "";
        String newText = mNew != null ? mNew.getText().toString() : "";
        String confirmText = mConfirm != null ? mConfirm.getText().toString() : "";
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.change_password_dialog);
        setFinishOnTouchOutside(false);
        // The dialog window settings are applied again alongside the fresh layout, because
        // setContentView replaces the views.
        mContext = getApplicationContext();
        findLayout();
        setEventHandler();
        try {
            // The saved text is written into the newly bound fields; any exception is printed and
            // the fields keep whatever text they have.
            mCurrent.setText(currentText);
            mNew.setText(newText);
            mConfirm.setText(confirmText);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
