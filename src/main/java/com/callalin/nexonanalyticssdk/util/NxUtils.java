/*
 * Static helpers for closing streams, converting JSON with a shared Gson, formatting and parsing
 * UTC timestamps, reading device identifiers and checking for null or empty values. The two
 * SimpleDateFormat fields are shared and mutable, so the time conversions are synchronized on the
 * class and reset the zone to UTC on every call. Parsing helpers return raw Gson collections, in
 * which JSON numbers come back as Double.
 */
package com.callalin.nexonanalyticssdk.util;

import android.content.Context;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class NxUtils {
  /**
   * The 'Z' is a literal, so the text is correct only because convertToTimeString sets the UTC
   * zone before formatting.
   */
  private static final String NX_LOG_TIME_RFC3339_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
  private static final String NX_LOG_TIME_DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";

  /**
   * SimpleDateFormat is not thread-safe, so these shared instances are only mutated and used while
   * holding the class lock.
   */
  private static SimpleDateFormat dateRFC3339Format
      = new SimpleDateFormat(NX_LOG_TIME_RFC3339_PATTERN, Locale.US);
  /**
   * No Locale is given, so parsing uses the device's default locale.
   */
  private static SimpleDateFormat dateDefaultFormat = new SimpleDateFormat(NX_LOG_TIME_DEFAULT_PATTERN);

  /**
   * A Gson instance can be shared across threads.
   */
  public static Gson gson = new Gson();

  /**
   * Ignores null and logs an IOException instead of throwing, so callers can close several
   * resources in a row without a try block.
   */
  public static void close(Closeable closeable) {
    if (closeable == null) return;
    try {
      closeable.close();
    } catch (IOException e) {
      NxLogcat.e("close : " + e.getMessage());
    }
  }

  public static synchronized String convertMapToString(Map<String, Object> map) {
    // A null map is serialised as the text "null".
    return gson.toJson(map);
  }

  /**
   * Formats epoch milliseconds in UTC. For example, 0 gives "1970-01-01T00:00:00.000Z" and 1500
   * gives "1970-01-01T00:00:01.500Z"; a failure is logged and returns null.
   */
  public static synchronized String convertToTimeString(long unixTime) {
    String rfc3339Time = null;
    try {
      dateRFC3339Format.setTimeZone(TimeZone.getTimeZone("UTC"));
      rfc3339Time = dateRFC3339Format.format(unixTime);
    } catch (IllegalArgumentException e) {
      NxLogcat.e("convertToTimeString : " + e.getMessage());
    }

    return rfc3339Time;
  }

  /**
   * Despite the parameter name, it parses the space-separated default pattern, such as "1970-01-01
   * 00:00:00.000" giving 0. Input in the T/Z form fails to parse, is logged, and gives 0 too.
   */
  public static synchronized long convertToUnixTime(String rfc3339) {
    Date unixTimeStamp = null;
    try {
      dateDefaultFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
      unixTimeStamp = dateDefaultFormat.parse(rfc3339);
    } catch (ParseException e) {
      NxLogcat.e("convertToUnixTime : " + e.getMessage());
    }

    return unixTimeStamp != null ? unixTimeStamp.getTime() : 0;
  }

  public static Map<String, Object> fromJson(String jsonString) {
    // The raw Map.class makes Gson build a map whose numbers are Double, so {"a":1} gives a=1.0;
    // null input returns null.
    Map<String, Object> map = gson.fromJson(jsonString, Map.class);
    return map;
  }

  public static String generateUUID() {
    // A random UUID in its 36-character form, uppercased.
    return UUID.randomUUID().toString().toUpperCase();
  }

  /**
   * Returns the first non-loopback address whose text has no colon, so IPv6 addresses are skipped.
   * The result depends on interface enumeration order, and null is returned when nothing matches
   * or the lookup throws.
   */
  public static String getLocalIpV4Address() {
    try {
      for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
        for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
          if (!inetAddress.isLoopbackAddress()) {
            String hostAddress = inetAddress.getHostAddress();
            boolean isIPv4 = hostAddress.indexOf(':') < 0;

            if (isIPv4) {
              return hostAddress;
            }
          }
        }
      }
    } catch (Exception e) {
      NxLogcat.e("loadLocalIpV4Address : " + e.getMessage());
    }

    return null;
  }

  public static boolean isNull(Object object) {
    return object == null;
  }

  public static boolean isNullOrEmpty(String str) {
    if (isNull(str)) return true;
    return str.isEmpty();
  }

  public static boolean isNullOrEmpty(Object[] objects) {
    if (isNull(objects)) return true;
    return objects.length == 0;
  }

  public static boolean isNullOrEmpty(Map<?, ?> objects) {
    if (isNull(objects)) return true;
    return objects.isEmpty();
  }

  public static boolean isNullOrEmpty(Collection<?> objects) {
    if (isNull(objects)) return true;
    return objects.isEmpty();
  }

  public static String loadMachineId(Context context) {
    // ANDROID_ID is per device, uppercased here so it matches the casing of generateUUID().
    return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID).toUpperCase();
  }

  public static List<?> parseToList(String json) {
    return gson.fromJson(json, ArrayList.class);
  }

  public static Map parseToMap(String json) {
    return gson.fromJson(json, Map.class);
  }

  /**
   * Chooses by the first character: '{' parses to a Map, '[' to a List, and anything else,
   * including leading whitespace, returns the string unchanged. A parse error is logged and also
   * returns the original string. The input must be non-empty, since charAt(0) throws on "".
   */
  public static Object parseToMultiCollection(String jsonStr) {
    Object retObj = jsonStr;

    switch (jsonStr.charAt(0)) {
      case '{':
        try {
          retObj = parseToMap(jsonStr);
        } catch (JsonSyntaxException e) {
          NxLogcat.e("Can't parse jsonStr : " + jsonStr + ", JsonSyntaxException : " + e.getMessage());
        }
        break;

      case '[':
        try {
          retObj = parseToList(jsonStr);
        } catch (JsonSyntaxException e) {
          NxLogcat.e("Can't parse jsonStr : " + jsonStr + ", JsonSyntaxException : " + e.getMessage());
        }
        break;
    }

    return retObj;
  }
}
