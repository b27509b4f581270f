/* Stand-in for SciChart (com.scichart.*, a commercial renderer no registry serves): only the members
 * this app calls, drawn plainly with Canvas. It never holds a valid licence. */
package com.scichart.charting.numerics.labelProviders;

import java.text.DecimalFormat;

public class NumericLabelProvider {
    public CharSequence formatLabel(double dataValue) {
        return new DecimalFormat("#.##").format(dataValue);
    }
}
