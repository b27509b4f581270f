/* Stand-in for com.google.android.instantapps.InstantApps (Play Instant, not served by any registry):
 * only the member this app calls. The app here is an installed app, never an instant app, so there
 * is nothing to install: the prompt is not shown. */
package com.google.android.instantapps;

import android.app.Activity;
import android.content.Intent;

public final class InstantApps {
    private InstantApps() {
    }

    /** Returns false: no install prompt exists outside an instant app. */
    public static boolean showInstallPrompt(Activity activity, Intent postInstallIntent, int requestCode, String referrer) {
        return false;
    }
}
