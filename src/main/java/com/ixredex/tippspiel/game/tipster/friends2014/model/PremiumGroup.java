/*
 * Extends Group with links, artwork, a colour set and a default language for premium groups. Its
 * parcel holds Group's fields followed by its own eight. writeToParcel therefore calls super
 * first, and the Parcel constructor calls super(in) before reading the rest in the same order. Its
 * own CREATOR is the one readParcelable finds for this class, so premium groups keep their extra
 * fields when nested in other parcels.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PremiumGroup extends Group {

    @SerializedName("info_link")
    private String infoLink;
    @SerializedName("fb_link")
    private String facebookLink;
    @SerializedName("tw_link")
    private String twitterLink;
    @SerializedName("web_link")
    private String webLink;
    @SerializedName("background")
    private String background;
    @SerializedName("banner")
    private String banner;
    @SerializedName("color_set")
    private ColorSet colorSet;
    @SerializedName("default_lang")
    private String defaultLanguage;

    /**
     * Gson uses a no-argument constructor when one exists, so isPremium starts true and is
     * replaced only if the JSON carries is_premium.
     */
    public PremiumGroup() {
        this.isPremium = true;
    }

    public ColorSet getColorSet() {
        return colorSet;
    }

    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    public String getBackground() {
        return background;
    }

    public String getBanner() {
        return banner;
    }

    public String getInfoLink() {
        return infoLink;
    }

    public void setInfoLink(String infoLink) {
        this.infoLink = infoLink;
    }

    public String getFacebookLink() {
        return facebookLink;
    }

    public void setFacebookLink(String facebookLink) {
        this.facebookLink = facebookLink;
    }

    public String getTwitterLink() {
        return twitterLink;
    }

    public void setTwitterLink(String twitterLink) {
        this.twitterLink = twitterLink;
    }

    public String getWebLink() {
        return webLink;
    }

    public void setWebLink(String webLink) {
        this.webLink = webLink;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must come first: Group(Parcel) reads the leading fields, and PremiumGroup(Parcel) reads
        // these extras after them.
        super.writeToParcel(dest, flags);
        dest.writeString(infoLink);
        dest.writeString(facebookLink);
        dest.writeString(twitterLink);
        dest.writeString(webLink);
        dest.writeString(background);
        dest.writeString(banner);
        dest.writeParcelable(colorSet, flags);
        dest.writeString(defaultLanguage);
    }

    public static final Parcelable.Creator<PremiumGroup> CREATOR = new Parcelable.Creator<PremiumGroup>() {
        @Override
        public PremiumGroup createFromParcel(Parcel source) {
            return new PremiumGroup(source);
        }

        @Override
        public PremiumGroup[] newArray(int size) {
            return new PremiumGroup[size];
        }
    };

    protected PremiumGroup(Parcel in) {
        super(in);
        infoLink = in.readString();
        facebookLink = in.readString();
        twitterLink = in.readString();
        webLink = in.readString();
        background = in.readString();
        banner = in.readString();
        // Reads the colour set with ColorSet's class loader, matching the writeParcelable call in
        // writeToParcel.
        colorSet = in.readParcelable(ColorSet.class.getClassLoader());
        defaultLanguage = in.readString();
    }


}
