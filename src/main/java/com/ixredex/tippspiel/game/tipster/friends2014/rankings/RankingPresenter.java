/*
 * Loads three top-100 rankings (users, groups and group averages) through RankingClient and passes
 * them to Ranking.View, caching each result until the competition changes. All three caches share
 * currentCompetition: passing a different competition clears every cache, and each display
 * callback drops a result whose competition is no longer current. Group rankings need the group
 * list from GroupsData, which is fetched with refreshGroups when it is not available.
 * refreshTop100Ranking ignores the caches and fetches one ranking chosen by a negative type code.
 * Every request shows progress and hides it on success and on failure.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.rankings;

import android.content.Context;

import com.ixredex.tippspiel.game.tipster.friends2014.DeviceLanguage;
import com.ixredex.tippspiel.game.tipster.friends2014.data_layer.GroupsData;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Competition;
import com.ixredex.tippspiel.game.tipster.friends2014.model.GlobalGroupsAverageRanking;
import com.ixredex.tippspiel.game.tipster.friends2014.model.GlobalGroupsRanking;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group;
import com.ixredex.tippspiel.game.tipster.friends2014.model.MatchdayRanking;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.ServerError;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.RankingClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult;

import java.util.List;

public class RankingPresenter implements Ranking.Presenter {

    private Ranking.View view;

    private GroupsData groupsData;

    private AuthUser authUser;

    private DeviceLanguage devicelanguage;

    private RankingClient rankingClient;

    // already loaded rankings, reused while the competition stays the same
    private com.ixredex.tippspiel.game.tipster.friends2014.model.Ranking userRanking;

    private GlobalGroupsRanking groupsRanking;

    private GlobalGroupsAverageRanking globalGroupsAverageRanking;

    // current competition
    private Competition currentCompetition;

    private MatchdayRanking matchdayRanking;

    public RankingPresenter(Context context, GroupsData groupsData, Ranking.View view, AuthUser authUser, DeviceLanguage devicelanguage) {
        this.view = view;
        this.authUser = authUser;
        this.groupsData = groupsData;
        this.devicelanguage = devicelanguage;

        // The client is created once per presenter and used for every ranking request.
        rankingClient = RankingClient.create(context);
    }

    /**
     * Compares references, not equals: passing a second Competition object with the same content
     * still counts as a change and clears all three caches.
     */
    private boolean competitionChanged(Competition competition) {
        return competition != currentCompetition;
    }

    /**
     * Clears every cache, even when only one ranking is being loaded. So switching competition for
     * user ranks also discards the cached group rankings.
     */
    private void setCurrentCompetition(Competition competition) {
        if (competitionChanged(competition)) {
            userRanking = null;
            groupsRanking = null;
            globalGroupsAverageRanking = null;
        }
        currentCompetition = competition;
    }

    public void setAuthUser(AuthUser authUser) {
        this.authUser = authUser;
    }

    public AuthUser getAuthUser() {
        return authUser;
    }

    //region View Interaction

    @Override
    public void displayTop100UserRanks(final Competition competition, boolean forceReloading) {

        // Fetches when nothing is cached, when the competition differs, or when forced. Otherwise
        // the cached ranking is shown without a request.
        if (userRanking == null || competitionChanged(competition) || forceReloading) {
            // This is set before the request finishes and is shared by all three caches. A change
            // of competition clears all three caches.
            setCurrentCompetition(competition);

            // With a null competition or user no request is made and the view is not updated,
            // although the caches may already have been cleared.
            if (competition != null && authUser != null) {
                view.showProgress();
                rankingClient.globalRanks(authUser, competition, new RequestResult<com.ixredex.tippspiel.game.tipster.friends2014.model.Ranking>() {
                    @Override
                    public void onSuccess(com.ixredex.tippspiel.game.tipster.friends2014.model.Ranking result) {
                        view.hideProgress();

                        // If another call switched the competition while this request was in
                        // flight, the late result is discarded. This keeps it out of the cache and
                        // off the screen, while progress is still hidden above.
                        if (competitionChanged(competition)) {
                            return;
                        }

                        userRanking = result;

                        view.displayUserRankings(result);
                    }

                    @Override
                    public void onFail(ServerError result) {
                        view.hideProgress();

                        view.showError(result);
                    }
                });
            }
        } else {
            view.hideProgress();
            this.currentCompetition = competition;

            view.displayUserRankings(userRanking);
        }
    }

    @Override
    public void displayTop100GroupRanks(final Competition competition) {

        // Group rankings are displayed together with the group list, so that list is loaded first
        // when GroupsData has none.
        if(groupsData.available()){
            displayTop100GroupRanks(competition, groupsData.getGroups());
        }else{
            view.showProgress();

            // On failure only the error is shown and the ranking request is never made.
            groupsData.refreshGroups(authUser, devicelanguage, new RequestResult<List<Group>>() {
                @Override
                public void onSuccess(List<Group> result) {
                    view.hideProgress();

                    displayTop100GroupRanks(competition, result);
                }

                @Override
                public void onFail(ServerError result) {
                    view.hideProgress();

                    view.showError(result);
                }
            });
        }
    }

    @Override
    public void displayTop100GroupRanksAverage(final Competition competition) {

        if(groupsData.available()){
            displayTop100GroupRanksAverage(competition, groupsData.getGroups());
        }else{
            view.showProgress();

            groupsData.refreshGroups(authUser, devicelanguage, new RequestResult<List<Group>>() {
                @Override
                public void onSuccess(List<Group> result) {
                    view.hideProgress();

                    displayTop100GroupRanksAverage(competition, result);
                }

                @Override
                public void onFail(ServerError result) {
                    view.hideProgress();

                    view.showError(result);
                }
            });
        }
    }

    private void displayTop100GroupRanks(final Competition competition, final List<Group> groups) {

        // Unlike the user ranking, there is no force flag, so only a missing cache or a new
        // competition triggers a request.
        if (groupsRanking == null || competitionChanged(competition)) {

            setCurrentCompetition(competition);

            if (authUser != null && competition != null) {
                view.showProgress();

                rankingClient.globalGroupRanks(authUser, competition, new RequestResult<GlobalGroupsRanking>() {
                    @Override
                    public void onSuccess(GlobalGroupsRanking result) {
                        view.hideProgress();

                        if (competitionChanged(competition)) {
                            return;
                        }

                        groupsRanking = result;

                        view.displayGroupRankings(result, groups);
                    }

                    @Override
                    public void onFail(ServerError result) {
                        view.hideProgress();

                        view.showError(result);
                    }
                });
            }

        } else {
            this.currentCompetition = competition;

            view.hideProgress();

            view.displayGroupRankings(groupsRanking, groups);
        }
    }

    private void displayTop100GroupRanksAverage(final Competition competition, final List<Group> groups) {

        // Fetches when no average ranking is cached or the competition changed.
        if (globalGroupsAverageRanking == null || competitionChanged(competition)) {

            setCurrentCompetition(competition);

            view.showProgress();

            rankingClient.globalGroupRanksAverage(authUser, competition, new RequestResult<GlobalGroupsAverageRanking>() {
                @Override
                public void onSuccess(GlobalGroupsAverageRanking result) {
                    view.hideProgress();

                    // Same stale-result check as for the other rankings: a result for a
                    // competition that is no longer current is not cached or shown.
                    if (competitionChanged(competition)) {
                        return;
                    }

                    globalGroupsAverageRanking = result;

                    view.displayGroupAverageRankings(result, groups);
                }

                @Override
                public void onFail(ServerError result) {
                    view.hideProgress();

                    view.showError(result);
                }
            });

        } else {
            this.currentCompetition = competition;

            view.displayGroupAverageRankings(globalGroupsAverageRanking, groups);

            view.hideProgress();
        }
    }

    /**
     * Always sends a new request. Type -3 loads the group averages, -2 the group ranks and -1 the
     * user ranks. Any other value just shows and hides progress.
     */
    public void refreshTop100Ranking(Competition selectedItem, int type) {

        // Runs first, so a new competition clears all caches before the single refreshed ranking
        // is stored.
        setCurrentCompetition(selectedItem);

        view.showProgress();

        switch (type) {
            case -3:
                rankingClient.globalGroupRanksAverage(authUser, selectedItem, new RequestResult<GlobalGroupsAverageRanking>() {
                    @Override
                    public void onSuccess(GlobalGroupsAverageRanking result) {
                        view.hideProgress();

                        globalGroupsAverageRanking = result;

                        view.refreshGroupsAverageRankings(result);
                    }

                    @Override
                    public void onFail(ServerError result) {
                        view.hideProgress();

                        view.showError(result);
                    }
                });
                break;

            case -2:

                // The refresh callbacks pass only the ranking to the view, so the group list is
                // not needed here.
                rankingClient.globalGroupRanks(authUser, selectedItem, new RequestResult<GlobalGroupsRanking>() {
                    @Override
                    public void onSuccess(GlobalGroupsRanking result) {
                        view.hideProgress();

                        groupsRanking = result;

                        view.refreshGroupsRankings(result);
                    }

                    @Override
                    public void onFail(ServerError result) {
                        view.hideProgress();

                        view.showError(result);
                    }
                });
                break;

            case -1:
                rankingClient.globalRanks(authUser, selectedItem, new RequestResult<com.ixredex.tippspiel.game.tipster.friends2014.model.Ranking>() {
                    @Override
                    public void onSuccess(com.ixredex.tippspiel.game.tipster.friends2014.model.Ranking result) {
                        view.hideProgress();

                        userRanking = result;

                        view.refreshUserRankings(result);
                    }

                    @Override
                    public void onFail(ServerError result) {
                        view.hideProgress();

                        view.showError(result);
                    }
                });
                break;

            default:
                view.hideProgress();
                break;
        }
    }

    // endregion
}
