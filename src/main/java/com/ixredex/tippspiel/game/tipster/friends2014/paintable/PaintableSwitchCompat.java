/*
 * A SwitchCompat that recolours its thumb and track with multiply filters whenever its checked or
 * enabled state is set. When enabled and checked, it uses scheme colours 0 and 3. When enabled and
 * unchecked, it keeps track colour 3 and gives the thumb a fixed colour passed through
 * ColorScheme.getOpaqueColor. When disabled, it uses the grey2 and grey resources, whatever the
 * checked state.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.paintable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import com.ixredex.tippspiel.game.tipster.friends2014.R;

public class PaintableSwitchCompat extends SwitchCompat {

    public PaintableSwitchCompat(Context context) {
        super(context);
    }

    public PaintableSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaintableSwitchCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // The checked state is passed in directly, and the enabled state is read from the view.
        setCheckedColor(isEnabled(), checked);
    }

    private void setCheckedColor(boolean enabled, boolean checked) {
        ColorScheme colorScheme = ColorSchemeFactory.get();
        // If there is no scheme, or the thumb or track drawable is missing, nothing changes and
        // the previous filters remain.
        if (colorScheme != null && getThumbDrawable() != null && getTrackDrawable() != null) {
            if (enabled) {
                if (checked) {
                    getThumbDrawable().setColorFilter(colorScheme.getColor(0), PorterDuff.Mode.MULTIPLY);
                    getTrackDrawable().setColorFilter(colorScheme.getColor(3), PorterDuff.Mode.MULTIPLY);
                } else {
                    getThumbDrawable().setColorFilter(ColorScheme.getOpaqueColor(Color.parseColor("#B3D9DEFF")), PorterDuff.Mode.MULTIPLY);
                    getTrackDrawable().setColorFilter(colorScheme.getColor(3), PorterDuff.Mode.MULTIPLY);
                }
            } else {
                getThumbDrawable().setColorFilter(getContext().getResources().getColor(R.color.grey2), PorterDuff.Mode.MULTIPLY);
                getTrackDrawable().setColorFilter(getContext().getResources().getColor(R.color.grey), PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The new enabled value is passed in directly, together with the current checked state, so
        // the colours follow this call.
        setCheckedColor(enabled, isChecked());
    }
}
