/*
 * Lets the signed-in user pick an app theme (dark or white) and a highlight color, and reports
 * each change to the host through Listener.onAppColorChange. onViewCreated works out pixel sizes,
 * reads the stored AppColor for the user, draws the two theme squares and then fetches the
 * highlight palette asynchronously. The highlight grid is built only once that list arrives and is
 * kept in colors, and theme clicks are ignored until then. Each theme click updates themeSelected,
 * picks a highlight for the new theme, clears the grid and rebuilds both pickers.
 * selectedHighlight remembers the last highlight picked for each theme, so switching back restores
 * it if that theme still offers it.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.ixredex.tippspiel.game.tipster.friends2014.BaseFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ToolbarListener;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.model.HighlightColor;
import com.ixredex.tippspiel.game.tipster.friends2014.model.User;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.AppColor;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.ColorScheme;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.ColorSchemeFactory;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableTextView;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.ServerError;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.ColorsClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult;
import com.ixredex.tippspiel.game.tipster.friends2014.widgets.CheckableImageView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColorPickerFragment extends BaseFragment<ColorPickerFragment.Listener> {

    /**
     * Squares per row in the highlight grid; five squares in a row leave four gaps, which is why
     * the gap formula divides by COLUMNS - 1.
     */
    private static final int COLUMNS = 5;
    /**
     * Pixel sizes computed once in onViewCreated and passed again on every rebuild of either
     * picker.
     */
    private int sidePadding;
    private int imageSize;
    private int widthBetweenSpaces;
    private LinearLayout containerHightlight;
    private LinearLayout containerTheme;
    /**
     * The most recent squares made by fillColorPicker's second pass and by initColor; each call
     * overwrites them.
     */
    private CheckableImageView highLightColorView;
    private CheckableImageView colorSquareView;
    private User user;
    private AppColor appColor;
    /**
     * Sorted palette from the server; null until loadColorData succeeds, and while it is null the
     * theme listener does nothing.
     */
    private List<HighlightColor> colors;
    /**
     * The theme default's square in the current grid, set by fillColorPicker; the theme listener
     * passes it to checkHighlightColor before the grid is rebuilt.
     */
    private CheckableImageView defaultColorView;
    /**
     * Theme constant the highlight grid is built for; keeps its initial value if the stored theme
     * matches neither DARK_THEME nor WHITE_THEME.
     */
    private int themeSelected;
    /**
     * Last highlight picked for each theme key, written on every highlight click and when a grid
     * square equals the current main color.
     */
    private Map<Integer, HighlightColor> selectedHighlight = new HashMap<>();
    private CheckableImageView darkThemeView;
    private CheckableImageView whiteThemeView;
    /**
     * Holds the default highlight of each theme. It is filled only in fillColorPicker, from each
     * default color for every theme it is available in.
     */
    private Map<Integer, HighlightColor> defaultHighlightColors = new HashMap<>();


    /**
     * Implemented by the host: it supplies the presenter holding the auth user and settings, and
     * receives the AppColor after each theme or highlight change.
     */
    public interface Listener extends ToolbarListener {

        MainPresenter getMainPresenter();

        void onAppColorChange(AppColor appColor);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.color_picker_layout, container, false);
        return view;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The gap between squares fills the width left after five squares and both side paddings,
        // split over four gaps. At density 3 on a 1080 px screen: padding 72, square 108, so (1080
        // - 540 - 144) / 4 = 99 px.
        int width = getResources().getDisplayMetrics().widthPixels;
        sidePadding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        imageSize = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics()));

        // On tablets the gap is capped at 48 dp; at density 2 and 2048 px width the raw gap is
        // (2048 - 360 - 96) / 4 = 398 px, so 96 px is used.
        if (isTabletVersion()) {
            int maxWidthBetweenSpaces = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));
            widthBetweenSpaces = (width - (imageSize * COLUMNS) - (sidePadding * 2)) / (COLUMNS - 1);
            if ( widthBetweenSpaces >= maxWidthBetweenSpaces ) {
                widthBetweenSpaces = maxWidthBetweenSpaces;
            }
        } else {
            widthBetweenSpaces = (width - (imageSize * COLUMNS) - (sidePadding * 2)) / (COLUMNS - 1);
        }

        containerTheme = (LinearLayout) view.findViewById(R.id.container_theme);
        containerHightlight = (LinearLayout) view.findViewById(R.id.container_highlight);

        // Later clicks change this same AppColor object and pass it to the listener.
        user = getListener().getMainPresenter().getAuthUser().getUser();
        appColor = getListener().getMainPresenter().getAppSettings().getColorSettings().readAppColor(user.getUserId());

        // Theme squares are drawn at once; the highlight grid waits for the network result.
        fillThemeColorPicker(getContext(), containerTheme, sidePadding, imageSize, widthBetweenSpaces, appColor.getThemeColor());

        loadColorData();
    }

    protected void fillThemeColorPicker(Context context, final ViewGroup container, final int boundsWidth, final int width, final int widthBetweenSpaces, int selected) {
        // Clearing first lets the theme listener call this again after every click without
        // duplicating the row.
        container.removeAllViews();
        LinearLayout currentThemeLayout = null;

        currentThemeLayout = new LinearLayout(context);
        currentThemeLayout.setOrientation(LinearLayout.HORIZONTAL);
        container.addView(currentThemeLayout);
        currentThemeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        currentThemeLayout.setPadding(0, 0, boundsWidth,boundsWidth/2);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        params.setMargins(0, 0, widthBetweenSpaces, 0);

        // Theme colors are drawn with alpha forced to opaque. The view fields are reassigned on
        // each call, and the theme listener tells its clicks apart by comparing with them, so they
        // refer to the squares on screen.
        darkThemeView = initColor(context, getOpaqueColor(ColorScheme.DARK_THEME), createThemeClickListener());
        currentThemeLayout.addView(darkThemeView, params);

        whiteThemeView = initColor(context, getOpaqueColor(ColorScheme.WHITE_THEME), createThemeClickListener());
        currentThemeLayout.addView(whiteThemeView, params);

        // Only the matching square is checked; a value that is neither theme leaves both unchecked
        // and themeSelected unchanged.
        if (selected == ColorScheme.DARK_THEME) {
            themeSelected = ColorScheme.DARK_THEME;
            darkThemeView.setChecked(true);
        } else if (selected == ColorScheme.WHITE_THEME) {
            themeSelected = ColorScheme.WHITE_THEME;
            whiteThemeView.setChecked(true);
        }

    }

    /**
     * Rebuilding from the red, green and blue channels drops the alpha channel, so the result is
     * fully opaque.
     */
    private int getOpaqueColor(int color) {

        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        return Color.rgb(red, green, blue);
    }

    private void loadColorData() {

        ColorsClient.create(getContext()).appColors(
                getListener().getMainPresenter().getAuthUser(),
                new RequestResult<List<HighlightColor>>() {

                    @Override
                    public void onSuccess(List<HighlightColor> colorList) {

                        // The response can arrive after the fragment is detached or its view
                        // destroyed; the result is then dropped and colors stays null.
                        if (getActivity() != null && getView() != null) {
                            // Sorting in place uses HighlightColor's natural order, which sets the
                            // order of squares in the grid.
                            Collections.sort(colorList);
                            colors = colorList;

                            fillColorPicker(getContext(), containerHightlight, COLUMNS, colors, sidePadding, imageSize, widthBetweenSpaces, themeSelected);
                        }
                    }

                    @Override
                    public void onFail(ServerError serverError) {
                        showError(serverError);
                    }
                }
        );

    }

    /**
     * Each square gets its own listener holding its HighlightColor; clicks after the view is gone
     * are ignored.
     */
    private OnClickListener createHighlightClickListener(final HighlightColor highlightColor) {

        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View view) {

                if (getActivity() != null && getView() != null) {
                    checkHighlightColor(view, highlightColor);
                }
            }
        };

        return listener;
    }

    /**
     * Records the pick for the current theme and checks the clicked square. If appColor and the
     * color are both set, it copies the color into appColor, notifies the host and unchecks every
     * other CheckableImageView in each row of the highlight grid. With a null color only the map
     * entry and the clicked square change.
     */
    private void checkHighlightColor(View view, HighlightColor highlightColor) {
        selectedHighlight.put(themeSelected,highlightColor);
        CheckableImageView selected = (CheckableImageView) view;
        selected.setChecked(true);

        if (appColor != null && highlightColor!=null) {
            appColor.setMainColor(highlightColor.getColor());
            getListener().onAppColorChange(appColor);

            for (int j = 0; j < containerHightlight.getChildCount(); j++) {
                if (containerHightlight.getChildAt(j) instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) containerHightlight.getChildAt(j);

                    for (int i = 0; i < viewGroup.getChildCount(); i++) {
                        if (viewGroup.getChildAt(i) instanceof CheckableImageView) {
                            if (!view.equals(viewGroup.getChildAt(i))) {
                                ((CheckableImageView) viewGroup.getChildAt(i)).setChecked(false);
                            }
                        }
                    }
                }
            }
        }
    }

    private OnClickListener createThemeClickListener() {

        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View view) {

                // Until the palette has loaded, a theme click changes nothing, not even the check
                // marks.
                if (colors != null) {
                    HighlightColor color = null;

                    if (view == whiteThemeView) {
                        themeSelected = ColorScheme.WHITE_THEME;
                        // The highlight remembered for the white theme is reused if that theme
                        // offers it. Otherwise the theme default is applied through
                        // checkHighlightColor on the default square of the grid still on screen,
                        // before the grid is cleared below.
                        color = selectedHighlight.get(themeSelected);

                        whiteThemeView.setChecked(true);
                        darkThemeView.setChecked(false);

                        if (color == null || !color.isInWhiteTheme()) {
                            checkHighlightColor(defaultColorView, defaultHighlightColors.get(themeSelected));
                            color = defaultHighlightColors.get(themeSelected);
                        }
                    } else if (view == darkThemeView) {
                        // Same steps for the dark theme, tested with isInBlackTheme.
                        themeSelected = ColorScheme.DARK_THEME;
                        color = selectedHighlight.get(themeSelected);

                        whiteThemeView.setChecked(false);
                        darkThemeView.setChecked(true);

                        if (color == null || !color.isInBlackTheme()) {
                            checkHighlightColor(defaultColorView, defaultHighlightColors.get(themeSelected));
                            color = defaultHighlightColors.get(themeSelected);
                        }
                    }

                    // fillColorPicker only appends, so the old grid must be removed first.
                    containerHightlight.removeAllViews();

                    // The main color is set before fillColorPicker runs because checkSelectedColor
                    // there compares each square with appColor's main color to decide which square
                    // is checked.
                    appColor.setThemeColor(themeSelected);
                    if (color != null) {
                        appColor.setMainColor(color.getColor());
                    }
                    getListener().onAppColorChange(appColor);
                    // Rebuilding the theme row moves the check mark to the new theme through its
                    // selected argument.
                    fillThemeColorPicker(getContext(), containerTheme, sidePadding, imageSize, widthBetweenSpaces, themeSelected);
                    fillColorPicker(getContext(), containerHightlight, COLUMNS, colors, sidePadding, imageSize, widthBetweenSpaces, themeSelected);
                }

            }
        };

        return listener;
    }

    /**
     * Builds a square whose drawable follows the checked state. Checked has a stroke of twice the
     * 2 dp border in scheme color 2; unchecked has half of it in scheme color 3; both have a
     * radius of twice 4 dp. The casts come before the arithmetic: at density 1.5 the border 3.0
     * gives 6 px checked and 1 px unchecked, and the radius 6.0 gives 12 px.
     */
    protected CheckableImageView initColor(Context context, int color, OnClickListener clickListener) {
        float borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        float corners = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        colorSquareView = new CheckableImageView(context);
        ColorScheme colorScheme = ColorSchemeFactory.get();
        colorSquareView.setImageDrawable(setImageState(
                createDrawable(color, (int) borderWidth * 2, (int) corners * 2, colorScheme.getColor(2))
                , createDrawable(color, (int) borderWidth / 2, (int) corners * 2, colorScheme.getColor(3))));

        // A null listener leaves the square without a click handler.
        if (clickListener != null) {
            colorSquareView.setOnClickListener(clickListener);
        }

        return colorSquareView;
    }

    /**
     * Returns a filled rounded rectangle with a stroke of the given width and color; all sizes are
     * in pixels.
     */
    protected Drawable createDrawable(int color, int borderWidth, int corners, int borderColor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(corners);
        shape.setStroke(borderWidth, borderColor);

        return shape;
    }

    /**
     * The first pass puts the default color available in this theme into the first row, followed
     * by a "Default" label. If data is empty, no row is created and the label is left out. The
     * second pass lays out the other available colors in rows of `columns`.
     */
    protected void fillColorPicker(Context context, final ViewGroup root, final int columns, List<HighlightColor> data, final int boundsWidth, final int width, final int widthBetweenSpaces, int themeSelected) {

        // Default color picker
        LinearLayout currentLayout = null;

        // Each default color is recorded for every theme it appears in; if a theme has more than
        // one default, the last one in the sorted list wins.
        for (HighlightColor color : data) {

            if (color.isDefaultColor() && isAvailable(color, ColorScheme.DARK_THEME)) {
                defaultHighlightColors.put(ColorScheme.DARK_THEME, color);
            }
            if (color.isDefaultColor() && isAvailable(color, ColorScheme.WHITE_THEME)) {
                defaultHighlightColors.put(ColorScheme.WHITE_THEME, color);
            }

            // The first row is made on the first element whatever its color, so any non-empty list
            // gets it even when no default suits this theme.
            if (currentLayout == null) {
                currentLayout = new LinearLayout(context);
                currentLayout.setOrientation(LinearLayout.HORIZONTAL);
                root.addView(currentLayout);
            }

            // Each default available in the current theme gets a square, and defaultColorView ends
            // up as the last one added.
            if (color.isDefaultColor() && isAvailable(color, themeSelected)) {
                currentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                currentLayout.setPadding(0, 0, boundsWidth,0);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                params.setMargins(0, 0, 0, widthBetweenSpaces);

                defaultColorView = initColor(context, color.getColor(), createHighlightClickListener(color));
                currentLayout.addView(defaultColorView, params);
                checkSelectedColor(defaultColorView,color.getColor());
            }
        }

        PaintableTextView textView = new PaintableTextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        textView.setText(R.string.Default);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_medium));
        textView.setPaintableType(2);
        textView.setColor();
        textView.setPadding(boundsWidth/2,0,0,widthBetweenSpaces);
        textView.setLayoutParams(params);
        if (currentLayout != null) {
            currentLayout.addView(textView, params);
        }

        // Highlight Color Picker
        currentLayout = null;

        for (HighlightColor color : data) {
            if (isAvailable(color, themeSelected)) {

                if (!color.isDefaultColor()) {

                    // A new row starts once the current one holds columns squares; with five
                    // columns the sixth available color opens the second row.
                    if (currentLayout == null || currentLayout.getChildCount() >= columns) {
                        currentLayout = new LinearLayout(context);
                        currentLayout.setOrientation(LinearLayout.HORIZONTAL);
                        root.addView(currentLayout);
                    }

                    currentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    currentLayout.setPadding(0, 0, 0, 0);

                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width, width);

                    // The square added when the row already holds four (with five columns) is last
                    // and gets no right margin, so the row ends flush. The others get the gap on
                    // the right; all get it below.
                    if (currentLayout.getChildCount() == (columns - 1)) {
                        params2.setMargins(0, 0, 0, widthBetweenSpaces);
                    } else {
                        params2.setMargins(0, 0, widthBetweenSpaces, widthBetweenSpaces);
                    }

                    highLightColorView = initColor(context, color.getColor(), createHighlightClickListener(color));
                    currentLayout.addView(highLightColorView, params2);

                    // A square matching the stored main color becomes the remembered pick for this
                    // theme. The square is then checked if it matches that pick, or the main color
                    // through checkSelectedColor.
                    if (appColor.getMainColor() == color.getColor()) {
                        selectedHighlight.put(themeSelected, color);
                    }

                    HighlightColor selected = selectedHighlight.get(themeSelected);
                    if (selected != null && selected.getColor() == color.getColor()) {
                        highLightColorView.setChecked(true);
                    }

                    checkSelectedColor(highLightColorView,color.getColor());
                }


            }
        }
    }

    /**
     * Only ever checks; unchecking other squares is done by checkHighlightColor.
     */
    private void checkSelectedColor(Checkable view, int color) {
        if ( this.appColor.getMainColor() == color ) {
            view.setChecked(true);
        }
    }

    /**
     * && binds tighter than ||, so this means dark and in black theme, or white and in white
     * theme; any other theme value gives false.
     */
    private boolean isAvailable(HighlightColor color, int themeSelected) {
        return themeSelected == ColorScheme.DARK_THEME && color.isInBlackTheme() || themeSelected == ColorScheme.WHITE_THEME && color.isInWhiteTheme();
    }

    /**
     * StateListDrawable uses the first state set that matches, so the checked entry is listed
     * before the unchecked one.
     */
    private StateListDrawable setImageState(Drawable checkOn, Drawable checkOff) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checkOn);
        stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, checkOff);
        return stateListDrawable;
    }

    /**
     * Sets the toolbar title and back icon each time the options menu is created.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getListener().onAdjustToolbar(
                getString(R.string.App_Colors),
                R.drawable.zurueck_icon);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home button goes back through the host; other items fall through to the default
        // handling.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                getListener().onBackClick();
                return true;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }
}
