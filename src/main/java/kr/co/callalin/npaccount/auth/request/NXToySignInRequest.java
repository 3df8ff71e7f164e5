/*
 * Builds the POST signIn request and chooses one of three ways to put the password into the body.
 * The private constructor fills bodyArguments with ID, UUIDs, login type, terms version and
 * optional fields but sets no body. The public constructor then adds passwd and picks a body
 * setter. Plain and HMAC passwords go through the inherited map setter directly. For a
 * LoginTypeNXCom user whose ID is not an email, a placeholder is put in the map, and the
 * overridden setMessageBody serializes it, swaps the placeholder bytes for the real password
 * bytes, encrypts, and zeroes its buffers.
 */
package kr.co.callalin.npaccount.auth.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCharUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;

/**
 * 계정로그인
 * signInRequest
 *
 * 계정로그인요청
 * 메서드: POST
 * URL:  /sdk/signIn.nx
 */


public class NXToySignInRequest extends NXToyBoltRequest {

    private static final String PASSWD_BODY_ARGS_FIELD_NAME = "passwd";
    /**
     * Fixed HMAC key used only on the LoginTypeNXCom email path.
     */
    private static final String NXCOM_CRYPTO_KEY = "NexonUser";
    /**
     * Placeholder written into the map so the real password never becomes a String value in the
     * map or in the JSON text.
     */
    private static final String DEFAULT_PASSWD_BODY_ARGS_VALUE = "PASSWORD";
    /**
     * Built across both constructors; the private one fills the common fields and the public one
     * adds passwd before any body setter runs.
     */
    private HashMap<String, Object> bodyArguments = new HashMap<>();
    /**
     * Set only on the non-email LoginTypeNXCom path, and read only by the overridden
     * setMessageBody.
     */
    private byte[] passwd;

    private NXToySignInRequest(@NonNull NXPAuthRequestCredential credential, @Nullable String userID, @NonNull String uuid, @NonNull String uuid2, int memType,
                              @NonNull NXToySignInRequestOptionalBody signInRequestOptionalBody) {
        super(credential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);


        super.setMethod(NXToyRequestMethod.POST);
        addPathToHttpURL("/sdk/signIn.nx");



        // Guest logins send no userID key at all, which is why userID may be null.
        if(memType != NXToyLoginType.LoginTypeGuest.getValue()) {
            bodyArguments.put("userID", userID);
        }


        NXToyCommonPreferenceController commonPreferenceController = NXToyCommonPreferenceController.getInstance();


        bodyArguments.put("uuid", uuid);
        bodyArguments.put("uuid2", uuid2);

        bodyArguments.put("memType", memType);
        bodyArguments.put("termsApiVer", commonPreferenceController.getTermsApiVer());
        bodyArguments.put("optional", signInRequestOptionalBody.getSignInRequestOptionalBody());

        setResultClass(ToyLoginResult.class);
    }

    /**
     * Runs only when the public constructor calls setMessageBody without super, on the placeholder
     * path; the other paths bypass it.
     */
    @Override
    protected void setMessageBody(Map<String, Object> messageBody) {
        // getBytes uses the platform default charset here and for the JSON text, so the
        // placeholder's bytes match how it appears in the serialized body.
        final byte[] byteDefaultArgsValue = DEFAULT_PASSWD_BODY_ARGS_VALUE.getBytes();

        final byte[] byteBodyArgs = NXJsonUtil.toJsonString(messageBody).getBytes();

        //1. byteBodyArgs 의 내용들중 {"passwd": "PASSWORD"} 값의 PASSWORD 할당부를 byteDefaultArgsValue 바이트 배열을 통해 검색한다.
        //2. 검색된 값을 passwd 로 치환한다.
        final byte[] postBytes = NXByteUtil.replace(byteBodyArgs, byteDefaultArgsValue, passwd);

        // The body is encrypted here with the request's own encrypt type and key, so the base
        // class receives ready ciphertext as a byte array.
        byte[] encryptedBytes = new NXCrypto().encrypt(postBytes, getEncryptType(), getCryptoKey());

        // Clears every intermediate plain-text buffer once the ciphertext exists, so the spliced
        // password does not stay in these arrays.
        Arrays.fill(byteDefaultArgsValue, (byte)0);
        Arrays.fill(byteBodyArgs, (byte)0);
        Arrays.fill(postBytes, (byte)0);

        // Calls the byte-array form on the base class; a call to the map form here would come back
        // into this override.
        super.setMessageBody(encryptedBytes);
    }

    /**
     * The caller must pick the body path through memType and userID; each branch calls exactly one
     * body setter.
     */
    public NXToySignInRequest(@NonNull NXPAuthRequestCredential credential, @Nullable String userID, @NonNull char[] passwd, @NonNull String uuid, @NonNull String uuid2,
                              int memType, @NonNull NXToySignInRequestOptionalBody optionalBody) {
        this(credential, userID, uuid, uuid2, memType, optionalBody);
        // Any type other than LoginTypeNXCom sends the plain password string through the base map
        // setter and stops here.
        if(memType != NXToyLoginType.LoginTypeNXCom.getValue()) {
            bodyArguments.put(PASSWD_BODY_ARGS_FIELD_NAME, new String(passwd));
            super.setMessageBody(bodyArguments);
            return;
        }

        // Email-shaped IDs are hashed with HMAC-SHA256; if the call throws, the error is logged
        // and the body is sent with no passwd key.
        if(NXStringUtil.isValidEmail(userID)) {
            try {
                String encryptedPasswd = NXCrypto.encodeHmacSha256ToHexString(NXCOM_CRYPTO_KEY, NXByteUtil.charArrayToBytes(Arrays.copyOf(passwd, passwd.length)));
                bodyArguments.put(PASSWD_BODY_ARGS_FIELD_NAME, encryptedPasswd);
            } catch (Exception e) {
                ToyLog.e("encodeHmacSha256ToHexString failed :" + e);
            }
            super.setMessageBody(bodyArguments);
        }
        else {
            // passwd must be assigned before the setMessageBody call below, because the override
            // reads it; the chars pass through NXCharUtil.escape because they are spliced into
            // JSON text, not serialized.
            this.passwd = NXByteUtil.charArrayToBytes(NXCharUtil.escape(passwd));
            bodyArguments.put(PASSWD_BODY_ARGS_FIELD_NAME, DEFAULT_PASSWD_BODY_ARGS_VALUE);
            // Unqualified call, so it goes to the override above; for example,
            // {"passwd":"PASSWORD",...} becomes the real password bytes at that spot before
            // encryption.
            setMessageBody(bodyArguments);
        }
    }
}
