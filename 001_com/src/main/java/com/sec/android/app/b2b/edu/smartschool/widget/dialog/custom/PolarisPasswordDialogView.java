/*
 * Asks for a password and returns it to the dismiss listener. OK with non-blank text closes with
 * that text as a one-element array, while blank text or Cancel closes with no value, in both cases
 * 300 ms after the tap.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;

public class PolarisPasswordDialogView extends CustomPopup {
    private Context mContext;
    private EditText mEditPassword;

    public PolarisPasswordDialogView(Context context, IDialogDismissRequestListener listener) {
        super(context, listener);
        mContext = context;
        makeDialog();
    }

    private void makeDialog() {
        inflateDialogView(R.layout.ims_polaris_password_dialog_view);

        mEditPassword = (EditText) mMain.findViewById(R.id.ims_dialog_polaris_pw_edit);

        mOK = (Button) mMain.findViewById(R.id.ims_dialog_polaris_pw_ok_button);
        mOK.setOnClickListener(new PasswordEditDoneListener());

        mCancel = (Button) mMain.findViewById(R.id.ims_dialog_polaris_pw_cancel_button);
        mCancel.setOnClickListener(new PasswordEditCancelListener());

        addView();
    }

    @Override
    protected void clearDialogView() {
        clearView();
    }

    private class PasswordEditDoneListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Trimmed before the check, so input of only spaces counts as blank and is handled
            // like Cancel.
            mEditString = mEditPassword.getText().toString().trim();
            if (mEditString != null && !mEditString.equals("")) {
                String[] passwordList = {mEditString};
                closeDialog(passwordList);
            } else {
                closeDialog();
            }
        }
    }

    private class PasswordEditCancelListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            closeDialog();
        }
    }

    /**
     * Closes without a value through clearDialogView, which here just calls clearView.
     */
    private void closeDialog() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clearDialogView();
            }
         }, 300);
    }

    /**
     * Closes with the given values through clearViewWithNewValue, after the same 300 ms delay.
     */
    private void closeDialog(String[] value) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clearViewWithNewValue(value);
            }
        }, 300);
    }
}
