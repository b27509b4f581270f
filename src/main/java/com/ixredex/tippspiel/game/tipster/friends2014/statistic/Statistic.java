package com.ixredex.tippspiel.game.tipster.friends2014.statistic;

import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.BaseView;
import com.ixredex.tippspiel.game.tipster.friends2014.model.StatsProfile;

/**
 * Contract between the statistics screens (View) and StatisticPresenter. The View bundles the
 * views of both tabs, so one host can stand for both.
 */
public interface Statistic {

    interface View extends BaseView, BetHistory, UserStats {
    }

    interface StatsView {

        void displayConnectivityError(boolean showError);

        void displayReportUserSuccess();
    }

    interface BetHistory extends StatsView {

        void displayBetHistory(com.ixredex.tippspiel.game.tipster.friends2014.model.BetHistory betHistory);
    }

    interface UserStats extends StatsView {

        void displayUserStats(StatsProfile statsProfile);
    }

    interface Presenter {

        void loadBetHistory(int competitionId);

        void loadUserStats(int competitionId);

        void reportUser(int userId, Integer reason);
    }
}
