/*
 * Each constant takes its code from the matching login type and stores the package of the app that
 * receives the share. getShareTypeFromType maps a code back by scanning in declaration order.
 */
package com.callalin.core.requestpostman.constants;

/**
 * The networks a share can go to, by the SDK's share-type code, with the package of the app that
 * takes the share. ALL lets the user pick one in the SDK's share dialog. A network's code is its
 * code in NXToyLoginType; ALL takes LoginTypeDefault's.
 */
public enum NXToyShareType {
    /**
     * Its package is null; it is the one constant with no target app.
     */
    ALL(NXToyLoginType.LoginTypeDefault.getValue(), null),
    FACEBOOK(NXToyLoginType.LoginTypeFaceBook.getValue(), "com.facebook.katana"),
    TWITTER(NXToyLoginType.LoginTypeTwitter.getValue(), "com.twitter.android"),
    KAKAOTALK(NXToyLoginType.LoginTypeKakao.getValue(), "com.kakao.talk"),
    LINE(NXToyLoginType.LoginTypeLine.getValue(), "jp.naver.line.android");

    private final int type;
    private final String packageName;

    NXToyShareType(int type, String packageName) {
        this.type = type;
        this.packageName = packageName;
    }

    public int getType() {
        return type;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Unknown codes give ALL, so the user picks the network.
     */
    public static NXToyShareType getShareTypeFromType(int type) {
        // The first match wins, so if two login types ever had the same value, the earlier
        // constant would be returned; the Line login value gives LINE.
        for (NXToyShareType shareType : values()) {
            if (shareType.type == type) {
                return shareType;
            }
        }
        return ALL;
    }
}
