/*
 * Builds the SDK summary log body from summary data in NxDatabase, stamped with the time window it
 * covers and the current log server address and protocol. Every database failure stops the
 * scheduler with -1, records the exception and returns false.
 */
package com.callalin.nexonanalyticssdk.log;

import android.content.Context;

import com.callalin.nexonanalyticssdk.core.NxContextManager;
import com.callalin.nexonanalyticssdk.core.NxLogManager;
import com.callalin.nexonanalyticssdk.core.NxLogSendWorker;
import com.callalin.nexonanalyticssdk.core.NxTimeManager;
import com.callalin.nexonanalyticssdk.exception.NxDatabaseException;
import com.callalin.nexonanalyticssdk.exception.NxExceptionManager;
import com.callalin.nexonanalyticssdk.storage.NxDatabase;
import com.callalin.nexonanalyticssdk.util.NxUtils;

import java.util.Map;

/**
 * Summary log built from the summary info stored in the database.
 */
public class NxSummaryLog extends NxLog {

  public NxSummaryLog() {
    super(false, "NXLog_SdkSummary", 0);
  }

  /**
   * SummaryInfo data is retrieved from Database and the body of the Summary log is created using that data.
   *
   * @return True if the body is created successfully, false if not.
   */
  public boolean createSummaryLogBody() {
    Context context = NxContextManager.getInstance().getContext();
    NxDatabase database = NxDatabase.getInstance(context);

    Map<String, Object> summaryData = null;
    try {
      summaryData = database.popSummaryInfo();
    } catch (NxDatabaseException e) {
      NxLogManager.getInstance().stopScheduler(-1);
      NxExceptionManager.getInstance().writeException(e);
      return false;
    }

    // No summary data means no log, and the stored begin time is left untouched.
    if (summaryData == null || summaryData.isEmpty())
      return false;

    long beginTime;
    try {
      beginTime = database.getSummaryBeginTime();
    } catch (NxDatabaseException e) {
      NxLogManager.getInstance().stopScheduler(-1);
      NxExceptionManager.getInstance().writeException(e);
      return false;
    }
    // The window runs from the stored begin time to now, and now becomes the next begin time; for
    // example, begin 1000 and now 5000 give a 1000 to 5000 window and store 5000.
    long endTime = NxTimeManager.getInstance().getCurrentTime();
    String beginDateTime = NxUtils.convertToTimeString(beginTime);
    String endDateTime = NxUtils.convertToTimeString(endTime);
    try {
      database.updateSummaryBeginTime(endTime);
    } catch (NxDatabaseException e) {
      NxLogManager.getInstance().stopScheduler(-1);
      NxExceptionManager.getInstance().writeException(e);
      return false;
    }
    summaryData.put("begin_datetime", beginDateTime);
    summaryData.put("end_datetime", endDateTime);
    // Server address and protocol are read from static fields of NxLogSendWorker when the body is
    // created.
    summaryData.put("log_server_address", NxLogSendWorker.logSendHostUri);
    summaryData.put("log_server_protocol", NxLogSendWorker.logProtocol);

    super.setLogBody(summaryData);
    return true;
  }
}
