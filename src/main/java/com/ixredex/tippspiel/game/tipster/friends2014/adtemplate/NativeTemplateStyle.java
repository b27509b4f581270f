/*
 * Carries colour choices to TemplateView.setStyles, which applies each value only when it is set.
 * Outside the class the fields can only be written through the nested Builder, which fills a
 * single instance in place, and readers get getters only.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.adtemplate;

import android.graphics.drawable.ColorDrawable;

/**
 * Colours of a native ad template: backgrounds and text colours of its three text lines and the
 * background of its call-to-action button. Unset values (null, 0) keep the layout's own look.
 */
public class NativeTemplateStyle {

    /**
     * A null drawable leaves the background from the layout in place.
     */
    private ColorDrawable primaryTextBackgroundColor;
    private ColorDrawable secondaryTextBackgroundColor;
    private ColorDrawable tertiaryTextBackgroundColor;
    private ColorDrawable callToActionBackgroundColor;
    /**
     * Text colours are ARGB ints, and 0 counts as unset, so a fully transparent black cannot be
     * chosen as a text colour.
     */
    private int primaryTextTypefaceColor;
    private int secondaryTextTypefaceColor;
    private int tertiaryTextTypefaceColor;

    public ColorDrawable getPrimaryTextBackgroundColor() {
        return primaryTextBackgroundColor;
    }

    public ColorDrawable getSecondaryTextBackgroundColor() {
        return secondaryTextBackgroundColor;
    }

    public ColorDrawable getTertiaryTextBackgroundColor() {
        return tertiaryTextBackgroundColor;
    }

    public ColorDrawable getCallToActionBackgroundColor() {
        return callToActionBackgroundColor;
    }

    public int getPrimaryTextTypefaceColor() {
        return primaryTextTypefaceColor;
    }

    public int getSecondaryTextTypefaceColor() {
        return secondaryTextTypefaceColor;
    }

    public int getTertiaryTextTypefaceColor() {
        return tertiaryTextTypefaceColor;
    }

    /**
     * Each with* call returns the builder, so calls can be chained.
     */
    public static class Builder {

        /**
         * This is the single instance being filled; each with* call writes straight into it.
         */
        private final NativeTemplateStyle styles = new NativeTemplateStyle();

        public Builder withPrimaryTextBackgroundColor(ColorDrawable color) {
            styles.primaryTextBackgroundColor = color;
            return this;
        }

        public Builder withSecondaryTextBackgroundColor(ColorDrawable color) {
            styles.secondaryTextBackgroundColor = color;
            return this;
        }

        public Builder withTertiaryTextBackgroundColor(ColorDrawable color) {
            styles.tertiaryTextBackgroundColor = color;
            return this;
        }

        public Builder withCallToActionBackgroundColor(ColorDrawable color) {
            styles.callToActionBackgroundColor = color;
            return this;
        }

        public Builder withPrimaryTextTypefaceColor(int color) {
            styles.primaryTextTypefaceColor = color;
            return this;
        }

        public Builder withSecondaryTextTypefaceColor(int color) {
            styles.secondaryTextTypefaceColor = color;
            return this;
        }

        public Builder withTertiaryTextTypefaceColor(int color) {
            styles.tertiaryTextTypefaceColor = color;
            return this;
        }

        /**
         * Returns that same instance, not a copy. A with* call made after build() still changes
         * the style already returned, and repeated build() calls return one object.
         */
        public NativeTemplateStyle build() {
            return styles;
        }
    }
}
