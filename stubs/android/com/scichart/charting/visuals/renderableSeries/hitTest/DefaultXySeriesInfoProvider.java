/* Stand-in for SciChart (com.scichart.*, a commercial renderer no registry serves): only the members
 * this app calls, drawn plainly with Canvas. It never holds a valid licence. */
package com.scichart.charting.visuals.renderableSeries.hitTest;

import android.content.Context;

import com.scichart.charting.visuals.renderableSeries.tooltips.ISeriesTooltip;
import com.scichart.charting.visuals.renderableSeries.tooltips.XySeriesTooltip;

public class DefaultXySeriesInfoProvider implements ISeriesInfoProvider {
    @Override
    public final ISeriesTooltip getSeriesTooltip(Context context, XySeriesInfo<?> seriesInfo, Class<?> modifierType) {
        return getSeriesTooltipInternal(context, seriesInfo, modifierType);
    }

    protected ISeriesTooltip getSeriesTooltipInternal(Context context, XySeriesInfo<?> seriesInfo, Class<?> modifierType) {
        return new XySeriesTooltip(context, seriesInfo);
    }
}
