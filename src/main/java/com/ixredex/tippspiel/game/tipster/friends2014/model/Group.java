/*
 * Models a group that Gson fills from the JSON keys named in the SerializedName annotations and
 * that is passed between Android components as a Parcelable. The Parcel constructor reads the
 * fields in exactly the order writeToParcel writes them. PremiumGroup appends its own fields after
 * these, so all three must change together. Subscription state comes from the nested
 * ActiveSubscription, which isInactive and getDays check against that subscription's own server
 * time through DateUtil. Identity for equals and hashCode rests on groupId alone, and the group
 * also serves as a RankingEntry through its id, name and logo.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.RankingEntry;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.DateUtil;

import java.util.List;

public class Group implements Parcelable, RankingEntry {

    /**
     * The only identity key: equals, hashCode, getRankingId and the three metadata keys below all
     * use it.
     */
    @SerializedName("group_id")
    private int groupId;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("users")
    private List<User> users;
    @SerializedName("last_chat_message")
    private String lastChatMessage;
    @SerializedName("member_count")
    private int memberCount;
    @SerializedName("is_private")
    private boolean isPrivate;
    @SerializedName("average_bet_score")
    private float averageBetScore;
    @SerializedName("access_code")
    private String groupCode;
    @SerializedName("admin_user")
    private User admin;
    /**
     * Protected so that PremiumGroup's constructor can set it to true; the parcel stores it first,
     * ahead of groupId.
     */
    @SerializedName("is_premium")
    protected boolean isPremium;
    @SerializedName("subscription")
    private ActiveSubscription subscription;
    @SerializedName("subscription_id")
    private int subscriptionId;
    @SerializedName("logo")
    private String logo;

    /**
     * Only read by the getMetadataEditedFor methods, which combine it with groupId.
     */
    @SerializedName("metadata_edited")
    private String metadataEdited;
    /**
     * Transient, so Gson skips it by default, and writeToParcel leaves it out too; after parsing
     * or unparcelling it reads 0 until set again.
     */
    private transient int unreadChatMessages;

    public Group() {
    }

    public static Parcelable.Creator<Group> getCREATOR() {
        return CREATOR;
    }

    public int getUnreadChatMessages() {
        return unreadChatMessages;
    }

    public void setUnreadChatMessages(int unreadChatMessages) {
        this.unreadChatMessages = unreadChatMessages;
    }

    public boolean isPremium() {
        return isPremium;
    }

    /**
     * Boxes the admin's id, or 0 when no admin was parsed or parcelled, so callers never get null
     * here.
     */
    public Integer getAdminUserId() {
        if (admin != null) {
            return admin.getUserId();
        }
        return 0;
    }

    public User getAdmin() {
        return admin;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<User> getUsers() {
        return users;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    /**
     * Returns the same field as isPrivate.
     */
    public boolean getPrivacy() {
        return isPrivate;
    }

    public void setPrivacy(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setAdmin(User admin) {
        this.admin = admin;
    }

    /**
     * Must mirror writeToParcel field for field: a missing or reordered read shifts every later
     * value, and PremiumGroup's extra reads would then start at the wrong position.
     */
    protected Group(Parcel in) {
        isPremium = in.readByte() != 0;
        groupId = in.readInt();
        name = in.readString();
        description = in.readString();
        users = in.createTypedArrayList(User.CREATOR);
        lastChatMessage = in.readString();
        memberCount = in.readInt();
        isPrivate = in.readByte() != 0;
        averageBetScore = in.readFloat();
        groupCode = in.readString();
        admin = in.readParcelable(User.class.getClassLoader());
        subscription = in.readParcelable(ActiveSubscription.class.getClassLoader());
        subscriptionId = in.readInt();
        logo = in.readString();
        metadataEdited = in.readString();
    }

    public boolean isDetailed() {
        return false;
    }

    /**
     * Joins the id, a fixed label and metadataEdited, so group 7 with metadataEdited "abc" gives
     * "7logoabc"; the key changes whenever metadataEdited changes, and a null metadataEdited gives
     * "7logonull".
     */
    public String getMetadataEditedForLogo() {
        return this.groupId + "logo" + metadataEdited;
    }

    /**
     * Same scheme with the label "background", e.g. "7backgroundabc".
     */
    public String getMetadataEditedForBackground() {
        return groupId + "background" + metadataEdited;
    }

    @Override
    public int getRankingId() {
        return getGroupId();
    }

    /**
     * Same scheme with the label "banner", e.g. "7bannerabc".
     */
    public String getMetadataEditedForBanner() {
        return groupId + "banner" + metadataEdited;
    }

    /**
     * The ranking avatar is the logo value, the same field getLogo returns.
     */
    @Override
    public String getAvatarUrl() {
        return logo;
    }

    public ActiveSubscription getSubscription() {
        return subscription;
    }

    public void setSubscription(ActiveSubscription subscription) {
        this.subscription = subscription;
    }

    public int getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(int subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        // Compares exact runtime classes, so a Group and a PremiumGroup with the same groupId are
        // not equal.
        if (getClass() != o.getClass()) {
            return false;
        }
        final Group other = (Group) o;
        return this.groupId == other.groupId;
    }

    @Override
    public int hashCode() {
        // The id itself is the hash, which matches equals comparing only groupId.
        return groupId;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format; Group(Parcel) and PremiumGroup's writer and
        // reader all depend on it.
        dest.writeByte(isPremium ? (byte) 1 : (byte) 0);
        dest.writeInt(groupId);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeTypedList(users);
        dest.writeString(lastChatMessage);
        dest.writeInt(memberCount);
        dest.writeByte(isPrivate ? (byte) 1 : (byte) 0);
        dest.writeFloat(averageBetScore);
        dest.writeString(groupCode);
        // writeParcelable records the runtime class, so admin and subscription are rebuilt as
        // their own types on read.
        dest.writeParcelable(admin, flags);
        dest.writeParcelable(subscription, flags);
        dest.writeInt(this.subscriptionId);
        dest.writeString(logo);
        dest.writeString(metadataEdited);
    }

    public static final Parcelable.Creator<Group> CREATOR = new Parcelable.Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel source) {
            return new Group(source);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };


    /**
     * True only when a subscription exists and DateUtil.isBefore reports its activeUntil as before
     * its serverTime; a group without a subscription is never inactive.
     */
    public boolean isInactive() {
        return getSubscription() != null && DateUtil.isBefore(getSubscription().getActiveUntil(), getSubscription().getServerTime());
    }

    /**
     * Passes serverTime first and activeUntil second to DateUtil.getDays; without a subscription
     * it returns 0.
     */
    public int getDays() {
        if (getSubscription() != null) {
            return DateUtil.getDays(getSubscription().getServerTime(), getSubscription().getActiveUntil());
        }
        return 0;
    }
}
