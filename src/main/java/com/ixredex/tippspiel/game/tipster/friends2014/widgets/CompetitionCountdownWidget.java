/*
 * Counts down to a competition's start date in four text fields: days, hours, minutes and seconds.
 * setCompetition sets the title and refreshes the numbers once. resume starts a timer that
 * refreshes them every second on the UI thread, and cancel stops it. The countdown is visible only
 * while a competition is set and has not started yet.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Competition;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.DateUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.Period;

public class CompetitionCountdownWidget extends FrameLayout {

    private TextView days;
    private TextView hours;
    private TextView mins;
    private TextView secs;
    private Competition competition;
    private View root;
    private Timer timer;

    public CompetitionCountdownWidget(Context context) {
        super(context);
        init(context);
    }

    public CompetitionCountdownWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CompetitionCountdownWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.competition_countdown,  this, true);

        days = (TextView)findViewById(R.id.days_text);
        hours = (TextView)findViewById(R.id.hours_text);
        mins = (TextView)findViewById(R.id.mins_text);
        secs = (TextView)findViewById(R.id.secs_text);

        root = findViewById(R.id.competition_countdown);
        // Stays hidden until a refresh finds a competition that has not started.
        root.setVisibility(View.GONE);
    }

    public void setCompetition(Competition competition) {
        this.competition = competition;
        if (competition != null) {
            TextView title = (TextView) findViewById(R.id.countdown_title);
            // The title is the competition name, then a space, then the Countdown string.
            title.setText(String.format("%1$s %2$s", competition.getName(), getContext().getString(R.string.Countdown)));
        }
        setCountdownText();
    }

    private void setCountdownText() {
        setCountDown(competition);
        // A null competition counts as started, so clearing the competition hides the countdown.
        if (competitionHasStarted(competition)) {
            root.setVisibility(View.GONE);
        } else {
            root.setVisibility(View.VISIBLE);
        }
    }

    private boolean competitionHasStarted(Competition competition) {
        return competition == null || DateUtil.gameHasStarted(competition.getStartDate());
    }

    private void setCountDown(Competition competition) {
        // Without a start date, the fields keep their previous values.
        if (competition != null && competition.getStartDate() != null) {
            Period period = DateUtil.getPeriod(competition.getStartDate());

            if (days != null) {
                days.setText(String.valueOf(period.getDays()));
            }

            if (hours != null) {
                hours.setText(String.valueOf(period.getHours()));
            }

            if (mins != null) {
                mins.setText(String.valueOf(period.getMinutes()));
            }

            if (secs != null) {
                secs.setText(String.valueOf(period.getSeconds()));
            }

        }
    }

    public void resume(final Activity activity) {
        // A daemon timer does not keep the process alive. Each call creates a new timer and
        // overwrites the field, so cancel stops only the latest one; pair every resume with a
        // cancel.
        timer = new Timer(true);
        TimerTask updateTime = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, and views may only be touched on the
                // UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setCountdownText();
                    }
                });
            }
        };

        // The first refresh runs at once, then one runs every 1000 ms.
        timer.schedule(updateTime, 0, 1000L);
    }

    public void cancel() {
        if (timer != null) {
            // A cancelled Timer cannot be rescheduled; resume creates a fresh one.
            timer.cancel();
        }
    }

}
