package com.ixredex.tippspiel.game.tipster.friends2014.widgets;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;

import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableTextView;

/**
 * Custom view of a tab: its text, painted as selected (main colour background) or unselected.
 */
public class CustomTabView extends PaintableTextView {

    private final String text;

    public CustomTabView(Context context, String text) {
        super(context);
        this.text = text;
        init();
    }

    /**
     * Sets text, look and the unselected state. Subclasses may add to it after super.init().
     */
    protected void init() {
        setText(text);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_medium));
        setBackgroundResource(R.drawable.bg_tab);
        int padding = getResources().getDimensionPixelSize(R.dimen.default_padding);
        setPadding(padding, padding, padding, padding);
        unselect();
    }

    public void select() {
        setPaintableType(9);
        setPaintableTypeBackground(0);
        setColor();
    }

    public void unselect() {
        setPaintableType(2);
        setPaintableTypeBackground(9);
        setColor();
    }
}
