/*
 * Lets the user change the email address of the signed-in account in a dialog. create stores the
 * current address in the arguments, and onCreateView prefills the field from them and opens the
 * keyboard. A tap on save sends the field's text through UserClient. A successful reply that
 * carries a user updates the cached AuthUser's user, tells the hosting activity, and closes the
 * dialog. A failure shows the error and leaves the dialog open, so the input can be corrected and
 * saved again.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.User;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.ServerError;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.UserClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.KeyboardUtility;

public class EditMailDialogFragment extends BaseDialogFragment<EditMailDialogFragment.Listener> implements View.OnClickListener {

  /**
   * Argument key under which create stores the address that onCreateView prefills.
   */
  private static final String MAIL_KEY = "MAIL_KEY";

  public interface Listener {

    void onEditedMail(String mail);

    MainPresenter getMainPresenter();
  }

  /**
   * Use this factory instead of the constructor, because the address goes into the arguments,
   * which Android keeps when it re-creates the fragment. A null mail ends up as an empty field,
   * since getString falls back to the empty default.
   */
  public static EditMailDialogFragment create (String mail) {
    EditMailDialogFragment dialogFragment = new EditMailDialogFragment();
    Bundle bundle = new Bundle();
    bundle.putString(MAIL_KEY, mail);
    dialogFragment.setArguments(bundle);
    return dialogFragment;
  }

  public EditMailDialogFragment() {}

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_edit_mail, null);
    if (getArguments() != null) {
      EditText editTextUsername = (EditText) view.findViewById(R.id.new_mail);
      editTextUsername.setText(getArguments().getString(MAIL_KEY, ""));
    }

    view.findViewById(R.id.close).setOnClickListener(this);
    view.findViewById(R.id.save).setOnClickListener(this);
    KeyboardUtility.showKeyBoard((EditText) view.findViewById(R.id.new_mail));
    return view;
  }


  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.close:
        dismiss();
        break;
      case R.id.save:
        // The text is sent exactly as typed, with no trimming or format check on this side.
        String mailNew = ((EditText) getView().findViewById(R.id.new_mail)).getText().toString();
        changeMail(mailNew);
        break;
    }
  }

  private void changeMail(final String newMail) {
    // The AuthUser comes from the listener's presenter and is the same object updated on success,
    // so the new address is visible to every holder of that AuthUser.
    final AuthUser authUser = getListener().getMainPresenter().getAuthUser();
    UserClient.create(getContext()).updateMail(authUser, newMail, new RequestResult<User>() {
      @Override
      public void onSuccess(User result) {
        // A null result leaves the cached user and the activity untouched, but the dialog still
        // closes below. The activity check skips the callback once the fragment is detached.
        if (result != null && getActivity() != null) {
          authUser.getUser().setEmail(newMail);
          ((Listener) getActivity()).onEditedMail(newMail);
        }
        dismiss();
      }

      @Override
      public void onFail(ServerError error) {
        showError(error);
      }
    });
  }
}
