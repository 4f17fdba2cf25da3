/*
 * Asks the user to confirm a deletion. The message names the item when exactly one is selected and
 * gives the count otherwise. Each button dismisses the dialog and then calls
 * statusDeleteWarningDialog on the IContentsEdit listener with the stored type, 0 for cancel and 1
 * for confirm. Count, type and name come from setInit and are written to the saved state so a
 * recreated dialog rebuilds the same text. The listener is not written to the saved state.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryContentsInterfaceManager;

public class DeleteWarningDialog extends DialogFragment {
    /**
     * Shared instance returned by getInstance; setInit overwrites its fields each time it is
     * reused.
     */
    private static DeleteWarningDialog mInstance = null;

    private Button mCancel = null;
    private Button mDone = null;
    private TextView mBodyText = null;
    private int mSelectedFileCount = 0;
    private int mSelectedType = 0;
    private String mSelectedFileName = "";
    LibraryContentsInterfaceManager.IContentsEdit miFileEditDialog = null;

    public static DeleteWarningDialog getInstance() {
        if (mInstance == null) {
            mInstance = new DeleteWarningDialog();
        }

        return mInstance;
    }

    /**
     * type is only passed back to the listener; filepath is shown as the name in the single-item
     * message.
     */
    void setInit(LibraryContentsInterfaceManager.IContentsEdit iFileEditDialog, int type, int selectedFileCount,
            String filepath) {
        miFileEditDialog = iFileEditDialog;
        mSelectedFileCount = selectedFileCount;
        mSelectedType = type;
        mSelectedFileName = filepath;
    }

    public void dismissDialog() {
        this.dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selectedFileCount", mSelectedFileCount);
        outState.putInt("selectedType", mSelectedType);
        outState.putString("selectedFileName", mSelectedFileName);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Each stored field serves as the default, so a missing key keeps the value setInit
            // set.
            mSelectedFileCount = savedInstanceState.getInt("selectedFileCount", mSelectedFileCount);
            mSelectedType = savedInstanceState.getInt("selectedType", mSelectedType);
            mSelectedFileName = savedInstanceState.getString("selectedFileName", mSelectedFileName);
        }

        View dialogview = getActivity().getLayoutInflater().inflate(R.layout.library_contents_delete_warning, null);
        LMSDialog dialog = new LMSDialog(getActivity(), dialogview);

        mBodyText = (TextView) dialogview.findViewById(R.id.dialog_body_title);
        String bodyText = "";
        // A count of 1 gives the single-item text with the name; any other count, 0 included,
        // gives the plural text, such as the count 3.
        if (mSelectedFileCount == 1) {
            bodyText = getActivity().getResources().getString(R.string.library_file_delete_single, mSelectedFileName);
        } else {
            bodyText = getActivity().getResources().getString(R.string.library_file_delete_body,
                    mSelectedFileCount);
        }
        mBodyText.setText(bodyText);

        mCancel = (Button) dialogview.findViewById(R.id.btnCancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both buttons dismiss first and then notify the listener, if one is set.
                dismiss();
                if (miFileEditDialog != null) {
                    // 0 tells the listener the deletion was cancelled.
                    miFileEditDialog.statusDeleteWarningDialog(mSelectedType, 0);
                }
            }
        });

        mDone = (Button) dialogview.findViewById(R.id.btnOk);
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
                if (miFileEditDialog != null) {
                    // 1 tells the listener the deletion was confirmed.
                    miFileEditDialog.statusDeleteWarningDialog(mSelectedType, 1);
                }
            }
        });

        return dialog;
    }
}
