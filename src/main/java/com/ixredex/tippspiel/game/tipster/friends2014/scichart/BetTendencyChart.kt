package com.ixredex.tippspiel.game.tipster.friends2014.scichart

import android.content.Context
import android.graphics.Color
import android.widget.LinearLayout
import androidx.core.graphics.ColorUtils
import com.ixredex.tippspiel.game.tipster.friends2014.model.StatsProfile
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.ColorSchemeFactory
import com.scichart.charting.visuals.SciPieChartSurface

/**
 * The donut of a user's bets: exact results (3 points), right goal difference (2 points), right
 * winner (1 point) and the rest. The colours are those of the legend in UserStatisticFragment.
 */
object BetTendencyChart {

    /**
     * Shares shown to viewers who may not see the user's figures; the real ones stay hidden.
     */
    private val PREVIEW_STATS = StatsProfile(100, 30, 20, 15)

    fun initChart(
        context: Context,
        container: LinearLayout,
        chart: SciPieChartSurface,
        stats: StatsProfile,
        isPremiumOrSelf: Boolean
    ) {
        val builder = setupSciChart(context, container, chart)
        val shown = if (isPremiumOrSelf) stats else PREVIEW_STATS
        val mainColor = ColorSchemeFactory.get().getColor(0)

        val correct = shown.percentCorrect.coerceAtLeast(0)
        val tendency = shown.percentTendency.coerceAtLeast(0)
        val winner = shown.percentWinnerCorrect.coerceAtLeast(0)
        // What is left of 100 % had no points; with no bets at all the whole ring is this part.
        val rest = (100 - correct - tendency - winner).coerceAtLeast(0)

        val segments = listOf(
            builder.createDefaultSegment(context, correct, mainColor),
            builder.createDefaultSegment(context, tendency, ColorUtils.blendARGB(mainColor, Color.BLACK, 0.33333f)),
            builder.createDefaultSegment(context, winner, ColorUtils.blendARGB(mainColor, Color.BLACK, 0.66666f)),
            builder.createDefaultSegment(context, rest, ColorSchemeFactory.get().getColor(3))
        )
        chart.renderableSeries.add(builder.createPieSeries(context, segments))
    }
}
