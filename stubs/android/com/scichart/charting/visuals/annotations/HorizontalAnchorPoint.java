/* Stand-in for SciChart (com.scichart.*, a commercial renderer no registry serves): only the members
 * this app calls, drawn plainly with Canvas. It never holds a valid licence. */
package com.scichart.charting.visuals.annotations;

public enum HorizontalAnchorPoint { Left, Center, Right }
