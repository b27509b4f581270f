/*
 * Supplies series tooltips for a chart. A request from a RolloverModifier gets a
 * CumulativePointsToolTip. Any other modifier type, including null, falls back to the default
 * SciChart tooltip, so only rollover shows the custom total points text.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.scichart

import android.content.Context
import com.scichart.charting.modifiers.RolloverModifier
import com.scichart.charting.visuals.renderableSeries.hitTest.DefaultXySeriesInfoProvider
import com.scichart.charting.visuals.renderableSeries.hitTest.XySeriesInfo
import com.scichart.charting.visuals.renderableSeries.tooltips.ISeriesTooltip

class CumulativePointsInfoProvider : DefaultXySeriesInfoProvider() {
    override fun getSeriesTooltipInternal(
        context: Context,
        seriesInfo: XySeriesInfo<*>,
        modifierType: Class<*>?
    ): ISeriesTooltip {
        return if (modifierType == RolloverModifier::class.java) {
            CumulativePointsToolTip(context, seriesInfo)
        } else {
            super.getSeriesTooltipInternal(context, seriesInfo, modifierType)
        }
    }
}
