/*
 * Lists members with a checkbox image each and tracks which rows are ticked as a set of positions.
 * clickEvent toggles a position, getView draws the tick from that set, and getSelectedUserList
 * maps the positions back to users. Both addAll overloads clear the selection whenever items are
 * added.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.model.User;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableImageView;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableTextView;
import com.ixredex.tippspiel.game.tipster.friends2014.widgets.AvatarView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ManageMembersAdapter extends ArrayAdapter<User> {

	/**
	 * Holds positions, not users, so an entry points at whichever user occupies that position.
	 */
	private Set<Integer> selectedMemberPositions = new HashSet<Integer>();

	public ManageMembersAdapter(Context context, List<User> members) {
		super(context, 0, members);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_manage_members, null, false);
		}
		final User user = getItem(position);

		AvatarView avatar = (AvatarView) convertView.findViewById(R.id.avatar);
		PaintableTextView name = (PaintableTextView) convertView.findViewById(R.id.member_name);
		PaintableImageView memberCheck = (PaintableImageView) convertView.findViewById(R.id.member_check);

		name.setText(user.getName());
		avatar.setUser(user);
		// The image depends on the selection, so after clickEvent the caller has to refresh the
		// list, for example with notifyDataSetChanged, before the change shows.
		if (selectedMemberPositions.contains(position)) {
			memberCheck.setImageResource(R.drawable.checked_grau);
		} else {
			memberCheck.setImageResource(R.drawable.unchecked_grau);
		}
		// Blocks focus for the row's children so they cannot take focus inside the list.
		parent.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		return convertView;
	}

	// toggles the selection state of the given position
	public void clickEvent(int position) {
		if (selectedMemberPositions.contains(position)) {
			// Set has no remove(int), so the int is boxed and removed as an element.
			selectedMemberPositions.remove(position);
		} else {
			selectedMemberPositions.add(position);
		}
	}

	public List<User> getSelectedUserList() {
		List<User> usersToAdd = new ArrayList<User>();
		// Positions at or beyond getCount are skipped; the result follows HashSet iteration order,
		// not list order.
		if (null != selectedMemberPositions && !selectedMemberPositions.isEmpty()) {
			for (Integer integer : selectedMemberPositions) {
				if (getCount() > integer) {
					usersToAdd.add(getItem(integer));
				}
			}
		}
		return usersToAdd;
	}

	@Override
	public void addAll(Collection<? extends User> collection) {
		super.addAll(collection);
		// The selection is reset after adding, so all ticks are lost on every addAll call.
		selectedMemberPositions.clear();
	}

	@Override
	public void addAll(User... items) {
		super.addAll(items);
		selectedMemberPositions.clear();
	}

}
