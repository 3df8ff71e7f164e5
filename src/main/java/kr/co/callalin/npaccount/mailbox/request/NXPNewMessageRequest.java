/*
 * Builds a POST to the newMessage endpoint from a polling parameter, with the token in a header
 * and npsn plus an optional character id in the body; apart from the path it is built the same way
 * as NXPEnterMailRequest.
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

public class NXPNewMessageRequest extends NXToyMailboxRequest {

    public NXPNewMessageRequest(@NonNull PollingRequestParameter requestParameter) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/api/sdk/v1/newMessage");

        Map<String, String> apiHeader = new ArrayMap<>();
        apiHeader.put("x-toy-nptoken", requestParameter.npToken);
        super.putMessageHeader(apiHeader);

        Map<String, Object> map = new HashMap<>();
        map.put("npsn", requestParameter.npsn);

        // Character id is sent only when non-empty, so a blank id never reaches the body.
        if (NXStringUtil.isNotEmpty(requestParameter.characterId))
            map.put("characterId", requestParameter.characterId);

        super.setMessageBody(map);
        // Parsed as MailboxNewMessageResponseResult, the same class enterMail uses.
        super.setResultClass(MailboxNewMessageResponseResult.class);

    }
}
