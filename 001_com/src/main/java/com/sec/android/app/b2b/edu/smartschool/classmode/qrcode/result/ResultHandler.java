package com.sec.android.app.b2b.edu.smartschool.classmode.qrcode.result;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.client.result.ParsedResult;

import java.util.Map;

/**
 * What to do with one decoded code. The base class hands the decoded contents back to the
 * activity that asked for the scan, in the "SCAN_RESULT*" extras the wizard and the launchers
 * read.
 */
public abstract class ResultHandler {

    private final Activity mActivity;
    private final ParsedResult mResult;
    private final Result mRawResult;

    ResultHandler(Activity activity, ParsedResult result, Result rawResult) {
        mActivity = activity;
        mResult = result;
        mRawResult = rawResult;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public ParsedResult getResult() {
        return mResult;
    }

    public Result getRawResult() {
        return mRawResult;
    }

    /**
     * Text handed back as SCAN_RESULT.
     */
    public abstract CharSequence getDisplayContents();

    /**
     * Builds the reply for the caller of the scan: SCAN_RESULT, SCAN_RESULT_FORMAT, and when
     * present SCAN_RESULT_BYTES, SCAN_RESULT_ORIENTATION and SCAN_RESULT_ERROR_CORRECTION_LEVEL.
     */
    public Intent buildResultIntent() {
        Intent intent = new Intent();
        intent.putExtra("SCAN_RESULT", getDisplayContents().toString());
        intent.putExtra("SCAN_RESULT_FORMAT", mRawResult.getBarcodeFormat().toString());
        byte[] rawBytes = mRawResult.getRawBytes();
        if (rawBytes != null && rawBytes.length > 0) {
            intent.putExtra("SCAN_RESULT_BYTES", rawBytes);
        }
        Map<ResultMetadataType, ?> metadata = mRawResult.getResultMetadata();
        if (metadata != null) {
            Number orientation = (Number) metadata.get(ResultMetadataType.ORIENTATION);
            if (orientation != null) {
                intent.putExtra("SCAN_RESULT_ORIENTATION", orientation.intValue());
            }
            String ecLevel = (String) metadata.get(ResultMetadataType.ERROR_CORRECTION_LEVEL);
            if (ecLevel != null) {
                intent.putExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL", ecLevel);
            }
        }
        return intent;
    }
}
