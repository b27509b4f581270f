package com.ixredex.tippspiel.game.tipster.friends2014.retrofit.cookies;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Keeps the cookies the server sets in the app's preferences, so AddCookiesInterceptor sends them
 * back with later requests of every client, also after a restart. Only "name=value" is kept; a
 * new value replaces the stored one of the same name.
 */
public class RecievedCookiesInterceptor implements Interceptor {

    static final String PREFS_COOKIES = "PREFS_COOKIES";

    private final Context context;

    public RecievedCookiesInterceptor(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());

        List<String> setCookies = response.headers("Set-Cookie");
        if (!setCookies.isEmpty()) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            Set<String> cookies = new HashSet<>(prefs.getStringSet(PREFS_COOKIES, new HashSet<String>()));
            for (String header : setCookies) {
                String cookie = header.split(";", 2)[0].trim();
                int equals = cookie.indexOf('=');
                if (equals <= 0) {
                    continue;
                }
                String name = cookie.substring(0, equals + 1);
                for (String stored : new HashSet<>(cookies)) {
                    if (stored.startsWith(name)) {
                        cookies.remove(stored);
                    }
                }
                cookies.add(cookie);
            }
            prefs.edit().putStringSet(PREFS_COOKIES, cookies).apply();
        }
        return response;
    }
}
