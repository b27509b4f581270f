/*
 * Darkens an image button while it is pressed by putting a gray LightingColorFilter on the image
 * and, if there is one, on the background. Both filters are cleared on release or cancel.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.paintable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageButton;

public class DarkenImageButton extends AppCompatImageButton {

    public DarkenImageButton(Context context) {
        super(context);
    }

    public DarkenImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DarkenImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Other actions, such as ACTION_MOVE, leave the filters as they are.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // LightingColorFilter multiplies each RGB channel by GRAY's matching component
                // divided by 255 and adds 0, so every channel is scaled down by the same factor.
                this.setColorFilter(new LightingColorFilter(Color.GRAY, 0));
                if (getBackground() != null) {
                    getBackground().setColorFilter(new LightingColorFilter(Color.GRAY, 0));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.clearColorFilter();
                if (getBackground() != null) {
                    getBackground().clearColorFilter();
                }
                break;
        }
        // The superclass still receives every event, so click handling is unchanged.
        return super.onTouchEvent(event);
    }
}
