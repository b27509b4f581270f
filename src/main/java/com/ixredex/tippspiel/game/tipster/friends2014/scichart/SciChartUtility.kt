/*
 * Helpers that build and style the app's SciChart charts: surfaces, axes, data series, column,
 * line and pie series, annotations, touch modifiers and entry animations. Callers first pass a
 * surface to setupSciChart, which initialises the shared SciChartBuilder and returns it; the other
 * helpers are extensions on that builder. Annotations and line helpers refer to the axes by the
 * ids "X" and "left", so a chart must have axes built by createNumericXAxis and createNumericYAxis
 * with a non-Right alignment for them to attach.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.scichart

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import com.ixredex.tippspiel.game.tipster.friends2014.R
import com.ixredex.tippspiel.game.tipster.friends2014.model.Category
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.ColorSchemeFactory
import com.scichart.charting.ClipMode
import com.scichart.charting.ClipModeTarget
import com.scichart.charting.Direction2D
import com.scichart.charting.SizingMode
import com.scichart.charting.model.dataSeries.XyDataSeries
import com.scichart.charting.modifiers.AxisDragModifierBase
import com.scichart.charting.modifiers.ModifierGroup
import com.scichart.charting.modifiers.RolloverModifier
import com.scichart.charting.modifiers.SourceMode
import com.scichart.charting.visuals.SciChartSurface
import com.scichart.charting.visuals.SciPieChartSurface
import com.scichart.charting.visuals.annotations.HorizontalAnchorPoint
import com.scichart.charting.visuals.annotations.HorizontalLineAnnotation
import com.scichart.charting.visuals.annotations.TextAnnotation
import com.scichart.charting.visuals.annotations.VerticalAnchorPoint
import com.scichart.charting.visuals.annotations.VerticalLineAnnotation
import com.scichart.charting.visuals.axes.AxisAlignment
import com.scichart.charting.visuals.axes.NumericAxis
import com.scichart.charting.visuals.pointmarkers.EllipsePointMarker
import com.scichart.charting.visuals.renderableSeries.FastColumnRenderableSeries
import com.scichart.charting.visuals.renderableSeries.FastLineRenderableSeries
import com.scichart.charting.visuals.renderableSeries.IPieRenderableSeries
import com.scichart.charting.visuals.renderableSeries.PieSegment
import com.scichart.charting.visuals.renderableSeries.XyRenderableSeriesBase
import com.scichart.charting.visuals.renderableSeries.hitTest.ISeriesInfoProvider
import com.scichart.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider
import com.scichart.drawing.canvas.RenderSurface
import com.scichart.drawing.common.FontStyle
import com.scichart.extensions.builders.SciChartBuilder
import timber.log.Timber

/**
 * Zero thickness means column outlines add no visible width beyond the fill.
 */
const val DEFAULT_COLUMN_STROKE_THICKNESS = 0f
const val THINNER_LINE_SERIES_STROKE_THICKNESS = 2f
const val LINE_THICKNESS = 3f
/**
 * Size in dp; createPieSeries converts it to pixels for the current screen density.
 */
const val DONUTS_CHART_SIZE = 62f
/**
 * Used as both width and height of the round point marker.
 */
const val LINE_SERIES_POINT_RADIUS = 10

/**
 * Fraction of the axis range added as padding, e.g. 0.1 on a 0–10 range adds 1 unit.
 */
const val DEFAULT_RELATIVE_PADDING = 0.1

/**
 * Durations and start delays are in milliseconds and are the defaults for the two animation
 * helpers at the end of the file.
 */
val SWEEP_ANIMATION_DURATION = 1000L
val WAVE_ANIMATION_DURATION = 1000L
val SWEEP_ANIMATION_START_DELAY = 150L
val WAVE_ANIMATION_START_DELAY = 125L

/**
 * Catches any exception from the licence call and only logs it, so chart setup carries on.
 */
fun setSciChartLicense() {
    try {
        // set you SciChart license here
        SciChartSurface.setRuntimeLicenseKey("YOUR_SCICHART_LICENSE_KEY")
    } catch (ex: Exception) {
        Timber.e(ex, "Error when setting the license")
    }
}

/**
 * Clears the container first so it ends up holding only this surface.
 */
fun setupSciChart(
    context: Context,
    container: ViewGroup,
    surface: SciChartSurface
): SciChartBuilder {
    container.removeAllViews()
    surface.setTheme(R.style.SciChart_Theme)
    surface.renderSurface = RenderSurface(context)
    // init must run before instance() so the returned builder is bound to this context.
    SciChartBuilder.init(context)

    container.addView(surface)
    return SciChartBuilder.instance()
}

/**
 * Same as the XY version, but without assigning a RenderSurface.
 */
fun setupSciChart(
    context: Context,
    container: ViewGroup,
    surface: SciPieChartSurface
): SciChartBuilder {
    container.removeAllViews()
    surface.setTheme(R.style.SciChart_Theme)
    SciChartBuilder.init(context)

    container.addView(surface)
    return SciChartBuilder.instance()
}

/**
 * Ticks are fixed, not automatic: a major tick every 1 unit and a minor tick every 0.5, with
 * labels at 2.5 times the default text size.
 */
fun SciChartBuilder.createNumericXAxis(color: Int): NumericAxis = newNumericAxis()
        .withAxisId("X")
        .withMajorDelta(1.0)
        .withTickLabelStyle(FontStyle(FontStyle.DEFAULT_FONT_STYLE.textSize * 2.5f, color))
        .withMinorDelta(0.5)
        .withGrowBy(DEFAULT_RELATIVE_PADDING, DEFAULT_RELATIVE_PADDING)
        .withAutoTicks(false)
        .withAxisAlignment(AxisAlignment.Bottom)
        .build() as NumericAxis

/**
 * Any alignment other than Right gets the id "left", which the annotation helpers below rely on.
 * Grow-by pads only the top by 10%, so the bottom stays at the data minimum.
 */
fun SciChartBuilder.createNumericYAxis(axisAlignment: AxisAlignment, color: Int): NumericAxis =
        newNumericAxis()
                .withAxisId(if (axisAlignment == AxisAlignment.Right) "right" else "left")
                .withAxisAlignment(axisAlignment)
                .withMajorDelta(1.0)
                .withMinorDelta(1.0)
                .withAutoTicks(false)
                .withTickLabelStyle(FontStyle(FontStyle.DEFAULT_FONT_STYLE.textSize * 2.5f, color))
                .withGrowBy(0.0, DEFAULT_RELATIVE_PADDING)
                .build() as NumericAxis

/**
 * javaObjectType gives the boxed Double and Integer classes that the generic series needs.
 */
fun SciChartBuilder.createDefaultDataSeries(title: String = ""): XyDataSeries<Double, Int> {
    return newXyDataSeries(
        Double::class.javaObjectType,
        Int::class.javaObjectType
    ).withSeriesName(title).build() as XyDataSeries<Double, Int>
}

fun SciChartBuilder.createDefaultSegment(
    context: Context,
    value: Int,
    color: Int
): PieSegment {
    // Font size is read in pixels from the dimension resource.
    val fontSizeInPixels = context.resources.getDimension(R.dimen.textsize_medium)

    // A transparent text colour makes segment titles invisible while keeping their font size.
    val fontStyle = FontStyle(Typeface.DEFAULT, fontSizeInPixels, Color.TRANSPARENT, false)

    return newPieSegment().withValue(value.toDouble()).withTitleStyle(fontStyle).withFillColor(color).build() as PieSegment
}

fun SciChartBuilder.createPieSeries(
    context: Context,
    pieSegmentList: List<PieSegment>
): IPieRenderableSeries {
    // Converts 62 dp to pixels, e.g. 124 px at a density of 2.0.
    val donutsChartSize =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DONUTS_CHART_SIZE, context.resources.displayMetrics)

    return newPieSeries()
            .withSegments(*pieSegmentList.toTypedArray())
            .withHeightSizingMode(SizingMode.Absolute)
            .withHeight(donutsChartSize)
            .build()
}

/**
 * Stroke uses the fill colour, so column edges match their bodies.
 */
fun SciChartBuilder.createColumnSeries(
    dataSeries: XyDataSeries<*, *>,
    color: Int,
    paletteProvider: IPaletteProvider? = null
): FastColumnRenderableSeries {

    return newColumnSeries()
        .withDataSeries(dataSeries)
        .withFillColor(color)
        .withStrokeStyle(color, DEFAULT_COLUMN_STROKE_THICKNESS)
        .build()
        .apply {
            // The provider is assigned only when one is given; otherwise the series keeps its
            // default.
            paletteProvider?.let { this.paletteProvider = it }
        }
}

fun SciChartBuilder.createLineSeries(
    dataSeries: XyDataSeries<*, *>,
    color: Int,
    strokeThickness: Float = THINNER_LINE_SERIES_STROKE_THICKNESS,
    infoProvider: ISeriesInfoProvider? = null
): FastLineRenderableSeries {
    return newLineSeries()
        .withDataSeries(dataSeries)
        .withStrokeStyle(color, strokeThickness, true)
        .apply {
            // The return value of withSeriesInfoProvider is not used, so this relies on the call
            // changing the same builder that build() then uses.
            infoProvider?.let {
                withSeriesInfoProvider(it)
            }
        }
        .build()
}

/**
 * Each inner build() returns to the group builder, and the last build() produces the
 * ModifierGroup. Both modifiers receive handled events, so they react to the same touches.
 */
fun SciChartBuilder.makeChartScrollable(): ModifierGroup {
    return this.newModifierGroup()
        .withXAxisDragModifier()
        .withReceiveHandledEvents(true)
        .withDragMode(AxisDragModifierBase.AxisDragMode.Pan)
        .withClipModeTargetX(ClipModeTarget.VisibleRangeLimit)
        .build()
        .withZoomPanModifier()
        .withReceiveHandledEvents(true)
        .withXyDirection(Direction2D.XDirection)
        .withZoomExtentsY(false)
        .withClipModeX(ClipMode.ClipAtExtents)
        .build()
        .build()
}

/**
 * Adds one score label per category at x = index and y = score + offsetY, e.g. index 2 with score
 * 7 and offset 0.5 gives label "7" at (2, 7.5). Existing annotations are not removed, so calling
 * this again adds a second set.
 */
fun SciChartBuilder.createAnnotations(
    context: Context,
    surface: SciChartSurface,
    history: List<Category>,
    offsetY: Double
) {
    history.forEachIndexed { index, category ->
        val annotation =
            createTextAnnotation(
                context,
                category.totalBetScore.toString(),
                ColorSchemeFactory.get().getColor(2),
                index,
                category.totalBetScore + offsetY
            )
        surface.annotations.add(annotation)
    }
}

/**
 * The label is centred on (xPosition, yPosition) on the "X" and "left" axes.
 */
fun SciChartBuilder.createTextAnnotation(
    context: Context,
    text: String,
    color: Int,
    xPosition: Int,
    yPosition: Double
): TextAnnotation = newTextAnnotation()
        .withBackgroundColor(Color.TRANSPARENT)
        .withText(text)
        .withPadding(getDefaultPaddingForAnnotation(context = context))
        .withFontStyle(15f, color)
        .withX1(xPosition)
        .withY1(yPosition)
        .withXAxisId("X")
        .withYAxisId("left")
        .withTextGravity(Gravity.CENTER)
        .withVerticalAnchorPoint(VerticalAnchorPoint.Center)
        .withHorizontalAnchorPoint(HorizontalAnchorPoint.Center)
        .build() as TextAnnotation

fun SciChartBuilder.createRoundPointMarker(
    color: Int
): EllipsePointMarker = newPointMarker(EllipsePointMarker())
        .withSize(LINE_SERIES_POINT_RADIUS, LINE_SERIES_POINT_RADIUS)
        .withFill(color)
        .withStroke(color, 2f)
        .build() as EllipsePointMarker

/**
 * Quarter of the quadruple padding, using integer division, e.g. 34 px gives 8.
 */
private fun getDefaultPaddingForAnnotation(context: Context): Int {
    return context.resources.getDimensionPixelSize(
        R.dimen.quadruple_default_padding
    ) / 4
}

/**
 * Horizontal line at y = 0 on the left axis, positioned from x = -0.5, half a unit before the
 * first category index.
 */
fun SciChartBuilder.xLine(color: Int): HorizontalLineAnnotation {
    return newHorizontalLineAnnotation()
        .withPosition(-0.5, 0.0)
        .withXAxisId("X")
        .withYAxisId("left")
        .withStroke(LINE_THICKNESS, color)
        .build() as HorizontalLineAnnotation
}

/**
 * Vertical line at x = xStart, falling back to 0 when xStart is null.
 */
fun SciChartBuilder.yLine(xStart: Double?, color: Int): VerticalLineAnnotation {
    return newVerticalLineAnnotation()
        .withPosition(xStart ?: 0.0, 0)
        .withXAxisId("X")
        .withYAxisId("left")
        .withStroke(LINE_THICKNESS, color)
        .build() as VerticalLineAnnotation
}

/**
 * Interpolation is off, so the rollover reports actual data points. It shows a tooltip and a
 * vertical line but no axis labels.
 */
fun createRollOverModifier(sourceMode: SourceMode = SourceMode.AllVisibleSeries): RolloverModifier {
    return RolloverModifier().apply {
        this.sourceMode = sourceMode
        this.useInterpolation = false
        this.showAxisLabels = false
        this.showTooltip = true
        this.setDrawVerticalLine(true)
    }
}

/**
 * Wave transformation easing out with deceleration, after a 125 ms delay by default.
 */
fun SciChartBuilder.startAnimationForColumnSeries(
    series: XyRenderableSeriesBase,
    duration: Long = WAVE_ANIMATION_DURATION,
    startDelay: Long = WAVE_ANIMATION_START_DELAY
) {
    newAnimator(series)
        .withWaveTransformation()
        .withInterpolator(DecelerateInterpolator())
        .withDuration(duration)
        .withStartDelay(startDelay)
        .start()
}

/**
 * Same as the column animation but with a sweep transformation and a 150 ms default delay.
 */
fun SciChartBuilder.startAnimationForLineSeries(
    series: XyRenderableSeriesBase,
    duration: Long = SWEEP_ANIMATION_DURATION,
    startDelay: Long = SWEEP_ANIMATION_START_DELAY
) {
    newAnimator(series)
        .withSweepTransformation()
        .withInterpolator(DecelerateInterpolator())
        .withDuration(duration)
        .withStartDelay(startDelay)
        .start()
}
