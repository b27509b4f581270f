/* Stand-in for SciChart (com.scichart.*, a commercial renderer no registry serves): only the members
 * this app calls, drawn plainly with Canvas. It never holds a valid licence. */
package com.scichart.charting.visuals;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.scichart.charting.model.dataSeries.XyDataSeries;
import com.scichart.charting.modifiers.ChartModifierBase;
import com.scichart.charting.visuals.annotations.AnnotationBase;
import com.scichart.charting.visuals.annotations.HorizontalLineAnnotation;
import com.scichart.charting.visuals.annotations.TextAnnotation;
import com.scichart.charting.visuals.annotations.VerticalLineAnnotation;
import com.scichart.charting.visuals.axes.AxisAlignment;
import com.scichart.charting.visuals.axes.NumericAxis;
import com.scichart.charting.visuals.pointmarkers.EllipsePointMarker;
import com.scichart.charting.visuals.renderableSeries.FastColumnRenderableSeries;
import com.scichart.charting.visuals.renderableSeries.FastLineRenderableSeries;
import com.scichart.charting.visuals.renderableSeries.XyRenderableSeriesBase;
import com.scichart.drawing.canvas.RenderSurface;

import java.util.ArrayList;
import java.util.List;

/**
 * Cartesian chart: columns and lines over numeric axes (X by id, Y by id), text and line
 * annotations, X labels from the X axis' label provider, and the unlicensed note.
 */
public class SciChartSurface extends View {
    private final List<NumericAxis> xAxes = new ArrayList<>();
    private final List<NumericAxis> yAxes = new ArrayList<>();
    private final List<XyRenderableSeriesBase> renderableSeries = new ArrayList<>();
    private final List<ChartModifierBase> chartModifiers = new ArrayList<>();
    private final List<AnnotationBase> annotations = new ArrayList<>();
    private RenderSurface renderSurface;
    private int theme;

    public SciChartSurface(Context context) {
        super(context);
        setMinimumHeight((int) (200 * context.getResources().getDisplayMetrics().density));
        setContentDescription(SciChartLicence.UNLICENSED_NOTE);
    }

    /** The key is kept, never validated: the stand-in stays unlicensed. */
    public static void setRuntimeLicenseKey(String key) {
        SciChartLicence.setKey(key);
    }

    /**
     * The theme id is only stored; drawing uses fixed paints and colours, whereas SciChart
     * restyles the whole chart from the theme.
     */
    public void setTheme(int themeId) { this.theme = themeId; }
    public int getTheme() { return theme; }
    public RenderSurface getRenderSurface() { return renderSurface; }
    /**
     * The surface set here is stored but never used, because this stub always draws itself in
     * onDraw, whereas SciChart renders through the surface it is given.
     */
    public void setRenderSurface(RenderSurface renderSurface) { this.renderSurface = renderSurface; }
    public List<NumericAxis> getXAxes() { return xAxes; }
    public List<NumericAxis> getYAxes() { return yAxes; }
    public List<XyRenderableSeriesBase> getRenderableSeries() { return renderableSeries; }
    /**
     * Modifiers added to this list are never consulted, so this chart cannot be zoomed, panned or
     * dragged, whereas SciChart's modifiers handle touch on the chart.
     */
    public List<ChartModifierBase> getChartModifiers() { return chartModifiers; }
    public List<AnnotationBase> getAnnotations() { return annotations; }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    /** Data range of the series on one axis: [min, max] of X (x=true) or Y values, or null. */
    private double[] range(String axisId, boolean x) {
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (XyRenderableSeriesBase series : renderableSeries) {
            if (series.dataSeries == null || !axisId.equals(x ? series.getXAxisId() : series.getYAxisId())) {
                continue;
            }
            for (Object value : x ? series.dataSeries.getXValues() : series.dataSeries.getYValues()) {
                double d = AnnotationBase.toDouble((Comparable<?>) value);
                min = Math.min(min, d);
                max = Math.max(max, d);
            }
        }
        return min > max ? null : new double[] {min, max};
    }

    private NumericAxis axis(List<NumericAxis> axes, String id) {
        for (NumericAxis axis : axes) {
            if (axis.getAxisId().equals(id)) {
                return axis;
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        RectF plot = new RectF(32 * density, 20 * density, getWidth() - 32 * density, getHeight() - 24 * density);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        String xId = xAxes.isEmpty() ? "X" : xAxes.get(0).getAxisId();
        double[] xr = range(xId, true);
        // Only the first X axis is drawn, and only its tick labels; Y axes get no labels or grid
        // lines, and growBy and autoTicks are ignored, whereas SciChart draws every axis and
        // applies those settings to its range and ticks.
        if (xr != null && plot.width() > 0 && plot.height() > 0) {
            double xMin = xr[0] - 0.5;
            double xMax = xr[1] + 0.5;
            for (XyRenderableSeriesBase series : renderableSeries) {
                drawSeries(canvas, paint, plot, series, xMin, xMax, density);
            }
            for (AnnotationBase annotation : annotations) {
                drawAnnotation(canvas, paint, plot, annotation, xMin, xMax);
            }
            NumericAxis xAxis = axis(xAxes, xId);
            if (xAxis != null) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(xAxis.tickLabelStyle.getTextColor());
                paint.setTextSize(10 * density);
                paint.setTextAlign(Paint.Align.CENTER);
                for (double v = Math.ceil(xMin); v <= xMax; v += Math.max(1d, xAxis.majorDelta)) {
                    canvas.drawText(xAxis.getLabelProvider().formatLabel(v).toString(),
                            px(v, xMin, xMax, plot), plot.bottom + 14 * density, paint);
                }
                paint.setTextAlign(Paint.Align.LEFT);
            }
        }
        SciChartLicence.drawNote(canvas, density);
    }

    private double[] yRange(String yId) {
        double[] yr = range(yId, false);
        if (yr == null) {
            return new double[] {0d, 1d};
        }
        double min = Math.min(0d, yr[0]);
        double max = Math.max(yr[1], min + 1d);
        return new double[] {min, max + (max - min) * 0.1};
    }

    private static float px(double x, double xMin, double xMax, RectF plot) {
        return (float) (plot.left + (x - xMin) / (xMax - xMin) * plot.width());
    }

    private static float py(double y, double[] yr, RectF plot) {
        return (float) (plot.bottom - (y - yr[0]) / (yr[1] - yr[0]) * plot.height());
    }

    private void drawSeries(Canvas canvas, Paint paint, RectF plot, XyRenderableSeriesBase series,
                            double xMin, double xMax, float density) {
        XyDataSeries<?, ?> data = series.dataSeries;
        if (data == null) {
            return;
        }
        double[] yr = yRange(series.getYAxisId());
        float unit = (float) (plot.width() / (xMax - xMin));
        float lastX = 0f;
        float lastY = 0f;
        for (int i = 0; i < data.getCount(); i++) {
            float x = px(AnnotationBase.toDouble((Comparable<?>) data.getXValues().get(i)), xMin, xMax, plot);
            float y = py(AnnotationBase.toDouble((Comparable<?>) data.getYValues().get(i)), yr, plot);
            if (series instanceof FastColumnRenderableSeries) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(((FastColumnRenderableSeries) series).fillColor);
                canvas.drawRect(x - unit * 0.3f, Math.min(y, py(0, yr, plot)), x + unit * 0.3f,
                        Math.max(y, py(0, yr, plot)), paint);
            } else {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(series.strokeColor);
                paint.setStrokeWidth(series.strokeThickness * density);
                if (i > 0) {
                    canvas.drawLine(lastX, lastY, x, y, paint);
                }
                EllipsePointMarker marker = series instanceof FastLineRenderableSeries
                        ? ((FastLineRenderableSeries) series).getPointMarker() : null;
                if (marker != null) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(marker.fillColor);
                    canvas.drawCircle(x, y, marker.width / 2f, paint);
                }
            }
            lastX = x;
            lastY = y;
        }
    }

    private void drawAnnotation(Canvas canvas, Paint paint, RectF plot, AnnotationBase annotation,
                                double xMin, double xMax) {
        double[] yr = yRange(annotation.yAxisId == null ? "left" : annotation.yAxisId);
        float x = px(AnnotationBase.toDouble(annotation.x1), xMin, xMax, plot);
        float y = py(AnnotationBase.toDouble(annotation.y1), yr, plot);
        // The text annotation's background colour, padding, gravity and anchor points are ignored
        // here, and the text is always centred on its point, whereas SciChart applies all of them.
        if (annotation instanceof TextAnnotation) {
            TextAnnotation text = (TextAnnotation) annotation;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(text.fontColor);
            paint.setTextSize(text.fontSize * getResources().getDisplayMetrics().density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text.getText().toString(), x, y, paint);
            paint.setTextAlign(Paint.Align.LEFT);
        } else if (annotation instanceof HorizontalLineAnnotation) {
            HorizontalLineAnnotation line = (HorizontalLineAnnotation) annotation;
            paint.setColor(line.strokeColor);
            paint.setStrokeWidth(line.strokeThickness);
            canvas.drawLine(Math.max(plot.left, x), y, plot.right, y, paint);
        } else if (annotation instanceof VerticalLineAnnotation) {
            VerticalLineAnnotation line = (VerticalLineAnnotation) annotation;
            paint.setColor(line.strokeColor);
            paint.setStrokeWidth(line.strokeThickness);
            canvas.drawLine(x, plot.top, x, plot.bottom, paint);
        }
    }
}
