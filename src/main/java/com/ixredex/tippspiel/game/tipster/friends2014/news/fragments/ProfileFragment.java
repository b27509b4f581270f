/*
 * Builds the profile screen for the signed-in user. It shows name, email, avatar and
 * favourite-team flag, and wires each settings tile either to a dialog opened through MainActivity
 * or to a callback on the host's Listener. All user data is read from the AuthUser held by the
 * listener's MainPresenter, and the edit callbacks write changes back into that presenter's User
 * so screen and presenter agree. Logout and account deletion call the server clients first, then
 * clear locally stored credentials and tell the listener. The Tab2 callbacks use view fields that
 * are only assigned in onViewCreated, so they rely on it having run.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.news.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.wrappers.InstantApps;
import com.ixredex.tippspiel.game.tipster.friends2014.BaseFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.dao.AuthUserDao;
import com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments.ChoosePictureDialog;
import com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments.EditMailDialogFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments.EditPasswordDialogFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments.EditUsernameDialogFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.login.GoogleLoginHandler;
import com.ixredex.tippspiel.game.tipster.friends2014.login.LoginActivity;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainActivity;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.User;
import com.ixredex.tippspiel.game.tipster.friends2014.news.INews;
import com.ixredex.tippspiel.game.tipster.friends2014.news.SettingsUtil;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.ServerError;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.AuthenticationClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.UserClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult;
import com.ixredex.tippspiel.game.tipster.friends2014.widgets.AvatarView;

/**
 * Gets its Listener through BaseFragment and receives edit results through the INews.Tab2
 * callbacks it overrides.
 */
public class ProfileFragment extends BaseFragment<ProfileFragment.Listener> implements INews.Tab2 {

    private TextView welcome;
    private TextView username;
    private TextView email;
    private AvatarView avatarView;
    private ImageView teamJersey;
    /**
     * Clickable tiles; every one of them gets its handler in initUserView.
     */
    private View logout;
    private View nameEdit;
    private View mailEdit;
    private View passwordEdit;
    private View teamEdit;
    private View colorEdit;
    private View appInvite;
    private View pushSettings;
    private View deleteUser;
    /**
     * The migrate tile and its divider are always shown or hidden together, depending on the
     * account type.
     */
    private View migrateAccount;
    private View migrateDivider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // the container itself.
        View v = inflater.inflate(R.layout.fragment_profile, container, false);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every view lookup happens here, and initUserView below reads these fields, so the
        // lookups must come first.
        welcome = (TextView) view.findViewById(R.id.welcome);
        username = (TextView) view.findViewById(R.id.username);
        email = (TextView) view.findViewById(R.id.email);
        avatarView = (AvatarView) view.findViewById(R.id.avatar);
        teamJersey = (ImageView) view.findViewById(R.id.team_jersey);
        logout = view.findViewById(R.id.logout);
        nameEdit = view.findViewById(R.id.name_edit);
        mailEdit = view.findViewById(R.id.mail_edit);
        passwordEdit = view.findViewById(R.id.password_edit);
        teamEdit = view.findViewById(R.id.team_edit);
        colorEdit = view.findViewById(R.id.color_edit);
        appInvite = view.findViewById(R.id.tile_app_invite);
        pushSettings = view.findViewById(R.id.viewgroup_push_panel);
        deleteUser = view.findViewById(R.id.delete_user);
        TextView devServerUrl = (TextView) view.findViewById(R.id.dev_server_url);
        migrateAccount = view.findViewById(R.id.migrate_account);
        migrateDivider = view.findViewById(R.id.migrate_account_divider);
        final View instantAppDownload = view.findViewById(R.id.instant_app_download);

        initUserView();

        // The dev server URL view is always hidden on this screen.
        devServerUrl.setVisibility(View.GONE);

        // The download tile is visible only when Play Services reports an instant-app launch; the
        // null check covers a fragment that is already detached.
        if (getActivity() != null && InstantApps.isInstantApp(getActivity())) {
            instantAppDownload.setVisibility(View.VISIBLE);

            instantAppDownload.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (getActivity() != null) {
                        // The intent targets LoginActivity and is handed to showInstallPrompt
                        // together with the request code and referrer string exactly as written.
                        final Intent intent = new Intent(getActivity(), LoginActivity.class);
                        com.google.android.instantapps.InstantApps.showInstallPrompt(getActivity(), intent, 999, "referr");
                    }

                }

            });
        } else {
            instantAppDownload.setVisibility(View.GONE);

        }
    }


    private void initUserView() {

        // The User is captured as a final local, so the click handlers below work on the User as
        // it was when the view was built.
        final AuthUser authUser = getListener().getMainPresenter().getAuthUser();
        final User user = getListener().getMainPresenter().getAuthUser().getUser();

        // Resets the presenter's preselected news tab to index 0 each time the view is built.
        getListener().getMainPresenter().setPreselectNewsTab(0);


        // Labels, avatar and flag are filled only when both the AuthUser and its User exist; the
        // click listeners further down are attached in every case.
        if (authUser != null && user != null) {
            welcome.setText(getString(R.string.Welcome___ , user.getName()));

            // For accounts where isNotMailAccount is true, the mail and password editors are
            // hidden; both branches set visibility explicitly.
            if (authUser.isNotMailAccount()) {
                mailEdit.setVisibility(View.GONE);
                passwordEdit.setVisibility(View.GONE);
            } else {
                mailEdit.setVisibility(View.VISIBLE);
                passwordEdit.setVisibility(View.VISIBLE);
            }

            username.setText(user.getName());
            email.setText(user.getEmail());
            // The first argument to ChoosePictureDialog.create is whether SettingsUtil finds a
            // Facebook avatar on this user.
            avatarView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).showDialogFragment(ChoosePictureDialog.create(SettingsUtil.hasFacebookAvatar(user), false, null));
                    }

                }
            });
            // Without a favourite team, the jersey image keeps whatever the layout gives it.
            if (user.getFavoriteTeam()!=null) {
                teamJersey.setImageDrawable(user.getFavoriteTeam().getTeamColors().getFlag(getActivity(),user.getFavoriteTeam().getName()));
            }

            avatarView.setUser(user);
        }

        // Logout shows progress, then sends the stored auth token to the server; on success and on
        // failure alike, progress is hidden and continueLogout runs, so the local logout never
        // depends on the server.
        logout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileFragment.this.showProgress();

                final String authCode = getListener().getMainPresenter().getAuthUser().getAuthToken();

                AuthenticationClient.create(getContext()).logout(authCode, new RequestResult<Void>() {
                    @Override
                    public void onSuccess(Void obj) {
                        ProfileFragment.this.hideProgress();
                        if (getActivity() != null) {
                            // Records the last used login while the presenter still holds the
                            // AuthUser, before continueLogout deletes the stored one.
                            AuthUserDao.updateLastUsedLogin(getActivity(), getListener().getMainPresenter().getAuthUser());
                        }
                        continueLogout();
                    }

                    @Override
                    public void onFail(ServerError serverError) {
                        ProfileFragment.this.hideProgress();
                        // Local logout continues even if the server call failed
                        continueLogout();
                    }
                });

            }
        });

        nameEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the captured user, since it may be null when the profile was built
                // without one.
                if (getActivity() != null && user != null) {
                    ((MainActivity) getActivity()).showDialogFragment(EditUsernameDialogFragment.create(user.getName()));
                }
            }
        });

        mailEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null && user != null) {
                    ((MainActivity) getActivity()).showDialogFragment(EditMailDialogFragment.create(user.getEmail()));
                }
            }
        });

        passwordEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password dialog needs no user data, so only the activity is checked.
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).showDialogFragment(new EditPasswordDialogFragment());
                }
            }
        });

        // The team, color, invite and push tiles do no work here; they only forward to the
        // Listener.
        teamEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getListener().onTeamSelection();
            }
        });

        colorEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getListener().onColorPickerClick();
            }
        });

        appInvite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getListener().onAppInvite();
            }
        });

        pushSettings.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getListener().onPushSettingsClick();
            }
        });

        // Deletion always asks for confirmation first, in deleteUser.
        deleteUser.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteUser();
            }
        });

        // The migrate tile mirrors the mail/password rule: it is visible and clickable only for
        // accounts where isNotMailAccount is true, and otherwise hidden with no listener.
        if (getListener().getMainPresenter().getAuthUser().isNotMailAccount()) {
            migrateAccount.setVisibility(View.VISIBLE);
            migrateDivider.setVisibility(View.VISIBLE);
            migrateAccount.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getListener().onMigrateAccount();
                }
            });
        } else {
            migrateAccount.setVisibility(View.GONE);
            migrateDivider.setVisibility(View.GONE);
        }

    }

    /**
     * Asks for confirmation; "no" only closes the dialog. On "yes" the account is deleted on the
     * server, and success triggers the logout tile's own click, so the full logout path runs
     * (server logout, local clearing, onLogout). On failure the error is shown and the user stays
     * logged in.
     */
    private void deleteUser() {
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.Delete_account))
                .setMessage(getString(R.string.Do_you_really_want_to_delete_your_account_))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserClient.create(getContext()).deleteUser(getListener().getMainPresenter().getAuthUser(), new RequestResult<Void>() {
                            @Override
                            public void onSuccess(Void obj) {
                                logout.callOnClick();
                            }

                            @Override
                            public void onFail(ServerError serverError) {
                                showError(serverError);
                            }
                        });
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    /**
     * Each local delete is guarded by getContext, because the fragment can detach while the server
     * call is pending. The Google logout and the listener's onLogout run after the deletes in
     * every case, so the host is told only once the stored auth user, password and email are
     * removed.
     */
    private void continueLogout() {
        if (getContext() != null) {
            AuthUserDao.deleteAuthUser(getContext());
        }
        if (getContext() != null) {
            AuthUserDao.deletePassword(getContext());
        }
        if (getContext() != null) {
            AuthUserDao.deleteEmail(getContext());
        }
        GoogleLoginHandler.getLoginHandler().logout(getActivity());
        getListener().onLogout();
    }

    /**
     * Updates both the username label and the welcome line, then writes the name into the
     * presenter's User so later reads from the presenter match the screen.
     */
    @Override
    public void displayEditedUsername(String username) {
        this.username.setText(username);
        this.welcome.setText(getString(R.string.Welcome___ , username));
        if(getListener().getMainPresenter().getAuthUser().getUser()!=null) {
            getListener().getMainPresenter().getAuthUser().getUser().setName(username);
        }
    }

    /**
     * Same pattern as displayEditedUsername: the label is updated and the presenter's User gets
     * the new email when it exists.
     */
    @Override
    public void displayEditedMail(String mail) {
        this.email.setText(mail);
        if(getListener().getMainPresenter().getAuthUser().getUser()!=null) {
            getListener().getMainPresenter().getAuthUser().getUser().setEmail(mail);
        }
    }

    /**
     * Deletes the avatar on the server. On failure the error is shown. On success, if the fragment
     * is still attached and a User exists, the avatar filename and edited marker are set to null
     * and the avatar view is redrawn from that User.
     */
    @Override
    public void onDeleteAvatar(final boolean isGroupAvatarEdit, final Integer groupId) {
        UserClient.create(getContext()).deleteAvatar(getListener().getMainPresenter().getAuthUser(), new RequestResult<Void>() {
            @Override
            public void onFail(ServerError error) {
                showError(error);
            }

            @Override
            public void onSuccess(Void obj) {
                if(getActivity()!=null) {

                    if (getListener().getMainPresenter().getAuthUser().getUser() != null) {
                        getListener().getMainPresenter().getAuthUser().getUser().setAvatarFilename(null);
                        getListener().getMainPresenter().getAuthUser().getUser().setAvatarEdited(null);
                        avatarView.setUser(getListener().getMainPresenter().getAuthUser().getUser());
                    }

                }
            }
        });
    }

    /**
     * Redraws only while attached and with a view, so a result arriving after teardown is ignored;
     * the edited user is not written into the presenter here.
     */
    @Override
    public void onUserAvatarEdited(User editedUser) {
        if(getActivity()!=null && getView()!=null) {
            avatarView.setUser(editedUser);
        }
    }

    /**
     * Implemented by the host. getMainPresenter is the source of the AuthUser for every read and
     * write in this fragment, and the other methods receive the actions the fragment does not
     * handle itself.
     */
    public interface Listener {
        void onLogout();
        void onTeamSelection();
        void onColorPickerClick();
        MainPresenter getMainPresenter();
        void onAppInvite();
        void onPushSettingsClick();
        void onMigrateAccount();
    }
}
