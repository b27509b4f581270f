/*
 * Shows switches for five account-wide kinds of push notification, a link to the per-group screen
 * and a hidden developer entry. onViewCreated looks up the views and calls initPushSettings, which
 * loads the current settings from the server. On success, initPushSwitch ties each switch to a
 * fixed push type code. Each later toggle goes to updatePushPreference, which sends the type and
 * value and then sets the switch from the server's reply, or puts it back to its old state if the
 * request fails. The settings panel is made visible after a successful load and invisible after a
 * failed one.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.ixredex.tippspiel.game.tipster.friends2014.BaseFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ToolbarListener;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.model.PushSettings;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.ServerError;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.PushClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult;

public class PushSettingsFragment extends BaseFragment<PushSettingsFragment.Listener> {

  /**
   * The row that opens the per-group push screen through the listener.
   */
  private View pushPerGroup;

  /**
   * The switches are tied to the push type codes 3, 6, 1, 4 and 7, in field order, in
   * initPushSwitch.
   */
  private SwitchCompat unplacedBets;
  private SwitchCompat newMatchResults;
  private SwitchCompat newChatMessages;
  private SwitchCompat newMatches;
  private SwitchCompat matchdayWinner;

  private View panel;
  private View developerPushTest;
  /**
   * Counts clicks on the developer entry. It stops at 4 and is never reset, so after the fifth
   * click every further click opens the menu again.
   */
  private int count = 0;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    return inflater.inflate(R.layout.fragment_push_settings, container, false);
  }

  @Override
  public void onViewCreated(View v, Bundle savedInstanceState) {
    super.onViewCreated(v, savedInstanceState);
    // find views
    pushPerGroup = v.findViewById(R.id.pn_group_chat_messages);
    unplacedBets = (SwitchCompat) v.findViewById(R.id.pn_unplaced_bets_switch);
    newMatchResults = (SwitchCompat) v.findViewById(R.id.pn_new_match_results_switch);
    newChatMessages = (SwitchCompat) v.findViewById(R.id.pn_new_chat_messages_switch);
    newMatches = (SwitchCompat) v.findViewById(R.id.pn_new_matches_switch);
    matchdayWinner = (SwitchCompat) v.findViewById(R.id.pn_matchday_winner_switch);
    panel = v.findViewById(R.id.push_settings_panel);
    // init push settings
    initPushSettings();

    developerPushTest = v.findViewById(R.id.developer_push);
    // The developer entry starts hidden.
    developerPushTest.setVisibility(View.GONE);
    // the developer push menu opens after the fifth click
    developerPushTest.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Trace: clicks one to four raise count from 0 to 4, and the fifth click finds count equal
        // to 4 and opens the menu.
        if (count < 4) {
          count ++;
        }
        else {
          getListener().onDeveloperPushMenu();
        }
      }
    });
  }


  /**
   * Initialises the push settings with the current state from the server.
   */
  protected void initPushSettings() {
    // The per-group link is wired before the request, so it works even when loading the settings
    // fails.
    pushPerGroup.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        getListener().onPushPerGroup();
      }
    });


    // the news tab should be preselected
    if (getListener().getMainPresenter() != null) {
      getListener().getMainPresenter().setPreselectNewsTab(2);
    }

    // show progress
    showProgress();
    // start request
    PushClient.create(getContext()).pushSettings(getListener().getMainPresenter().getAuthUser(), new RequestResult<PushSettings>() {
      @Override
      public void onSuccess(PushSettings result) {
        hideProgress();
        panel.setVisibility(View.VISIBLE);

        // The values are read from result.nested, the inner PushSettings object, not from result
        // itself, and updatePushPreference reads its reply the same way.
        PushSettings settings = result.nested;

        // These type codes must match the cases in updatePushPreference, so the server's reply is
        // applied to the same switch that changed.
        initPushSwitch(unplacedBets, settings.doesReceiveMissingBetsPush(), 3);
        initPushSwitch(newMatchResults, settings.doesReceiveResultPush(), 6);
        initPushSwitch(newChatMessages, settings.doesReceiveChatMessagePush(), 1);
        initPushSwitch(newMatches, settings.doesReceiveNewGamesPush(), 4);
        initPushSwitch(matchdayWinner, settings.doesReceiveMatchdayWinnerPush(), 7);
      }

      @Override
      public void onFail(ServerError serverError) {
        hideProgress();
        // the preferences cant be loaded, so hide the push section.
        panel.setVisibility(View.INVISIBLE);
        showError(serverError);
      }
    });
  }

  /**
   * The listener captures this switch and its push type, so each listener sends changes for
   * exactly one switch.
   */
  private void initPushSwitch(final SwitchCompat switchCompat, boolean checked, final int pushType) {
    switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        updatePushPreference(pushType, isChecked, switchCompat);
      }
    });
    switchCompat.setChecked(checked);
  }

  /**
   * Updates the push preferences.
   */
  private void updatePushPreference(final int pushType, final boolean value, final SwitchCompat switchCompat) {
    // Sends one type and value pair for the logged-in user. The reply holds the complete settings,
    // and only the field that matches pushType is applied to the switch that changed.
    PushClient.create(getContext()).updatePushSettings(getListener().getMainPresenter().getAuthUser(), pushType,
      value, new RequestResult<PushSettings>() {
        @Override
        public void onSuccess(PushSettings result) {
          // make sure the view has not yet been destroyed.
          if (getView() != null) {

            // Example: turning newMatchResults on sends type 6 with true, and case 6 then sets
            // that switch from doesReceiveResultPush in the reply. Types 5 and 2 read the
            // user-score and group-invite values, and a type not listed leaves the switch as it
            // is.
            PushSettings settings = result.nested;
            switch (pushType) {
              case 3:
                switchCompat.setChecked(settings.doesReceiveMissingBetsPush());
                break;
              case 7:
                switchCompat.setChecked(settings.doesReceiveMatchdayWinnerPush());
                break;
              case 5:
                switchCompat.setChecked(settings.doesReceiveUserScorePush());
                break;
              case 6:
                switchCompat.setChecked(settings.doesReceiveResultPush());
                break;
              case 1:
                switchCompat.setChecked(settings.doesReceiveChatMessagePush());
                break;
              case 4:
                switchCompat.setChecked(settings.doesReceiveNewGamesPush());
                break;
              case 2:
                switchCompat.setChecked(settings.doesReceiveGroupInvitePush());
                break;
            }
          }
        }

        // On failure the switch returns to its previous state without sending it again, and the
        // error is shown.
        @Override
        public void onFail(ServerError serverError) {
          // getView returns null once the view is destroyed, so a late failure does not touch the
          // switches.
          if (getView() != null) {
            // The listener is removed first so that setChecked(!value) does not call
            // updatePushPreference again. initPushSwitch then reattaches it, and its own
            // setChecked changes nothing because the state already equals !value.
            switchCompat.setOnCheckedChangeListener(null);
            switchCompat.setChecked(!value);
            initPushSwitch(switchCompat, !value, pushType);
            showError(serverError);
          }
        }
      });
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    if(item.getItemId() == android.R.id.home)
    {
      // The toolbar up button closes this screen through the listener.
      getListener().onBackClick();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * onPushPerGroup and onDeveloperPushMenu leave it to the host activity how those screens are
   * opened.
   */
  public interface Listener extends ToolbarListener
  {
    MainPresenter getMainPresenter();
    void onPushPerGroup();
    void onDeveloperPushMenu();
  }
}
