/*
 * Shared activity behavior: one replaceable progress dialog, error dialogs built from server error
 * codes, orientation locked by screen size, and toolbar, menu and bottom-bar tinting from the
 * current color scheme. Fragments and presenters reach it through the view and toolbar interfaces
 * it implements, so calls such as showProgress, hideProgress and onAdjustToolbar arrive from
 * outside. Toolbar methods look views up by id on every call instead of caching them, so they work
 * with whatever layout the subclass set, and most of them skip silently when a view is absent.
 * applyAppColors is the exception: it expects a toolbar that holds a title view.
 */
package com.ixredex.tippspiel.game.tipster.friends2014;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.signature.ObjectKey;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixredex.tippspiel.game.tipster.friends2014.deeplink.DeepLink;
import com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments.DialogHelper;
import com.ixredex.tippspiel.game.tipster.friends2014.glide.GlideApp;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.BaseView;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ToolbarListener;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Competition;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group;
import com.ixredex.tippspiel.game.tipster.friends2014.model.PremiumGroup;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.ColorScheme;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.ColorSchemeFactory;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableTextView;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableView;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.Painter;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.ServerError;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.KeyboardUtility;

import kotlinx.coroutines.CoroutineScope;

import timber.log.Timber;

/**
 * Base class for all Activities with some helpful methods like
 * progress indicator
 */
public class BaseActivity extends ScopeActivity implements BaseView, ToolbarListener, CoroutineScope {
    /** Smallest screen width (dp) from which the device is treated as a tablet **/
    public static final int SCREEN_LAND_SW = 600;

    /**
     * The progress dialog this activity currently owns, or null. showProgress replaces it and
     * hideProgress clears it.
     */
    private ProgressDialog dialog;
    /**
     * Notified on every hideProgress call, whether or not a dialog was showing.
     */
    private ProgressListener progressListener;
    /**
     * Uptime in milliseconds when the last UNKNOWN_ERROR dialog passed the throttle; it starts at
     * 0.
     */
    private long noConnectionTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is requested right after super.onCreate, so every subclass is locked to
        // landscape or portrait from its first layout.
        setScreenRotation();
    }

    /**
     * Installs the scheme built from a null argument as the current one in ColorSchemeFactory.
     */
    protected void initAppColors() {
        ColorSchemeFactory.setColorScheme(ColorScheme.create(null));
    }

    @Override
    public void showProgress() {
        // Only one dialog is kept. An existing one is dismissed first, and that also fires
        // progressListener.onDismiss before the new dialog appears.
        if (dialog != null) {
            hideProgress();
        }

        ProgressDialog newDialog = new ProgressDialog(this, R.style.ProgressDialogTheme);
        newDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Dims the content behind the dialog only slightly, 0.2 on the 0 to 1 scale.
        newDialog.getWindow().getAttributes().dimAmount = 0.2f;
        newDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // show can throw, for example when the window is no longer valid. The failure is
        // swallowed, and the dialog is still stored so hideProgress can clear it.
        try {
            newDialog.show();
        } catch (Exception ignore) {
        }
        // The dialog cannot be cancelled by touch or back, so only hideProgress removes it.
        newDialog.setCanceledOnTouchOutside(false);
        newDialog.setCancelable(false);
        dialog = newDialog;
    }

    @Override
    public void hideProgress() {
        // Dismiss is tried only while the dialog is showing, and its exceptions are ignored. The
        // field is cleared either way, so a later showProgress starts fresh.
        if (dialog != null) {
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (Exception ignore) {
                }
            }
            dialog = null;
        }
        if (progressListener != null) {
            progressListener.onDismiss();
        }
    }

    @Override
    public void showError(ServerError error) {
        // UNKNOWN_ERROR dialogs are throttled to one per 3000 ms of uptime. If the last one passed
        // at 10,000 and another arrives at 11,200, the gap of 1,200 is under 3000, so it is
        // dropped without resetting the timer. One arriving at 13,500 is shown and restarts the
        // window. Other error types are never throttled.
        if (error == ServerError.UNKNOWN_ERROR) {
            if ((SystemClock.uptimeMillis() - noConnectionTimer) < 3000) {
                return;
            }
            noConnectionTimer = SystemClock.uptimeMillis();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Builds a resource name from the error code with the error_template format string and
        // looks it up among string resources. getIdentifier returns 0 when no such string exists,
        // and the server's own message is used instead.
        int resourceForError = getResources().getIdentifier(
                getString(R.string.error_template,
                        error.getErrorCode()),
                "string",
                getPackageName());

        String message;
        
        if (resourceForError != 0) {
            message = getString(resourceForError);
        } else {
            message = error.getErrorMessage();
        }
        
        // Any message containing the network problem text, whether it came from a resource or from
        // the server, is replaced by the localized no-internet message.
        if (message != null && message.contains("network problem")) {
            message = getString(R.string.No_Internet_Message);
        }

        // For UNKNOWN_ERROR the looked-up message is ignored and the generic try-again text is
        // shown.
        builder.setMessage(
                error == ServerError.UNKNOWN_ERROR
                        ? getString(R.string.unknown_error_try_again)
                        : message)
                .setTitle(getString(R.string.Error))
                .setCancelable(false)
                .setNeutralButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                    }
                });
        final AlertDialog alert = builder.create();
        // Show failures are swallowed, as in showProgress.
        try {
            alert.show();
        } catch (Exception ignore) {
        }

        // Runs after every error that gets past the throttle, even when the dialog failed to show.
        // Throttled errors return before reaching it.
        DeepLink.get(this).cancel();
    }

    @Override
    public void showError(String resource) {
        // Treats the argument as a string resource name. An unknown name falls back to the generic
        // try-again message instead of failing.
        int serverError = getResources().getIdentifier(
                resource,
                "string",
                getPackageName());

        if (serverError != 0) {
            DialogHelper.buildAlertMessage(this, getString(serverError));
        } else {
            DialogHelper.buildAlertMessage(this, getString(R.string.unknown_error_try_again));
        }
    }

    /**
     * Locks the orientation instead of following the sensor. A smallest width of 600 dp or more
     * gives landscape, while a 411 dp phone gets portrait.
     */
    public void setScreenRotation() {
        if (screenLand()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Is determined as landscape, when the smallest screenWidth >= {@link #SCREEN_LAND_SW}
     * @return true if the current orientation is landscape
     */
    protected boolean screenLand() {
        // Depends only on smallestScreenWidthDp, the shorter screen side, which stays the same in
        // both orientations.
        Configuration configuration = getResources().getConfiguration();
        return configuration.smallestScreenWidthDp >= SCREEN_LAND_SW;
    }

    public boolean isTabletVersion() {
        return screenLand();
    }

    /**
     * Builds a new separator view on each call, with a white separator background, then paints it
     * through setColor. The caller adds it to a layout.
     */
    public View getDelimiter() {
        PaintableView view = new PaintableView(this);
        view.setBackgroundResource(R.drawable.drawable_white_separator);
        view.setPaintableType(3);
        view.setColor();
        return view;
    }

    /**
     * The fragment manager throws IllegalStateException when a dialog is shown after the activity
     * state is saved. The error is logged and the dialog is not shown.
     */
    public void showDialogFragment(DialogFragment bid) {
        try {
            bid.show(getSupportFragmentManager(), null);
        } catch (IllegalStateException e) {
            Timber.e(e);
        }
    }

    /**
     * Null-safe: layouts without the premium background view are left unchanged.
     */
    public void setPremiumBackground(boolean visible) {
        ImageView premiumBackground = findViewById(R.id.premium_background);
        if (premiumBackground != null) {
            premiumBackground.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Must run after setContentView because it looks up the toolbar view. The built-in title is
     * hidden because onAdjustToolbar writes the title into the toolbar_title view; the up arrow is
     * enabled.
     */
    protected final void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * A positive drawableBackId becomes the navigation icon, with no extra inset before the
     * content. A value of 0 or less removes the icon and clears the toolbar menu. In both cases
     * the toolbar is made visible and recolored with the scheme currently set in
     * ColorSchemeFactory.
     */
    @Override
    public void onAdjustToolbar(final String title, int drawableBackId) {
        final ColorScheme colorScheme = ColorSchemeFactory.get();

        Toolbar tb = findViewById(R.id.toolbar);
        if (tb != null) {
            tb.setVisibility(View.VISIBLE);

            // Assumes any toolbar with this id also contains a toolbar_title view, because it is
            // used without a null check.
            PaintableTextView paintableTextView = tb.findViewById(R.id.toolbar_title);
            paintableTextView.setText(title);
            if (drawableBackId > 0) {
                tb.setNavigationIcon(drawableBackId);
                tb.setContentInsetStartWithNavigation(0);
            } else {
                tb.getMenu().clear();
                tb.setNavigationIcon(null);
            }

            applyAppColors(colorScheme);
        }
    }

    /**
     * Recolors the toolbar, its navigation icon and its menu items, then the bottom bar if one
     * exists. The toolbar and its title view are used without checks, so call this only on layouts
     * that contain both.
     */
    @SuppressWarnings("ConstantConditions")
    public final void applyAppColors(ColorScheme colorScheme) {
        Toolbar tb = findViewById(R.id.toolbar);
        tb.<PaintableTextView>findViewById(R.id.toolbar_title).setColor();

        tb.setBackgroundColor(colorScheme.getColor(9));
        Painter.getInstance().paintLayout(tb);

        Drawable menuIcon = tb.getNavigationIcon();
        if (menuIcon != null) {
            // mutate gives this icon its own state, so the color filter does not tint other views
            // that share the same drawable.
            menuIcon.mutate();
            menuIcon.setColorFilter(colorScheme.getColor(0), PorterDuff.Mode.MULTIPLY);
            tb.setNavigationIcon(menuIcon);
        }

        final Menu menu = tb.getMenu();

        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            // A TextView action view gets the scheme color and the item title. Clicks on action
            // views are forwarded to onOptionsItemSelected by hand, because a custom action view
            // does not route them there by itself.
            if (menu.getItem(i).getActionView() != null
                    && menu.getItem(i).getActionView() instanceof TextView) {
                TextView textView = item.getActionView().findViewById(R.id.text);
                textView.setTextColor(colorScheme.getColor(0));
                textView.setText(item.getTitle());

                textView.setOnClickListener(v -> onOptionsItemSelected(item));
            } else if (menu.getItem(i).getActionView() != null
                    && menu.getItem(i).getActionView() instanceof ImageView) {
                item.getActionView().setOnClickListener(v -> onOptionsItemSelected(item));
            } else if (menu.getItem(i).getTitle() != null) {
                String title = menu.getItem(i).getTitle().toString();
                SpannableString spannableString = new SpannableString(title);
                spannableString.setSpan(new ForegroundColorSpan(
                                colorScheme.getColor(0)), 0,
                        title.length(), 0);
                menu.getItem(i).setTitle(spannableString);
            }

            // Any item icon is multiplied with the same scheme color as the text.
            if (menu.getItem(i).getIcon() != null) {
                menu.getItem(i).getIcon().setColorFilter(colorScheme.getColor(
                        0), PorterDuff.Mode.MULTIPLY);
            }
        }

        BottomNavigationView bar = findViewById(R.id.bottom_bar);
        if (bar != null) {
            int selected = colorScheme.getColor(0);
            int normal = colorScheme.getColor(3);
            // The background follows the scheme's light or dark flag. Icon and label colors come
            // from a checked/unchecked state list.
            if (colorScheme.isLightTheme()) {
                bar.setBackgroundColor(getResources().getColor(R.color.standard_light_background));
            } else {
                bar.setBackgroundColor(getResources().getColor(R.color.standard_background));
            }
            bar.setItemIconTintList(createColorStateList(selected, normal));
            bar.setItemTextColor(createColorStateList(selected, normal));
        }
    }

    /**
     * ColorStateList picks the first state set that matches. The checked entry must stay before
     * the empty one, which matches everything; with this order a checked item gets selected and
     * every other item gets normal.
     */
    private ColorStateList createColorStateList(int selected, int normal) {
        final int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{}
        };
        final int[] colors = new int[]{
                selected,
                normal
        };
        return new ColorStateList(states, colors);
    }


    @Override
    public void hideToolbar() {
        // Null-safe. onAdjustToolbar makes the toolbar visible again.
        Toolbar tb = findViewById(R.id.toolbar);
        if (tb != null) {
            tb.setVisibility(View.GONE);
        }
    }

    /**
     * Empty here; subclasses can override it to set up a competition view.
     */
    @Override
    public void setupCompetitionView(boolean showAllCompsChip) {
    }

    @Override
    public void onAdjustToolbar(String title) {
        // Title only. Passing 0 removes the navigation icon and clears the menu.
        onAdjustToolbar(title, 0);
    }

    @Override
    public void onBackClick() {
        // Hides the soft keyboard first so it does not stay open over the previous screen.
        KeyboardUtility.hideKeyboard(this);
        onBackPressed();
    }

    @Override
    public Toolbar getToolBar() {
        return findViewById(R.id.toolbar);
    }

    /**
     * A background image shows only for an active PremiumGroup with a non-null background. Any
     * other case, including a null group, hides the view and clears its image.
     */
    public void initBackground(Group group) {
        ImageView pb = findViewById(R.id.premium_background);
        if (pb != null) {
            if (group != null && !group.isInactive() && (group instanceof PremiumGroup)
                    && ((PremiumGroup) group).getBackground() != null) {
                pb.setVisibility(View.VISIBLE);

                // The signature adds the metadata edit value to Glide's cache key, so a changed
                // value loads a fresh image instead of the cached one.
                GlideApp.with(this)
                        .load(((PremiumGroup) group).getBackground())
                        .signature(new ObjectKey(group.getMetadataEditedForBackground()))
                        .into(pb);
            } else {
                pb.setVisibility(View.GONE);
                pb.setImageResource(0);
            }
        }
    }

    @Override
    public void updateCompViewAppearance(int visibility, Competition selectedCompetition, boolean isAllCompsSelected) {
        // visibility applies to the whole selector. The label shows the all-competitions text when
        // that flag is set, even if a competition is passed. Otherwise it shows the competition
        // name, or a run of spaces when there is none.
        View compView = findViewById(R.id.toolbar_competition_selection);
        if (compView != null) {
            compView.setVisibility(visibility);

            TextView compName = compView.findViewById(R.id.competition_name);
            if (compName != null) {
                if (isAllCompsSelected) {
                    compName.setText(getString(R.string.my_competitions_by_date));
                } else if (selectedCompetition != null) {
                    compName.setText(selectedCompetition.getName());
                } else {
                    compName.setText("            ");
                }
            }
        }
    }

    /**
     * Empty here. BaseFragment calls it with VISIBLE, so subclasses with a bottom bar can override
     * it.
     */
    @Override
    public void setBottomBarVisibility(int visibility) {
    }

    /**
     * Callback for hideProgress. Implementers hear of every hide call.
     */
    public interface ProgressListener {
        void onDismiss();
    }
}
