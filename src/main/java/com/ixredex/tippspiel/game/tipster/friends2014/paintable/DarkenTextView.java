/*
 * Darkens the text color while a clickable text view is pressed. setTextColor(int) records the
 * color as the base in a ShadowColorProvider, and touch events switch between that provider's
 * shadow and base colors.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.paintable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

public class DarkenTextView extends AppCompatTextView {

    private ShadowColorProvider shadowColorProvider = new ShadowColorProvider();
    private int darkenedTextColor;

    public DarkenTextView(Context context) {
        super(context);
    }

    public DarkenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DarkenTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTextColor(int textColor) {
        super.setTextColor(textColor);
        shadowColorProvider.setBaseColor(textColor);
        darkenedTextColor = shadowColorProvider.getShadowColor();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A view without click listeners keeps its color when touched.
        if (hasOnClickListeners()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Calls super.setTextColor so the pressed color does not go through the
                    // override. The override would make it the new base, and the original color
                    // would then be lost for the release.
                    super.setTextColor(shadowColorProvider.getShadowColor());
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    super.setTextColor(shadowColorProvider.getBaseColor());
                    break;
            }
        }
        return super.onTouchEvent(event);
    }
}
