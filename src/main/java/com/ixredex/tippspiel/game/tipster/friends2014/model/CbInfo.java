/*
 * Holds one record parsed from JSON by Gson through the @SerializedName keys: an active flag, an
 * app identifier, a list of redeem ids, a name and a description. It can be passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the five fields
 * in the same order, because CREATOR rebuilds each instance through that constructor.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CbInfo implements Parcelable {

    @SerializedName("active")
    private boolean active;

    @SerializedName("app_identifier")
    private String appIdentifier;

    @SerializedName("redeem_ids")
    private List<String> redeemIds;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    public CbInfo() {
    }

    public boolean isActive() {
        return active;
    }

    public String getAppIdentifier() {
        return appIdentifier;
    }

    public List<String> getRedeemIds() {
        return redeemIds;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written as one byte, 1 for true and 0 for false. The constructor turns any
        // nonzero byte back into true.
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
        dest.writeString(this.appIdentifier);
        dest.writeStringList(this.redeemIds);
        dest.writeString(this.name);
        dest.writeString(this.description);
    }

    protected CbInfo(Parcel in) {
        this.active = in.readByte() != 0;
        this.appIdentifier = in.readString();
        // createStringArrayList returns a new ArrayList, or null when writeStringList was given a
        // null list.
        this.redeemIds = in.createStringArrayList();
        this.name = in.readString();
        this.description = in.readString();
    }

    public static final Parcelable.Creator<CbInfo> CREATOR = new Parcelable.Creator<CbInfo>() {
        @Override
        public CbInfo createFromParcel(Parcel source) {
            return new CbInfo(source);
        }

        @Override
        public CbInfo[] newArray(int size) {
            return new CbInfo[size];
        }
    };
}
