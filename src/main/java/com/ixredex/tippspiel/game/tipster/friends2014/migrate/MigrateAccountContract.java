package com.ixredex.tippspiel.game.tipster.friends2014.migrate;

import com.ixredex.tippspiel.game.tipster.friends2014.fragmentpattern.BasePresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;

/**
 * Contract between the account migration form (View) and MigrateAccountPresenter.
 */
public interface MigrateAccountContract {

    interface View {

        /**
         * oldUser is the account before migration, newUser the one the server returned.
         */
        void displaySuccessfulMigration(AuthUser oldUser, AuthUser newUser, String password);
    }

    interface Presenter extends BasePresenter {

        void migrateAccount(String mail, String password);

        void onFragmentStart();

        void onFragmentStop();

        void onFragmentResume();

        void onFragmentPause();
    }
}
