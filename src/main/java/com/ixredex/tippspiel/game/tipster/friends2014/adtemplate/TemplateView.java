/*
 * Binds a loaded UnifiedNativeAd into fixed child views and lets a NativeTemplateStyle recolour
 * them. onFinishInflate looks the children up once, so setStyles and setNativeAd only work after
 * inflation, because both read those fields. setNativeAd fills each view, tells the
 * UnifiedNativeAdView which child shows which ad asset, and then hands it the ad.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.adtemplate;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ixredex.tippspiel.game.tipster.friends2014.R;

/**
 * Shows a native ad: headline, body, advertiser or store, icon and call-to-action, inside a
 * UnifiedNativeAdView. Inflated from R.layout.template_view, whose root is this view.
 */
public class TemplateView extends FrameLayout {

    /**
     * These stay null until onFinishInflate has found them by id.
     */
    private UnifiedNativeAdView nativeAdView;
    private TextView primaryView;
    private TextView secondaryView;
    private TextView tertiaryView;
    private ImageView iconView;
    private Button callToActionView;

    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nativeAdView = (UnifiedNativeAdView) findViewById(R.id.native_ad_view);
        primaryView = (TextView) findViewById(R.id.primary);
        secondaryView = (TextView) findViewById(R.id.secondary);
        tertiaryView = (TextView) findViewById(R.id.tertiary);
        iconView = (ImageView) findViewById(R.id.icon);
        callToActionView = (Button) findViewById(R.id.cta);
    }

    /**
     * styles must not be null. Each background or colour is applied only when set, so a part left
     * unset keeps whatever it showed before.
     */
    public void setStyles(NativeTemplateStyle styles) {
        applyTextStyle(primaryView, styles.getPrimaryTextBackgroundColor(), styles.getPrimaryTextTypefaceColor());
        applyTextStyle(secondaryView, styles.getSecondaryTextBackgroundColor(), styles.getSecondaryTextTypefaceColor());
        applyTextStyle(tertiaryView, styles.getTertiaryTextBackgroundColor(), styles.getTertiaryTextTypefaceColor());
        if (styles.getCallToActionBackgroundColor() != null) {
            callToActionView.setBackground(styles.getCallToActionBackgroundColor());
        }
        // Redraws the view for the new colours and remeasures it in case a new background changes
        // its size.
        invalidate();
        requestLayout();
    }

    private void applyTextStyle(TextView view, ColorDrawable background, int textColor) {
        if (background != null) {
            view.setBackground(background);
        }
        // 0 is NativeTemplateStyle's value for "no text colour chosen".
        if (textColor != 0) {
            view.setTextColor(textColor);
        }
    }

    /**
     * Fills the views from the ad; a missing part hides its view. The ad is then registered with
     * the UnifiedNativeAdView, which tracks impressions and clicks.
     */
    public void setNativeAd(UnifiedNativeAd nativeAd) {
        nativeAdView.setHeadlineView(primaryView);
        nativeAdView.setCallToActionView(callToActionView);
        nativeAdView.setIconView(iconView);

        // The headline is set as given; unlike the body and call-to-action, its view is never
        // hidden.
        primaryView.setText(nativeAd.getHeadline());

        setTextOrHide(secondaryView, nativeAd.getBody());
        nativeAdView.setBodyView(secondaryView);

        // The tertiary line shows the advertiser when one is present and otherwise the store, and
        // the view is registered under whichever asset it shows. For example, an empty advertiser
        // with a non-empty store shows the store and registers the view as the store view. If both
        // are empty, the view is hidden.
        if (nativeAd.getAdvertiser() != null && !nativeAd.getAdvertiser().isEmpty()) {
            tertiaryView.setText(nativeAd.getAdvertiser());
            tertiaryView.setVisibility(View.VISIBLE);
            nativeAdView.setAdvertiserView(tertiaryView);
        } else {
            setTextOrHide(tertiaryView, nativeAd.getStore());
            nativeAdView.setStoreView(tertiaryView);
        }

        setTextOrHide(callToActionView, nativeAd.getCallToAction());

        NativeAd.Image icon = nativeAd.getIcon();
        if (icon != null) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(icon.getDrawable());
        } else {
            iconView.setVisibility(View.GONE);
        }

        // Called after every asset view is registered and filled, so the ad view gets the full
        // mapping along with the ad.
        nativeAdView.setNativeAd(nativeAd);
    }

    /**
     * Both null and "" hide the view. The Button for the call-to-action is a TextView, so it uses
     * this helper too.
     */
    private void setTextOrHide(TextView view, String text) {
        if (text != null && !text.isEmpty()) {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
