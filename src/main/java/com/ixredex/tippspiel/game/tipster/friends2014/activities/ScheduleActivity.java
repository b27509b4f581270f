/*
 * Shows a tournament schedule as a zoomable image that Glide loads from the URL passed in the
 * start intent. onCreate wires a back button and a refresh button, then performs the first load.
 * Each refresh repeats the same request. Success and failure both end by hiding progress, and
 * failure also shows an error message.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.github.chrisbanes.photoview.PhotoView;
import com.ixredex.tippspiel.game.tipster.friends2014.BaseActivity;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.glide.GlideApp;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ToolbarListener;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.ServerError;

public class ScheduleActivity extends BaseActivity implements ToolbarListener {

    /**
     * reloadSchedule reads the value stored under this key as the image URL to load.
     */
    public static final String COMPETITION_ID = "competition";

    /**
     * Callers must pass the schedule image URL as competition, because reloadSchedule hands that
     * string straight to Glide as the model.
     */
    public static Intent getStartIntent(final Context context, final String competition) {
        Intent myIntent = new Intent(context, ScheduleActivity.class);
        myIntent.putExtra(COMPETITION_ID, competition);
        return myIntent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the system choose the orientation for this screen, so the schedule image can also
        // be viewed in landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setContentView(R.layout.activity_schedule);

        findViewById(R.id.left_bottom_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });

        findViewById(R.id.refresh_schedule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadSchedule();
            }
        });

        // The first load starts right after both listeners are attached, so the image is requested
        // as soon as the screen is created.
        reloadSchedule();
    }

    private void reloadSchedule(){
        final String imageUrl = this.getIntent().getStringExtra(COMPETITION_ID);
        // PhotoView is a zoomable ImageView, which lets the user pinch into a large schedule
        // image.
        final PhotoView tournamentImageView = findViewById(R.id.tournament_image);
        // The signature includes the load time, so each refresh gets a new cache key and the
        // schedule is fetched again instead of being served from Glide's cache.
        GlideApp.with(this)
                .load(imageUrl)
                .signature(new ObjectKey(imageUrl + System.currentTimeMillis()))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(final GlideException e, final Object o, final Target<Drawable> target, final boolean b) {
                        hideProgress();
                        ServerError error = new ServerError(getString(R.string.tournament_schedule_could_not_be_loaded));
                        showError(error);

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final Drawable drawable, final Object o, final Target<Drawable> target, final DataSource dataSource, final boolean b) {
                        hideProgress();
                        return false;
                    }
                })
                .into(tournamentImageView);
    }
}
