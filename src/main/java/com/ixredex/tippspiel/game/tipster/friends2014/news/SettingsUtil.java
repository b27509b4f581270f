package com.ixredex.tippspiel.game.tipster.friends2014.news;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.model.User;

/**
 * Helpers of the profile and contact screens.
 */
public class SettingsUtil {

    private SettingsUtil() {
    }

    /**
     * Opens a WhatsApp chat with the support number (wa.me link: WhatsApp or the browser).
     */
    public static Intent createWhatsAppIntent(Activity activity) {
        return new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://wa.me/" + activity.getString(R.string.support_whatsapp_number)));
    }

    /**
     * True when the avatar shown is the Facebook picture: no uploaded avatar, but a Facebook id
     * (the order AvatarView uses). Such a picture cannot be deleted in the app.
     */
    public static boolean hasFacebookAvatar(User user) {
        return user != null && user.getAvatarFilename() == null && user.getFacebookId() != null;
    }
}
