/*
 * Result of a friends list query with paging data: a list of friend entries, a hasNext flag and
 * totalCount. It has no fixed request tag. The three-argument constructor calls the base
 * constructor without one, and the four-argument constructor lets the caller pass the tag. Both
 * create the ResultSet, whose friends list stays null until it is filled.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

import kr.co.callalin.npaccount.sns.result.model.NXPKakaoFriendInfo;

public class NXPKakaoFriendsResult extends NXToyResult {
    public ResultSet result;

    public static class ResultSet extends NXClassInfo {
        /**
         * Null rather than empty until assigned, so readers must check it before iterating.
         */
        public List<NXPKakaoFriendInfo> friends = null;
        public boolean hasNext;
        public int totalCount;
    }

    public NXPKakaoFriendsResult() {
        this(NXToyErrorCode.SUCCESS.getCode(), "", "");
    }

    public NXPKakaoFriendsResult(int errorCode, String errorMessage) {
        this(errorCode, errorMessage, "");
    }

    public NXPKakaoFriendsResult(int errorCode, String errorMessage, String errorDetail) {
        super(errorCode, errorMessage, errorDetail);
        result = new ResultSet();
    }

    public NXPKakaoFriendsResult(int errorCode, String errorMessage, String errorDetail, int requestTag) {
        super(errorCode, errorMessage, errorDetail, requestTag);
        result = new ResultSet();
    }
}
