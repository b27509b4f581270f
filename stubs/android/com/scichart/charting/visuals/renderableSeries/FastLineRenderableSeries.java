/* Stand-in for SciChart (com.scichart.*, a commercial renderer no registry serves): only the members
 * this app calls, drawn plainly with Canvas. It never holds a valid licence. */
package com.scichart.charting.visuals.renderableSeries;

import com.scichart.charting.visuals.pointmarkers.EllipsePointMarker;

public class FastLineRenderableSeries extends XyRenderableSeriesBase {
    private EllipsePointMarker pointMarker;

    public EllipsePointMarker getPointMarker() { return pointMarker; }
    public void setPointMarker(EllipsePointMarker pointMarker) { this.pointMarker = pointMarker; }
}
