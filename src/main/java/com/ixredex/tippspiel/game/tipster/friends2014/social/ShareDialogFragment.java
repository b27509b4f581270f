/*
 * Shows a share dialog with a title, a text, up to two share targets, a button for other apps and
 * an optional close button. A static create overload packs the texts, optional link and option
 * codes into the fragment arguments; onCreateView reads them back into fields and wires the views.
 * The click handlers pass shareText and link to the host activity, which must implement
 * SocialInterface, and then dismiss. Only SHARE_WHATSAPP has a case in the option switches, and
 * the WhatsApp target is hidden on screens whose smallest width is at least 480dp.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.social;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments.BaseDialogFragment;

public class ShareDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Bundle keys shared by the create overloads and onCreateView; they must match exactly or the
     * values read back as null or 0.
     */
    private static final String ARGS_SHARE_TEXT = "ARGS_SHARE_TEXT";
    private static final String ARGS_SHARE_OPTION_ONE = "ARGS_SHARE_OPTION_ONE";
    private static final String ARGS_SHARE_OPTION_TWO = "ARGS_SHARE_OPTION_TWO";
    private static final String ARGS_SHARE_DIALOG_TITLE = "ARGS_SHARE_DIALOG_TITLE";
    private static final String ARGS_SHARE_DIALOG_TEXT = "ARGS_SHARE_DIALOG_TEXT";
    private static final String ARGS_LINK = "ARGS_LINK";
    /**
     * Set in onCreateView; link stays null unless a non-empty link argument was given.
     */
    private String shareText;
    private String link;
    private int shareOptionLeft;
    private int shareOptionRight;
    private String dialogTitle;
    private String dialogText;

    /**
     * Option codes read from the arguments; only SHARE_WHATSAPP is handled by the switches in
     * onCreateView.
     */
    public static final int SHARE_WHATSAPP = 1;
    public static final int SHARE_GOOGLE_INVITE = 4;

    /**
     * No second option is stored, so getInt later returns 0 for it and the right option is hidden.
     */
    public static DialogFragment create(String dialogTitle, String dialogText, String shareText, int shareOptionOne) {
        DialogFragment dialogFragment = new ShareDialogFragment();

        Bundle args = new Bundle();
        args.putString(ARGS_SHARE_TEXT, shareText);
        args.putInt(ARGS_SHARE_OPTION_ONE, shareOptionOne);
        args.putString(ARGS_SHARE_DIALOG_TITLE, dialogTitle);
        args.putString(ARGS_SHARE_DIALOG_TEXT, dialogText);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    public static DialogFragment create(String dialogTitle, String dialogText, String shareText, int shareOptionOne, int shareOptionTwo) {
        DialogFragment dialogFragment = new ShareDialogFragment();

        Bundle args = new Bundle();
        args.putString(ARGS_SHARE_TEXT, shareText);
        args.putInt(ARGS_SHARE_OPTION_ONE, shareOptionOne);
        args.putInt(ARGS_SHARE_OPTION_TWO, shareOptionTwo);
        args.putString(ARGS_SHARE_DIALOG_TITLE, dialogTitle);
        args.putString(ARGS_SHARE_DIALOG_TEXT, dialogText);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    /**
     * Like the first overload but adds a link, which is passed on to the share handlers together
     * with the text.
     */
    public static DialogFragment create(String dialogTitle, String dialogText, String shareText, String link, int shareOptionOne) {
        DialogFragment dialogFragment = new ShareDialogFragment();

        Bundle args = new Bundle();
        args.putString(ARGS_SHARE_TEXT, shareText);
        args.putString(ARGS_LINK, link);
        args.putInt(ARGS_SHARE_OPTION_ONE, shareOptionOne);
        args.putString(ARGS_SHARE_DIALOG_TITLE, dialogTitle);
        args.putString(ARGS_SHARE_DIALOG_TEXT, dialogText);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    public static DialogFragment create(String dialogTitle, String dialogText, String shareText, String link, int shareOptionOne, int shareOptionTwo) {
        DialogFragment dialogFragment = new ShareDialogFragment();

        Bundle args = new Bundle();
        args.putString(ARGS_SHARE_TEXT, shareText);
        args.putString(ARGS_LINK, link);
        args.putInt(ARGS_SHARE_OPTION_ONE, shareOptionOne);
        args.putInt(ARGS_SHARE_OPTION_TWO, shareOptionTwo);
        args.putString(ARGS_SHARE_DIALOG_TITLE, dialogTitle);
        args.putString(ARGS_SHARE_DIALOG_TEXT, dialogText);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the activity's inflater and no parent, ignoring the passed inflater and
        // container, so layout parameters on the layout's root are not applied.
        LayoutInflater i = LayoutInflater.from(getActivity());
        View view = i.inflate(R.layout.dialog_share, null);

        shareText = getArguments().getString(ARGS_SHARE_TEXT);
        shareOptionLeft = getArguments().getInt(ARGS_SHARE_OPTION_ONE);
        shareOptionRight = getArguments().getInt(ARGS_SHARE_OPTION_TWO);
        dialogTitle = getArguments().getString(ARGS_SHARE_DIALOG_TITLE);
        dialogText = getArguments().getString(ARGS_SHARE_DIALOG_TEXT);
        // An empty link is treated like a missing one, so the share handlers receive null instead
        // of "".
        if (getArguments().getString(ARGS_LINK) != null && !"".equals(getArguments().getString(ARGS_LINK)))
            link = getArguments().getString(ARGS_LINK);

        TextView closeView = view.findViewById(R.id.close);
        // The close view is optional; a layout without it simply has no close button.
        if (closeView != null) {
            closeView.setOnClickListener(this);
        }

        TextView shareTitle = view.findViewById(R.id.share_dialog_title);
        shareTitle.setText(dialogTitle);

        // This local shadows the field of the same name; the click handlers read the field, which
        // still holds the share text from the arguments.
        TextView shareText = view.findViewById(R.id.share_dialog_text);
        shareText.setText(dialogText);

        LinearLayout leftOption = view.findViewById(R.id.share_option_one);
        ImageView leftImage = view.findViewById(R.id.share_option_one_image);
        TextView leftText = view.findViewById(R.id.share_option_one_text);

        LinearLayout rightOption = view.findViewById(R.id.share_option_two);
        ImageView rightImage = view.findViewById(R.id.share_option_two_image);
        TextView rightText = view.findViewById(R.id.share_option_two_text);

        // No default case: any code other than SHARE_WHATSAPP leaves the left option exactly as
        // the layout defines it.
        switch (shareOptionLeft) {
            case SHARE_WHATSAPP:
                initWhatsApp(leftOption, leftImage, leftText);
                break;
        }

        // A missing second option reads as 0 and lands in default, so the right option and its
        // image and text are hidden.
        switch (shareOptionRight) {
            case SHARE_WHATSAPP:
                initWhatsApp(rightOption, rightImage, rightText);
                break;
            default:
                hideOption(rightOption, rightImage, rightText);
        }

        TextView others = view.findViewById(R.id.others);
        others.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // The host activity must implement SocialInterface, or the cast throws a
        // ClassCastException when others is tapped.
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.others:
                ((SocialInterface) getActivity()).shareOnOthers(shareText, link);
                dismiss();
        }
    }

    /**
     * Uses the smallest screen width in dp, which does not change with rotation: a 600dp tablet
     * returns true, a 360dp phone returns false.
     */
    public boolean isTablet() {
        int screenLayout = this.getResources().getConfiguration().smallestScreenWidthDp;

        if (screenLayout >= 480) {
            return true;
        } else return false;
    }

    /**
     * On tablets only the container is set to GONE; the image, text and click listener are left
     * untouched.
     */
    private void initWhatsApp(LinearLayout leftOption, ImageView rightImage, TextView rightText) {
        if (!isTablet()) {
            leftOption.setVisibility(View.VISIBLE);
            rightImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.social_whatsapp));
            rightText.setText(getString(R.string.whatsapp_message));

            // Sharing goes through the activity with the same shareText and link fields as the
            // others button, then the dialog closes.
            leftOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((SocialInterface) getActivity()).shareOnWhatsApp(shareText, link);
                    dismiss();
                }
            });
        } else leftOption.setVisibility(View.GONE);
    }

    /**
     * Hides the container and both children, unlike the tablet branch of initWhatsApp, which hides
     * only the container.
     */
    private void hideOption(LinearLayout option, ImageView rightImage, TextView rightText) {
        option.setVisibility(View.GONE);
        rightImage.setVisibility(View.GONE);
        rightText.setVisibility(View.GONE);
    }
}
