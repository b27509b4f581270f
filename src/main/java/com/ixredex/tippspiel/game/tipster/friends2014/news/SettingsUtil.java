package com.ixredex.tippspiel.game.tipster.friends2014.news;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ixredex.tippspiel.game.tipster.friends2014.model.User;

/**
 * Helpers of the profile and contact tabs.
 */
public final class SettingsUtil {

    /**
     * The support chat link. The number is a placeholder: the real one is not in the code.
     */
    private static final String WHATSAPP_SUPPORT_URL = "https://wa.me/4900000000000";

    private SettingsUtil() {
    }

    /**
     * Opens the support chat in WhatsApp, or in the browser when WhatsApp is not installed.
     */
    public static Intent createWhatsAppIntent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(WHATSAPP_SUPPORT_URL));
        if (activity != null && activity.getPackageManager().getLaunchIntentForPackage("com.whatsapp") != null) {
            intent.setPackage("com.whatsapp");
        }
        return intent;
    }

    /**
     * A user who signed in with Facebook can take the Facebook picture as avatar.
     */
    public static boolean hasFacebookAvatar(User user) {
        return user != null && user.getFacebookId() != null && !user.getFacebookId().isEmpty();
    }
}
