/*
 * Builds short Firebase Dynamic Links that carry either a group code or the inviting user's id as
 * a query parameter, and opens a share chooser for a message and a link. The two public link
 * builders only assemble the deep-link URL and pass it to createLink. createLink sets the link
 * domain and the Android and iOS app parameters, then starts an asynchronous build. Results reach
 * the caller through its success and failure listeners, and the short link can then be handed to
 * runShareChooser.
 */
package com.ixredex.tippspiel.game.tipster.friends2014;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.ShareCompat;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;

public class AppInvites {

    /**
     * Query parameter names placed in the deep link; code that reads an incoming link needs the
     * same names to recover the group code or the inviter id.
     */
    public final static String REFERRAL_GROUP_QUERY = "groupcode";
    public final static String REFERRAL_INVITE_QUERY = "invitedby";

    private AppInvites() {
    }

    public static void createGroupLink(Context context, String groupCode,
                                       OnSuccessListener<ShortDynamicLink> onSuccessListener, OnFailureListener onFailureListener) {
        createLink(context, "https://invites.example/?" + REFERRAL_GROUP_QUERY
                + "=" + groupCode, onSuccessListener, onFailureListener);
    }

    public static void createReferralLink(Context context, AuthUser user,
                                          OnSuccessListener<ShortDynamicLink> onSuccessListener, OnFailureListener onFailureListener) {
        // When the user or its inner user is null, the inviter id falls back to 0, so a link is
        // still built and ends in invitedby=0.
        createLink(context, "https://invites.example/?" + REFERRAL_INVITE_QUERY
                        + "=" + ((user != null && user.getUser() != null) ? user.getUser().getUserId() : 0),
                onSuccessListener, onFailureListener);
    }

    private static void createLink(Context context, String link, OnSuccessListener<ShortDynamicLink> onSuccessListener,
                                   OnFailureListener onFailureListener) {
        // The build is asynchronous. Nothing is returned here, and the outcome is reported only
        // through the two listeners passed in.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(link))
                .setDomainUriPrefix("https://links.example")
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder(
                                "com.ixredex.tippspiel.game.tipster.friends2014")
                                .setFallbackUrl(Uri.parse(context.getString(R.string.url_forward)))
                                .setMinimumVersion(BuildConfig.VERSION_CODE - 25)
                                .build())
                .setIosParameters(
                        new DynamicLink.IosParameters.Builder("com.ixredex.Tippspiel")
                                .setFallbackUrl(Uri.parse(context.getString(R.string.url_forward)))
                                .setAppStoreId("YOUR_APP_STORE_ID")
                                .setMinimumVersion("5.8.2")
                                .build())
                .buildShortDynamicLink()
                .addOnSuccessListener(onSuccessListener)
                .addOnFailureListener(onFailureListener);
    }

    /**
     * Does nothing when activity is null. A null link shares the message alone; otherwise the link
     * is appended on its own line. The subject and chooser title come from string resources.
     */
    public static void runShareChooser(Activity activity, String message, String link) {
        if (activity != null) {
            Intent shareIntent = ShareCompat.IntentBuilder.from(activity)
                    .setType("text/plain")
                    .setSubject(activity.getString(R.string.Tipster_For_Friends))
                    .setText(link != null ? message + "\n" + link : message)
                    .setChooserTitle(activity.getString(R.string.lib_share))
                    .createChooserIntent();

            activity.startActivity(shareIntent);
        }
    }
}
