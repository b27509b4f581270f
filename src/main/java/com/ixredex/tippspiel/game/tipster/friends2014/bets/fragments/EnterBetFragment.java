/*
 * Runs the bet entry screen for one game: two score fields, optional number pickers that open on a
 * long press, team flags and names, a read-only tendency bar, a standings tile and rows of team
 * form squares. Control starts in onViewCreated, which looks up the views and asks the
 * BetsPresenter to display a game; the presenter calls back into displayGame, which stores the
 * game and any existing bet in fields and wires the save controls. Every save path parses the two
 * fields in createBet and passes the scores to saveBet with flags for advancing and sharing. The
 * presenter then reports back through betSaveComplete, which triggers sharing or requests the next
 * game.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.bets.fragments;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.ixredex.tippspiel.game.tipster.friends2014.BaseFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.BetsPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.GameDetails;
import com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments.Tutorial;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ToolbarListener;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Bet;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Game;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.KeyboardUtility;
import com.ixredex.tippspiel.game.tipster.friends2014.widgets.NumberPickerView;

import java.util.Arrays;

import timber.log.Timber;

/**
 * This fragment shows the place bet screen
 */

public class EnterBetFragment extends BaseFragment<EnterBetFragment.Listener> implements GameDetails.View {

    /**
     * Pickers are built in code rather than taken from the layout, and initNumberPicker adds them
     * to the shared numberpicker_container overlay. Both start invisible and appear only over
     * their own score field.
     */
    private NumberPickerView numberPickerHome;
    private NumberPickerView numberPickerGuest;

    /**
     * These two fields are the only input read by createBet. Picker picks, prefilled bets and
     * clear-on-touch handlers all write into them.
     */
    private EditText tippHomeEdit;
    private EditText tippGuestEdit;
    private View saveButton;
    private View saveAndcontinueButton;
    private SeekBar seekbar;
    private ImageView homeFlag;
    private ImageView guestFlag;
    private ImageView tendencyHomeFlag;
    private ImageView tendencyGuestFlag;
    private TextView homeTeam;
    private TextView guestTeam;

    /**
     * Stays null until a bet is known. createBet can also set it back to null when input is
     * invalid, and share() treats null as no saved bet.
     */
    private Bet bet;
    /**
     * Set only by displayGame, so share() does nothing before the presenter's first callback.
     */
    private Game game;

    private View standingsTile;
    private View becomeAProButton;
    private LinearLayout homePerformanceContainer;
    private LinearLayout guestPerformanceContainer;
    private TextView teamPerformancePreviewText;
    private TextView homePerformanceTeamName;
    private TextView guestPerformanceTeamName;
    private View teamPerformanceLayout;
    private TextView teamPerformanceHeadline;

    /**
     * The host supplies both presenters and handles sharing, input errors and the premium purchase
     * flow. The fragment also calls setBottomBarVisibility, onAdjustToolbar and onBackClick on it.
     */
    public interface Listener extends ToolbarListener {
        BetsPresenter getBetsPresenter();

        MainPresenter getMainPresenter();

        void onShareGameClick(Game game, Bet bet);

        void onPlaceBetError();

        void onPurchasePremiumClick();
    }

    /**
     * The arguments bundle stays empty, because the fragment passes no game here. Which game
     * appears is decided entirely by BetsPresenter when displayGame is requested.
     */
    public static Fragment create() {
        Fragment fragment = new EnterBetFragment();

        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_enter_bet, container, false);
        return view;
    }

    /**
     * Order matters here. The pickers must exist before initNumberPicker runs, and every view
     * lookup must finish before the presenter is asked to display a game, because displayGame
     * writes straight into these views.
     */
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.numberPickerHome = new NumberPickerView(getContext());
        this.numberPickerGuest = new NumberPickerView(getContext());

        this.tippHomeEdit = (EditText) view.findViewById(R.id.tipp_home);
        this.tippGuestEdit = (EditText) view.findViewById(R.id.tipp_guest);

        initNumberPicker(view, numberPickerHome, tippHomeEdit);
        initNumberPicker(view, numberPickerGuest, tippGuestEdit);

        //Hide number picker if something else is touched
        view.findViewById(R.id.numberpicker_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching anywhere on the overlay closes both pickers. Restoring
                // TYPE_CLASS_NUMBER undoes the TYPE_NULL set by the long-click handler so the
                // keyboard can serve the fields again. Returning false leaves the touch
                // unconsumed.
                numberPickerHome.setVisibility(View.INVISIBLE);
                numberPickerGuest.setVisibility(View.INVISIBLE);
                tippHomeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                tippGuestEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                return false;
            }
        });

        homeFlag = (ImageView) view.findViewById(R.id.home_flag);
        guestFlag = (ImageView) view.findViewById(R.id.guest_flag);
        tendencyHomeFlag = (ImageView) view.findViewById(R.id.other_tips_home_flag);
        tendencyGuestFlag = (ImageView) view.findViewById(R.id.other_tips_guest_flag);
        homeTeam = (TextView) view.findViewById(R.id.home_team);
        guestTeam = (TextView) view.findViewById(R.id.guest_team);
        saveButton = view.findViewById(R.id.save_bet);
        saveAndcontinueButton = view.findViewById(R.id.save_bet_and_continue);
        seekbar = (SeekBar) view.findViewById(R.id.tipp_tendency);
        standingsTile = view.findViewById(R.id.current_standings_tile);

        becomeAProButton = view.findViewById(R.id.performance_be_a_pro_now);
        homePerformanceContainer = (LinearLayout) view.findViewById(R.id.home_performance_container);
        guestPerformanceContainer = (LinearLayout) view.findViewById(R.id.guest_performance_container);
        teamPerformancePreviewText = (TextView) view.findViewById(R.id.performance_preview_text);
        homePerformanceTeamName = (TextView) view.findViewById(R.id.home_performance_team_name);
        guestPerformanceTeamName = (TextView) view.findViewById(R.id.guest_performance_team_name);
        teamPerformanceLayout = view.findViewById(R.id.team_performance_layout);
        teamPerformanceHeadline = (TextView) view.findViewById(R.id.team_performance_headline);

        // The presenter answers by calling displayGame on this fragment with the current game, its
        // bet and whether all bets are placed.
        getListener().getBetsPresenter().displayGame();

        Tutorial.scoreCalculations(this);

        getListener().setBottomBarVisibility(View.GONE);
    }

    /**
     * The FrameLayout.LayoutParams given to addView are the same object the long-click handler
     * later casts and edits to move the picker. A container that needs other params would break
     * that cast.
     */
    private void initNumberPicker(View view, final NumberPickerView numberPicker, final EditText editText) {
        numberPicker.setVisibility(View.INVISIBLE);

        ViewGroup container = (ViewGroup) view.findViewById(R.id.numberpicker_container);
        container.addView(numberPicker, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        //On number pick set the number in the edit text and hide the number picker
        numberPicker.setListener(new NumberPickerView.Listener() {
            @Override
            public void onPickNumber(int number) {
                // Moving the selection to the end leaves the cursor after the picked digits, so
                // the user can keep typing.
                editText.setText(String.valueOf(number));
                editText.setSelection(editText.getText().length());
                numberPicker.setVisibility(View.INVISIBLE);
                // Puts back the numeric input type that the long press replaced with TYPE_NULL.
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        });

        //Set number picker to visible if the edit text is long clicked.
        //Also position the number picker directly over edittext
        editText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // TYPE_NULL stops the field from opening the soft keyboard while the picker stands
                // in for it.
                editText.setInputType(InputType.TYPE_NULL);

                // The positioning is posted to the picker's message queue so it runs after the
                // current long-click handling. It reads the picker's measured width and height.
                numberPicker.post(new Runnable() {
                    @Override
                    public void run() {
                        numberPicker.setVisibility(View.VISIBLE);

                        // Centers the picker on the field and lifts it 64dp. Example: field at
                        // screen (100, 500), size 200x80, picker 120x160, density 2. leftMargin =
                        // 100+100-60 = 140 and topMargin = 500+40-80-128 = 332.
                        final int[] position = new int[2];
                        editText.getLocationOnScreen(position);
                        //Position number picker over edit text
                        ((FrameLayout.LayoutParams) numberPicker.getLayoutParams()).leftMargin = position[0] + editText.getWidth() / 2 - numberPicker.getWidth() / 2;
                        ((FrameLayout.LayoutParams) numberPicker.getLayoutParams()).topMargin = position[1] + editText.getHeight() / 2 - numberPicker.getHeight() / 2 - (int) (64 * getResources().getDisplayMetrics().density);
                        // The margins were changed on the existing params object instead of
                        // through setLayoutParams, so requestLayout is what makes the new position
                        // take effect.
                        numberPicker.invalidate();
                        numberPicker.requestLayout();
                    }
                });

                KeyboardUtility.hideKeyboardForced(getContext());

                // Returning true consumes the long click, so the field's default long-press
                // handling does not run on top of the picker.
                return true;
            }
        });
    }

    /**
     * Runs once per displayed game: on first load, and again after each save-and-continue through
     * betSaveComplete. Listeners and views from the previous call are overwritten here rather than
     * reset.
     */
    @Override
    public void displayGame(Game gameDetails, Bet betDetails, boolean allBetsPlaced) {
        this.bet = betDetails;
        this.game = gameDetails;

        // Save-and-continue is hidden on the last game, or when the category holds only one game.
        // These branches only hide the button; nothing in this method shows it again.
        if (getListener().getBetsPresenter().isLastGame()) {
            saveAndcontinueButton.setVisibility(View.GONE);
        } else if (getListener() != null && getListener().getBetsPresenter() != null && !getListener().getBetsPresenter().doesCategoryHaveMoreThanOneGame()) {
            saveAndcontinueButton.setVisibility(View.GONE);
        }

        // With an existing bet, both fields are prefilled with its scores and the cursor is placed
        // after the text.
        if (betDetails != null) {
            String scoreHome = String.valueOf(betDetails.getHomeScore());
            tippHomeEdit.setText(scoreHome);
            tippHomeEdit.setSelection(scoreHome.length());

            // Tapping the home field clears it so a new score can be typed over the old one.
            tippHomeEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tippHomeEdit.setText("");
                    KeyboardUtility.showKeyBoard(tippHomeEdit);
                }
            });

            // This handler reacts to no event and returns false, so the field's normal touch and
            // click handling, including the clear above, still runs.
            tippHomeEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_UP:
                            break;
                    }

                    return false;
                }
            });

            tippHomeEdit.requestFocus();
            KeyboardUtility.showKeyBoard(tippHomeEdit);

            // Asks the window to keep the soft keyboard visible on top of the explicit
            // showKeyBoard call.
            if (getActivity() != null) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }

            String scoreGuest = String.valueOf(betDetails.getGuestScore());
            tippGuestEdit.setText(scoreGuest);
            tippGuestEdit.setSelection(scoreGuest.length());

            // Clears the guest field on every touch event it receives, not only on release.
            // Returning false keeps the normal focus and cursor handling.
            tippGuestEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    tippGuestEdit.setText("");
                    return false;
                }
            });

            // Pressing Done on the guest field saves the bet. It advances to the next game only
            // while save-and-continue is visible, matching what that button would do. Returning
            // false lets the default Done handling run too.
            tippGuestEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        bet = createBet();
                        if (saveAndcontinueButton != null && saveAndcontinueButton.getVisibility() == View.VISIBLE) {
                            placeBet(bet, true, false);
                        } else {
                            placeBet(bet, false, false);
                        }
                    }
                    return false;
                }
            });
        } else {
            //no bet yet is placed

            tippHomeEdit.requestFocus();
            // Without a prior bet, only focus and keyboard are set up. The clear-on-touch and Done
            // listeners above are attached only when a bet exists.
            KeyboardUtility.showKeyBoard(tippHomeEdit);
        }

        // If createBet rejects the input it reports the error and returns null. The field then
        // becomes null and placeBet ignores the call.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bet = createBet();
                placeBet(bet, false, false);
            }
        });

        saveAndcontinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bet = createBet();
                placeBet(bet, true, false);
            }
        });

        homeFlag.setImageDrawable(gameDetails.getHomeTeam().getFlag(getContext()));
        guestFlag.setImageDrawable(gameDetails.getGuestTeam().getFlag(getContext()));
        tendencyHomeFlag.setImageDrawable(gameDetails.getHomeTeam().getFlag(getContext()));
        tendencyGuestFlag.setImageDrawable(gameDetails.getGuestTeam().getFlag(getContext()));

        homeTeam.setText(gameDetails.getHomeTeam().getLocalizedTeamName(getContext()));
        guestTeam.setText(gameDetails.getGuestTeam().getLocalizedTeamName(getContext()));
        // Shows the inverse of the tendency as a percentage on a disabled, display-only bar.
        // Example: a tendency of 0.7 gives (1-0.7)*100 = 30.000000000000004, and the int cast
        // truncates it to 30.
        seekbar.setProgress((int) ((1 - gameDetails.getBetTendency()) * 100));
        seekbar.setEnabled(false);

        // The standings tile appears only for competition type 1. displayCurrentStandings can
        // still hide it when a team has no table.
        if (getListener().getMainPresenter().getCurrentCompetition() != null && getListener().getMainPresenter().getCurrentCompetition().getType() == 1) {
            standingsTile.setVisibility(View.VISIBLE);
            displayCurrentStandings(gameDetails);
        } else {
            standingsTile.setVisibility(View.GONE);
        }

        // Team form is considered for competition type 1 or when all of the user's competitions
        // are selected. It is shown only if at least one team has a non-empty performance list.
        if ((getListener().getMainPresenter().getCurrentCompetition() != null && getListener().getMainPresenter().getCurrentCompetition().getType() == 1) ||
                getListener().getMainPresenter().isAllMyCompsSelected()) {
            if ((gameDetails.getHomeTeam().getPerformance() != null && !gameDetails.getHomeTeam().getPerformance().isEmpty()) ||
                    (gameDetails.getGuestTeam().getPerformance() != null && !gameDetails.getGuestTeam().getPerformance().isEmpty())) {
                initTeamStatistic(gameDetails);
                teamPerformanceLayout.setVisibility(View.VISIBLE);
            } else {
                teamPerformanceLayout.setVisibility(View.GONE);
            }
        } else {
            teamPerformanceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Premium users get the plain headline and no upsell. Everyone else gets a "preview" headline,
     * a preview text with their name and a button that starts the premium purchase. Both branches
     * then rebuild the two rows of form squares.
     */
    private void initTeamStatistic(Game gameDetails) {
        if (getListener().getMainPresenter().getAuthUser().getUser().isPremium()) {
            becomeAProButton.setVisibility(View.GONE);
            teamPerformancePreviewText.setVisibility(View.GONE);
            teamPerformanceHeadline.setText(getString(R.string.team_statistic));
        } else {
            becomeAProButton.setVisibility(View.VISIBLE);
            teamPerformancePreviewText.setVisibility(View.VISIBLE);
            teamPerformancePreviewText.setText(getString(R.string.team_statistic_preview_text, getListener().getMainPresenter().getAuthUser().getUser().getName()));
            teamPerformanceHeadline.setText(getString(R.string.team_statistic) + " - " + getString(R.string.preview));

            becomeAProButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getListener().onPurchasePremiumClick();
                }
            });
        }

        homePerformanceTeamName.setText(gameDetails.getHomeTeam().getLocalizedTeamName(getActivity()));
        guestPerformanceTeamName.setText(gameDetails.getGuestTeam().getLocalizedTeamName(getActivity()));

        // Premium status is read again with null checks. It controls both the placeholder data and
        // whether the squares show real letters.
        boolean isPremium = false;

        if (getListener().getMainPresenter().getAuthUser() != null) {
            if (getListener().getMainPresenter().getAuthUser().getUser() != null) {
                isPremium = getListener().getMainPresenter().getAuthUser().getUser().isPremium();
            }
        }


        // Clearing first keeps squares from a previously displayed game from piling up, since this
        // method runs on every displayGame.
        try {
            homePerformanceContainer.removeAllViews();
            guestPerformanceContainer.removeAllViews();
        } catch (Exception ex) {
            Timber.e(ex);
        }

        // Non-premium users see placeholder performance data
        if (!isPremium) {
            // The loops below read the performance back from the teams. For non-premium users the
            // squares therefore come from these lists, and only their colors carry information.
            gameDetails.getHomeTeam().setPerformance(Arrays.asList(0, 2, 2, 1, 2));
            gameDetails.getGuestTeam().setPerformance(Arrays.asList(2, 0, 0, 1, 2));
        }

        // One square is added per non-null entry, in list order, and null entries are skipped. A
        // null or empty list shows the no-data layout instead.
        if (gameDetails.getHomeTeam().getPerformance() != null && !gameDetails.getHomeTeam().getPerformance().isEmpty()) {
            for (int i = 0; i < gameDetails.getHomeTeam().getPerformance().size(); ++i) {
                if (gameDetails.getHomeTeam().getPerformance().get(i) != null) {
                    homePerformanceContainer.addView(createPerformanceIndicator(gameDetails.getHomeTeam().getPerformance().get(i), isPremium));
                }
            }
        } else {
            homePerformanceContainer.addView(LayoutInflater.from(getActivity()).inflate(R.layout.performance_no_data, null, false));
        }

        // The guest row follows the same rules as the home row: null entries skipped, no-data
        // layout for a missing or empty list.
        if (gameDetails.getGuestTeam().getPerformance() != null && !gameDetails.getGuestTeam().getPerformance().isEmpty()) {
            for (int i = 0; i < gameDetails.getGuestTeam().getPerformance().size(); ++i) {
                if (gameDetails.getGuestTeam().getPerformance().get(i) != null) {
                    guestPerformanceContainer.addView(createPerformanceIndicator(gameDetails.getGuestTeam().getPerformance().get(i), isPremium));
                }
            }
        } else {
            guestPerformanceContainer.addView(LayoutInflater.from(getActivity()).inflate(R.layout.performance_no_data, null, false));
        }
    }

    /**
     * Maps 0 to loss, 1 to tie and 2 to win, each with its own tint and letter. Non-premium users
     * see the tint with "?" instead of the letter. Any other value leaves the inflated square with
     * its layout defaults.
     */
    private View createPerformanceIndicator(int type, boolean isPremium) {
        View view = null;

        view = LayoutInflater.from(getActivity()).inflate(R.layout.team_performance_square, null, false);

        switch (type) {
            case 0:
                // mutate gives this square its own drawable state. Without it, the color filter
                // could tint other uses of the same drawable resource.
                Drawable drawable_loss = getResources().getDrawable(R.drawable.legend_white_rounded_box).mutate();
                drawable_loss.setColorFilter(getResources().getColor(R.color.performance_indicator_loss), PorterDuff.Mode.SRC_IN);
                view.findViewById(R.id.performance_indicator_background).setBackground(drawable_loss);
                if (isPremium) {
                    ((TextView) view.findViewById(R.id.performance_indicator_text)).setText(getString(R.string.loss_abbreviation));
                } else {
                    ((TextView) view.findViewById(R.id.performance_indicator_text)).setText("?");
                }
                break;
            case 1:
                Drawable drawable_tie = getResources().getDrawable(R.drawable.legend_white_rounded_box).mutate();
                drawable_tie.setColorFilter(getResources().getColor(R.color.performance_indicator_tie), PorterDuff.Mode.SRC_IN);
                view.findViewById(R.id.performance_indicator_background).setBackground(drawable_tie);
                if (isPremium) {
                    ((TextView) view.findViewById(R.id.performance_indicator_text)).setText(getString(R.string.draw_abbreviation));
                } else {
                    ((TextView) view.findViewById(R.id.performance_indicator_text)).setText("?");
                }
                break;
            case 2:
                Drawable drawable_win = getResources().getDrawable(R.drawable.legend_white_rounded_box).mutate();
                drawable_win.setColorFilter(getResources().getColor(R.color.performance_indicator_win), PorterDuff.Mode.SRC_IN);
                view.findViewById(R.id.performance_indicator_background).setBackground(drawable_win);
                if (isPremium) {
                    ((TextView) view.findViewById(R.id.performance_indicator_text)).setText(getString(R.string.win_abbreviation));
                } else {
                    ((TextView) view.findViewById(R.id.performance_indicator_text)).setText("?");
                }
                break;
        }

        // Each square gets weight 0.2, so five squares split the row's spare width evenly.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 0.2f;
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * Returns a Bet only when both fields are non-empty and parse as ints; otherwise it calls
     * onPlaceBetError and returns null. Example: "3" and "1" gives Bet(3, 1). "3" and "" fails the
     * length check. "99999999999" overflows int, throws NumberFormatException and is reported the
     * same way.
     */
    private Bet createBet() {
        String betHome = tippHomeEdit.getText().toString();
        String betGuest = tippGuestEdit.getText().toString();

        if (betHome.length() > 0 && betGuest.length() > 0) {
            try {
                int scoreHome = Integer.parseInt(betHome);
                int scoreAway = Integer.parseInt(betGuest);

                return new Bet(scoreHome, scoreAway);
            } catch (NumberFormatException ex) {
                getListener().onPlaceBetError();
                return null;
            }
        }

        getListener().onPlaceBetError();
        return null;
    }

    /**
     * A null bet is dropped silently because createBet has already reported the error. Passing
     * this as the view makes the presenter answer through betSaveComplete with the same showNext
     * and share flags.
     */
    private void placeBet(Bet bet, boolean showNext, boolean share) {
        if (bet != null) {
            getListener().getBetsPresenter().saveBet(bet.getHomeScore(), bet.getGuestScore(), showNext, share, this);
        }
    }

    /**
     * Used when sharing is requested before any bet exists. Confirming saves with share set and
     * showNext cleared. Cancelling only closes the dialog, and setCancelable(false) means a button
     * must be pressed.
     */
    private void showSaveAndSharePopup() {
        String title = getString(R.string.Save_your_bet);
        String message = getString(R.string.save_and_share);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(message).setTitle(title).setCancelable(false).setPositiveButton(getString(R.string.Save_your_bet), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // The fields are read at the moment of confirmation, so edits made while the
                // dialog is open are not possible and the current text is what gets saved.
                bet = createBet();
                placeBet(bet, false, true);
            }
        });

        builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void betSaveComplete(Bet bet, boolean showNext, boolean share) {
        this.bet = bet;

        if (share) {
            getListener().onShareGameClick(game, bet);
        }

        if (showNext) {
            // The fields are cleared before requesting the next game. A next game without a bet
            // then opens empty, because displayGame prefills only when a bet exists.
            tippHomeEdit.setText("");
            tippGuestEdit.setText("");
            getListener().getBetsPresenter().displayGame();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_game_result, menu);

        // The toolbar gets the bet title and the back icon. That icon's clicks arrive as
        // android.R.id.home in onOptionsItemSelected.
        getListener().onAdjustToolbar(getString(R.string.Bet), R.drawable.zurueck_icon);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_share:
                share();
                return true;
            case android.R.id.home:
                getListener().onBackClick();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing before displayGame has set a game. An unfinished game with no bet goes through
     * the save-and-share dialog. Otherwise the game is shared directly, which for a finished game
     * can mean a null bet.
     */
    private void share() {
        if (game != null) {
            if (bet == null && !game.isFinished()) {
                showSaveAndSharePopup();
            } else {
                getListener().onShareGameClick(game, bet);
            }
        }
    }

    /**
     * Fills the tile only when both teams have a table, and hides it otherwise. The tile's
     * visibility therefore ends up decided here even after the caller has set it to visible.
     */
    public void displayCurrentStandings(final Game game) {
        if (game.getHomeTeam().getTable() != null && game.getGuestTeam().getTable() != null) {
            standingsTile.setVisibility(View.VISIBLE);
            TableFragment.initHeader(standingsTile, 4, 8, 17);
            TableFragment.initCurrentStandingsEntry(getActivity(), standingsTile.findViewById(R.id.table_team_first), game.getHomeTeam(), 4, 8, 17);
            TableFragment.initCurrentStandingsEntry(getActivity(), standingsTile.findViewById(R.id.table_team_second), game.getGuestTeam(), 4, 8, 17);
        } else {
            standingsTile.setVisibility(View.GONE);
        }
    }
}
