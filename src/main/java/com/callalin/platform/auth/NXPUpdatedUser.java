/*
 * An immutable snapshot of an updated user's account, login and session values, assembled through
 * the nested Builder because the constructor is private. Callers chain setters on one Builder,
 * then call build, which copies every builder field into a new instance in a single step. Every
 * field is nullable, and any value never set stays null, so each getter can return null. Nothing
 * here validates or links fields, so a built object may carry any combination of values.
 */
package com.callalin.platform.auth;

import androidx.annotation.Nullable;

import com.callalin.core.session.model.NXToyTerm;

import java.util.List;

/**
 * 업데이트된 유저 정보를 담고 있는 클래스.
 */
public final class NXPUpdatedUser {
    /**
     * Nothing reassigns these fields after build, so an instance never changes its references once
     * the caller receives it.
     */
    @Nullable
    private Long npsn;
    @Nullable
    private String npToken;
    @Nullable
    private String npaCode;
    @Nullable
    private String userMasterKey;

    @Nullable
    private Integer loginType;

    /**
     * Holds the same list object the Builder received; the list is not copied, so later changes to
     * that list by the caller show through this getter.
     */
    @Nullable
    private List<NXToyTerm> loginTermsList;

    @Nullable
    private String email;
    @Nullable
    private String externalAuthId;
    @Nullable
    private String externalAuthToken;
    @Nullable
    private String gcId;
    @Nullable
    private String agcId;
    @Nullable
    private String name;

    @Nullable
    private String displayName;
    @Nullable
    private String maskedEmail;
    @Nullable
    private Long nexonSN;
    @Nullable
    private Integer nexonAuthLevel;
    @Nullable
    private String nexonNickName;
    /**
     * Set by setMemberSNForAutoSignIn and read back through getMemberSNForAuthSignIn; the getter
     * and setter names differ, but both use this one field.
     */
    @Nullable
    private Long memberSNForAutoSignIn;

    /**
     * Like the other token fields, this is only stored and returned, with no check that it is
     * non-empty.
     */
    @Nullable
    private String sessionToken;

    /**
     * 로그인을 위해 필요한 Agc Id를 가져온다.
     *
     * @return agcId
     */
    @Nullable
    public String getAgcId() {
        return agcId;
    }

    /**
     * Display Name 을 가져온다.
     *
     * @return displayName
     */
    @Nullable
    public String getDisplayName() {
        return displayName;
    }

    /**
     * 유저의 이메일을 가져온다.
     *
     * @return 유저의 이메일
     */
    @Nullable
    public String getEmail() {
        return email;
    }

    /**
     * 타 플랫폼 인증 아이디의 code를 가져온다.
     *
     * @return externalAuthId
     */
    @Nullable
    public String getExternalAuthId() {
        return externalAuthId;
    }

    /**
     * 타 Providerㅡ 인증시 사용한 토큰을 가져온다.
     *
     * @return externalAuthToken
     */
    @Nullable
    public String getExternalAuthToken() {
        return externalAuthToken;
    }

    /**
     * 로그인을 위해 필요한 Gc Id를 가져온다.
     *
     * @return gcId
     */
    @Nullable
    public String getGcId() {
        return gcId;
    }

    /**
     * 로그인시 필요한 {@link NXToyTerm} 정보를 가져온다.
     *
     * @return {@link NXToyTerm} List
     */
    @Nullable
    public List<NXToyTerm> getLoginTermsList() {
        // Returns the stored reference itself, so a caller that modifies the returned list also
        // changes what later calls of this getter see.
        return loginTermsList;
    }

    /**
     * 사용자의 로그인 타입을 가져온다.
     *
     * @return 로그인 타입
     */
    @Nullable
    public Integer getLoginType() {
        // A boxed Integer rather than an int, so null means no login type was supplied and is not
        // the same as a zero.
        return loginType;
    }

    /**
     * 로그인을 위해 필요한 마스킹된 이메일을 가져온다.
     *
     * @return maskedEmail
     */
    @Nullable
    public String getMaskedEmail() {
        return maskedEmail;
    }

    /**
     * 자동 인증 로그인을 위해 필요한 MemberSN을 가져온다.
     *
     * @return memberSNForAuthSignIn
     */
    @Nullable
    public Long getMemberSNForAuthSignIn() {
        // Returns memberSNForAutoSignIn, the value given to Builder.setMemberSNForAutoSignIn.
        return memberSNForAutoSignIn;
    }

    /**
     * 유저의 이름을 가져온다.
     *
     * @return 유저의 이름
     */
    @Nullable
    public String getName() {
        return name;
    }

    /**
     * 넥슨 인증 레벨을 가져온다.
     *
     * @return nexonAuthLevel
     */
    @Nullable
    public Integer getNexonAuthLevel() {
        return nexonAuthLevel;
    }

    /**
     * 로그인을 위해 필요한 NexonNickName을 가져온다.
     *
     * @return nexonNickName
     */
    @Nullable
    public String getNexonNickName() {
        return nexonNickName;
    }

    /**
     * 넥슨 시리얼 넘버를 가져온다.
     *
     * @return nexonSN
     */
    @Nullable
    public Long getNexonSN() {
        // Boxed Long like npsn and memberSNForAutoSignIn, so unboxing it in a caller without a
        // null check throws NullPointerException when the Builder never set it.
        return nexonSN;
    }

    /**
     * 넥슨 토큰을 가져온다.
     *
     * @return npToken
     */
    @Nullable
    public String getNpToken() {
        return npToken;
    }

    /**
     * 로그인을 위해 필요한 NpaCode를 가져온다.
     *
     * @return npaCode
     */
    @Nullable
    public String getNpaCode() {
        return npaCode;
    }

    /**
     * 넥슨 플랫폼 시리얼 넘버를 가져온다.
     *
     * @return npsn
     */
    @Nullable
    public Long getNpsn() {
        return npsn;
    }

    /**
     * 세션 토큰을 가져온다.
     *
     * @return sessionToken
     */
    @Nullable
    public String getSessionToken() {
        return sessionToken;
    }

    /**
     * 유저 계정의 속한 글로벌 시리널 넘버를 가져온다.
     *
     * @return userMasterKey
     */
    @Nullable
    public String getUserMasterKey() {
        return userMasterKey;
    }

    /**
     * Private so that Builder.build is the only way to create an instance, which keeps every field
     * assignment inside build.
     */
    private NXPUpdatedUser() {
        super();
    }

    /**
     * Collects values in mutable fields until build is called. One Builder can call build several
     * times: each call creates a separate instance with the current values, and setters called
     * afterwards do not change instances already built.
     */
    public static class Builder {
        private Long npsn;
        private String npToken;
        private String npaCode;
        private String userMasterKey;
        private Integer loginType;
        private List<NXToyTerm> loginTermsList;
        private String email;
        private String externalAuthId;
        private String externalAuthToken;
        private String gcId;
        private String agcId;
        private String name;
        private String displayName;
        private String maskedEmail;
        private Long nexonSN;
        private Integer nexonAuthLevel;
        private String nexonNickName;
        private Long memberSNForAutoSignIn;
        private String sessionToken;

        /**
         * Copies all nineteen builder fields onto a new instance. A field added to the class must
         * also get a Builder field, a setter and a line here, or it will always come back null.
         */
        public NXPUpdatedUser build() {
            NXPUpdatedUser nxpUpdatedUser = new NXPUpdatedUser();
            nxpUpdatedUser.npsn = this.npsn;
            nxpUpdatedUser.npToken = this.npToken;
            nxpUpdatedUser.npaCode = this.npaCode;
            nxpUpdatedUser.userMasterKey = this.userMasterKey;
            nxpUpdatedUser.loginType = this.loginType;
            // Assigns the reference, not a copy, so the built object and the Builder share the
            // same list.
            nxpUpdatedUser.loginTermsList = this.loginTermsList;
            nxpUpdatedUser.email = this.email;
            nxpUpdatedUser.externalAuthId = this.externalAuthId;
            nxpUpdatedUser.externalAuthToken = this.externalAuthToken;
            nxpUpdatedUser.gcId = this.gcId;
            nxpUpdatedUser.agcId = this.agcId;
            nxpUpdatedUser.name = this.name;
            nxpUpdatedUser.displayName = this.displayName;
            nxpUpdatedUser.maskedEmail = this.maskedEmail;
            nxpUpdatedUser.nexonSN = this.nexonSN;
            nxpUpdatedUser.nexonAuthLevel = this.nexonAuthLevel;
            nxpUpdatedUser.nexonNickName = this.nexonNickName;
            nxpUpdatedUser.memberSNForAutoSignIn = this.memberSNForAutoSignIn;
            nxpUpdatedUser.sessionToken = this.sessionToken;
            return nxpUpdatedUser;
        }

        /**
         * Each setter stores its argument without checks, null included, and returns this so calls
         * can be chained; calling the same setter twice keeps only the last value.
         */
        public Builder setAgcId(String agcId) {
            this.agcId = agcId;
            return this;
        }

        public Builder setDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder setExternalAuthId(String externalAuthId) {
            this.externalAuthId = externalAuthId;
            return this;
        }

        public Builder setExternalAuthToken(String externalAuthToken) {
            this.externalAuthToken = externalAuthToken;
            return this;
        }

        public Builder setGcId(String gcId) {
            this.gcId = gcId;
            return this;
        }

        /**
         * The list is kept as passed in, with no copy and no null or empty check; an empty list
         * stays empty and is not turned into null.
         */
        public Builder setLoginTermsList(List<NXToyTerm> loginTermsList) {
            this.loginTermsList = loginTermsList;
            return this;
        }

        public Builder setLoginType(Integer loginType) {
            this.loginType = loginType;
            return this;
        }

        public Builder setMaskedEmail(String maskedEmail) {
            this.maskedEmail = maskedEmail;
            return this;
        }

        /**
         * Stores the value read by getMemberSNForAuthSignIn on the built object.
         */
        public Builder setMemberSNForAutoSignIn(Long memberSNForAutoSignIn) {
            this.memberSNForAutoSignIn = memberSNForAutoSignIn;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setNexonAuthLevel(Integer nexonAuthLevel) {
            this.nexonAuthLevel = nexonAuthLevel;
            return this;
        }

        public Builder setNexonNickName(String nexonNickName) {
            this.nexonNickName = nexonNickName;
            return this;
        }

        public Builder setNexonSN(Long nexonSN) {
            this.nexonSN = nexonSN;
            return this;
        }

        public Builder setNpToken(String npToken) {
            this.npToken = npToken;
            return this;
        }

        public Builder setNpaCode(String npaCode) {
            this.npaCode = npaCode;
            return this;
        }

        public Builder setNpsn(Long npsn) {
            this.npsn = npsn;
            return this;
        }

        /**
         * Passing null here, or never calling this setter, leaves getSessionToken returning null.
         */
        public Builder setSessionToken(String sessionToken) {
            this.sessionToken = sessionToken;
            return this;
        }

        public Builder setUserMasterKey(String userMasterKey) {
            this.userMasterKey = userMasterKey;
            return this;
        }
    }
}
