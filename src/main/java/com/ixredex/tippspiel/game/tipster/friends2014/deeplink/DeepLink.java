/*
 * Holds one shared deep link and splits it into a map from path to argument. Screens call
 * checkNavigation with their path to claim the matching argument while the link is active. cancel
 * ends the link, after which checkNavigation returns false.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.deeplink;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class DeepLink {

    private static DeepLink instance;

    private final Context context;

    private String deepLink;
    private long deeplinkId;

    private final Map<String, String> paths = new HashMap<>();

    private String currentArg;
    private String currentPath;

    private DeepLink(Context context) {
        this.context = context;
    }

    public static DeepLink get(Context context) {
        if (instance == null) {
            // The context from the first call is kept; later calls return the same instance and
            // ignore their context.
            instance = new DeepLink(context);
        }
        return instance;
    }

    public void setDeepLink(String deepLink, long deeplinkId) {
        this.deepLink = deepLink;
        this.deeplinkId = deeplinkId;
        splitDeepLink(deepLink);
    }

    private void splitDeepLink(String deepLink) {
        paths.clear();
        if (deepLink != null) {
            // Segments are split at three slashes and then at colons. For example
            // "groups:12///ranking" gives groups→"12" and ranking→"". For "a:b:c" only "b" is kept
            // as the value.
            String[] paths = deepLink.split("///", -1);
            for (String pathAndValue : paths) {
                String[] splitted = pathAndValue.split(":");
                this.paths.put(splitted[0], splitted.length > 1 ? splitted[1] : "");
            }
        }
    }

    public String getLinkArg() {
        return currentArg;
    }

    public int getLinkArgAsInt(int defaultValue) {
        final String linkArg = getLinkArg();
        if (linkArg != null) {
            try {
                // A non-numeric argument such as "abc" leaves defaultValue unchanged, and so does
                // a null argument.
                defaultValue = Integer.parseInt(linkArg);
            } catch (NumberFormatException e) {
            }
        }
        return defaultValue;
    }

    public void cancel() {
        // Only the link string is cleared; the path map and the last claimed argument stay in
        // place.
        deepLink = null;
    }

    public boolean checkNavigation(DeepLinking deepLinking, String path) {
        if (inProgress() && paths.containsKey(path)) {
            currentArg = paths.get(path);
            currentPath = path;
            deepLinking.handleDeepLink(this);
            return true;
        }
        return false;
    }

    public boolean inProgress() {
        return deepLink != null && !deepLink.isEmpty();
    }
}
