package com.ixredex.tippspiel.game.tipster.friends2014.model;

import android.util.SparseIntArray;

public class UnreadMessages {

    public static final UnreadMessages NO_MESSAGES = new UnreadMessages(0);

    private SparseIntArray unreadMessagesCount;

    public UnreadMessages(int size) {
        unreadMessagesCount = new SparseIntArray(size);
    }

    /**
     * Get unread message count for given group
     *
     * @param groupId
     * @return unread message count
     */
    public int getForGroup(int groupId) {
        return unreadMessagesCount.get(groupId);
    }

    /**
     * Set unread message count for given group
     *
     * @param groupId
     * @param count
     */
    public void put(int groupId, int count) {
        unreadMessagesCount.put(groupId, count);
    }
}
