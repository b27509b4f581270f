/*
 * Sends one migration request for the AuthUser passed to the constructor, through a UserClient
 * built from the activity. The activity's progress indicator is shown before the request and
 * hidden in both outcomes. On success, the view gets the original AuthUser, the AuthUser from the
 * server and the password. On failure, the activity shows the ServerError. The fragment lifecycle
 * hooks do nothing.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.migrate;

import com.ixredex.tippspiel.game.tipster.friends2014.main.MainActivity;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.ServerError;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.UserClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult;

public class MigrateAccountPresenter  implements MigrateAccountContract.Presenter {

    private MigrateAccountContract.View view;
    private MainActivity activity;
    private UserClient userClient;
    private AuthUser authUser;

    public MigrateAccountPresenter(MainActivity activity, MigrateAccountContract.View view, AuthUser user) {
        this.view = view;
        this.activity = activity;
        // One client is created per presenter and reused for every migrateAccount call.
        this.userClient = UserClient.create(activity);
        authUser = user;
    }


    @Override
    public void migrateAccount(String mailAddress, final String password) {
        activity.showProgress();
        userClient.migrateAccount(
                authUser,
                mailAddress,
                password,
                new RequestResult<AuthUser>() {
                    @Override
                    public void onSuccess(AuthUser object) {
                        // Progress is hidden before the view runs, so a dialog the view opens is
                        // not covered by the indicator.
                        activity.hideProgress();
                        view.displaySuccessfulMigration(authUser, object, password);
                    }

                    @Override
                    public void onFail(ServerError error) {
                        activity.hideProgress();
                        activity.showError(error);
                    }
                });
    }

    /**
     * The presenter holds no listeners or resources tied to the lifecycle, so these callbacks are
     * empty.
     */
    @Override
    public void onFragmentStart() {

    }

    @Override
    public void onFragmentStop() {

    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onFragmentDestroy() {

    }

}
