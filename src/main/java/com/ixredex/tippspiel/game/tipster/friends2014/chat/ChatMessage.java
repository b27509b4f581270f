/*
 * Holds one chat message that the server sends and Gson fills, and passes it between components as
 * a Parcelable. Messages are ordered by their date string and count as equal either by server id
 * or by content. The Parcel constructor reads fields in exactly the order writeToParcel writes
 * them, so the two must change together. The presenter sorts lists with compareTo and removes
 * duplicates through equals and hashCode.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ixredex.tippspiel.game.tipster.friends2014.model.User;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.DateUtil;

import java.util.Objects;

public class ChatMessage implements Comparable<ChatMessage>, Parcelable {
	@SerializedName("message_id")
	private int messageId;
	@SerializedName("user")
	private User user;
	@SerializedName("group_id")
	private int groupId;
	@SerializedName("message_text")
	private String message;
	@SerializedName("message_datetime")
	private String date;

	/**
	 * Reads id, user, group id, text and date in writeToParcel's order; a mismatch would shift
	 * every later field.
	 */
	protected ChatMessage(Parcel in) {
		messageId = in.readInt();
		user = in.readParcelable(User.class.getClassLoader());
		groupId = in.readInt();
		message = in.readString();
		date = in.readString();
	}

	public static final Creator<ChatMessage> CREATOR = new Creator<ChatMessage>() {
		@Override
		public ChatMessage createFromParcel(Parcel in) {
			return new ChatMessage(in);
		}

		@Override
		public ChatMessage[] newArray(int size) {
			return new ChatMessage[size];
		}
	};

	public User getUser() {
		return user;
	}

	public int getGroupId() {
		return groupId;
	}

	public String getMessage() {
		return message;
	}

	public String getDate() {
		return date;
	}

	public int getMessageId() {
		return messageId;
	}

	/**
	 * An id of 0 counts as no id. Example: ids 7 and 7 are equal whatever their text, while ids 0
	 * and 7 fall through to comparing date, user id and text.
	 */
	@Override
	public boolean equals(Object o) {
		boolean equal = false;
		if (o instanceof ChatMessage) {
			// ids are only compared when both messages have one; otherwise compare by content
			if (messageId != 0 && o != null && ((ChatMessage) o).messageId != 0) {
				ChatMessage chatMessage = (ChatMessage) o;

				if (messageId == chatMessage.messageId) {
					equal = true;
				}
			} else {

				// This branch accepts null date, user and message on either message.
				ChatMessage chatMessage = (ChatMessage) o;
				if(Objects.equals(chatMessage.getDate(), this.date) &&
						(chatMessage.getUser() == null ? this.user == null
								: this.user != null && chatMessage.getUser().getUserId() == this.user.getUserId()) &&
						Objects.equals(chatMessage.getMessage(), this.message))
					equal = true;
				else
					equal = false;

			}
		}
		return equal;
	}


	/**
	 * Hashes only the text, so equal messages by content share a bucket in the LinkedHashSet used
	 * for duplicate removal.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(message);
	}

	/**
	 * Orders oldest first by calling DateUtil.isBefore in both directions. A null argument, both
	 * dates null, equal dates, or any exception thrown while comparing all give 0.
	 */
	@Override
	public int compareTo(ChatMessage compare) {
		try {
			if (compare != null && this.getDate() != null
					|| (compare != null && compare.getDate() != null)) {

				if (DateUtil.isBefore(this.getDate(), compare.getDate())) {
					return -1;
				}
				if (DateUtil.isBefore(compare.getDate(), this.getDate())) {
					return 1;
				}

			}
		} catch (Exception e) {

		}

		return 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * This order defines the layout read back by the Parcel constructor and stored on disk by the
	 * file cache.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(messageId);
		dest.writeParcelable(user, flags);
		dest.writeInt(groupId);
		dest.writeString(message);
		dest.writeString(date);
	}
}
