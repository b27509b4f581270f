/* Stand-in for SciChart (com.scichart.*, a commercial renderer no registry serves): only the members
 * this app calls, drawn plainly with Canvas. It never holds a valid licence. */
package com.scichart.charting.visuals.renderableSeries;

import com.scichart.charting.SizingMode;

import java.util.ArrayList;
import java.util.List;

/** A pie drawn as a ring (donut) of its segments. */
public class PieRenderableSeries implements IPieRenderableSeries {
    public final List<PieSegment> segments = new ArrayList<>();
    public SizingMode heightSizingMode = SizingMode.Relative;
    public float height;

    @Override public List<PieSegment> getSegments() { return segments; }
    @Override public float getHeight() { return heightSizingMode == SizingMode.Absolute ? height : 0f; }
}
