package kr.co.callalin.npaccount.eve;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * Immutable request data for an EVE recommendation, created only through Builder. placementID and
 * characterID are required; the JSON fields may be null.
 */
public class NXPEveInfo {

	/**
	 * EVE placementID.
	 */
	private final String placementID;

	/**
	 * EVE 상품추천을 요청할 캐릭터의 정보
	 */
	private final String characterID;

	/**
	 * 추가 옵션 정보
	 */
	private JSONObject optionalInfo;

	/**
	 * EVE 상품추천을 요청할 billingMeta 정보(구매메타)
	 */
	private JSONObject billingMeta;

	/**
	 * EVE 상품추천을 요청할 billingServicePayload(서비스 구매 데이터)
	 */
	private JSONObject billingServicePayload;

	/**
	 * @return JSONObject EVE 상품추천을 요청할 billingMeta 정보(구매메타)
	 */
	@Nullable
	public JSONObject getBillingMeta() {
		return billingMeta;
	}

	/**
	 * @return JSONObject EVE 상품추천을 요청할 billingServicePayload(서비스 구매 데이터)
	 */
	@Nullable
	public JSONObject getBillingServicePayload() {
		return billingServicePayload;
	}

	/**
	 * @return String EVE 상품추천을 요청할 캐릭터의 정보
	 */
	@NonNull
	public String getCharacterID() {
		return characterID;
	}

	/**
	 * @return JSONObject 추가 옵션 정보
	 */
	@Nullable
	public JSONObject getOptionalInfo() {
		return optionalInfo;
	}

	/**
	 * @return String EVE placementID.
	 */
	@NonNull
	public String getPlacementID() {
		return placementID;
	}

	@Override
	public String toString() {
		// Includes every field, JSON payloads too, so this string can be large.
		return "[NXPEveInfo]" +
				" placementID : " + placementID +
				" characterID : " + characterID +
				" optionalData : " + optionalInfo +
				" billingMeta : " + billingMeta +
				" billingServicePayload : " + billingServicePayload;
	}

	/**
	 * JSON objects are stored by reference, so later changes to them through the builder's
	 * arguments show up here.
	 */
	private NXPEveInfo(Builder builder) {
		this.placementID = builder.placementID;
		this.characterID = builder.characterID;
		this.optionalInfo = builder.optionalInfo;
		this.billingMeta = builder.billingMeta;
		this.billingServicePayload = builder.billingServicePayload;
	}

	/**
	 * Setters return the builder for chaining. build can be called more than once; each result
	 * shares the same JSON object references.
	 */
	public static class Builder {

		private String placementID;

		private String characterID;

		private JSONObject optionalInfo;

		private JSONObject billingMeta;

		private JSONObject billingServicePayload;

		/**
		 * NXPEveInfo Builder를 생성합니다.
		 *
		 * @param placementID (string) EVE placementID.
		 * @param characterID (string) 회원의 캐릭터 정보
		 */
		public Builder(@NonNull String placementID, @NonNull String characterID) {
			//Parameter Necessary.
			this.placementID = placementID;
			this.characterID = characterID;
		}

		public NXPEveInfo build() {
			return new NXPEveInfo(this);
		}

		/**
		 * EVE 상품추천을 요청할 billingMeta 정보(구매메타)를 설정합니다.
		 *
		 * @param billingMeta billingMeta 정보(구매메타)
		 * @return Return to the NXPEveInfo Builder
		 */
		public Builder setBillingMeta(JSONObject billingMeta) {
			this.billingMeta = billingMeta;
			return this;
		}

		/**
		 * EVE 상품추천을 요청할 billingServicePayload(서비스 구매 데이터)를 설정합니다.
		 *
		 * @param billingServicePayload billingServicePayload(서비스 구매 데이터)
		 * @return Return to the NXPEveInfo Builder
		 */
		public Builder setBillingServicePayload(JSONObject billingServicePayload) {
			this.billingServicePayload = billingServicePayload;
			return this;
		}

		/**
		 * optional info를 설정합니다.
		 *
		 * @param optionalInfo 추가 옵션 정보
		 * @return Return to the NXPEveInfo Builder
		 */
		public Builder setOptionalInfo(JSONObject optionalInfo) {
			this.optionalInfo = optionalInfo;
			return this;
		}
	}

}
