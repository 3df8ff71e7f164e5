package com.callalin.platform.auth.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class NXPProviderAuthenticationInfo implements Parcelable {
    private final int loginType;
    private final String id;
    private char[] passwordChars;
    private String password;
    private final String email;
    private final String fbBizToken;

    private String naverAccessToken;
    private String gcid;
    private String encryptedMemberSN;
    private String name;

    public NXPProviderAuthenticationInfo(int loginType, String id, char[] passwordChars) {
        this(loginType, id, passwordChars, null);
    }

    public NXPProviderAuthenticationInfo(int loginType, String id, char[] passwordChars, String email) {
        this(loginType, id, passwordChars, email, null);
    }

    public NXPProviderAuthenticationInfo(int loginType, String id, char[] passwordChars, String email, String fbBizToken) {
        this.loginType = loginType;
        this.id = id;
        if (null != passwordChars) {
            this.passwordChars = Arrays.copyOf(passwordChars, passwordChars.length);
        }
        this.email = email;
        this.fbBizToken = fbBizToken;
    }

    public void clearPasswordChars() {
        if (null != this.passwordChars) {
            Arrays.fill(this.passwordChars, '\u0000');
            this.passwordChars = null;
        }
    }

    public NXPProviderAuthenticationInfo copy() {
        char[] passwordCharsCopy = null;

        if (NXStringUtil.isNotEmpty(password)) {
            passwordCharsCopy = password.toCharArray();
        } else if (null != this.passwordChars) {
            passwordCharsCopy = Arrays.copyOf(passwordChars, passwordChars.length);
        }

        NXPProviderAuthenticationInfo newAuthInfo = new NXPProviderAuthenticationInfo(loginType, id, passwordCharsCopy, email, fbBizToken);
        newAuthInfo.gcid = this.gcid;
        newAuthInfo.encryptedMemberSN = this.encryptedMemberSN;
        newAuthInfo.name = this.name;
        return newAuthInfo;
    }

    @Nullable
    public String getEmail() {
        return this.email;
    }

    @Nullable
    public String getEncryptedMemberSN() {
        return this.encryptedMemberSN;
    }

    @Nullable
    public String getExternalAuthToken() {
        String externalAuthToken = null;

        switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(this.loginType)) {
            case LoginTypeGameCenter:
                break;
            case LoginTypeNXCom:
            case LoginTypeNXArena:
            case LoginTypeEmail:
            case LoginTypeGuest:
            case LoginTypeNXJapan:
                break;
            default:
                // for the login type using external id/pw.
                char[] pwCharArray = this.getPasswordChars();
                if (null != pwCharArray) {
                    externalAuthToken = new String(pwCharArray);
                }
        }

        return externalAuthToken;
    }

    @Nullable
    public String getFbBizToken() {
        return this.fbBizToken;
    }

    @Nullable
    public String getGcid() {
        return this.gcid;
    }

    @Nullable
    public String getId() {
        return this.id;
    }

    public int getLoginType() {
        return this.loginType;
    }

    @Nullable
    public String getName() {
        return this.name;
    }

    @Nullable
    public char[] getPasswordChars() {
        if (NXStringUtil.isNotBlank(this.password)) {
            return this.password.toCharArray();
        }
        return this.passwordChars;
    }

    @NonNull
    @Override
    public String toString() {
        final Map data = new HashMap<String, Object>();
        data.put("loginType", loginType);
        data.put("id", id);
        data.put("pw", "hidden");
        data.put("email", NXStringUtil.getMaskedEmail(email));
        data.put("fbBizToken", fbBizToken);
        data.put("encryptedMemberSN", encryptedMemberSN);
        return NXJsonUtil.toJsonString(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(loginType);
        dest.writeString(id);
        dest.writeString(password);
        dest.writeCharArray(passwordChars);
        dest.writeString(email);
        dest.writeString(fbBizToken);
        dest.writeString(naverAccessToken);
        dest.writeString(gcid);
        dest.writeString(encryptedMemberSN);
        dest.writeString(name);
    }


    protected NXPProviderAuthenticationInfo(Parcel in) {
        loginType = in.readInt();
        id = in.readString();
        password = in.readString();
        this.passwordChars = in.createCharArray();
        this.email = in.readString();
        this.fbBizToken = in.readString();
        this.naverAccessToken = in.readString();
        this.gcid = in.readString();
        this.encryptedMemberSN = in.readString();
        this.name = in.readString();
    }

    public static final Creator CREATOR = new Creator<NXPProviderAuthenticationInfo>() {
        @Override
        public NXPProviderAuthenticationInfo createFromParcel(Parcel source) {
            return new NXPProviderAuthenticationInfo(source);
        }

        @Override
        public NXPProviderAuthenticationInfo[] newArray(int size) {
            return new NXPProviderAuthenticationInfo[size];
        }
    };

    public static class UpdateBuilder {

        private final NXPProviderAuthenticationInfo originalAuthInfo;

        private String gcid;
        private String encryptedMemberSN;
        private Integer loginType;
        private String name;

        public UpdateBuilder(@NonNull NXPProviderAuthenticationInfo originalAuthInfo) {
            this.originalAuthInfo = originalAuthInfo;
        }

        public NXPProviderAuthenticationInfo build() {
            int updatedTargetLoginType = null != this.loginType ? this.loginType : this.originalAuthInfo.loginType;
            String updatedId = this.originalAuthInfo.id;
            char[] updatedPasswordChars = this.originalAuthInfo.getPasswordChars();
            String updatedEmail = this.originalAuthInfo.email;
            String updatedFbBizToken = this.originalAuthInfo.fbBizToken;
            NXPProviderAuthenticationInfo updated = new NXPProviderAuthenticationInfo(updatedTargetLoginType, updatedId, updatedPasswordChars, updatedEmail, updatedFbBizToken);

            String updatedGcid = null != this.gcid ? this.gcid : this.originalAuthInfo.gcid;
            String updatedEncryptedMemberSN = null != this.encryptedMemberSN ? this.encryptedMemberSN : this.originalAuthInfo.encryptedMemberSN;
            String updatedName = null != this.name ? this.name : this.originalAuthInfo.name;
            updated.gcid = updatedGcid;
            updated.encryptedMemberSN = updatedEncryptedMemberSN;
            updated.name = updatedName;

            return updated;
        }

        public UpdateBuilder setEncryptedMemberSN(String encryptedMemberSN) {
            this.encryptedMemberSN = encryptedMemberSN;
            return this;
        }

        public UpdateBuilder setGcid(String gcid) {
            this.gcid = gcid;
            return this;

        }

        public UpdateBuilder setLoginType(int loginType) {
            this.loginType = loginType;
            return this;
        }

        public UpdateBuilder setName(String name) {
            this.name = name;
            return this;
        }
    }
}
