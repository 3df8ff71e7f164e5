/*
 * Describes where an EVE item should navigate. linkType stores a numeric code, and the nested enum
 * maps that code back to a named kind.
 */
package kr.co.callalin.npaccount.eve;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * EVE 링크 이동 정보
 */
public class NXPEveLinkInfo extends NXClassInfo {

	/**
	 * 페이지 이동 유형 ({@link NXPEveLinkType} 값)
	 */
	public int linkType;

	public int forumID;

	public int threadID;

	public String url;

	public String meta;

	public String urlScheme;

	public String pid;

	/**
	 * Each constant carries an explicit code from 0 to 8, separate from its ordinal. Codes must
	 * stay stable because linkType stores these integers.
	 */
	public enum NXPEveLinkType {
		NONE(0),

		URL_WEBVIEW(1),

		URL_BROWSER(2),

		META(3),

		META_PURCHASED(4),

		URL_SCHEME(5),

		URL_SCHEME_PURCHASED(6),

		FORUM(7),

		COMMUNITY(8);


		private final int value;

		private NXPEveLinkType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * 일치하는 값이 없으면 NONE 을 반환합니다.
		 */
		public static NXPEveLinkType valueOf(int value) {
			// Scans all constants in order: 5 gives URL_SCHEME, while 9 or -1 gives NONE.
			for (NXPEveLinkType status : values()) {
				if (status.getValue() == value) {
					return status;
				}
			}

			return NONE;
		}
	}
}
