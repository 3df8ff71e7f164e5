package com.callalin.nexonanalyticssdk.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.callalin.nexonanalyticssdk.exception.NxDatabaseException;
import com.callalin.nexonanalyticssdk.exception.NxExceptionManager;
import com.callalin.nexonanalyticssdk.feature.stage.NxInternalStage;
import com.callalin.nexonanalyticssdk.feature.summary.NxLogSummaryInfos;
import com.callalin.nexonanalyticssdk.util.NxLogcat;
import com.callalin.nexonanalyticssdk.util.NxUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton SQLiteOpenHelper whose public query methods all use the connection opened by connect,
 * so connect must succeed before any of them runs. Most data methods are synchronized on the
 * instance, which serializes access to the shared connection and to the batch buffers.
 */
public class NxDatabase extends SQLiteOpenHelper {

    /**
     * Sync Level
     */
    interface SyncLevel {
        int OFF = 0;
        int NORMAL = 1;
        int FULL = 2;
        int EXTRA = 3;
    }

    /**
     * Journal Mode
     */
    interface JournalMode {
        String OFF = "OFF";
        String PERSIST = "PERSIST";
        String TRUNCATE = "TRUNCATE";
        String WAL = "WAL";
    }

    public static final String DATABASE_NAME = "nxlog";
    /**
     * A value above the stored schema version makes SQLite call onUpgrade when the database opens,
     * and a lower value makes it call onDowngrade.
     */
    private static final int DATABASE_VERSION = 4;

    private static final String TABLE_NAME_LOG = "log";
    private static final String TABLE_NAME_LOG_COMMON_INFO = "log_common_info";
    private static final String TABLE_NAME_SUMMARY_INFO = "summary_info";
    private static final String TABLE_NAME_SUMMARY_SUB_INFO = "summary_sub_info";

    private static final String COLUMN_LOGID = "log_id";
    private static final String COLUMN_CONTENTS = "contents";
    private static final String COLUMN_PASSINGTIME = "passing_time";
    private static final String COLUMN_LOG_KEY = "log_key";
    private static final String COLUMN_BASETIME = "base_time";
    private static final String COLUMN_TIMESYNC = "time_sync";
    private static final String COLUMN_LOG_TYPE = "log_type";
    private static final String COLUMN_SUMMARY_TYPE = "summary_type";
    private static final String COLUMN_IS_NXLOG_TYPE = "is_nxlog_type";
    private static final String COLUMN_SUMMARY_BEGIN_TIME = "summary_begin_time";

    /**
     * The schema never creates this table; it appears only in drop statements, which remove it
     * from databases created with schema version 3 or earlier.
     */
    private static final String TABLE_NAME_FUNNELS = "funnels";

    private final String QUERY_PRAGMA_SYNC = "PRAGMA synchronous=";
    private final String QUERY_PRAGMA_JOURNA = "PRAGMA journal_mode=";

    /**
     * log_key links each log row to the log_common_info row whose base time its passing_time is
     * measured from.
     */
    private final String QUERY_CREATE_LOG_TABLE = "CREATE TABLE log(" +
            "log_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "contents TEXT, " +
            "passing_time INTEGER, " +
            "log_key INTEGER, " +
            "log_type TEXT, " +
            "is_nxlog_type INTEGER, " +
            "FOREIGN KEY(log_key) REFERENCES log_common_info (log_key));";

    /**
     * time_sync defaults to 0, so a key made by insertBaseTimeAndCreateLogKey reads as not synced
     * until updateBaseTimeAndTimeSync sets it.
     */
    private final String QUERY_CREATE_LOG_COMMON_INFO_TABLE = "CREATE TABLE log_common_info(" +
            "log_key INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "base_time INTEGER, " +
            "time_sync INTEGER DEFAULT 0" +
            ")";

    private final String QUERY_CREATE_SUMMARY_INFO_TABLE = "CREATE TABLE summary_info(" +
            "log_type TEXT, " +
            "summary_type INTEGER" +
            " );";

    private final String QUERY_CREATE_SUMMARY_SUB_INFO_TABLE = "CREATE TABLE summary_sub_info(" +
            "summary_begin_time INTEGER" +
            " );";

    /**
     * The table name is quoted inside the statement, and IF EXISTS lets the drop run on a database
     * that lacks the table.
     */
    private final String QUERY_DROP_TABLE = "DROP TABLE IF EXISTS '%s'";

    private final String QUERY_SELECT_BASETIME = "SELECT " + COLUMN_BASETIME + " FROM " + TABLE_NAME_LOG_COMMON_INFO +
            " WHERE " + COLUMN_LOG_KEY + " = %d ";

    private final String QUERY_SELECT_COUNT = "SELECT COUNT(" + COLUMN_LOGID + ") " +
            "FROM " + TABLE_NAME_LOG;

    /**
     * Selects the smallest log_key, which is the oldest base-time group because keys come from
     * AUTOINCREMENT.
     */
    private final String QUERY_SELECT_LOG_KEY = "SELECT " + COLUMN_LOG_KEY +
            " FROM " + TABLE_NAME_LOG_COMMON_INFO +
            " ORDER BY " + COLUMN_LOG_KEY + " ASC LIMIT 1;";

    private final String QUERY_SELECT_LAST_LOG_KEY = "SELECT " + COLUMN_LOG_KEY + " FROM " + TABLE_NAME_LOG_COMMON_INFO +
            " ORDER BY " + COLUMN_LOG_KEY + " DESC LIMIT 1";

    /**
     * Has no ORDER BY, so SQLite chooses which rows fill the LIMIT.
     */
    private final String QUERY_SELECT_LOG_INFO_WITH_LIMIT = "SELECT " + COLUMN_LOGID +
            ", " + COLUMN_LOG_TYPE +
            ", " + COLUMN_IS_NXLOG_TYPE +
            " FROM " + TABLE_NAME_LOG +
            " LIMIT %d;";

    /**
     * Joins each log row with its base-time row for a single log key, oldest log_id first, capped
     * at the second %d. For example, key 7 and limit 100 select up to 100 rows of key 7.
     */
    private final String QUERY_SELECT_LOG = "SELECT " + TABLE_NAME_LOG + "." + COLUMN_LOGID +
            ", " + TABLE_NAME_LOG + "." + COLUMN_CONTENTS +
            ", " + TABLE_NAME_LOG + "." + COLUMN_PASSINGTIME +
            ", " + TABLE_NAME_LOG + "." + COLUMN_LOG_TYPE +
            ", " + TABLE_NAME_LOG + "." + COLUMN_IS_NXLOG_TYPE +
            ", " + TABLE_NAME_LOG_COMMON_INFO + "." + COLUMN_BASETIME +
            ", " + TABLE_NAME_LOG_COMMON_INFO + "." + COLUMN_TIMESYNC +
            " FROM " + TABLE_NAME_LOG +
            " INNER JOIN " + TABLE_NAME_LOG_COMMON_INFO +
            " ON " + TABLE_NAME_LOG + "." + COLUMN_LOG_KEY + " = " + TABLE_NAME_LOG_COMMON_INFO + "." + COLUMN_LOG_KEY +
            " WHERE " + TABLE_NAME_LOG_COMMON_INFO + "." + COLUMN_LOG_KEY + " = %d" +
            " ORDER BY " + TABLE_NAME_LOG + "." + COLUMN_LOGID + " ASC" +
            " LIMIT %d ;";

    private final String QUERY_SELECT_SUMMARY_INFO = "SELECT " + COLUMN_LOG_TYPE +
            ", " + COLUMN_SUMMARY_TYPE +
            " FROM " + TABLE_NAME_SUMMARY_INFO;

    /**
     * Only rowid 1 is ever read or updated, so the table is meant to hold one begin-time row.
     */
    private final String QUERY_SELECT_SUMMARY_BEGIN_TIME = "SELECT " + COLUMN_SUMMARY_BEGIN_TIME +
            " FROM " + TABLE_NAME_SUMMARY_SUB_INFO +
            " WHERE ROWID = 1";

    private final String QUERY_INSERT_COMMON_BASE_TIME_VALUE = "INSERT INTO " + TABLE_NAME_LOG_COMMON_INFO +
            " ( " + COLUMN_BASETIME + ") VALUES ( %d );";

    private final String QUERY_INSERT_LOG = "INSERT INTO " + TABLE_NAME_LOG +
            " ( " + COLUMN_CONTENTS + ", " + COLUMN_PASSINGTIME +
            ", " + COLUMN_LOG_KEY + ", " + COLUMN_LOG_TYPE + ", " + COLUMN_IS_NXLOG_TYPE +
            ") VALUES ( ?, ?, ?, ?, ? );";

    private final String QUERY_INSERT_SUMMARY_INFO = "INSERT INTO " + TABLE_NAME_SUMMARY_INFO +
            " ( " + COLUMN_LOG_TYPE + ", " + COLUMN_SUMMARY_TYPE +
            " ) VALUES ( ?, ? )";

    private final String QUERY_INSERT_SUMMARY_BEGIN_TIME = "INSERT INTO " + TABLE_NAME_SUMMARY_SUB_INFO +
            " ( " + COLUMN_SUMMARY_BEGIN_TIME + " ) VALUES ( %d )";

    /**
     * %s receives a list of tuples such as "(?,2),(?,2)" built by insertBulkSummaryInfo.
     */
    private final String QUERY_INSERT_BULK_SUMMARY_INFO = "INSERT INTO " + TABLE_NAME_SUMMARY_INFO + " VALUES %s;";

    private final String QUERY_UPDATE_BASETIME_TIMESYNC = "UPDATE " + TABLE_NAME_LOG_COMMON_INFO
            + " SET " + COLUMN_BASETIME + " = %d, " + COLUMN_TIMESYNC + " = %d "
            + " WHERE " + COLUMN_LOG_KEY + " = %d;";

    private final String QUERY_UPDATE_SUMMARY_BEGIN_TIME = "UPDATE " + TABLE_NAME_SUMMARY_SUB_INFO +
            " SET " + COLUMN_SUMMARY_BEGIN_TIME + " = %d WHERE rowid = 1";

    private final String QUERY_DELETE_SUMMARY_INFO = "DELETE FROM " + TABLE_NAME_SUMMARY_INFO;

    /**
     * Where-clause fragments passed to SQLiteDatabase.delete. The second takes a comma-separated
     * id list, for example "3,7,9 ".
     */
    private final String QUERY_DELETE_LOG_COMMON_WHERE_LOG_KEY = COLUMN_LOG_KEY + " = %d";
    private final String QUERY_DELETE_LOG_WHERE_SELECTED_LOGID = COLUMN_LOGID + " IN ( %s )";

    /**
     * Lazily created in getInstance and kept for the life of the process.
     */
    private static NxDatabase instance;
    /**
     * Holds comma-separated log ids from the last loadNxLogInfo until getLogIds returns and clears
     * them.
     */
    private StringBuilder logIdCounterBuilder = new StringBuilder(2048);
    /**
     * Accumulates the JSON array text from loadNxLogInfo. Only getBulkLog clears it, so a second
     * load without a getBulkLog call appends to the previous text.
     */
    private StringBuilder logContentBuilder = new StringBuilder(40960);
    /**
     * Nexon-type entries from the last loadNxLogInfo. They carry a log type and flag but no log
     * id, and getBulkNxLogType returns this same list.
     */
    private ArrayList<NxDatabaseLogData> loadedNxLogType = new ArrayList<>();


    /**
     * Stays null until connect succeeds.
     */
    private SQLiteDatabase dbConnection = null;
    /**
     * Defaults to 1000. setStorageLimitCount only accepts positive values.
     */
    private int storageLimitCount = 1000;

    /**
     * The constructor only records the name and version. SQLiteOpenHelper defers opening the file
     * until getWritableDatabase is called in connect.
     */
    private NxDatabase(Context context) {
        // SQLite Open
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Returns null for a null context. Otherwise the first call builds the instance, and later
     * calls return it without using their context.
     */
    public static NxDatabase getInstance(Context context) {
        if (context == null) {
            return null;
        }

        if (instance == null) {
            instance = new NxDatabase(context);
        }

        return instance;
    }

    /**
     * SQL 쿼리 실행
     *
     * @param query SQL 문
     */
    private void executeSqlQuery(String query) throws NxDatabaseException {
        // Logs the failing SQL text and rethrows the error as the SDK's checked database
        // exception, so callers handle one exception type.
        try {
            dbConnection.execSQL(query);
        } catch (Exception e) {
            NxLogcat.e("Exception " + e.toString() + ", Query : " + query);
            throw NxExceptionManager.getInstance().createNxDatabaseException(e);
        }
    }

    /**
     * SQL 쿼리 실행 (바인딩 인자 사용)
     *
     * @param query    SQL 문
     * @param bindArgs 바인딩 인자
     */
    private void executeSqlQueryWithArgs(String query, Object[] bindArgs) throws NxDatabaseException {
        // Values in bindArgs are bound to the ? markers in order. Strings such as JSON contents or
        // log types therefore go in without being quoted into the SQL text.
        try {
            dbConnection.execSQL(query, bindArgs);
        } catch (Exception e) {
            NxLogcat.e("Exception " + e.toString() + ", Query : " + query);
            throw NxExceptionManager.getInstance().createNxDatabaseException(e);
        }
    }

    /**
     * SQL 쿼리 실행
     *
     * @param query SQL 문
     * @return 결과값 cursor
     */
    private Cursor executeSqlQueryForCursor(String query) {
        // Unlike the execute helpers, this neither catches nor closes. Every caller closes the
        // cursor in a finally block and wraps failures itself.
        return dbConnection.rawQuery(query, null);
    }


    /**
     * SQLiteOpenHelper calls this on every open, before onCreate, onUpgrade or onDowngrade.
     * Journaling and synchronous disk flushing are turned off for all later statements.
     */
    @Override
    public void onConfigure(SQLiteDatabase db) {
        setJournalMode(db, JournalMode.OFF);
        setSynchronous(db, SyncLevel.OFF);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // DB Table create.
        NxLogcat.i("DB tables are created.");
        // log_common_info is created before log because log declares a foreign key on it.
        db.execSQL(QUERY_CREATE_LOG_COMMON_INFO_TABLE);
        db.execSQL(QUERY_CREATE_LOG_TABLE);
        db.execSQL(QUERY_CREATE_SUMMARY_INFO_TABLE);
        db.execSQL(QUERY_CREATE_SUMMARY_SUB_INFO_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        NxLogcat.i("DB Upgrade, Old DB Version : " + oldVersion + ", Current DB version : " + DATABASE_VERSION);
        // Only one step runs per upgrade, chosen by the old version. From 3, funnels is dropped.
        // From 1, the summary columns and tables are added. For any other version below 4, for
        // example 2, nothing runs.
        if (oldVersion < 4) {
            switch (oldVersion) {
                case 3:
                    removeFunnelDB(db);
                    break;
                case 1:
                    addSummaryDB(db);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        NxLogcat.i("DB downgrade, Old DB Version : " + oldVersion + ", Current DB version : " + DATABASE_VERSION);
        removeAllTables(db);
        onCreate(db);
        // After the rebuild, internal stage code 31 records that the downgrade finished.
        NxInternalStage.getInstance().sendInternalStageLog(31, "The Database Downgrade is completed.");
    }

    /**
     * Table 삭제
     */
    public void removeAllTables(SQLiteDatabase db) {
        NxLogcat.w("Sqlite All table Remove.");
        // Drops run in sequence, and the first SQLException is logged and skips the remaining
        // drops. log is dropped before log_common_info, which it references.
        try {
            db.execSQL(String.format(QUERY_DROP_TABLE, TABLE_NAME_FUNNELS));        // remove funnels
            db.execSQL(String.format(QUERY_DROP_TABLE, TABLE_NAME_SUMMARY_INFO));
            db.execSQL(String.format(QUERY_DROP_TABLE, TABLE_NAME_SUMMARY_SUB_INFO));
            db.execSQL(String.format(QUERY_DROP_TABLE, TABLE_NAME_LOG));            // remove log table
            db.execSQL(String.format(QUERY_DROP_TABLE, TABLE_NAME_LOG_COMMON_INFO)); // remove log common table
        } catch (SQLException e) {
            NxLogcat.e(e.toString());
        }
    }

    /**
     * Drops the funnels table if present. Errors are logged, not thrown, so an upgrade continues.
     */
    public void removeFunnelDB(SQLiteDatabase db) {
        NxLogcat.i("Sqlite table funnel Remove.");
        try {
            db.execSQL(String.format(QUERY_DROP_TABLE, TABLE_NAME_FUNNELS));
        } catch (SQLException e) {
            NxLogcat.e(e.toString());
        }
    }

    /**
     * Summary 테이블 추가, log 테이블에 2개 컬럼을 추가한다.
     *
     * @param db DB 헬퍼
     */
    public void addSummaryDB(SQLiteDatabase db) {
        // Checks sqlite_master for summary_info so that the step can run twice without failing on
        // existing columns or tables.
        try {
            Cursor c = db.rawQuery(String.format("SELECT name FROM sqlite_master WHERE type='table' AND name ='%s'", TABLE_NAME_SUMMARY_INFO), null);
            try {
                c.moveToFirst();

                // summary 테이블이 이미 있으면 패스
                if (!c.isAfterLast())
                    return ;

                // log table 에 컬럼 추가
                db.execSQL("ALTER TABLE " + TABLE_NAME_LOG +
                        " ADD COLUMN " + COLUMN_LOG_TYPE + " TEXT ");
                // Log rows that already exist get NULL in both added columns.
                db.execSQL("ALTER TABLE " + TABLE_NAME_LOG +
                        " ADD COLUMN " + COLUMN_IS_NXLOG_TYPE + " INTEGER ");
                db.execSQL(QUERY_CREATE_SUMMARY_INFO_TABLE);
                db.execSQL(QUERY_CREATE_SUMMARY_SUB_INFO_TABLE);

            } finally {
                c.close();
            }
        } catch (Exception e) {
            NxLogcat.e(e.getMessage());
        }

    }

    /**
     * SQLite database 연결
     */
    public void connect() throws NxDatabaseException {
        // The first call may run onConfigure and then onCreate, onUpgrade or onDowngrade before
        // the connection is returned. Any failure is logged and rethrown as NxDatabaseException.
        try {
            dbConnection = this.getWritableDatabase();
        } catch (Exception e) {
            NxLogcat.e("DB connection Exception :" + e.toString());
            throw NxExceptionManager.getInstance().createNxDatabaseException(e);
        }
    }

    /**
     * 로그 키 삭제
     *
     * @param logkey 로그키
     */
    public synchronized boolean deleteLogKey(long logkey) throws NxDatabaseException {
        // Deletes only the log_common_info row. Returns true when exactly one row matched; a key
        // that does not exist gives false.
        String strWhere = String.format(QUERY_DELETE_LOG_COMMON_WHERE_LOG_KEY, logkey);
        int logKeyTotalCount = deleteSqlQuery(TABLE_NAME_LOG_COMMON_INFO, strWhere);
        return logKeyTotalCount == 1;
    }

    /**
     * SQL Delete 실행
     *
     * @param where SQLWhere 문
     * @return 결과값
     */
    public synchronized int deleteSqlQuery(String tableName, String where) throws NxDatabaseException {
        // Returns the number of rows removed. where is raw SQL text, and callers build it from
        // numeric ids.
        try {
            return dbConnection.delete(tableName, where, null);
        } catch (Exception e) {
            NxLogcat.e("Exception " + e.toString());
            throw NxExceptionManager.getInstance().createNxDatabaseException(e);
        }
    }

    /**
     * Replaces the first 24-character time placeholder and the first 5-character "XXXXX"
     * placeholder found at or after from. Starting at from keeps the search inside the record just
     * appended, past earlier records whose placeholders are already filled. The flag becomes
     * "true" or "false". Each placeholder is expected to appear in the record.
     */
    public void fillInLogContents(int from, StringBuilder content, long baseTime, boolean timeSync) {
        String timeString = NxUtils.convertToTimeString(baseTime);
        int start, end;
        start = content.indexOf("YYYY-MM-DDTHH:MM:SS.SSSZ", from);
        end = start + 24;
        content.replace(start, end, timeString);

        String timeSyncString = String.valueOf(timeSync);
        start = content.indexOf("XXXXX", from);
        end = start + 5;
        content.replace(start, end, timeSyncString);
    }

    /**
     * 선택한 로그 키의 기준시간값을 가져옴
     *
     * @param logKey 로그 키
     */
    public synchronized long getBaseTime(long logKey) throws NxDatabaseException {
        // Returns 0 when no row has this key.
        long returnValue = 0;

        String strSQL = String.format(QUERY_SELECT_BASETIME, logKey);
        try {
            Cursor cursor = executeSqlQueryForCursor(strSQL);

            try {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    returnValue = cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            NxLogcat.e("Exception : " + e.toString() + ", Query : " + strSQL);
            throw NxExceptionManager.getInstance().createNxDatabaseException(e);
        }

        return returnValue;
    }

    /**
     * Returns the array built by loadNxLogInfo and empties the buffer. Calling it again before
     * another load returns an empty string.
     */
    public String getBulkLog() {
        String logString = logContentBuilder.toString();
        logContentBuilder.setLength(0);

        return logString;
    }

    /**
     * Returns the live list, not a copy. The next loadNxLogInfo clears and refills it.
     */
    public List<NxDatabaseLogData> getBulkNxLogType() {
        return loadedNxLogType;
    }

    /**
     * 로그 키 정보를 조회한다.
     */
    public synchronized long getLatestLogKey() throws NxDatabaseException {
        // Returns the highest log_key, which belongs to the row most recently made by
        // insertBaseTimeAndCreateLogKey, or 0 when the table is empty.
        long returnValue = 0;

        String strSQL = QUERY_SELECT_LAST_LOG_KEY;
        try {
            Cursor cursor = executeSqlQueryForCursor(strSQL);

            try {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    returnValue = cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            NxLogcat.e("Exception : " + e.toString() + ", Query : " + strSQL);
            throw NxExceptionManager.getInstance().createNxDatabaseException(e);
        }

        return returnValue;
    }

    /**
     * 로그 카운트 값을 가져옴
     */
    public synchronized int getLogCount() throws NxDatabaseException {
        // Counts every row in the log table across all keys, and gives 0 when the table is empty.
        int returnValue = 0;

        String strSQL = QUERY_SELECT_COUNT;
        try {
            Cursor cursor = executeSqlQueryForCursor(strSQL);

            try {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    returnValue = cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            NxLogcat.e("Exception : " + e.toString() + ", Query : " + strSQL);
            throw NxExceptionManager.getInstance().createNxDatabaseException(e);
        }

        return returnValue;
    }

    /**
     * 로그 ID값이 ,로 구분된 문자열
     */
    public String getLogIds() {
        // Returns the id list from the last load, for example "3,7,9 " with the last comma turned
        // into a space, and clears the buffer. The text suits deleteLog(String).
        String logIdString = logIdCounterBuilder.toString();
        logIdCounterBuilder.setLength(0);

        return logIdString;
    }

    /**
     * log table 에서 delete 할 log id 및 log 타입 검색
     *
     * @param count delete count
     * @return List<NxDatabaseLogData>
     */
    public synchronized List<NxDatabaseLogData> getLogToDelete(int count) throws NxDatabaseException {
        // Returns null for a count of zero or less, but an empty list when the table has no rows.
        if (count <= 0) {
            NxLogcat.e("Delete count less than 0.");
            return null;
        }

        String strSQL = String.format(QUERY_SELECT_LOG_INFO_WITH_LIMIT, count);
        try {
            Cursor cursor = executeSqlQueryForCursor(strSQL);

            try {
                cursor.moveToFirst();
                List<NxDatabaseLogData> list = new ArrayList<>();
                while (!cursor.isAfterLast()) {
                    final NxDatabaseLogData log = new NxDatabaseLogData();
                    // Each entry carries the log id, so the list can go to deleteLog(List) and
                    // then, for nexon-type rows, to insertBulkSummaryInfo.
                    log.setLogId(cursor.getLong(0));
                    log.setLogType(cursor.getString(1));
                    log.setNxlogFlag(cursor.getInt(2));

                    list.add(log);
                    cursor.moveToNext();
                }

                return list;
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            NxLogcat.e("Exception : " + e.toString() + ", Query : " + strSQL);
            throw NxExceptionManager.getInstance().createNxDatabaseException(e);
        }
    }

    /**
     * 가장 작은 로그 키 정보를 조회한다.
     */
    public synchronized long getOldestLogKey() throws NxDatabaseException {
        // Returns the lowest log_key, or 0 when the table is empty.
        long returnValue = 0;

        String strSQL = QUERY_SELECT_LOG_KEY;
        try {
            Cursor cursor = executeSqlQueryForCursor(strSQL);

            try {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    returnValue = cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            NxLogcat.e("Exception : " + e.toString() + ", Query : " + strSQL);
            throw NxExceptionManager.getInstance().createNxDatabaseException(e);
        }

        return returnValue;
    }

    /**
     * 최대 스토리지 숫자 값을 가져옴
     */
    public int getStorageLimitCount() {
        return storageLimitCount;
    }

    /**
     * Reads the begin time from rowid 1, or returns 0 if insertSummaryBeginTime has not yet added
     * a row.
     */
    public synchronized long getSummaryBeginTime() throws NxDatabaseException {
        long returnValue = 0;

        String strSQL = QUERY_SELECT_SUMMARY_BEGIN_TIME;
        try {
            Cursor cursor = executeSqlQueryForCursor(strSQL);

            try {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    returnValue = cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            NxLogcat.e("Exception : " + e.toString() + strSQL);
            throw NxExceptionManager.getInstance().createNxDatabaseException(e);
        }

        return returnValue;
    }

    /**
     * 로그 기준시간값을 삽입하고 키값을 발급
     *
     * @param baseTime 기준시간
     */
    public synchronized void insertBaseTimeAndCreateLogKey(long baseTime) throws NxDatabaseException {
        // AUTOINCREMENT assigns the new log_key, and the method does not return it. Callers read
        // it back with getLatestLogKey.
        String strQuery = String.format(QUERY_INSERT_COMMON_BASE_TIME_VALUE, baseTime);
        executeSqlQuery(strQuery);
    }

    /**
     * insert bulk summary info
     *
     * @param sendLogList log list
     * @param summaryType summary type
     */
    public synchronized void insertBulkSummaryInfo(List<NxDatabaseLogData> sendLogList, int summaryType) throws NxDatabaseException {
        // Null or empty input writes nothing.
        if (sendLogList == null || sendLogList.size() == 0) {
            return;
        }

        // A full batch holds 500 tuples and so binds 500 parameters.
        final int MAX_INSERT_COUNT = 500;
        int cnt = 0;

        StringBuilder builder = new StringBuilder();
        List<Object> bindArgs = new ArrayList<>();
        for (NxDatabaseLogData logData : sendLogList) {
            // Only entries flagged 1, the nexon log type, are counted. Others are skipped and
            // never reach the insert.
            if (logData.getNxlogFlag() != 1) { // 1 : nxtype log
                continue;
            }

            String logType = logData.getLogType();

            // The log type is bound as a parameter, while summaryType is an int and is written
            // straight into the SQL text.
            builder.append("(");
            builder.append("?");
            bindArgs.add(logType);
            builder.append(",");
            builder.append(summaryType);
            builder.append("),");

            cnt++;
            if (cnt >= MAX_INSERT_COUNT) {
                // 500개 단위로 나누어 insert 한다.
                builder.setCharAt(builder.length() - 1, ' ');
                String strQueryLog = String.format(QUERY_INSERT_BULK_SUMMARY_INFO, builder.toString());
                executeSqlQueryWithArgs(strQueryLog, bindArgs.toArray());
                builder.setLength(0);
                bindArgs.clear();
                NxLogcat.i("Do insert Bulk Summary Log .. " + MAX_INSERT_COUNT + " count upper, dataCnt : " + cnt);
                cnt = 0;
            }
        }

        // remain data insert
        NxLogcat.i("Bulk insert dataCnt : " + cnt);
        // Skips the final insert when nothing is left, for example after exactly 500 or 1000
        // flagged entries.
        if (cnt == 0) {
            return;
        }

        // remove last , character
        builder.setCharAt(builder.length() - 1, ' ');
        String strQueryLog = String.format(QUERY_INSERT_BULK_SUMMARY_INFO, builder.toString());
        executeSqlQueryWithArgs(strQueryLog, bindArgs.toArray());
    }

    /**
     * 삽입 로그
     *
     * @param jsonData        JSON data
     * @param logKey          로그 키
     * @param passingTime     넘어온 시간
     * @param logType         log type
     * @param nxlogFlag 1 : nexon log type, 0 : 일반 로그 타입
     */
    public synchronized void insertLog(String jsonData, long logKey, long passingTime, String logType, boolean nxlogFlag) throws NxDatabaseException {
        // Bound values follow the column order of QUERY_INSERT_LOG. passingTime is stored relative
        // to the key's base time, and loadNxLogInfo adds them back together. The flag is stored as
        // 1 or 0.
        executeSqlQueryWithArgs(QUERY_INSERT_LOG, new Object[]{jsonData, passingTime, logKey, logType, nxlogFlag == true ? 1 : 0});
    }

    /**
     * summary begin time 삽입
     *
     * @param currentTimeMillis summary begin time
     */
    public synchronized void insertSummaryBeginTime(long currentTimeMillis) throws NxDatabaseException {
        // Adds a new row. getSummaryBeginTime and updateSummaryBeginTime only touch rowid 1, so in
        // an empty table this insert must come first.
        executeSqlQuery(String.format(QUERY_INSERT_SUMMARY_BEGIN_TIME, currentTimeMillis));
    }

    /**
     * summary info 삽입
     */
    public synchronized void insertSummaryInfo(String logType, int summaryType) throws NxDatabaseException {
        // Records one outcome row. popSummaryInfo understands summary types 1 to 4 (failed,
        // requested, sent, deleted).
        executeSqlQueryWithArgs(QUERY_INSERT_SUMMARY_INFO, new Object[]{logType, summaryType});
    }


    /**
     * delete log list
     *
     * @param nxlogList delete log list
     * @return delete row
     * @throws NxDatabaseException exception
     */
    public int deleteLog(List<NxDatabaseLogData> nxlogList) throws NxDatabaseException {

        // Null or empty input returns 0 without touching the database.
        if (nxlogList == null || nxlogList.isEmpty()) {
            NxLogcat.w("delete DataList null or empty : " + nxlogList);
            return 0;
        }

        // Builds an id list such as "3,7,9," and then turns the last comma into a space.
        StringBuilder builder = new StringBuilder();
        for (NxDatabaseLogData logData : nxlogList) {
            builder.append(logData.getLogId());
            builder.append(",");
        }

        builder.setCharAt(builder.length() - 1, ' ');
        return deleteLog(builder.toString());
    }

    /**
     * logIdString goes directly into the IN clause, so it must be a comma-separated list of
     * numeric ids.
     */
    public int deleteLog(String logIdString) throws NxDatabaseException {
        String strWhere = String.format(QUERY_DELETE_LOG_WHERE_SELECTED_LOGID, logIdString);
        return deleteSqlQuery(TABLE_NAME_LOG, strWhere);
    }

    /**
     * 전송할 로그를 가져옴
     *
     * @param uid  로그키
     * @param line 최대로그
     */
    public synchronized int loadNxLogInfo(long uid, int line) throws NxDatabaseException {
        try {
            // uid picks the log key, and line caps how many rows are read.
            String strSQL = String.format(QUERY_SELECT_LOG, uid, line);
            Cursor cursor = executeSqlQueryForCursor(strSQL);

            try {
                cursor.moveToFirst();
                // The count is taken before rows are filtered, so it includes rows later skipped
                // for null contents. Zero returns early and leaves all buffers as they were.
                int dataCount = cursor.getCount();
                if (dataCount == 0) {
                    return 0;
                }

                // The id buffer and type list are reset here, but the content buffer is only
                // opened with "[" and relies on getBulkLog having cleared it.
                loadedNxLogType.clear();
                logIdCounterBuilder.setLength(0);
                logContentBuilder.append("[");
                while (!cursor.isAfterLast()) {
                    long logId = cursor.getLong(0);
                    String contents = cursor.getString(1);
                    // 컨텐츠가 null 이면 패스~
                    if (contents == null) {
                        cursor.moveToNext();
                        continue;
                    }
                    long passingTime = cursor.getLong(2);
                    String logTypeString = cursor.getString(3);
                    int nxlogFlag = cursor.getInt(4);
                    long baseTime = cursor.getLong(5);
                    boolean timeSyncFlag = cursor.getInt(6) == 1;

                    int from = logContentBuilder.length();
                    logContentBuilder.append(contents);
                    // The absolute time is base time plus passing time. For example, base
                    // 1,000,000 and passing 2,500 put the time string for 1,002,500 into the
                    // record.
                    fillInLogContents(from, logContentBuilder, baseTime + passingTime, timeSyncFlag);
                    logContentBuilder.append(",");

                    logIdCounterBuilder.append(logId + ",");

                    // Only nexon-type rows feed the summary list, without their log id.
                    if (nxlogFlag == 1) {
                        NxDatabaseLogData data = new NxDatabaseLogData();
                        data.setNxlogFlag(nxlogFlag);
                        data.setLogType(logTypeString);
                        loadedNxLogType.add(data);
                    }

                    cursor.moveToNext();
                }

                if (logIdCounterBuilder.length() > 0) {
                    logIdCounterBuilder.setCharAt(logIdCounterBuilder.length() - 1, ' '); // last , mark trim
                }
                // Replaces the trailing comma after the last record with "]", giving for example
                // "[{...},{...}]".
                logContentBuilder.setCharAt(logContentBuilder.length() - 1, ']');

                return dataCount;

            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            // Failures, including a bad format or cursor access, are rethrown as
            // NxDatabaseException without logging.
            throw NxExceptionManager.getInstance().createNxDatabaseException(e);
        }
    }

    /**
     * summary info 리턴 후 삭제
     */
    public synchronized Map<String, Object> popSummaryInfo() throws NxDatabaseException {

        int failedCount = 0;
        int requestedCount = 0;
        int sentCount = 0;
        int deletedCount = 0;

        Map<String, Integer> failedMap = new HashMap<>();
        Map<String, Integer> requestedMap = new HashMap<>();
        Map<String, Integer> sentMap = new HashMap<>();
        Map<String, Integer> deletedMap = new HashMap<>();

        try {
            // Reading and deleting summary rows share one transaction, so rows added by another
            // connection between the two steps cannot be deleted without being counted.
            dbConnection.beginTransaction();

            String strSQL = QUERY_SELECT_SUMMARY_INFO;
            Cursor cursor = null;

            try {
                cursor = executeSqlQueryForCursor(strSQL);
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    String logType = cursor.getString(0);
                    int summaryType = cursor.getInt(1);

                    // Each row adds one to the per-type map for its category and to that
                    // category's total. A summaryType outside 1 to 4 is not counted, though its
                    // row is still deleted below.
                    switch (summaryType) {
                        case 1: // failed messages
                            int failedCnt = failedMap.containsKey(logType) ? failedMap.get(logType) : 0;
                            failedCnt++;

                            failedMap.put(logType, failedCnt);
                            failedCount++;
                            break;
                        case 2: // requested messages
                            int requestedCnt = requestedMap.containsKey(logType) ? requestedMap.get(logType) : 0;
                            requestedCnt++;

                            requestedMap.put(logType, requestedCnt);
                            requestedCount++;
                            break;
                        case 3: // sent messages
                            int sentCnt = sentMap.containsKey(logType) ? sentMap.get(logType) : 0;
                            sentCnt++;

                            sentMap.put(logType, sentCnt);
                            sentCount++;
                            break;
                        case 4: // deleted messages
                            int deletedCnt = deletedMap.containsKey(logType) ? deletedMap.get(logType) : 0;
                            deletedCnt++;

                            deletedMap.put(logType, deletedCnt);
                            deletedCount++;
                            break;
                    }

                    cursor.moveToNext();
                }

                String deleteQuery = QUERY_DELETE_SUMMARY_INFO;
                // Clears all summary rows once they are counted, so the next call counts only rows
                // added afterwards.
                executeSqlQuery(deleteQuery);

                dbConnection.setTransactionSuccessful();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                // Without the earlier setTransactionSuccessful call, for example after an
                // exception, endTransaction rolls back and the summary rows stay for a later call.
                dbConnection.endTransaction();
            }
        } catch (Exception e) {
            NxLogcat.e("Exception : " + e.getMessage());
            throw NxExceptionManager.getInstance().createNxDatabaseException(e);
        }

        Map<String, Object> summaryMap = new HashMap<>();

        NxLogSummaryInfos logSummaryInfos = NxLogSummaryInfos.getInstance();
        // Each category is handed to NxLogSummaryInfos together with its total, which decides what
        // goes into summaryMap.
        logSummaryInfos.checkAndSetSummary(failedMap, summaryMap, "failed_messages", failedCount);
        logSummaryInfos.checkAndSetSummary(requestedMap, summaryMap, "requested_messages", requestedCount);
        logSummaryInfos.checkAndSetSummary(sentMap, summaryMap, "sent_messages", sentCount);
        logSummaryInfos.checkAndSetSummary(deletedMap, summaryMap, "deleted_messages", deletedCount);

        // Returns null rather than an empty map when none of the four categories added anything.
        return summaryMap.isEmpty() ? null : summaryMap;
    }

    /**
     * DB Journal mode. OFF / Persist / Truncate / WAL
     *
     * @param db::DB 연결 객체
     * @param mode::DB모드
     */
    public void setJournalMode(SQLiteDatabase db, String mode) {
        try {
            Cursor c = db.rawQuery(QUERY_PRAGMA_JOURNA + mode, null);
            try {
                c.moveToFirst();
            } finally {
                c.close();
            }
        } catch (Exception e) {
            NxLogcat.e(e.getMessage());
        }
    }

    /**
     * 전송할 로그의 최대 개수 설정
     *
     * @param storageLimitCount 로그의 최대 개수
     */
    public void setStorageLimitCount(int storageLimitCount) {
        // Zero or negative values are ignored, so the previous limit stays.
        if (storageLimitCount <= 0) {
            return;
        }

        this.storageLimitCount = storageLimitCount;
    }

    /**
     * DB Disk I/O Sync. OFF / NORMAL / FULL / EXTRA
     *
     * @param db::DB 연결 객체
     * @param level::DB동기화 레벨
     */
    public void setSynchronous(SQLiteDatabase db, int level) {
        // Levels outside 0 to 3 are logged and ignored. Unlike setJournalMode, errors from execSQL
        // are not caught here.
        if (level < SyncLevel.OFF || level > SyncLevel.EXTRA) {
            NxLogcat.w("Sqlite Sync level Out of range.");
            return;
        }

        db.execSQL(QUERY_PRAGMA_SYNC + level);
    }

    public synchronized void updateBaseTimeAndTimeSync(long baseTime, boolean timeSyncFlag, long logKey) throws NxDatabaseException {
        // Stores the flag as 1 or 0, which loadNxLogInfo reads back as timeSyncFlag. A log key
        // that does not exist updates no row and raises no error.
        String strQueryUpdate = String.format(QUERY_UPDATE_BASETIME_TIMESYNC, baseTime, timeSyncFlag == true ? 1 : 0, logKey);
        executeSqlQuery(strQueryUpdate);
    }

    /**
     * summary begin time update
     *
     * @param currentTimeMillis current system time
     */
    public synchronized void updateSummaryBeginTime(long currentTimeMillis) throws NxDatabaseException {
        // Changes only rowid 1. If insertSummaryBeginTime has not run, no row matches and nothing
        // changes.
        executeSqlQuery(String.format(QUERY_UPDATE_SUMMARY_BEGIN_TIME, currentTimeMillis));
    }
}
