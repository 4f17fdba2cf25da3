/*
 * Declares a single operation that delivers one CrashReportData, failing with
 * ReportSenderException.
 */
package com.sec.android.b2b.crm.crashlogger.acrareporter.sender;

import com.sec.android.b2b.crm.crashlogger.acrareporter.collector.CrashReportData;

public interface ReportSender {

    void send(CrashReportData report) throws ReportSenderException;

}
