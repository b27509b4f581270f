/*
 * Shop tab that adds 8-pixel padding and swaps paintable types 0 and 9 between the foreground and
 * background on select and unselect, then reapplies the colors.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.widgets;

import android.content.Context;

public class CustomShopTabView extends CustomTabView {

    public CustomShopTabView(Context context, String text) {
        super(context, text);
    }

    @Override
    protected void init() {
        super.init();

        setPadding(8,8,8,8);
    }

    @Override
    public void unselect() {
        setPaintableType(0);
        setPaintableTypeBackground(9);
        setColor();
    }

    @Override
    public void select() {
        setPaintableType(9);
        setPaintableTypeBackground(0);
        setColor();
    }
}
