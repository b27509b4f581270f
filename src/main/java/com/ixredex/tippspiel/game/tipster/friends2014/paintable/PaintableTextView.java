/*
 * A text view, based on DarkenTextView, that colors its text, compound drawables and background
 * from PaintableHelper or from a ColorScheme, and shades its background while it is pressed. Each
 * paint pass stores the background tint in a ShadowColorProvider. onTouchEvent applies that
 * provider's shadow color on press and restores the base color on release or cancel. Both
 * setTextColor overrides run setColor() again afterwards, so while the view is paintable any
 * outside text color change is replaced by the helper color. The paint and touch paths share the
 * paintable flag.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.paintable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * TextView, that is paintable
 *
 * @see com.ixredex.tippspiel.game.tipster.friends2014.paintable.Paintable
 */
public class PaintableTextView extends DarkenTextView implements Paintable {

    // helper
    private PaintableHelper paintableHelper = new PaintableHelper();

    /**
     * Remembers the last background tint, so a press can derive its shadow color from it and a
     * release can put it back.
     */
    private ShadowColorProvider shadowColorProvider = new ShadowColorProvider();

    // local paintable status, see setter
    private boolean paintable = true;

    // region Constructor

    public PaintableTextView(@NonNull Context context) {
        super(context);

        // init
        paintableHelper.init(context, null, this);
    }

    public PaintableTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        paintableHelper.init(context, attrs, this);
    }

    public PaintableTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paintableHelper.init(context, attrs, this);
    }

    // endregion

    // region Paint

    @Override
    public void setColor() {
        // During superclass construction the field initializers have not run yet, so paintable is
        // still false and paintableHelper still null. A setTextColor call from that constructor
        // therefore returns here.
        if (!isPaintable()) return;

        if (paintableHelper == null) return;

        // set textcolor
        super.setTextColor(paintableHelper.getColor(getContext()));

        // set color for all compounddrawables

        for (Drawable drawable : this.getCompoundDrawables()) {
            // getCompoundDrawables holds four slots (left, top, right, bottom), and unused ones
            // are null.
            if (drawable != null) {
                // A compound color of 0 counts as not configured and falls back to helper color 0.
                // Because of this, fully transparent (0) can never be chosen as the compound tint.
                if (paintableHelper.getCompoundDrawableColor(getContext()) == 0) {
                    drawable.setColorFilter(paintableHelper.getColor(getContext(), 0), PorterDuff.Mode.MULTIPLY);
                } else {
                    drawable.setColorFilter(paintableHelper.getCompoundDrawableColor(getContext()), PorterDuff.Mode.MULTIPLY);
                }
            }
        }

        // Applies the same choice of color to the start/top/end/bottom array.
        for (Drawable drawable : this.getCompoundDrawablesRelative()) {
            if (drawable != null) {
                if (paintableHelper.getCompoundDrawableColor(getContext()) == 0) {
                    drawable.setColorFilter(paintableHelper.getColor(getContext(), 0), PorterDuff.Mode.MULTIPLY);
                } else {
                    drawable.setColorFilter(paintableHelper.getCompoundDrawableColor(getContext()), PorterDuff.Mode.MULTIPLY);
                }
            }
        }

        // color icon
        if (this.getCompoundDrawables()[2] != null) {
            // Runs after the loops so slot 2 (right, or end below) ends up with helper color 8.
            // Placed before the loops, it would be overwritten by the general compound tint.
            this.getCompoundDrawables()[2].setColorFilter(paintableHelper.getColor(getContext(), 8), PorterDuff.Mode.MULTIPLY);
        }

        // color icon
        if (this.getCompoundDrawablesRelative()[2] != null) {
            this.getCompoundDrawablesRelative()[2].setColorFilter(paintableHelper.getColor(getContext(), 8), PorterDuff.Mode.MULTIPLY);
        }

        // view has a background
        if (this.getBackground() != null) {
            // The base color is stored before it is applied, so onTouchEvent can restore the exact
            // same tint after a press.
            shadowColorProvider.setBaseColor(paintableHelper.getTextViewBackgroundColor(getContext()));
            this.getBackground().setColorFilter(shadowColorProvider.getBaseColor(), PorterDuff.Mode.MULTIPLY);
        }

    }

    /**
     * Mirrors setColor(), but looks each color up in the scheme. The text uses the paintable type
     * and the background uses the background type. Compound drawables use the compound type, or 0
     * when the helper's compound color is 0, and slot 2 uses 8. The compound branch still asks the
     * helper, not the scheme, whether a compound color is set.
     */
    @Override
    public void setColor(ColorScheme colorScheme) {
        if (!isPaintable()) return;

        if (paintableHelper == null) return;

        // set textcolor
        super.setTextColor(colorScheme.getColor(paintableHelper.getPaintableType()));

        // set color for all compounddrawables

        for (Drawable drawable : this.getCompoundDrawables()) {
            if (drawable != null) {
                if (paintableHelper.getCompoundDrawableColor(getContext()) == 0) {
                    drawable.setColorFilter(colorScheme.getColor(0), PorterDuff.Mode.MULTIPLY);
                } else {
                    drawable.setColorFilter(colorScheme.getColor(paintableHelper.getPaintableTypeCompoundDrawable()), PorterDuff.Mode.MULTIPLY);
                }
            }
        }

        for (Drawable drawable : this.getCompoundDrawablesRelative()) {
            if (drawable != null) {
                if (paintableHelper.getCompoundDrawableColor(getContext()) == 0) {
                    drawable.setColorFilter(colorScheme.getColor(0), PorterDuff.Mode.MULTIPLY);
                } else {
                    drawable.setColorFilter(colorScheme.getColor(paintableHelper.getPaintableTypeCompoundDrawable()), PorterDuff.Mode.MULTIPLY);
                }
            }
        }

        // color icon
        if (this.getCompoundDrawables()[2] != null) {
            this.getCompoundDrawables()[2].setColorFilter(colorScheme.getColor(8), PorterDuff.Mode.MULTIPLY);
        }

        // color icon
        if (this.getCompoundDrawablesRelative()[2] != null) {
            this.getCompoundDrawablesRelative()[2].setColorFilter(colorScheme.getColor(8), PorterDuff.Mode.MULTIPLY);
        }

        // view has a background
        if (this.getBackground() != null) {
            shadowColorProvider.setBaseColor(colorScheme.getColor(paintableHelper.getPaintableTypeBackground()));
            this.getBackground().setColorFilter(shadowColorProvider.getBaseColor(), PorterDuff.Mode.MULTIPLY);
        }

    }

    /**
     * Helper to display colored background when click on textview
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Disabled views and views without a click listener get default handling with no press
        // shading.
        if (!isEnabled() || !hasOnClickListeners()) return super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (this.getBackground() != null) {
                    // A paintable view darkens to the provider's shadow of its base color, and a
                    // non-paintable one uses a fixed grey.
                    getBackground().setColorFilter(paintable ? shadowColorProvider.getShadowColor() : Color.parseColor("#ff888888"), PorterDuff.Mode.MULTIPLY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (this.getBackground() != null) {
                    // Restores the tint stored by the last setColor, or removes the filter
                    // completely when the view is not paintable.
                    if (this.paintable) {
                        getBackground().setColorFilter(shadowColorProvider.getBaseColor(), PorterDuff.Mode.MULTIPLY);
                    } else {
                        getBackground().clearColorFilter();
                    }
                }
                break;
            default:
                break;
        }
        // The event is always passed on to super, so click handling still fires after the shading.
        return super.onTouchEvent(event);
    }

    /**
     * setColor() itself uses super.setTextColor, which keeps this override from being entered
     * again during the repaint.
     */
    @Override
    public void setTextColor(@ColorInt int color) {
        super.setTextColor(color);

        this.setColor();
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);

        // As with the int overload, a paintable view immediately replaces the passed color list
        // with the helper color.
        this.setColor();
    }

    @Override
    public boolean isPaintable() {
        return paintable;
    }

    @Override
    public void setPaintable(boolean paintable) {
        // Only flips the flag and does not repaint. It also switches the press shading between the
        // shadow color and grey.
        this.paintable = paintable;
    }

    @Override
    public void setPaintableType(int paintableType) {
        paintableHelper.setPaintableType(paintableType);
    }

    // endregion

    // region Getter/Setter

    public void setPaintableTypeBackground(int paintableTypeBackground) {
        // Read by the helper on the next setColor() or setColor(ColorScheme) call.
        paintableHelper.setPaintableBackgroundType(paintableTypeBackground);
    }

    public void setPaintableTypeCompound(int paintableType) {
        // Chooses the scheme index used for compound drawables when the helper reports a compound
        // color other than 0.
        paintableHelper.setPaintableCompoundType(paintableType);
    }

    // endregion
}
