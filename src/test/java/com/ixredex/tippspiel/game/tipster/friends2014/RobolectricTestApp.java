package com.ixredex.tippspiel.game.tipster.friends2014;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Application used by Robolectric (robolectric.properties: application=...).
 * Android creates the manifest's &lt;provider&gt;s before Application.onCreate(); Robolectric 4.18
 * does not (robolectric issue 8461), so FirebaseInitProvider, FacebookInitProvider and
 * MobileAdsInitProvider would never run. Do it here, highest initOrder first, as Android does.
 * Robolectric runs all tests of a class loader in one JVM, so SDK singletons created by those
 * providers survive from test to test while each test gets a new Application: reset the two
 * that hold on to the old one (FirebaseApp, FacebookSdk) before the providers run again.
 * If the app gets its own Application class, extend that one instead.
 * Retrofit picks its platform once, from java.vm.name: only on "Dalvik" does it answer on the
 * main thread, as the app's callbacks (which touch views) expect; so it is set up as on Android.
 */
public class RobolectricTestApp extends Application {
    @Override
    public void onCreate() {
        resetSdkSingletons();
        retrofitAsOnAndroid();
        installManifestProviders();
        super.onCreate();
    }

    private static void resetSdkSingletons() {
        com.google.firebase.FirebaseApp.clearInstancesForTest();
        try { // FacebookSdk.sdkInitialize() does nothing once its private flag is set
            java.lang.reflect.Field f = com.facebook.FacebookSdk.class.getDeclaredField("sdkInitialized");
            f.setAccessible(true);
            ((java.util.concurrent.atomic.AtomicBoolean) f.get(null)).set(false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void retrofitAsOnAndroid() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, RobolectricTestApp.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    @SuppressWarnings("unchecked")
    private void installManifestProviders() {
        try {
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            if (providers == null) return;
            Arrays.sort(providers, Comparator.comparingInt((ProviderInfo p) -> p.initOrder).reversed());
            for (ProviderInfo info : providers) {
                Class<? extends ContentProvider> cls =
                        (Class<? extends ContentProvider>) Class.forName(info.name);
                Robolectric.buildContentProvider(cls).create(info);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
