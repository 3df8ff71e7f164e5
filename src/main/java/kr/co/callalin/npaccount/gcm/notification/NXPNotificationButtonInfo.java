/*
 * Describes one notification button: its label, its position, and the action it triggers. It is
 * parsed from a button's JSON object and passed in an intent as a Parcelable.
 * NXPNotificationService reads the label as "actionname" and the action info to decide what a tap
 * does.
 */
package kr.co.callalin.npaccount.gcm.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.callalin.core.util.NXJsonUtil;

public class NXPNotificationButtonInfo implements Parcelable {
    public String name;
    public int index;
    public NXPNotificationActionInfo actionInfo;

    /**
     * The same JSON object feeds both the title and NXPNotificationActionInfo, so a button's
     * "action", "urls" and "actionType" sit beside its "title". The index is supplied by the
     * caller, not read from JSON.
     */
    public NXPNotificationButtonInfo(JsonObject jsonObject, int index) {
        this.name = NXJsonUtil.getStringFromJsonObject(jsonObject, "title");
        this.index = index;
        this.actionInfo = new NXPNotificationActionInfo(jsonObject);
    }

    @Override
    public String toString() {
        return "NXPNotificationButtonInfo{" +
                "name='" + name + '\'' +
                "index='" + index + '\'' +
                ", actionInfo=" + actionInfo +
                '}';
    }

    /**
     * Parcelable
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.index);
        // actionInfo is written as a nested Parcelable, so a null actionInfo is written and read
        // back as null; NXPNotificationService drops buttons whose actionInfo is null.
        dest.writeParcelable(this.actionInfo, flags);
    }

    protected NXPNotificationButtonInfo(Parcel in) {
        this.name = in.readString();
        this.index = in.readInt();
        // The class loader of NXPNotificationActionInfo is passed so the nested parcelable can be
        // recreated; fields are read in the order they were written.
        this.actionInfo = in.readParcelable(NXPNotificationActionInfo.class.getClassLoader());
    }

    public static final Creator<NXPNotificationButtonInfo> CREATOR = new Creator<NXPNotificationButtonInfo>() {
        @Override
        public NXPNotificationButtonInfo createFromParcel(Parcel source) {
            return new NXPNotificationButtonInfo(source);
        }

        @Override
        public NXPNotificationButtonInfo[] newArray(int size) {
            return new NXPNotificationButtonInfo[size];
        }
    };
}
