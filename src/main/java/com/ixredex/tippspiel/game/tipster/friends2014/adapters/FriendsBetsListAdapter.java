/*
 * Fills rows of friends' bets: each row shows the friend's name and avatar, the predicted score
 * and the points earned. The scores are replaced by question marks unless isPro is set. Rows are
 * recycled through convertView, and the background is chosen from showBackground on every call.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.model.FriendBet;
import com.ixredex.tippspiel.game.tipster.friends2014.widgets.AvatarView;

import java.util.List;

public class FriendsBetsListAdapter extends ArrayAdapter<FriendBet> {

	private boolean isPro;
	private boolean showBackground;
	
	public FriendsBetsListAdapter(Context context, List<FriendBet> entries, boolean isPro, boolean showBackground) {
		super(context, 0, entries);
		this.isPro = isPro;
		this.showBackground = showBackground;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent; the root must be a LinearLayout because it is cast to one
			// below.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_friends_bets, null);
		}

		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView gameScore = (TextView) convertView.findViewById(R.id.game_score);
		TextView userScore = (TextView) convertView.findViewById(R.id.user_score);
		AvatarView avatar = (AvatarView) convertView.findViewById(R.id.avatar);
		View separator = convertView.findViewById(R.id.separator);
		LinearLayout background = (LinearLayout) convertView;
		FriendBet bet = getItem(position);
		if (bet != null) {
			name.setText(bet.getName());
			avatar.setUser(bet);
			if (isPro) {
				gameScore.setText(String.format("%1$s : %2$s", bet.getHomeScore(), bet.getGuestScore()));
				// A nonzero score gets a plus sign, e.g. 3 gives "+ 3", while zero shows a plain
				// "0".
				userScore.setText(String.format(bet.getUserScore() != 0 ? "+ %1$s" : "%1$s", bet.getUserScore()));
			} else {
				// Placeholders keep the row layout but hide the values.
				gameScore.setText(String.format("%1$s : %2$s", "?", "?"));
				userScore.setText(String.format("%1$s", "?"));
			}
			
			// The last row hides its separator.
			if (position == getCount() - 1) {
				separator.setVisibility(View.GONE);
			} else {
				separator.setVisibility(View.VISIBLE);
			}
		}
		
		// Set on every call, even when bet is null, so a recycled view always gets this adapter's
		// background; ColorDrawable(0) is fully transparent.
		background.setBackground(showBackground ?
				getContext().getResources().getDrawable(R.drawable.bg_kachel_weiss_mid) : new ColorDrawable(0));
		return convertView;
	}

}
