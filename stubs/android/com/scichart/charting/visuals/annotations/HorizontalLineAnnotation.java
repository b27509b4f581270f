/* Stand-in for SciChart (com.scichart.*, a commercial renderer no registry serves): only the members
 * this app calls, drawn plainly with Canvas. It never holds a valid licence. */
package com.scichart.charting.visuals.annotations;

/** A horizontal line at y1, starting at x1. */
public class HorizontalLineAnnotation extends LineAnnotationBase {
}
