/*
 * Handles licence activation against a licence server and reads back the activation key stored in
 * the app's data directory. The constructor fixes the key file path and creates its folder.
 * requestActivationKey then fetches an existing activation or, on code 19002, registers a new one
 * using site details from requestSiteInformation, writing the result to that file.
 * parserActivationKey and the three end-date readers verify and parse a key file the same way,
 * requiring verify and then parserLoad to return 0. Server calls share connectionDomain and
 * useSSL, all but requestGetServerTime also use timeout, and failures come back as integer codes
 * that getLicenseErrorMessageId turns into message resources.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode.license;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.imsutils.MLog;
import com.sec.gsbn.lms.ag.activation.attribute.Product;
import com.sec.gsbn.lms.ag.common.site.SiteInformation;
import com.sec.gsbn.lms.ag.sdk.activation.ActivationKeyHandler;
import com.sec.gsbn.lms.ag.sdk.activation.exception.ActivationKeyIOException;
import com.sec.gsbn.lms.ag.sdk.protocols.ActivationKeyRequestManager;
import com.sec.gsbn.lms.ag.sdk.protocols.GetServerTimeRequestManager;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class SLMUtils {


    /**
     * Number of colon-separated groups a MAC address must have; getHWUniqueKey rejects any other
     * count.
     */
    static final int MAC_TOKEN_LEN = 6;

    /**
     * Length of the hardware key: each of the six MAC bytes becomes two characters, so 6 × 2 = 12.
     */
    static final int NODE_LEN = MAC_TOKEN_LEN * 2;

    Context mContext;
    /**
     * Location of the stored activation key, fixed once in the constructor; the activation request
     * and all three end-date readers use this same file.
     */
    File licenseFile;
    String licenseFilePath = "";
    /**
     * Setting for runs on this machine: the system property "slm.server" = "127.0.0.1:port" sends
     * every licence request to that server over plain HTTP instead of the fixed domain.
     */
    static final String SERVER_PROPERTY = "slm.server";
    /**
     * Both server fields are instance initialisers, so the property is read when each SLMUtils is
     * constructed; a later change to it affects only objects created afterwards.
     */
    final String connectionDomain = System.getProperty(SERVER_PROPERTY, "v3.activation.example");
    final boolean useSSL = System.getProperty(SERVER_PROPERTY) == null;
    /**
     * Timeout handed to the activation manager calls; requestGetServerTime passes its own 3000
     * instead.
     */
    final int timeout = 5000;

    String licenseEndDate = "";


    public SLMUtils(Context context) {
        mContext = context;
        // The key path is <dataDir>/classmode/license_file, and mkdirs creates the classmode
        // folder here so it already exists before an activation request writes the file.
        licenseFilePath = mContext.getApplicationInfo().dataDir + "/classmode/" + "license_file";
        licenseFile = new File(licenseFilePath);
        if (licenseFile.getParentFile() != null) {
            if (!licenseFile.getParentFile().exists()) {
                licenseFile.getParentFile().mkdirs();
            }
        }
    }

    /**
     * Returns the SDK result code for obtaining an activation key. A first two-argument call only
     * looks the key up; only when it returns a two-element array with code 0 does a second call
     * with the file path download the key into licenseFile. Code 19002 leads to a new activation
     * request, and any other code is logged and returned unchanged so getLicenseErrorMessageId can
     * map it.
     */
    int requestActivationKey(String inputLiceneseKey, String inputHWUniqueKey) {
        // Normalised to uppercase before both the lookup and any new activation request.
        inputLiceneseKey = inputLiceneseKey.toUpperCase();
        int iRtn;
        ActivationKeyRequestManager actMgr = new ActivationKeyRequestManager(connectionDomain);
        actMgr.setIsSSL(useSSL);
        actMgr.setTimeout(timeout);
        Object[] data = actMgr.requestGetActivation(inputLiceneseKey, inputHWUniqueKey );
        if(data != null && data.length == 2 && (int)data[0] == 0) {
            iRtn = actMgr.requestGetActivation(inputLiceneseKey, inputHWUniqueKey, licenseFile.getAbsolutePath());
        }
        // 19002: no activation exists yet for this license key, request a new one
        else if((int)data[0] == 19002) {
            // A new activation first makes a separate site information request; if that fails,
            // requestSiteInformation yields null and that null is what is passed here.
            iRtn = actMgr.newActivationRequest(inputLiceneseKey, inputHWUniqueKey, licenseFile.getAbsolutePath(), requestSiteInformation(inputLiceneseKey));
        }
        else {
            MLog.i("SLMUtils SLM 서버로 부터 기존 액티베이션 키 가져오기 요청 실패! Error Code : ["+data[0]+"]");
            iRtn = (int)data[0];
        }
        return iRtn;
    }

    /**
     * Maps an SDK error code to a string resource id, falling back to the connection-failed text.
     * For example, 4101 falls in 4100–4102 and gives the incorrect product key message, 13000
     * gives the maximum-devices message, and 12000 matches no range, so connection-failed is kept.
     */
    int getLicenseErrorMessageId(int ErrorCode) {
        MLog.i("SLMUtils [getLicenseErrorMessageId Error Code] :"+ErrorCode);
        int rtn = R.string.wizard_setup_license_connection_failed;
        if(ErrorCode >= 4100 && ErrorCode <= 4102)
            rtn = R.string.wizard_setup_license_incorrect_productkey;
        else if(ErrorCode >= 11008 && ErrorCode <= 11010)
            rtn = R.string.slm_license_error_not_found_license_info;
        else if(ErrorCode == 13000)
            rtn = R.string.slm_license_error_max_devices;
        return rtn;
    }

    /**
     * Runs verify and then parserLoad on the given file, returning the first non-zero code, or 0
     * when both pass. On success it only logs the contents: the hardware key and every product's
     * name, code, dates, client limit and attributes.
     */
    int parserActivationKey(File parserFilePath) {
        int iRtn;
        ActivationKeyHandler mActivationKeyHandler = null;
        try {
            mActivationKeyHandler = new ActivationKeyHandler(parserFilePath);
        } catch (ActivationKeyIOException e) {
            e.printStackTrace();
        }
        iRtn = mActivationKeyHandler.verify();
        if(iRtn == 0) {
            iRtn = mActivationKeyHandler.parserLoad();
            if(iRtn == 0) {
                // Only whether a licence key is present is logged, never its value.
                MLog.i("SLMUtils [License Key] :"+ (mActivationKeyHandler.getLicenseKey() != null ? "****" : "null"));
                MLog.i("SLMUtils [H/W Key] :"+ mActivationKeyHandler.getHwUniqueKey());
                ArrayList<Product> mProductList = mActivationKeyHandler.getProducts();
                for(Product prod : mProductList) {
                    MLog.i("SLMUtils [Product Name] :"+ prod.getProductName());
                    MLog.i("SLMUtils [Product Code] :"+ prod.getProductCode());
                    MLog.i("SLMUtils [Product Begin Date] :"+ prod.getStartDate());
                    MLog.i("SLMUtils [Product End Date] :"+ prod.getEndDate());
                    MLog.i("SLMUtils [Product Max Client] :"+ prod.getMaxClients());
                    ArrayList<String> attrKeyList = prod.getAttributeKeys();
                    // A product may have no attribute list, so null is skipped rather than
                    // iterated.
                    if(attrKeyList != null) {
                        for(String attr : attrKeyList) {
                            MLog.i("SLMUtils "+attr+":"+prod.getAttribute(attr));
                        }
                    }
                }
            }
            else {
                MLog.i("SLMUtils 파서 로딩 실패  Error Code: ["+iRtn+"]");
            }
        }
        else {
            MLog.i("SLMUtils 검증 실패  Error Code: ["+iRtn+"]");
        }
        return iRtn;
    }

    /**
     * Returns the end date of the first product in licenseFile; other products are ignored. The
     * result is an empty string when the file is missing, verify or parserLoad fails, or the key
     * lists no products.
     */
    String getEndDate() {
        String rtn = "";
        if(licenseFile.exists()) {
            ActivationKeyHandler mActivationKeyHandler = null;
            try {
                mActivationKeyHandler = new ActivationKeyHandler(licenseFile);
            } catch (ActivationKeyIOException e) {
                e.printStackTrace();
            }
            int iRtn = mActivationKeyHandler.verify();
            if(iRtn == 0) {
                iRtn = mActivationKeyHandler.parserLoad();
                if(iRtn == 0) {
                    ArrayList<Product> sList = mActivationKeyHandler.getProducts();
                    if(sList.size() > 0) rtn = sList.get(0).getEndDate();
                }
                else {
                    MLog.i("SLMUtils 파서 로딩 실패  Error Code: ["+iRtn+"]");
                }
            }
            else {
                MLog.i("SLMUtils 검증 실패  Error Code: ["+iRtn+"]");
            }
        }
        return rtn;
    }

    /**
     * Same flow as getEndDate but returns the first product's end time.
     */
    String getEndTime() {
        String rtn = "";
        if(licenseFile.exists()) {
            ActivationKeyHandler mActivationKeyHandler = null;
            try {
                mActivationKeyHandler = new ActivationKeyHandler(licenseFile);
            } catch (ActivationKeyIOException e) {
                e.printStackTrace();
            }
            int iRtn = mActivationKeyHandler.verify();
            if(iRtn == 0) {
                iRtn = mActivationKeyHandler.parserLoad();
                if(iRtn == 0) {
                    ArrayList<Product> sList = mActivationKeyHandler.getProducts();
                    if(sList.size() > 0) rtn = sList.get(0).getEndTime();
                }
                else {
                    MLog.i("SLMUtils 파서 로딩 실패  Error Code: ["+iRtn+"]");
                }
            }
            else {
                MLog.i("SLMUtils 검증 실패  Error Code: ["+iRtn+"]");
            }
        }
        return rtn;
    }

    /**
     * Same flow again, returning the first product's combined end date and time.
     */
    String getEndDateTime() {
        String rtn = "";
        if(licenseFile.exists()) {
            ActivationKeyHandler mActivationKeyHandler = null;
            try {
                mActivationKeyHandler = new ActivationKeyHandler(licenseFile);
            } catch (ActivationKeyIOException e) {
                e.printStackTrace();
            }
            int iRtn = mActivationKeyHandler.verify();
            if(iRtn == 0) {
                iRtn = mActivationKeyHandler.parserLoad();
                if(iRtn == 0) {
                    ArrayList<Product> sList = mActivationKeyHandler.getProducts();
                    if(sList.size() > 0) rtn = sList.get(0).getEndDateTime();
                }
                else {
                    MLog.i("SLMUtils 파서 로딩 실패  Error Code: ["+iRtn+"]");
                }
            }
            else {
                MLog.i("SLMUtils 검증 실패  Error Code: ["+iRtn+"]");
            }
        }
        return rtn;
    }

    /**
     * Fetches the company details registered for the licence key. It returns the SiteInformation
     * in datas[1] when datas[0] is 0; otherwise it logs the code and returns null.
     */
    SiteInformation requestSiteInformation(String licenseKey) {
        SiteInformation siteInfo = null;
        ActivationKeyRequestManager actMgr = new ActivationKeyRequestManager(connectionDomain);
        actMgr.setIsSSL(useSSL);
        Object[] datas = actMgr.getSiteInformation(timeout, licenseKey);
        if((int)datas[0] == 0) {
            siteInfo = (SiteInformation)datas[1];
            MLog.i("SLMUtils SiteInformation Company Name : "+siteInfo.getCompanyName());
            MLog.i("SLMUtils SiteInformation Company Address : "+siteInfo.getCompanyaddress());
            MLog.i("SLMUtils SiteInformation Company TelNumber : "+siteInfo.getTelephone());
            MLog.i("SLMUtils SiteInformation Company mail : "+siteInfo.getEmailAddress());
            MLog.i("SLMUtils SiteInformation Company Remark :"+siteInfo.getRemark());
            MLog.i("SLMUtils SiteInformation Company Dept Name : "+siteInfo.getDeptName());
        }
        else {
            MLog.i("SLMUtils requestSiteInformation Error Code :" + datas[0]);
        }
        return siteInfo;
    }

    /**
     * Asks the server for its current time with a 3000 timeout and returns the first eight
     * characters of the reply. Any error code gives an empty string.
     */
    String requestGetServerTime() {
        String rtn = "";
        GetServerTimeRequestManager gtManager = new GetServerTimeRequestManager(connectionDomain);
        gtManager.setIsSSL(useSSL);
        gtManager.setTimeout(3000);
        Object[] datas = gtManager.requestGetServerTime();
        if((int)datas[0] == 0) {
            MLog.i("SLMUtils requestGetServerTime :" + datas[1]);
            String rTime = (String)datas[1];
            // length() > 7 means at least 8 characters, so substring(0,8) stays in range; a
            // 14-character reply is cut to 8, while a 7-character one gives "".
            rtn = rTime.length() > 7 ? rTime.substring(0,8) : "";
        }
        else {
            MLog.i("SLMUtils requestGetServerTime Error Code :" + datas[0]);
        }
        return rtn;
    }


    /**
     * Returns the raw SDK array so callers also see the code. On code 0, index 1 holds the
     * available count and index 2 the total count, as the logs label them.
     */
    Object[] getActivationCount(String licensekey) {
        ActivationKeyRequestManager actMgr = new ActivationKeyRequestManager(connectionDomain);
        actMgr.setIsSSL(useSSL);
        Object[] datas = actMgr.getActivationCount(timeout , licensekey);
        if((int)datas[0] == 0) {
            MLog.i("SLMUtils Available Activation Count :" + datas[1]);
            MLog.i("SLMUtils Total Activation Count :" + datas[2]);
        }
        else {
            MLog.i("SLMUtils Error Code :" + datas[0]);
        }
        return datas;
    }

    /**
     * Builds a 12-character hardware key from the Wi-Fi MAC address. It returns an empty string
     * when the address is null, empty, not six colon-separated groups, or fails to parse.
     */
    String getHWUniqueKey() {
        String result = "";
        try {
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String macAddr = wifiInfo.getMacAddress();
            if(macAddr == null || macAddr.length() == 0) {
                MLog.i("SLMUtils makeNodeName - parameter mac address is null or empty");
                return result;
            }

            StringTokenizer st = new StringTokenizer(macAddr,":");
            if(st.countTokens() != MAC_TOKEN_LEN) {
                MLog.i("SLMUtils makeNodeName - invalid mac address:"+macAddr);
                return result;
            }

            int mac[] = new int[MAC_TOKEN_LEN];
            for(int index=0;st.hasMoreTokens();index++) {
                // Each group is read as hexadecimal, so a group written "a4" becomes 164; a
                // non-hex group throws, which is caught below and leaves the result empty.
                mac[index] = Integer.parseInt(st.nextToken(), 16);
            }


            // Two lookup tables, one per nibble; each needs at least 16 characters because the
            // indexes run from 0 to 15.
            String nodes[] = { "SEED_PLACEHOLDR1", "SEED_PLACEHOLDR2" };
            char nodeName[] = new char[NODE_LEN];


                int n = 0;
                int unit = 4;
                int mask = 0xF;
                int x;

                // Each MAC byte maps to two characters: high nibble from the first table, low nibble from the second
                for (int i = 0; i < MAC_TOKEN_LEN; i++) {

                    // For the byte 0xA4, shifting right by 4 and masking gives the high nibble 10,
                    // which picks index 10 of the first table.
                    x = (mac[i] >> unit) & mask;
                    nodeName[n++] = nodes[0].charAt(x);

                    // Masking alone gives the low nibble, 4 for 0xA4, which indexes the second
                    // table; n advances by two per byte and ends at 12.
                    x = mac[i] & mask;
                    nodeName[n++] = nodes[1].charAt(x);
                }


            // nodeName is allocated with NODE_LEN slots, so this holds once the loop has filled
            // it.
            if (nodeName.length == NODE_LEN)
                result = new String(nodeName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
