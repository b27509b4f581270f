/* Stand-in for SciChart (com.scichart.*, a commercial renderer no registry serves): only the members
 * this app calls, drawn plainly with Canvas. It never holds a valid licence. */
package com.scichart.charting.modifiers;

public class RolloverModifier extends ChartModifierBase {
    private SourceMode sourceMode = SourceMode.AllVisibleSeries;
    private boolean useInterpolation = true;
    private boolean showAxisLabels = true;
    private boolean showTooltip = true;
    private boolean drawVerticalLine = true;

    public SourceMode getSourceMode() { return sourceMode; }
    public void setSourceMode(SourceMode sourceMode) { this.sourceMode = sourceMode; }
    public boolean getUseInterpolation() { return useInterpolation; }
    public void setUseInterpolation(boolean useInterpolation) { this.useInterpolation = useInterpolation; }
    public boolean getShowAxisLabels() { return showAxisLabels; }
    public void setShowAxisLabels(boolean showAxisLabels) { this.showAxisLabels = showAxisLabels; }
    public boolean getShowTooltip() { return showTooltip; }
    public void setShowTooltip(boolean showTooltip) { this.showTooltip = showTooltip; }
    public void setDrawVerticalLine(boolean drawVerticalLine) { this.drawVerticalLine = drawVerticalLine; }
}
