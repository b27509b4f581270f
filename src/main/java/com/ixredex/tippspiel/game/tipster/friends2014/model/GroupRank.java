/*
 * Holds a group's ranking list, loaded page by page in batches of BATCH_SIZE, together with the
 * current user's rank and points. Callers call lazyLoadUpdate() when a request starts, which
 * blocks canLazyLoadMore. They then call lazyLoadUpdate(GroupRank) with the result, which appends
 * it and assigns shared ranks through calculateRanks.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupRank {

    @SerializedName("group_rankings")
    private List<RankingUser> groupRanks;
    @SerializedName("user_rank")
    private int userRank;
    @SerializedName("user_points")
    private int userPoints;
    public static final int BATCH_SIZE = 25;
    /**
     * Set once a batch shorter than BATCH_SIZE arrives, and never cleared.
     */
    private transient boolean allLoaded;
    private transient boolean alreadyUpdating;

    public List<RankingUser> getGroupRanks() {
        return groupRanks;
    }

    public int getUserRank() {
        return userRank;
    }

    public int getUserPoints() {
        return userPoints;
    }

    public void lazyLoadUpdate() {
        alreadyUpdating = true;
    }

    /**
     * On the first batch this object takes the incoming list itself, so later pages are added into
     * that same list; a batch of 25 followed by one of 12 gives 37 entries and sets allLoaded.
     */
    public void lazyLoadUpdate(GroupRank lazyLoad) {
        alreadyUpdating = false;
        if (groupRanks == null || groupRanks.isEmpty()) {
            userRank = lazyLoad.getUserRank();
            userPoints = lazyLoad.getUserPoints();
            groupRanks = lazyLoad.getGroupRanks();
            calculateRanks(0);
        } else {
            int old = groupRanks.size();
            groupRanks.addAll(lazyLoad.getGroupRanks());
            calculateRanks(old);
        }
        if (lazyLoad.getGroupRanks().size() < BATCH_SIZE) {
            allLoaded = true;
        }
    }

    /**
     * Expects entries sorted by descending points; from a nonzero index it continues from the
     * previous entry's points and rank. Points 10, 10, 8, 8, 5 from index 0 get ranks 1, 1, 3, 3,
     * 5.
     */
    public void calculateRanks(int index) {
        float currentScore;
        int currentRank;
        if (index == 0) {
            currentScore = Float.MAX_VALUE;
            currentRank = 1;
        } else {
            currentScore = groupRanks.get(index - 1).getPoints();
            currentRank = groupRanks.get(index - 1).getRank();
        }


        // users with equal points share the same rank
        for (int i = index; i < groupRanks.size(); i++) {
            RankingUser rankingUser = groupRanks.get(i);
            if (rankingUser.getPoints() < currentScore) {
                currentScore = rankingUser.getPoints();
                currentRank = i + 1;
            }
            rankingUser.setRank(currentRank);
        }
    }

    public int getLazyLoadOffset() {
        return groupRanks != null ? groupRanks.size() : 0;
    }

    /**
     * With 60 members and 50 loaded entries another request is allowed, unless the end was reached
     * or a request is still pending.
     */
    public boolean canLazyLoadMore(Group group) {

        return !allLoaded && !alreadyUpdating && group.getMemberCount() > getLazyLoadOffset();

    }


}
