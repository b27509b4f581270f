package com.ixredex.tippspiel.game.tipster.friends2014.model;

import com.google.gson.annotations.SerializedName;

/**
 * How an account signs in: 1 Facebook, 2 Google, 3 mail.
 */
public class OauthSite {

    @SerializedName("oauth_site")
    public int oauthSite;

}
