/*
 * Inflates a keypad layout and wires each button with an id named pick_0 to pick_9 to report its
 * digit to the current listener.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ixredex.tippspiel.game.tipster.friends2014.R;

public class NumberPickerView extends FrameLayout {

    private Listener listener;

    public NumberPickerView(Context context) {
        super(context);
        init();
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_number_picker, this, true);
        for (int i = 0; i <= 9; i++) {
            // The id is looked up by name at runtime. getIdentifier returns 0 when no such id
            // exists, so a digit missing from the layout is skipped.
            int id = getResources().getIdentifier("pick_" + i, "id", getContext().getPackageName());
            if (id > 0) {
                // Copies the loop index for the click handler: the pick_3 button sends 3.
                final int number = i;
                findViewById(id).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so it can be set after inflation;
                        // clicks while it is null are dropped.
                        if (listener != null) {
                            listener.onPickNumber(number);
                        }
                    }
                });
            }
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onPickNumber(int number);
    }
}
