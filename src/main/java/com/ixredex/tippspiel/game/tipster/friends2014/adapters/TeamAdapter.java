package com.ixredex.tippspiel.game.tipster.friends2014.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Team;

/**
 * Teams with flag and localized name; the team passed in (may be null) is shown as selected.
 */
public class TeamAdapter extends ArrayAdapter<Team> {

	private final Team selectedTeam;

	public TeamAdapter(Context context, Team selectedTeam) {
		super(context, 0);
		this.selectedTeam = selectedTeam;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_team, null, false);
		}
		final Team team = getItem(position);

		ImageView flag = (ImageView) convertView.findViewById(R.id.team_flag);
		TextView name = (TextView) convertView.findViewById(R.id.team_name);
		ImageView check = (ImageView) convertView.findViewById(R.id.team_check);

		flag.setImageDrawable(team.getFlag(getContext()));
		name.setText(team.getLocalizedTeamName(getContext()));
		// Teams are compared by id, as the selected team is a separate instance.
		if (selectedTeam != null && selectedTeam.getTeamId() == team.getTeamId()) {
			check.setImageResource(R.drawable.checked_grau);
		} else {
			check.setImageResource(R.drawable.unchecked_grau);
		}
		return convertView;
	}
}
