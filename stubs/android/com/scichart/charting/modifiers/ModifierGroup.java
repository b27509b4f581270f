/* Stand-in for SciChart (com.scichart.*, a commercial renderer no registry serves): only the members
 * this app calls, drawn plainly with Canvas. It never holds a valid licence. */
package com.scichart.charting.modifiers;

import java.util.ArrayList;
import java.util.List;

public class ModifierGroup extends ChartModifierBase {
    private final List<ChartModifierBase> children = new ArrayList<>();

    public List<ChartModifierBase> getChildModifiers() {
        return children;
    }
}
