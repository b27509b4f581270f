/* Stand-in for SciChart (com.scichart.*, a commercial renderer no registry serves): only the members
 * this app calls, drawn plainly with Canvas. It never holds a valid licence. */
package com.scichart.charting.modifiers;

import com.scichart.charting.ClipMode;
import com.scichart.charting.Direction2D;

public class ZoomPanModifier extends ChartModifierBase {
    public Direction2D direction = Direction2D.XyDirection;
    public boolean zoomExtentsY = true;
    public ClipMode clipModeX = ClipMode.None;
}
