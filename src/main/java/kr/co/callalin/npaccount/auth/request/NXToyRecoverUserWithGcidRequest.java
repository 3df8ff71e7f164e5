/*
 * Builds the POST recoverUserWithGcid request, which identifies the account by a gcid instead of a
 * user ID and password, and decodes the reply as ToyLoginResult. The caller supplies the
 * credential, and COMMON crypto is used both ways. UUID, terms API version, device model and
 * carrier name are read from the common preference controller.
 */
package kr.co.callalin.npaccount.auth.request;

import androidx.annotation.NonNull;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;

public class NXToyRecoverUserWithGcidRequest extends NXToyBoltRequest {

	public NXToyRecoverUserWithGcidRequest(@NonNull NXPAuthRequestCredential credential, @NonNull String gcid, int memType) {
		super(credential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

		super.setMethod(NXToyRequestMethod.POST);
		addPathToHttpURL("/sdk/recoverUserWithGcid.nx");

		NXToyCommonPreferenceController commonPreferenceController = NXToyCommonPreferenceController.getInstance();

		HashMap<String, Object> messageBody = new HashMap<>();
		// The body key is spelled "gcId", with a capital I, unlike the parameter name.
		messageBody.put("gcId", gcid);
		messageBody.put("uuid", commonPreferenceController.getUUID());
		messageBody.put("memType", memType);
		messageBody.put("termsApiVer", commonPreferenceController.getTermsApiVer());

		// Only device and carrierName carry real values; the other four optional keys are always
		// sent as empty strings, so every key is present in the body.
		HashMap<String, String> optional = new HashMap<>();
		optional.put("device", commonPreferenceController.getDeviceModel());
		optional.put("carrierName", commonPreferenceController.getCarrierName());
		optional.put("name", "");
		optional.put("email", "");
		optional.put("fbBizToken", "");
		optional.put("encryptedMemberSN", "");
		messageBody.put("optional", optional);

		setMessageBody(messageBody);

		setResultClass(ToyLoginResult.class);
	}
}
