/*
 * Collects an e-mail address and a password typed twice, checks them on the device, and passes
 * valid input to the presenter's migrateAccount. onViewCreated sets up the host MainActivity's
 * toolbar, hides its bottom bar, binds the three input fields and wires the button to migrate().
 * Each failed check shows one error dialog and stops. The checks run in a fixed order: empty mail,
 * mail format, empty password, mismatch, length. When the presenter reports success,
 * displaySuccessfulMigration puts the returned user into the existing AuthUser and stores it
 * together with the new password.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.migrate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.dao.AuthUserDao;
import com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments.DialogHelper;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainActivity;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.fragmentpattern.BaseContractFragment;

import java.util.regex.Pattern;

public class MigrateAccountFragment extends BaseContractFragment<MigrateAccountContract.Presenter> implements MigrateAccountContract.View {

    private TextInputEditText eMailEditText;
    private TextInputEditText passwordEditText;
    private TextInputEditText passwordRepeatText;

    private View migrateButton;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_migrate_account, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getActivity() is null while the fragment is detached, so toolbar setup is skipped then.
        // The cast means the host must be a MainActivity.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).onAdjustToolbar(getString(R.string.migrate_account), R.drawable.zurueck_icon);
            ((MainActivity) getActivity()).setBottomBarVisibility(View.GONE);
        }

        eMailEditText = view.findViewById(R.id.email_edit_text);
        passwordEditText = view.findViewById(R.id.password_edit_text);
        passwordRepeatText = view.findViewById(R.id.repeat_password_edit_text);
        migrateButton = view.findViewById(R.id.migrate_button);
        // The fields are bound before the listener is set, so migrate() always finds them
        // assigned.
        migrateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                migrate();
            }
        });
    }

    /**
     * Reads all three fields, then runs the checks from outermost to innermost, so only the first
     * failure is reported. For example, mail "abc" gives the invalid-address dialog even when the
     * passwords differ. Only input that passes every check reaches the presenter.
     */
    private void migrate() {
        String mail = eMailEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        String repeatPassword = passwordRepeatText.getText().toString();

        if (!"".equals(mail)) {
            if (isValidEmailAddress(mail)) {
                // Both password fields must be non-empty before they are compared, so one empty
                // field shows "enter a password" rather than a mismatch.
                if (!password.isEmpty() && !repeatPassword.isEmpty()) {
                    if (password.equals(repeatPassword)) {
                        // A password needs at least five characters: "abcd" (length 4) shows the
                        // too-short dialog, while "abcde" is sent.
                        if (password.length() >= 5) {
                            getPresenter().migrateAccount(mail, password);
                        } else {
                            // Password is too short
                            DialogHelper.buildErrorAlertMessage(getActivity(), getString(R.string.The_selected_password_is_too_short));
                        }
                    } else {
                        // Passwords do not match
                        DialogHelper.buildErrorAlertMessage(getActivity(), getString(R.string.Your_password_does_not_match_the_confirmationPlease_try_again));
                    }
                } else {
                    // Please enter a password
                    DialogHelper.buildErrorAlertMessage(getActivity(), getString(R.string.Please_enter_a_password));
                }
            } else {
                // invalid e-mail address
                DialogHelper.buildErrorAlertMessage(getActivity(), getString(R.string.Error_invalid_email));
            }
        } else {
            // Please enter your mail address
            DialogHelper.buildErrorAlertMessage(getActivity(), getString(R.string.Please_enter_your_mail_address));
        }
    }

    @Override
    public void displaySuccessfulMigration(AuthUser oldAuthUser, AuthUser newAuthUser, String password) {
        if (getActivity() != null) {
            DialogHelper.buildAlertMessage(getActivity(), getString(R.string.migrate_success));
            oldAuthUser.setUser(newAuthUser.getUser());
            AuthUserDao.updateOrCreateAuthUser(getActivity().getApplicationContext(), oldAuthUser);
            AuthUserDao.getAuthUser(getActivity().getApplicationContext());
            // save the new password
            AuthUserDao.savePassword(getActivity().getApplicationContext(), password);
        }
    }

    public boolean isValidEmailAddress(String email) {
        Pattern p = Pattern.compile("^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$");
        return p.matcher(email).matches();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //handle actionbar clicks
        switch (item.getItemId()) {
            // The home button returns true only when the activity can handle the back click. When
            // the fragment is detached it returns false, and any other item falls through to the
            // superclass.
            case android.R.id.home:
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).onBackClick();
                    return true;
                }
                return false;
        }
        return super.onOptionsItemSelected(item);
    }
}
