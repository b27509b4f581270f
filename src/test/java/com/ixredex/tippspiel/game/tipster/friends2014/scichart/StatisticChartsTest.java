/*
 * Feeds one fixed statistics profile into the bet tendency pie chart and the bet points column
 * chart, then reads back the values each chart holds. Each helper builds a fresh chart surface,
 * lets the chart object fill it, and returns the values of its first series, so the tests compare
 * numbers rather than pixels.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.scichart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.ixredex.tippspiel.game.tipster.friends2014.model.StatsProfile;
import com.scichart.charting.visuals.SciChartSurface;
import com.scichart.charting.visuals.SciPieChartSurface;
import com.scichart.charting.visuals.renderableSeries.PieSegment;
import com.scichart.charting.visuals.renderableSeries.XyRenderableSeriesBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 48: another player's figures reach the statistics charts only for a Pro viewer (or the
 * player themself); the points chart adds the champion bet as a last column when there is one.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticChartsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The figures used below: shares of 41, 22 and 13, a champion bet worth 23 points, and two
     * history entries of 17 and 3 points.
     */
    private final StatsProfile stats = new Gson().fromJson("{\"percent_correct\":41,\"diff_percent_correct\":22,"
            + "\"tendency_percent_correct\":13,\"winner_bet\":{\"user_score\":23},"
            + "\"history\":[{\"nr\":1,\"total_bet_score\":17},{\"nr\":2,\"total_bet_score\":3}]}", StatsProfile.class);

    private List<Double> tendencyShares(boolean premiumOrSelf) {
        SciPieChartSurface chart = new SciPieChartSurface(context);
        BetTendencyChart.INSTANCE.initChart(context, new LinearLayout(context), chart, stats, premiumOrSelf);
        List<Double> values = new ArrayList<>();
        for (PieSegment segment : chart.getRenderableSeries().get(0).getSegments()) {
            values.add(segment.getValue());
        }
        return values;
    }

    private List<Object> columnScores(boolean premiumOrSelf, boolean winnerBetAvailable) {
        SciChartSurface chart = new SciChartSurface(context);
        BetPointsChart.INSTANCE.initChart(context, new LinearLayout(context), chart, stats, 1, premiumOrSelf, winnerBetAvailable);
        XyRenderableSeriesBase columns = chart.getRenderableSeries().get(0);
        // Copied so that the result compares as a plain list.
        return new ArrayList<>(columns.getDataSeries().getYValues());
    }

    @Test
    public void tendencyShowsTheRealSharesOnlyToProOrSelf() {
        // The fourth segment, 24, is what 41, 22 and 13 leave of 100.
        assertEquals(List.of(41d, 22d, 13d, 24d), tendencyShares(true));
        List<Double> preview = tendencyShares(false);
        // Without Pro or self, the real shares must not appear.
        assertFalse(preview.contains(41d) || preview.contains(22d));
    }

    @Test
    public void pointsChartShowsTheHistoryAndChampionBetOnlyToProOrSelf() {
        // 17 and 3 come from the history, then 23 from the champion bet as the last column;
        // without that bet, only the history remains.
        assertEquals(List.of(17, 3, 23), columnScores(true, true));
        assertEquals(List.of(17, 3), columnScores(true, false));
        List<Object> preview = columnScores(false, true);
        // The preview holds neither a history score nor the champion bet.
        assertFalse(preview.contains(17) || preview.contains(23));
    }
}
