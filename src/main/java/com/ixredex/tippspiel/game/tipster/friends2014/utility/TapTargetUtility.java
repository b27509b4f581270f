/*
 * Creates TapTargetView highlight targets for a view or a toolbar menu item and gives both the
 * same look through styleTarget.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.utility;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.getkeepsafe.taptargetview.TapTarget;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.ColorScheme;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.ColorSchemeFactory;

public class TapTargetUtility {

    /**
     * Default config for {@link TapTarget}
     * @param v concerning view
     * @param title target title
     * @param caption target caption
     * @return styled tap target
     */
    public static TapTarget createStyledTapTargetForView(View v, String title, String caption){
        return styleTarget(TapTarget.forView(v, title, caption));
    }

    public static TapTarget createStyledTapTargetToolbarMenuItem(Toolbar toolbar, int menuItemId, String title, String caption){
        return styleTarget(TapTarget.forToolbarMenuItem(toolbar, menuItemId, title, caption));
    }

    /**
     * Colors are read from ColorSchemeFactory.get() on every call, so a target takes the scheme
     * active when it is created. The outer circle is drawn fully opaque: its alpha is 1 and its
     * color is passed through getOpaqueColor. Text sizes come from dimension resources, and
     * cancelable lets a tap outside the target dismiss it.
     */
    private static TapTarget styleTarget(TapTarget tapTarget) {
        return tapTarget
                .cancelable(true)
                .textColorInt(ColorSchemeFactory.get().getColor(1))
                .drawShadow(true)
                .tintTarget(true)
                .transparentTarget(true)
                .titleTextDimen(R.dimen.textsize_large)
                .descriptionTextDimen(R.dimen.textsize_medium)
                .outerCircleAlpha(1.f)
                .outerCircleColorInt(ColorScheme.getOpaqueColor(ColorSchemeFactory.get().getColor(6)))
                .targetCircleColorInt(ColorSchemeFactory.get().getColor(1));
    }

}
