/*
 * AppCompatEditText that adds nothing of its own. Its three constructors only pass through, so it
 * inflates from XML with or without a default style attribute.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Plain edit text, the base of PaintableExtendedEditText.
 */
public class ExtendedEditText extends AppCompatEditText {

    public ExtendedEditText(Context context) {
        super(context);
    }

    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
