package com.ixredex.tippspiel.game.tipster.friends2014.chat;

import com.ixredex.tippspiel.game.tipster.friends2014.model.Group;

import java.util.List;

/**
 * Keeps each group's chat messages between sessions.
 */
public interface ChatCache {

    List<ChatMessage> readCache(Group group);

    void writeCache(Group group, List<ChatMessage> messages);
}
