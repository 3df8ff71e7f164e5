/*
 * Holds one notification style as a StyleType and moves it across a Parcel as its int code.
 * writeToParcel writes getType(), and the Parcel constructor reads it back through StyleType.of,
 * so both constructors decode codes the same way.
 */
package kr.co.callalin.npaccount.gcm.notification;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How a notification is drawn; its type code is logged as the push's content type.
 */
public class NXPNotificationStyleInfo implements Parcelable {
    /**
     * Every constructor sets this through StyleType.of, which returns a constant on every path, so
     * it is never null after construction.
     */
    public StyleType styleType;

    public NXPNotificationStyleInfo(int styleTypeCode) {
        this.styleType = StyleType.of(styleTypeCode);
    }

    public enum StyleType {
        Normal(0),
        Image(1),
        GIF(2),
        Banner(3),
        Video(4);

        private final int type;

        StyleType(int type) {
            this.type = type;
        }

        /**
         * An unknown code draws a normal notification.
         */
        public static StyleType of(int code) {
            // Linear scan over the five constants. For example, code 3 matches Banner, while code
            // 7 matches none and falls through to the default.
            for (StyleType styleType : values()) {
                if (styleType.getType() == code) {
                    return styleType;
                }
            }
            return Normal;
        }

        public int getType() {
            return type;
        }
    }

    @Override
    public String toString() {
        return "NXPNotificationStyleInfo{styleType=" + styleType + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes exactly one int. The Parcel constructor must read exactly one int, in the same
        // order.
        dest.writeInt(this.styleType.getType());
    }

    protected NXPNotificationStyleInfo(Parcel in) {
        this.styleType = StyleType.of(in.readInt());
    }

    /**
     * Parcelable requires this creator; it rebuilds each instance through the protected Parcel
     * constructor.
     */
    public static final Creator<NXPNotificationStyleInfo> CREATOR = new Creator<NXPNotificationStyleInfo>() {
        @Override
        public NXPNotificationStyleInfo createFromParcel(Parcel source) {
            return new NXPNotificationStyleInfo(source);
        }

        @Override
        public NXPNotificationStyleInfo[] newArray(int size) {
            return new NXPNotificationStyleInfo[size];
        }
    };
}
