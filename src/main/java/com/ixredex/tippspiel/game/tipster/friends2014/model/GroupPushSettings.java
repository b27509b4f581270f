/*
 * Gson model of one group's push setting, delivered in the group_push_settings list of
 * GroupResults.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.model;

import com.google.gson.annotations.SerializedName;

/**
 * Whether pushes of a group are on.
 */
public class GroupPushSettings {

    @SerializedName("group")
    private Group group;

    /**
     * A primitive boolean, so a missing status reads as false.
     */
    @SerializedName("status")
    private boolean status;

    public Group getGroup() {
        return group;
    }

    public boolean getStatus() {
        return status;
    }
}
