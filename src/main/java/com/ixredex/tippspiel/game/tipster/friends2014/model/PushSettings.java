/*
 * Carries a user's seven push notification on/off flags plus the user id, filled by Gson from the
 * snake_case JSON keys and moved between Android components as a Parcelable. Gson builds it
 * through the no-argument constructor and sets the private fields directly, so the getters and
 * setters are for app code. Parceling writes each flag as one byte and the id as an int, and the
 * Parcel constructor must read them back in exactly the order writeToParcel writes them.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Settings represent a set of boolean values which specify a user's push notification preferences.
 */
public class PushSettings implements Parcelable {

    /**
     * Int codes 1 to 7, one per flag name; no code in this class maps these codes to the boolean
     * fields.
     */
    public static final int CHAT_MESSAGES_PUSH_TYPE = 1;
    public static final int GROUP_INVITES_PUSH_TYPE = 2;
    public static final int RECEIVE_MISSING_BETS_PUSH_TYPE = 3;
    public static final int RECEIVE_NEW_GAMES_PUSH_TYPE = 4;
    public static final int USER_SCORE_PUSH_TYPE = 5;
    public static final int RESULTS_PUSH_TYPE = 6;
    public static final int MATCHDAY_WINNER_PUSH_TYPE = 7;
    /**
     * Settings nested under the "push_settings" key of a json object.
     */
    @SerializedName("push_settings")
    public PushSettings nested;
    /**
     * Represents the push setting for receiving chat messages.
     */
    @SerializedName("chat_messages")
    private boolean receiveChatMessagePush;
    /**
     * Represents the push setting for receiving group invites.
     */
    @SerializedName("group_invites")
    private boolean receiveGroupInvitePush;
    /**
     * Represents the push setting for receiving missing bets.
     */
    @SerializedName("missing_bets")
    private boolean receiveMissingBetsPush;
    /**
     * Represents the push setting for receiving new games.
     */
    @SerializedName("new_games")
    private boolean receiveNewGamesPush;
    /**
     * Represents the push for the user score on a match day.
     */
    @SerializedName("user_score_matchday")
    private boolean receiveUserScorePush;
    /**
     * Represents the push for results.
     */
    @SerializedName("results")
    private boolean receiveResultPush;
    /**
     * Represents the push for match day wins.
     */
    @SerializedName("matchday_wins")
    private boolean receiveMatchdayWinnerPush;

    /**
     * Represents the users id.
     */
    @SerializedName("user_id")
    private int userId;

    /**
     * Used by Gson and for building settings in code; every flag starts false and userId starts at
     * 0.
     */
    public PushSettings() {

    }

    /**
     * Reads in the same order writeToParcel writes: four flags, the user id, then three more
     * flags; any non-zero byte counts as true. Moving a read or adding a field on only one side
     * shifts every later value.
     */
    protected PushSettings(Parcel in) {
        receiveChatMessagePush = in.readByte() != 0;
        receiveGroupInvitePush = in.readByte() != 0;
        receiveMissingBetsPush = in.readByte() != 0;
        receiveNewGamesPush = in.readByte() != 0;
        // userId sits between the first four and the last three flags in the stream, not at the
        // end.
        userId = in.readInt();
        receiveUserScorePush = in.readByte() != 0;
        receiveResultPush = in.readByte() != 0;
        receiveMatchdayWinnerPush = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances, and it delegates to
     * the Parcel constructor.
     */
    public static final Creator<PushSettings> CREATOR = new Creator<PushSettings>() {
        @Override
        public PushSettings createFromParcel(Parcel in) {
            return new PushSettings(in);
        }

        @Override
        public PushSettings[] newArray(int size) {
            return new PushSettings[size];
        }
    };

    public boolean doesReceiveUserScorePush() {
        return receiveUserScorePush;
    }

    public void setReceiveUserScorePush(boolean receiveUserScorePush) {
        this.receiveUserScorePush = receiveUserScorePush;
    }

    public boolean doesReceiveChatMessagePush() {
        return receiveChatMessagePush;
    }

    public void setReceiveChatMessagePush(boolean receiveChatMessagePush) {
        this.receiveChatMessagePush = receiveChatMessagePush;
    }

    public boolean doesReceiveGroupInvitePush() {
        return receiveGroupInvitePush;
    }

    public void setReceiveGroupInvitePush(boolean receiveGroupInvitePush) {
        this.receiveGroupInvitePush = receiveGroupInvitePush;
    }

    public boolean doesReceiveMissingBetsPush() {
        return receiveMissingBetsPush;
    }

    public void setReceiveMissingBetsPush(boolean receiveMissingBetsPush) {
        this.receiveMissingBetsPush = receiveMissingBetsPush;
    }

    public boolean doesReceiveNewGamesPush() {
        return receiveNewGamesPush;
    }

    public void setReceiveNewGamesPush(boolean receiveNewGamesPush) {
        this.receiveNewGamesPush = receiveNewGamesPush;
    }

    public boolean doesReceiveResultPush() {
        return receiveResultPush;
    }

    /**
     * Stores its argument in receiveResultPush, the flag returned by doesReceiveResultPush and
     * mapped to the "results" key.
     */
    public void setReceiveResultPush(boolean receiveNewGamesPush) {
        this.receiveResultPush = receiveNewGamesPush;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public boolean doesReceiveMatchdayWinnerPush() {
        return receiveMatchdayWinnerPush;
    }

    /**
     * Stores the flag mapped to the "matchday_wins" key; unlike the other setters its name leaves
     * out "Receive".
     */
    public void setMatchdayWinnerPush(boolean matchdayWinnerPush) {
        this.receiveMatchdayWinnerPush = matchdayWinnerPush;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean becomes one byte, 1 for true and 0 for false; for example chat on and
        // invites off writes 1 then 0.
        dest.writeByte((byte) (receiveChatMessagePush ? 1 : 0));
        dest.writeByte((byte) (receiveGroupInvitePush ? 1 : 0));
        dest.writeByte((byte) (receiveMissingBetsPush ? 1 : 0));
        dest.writeByte((byte) (receiveNewGamesPush ? 1 : 0));
        // This write position must match the readInt in the Parcel constructor.
        dest.writeInt(userId);
        dest.writeByte((byte) (receiveUserScorePush ? 1 : 0));
        dest.writeByte((byte) (receiveResultPush ? 1 : 0));
        dest.writeByte((byte) (receiveMatchdayWinnerPush ? 1 : 0));
    }
}
