package kr.co.callalin.npaccount.mailbox.result;

import androidx.annotation.NonNull;

import com.callalin.core.util.NXJsonUtil;

import org.json.JSONObject;

/**
 * Mail item information.
 */
public class NXToyMailItem {

    /**
     * Icon url.
     */
    public final String icon;

    /**
     * Item code.
     */
    public final String code;

    /**
     * Item name.
     */
    public final String name;

    /**
     * Item quantity.
     */
    public final int count;

    /**
     * NXToyMailItem constructor.
     *
     * @param icon Icon url.
     * @param code Item code.
     * @param name Item name.
     * @param count Item quantity.
     */
    public NXToyMailItem(String icon, String code, String name, int count) {
        // Values are stored as given, with no null check.
        this.icon = icon;
        this.code = code;
        this.name = name;
        this.count = count;
    }

    @NonNull
    @Override
    public String toString() {
        return NXJsonUtil.toJsonString(this);
    }

    /**
     * Missing string fields become empty strings, and a missing or non-numeric count becomes 0.
     */
    public NXToyMailItem(@NonNull JSONObject jsonObject) {
        this.icon = jsonObject.optString("icon");
        this.code = jsonObject.optString("code");
        this.name = jsonObject.optString("name");
        this.count = jsonObject.optInt("count");
    }
}
