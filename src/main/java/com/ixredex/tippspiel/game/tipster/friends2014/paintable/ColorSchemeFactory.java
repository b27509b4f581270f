/*
 * Keeps one process-wide set of schemes behind static methods: the normal scheme, an optional
 * premium-group scheme, the active scheme that get() returns, and one saved scheme used by set and
 * reset. Setting the normal or premium scheme does not change get() until switchColorScheme or
 * switchPremiumGroupColorScheme copies it into the active slot.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.paintable;

public class ColorSchemeFactory {

    private static ColorSchemeFactory instance;
    private ColorScheme colorScheme;
    private ColorScheme premiumGroupColorScheme;
    private ColorScheme activeColorScheme;
    private ColorScheme stored;

    public ColorSchemeFactory() {
    }

    /**
     * Created on first use, with the default scheme as both normal and active. Instances made with
     * the public constructor are never seen by these static methods.
     */
    private static ColorSchemeFactory getInstance(){
        if(instance == null){
            instance = new ColorSchemeFactory();
            instance.colorScheme = ColorScheme.create(null);
            instance.activeColorScheme = instance.colorScheme;
        }
        return instance;
    }

    /**
     * Saves only the previous active scheme. A second set before reset overwrites it, so reset
     * returns to the scheme that was active just before the last set.
     */
    public static void set(ColorScheme activeColorScheme){
        getInstance().stored = getInstance().activeColorScheme;
        getInstance().activeColorScheme = activeColorScheme;
    }

    /**
     * Before any call to set, stored is null, so get() then returns null.
     */
    public static void reset(){
        getInstance().activeColorScheme = getInstance().stored;
    }

    public static ColorScheme getNormal(){
        return getInstance().colorScheme;
    }

    public static ColorScheme get(){
        return getInstance().activeColorScheme;
    }

    public static void setColorScheme(ColorScheme colorScheme){
        getInstance().colorScheme = colorScheme;
    }

    public static void setPremiumGroupColorScheme(ColorScheme premiumGroupColorScheme){
        getInstance().premiumGroupColorScheme = premiumGroupColorScheme;
    }

    public static void switchPremiumGroupColorScheme(){
        // Falls back to the normal scheme when no premium scheme has been set.
        getInstance().activeColorScheme = getInstance().premiumGroupColorScheme == null ? getInstance().colorScheme : getInstance().premiumGroupColorScheme;
    }

    public static void switchColorScheme(){
        getInstance().activeColorScheme = getInstance().colorScheme;
    }


}
