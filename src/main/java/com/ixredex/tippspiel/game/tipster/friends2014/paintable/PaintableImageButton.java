/*
 * An image button whose image is tinted with a scheme colour through a multiply filter and
 * switched to a shadow colour while pressed. setColor stores the tint as the base colour of a
 * ShadowColorProvider. onTouchEvent then swaps between that provider's shadow and base colours on
 * press and release. Turning painting off clears the filter, and setting an image resource applies
 * the current tint again.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.paintable;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageButton;

public class PaintableImageButton extends AppCompatImageButton implements Paintable {

    private PaintableHelper paintableHelper = new PaintableHelper();
    private ShadowColorProvider shadowColorProvider = new ShadowColorProvider();
    /**
     * This field is false while super(...) runs, because field initializers run after it. Any
     * setColor reached then takes the clearing branch, which never touches the still-null
     * shadowColorProvider.
     */
    private boolean paintable = true;

    public PaintableImageButton(Context context) {
        super(context);
        paintableHelper.init(context, null, this);
    }

    public PaintableImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintableHelper.init(context, attrs, this);
    }

    public PaintableImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paintableHelper.init(context, attrs, this);
    }

    @Override
    public void setColor() {
        if (isPaintable() && paintableHelper != null) {
            // The base colour is stored here because releasing or cancelling a press restores
            // exactly this colour.
            shadowColorProvider.setBaseColor(paintableHelper.getColor(getContext()));
            setColorFilter(paintableHelper.getColor(getContext()), PorterDuff.Mode.MULTIPLY);
        } else {
            setColorFilter(null);
        }
    }

    @Override
    public void setColor(ColorScheme colorScheme) {
        if (isPaintable() && paintableHelper != null) {
            // Storing the scheme colour keeps a later release on the new scheme's colour and not
            // the previous one.
            shadowColorProvider.setBaseColor(colorScheme.getColor(paintableHelper.getPaintableType()));
            setColorFilter(colorScheme.getColor(paintableHelper.getPaintableType()), PorterDuff.Mode.MULTIPLY);
        } else {
            setColorFilter(null);
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        setColor();
    }

    @Override
    public boolean isPaintable() {
        return paintable;
    }

    @Override
    public void setPaintable(boolean paintable) {
        this.paintable = paintable;
        setColor();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only press, release and cancel change the filter, and other actions leave it as it is.
        // The event always goes on to super, so the button's normal touch handling still runs.
        if (isPaintable()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setColorFilter(shadowColorProvider.getShadowColor(), PorterDuff.Mode.MULTIPLY);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    setColorFilter(shadowColorProvider.getBaseColor(), PorterDuff.Mode.MULTIPLY);
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setPaintableType(int paintableType) {
        paintableHelper.setPaintableType(paintableType);
    }
}
