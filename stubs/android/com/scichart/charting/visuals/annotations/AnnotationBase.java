/* Stand-in for SciChart (com.scichart.*, a commercial renderer no registry serves): only the members
 * this app calls, drawn plainly with Canvas. It never holds a valid licence. */
package com.scichart.charting.visuals.annotations;

/** Position (data values) and the axes it refers to. */
public abstract class AnnotationBase {
    public Comparable<?> x1 = 0d;
    public Comparable<?> y1 = 0d;
    public String xAxisId;
    public String yAxisId;

    public static double toDouble(Comparable<?> value) {
        return value instanceof Number ? ((Number) value).doubleValue() : 0d;
    }
}
