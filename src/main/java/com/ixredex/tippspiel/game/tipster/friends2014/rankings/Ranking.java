/*
 * Sets out the contract between the global ranking screens and their presenter. The presenter
 * loads the top 100 lists of a competition for users, for groups and for group averages, and
 * passes each one to the view. Each list has a display call that also takes the user's own groups
 * and a refresh call that takes only the new ranking.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.rankings;

import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.BaseView;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Competition;
import com.ixredex.tippspiel.game.tipster.friends2014.model.GlobalGroupsAverageRanking;
import com.ixredex.tippspiel.game.tipster.friends2014.model.GlobalGroupsRanking;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group;

import java.util.List;

/**
 * Contract between the global ranking screens (View) and RankingPresenter. Not to be confused
 * with the model of the same name.
 */
public interface Ranking {

    interface View extends BaseView {

        /**
         * The model is written with its full package name because inside this interface the simple
         * name Ranking means the interface itself.
         */
        void displayUserRankings(com.ixredex.tippspiel.game.tipster.friends2014.model.Ranking ranking);

        void refreshUserRankings(com.ixredex.tippspiel.game.tipster.friends2014.model.Ranking ranking);

        void displayGroupRankings(GlobalGroupsRanking ranking, List<Group> myGroups);

        void refreshGroupsRankings(GlobalGroupsRanking ranking);

        void displayGroupAverageRankings(GlobalGroupsAverageRanking ranking, List<Group> myGroups);

        void refreshGroupsAverageRankings(GlobalGroupsAverageRanking ranking);
    }

    interface Presenter {

        /**
         * Only the user ranking takes forceReloading; neither group ranking has such a flag.
         */
        void displayTop100UserRanks(Competition competition, boolean forceReloading);

        void displayTop100GroupRanks(Competition competition);

        void displayTop100GroupRanksAverage(Competition competition);
    }
}
