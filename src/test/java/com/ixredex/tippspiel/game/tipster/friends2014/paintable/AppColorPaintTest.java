package com.ixredex.tippspiel.game.tipster.friends2014.paintable;

import android.graphics.Color;
import android.widget.TextView;

import com.ixredex.tippspiel.game.tipster.friends2014.BaseActivity;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.data_layer.ColorSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

/**
 * The colours a user picks are stored for that user and repaint every Paintable view by the colour
 * slot its layout gives it (as MainActivity.onAppColorChange and initAppColors do).
 */
@RunWith(RobolectricTestRunner.class)
public class AppColorPaintTest {

    @After
    public void defaultColors() {
        ColorSchemeFactory.setColorScheme(ColorScheme.create((AppColor) null));
        ColorSchemeFactory.switchColorScheme();
    }

    @Test
    public void storedChoiceRepaintsViewsBySlot() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.setContentView(R.layout.list_item_friends_bets);
        ColorSettings settings = new ColorSettings(activity);
        int highlight = Color.parseColor("#FF5722");

        settings.writeAppColor(new AppColor(highlight, ColorScheme.WHITE_THEME, 3), 42);
        ColorSchemeFactory.setColorScheme(ColorScheme.create(settings.readAppColor(42)));
        ColorSchemeFactory.switchColorScheme();
        Painter.getInstance().paintLayout(activity);

        // name: headline slot of the light theme; user score: the chosen highlight
        assertEquals(Color.parseColor(ColorScheme.LightTheme.HEADLINE_COLOR),
                ((TextView) activity.findViewById(R.id.name)).getCurrentTextColor());
        assertEquals(highlight, ((TextView) activity.findViewById(R.id.user_score)).getCurrentTextColor());
        // another user has chosen nothing yet: the default colours, as a copy of their own
        AppColor other = settings.readAppColor(7);
        assertNotSame(AppColor.DEFAULT_COLORS, other);
        assertEquals(AppColor.DEFAULT_COLORS.getMainColor(), other.getMainColor());
    }
}
