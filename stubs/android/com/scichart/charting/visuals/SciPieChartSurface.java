/* Stand-in for SciChart (com.scichart.*, a commercial renderer no registry serves): only the members
 * this app calls, drawn plainly with Canvas. It never holds a valid licence. */
package com.scichart.charting.visuals;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.scichart.charting.visuals.renderableSeries.IPieRenderableSeries;
import com.scichart.charting.visuals.renderableSeries.PieSegment;

import java.util.ArrayList;
import java.util.List;

/** Pie chart: each series is drawn as a ring of its segments, plus the unlicensed note. */
public class SciPieChartSurface extends View {
    private final List<IPieRenderableSeries> renderableSeries = new ArrayList<>();
    private int theme;

    public SciPieChartSurface(Context context) {
        super(context);
        setMinimumHeight((int) (160 * context.getResources().getDisplayMetrics().density));
        setContentDescription(SciChartLicence.UNLICENSED_NOTE);
    }

    /**
     * The theme id is only stored; segments are drawn with their own fill colours and no theme
     * styling, unlike SciChart.
     */
    public void setTheme(int themeId) { this.theme = themeId; }
    public int getTheme() { return theme; }
    public List<IPieRenderableSeries> getRenderableSeries() { return renderableSeries; }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float size = Math.min(getWidth(), getHeight()) - 24 * density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Every series is stroked as a ring, even a PieRenderableSeries, which SciChart fills as a
        // solid pie.
        paint.setStyle(Paint.Style.STROKE);
        for (IPieRenderableSeries series : renderableSeries) {
            double total = 0d;
            for (PieSegment segment : series.getSegments()) {
                total += Math.max(0d, segment.getValue());
            }
            float ring = series.getHeight() > 0 ? Math.min(series.getHeight() / 2f, size / 4f) : size / 4f;
            float diameter = size - ring;
            if (total <= 0d || diameter <= 0) {
                continue;
            }
            RectF oval = new RectF((getWidth() - diameter) / 2f, (getHeight() - diameter) / 2f,
                    (getWidth() + diameter) / 2f, (getHeight() + diameter) / 2f);
            paint.setStrokeWidth(ring);
            float start = -90f;
            for (PieSegment segment : series.getSegments()) {
                float sweep = (float) (360d * Math.max(0d, segment.getValue()) / total);
                paint.setColor(segment.getFillColor());
                canvas.drawArc(oval, start, sweep, false, paint);
                start += sweep;
            }
        }
        SciChartLicence.drawNote(canvas, density);
    }
}
