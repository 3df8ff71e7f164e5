/*
 * Turns a push data bundle into a flat message object that can cross intents through a Parcel. The
 * bundle constructor copies each string key, parses the numeric platform and styleType, reads
 * isForce from the optionalMeta JSON, builds one button object per element of the buttons JSON
 * array, takes the app's own icon, and snapshots the whole bundle as JSON. Non-decimal numbers and
 * malformed buttons or optionalMeta JSON fall back to defaults instead of failing. writeToParcel
 * and the Parcel constructor must read and write the same fields in the same order, and CREATOR is
 * what rebuilds the object on the receiving side.
 */
package kr.co.callalin.npaccount.gcm.notification;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.callalin.core.util.NXStringUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A push message as the SDK shows and logs it, read from the data bundle of a remote (FCM) or
 * local push. Each field is read from the bundle value of the same name; the buttons and the
 * optional meta arrive as JSON strings. It travels in intents as a Parcelable.
 */
public class NXPNotificationMessage implements Parcelable {
    public String subject;
    public String body;
    public String metaString;
    public String sound;
    public String bigContentText;
    public String bigContentTitle;
    public String pushId;
    public String iconUrl;
    public String url;
    public String console;
    public String abGroup;
    public String svcId;
    public String udid;
    public String npsn;
    public String countryCode;
    public String messageId;
    public String pushSourceType;
    /**
     * A JSON snapshot of every bundle key, including keys that no field here maps.
     */
    public String originalJsonstring;
    /**
     * Stays 0 when the bundle's platform value is missing or not decimal.
     */
    public int platform;
    /**
     * The resource id of the app's own icon from its ApplicationInfo, not a value from the push.
     */
    public int iconResource;
    /**
     * The bundle constructor never sets this, so it stays 0 unless assigned later, but it still
     * travels through the Parcel.
     */
    public int color;
    public boolean isForce;
    public boolean isLocalPush;
    public NXPNotificationBitmapImageInfo bigPictureImageInfo;
    public NXPNotificationStyleInfo styleInfo;
    /**
     * Initialized empty, so bundle construction always yields a list, possibly empty. The Parcel
     * constructor replaces it with the list read back.
     */
    public List<NXPNotificationButtonInfo> buttonInfoList = new ArrayList<>();

    public NXPNotificationMessage(Context context, Bundle data) {
        subject = data.getString("subject");
        body = data.getString("body");
        metaString = data.getString("meta");
        sound = data.getString("sound");
        bigContentText = data.getString("bigContentText");
        bigContentTitle = data.getString("bigContentTitle");
        pushId = data.getString("pushId");
        iconUrl = data.getString("iconUrl");
        url = data.getString("url");
        console = data.getString("console");
        abGroup = data.getString("abGroup");
        svcId = data.getString("svcId");
        udid = data.getString("udid");
        npsn = data.getString("npsn");
        countryCode = data.getString("countryCode");
        // The message id comes from the google.message_id key, and an absent key leaves it null.
        messageId = data.getString("google.message_id");
        pushSourceType = data.getString("pushSourceType");
        // Only a case-insensitive "true" gives true; a missing key or any other text gives false.
        isLocalPush = Boolean.parseBoolean(data.getString("isLocalPush"));
        String platformString = data.getString("platform");
        // The isDecimal check guards parseInt: "3" sets 3, while "abc" leaves platform at 0.
        if (NXStringUtil.isDecimal(platformString)) {
            platform = Integer.parseInt(platformString);
        }

        // The optional meta may ask for the notification to be drawn even in the foreground.
        JsonObject optionalMeta = parseObject(data.getString("optionalMeta"));
        if (optionalMeta != null && optionalMeta.has("isForce")) {
            // Example: {"isForce":true} sets true. A string value such as "true" is parsed as a
            // boolean, and an absent key keeps false.
            isForce = optionalMeta.get("isForce").getAsBoolean();
        }

        String bigPictureUrl = data.getString("bigPictureUrl");
        // Image info is built only for a non-empty url. Otherwise the field stays null and is
        // parcelled as a null Parcelable.
        if (NXStringUtil.isNotEmpty(bigPictureUrl)) {
            bigPictureImageInfo = new NXPNotificationBitmapImageInfo(bigPictureUrl);
        }

        // Never null: a message without a style is drawn as a normal notification.
        String styleType = data.getString("styleType");
        // Example: styleType "2" gives style 2, while a missing or non-decimal value gives 0.
        styleInfo = new NXPNotificationStyleInfo(NXStringUtil.isDecimal(styleType) ? Integer.parseInt(styleType) : 0);

        String buttons = data.getString("buttons");
        if (NXStringUtil.isNotEmpty(buttons)) {
            try {
                // Every element must be a JSON object, and its index i is passed along as the
                // button's position.
                JsonArray array = JsonParser.parseString(buttons).getAsJsonArray();
                for (int i = 0; i < array.size(); i++) {
                    buttonInfoList.add(new NXPNotificationButtonInfo(array.get(i).getAsJsonObject(), i));
                }
            } catch (RuntimeException e) {
                // Any parse or cast failure drops every button, not just the bad one. For example,
                // [{...}, 5] fails on the 5 and leaves an empty list, so a message never carries a
                // partial button list.
                buttonInfoList.clear();
            }
        }

        // Read on every construction, so the icon always matches the app receiving the push.
        iconResource = context.getApplicationInfo().icon;

        JSONObject original = new JSONObject();
        for (String key : data.keySet()) {
            try {
                // Values are read untyped. JSONObject.put throws for non-finite numbers such as
                // NaN, and those keys are skipped while the rest are kept.
                original.put(key, data.get(key));
            } catch (Exception e) {
                // a value JSON cannot hold is left out
            }
        }
        originalJsonstring = original.toString();
    }

    /**
     * Returns an object only for non-empty, well-formed JSON whose top level is an object. A
     * top-level array such as [1] or a syntax error both return null.
     */
    private static JsonObject parseObject(String json) {
        if (NXStringUtil.isNullOrEmpty(json)) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        // Prints only identifying and display fields, leaving udid, npsn and originalJsonstring
        // out of logs.
        return "NXPNotificationMessage{pushId='" + pushId + "', subject='" + subject + "', body='" + body
                + "', styleInfo=" + styleInfo + ", buttonInfoList=" + buttonInfoList + ", isLocalPush=" + isLocalPush + '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes must match the reads in the Parcel constructor.
        dest.writeString(subject);
        dest.writeString(body);
        dest.writeString(metaString);
        dest.writeString(sound);
        dest.writeString(bigContentText);
        dest.writeString(bigContentTitle);
        dest.writeString(pushId);
        dest.writeString(iconUrl);
        dest.writeString(url);
        dest.writeString(console);
        dest.writeString(abGroup);
        dest.writeString(svcId);
        dest.writeString(udid);
        dest.writeString(npsn);
        dest.writeString(countryCode);
        dest.writeString(messageId);
        dest.writeString(pushSourceType);
        dest.writeString(originalJsonstring);
        dest.writeInt(platform);
        dest.writeInt(iconResource);
        dest.writeInt(color);
        // Booleans are written as ints, 1 for true, and read back with == 1.
        dest.writeInt(isForce ? 1 : 0);
        dest.writeInt(isLocalPush ? 1 : 0);
        // The flags pass through to the nested Parcelables. A null value writes a null marker that
        // readParcelable turns back into null.
        dest.writeParcelable(bigPictureImageInfo, flags);
        dest.writeParcelable(styleInfo, flags);
        // Writes the size and then each button through its own writeToParcel, matching the
        // createTypedArrayList read.
        dest.writeTypedList(buttonInfoList);
    }

    /**
     * Used only by CREATOR, and it reads the values back in the exact order writeToParcel wrote
     * them.
     */
    protected NXPNotificationMessage(Parcel in) {
        subject = in.readString();
        body = in.readString();
        metaString = in.readString();
        sound = in.readString();
        bigContentText = in.readString();
        bigContentTitle = in.readString();
        pushId = in.readString();
        iconUrl = in.readString();
        url = in.readString();
        console = in.readString();
        abGroup = in.readString();
        svcId = in.readString();
        udid = in.readString();
        npsn = in.readString();
        countryCode = in.readString();
        messageId = in.readString();
        pushSourceType = in.readString();
        originalJsonstring = in.readString();
        platform = in.readInt();
        iconResource = in.readInt();
        color = in.readInt();
        isForce = in.readInt() == 1;
        isLocalPush = in.readInt() == 1;
        // Each concrete class's loader is passed so that readParcelable can find that type's
        // CREATOR.
        bigPictureImageInfo = in.readParcelable(NXPNotificationBitmapImageInfo.class.getClassLoader());
        styleInfo = in.readParcelable(NXPNotificationStyleInfo.class.getClassLoader());
        // Builds a new ArrayList through the button CREATOR, replacing the empty list set by the
        // field initializer.
        buttonInfoList = in.createTypedArrayList(NXPNotificationButtonInfo.CREATOR);
    }

    /**
     * Android looks up this static field by name to rebuild the message from a Parcel, for example
     * when an intent extra is read.
     */
    public static final Creator<NXPNotificationMessage> CREATOR = new Creator<NXPNotificationMessage>() {
        @Override
        public NXPNotificationMessage createFromParcel(Parcel source) {
            return new NXPNotificationMessage(source);
        }

        @Override
        public NXPNotificationMessage[] newArray(int size) {
            return new NXPNotificationMessage[size];
        }
    };
}
