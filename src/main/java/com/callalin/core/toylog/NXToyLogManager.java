/*
 * Sends log calls to a set of loggers, with at most one logger per logger class, kept in a single
 * process-wide instance. Each log call turns the trailing key/value arguments into an ordered
 * string map and records the class, method and line of the code that called ToyLog. It then hands
 * the same data to every registered logger. The plex logger is added when the instance is built,
 * and the logcat logger is added later by setupLogcatLogger.
 */
package com.callalin.core.toylog;

import android.content.pm.PackageManager;

import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.toylog.constant.NXToyLogLevel;
import com.callalin.core.toylog.logger.NXToyLogcatLogger;
import com.callalin.core.toylog.logger.NXToyLogger;
import com.callalin.core.toylog.logger.NXToyPlexLogger;
import com.callalin.core.toylog.model.NXToyStackTraceInfo;
import com.callalin.core.util.NXPackageUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class NXToyLogManager {

    /**
     * Finds the caller by a fixed stack depth. Index 5 is read as the code that called a ToyLog
     * method through the chain extractStackTrace, log, ToyLog. If that frame is still ToyLog, the
     * next frame out is used instead. Putting another wrapper between ToyLog and log would shift
     * the depth and report the wrong caller.
     */
    private NXToyStackTraceInfo extractStackTrace() {
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[5];

        if (stackTraceElement.getClassName().equals(ToyLog.class.getName())) {
            stackTraceElement = Thread.currentThread().getStackTrace()[6];
        }

        int ln = stackTraceElement.getLineNumber();
        String methodName = stackTraceElement.getMethodName();
        String cls = stackTraceElement.getClassName();
        // Keeps only the simple name, so com.example.Foo becomes Foo and com.example.Foo$Bar
        // becomes Foo$Bar. The line number can be negative when the VM has none.
        cls = cls.substring(cls.lastIndexOf(".") + 1);

        return new NXToyStackTraceInfo(cls, methodName, "" + ln);
    }

    public static NXToyLogManager getInstance() {
        return Singleton.instance;
    }

    /**
     * Reads the arguments as key, value pairs, and an odd count gets a trailing null. For example,
     * ("a", 1, "b") gives {a=1, b=null value}. A null first argument, as sent by ToyLog's
     * one-argument methods, gives an empty map. A later null key drops its pair, and a repeated
     * key keeps its first position but takes the last value.
     */
    private Map<Object, Object> parseVarargs(Object... args) {

        if (args != null && args.length != 0) {
            if (args[0] != null) {

                if (args.length % 2 != 0) {
                    Object[] newArgs = new Object[args.length + 1];
                    System.arraycopy(args, 0, newArgs, 0, args.length);
                    args = newArgs;
                }

                Map<Object, Object> dicParamMetaData = new LinkedHashMap<>(); // 입력 순서가 보장되야함
                for (int ix = 0; ix < args.length; ix += 2) {
                    if (args[ix] == null) {
                        continue;
                    }

                    String key;
                    if (args[ix] instanceof String) {
                        key = (String) args[ix];
                    } else {
                        key = args[ix].toString();
                    }

                    dicParamMetaData.put(key, args[ix + 1] == null ? "null value" : args[ix + 1].toString());
                }
                return dicParamMetaData;
            }
        }
        return new LinkedHashMap<>();
    }

    /**
     * Concurrent, so log can iterate while another thread adds the logcat logger. Iteration order
     * does not follow insertion order.
     */
    private final Map<Class<? extends NXToyLogger>, NXToyLogger> loggers = new ConcurrentHashMap<>();

    public boolean isEnabledLogcatLogger() {
        return loggers.containsKey(NXToyLogcatLogger.class);
    }

    public void log(NXToyLogLevel logLevel, NXToyIntegrationTestCode testCode, String message, Object... metaData) {
        if (loggers.size() == 0)
            return;

        String tc = testCode.getName();
        Map<Object, Object> dicMetadata = this.parseVarargs(metaData);
        NXToyStackTraceInfo stackTraceInfo = this.extractStackTrace();

        Iterator<Class<? extends NXToyLogger>> kiLoggers = loggers.keySet().iterator();
        while (kiLoggers.hasNext()) {
            NXToyLogger logger = loggers.get(kiLoggers.next());
            if (logger == null)
                continue;

            logger.addLog(logLevel, tc, message, dicMetadata, stackTraceInfo);
        }
    }

    public void setSendToServer(boolean isSendToServer) {
        NXToyLogger logger = loggers.get(NXToyPlexLogger.class);
        if (logger == null)
            return;

        ((NXToyPlexLogger) logger).setSendToServer(isSendToServer);
    }

    /**
     * Repeat calls do nothing once a logcat logger exists.
     */
    public void setupLogcatLogger(PackageManager packageManager) {
        NXToyLogger logger = loggers.get(NXToyLogcatLogger.class);
        if (logger != null)
            return;

        boolean isToyControllerAppInstalled = NXPackageUtil.isToyControllerAppInstalled(packageManager);
        if (isToyControllerAppInstalled) {
            loggers.put(NXToyLogcatLogger.class, new NXToyLogcatLogger());
        }
    }

    private NXToyLogManager() {
        this.loggers.put(NXToyPlexLogger.class, new NXToyPlexLogger());
    }

    /**
     * The instance is built on the first getInstance call, and JVM class initialization makes that
     * happen once.
     */
    private static class Singleton {

        private static final NXToyLogManager instance = new NXToyLogManager();
    }
}
