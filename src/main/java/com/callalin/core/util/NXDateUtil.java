package com.callalin.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class NXDateUtil {

	public static final String DATE_FORMAT_YYYY_MM_DD = "yyyy-MM-dd";
    public static final String DATE_RESOURCES_FORMAT = "{%DATE}";


    /**
     * 기본포맷에 맞는 that 시간을 파라미터 time 을 기준으로 더한다
     *
     * @param that
     * @param format
     * @param time un [hour]
     * @return
     */
    public static Date addHour(String that, String format, int time) {
        // Returns null if `that` does not match `format`. Example: "2020-01-01 23:00" plus 2 hours
        // gives 01:00 on Jan 2.
        Date date = null;
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        SimpleDateFormat sdt = new SimpleDateFormat(format);

        try {
            date = sdt.parse(that);
            calendar.setTime(date);
            calendar.add(Calendar.HOUR_OF_DAY, time);
            date = calendar.getTime();

        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return date;
    }

    /**
     * An empty `that` means now in UTC. Parsing and the result use the default zone unless that
     * branch set UTC. Returns "" on a parse error. Example: "10:00" with -3 gives "07:00".
     */
    public static String changeHour(String that, String format, int time) {
        TimeZone timezone = TimeZone.getTimeZone("UTC");
        Calendar calendar = Calendar.getInstance(timezone);
        SimpleDateFormat sdt = new SimpleDateFormat(format);
        if (NXStringUtil.isNull(that)) {
            sdt.setTimeZone(timezone);
            that = sdt.format(calendar.getTime());
        }

        try {
            java.util.Date thatDate = sdt.parse(that);
            calendar.setTime(thatDate);
            calendar.add(Calendar.HOUR_OF_DAY, time);
            that = sdt.format(calendar.getTime());

        } catch (ParseException ex) {
            ex.printStackTrace();
            that = "";
        }
        return that;
    }


    /**
     * String 타입의 날짜를 가독성 좋은 날짜 문자열 형식으로 변경 (이스케이핑 타입: 2012-06-28 12:20:53)
     *
     * @param date  날짜 data String 형태
     * @param oldDateFormat "yyyy-MM-dd HH:mm:ss"
     * @param newDateFormat "yyyy.MM.dd HH:mm"
     * @return 변환된 날짜 문자열
     */
    public static String formattedDate(String date, String oldDateFormat, String newDateFormat) {
        SimpleDateFormat oldSDF = new SimpleDateFormat(oldDateFormat);
        SimpleDateFormat newSDF = new SimpleDateFormat(newDateFormat);

        Date data = null;
        try {
            data = oldSDF.parse(date);
        } catch (ParseException e) {
            // Input that cannot be parsed falls back to the current time rather than failing.
            data = new Date();
        }

        return newSDF.format(data);
    }

    public static String formattedDate(String date, String oldDateFormat, String newDateFormat, Locale newLocale) {
        SimpleDateFormat oldSDF = new SimpleDateFormat(oldDateFormat);
        SimpleDateFormat newSDF = new SimpleDateFormat(newDateFormat, newLocale);

        Date data = null;
        try {
            data = oldSDF.parse(date);
        } catch (ParseException e) {
            data = new Date();
        }

        return newSDF.format(data);
    }

    /**
     * Date time 을 parameter 로 지정한 string 형식에 따라 반환한다
     *
     * @param date
     * @param dateFormat
     * @return
     */
    public static String formattedDate(Date date, String dateFormat) {
        String result = "";
        if (date == null || NXStringUtil.isNull(dateFormat)) {
            return result;
        }

        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return sdf.format(date);
    }

    /**
     * Date time 을 parameter 로 지정한 string 형식에 따라 반환한다
     *
     * @param date
     * @param dateFormat
     * @param locale
     * @return
     */
    public static String formattedDate(Date date, String dateFormat, Locale locale) {
        String result = "";
        if (date == null || NXStringUtil.isNull(dateFormat)) {
            return result;
        }

        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, locale);
        return sdf.format(date);
    }

    public static String formattedMillisTime(long millisTime, String dateFormat) {
        String result = "";

        // Negative millis return ""; a bad pattern is caught and also gives "".
        if (millisTime < 0) {
            return result;
        }
        try {
            // Create a DateFormatter object for displaying date in specified format.
            SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

            result = formatter.format(millisTime);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 현재일을 기준으로 parameter 로 지정된 format 에 따른 시간형태로 return 한다
     *
     * @param format
     * @return
     */
    public static String getCurrentTimeFormat(String format) {
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

    public static String getCurrentTimeZoneOffset() {
        TimeZone tz = TimeZone.getDefault();
        // Uses the raw offset only, with no daylight saving, and integer division cuts off half
        // hours: +5:30 gives "5", and -3:30 gives "-3".
        int hour = tz.getRawOffset() / (1000 * 60 * 60);
        return String.valueOf(hour);
    }

    /**
     * 오늘날짜를 parameter 로 지정한 포맷형식에 따라 변환하여 return 한다
     *
     * @param format
     * @return
     */
    public static String getTodayDateString(String format) {
        Calendar cal = Calendar.getInstance();
        java.util.Date date = cal.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }
}
