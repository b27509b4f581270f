package com.ixredex.tippspiel.game.tipster.friends2014.model;

import com.google.gson.annotations.SerializedName;

/**
 * The code host's answer to a redeemed code; "ok" when the code is valid.
 */
public class CbRedeem {

    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
