/*
 * Shows server alerts in a dialog that cannot be closed for the first three seconds. create
 * parcels an Alerts object, and onViewCreated unpacks it, adds one text row per warning and starts
 * a CountDownTimer whose ticks print the seconds left on the close label. When the timer finishes,
 * the dialog becomes cancelable, and a tap on the label or on the root view sets
 * acknowledgeOnDismiss and dismisses. onDismiss then acknowledges the alerts through the
 * presenter, while a cancel acknowledges them in onCancel. Cancel, dismiss and destroy each stop
 * the timer so onFinish does not run against a closed dialog.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Alerts;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Warning;

import java.util.List;

public class WarningDialogFragment extends BaseDialogNonCanceableFragment<WarningDialogFragment.Listener> {

  private static String ARGS_WARNINGS = "ARGS_WARNINGS";
  /**
   * Unpacked from the arguments in onViewCreated and passed back unchanged when acknowledging, so
   * it stays null if no arguments were given.
   */
  private Alerts alerts;
  private List<Warning> warnings;
  private TextView title;
  private LinearLayout container;
  private TextView close;
  private CountDownTimer timer;
  /**
   * Set only by the taps enabled in onFinish, so a dismiss from anywhere else does not
   * acknowledge.
   */
  private boolean acknowledgeOnDismiss;

  public interface Listener {

    MainPresenter getMainPresenter();

  }

  public static DialogFragment create(Alerts warnings) {
    DialogFragment dialogFragment = new WarningDialogFragment();
    Bundle args = new Bundle();
    args.putParcelable(ARGS_WARNINGS, warnings);
    dialogFragment.setArguments(args);
    return dialogFragment;
  }

  public WarningDialogFragment() {}

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View view = inflater.inflate(R.layout.dialog_warning, container, false);
    return view;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    if (timer != null) {
      timer.cancel();
    }
    // Cancel becomes possible only after onFinish enables it, so this acknowledges a back press or
    // an outside touch. A tap goes through dismiss, which does not call onCancel, and
    // acknowledgeOnDismiss stays false here, so each closing path acknowledges once.
    getListener().getMainPresenter().acknowledgeWarnings(getListener().getMainPresenter().getAuthUser(), alerts);
    super.onCancel(dialog);
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    // A dismissal through the acknowledge taps acknowledges the alerts. The timer is stopped so that
    // onFinish does not touch the views or the dialog after closing.
    if (acknowledgeOnDismiss) {
      getListener().getMainPresenter().acknowledgeWarnings(getListener().getMainPresenter().getAuthUser(), alerts);
    }
    if (timer != null) {
      timer.cancel();
    }
    super.onDismiss(dialog);
  }

  @Override
  public void onDestroy() {
    // Also stops the timer here for the case where the fragment is destroyed without a dismiss.
    if (timer != null) {
      timer.cancel();
    }
    super.onDestroy();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Both locks hold until onFinish lifts them, so back presses and outside touches do nothing
    // during the countdown.
    this.setCancelable(false);
    getDialog().setCanceledOnTouchOutside(false);
    title = (TextView) view.findViewById(R.id.warning_title);
    container = (LinearLayout) view.findViewById(R.id.warning_container);
    close = (TextView) view.findViewById(R.id.close_warning);
    close.setTextColor(ContextCompat.getColor(getContext(), R.color.share_text_color));

    title.setText(getString(R.string.warning));

    if (getArguments() != null) {
      alerts = getArguments().getParcelable(ARGS_WARNINGS);
      if (alerts != null) {
        warnings = alerts.getWarnings();
      }
    }
    // If the arguments, the alerts or the warning list are missing, the container stays empty, but
    // the countdown still runs.
    if (warnings != null) {
      for (int i = 0; i < warnings.size(); i++) {
        TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.list_item_warning, null, false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        // Adds a bottom gap of 8 dp, converted with the system display density; for example,
        // density 2.0 gives 16 px.
        layoutParams.setMargins(0, 0, 0, (int) (8 * Resources.getSystem().getDisplayMetrics().density));
        textView.setText(warnings.get(i).getWarningText());
        textView.setLayoutParams(layoutParams);

        container.addView(textView);
      }
    }

    // The dialog can only be closed once the countdown has run out
    timer = new CountDownTimer(3000, 1000) {
      @Override
      public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 2500 ms left shows 2. The exact numbers depend on when
        // each tick fires.
        close.setText(getString(R.string.x_seconds_left, String.valueOf(millisUntilFinished / 1000)));
      }

      @Override
      public void onFinish() {
        close.setTextColor(ContextCompat.getColor(getContext(), R.color.share_option));
        close.setText(getString(R.string.acknowledge));
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        close.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            acknowledgeOnDismiss = true;
            dismiss();
          }
        });
        if (getView() != null) {
          // With this listener, a tap anywhere on the dialog content also acknowledges. The null
          // check covers a view that no longer exists when the timer ends.
          getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              acknowledgeOnDismiss = true;
              dismiss();
            }
          });
        }
      }
    }.

        start();

  }
}
