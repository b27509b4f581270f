/* Stand-in for SciChart (com.scichart.*, a commercial renderer no registry serves): only the members
 * this app calls, drawn plainly with Canvas. It never holds a valid licence. */
package com.scichart.charting.visuals.annotations;

public class TextAnnotation extends AnnotationBase {
    public CharSequence text = "";
    public int backgroundColor;
    public int padding;
    public float fontSize = 12f;
    public int fontColor;
    public int textGravity;
    public HorizontalAnchorPoint horizontalAnchorPoint = HorizontalAnchorPoint.Left;
    public VerticalAnchorPoint verticalAnchorPoint = VerticalAnchorPoint.Top;

    public CharSequence getText() {
        return text;
    }
}
