package com.sec.android.app.b2b.edu.smartschool.coremanager.core.util;

import com.sec.android.app.imsutils.MLog;

import java.nio.charset.Charset;

import org.json.JSONObject;

public class ImsJsonUtil {

    private ImsJsonUtil() {
    }

    /**
     * convert JsonObject to UTF-8 byte array
     * 
     * @param data
     *            : JsonObject data
     * @return converted UTF-8 byte array
     */
    public static byte[] convertJsonCharterset(JSONObject data) {
        // Returns null on null input or on a conversion failure, so callers must check.
        byte[] buf = null;
        if (data == null) {
            MLog.e("Invalid param data is null");
        } else if (data.toString().length() == 0) {
            MLog.e("Invalid param data is 0");
        } else {
            try {
                buf = data.toString().getBytes(Charset.forName("UTF-8"));
            } catch (Exception e) {
                MLog.e("", e);
            }
        }
        return buf;
    }

    /**
     * convert UTF-8 byte array to JsonObject
     * 
     * @param data
     *            : UTF-8 byte array
     * @return converted JsonObject
     */
    public static JSONObject getJSONObject(byte[] data) {
        // Returns null on null input, invalid UTF-8 JSON or JSON that isn't an object, because
        // each of these throws inside the try.
        JSONObject jObj = null;
        try {
            String strData = new String(data, Charset.forName("UTF-8"));
            jObj = new JSONObject(strData);
        } catch (Exception e) {
            MLog.e("Can't get jObject : " + e.toString());
        }
        return jObj;
    }

}
