/* Stand-in for SciChart (com.scichart.*, a commercial renderer no registry serves): only the members
 * this app calls, drawn plainly with Canvas. It never holds a valid licence. */
package com.scichart.charting.visuals.pointmarkers;

public class EllipsePointMarker {
    public int width;
    public int height;
    public int fillColor;
    public int strokeColor;
    public float strokeThickness;
}
