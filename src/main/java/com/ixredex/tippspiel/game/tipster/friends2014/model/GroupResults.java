package com.ixredex.tippspiel.game.tipster.friends2014.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Groups answered by the server, plain and premium apart, or the push setting of each group.
 */
public class GroupResults {

    @SerializedName("groups")
    private List<Group> groups;

    @SerializedName("premium_groups")
    private List<PremiumGroup> premiumGroups;

    @SerializedName("group_push_settings")
    public List<GroupPushSettings> groupPushSettings;

    public List<Group> getGroups() {
        return groups;
    }

    public List<PremiumGroup> getPremiumGroups() {
        return premiumGroups;
    }
}
