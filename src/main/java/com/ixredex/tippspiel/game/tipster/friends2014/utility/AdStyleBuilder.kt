/*
 * Builds the native ad template style: the three text backgrounds are transparent, while the
 * call-to-action background and the three text colors come from the active color scheme.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.utility

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import com.ixredex.tippspiel.game.tipster.friends2014.adtemplate.NativeTemplateStyle
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.ColorSchemeFactory
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.Paintable

object AdStyleBuilder {

    fun getDefault(): NativeTemplateStyle {
        return with(NativeTemplateStyle.Builder()) {
            withPrimaryTextBackgroundColor(ColorDrawable(Color.TRANSPARENT))
            withSecondaryTextBackgroundColor(ColorDrawable(Color.TRANSPARENT))
            withTertiaryTextBackgroundColor(ColorDrawable(Color.TRANSPARENT))
            // ColorSchemeFactory.get() is read on every call, so each new style reflects the
            // scheme at that moment; a style kept from an earlier call keeps the old colors.
            withCallToActionBackgroundColor(ColorDrawable(ColorSchemeFactory.get().getColor(Paintable.MainColor)))
            withPrimaryTextTypefaceColor(ColorSchemeFactory.get().getColor(Paintable.HeadlineColor))
            withSecondaryTextTypefaceColor(ColorSchemeFactory.get().getColor(Paintable.TextColor))
            withTertiaryTextTypefaceColor(ColorSchemeFactory.get().getColor(Paintable.TextColor))
        }.build()
    }
}
