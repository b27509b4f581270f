/*
 * Shows groups in a list using a caller-chosen row layout and fills whichever of name, member
 * count, open/closed icon, unread chat count and chat button that layout contains. Views are
 * cached in a Holder stored as the row's tag, so findViewById runs once per inflated row. The
 * adapter starts empty, items are added through ArrayAdapter's methods, and chat button clicks go
 * to the Listener set by setListener.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.GroupAvatarView;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.Paintable;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableImageView;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableTextView;

public class GroupAdapter extends ArrayAdapter<Group> {
	
	public static interface Listener {
		
		public void onChatClick(Group group);
		
	}

	/**
	 * Row layout; it must contain group_avatar and separator, the only views used without a null
	 * check.
	 */
	private int layoutId;
	private Listener listener;
	/**
	 * When false, the unread counter is never shown.
	 */
	private boolean showChatBubble;

	public GroupAdapter(Context context, int layoutId) {
		this(context, layoutId, true);
	}
	
	public GroupAdapter(Context context, int layoutId, boolean chatBubble) {
		// Resource 0 is passed because getView inflates layoutId itself.
		super(context, 0);
		this.layoutId = layoutId;
		this.showChatBubble = chatBubble;
	}
	
	public void setListener(Listener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(layoutId, null, false);
			holder = new Holder();
			holder.avatar = (GroupAvatarView) convertView.findViewById(R.id.group_avatar);
			holder.name = (PaintableTextView) convertView.findViewById(R.id.group_name);
			holder.memberCount = (PaintableTextView) convertView.findViewById(R.id.number_of_members);
			holder.isPrivate = (PaintableImageView) convertView.findViewById(R.id.group_join_status);
			holder.chatCount = (PaintableTextView) convertView.findViewById(R.id.chat_count);
			holder.chatButton = (View) convertView.findViewById(R.id.chat_button);
			// The tag links the view to its holder, so a recycled row skips the lookups.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		final Group group = getItem(position);

		// Each optional view is checked because layouts differ in which views they include.
		if (holder.name != null) {
			holder.name.setText(group.getName());
		}
		if (holder.memberCount != null) {
			holder.memberCount.setText(getContext().getString(R.string._i_members, String.valueOf(group.getMemberCount())));
		}
		if (holder.isPrivate != null) {
			if (group.isPrivate()) {
				holder.isPrivate.setImageResource(R.drawable.gruppe_geschlossen);
			} else {
				holder.isPrivate.setImageResource(R.drawable.gruppe_offen);
			}
		}
		
		if (holder.chatCount != null) {
			if (group.getUnreadChatMessages() > 0 && showChatBubble) {
				holder.chatCount.setVisibility(View.VISIBLE);
				// Counts of 10 or more show "10+"; for example, 12 gives "10+" while 9 gives "9".
				boolean counterOverflow = group.getUnreadChatMessages() >= 10;
				holder.chatCount.setText(counterOverflow ? (String.valueOf(10) + "+") : String.valueOf(group.getUnreadChatMessages()));
			} else {
				holder.chatCount.setVisibility(View.GONE);
			}
		}
		
		if (holder.chatButton != null) {
			// A new listener is set on each bind, so a click reports the group a recycled row
			// currently shows.
			holder.chatButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onChatClick(group);
				}
			});
		}
		
		holder.avatar.setGroup(group);
		
		if (position == getCount() - 1) {
			convertView.findViewById(R.id.separator).setVisibility(View.GONE);
		} else {
			convertView.findViewById(R.id.separator).setVisibility(View.VISIBLE);
		}
		
		// Layouts whose root implements Paintable get their colours applied after binding.
		if (convertView instanceof Paintable)
			((Paintable) convertView).setColor();
		
		return convertView;
	}

	/**
	 * Per-row cache of child views; any field can be null if the layout lacks that view.
	 */
	private static class Holder {
		GroupAvatarView avatar;
		PaintableTextView name;
		PaintableTextView memberCount;
		PaintableImageView isPrivate;
		PaintableTextView chatCount;
		View chatButton;
	}

}
