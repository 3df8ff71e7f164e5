/*
 * Static entry points for logging, each forwarding to the NXToyLogManager instance with a fixed
 * log level. Every level method uses the NotDefine test code, which is logged as an empty string;
 * only it takes a caller-chosen code. The setup and query methods forward unchanged.
 */
package com.callalin.core.toylog;

import android.content.pm.PackageManager;

import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.toylog.constant.NXToyLogLevel;

public class ToyLog {

    /**
     * 로그를 발생시키는 함수입니다.
     *
     * @param message 로그 메시지
     * ex) ToyLog.d("Debug Message");
     */
    public static void d(String message) {
        // The (Object) null cast passes a one-element array holding null, which the manager turns
        // into empty metadata. Each method calls log directly so that the caller stays at the
        // stack depth the manager expects.
        NXToyLogManager.getInstance().log(NXToyLogLevel.DEBUG, NXToyIntegrationTestCode.NotDefine, message, (Object) null);
    }

    public static void dd(String message) {
        NXToyLogManager.getInstance().log(NXToyLogLevel.DEVELOP, NXToyIntegrationTestCode.NotDefine, message, (Object) null);
    }

    public static void e(String message) {
        NXToyLogManager.getInstance().log(NXToyLogLevel.ERROR, NXToyIntegrationTestCode.NotDefine, message, (Object) null);
    }

    public static void i(String message) {
        NXToyLogManager.getInstance().log(NXToyLogLevel.INFO, NXToyIntegrationTestCode.NotDefine, message, (Object) null);
    }

    public static boolean isEnabledLogcatLogger() {
        return NXToyLogManager.getInstance().isEnabledLogcatLogger();
    }

    /**
     * Always logs at DEBUG. For example, it(ActivateToy, "ok", "k", 1) logs test code ActivateToy
     * with metadata {k=1}.
     */
    public static void it(final NXToyIntegrationTestCode testCode, String message, Object... metadata) {
        NXToyLogManager.getInstance().log(NXToyLogLevel.DEBUG, testCode, message, metadata);
    }

    public static void setSendToServer(boolean isSendToServer) {
        NXToyLogManager.getInstance().setSendToServer(isSendToServer);
    }

    public static void setupLogcatLogger(PackageManager packageManager) {
        NXToyLogManager.getInstance().setupLogcatLogger(packageManager);
    }

    public static void v(String message) {
        NXToyLogManager.getInstance().log(NXToyLogLevel.VERBOSE, NXToyIntegrationTestCode.NotDefine, message, (Object) null);
    }

    /**
     * A call with no metadata, such as d("x"), resolves to the one-argument overload above. These
     * overloads take trailing key/value pairs.
     */
    public static void d(String message, Object... metaData) {
        NXToyLogManager.getInstance().log(NXToyLogLevel.DEBUG, NXToyIntegrationTestCode.NotDefine, message, metaData);
    }

    public static void dd(String message, Object... metaData) {
        NXToyLogManager.getInstance().log(NXToyLogLevel.DEVELOP, NXToyIntegrationTestCode.NotDefine, message, metaData);
    }

    public static void e(String message, Object... metaData) {
        NXToyLogManager.getInstance().log(NXToyLogLevel.ERROR, NXToyIntegrationTestCode.NotDefine, message, metaData);
    }

    public static void i(String message, Object... metaData) {
        NXToyLogManager.getInstance().log(NXToyLogLevel.INFO, NXToyIntegrationTestCode.NotDefine, message, metaData);
    }

    public static void v(String message, Object... metaData) {
        NXToyLogManager.getInstance().log(NXToyLogLevel.VERBOSE, NXToyIntegrationTestCode.NotDefine, message, metaData);
    }
}
