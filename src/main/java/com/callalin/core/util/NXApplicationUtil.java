/*
 * Static helpers that read the app's own package data: a text rendering of its manifest, typed
 * meta-data values, its label, and whether it is in the foreground. The typed meta-data getters
 * all go through getAppMetaData, which picks the Bundle getter by a type code. The boolean and
 * numeric getters catch failures and return a fixed default. No state is kept between calls.
 */
package com.callalin.core.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.PowerManager;

import androidx.annotation.NonNull;

import com.callalin.core.toylog.ToyLog;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NXApplicationUtil {

    /**
     * Type codes passed to getAppMetaData to select which Bundle getter is used.
     */
    private static final int APP_INFO_META_TYPE_INT = 0x00;
    private static final int APP_INFO_META_TYPE_STRING = 0x01;
    private static final int APP_INFO_META_TYPE_BOOLEAN = 0x02;
    private static final int APP_INFO_META_TYPE_DOUBLE = 0x03;
    private static final int APP_INFO_META_TYPE_FLOAT = 0x04;

    /**
     * Rebuilds an indented text view of the packaged AndroidManifest.xml from its binary XML
     * parser. Each start tag goes on its own line indented four spaces per depth, with its first
     * attribute on the same line and further ones on following lines; end tags are not written.
     * Any failure, including a null activity, returns "Manifest Read fail." with the exception
     * text.
     */
    public static String getAndroidManifest(Activity activity) {
        try {
            Context packageContext = activity.getApplicationContext().createPackageContext(activity.getPackageName(), Context.MODE_PRIVATE);
            XmlResourceParser xml = packageContext.getAssets().openXmlResourceParser("AndroidManifest.xml");
            StringBuilder log = new StringBuilder();
            int eventType = xml.nextToken();
            String spaceStr = "";
            String tag = "";
            String pendingTag = "";
            while (eventType != XmlResourceParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    // A start tag is written out when the next start tag begins; the last
                    // pending tag is appended after the loop.
                    if (pendingTag.length() > 0)
                        log.append(pendingTag + ">\n");
                    // The indent grows on each start tag and shrinks on each end tag, so a
                    // top-level tag gets four spaces and its children eight.
                    spaceStr += "    ";
                    tag = xml.getName();
                    pendingTag = spaceStr + "<" + tag;
                }
                // Continuation lines align under the first attribute: one space plus one per
                // tag-name character, e.g. 12 spaces for "application", placed after the current
                // depth indent.
                String attributeIndent = " ";
                for (int i = 0; i < tag.length(); i++) {
                    attributeIndent += " ";
                }
                // getAttributeCount is -1 outside a start tag, so attributes are appended only for
                // START_TAG events; every name gets an "android:" prefix whatever its namespace.
                for (int i = 0; i < xml.getAttributeCount(); i++) {
                    if (i > 0) {
                        pendingTag += spaceStr + attributeIndent + " android:" + xml.getAttributeName(i) + "=\""
                                + xml.getAttributeValue(i);
                    } else {
                        pendingTag += " android:" + xml.getAttributeName(i) + "=\"" + xml.getAttributeValue(i);
                    }
                    // The last attribute closes its quote without a newline so the ">" added later
                    // lands on the same line.
                    if (i == (xml.getAttributeCount() - 1))
                        pendingTag += "\"";
                    else
                        pendingTag += "\"\n";
                }
                if (eventType == XmlPullParser.END_TAG) {
                    // Removes one four-space level without going below an empty indent.
                    int length = spaceStr.length() > 3 ? spaceStr.length() - 4 : 0;
                    spaceStr = spaceStr.substring(0, length);
                }
                eventType = xml.nextToken();
            }
            // Writes out the final start tag, since no later start tag flushed it.
            if (pendingTag.length() > 0)
                log.append(pendingTag + ">\n");
            xml.close();
            return log.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "Manifest Read fail." + e.toString();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return "Manifest Read fail." + e.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return "Manifest Read fail." + e.toString();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return "Manifest Read fail." + e.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "Manifest Read fail." + e.toString();
        } catch (Throwable e) {
            e.printStackTrace();
            return "Manifest Read fail. " + e.toString();
        }
    }

    /**
     * Reads this package's meta-data with GET_META_DATA and picks the Bundle getter by returnType.
     * An unknown type code or a package that is not found gives null. Bundle's primitive getters
     * return their zero default when the key is absent or holds another type.
     */
    private static Object getAppMetaData(Context context, int returnType, String key) {
        Object returnValue = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);

            switch (returnType) {
                case APP_INFO_META_TYPE_INT:
                    returnValue = info.metaData.getInt(key);
                    break;
                case APP_INFO_META_TYPE_STRING:
                    returnValue = info.metaData.getString(key);
                    break;
                case APP_INFO_META_TYPE_BOOLEAN:
                    returnValue = info.metaData.getBoolean(key);
                    break;
                case APP_INFO_META_TYPE_DOUBLE:
                    returnValue = info.metaData.getDouble(key);
                    break;
                case APP_INFO_META_TYPE_FLOAT:
                    returnValue = info.metaData.getFloat(key);
                    break;
                default:
                    returnValue = null;
                    break;
            }
            return returnValue;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static boolean getAppMetaDataTypeBoolean(Context context, String key) {

        // A null result (package not found) fails on unboxing, and the catch keeps false.
        boolean returnValue = false;
        try {
            //메타데이터가 Bool 형이 아닐경우 false 리턴.
            returnValue = (Boolean) getAppMetaData(context, APP_INFO_META_TYPE_BOOLEAN, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    public static double getAppMetaDataTypeDouble(Context context, String key) {
        // Same rule as the integer getter: a missing key reads as 0.0, so -1 comes only from a
        // caught exception.
        double returnValue = -1;
        try {
            //메타데이터를 읽지 못하면 -1 리턴.
            returnValue = (double) getAppMetaData(context, APP_INFO_META_TYPE_DOUBLE, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    public static float getAppMetaDataTypeFloat(Context context, String key) {
        // A missing key reads as 0.0f; -1 is returned only when an exception is caught.
        float returnValue = -1;
        try {
            //메타데이터를 읽지 못하면 -1 리턴.
            returnValue = (float) getAppMetaData(context, APP_INFO_META_TYPE_FLOAT, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    public static int getAppMetaDataTypeInteger(Context context, String key) {
        // An absent key yields 0 from Bundle.getInt, so -1 is returned only when an exception is
        // caught, e.g. when the lookup returns null and unboxing fails.
        int returnValue = -1;
        try {
            //메타데이터를 읽지 못하면 -1 리턴.
            returnValue = (int) getAppMetaData(context, APP_INFO_META_TYPE_INT, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    public static String getAppMetaDataTypeString(Context context, String key) {
        // Only a String value is returned; a missing key or a value of another type gives null.
        Object returnValue = getAppMetaData(context, APP_INFO_META_TYPE_STRING, key);
        //메타데이터가 String 형이 아닐경우 null 리턴.
        if (returnValue instanceof String) {
            return (String) returnValue;
        } else {
            return null;
        }
    }

    /**
     * Returns the app label as resolved through the package manager, or empty when no
     * ApplicationInfo is available.
     */
    public static String getApplicationName(@NonNull Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        if (applicationInfo == null) {
            return "";
        }

        return applicationInfo.loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Returns false at once when the screen is not interactive; otherwise it checks the task list
     * before API 21 and process importance from API 21.
     */
    public static boolean isRunningForeground(Context context) {
        boolean isForeground = false;
        int currentapi = Build.VERSION.SDK_INT;

        ToyLog.d("isRunningForeground. build version:" + currentapi);

        ActivityManager activityManager;
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // isInteractive exists from API 20 (KITKAT_WATCH); older versions use isScreenOn.
        if (currentapi >= Build.VERSION_CODES.KITKAT_WATCH) {
            if (!pm.isInteractive()) { // if screen is not on then false
                return false;
            }
        } else {
            if (!pm.isScreenOn()) { // if screen is not on then false
                return false;
            }
        }

        // Compares the class of the top activity in the most recent task with the class of this
        // package's launch activity.
        if (Build.VERSION.SDK_INT < 21) {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            @SuppressWarnings("deprecation")
            List<ActivityManager.RunningTaskInfo> appProcesses = activityManager.getRunningTasks(1);

            String topActivity = "";
            if (appProcesses != null && appProcesses.size() > 0) {
                topActivity = appProcesses.get(0).topActivity.getClassName();
            }

            PackageManager packageManager = context.getPackageManager();
            String realTopActivity = packageManager.getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName();

            isForeground = realTopActivity.equals(topActivity);


        } else {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

            if (appProcesses == null) {
                return isForeground;
            }

            // True when any process at foreground importance lists this package; the break exits
            // only the inner loop, and the flag is never reset.
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : appProcess.pkgList)
                        if (activeProcess.equals(context.getPackageName())) {
                            isForeground = true;
                            break;
                        }
                }
            }
        }
        return isForeground;
    }
}
