/*
 * Builds a POST to the mails endpoint that fetches one page of mail: the token goes in a header,
 * and the body nests npsn and an optional character id under user alongside service id, mailbox
 * type, sort type and optional paging fields.
 */
package kr.co.callalin.npaccount.mailbox.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyMailboxRequest;
import com.callalin.core.util.NXStringUtil;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.mailbox.result.internal.MailboxMailsResponseResult;

import org.json.JSONObject;

public class NXPMailsRequest extends NXToyMailboxRequest {

    public NXPMailsRequest(int serviceId, long npsn, @NonNull String npToken, @NonNull String mailboxType, @Nullable String characterId, int pageSize, @Nullable JSONObject lastKeys, @NonNull String sortType) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/api/sdk/v1/mails");

        Map<String, String> apiHeader = new ArrayMap<>();
        apiHeader.put("x-toy-nptoken", npToken);
        super.putMessageHeader(apiHeader);

        // Nested user object; characterId is omitted when null or empty.
        Map<String, Object> poolMap = new HashMap<>();
        poolMap.put("npsn", npsn);
        if (NXStringUtil.isNotEmpty(characterId))
            poolMap.put("characterId", characterId);

        Map<String, Object> map = new HashMap<>();
        map.put("svcId", serviceId);
        map.put("mailboxType", mailboxType);
        map.put("user", poolMap);

        // Zero or negative values omit the field; for example pageSize 0 sends no pageSize key at
        // all.
        if (pageSize > 0)
            map.put("pageSize", pageSize);

        // A null lastKeys, or one with no entries, is left out, so only a key object with at least
        // one entry is sent.
        if (lastKeys != null && lastKeys.length() > 0)
            map.put("lastKeys", lastKeys);

        map.put("sortType", sortType);

        super.setMessageBody(map);
        super.setResultClass(MailboxMailsResponseResult.class);
    }
}
