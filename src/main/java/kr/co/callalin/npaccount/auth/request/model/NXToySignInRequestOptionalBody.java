/*
 * Collects optional sign-in fields and returns them as a map with fixed keys. One constructor
 * keeps the user ID only when it is a valid email. The other reads device model and carrier name
 * from the common preferences and copies email, token and encrypted serial number from the
 * provider info. For the Krpc provider type it also copies the serial number and security token.
 */
package kr.co.callalin.npaccount.auth.request.model;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.model.NXPKrpcProviderAuthenticationInfo;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * @hide
 */
public class NXToySignInRequestOptionalBody {

    private String deviceModelName;
    private String deviceName;
    private String carrierName;
    private String emailId;
    private String fbBizToken;
    private String encryptedMemberSN;
    private Long memberSN;
    private String securityToken;

    public NXToySignInRequestOptionalBody(final String userId) {
        if (NXStringUtil.isValidEmail(userId)) {
            this.emailId = userId;
        }
    }

    /**
     * All eight keys are always present, and any field that was never set goes in as a null value.
     * securityToken is sent under 'toySecurityToken'.
     */
    public Map<String, Object> getSignInRequestOptionalBody() {
        final Map<String, Object> signInRequestOptionalBody = new HashMap<>();
        signInRequestOptionalBody.put("email", emailId);
        signInRequestOptionalBody.put("device", deviceModelName);
        signInRequestOptionalBody.put("name", deviceName);
        signInRequestOptionalBody.put("carrierName", carrierName);
        signInRequestOptionalBody.put("fbBizToken", fbBizToken);
        signInRequestOptionalBody.put("encryptedMemberSN", encryptedMemberSN);
        signInRequestOptionalBody.put("toySecurityToken", securityToken);
        signInRequestOptionalBody.put("memberSN", memberSN);
        return signInRequestOptionalBody;
    }

    /**
     * providerAuthInfo must be non-null: the instanceof check is simply false for null, but
     * getEmail is still called on it.
     */
    public NXToySignInRequestOptionalBody(NXPProviderAuthenticationInfo providerAuthInfo) {
        if (providerAuthInfo instanceof NXPKrpcProviderAuthenticationInfo) {
            NXPKrpcProviderAuthenticationInfo providerInfo = (NXPKrpcProviderAuthenticationInfo) providerAuthInfo;
            memberSN = providerInfo.getMemberSNForAutoSignIn();
            securityToken = providerInfo.getSecurityToken();
        }
        this.deviceModelName = NXToyCommonPreferenceController.getInstance().getDeviceModel();
        // Device name is always empty in this path, while the email-only constructor leaves it
        // null.
        this.deviceName = "";
        this.carrierName = NXToyCommonPreferenceController.getInstance().getCarrierName();
        String email = providerAuthInfo.getEmail();
        if (NXStringUtil.isValidEmail(email)) {
            this.emailId = email;
        }
        String fbBizToken = providerAuthInfo.getFbBizToken();
        if (NXStringUtil.isNotNull(fbBizToken)) {
            this.fbBizToken = fbBizToken;
        }
        String encryptedMemberSN = providerAuthInfo.getEncryptedMemberSN();
        if (NXStringUtil.isNotNull(encryptedMemberSN)) {
            this.encryptedMemberSN = encryptedMemberSN;
        }
    }
}
