/*
 * Builds a POST to the enterMail endpoint from a polling parameter: the token goes in a header,
 * npsn and an optional character id go in the body, and the reply is parsed as
 * MailboxNewMessageResponseResult.
 */
package kr.co.callalin.npaccount.mailbox.request;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyMailboxRequest;
import com.callalin.core.util.NXStringUtil;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.mailbox.internal.PollingRequestParameter;
import kr.co.callalin.npaccount.mailbox.result.internal.MailboxNewMessageResponseResult;

public class NXPEnterMailRequest extends NXToyMailboxRequest {

    public NXPEnterMailRequest(@NonNull PollingRequestParameter requestParameter) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/api/sdk/v1/enterMail");

        Map<String, String> apiHeader = new ArrayMap<>();
        apiHeader.put("x-toy-nptoken", requestParameter.npToken);
        super.putMessageHeader(apiHeader);

        Map<String, Object> map = new HashMap<>();
        map.put("npsn", requestParameter.npsn);

        // Null or empty character ids are left out of the body entirely rather than sent as blank
        // values.
        if (NXStringUtil.isNotEmpty(requestParameter.characterId))
            map.put("characterId", requestParameter.characterId);

        super.setMessageBody(map);
        // Shares this result class with NXPNewMessageRequest.
        super.setResultClass(MailboxNewMessageResponseResult.class);

    }
}
