/*
 * Shows a long toast built from a custom layout that holds the message text. The static helper
 * builds a plain Toast, not this subclass. Any exception while inflating or showing is logged
 * through Timber, not thrown.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixredex.tippspiel.game.tipster.friends2014.R;

import timber.log.Timber;

public class CustomToast extends Toast {

    public CustomToast(Context context) {
        super(context);
    }

    public static void createCustomAndShowToast(Context context, String message) {
        try {
            // Inflated without a parent, so the root's layout parameters from the XML are not
            // applied.
            LinearLayout toastView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_toast_view, null);
            TextView messageField = (TextView) toastView.findViewById(R.id.toast_text);
            messageField.setText(message);

            Toast toast = new Toast(context);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(toastView);
            toast.show();
        } catch (Exception e) {
            Timber.e(e);
        }
    }
}
