package com.ixredex.tippspiel.game.tipster.friends2014.main;

import com.ixredex.tippspiel.game.tipster.friends2014.advertisement.AdSpaceBannerView;

/**
 * The ad space banner (View) and the presenter that loads it.
 */
public interface AdSpace {

    interface View {

        void displayAdSpace(AdSpaceBannerView.AdSpace adSpace, boolean isAdsRemoved);
    }

    interface Presenter {

        void loadAdSpace(View view, boolean isAdsRemoved);
    }
}
