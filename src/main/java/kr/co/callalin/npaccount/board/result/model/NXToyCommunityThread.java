/*
 * Models one community thread: its board and thread IDs, text, counters, tags, attached files, an
 * emotion record and the author. threadType stays a string and is converted through the nested
 * enum lookup, which returns null for anything unknown.
 */
package kr.co.callalin.npaccount.board.result.model;

import androidx.annotation.Nullable;

import com.callalin.core.util.NXStringUtil;

import java.util.List;

public class NXToyCommunityThread {
	public long boardId;
	public long threadId;
	public String threadType;
	public String boardTitle;
	public String title;
	public String content;
	public String summary;
	public long userId;
	public String createDate;
	public int reportCount;
	public int commentCount;
	public int readCount;
	public int videoCount;
	public int likeCount;
	public int pictureCount;
	public String release;
	public String thumbnailImageUrl;
	public boolean isSticky;
	public NXToyCommunityThreadEmotion threadEmotion;
	public List<String> tags;
	public List<NXToyCommunityThreadFile> files;
	public NXToyCommunityUser user;

	public enum NXToyCommunityThreadType {
		NORMAL,
		SURVEY;

		@Nullable
		public static NXToyCommunityThreadType valueOrNullOf(String type) {
			if (NXStringUtil.isNull(type)) {
				return null;
			}

			for (NXToyCommunityThreadType data : values()) {
				if (type.equals(data.name())) {
					return data;
				}
			}
			return null;
		}
	}

	/**
	 * Describes one attached file of a thread; fileSize is kept as a string, not a number.
	 */
	public static class NXToyCommunityThreadFile {
		public long fileId;
		public long threadId;
		public String fileSize;
		public String orgFilename;
		public String filePath;
		public String url;
	}

	/**
	 * Links a thread and a user to an emotion label, which is held as a free string with no enum
	 * behind it.
	 */
	public static class NXToyCommunityThreadEmotion {
		public long threadId;
		public long userId;
		public String emotion;
	}
}
