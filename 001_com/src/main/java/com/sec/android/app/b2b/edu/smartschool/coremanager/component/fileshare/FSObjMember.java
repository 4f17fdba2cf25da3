/*
 * Models a device taking part in file sharing (name, id, IP, device state, manager flag, file
 * state and path) and logs its fields whenever one is built. equals treats two members as the same
 * when either the IP or the name matches, so duplicates are found loosely. makeSimpleJsonObject
 * and makeSimpleObjectFromJson round-trip only IP, id and name; the device state is supplied by
 * the caller on decoding and the other fields take their defaults. getClone builds a new member
 * with every field value copied.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare;

import com.sec.android.app.imsutils.MLog;

import org.json.JSONObject;

public class FSObjMember {
    String mName = null;
    String mId = null;
    String mIp = null;
    FSConstants.ST_DEVICE mStDevice = FSConstants.ST_DEVICE.NOTSET;
    boolean mIsMgr = false;
    FSConstants.ST_FILE mStFile = FSConstants.ST_FILE.NOT;
    String mFilePath = null;

    /**
     * The short constructor leaves mIsMgr false, mStFile at NOT and mFilePath null.
     */
    public FSObjMember(String ip, String name, String id, FSConstants.ST_DEVICE stDev) {
        mName = name;
        mId = id;
        mIp = ip;
        mStDevice = stDev;
        MLog.i("FSObjMember", "mName: "+mName+ " mId: "+mId+ " mIp: "+mIp+ " mStDevice: "+mStDevice);
    }

    public FSObjMember(String ip, String name, String id, FSConstants.ST_DEVICE stDev, boolean isMgr, FSConstants.ST_FILE stFile, String filePath) {
        mName = name;
        mId = id;
        mIp = ip;
        mStDevice = stDev;
        mIsMgr = isMgr;
        mStFile = stFile;
        mFilePath = filePath;
        MLog.i("FSObjMember", "mName: "+mName+ " mId: "+mId+ " mIp: "+mIp+ " mStDevice: "+mStDevice+ " mIsMgr: "+mIsMgr+ " mStFile: "+mStFile+ " mFilePath: "+mFilePath);
    }

    @Override
    public boolean equals(Object o) {
        FSObjMember a = (FSObjMember)o;
        MLog.i("FSObjMember", "equals: mIp: "+mIp + " mName : "+mName);
        if (a != null) {
            MLog.i("FSObjMember","FSObjMember: equals: a.mIp: "+a.mIp + " a.mName : " + a.mName);
        }
        else{
            MLog.i("FSObjMember","FSObjMember: equals: a is null ");
        }
        if (a != null) {
            // A match on IP alone or name alone is enough; if neither matches, identity comparison
            // decides.
            if (mIp.equals(a.mIp) || mName.equals(a.mName)){
                MLog.i("FSObjMember","FSObjMember: equals: a: "+a);
                return true;
            }
        }
        return super.equals(o);
    }

    /**
     * The parameter order here is ip, id, name, while the constructors take ip, name, id; decoding
     * below reads each key by tag, so the values land in the right fields.
     */
    public static JSONObject makeSimpleJsonObject(String ip, String id, String name, JSONObject jObjIn) {
        JSONObject jObj = null;

        try {
            if (jObjIn == null)
                jObj = new JSONObject();
            else
                jObj = new JSONObject(jObjIn.toString());
            jObj.put(FSConstants.JSON_TAG_DST_IP, ip);
            jObj.put(FSConstants.JSON_TAG_DST_ID, id);
            jObj.put(FSConstants.JSON_TAG_DST_NAME, name);
        } catch (Exception e) {
            e.printStackTrace();
            jObj = null;
        }
        return jObj;
    }

    /**
     * Any missing key or a null jObj throws inside the try and the method returns null instead of
     * a partial member.
     */
    public static FSObjMember makeSimpleObjectFromJson(JSONObject jObj, FSConstants.ST_DEVICE state) {
        FSObjMember oMbr = null;
        try {
            String ip = jObj.getString(FSConstants.JSON_TAG_DST_IP);
            String id = jObj.getString(FSConstants.JSON_TAG_DST_ID);
            String name = jObj.getString(FSConstants.JSON_TAG_DST_NAME);
            oMbr = new FSObjMember(ip, name, id, state);
        } catch (Exception e) {
            e.printStackTrace();
            oMbr = null;
        }
        return oMbr;
    }

    /**
     * The copy shares the same String references, which is harmless since Strings are immutable;
     * building it also logs through the seven-argument constructor.
     */
    public FSObjMember getClone() {
        return new FSObjMember( mIp,  mName,  mId,  mStDevice,  mIsMgr,  mStFile,  mFilePath);
    }
}
