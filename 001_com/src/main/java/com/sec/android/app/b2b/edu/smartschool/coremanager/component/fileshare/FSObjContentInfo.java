/*
 * Holds one shared content item's identity (app id, content id, send type, srm job id) and
 * converts it to and from JSONObject. The static makeJsonObject overloads build on one another:
 * the four-argument form calls the three-argument one and the five-argument form calls the
 * four-argument one, each adding one key, and a null from an inner call is passed straight back
 * out. makeObjectFromJson reads back the same keys that toJson writes, so the two round-trip these
 * four fields; mSrmSessionId and mSrmProgress are never serialized.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare;

import org.json.JSONObject;

public class FSObjContentInfo {
    int mAppId = 0;
    String mContentId = "";
    FSConstants.TYPE_SEND mTypeSend = FSConstants.TYPE_SEND.NOTSET;
    /**
     * -1 marks an srm id that has not been set; toJson writes mSrmJobId as-is, so an unset job id
     * goes out as -1.
     */
    int mSrmSessionId = -1;
    int mSrmJobId = -1;
    int mSrmProgress = 0;

    public FSObjContentInfo(int appId, String cId) {
        mAppId = appId;
        mContentId = cId;
    }
    public FSObjContentInfo(int appId, String cId, FSConstants.TYPE_SEND st) {
        mAppId = appId;
        mContentId = cId;
        mTypeSend = st;
    }

    public JSONObject toJson() {
        JSONObject jObj = new JSONObject();

        try {
            jObj.put(FSConstants.JSON_TAG_APP_ID, mAppId);
            jObj.put(FSConstants.JSON_TAG_CONTENT_ID, mContentId);
            // The enum is stored by ordinal, so reordering TYPE_SEND constants changes what older
            // peers decode.
            jObj.put(FSConstants.JSON_TAG_TYPE_SEND, mTypeSend.ordinal());
            jObj.put(FSConstants.JSON_TAG_SRM_ID, mSrmJobId);
        } catch (Exception e) {
            e.printStackTrace();
            // Callers get null rather than a partly filled object when any put fails.
            jObj = null;
        }
        return jObj;
    }

    public static JSONObject makeJsonObject(int appId, String cId, JSONObject jObjIn) {
        JSONObject jObj = null;

        try {
            // A non-null input is copied through its string form, so the caller's object is never
            // modified; keys it already has are overwritten by the puts below.
            if (jObjIn == null)
                jObj = new JSONObject();
            else
                jObj = new JSONObject(jObjIn.toString());
            jObj.put(FSConstants.JSON_TAG_APP_ID, appId);
            jObj.put(FSConstants.JSON_TAG_CONTENT_ID, cId);
        } catch (Exception e) {
            e.printStackTrace();
            jObj = null;
        }
        return jObj;
    }

    public static JSONObject makeJsonObject(int appId, String cId, FSConstants.TYPE_SEND st, JSONObject jObjIn) {
        JSONObject jObj = makeJsonObject(appId, cId, jObjIn);

        try {
            if (jObj != null) {
                // jObj is null only when the base call failed, in which case this step is skipped
                // and null is returned.
                jObj.put(FSConstants.JSON_TAG_TYPE_SEND, st.ordinal());
            }
        } catch (Exception e) {
            e.printStackTrace();
            jObj = null;
        }
        return jObj;
    }

    public static JSONObject makeJsonObject(int appId, String cId, FSConstants.TYPE_SEND st, int srmId, JSONObject jObjIn) {
        JSONObject jObj = makeJsonObject(appId, cId, st, jObjIn);
        try {
            if (jObj != null) {
                jObj.put(FSConstants.JSON_TAG_SRM_ID, srmId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            jObj = null;
        }
        return jObj;
    }

    public static FSObjContentInfo makeObjectFromJson(JSONObject jObj) {

        FSObjContentInfo oInfo = null;

        try {
            int appId = jObj.getInt(FSConstants.JSON_TAG_APP_ID);
            String cId = jObj.getString(FSConstants.JSON_TAG_CONTENT_ID);
            oInfo = new FSObjContentInfo(appId, cId);
            // optInt yields 0 for a missing key, so absent data decodes as the first TYPE_SEND
            // constant; an ordinal outside values() throws and the whole result becomes null.
            FSConstants.TYPE_SEND st = FSConstants.TYPE_SEND.values()[jObj.optInt(FSConstants.JSON_TAG_TYPE_SEND)];
            oInfo.mTypeSend = st;
            // A missing srm key also reads as 0 here, not the -1 default set on the field.
            int srmId = jObj.optInt(FSConstants.JSON_TAG_SRM_ID);
            oInfo.mSrmJobId = srmId;

        } catch (Exception e) {
            e.printStackTrace();
            oInfo = null;
        }
        return oInfo;
    }
}
