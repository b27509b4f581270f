package com.ixredex.tippspiel.game.tipster.friends2014.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module. Glide's annotation processor generates GlideApp and GlideRequest from it
 * in this package.
 */
@GlideModule
public final class TipsterAppGlideModule extends AppGlideModule {
}
