/*
 * Describes one competition parsed from JSON and carries it between Android components as a
 * Parcelable. Status and type are plain ints, checked against the constants declared here. A
 * shared static instance, ALL_MY_COMPETITIONS, has id 0 and gets its label from a string resource
 * in init(Context); until init runs, its name is null. Equality and hashing use only the
 * competition id, so two objects with the same id match in sets and maps even when their other
 * fields differ. Winner-bet checks are split between a nullable server flag and a date comparison
 * done by DateUtil.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.DateUtil;

import java.util.Objects;

public class Competition implements Parcelable {

    /**
     * One mutable instance is shared by all callers, so setName or setToggled on it is seen
     * everywhere. Because equals compares ids only, it equals any other Competition whose id is 0.
     */
    public static final Competition ALL_MY_COMPETITIONS = new Competition();
    public static final int TYPE_DOUBLE_ROUND_ROBIN = 1;
    public static final int TYPE_KNOCKOUT = 2;
    public static final int TYPE_MULTISTAGE = 3;
    public static final int STATUS_ACTIVE = 1;
    public static final int STATUS_INACTIVE = 2;
    public static final int STATUS_FINISHED = 3;

    @SerializedName("competition_id")
    private int competitionId;

    @SerializedName("name")
    private String name;

    @SerializedName("nr")
    private int number;

    @SerializedName("status")
    private int status;

    @SerializedName("start_date")
    private String startDate;

    @SerializedName("end_date_winner_bet")
    private String endDateWinnerBet;

    /**
     * Boxed so that a missing JSON key stays null rather than false; isWinnerBetAvailable maps
     * null to false.
     */
    @SerializedName("winner_bet_enabled")
    private Boolean winnerBetAvailable;

    @SerializedName("type")
    private int type;

    @SerializedName("toggled")
    private boolean toggled;

    @SerializedName("schedule_image")
    private String scheduleImage;

    @SerializedName("country_iso")
    private String country_iso;

    @SerializedName("order")
    private int order;

    public Competition() {
    }

    public Competition(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Needs a Context to resolve R.string.all_by_date. A later call replaces the shared name.
     */
    public static void init(Context context) {
        ALL_MY_COMPETITIONS.setName(context.getString(R.string.all_by_date));
    }

    public String getCountry_iso() {
        return country_iso;
    }

    public int getStatus() {
        return status;
    }

    public boolean isToggled() {
        return toggled;
    }

    public void setToggled(boolean toggled) {
        this.toggled = toggled;
    }

    public int getCompetitionId() {
        return competitionId;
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

    public String getStartDate() {
        return startDate;
    }

    public String getEndDateWinnerBet() {
        return endDateWinnerBet;
    }

    /**
     * Each of isActive, isInactive and isFinished compares status to one constant. A status
     * outside 1–3, such as 0 when the key is missing, makes all three return false.
     */
    public boolean isActive() {
        return status == STATUS_ACTIVE;
    }

    public boolean isInactive() {
        return status == STATUS_INACTIVE;
    }

    public boolean isFinished() {
        return status == STATUS_FINISHED;
    }

    public int getType() {
        return type;
    }

    /**
     * As long the current timestamp is smaller than the winner bet end date
     *
     * @return true if user can place a winner bet
     */
    public boolean canPlaceWinnerBet() {
        // Relies only on DateUtil.isPast for the end-date string and does not consult
        // winnerBetAvailable; the two checks are separate.
        return !DateUtil.isPast(getEndDateWinnerBet());
    }

    /**
     * Reads fields in exactly the order writeToParcel at the end of the class writes them; both
     * methods must change together.
     */
    protected Competition(Parcel in) {
        this.competitionId = in.readInt();
        this.name = in.readString();
        this.number = in.readInt();
        this.status = in.readInt();
        this.startDate = in.readString();
        this.endDateWinnerBet = in.readString();
        this.winnerBetAvailable = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.type = in.readInt();
        this.toggled = in.readByte() != 0;
        this.scheduleImage = in.readString();
        this.country_iso = in.readString();
        this.order = in.readInt();
    }

    public static final Parcelable.Creator<Competition> CREATOR = new Parcelable.Creator<Competition>() {
        @Override
        public Competition createFromParcel(Parcel source) {
            return new Competition(source);
        }

        @Override
        public Competition[] newArray(int size) {
            return new Competition[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Comparing classes exactly means an instance of any subclass never equals a plain
        // Competition.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Competition other = (Competition) obj;
        return (this.getCompetitionId() == other.getCompetitionId());
    }

    @Override
    public int hashCode() {
        // Hashes only competitionId so that it agrees with equals.
        return Objects.hash(competitionId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getScheduleImage() {
        return scheduleImage;
    }

    public boolean showSchedule() {
        // Requires a nonzero id and a non-null, non-empty image name. For example, id 5 with ""
        // gives false, and ALL_MY_COMPETITIONS (id 0) never shows a schedule.
        return this.competitionId != 0 && this.scheduleImage != null && !"".equals(this.scheduleImage);
    }

    /**
     * Autoboxes the int field, so the result is never null.
     */
    public Integer getOrder() {
        return order;
    }

    public boolean isWinnerBetAvailable() {
        // Guards against null before unboxing, so a missing flag reads as false instead of
        // throwing.
        return this.winnerBetAvailable != null && this.winnerBetAvailable;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.competitionId);
        dest.writeString(this.name);
        dest.writeInt(this.number);
        dest.writeInt(this.status);
        dest.writeString(this.startDate);
        dest.writeString(this.endDateWinnerBet);
        dest.writeValue(this.winnerBetAvailable);
        dest.writeInt(this.type);
        dest.writeByte(this.toggled ? (byte) 1 : (byte) 0);
        dest.writeString(this.scheduleImage);
        dest.writeString(this.country_iso);
        dest.writeInt(this.order);
    }
}
