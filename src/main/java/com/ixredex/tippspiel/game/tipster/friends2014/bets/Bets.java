package com.ixredex.tippspiel.game.tipster.friends2014.bets;

import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.BaseView;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Category;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Competition;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Game;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group;
import com.ixredex.tippspiel.game.tipster.friends2014.model.TableEntry;

import java.util.List;

/**
 * Contract between the bets screens (View) and BetsPresenter. The View bundles the views of every
 * bets screen, so one host can stand for all of them.
 */
public interface Bets {

    interface View extends BaseView, FriendBetsOverviewView, Categories.View, Games.View,
            GameDetails.View, GameResult.View, FriendBets.View, WinnerBet.View {

        void winnerBetSaveComplete();
    }

    /**
     * Shows the groups in which the friends' winner bets can be looked at.
     */
    interface FriendBetsOverviewView {

        void displayGroups(List<Group> groups);
    }

    interface TableView {

        void displayTable(List<TableEntry> table);
    }

    interface Presenter {

        void getCategories(Competition competition, int categoryType, boolean forceClearMemoryCache);

        void clearMemoryCacheAllComps();

        void clearMemoryCache();

        void clearGamesCache();

        void sortByDate();

        void sortByCategory();

        void displayCategories(int presenterView, boolean forceClearListCache);

        void displayGames(boolean forceClearListCache);

        void setCurrentCategory(Category category);

        void clickGame(Game game);

        void displayGame();

        void displayGroups();

        void saveLastSelectedCategoryPosition(int currentCategoryPosition);

        int getLastSelectedCategoryPosition();

        void deleteLastSelectedCategoryPosition();

        /**
         * detailsView, when not null, is told when the bet is saved.
         */
        void saveBet(int homeScore, int guestScore, boolean openNextBet, boolean shareFacebook, GameDetails.View detailsView);

        void displayFriendBets(int groupId);

        void onPlaceWinnerBet(int teamId);

        void displayWinnerBetSelection();

        /**
         * Returns one of BetsPresenter's SHOW_ constants.
         */
        int showTableType();

        void displayTable(TableView tableView);
    }
}
