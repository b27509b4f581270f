/*
 * Returns a drawable resource tinted with the color scheme's main color, or a transparent
 * placeholder when there is no context or the drawable cannot be loaded.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.utility

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.ColorSchemeFactory
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.Paintable

object DrawableUtil {

    fun getColoredDrawable(context: Context?, @DrawableRes drawableId: Int): Drawable {
        context?.let {
            // mutate() gives this drawable its own state, so the tint does not spread to other
            // drawables loaded from the same resource.
            ContextCompat.getDrawable(context, drawableId)?.let { drawable ->
                DrawableCompat.wrap(drawable.mutate()).let { wrappedDrawable ->
                    DrawableCompat.setTint(wrappedDrawable, ColorSchemeFactory.get().getColor(Paintable.MainColor))
                    // SRC_IN keeps the drawable's shape and alpha but replaces its colors with the
                    // tint.
                    DrawableCompat.setTintMode(wrappedDrawable, PorterDuff.Mode.SRC_IN)
                    return wrappedDrawable
                }
            }
        }

        return ColorDrawable(Color.TRANSPARENT)
    }
}
