/*
 * Holds the setup wizard's configuration in one of two modes: standalone, with license, role and
 * school details, or server, with address, port and SSL flag. Objects come either from explicit
 * values or from a JSON string, and getJsonObj writes back only the discovery code, the mode and
 * the fields of the current mode. toString, hashCode and equals all go through that JSON text, so
 * fields of the inactive mode never affect equality. Every constructor also derives two folder
 * paths under external storage, which the QR code methods use to create directories and name image
 * files.
 */
package com.sec.android.app.b2b.edu.smartschool.wizard.data;

import android.os.Environment;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ContentsUtils;

import java.io.File;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class WizardSetupInfo implements Serializable {

    /**
     * Default discovery code given by every constructor except the JSON one, which takes the code
     * from the input instead.
     */
    public static final String DISCOVERY_CODE = "SamsungSchoolWizard";
    private String discoveryCode;
    private boolean isStandAlone;
    private String license;
    private boolean isTeacher;
    private String schoolName;
    private String countryCode;
    private String category;
    private String ipAddr;
    private int port;
    private boolean useSSL;
    /**
     * Only the JSON constructor sets this, so isValid() stays false for objects built any other
     * way.
     */
    private boolean isValid;
    /**
     * Visible folder under the external storage root named by
     * ContentsUtils.CONTENTS_BASIC_DIR_NAME; mDataFolder is its hidden ".standalone" subfolder.
     */
    private String mDefaultFolder;
    private String mDataFolder;

    public WizardSetupInfo() {
        mDefaultFolder = new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator).append(ContentsUtils.CONTENTS_BASIC_DIR_NAME).toString();
        mDataFolder = new StringBuilder().append(mDefaultFolder).append(File.separator).append(".standalone").toString();
        discoveryCode = DISCOVERY_CODE;
        isStandAlone = false;
    }

    /**
     * Reads discoveryCode and isStandAlone first, then only the keys of that mode; a missing key
     * or a wrong type throws JSONException, which leaves isValid false and keeps whatever fields
     * were read before the failure.
     */
    public WizardSetupInfo(String code) {
        mDefaultFolder = new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator).append(ContentsUtils.CONTENTS_BASIC_DIR_NAME).toString();
        mDataFolder = new StringBuilder().append(mDefaultFolder).append(File.separator).append(".standalone").toString();

        try {
            JSONObject jsonObject = new JSONObject(code);
            discoveryCode = jsonObject.getString("discoveryCode");
            isStandAlone = jsonObject.getBoolean("isStandAlone");
            if (isStandAlone) {
                license = jsonObject.getString("license");
                isTeacher = jsonObject.getBoolean("isTeacher");
                schoolName = jsonObject.getString("schoolName");
                countryCode = jsonObject.getString("countryCode");
                category = jsonObject.getString("category");
            } else {
                ipAddr = jsonObject.getString("ipAddr");
                port = jsonObject.getInt("port");
                useSSL = jsonObject.getBoolean("useSSL");
            }
            isValid = true;
        } catch (JSONException e) {
            e.printStackTrace();
            isValid = false;
        }
    }

    public WizardSetupInfo(String addr, int port, boolean useSSL) {
        mDefaultFolder = new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator).append(ContentsUtils.CONTENTS_BASIC_DIR_NAME).toString();
        mDataFolder = new StringBuilder().append(mDefaultFolder).append(File.separator).append(".standalone").toString();
        isStandAlone = false;
        discoveryCode = DISCOVERY_CODE;
        ipAddr = addr;
        this.port = port;
        this.useSSL = useSSL;
    }

    /**
     * Builds a standalone setup; note that category comes before countryCode in the parameter
     * list.
     */
    public WizardSetupInfo(String license, boolean isTeacher, String schoolName,
            String category, String countryCode) {
        mDefaultFolder = new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator).append(ContentsUtils.CONTENTS_BASIC_DIR_NAME).toString();
        mDataFolder = new StringBuilder().append(mDefaultFolder).append(File.separator).append(".standalone").toString();
        discoveryCode = DISCOVERY_CODE;
        isStandAlone = true;
        this.isTeacher = isTeacher;
        this.license = license;
        this.schoolName = schoolName;
        this.category = category;
        this.countryCode = countryCode;
    }

    /**
     * Only the active mode's fields are written, so a server-mode object never carries license or
     * school data. A null String field is dropped, since JSONObject.put with a null value removes
     * the key, and the JSON constructor then fails on that key.
     */
    public JSONObject getJsonObj() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("discoveryCode", discoveryCode);
            jsonObject.put("isStandAlone", isStandAlone);

            if (isStandAlone) {
                jsonObject.put("license", license);
                jsonObject.put("isTeacher", isTeacher);
                jsonObject.put("schoolName", schoolName);
                jsonObject.put("category", category);
                jsonObject.put("countryCode", countryCode);
            } else {
                jsonObject.put("ipAddr", ipAddr);
                jsonObject.put("port", port);
                jsonObject.put("useSSL", useSSL);
            }
        } catch (JSONException e) {
            // On failure the keys written so far are still returned.
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String getDiscoveryCode() {
        return discoveryCode;
    }

    public void setDiscoveryCode(String discoveryCode) {
        this.discoveryCode = discoveryCode;
    }

    public boolean isStandAlone() {
        return isStandAlone;
    }

    public boolean isValid() {
        return isValid;
    }

    /**
     * Flipping the mode changes which fields getJsonObj writes, and therefore changes toString,
     * hashCode and equals.
     */
    public void setStandAlone(boolean isStandAlone) {
        this.isStandAlone = isStandAlone;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public boolean isTeacher() {
        return isTeacher;
    }

    public void setTeacher(boolean isTeacher) {
        this.isTeacher = isTeacher;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getIpAddr() {
        return ipAddr;
    }

    public void setIpAddr(String ipAddr) {
        this.ipAddr = ipAddr;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public boolean isUseSSL() {
        return useSSL;
    }

    public void setUseSSL(boolean useSSL) {
        this.useSSL = useSSL;
    }

    @Override
    public String toString() {
        return getJsonObj().toString();
    }

    /**
     * Matches equals, because both are derived from the same JSON string.
     */
    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        boolean ret = false;
        if (obj != null) {
            if (obj == this) {
                ret = true;
            } else if (obj instanceof WizardSetupInfo) {
                WizardSetupInfo another = (WizardSetupInfo) obj;
                // Two server-mode objects with the same ip, port and SSL flag but different
                // schoolName compare equal, because schoolName is not serialized in that mode.
                ret = toString().equals(another.toString());
            }
        }

        return ret;
    }

    /**
     * Leaves isStandAlone unchanged, so these values show up in the JSON only while the object is
     * in server mode.
     */
    public void setServerInfo(String ip, int port, boolean useSSL) {
        this.ipAddr = ip;
        this.port = port;
        this.useSSL = useSSL;

    }

    /**
     * License and isTeacher are left untouched; these three fields are serialized only in
     * standalone mode.
     */
    public void setSchoolInfo(String schoolName, String category, String countryCode) {
        this.schoolName = schoolName;
        this.category = category;
        this.countryCode = countryCode;

    }

    /**
     * Creates the visible folder (the mkdirs result is ignored) and returns the path of the image;
     * no file is written here.
     */
    public File saveQRCode() {
        new File(mDefaultFolder).mkdirs();
        return new File(mDefaultFolder, "Setup Info QR Code.jpg");
    }

    /**
     * Hidden file inside the hidden ".standalone" folder; the file name matches
     * WizardFile.WIZARD_SETUP_QR_CODE_DATA_FILE.
     */
    public File getQRCodeFile() {
        new File(mDataFolder).mkdirs();
        return new File(mDataFolder, ".setup_info_qrcode.jpg");
    }
}
