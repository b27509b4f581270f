/*
 * Shows a News item's text in a dialog. If the item has no URL, it offers a single OK button;
 * otherwise it offers Yes/No, where Yes opens the link through the main presenter. The News object
 * and a competition-selection flag come from the fragment arguments. Without a News argument the
 * dialog closes itself right after its view is built. The host's displayCompetitionSelection runs
 * on cancel, on dismiss and when the view is created, so it must tolerate repeated calls.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.model.News;

/**
 * Dialog to display News Content
 *
 */

public class DynamicDialogFragment extends BaseDialogFragment<DynamicDialogFragment.Listener>{


    public interface Listener {
        MainPresenter getMainPresenter();

        void displayCompetitionSelection();
    }

    private final static String NEWS = "NEWS";
    private final static String ARGS_SHOW_COMP = "ARGS_SHOW_COMP";

    private boolean showCompSelection = false;


    private LinearLayout singleChoice;
    private LinearLayout multipleChoice;
    private TextView dynamicText;
    private View yesButton;
    private View noButton;
    private View okButton;

    /**
     * News travels as a Parcelable in the arguments, so it is available again when the fragment is
     * rebuilt from them.
     */
    public static DynamicDialogFragment create(News news, boolean showCompSelection) {
        DynamicDialogFragment dialog = new DynamicDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(NEWS, news);
        args.putBoolean(ARGS_SHOW_COMP, showCompSelection);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        getListener().displayCompetitionSelection();

        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        getListener().displayCompetitionSelection();

        super.onDismiss(dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.dialog_dynamic, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getListener().displayCompetitionSelection();

        //initialize
        singleChoice = (LinearLayout) view.findViewById(R.id.single_choice_layout);
        multipleChoice = (LinearLayout) view.findViewById(R.id.multiple_choice_layout);
        dynamicText = (TextView) view.findViewById(R.id.dynamic_text);

        yesButton = view.findViewById(R.id.yes_button);
        noButton = view.findViewById(R.id.no_button);
        okButton = view.findViewById(R.id.okay_button);

        // Without arguments, showCompSelection keeps its false default.
        if (getArguments() != null) {
            showCompSelection = getArguments().getBoolean(ARGS_SHOW_COMP);
        }

        if (showCompSelection) {
            // This extra call happens only when the flag is set; the call above runs every time.
            getListener().displayCompetitionSelection();
        }


        //Build View

        final News news;

        // The Parcelable is read once to test that it exists and again to keep it.
        if ((getArguments() != null && getArguments().getParcelable(NEWS) != null)) {
            news = getArguments().getParcelable(NEWS);

            if (news != null) {

                // link is final so the Yes listener below can capture it.
                final String link = news.getUrl();

                dynamicText.setText(news.getText());

                // A null or empty URL selects the OK-only layout. Any other string, even one that
                // is not a usable link, selects Yes/No.
                if (link == null || "".equals(link)) {
                    // item doesn't have a url associated with it

                    singleChoice.setVisibility(View.VISIBLE);
                    multipleChoice.setVisibility(View.GONE);

                    //here only ok button
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                } else {
                    singleChoice.setVisibility(View.GONE);
                    multipleChoice.setVisibility(View.VISIBLE);


                    //Now Yes or No Button
                    yesButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Yes closes the dialog and then hands the URL to the presenter to
                            // open.
                            dismiss();

                            getListener().getMainPresenter().openNewsContent(link);
                        }
                    });
                    noButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                }
            } else {
                dismiss();
            }
        } else {
            // Without a News argument the dialog closes at once, and onDismiss still notifies the
            // host.
            dismiss();
        }

    }
}
