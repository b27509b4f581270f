// STAND-IN for the PhotoView library (com.github.chrisbanes:PhotoView), which no registry serves here.
// A plain ImageView with the three view constructors, so layouts and activities/ScheduleActivity can
// use it; it shows the image without PhotoView's pinch-zoom and pan.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }
}
