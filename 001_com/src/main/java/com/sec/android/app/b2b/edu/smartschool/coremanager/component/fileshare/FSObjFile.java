/*
 * Describes one shared file by name and size and converts that pair to and from JSONObject. Only
 * the name and size travel in JSON; the send state, member list and the two record maps stay
 * local. The record maps and firstRecord are declared here but not filled in by this class.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class FSObjFile {
    String mName = null;
    long mSize = 0;

    FSConstants.ST_SEND mStSend = FSConstants.ST_SEND.NOTSET;
    ArrayList<FSObjMember> hasMembers = new ArrayList<>();
    /**
     * Records keyed by an int id, with lstRecordsForSrm below keying records by a string.
     */
    HashMap<Integer, FSObjFileRecord> lstRecords = new HashMap<>();
    HashMap<String, FSObjFileRecord> lstRecordsForSrm = new HashMap<>();
    FSObjFileRecord firstRecord = null;

    public FSObjFile(String f, long sz) {
        mName = f;
        mSize = sz;
    }

    @Override
    public boolean equals(Object o) {
        // Two files count as equal when their names match; otherwise the result falls back to
        // identity.
        FSObjFile a = (FSObjFile)o;

        if (a != null) {
            if (mName.equals(a.mName))
                return true;
        }
        return super.equals(o);
    }

    public JSONObject toJson() {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put(FSConstants.JSON_TAG_SRC_FILE, mName);
            jObj.put(FSConstants.JSON_TAG_FILE_SIZE, mSize);
        } catch (Exception e) {
            e.printStackTrace();
            jObj = null;
        }
        return jObj;
    }

    public static JSONObject makeSimpleJsonObject(String file, long sz, JSONObject jObjIn) {
        JSONObject jObj = null;

        // The input is copied via its string form, leaving the caller's object untouched, and the
        // file keys replace any with the same name.
        try {
            if (jObjIn == null)
                jObj = new JSONObject();
            else
                jObj = new JSONObject(jObjIn.toString());
            jObj.put(FSConstants.JSON_TAG_SRC_FILE, file);
            jObj.put(FSConstants.JSON_TAG_FILE_SIZE, sz);
        } catch (Exception e) {
            e.printStackTrace();
            jObj = null;
        }
        return jObj;
    }

    public static FSObjFile makeSimpleObjectFromJson(JSONObject jObj) {
        FSObjFile oFile = null;
        try {
            String fl = jObj.getString(FSConstants.JSON_TAG_SRC_FILE);
            // getString and getLong throw when a key is absent, as does a null jObj; each case is
            // caught and returns null.
            long sz = jObj.getLong(FSConstants.JSON_TAG_FILE_SIZE);
            oFile = new FSObjFile(fl, sz);
        } catch (Exception e) {
            e.printStackTrace();
            oFile = null;
        }
        return oFile;
    }

    public FSObjFileRecord getFirstRecord() {
        return firstRecord;
    }
}
