/*
 * Shows one group's chat. It resolves the group from the fragment arguments and fills a ListView
 * from a ChatPresenter, which either reads a prefs-backed cache or fetches the last 25 messages.
 * Every message callback replaces the adapter's whole content. The fragment itself is the Runnable
 * of a one-second tick on the list, which asks for newer messages at most every ten seconds; the
 * tick stops in onPause and restarts in onResume once polling has begun. Scroll-state fields
 * decide whether new messages pull the view to the bottom, and stopping at the top loads older
 * messages. The options menu toggles group push notifications and tints its icon to match.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.chat;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixredex.tippspiel.game.tipster.friends2014.BaseActivity;
import com.ixredex.tippspiel.game.tipster.friends2014.PremiumGroupBaseFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.groups.GroupsPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.groups.fragments.MainGroupFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ToolbarListener;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group;
import com.ixredex.tippspiel.game.tipster.friends2014.model.GroupPushSettings;
import com.ixredex.tippspiel.game.tipster.friends2014.model.GroupResults;
import com.ixredex.tippspiel.game.tipster.friends2014.model.PremiumGroup;
import com.ixredex.tippspiel.game.tipster.friends2014.model.User;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.ColorScheme;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.ColorSchemeFactory;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableExtendedEditText;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.ChatClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.PushClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.ReportingClient;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.report.ReportingUtil;
import com.ixredex.tippspiel.game.tipster.friends2014.widgets.CustomToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Runnable so the fragment can post itself to the list as the polling tick; all posting
 * and removal of that tick goes through the list's handler queue.
 */
public class ChatFragment extends PremiumGroupBaseFragment<ChatFragment.Listener> implements ChatView, Runnable {

	/**
	 * Argument key for the int group id that create stores and onViewCreated reads back.
	 */
	public static final String ARGS_GROUP_ID = "group";

	private ListView list;
	private PaintableExtendedEditText edit;
	private ChatListAdapter chatListAdapter;
	/**
	 * Backing list handed to the adapter; ArrayAdapter works on this same list, so clear and
	 * addAll on the adapter change it too.
	 */
	private ArrayList<ChatMessage> groupMessages = new ArrayList<ChatMessage>();
	private ProgressBar progressBar;
	private ChatPresenter chatPresenter;
	private View tileConnectivity;
	private View connectivityButton;

	/**
	 * Uptime in milliseconds of the last poll or send; refreshMessages compares against it, so
	 * sending also pushes the next poll back by ten seconds.
	 */
	private long lastRefresh;
	/**
	 * Set once displayedCachedMessages has started the polling tick, so onResume can restart it.
	 */
	private boolean pollingStarted;
	/**
	 * Last list position the reader was known to see; isCurrentPositionInMiddleOfChat compares
	 * against it to decide whether new messages scroll to the bottom, and zero means not yet set.
	 */
	private int oldLast;
	/**
	 * Written by the scroll listener's onScroll and read in onScrollStateChanged when scrolling
	 * settles.
	 */
	private int currentFirstVisibleItem;
	private int currentVisibleItemCount;
	private int currentScrollState;
	private Group group;
	/**
	 * Kept from onCreateOptionsMenu so the push-settings icon can be re-tinted when a result
	 * arrives later.
	 */
	private Menu menu;
	private MenuInflater menuInflater;

	/**
	 * Builds the fragment with the group id in its arguments; without arguments onViewCreated
	 * leaves group null.
	 */
	public static Fragment create(int groupId) {
		Bundle b = new Bundle();
		Fragment fragment = new ChatFragment();
		b.putInt(ARGS_GROUP_ID, groupId);
		fragment.setArguments(b);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_chat, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (getArguments() != null) {
			// group stays null when the groups presenter does not know the id; the toolbar,
			// openChat and the push lookup are skipped in that case.
			group = getListener().getGroupsPresenter().getGroupById(getArguments().getInt(ARGS_GROUP_ID));

			if (group != null) {
				getListener().onAdjustToolbar(MainGroupFragment.createToolbarTitle(getContext(), group.getName(), group.getGroupCode()), R.drawable.zurueck_icon);
			}
		}
		tileConnectivity = view.findViewById(R.id.chat_connectivity_error);
		connectivityButton = view.findViewById(R.id.button_try_again);
		// Retry re-adds the spinner header before refetching, because displayConnectivityErrorChat
		// removed it.
		connectivityButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				progressBar = new ProgressBar(getContext());
				progressBar.setIndeterminate(true);
				list.addHeaderView(progressBar);
				getLast25MessagesToCache();
			}
		});
		tileConnectivity.setVisibility(View.GONE);
		list = (ListView) view.findViewById(R.id.listview);
		// Indeterminate spinner added as list header at position 0 while loading; until removed it
		// shifts every message one list position down.
		progressBar = new ProgressBar(getContext());
		progressBar.setIndeterminate(true);
		list.addHeaderView(progressBar);
		int myUserId = getListener().getMainPresenter().getAuthUser().getUser().getUserId();
		chatListAdapter = new ChatListAdapter(getContext(), myUserId, groupMessages, new ChatListAdapter.Listener() {
			@Override
			public void onLastItemReached(int lastItemIndex) {
                // oldLast follows the last bound item only when it lags by more than five: oldLast
                // 10 and index 20 sets 20, while oldLast 16 and index 20 keeps 16.
                if (oldLast < lastItemIndex - 5) {
                    oldLast = lastItemIndex;
                }
            }

			@Override
			public void onClickChatAvatar(User user) {
				getListener().onOpenStatisticsFromChatClick(user, group);
			}

			@Override
			public void onReportChatMessage(final int messageId) {
				ReportingUtil.INSTANCE.showReportingDialog(
						getActivity(),
						getString(R.string.report_chat_message),
						getString(R.string.report_chat_message_dialog_message),
						new ReportingUtil.ReportingClickListener() {
							@Override
							public void onReportingClicked(Integer reason) {
								chatPresenter.reportChatMessage(getListener().getMainPresenter().getAuthUser(), messageId, reason);
							}
						});
			}
		});

		list.setAdapter(chatListAdapter);
		edit = (PaintableExtendedEditText) view.findViewById(R.id.edit);

		// Only active premium groups get the painted input style.
		if (group != null && group instanceof PremiumGroup && !group.isInactive()) {
			edit.setPaintableType(4);
			edit.setPaintableTypeBackground(0);
			edit.setColor();
		}
		edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Send IME action is consumed; any other action returns false and gets
				// default handling.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					send();
					return true;
				}
				return false;
			}
		});

		view.findViewById(R.id.send_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				send();
			}
		});
		// Created after the list and adapter exist, since the calls that follow render into them.
		chatPresenter = new ChatPresenter(this, ChatClient.create(getContext()), PushClient.create(getContext()), new PrefsChatCache(getContext()), ReportingClient.create(getContext()));
		chatPresenter.readCache(group);
		// An empty or missing cache triggers a fetch of the last 25 messages; otherwise the cache
		// is shown at once and displayedCachedMessages starts polling.
		if (chatPresenter.getMessages() == null || chatPresenter.getMessages().isEmpty()) {
			tileConnectivity.setVisibility(View.GONE);
			getLast25MessagesToCache();
		} else {
			tileConnectivity.setVisibility(View.GONE);
			displayedCachedMessages(chatPresenter.getMessages());
		}
		if (group != null) {
            getListener().getGroupsPresenter().openChat(group);
        }
		getListener().setBottomBarVisibility(View.GONE);
		if (group != null) {
            // Initial push-setting lookup passes true; togglePushSettings makes the same call with
            // false.
            chatPresenter.getPushSettingForGroup(getListener().getMainPresenter().getAuthUser(), group.getGroupId(), true);
        }
	}

	public interface Listener extends ToolbarListener {
		MainPresenter getMainPresenter();

		GroupsPresenter getGroupsPresenter();

		void onOpenStatisticsFromChatClick(User user, Group group);

		void onInviteClick(Group group);
	}

	@Override
	public void onResume() {
		super.onResume();
		edit.clearFocus();
		// The tick restarts only after displayedCachedMessages has begun it; stopTimer first
		// removes any queued tick so the Runnable is not queued twice.
		if (pollingStarted) {
			stopTimer();
			list.postDelayed(this, 1000);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removing the queued tick stops polling while the fragment is not in front.
		stopTimer();
	}

	private void send() {
		// Empty input is ignored; after a send the field is cleared and lastRefresh is reset, so
		// the poll waits another ten seconds.
		if (edit.getText().toString().length() > 0) {
			lastRefresh = SystemClock.uptimeMillis();
			chatPresenter.send(getListener().getMainPresenter().getAuthUser(), group, edit.getText().toString());
			edit.setText("");
		}
	}

	@Override
	public void displaySendMessage(List<ChatMessage> messages) {
		chatListAdapter.clear();
		chatListAdapter.addAll(messages);
		chatListAdapter.notifyDataSetChanged();
		// Selection is posted so it runs after the list has handled the new data.
		list.post(new Runnable() {
			@Override
			public void run() {
				list.setSelection(scrollListToBottom());
			}
		});
	}

	/**
	 * Requests the last 25 messages; used on first open with an empty cache and by the retry
	 * button.
	 */
	public void getLast25MessagesToCache() {
		chatPresenter.getLast25Messages(getListener().getMainPresenter().getAuthUser(),
				group,
				null);
	}

	@Override
	public void displayedCachedMessages(List<ChatMessage> messages) {
		tileConnectivity.setVisibility(View.GONE);
		chatListAdapter.clear();
		chatListAdapter.addAll(messages);
		chatListAdapter.notifyDataSetChanged();
		list.removeHeaderView(progressBar);
		// Marks polling as started and queues the first tick one second later; onResume relies on
		// this flag to restart it.
		pollingStarted = true;
		list.postDelayed(this, 1000);
		list.post(new Runnable() {
			@Override
			public void run() {
				list.setSelection(scrollListToBottom());
			}
		});
	}

	@Override
	public void displayChatMessages(final List<ChatMessage> messages,
									final int numberOfNewMessages) {

		chatListAdapter.clear();
		chatListAdapter.addAll(messages);
		chatListAdapter.notifyDataSetChanged();
		list.post(new Runnable() {

			@Override
			public void run() {
				// Scrolls to the bottom only when the reader was at the previous end; otherwise
				// the position is left alone.
				if (!isCurrentPositionInMiddleOfChat(numberOfNewMessages)) {
					list.setSelection(scrollListToBottom());
				}
			}
		});

		// A new listener is installed on each call and replaces the previous one.
		list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				currentScrollState = scrollState;

				// When scrolling stops with position 0 at the top and no request running, older
				// messages are loaded; oldLast then records where the reader stopped.
				if (currentVisibleItemCount > 0 && currentScrollState == SCROLL_STATE_IDLE) {
					if (currentFirstVisibleItem == 0 && !chatPresenter.isBusy()) {
						loadOlderChatMessages();
					}
					oldLast = list.getLastVisiblePosition();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				currentFirstVisibleItem = firstVisibleItem;
				currentVisibleItemCount = visibleItemCount;
			}
		});
	}

	@Override
	public void run() {
		refreshMessages();
		list.postDelayed(this, 1000);
	}

	private void stopTimer() {
		list.removeCallbacks(this);
	}

	private void refreshMessages() {
		// Example: with lastRefresh at 5000 ms uptime, ticks at 6000 through 14000 do nothing, and
		// the tick at 15000 fetches and resets lastRefresh.
		if (SystemClock.uptimeMillis() - lastRefresh >= 10000) {
			lastRefresh = SystemClock.uptimeMillis();
			checkForMessagesSinceLastDate();
		}
	}

	private void checkForMessagesSinceLastDate() {
		// Seeds oldLast from the visible list the first time, so the check after new messages has
		// a base to compare.
		if (oldLast == 0) {
            oldLast = list.getLastVisiblePosition();
        }
		chatPresenter.getMessagesSinceLastDate(getListener().getMainPresenter().getAuthUser(),
				group,
				chatPresenter.getLastDate());
	}

	private void loadOlderChatMessages() {
		// Busy is set before the request and cleared in displayOldChatMessages, which blocks
		// repeat loads while the list sits at the top.
		chatPresenter.setBusy(true);
		chatPresenter.getOldMessages(getListener().getMainPresenter().getAuthUser(), group);
	}

	@Override
	public void displayOldChatMessages(List<ChatMessage> messages,
									   final int numberOfMessagesReturned) {
		chatListAdapter.clear();
		chatListAdapter.addAll(messages);
		chatListAdapter.notifyDataSetChanged();
		chatPresenter.setBusy(false);
		// Jumps to the returned count as a list position: 20 older messages give setSelection(20),
		// and with none the view stays put.
		if (numberOfMessagesReturned > 0) {
			list.post(new Runnable() {

				@Override
				public void run() {
					list.setSelection(numberOfMessagesReturned);
				}
			});
		}
	}

	private int scrollListToBottom() {
		// Message count plus one, counting the header slot at position 0; 30 messages give 31.
		return chatPresenter.getMessages().size() + 1;
	}

	private boolean isCurrentPositionInMiddleOfChat(int numberOfNewMessages) {

		// Example: 35 messages after 5 new ones give actualLast 34, and if oldLast was 29 the
		// reader sat at the former end, so oldLast becomes 34 and the list scrolls. Any other case
		// records the last visible position and keeps the list where it is.
		int actualLast = chatPresenter.getMessages().size() - 1;
		if ((actualLast - numberOfNewMessages) == oldLast && numberOfNewMessages > 0) {
			oldLast = actualLast;
			return false;
		} else {
			oldLast = list.getLastVisiblePosition();
			return true;
		}
	}

	@Override
	public void hideProgressBar() {
		list.removeHeaderView(progressBar);
	}

	@Override
	public void displayConnectivityErrorChat() {
		list.removeHeaderView(progressBar);
		tileConnectivity.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		this.menu = menu;
		// menuInflater is held only until initMenu uses it, so each callback inflates the menu
		// once.
		this.menuInflater = inflater;

		initMenu();

		// Reapplies the app colors to the host activity, which is cast to BaseActivity.
		if (getActivity() != null) {
			((BaseActivity) getActivity()).applyAppColors(ColorSchemeFactory.get());
		}

		super.onCreateOptionsMenu(menu, inflater);
	}

	private void initMenu() {
		if (menuInflater != null) {
			menuInflater.inflate(R.menu.menu_settings_share_code, menu);
			menuInflater = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// This case only asks the presenter for the current setting; the flip itself is done
			// in changePushSettingsForGroup.
			case R.id.action_push_settings:
				togglePushSettings();
				break;
			case R.id.action_share_code:
				getListener().onInviteClick(group);
				break;
			case android.R.id.home:
				getListener().onBackClick();
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private void togglePushSettings() {
		// Uses id 0 when group is null.
		chatPresenter.getPushSettingForGroup(getListener().getMainPresenter().getAuthUser(),
				group != null ? group.getGroupId() : 0,
				false);
	}

	@Override
	public void changePushSettingsForGroup(GroupResults results) {
		// Finds this group's settings entry and requests the opposite status. Entries without a
		// group compare as id 0, the last match wins when several match, and nothing is sent if
		// none match.
		if (results != null &&
				group != null &&
				results.groupPushSettings != null &&
				!results.groupPushSettings.isEmpty()) {
			GroupPushSettings settings = null;
			for (GroupPushSettings s : results.groupPushSettings) {
				if (group.getGroupId() == (s.getGroup() != null ? s.getGroup().getGroupId() : 0)) {
					settings = s;
				}
			}
			if (settings != null) {
				boolean setTo = !settings.getStatus();
				chatPresenter.changePushSettingForGroup(getListener().getMainPresenter().getAuthUser(), group.getGroupId(), setTo);
			}
		}
	}

	@Override
	public void displayPushSettingsChangeSuccess(boolean setTo) {
		// Skips the toast and the tinting once the fragment is detached.
		if (getActivity() != null && isAdded()) {
			CustomToast.createCustomAndShowToast(getActivity(),
					setTo ? getString(R.string.chat_push_notifications_enabled)
							: getString(R.string.chat_push_notifications_muted)
			);

			if (menu != null) {
				if (menu.size() > 0) {
					// Tints the push item icon by multiplying scheme color 0 for enabled or scheme
					// color 3 for muted.
					for (int i = 0; i < menu.size(); i++) {
						if (menu.getItem(i).getItemId() == R.id.action_push_settings) {
							if (menu.getItem(i).getIcon() != null) {
								Drawable drawable = menu.getItem(i).getIcon();
								ColorScheme scheme = ColorSchemeFactory.get();
								drawable.setColorFilter(setTo ? scheme.getColor(0) : scheme.getColor(3), PorterDuff.Mode.MULTIPLY);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Same lookup as changePushSettingsForGroup, but it tints the icon to the stored status
	 * instead of changing it.
	 */
	@Override
	public void checkChatIcon(GroupResults results) {
		if (results != null &&
				group != null &&
				results.groupPushSettings != null &&
				!results.groupPushSettings.isEmpty()) {
			GroupPushSettings settings = null;
			for (GroupPushSettings s : results.groupPushSettings) {
				if (group.getGroupId() == (s.getGroup() != null ? s.getGroup().getGroupId() : 0)) {
					settings = s;
				}
			}
			if (settings != null) {
                boolean setTo = settings.getStatus();

				if (menu != null) {
					if (menu.size() > 0) {
						for (int i = 0; i < menu.size(); i++) {
							if (menu.getItem(i).getItemId() == R.id.action_push_settings) {
								if (menu.getItem(i).getIcon() != null) {
									Drawable drawable = menu.getItem(i).getIcon();
									ColorScheme scheme = ColorSchemeFactory.get();
									drawable.setColorFilter(setTo ? scheme.getColor(0) : scheme.getColor(3), PorterDuff.Mode.MULTIPLY);
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void displayReportingSuccess() {
		CustomToast.createCustomAndShowToast(getActivity(), getString(R.string.report_message_success));
	}

}
