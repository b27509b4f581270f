package com.ixredex.tippspiel.game.tipster.friends2014.chat;

import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.BaseView;
import com.ixredex.tippspiel.game.tipster.friends2014.model.GroupResults;

import java.util.List;

/**
 * The chat screen of one group, as ChatPresenter talks to it. Every list passed is the
 * presenter's whole message list in ascending date order.
 */
public interface ChatView extends BaseView {

    void displaySendMessage(List<ChatMessage> messages);

    void displayedCachedMessages(List<ChatMessage> messages);

    void displayChatMessages(List<ChatMessage> messages, int numberOfNewMessages);

    void displayOldChatMessages(List<ChatMessage> messages, int numberOfMessagesReturned);

    void hideProgressBar();

    void displayConnectivityErrorChat();

    void changePushSettingsForGroup(GroupResults results);

    void displayPushSettingsChangeSuccess(boolean setTo);

    void checkChatIcon(GroupResults results);

    void displayReportingSuccess();
}
