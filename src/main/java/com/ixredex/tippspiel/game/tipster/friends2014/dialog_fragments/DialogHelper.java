/*
 * Static helpers that build AppCompat alert dialogs from a context and show them at once. No
 * dialog object is returned, so callers cannot keep or dismiss one. The shorter overloads fill in
 * default titles or button texts and pass on to the fuller forms. All of them end in show, the one
 * place where creation and display happen.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.ixredex.tippspiel.game.tipster.friends2014.R;

import timber.log.Timber;

/**
 * Builds and shows the app's simple alert dialogs. A null context shows nothing; a dialog that
 * cannot be shown (e.g. the activity is finishing) is logged and dropped.
 */
public final class DialogHelper {

    /**
     * The class is never instantiated; it is used only through its static methods.
     */
    private DialogHelper() {
    }

    /**
     * With no listener, OK only closes the dialog.
     */
    public static void buildAlertMessage(Context context, String message) {
        buildAlertMessage(context, message, null);
    }

    /**
     * A message with one OK button; okListener (may be null) runs when OK is pressed.
     */
    public static void buildAlertMessage(Context context, String message,
                                         DialogInterface.OnClickListener okListener) {
        if (context == null) {
            return;
        }
        // Because the dialog is not cancelable, back press and outside touches do nothing, and
        // only OK closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.OK), okListener);
        show(builder);
    }

    public static void buildErrorAlertMessage(Context context, String message) {
        if (context == null) {
            return;
        }
        // The context is checked here as well because the default title is read from it before the
        // three-argument overload runs its own check.
        buildErrorAlertMessage(context, message, context.getString(R.string.Error));
    }

    public static void buildErrorAlertMessage(Context context, String message, String title) {
        if (context == null) {
            return;
        }
        // Uses a neutral button with no listener, so OK only closes the dialog. As with the plain
        // alert, the dialog is not cancelable.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNeutralButton(context.getString(R.string.OK), null);
        show(builder);
    }

    /**
     * A question with Yes and No buttons; a null listener only closes the dialog.
     */
    public static void buildDialog(Context context, String title, String message,
                                   DialogInterface.OnClickListener positiveListener,
                                   DialogInterface.OnClickListener negativeListener) {
        if (context == null) {
            return;
        }
        // The Yes and No texts come from the platform's own android.R.string resources rather than
        // the app's strings.
        buildDialog(context, title, message,
                positiveListener, context.getString(android.R.string.yes),
                negativeListener, context.getString(android.R.string.no));
    }

    public static void buildDialog(Context context, String title, String message,
                                   DialogInterface.OnClickListener positiveListener, String positiveText,
                                   DialogInterface.OnClickListener negativeListener, String negativeText) {
        if (context == null) {
            return;
        }
        // setCancelable is not called, so the builder's default applies and the dialog can be
        // cancelled without either listener running.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener);
        show(builder);
    }

    /**
     * Asks whether to leave the app; Yes finishes the activity.
     */
    public static void showQuitDialog(final Activity activity) {
        if (activity == null) {
            return;
        }
        // No listener is given for No, so No only closes the dialog.
        buildDialog(activity, activity.getString(R.string.app_name),
                activity.getString(R.string.Do_you_really_want_to_quit),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finish ends only this activity.
                        activity.finish();
                    }
                }, null);
    }

    /**
     * Like showQuitDialog, but Yes also removes the task from the recent apps.
     */
    public static void showQuitDialogButAlsoKillTask(final Activity activity) {
        if (activity == null) {
            return;
        }
        buildDialog(activity, activity.getString(R.string.app_name),
                activity.getString(R.string.Do_you_really_want_to_quit),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finishAndRemoveTask ends the activities of the task and removes the task
                        // from recent apps.
                        activity.finishAndRemoveTask();
                    }
                }, null);
    }

    private static void show(AlertDialog.Builder builder) {
        try {
            // Any exception from create or show, such as a window token error, is logged through
            // Timber and the dialog is dropped instead of crashing the app.
            builder.create().show();
        } catch (Exception e) {
            Timber.e(e);
        }
    }
}
