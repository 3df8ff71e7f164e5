/*
 * Parses one mail from a JSON object with lenient opt lookups, so missing or mistyped fields
 * become defaults rather than exceptions. Nested user and sender objects are parsed into their own
 * types, or replaced by empty-string instances when absent or empty, and the items array becomes a
 * list of NXToyMailItem. toString serializes the whole object through NXJsonUtil.
 */
package kr.co.callalin.npaccount.mailbox.result;

import androidx.annotation.NonNull;

import com.callalin.core.util.NXJsonUtil;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.mailbox.NXPMailboxType;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mail item information.
 */
public class NXToyMail {
    /**
     * Mail ID.
     */
    public final String mailId;
    /**
     * Mail box type.
     */
    public final NXPMailboxType mailboxType;
    /**
     * User information.
     */
    public final NXToyMailUser user;
    /**
     * Sender information.
     */
    public final NXToyMailSender sender;
    /**
     * Mail title.
     */
    public final String title;
    /**
     * Mail body.
     */
    public final String body;
    /**
     * Items of the mail, Item information.
     */
    public final List<NXToyMailItem> items;
    /**
     * Meta data, Additional information.
     */
    public final String meta;
    /**
     * Time to send mail(milliseconds).
     */
    public final long sendDateMs;
    /**
     * Time to remove mail(milliseconds).
     */
    public final long expireDateMs;

    /**
     * NXToyMail constructor.
     *
     * @param jsonObject Mail information json format.
     */
    public NXToyMail(@NonNull JSONObject jsonObject) {
        this.mailId = jsonObject.optString("mailId");
        // Converted through NXPMailboxType.valueOrNullOf; a missing key passes an empty string to
        // it.
        this.mailboxType = NXPMailboxType.valueOrNullOf(jsonObject.optString("mailboxType"));

        JSONObject userJsonObject = jsonObject.optJSONObject("user");
        // An object with no keys counts as absent, so user is never null; it falls back to the
        // no-arg constructor with empty strings.
        if (userJsonObject != null && userJsonObject.length() > 0) {
            this.user = new NXToyMailUser(userJsonObject);
        } else {
            this.user = new NXToyMailUser();
        }

        JSONObject senderJsonObject = jsonObject.optJSONObject("sender");
        if (senderJsonObject != null && senderJsonObject.length() > 0) {
            this.sender = new NXToyMailSender(senderJsonObject);
        } else {
            this.sender = new NXToyMailSender();
        }

        this.title = jsonObject.optString("title");
        this.body = jsonObject.optString("body");

        JSONArray itemArray = jsonObject.optJSONArray("items");
        List<NXToyMailItem> itemList = new ArrayList<>();
        // Non-object entries are skipped, so an array of an object, a number and an object yields
        // two items; a missing array yields an empty list.
        if (itemArray != null) {
            for (int i = 0; i < itemArray.length(); i++) {
                JSONObject itemObject = itemArray.optJSONObject(i);
                if (itemObject != null) {
                    itemList.add(new NXToyMailItem(itemObject));
                }
            }
        }
        this.items = itemList;

        this.meta = jsonObject.optString("meta");
        // optLong returns 0 when the key is missing or unparsable, so 0 here means no timestamp
        // was given.
        this.sendDateMs = jsonObject.optLong("sendDateMs");
        this.expireDateMs = jsonObject.optLong("expireDateMs");
    }

    @NonNull
    @Override
    public String toString() {
        return NXJsonUtil.toJsonString(this);
    }
}
