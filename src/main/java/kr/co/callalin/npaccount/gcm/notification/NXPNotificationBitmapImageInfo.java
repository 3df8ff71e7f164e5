/*
 * Holds the url of a notification image and carries it across components as a Parcelable. Its
 * single string is written to the parcel and read back in the same position.
 */
package kr.co.callalin.npaccount.gcm.notification;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The push log reads imgUrl from the big-picture instance and sends it as "thumbnail" only when it
 * is non-empty.
 */
public class NXPNotificationBitmapImageInfo implements Parcelable {
    public String imgUrl;

    public NXPNotificationBitmapImageInfo(String url) {
        imgUrl = url;
    }

    @Override
    public String toString() {
        return "NXPNotificationBitmapImageInfo{" +
                "imgUrl='" + imgUrl + '\'' +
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
        // The one field is written as a string, so a null imgUrl survives the round trip as null.
        dest.writeString(this.imgUrl);
    }

    protected NXPNotificationBitmapImageInfo(Parcel in) {
        this.imgUrl = in.readString();
    }

    public static final Parcelable.Creator<NXPNotificationBitmapImageInfo> CREATOR = new Parcelable.Creator<NXPNotificationBitmapImageInfo>() {
        @Override
        public NXPNotificationBitmapImageInfo createFromParcel(Parcel source) {
            return new NXPNotificationBitmapImageInfo(source);
        }

        @Override
        public NXPNotificationBitmapImageInfo[] newArray(int size) {
            return new NXPNotificationBitmapImageInfo[size];
        }
    };
}
