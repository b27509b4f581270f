/*
 * Drives the betting screen: it loads category lists, games, the user's bets, the winner bet,
 * groups, friends' bets and ranking tables through client objects with RequestResult callbacks,
 * and passes each result to Bets.View. Games and bets are cached per Category in two maps, and
 * category, team and group lists are cached in fields that clearMemoryCache, clearGamesCache and
 * clearMemoryCacheAllComps reset. The usual call order is getCategories (which fixes the
 * competition and sorting mode), then setCurrentCategory and displayGames (games first, then
 * bets), then clickGame before displayGame, saveBet or displayFriendBets. Callbacks read
 * currentCategory and currentGame when they run, not when the request was sent.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.bets;

import android.content.Context;

import com.ixredex.tippspiel.game.tipster.friends2014.data_layer.CategorySettings;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.Language;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Bet;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Category;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Competition;
import com.ixredex.tippspiel.game.tipster.friends2014.model.FriendBet;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Game;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group;
import com.ixredex.tippspiel.game.tipster.friends2014.model.GroupResults;
import com.ixredex.tippspiel.game.tipster.friends2014.model.TableEntry;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Team;
import com.ixredex.tippspiel.game.tipster.friends2014.model.WinnerBet;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.ServerError;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.BetsClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.GameCategoriesClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.GamesClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.GroupsClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.TeamsClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.comparison.FriendBetComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BetsPresenter implements Bets.Presenter {

    /**
     * Category list modes held in currentCategoryList; isValidSorting accepts only BY_GROUP and
     * BY_DATE, so ALL_BY_DATE is set only by the all-competitions path of getCategories or through
     * setCurrentCategoryList.
     */
    public static final int CATEGORIES_UNDEFINED = -1;
    public static final int CATEGORIES_BY_GROUP = 0;
    public static final int CATEGORIES_BY_DATE = 1;
    public static final int CATEGORIES_ALL_BY_DATE = 2;

    /**
     * Return values of showTableType, telling the view which toolbar action to offer.
     */
    public static final int SHOW_TABLE = 0;
    public static final int SHOW_SCHEDULE = 1;
    public static final int SHOW_REFRESH = 2;


    private BetsClient betsClient;
    /**
     * Each presenter creates its own clients in the constructor from the given Context.
     */
    public GameCategoriesClient gameCategoriesClient;
    public GamesClient gamesClient;
    private GroupsClient groupsClient;
    private TeamsClient teamsClient;

    /**
     * One cached list per sorting mode. Null means not loaded; an empty list is set while a
     * single-competition request is pending.
     */
    private List<Category> categories;
    private List<Category> categoriesAllComps;
    private List<Category> categoriesChronologically;
    private Category currentCategory;
    private Game currentGame;
    private List<Group> groups;
    private List<Team> teams;
    private WinnerBet winnerBet;
    /**
     * Keyed by the Category object. In the inner bet map a game with no key has no placed bet,
     * which is how betNotPlaced and getNextGame detect open bets.
     */
    private Map<Category, List<Game>> games = new HashMap<>();
    private Map<Category, Map<Game, Bet>> bets = new HashMap<>();

    /**
     * Holds one of the CATEGORIES_* constants; showAllCompetitions, getGames and showTableType
     * branch on it.
     */
    private int currentCategoryList; // current category sorting
    private int lastSelectedCategoryPosition = 0;
    private Bets.View betsView;

    private AuthUser authUser;
    private Language language;
    private CategorySettings categorySettings;

    private Competition competition;

    public BetsPresenter(Context context, Bets.View view, AuthUser authUser,
                         Language language, CategorySettings categorySettings) {
        this.betsView = view;
        this.authUser = authUser;
        this.language = language;
        this.categorySettings = categorySettings;
        gameCategoriesClient = GameCategoriesClient.create(context);
        gamesClient          = GamesClient.create(context);
        betsClient           = BetsClient.create(context);
        groupsClient         = GroupsClient.create(context);
        teamsClient          = TeamsClient.create(context);

        // Starts from the persisted sorting, so the list mode survives a new presenter instance.
        currentCategoryList = categorySettings.getCategorySorting();
    }


    public void setAuthUser(AuthUser authUser) {
        this.authUser = authUser;
    }

    public AuthUser getAuthUser() {
        return authUser;
    }

    /**
     * Only a cached list of at least two games gives true. A missing category, missing list or a
     * one-game list all give false.
     */
    public boolean doesCategoryHaveMoreThanOneGame() {
        if (currentCategory == null || games == null || games.isEmpty() || games.get(currentCategory) == null || games.get(currentCategory).isEmpty() ||
                games.get(currentCategory).size() <= 1) {
            return false;
        }
        return true;
    }

    public Category getCurrentCategory() {
        return this.currentCategory;
    }

    @Override
    public void getCategories(Competition competition, int categoryType, final boolean forceClearMemoryCache) {
        if (competition != null) {
            betsView.showProgress();

            if (competition == Competition.ALL_MY_COMPETITIONS) {
                // show category list with all my competitions
                currentCategoryList = CATEGORIES_ALL_BY_DATE;
                if (categoriesAllComps == null || forceClearMemoryCache || categoriesAllComps.isEmpty()) {
                    gameCategoriesClient.gameCategoriesChronologicallyShowAll(authUser, new RequestResult<List<Category>>() {
                        @Override
                        public void onSuccess(List<Category> result) {
                            categoriesAllComps = result;
                            betsView.displayCategories(categoriesAllComps, CATEGORIES_ALL_BY_DATE);
                        }

                        @Override
                        public void onFail(ServerError serverError) {
                            betsView.showError(serverError);
                            betsView.displayConnectivityErrorCategories();
                        }
                    });

                } else {
                    // use memory cache
                    betsView.displayCategories(categoriesAllComps, CATEGORIES_ALL_BY_DATE);
                }

            } else {
                // show category list for a single competition
                currentCategoryList = categorySettings.getCategorySorting();

                // Compared by reference: a different Competition object drops cached category
                // lists, games, bets, teams and the winner bet before the new competition is
                // stored.
                if (competition != this.competition) {
                    clearMemoryCache();
                }
                this.competition = competition;
                // The winner bet is requested in parallel with the category list; the two
                // callbacks may arrive in either order.
                loadWinnerBet(competition);

                // A caller-supplied type overrides the persisted sorting only when it is 0 or 1;
                // otherwise the persisted value stays.
                if (isValidSorting(categoryType)) {
                    currentCategoryList = categoryType;
                }

                if (currentCategoryList == CATEGORIES_BY_GROUP) {
                    // The previous list is replaced by an empty one so that no stale categories
                    // remain while the request runs.
                    categories = Collections.emptyList();

                    gameCategoriesClient.gameCategories(authUser, competition.getCompetitionId(), new RequestResult<List<Category>>() {
                        @Override
                        public void onSuccess(List<Category> result) {
                            categories = result;
                            betsView.displayCategories(categories, CATEGORIES_BY_GROUP);
                        }

                        @Override
                        public void onFail(ServerError serverError) {
                            betsView.showError(serverError);
                            betsView.displayConnectivityErrorCategories();
                        }
                    });

                } else if (currentCategoryList == CATEGORIES_BY_DATE) {
                    categoriesChronologically = Collections.emptyList();

                    gameCategoriesClient.gameCategoriesChronologically(authUser, competition.getCompetitionId(), new RequestResult<List<Category>>() {
                        @Override
                        public void onSuccess(List<Category> result) {
                            categoriesChronologically = result;
                            betsView.displayCategories(categoriesChronologically, CATEGORIES_BY_DATE);
                        }

                        @Override
                        public void onFail(ServerError serverError) {
                            betsView.showError(serverError);
                            betsView.displayConnectivityErrorCategories();
                        }
                    });
                }
            }

        }
    }

    @Override
    public void clearMemoryCacheAllComps() {
        // Drops only the all-competitions list, so the next ALL_MY_COMPETITIONS request goes to
        // the server.
        categoriesAllComps = null;
    }

    @Override
    public void clearMemoryCache() {
        // Leaves groups, categoriesAllComps, currentCategory and currentGame untouched. The two
        // maps are emptied rather than nulled, so later lookups keep working.
        categories = null;
        categoriesChronologically = null;
        teams = null;
        winnerBet = null;
        games.clear();
        bets.clear();
    }

    @Override
    public void clearGamesCache() {
        // Keeps the category lists and winner bet. teams is emptied in place, and
        // displayWinnerBetSelection treats an empty list as not loaded.
        if (games != null) {
            games.clear();
        }
        if (bets != null) {
            bets.clear();
        }
        if (teams != null) {
            teams.clear();
        }
    }

    /**
     * A failure here is reported as a category connectivity error, the same as a failed category
     * request.
     */
    private void loadWinnerBet(Competition competition) {
        betsView.showProgress();
        betsClient.winnerBet(authUser, competition.getCompetitionId(), new RequestResult<WinnerBet>() {
            @Override
            public void onSuccess(WinnerBet result) {
                winnerBet = result;
                betsView.displayWinnerBet(result);
            }

            @Override
            public void onFail(ServerError serverError) {
                betsView.showError(serverError);
                betsView.displayConnectivityErrorCategories();
            }
        });
    }

    @Override
    public void sortByDate() {
        // Persists the choice and switches the mode but reloads nothing; the caller must request
        // the categories again.
        categorySettings.setCategorySorting(CATEGORIES_BY_DATE);
        currentCategoryList = CATEGORIES_BY_DATE;
    }

    @Override
    public void sortByCategory() {
        categorySettings.setCategorySorting(CATEGORIES_BY_GROUP);
        currentCategoryList = CATEGORIES_BY_GROUP;
    }

    @Override
    public void displayCategories(int presenterView, boolean forceClearListCache) {
        if (presenterView == CATEGORIES_ALL_BY_DATE) {
            // all my competitions list
            getCategories(Competition.ALL_MY_COMPETITIONS, presenterView, forceClearListCache);
        } else {
            // category list for a single competition
            getCategories(competition, presenterView, forceClearListCache);
        }
    }

    /**
     * Open means not finished, not in progress and without a bet. If the bets for the category are
     * not loaded, betNotPlaced is false for every game, so this returns true.
     */
    private boolean noOpenBets() {
        if (currentCategory == null || games == null || games.isEmpty() || games.get(currentCategory) == null || games.get(currentCategory).isEmpty()) {
            return true;
        }
        boolean noOpenBets = true;
        List<Game> gameList = games.get(currentCategory);
        for (Game game : gameList) {
            if (betIsPossible(game) && betNotPlaced(game)) {
                noOpenBets = false;
                break;
            }
        }
        return noOpenBets;
    }

    /**
     * Counts open games in the current category. Example: four games, one finished, one with a
     * bet, so this returns 2. With no cached games it returns Integer.MAX_VALUE, which matches
     * neither check in isLastGame.
     */
    private int betsOpen() {
        if (currentCategory == null || games == null || games.isEmpty() || games.get(currentCategory) == null || games.get(currentCategory).isEmpty()) {
            return Integer.MAX_VALUE;
        }
        int openNoBets = 0;
        List<Game> gameList = games.get(currentCategory);
        for (Game game : gameList) {
            if (betIsPossible(game) && betNotPlaced(game)) {
                openNoBets++;
            }
        }
        return openNoBets;
    }

    /**
     * True when no open game is left, or when exactly one is left and the current game has no bet.
     * Example: betsOpen 1 with the current game unbet gives true; betsOpen 2 gives false.
     */
    public boolean isLastGame() {
        if (currentCategory == null || games == null || games.isEmpty() || games.get(currentCategory) == null || games.get(currentCategory).isEmpty()) {
            return false;
        }
        if (betsOpen() == 1 && betNotPlaced(currentGame)) {
            return true;
        }

        if (betsOpen() == 0) {
            return true;
        }
        return false;

    }

    /**
     * False when the category's bets were never loaded, so unloaded bets count as placed.
     */
    private boolean betNotPlaced(Game game) {
        return bets != null && bets.get(currentCategory) != null && !bets.get(currentCategory).containsKey(game);
    }

    /**
     * Only finished and in-progress games block betting; this check does not look at the abandoned
     * or no-points states.
     */
    private boolean betIsPossible(Game game) {
        return !(game.isFinished() || game.isInProgress());
    }

    @Override
    public void displayGames(final boolean forceClearListCache) {
        if (games.containsKey(currentCategory) && !forceClearListCache) {
            if (games.get(currentCategory) != null && !games.get(currentCategory).isEmpty()) {
                if (bets.containsKey(currentCategory)) {
                        betsView.displayBets(games.get(currentCategory), bets.get(currentCategory), noOpenBets(), showAllCompetitions());
                } else {
                    betsView.displayGames(games.get(currentCategory), showAllCompetitions());
                }

            } else {
                // Competition id 0 is sent in all-competitions mode or when no competition is set.
                getGames(true, showAllCompetitions() ? 0 : (competition == null ? 0 : competition.getCompetitionId()));
            }
        } else {
            getGames(true, showAllCompetitions() ? 0 : (competition == null ? 0 : competition.getCompetitionId()));
        }
    }

    /**
     * True only in CATEGORIES_ALL_BY_DATE mode.
     */
    private boolean showAllCompetitions() {
        if (currentCategoryList == CATEGORIES_ALL_BY_DATE) {
            // my games from all competitions
            return true;
        } else {
            return false;
        }
    }

    /**
     * The category id (0 without a category) is always sent. The category name is added only in
     * date or all-competitions mode.
     */
    private void getGames(final boolean forceClearListCache, int competitionId) {
        betsView.showProgress();
        String name = null;
        if (currentCategoryList == CATEGORIES_BY_DATE || showAllCompetitions()) {
            name = currentCategory == null ? null : currentCategory.getName();
        }
        // Captured so that a late response is stored under the category it was requested for.
        final Category requestedCategory = currentCategory;
        gamesClient.games(authUser, (currentCategory == null ? 0 : currentCategory.getCategoryId()), name, competitionId, new RequestResult<List<Game>>() {
            @Override
            public void onSuccess(List<Game> result){

                betsView.hideProgress();
                // Sorted in place by Game's natural ordering before caching, so getNextGame walks
                // the games in that order.
                Collections.sort(result);

                if (games == null) {
                    games = new HashMap<>();
                }
                // The result is cached even when the user has switched category, but the view is
                // updated only if the category is still current.
                games.put(requestedCategory, result);
                if (requestedCategory != currentCategory) {
                    return;
                }

                betsView.displayGames(result, showAllCompetitions());
                // getGames always passes true here, so bets are fetched again after every game
                // fetch.
                displayBets(requestedCategory, result, forceClearListCache);
            }

            @Override
            public void onFail(ServerError serverError) {
                betsView.hideProgress();
                betsView.showError(serverError);
                betsView.displayConnectivityErrorGames();
            }
        });
    }

    /**
     * An empty game list does nothing. Cached bets are used unless a refresh is forced; otherwise
     * they are fetched for the whole game list at once.
     */
    private void displayBets(final Category category, final List<Game> games, boolean forceClearBetCache) {
        if (!games.isEmpty()) {
            if (bets != null && bets.containsKey(category) && !forceClearBetCache) {
                betsView.displayBets(games, bets.get(category), noOpenBets(), showAllCompetitions());
            } else {
                betsView.showProgress();
                betsClient.bets(authUser, games, new RequestResult<List<Bet>>() {
                    @Override
                    public void onSuccess(List<Bet> result) {
                        betsView.hideProgress();
                        Map<Game, Bet> packedBets = packBets(games, result);
                        if (bets == null) {
                            bets = new HashMap<>();
                        }
                        bets.put(category, packedBets);
                        // The score is written to currentCategory at callback time, not to the
                        // category parameter.
                        recalculateCategoryScore(result);
                        betsView.displayBets(games, packedBets, noOpenBets(), showAllCompetitions());
                    }

                    @Override
                    public void onFail(ServerError serverError) {
                        betsView.hideProgress();
                        // Shows the error by key string instead of the ServerError, and does not
                        // signal a connectivity error.
                        betsView.showError("failed_to_load_bets");
                    }
                });
            }

        }

    }

    /**
     * Adds up getUserScore over the bets. Example: scores 3, 0 and 1 give a total of 4. A null or
     * empty result leaves the previous total unchanged.
     */
    private void recalculateCategoryScore(List<Bet> result) {
        if (result != null && currentCategory != null && !result.isEmpty()) {
            int score = 0;
            for (Bet bet : result) {
                int points = bet.getUserScore();
                score += points;
            }
            currentCategory.setTotalBetScore(score);
        }
    }

    /**
     * Each game is paired with the first bet that has the same game id; a game without a bet gets
     * no key. The cost is games × bets comparisons.
     */
    private Map<Game, Bet> packBets(List<Game> games, List<Bet> bets) {
        Map<Game, Bet> packed = new HashMap<>(bets.size());
        for (Game game : games) {
            for (Bet bet : bets) {
                if (game.getGameId() == bet.getGameId()) {
                    packed.put(game, bet);
                    break;
                }
            }
        }
        return packed;
    }

    @Override
    public void setCurrentCategory(Category category) {
        currentCategory = category;
    }

    @Override
    public void clickGame(Game game) {
        currentGame = game;
    }

    /**
     * Does nothing without a current game. The bet is null if the category's bets are not loaded
     * or the game has none.
     */
    @Override
    public void displayGame() {
        if (currentGame != null) {
            Bet bet = null;
            if (bets.containsKey(currentCategory)) {
                bet = bets.get(currentCategory).get(currentGame);
            }
            // Games that have started or ended show group data. Open games go to the bet editor,
            // together with the noOpenBets flag.
            if (currentGame.isFinished() || currentGame.isInProgress() || currentGame.isFinishedWithoutPoints() || currentGame.isAbandoned()) {
                //load user's game groups and display them
                if (groups == null) {
                    betsView.showProgress();
                    // A separate final copy is needed because bet is reassigned above and an
                    // anonymous class can capture only effectively final locals.
                    final Bet finalBet = bet;
                    groupsClient.groups(authUser, language.getLanguage(), new RequestResult<GroupResults>() {
                        @Override
                        public void onSuccess(GroupResults result) {
                            betsView.hideProgress();
                            // The first load passes the groups with no friends' bets, even when
                            // there is only one group.
                            groups = mapGroups(result);
                            betsView.displayGame(currentGame, finalBet, groups, null);
                        }

                        @Override
                        public void onFail(ServerError serverError) {
                            betsView.hideProgress();
                            betsView.showError(serverError);
                        }
                    });

                } else if (groups.size() > 1) {
                    // show group picker
                    betsView.displayGame(currentGame, bet, groups, null);

                } else if (!groups.isEmpty()) {
                    // show friend bets
                    loadFriendBets(currentGame, bet, groups);

                } else {
                    // show zero groups
                    betsView.displayGame(currentGame, bet, groups, null);
                }

            } else {
                betsView.displayGame(currentGame, bet, noOpenBets());
            }
        }
    }

    /**
     * Always queries the first group. The callback shows the presenter's currentGame field, which
     * this parameter hides, so a game clicked in the meantime is the one displayed.
     */
    private void loadFriendBets(Game currentGame, final Bet bet, final List<Group> groups) {
        betsView.showProgress();
        betsClient.friendsBets(authUser, currentGame.getGameId(), groups.get(0).getGroupId(), new RequestResult<List<FriendBet>>() {
            @Override
            public void onSuccess(List<FriendBet> result) {
                // Ordered by FriendBetComparator, built with the signed-in user's id.
                Collections.sort(result, new FriendBetComparator(authUser.getUser().getUserId()));

                betsView.hideProgress();
                betsView.displayGame(BetsPresenter.this.currentGame, bet, groups, result);
            }

            @Override
            public void onFail(ServerError serverError) {
                betsView.hideProgress();
                betsView.showError(serverError);
            }
        });
    }

    @Override
    public void displayGroups() {
        // mapGroups stores the fetched list, so later calls use the cache.
        if (groups == null) {
            betsView.showProgress();
            groupsClient.groups(authUser, language.getLanguage(), new RequestResult<GroupResults>() {
                @Override
                public void onSuccess(GroupResults result) {
                    betsView.displayGroups(mapGroups(result));
                    betsView.hideProgress();
                }

                @Override
                public void onFail(ServerError serverError) {
                    betsView.hideProgress();
                    betsView.showError(serverError);
                }
            });

        } else {
            betsView.displayGroups(groups);
        }
    }

    @Override
    public void saveLastSelectedCategoryPosition(int currentCategoryPosition) {
        lastSelectedCategoryPosition = currentCategoryPosition;
    }

    @Override
    public int getLastSelectedCategoryPosition() {
        return lastSelectedCategoryPosition;
    }

    @Override
    public void deleteLastSelectedCategoryPosition() {
        // Resets to position 0.
        lastSelectedCategoryPosition = 0;
    }

    /**
     * Premium groups first, followed by the remaining groups.
     * The result is also stored as the cached group list.
     */
    private List<Group> mapGroups(GroupResults result) {
        List<Group> mappedGroups = new ArrayList<>(result.getPremiumGroups());
        mappedGroups.addAll(result.getGroups());
        groups = mappedGroups;
        return mappedGroups;
    }

    @Override
    public void saveBet(int homeScore, int guestScore, final boolean openNextBet, final boolean shareFacebook, final GameDetails.View detailsView) {
        betsView.showProgress();
        betsClient.placeBet(authUser, currentGame.getGameId(), homeScore, guestScore, new RequestResult<Bet>() {
            @Override
            public void onSuccess(Bet result) {
                betsView.hideProgress();

                if (bets == null) {
                    bets = new HashMap<>();
                }
                if (bets.get(currentCategory) == null) {
                    bets.put(currentCategory, new HashMap<Game, Bet>());
                }
                bets.get(currentCategory).put(currentGame, result);
                if (openNextBet) {
                    // On success currentGame moves to the next open game. Both views are told
                    // whether such a game exists.
                    Game nextGame = getNextGame(currentCategory, currentGame);
                    if (nextGame != null) {
                        currentGame = nextGame;
                    } else {
                        if (currentCategory != null) {
                            // noOpenBets already counts the bet just stored, so the flag clears
                            // once the last open game is bet on.
                            currentCategory.setBetsMissing(!noOpenBets());
                        }
                    }
                    betsView.betSaveComplete(result, nextGame != null, shareFacebook);
                    if (detailsView != null) {
                        detailsView.betSaveComplete(result, nextGame != null, shareFacebook);
                    }
                } else {
                    if (currentCategory != null) {
                        currentCategory.setBetsMissing(!noOpenBets());
                    }
                    betsView.betSaveComplete(result, false, shareFacebook);
                    if (detailsView != null) {
                        detailsView.betSaveComplete(result, false, shareFacebook);
                    }
                }
            }

            @Override
            public void onFail(ServerError serverError) {
                betsView.hideProgress();
                betsView.showError(serverError);
            }
        });
    }

    /**
     * Searches cyclically from the game after currentGame and checks size−1 games. Example: four
     * games with current index 2 checks indices 3, 0 and 1. If the game is not in the list,
     * indexOf gives −1 and the search covers indices 0 to size−2. A one-game list returns null at
     * once.
     */
    private Game getNextGame(Category currentCategory, Game currentGame) {
        if (games.containsKey(currentCategory)) {
            List<Game> gameList = games.get(currentCategory);
            int index = gameList.indexOf(currentGame);
            int nextIndex;
            for (int i = gameList.size() - 1; i > 0; i--) {
                nextIndex = index + 1; // next game after the previously checked one
                if (nextIndex >= gameList.size()) {
                    nextIndex = 0; // roll over to first game
                }
                index = nextIndex;
                Game nextGame = gameList.get(nextIndex);
                // Here currentCategory is the parameter. saveBet has already created its bet map,
                // so the lookup is not null.
                if (!nextGame.isFinished() && !nextGame.isInProgress() && !bets.get(currentCategory).containsKey(nextGame)) {
                    return nextGame; // first open bet
                }
            }
        }
        return null; // no open bet
    }

    @Override
    public void displayFriendBets(int groupId) {
        betsView.showProgress();
        if (currentGame != null) {
            betsClient.friendsBets(authUser, currentGame.getGameId(), groupId, new RequestResult<List<FriendBet>>() {
                @Override
                public void onSuccess(List<FriendBet> result) {
                    Collections.sort(result, new FriendBetComparator(authUser.getUser().getUserId()));
                    betsView.hideProgress();
                    betsView.displayFriendBets(result);
                }

                @Override
                public void onFail(ServerError serverError) {
                    betsView.hideProgress();
                    betsView.showError(serverError);
                }
            });

        } else {
            betsView.hideProgress();
            betsView.showError(ServerError.UNKNOWN_ERROR);
        }
    }

    @Override
    public void onPlaceWinnerBet(final int teamId) {
        betsView.showProgress();
        betsClient.placeWinnerBet(authUser, competition.getCompetitionId(), teamId, new RequestResult<WinnerBet>() {
            @Override
            public void onSuccess(WinnerBet result) {
                betsView.hideProgress();
                winnerBet = result;
                betsView.winnerBetSaveComplete();
            }

            @Override
            public void onFail(ServerError serverError) {
                betsView.hideProgress();
                betsView.showError(serverError);
            }
        });
    }

    @Override
    public void displayWinnerBetSelection() {
        if (teams != null && !teams.isEmpty()) {
            betsView.displayWinnerBet(teams, competition.getEndDateWinnerBet(), winnerBet);

        } else {
            betsView.showProgress();
            if (competition != null) {
                teamsClient.teams(authUser, competition.getCompetitionId(), false, new RequestResult<List<Team>>() {
                    @Override
                    public void onSuccess(List<Team> result) {
                        betsView.hideProgress();
                        teams = result;
                        betsView.displayWinnerBet(result, competition.getEndDateWinnerBet(), winnerBet);
                    }

                    @Override
                    public void onFail(ServerError serverError) {
                        betsView.hideProgress();
                        betsView.showError(serverError);
                    }
                });
            } else {
                betsView.hideProgress();
                betsView.showError(ServerError.UNKNOWN_ERROR);
            }
        }
    }

    @Override
    public int showTableType() {
        if (showAllCompetitions() || isMultiStageByDate()) {
            return SHOW_REFRESH; // dont show any table related button
        } else {
            if (isShowingTableButton(competition, currentCategory)) {
                return SHOW_TABLE;
            } else {
                return SHOW_SCHEDULE;
            }
        }
    }

    /**
     * Type value 3 combined with date sorting hides the table and schedule actions.
     */
    private boolean isMultiStageByDate() {
       return competition != null && competition.getType() == 3 && currentCategoryList == CATEGORIES_BY_DATE;
    }

    @Override
    public void displayTable(final Bets.TableView tableView) {
        if (isShowingGroupTable(competition, currentCategory)) {
            betsView.showProgress();
            teamsClient.categoryRankings(authUser, currentCategory.getCategoryId(), new RequestResult<List<TableEntry>>() {
                @Override
                public void onSuccess(List<TableEntry> result) {
                    betsView.hideProgress();
                    tableView.displayTable(result);
                }

                @Override
                public void onFail(ServerError serverError) {
                    betsView.hideProgress();
                    betsView.showError(serverError);
                }
            });

        } else if (isShowingCompetitionTable(competition)) {
            betsView.showProgress();
            teamsClient.teamRankings(authUser, competition.getCompetitionId(), new RequestResult<List<TableEntry>>() {
                @Override
                public void onSuccess(List<TableEntry> result) {
                    betsView.hideProgress();
                    tableView.displayTable(result);
                }

                @Override
                public void onFail(ServerError serverError) {
                    betsView.hideProgress();
                    betsView.showError(serverError);
                }
            });

        }
    }

    private boolean isShowingTableButton(Competition competition, Category currentCategory) {
        return isShowingCompetitionTable(competition) || isShowingGroupTable(competition, currentCategory);
    }

    private boolean isShowingCompetitionTable(Competition competition) {
        return competition != null && competition.getType() == 1;
    }

    /**
     * Needs competition type 3, category type 3 and a positive category id, because the ranking
     * request uses that id.
     */
    private boolean isShowingGroupTable(Competition competition, Category currentCategory) {
        return  competition != null && currentCategory != null &&
                competition.getType() == 3 &&
                currentCategory.getCategoryType() == 3 &&
                currentCategory.getCategoryId() > 0;
    }

    public int getCurrentSort() {
        return currentCategoryList;
    }

    /**
     * Unlike sortByDate and sortByCategory, this does not persist the mode.
     */
    public void setCurrentCategoryList(int currentCategoryList) {
        this.currentCategoryList = currentCategoryList;
    }

    public void setCategorySettings(CategorySettings categorySettings) {
        this.categorySettings = categorySettings;
    }

    public CategorySettings getCategorySettings() {
        return categorySettings;
    }

    /**
     * Unlike getCategories, this stores the competition without clearing any cache.
     */
    public void setCompetition(Competition competition) {
        this.competition = competition;
    }

    public WinnerBet getWinnerBet() {
        return winnerBet;
    }

    /**
     * Has the same effect as clickGame.
     */
    public void setCurrentGame(Game game) {
        currentGame = game;
    }

    /**
     * Only 0 and 1 pass. −1, 2 and any other value fail, and getCategories then keeps the
     * persisted sorting.
     */
    private boolean isValidSorting(int categoryType) {
        if (categoryType != -1 && (categoryType == 1 || categoryType == 0)) {
            return true;
        } else {
            return false;
        }
    }

}
