/*
 * The reply's alias and home map directly onto this result instead of a nested result object, and
 * each stays null when the reply lacks it. The shorter constructors default missing error text and
 * detail to empty strings, and none of them passes a request tag to the base.
 */
package kr.co.callalin.npaccount.board.result;

import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.board.result.model.NXToyCommunityHome;

/**
 * Community information of the community API: the community's alias (the first path segment of
 * its web pages) and its home tab. The fields sit at the top level of the reply.
 */
public class NXToyGetCommunityResult extends NXToyResult {
    public String alias;
    public NXToyCommunityHome home;

    public NXToyGetCommunityResult() {
        this(0, "", "");
    }

    public NXToyGetCommunityResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyGetCommunityResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }
}
