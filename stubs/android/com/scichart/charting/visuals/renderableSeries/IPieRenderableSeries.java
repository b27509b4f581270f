/* Stand-in for SciChart (com.scichart.*, a commercial renderer no registry serves): only the members
 * this app calls, drawn plainly with Canvas. It never holds a valid licence. */
package com.scichart.charting.visuals.renderableSeries;

import java.util.List;

public interface IPieRenderableSeries {
    List<PieSegment> getSegments();

    /** The ring's height in pixels (absolute sizing), 0 for the whole surface. */
    float getHeight();
}
