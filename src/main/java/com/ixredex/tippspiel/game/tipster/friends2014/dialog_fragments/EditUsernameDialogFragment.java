/*
 * Edits the display name of the signed-in account in a dialog. The current name travels through
 * the arguments into the text field, and the keyboard opens with the view. Save sends the typed
 * name through UserClient. On a successful reply that carries a user, the name is written into the
 * shared AuthUser's user and passed to the hosting activity, and the dialog closes. On failure
 * only the error is shown and the dialog stays open for another try.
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

public class EditUsernameDialogFragment extends BaseDialogFragment<EditUsernameDialogFragment.Listener> implements View.OnClickListener {

  /**
   * Argument key for the name that onCreateView puts into the field.
   */
  private static final String USERNAME_KEY = "USERNAME_KEY";

  public interface Listener {

    void onEditedUsername(String newName);

    MainPresenter getMainPresenter();
  }

  /**
   * Stores the given value under USERNAME_KEY so it survives re-creation of the fragment. A null
   * value shows as an empty field.
   */
  public static EditUsernameDialogFragment create (String mail) {
    EditUsernameDialogFragment dialogFragment = new EditUsernameDialogFragment();
    Bundle bundle = new Bundle();
    bundle.putString(USERNAME_KEY, mail);
    dialogFragment.setArguments(bundle);
    return dialogFragment;
  }

  public EditUsernameDialogFragment() {}

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_edit_username, null);
    if (getArguments() != null) {
      EditText editTextUsername = (EditText) view.findViewById(R.id.new_username);
      editTextUsername.setText(getArguments().getString(USERNAME_KEY, ""));
    }

    view.findViewById(R.id.close).setOnClickListener(this);
    view.findViewById(R.id.save).setOnClickListener(this);
    KeyboardUtility.showKeyBoard((EditText) view.findViewById(R.id.new_username));
    return view;
  }


  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.close:
        dismiss();
        break;
      case R.id.save:
        // The name is passed on untrimmed; any validation happens only on the server side of
        // updateUsername.
        String nameNew = ((EditText) getView().findViewById(R.id.new_username)).getText().toString();
        changeName(nameNew);
        break;
    }
  }

  private void changeName(final String newName) {
    // This AuthUser instance is the one mutated in onSuccess, so other holders of the presenter's
    // AuthUser see the new name without a reload.
    final AuthUser authUser = getListener().getMainPresenter().getAuthUser();
    UserClient.create(getContext()).updateUsername(authUser, newName, new RequestResult<User>() {
      @Override
      public void onSuccess(User result) {
        // Without a result the local state is left unchanged yet the dialog still closes. Without
        // an activity the cast and callback are skipped, so a reply that arrives after detaching
        // does not crash.
        if (result != null && getActivity() != null) {
          authUser.getUser().setName(newName);
          ((Listener) getActivity()).onEditedUsername(newName);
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
