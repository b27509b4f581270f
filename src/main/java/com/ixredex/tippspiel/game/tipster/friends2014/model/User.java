/*
 * Holds a user account filled by Gson from JSON and passed between components as a Parcelable. The
 * favourite team and the premium subscription travel as nested parcelables. Every premium check
 * needs both the premium flag and a subscription object. Identity for equals, hashCode and isSelf
 * rests on userId alone.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.AvatarUser;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ProfileUser;

public class User implements Parcelable, AvatarUser, ProfileUser {

    @SerializedName("name")
    private String name;

    @SerializedName("facebook_id")
    private String facebookId;

    @SerializedName("user_id")
    private int userId;

    @SerializedName("fav_team")
    private Team favoriteTeam;

    @SerializedName("avatar_edited")
    private String avatarEdited;

    @SerializedName("avatar_file_v2")
    private String avatarFilename;

    @SerializedName("premium_user")
    private boolean isPremium;

    @SerializedName("premium_subscription")
    private ActivePremiumUserSubscription premiumUserSubscription;

    /**
     * Filled from the JSON key oauth_id and exposed through getEmail and setEmail.
     */
    @SerializedName("oauth_id")
    private String email;

    @SerializedName("oauth_site")
    private int oauthSite;

    public User() {
    }

    /**
     * Reads in the same order writeToParcel writes. Nested objects are read with their own class
     * loaders so that Team and ActivePremiumUserSubscription can be rebuilt.
     */
    protected User(Parcel in) {
        name = in.readString();
        facebookId = in.readString();
        userId = in.readInt();
        favoriteTeam = in.readParcelable(Team.class.getClassLoader());
        avatarEdited = in.readString();
        avatarFilename = in.readString();
        isPremium = in.readByte() != 0;
        premiumUserSubscription = in.readParcelable(ActivePremiumUserSubscription.class.getClassLoader());
        email = in.readString();
        oauthSite = in.readInt();
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public int getUserId() {
        return userId;
    }

    public Team getFavoriteTeam() {
        return favoriteTeam;
    }

    public void setFavoriteTeam(Team favoriteTeam) {
        this.favoriteTeam = favoriteTeam;
    }

    /**
     * True only when the flag is set and a subscription object is present. setPremium(true) alone
     * is not enough while getPremiumUserSubscription is null.
     */
    public boolean isPremium() {
        return premiumUserSubscription != null && isPremium;
    }

    public void setPremium(boolean premium) {
        isPremium = premium;
    }

    public boolean isSelf(int userId) {
        return this.userId == userId;
    }

    /**
     * Either condition suffices. Example: a user with id 5 and no subscription gives true for 5
     * and false for 7.
     */
    public boolean isPremiumOrSelf(int userId) {
        return (premiumUserSubscription != null && isPremium) || userId == this.userId;
    }

    /**
     * Both conditions must hold: the same premium test as isPremium and a matching id.
     */
    public boolean isPremiumAndSelf(int userId) {
        return premiumUserSubscription != null && isPremium && userId == this.userId;
    }

    public String getAvatarEdited() {
        return avatarEdited;
    }

    public void setAvatarEdited(String avatarEdited) {
        this.avatarEdited = avatarEdited;
    }

    public String getAvatarFilename() {
        return avatarFilename;
    }

    public void setAvatarFilename(String avatarFilename) {
        this.avatarFilename = avatarFilename;
    }

    /**
     * A null group yields false rather than an exception.
     */
    public boolean isAdminOf(Group group) {
        return group != null && group.getAdminUserId() == getUserId();
    }

    public ActivePremiumUserSubscription getPremiumUserSubscription() {
        return premiumUserSubscription;
    }

    public int getOauthSite() {
        return oauthSite;
    }

    public void setOauthSite(int oauthSite) {
        this.oauthSite = oauthSite;
    }

    public void setPremiumUserSubscription(ActivePremiumUserSubscription premiumUserSubscription) {
        this.premiumUserSubscription = premiumUserSubscription;
    }

    /**
     * Returns itself, so this object can serve wherever AvatarUser or ProfileUser asks for a User.
     */
    @Override
    public User getUser() {
        return this;
    }

    /**
     * Two users are equal when their ids match, whatever their names or premium state. As a
     * result, sets and maps keyed by User merge copies of the same account.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        User user = (User) o;

        return userId == user.userId;
    }

    /**
     * The id itself serves as the hash, which keeps hashCode consistent with equals.
     */
    @Override
    public int hashCode() {
        return userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The premium flag is written as one byte, 1 or 0. The order of writes must match the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.facebookId);
        dest.writeInt(this.userId);
        dest.writeParcelable(this.favoriteTeam, flags);
        dest.writeString(this.avatarEdited);
        dest.writeString(this.avatarFilename);
        dest.writeByte(isPremium ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.premiumUserSubscription, flags);
        dest.writeString(this.email);
        dest.writeInt(this.oauthSite);
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
