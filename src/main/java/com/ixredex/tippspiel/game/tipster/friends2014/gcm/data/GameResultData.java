package com.ixredex.tippspiel.game.tipster.friends2014.gcm.data;

import java.util.List;

/**
 * The result lines already shown in a competition's result notification.
 */
public interface GameResultData {

    /**
     * Returns the stored lines of the competition, oldest first, in a list the caller may change.
     */
    List<String> getMessages(String compId);

    void saveMessage(String message, String compId);

    /**
     * Forgets the lines of every competition.
     */
    void clear();
}
