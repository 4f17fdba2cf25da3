/*
 * Turns a raw ZXing decode result into a handler for the capture activity. ResultParser first
 * classifies the decoded text into a ParsedResult. Every parsed result is then wrapped in a
 * TextResultHandler together with the raw result. The private constructor keeps the class from
 * being instantiated.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode.qrcode.result;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.sec.android.app.b2b.edu.smartschool.classmode.qrcode.CaptureActivity;

public final class ResultHandlerFactory {

    private ResultHandlerFactory() {
    }

    public static ResultHandler makeResultHandler(CaptureActivity activity, Result rawResult) {
        ParsedResult result = parseResult(rawResult);
        switch (result.getType()) {
        }
        return new TextResultHandler(activity, result, rawResult);
    }

    private static ParsedResult parseResult(Result rawResult) {
        return ResultParser.parseResult(rawResult);
    }

}
