package com.ixredex.tippspiel.game.tipster.friends2014.bets;

import com.ixredex.tippspiel.game.tipster.friends2014.model.Category;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Competition;
import com.ixredex.tippspiel.game.tipster.friends2014.model.WinnerBet;

import java.util.List;

/**
 * The bets overview: competitions, their categories (matchdays or dates) and the winner bet.
 */
public interface Categories {

    interface View {

        void displayCompetitions(List<Competition> competitions);

        /**
         * categoryType is one of BetsPresenter's CATEGORIES_ constants.
         */
        void displayCategories(List<Category> categories, int categoryType);

        void displayWinnerBet(WinnerBet winnerBet);

        void displayConnectivityErrorCategories();

        void hideConnectivityErrorCategories();
    }
}
