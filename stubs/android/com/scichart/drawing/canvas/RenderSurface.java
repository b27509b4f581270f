/* Stand-in for SciChart (com.scichart.*, a commercial renderer no registry serves): only the members
 * this app calls, drawn plainly with Canvas. It never holds a valid licence. */
package com.scichart.drawing.canvas;

import android.content.Context;

/** The real one is a Canvas render surface; here the chart draws itself in onDraw. */
public class RenderSurface {
    public RenderSurface(Context context) {
    }
}
