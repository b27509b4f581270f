/* Stand-in for SciChart (com.scichart.*, a commercial renderer no registry serves): only the members
 * this app calls, drawn plainly with Canvas. It never holds a valid licence. */
package com.scichart.charting.visuals.renderableSeries.tooltips;

import android.content.Context;
import android.widget.TextView;

import com.scichart.charting.visuals.renderableSeries.hitTest.XySeriesInfo;

/** A text view showing one series point; internalUpdate fills it. */
public class XySeriesTooltip extends TextView implements ISeriesTooltip {
    public XySeriesTooltip(Context context, XySeriesInfo<?> seriesInfo) {
        super(context);
        internalUpdate(seriesInfo);
    }

    protected void internalUpdate(XySeriesInfo<?> seriesInfo) {
        if (seriesInfo != null) {
            setText(seriesInfo.getFormattedXValue() + ": " + seriesInfo.getFormattedYValue());
        }
    }
}
