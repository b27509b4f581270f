package com.ixredex.tippspiel.game.tipster.friends2014.model;

import com.google.gson.annotations.SerializedName;

/**
 * The server's plain acknowledgement, e.g. {"message": "ok"}.
 */
public class Message {

    @SerializedName("message")
    private String message;

}
