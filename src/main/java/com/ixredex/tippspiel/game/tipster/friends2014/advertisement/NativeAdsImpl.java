/*
 * Requests Google Mobile Ads content: a native ad for the caller's AdLoadedListener and, through a
 * static helper, a rewarded video ad. Every request comes from buildAdRequest with the same
 * network extras. Each call to ad() builds a new AdLoader and stores it in a field. The load
 * callback reads that field to check whether loading has finished before handing the ad to the
 * listener.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.advertisement;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.ixredex.tippspiel.game.tipster.friends2014.R;

import timber.log.Timber;

public class NativeAdsImpl extends com.google.android.gms.ads.AdListener implements NativeAds {

    private Context context;

    private AdLoader adLoader;
    /**
     * Set once in the constructor; if it is null, loaded native ads are not passed on.
     */
    private AdLoadedListener adLoadedListener;

    public interface AdLoadedListener {
        void loadedUnifiedAd(UnifiedNativeAd unifiedNativeAd); //Instances of this will display the Ad.
    }

    public NativeAdsImpl(Context context, AdLoadedListener listener) {

        this.context = context;
        adLoadedListener = listener;
    }

    /**
     * Works without an instance: it gets the shared rewarded video instance for the context,
     * attaches the listener and starts loading with the unit id from string resources. The caller
     * keeps the returned instance to show the ad once it has loaded.
     */
    public static com.google.android.gms.ads.reward.RewardedVideoAd initRewardedVideoAd(final Context context, com.google.android.gms.ads.reward.RewardedVideoAdListener listener) {
        RewardedVideoAd mAd = MobileAds.getRewardedVideoAdInstance(context);
        mAd.setRewardedVideoAdListener(listener);
        mAd.loadAd(context.getString(R.string.rewarded_video_live),
                buildAdRequest());

        return mAd;
    }

    private static com.google.android.gms.ads.AdRequest buildAdRequest() {
        Bundle bundle = new Bundle();
        // The AdMob npa extra set to "1" asks for non-personalized ads, and every request built
        // here carries it.
        bundle.putString("npa", "1");
        return new com.google.android.gms.ads.AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, bundle)
                .build();
    }

    private static com.google.android.gms.ads.VideoOptions buildVideoOptions() {
        // Native ads that contain video start muted.
        return new com.google.android.gms.ads.VideoOptions.Builder()
                .setStartMuted(true)
                .build();
    }

    @Override
    public void ad() {
        // The unit id comes from string resources, and each call replaces the previous loader in
        // adLoader.
        adLoader = new AdLoader.Builder(
                context, context.getString(R.string.native_ad_advanced_dark))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // Hand the ad on only once the loader is done
                        if (adLoader == null) {
                            return ;
                        }

                        // An ad that arrives while isLoading() is still true is not passed on;
                        // only an ad that arrives after loading has finished reaches the listener.
                        if (adLoader.isLoading()) {
                            // The AdLoader is still loading ads.
                        } else {
                            // The AdLoader has finished loading ads.
                            try {
                                if(adLoadedListener != null) {
                                    adLoadedListener.loadedUnifiedAd(unifiedNativeAd);
                                }
                            }catch (Exception e) {
                                // Exceptions thrown by the listener, such as during inflation, are
                                // logged under the "Ads" tag so they do not propagate out of the
                                // SDK callback.
                                Timber.tag("Ads").d("Exception in loader: unified");
                                Timber.tag("Ads").e(e);
                            }
                        }
                    }
                })
                .withAdListener(new com.google.android.gms.ads.AdListener() {
                })
                .withNativeAdOptions(new com.google.android.gms.ads.formats.NativeAdOptions.Builder()
                        .setVideoOptions(buildVideoOptions())
                        .build())
                .build();

        // The result arrives on the callback above; the request carries the same extras as the
        // rewarded video request.
        adLoader.loadAd(buildAdRequest());
    }

    @Override
    public void pause() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void resume() {
    }
}
