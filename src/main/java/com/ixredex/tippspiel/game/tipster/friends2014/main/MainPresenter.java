/*
 * Drives the main screen and its news tab: each load or save method starts an asynchronous request
 * through one of the clients, brackets it with showProgress and hideProgress, and hands the result
 * or the ServerError to mainView or newsView. The logged-in user, the cached competition list, the
 * current competition and the all-my-competitions flag are shared state that every competition
 * loader passes through initializeCompVariables. That method also writes the selection to
 * AppSettings so it survives restarts. Methods that call authUser.getAuthToken() need setAuthUser
 * to have been called first. The presenter also caches the ad space per competition and starts a
 * remote config fetch when it is constructed.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.main;

import android.content.Context;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.ixredex.tippspiel.game.tipster.friends2014.DeviceLanguage;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.advertisement.AdSpaceBannerView;
import com.ixredex.tippspiel.game.tipster.friends2014.dao.AdDao;
import com.ixredex.tippspiel.game.tipster.friends2014.dao.VideoAdType;
import com.ixredex.tippspiel.game.tipster.friends2014.data_layer.AppSettings;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Alerts;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Competition;
import com.ixredex.tippspiel.game.tipster.friends2014.model.FriendWinnerBet;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Message;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Team;
import com.ixredex.tippspiel.game.tipster.friends2014.news.INews;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.ServerError;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.AdSpaceClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.BetsClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.CompetitionsClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.TeamsClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.WarningClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.DateUtil;

import java.util.List;

public class MainPresenter implements Main.Presenter, AdSpace.Presenter, INews.Presenter {

    /**
     * Set only in the success callback of getUserAlerts and never reset here, so once alerts have
     * arrived this presenter never asks for them again; a failed request leaves it false so the
     * next call retries.
     */
    private boolean userHasBeenWarnedThisLogin = false;
    private final Main.View mainView;
    private final INews.View newsView;
    private final CompetitionsClient competitionsClient;
    private final AdSpaceClient adSpaceClient;
    private final WarningClient warningClient;
    private final BetsClient betsClient;
    private final TeamsClient teamsClient;
    private final AppSettings appSettings;
    /**
     * Null until setAuthUser; most requests pass it or its token, so calls made before that either
     * send null or throw.
     */
    private AuthUser authUser;
    /**
     * Last ad space received, stamped with the competition id it was requested for; loadAdSpace
     * compares that stamp with the current competition.
     */
    private AdSpaceBannerView.AdSpace adSpace;
    /**
     * Null until the first successful load or setCompetitions; the bets and settings loaders reuse
     * it whenever it is non-empty instead of fetching again.
     */
    private List<Competition> competitions;
    /**
     * True while the ALL_MY_COMPETITIONS pseudo-competition is chosen; mirrored in AppSettings by
     * every path that changes it.
     */
    private boolean allMyCompsSelected;
    private Competition currentCompetition;
    /**
     * Only stored and returned here, for callers that need a tab index to preselect; starts at 0.
     */
    private int preselectNewsTab = 0;

    private FirebaseRemoteConfig remoteConfig;

    /**
     * Creates one client of each kind from the context and starts the remote config fetch right
     * away, so config values may already be fetched by the time a view reads them.
     */
    public MainPresenter(Context context, Main.View view, INews.View newsView, AppSettings appSettings) {
        this.mainView = view;
        this.newsView = newsView;
        this.competitionsClient = CompetitionsClient.create(context);
        this.adSpaceClient = AdSpaceClient.create(context);
        this.warningClient = WarningClient.create(context);
        this.betsClient = BetsClient.create(context);
        this.teamsClient = TeamsClient.create(context);
        this.appSettings = appSettings;

        initRemoteConfig();
    }

    /**
     * The defaults from the XML resource apply until fetchAndActivate succeeds; the success
     * listener does nothing, so readers get fetched values only once activation has happened on
     * its own.
     */
    private void initRemoteConfig() {
        // Get Remote Config instance.
        remoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(ConfigFetchHandler.DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS)
                .build();
        // Both setters are asynchronous and their tasks are not awaited before the fetch is
        // started.
        remoteConfig.setConfigSettingsAsync(configSettings);

        // Set default Remote Config parameter values, used until fetched values are activated.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        remoteConfig.fetchAndActivate()
                .addOnSuccessListener(new OnSuccessListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        // cool, fetched config
                    }
                });
    }

    /**
     * Re-initialises only if the field is null, which the constructor normally prevents, so this
     * usually returns the instance created at construction.
     */
    public FirebaseRemoteConfig getRemoteConfig() {
        if (remoteConfig == null) {
            initRemoteConfig();
        }

        return remoteConfig;
    }

    /**
     * True only when the date stored for this ad type falls on today; any exception thrown while
     * reading or checking it, and a null context, both yield false.
     */
    public boolean hasWatchedVideoAdToday(Context context, VideoAdType type) {
        if (context != null) {
            try {
                return DateUtil.isToday(AdDao.INSTANCE.getVideoAdWatchedDate(context, type));
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Stores the current local time string as the watched date for this ad type, which
     * hasWatchedVideoAdToday later compares with today; a null context skips the write.
     */
    public void setWatchedVideoAdToday(Context context, VideoAdType type) {
        if (context != null) {
            AdDao.INSTANCE.updateVideoAdWatchedDate(context, type, DateUtil.getNowStringInLocal());
        }
    }

    public int getPreselectNewsTab() {
        return preselectNewsTab;
    }

    public void setPreselectNewsTab(int tabIndex) {
        this.preselectNewsTab = tabIndex;
    }

    @Override
    public void openNewsContent(String uri) {
        mainView.openNewsContent(uri);
    }

    @Override
    public void getUserAlerts(Context context, String versionName) {
        if (!userHasBeenWarnedThisLogin) {
            mainView.showProgress();
            warningClient.getUserAlerts(authUser, "android", new DeviceLanguage().getLanguage(), versionName, new RequestResult<Alerts>() {
                @Override
                public void onSuccess(Alerts alerts) {
                    mainView.hideProgress();
                    userHasBeenWarnedThisLogin = true;
                    if (alerts != null) {
                        if (alerts.getWarnings() != null && !alerts.getWarnings().isEmpty()) {
                            mainView.displayWarnings(alerts);
                        } else if (alerts.getNews() != null) {
                            mainView.openDynamicDialog(alerts);
                        }
                    }
                }

                @Override
                public void onFail(ServerError serverError) {
                    mainView.hideProgress();
                }
            });
        }
    }

    @Override
    public void getFriendsWinnerBets(int competitionId, int groupId) {
        mainView.showProgress();
        betsClient.getFriendWinnerBets(authUser, competitionId, groupId, new RequestResult<List<FriendWinnerBet>>() {
            @Override
            public void onSuccess(List<FriendWinnerBet> result) {
                mainView.hideProgress();
                mainView.displayFriendsWinnerBets(result);
            }

            @Override
            public void onFail(ServerError serverError) {
                mainView.hideProgress();
                mainView.showError(serverError);
            }
        });
    }

    public AuthUser getAuthUser() {
        return authUser;
    }

    @Override
    public void setAuthUser(AuthUser authUser) {
        this.authUser = authUser;
    }

    @Override
    public void acknowledgeWarnings(AuthUser authUser, final Alerts pendingAlerts) {
        warningClient.acknowledgeWarnings(authUser, new RequestResult<Void>() {
            @Override
            public void onSuccess(Void result) {
                mainView.acknowledgedWarnings(pendingAlerts);
            }

            @Override
            public void onFail(ServerError serverError) {
            }
        });
    }

    public boolean isUserHasBeenWarnedThisLogin() {
        return userHasBeenWarnedThisLogin;
    }

    public AppSettings getAppSettings() {
        return appSettings;
    }

    @Override
    public void loadAdSpace(AdSpace.View view, boolean isAdsRemoved) {
        if (adSpace == null) {
            requestAdSpace(view, isAdsRemoved);
        } else {
            int competitionId = currentCompetition != null ? currentCompetition.getCompetitionId() : 0;
            if (competitionId != adSpace.getCompetitionId()) {
                requestAdSpace(view, isAdsRemoved);
            } else {
                view.displayAdSpace(adSpace, isAdsRemoved);
            }

        }
    }

    /**
     * The id is captured before the request so the stamp reflects what was asked for even if
     * currentCompetition changes while waiting. A failure leaves the old cache in place and
     * displays nothing.
     */
    public void requestAdSpace(AdSpace.View view, boolean isAdsRemoved) {
        final int requestedCompetitionId = currentCompetition != null ? currentCompetition.getCompetitionId() : 0;
        adSpaceClient.adspace(authUser, requestedCompetitionId, new RequestResult<AdSpaceBannerView.AdSpace>() {
            @Override
            public void onSuccess(AdSpaceBannerView.AdSpace result) {
                adSpace = result;
                // The stamp is the competition id the request was sent for. If the selection
                // changed in between, the ids differ and the next loadAdSpace asks again.
                adSpace.setCompetitionId(requestedCompetitionId);
                view.displayAdSpace(result, isAdsRemoved);
            }

            @Override
            public void onFail(ServerError serverError) {
            }
        });
    }

    public List<Competition> getCompetitions() {
        return competitions;
    }

    public void setCompetitions(List<Competition> competitions) {
        this.competitions = competitions;
    }

    public boolean isAllMyCompsSelected() {
        return allMyCompsSelected;
    }

    public Competition getCurrentCompetition() {
        return currentCompetition;
    }

    public void setCurrentCompetition(Competition currentCompetition) {
        this.currentCompetition = currentCompetition;
    }

    /**
     * Linear scan returning the first competition with that id, or null. It needs competitions to
     * be non-null; callers passing -1 get null unless a competition carries that id.
     */
    private Competition getCompetitionById(int competitionIdToLoad) {
        for (Competition c : competitions) {
            if (c.getCompetitionId() == competitionIdToLoad)
                return c;
        }

        return null;
    }

    /**
     * Replaces the cached list and chooses the current competition. A matching id is selected
     * directly; otherwise the persisted all-my flag wins when allowed; otherwise the previous
     * selection is kept, or failing that the first competition is used. Each non-pseudo choice is
     * persisted as the competition id. When isAllMyCompsAllowed is false, the all-my flag in
     * AppSettings is never written here.
     */
    private void initializeCompVariables(int competitionIdToLoad, List<Competition> comps, boolean isAllMyCompsAllowed) {
        competitions = comps;
        // An empty list returns before any selection logic, so currentCompetition keeps whatever
        // it was, possibly an item from a previous list.
        if (comps.isEmpty()) return;

        Competition selectedComp = getCompetitionById(competitionIdToLoad);
        if (selectedComp != null) {
            currentCompetition = selectedComp;
            // Identity comparison with the shared sentinel; picking the sentinel by id changes
            // neither persisted setting.
            if (currentCompetition != Competition.ALL_MY_COMPETITIONS) {
                if (isAllMyCompsAllowed) {
                    allMyCompsSelected = false;
                    appSettings.setAllmyCompsSelected(false);
                }
                if (currentCompetition != null) {
                    appSettings.setCompetitionId(currentCompetition.getCompetitionId());
                }
            }
        } else {
            // The field takes the persisted value even when all-my is not allowed; callers only
            // report ALL_MY_COMPETITIONS when both the field and their own allow flag are true.
            allMyCompsSelected = appSettings.getAllMyCompsSelected();
            if (isAllMyCompsAllowed && allMyCompsSelected) {
                // preselection not possible, all comp was selected
                appSettings.setAllmyCompsSelected(true);
                allMyCompsSelected = true;
            } else {
                // preselection not possible, but search for just another competition
                if (currentCompetition == null) {
                    // last selected competition id saved by user?
                    currentCompetition = getCompetitionById(appSettings.getCompetitionId());
                }
                // indexOf searches the new list, so a selection left over from an earlier fetch
                // counts only if the new list contains an element equal to it.
                int prevSelectedCompIndex = currentCompetition != null ? competitions.indexOf(currentCompetition) : -1;

                // An untoggled selection is dropped as well. Example: the current id 3 is in the
                // list but isToggled() is false, so the index becomes -1 and comps.get(0) is taken
                // instead.
                if (currentCompetition == null || !currentCompetition.isToggled())
                    prevSelectedCompIndex = -1;
                if (prevSelectedCompIndex >= 0) {
                    // leave preselection as it is.
                } else {
                    // preselect first competition
                    currentCompetition = comps.get(0);
                }
                if (isAllMyCompsAllowed) {
                    allMyCompsSelected = false;
                    appSettings.setAllmyCompsSelected(false);
                }
                if (currentCompetition != null) {
                    appSettings.setCompetitionId(currentCompetition.getCompetitionId());
                }

            }
        }
    }

    @Override
    public void loadCompetitionsForSelection() {
        mainView.showProgress();
        competitionsClient.competitions(authUser.getAuthToken(), new RequestResult<List<Competition>>() {
            @Override
            public void onSuccess(List<Competition> result) {
                mainView.hideProgress();

                initializeCompVariables(-1, result, true);
                mainView.displayCompetitionsForSelection(competitions);
            }

            @Override
            public void onFail(ServerError serverError) {
                mainView.hideProgress();
                mainView.showError(serverError);
            }
        });
    }

    @Override
    public void loadFinishedCompetitions() {
        mainView.showProgress();
        competitionsClient.finishedCompetitions(authUser.getAuthToken(), new RequestResult<List<Competition>>() {
            @Override
            public void onSuccess(List<Competition> result) {
                mainView.hideProgress();
                mainView.displayFinishedCompetitionsForSelection(result);
            }

            @Override
            public void onFail(ServerError serverError) {
                mainView.hideProgress();
                mainView.showError(serverError);
            }
        });
    }


    @Override
    public void onCompetitionSelection(Competition competition) {
        if (competition != Competition.ALL_MY_COMPETITIONS) {
            allMyCompsSelected = false;
            if (competitions.indexOf(competition) >= 0) {
                currentCompetition = competition;
                appSettings.setCompetitionId(competition.getCompetitionId());
                appSettings.setAllmyCompsSelected(false);
                mainView.onCompetitionSelected(competition);
            }
        } else {
            allMyCompsSelected = true;
            appSettings.setAllmyCompsSelected(true);
            mainView.onCompetitionSelected(Competition.ALL_MY_COMPETITIONS);
        }
    }

    @Override
    public void selectCompetitionFromOutsideOfSelection(final int competitionId, final boolean isAllMyCompsAllowed) {
        if (competitions == null || competitions.isEmpty()) {
            mainView.showProgress();
            competitionsClient.competitions(authUser.getAuthToken(), new RequestResult<List<Competition>>() {
                @Override
                public void onSuccess(List<Competition> result) {
                    mainView.hideProgress();
                    initializeCompVariables(competitionId, result, isAllMyCompsAllowed);
                    if (allMyCompsSelected && isAllMyCompsAllowed) {
                        mainView.onCompetitionSelected(Competition.ALL_MY_COMPETITIONS);
                    } else {
                        mainView.onCompetitionSelected(currentCompetition);
                    }
                }

                @Override
                public void onFail(ServerError serverError) {
                    mainView.hideProgress();
                    mainView.showError(serverError);
                }
            });

        } else {
            initializeCompVariables(competitionId, competitions, isAllMyCompsAllowed);
            if (allMyCompsSelected && isAllMyCompsAllowed) {
                mainView.onCompetitionSelected(Competition.ALL_MY_COMPETITIONS);
            } else {
                mainView.onCompetitionSelected(currentCompetition);
            }
        }
    }

    @Override
    public void saveComeptitionSettings(int[] toggeledCompetitionIds, int[] unToggeledCompetitionIds, final boolean onlyGoBack) {
        mainView.showProgress();
        competitionsClient.saveCompetitionSettings(authUser, toggeledCompetitionIds, unToggeledCompetitionIds, new RequestResult<Message>() {
            @Override
            public void onSuccess(Message result) {
                mainView.hideProgress();
                mainView.navigateBackToBets(onlyGoBack);
            }

            @Override
            public void onFail(ServerError serverError) {
                mainView.hideProgress();
                mainView.showError(serverError);
                mainView.navigateBackToBets(onlyGoBack);
            }
        });
    }

    @Override
    public void loadCompetitionsForBets() {
        if (competitions == null || competitions.isEmpty()) {
            mainView.showProgress();
            competitionsClient.competitions(authUser.getAuthToken(), new RequestResult<List<Competition>>() {
                @Override
                public void onSuccess(List<Competition> result) {
                    mainView.hideProgress();
                    // Falls back to -1 when there are no settings, which sends
                    // initializeCompVariables down its fallback path.
                    initializeCompVariables(appSettings != null ? appSettings.getCompetitionId() : -1, result, false);
                    mainView.displayCompetitions(competitions);
                    mainView.hideConnectivityErrorCompetition();
                }

                @Override
                public void onFail(ServerError serverError) {
                    mainView.hideProgress();
                    mainView.showError(serverError);
                    mainView.displayConnectivityErrorCompetition();
                }
            });

        } else {
            initializeCompVariables(currentCompetition != null ? currentCompetition.getCompetitionId() : -1, competitions, false);
            mainView.displayCompetitions(competitions);
        }
    }

    @Override
    public void loadCompetitionsForSettings() {
        if (competitions == null || competitions.isEmpty()) {
            mainView.showProgress();
            competitionsClient.competitions(authUser.getAuthToken(), new RequestResult<List<Competition>>() {
                @Override
                public void onSuccess(List<Competition> result) {
                    mainView.hideProgress();
                    initializeCompVariables(-1, result, false);
                    mainView.displayCompetitionsForSettings(competitions);
                }

                @Override
                public void onFail(ServerError serverError) {
                    mainView.hideProgress();
                    mainView.showError(serverError);
                }
            });

        } else {
            initializeCompVariables(-1, competitions, false);
            mainView.displayCompetitionsForSettings(competitions);
        }
    }

    @Override
    public void loadTeams() {
        mainView.showProgress();
        teamsClient.teams(authUser, currentCompetition != null ? currentCompetition.getCompetitionId() : 0, true, new RequestResult<List<Team>>() {
            @Override
            public void onSuccess(List<Team> result) {
                mainView.hideProgress();
                mainView.displayTeams(result);
            }

            @Override
            public void onFail(ServerError serverError) {
                mainView.hideProgress();
                mainView.showError(serverError);
            }
        });
    }

    @Override
    public void saveFavouriteTeam(final Team team) {
        if (team != null) {
            mainView.showProgress();
            teamsClient.setFavoriteTeam(authUser, team.getTeamId(), new RequestResult<Message>() {
                @Override
                public void onSuccess(Message result) {
                    mainView.hideProgress();
                    if (authUser != null && authUser.getUser() != null) {
                        authUser.getUser().setFavoriteTeam(team);
                    }

                    mainView.onTeamSaved();
                }

                @Override
                public void onFail(ServerError serverError) {
                    mainView.hideProgress();
                    mainView.onTeamSaved();
                }
            });
        } else {
            mainView.onTeamSaved();
        }
    }

    @Override
    public void loadNews() {
        newsView.showProgress();
        warningClient.getUserAlerts(authUser, "android", new DeviceLanguage().getLanguage(), "6.4.2", new RequestResult<Alerts>() {
            @Override
            public void onSuccess(Alerts alerts) {
                newsView.hideProgress();
                if (alerts != null && alerts.getNews() != null) {
                    newsView.displayNews(alerts.getNews());
                }
            }

            @Override
            public void onFail(ServerError serverError) {
                newsView.hideProgress();
                newsView.showError(serverError);
            }
        });
    }
}
