/*
 * Declares the contract between the main screen and its presenter. Presenter covers alerts,
 * competition selection and settings, the favourite team and friends' winner bets. View extends
 * BaseView, CompetitionView and the five sub-view interfaces declared here, so a single
 * implementer receives every result. View's own methods cover alerts, news links and the plain
 * competition list.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.main;

import android.content.Context;

import com.ixredex.tippspiel.game.tipster.friends2014.competitions.CompetitionView;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.BaseView;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Alerts;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Competition;
import com.ixredex.tippspiel.game.tipster.friends2014.model.FriendWinnerBet;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Team;

import java.util.List;

/**
 * Contract between the main screen (View) and MainPresenter: warnings, competitions, the favourite
 * team and friends' winner bets. The View bundles the sub-views, so one host can stand for all of
 * them.
 */
public interface Main {

    interface View extends BaseView, CompetitionView, CompetitionSelectView, CompetitionSettingsView,
            AllCompetitionsView, TeamView, WinnerFriendsBetsView {

        /**
         * displayWarnings and acknowledgedWarnings both take an Alerts object, one for showing
         * warnings and one for reporting them as acknowledged.
         */
        void displayWarnings(Alerts alerts);

        void acknowledgedWarnings(Alerts alerts);

        void openDynamicDialog(Alerts alerts);

        void openNewsContent(String url);

        void displayCompetitions(List<Competition> competitions);
    }

    /**
     * Running and finished competitions arrive through separate methods, which pair with
     * loadCompetitionsForSelection and loadFinishedCompetitions.
     */
    interface CompetitionSelectView {

        void displayCompetitionsForSelection(List<Competition> competitions);

        void displayFinishedCompetitionsForSelection(List<Competition> competitions);
    }

    interface CompetitionSettingsView {

        void displayCompetitionsForSettings(List<Competition> competitions);

        /**
         * onlyGoBack: leave the settings without reloading the bets.
         */
        void navigateBackToBets(boolean onlyGoBack);
    }

    interface AllCompetitionsView {

        void displayCompetitionsForAll(List<Competition> competitions);
    }

    interface TeamView {

        void displayTeams(List<Team> teams);

        void onTeamSaved();
    }

    interface WinnerFriendsBetsView {

        void displayFriendsWinnerBets(List<FriendWinnerBet> winnerBets);
    }

    interface Presenter {

        /**
         * Needs a Context and the app's version name alongside the request.
         */
        void getUserAlerts(Context context, String versionName);

        void getFriendsWinnerBets(int competitionId, int groupId);

        void setAuthUser(AuthUser authUser);

        /**
         * Takes the user together with the pending alerts rather than relying on a user set
         * earlier through setAuthUser.
         */
        void acknowledgeWarnings(AuthUser authUser, Alerts pendingAlerts);

        void loadCompetitionsForSelection();

        void loadFinishedCompetitions();

        void onCompetitionSelection(Competition competition);

        /**
         * Takes only an id, unlike onCompetitionSelection, which receives the Competition itself.
         * isAllMyCompsAllowed is passed per call.
         */
        void selectCompetitionFromOutsideOfSelection(int competitionId, boolean isAllMyCompsAllowed);

        /**
         * Competitions switched on and off travel as two id arrays. The same onlyGoBack flag
         * appears in CompetitionSettingsView.navigateBackToBets.
         */
        void saveComeptitionSettings(int[] toggledCompetitionIds, int[] untoggledCompetitionIds, boolean onlyGoBack);

        void loadCompetitionsForBets();

        void loadCompetitionsForSettings();

        void loadTeams();

        /**
         * The result comes back without data through TeamView.onTeamSaved.
         */
        void saveFavouriteTeam(Team team);
    }
}
