/*
 * Shows which team won a competition: setTeam fills the inflated text with the localized
 * won-the-competition string, including the team's localized name, and sets the team's flag image.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Team;

public class WinnerBetResultView extends FrameLayout {

    private TextView textView;
    private ImageView teamView;

    public WinnerBetResultView(Context context) {
        super(context);
        init();
    }

    public WinnerBetResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WinnerBetResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflates into this view and keeps the name and flag views for setTeam.
        LayoutInflater.from(getContext()).inflate(R.layout.viewgroup_winner_bet_result, this, true);
        textView = (TextView) findViewById(R.id.team_name);
        teamView = (ImageView) findViewById(R.id.team_flag);

    }

    public void setTeam(Team team) {
        // team must not be null; it is dereferenced here with no check.
        textView.setText(getContext().getString(R.string.won_the_competition, team.getLocalizedTeamName(getContext())));
        teamView.setImageDrawable(team.getFlag(getContext()));
    }

}
