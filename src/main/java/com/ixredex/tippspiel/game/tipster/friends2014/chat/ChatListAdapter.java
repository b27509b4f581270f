/*
 * Renders chat messages as list rows and reuses row views through a ViewHolder kept in each view's
 * tag. Every row holds both an own-message and an other-message layout, and getView toggles them
 * by comparing the sender id with the signed-in user's id. Messages without a user get a third,
 * plain layout. A date line appears above a message when it is the first one or comes at least 60
 * minutes after the previous one, formatted as today, yesterday or a full date. Avatar taps,
 * report taps and binding of the final row are passed to the Listener.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.model.User;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.DateUtil;
import com.ixredex.tippspiel.game.tipster.friends2014.widgets.AvatarView;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import timber.log.Timber;

public class ChatListAdapter extends ArrayAdapter<ChatMessage> {

	private int resourceId;
	/**
	 * Compared against each message's user id to pick the row layout.
	 */
	private int myUserId;
	private Listener listener;

	public static interface Listener {
		void onLastItemReached(int lastItemIndex);
		void onClickChatAvatar(User user);
		void onReportChatMessage(int messageId);
	}

	public ChatListAdapter(Context context, int myUserId, List<ChatMessage> objects, Listener listener) {
		// Passes 0 as resource because getView inflates chat_list_item itself; the given list
		// becomes the adapter's content.
		super(context, 0, objects);
		this.resourceId = R.layout.chat_list_item;
		this.myUserId = myUserId;
		this.listener = listener;
	}

    public static String formatToYesterdayOrToday(Context context, String date) {
        try {
            // Reads the input as UTC in the form yyyy-MM-dd HH:mm:ss, with an ISO T separator
            // turned into a space, then shifts it into the device zone before days are compared.
            DateTime dateTime = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZoneUTC().parseDateTime(date.replace("T", " ")).withZone(DateTimeZone.getDefault());
            DateTime now = new DateTime();
            DateTime yesterday = now.minusDays(1);

            DateTimeFormatter timeFormatter = DateTimeFormat.forPattern("HH:mm").withZone(DateTimeZone.getDefault());
            DateTimeFormatter withDateFormatter = DateTimeFormat.forPattern("d MMM yyyy HH:mm").withZone(DateTimeZone.getDefault());
            // The same local day gives Today plus HH:mm, the day before gives Yesterday plus
            // HH:mm, and anything else gives d MMM yyyy HH:mm.
            if (dateTime.toLocalDate().equals(now.toLocalDate())) {
                return context.getString(R.string.Today) + " " + timeFormatter.print(dateTime);
            } else if (dateTime.toLocalDate().equals(yesterday.toLocalDate())) {
                return context.getString(R.string.Yesterday) + " " + timeFormatter.print(dateTime);
            } else {
                return withDateFormatter.print(dateTime);
            }
        }  catch (Exception e) {
            return "";
        }
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Binding the final row reports its index to the listener each time that row is drawn.
		if (listener != null && position == getCount() - 1) {
			listener.onLastItemReached(position);
		}
		final ViewHolder viewHolder;

		// New rows look up their child views once into a ViewHolder stored as the tag; recycled
		// rows read it back.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resourceId, null);
			viewHolder = new ViewHolder();
			viewHolder.dateText = (TextView) convertView.findViewById(R.id.date);
			viewHolder.avatarOther = (AvatarView) convertView.findViewById(R.id.avatar_other);
			viewHolder.avatarOther.setBorderColor(6);
			viewHolder.avatarMe = (AvatarView) convertView.findViewById(R.id.avatar_me);
			viewHolder.avatarMe.setBorderColor(6);
			viewHolder.messageOther = (TextView) convertView.findViewById(R.id.message_other);
			viewHolder.messageMe = (TextView) convertView.findViewById(R.id.message_me);
			viewHolder.userName = (TextView) convertView.findViewById(R.id.username);
			viewHolder.bubbleOther = convertView.findViewById(R.id.bubble_other);
			viewHolder.reportUser = convertView.findViewById(R.id.chat_report_user_message);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ChatMessage prevMessage = null;
		if (position > 0) {
			prevMessage = getItem(position - 1);
		}

		final ChatMessage message = getItem(position);
		// The date line shows for the first message or after a gap of 60 minutes or more; a
		// missing or unreadable gap counts as 0 and hides it.
		if (prevMessage == null || getTimeDistMinutes(prevMessage, message) >= 60) {
            if (message != null && message.getDate() != null && !"".equals(message.getDate())) {
				try {
                    String date = formatToYesterdayOrToday(getContext(), message.getDate());
                    viewHolder.dateText.setText(date);
					viewHolder.dateText.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					viewHolder.dateText.setVisibility(View.GONE);
				}
			} else {
				viewHolder.dateText.setVisibility(View.GONE);
			}
		} else {
			viewHolder.dateText.setVisibility(View.GONE);
		}

		// Rows are recycled, so each branch sets the visibility of both avatars and both message
		// views rather than relying on their previous state.
		if (message != null) {
			// Own messages put the avatar in avatar_other and the text in message_me, with the
			// bubble and name hidden.
			if (message.getUser() != null && message.getUser().getUserId() == myUserId) {
				viewHolder.avatarMe.setVisibility(View.INVISIBLE);
				viewHolder.avatarOther.setVisibility(View.VISIBLE);
				viewHolder.avatarOther.setUser(message.getUser());
				viewHolder.messageOther.setVisibility(View.GONE);
				viewHolder.bubbleOther.setVisibility(View.GONE);
				viewHolder.userName.setVisibility(View.GONE);
				viewHolder.messageMe.setVisibility(View.VISIBLE);
				viewHolder.messageMe.setText(message.getMessage());
				viewHolder.avatarOther.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (message.getUser() != null) {
							listener.onClickChatAvatar(message.getUser());
						}
					}
				});
			} else if (message.getUser() != null) {
				// Other users' messages show avatar_me, the bubble, the name with a trailing
				// colon, and a working report tap.
				viewHolder.avatarOther.setVisibility(View.INVISIBLE);
				viewHolder.avatarMe.setVisibility(View.VISIBLE);
				viewHolder.avatarMe.setUser(message.getUser());
				viewHolder.messageMe.setVisibility(View.GONE);
				viewHolder.messageOther.setVisibility(View.VISIBLE);
				viewHolder.bubbleOther.setVisibility(View.VISIBLE);
				viewHolder.messageOther.setText(message.getMessage());
				viewHolder.userName.setVisibility(View.VISIBLE);
				viewHolder.userName.setText(String.format("%1$s:", message.getUser().getName()));
				viewHolder.avatarMe.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (message.getUser() != null) {
							listener.onClickChatAvatar(message.getUser());
						}
					}
				});

				viewHolder.reportUser.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Messages with id 0 are not reported.
						if (message != null && message.getMessageId() != 0) {
							listener.onReportChatMessage(message.getMessageId());
						}
					}
				});
			} else {
				// Messages without a user show only the text in the bubble, with no avatar or
				// name, and their report tap is cleared.
				viewHolder.avatarMe.setVisibility(View.INVISIBLE);
				viewHolder.avatarOther.setVisibility(View.INVISIBLE);
				viewHolder.userName.setVisibility(View.GONE);
				viewHolder.messageMe.setVisibility(View.GONE);
				viewHolder.messageOther.setVisibility(View.VISIBLE);
				viewHolder.bubbleOther.setVisibility(View.VISIBLE);
				viewHolder.messageOther.setText(message.getMessage());
				viewHolder.reportUser.setOnClickListener(null);
			}
		}
		return convertView;
	}

	private int getTimeDistMinutes(ChatMessage fromMessage, ChatMessage toMessage) {
		// Missing messages or dates count as 0 minutes, which stays below the 60-minute threshold.
		if (fromMessage == null || toMessage == null || fromMessage.getDate() == null || toMessage.getDate() == null) {
			return 0;
		}

		try {
			return DateUtil.getTimeDistMinutes(fromMessage.getDate(), toMessage.getDate());
		} catch (Exception e) {
			// Errors from DateUtil are logged and also treated as 0 minutes.
			Timber.e(e);
			return 0;
		}
	}

	/**
	 * Holds a row's child views so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		TextView dateText;
		AvatarView avatarOther;
		AvatarView avatarMe;
		TextView messageOther;
		TextView messageMe;
		TextView userName;
		View bubbleOther;
		View reportUser;
	}
}
