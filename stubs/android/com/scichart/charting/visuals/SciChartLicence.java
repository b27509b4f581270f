/* Stand-in for SciChart (com.scichart.*, a commercial renderer no registry serves): only the members
 * this app calls, drawn plainly with Canvas. It never holds a valid licence. */
package com.scichart.charting.visuals;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * The licence state of the stand-in: a key can be set, but none is ever valid, so every chart
 * draws the {@link #UNLICENSED_NOTE} over its series.
 */
public final class SciChartLicence {
    public static final String UNLICENSED_NOTE = "Unlicensed chart";

    private static String runtimeLicenseKey;

    private SciChartLicence() {
    }

    static void setKey(String key) {
        runtimeLicenseKey = key;
    }

    /** Never true: the stand-in cannot check a key. */
    public static boolean isLicensed() {
        return false;
    }

    static void drawNote(Canvas canvas, float density) {
        if (isLicensed()) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(200, 40, 40));
        paint.setTextSize(11f * density);
        canvas.drawText(UNLICENSED_NOTE, 4f * density, 14f * density, paint);
    }
}
