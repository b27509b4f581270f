package com.ixredex.tippspiel.game.tipster.friends2014.social;

/**
 * Implemented by the activity that shows ShareDialogFragment; it does the sharing.
 */
public interface SocialInterface {

    void shareOnWhatsApp(String shareMessage, String referralUrl);

    void shareOnOthers(String shareMessage, String referralUrl);
}
