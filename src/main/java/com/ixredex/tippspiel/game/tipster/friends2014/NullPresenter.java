/*
 * Accepts every callback of the bets, groups, main, statistic and news views and does nothing with
 * any of them. A caller holding one of those view types can therefore call into it without a null
 * check. Every method body is empty: no state is read or written, nothing is returned, and no call
 * order matters. One shared instance can serve all five view roles, because with no fields nothing
 * one caller does can affect another.
 */
package com.ixredex.tippspiel.game.tipster.friends2014;

import com.ixredex.tippspiel.game.tipster.friends2014.bets.Bets;
import com.ixredex.tippspiel.game.tipster.friends2014.groups.Groups;
import com.ixredex.tippspiel.game.tipster.friends2014.main.Main;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Alerts;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Bet;
import com.ixredex.tippspiel.game.tipster.friends2014.model.BetHistory;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Category;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Competition;
import com.ixredex.tippspiel.game.tipster.friends2014.model.FriendBet;
import com.ixredex.tippspiel.game.tipster.friends2014.model.FriendWinnerBet;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Game;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group;
import com.ixredex.tippspiel.game.tipster.friends2014.model.GroupRank;
import com.ixredex.tippspiel.game.tipster.friends2014.model.MatchdayRanking;
import com.ixredex.tippspiel.game.tipster.friends2014.model.MatchdayWinsRanking;
import com.ixredex.tippspiel.game.tipster.friends2014.model.News;
import com.ixredex.tippspiel.game.tipster.friends2014.model.StatsProfile;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Team;
import com.ixredex.tippspiel.game.tipster.friends2014.model.User;
import com.ixredex.tippspiel.game.tipster.friends2014.model.WinnerBet;
import com.ixredex.tippspiel.game.tipster.friends2014.news.INews;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.ServerError;
import com.ixredex.tippspiel.game.tipster.friends2014.statistic.Statistic;

import java.util.List;
import java.util.Map;

public final class NullPresenter implements Bets.View, Groups.View, Main.View, Statistic.View, INews.View{

    /**
     * This package-private shared instance is created when the class is initialised. The class
     * declares no constructor, so the default public one still allows further instances, and they
     * behave identically.
     */
    static final NullPresenter INSTANCE = new NullPresenter();

    /**
     * Ranking updates are dropped: the passed objects are neither stored nor inspected, so null
     * arguments cause no error.
     */
    @Override
    public void updateLastMatchdayRanking(MatchdayRanking matchdayRanking) {

    }

    @Override
    public void updateTotalMatchdayWinsRanking(MatchdayWinsRanking matchdayWinsRanking) {

    }

    @Override
    public void updateMatchdayRankingHint(Category category) {

    }

    @Override
    public void updateRanking(GroupRank groupRank) {

    }

    /**
     * Competition lists are ignored without being read, so the caller may keep modifying its list
     * afterwards.
     */
    @Override
    public void displayCompetitionsForAll(List<Competition> competitions) {

    }
    @Override
    public void displayFriendsWinnerBets(List<FriendWinnerBet> groups) {

    }

    @Override
    public void displayNews(News news) {

    }

    /**
     * Success notifications for group actions end here with no visible effect.
     */
    @Override
    public void onLeaveGroupSuccess() {

    }

    public void displayFriendBets(List<FriendBet> bets){

    }

    /**
     * Avatar callbacks ignore the group and the id alike; a null groupId is harmless because
     * nothing is unboxed.
     */
    @Override
    public void onAvatarRefresh(Group group) {

    }

    @Override
    public void onDeleteAvatar(boolean isGroupAvatarEdit, Integer groupId) {

    }

    @Override
    public void onDeleteGroupSuccess() {

    }

    @Override
    public void sendAvatarRefresh(Group group) {

    }

    @Override
    public void onGroupDowngradeSuccess(Group group) {

    }

    /**
     * This displayWinnerBet and the single-argument overload further down are both empty, so the
     * outcome is the same whichever one the caller picks.
     */
    @Override
    public void displayWinnerBet(List<Team> teams, String tournamentName, WinnerBet winnerBet) {

    }

    /**
     * Anzeigen der Spiel-Ansicht
     */
    public void displayGame(final Game game, final Bet bet, final List<Group> groups, List<FriendBet> friendBets) {
    }

    /**
     * Anzeigen der Spiel-Ansicht
     */
    public void displayGame(Game game, Bet bet, boolean isLast) {
    }

    @Override
    public void displayGroups(List<Group> groups) {

    }

    @Override
    public void displayGroupSuggestions(final List<Group> groups) {

    }

    @Override
    public void displayCompetitions(List<Competition> competitions) {

    }

    @Override
    public void displayUserStats(StatsProfile statsProfile) {

    }

    @Override
    public void displayGroupDetails(Group group, boolean isGroupAdmin, boolean isGroupMember) {

    }

    /**
     * Ergebnis der Speicherung der Bets
     */
    public void betSaveComplete(final Bet bet, boolean lastGame, boolean selectedTeamRequired) {
    }

    /**
     * Save completions for normal bets and winner bets are swallowed, so no follow-up message or
     * navigation results.
     */
    @Override
    public void winnerBetSaveComplete() {

    }

    /**
     * Anzeigen der Alerts im Main Menue
     */
    public void displayWarnings(Alerts alerts) {
    }

    /**
     * Anzeigen der Warnungen die Acknowledged wurden
     */
    public void acknowledgedWarnings(Alerts alerts) {
    }

    public void onCompetitionSelected(final Competition competition) {
    }

    public void displayCompetitionsForSelection(final List<Competition> competitions) {

    }

    @Override
    public void displayFinishedCompetitionsForSelection(final List<Competition> competitions) {
    }

    @Override
    public void displayWinnerBet(final WinnerBet winnerBet) {
    }


    public void displayCategories(final List<Category> categories, final int categoryType) {

    }

    public void submitCompetitions(List<Competition> comps) {
    }


    public void onUserAvatarEdited(User editedUser) {

    }

    public void displayCompetitionsForSettings(List<Competition> comps) {
    }

    public void navigateBackToBets(boolean wasWinnerBet) {
    }

    /**
     * showProgress and hideProgress are both empty, so they may be called in any order or number
     * with no state to balance.
     */
    public void showProgress() {
    }

    public void hideProgress() {
    }

    public void displayEditedUsername(String username) {
    }

    public void displayEditedMail(String eMail) {

    }

    /**
     * Errors given as plain text are discarded; the ServerError overload further down behaves the
     * same.
     */
    public void showError(String message) {
    }

    public void displayReportingSuccess() {


    }

    public void displayReportUserSuccess() {

    }


    public void onTeamSaved() {

    }

    @Override
    public void displayBetHistory(BetHistory history) {

    }

    /**
     * The flag is ignored, so showing and hiding the connectivity error look the same here. The
     * no-argument and per-screen variants are equally empty.
     */
    public void displayConnectivityError(boolean showConnectivityError) {

    }

    public void displayConnectivityErrorCompetition() {
    }

    public void displayConnectivityErrorCategories() {
    }


    public void displayGames(List<Game> games, boolean closedBet) {
    }

    /**
     * The game-to-bet map and both flags are never read, so a map that does not match the game
     * list goes unnoticed here.
     */
    public void displayBets(final List<Game> games, final Map<Game, Bet> gamesToBets, boolean isVorrunde, boolean closedBet) {
    }

    public void hideConnectivityErrorCompetition() {
    }

    public void hideConnectivityErrorCategories() {
    }

    public void openNewsContent(final String legalText) {
    }

    public void openDynamicDialog(final Alerts alerts) {
    }

    public void disableGroupShortcut(final int position) {
    }

    public void displayConnectivityErrorGames() {
    }

    public void showError(final ServerError error) {

    }

    @Override
    public void showJoinGroupSuccess(Group group) {

    }


    public void displayTeams(List<Team> teams) {
    }


    public void displayConnectivityError() {

    }
}
