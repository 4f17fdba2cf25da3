package com.sec.android.app.b2b.edu.smartschool.classmode.qrcode.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * Handles any code as plain text. The setup and class codes carry JSON, so the raw text is handed
 * back unchanged rather than the parser's display form.
 */
public final class TextResultHandler extends ResultHandler {

    public TextResultHandler(Activity activity, ParsedResult result, Result rawResult) {
        super(activity, result, rawResult);
    }

    @Override
    public CharSequence getDisplayContents() {
        String text = getRawResult().getText();
        return text != null ? text : getResult().getDisplayResult();
    }
}
