/*
 * Groups the server's alert data: a list of Warning objects under "warnings" and one News object
 * under "news". Gson fills both. They travel through a Parcel in the same order they are written.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Alerts implements Parcelable {

    @SerializedName("warnings")
    private List<Warning> warnings;
    @SerializedName("news")
    private News news;

    public Alerts() {
    }

    public List<Warning> getWarnings() {
        return warnings;
    }

    public void setWarnings(List<Warning> warnings) {
        this.warnings = warnings;
    }

    public News getNews() {
        return news;
    }

    public void setNews(News news) {
        this.news = news;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes only each element's fields, so the list is rebuilt with
        // Warning.CREATOR as an ArrayList.
        dest.writeTypedList(this.warnings);
        // The news object is written with its class name, so it is read back with News' class
        // loader after the list.
        dest.writeParcelable(this.news, flags);
    }

    protected Alerts(Parcel in) {
        this.warnings = in.createTypedArrayList(Warning.CREATOR);
        this.news = in.readParcelable(News.class.getClassLoader());
    }

    public static final Parcelable.Creator<Alerts> CREATOR = new Parcelable.Creator<Alerts>() {
        @Override
        public Alerts createFromParcel(Parcel source) {
            return new Alerts(source);
        }

        @Override
        public Alerts[] newArray(int size) {
            return new Alerts[size];
        }
    };
}
