/*
 * Shows a read-only info popup with a title, a text and an image. All three are given to create
 * and read back from the arguments when the view is built. The only interaction is an optional
 * close button, which dismisses the dialog.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixredex.tippspiel.game.tipster.friends2014.R;

public class InfoDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private static final String ARGS_INFO_TITLE = "ARGS_INFO_TITLE";
    private static final String ARGS_INFO_TEXT = "ARGS_INFO_TEXT";
    private static final String ARGS_INFO_IMAGE = "ARGS_INFO_IMAGE";


    /**
     * The title and text arrive as resolved strings, and the image as a drawable resource id
     * stored as an int.
     */
    public static DialogFragment create(String infoTitle, String infoText, int imageRes) {
        DialogFragment dialogFragment = new InfoDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_INFO_TITLE, infoTitle);
        args.putString(ARGS_INFO_TEXT, infoText);
        args.putInt(ARGS_INFO_IMAGE, imageRes);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    public InfoDialogFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_info, null);

        // getArguments is used without a null check, so this fragment must be built through
        // create.
        String infoText = getArguments().getString(ARGS_INFO_TEXT);
        String infoTitle = getArguments().getString(ARGS_INFO_TITLE);
        int imageRes = getArguments().getInt(ARGS_INFO_IMAGE);
        ((TextView)view.findViewById(R.id.info_title)).setText(infoTitle);
        ((TextView)view.findViewById(R.id.info_text)).setText(infoText);
        ((ImageView)view.findViewById(R.id.info_image)).setImageResource(imageRes);


        // The close button is treated as optional, so a layout without it simply gets no click
        // handler.
        ImageButton closeButton = ((ImageButton) view.findViewById(R.id.close));
        if (closeButton!=null)closeButton.setOnClickListener(this);


        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the close id is handled; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
        }
    }

}
