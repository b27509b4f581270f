/*
 * Shows each tutorial popup once, keyed by its text resource id in the default shared preferences,
 * and hands it to the activity's showDialogFragment. It stays hidden until that flag is cleared.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;

import com.ixredex.tippspiel.game.tipster.friends2014.BaseActivity;
import com.ixredex.tippspiel.game.tipster.friends2014.R;

public final class Tutorial {

  private static final String PREFS_TUTORIAL = "PREFS_TUTORIAL_";


  private Tutorial() {
  }

  public static void scoreCalculations(Fragment fragment) {
    // Shows the points explanation with its title, text and image resources, at most once.
    show(fragment.getActivity(), R.string.Points,
        R.string.In_tournaments__european_championship_world_championship_etc__the_score_after_regular_time_and_possible_extra_time_counts_as_the_final_result_of_the_game_The_result_after_a_victory_on_penalties_is_not_considered,
        R.drawable.punkteinfo_popup);
  }


  /**
   * The flag key appends the text resource id to PREFS_TUTORIAL_, so a text id of 42 uses
   * PREFS_TUTORIAL_42. The context must be a BaseActivity for the cast to succeed.
   */
  private static void show(Context context, int infoTitle, int infoId, int infoImage) {
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    final boolean alreadyShown = prefs.getBoolean(PREFS_TUTORIAL + infoId, false);
    if (!alreadyShown) {
      ((BaseActivity) context).showDialogFragment(InfoDialogFragment.create(
          context.getString(infoTitle),
          context.getString(infoId),
          infoImage));
      // The flag is saved as soon as the dialog is handed over, not when the user closes it. apply
      // writes the change in the background.
      prefs.edit().putBoolean(PREFS_TUTORIAL + infoId, true).apply();
    }
  }

}
