/*
 * Fills one ad slot with either a banner image supplied by the server or, when there is no banner
 * address, a native ad. load stores the Listener and asks the AdSpace presenter for the ad space,
 * passing the user's premium flag; the presenter answers through displayAdSpace. A banner is
 * loaded into a hidden ImageView with Glide and made clickable, while the native path adds a
 * TemplateView once NativeAdsImpl delivers an ad. The banner callbacks report through the stored
 * Listener, so load must run before the presenter answers.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.advertisement;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.gson.annotations.SerializedName;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.adtemplate.NativeTemplateStyle;
import com.ixredex.tippspiel.game.tipster.friends2014.adtemplate.TemplateView;
import com.ixredex.tippspiel.game.tipster.friends2014.glide.GlideApp;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableFrameLayout;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.AdStyleBuilder;

import timber.log.Timber;

public class AdSpaceBannerView extends PaintableFrameLayout
        implements com.ixredex.tippspiel.game.tipster.friends2014.main.AdSpace.View {

    /**
     * Banner image, created as the first child in initLayout and kept GONE until a banner address
     * is loaded into it.
     */
    private ImageView image;

    private Listener listener;

    /**
     * Native ad view, null until the first native ad arrives; showing a banner later hides it.
     */
    private TemplateView adView;

    public AdSpaceBannerView(Context context) {
        super(context);

        initLayout(context);
    }

    public AdSpaceBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initLayout(context);
    }

    public AdSpaceBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initLayout(context);
    }

    /**
     * Every constructor calls this; the image spans the full width and wraps its height, so the
     * loaded banner sets the slot's height.
     */
    public void initLayout(Context context) {
        image = new ImageView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        addView(image, layoutParams);
        image.setVisibility(GONE);
    }

    /**
     * The listener must be stored before the presenter answers, because banner load success and
     * banner clicks both report through it.
     */
    public void load(AuthUser authUser, Listener listener,
            com.ixredex.tippspiel.game.tipster.friends2014.main.AdSpace.Presenter presenter) {
        this.listener = listener;

        loadData(authUser,presenter);
    }

    /**
     * Click-through address is a fixed ad server path followed by the ad space id, so id 42 gives
     * a path ending in /42.
     */
    private String getActionUrl(AdSpace adSpace) {
        return "https://adserver.example/ws/ad_space/" + adSpace.getId();
    }

    private void loadData(final AuthUser authUser,
            final com.ixredex.tippspiel.game.tipster.friends2014.main.AdSpace.Presenter presenter) {
        // The premium flag comes from the signed-in user and is handed back unchanged as isPremium
        // in displayAdSpace.
        presenter.loadAdSpace(AdSpaceBannerView.this, authUser.getUser().isPremium());
    }

    /**
     * A null result or a null or empty banner address gives a non-premium user a native ad and
     * collapses the view for a premium user. With a banner address, the banner shows if the ad is
     * flagged for premium or the user is not premium. For isPremium true and adForPremium false
     * neither branch runs, and the view stays as it was.
     */
    @Override
    public void displayAdSpace(final AdSpace result, boolean isPremium) {
        if(result == null || result.bannerUrl == null || "".equals(result.bannerUrl)) {
            if(!isPremium) {

                image.setVisibility(GONE);
                setVisibility(VISIBLE);

                Resources r = getResources();
                // Reserves the small ad height while the native ad loads asynchronously, since the
                // template only arrives later in the callback.
                float px = r.getDimensionPixelSize(R.dimen.ad_height_small);

                setMinimumHeight((int)px);

                // The callback inflates the template without attaching it, applies the default
                // style, binds the ad and then adds it as a further child beside the hidden image.
                NativeAdsImpl nativeAdsImpl = new NativeAdsImpl(getContext(), new NativeAdsImpl.AdLoadedListener() {
                    @Override
                    public void loadedUnifiedAd(UnifiedNativeAd unifiedNativeAd) {

                        LayoutInflater inflater = (LayoutInflater) ((Context) getContext()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                        NativeTemplateStyle styles = AdStyleBuilder.INSTANCE.getDefault();
                        adView = (TemplateView) inflater.inflate(R.layout.template_view, AdSpaceBannerView.this, false);
                        adView.setStyles(styles);

                        adView.setNativeAd(unifiedNativeAd);

                        addView(adView);
                    }
                });
                // Starts the asynchronous request; the callback above runs later, only after the
                // loader has finished loading.
                nativeAdsImpl.ad();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                setLayoutParams(layoutParams);
            } else {
                // Premium user with no banner: the minimum height is reset as well, so the GONE
                // view reserves no space.
                setMinimumHeight(0);
                image.setVisibility(GONE);
                setVisibility(GONE);
            }

            return ;
        }

        // Banner path: the minimum height is cleared because the image supplies the height.
        setVisibility(VISIBLE);
        if(result.isAdForPremium()) {
            setMinimumHeight(0);
            showBanner(result);
        } else if(!isPremium) {
            setMinimumHeight(0);
            showBanner(result);
        }
    }

    /**
     * The load and the click handler share the same AdSpace, so a click always uses the id of the
     * banner currently shown.
     */
    private void showBanner(final AdSpace result) {
        loadBannerGraphic(getContext(), result);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action(result);
            }
        });
    }

    private void action(AdSpace adSpace) {
        String url = getActionUrl(adSpace);
        if(url != null) {
            // The ACTION_VIEW intent is not started here; the listener receives it and decides how
            // to launch it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            listener.actionIntent(intent);
        }
    }

    /**
     * Making the image visible hides the native ad view that adView currently references, so the
     * banner takes its place.
     */
    private void loadBannerGraphic(final Context context, AdSpace result) {
        if(result.getBannerUrl() != null) {
            final String bannerUrl = result.getBannerUrl();

            image.setVisibility(View.VISIBLE);
            if(adView != null)
                adView.setVisibility(GONE);

            try {
                // The banner address also serves as the cache signature, so Glide caches each
                // image under its address, and FitCenter scales the image to fit inside the view.
                // Both callbacks return false, so Glide still sets the image or handles the
                // failure itself, and shown() fires only when the image is ready.
                GlideApp.with(context)
                        .load(bannerUrl)
                        .signature(new ObjectKey(bannerUrl))
                        .transform(new FitCenter())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                listener.shown();
                                return false;
                            }

                        })
                        .into(image);
            }catch (IllegalArgumentException e) {
                // Glide throws IllegalArgumentException, for example, when loading for a destroyed
                // activity; the error is logged instead of crashing the view.
                Timber.e(e);
            }
        } else {
            image.setVisibility(GONE);
        }
    }



    /**
     * Host callbacks: actionIntent receives the click-through intent, and shown runs each time
     * Glide reports the banner image ready.
     */
    public interface Listener {
        void actionIntent(Intent intent);

        void shown();
    }

    /**
     * Ad space mapped by Gson from the server response through the SerializedName keys;
     * competitionId has no annotation, so Gson would bind it by field name, and callers can also
     * set it.
     */
    public static class AdSpace {

        @SerializedName("banner_id")
        private int id;

        @SerializedName("banner_url")
        private String bannerUrl;

        @SerializedName("ad_for_premium")
        private boolean adForPremium;

        private int competitionId;

        public int getId() {
            return id;
        }

        public String getBannerUrl() {
            return bannerUrl;
        }

        public boolean isAdForPremium() {
            return adForPremium;
        }

        public int getCompetitionId() {
            return competitionId;
        }

        public void setCompetitionId(int competitionId) {
            this.competitionId = competitionId;
        }
    }
}
