/* Stand-in for SciChart (com.scichart.*, a commercial renderer no registry serves): only the members
 * this app calls, drawn plainly with Canvas. It never holds a valid licence. */
package com.scichart.charting.visuals.renderableSeries;

import com.scichart.drawing.common.FontStyle;

public class PieSegment {
    public double value;
    public int fillColor;
    public FontStyle titleStyle = FontStyle.DEFAULT_FONT_STYLE;

    public double getValue() { return value; }
    public int getFillColor() { return fillColor; }
}
