/*
 * Gson model of a news item that is also Parcelable, so it can be passed between screens.
 * writeToParcel writes id, text and url in that order, and the Parcel constructor reads them back
 * in the same order. CREATOR rebuilds items through that constructor.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A news item from the server: a text and/or a link, shown once per id.
 */
public class News implements Parcelable {

    /**
     * A primitive, so an item sent without an id gets 0.
     */
    @SerializedName("id")
    private int id;

    @SerializedName("text")
    private String text;

    @SerializedName("url")
    private String url;

    public News() {
    }

    /**
     * writeString and readString carry null values, so an item with only text or only a url
     * survives the round trip.
     */
    protected News(Parcel in) {
        id = in.readInt();
        text = in.readString();
        url = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adding a field means adding it here and in the Parcel constructor at the same position;
     * otherwise later fields are read from the wrong offset.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(text);
        dest.writeString(url);
    }

    public static final Parcelable.Creator<News> CREATOR = new Parcelable.Creator<News>() {
        @Override
        public News createFromParcel(Parcel source) {
            return new News(source);
        }

        @Override
        public News[] newArray(int size) {
            // Only sizes the array; its elements stay null.
            return new News[size];
        }
    };
}
