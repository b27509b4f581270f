/*
 * Builds one list row per group member and fills its avatar and name from the User at that
 * position. A recycled row passed in as convertView is refilled rather than inflating a new
 * layout.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.model.User;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableTextView;
import com.ixredex.tippspiel.game.tipster.friends2014.widgets.AvatarView;

import java.util.List;

/**
 * Group members, each row with avatar and name.
 */
public class MembersAdapter extends ArrayAdapter<User> {

	public MembersAdapter(Context context, List<User> members) {
		// Resource id 0 is passed because getView inflates its own layout; ArrayAdapter then
		// serves getItem and getCount from the members list.
		super(context, 0, members);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// With a null root, the root layout parameters from the row XML are not applied when
			// inflating.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_members, null, false);
		}
		final User user = getItem(position);

		AvatarView avatar = (AvatarView) convertView.findViewById(R.id.avatar);
		PaintableTextView name = (PaintableTextView) convertView.findViewById(R.id.member_name);

		// Both views are set on every call, because a reused row still shows the previous member's
		// name and avatar.
		name.setText(user.getName());
		avatar.setUser(user);
		return convertView;
	}
}
