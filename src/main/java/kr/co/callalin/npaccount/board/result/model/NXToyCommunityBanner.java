/*
 * Holds one community banner from a result, with image URLs, schedule and link data. Its link type
 * stays a raw string, and callers convert it with the nested enum's null-returning lookup.
 */
package kr.co.callalin.npaccount.board.result.model;

import androidx.annotation.Nullable;

import com.callalin.core.util.NXStringUtil;

public class NXToyCommunityBanner {
	public String horizontalImageUrl;
	public String verticalImageUrl;
	public long bannerId;
	public String title;
	public String linkType;
	public String linkValue;
	public String exposureType;
	public String startDate;
	public String endDate;

	public enum NXToyCommunityBannerLinkType {
		WEB_LINK,
		THREAD,
		BOARD,
		META,
		NONE;

		@Nullable
		public static NXToyCommunityBannerLinkType valueOrNullOf(String type) {
			if (NXStringUtil.isNull(type)) {
				return null;
			}

			for (NXToyCommunityBannerLinkType data : values()) {
				if (type.equals(data.name())) {
					return data;
				}
			}
			return null;
		}
	}
}
