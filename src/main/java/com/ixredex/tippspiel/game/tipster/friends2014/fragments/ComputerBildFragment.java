/*
 * Screen for entering an activation code and redeeming it through a chain of three requests. A
 * click first checks the trimmed code with CbClient together with the app's package name. Only a
 * message of exactly "ok" leads to redeeming the code for the signed-in user with
 * SubscriptionClient, and that success triggers a new authentication whose AuthUser replaces the
 * presenter's. The progress indicator shown on click is hidden on every success and failure path,
 * and after the last step a confirmation dialog takes the user back out of this screen. A
 * description passed in the "info" argument is shown above the form.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixredex.tippspiel.game.tipster.friends2014.BaseFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments.DialogHelper;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ToolbarListener;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.CbInfo;
import com.ixredex.tippspiel.game.tipster.friends2014.model.CbRedeem;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Message;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.ServerError;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.AuthenticationClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.CbClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.SubscriptionClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.KeyboardUtility;

public class ComputerBildFragment extends BaseFragment<ComputerBildFragment.Listener> {

    public interface Listener extends ToolbarListener {

        MainPresenter getMainPresenter();
    }


    /**
     * Set only from the "info" argument in onCreateView; stays null when no arguments were given.
     */
    CbInfo cbInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View retVal = inflater.inflate(R.layout.fragment_computer_bild, container, false);

        // Any touch on the background hides the keyboard; returning false leaves the event
        // unconsumed.
        retVal.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtility.hideKeyboard(getActivity());
                return false;
            }
        });

        final EditText codeText = (EditText)retVal.findViewById(R.id.code);

        // The toolbar title and back icon are set while the view is created, not in an options
        // menu callback.
        getListener().onAdjustToolbar(
                "Computer-Bild Aktivierer",
                R.drawable.zurueck_icon);

        Button activateButton = (Button)retVal.findViewById(R.id.activateButton);
        activateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The code is read at click time and trimmed, and the same string is later sent
                // with the subscription request.
                final String code = codeText.getText().toString().trim();
                showProgress();

                CbClient cbClient = new CbClient(getContext());
                // The package name is sent along with the code in the first request.
                cbClient.redeem(getContext().getPackageName(), code, new RequestResult<CbRedeem>() {

                    @Override
                    public void onSuccess(final CbRedeem cbRedeem) {
                        // The comparison is exact and case sensitive; any other message, including
                        // null, shows the wrong-code dialog.
                        if ("ok".equals(cbRedeem.getMessage())) {
                            SubscriptionClient.create(getContext()).redeemCb(
                                    getListener().getMainPresenter().getAuthUser(),
                                    code,
                                    new RequestResult<Message>() {

                                        @Override
                                        public void onSuccess(Message message) {
                                            // Authenticating again with the current token returns
                                            // a new AuthUser, which then replaces the one held by
                                            // the presenter.
                                            AuthenticationClient.create(getContext()).auth(
                                                    getListener().getMainPresenter().getAuthUser().getAuthToken(),
                                                    new RequestResult<AuthUser>() {

                                                        @Override
                                                        public void onSuccess(AuthUser authUser) {

                                                            hideProgress();

                                                            getListener().getMainPresenter().setAuthUser(authUser);
                                                            codeText.setText("");
                                                            // The activity can be gone by the time the chain
                                                            // finishes, so the keyboard is hidden only while it
                                                            // still exists.
                                                            if(getActivity()!=null)
                                                            KeyboardUtility.hideKeyboard(getActivity());
                                                            DialogHelper.buildAlertMessage(getContext(), "Code erfolgreich eingelöst.", new DialogInterface.OnClickListener() {

                                                                @Override
                                                                public void onClick(final DialogInterface dialog, final int which) {
                                                                    // Closing the dialog also leaves this screen by
                                                                    // popping the back stack.
                                                                    dialog.dismiss();
                                                                    getFragmentManager().popBackStack();
                                                                }
                                                            });
                                                        }

                                                        // At this point the code has already been redeemed,
                                                        // so a failed refresh ends the progress indicator
                                                        // and shows the error.
                                                        @Override
                                                        public void onFail(ServerError serverError) {
                                                            hideProgress();
                                                            showError(serverError);
                                                        }
                                                    }

                                                    );
                                        }

                                        @Override
                                        public void onFail(ServerError serverError) {
                                            // A failed redemption ends the chain: progress is
                                            // hidden and the server error is shown.
                                            hideProgress();
                                            showError(serverError);
                                        }
                                    });
                        }
                        else {
                            hideProgress();
                            DialogHelper.buildErrorAlertMessage(
                                    getContext(),
                                    "Bitte überprüfe den eingegebenen Code",
                                    "Falscher Code");
                        }
                    }

                    @Override
                    public void onFail(ServerError serverError) {
                        hideProgress();

                        // A failure with error code 17011 goes to showError through a new
                        // ServerError that copies only the code and has an empty message. Any
                        // other code, or a null error, gets the wrong-code dialog.
                        if (serverError != null) {
                            ServerError error = new ServerError("");
                            error.setErrorCode(serverError.getErrorCode());
                            if(serverError.getErrorCode() == 17011){
                                showError(error);
                            }else {
                                DialogHelper.buildErrorAlertMessage(
                                        getContext(),
                                        "Bitte überprüfe den eingegebenen Code",
                                        "Falscher Code");
                            }
                        } else {
                            DialogHelper.buildErrorAlertMessage(
                                    getContext(),
                                    "Bitte überprüfe den eingegebenen Code",
                                    "Falscher Code");
                        }
                    }
                });
            }
        });

        Bundle bundle = getArguments();

        // Without arguments the description text keeps its layout default.
        if (bundle != null) {
            cbInfo = bundle.getParcelable("info");
            TextView cbText = (TextView)retVal.findViewById(R.id.cb_text);
            cbText.setText(cbInfo.getDescription());
        }

        return retVal;
    }

    /**
     * Returns true for every item, so no selection reaches the superclass; only home does
     * anything, going back through the host.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                getListener().onBackClick();
                break;

            default:
                break;
        }

        return true;
    }
}
