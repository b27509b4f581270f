package com.ixredex.tippspiel.game.tipster.friends2014.model;

import com.google.gson.annotations.SerializedName;

/**
 * The number of unread chat messages of a group.
 */
public class ChatResults {

    @SerializedName("unread")
    private int unread;

    public int getUnread() {
        return unread;
    }
}
