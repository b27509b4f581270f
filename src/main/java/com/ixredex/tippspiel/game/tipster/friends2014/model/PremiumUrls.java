/*
 * Groups four link strings for the premium offer, an info link plus three more, each set once by
 * the constructor and read back through a getter, with no setters, parsing or validation, so null
 * or malformed values pass through unchanged.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.model;

/**
 * Holds the links shown for the premium offer.
 */
public class PremiumUrls {

    private String infoLink;
    private String facebookLink;
    private String twitterLink;
    private String webLink;

    public PremiumUrls(String infoLink, String facebookLink, String twitterLink, String webLink) {
        this.infoLink = infoLink;
        this.facebookLink = facebookLink;
        this.twitterLink = twitterLink;
        this.webLink = webLink;
    }

    public String getInfoLink() {
        return infoLink;
    }

    public String getFacebookLink() {
        return facebookLink;
    }

    public String getTwitterLink() {
        return twitterLink;
    }

    public String getWebLink() {
        return webLink;
    }
}
