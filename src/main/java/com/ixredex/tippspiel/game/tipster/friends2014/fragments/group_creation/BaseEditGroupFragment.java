/*
 * Provides the shared form logic for creating or editing a group. It binds the name, description,
 * open/private radio buttons and group menu views, then fills and wires them according to the
 * create or edit state. Subclasses must let onViewCreated run first so that the fields are bound,
 * then set state, and only then call the init methods, because each of them branches on state.
 * Menu and delete actions are passed to a Listener, and delete is passed on only after the user
 * confirms it in a dialog.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.fragments.group_creation;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixredex.tippspiel.game.tipster.friends2014.BaseFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group;
import com.ixredex.tippspiel.game.tipster.friends2014.model.PremiumGroup;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.ColorScheme;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.ColorSchemeFactory;

public class BaseEditGroupFragment<T> extends BaseFragment<T> {
    /**
     * These values choose between a blank form for a new group and a form prefilled from an
     * existing one; the subclasses shown read them from fragment arguments.
     */
    public static final int STATE_CREATE = 0;
    public static final int STATE_EDIT = 1;

    protected TextView name;
    protected TextView description;

    protected RadioButton openButton;
    protected RadioButton privateButton;

    private View deleteButton;
    private View removeMembersButton;
    private View transferAdminButton;
    private View changeAvatarButton;
    private View menuTile;
    private View transferAdminStatusDelimiter;
    /**
     * Stays STATE_CREATE until a subclass overwrites it, so the init methods treat the form as new
     * unless told otherwise.
     */
    protected int state = STATE_CREATE;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViewById yields null for ids the inflated layout lacks; only the menu tile code
        // below checks for that.
        deleteButton = view.findViewById(R.id.delete_group_button);
        name = (TextView) view.findViewById(R.id.group_name);
        description = (TextView) view.findViewById(R.id.group_description);
        //AccessTile init
        openButton = (RadioButton) view.findViewById(R.id.open_button);
        privateButton = (RadioButton) view.findViewById(R.id.private_button);
        removeMembersButton = view.findViewById(R.id.remove_members);
        transferAdminButton = view.findViewById(R.id.transfer_admin_status);
        changeAvatarButton = view.findViewById(R.id.change_avatar);
        menuTile = view.findViewById(R.id.group_menu_tile);
        transferAdminStatusDelimiter = view.findViewById(R.id.transfer_admin_status_delimiter);
    }

    void initNameAndDescription(final Group group) {
        // Prefills only in edit mode with a non-null group; otherwise the fields keep what the
        // layout gives them and no touch handler is installed.
        if ((state == STATE_EDIT) && (group != null)) {
            name.setText(group.getName());
            description.setText(group.getDescription());
            description.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View v, final MotionEvent event) {
                    // While the description has focus, the parent is asked not to intercept
                    // touches, so a drag scrolls the text inside the field rather than the
                    // container. A scroll action hands interception back and is consumed.
                    // Returning false lets the field still handle the touch itself.
                    if (v != null && v.hasFocus() && v.getParent() != null){
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_SCROLL) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
    }

    void initAccessTile(Group group) {
        ColorScheme colorScheme = ColorSchemeFactory.get();

        //to set button colors according to colorScheme
        Drawable tmp = getResources().getDrawable(R.drawable.checked_selector);
        // MULTIPLY scales each pixel by scheme colour 0, so white parts take that colour and black
        // parts stay black.
        tmp.setColorFilter(colorScheme.getColor(0), PorterDuff.Mode.MULTIPLY);
        openButton.setButtonDrawable(tmp);
        openButton.setTextColor(colorScheme.getColor(2));

        // Loaded again rather than reused, so each radio button holds its own Drawable with its
        // own filter.
        tmp = getResources().getDrawable(R.drawable.checked_selector);
        tmp.setColorFilter(colorScheme.getColor(0), PorterDuff.Mode.MULTIPLY);
        privateButton.setButtonDrawable(tmp);
        privateButton.setTextColor(colorScheme.getColor(2));

        // Edit mode mirrors group.isPrivate by checking one button. Any other case, including edit
        // with a null group, starts as private with open explicitly unchecked.
        if ((state == STATE_EDIT) && (group != null)) {
            if (group.isPrivate()) {
                privateButton.setChecked(true);
            } else {
                openButton.setChecked(true);
            }
        } else {
            privateButton.setChecked(true);
            openButton.setChecked(false);
        }
    }

    void initGeneralMenuButtons(final Group group, final Listener listener) {
        // In edit mode group must be non-null, because its subscription is read right away; the
        // click handlers capture group and listener.
        if (state == STATE_EDIT) {
            removeMembersButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    listener.onRemoveMembersClick(group);
                }
            });
            transferAdminButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    listener.onTransferAdminClick(group);
                }
            });

            // The avatar entry and its delimiter show only for a group that has a subscription, is
            // not inactive and is not a PremiumGroup; a PremiumGroup never shows them.
            if (group.getSubscription() == null || group.isInactive() || group instanceof PremiumGroup) {
                transferAdminStatusDelimiter.setVisibility(View.GONE);
                changeAvatarButton.setVisibility(View.GONE);
            } else {
                changeAvatarButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        listener.onChangeAvatar(group);
                    }
                });
                transferAdminStatusDelimiter.setVisibility(View.VISIBLE);
                changeAvatarButton.setVisibility(View.VISIBLE);
            }
        } else if (state == STATE_CREATE && menuTile != null ) {
            menuTile.setVisibility(View.GONE);
        }
    }

    void initDeleteButton(final Group group, final Listener listener) {
        // Any state other than STATE_CREATE counts as editing here, so the button stays visible
        // and gets a handler.
        if (state == STATE_CREATE) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    buildAlertMessage(group, listener);
                }
            });
        }
    }

    /**
     * setCancelable(false) stops back presses and outside touches from closing the dialog, so the
     * user must choose one of its two buttons.
     */
    private void buildAlertMessage(final Group group, final Listener listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.Do_you_realy_want_to_delete_this_group_))
                .setTitle(getString(R.string.Delete_group))
                .setCancelable(false);

        builder.setPositiveButton(getString(R.string.Delete_group),
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // The dialog is closed before the listener is told to delete the group.
                        dialog.cancel();
                        listener.onDeleteGroupClick(group);
                    }
                });
        builder.setNegativeButton(getString(R.string.Cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Each callback receives the group that was passed to the init method which wired its button.
     */
    public interface Listener {
        void onDeleteGroupClick(Group group);
        void onTransferAdminClick(Group group);
        void onRemoveMembersClick(Group group);
        void onChangeAvatar(Group group);
    }
}
