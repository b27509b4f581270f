package com.ixredex.tippspiel.game.tipster.friends2014.utility;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Helper class towards hiding or showing of soft keyboard from different places aside {@link android.app.Activity}
 */
public class KeyboardUtility {

    private KeyboardUtility() {

    }

    /**
     * Hide keyboard from the {@link android.app.Activity}
     *
     * @param activity activity to hide the keyboard from
     */
    public static void hideKeyboard(final Activity activity) {
        InputMethodManager keyboard = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token works without a focused view. HIDE_NOT_ALWAYS leaves a keyboard
        // open if it was shown with SHOW_FORCED.
        keyboard.hideSoftInputFromWindow(activity.getWindow().getDecorView().getRootView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void showKeyBoard(final EditText editText) {
        InputMethodManager keyboard = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(editText, 1);
        editText.requestFocus();
    }

    public static void hideKeyboardForced(final Context cx){
        final InputMethodManager imm = (InputMethodManager) cx
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // cx must be an Activity, or this cast throws ClassCastException.
        final View v = ((Activity)cx).getCurrentFocus();
        // With no focused view, nothing is hidden.
        if(v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(),0);
        }
    }

}
