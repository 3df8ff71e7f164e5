/*
 * Holds a member's sign-in security details and turns them into a request body map, encoding the
 * password according to the login type. The first constructor takes user, password, token and
 * identifiers, and the second takes only identifiers and a member serial number.
 * getUserSecurityInfoBody builds the map, then zeroes the password bytes, so it is meant to be
 * called once per instance.
 */
package kr.co.callalin.npaccount.auth.request.model;

import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXStringUtil;

import java.util.Arrays;
import java.util.HashMap;

public class NXPKrpcUserSecurityInfoBody implements UserSecurityInfoOptionalBodyInterface {
    private int memType;
    @NonNull
    private String userId = "";
    @NonNull
    private final String authIdentifier;
    @NonNull
    private final String deviceIdentifier;
    @NonNull
    private final byte[] passwd;
    @Nullable
    private String fbBizToken;
    private long memberSN;
    private static final String NXCOM_CRYPTO_KEY = "NXCOM_CRYPTO_KEY_PLACEHOLDER";
    private static final String PASSWD_BODY_ARGS_FIELD_NAME = "passwd";

    public NXPKrpcUserSecurityInfoBody(final int memType, @Nullable final String userId, @Nullable final char[] passwd,
                                       @Nullable final String fbBizToken,
                                       @NonNull final String authIdentifier,
                                       @NonNull final String deviceIdentifier) {
        this.memType = memType;
        if (userId == null) {
            this.userId = "";
        } else {
            this.userId = userId;
        }
        this.authIdentifier = authIdentifier;
        this.deviceIdentifier = deviceIdentifier;
        // A null password becomes zero bytes. Otherwise a copy of the caller's chars is converted,
        // so the caller's array itself is not handed on.
        this.passwd = NXByteUtil.charArrayToBytes(passwd != null ? Arrays.copyOf(passwd, passwd.length) : "".toCharArray());
        this.fbBizToken = fbBizToken;
    }

    public NXPKrpcUserSecurityInfoBody(@NonNull final String authIdentifier, @NonNull final String deviceIdentifier, final long memberSN) {
        this.authIdentifier = authIdentifier;
        this.deviceIdentifier = deviceIdentifier;
        this.memberSN = memberSN;
        // In this constructor memType stays 0, userId stays empty and fbBizToken stays null, so
        // only memberSN can produce the 'optional' sub-map.
        this.passwd = "".getBytes();
    }

    @Override
    @NonNull
    public HashMap<String, Object> getUserSecurityInfoBody() {

        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("memType", memType);
        messageBody.put("userID", userId);
        messageBody.put("authIdentifier", authIdentifier);
        messageBody.put("deviceIdentifier", deviceIdentifier);
        // The 'optional' sub-map is added only when it has an entry. Example: memberSN 42 with no
        // token gives optional = {memberSN: "42"}, so the serial number is sent as a string.
        if (memberSN != 0 || fbBizToken != null) {
            HashMap<String, Object> optionalBody = new HashMap<>();
            if (memberSN != 0) {
                optionalBody.put("memberSN", String.valueOf(memberSN));
            }
            if (fbBizToken != null) {
                optionalBody.put("fbBizToken", fbBizToken);
            }
            messageBody.put("optional", optionalBody);
        }
        final String encryptedPasswd;
        // NXCom logins whose user ID is an email send Base64 of the HMAC-SHA256 hex string keyed
        // with the class key, and send an empty password if hashing throws. All other cases send
        // Base64 of the raw password bytes.
        if (memType == NXToyLoginType.LoginTypeNXCom.getValue() && NXStringUtil.isValidEmail(userId)) {
            String passwdStr = "";
            try {
                passwdStr = NXStringUtil.base64EncodeStr(NXCrypto.encodeHmacSha256ToHexString(NXCOM_CRYPTO_KEY, passwd));
            } catch (Exception e) {
                ToyLog.e("encodeHmacSha256ToHexString failed :" + e);
            }
            encryptedPasswd = passwdStr;
        } else {
            encryptedPasswd = NXStringUtil.base64EncodeStr(passwd, Base64.DEFAULT);
        }

        messageBody.put(PASSWD_BODY_ARGS_FIELD_NAME, encryptedPasswd);

        // the password bytes are wiped once the body has been built
        Arrays.fill(passwd, (byte) 0);
        return messageBody;
    }
}
