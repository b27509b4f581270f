/*
 * Describes one group of games, such as a matchday, knockout round or group stage. It holds the
 * games, dates, bet state and game counts, as filled by Gson and passed on through a Parcel.
 * getLocalizedName turns the server's name into display text. It first tries to read the name as a
 * date, then maps known English names to string resources. getDateString formats the start–end
 * range. getTotalBetScore reports a missing score as 0, and isScoreAvailable tells whether a score
 * was present.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.DateUtil;

import java.util.ArrayList;

public class Category implements Parcelable {

    static public final int TYPE_MATCHDAY = 1;

    static public final int TYPE_KNOCKOUT = 2;

    static public final int TYPE_GROUPSTAGE = 3;

    @SerializedName("cat_id")
    private int categoryId;
    @SerializedName("name")
    private String name;
    @SerializedName("cat_type")
    private int categoryType;
    @SerializedName("nr")
    private int number;
    @SerializedName("games")
    private ArrayList<Game> games;
    @SerializedName("active")
    private boolean active;
    @SerializedName("start_date")
    private String startDate;
    @SerializedName("end_date")
    private String endDate;
    @SerializedName("bets_missing")
    private boolean betsMissing;
    /**
     * This is an Integer so that "no score" can be told apart from a score of 0.
     */
    @SerializedName("total_bet_score")
    private Integer totalBetScore;
    @SerializedName("game_count")
    private int gameCount;
    @SerializedName("completed_game_count")
    private int completedGameCount;
    @SerializedName("open_game_count")
    private int openGameCount;

    public Category() { }

    public Category(String name) {
        this.name = name;
    }

    /**
     * Builds a category with only a number and a score. That makes isScoreAvailable true and
     * leaves the id, dates and games unset.
     */
    public Category(int number, int totalBetScore) {
        this.number = number;
        this.totalBetScore = totalBetScore;
    }

    /**
     * True only when number is 0 and either the id is 0 or there is no start date. new
     * Category("X") gives true. A parsed category with "nr" 3 gives false whatever its dates are.
     */
    public boolean isChronological() {

        if (number == 0 && (categoryId == 0 || startDate == null)) {
            return true;
        }
        else {
            return false;
        }
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public ArrayList<Game> getGames() {
        return games;
    }

    public void setGames(ArrayList<Game> games) {
        this.games = games;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean value) {
        this.active = value;
    }

    public boolean isBetsMissing() {
        return betsMissing;
    }

    public void setBetsMissing(boolean value) {
        this.betsMissing = value;
    }

    public int getGameCount() { return gameCount; }

    public String getStartDate(){
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public boolean hasMissingBets() {
        return betsMissing;
    }

    /**
     * A null score returns 0, so callers that must tell the two apart use isScoreAvailable.
     */
    public int getTotalBetScore() {
        return totalBetScore == null ? 0 : totalBetScore;
    }

    public void setTotalBetScore(int value) {
        this.totalBetScore = value;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public boolean isScoreAvailable() { return totalBetScore !=  null;}

    public int getCompletedGameCount() {
        return completedGameCount;
    }

    public int getOpenGameCount() {
        return openGameCount;
    }

    /**
     * First tries to read the name as a "yyyy-MM-dd" date and show it as "dd. MMMM yyyy". When
     * DateUtil throws IllegalArgumentException, the branches below match the English name. Names
     * that match nothing are returned unchanged.
     */
    public String getLocalizedName(Context context) {
        try {
            return DateUtil.getDateStringInLocalTime(getName(), "yyyy-MM-dd", "dd. MMMM yyyy");
        } catch (IllegalArgumentException e) {
            String name = getName();
            // Only the second word is kept: "Group A" becomes the localized group word plus "A". A
            // one-word "Group" is returned unchanged.
            if (name.startsWith("Group")) {
                String[] array = name.split(" ");
                if (array != null && array.length >= 2) {
                    return String.format("%1$s %2$s", context.getString(R.string.Group), array[1]);
                } else {
                    return name;
                }
            } else if ("Round of 32".equals(name)) {
                // The resource is looked up by the name with spaces replaced by underscores, so
                // "Round of 32" becomes "Round_of_32". An id of 0 means there is no such string,
                // so the raw name is used.
                int id = context.getResources().getIdentifier(name.replaceAll(" ", "_"), "string", context.getPackageName());
                if (id > 0) {
                    return context.getString(id);
                }
                return name;
            } else if ("Round of 16".equals(name) || "Final".equals(name)) {
                int id = context.getResources().getIdentifier(name.replaceAll(" ", "_"), "string", context.getPackageName());
                if (id > 0) {
                    return context.getString(id);
                }
                return name;
            } else if ("Quarter-Finals".equals(name)) {
                return context.getString(R.string.Quarter_Finals);
            } else if ("Semi-Finals".equals(name)) {
                return context.getString(R.string.Semi_Finals);
            } else if (name.contains("day of play")) {
                // All non-digits are stripped to get the number: "3rd day of play" becomes "3. "
                // plus the matchday word. A name with no digits yields ". " plus that word.
                return String.format("%1$s. %2$s", name.replaceAll("\\D+", ""), context.getString(R.string.Matchday));
            } else if (name.startsWith("Round")) {
                String[] array = name.split(" ");
                if (array != null && array.length >= 2) {
                    // "Round 2" becomes the localized round word plus "2". Only the second token
                    // is used.
                    return String.format("%1$s %2$s", context.getString(R.string.round), array[1]);
                } else {
                    return name;
                }
            }
            return name;
        }
    }

    public String getDateString() {
        // If either date is missing, the result is an empty string rather than a half-filled
        // range.
        if (startDate == null || endDate == null) {
            return "";
        } else {
            return String.format("%1$s - %2$s", DateUtil.getShortDateString(startDate), DateUtil.getShortDateString(endDate));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.categoryId);
        dest.writeString(this.name);
        dest.writeInt(this.categoryType);
        dest.writeInt(this.number);
        // The games are written as a typed list and rebuilt with Game.CREATOR. A null list stays
        // null.
        dest.writeTypedList(this.games);
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        dest.writeByte(this.betsMissing ? (byte) 1 : (byte) 0);
        // A null score is written and read back as null. After a Parcel round trip,
        // isScoreAvailable keeps its value.
        dest.writeValue(this.totalBetScore);
        // These three counts come after the score. The read order below must follow this write
        // order field by field.
        dest.writeInt(this.gameCount);
        dest.writeInt(this.completedGameCount);
        dest.writeInt(this.openGameCount);
    }

    protected Category(Parcel in) {
        this.categoryId = in.readInt();
        this.name = in.readString();
        this.categoryType = in.readInt();
        this.number = in.readInt();
        this.games = in.createTypedArrayList(Game.CREATOR);
        this.active = in.readByte() != 0;
        this.startDate = in.readString();
        this.endDate = in.readString();
        this.betsMissing = in.readByte() != 0;
        this.totalBetScore = (Integer) in.readValue(Integer.class.getClassLoader());
        this.gameCount = in.readInt();
        this.completedGameCount = in.readInt();
        this.openGameCount = in.readInt();
    }

    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
