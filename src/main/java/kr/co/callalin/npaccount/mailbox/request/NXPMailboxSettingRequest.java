/*
 * Builds a GET to the setting endpoint that carries only the token header and no body; the reply
 * is parsed as MailboxSettingResponseResult.
 */
package kr.co.callalin.npaccount.mailbox.request;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyMailboxRequest;

import java.util.Map;

import kr.co.callalin.npaccount.mailbox.result.internal.MailboxSettingResponseResult;

public class NXPMailboxSettingRequest extends NXToyMailboxRequest {

    public NXPMailboxSettingRequest(@NonNull String npToken) {
        super.setMethod(NXToyRequestMethod.GET);
        super.addPathToHttpURL("/api/sdk/v1/setting");

        Map<String, String> apiHeader = new ArrayMap<>();
        // The token travels only in the x-toy-nptoken header; this request sends nothing else
        // identifying the user.
        apiHeader.put("x-toy-nptoken", npToken);
        super.putMessageHeader(apiHeader);
        super.setResultClass(MailboxSettingResponseResult.class);

    }
}
