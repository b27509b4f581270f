/*
 * Offers buttons that post notifications through the notification builders, each with a Bundle of
 * string values. The bet-needed and new-game buttons use a random competition from the
 * MainPresenter, or fixed values when none are loaded. The matchday-winner button uses fixed
 * values, and the general results button uses an empty Bundle. The single-result button chains
 * three steps: it picks a random competition, then a random category of that competition through
 * the BetsPresenter's categories client, then a random game of that category. The game's teams and
 * score are added before the result notification is sent.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.ixredex.tippspiel.game.tipster.friends2014.BaseFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.BetsPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.gcm.builder.BetNeededNotificationBuilder;
import com.ixredex.tippspiel.game.tipster.friends2014.gcm.builder.MatchdayWinnerNotificationBuilder;
import com.ixredex.tippspiel.game.tipster.friends2014.gcm.builder.NewGameNotificationBuilder;
import com.ixredex.tippspiel.game.tipster.friends2014.gcm.builder.ResultNotificationBuilder;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ToolbarListener;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Category;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Game;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.ServerError;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult;

import java.util.List;
import java.util.Random;

public class DeveloperPushFragment extends BaseFragment<DeveloperPushFragment.Listener> {


  /**
   * Host callbacks giving access to the loaded competitions, the signed-in user and the
   * BetsPresenter's request clients.
   */
  public interface Listener extends ToolbarListener {
    MainPresenter getMainPresenter();
    BetsPresenter getBetsPresenter();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    return inflater.inflate(R.layout.fragment_developer_push, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    View betNeededPushView = view.findViewById(R.id.bet_needed_push);
    View newGamePushView = view.findViewById(R.id.new_game_push);
    View resultPushView = view.findViewById(R.id.result_push);
    View resultsPushView = view.findViewById(R.id.results_push);
    View resultsMatchdayWinnerView = view.findViewById(R.id.results_matchday_winner);

    betNeededPushView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Each click builds a fresh Bundle, so no values carry over between notifications.
        Bundle bundle = new Bundle();
        generateRandomCompetitionId(bundle, true);
        BetNeededNotificationBuilder.sendBetNeededNotification(getActivity(), bundle, "bet_needed");
      }
    });

    newGamePushView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Bundle bundle = new Bundle();
        // New-game payloads get only the competition id, without the name.
        generateRandomCompetitionId(bundle, false);
        NewGameNotificationBuilder.sendNewGameNotification(getActivity(), bundle, "new_game");
      }
    });

    resultPushView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Bundle bundle = new Bundle();
        // The competition id must be in the Bundle before generateRandomCategoryId reads it; the
        // notification itself is sent at the end of the chain in generateRandomGameId, and only
        // after both requests succeed.
        generateRandomCompetitionId(bundle, true);
        generateRandomCategoryId(bundle);
      }
    });

    resultsPushView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Bundle bundle = new Bundle();
        // The general results notification gets an empty Bundle, with no competition or game data.
        ResultNotificationBuilder.sendGeneralResultNotification(getActivity(), bundle, "results");
      }
    });

    resultsMatchdayWinnerView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Bundle bundle = new Bundle();
        // Uses a fixed competition id and name instead of a random one.
        bundle.putString("competition_id", "12");
        bundle.putString("competition_name", "1.Bundesliga");
        MatchdayWinnerNotificationBuilder.sendMatchdayWinnerNotification(getActivity(), bundle);
      }
    });
  }

  /**
   * Puts the id of a randomly chosen loaded competition into bundle as a string, plus its name
   * when alsoSaveName is set; for example with four competitions nextInt(4) picks an index from 0
   * to 3. Without a presenter or with no competitions loaded, it writes fixed values instead.
   */
  private void generateRandomCompetitionId(Bundle bundle, boolean alsoSaveName) {
    if (getListener().getMainPresenter() != null && getListener().getMainPresenter().getCompetitions() != null &&
        !getListener().getMainPresenter().getCompetitions().isEmpty()) {
      int competitionsSize = getListener().getMainPresenter().getCompetitions().size();
      Random random = new Random();
      int rand = random.nextInt(competitionsSize);
      if (rand < getListener().getMainPresenter().getCompetitions().size()) {
        bundle.putString("competition_id", String.valueOf(getListener().getMainPresenter().getCompetitions().get(rand).getCompetitionId()));
        if (alsoSaveName) {
          bundle.putString("competition_name", getListener().getMainPresenter().getCompetitions().get(rand).getName());
        }
      } else {
        bundle.putString("competition_id", "3");
        if (alsoSaveName) {
          bundle.putString("competition_name", "Test Competition Name");
        }
      }

    } else {
      bundle.putString("competition_id", "3");
      if (alsoSaveName) {
        bundle.putString("competition_name", "Test Competition Name");
      }
    }
  }

  /**
   * Requests the categories of the competition already stored in bundle and shows progress
   * meanwhile. It parses competition_id, so generateRandomCompetitionId must run first; a missing
   * id makes Integer.parseInt throw.
   */
  private void generateRandomCategoryId(final Bundle bundle) {
    showProgress();
    final int competitionId = Integer.parseInt(bundle.getString("competition_id"));
    getListener().getBetsPresenter().gameCategoriesClient.gameCategories(
        getListener().getMainPresenter().getAuthUser(),
        competitionId, new RequestResult<List<Category>>() {
          @Override
          public void onSuccess(List<Category> result) {
            hideProgress();
            // A null or empty answer ends the chain quietly, so no notification is sent.
            if (result == null || result.isEmpty()) {
              return;
            }
            int size = result.size();
            Random rn = new Random();
            Category category = result.get(rn.nextInt(size));

            bundle.putString("category_id", String.valueOf(category.getCategoryId()));

            // The same Bundle is passed on and gains entries at each step.
            generateRandomGameId(bundle, category, competitionId);
          }

          @Override
          public void onFail(ServerError serverError) {
            // A failed request in either step hides progress and shows the server error, which
            // ends the chain.
            hideProgress();
            showError(serverError);
          }
        });
  }

  /**
   * Requests the games of the chosen category and competition, picks one at random, and adds its
   * id and team names. The score comes from the game's result when it has one, otherwise from
   * fixed values, and the specific result notification is sent in both cases.
   */
  private void generateRandomGameId(final Bundle bundle,  Category category, int competitionId ) {
    showProgress();
    getListener().getBetsPresenter().gamesClient.games(getListener().getMainPresenter().getAuthUser(),
        category.getCategoryId(), null, competitionId, new RequestResult<List<Game>>() {
      @Override
      public void onSuccess(List<Game> result) {
        hideProgress();
        // With no games returned nothing is added and nothing is sent.
        if (result != null && !result.isEmpty()) {
          int size = result.size();
          Random rn = new Random();
          Game game = result.get(rn.nextInt(size));

          bundle.putString("game_id", String.valueOf(game.getGameId()));
          bundle.putString("home_team", game.getHomeTeam().getName());
          bundle.putString("guest_team", game.getGuestTeam().getName());
          if (game != null && game.getResult() != null) {
            // Scores become strings by concatenation with an empty string, since every payload
            // value is stored as a string.
            bundle.putString("home_score", "" + game.getResult().getHomeScore());
            bundle.putString("guest_score", "" + game.getResult().getGuestScore());
            ResultNotificationBuilder.sendSpecificResultNotification(getActivity(), bundle, "result");
          } else {
            bundle.putString("home_score", "2");
            bundle.putString("guest_score", "1");
            ResultNotificationBuilder.sendSpecificResultNotification(getActivity(), bundle, "result");
          }
        }
      }

      @Override
      public void onFail(ServerError serverError) {
        hideProgress();
        showError(serverError);
      }
    });
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Empty toolbar title with the back icon.
    getListener().onAdjustToolbar("", R.drawable.zurueck_icon);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    switch (item.getItemId()) {
      // The toolbar's home button goes back through the host; other items get the default
      // handling.
      case android.R.id.home:
        getListener().onBackClick();
        return true;
      default:
        break;
    }

    return super.onOptionsItemSelected(item);
  }
}
