/*
 * Models a community home screen with a type string and two placement slots, each holding lists of
 * threads and banners. The type is mapped to the nested enum by a lookup that returns null instead
 * of throwing.
 */
package kr.co.callalin.npaccount.board.result.model;

import androidx.annotation.Nullable;

import com.callalin.core.util.NXStringUtil;

import java.util.List;

public class NXToyCommunityHome {
	public long communityId;
	public String communityHomeType;
	public NXToyCommunityHomePlace place1;
	public NXToyCommunityHomePlace place2;

	public enum NXToyCommunityHomeType {
		TYPE1,
		TYPE2,
		TYPE3,
		TYPE4;

		@Nullable
		public static NXToyCommunityHomeType valueOrNullOf(String type) {
			if (NXStringUtil.isNull(type)) {
				return null;
			}

			for (NXToyCommunityHomeType data : values()) {
				if (type.equals(data.name())) {
					return data;
				}
			}
			return null;
		}
	}

	/**
	 * Either list may be null if the result omitted it, because nothing here initializes them.
	 */
	public static class NXToyCommunityHomePlace {
		public List<NXToyCommunityThread> threads;
		public List<NXToyCommunityBanner> banners;
	}
}
