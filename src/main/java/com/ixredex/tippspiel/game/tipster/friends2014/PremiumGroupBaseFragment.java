package com.ixredex.tippspiel.game.tipster.friends2014;

import com.ixredex.tippspiel.game.tipster.friends2014.paintable.ColorSchemeFactory;

/**
 * Base of the screens inside a group (ranking, chat, info, statistics). They keep the premium
 * group's look: its color scheme is switched on and the premium background stays visible.
 */
public abstract class PremiumGroupBaseFragment<T> extends BaseFragment<T> {

    @Override
    protected void initColorScheme() {
        ColorSchemeFactory.switchPremiumGroupColorScheme();
        ((BaseActivity) getActivity()).setPremiumBackground(true);
    }
}
