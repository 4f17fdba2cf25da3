/*
 * Turns logged classroom events into nested report maps, one map per report registered in
 * CCReportCollection, for a single session. The static block registers every report rule with
 * CCReportHelper. processTableData walks the registered reports and calls processReport for each
 * one. processReport picks a fixed layout when the second rule's label is UsedTime,
 * WIFI_Disconnected or Installed. Otherwise it walks the rules in index order: earlier rules store
 * SQL subqueries in rule.query and create map levels in report.ccrResponseData, and the axis rule
 * fills the leaves with DBManager rows. Both report.ccrResponseData and each rule's query and
 * interResultSet are changed in place while this runs.
 */
package com.sec.android.b2b.crm.eventlogger.report;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sec.android.b2b.crm.Constants;
import com.sec.android.b2b.crm.crashlogger.db.DBManager;
import com.sec.android.b2b.crm.crashlogger.util.CRMUtil;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Static holder. Loading the class runs the rule registration, so the rules exist before
 * processTableData reads the collection.
 */
public class CCRFormattor {
    /**
     * One shared formatter for every "dt" timestamp written below. Epoch milliseconds become
     * "yyyy-MM-dd HH:mm:ss" text in the default time zone.
     */
    public static SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    static {
        /*
         * Common rules
         */
        {
            CCReportHelper.addReportRule("Common", "", "", "FullTAB", "event_module" + CCReportHelper.AND + Constants.EventColumns.COL_EVENT_LANUCH_TYPE, "sys_s" + CCReportHelper.AND + String.valueOf(2), "Nation", "", "", Constants.EventColumns.COL_EVENT_NATION);
            CCReportHelper.addReportRule("Common", "", "", "FullTAB", "event_module" + CCReportHelper.AND + Constants.EventColumns.COL_EVENT_LANUCH_TYPE, "sys_e" + CCReportHelper.AND + String.valueOf(2), "School_name", "", "", Constants.EventColumns.COL_EVENT_SCHOOL);
            CCReportHelper.addReportRule("Common", "", "", "FullTAB", "event_module" + CCReportHelper.AND + Constants.EventColumns.COL_EVENT_LANUCH_TYPE, "sys_s" + CCReportHelper.AND + String.valueOf(2), "SW_version", "", "", Constants.EventColumns.COL_EVENT_SOFTWARE_INFO);
            CCReportHelper.addReportRule("Common", "", "", "FullTAB", "event_module" + CCReportHelper.AND + Constants.EventColumns.COL_EVENT_LANUCH_TYPE, "sys_s" + CCReportHelper.AND + String.valueOf(2), "OS_version", "", "", Constants.EventColumns.COL_EVENT_OS_INFO);
            CCReportHelper.addReportRule("Common", "", "", "FullTAB", "event_module" + CCReportHelper.AND + Constants.EventColumns.COL_EVENT_LANUCH_TYPE, "sys_s" + CCReportHelper.AND + String.valueOf(2), "Device", "", "", Constants.EventColumns.COL_EVENT_DEVICE_INFO);
            CCReportHelper.addReportRule("Common", "", "", "FullTAB", "event_module" + CCReportHelper.AND + Constants.EventColumns.COL_EVENT_LANUCH_TYPE, "sys_s" + CCReportHelper.AND + String.valueOf(2), "Frequency", "", "", "event_wifi_frequency");

            CCReportHelper.addReportRule("Common", "", "", "StandaloneTAB", "event_module" + CCReportHelper.AND + Constants.EventColumns.COL_EVENT_LANUCH_TYPE, "sys_s" + CCReportHelper.AND + String.valueOf(3), "Nation", "", "", Constants.EventColumns.COL_EVENT_NATION);
            CCReportHelper.addReportRule("Common", "", "", "StandaloneTAB", "event_module" + CCReportHelper.AND + Constants.EventColumns.COL_EVENT_LANUCH_TYPE, "sys_e" + CCReportHelper.AND + String.valueOf(3), "School_name", "", "", Constants.EventColumns.COL_EVENT_SCHOOL);
            CCReportHelper.addReportRule("Common", "", "", "StandaloneTAB", "event_module" + CCReportHelper.AND + Constants.EventColumns.COL_EVENT_LANUCH_TYPE, "sys_s" + CCReportHelper.AND + String.valueOf(3), "SW_version", "", "", Constants.EventColumns.COL_EVENT_SOFTWARE_INFO);
            CCReportHelper.addReportRule("Common", "", "", "StandaloneTAB", "event_module" + CCReportHelper.AND + Constants.EventColumns.COL_EVENT_LANUCH_TYPE, "sys_s" + CCReportHelper.AND + String.valueOf(3), "OS_version", "", "", Constants.EventColumns.COL_EVENT_OS_INFO);
            CCReportHelper.addReportRule("Common", "", "", "StandaloneTAB", "event_module" + CCReportHelper.AND + Constants.EventColumns.COL_EVENT_LANUCH_TYPE, "sys_s" + CCReportHelper.AND + String.valueOf(3), "Device", "", "", Constants.EventColumns.COL_EVENT_DEVICE_INFO);
            CCReportHelper.addReportRule("Common", "", "", "StandaloneTAB", "event_module" + CCReportHelper.AND + Constants.EventColumns.COL_EVENT_LANUCH_TYPE, "sys_s" + CCReportHelper.AND + String.valueOf(3), "Frequency", "", "", "event_wifi_frequency");

            // Has no filters or result column. processReport builds this report in its own
            // WIFI_Disconnected branch rather than from rules.
            CCReportHelper.addReportRule("Common", "", "", "WIFI_Disconnected", "", "", "School", "", "", "");
        }

        /*
         * LMS rules
         */
        {
            // Splits LMS module events by user kind. The last argument, event_name, is the column
            // whose values become the leaf data.
            CCReportHelper.addReportRule("LMS_Functions", "event_module", Event.Module.LMS.value, "FullTab", "event_user", Event.User.Teacher.value, "Teacher", "", "", "event_name");
            CCReportHelper.addReportRule("LMS_Functions", "event_module", Event.Module.LMS.value, "FullTab", "event_user", Event.User.Student.value, "Student", "", "", "event_name");
        }
        /*
         * IMS rules
         */
        {
            // The Teacher rows show the pattern: total first, then the same user and launch type
            // narrowed by mode. Full and mini mode are separate rows.
            CCReportHelper.addReportRule("IMS_Functions", "event_module", Event.Module.IMS.value, "FullTab", "event_user" + CCReportHelper.AND
                    + Constants.EventColumns.COL_EVENT_LANUCH_TYPE, Event.User.Teacher.value + CCReportHelper.AND + String.valueOf(2), "Teacher_Total", "", "", "event_name");
            CCReportHelper.addReportRule("IMS_Functions", "event_module", Event.Module.IMS.value, "FullTab", "event_user" + CCReportHelper.AND
                    + Constants.EventColumns.COL_EVENT_MODE + CCReportHelper.AND + Constants.EventColumns.COL_EVENT_LANUCH_TYPE, Event.User.Teacher.value + CCReportHelper.AND + Event.Mode.FULL.value + CCReportHelper.AND + String.valueOf(2), "Teacher_NormalMode", "", "", "event_name");
            CCReportHelper.addReportRule("IMS_Functions", "event_module", Event.Module.IMS.value, "FullTab", "event_user" + CCReportHelper.AND + Constants.EventColumns.COL_EVENT_MODE +
                    CCReportHelper.AND + Constants.EventColumns.COL_EVENT_LANUCH_TYPE, Event.User.Teacher.value + CCReportHelper.AND + Event.Mode.MINI.value + CCReportHelper.AND + String.valueOf(2), "Teacher_MiniMode", "", "", "event_name");
            CCReportHelper.addReportRule("IMS_Functions", "event_module", Event.Module.IMS.value, "FullTab", "event_user" + CCReportHelper.AND
                    + Constants.EventColumns.COL_EVENT_LANUCH_TYPE, Event.User.Student.value + CCReportHelper.AND + String.valueOf(2), "Student", "", "", "event_name");

            CCReportHelper.addReportRule("IMS_Functions", "event_module", "Standalone " + Event.Module.IMS.value, "Standalone", "event_user" + CCReportHelper.AND + Constants.EventColumns.COL_EVENT_LANUCH_TYPE, Event.User.Teacher.value + CCReportHelper.AND + String.valueOf(3), "Teacher_Total", "", "", "event_name");
            CCReportHelper.addReportRule("IMS_Functions", "event_module", "Standalone " + Event.Module.IMS.value, "Standalone", "event_user" + CCReportHelper.AND + Constants.EventColumns.COL_EVENT_MODE +
                    CCReportHelper.AND + Constants.EventColumns.COL_EVENT_LANUCH_TYPE, Event.User.Teacher.value + CCReportHelper.AND + Event.Mode.FULL.value + CCReportHelper.AND + String.valueOf(3), "Teacher_NormalMode", "", "", "event_name");
            CCReportHelper.addReportRule("IMS_Functions", "event_module", "Standalone " + Event.Module.IMS.value, "Standalone", "event_user" + CCReportHelper.AND + Constants.EventColumns.COL_EVENT_MODE +
                    CCReportHelper.AND + Constants.EventColumns.COL_EVENT_LANUCH_TYPE, Event.User.Teacher.value + CCReportHelper.AND + Event.Mode.MINI.value + CCReportHelper.AND + String.valueOf(3), "Teacher_MiniMode", "", "", "event_name");
            CCReportHelper.addReportRule("IMS_Functions", "event_module", "Standalone " + Event.Module.IMS.value, "Standalone", "event_user" + CCReportHelper.AND
                    + Constants.EventColumns.COL_EVENT_LANUCH_TYPE, Event.User.Student.value + CCReportHelper.AND + String.valueOf(3), "Student", "", "", "event_name");

        }
        /*
         * Assessment rules
         */
        {
            // Assessment rules are limited to event type 0. The second rule reads event_value only
            // for the create-question event.
            CCReportHelper.addReportRule("Assessment_Functions", Constants.EventColumns.COL_EVENT_TYPE, String.valueOf(0), "Count", "", "", "Functions", "", "", "event_name");
            CCReportHelper.addReportRule("Assessment_Functions", Constants.EventColumns.COL_EVENT_TYPE, String.valueOf(0), "Type", "", "", "CreatedQuestionType", "event_name", Event.Events.ASSESSMENT_CREATE_QUESTION.value, Constants.EventColumns.COL_EVENT_VALUE);
        }

        CCReportHelper.addReportRule("Common", "", "", "Usage", "", "", "Package_Type", "event_module" + CCReportHelper.AND + Constants.EventColumns.COL_EVENT_LANUCH_TYPE, "sys_s" + CCReportHelper.AND + String.valueOf(2), Constants.EventColumns.COL_EVENT_LANUCH_TYPE);
        CCReportHelper.addReportRule("Common", "", "", "Usage", "", "", "Package_Type", "event_module" + CCReportHelper.AND + Constants.EventColumns.COL_EVENT_LANUCH_TYPE, "sys_s" + CCReportHelper.AND + String.valueOf(3), Constants.EventColumns.COL_EVENT_LANUCH_TYPE);
        /*third party app names: event_module = 'app', reported by event_name */
        CCReportHelper.addReportRule("Common", "", "", "Usage", "", "", "Third_App", "event_module", "app", "event_name");
        /*IMS content: extract all the values from the event_value column*/
        CCReportHelper.addReportRule("Common", "", "", "Usage", "event_module", Event.Module.IMS.value, "Content", "", "", Constants.EventColumns.COL_EVENT_VALUE, "");
        // Same as the preceding Content rule, but the module value is the literal "Standalone
        // IMS".
        CCReportHelper.addReportRule("Common", "", "", "Usage", "event_module", "Standalone IMS", "Content", "", "", Constants.EventColumns.COL_EVENT_VALUE, "");
        /*start new lesson or start lesson events*/
        CCReportHelper.addReportRule("Common", "", "", "Usage", "", "", "Start_Lesson", "event_name" + CCReportHelper.AND + "event_name", Event.Events.LMS_START_NEWLESSON.value + CCReportHelper.AND + Event.Events.LMS_START_LESSON.value, Constants.EventColumns.COL_EVENT_SCHOOL);
        // Has no result column. The Installed branch of processReport builds this report from
        // package and license data.
        CCReportHelper.addReportRule("Common", "", "", "Installed", "", "", "Count", "", "");

        CCReportHelper.addReportRule("Common", Constants.EventColumns.COL_EVENT_TYPE, String.valueOf(1), "Usage", "", "", "Upload_Course_Files", "event_name", Event.Events.LMS_COURSE_UPLOAD_FILES.value, Constants.EventColumns.COL_EVENT_VALUE);
        CCReportHelper.addReportRule("Common", Constants.EventColumns.COL_EVENT_TYPE, String.valueOf(0), "Usage", "", "", "ASSESSMENT", "event_name", Event.Events.IMS_ASSESSMENT_START.value + CCReportHelper.AND + Event.Events.ASSESSMENT_RESTART_ASSESSMENT.value, Constants.EventColumns.COL_EVENT_VALUE);

        // Per-module event-name breakdown under the Event heading, one rule for LMS and one for
        // IMS.
        CCReportHelper.addReportRule("Common", "", "", "Event", "", "", "LMS", "event_module", Event.Module.LMS.value, "event_name");
        CCReportHelper.addReportRule("Common", "", "", "Event", "", "", "IMS", "event_module", Event.Module.IMS.value, "event_name");
    }


    /**
     * Builds one response map per registered report for the given session, in collection order. A
     * report is left out when processReport returns null. If no report has data, the result is an
     * empty list, not null.
     */
    public static ArrayList<HashMap<String, Object>> processTableData(Context context, long session_id) {
        ArrayList<CCReport> reportList = CCReportCollection.getInstance().getReports();
        ArrayList<HashMap<String, Object>> ccrSurveyResponse = new ArrayList<HashMap<String, Object>>();
        for (int reportIndex = 0; reportIndex < reportList.size(); reportIndex++) {
            HashMap<String, Object> response = processReport(context, reportList.get(reportIndex), session_id);
            if (response != null) {
                ccrSurveyResponse.add(response);
            }
        }
        return ccrSurveyResponse;
    }

    /**
     * Builds and returns report.ccrResponseData for one session, or null when nothing was
     * produced. Precondition: at least two rules, because the branch is chosen by rules.get(1)'s
     * label. The generic path also indexes rules 2 and 3 once it meets the axis rule. Each branch
     * leaves a JSON string in reponse, and the final check on that string decides the return
     * value.
     */
    private static HashMap<String, Object> processReport(Context context, CCReport report, long session_id) {
        HashMap<String, Object> commonResponseData = new HashMap<String, Object>();
        HashMap<String, Object> usedTimeMap = null;

        ArrayList<Rule> rules = report.getAllDepthRules();
        String logDateTime = "";
        String reponse = "";
        // Used-time layout. Returns one "Time" list under Common/UsedTime, with at most one entry
        // for Full (launch type 2) and one for Standalone (launch type 3).
        if (rules.get(1).getLabel().equals("UsedTime")) {
            // The durations are divided by 1000 before being stored as seconds. For example,
            // 125000 becomes 125 and is reported as "125". The division truncates, so anything
            // under 1000 becomes 0 and counts as no use.
            long smassSessionDuration = DBManager.getSessionduration(context, session_id, 2) / 1000;
            long smassSessionDuration_1 = DBManager.getSessionduration(context, session_id, 3) / 1000;

            // When neither launch type has any whole second of use, the report is dropped before
            // any map is built.
            if (smassSessionDuration == 0 && smassSessionDuration_1 == 0) {
                return null;
            }

            HashMap<String, Object> logNameMap = new HashMap<String, Object>();
            HashMap<String, Object> usedTime = new HashMap<String, Object>();
            // Full and Standalone each add their own entry to the one "Time" list.
            List<Map<String, Object>> timeList = new ArrayList<Map<String, Object>>();
            usedTime.put("Time", timeList);
            commonResponseData.put("Common", logNameMap);
            // Both entries take their "dt" from the same session start time, so Full and
            // Standalone differ only in "va" and "sz".
            if (smassSessionDuration > 0) {
                logNameMap.put("UsedTime", usedTime);
                long fullsessionDatetime = DBManager.getDateTimeOfSession(context, session_id);
                logDateTime = sp.format(new Date(fullsessionDatetime));
                String timeInSeconds = String.valueOf(smassSessionDuration);

                usedTimeMap  = new HashMap<String, Object>();
                usedTimeMap.put("va", "Full");
                usedTimeMap.put("sz", timeInSeconds);
                usedTimeMap.put("dt", logDateTime);
                timeList.add(usedTimeMap);
            }
            if (smassSessionDuration_1 > 0) {
                logNameMap.put("UsedTime", usedTime);
                long standalonesessionDatetime = DBManager.getDateTimeOfSession(context, session_id);
                logDateTime = sp.format(new Date(standalonesessionDatetime));
                String timeInSeconds_1 = String.valueOf(smassSessionDuration_1);
                usedTimeMap  = new HashMap<String, Object>();
                usedTimeMap.put("va", "Standalone");
                usedTimeMap.put("sz", timeInSeconds_1);
                usedTimeMap.put("dt", logDateTime);
                timeList.add(usedTimeMap);
            }

            GsonBuilder builder = new GsonBuilder();
            builder.setPrettyPrinting();
            Gson gson = builder.create();
            if (!commonResponseData.isEmpty()) {
                report.ccrResponseData = commonResponseData;
                gson.toJson(report.ccrResponseData);
                reponse = new Gson().toJson(report.ccrResponseData);
            }
        } else if(rules.get(1).getLabel().equals("WIFI_Disconnected")){
            HashMap<String, Object> rootmap = new HashMap<String, Object>();
            long fullsessionDatetime = DBManager.getDateTimeOfSession(context, session_id);
            String datetime = sp.format(new Date(fullsessionDatetime));
            CRMUtil.getLinkSpeed(context);
            HashMap<String, Object> commonMap = new HashMap<String, Object>();
            HashMap<String, Object> wifiDisconnectedMap = new HashMap<String, Object>();
            rootmap.put("Common", commonMap);
            commonMap.put("WIFI_Disconnected", wifiDisconnectedMap);

            DBManager.DisconnectData schoolAndNationData = DBManager.getDisconnectedCountForSession(context, session_id);

            List<Map<String, Object>> diffList = new ArrayList<Map<String, Object>>();
            List<Map<String, Object>> nationList = new ArrayList<Map<String, Object>>();
            // Every entry uses the current school name, the current region code and the session
            // start time, so the entries are identical. For example, a count of 3 gives three
            // identical School maps and three identical Nation maps. A count of 0 leaves both
            // lists empty, no "va" is written, and null is returned.
            for (int i=0; i< schoolAndNationData.count; ++i) {
                Map<String, Object> diffData = new HashMap<String, Object>();

                String schoolName = EventLog.getSchoolName(context);

                diffData.put("va", schoolName);
                diffData.put("dt", datetime);
                diffList.add(diffData);

                Map<String, Object> nationData = new HashMap<String, Object>();
                nationData.put("va", CRMUtil.getRegionCode(context));
                nationData.put("dt", datetime);
                nationList.add(nationData);
            }
            wifiDisconnectedMap.put("School", diffList);
            wifiDisconnectedMap.put("Nation", nationList);

            report.ccrResponseData = rootmap;
            GsonBuilder builder = new GsonBuilder();
            builder.setPrettyPrinting();
            Gson gson = builder.create();
            gson.toJson(report.ccrResponseData);
            reponse = new Gson().toJson(report.ccrResponseData);
        } else if (rules.get(1).getLabel().equals("Installed")) {
            if(!EventLog.isSendingUniqueData){
                return null;
            }

            HashMap<String, Object> rootmap = new HashMap<String,Object>();
            HashMap<String, Object> commonMap = new HashMap<String, Object>();
            HashMap<String, Object> installedMap = new HashMap<String, Object>();
            commonMap.put("Installed", installedMap);
            rootmap.put("Common", commonMap);

            long dateTime = 0;

            PackageManager packageManager = context.getPackageManager();

            try {
                // If the package lookup fails, the exception is printed and dateTime stays 0. The
                // "dt" below is then the formatted time zero.
                dateTime = packageManager.getPackageInfo("com.sec.android.app.b2b.edu.smartschool", 0).firstInstallTime;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String datetime = sp.format(new Date(dateTime));
            String model = Build.MODEL;
            boolean[] license = DBManager.getLicenseDetail(context, session_id);
            String event_second_level = "";
            // license[2] must be true for any type. license[0] picks Licensed over Trial and
            // license[1] picks Full over Standalone. For example, {false, true, true} gives
            // TrialFull. With license[2] false, nothing is added and null is returned.
            if (license[0] == true && license[1] == true && license[2] == true) {
                event_second_level = "LicensedFull";
            } else if (license[0] == true && license[1] == false && license[2] == true) {
                event_second_level = "LicensedStandalone";
            } else if (license[0] == false && license[1] == true && license[2] == true) {
                event_second_level = "TrialFull";
            } else if (license[0] == false && license[1] == false && license[2] == true) {
                event_second_level = "TrialStandalone";
            }
            if (!event_second_level.isEmpty()) {
                // Unlike the other layouts, Model and Package_Type each hold a single map here,
                // not a list.
                Map<String, Object> m1 = new HashMap<String, Object>();
                m1.put("va", model);
                m1.put("dt", datetime);
                installedMap.put("Model", m1);

                Map<String, Object> m2 = new HashMap<String, Object>();
                m2.put("va", event_second_level);
                m2.put("dt", datetime);
                installedMap.put("Package_Type", m2);

                report.ccrResponseData = rootmap;
                GsonBuilder builder_1 = new GsonBuilder();
                builder_1.setPrettyPrinting();
                Gson gson_1 = builder_1.create();
                gson_1.toJson(report.ccrResponseData);
                reponse = new Gson().toJson(report.ccrResponseData);
            }
        }else{
            // Rule-driven layout. isNumericTypeValue is declared outside the loop, so a value set
            // for one key carries over to later getData calls in this report.
            boolean isNumericTypeValue = false;
            for (int ruleIndex = 0; ruleIndex < rules.size(); ruleIndex++) {
                Rule rule = rules.get(ruleIndex);

                // The axis rule fills the leaves. It reads result columns from rules.get(3) and
                // nesting filters from rules 1 and 2, whose query fields were set earlier in this
                // same loop.
                if (rule.isAxis) {
                    Rule thirdRule = rules.get(2);
                    Rule secRule = rules.get(1);
                    Rule lastRule = rules.get(3);
                    String[] resultSet = lastRule.mResultColumn;

                    // The map stored under the first rule's label, which the non-axis rules
                    // created on earlier passes.
                    HashMap<String, Object> freeRuleResponse = (HashMap<String, Object>) report.ccrResponseData.get(rules.get(0).getLabel());
                    if (rules.get(1).getLabel() != null && rules.get(1).getLabel().length() > 0 && rules.get(2).getLabel() != "Content" && rules.get(2).getLabel() != "CreatedQuestionType" &&
                                        !(rules.get(2).getLabel() == "ASSESSMENT" && rules.get(1).getLabel() == "Usage") && rules.get(2).getLabel() != "Upload_Course_Files") {

                        HashMap<String, Object> map = (HashMap<String, Object>) freeRuleResponse.get(rules.get(1).getLabel());

                        Iterator<String> ktr = map.keySet().iterator();
                        while (ktr.hasNext()) {
                            String key = ktr.next().toString();
                            String selCol = resultSet[0];

                            String[] projection;
                            if (lastRule.getColumns().size() > 0) {
                                // The projection sent to DBManager.getData starts with
                                // event_datetime. The result columns follow from index 1.
                                projection = new String[lastRule.getColumns().size() + 2];
                            } else {
                                projection = new String[2];
                            }

                            projection[0] = "event_datetime";
                            projection[1] = resultSet[0];


                            for (int i = 1; i < lastRule.getColumns().size(); i++) {
                                selCol = "," + resultSet[i];
                                projection[i+1] = resultSet[i];
                            }
                            // multiple choice type question
                            String selStmt = "";
                            String domainQuery = "";
                            // With more than one result entry, resultSet[0] is the column and the
                            // rest are accepted values. For example, {event_value, A, B} adds "and
                            // (event_value='A' or event_value='B' )".
                            if (resultSet.length > 1) {
                                if (thirdRule.getColumns().size() > 0) {
                                    // sqlEscapeString quotes the key and doubles any single quote
                                    // in it, so a key such as O'Neil still forms one literal.
                                    selStmt = "select event_datetime, " + selCol + " from event_details where event_id in(" + secRule.query + ") and " + thirdRule.getColumns().get(0) + " =" + DatabaseUtils.sqlEscapeString(key);
                                    domainQuery = "event_id in(" + secRule.query + ") and " + thirdRule.getColumns().get(0) + " =" + DatabaseUtils.sqlEscapeString(key);
                                } else {
                                    selStmt = "select event_datetime, " + selCol + " from event_details where event_id in(" + secRule.query + ")";
                                    domainQuery = "event_id in(" + secRule.query + ")";

                                }

                                String querystring = resultSet[0] + "=" + "'" + resultSet[1]+"'";

                                for (int i = 2; i < resultSet.length; i++) {
                                    querystring+= " or " + resultSet[0] + "=" + "'" + resultSet[i] + "' ";
                                }
                                selStmt += " and (" + querystring + ")";
                                domainQuery += " and (" + querystring + ")";

                            } else { // not a multiple choice type question

                                // PCvsTab replaces the whole response with Common/PCvsTab and
                                // returns straight away. It is built from the values found by rule
                                // 2; if there are none, null is returned.
                                if (rules.get(1).getLabel().equals("PCvsTab")) {
                                    Rule personal = rules.get(2);
                                    ArrayList<String> result = personal.interResultSet;
                                    if (result == null || result.size() == 0) {
                                        return null;
                                    }
                                    commonResponseData = new HashMap<String, Object>();
                                    HashMap<String, Object> arrHM = new HashMap<String, Object>();
                                    arrHM.put("Common", commonResponseData);
                                    report.ccrResponseData = arrHM;

                                    HashMap<String, Object> map1 = new HashMap<String, Object>();
                                    commonResponseData.put("PCvsTab", map1);
                                    long session_time = DBManager.getDateTimeOfSession(context, session_id);
                                    String dateTime = sp.format(new Date(session_time));
                                    // One list per found event name, with one {"va": "Tab"} entry
                                    // per matching event in the session. For example, a count of 2
                                    // gives two entries that both carry the session start time.
                                    for (int i = 0; i < result.size(); i++) {
                                        List<Map<String, Object>> diffList = new ArrayList<Map<String, Object>>();

                                        map1.put(result.get(i), diffList);
                                        int count = DBManager.getCountForEventName(context, result.get(i), session_id);
                                        for (int j = 0; j < count; j++) {
                                            HashMap<String, Object> logValue = new HashMap<String, Object>();
                                            logValue.put("va", "Tab");
                                            logValue.put("dt", dateTime);
                                            diffList.add(logValue);
                                        }
                                    }

                                    GsonBuilder builder = new GsonBuilder();
                                    builder.setPrettyPrinting();
                                    Gson gson = builder.create();
                                    gson.toJson(report.ccrResponseData);
                                    return report.ccrResponseData;
                                }
                                // Without third-rule columns, only the second rule's event set
                                // limits the rows. Multiple third-rule values go through
                                // getDepthQuery. A single non-empty value becomes an equality
                                // test. With no values, the column is matched against the current
                                // key.
                                if (thirdRule.getColumns().size() == 0) {
                                    selStmt = "select event_datetime, " + selCol + " from event_details where event_id in(" + secRule.query + ")";

                                    domainQuery = "event_id in(" + secRule.query + ")";
                                } else if (thirdRule.getValues() != null && thirdRule.getValues().size() > 0) {
                                    if (thirdRule.getValues().size() > 1) {
                                        String domain = getDepthQuery(thirdRule.getColumns(), thirdRule.getValues());
                                        selStmt = "select event_datetime, " + selCol + " from event_details where event_id in(" + secRule.query + ") and " + domain;
                                        domainQuery = "event_id in(" + secRule.query + ") and " + domain;
                                    } else if (thirdRule.getValues().size() == 1 && thirdRule.getValues().get(0).length() > 0) {
                                        String value = thirdRule.getValues().get(0);
                                        selStmt = "select event_datetime, " + selCol + " from event_details where event_id in(" + secRule.query + ") and " + thirdRule.getColumns().get(0) + " ='" + value + "'";
                                        domainQuery = "event_id in(" + secRule.query + ") and " + thirdRule.getColumns().get(0) + " ='" + value + "'";

                                    } else {
                                        selStmt = "select event_datetime, " + selCol + " from event_details where event_id in(" + secRule.query + ") ";
                                        domainQuery = "event_id in(" + secRule.query + ") ";
                                    }
                                } else {
                                    selStmt = "select event_datetime, " + selCol + " from event_details where event_id in(" + secRule.query + ") and " + thirdRule.getColumns().get(0) + " =" + DatabaseUtils.sqlEscapeString(key);
                                    domainQuery = "event_id in(" + secRule.query + ") and " + thirdRule.getColumns().get(0) + " =" + DatabaseUtils.sqlEscapeString(key);
                                }
                            }

                            List<Map<String, Object>> diffList = new ArrayList<Map<String, Object>>();
                            // Runs the built condition. getData returns row maps that are read
                            // through their "va" entry.
                            diffList = DBManager.getData(context, projection, domainQuery, isNumericTypeValue);

                            // Launch-type rows store "2" or "3". These are renamed Full and
                            // Standalone, and any other value is kept. Each row must carry "va",
                            // since equals is called on it.
                            if (rules.get(2).getLabel().equals("Package_Type")) {

                                for (Map<String, Object> e : diffList) {
                                    Object value = e.get("va");
                                    if (value.equals("2")) {
                                        e.put("va", "Full");
                                    } else if (value.equals("3")) {
                                        e.put("va", "Standalone");
                                    }
                                }

                            } else if (rules.get(2).getLabel().equals("Equipment")) {
                                for (Map<String, Object> e : diffList) {
                                    e.put("va", "Tab");
                                }

                            }


                            List<Map<String, Object>> dateTimeList = new ArrayList<Map<String, Object>>();


                            if (!rules.get(1).getLabel().equals("PCvsTab")) {
                                map.remove(key);
                            }
                            // The placeholder map under this key is replaced with the row list,
                            // which then becomes a leaf in the JSON.
                            map.put(key, diffList);
                        }

                    } else {

                        // Two-level walk: the outer keys are second-level labels or discovered
                        // values, and the inner keys are third-level entries. Each inner value is
                        // replaced by its row list.
                        Iterator<String> ktr = freeRuleResponse.keySet().iterator();
                        while (ktr.hasNext()) {
                            String rule1key = ktr.next();
                            HashMap<String, Object> map = (HashMap<String, Object>) freeRuleResponse.get(rule1key);
                            Iterator<String> ktrt = map.keySet().iterator();

                            while (ktrt.hasNext()) {
                                String key = ktrt.next().toString();

                                if (key == "CreatedQuestionType") {
                                    key = "Create question";
                                } else if (key.equals("Upload_Course_Files")) {
                                    key = "Upload Course Files";
                                }

                                String selCol = resultSet[0];

                                String[] projection;
                                if (lastRule.getColumns().size() > 0) {
                                    projection = new String[lastRule.getColumns().size() + 2];
                                } else {
                                    projection = new String[2];
                                }

                                projection[0] = "event_datetime";
                                projection[1] = resultSet[0];


                                for (int i = 1; i < lastRule.getColumns().size(); i++) {
                                    selCol = "," + resultSet[i];
                                    projection[i+1] = resultSet[i];
                                }


                                String selStmt = "";
                                String domainQuery = "";
                                if (resultSet.length > 1) {
                                    if (thirdRule.getColumns() != null && thirdRule.getColumns().size() > 0) {
                                        selStmt = "select event_datetime, " + selCol + " from event_details where event_id in(" + secRule.query + ") and " + thirdRule.getColumns().get(0) + " =" + DatabaseUtils.sqlEscapeString(key);
                                        // ASSESSMENT has no single event name, so the condition
                                        // accepts either of the two literal event names instead of
                                        // key.
                                        if(key.equals("ASSESSMENT")){
                                            domainQuery = "event_id in(" + secRule.query + ") and (" + thirdRule.getColumns().get(0) + " ='Restart Assessment' OR "+ thirdRule.getColumns().get(0) + " = 'Assessment Start(IMS)')";

                                        }else {
                                            domainQuery = "event_id in(" + secRule.query + ") and " + thirdRule.getColumns().get(0) + " =" + DatabaseUtils.sqlEscapeString(key);
                                        }
                                    } else {
                                        selStmt = "select event_datetime, " + selCol + " from event_details where event_id in(" + secRule.query + ")";
                                        domainQuery = "event_id in(" + secRule.query + ")";
                                    }

                                    // In the multi-value case only event type 1 rows with a
                                    // non-empty event_value are counted.
                                    domainQuery += " and (" + Constants.EventColumns.COL_EVENT_VALUE + " is not NULL and " + Constants.EventColumns.COL_EVENT_VALUE + "!='' and " + Constants.EventColumns.COL_EVENT_TYPE + " = 1" + ")";

                                    if (thirdRule.getColumns() != null && thirdRule.getColumns().size() > 0) {
                                        // Asks getData for numeric handling when the third rule
                                        // filters on the event_value column itself.
                                        isNumericTypeValue = thirdRule.getColumns().get(0).equals(Constants.EventColumns.COL_EVENT_VALUE);
                                    }

                                } else {
                                    if (thirdRule.getColumns().size() > 0) {
                                        selStmt = "select event_datetime, " + selCol + " from event_details where event_id in(" + secRule.query + ") and " + thirdRule.getColumns().get(0) + " =" + DatabaseUtils.sqlEscapeString(key);
                                        if(key.equals("ASSESSMENT")){
                                            domainQuery = "event_id in(" + secRule.query + ") and (" + thirdRule.getColumns().get(0) + " ='Restart Assessment' OR "+ thirdRule.getColumns().get(0) + " = 'Assessment Start(IMS)')";

                                        }else {
                                            domainQuery = "event_id in(" + secRule.query + ") and " + thirdRule.getColumns().get(0) + " =" + DatabaseUtils.sqlEscapeString(key);
                                        }
                                    } else {
                                        // With no third-rule column, rows are tied to their parent
                                        // by adding the second rule's column = rule1key inside the
                                        // IN subquery. For example, with event_user and Teacher,
                                        // the subquery gains "and event_user='Teacher'".
                                        selStmt = "select event_datetime, " + selCol + " from event_details where event_id in(" + secRule.query + " and " + rules.get(1).getColumns().get(0)+ "=" + DatabaseUtils.sqlEscapeString(rule1key) + ")";
                                        domainQuery = "event_id in(" + secRule.query + " and " + rules.get(1).getColumns().get(0) + "=" + DatabaseUtils.sqlEscapeString(rule1key) + ")";
                                    }

                                    // Numeric handling is requested when the selected column is
                                    // event_value.
                                    isNumericTypeValue = selCol.equals(Constants.EventColumns.COL_EVENT_VALUE);

                                }


                                List<Map<String, Object>> diffList = new ArrayList<Map<String, Object>>();

                                diffList = DBManager.getData(context, projection, domainQuery, isNumericTypeValue);

                                // Restores the rule label so the response keeps the key the rules
                                // created, not the event-name text.
                                if (key == "Create question") {
                                    key = "CreatedQuestionType";
                                } else if (key.equals("Upload Course Files")) {
                                    key = "Upload_Course_Files";
                                }
                                map.remove(key);
                                map.put(key, diffList);
                            }
                        }
                    }
                    GsonBuilder builder = new GsonBuilder();
                    builder.setPrettyPrinting();
                    Gson gson = builder.create();
                    gson.toJson(report.ccrResponseData);
                    reponse = new Gson().toJson(report.ccrResponseData);
                } else {
                    // Non-axis rules create one map level each and store a subquery in rule.query.
                    // The next depth nests that subquery inside "event_id in (...)".
                    ArrayList<String> columns = rule.getColumns();
                    ArrayList<String> values = rule.getValues();
                    if (columns.size() > 0 && values.size() > 0 && values.get(0).length() > 0) {
                        String domain = getDepthQuery(columns, values);

                        // The session limit is added to domain, but only depth 0 uses domain.
                        // Depths 1 and 2 are already scoped because they nest the depth-0 query.
                        domain += " and " + Constants.EventColumns.COL_SESSION_ID + "=" + session_id;

                        // Depth 0 starts a fresh ccrResponseData for this report, keyed by the
                        // first rule's label.
                        if (ruleIndex == 0) {
                            rule.query = "select event_id from event_details where " + domain;
                            HashMap<String, Object> ruleResponseData = new HashMap<String, Object>();
                            report.ccrResponseData = ruleResponseData;

                            HashMap<String, Object> freeParentRule = new HashMap<String, Object>();
                            ruleResponseData.put(rule.getLabel(), freeParentRule);
                        } else if (ruleIndex == 1) {
                            Rule prev = rules.get(0);
                            String prevQuery = prev.query;
                            HashMap<String, Object> freeRule = (HashMap<String, Object>) report.ccrResponseData.get(prev.getLabel());
                            HashMap<String, Object> firstChild = new HashMap<String, Object>();
                            freeRule.put(rule.getLabel(), firstChild);
                            rule.query = "select event_id from event_details where event_id in ( " + prevQuery + ") and " + getDepthQuery(rule.getColumns(), rule.getValues());
                        } else if (ruleIndex == 2) {
                            Rule prev = rules.get(ruleIndex - 1);
                            String prevQuery = prev.query;
                            HashMap<String, Object> ruleResponse = (HashMap<String, Object>) report.ccrResponseData.get(rules.get(0).getLabel());
                            HashMap<String, Object> parent = (HashMap<String, Object>) ruleResponse.get(prev.getLabel());

                            HashMap<String, Object> firstChild = new HashMap<String, Object>();

                            if (rule.getLabel() != null && rule.getLabel().length() > 0) {
                                parent.put(rule.getLabel(), firstChild);
                            } else {
                                parent.put(values.get(0), firstChild);
                            }
                            rule.query = "select event_id from event_details where event_id in ( " + prevQuery + ") and " + getDepthQuery(rule.getColumns(), rule.getValues());
                        }
                    }  else {
                        // An unfiltered depth 0 takes every event of the session.
                        if (ruleIndex == 0) {
                            rule.query = "select event_id from event_details where " + Constants.EventColumns.COL_SESSION_ID + "=" + session_id;

                            HashMap<String, Object> ruleResponseData = new HashMap<String, Object>();
                            report.ccrResponseData = ruleResponseData;

                            HashMap<String, Object> freeParentRule = new HashMap<String, Object>();
                            ruleResponseData.put(rule.getLabel(), freeParentRule);
                        } else {
                            HashMap<String, Object> freeRule = (HashMap<String, Object>) report.ccrResponseData.get(rules.get(0).getLabel());

                            if (ruleIndex == 1) {
                                Rule prev = rules.get(ruleIndex - 1);
                                // Depth 1 without values does not narrow the event set; it reuses
                                // the depth-0 query.
                                rule.query = prev.query;

                                if (rule.getLabel() != null && rule.getLabel().length() > 0) {
                                    HashMap<String, Object> firstChild = new HashMap<String, Object>();
                                    freeRule.put(rule.getLabel(), firstChild);
                                } else {
                                    // When unlabeled, the child keys are the distinct values of
                                    // its column among the session's events. Each value gets its
                                    // own empty map, and the values are kept in interResultSet for
                                    // later use by PCvsTab.
                                    String secondQuery = "select distinct " + columns.get(0) + " from event_details where event_id in ( " + rules.get(0).query + ")";
                                    String[] projection = new String[1];
                                    projection[0] = columns.get(0);
                                    String domain = "";
                                    domain = "event_id in ( " + rules.get(0).query + ")";

                                    rule.interResultSet = DBManager.getResults(context, projection, domain);
                                    for (int i = 0; i < rule.interResultSet.size(); i++) {
                                        HashMap<String, Object> firstChild = new HashMap<String, Object>();

                                        freeRule.put(rule.interResultSet.get(i), firstChild);
                                    }
                                }
                            } else if (ruleIndex == 2) {

                                Rule prev = rules.get(ruleIndex - 1);
                                String prevQuery = prev.query;

                                if (prev.getLabel() != null && prev.getLabel().length() > 0) {
                                    HashMap<String, Object> parent = (HashMap<String, Object>) freeRule.get(prev.getLabel());
                                    if (rule.getColumns() != null && rule.getColumns().size() > 0) {
                                        // The distinct values under the labeled parent become
                                        // child keys. rule.query then holds the distinct-value
                                        // select rather than an event-id select.
                                        rule.query = "select distinct " + columns.get(0) + " from event_details where event_id in ( " + prevQuery + ")";

                                        String[] projection = new String[1];
                                        projection[0] = columns.get(0);
                                        String domain = "";

                                        domain = "event_id in ( " + prevQuery + ")";

                                        rule.interResultSet = DBManager.getResults(context, projection, domain);

                                        for (int i = 0; i < rule.interResultSet.size(); i++) {
                                            HashMap<String, Object> firstChild = new HashMap<String, Object>();

                                            parent.put(rule.interResultSet.get(i), firstChild);
                                        }
                                    } else {
                                        HashMap<String, Object> firstChild = new HashMap<String, Object>();
                                        parent.put(rule.getLabel(), firstChild);
                                        rule.query = prev.query;
                                    }
                                } else {
                                    // The parent at depth 1 was unlabeled, so every discovered key
                                    // gets children. The lookup ignores the key, so each parent
                                    // receives the same set of values.
                                    Iterator<String> ktr = freeRule.keySet().iterator();
                                    while (ktr.hasNext()) {
                                        String key = ktr.next().toString();
                                        HashMap<String, Object> parent = (HashMap<String, Object>) freeRule.get(key);

                                        if (rule.getColumns() != null && rule.getColumns().size() > 0) {
                                            rule.query = "select distinct " + columns.get(0) + " from event_details where event_id in ( " + prevQuery + ")";

                                            String[] projection = new String[1];
                                            projection[0] = columns.get(0);
                                            String domain = "";

                                            domain = "event_id in ( " + prevQuery + ")";
                                            rule.interResultSet = DBManager.getResults(context, projection, domain);

                                            for (int i = 0; i < rule.interResultSet.size(); i++) {
                                                HashMap<String, Object> firstChild = new HashMap<String, Object>();

                                                parent.put(rule.interResultSet.get(i), firstChild);
                                            }
                                        } else {
                                            HashMap<String, Object> firstChild = new HashMap<String, Object>();
                                            parent.put(rule.getLabel(), firstChild);
                                            rule.query = prev.query;
                                        }
                                        // Whichever branch ran, the query ends equal to the
                                        // parent's query once this loop finishes.
                                        rule.query = prev.query;
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
        // A report counts as filled only if its JSON contains the substring "va". For example,
        // {"Common":{}} from the used-time branch with no positive duration returns null.
        if(reponse.contains("va")) {
            return report.ccrResponseData;
        }else{
            return null;
        }
    }

    /**
     * Builds a parenthesised WHERE fragment from parallel column and value lists. Precondition:
     * list has at least values.size() entries and both are non-empty. For example, [event_name,
     * event_name] with [A, B] gives "(event_name = 'A' or event_name = 'B')".
     */
    private static String getDepthQuery(ArrayList<String> list, ArrayList<String> values) {
        String query = list.get(0) + " = " + "'" + values.get(0) + "'";
        String q1 = "";

        for (int j = 1; j < values.size(); j++) {
            // repeated column values are alternatives, different columns are combined
            if (list.get(j - 1).equals(list.get(j))) {
                q1 = " or ";
            } else {
                q1 = " and ";
            }
            query += q1 + list.get(j) + " = " + "'" + values.get(j) + "'";
        }

        // The outer parentheses keep the whole fragment as one term when the callers append it
        // after "and".
        query = "(" + query + ")";
        return query;
    }
}
