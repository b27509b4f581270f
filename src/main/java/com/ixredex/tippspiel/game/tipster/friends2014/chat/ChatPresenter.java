/*
 * Runs the chat screen. It loads messages from the per-group cache and from the server through
 * ChatClient, merges them into one list ordered oldest first, writes that list back to the cache
 * and hands it to ChatView. Newer messages are fetched after the date of the last held message,
 * and older pages are fetched by offset and prepended. A successful send triggers a fetch of
 * everything newer. readCache replaces the list object, while every success callback appends to or
 * prepends into the current one and then persists it whole. Push settings and message reports go
 * through their own clients and only report back to the view.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.chat;

import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.ChatResults;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group;
import com.ixredex.tippspiel.game.tipster.friends2014.model.GroupResults;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Message;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.ServerError;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.ChatClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.PushClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.ReportingClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import timber.log.Timber;

public class ChatPresenter {
    private ChatView chatView;
    private ChatClient chatClient;
    private ChatCache chatCache;
    /**
     * Kept oldest to newest; shared by all callbacks, which add to it and then write it to the
     * cache in full.
     */
    private List<ChatMessage> messages;
    private PushClient pushClient;
    /**
     * Paging flag set through setBusy; this class clears it only when an older-page load fails.
     */
    private boolean busy;
    private ReportingClient reportingClient;

    public ChatPresenter(ChatView chatView, ChatClient chatClient, PushClient pushClient, ChatCache chatCache, ReportingClient reportingClient) {
        messages = new ArrayList<>();
        this.chatView = chatView;
        this.chatClient = chatClient;
        this.chatCache = chatCache;
        this.pushClient = pushClient;
        this.reportingClient = reportingClient;
    }

    public List<ChatMessage> getMessages() {
        return messages;
    }

    public boolean isBusy() {
        return busy;
    }

    public boolean setBusy(boolean busy) {
        this.busy = busy;
        return busy;
    }

    /**
     * With PrefsChatCache an unreadable or missing file yields an empty list, so messages stays
     * non-null.
     */
    public void readCache(Group group) {
        messages = chatCache.readCache(group);
    }

    /**
     * Returns the date of the newest non-null message as the lower bound for fetching newer ones.
     * It returns null for an empty list, for all-null entries, or when the chosen date fails
     * validateDate; it does not fall back to an older message in that last case.
     */
    public String getLastDate() {
        if (messages != null && !messages.isEmpty()) {
            if (messages.get(messages.size() - 1) != null) {
                return validateDate(messages.get(messages.size() - 1).getDate());
            } else {
                try {
                    // Scans backward from the end; i = 1 rechecks the last slot, and i = size
                    // reaches index 0.
                    for (int i = 1; i <= messages.size(); i++) {
                        if (messages.get(messages.size() - i) != null) {
                            return validateDate(messages.get(messages.size() - i).getDate());
                        }
                    }
                } catch (Exception e) {

                    Timber.e(e);
                }

            }
        }
        return null;
    }

    /**
     * Accepts yyyy-MM-dd HH:mm:ss with either a space or a T between date and time, and returns
     * the input unchanged. Example: a yyyy-MM-ddTHH:mm:ss value parses once T becomes a space and
     * is returned still holding its T. A value without a time part, an empty string or null gives
     * null.
     */
    public String validateDate(String mDate) {
        String dateToValidate = mDate;
        if (dateToValidate != null && !dateToValidate.isEmpty()) {
            try {
                DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZoneUTC();
                fmt.parseDateTime(dateToValidate.replace("T", " "));
                return mDate;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
    /**
     * Fetches the next page of 25 older messages, using the held count as offset, and prepends it
     * so the list stays oldest first. Example: with 40 messages held, the request asks for offset
     * 40 and limit 25.
     */
    public void getOldMessages(AuthUser authUser, Group group) {
        chatClient.messages(authUser, group, messages.size(), 25, null, new RequestResult<List<ChatMessage>>() {
            @Override
            public void onSuccess(List<ChatMessage> result) {
                Collections.sort(result);
                messages.addAll(0, result);
                chatCache.writeCache(group, messages);
                chatView.displayOldChatMessages(messages, result.size());
            }

            @Override
            public void onFail(ServerError serverError) {
                // Only this failure path clears busy.
                busy = false;
                chatView.hideProgressBar();
            }
        });
    }


    /**
     * Shows progress, then sends the text. On success the returned message itself is not added;
     * the list grows only by the follow-up fetch of messages newer than getLastDate.
     */
    public void send(final AuthUser authUser, final Group group, String message) {
        chatView.showProgress();
        chatClient.sendMessage(authUser, group, message, new RequestResult<ChatMessage>() {
            @Override
            public void onFail(ServerError serverError) {
                chatView.hideProgress();
                chatView.showError(serverError);
            }

            @Override
            public void onSuccess(ChatMessage result) {
                chatClient.messages(authUser, group, null, null, getLastDate(), new RequestResult<List<ChatMessage>>() {
                    @Override
                    public void onSuccess(List<ChatMessage> result) {
                        chatView.hideProgress();
                        if (messages == null)
                            messages = new ArrayList<ChatMessage>();
                        Collections.sort(result);
                        messages.addAll(result);
                        // Duplicates are removed only while the list holds 2 to 9 messages; longer
                        // lists are kept exactly as merged.
                        if (messages.size() < 10 && messages.size() > 1)
                            removeDuplicates();
                        chatCache.writeCache(group, messages);
                        chatView.displaySendMessage(messages);
                    }

                    @Override
                    public void onFail(ServerError serverError) {
                        chatView.hideProgress();
                    }
                });
            }
        });
    }

    /**
     * Fetches up to 25 messages from offset 0, bounded by lastDate, and appends them. A null group
     * skips the request and reports an unknown error and a connectivity error to the view.
     */
    public void getLast25Messages(AuthUser authUser, final Group group, String lastDate) {
        if (group != null) {
            chatClient.messages(authUser, group, 0, 25, lastDate, new RequestResult<List<ChatMessage>>() {
                @Override
                public void onSuccess(List<ChatMessage> result) {
                    Collections.sort(result);
                    messages.addAll(result);
                    chatCache.writeCache(group, messages);

                    chatView.displayedCachedMessages(messages);
                }

                @Override
                public void onFail(ServerError serverError) {
                    chatView.hideProgress();
                    chatView.showError(serverError);
                    chatView.displayConnectivityErrorChat();
                }
            });
        } else {
            chatView.hideProgress();
            chatView.showError(ServerError.UNKNOWN_ERROR);
            chatView.displayConnectivityErrorChat();
        }
    }

    /**
     * First asks for the unread count, then fetches messages after lastDate, passing that count as
     * the limit only when it is above 10. Example: 30 unread gives limit 30, and 4 unread gives a
     * null limit. A failure in either step leaves the view untouched.
     */
    public void getMessagesSinceLastDate(final AuthUser authUser, final Group group, final String lastDate) {
        chatClient.unreadMessages(authUser, group, new RequestResult<ChatResults>() {
            @Override
            public void onSuccess(final ChatResults result) {
                chatClient.messages(authUser, group, null, result.getUnread() > 10 ? result.getUnread() : null, lastDate, new RequestResult<List<ChatMessage>>() {
                    @Override
                    public void onSuccess(List<ChatMessage> result) {
                        Collections.sort(result);
                        messages.addAll(result);
                        if (messages.size() < 10 && messages.size() > 1)
                            removeDuplicates();
                        chatCache.writeCache(group, messages);
                        chatView.displayChatMessages(messages, result.size());
                    }

                    @Override
                    public void onFail(ServerError serverError) {
                        //nop
                    }


                });
            }

            @Override
            public void onFail(ServerError serverError) {
            }
        });
    }

    /**
     * Rebuilds the list through a LinkedHashSet, keeping the first of any entries that
     * ChatMessage.equals treats as the same. It then sorts the whole list by date, because
     * appended batches are only sorted within themselves.
     */
    private void removeDuplicates() {
        try {
            Set<ChatMessage> cp = new LinkedHashSet<>(messages);
            messages.clear();
            messages.addAll((cp));
            Collections.sort(messages);
        } catch (Exception e) {
            Timber.e(e);
        }

    }

    /**
     * groupId only gates the call: 0 sends nothing, and the request does not carry the id. isCheck
     * picks which view method receives the settings.
     */
    public void getPushSettingForGroup(AuthUser authUser, int groupId, final boolean isCheck) {
        if (groupId != 0) {
            pushClient.groupPushSettings(authUser, new RequestResult<GroupResults>() {
                @Override
                public void onSuccess(GroupResults result) {
                    if (isCheck) {
                        chatView.checkChatIcon(result);
                    } else {
                        chatView.changePushSettingsForGroup(result);
                    }

                }

                @Override
                public void onFail(ServerError serverError) {
                    chatView.showError(serverError);
                }
            });
        }
    }

    /**
     * A groupId of 0 skips the update. On success the view is told the value that was requested,
     * not one read back from the server.
     */
    public void changePushSettingForGroup(AuthUser authUser, int groupId, final boolean newValue) {
        if (groupId != 0) {
            pushClient.updateGroupPushSettings(authUser, groupId, newValue, new RequestResult<Message>() {
                @Override
                public void onSuccess(Message result) {
                    chatView.displayPushSettingsChangeSuccess(newValue);
                }

                @Override
                public void onFail(ServerError serverError) {
                    chatView.showError(serverError);
                }
            });
        }
    }

    /**
     * Failures are not reported to the view.
     */
    public void reportChatMessage(AuthUser authUser, int messageId, Integer reportedReason) {
        reportingClient.reportMessage(authUser, messageId, reportedReason, new RequestResult<Message>() {
            @Override
            public void onSuccess(Message result) {
                chatView.displayReportingSuccess();
            }

            @Override
            public void onFail(ServerError serverError) {
            }
        });
    }


}
