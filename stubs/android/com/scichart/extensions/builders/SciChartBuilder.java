/* Stand-in for SciChart (com.scichart.*, a commercial renderer no registry serves): only the members
 * this app calls, drawn plainly with Canvas. It never holds a valid licence. */
package com.scichart.extensions.builders;

import android.animation.TimeInterpolator;
import android.content.Context;

import com.scichart.charting.ClipMode;
import com.scichart.charting.ClipModeTarget;
import com.scichart.charting.Direction2D;
import com.scichart.charting.SizingMode;
import com.scichart.charting.model.dataSeries.XyDataSeries;
import com.scichart.charting.modifiers.AxisDragModifierBase;
import com.scichart.charting.modifiers.ModifierGroup;
import com.scichart.charting.modifiers.XAxisDragModifier;
import com.scichart.charting.modifiers.ZoomPanModifier;
import com.scichart.charting.visuals.annotations.AnnotationBase;
import com.scichart.charting.visuals.annotations.HorizontalAnchorPoint;
import com.scichart.charting.visuals.annotations.HorizontalLineAnnotation;
import com.scichart.charting.visuals.annotations.LineAnnotationBase;
import com.scichart.charting.visuals.annotations.TextAnnotation;
import com.scichart.charting.visuals.annotations.VerticalAnchorPoint;
import com.scichart.charting.visuals.annotations.VerticalLineAnnotation;
import com.scichart.charting.visuals.axes.AxisAlignment;
import com.scichart.charting.visuals.axes.NumericAxis;
import com.scichart.charting.visuals.pointmarkers.EllipsePointMarker;
import com.scichart.charting.visuals.renderableSeries.FastColumnRenderableSeries;
import com.scichart.charting.visuals.renderableSeries.FastLineRenderableSeries;
import com.scichart.charting.visuals.renderableSeries.IPieRenderableSeries;
import com.scichart.charting.visuals.renderableSeries.PieRenderableSeries;
import com.scichart.charting.visuals.renderableSeries.PieSegment;
import com.scichart.charting.visuals.renderableSeries.XyRenderableSeriesBase;
import com.scichart.charting.visuals.renderableSeries.hitTest.ISeriesInfoProvider;
import com.scichart.drawing.common.FontStyle;

import java.util.Arrays;

/** Fluent builders for the chart parts; {@link #init(Context)} must run before {@link #instance()}. */
public final class SciChartBuilder {
    private static SciChartBuilder instance;

    private SciChartBuilder() {
    }

    /**
     * The context is ignored in this stub, whereas SciChart's builder uses it when building chart
     * parts.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new SciChartBuilder();
        }
    }

    public static SciChartBuilder instance() {
        if (instance == null) {
            throw new IllegalStateException("SciChartBuilder.init(context) was not called");
        }
        return instance;
    }

    public NumericAxisBuilder newNumericAxis() { return new NumericAxisBuilder(); }

    /**
     * Both type arguments are ignored and an untyped series is returned, whereas SciChart uses
     * them to create a series of those X and Y types.
     */
    public <TX, TY> XyDataSeriesBuilder<TX, TY> newXyDataSeries(Class<TX> xType, Class<TY> yType) {
        return new XyDataSeriesBuilder<>();
    }

    public PieSegmentBuilder newPieSegment() { return new PieSegmentBuilder(); }
    public PieSeriesBuilder newPieSeries() { return new PieSeriesBuilder(); }
    public ColumnSeriesBuilder newColumnSeries() { return new ColumnSeriesBuilder(); }
    public LineSeriesBuilder newLineSeries() { return new LineSeriesBuilder(); }
    public ModifierGroupBuilder newModifierGroup() { return new ModifierGroupBuilder(); }
    public TextAnnotationBuilder newTextAnnotation() { return new TextAnnotationBuilder(); }

    public <T extends EllipsePointMarker> PointMarkerBuilder<T> newPointMarker(T marker) {
        return new PointMarkerBuilder<>(marker);
    }

    public LineAnnotationBuilder<HorizontalLineAnnotation> newHorizontalLineAnnotation() {
        return new LineAnnotationBuilder<>(new HorizontalLineAnnotation());
    }

    public LineAnnotationBuilder<VerticalLineAnnotation> newVerticalLineAnnotation() {
        return new LineAnnotationBuilder<>(new VerticalLineAnnotation());
    }

    /**
     * The series argument is dropped, so the returned animator has nothing to act on and start
     * does nothing; SciChart's animator animates the given series.
     */
    public AnimatorBuilder newAnimator(XyRenderableSeriesBase series) { return new AnimatorBuilder(); }

    public static final class NumericAxisBuilder {
        private final NumericAxis axis = new NumericAxis();

        public NumericAxisBuilder withAxisId(String id) { axis.axisId = id; return this; }
        public NumericAxisBuilder withMajorDelta(double delta) { axis.majorDelta = delta; return this; }
        public NumericAxisBuilder withMinorDelta(double delta) { axis.minorDelta = delta; return this; }
        public NumericAxisBuilder withTickLabelStyle(FontStyle style) { axis.tickLabelStyle = style; return this; }
        public NumericAxisBuilder withGrowBy(double min, double max) { axis.growByMin = min; axis.growByMax = max; return this; }
        public NumericAxisBuilder withAutoTicks(boolean autoTicks) { axis.autoTicks = autoTicks; return this; }
        public NumericAxisBuilder withAxisAlignment(AxisAlignment alignment) { axis.axisAlignment = alignment; return this; }
        public NumericAxis build() { return axis; }
    }

    public static final class XyDataSeriesBuilder<TX, TY> {
        private final XyDataSeries<TX, TY> series = new XyDataSeries<>();

        public XyDataSeriesBuilder<TX, TY> withSeriesName(String name) { series.setSeriesName(name); return this; }
        public XyDataSeries<TX, TY> build() { return series; }
    }

    public static final class PieSegmentBuilder {
        private final PieSegment segment = new PieSegment();

        public PieSegmentBuilder withValue(double value) { segment.value = value; return this; }
        public PieSegmentBuilder withTitleStyle(FontStyle style) { segment.titleStyle = style; return this; }
        public PieSegmentBuilder withFillColor(int color) { segment.fillColor = color; return this; }
        public PieSegment build() { return segment; }
    }

    public static final class PieSeriesBuilder {
        private final PieRenderableSeries series = new PieRenderableSeries();

        public PieSeriesBuilder withSegments(PieSegment... segments) { series.segments.addAll(Arrays.asList(segments)); return this; }
        public PieSeriesBuilder withHeightSizingMode(SizingMode mode) { series.heightSizingMode = mode; return this; }
        public PieSeriesBuilder withHeight(float height) { series.height = height; return this; }
        public IPieRenderableSeries build() { return series; }
    }

    public static final class ColumnSeriesBuilder {
        private final FastColumnRenderableSeries series = new FastColumnRenderableSeries();

        public ColumnSeriesBuilder withDataSeries(XyDataSeries<?, ?> data) { series.dataSeries = data; return this; }
        public ColumnSeriesBuilder withFillColor(int color) { series.fillColor = color; return this; }
        public ColumnSeriesBuilder withStrokeStyle(int color, float thickness) {
            series.strokeColor = color;
            series.strokeThickness = thickness;
            return this;
        }
        public FastColumnRenderableSeries build() { return series; }
    }

    public static final class LineSeriesBuilder {
        private final FastLineRenderableSeries series = new FastLineRenderableSeries();

        public LineSeriesBuilder withDataSeries(XyDataSeries<?, ?> data) { series.dataSeries = data; return this; }
        /**
         * The antiAliasing flag is dropped here, whereas SciChart applies it to the line's stroke.
         */
        public LineSeriesBuilder withStrokeStyle(int color, float thickness, boolean antiAliasing) {
            series.strokeColor = color;
            series.strokeThickness = thickness;
            return this;
        }
        public LineSeriesBuilder withSeriesInfoProvider(ISeriesInfoProvider provider) { series.setSeriesInfoProvider(provider); return this; }
        public FastLineRenderableSeries build() { return series; }
    }

    public static final class ModifierGroupBuilder {
        private final ModifierGroup group = new ModifierGroup();

        public XAxisDragModifierBuilder withXAxisDragModifier() { return new XAxisDragModifierBuilder(this); }
        public ZoomPanModifierBuilder withZoomPanModifier() { return new ZoomPanModifierBuilder(this); }
        public ModifierGroup build() { return group; }
    }

    public static final class XAxisDragModifierBuilder {
        private final ModifierGroupBuilder parent;
        private final XAxisDragModifier modifier = new XAxisDragModifier();

        XAxisDragModifierBuilder(ModifierGroupBuilder parent) { this.parent = parent; }

        public XAxisDragModifierBuilder withReceiveHandledEvents(boolean receive) { modifier.setReceiveHandledEvents(receive); return this; }
        public XAxisDragModifierBuilder withDragMode(AxisDragModifierBase.AxisDragMode mode) { modifier.dragMode = mode; return this; }
        public XAxisDragModifierBuilder withClipModeTargetX(ClipModeTarget target) { modifier.clipModeTarget = target; return this; }
        public ModifierGroupBuilder build() { parent.group.getChildModifiers().add(modifier); return parent; }
    }

    public static final class ZoomPanModifierBuilder {
        private final ModifierGroupBuilder parent;
        private final ZoomPanModifier modifier = new ZoomPanModifier();

        ZoomPanModifierBuilder(ModifierGroupBuilder parent) { this.parent = parent; }

        public ZoomPanModifierBuilder withReceiveHandledEvents(boolean receive) { modifier.setReceiveHandledEvents(receive); return this; }
        public ZoomPanModifierBuilder withXyDirection(Direction2D direction) { modifier.direction = direction; return this; }
        public ZoomPanModifierBuilder withZoomExtentsY(boolean zoomExtentsY) { modifier.zoomExtentsY = zoomExtentsY; return this; }
        public ZoomPanModifierBuilder withClipModeX(ClipMode clipMode) { modifier.clipModeX = clipMode; return this; }
        public ModifierGroupBuilder build() { parent.group.getChildModifiers().add(modifier); return parent; }
    }

    public static final class TextAnnotationBuilder {
        private final TextAnnotation annotation = new TextAnnotation();

        public TextAnnotationBuilder withBackgroundColor(int color) { annotation.backgroundColor = color; return this; }
        public TextAnnotationBuilder withText(String text) { annotation.text = text; return this; }
        public TextAnnotationBuilder withPadding(int padding) { annotation.padding = padding; return this; }
        public TextAnnotationBuilder withFontStyle(float size, int color) { annotation.fontSize = size; annotation.fontColor = color; return this; }
        public TextAnnotationBuilder withX1(Comparable<?> x1) { annotation.x1 = x1; return this; }
        public TextAnnotationBuilder withY1(Comparable<?> y1) { annotation.y1 = y1; return this; }
        public TextAnnotationBuilder withXAxisId(String id) { annotation.xAxisId = id; return this; }
        public TextAnnotationBuilder withYAxisId(String id) { annotation.yAxisId = id; return this; }
        public TextAnnotationBuilder withTextGravity(int gravity) { annotation.textGravity = gravity; return this; }
        public TextAnnotationBuilder withVerticalAnchorPoint(VerticalAnchorPoint point) { annotation.verticalAnchorPoint = point; return this; }
        public TextAnnotationBuilder withHorizontalAnchorPoint(HorizontalAnchorPoint point) { annotation.horizontalAnchorPoint = point; return this; }
        public AnnotationBase build() { return annotation; }
    }

    public static final class PointMarkerBuilder<T extends EllipsePointMarker> {
        private final T marker;

        PointMarkerBuilder(T marker) { this.marker = marker; }

        public PointMarkerBuilder<T> withSize(int width, int height) { marker.width = width; marker.height = height; return this; }
        public PointMarkerBuilder<T> withFill(int color) { marker.fillColor = color; return this; }
        public PointMarkerBuilder<T> withStroke(int color, float thickness) { marker.strokeColor = color; marker.strokeThickness = thickness; return this; }
        public T build() { return marker; }
    }

    public static final class LineAnnotationBuilder<T extends LineAnnotationBase> {
        private final T annotation;

        LineAnnotationBuilder(T annotation) { this.annotation = annotation; }

        public LineAnnotationBuilder<T> withPosition(Comparable<?> x1, Comparable<?> y1) { annotation.x1 = x1; annotation.y1 = y1; return this; }
        public LineAnnotationBuilder<T> withXAxisId(String id) { annotation.xAxisId = id; return this; }
        public LineAnnotationBuilder<T> withYAxisId(String id) { annotation.yAxisId = id; return this; }
        public LineAnnotationBuilder<T> withStroke(float thickness, int color) { annotation.strokeThickness = thickness; annotation.strokeColor = color; return this; }
        public T build() { return annotation; }
    }

    /** Series are drawn complete; the animation settings are kept only. */
    public static final class AnimatorBuilder {
        private long duration;
        private long startDelay;

        /**
         * The wave and sweep choices and the interpolator are discarded, not stored; only the
         * duration and start delay are kept, and nothing ever reads them.
         */
        public AnimatorBuilder withWaveTransformation() { return this; }
        public AnimatorBuilder withSweepTransformation() { return this; }
        public AnimatorBuilder withInterpolator(TimeInterpolator interpolator) { return this; }
        public AnimatorBuilder withDuration(long duration) { this.duration = duration; return this; }
        public AnimatorBuilder withStartDelay(long startDelay) { this.startDelay = startDelay; return this; }
        public void start() {
        }
    }
}
