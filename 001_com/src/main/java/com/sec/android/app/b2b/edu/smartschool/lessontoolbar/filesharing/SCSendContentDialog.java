/*
 * Wraps an SCSendContentsDialogView in a BasicDialog and passes it the context, the initial values
 * and the listener that FileSharing uses for requestDismiss and requestUpdate.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.filesharing;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.BasicDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;

public class SCSendContentDialog extends BasicDialog {
    
    public SCSendContentDialog(Context context, String[] initValue, IDialogDismissRequestListener listener) {
        super(context);
        applyView(new SCSendContentsDialogView(context, initValue, listener));
    }
}
