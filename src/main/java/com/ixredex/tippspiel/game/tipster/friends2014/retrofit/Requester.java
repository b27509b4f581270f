/*
 * Builds the Retrofit instances used by the client classes that extend it. Every init overload
 * ends in the three-argument form, which falls back to a default base URL and a default Gson
 * converter when none is given. Each request goes through an OkHttp client that adds the app
 * version header and, when given a context, reads and writes cookies. The client logs full bodies
 * only in debug builds and allows 20 seconds per read.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.retrofit;

import android.content.Context;

import com.google.gson.Gson;
import com.ixredex.tippspiel.game.tipster.friends2014.BuildConfig;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.cookies.AddCookiesInterceptor;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.cookies.RecievedCookiesInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.riversun.okhttp3.OkHttp3CookieHelper;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class Requester {

    protected Retrofit init(Context context) {
        return init(context, (Gson) null);
    }

    protected Retrofit init(Context context, String endpoint) {
        return init(context, endpoint, null);
    }

    protected Retrofit init(Context context, Gson gson) {
        // The base URL comes from the tipster.server.url system property, with a built-in default
        // when it is unset.
        return init(context, System.getProperty("tipster.server.url", "https://server.example/"), gson);
    }

    /**
     * endpoint must end in a slash, or Retrofit's builder throws an IllegalArgumentException when
     * baseUrl is set.
     */
    protected Retrofit init(Context context, String endpoint, Gson gson) {
        Retrofit.Builder retrofit = new Retrofit.Builder()
                .baseUrl(endpoint)
                .addConverterFactory(gson != null ? GsonConverterFactory.create(gson) : GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        ;
        String versionName = getAppVersion();

        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        OkHttp3CookieHelper cookieHelper = new OkHttp3CookieHelper();

        // Application interceptors run in the order they are added, so the logging interceptor
        // added later sees the version and cookie headers on the request.
        okBuilder
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().header("X-App-Version", versionName).build()));

        // With a null context the cookie interceptors are left out, and only the cookie jar
        // handles cookies.
        if (context != null) {
            okBuilder.addInterceptor(new AddCookiesInterceptor(context));
            okBuilder.addInterceptor(new RecievedCookiesInterceptor(context));
        }

        okBuilder.readTimeout(20, TimeUnit.SECONDS);

        // debug client logger
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> Timber.d(message));

        if (BuildConfig.DEBUG) {
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        }

        okBuilder.addInterceptor(loggingInterceptor);

        okBuilder.cookieJar(cookieHelper.cookieJar());
        OkHttpClient client = okBuilder.build();

        retrofit.client(client);

        return retrofit.build();
    }

    /**
     * Static, so any code can read the same string that is sent as X-App-Version.
     */
    public static String getAppVersion() {
        return "6.4.2";
    }

}
