/*
 * A Material text input that colors its left icon, text, background and hint from PaintableHelper,
 * or its text and background from a ColorScheme. Each constructor hands this view to the helper's
 * init, with the attributes when there are any. Both setColor paths do nothing once
 * setPaintable(false) has been called, and Painter also skips such views. The type setters only
 * change what the helper returns, so they take effect on the next setColor call.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.paintable;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;

public class PaintableTextInput extends TextInputEditText implements Paintable {

    // helper
    private PaintableHelper paintableHelper = new PaintableHelper();

    // local paintable status, see setter
    private boolean paintable = true;

    // region Constructor

    public PaintableTextInput(@NonNull Context context) {
        // Field initializers run only after super(...) returns, so paintableHelper exists by the
        // time init is called here.
        super(context);

        // init
        paintableHelper.init(context, null, this);
    }

    public PaintableTextInput(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // init
        paintableHelper.init(context, attrs, this);
    }

    public PaintableTextInput(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // init
        paintableHelper.init(context, attrs, this);
    }

    // endregion

    // region Paint

    @Override
    public void setColor() {
        // Painter checks isPaintable as well, but this check also covers direct calls.
        if (!isPaintable()) return;

        // paintableHelper is null only while the superclass constructor is still running, before
        // the field initializers have run.
        if (paintableHelper == null) return;

        // color icon
        if (this.getCompoundDrawables()[0] != null) {
            // Slot 0 of getCompoundDrawables is the left drawable, and empty slots are null.
            // MULTIPLY tints the icon with helper color 0.
            this.getCompoundDrawables()[0].setColorFilter(paintableHelper.getColor(getContext(), 0), PorterDuff.Mode.MULTIPLY);
        }

        // set textcolor
        this.setTextColor(paintableHelper.getColor(getContext()));

        // set background color
        if (this.getBackground() != null) {
            // The background uses the helper's separate background color, not the text color.
            getBackground().setColorFilter(paintableHelper.getTextViewBackgroundColor(getContext()), PorterDuff.Mode.MULTIPLY);
        }

        // hint color
        this.setHintTextColor(paintableHelper.getColor(getContext(), 1));

    }

    /**
     * Scheme color 1 is used for both the text and the background, and the icon and hint are left
     * as they are.
     */
    @Override
    public void setColor(ColorScheme colorScheme) {
        if (!isPaintable()) return;

        if (paintableHelper == null) return;

        // set textcolor
        this.setTextColor(colorScheme.getColor(1));

        // set background color
        if (this.getBackground() != null) {
            getBackground().setColorFilter(colorScheme.getColor(1), PorterDuff.Mode.MULTIPLY);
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
    public void setPaintableType(int paintableType) {
        // Stored in the helper and read on the next setColor call, so a repaint is needed to see
        // the change.
        paintableHelper.setPaintableType(paintableType);
    }

    // endregion

    public void setPaintableTypeBackground(int paintableType) {
        paintableHelper.setPaintableBackgroundType(paintableType);
    }

}
