package com.ixredex.tippspiel.game.tipster.friends2014;

import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.Language;

import java.util.Locale;

/**
 * The language of the device, e.g. "de" or "en".
 */
public class DeviceLanguage implements Language {

    @Override
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
