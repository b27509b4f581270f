/*
 * Adds to a Bet the User who placed it, and answers name, id, avatar and Facebook id by forwarding
 * to that user, for AvatarUser and ProfileUser callers. Parcelling writes Bet's own state first
 * and the user last, and the Parcel constructor reads them in that order.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.AvatarUser;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ProfileUser;

public class FriendBet extends Bet implements Parcelable, AvatarUser, ProfileUser {

    @SerializedName("user")
    private User user;

    public FriendBet() {
    }

    protected FriendBet(Parcel in) {
        super(in);
        this.user = in.readParcelable(User.class.getClassLoader());
    }

    /**
     * Every forwarding getter dereferences user directly, so it requires user to be non-null.
     */
    public int getUserId() {
        return user.getUserId();
    }

    @Override
    public String getName() {
        return user.getName();
    }

    public User getUser() {
        return user;
    }

    public String getAvatarFilename() {
        return user.getAvatarFilename();
    }

    @Override
    public String getAvatarEdited() {
        return user.getAvatarEdited();
    }

    public String getFacebookId() {
        return user.getFacebookId();
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.user, flags);
    }

    public static final Parcelable.Creator<FriendBet> CREATOR = new Parcelable.Creator<FriendBet>() {
        public FriendBet createFromParcel(Parcel source) {
            return new FriendBet(source);
        }

        public FriendBet[] newArray(int size) {
            return new FriendBet[size];
        }
    };

    public int describeContents() {
        return 0;
    }
}
