/*
 * Fills a SciChart surface with a user's points over a competition. Each category is a column on a
 * left axis, and the running total is a line with round markers on a right axis; both share one x
 * axis. initChart takes either the user's history or a fixed preview series and builds both data
 * series from it in one pass. It then adds axes, series, score annotations and modifiers, and
 * finally starts the entry animations, all through the builder that setupSciChart returns.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.scichart

import android.content.Context
import android.widget.LinearLayout
import com.ixredex.tippspiel.game.tipster.friends2014.model.Category
import com.ixredex.tippspiel.game.tipster.friends2014.model.StatsProfile
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.ColorSchemeFactory
import com.scichart.charting.modifiers.RolloverModifier
import com.scichart.charting.visuals.SciChartSurface
import com.scichart.charting.visuals.axes.AxisAlignment
import com.scichart.charting.visuals.renderableSeries.hitTest.DefaultXySeriesInfoProvider
import com.scichart.charting.visuals.renderableSeries.hitTest.XySeriesInfo
import com.scichart.charting.visuals.renderableSeries.tooltips.ISeriesTooltip

/**
 * Points per category (matchday, round or group) as columns on the left axis, with each score
 * written above its column, and the running total as a line on the right axis. When the
 * competition has a winner bet, its points form one more column after the last category.
 */
object BetPointsChart {

    /**
     * Columns shown to viewers who may not see the user's figures; the real ones stay hidden.
     */
    private val PREVIEW_SCORES = intArrayOf(6, 9, 4, 11, 7, 5, 10, 8)

    /**
     * competitionType only reaches the x labels and the tooltip. An empty history leaves the
     * surface without axes or series.
     */
    fun initChart(
        context: Context,
        container: LinearLayout,
        chart: SciChartSurface,
        stats: StatsProfile,
        competitionType: Int,
        isPremiumOrSelf: Boolean,
        isWinnerBetAvailable: Boolean
    ) {
        val builder = setupSciChart(context, container, chart)

        // Viewers who are neither premium nor the user see the preview, so their chart never gets
        // a winner bet column.
        val history: List<Category> = if (isPremiumOrSelf) {
            stats.history ?: emptyList()
        } else {
            PREVIEW_SCORES.mapIndexed { index, score -> Category(index + 1, score) }
        }
        // Also keeps history.maxOf further down from failing on an empty list.
        if (history.isEmpty()) return

        val winnerBetScore: Int? =
            if (isPremiumOrSelf && isWinnerBetAvailable) stats.winnerBet?.userScore else null

        val mainColor = ColorSchemeFactory.get().getColor(0)
        val textColor = ColorSchemeFactory.get().getColor(2)

        val xAxis = builder.createNumericXAxis(textColor)
        xAxis.labelProvider = GroupLabelProvider(context, history, competitionType)
        chart.xAxes.add(xAxis)
        chart.yAxes.add(builder.createNumericYAxis(AxisAlignment.Left, textColor))
        chart.yAxes.add(builder.createNumericYAxis(AxisAlignment.Right, textColor))

        val points = builder.createDefaultDataSeries()
        val cumulative = builder.createDefaultDataSeries()
        var total = 0
        // x is the 0-based position, not the category's number. Scores 6, 9, 4 give columns at x
        // 0, 1, 2 and line points 6, 15, 19.
        history.forEachIndexed { index, category ->
            total += category.totalBetScore
            points.append(index.toDouble(), category.totalBetScore)
            cumulative.append(index.toDouble(), total)
        }
        // The winner bet takes the next x slot. After three categories and 5 winner points, the
        // column sits at x 3 with height 5 and the line ends at 24.
        if (winnerBetScore != null) {
            total += winnerBetScore
            points.append(history.size.toDouble(), winnerBetScore)
            cumulative.append(history.size.toDouble(), total)
        }

        val columnSeries = builder.createColumnSeries(points, mainColor).apply {
            xAxisId = "X"
            yAxisId = "left"
            // Only RolloverModifier gets the custom tooltip; every other modifier keeps the
            // default one.
            seriesInfoProvider = object : DefaultXySeriesInfoProvider() {
                override fun getSeriesTooltipInternal(
                    context: Context,
                    seriesInfo: XySeriesInfo<*>,
                    modifierType: Class<*>?
                ): ISeriesTooltip =
                    if (modifierType == RolloverModifier::class.java) {
                        // Receives winnerBetScore so it can describe the extra column, which
                        // history does not contain.
                        CategoryPointsToolTip(context, seriesInfo, history, competitionType, winnerBetScore)
                    } else {
                        super.getSeriesTooltipInternal(context, seriesInfo, modifierType)
                    }
            }
        }
        // The right axis scales on its own, so a large total does not flatten the columns.
        val lineSeries = builder.createLineSeries(
            cumulative,
            textColor,
            infoProvider = CumulativePointsInfoProvider()
        ).apply {
            xAxisId = "X"
            yAxisId = "right"
            pointMarker = builder.createRoundPointMarker(textColor)
        }
        chart.renderableSeries.add(columnSeries)
        chart.renderableSeries.add(lineSeries)

        // Score labels sit a little above their columns.
        val maxScore = history.maxOf { it.totalBetScore }.coerceAtLeast(winnerBetScore ?: 0)
        // The winner bet is appended as one more Category numbered size + 1 so it gets a label
        // too. The offset is 8 % of the top score but at least 0.5: a top of 11 gives 0.88, and
        // any top up to 6 gives 0.5.
        val labelled = if (winnerBetScore != null) history + Category(history.size + 1, winnerBetScore) else history
        builder.createAnnotations(context, chart, labelled, (maxScore * 0.08).coerceAtLeast(0.5))
        chart.annotations.add(builder.xLine(textColor))
        chart.annotations.add(builder.yLine(-0.5, textColor))

        chart.chartModifiers.add(builder.makeChartScrollable())
        chart.chartModifiers.add(createRollOverModifier())

        // Started last, once both series are on the surface.
        builder.startAnimationForColumnSeries(columnSeries)
        builder.startAnimationForLineSeries(lineSeries)
    }
}
