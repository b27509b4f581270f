/* Stand-in for SciChart (com.scichart.*, a commercial renderer no registry serves): only the members
 * this app calls, drawn plainly with Canvas. It never holds a valid licence. */
package com.scichart.charting.modifiers;

/** Base of the modifiers; the stand-in keeps their settings only (no touch handling). */
public abstract class ChartModifierBase {
    private boolean receiveHandledEvents;

    public void setReceiveHandledEvents(boolean receiveHandledEvents) {
        this.receiveHandledEvents = receiveHandledEvents;
    }

    public boolean getReceiveHandledEvents() {
        return receiveHandledEvents;
    }
}
