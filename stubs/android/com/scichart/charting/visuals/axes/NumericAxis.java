/* Stand-in for SciChart (com.scichart.*, a commercial renderer no registry serves): only the members
 * this app calls, drawn plainly with Canvas. It never holds a valid licence. */
package com.scichart.charting.visuals.axes;

import com.scichart.charting.numerics.labelProviders.NumericLabelProvider;
import com.scichart.drawing.common.FontStyle;

public class NumericAxis {
    public String axisId = "DefaultAxisId";
    public AxisAlignment axisAlignment = AxisAlignment.Auto;
    public double majorDelta = 1d;
    public double minorDelta = 1d;
    public boolean autoTicks = true;
    public double growByMin;
    public double growByMax;
    public FontStyle tickLabelStyle = FontStyle.DEFAULT_FONT_STYLE;
    private NumericLabelProvider labelProvider = new NumericLabelProvider();

    public String getAxisId() { return axisId; }
    public NumericLabelProvider getLabelProvider() { return labelProvider; }
    public void setLabelProvider(NumericLabelProvider labelProvider) { this.labelProvider = labelProvider; }
}
