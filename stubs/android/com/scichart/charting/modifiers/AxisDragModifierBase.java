/* Stand-in for SciChart (com.scichart.*, a commercial renderer no registry serves): only the members
 * this app calls, drawn plainly with Canvas. It never holds a valid licence. */
package com.scichart.charting.modifiers;

import com.scichart.charting.ClipModeTarget;

public abstract class AxisDragModifierBase extends ChartModifierBase {
    public enum AxisDragMode { Scale, Pan }

    public AxisDragMode dragMode = AxisDragMode.Scale;
    public ClipModeTarget clipModeTarget = ClipModeTarget.None;
}
