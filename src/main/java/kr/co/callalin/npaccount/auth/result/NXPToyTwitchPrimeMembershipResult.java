/*
 * Holds whether the user is a Twitch Prime member, tagged VerifyTwitchPrimeMembership, as one
 * boolean in ResultSet.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPToyTwitchPrimeMembershipResult  extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXPToyTwitchPrimeMembershipResult() {
        this(0, "", "");
    }

    public NXPToyTwitchPrimeMembershipResult(int result, String message) {
        this(result, message, "");
    }

    public NXPToyTwitchPrimeMembershipResult(int result, String message, String errorName) {
        super(result, message, errorName, NXToyRequestTag.VerifyTwitchPrimeMembership.getValue());
    }

    public class ResultSet extends NXClassInfo {
        /**
         * Explicitly false so an unfilled result reads as not a member; ResultSet declares no
         * constructor, so Java supplies a public no-argument one.
         */
        public boolean isPrimeMember = false;

    }
}
