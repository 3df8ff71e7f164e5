/*
 * Error codes for push calls, each pairing a numeric value with an English message that callers
 * read through getValue and getMessage.
 */
package kr.co.callalin.npaccount.push;

public enum NXPPushErrorCode {
    UnKnownError(120000, "Unknown error,"),
    UnSupportedVersionError(120001, "Invalid API for this version. check your version."),
    NetworkError(120002, "Network error occurred."),
    InternalParseError(120003, "Internal parsing error."),
    DeviceTokenNotExist(120004, "Passed device token is empty. Check device token."),
    PushSettingNightPushViolation(120005,"Cannot turn on the night push setting when the ad push setting is disabled."),
    ParameterInvalid(120010, "parameter is invalid"),

    /**
     * Unlike the other codes, which lie between 120000 and 120010, this one is 30000.
     */
    NotRegisteredNpsn(30000, "Not registered Npsn"),
    ;

    private final int value;
    private final String message;

    NXPPushErrorCode(int value, String message) {
        this.value = value;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public int getValue() {
        return value;
    }
}
