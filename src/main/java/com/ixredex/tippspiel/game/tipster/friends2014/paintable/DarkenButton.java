/*
 * Dims the button's background drawable while a finger is down and removes the tint when the touch
 * ends. The normal button handling then runs, so clicks and pressed states still work. The view
 * keeps no state of its own: the tint lives on the background drawable.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.paintable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Button that dims its background while pressed, like {@link DarkenImageButton}.
 */
public class DarkenButton extends AppCompatButton {

    public DarkenButton(Context context) {
        super(context);
    }

    public DarkenButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DarkenButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getBackground() != null) {
                    // LightingColorFilter multiplies each RGB channel by Color.GRAY's 0x88 and
                    // adds nothing, so a white channel of 255 becomes 136.
                    getBackground().setColorFilter(new LightingColorFilter(Color.GRAY, 0));
                }
                break;
            case MotionEvent.ACTION_UP:
            // Cancel also clears the tint, so an interrupted touch does not leave the button dark.
            // ACTION_MOVE is not handled, so dragging off the button keeps the tint until release.
            case MotionEvent.ACTION_CANCEL:
                if (getBackground() != null) {
                    getBackground().clearColorFilter();
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
