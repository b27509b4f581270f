package com.ixredex.tippspiel.game.tipster.friends2014.paintable;

/**
 * A view that takes its colours from a {@link ColorScheme}. The int constants are colour slots of
 * {@link ColorScheme#getColor(int)}.
 */
public interface Paintable {

    int MainColor = 0;
    int HeadlineColor = 1;
    int TextColor = 2;

    /**
     * Paints with the active scheme of {@link ColorSchemeFactory}.
     */
    void setColor();

    void setColor(ColorScheme colorScheme);

    boolean isPaintable();

    void setPaintable(boolean paintable);

    void setPaintableType(int paintableType);
}
