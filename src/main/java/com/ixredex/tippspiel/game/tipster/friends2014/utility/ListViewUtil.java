/*
 * Builds the header, title header and footer views placed around list content, drawn with the top,
 * middle and bottom white tile drawables. Padding arguments are in dp and are converted to pixels
 * by multiplying with the display density and truncating, so 8dp at density 1.5 gives 12px; the
 * shorter overloads use 8dp.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableImageView;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableTextView;

public class ListViewUtil {

    private ListViewUtil() {}

    public static View getDefaultHeader(Context cx){
        return getDefaultHeader(cx, 8);
    }

    public static View getDefaultFooter(final Context cx){
        return getDefaultFooter(cx, 8);
    }

    public static View getDefaultHeader(Context cx, int dp) {
        PaintableImageView result = new PaintableImageView(cx);
        result.setPaintableType(6);
        result.setImageResource(R.drawable.bg_kachel_weiss_top);
        result.setScaleType(ImageView.ScaleType.FIT_XY);
        int padding = (int) (dp * (cx.getResources().getDisplayMetrics().density));
        // The image gets side and top padding but none at the bottom, where the list content
        // follows.
        result.setPadding(padding, padding, padding, 0);
        result.setColor();
        return result;
    }

    public static View getDefaultTitleHeader(Context cx, String title, int dp) {
        PaintableTextView result = new PaintableTextView(cx);
        result.setPaintableType(1);

        float textSize = cx.getResources().getDimension(R.dimen.textsize_medium);
        // getDimension already returns pixels scaled for the screen, so the size is set in px to
        // avoid scaling it a second time.
        result.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        result.setPaintableTypeBackground(6);

        // A null family keeps the default typeface and only applies the bold style.
        result.setTypeface(null, Typeface.BOLD);

        result.setText(title);
        result.setBackgroundResource(R.drawable.bg_kachel_weiss_mid);
        int padding = (int) (dp * (cx.getResources().getDisplayMetrics().density));
        // Left padding is twice the others, e.g. 16px against 8px at density 1.
        result.setPadding(padding*2, padding, padding, padding);
        result.setColor();
        return result;
    }

    public static View getDefaultFooter(Context cx, int dp) {
        int padding = (int) (dp * (cx.getResources().getDisplayMetrics().density));

        PaintableImageView result = new PaintableImageView(cx);
        result.setPaintableType(6);
        // Top padding is zero, mirroring the header, which has none at the bottom.
        result.setPadding(padding, 0, padding, padding);
        result.setImageResource(R.drawable.bg_kachel_weiss_bottom);
        result.setScaleType(ImageView.ScaleType.FIT_XY);
        result.setColor();
        return result;
    }
}
