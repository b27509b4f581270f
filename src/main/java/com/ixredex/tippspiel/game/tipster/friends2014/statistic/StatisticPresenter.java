/*
 * Loads a profile user's bet history and statistics for one competition through a network client,
 * shows reports about users, and forwards progress, results and errors to the view. setProfileUser
 * must be called before either load, since both read the profile user's id. Each load keeps its
 * last result and competition id, and reuses them only when both user and competition still match;
 * resetCache clears both caches. The saved tab lets the fragment reopen on the last tab chosen.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.statistic;

import android.content.Context;

import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ProfileUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.BetHistory;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Message;
import com.ixredex.tippspiel.game.tipster.friends2014.model.StatsProfile;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.ServerError;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.BetsClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.ReportingClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.StatisticClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult;

import java.util.Collections;

public class StatisticPresenter implements Statistic.Presenter {
    private AuthUser authUser;
    private Statistic.View statisticView;
    private StatisticClient statisticClient;
    private BetsClient betsClient;
    private ProfileUser profileUser;
    /**
     * Starting at 0 opens the bet-history tab the first time.
     */
    private int savedTab = 0;
    private ReportingClient reportingClient;
    private BetHistory cachedBetHistory;
    private StatsProfile cachedStatsProfile;
    /**
     * These ids default to 0, but the cached objects start null, so no cache hit can happen before
     * a first load.
     */
    private int cachedCompetitionIdHistory;
    private int cachedCompetitionIdStats;

    public StatisticPresenter(final Context context, final Statistic.View statisticView, final AuthUser authUser) {
        this.statisticView = statisticView;
        this.authUser = authUser;
        this.statisticClient = StatisticClient.create(context);
        this.betsClient = BetsClient.create(context);
        this.reportingClient = ReportingClient.create(context);
    }

    public void setAuthUser(final AuthUser authUser) {
        this.authUser = authUser;
    }

    public AuthUser getAuthUser() {
        return authUser;
    }

    @Override
    public void loadBetHistory(final int competitionId) {
        // Example: history cached for user 7 and competition 3; a call for competition 3 with
        // profile user 7 displays it with no request, while competition 4 or user 8 fetches again.
        if (cachedBetHistory != null && cachedBetHistory.getUser().getUserId() == profileUser.getUserId() && cachedCompetitionIdHistory == competitionId) {
            statisticView.displayBetHistory(cachedBetHistory);
        } else {
            statisticView.showProgress();

            statisticClient.betHistory(authUser, competitionId, profileUser.getUserId(), new RequestResult<BetHistory>() {
                @Override
                public void onSuccess(final BetHistory result) {
                    // Clearing the connectivity error here undoes the flag that onFail sets; the
                    // stats path never touches this flag.
                    statisticView.displayConnectivityError(false);
                    statisticView.hideProgress();
                    // The cached object is the same one sorted in place below, so later cache hits
                    // also get the sorted list.
                    cachedBetHistory = result;
                    cachedCompetitionIdHistory = competitionId;
                    // sort the history in descending order
                    Collections.sort(result.getHistory());
                    // Reversing the ascending order given by the entries' own comparison yields
                    // newest-first, assuming that comparison orders by time.
                    Collections.reverse(result.getHistory());
                    statisticView.displayBetHistory(cachedBetHistory);
                }

                @Override
                public void onFail(final ServerError serverError) {
                    // A failure leaves the earlier cache untouched, so the next call with its old
                    // user and competition still hits it.
                    statisticView.hideProgress();
                    statisticView.showError(serverError);
                    statisticView.displayConnectivityError(true);
                }
            });
        }
    }

    @Override
    public void loadUserStats(final int competitionId) {
        if (cachedStatsProfile != null && cachedStatsProfile.getUser().getUserId() == profileUser.getUserId() && cachedCompetitionIdStats == competitionId) {
            statisticView.displayUserStats(cachedStatsProfile);
        } else {
            statisticView.showProgress();

            statisticClient.userStats(authUser, competitionId, profileUser.getUserId(), new RequestResult<StatsProfile>() {
                @Override
                public void onSuccess(final StatsProfile result) {
                    statisticView.hideProgress();
                    // The stats result is cached as received, with no sorting, unlike the history.
                    cachedStatsProfile = result;
                    cachedCompetitionIdStats = competitionId;
                    statisticView.displayUserStats(cachedStatsProfile);
                }

                @Override
                public void onFail(final ServerError serverError) {
                    statisticView.hideProgress();
                    statisticView.showError(serverError);
                }
            });
        }
    }

    @Override
    public void reportUser(final int userId, final Integer reason) {
        // Reports are never cached; success is shown through displayReportUserSuccess, which the
        // fragment passes to the current stats child.
        statisticView.showProgress();

        reportingClient.reportUser(authUser, userId, reason, new RequestResult<Message>() {
            @Override
            public void onSuccess(final Message result) {
                statisticView.hideProgress();
                statisticView.displayReportUserSuccess();
            }

            @Override
            public void onFail(final ServerError serverError) {
                statisticView.hideProgress();
                statisticView.showError(serverError);
            }
        });
    }

    public ProfileUser getProfileUser() {
        return profileUser;
    }

    public void setProfileUser(final ProfileUser profileUser) {
        this.profileUser = profileUser;
    }

    public int getSavedTab() {
        return savedTab;
    }

    public void setSavedTab(final int savedTab) {
        this.savedTab = savedTab;
    }

    /**
     * Setting the objects to null is enough to force the next loads to fetch; the ids of -1 just
     * mark that no competition is cached.
     */
    public void resetCache() {
        cachedBetHistory = null;
        cachedStatsProfile = null;
        cachedCompetitionIdHistory = -1;
        cachedCompetitionIdStats = -1;
    }
}
