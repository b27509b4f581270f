/* Stand-in for SciChart (com.scichart.*, a commercial renderer no registry serves): only the members
 * this app calls, drawn plainly with Canvas. It never holds a valid licence. */
package com.scichart.charting.visuals.renderableSeries;

import com.scichart.charting.model.dataSeries.XyDataSeries;
import com.scichart.charting.visuals.renderableSeries.hitTest.ISeriesInfoProvider;
import com.scichart.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;

/** A series of X/Y points, drawn against the axes named by its axis ids. */
public abstract class XyRenderableSeriesBase {
    public XyDataSeries<?, ?> dataSeries;
    public int strokeColor;
    public float strokeThickness = 1f;
    private String xAxisId = "X";
    private String yAxisId = "left";
    private ISeriesInfoProvider seriesInfoProvider;
    private IPaletteProvider paletteProvider;

    public XyDataSeries<?, ?> getDataSeries() { return dataSeries; }
    public String getXAxisId() { return xAxisId; }
    public void setXAxisId(String xAxisId) { this.xAxisId = xAxisId; }
    public String getYAxisId() { return yAxisId; }
    public void setYAxisId(String yAxisId) { this.yAxisId = yAxisId; }
    public ISeriesInfoProvider getSeriesInfoProvider() { return seriesInfoProvider; }
    public void setSeriesInfoProvider(ISeriesInfoProvider seriesInfoProvider) { this.seriesInfoProvider = seriesInfoProvider; }
    public IPaletteProvider getPaletteProvider() { return paletteProvider; }
    public void setPaletteProvider(IPaletteProvider paletteProvider) { this.paletteProvider = paletteProvider; }
}
