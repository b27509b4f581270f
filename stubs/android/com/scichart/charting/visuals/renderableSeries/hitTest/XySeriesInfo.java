/* Stand-in for SciChart (com.scichart.*, a commercial renderer no registry serves): only the members
 * this app calls, drawn plainly with Canvas. It never holds a valid licence. */
package com.scichart.charting.visuals.renderableSeries.hitTest;

/** The values of one hit point of a series. */
public class XySeriesInfo<T> {
    private final T renderableSeries;
    private final CharSequence formattedXValue;
    private final CharSequence formattedYValue;

    public XySeriesInfo(T renderableSeries, CharSequence formattedXValue, CharSequence formattedYValue) {
        this.renderableSeries = renderableSeries;
        this.formattedXValue = formattedXValue;
        this.formattedYValue = formattedYValue;
    }

    public T getRenderableSeries() { return renderableSeries; }
    public CharSequence getFormattedXValue() { return formattedXValue; }
    public CharSequence getFormattedYValue() { return formattedYValue; }
}
