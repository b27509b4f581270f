/*
 * A button whose text, background and compound drawables are tinted from paintable-type slots,
 * either through PaintableHelper in setColor() or from a given ColorScheme. Both setColor variants
 * also store the background tint as the base of a ShadowColorProvider. onTouchEvent switches the
 * background filter to that provider's shadow color while pressed and back to the base on release,
 * and an optional listener is told about press and release. The setters for a custom background
 * type and a compound-drawable type only record the type; it takes effect on the next setColor
 * call.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.paintable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

public class PaintableButton extends AppCompatButton implements Paintable {

    private PaintableHelper paintableHelper = new PaintableHelper();
    private ShadowColorProvider shadowColorProvider = new ShadowColorProvider();
    /**
     * When customCompoundDrawablePaintableType is set, compound drawables use this type; otherwise
     * they use type 2.
     */
    private boolean customCompoundDrawablePaintableType;
    private int compoundDrawablePaintableType;
    /**
     * Affects only the touch feedback; neither setColor method checks it.
     */
    private boolean paintable = true;
    private OnPressedChangeListener listener;
    private boolean customBackgroundColor;
    /**
     * A paintable-type slot id passed to the helper or to ColorScheme.getColor, not a color value.
     */
    private int backgroundColor;

    public PaintableButton(Context context) {
        super(context);
        paintableHelper.init(context, null, this);
    }

    public PaintableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintableHelper.init(context, attrs, this);
    }

    public PaintableButton(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        paintableHelper.init(context, attrs, this);
    }

    @Override
    public void setColor() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setTextColor(paintableHelper.getColor(getContext()));
        // Requires a background drawable, because both branches call setColorFilter on
        // getBackground().
        if (customBackgroundColor) {
            // The base color must be stored before any press so that ACTION_DOWN has a color to
            // darken from.
            shadowColorProvider.setBaseColor(paintableHelper.getColor(getContext(), backgroundColor));
            getBackground().setColorFilter(paintableHelper.getColor(getContext(), backgroundColor), PorterDuff.Mode.MULTIPLY);
        } else {
            shadowColorProvider.setBaseColor(paintableHelper.getColor(getContext(), 0));
            getBackground().setColorFilter(shadowColorProvider.getBaseColor(), PorterDuff.Mode.MULTIPLY);
        }

        Drawable[] drawables = getCompoundDrawables();

        // getCompoundDrawables returns left, top, right and bottom; unset entries are null and are
        // skipped.
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                if (customCompoundDrawablePaintableType) {
                    drawable.setColorFilter(paintableHelper.getColor(getContext(),compoundDrawablePaintableType), PorterDuff.Mode.MULTIPLY);
                } else {
                    drawable.setColorFilter(paintableHelper.getColor(getContext(),2), PorterDuff.Mode.MULTIPLY);
                }
            }
        }
    }

    /**
     * Leaves compound drawables alone. The background uses slot 0 of the given scheme unless a
     * custom background type is set, which takes that slot of the scheme.
     */
    @Override
    public void setColor(ColorScheme colorScheme) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setTextColor(colorScheme.getColor(paintableHelper.getPaintableType()));
        if (customBackgroundColor) {
            shadowColorProvider.setBaseColor(colorScheme.getColor(backgroundColor));
            getBackground().setColorFilter(colorScheme.getColor(backgroundColor), PorterDuff.Mode.MULTIPLY);
        } else {
            shadowColorProvider.setBaseColor(colorScheme.getColor(0));
            getBackground().setColorFilter(shadowColorProvider.getBaseColor(), PorterDuff.Mode.MULTIPLY);
        }
    }

    @Override
    public boolean isPaintable() {
        return paintable;
    }

    @Override
    public void setPaintable(boolean paintable) {
        this.paintable = paintable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled button gets no pressed tint and no listener calls, but the event still goes
        // to super.
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A non-paintable button gets a fixed gray multiply while pressed and loses
                    // the filter entirely on release.
                    getBackground().setColorFilter(paintable ? shadowColorProvider.getShadowColor() : Color.parseColor("#ff888888"), PorterDuff.Mode.MULTIPLY);
                    if (listener != null) {
                        listener.onActionDown();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (paintable) {
                        getBackground().setColorFilter(shadowColorProvider.getBaseColor(), PorterDuff.Mode.MULTIPLY);
                    } else {
                        getBackground().clearColorFilter();
                    }
                    if (listener != null) {
                        listener.onActionUp();
                    }
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setPaintableType(int paintableType) {
        paintableHelper.setPaintableType(paintableType);
    }

    /**
     * Takes a slot id and does not repaint, so setColor must be called afterwards.
     */
    public void setCustomBackgroundColor(int backgroundColor) {
        customBackgroundColor = true;
        this.backgroundColor = backgroundColor;
    }

    public void setCompoundDrawablePaintableType(int compoundDrawablePaintableType) {
        customCompoundDrawablePaintableType = true;
        this.compoundDrawablePaintableType = compoundDrawablePaintableType;
    }

    /**
     * Also needs a later setColor call; until then the old tint stays.
     */
    public void clearCustomBackgroundColor() {
        customBackgroundColor = false;
    }

    public void setListener(OnPressedChangeListener listener) {
        this.listener = listener;
    }

    public interface OnPressedChangeListener {

        public void onActionDown();

        public void onActionUp();
    }
}
