/*
 * Builds the rollover tooltip text for the per-category points chart. The rounded X value indexes
 * categoryList to show that column's name and total bet score. X values past the end of the list
 * show the winner bet score instead.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.scichart

import android.content.Context
import com.ixredex.tippspiel.game.tipster.friends2014.R
import com.ixredex.tippspiel.game.tipster.friends2014.model.Category
import com.scichart.charting.visuals.renderableSeries.hitTest.XySeriesInfo
import com.scichart.charting.visuals.renderableSeries.tooltips.XySeriesTooltip
import kotlin.math.roundToInt

class CategoryPointsToolTip constructor(
    context: Context,
    seriesInfo: XySeriesInfo<*>,
    val categoryList: List<Category>,
    val competitionType: Int,
    val winnerBetScore: Int?
) : XySeriesTooltip(context, seriesInfo) {
    override fun internalUpdate(seriesInfo: XySeriesInfo<*>?) {
        super.internalUpdate(seriesInfo)

        var text: CharSequence = ""

        // A missing or unparseable X gives -1, which finds no category and fails the winner bet
        // test, so the text stays empty. With five categories, an X of 4.6 rounds to 5 and takes
        // the winner bet branch.
        val xFloat = seriesInfo?.formattedXValue?.toString()?.toDoubleOrNull()?.roundToInt() ?: -1
        val categoryAtSelectedPoint = categoryList.getOrNull(xFloat)

        // Points past the last category belong to the winner bet column
        if (xFloat > categoryList.indices.last) {
            text = "${context.getString(R.string.winner_bet)}: $winnerBetScore"
        } else {
            if (categoryAtSelectedPoint != null) {
                text = "${categoryAtSelectedPoint.getColumnName(
                    context,
                    competitionType
                )}: ${categoryAtSelectedPoint.totalBetScore}"
            }
        }

        setText(text)
    }
}
