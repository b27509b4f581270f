/*
 * Represents one member in group score lists. Gson fills it from snake_case keys, or the
 * five-argument constructor builds it, and it is parcelled as seven fields in a fixed order. It
 * serves several interfaces from the same fields: points back getPoints as a float, getUserScore
 * as an int and getPointString as text, and the two avatar fields back AvatarUser. Unlike the
 * group score entries, it asks for a picture to be shown.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.AvatarUser;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ProfileUser;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ScoreEntry;

public class GroupUser implements Parcelable, ScoreEntry, AvatarUser, ProfileUser {
    @SerializedName("name")
    private String name;
    @SerializedName("facebook_id")
    private String facebook_id;
    @SerializedName("points")
    private int points;
    @SerializedName("rank")
    private int rank;
    @SerializedName("user_id")
    private int user_id;
    @SerializedName("avatar_edited")
    private String avatarEdited;
    @SerializedName("avatar_file_v2")
    private String avatarFilename;

    public GroupUser() {
    }

    /**
     * Leaves avatarEdited and avatarFilename null, so the avatar getters return null on an
     * instance built this way.
     */
    public GroupUser(String name, String facebook_id, int points, int rank, int user_id) {
        this.name = name;
        this.facebook_id = facebook_id;
        this.points = points;
        this.rank = rank;
        this.user_id = user_id;
    }

    /**
     * Reads in the order writeToParcel writes: name, Facebook id, points, rank, user id, avatar
     * edited, avatar file; changing one side alone corrupts every later field.
     */
    protected GroupUser(Parcel in) {
        name = in.readString();
        facebook_id = in.readString();
        points = in.readInt();
        rank = in.readInt();
        user_id = in.readInt();
        avatarEdited = in.readString();
        avatarFilename = in.readString();
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFacebookId() {
        return facebook_id;
    }

    public void setFacebook_id(String facebook_id) {
        this.facebook_id = facebook_id;
    }

    public float getPoints() {
        return points;
    }

    /**
     * Always null; this class keeps no User, and the member is identified only by user_id.
     */
    public User getUser() {
        return null;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    /**
     * Same value as getPoints without the float widening, e.g. 17 rather than 17.0.
     */
    public int getUserScore() {
        return points;
    }

    @Override
    public String getPointString() {
        // Prints the int, so 17 shows as "17" with no decimal part.
        return String.valueOf(points);
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getUserId() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    @Override
    public String getAvatarEdited() {
        return avatarEdited;
    }

    public void setAvatarEdited(String avatarEdited) {
        this.avatarEdited = avatarEdited;
    }

    @Override
    public String getAvatarFilename() {
        return avatarFilename;
    }

    public void setAvatarFilename(String avatarFilename) {
        this.avatarFilename = avatarFilename;
    }

    @Override
    public boolean showPicture() {
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(facebook_id);
        dest.writeInt(points);
        dest.writeInt(rank);
        dest.writeInt(user_id);
        dest.writeString(avatarEdited);
        dest.writeString(avatarFilename);
    }

    public static final Parcelable.Creator<GroupUser> CREATOR = new Parcelable.Creator<GroupUser>() {
        @Override
        public GroupUser createFromParcel(Parcel source) {
            return new GroupUser(source);
        }

        @Override
        public GroupUser[] newArray(int size) {
            return new GroupUser[size];
        }
    };
}
