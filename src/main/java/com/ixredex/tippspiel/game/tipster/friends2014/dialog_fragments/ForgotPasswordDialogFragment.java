/*
 * A dialog with one e-mail field. Close dismisses it. Save reads the field, dismisses the dialog,
 * and then hands the trimmed text to the host through getListener. The keyboard is opened for the
 * field as soon as the view is built.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.KeyboardUtility;

/**
 * Asks for the e-mail address a new password is sent to. The hosting activity must implement
 * Listener, which receives the address as typed.
 */
public class ForgotPasswordDialogFragment extends BaseDialogFragment<ForgotPasswordDialogFragment.Listener> implements View.OnClickListener {

    public interface Listener {

        void onForgotPasswordEmailEntered(String eMail);
    }

    public static DialogFragment create() {
        return new ForgotPasswordDialogFragment();
    }

    public ForgotPasswordDialogFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, and the container passed in is not used.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_forgot_password, null);

        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.save).setOnClickListener(this);
        KeyboardUtility.showKeyBoard((EditText) view.findViewById(R.id.forgot_password_mail));
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.save:
                // The text is read before dismiss and before the host is called, so the value is
                // taken from the field as it stands when Save is pressed.
                String mail = ((EditText) getView().findViewById(R.id.forgot_password_mail)).getText().toString();
                dismiss();
                // Only surrounding whitespace is removed. An empty or malformed address is passed
                // on unchecked for the host to handle.
                getListener().onForgotPasswordEmailEntered(mail.trim());
                break;
        }
    }
}
