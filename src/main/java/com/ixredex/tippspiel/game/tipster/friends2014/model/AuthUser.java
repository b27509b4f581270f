/*
 * Holds a login session: the server's auth token and User, plus an auth site that is set locally.
 * getAuthSite prefers the oauth site reported by the user and falls back to the stored value. The
 * three constants name the sign-in kinds compared against. The object is Parcelable.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class AuthUser implements Parcelable {

    @SerializedName("auth_token")
    private String authToken;
    @SerializedName("user")
    private User user;
    /**
     * This has no JSON key annotation. It is set through setAuthSite and carried in the Parcel,
     * and it is read only when the user gives no oauth site.
     */
    private int authSite;

    public static final int AUTH_FACEBOOK = 1;

    public static final int AUTH_GOOGLE = 2;

    public static final int AUTH_MAIL = 3;

    public AuthUser() {
    }

    public String getAuthToken() {
        return authToken;
    }

    public User getUser() {
        return user;
    }

    /**
     * A user with oauth site 2 gives 2. A null user, or oauth site 0, gives the stored authSite.
     */
    public int getAuthSite() {
        if (user != null && user.getOauthSite() != 0) {
            return user.getOauthSite();
        } else {
            return authSite;
        }
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setAuthSite(int authSite) {
        this.authSite = authSite;
    }

    /**
     * return true if the Authusers Account is not a mail account
     * @return (bool) whether or not it is a non-mail account; false if there is no user
     */
    public boolean isNotMailAccount() {
        // This compares only against AUTH_MAIL, so a user whose oauth site is 0 also counts as a
        // non-mail account.
        if (user != null) {
            return user.getOauthSite() != AUTH_MAIL;
        }
        else return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is token, user, auth site, and it must match the Parcel constructor below.
        dest.writeString(this.authToken);
        dest.writeParcelable(this.user, flags);
        dest.writeInt(this.authSite);
    }

    protected AuthUser(Parcel in) {
        this.authToken = in.readString();
        this.user = in.readParcelable(User.class.getClassLoader());
        this.authSite = in.readInt();
    }

    public static final Parcelable.Creator<AuthUser> CREATOR = new Parcelable.Creator<AuthUser>() {
        @Override
        public AuthUser createFromParcel(Parcel source) {
            return new AuthUser(source);
        }

        @Override
        public AuthUser[] newArray(int size) {
            return new AuthUser[size];
        }
    };
}
