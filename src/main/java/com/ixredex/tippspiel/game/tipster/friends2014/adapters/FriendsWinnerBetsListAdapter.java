/*
 * Fills rows of friends' tournament-winner bets: each row shows the user's name and avatar, the
 * chosen team's localized name and flag, and the user's score once the shared WinnerBet has been
 * evaluated. The single winnerBet passed in decides score visibility for all rows, and views are
 * recycled through convertView.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.model.FriendWinnerBet;
import com.ixredex.tippspiel.game.tipster.friends2014.model.WinnerBet;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableTextView;
import com.ixredex.tippspiel.game.tipster.friends2014.widgets.AvatarView;
import com.ixredex.tippspiel.game.tipster.friends2014.widgets.ScoreView;

import java.util.List;

public class FriendsWinnerBetsListAdapter extends ArrayAdapter<FriendWinnerBet>{

	/**
	 * Shared by all rows; only its evaluated flag is read.
	 */
	private WinnerBet winnerBet;
	
	public FriendsWinnerBetsListAdapter(Context context, List<FriendWinnerBet> entries, WinnerBet winnerBet) {
		super(context, 0, entries);
		this.winnerBet = winnerBet;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_friends_winner_bets, null);
		}

		PaintableTextView name = (PaintableTextView) convertView.findViewById(R.id.name);
		TextView teamName = (TextView) convertView.findViewById(R.id.team_name);
		ImageView team = (ImageView) convertView.findViewById(R.id.team);
		ScoreView scoreView = (ScoreView) convertView.findViewById(R.id.score_view);
		AvatarView avatar = (AvatarView) convertView.findViewById(R.id.avatar);
		View separator = convertView.findViewById(R.id.separator);
		
		FriendWinnerBet bet = getItem(position);
		if (bet != null) {
			name.setText(bet.getUser().getName());
			// The current user is recognized by the name matching the localized this_is_you
			// string, and that row gets paintable type 0 while others get type 1; setColor then
			// applies the colour for the chosen type.
			if (bet.getUser().getName().equals(getContext().getString(R.string.this_is_you))) {
				name.setPaintableType(0);
			} else {
				name.setPaintableType(1);
			}
			name.setColor();
			teamName.setText(bet.getTeam().getLocalizedTeamName(getContext()));
			// Before evaluation the score view is set to GONE, so it takes no space.
			if (winnerBet.isEvaluated()) {
				scoreView.setVisibility(View.VISIBLE);
				scoreView.setScore(bet.getUserScore());
			} else {
				scoreView.setVisibility(View.GONE);
			}
			avatar.setUser(bet.getUser());
			team.setImageDrawable(bet.getTeam().getFlag(getContext()));
		}
		
		// This runs outside the null check, so separators are set even for a null item.
		if (position == getCount() - 1) {
			separator.setVisibility(View.GONE);
		} else {
			separator.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

}
