/*
 * Holds the state of a sign-in that ended with an error code and needs a follow-up step, pairing
 * the provider credentials with whichever account values apply. Each public constructor fills a
 * different subset: the withdrawal expiry, the two serial numbers, or member id, npsn and type.
 * The fields a constructor doesn't set stay at zero or null. The class is Parcelable, so
 * writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package com.callalin.platform.auth.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;

public class NXPPendingAuthenticationInfo implements Parcelable {

    /**
     * Non-null after every constructor, because the Parcel constructor substitutes a placeholder
     * when reading fails.
     */
    @NonNull
    private NXPProviderAuthenticationInfo providerAuthenticationInfo;
    private int errorCode;
    private long nexonSN;
    private long npsn;
    private String memberId;
    private int memberType;
    private int withdrawExpiresIn;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMemberId() {
        return memberId;
    }

    public int getMemberType() {
        return memberType;
    }

    public long getNexonSN() {
        return nexonSN;
    }

    public long getNpsn() {
        return npsn;
    }

    @NonNull
    public NXPProviderAuthenticationInfo getProviderAuthenticationInfo() {
        return providerAuthenticationInfo;
    }

    public int getWithdrawExpiresIn() {
        return withdrawExpiresIn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is auth info, errorCode, withdrawExpiresIn, nexonSN, npsn, memberId,
        // memberType, which is not the declaration order. The Parcel constructor reads in exactly
        // this sequence. Swapping the first two writeInt calls, for example, would read
        // withdrawExpiresIn back as errorCode.
        dest.writeParcelable(this.providerAuthenticationInfo, flags);
        dest.writeInt(this.errorCode);
        dest.writeInt(this.withdrawExpiresIn);
        dest.writeLong(this.nexonSN);
        dest.writeLong(this.npsn);
        dest.writeString(this.memberId);
        dest.writeInt(this.memberType);
    }

    /**
     * Shared base for the public constructors, setting only the two values every case needs.
     */
    private NXPPendingAuthenticationInfo(@NonNull NXPProviderAuthenticationInfo providerAuthenticationInfo, int errorCode) {
        this.providerAuthenticationInfo = providerAuthenticationInfo;
        this.errorCode = errorCode;
    }

    /**
     * The only constructor that sets withdrawExpiresIn; nexonSN, npsn and memberType stay 0 and
     * memberId stays null.
     */
    public NXPPendingAuthenticationInfo(@NonNull NXPProviderAuthenticationInfo providerAuthenticationInfo, int withdrawExpiresIn, int errorCode) {
        this(providerAuthenticationInfo, errorCode);
        this.providerAuthenticationInfo = providerAuthenticationInfo;
        this.withdrawExpiresIn = withdrawExpiresIn;
    }

    /**
     * Sets both serial numbers; memberId stays null, and memberType and withdrawExpiresIn stay 0.
     */
    public NXPPendingAuthenticationInfo(@NonNull NXPProviderAuthenticationInfo providerAuthenticationInfo, long nexonSN, long npsn, int errorCode) {
        this(providerAuthenticationInfo, errorCode);
        this.nexonSN = nexonSN;
        this.npsn = npsn;
    }

    /**
     * Sets member id, npsn and type; nexonSN and withdrawExpiresIn stay 0.
     */
    public NXPPendingAuthenticationInfo(@NonNull NXPProviderAuthenticationInfo providerAuthenticationInfo, String memberId, long npsn, int memberType, int errorCode) {
        this(providerAuthenticationInfo, errorCode);
        this.memberId = memberId;
        this.npsn = npsn;
        this.memberType = memberType;
    }

    private NXPPendingAuthenticationInfo(Parcel in) {
        NXPProviderAuthenticationInfo providerAuthenticationInfo = in.readParcelable(NXPProviderAuthenticationInfo.class.getClassLoader());
        // A null result is replaced by a provider info with the not-logged-in login type and an
        // empty id and password, which keeps the getter's non-null contract. The remaining fields
        // are still read, so the stream stays aligned.
        if (providerAuthenticationInfo == null) {
            ToyLog.e("Failed to readParcel NXPProviderAuthenticationInfo");
            providerAuthenticationInfo = new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNotLogined.getValue(), "", "".toCharArray());
        }
        this.providerAuthenticationInfo = providerAuthenticationInfo;

        this.errorCode = in.readInt();

        this.withdrawExpiresIn = in.readInt();
        this.nexonSN = in.readLong();
        this.npsn = in.readLong();
        this.memberId = in.readString();
        this.memberType = in.readInt();
    }

    /**
     * Android looks up this static field to rebuild instances from a Parcel, and newArray supplies
     * typed arrays of the given size.
     */
    public static final Creator<NXPPendingAuthenticationInfo> CREATOR = new Creator<NXPPendingAuthenticationInfo>() {
        @Override
        public NXPPendingAuthenticationInfo createFromParcel(Parcel source) {
            return new NXPPendingAuthenticationInfo(source);
        }

        @Override
        public NXPPendingAuthenticationInfo[] newArray(int size) {
            return new NXPPendingAuthenticationInfo[size];
        }
    };
}
