/*
 * Stand-in (stubs/) for the Kakao game SDK, which no registry serves: the members NXPKakao calls,
 * on the Kakao account that com.callalin.stub.signin.DeviceAccounts holds for the device.
 */
package com.kakaogame;

/** The outcome of an SDK call: code 200 is success. */
public class KGResult<T> {
    public static final int SUCCESS = 200;
    public static final int NOT_AUTHORIZED = 4010;
    public static final int USER_CANCELED = 9001;
    public static final int EXCEEDED_LIMIT = 4035;

    private final int code;
    private final String description;
    private final T content;

    KGResult(int code, String description, T content) {
        this.code = code;
        this.description = description;
        this.content = content;
    }

    static <T> KGResult<T> success(T content) {
        return new KGResult<>(SUCCESS, "success", content);
    }

    static <T> KGResult<T> notLoggedIn() {
        return new KGResult<>(NOT_AUTHORIZED, "not logged in", null);
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getMessage() {
        return "KGResult code:" + code + " " + description;
    }

    public T getContent() {
        return content;
    }
}
