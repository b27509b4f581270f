/* Stand-in for SciChart (com.scichart.*, a commercial renderer no registry serves): only the members
 * this app calls, drawn plainly with Canvas. It never holds a valid licence. */
package com.scichart.charting.model.dataSeries;

import java.util.ArrayList;
import java.util.List;

/** X/Y values in the order appended. */
public class XyDataSeries<TX, TY> {
    private final List<TX> xValues = new ArrayList<>();
    private final List<TY> yValues = new ArrayList<>();
    private String seriesName = "";

    public void append(TX x, TY y) {
        xValues.add(x);
        yValues.add(y);
    }

    public int getCount() { return xValues.size(); }
    public List<TX> getXValues() { return xValues; }
    public List<TY> getYValues() { return yValues; }
    public String getSeriesName() { return seriesName; }
    public void setSeriesName(String seriesName) { this.seriesName = seriesName; }
}
