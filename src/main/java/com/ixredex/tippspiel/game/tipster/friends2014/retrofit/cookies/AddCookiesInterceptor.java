/*
 * Reads the cookie set that RecievedCookiesInterceptor stores under PREFS_COOKIES in the default
 * shared preferences. It does this for each outgoing request, so a newly stored cookie goes out
 * with the next request without rebuilding the client.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.retrofit.cookies;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the cookies kept by RecievedCookiesInterceptor with every request, in one Cookie header.
 */
public class AddCookiesInterceptor implements Interceptor {

    private final Context context;

    public AddCookiesInterceptor(Context context) {
        // Keeps the application context when one exists, so a long-lived HTTP client does not hold
        // an Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Set<String> cookies = PreferenceManager.getDefaultSharedPreferences(context)
                .getStringSet(RecievedCookiesInterceptor.PREFS_COOKIES, new HashSet<String>());

        Request.Builder builder = chain.request().newBuilder();
        // With no stored cookies, no header is added at all. Otherwise {"a=1", "b=2"} becomes
        // "a=1; b=2", in the HashSet's undefined order.
        if (!cookies.isEmpty()) {
            builder.addHeader("Cookie", TextUtils.join("; ", cookies));
        }
        return chain.proceed(builder.build());
    }
}
