/*
 * Holds the title and the labels for the push setting menu and can be passed through a Parcel. The
 * constructors turn null arguments into empty strings, while writeToParcel and readFromParcel move
 * the five strings in one fixed order.
 */
package kr.co.callalin.npaccount.push;

import android.os.Parcel;
import android.os.Parcelable;

public class NXPPushMenuOption implements Parcelable {
    private String title;
    private String pushLabelName;
    private String smsLabelName;


    private String nightPushLabelName;
    private String emailLabelName;

    /**
     * Reads in the same order writeToParcel writes: title, push, SMS, night push, email. Changing
     * one order without the other shifts every field.
     */
    private void readFromParcel(Parcel in) {
        title = in.readString();
        pushLabelName = in.readString();
        smsLabelName = in.readString();
        nightPushLabelName = in.readString();
        emailLabelName = in.readString();
    }

    /**
     * A raw Parcelable.Creator that builds each instance through the private Parcel constructor.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public NXPPushMenuOption createFromParcel(Parcel in) {
            return new NXPPushMenuOption(in);
        }

        public NXPPushMenuOption[] newArray(int size) {
            return new NXPPushMenuOption[size];
        }
    };

    public String getEmailLabelName() {
        return emailLabelName;
    }

    public String getNightPushLabelName() {
        return nightPushLabelName;
    }

    public String getPushLabelName() {
        return pushLabelName;
    }

    public String getSmsLabelName() {
        return smsLabelName;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Setters store null as given, unlike the constructors, so a null set here stays null after a
     * Parcel round trip.
     */
    public void setEmailLabelName(String emailLabelName) {
        this.emailLabelName = emailLabelName;
    }

    public void setNightPushLabelName(String nightPushLabelName) {
        this.nightPushLabelName = nightPushLabelName;
    }

    public void setPushLabelName(String pushLabelName) {
        this.pushLabelName = pushLabelName;
    }

    public void setSmsLabelName(String smsLabelName) {
        this.smsLabelName = smsLabelName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.title);
        parcel.writeString(this.pushLabelName);
        parcel.writeString(this.smsLabelName);
        parcel.writeString(this.nightPushLabelName);
        parcel.writeString(this.emailLabelName);
    }

    /**
     * Every label starts as an empty string, so the getters return "" rather than null until a
     * setter changes them.
     */
    public NXPPushMenuOption() {
        this.title = "";
        this.pushLabelName = "";
        this.smsLabelName = "";
        this.nightPushLabelName = "";
        this.emailLabelName = "";
    }

    /**
     * The missing night push and email labels are passed on as null, and the full constructor
     * turns them into "".
     */
    public NXPPushMenuOption(String title, String pushLabelName, String smsLabelName) {
        this(title, pushLabelName, smsLabelName, null, null);
    }

    public NXPPushMenuOption(String title, String pushLabelName, String smsLabelName, String nightPushLabelName) {
        this(title, pushLabelName, smsLabelName, nightPushLabelName, null);
    }

    /**
     * Each null argument becomes "", so new NXPPushMenuOption(null, "Push", "SMS") gives an empty
     * title and empty night push and email labels.
     */
    public NXPPushMenuOption(String title, String pushLabelName, String smsLabelName, String nightPushLabelName, String emailLabelName) {
        this.title = title == null ? "" : title;
        this.pushLabelName = pushLabelName == null ? "" : pushLabelName;
        this.smsLabelName = smsLabelName == null ? "" : smsLabelName;
        this.nightPushLabelName = nightPushLabelName == null ? "" : nightPushLabelName;
        this.emailLabelName = emailLabelName == null ? "" : emailLabelName;
    }

    private NXPPushMenuOption(Parcel in) {
        readFromParcel(in);
    }


}
