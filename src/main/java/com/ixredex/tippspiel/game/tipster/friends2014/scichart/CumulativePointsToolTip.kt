/*
 * Shows a rollover tooltip made of the localized total points label and the hovered Y value
 * rounded to a whole number.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.scichart

import android.content.Context
import com.ixredex.tippspiel.game.tipster.friends2014.R
import com.scichart.charting.visuals.renderableSeries.hitTest.XySeriesInfo
import com.scichart.charting.visuals.renderableSeries.tooltips.XySeriesTooltip
import kotlin.math.roundToInt

class CumulativePointsToolTip constructor(context: Context, seriesInfo: XySeriesInfo<*>) :
    XySeriesTooltip(context, seriesInfo) {
    override fun internalUpdate(seriesInfo: XySeriesInfo<*>?) {
        super.internalUpdate(seriesInfo)

        // A missing or non-numeric Y leaves nothing after the colon. A value of 12.5 rounds up and
        // shows as 13.
        setText(
            "${context?.getString(R.string.total_points)}: ${seriesInfo?.formattedYValue?.toString()
                ?.toDoubleOrNull()?.roundToInt()?.toString() ?: ""}"
        )
    }
}
