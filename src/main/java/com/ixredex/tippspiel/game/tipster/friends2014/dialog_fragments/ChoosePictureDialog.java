/*
 * Stores the Facebook flag, a group-avatar flag and an optional id as arguments at creation. When
 * the view is built, those arguments decide the title, whether deletion is offered, and what the
 * gallery, camera and delete buttons send. Each choice forwards to the hosting activity as a
 * Listener and then closes the dialog.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainPresenter;

/**
 * Dialog to pick a picture from gallery or camera, or to delete the current one
 */
public class ChoosePictureDialog extends BaseDialogFragment {
    private static final String ARGS_BOOL_FB = "ARGS_BOOL_FB";
    private static final String ARGS_IS_GROUP_AVATAR = "ARGS_IS_GROUP_AVATAR";
    private static final String ARGS_GROUP_ID = "ARGS_GROUP_ID";

    public interface Listener {
        void onChooseCamera(boolean isImageForGroup);

        void onChooseGallery(boolean isImageForGroup, Integer idAvatarCatcher);

        void onDeleteAvatar(boolean isImageForGroup, Integer idAvatarCatcher);

        MainPresenter getMainPresenter();
    }

    /**
     * The id is stored only when it is non-null.
     */
    public static DialogFragment create(boolean fb, boolean isForGroupAvatar, Integer idAvatarCatcher) {
        ChoosePictureDialog dialog = new ChoosePictureDialog();
        Bundle args = new Bundle();
        args.putBoolean(ARGS_BOOL_FB, fb);
        args.putBoolean(ARGS_IS_GROUP_AVATAR, isForGroupAvatar);
        if (idAvatarCatcher != null) {
            args.putInt(ARGS_GROUP_ID, idAvatarCatcher);
        }
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_choose_picture, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final boolean fromFB = getArguments().getBoolean(ARGS_BOOL_FB);
        final boolean isForGroupAvatar = getArguments().getBoolean(ARGS_IS_GROUP_AVATAR);
        // When create received null the key is absent, so this becomes -1 and listeners get -1
        // rather than null.
        final Integer idAvatarCatcher = getArguments().getInt(ARGS_GROUP_ID, -1);
        final TextView dialogTitle = (TextView) view.findViewById(R.id.choose_picture_title);
        // Group avatars get the change-logo title and personal avatars the choose-avatar title.
        dialogTitle.setText(isForGroupAvatar ? R.string.change_logo : R.string.Choose_avatar);

        // getActivity is cast to Listener at click time, so a host that does not implement it
        // throws ClassCastException.
        view.findViewById(R.id.choose_from_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Listener) getActivity()).onChooseGallery(isForGroupAvatar, idAvatarCatcher);
                dismiss();
            }
        });

        view.findViewById(R.id.choose_from_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Listener) getActivity()).onChooseCamera(isForGroupAvatar);
                dismiss();
            }
        });
        // Deletion is offered only for a personal avatar that is not from Facebook. In the else
        // branch isForGroupAvatar is therefore always false, so onDeleteAvatar always receives
        // false.
        if (fromFB || isForGroupAvatar) {
            view.findViewById(R.id.delete_picture).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.delete_picture).setVisibility(View.VISIBLE);
            view.findViewById(R.id.delete_picture).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Listener) getActivity()).onDeleteAvatar(isForGroupAvatar, idAvatarCatcher);
                    dismiss();

                }
            });
        }

        TextView cancelButton = ((TextView) view.findViewById(R.id.cancel_button));

        // Cancel only closes the dialog and calls no listener method.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
