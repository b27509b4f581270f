/*
 * Shows a user's avatar inside an inflated frame. setUser picks the source in this order: the
 * uploaded avatar file, then the Facebook profile picture built from the user's Facebook id, and
 * otherwise a static placeholder. Call setCircle before setUser. The flag is read only during
 * setUser, where it chooses a circle crop, hides the border and picks the placeholder drawable.
 * While a picture loads, the image stays marked paintable; a successful load clears that mark.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.glide.GlideApp;
import com.ixredex.tippspiel.game.tipster.friends2014.glide.GlideRequest;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.AvatarUser;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableFrameLayout;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableImageView;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableView;

public class AvatarView extends FrameLayout {

    private PaintableView border;
    private PaintableImageView defaultImage;
    private PaintableFrameLayout defaultBackground;
    /**
     * Read only inside setUser and getPlaceHolderId; changing it does nothing until setUser is
     * called again.
     */
    private boolean isCircle;

    public AvatarView(Context context) {
        super(context);
        init(context);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Attaches the layout to this view, so the findViewById calls below find its children.
        LayoutInflater.from(context).inflate(R.layout.view_avatar,  this, true);
        defaultImage = (PaintableImageView)findViewById(R.id.default_picture);
        defaultBackground = (PaintableFrameLayout)findViewById(R.id.avatar_frame);

        border = (PaintableView)findViewById(R.id.border);

    }

    /**
     * The type alone changes nothing on screen; setColor applies it.
     */
    public void setBorderColor(int paintableType) {
        border.setPaintableType(paintableType);
        border.setColor();
    }

    public void setCircle(boolean value) {
        isCircle = value;
    }

    public void setUser(AvatarUser user) {
        if (user != null && user.getAvatarFilename() != null) {
            // The border is hidden in circle mode and shown otherwise; bringToFront draws it above
            // the image.
            border.setVisibility(isCircle ? INVISIBLE : VISIBLE);
            border.bringToFront();

            // Stays paintable while the placeholder shows; onResourceReady clears it, and a failed
            // load leaves it set.
            defaultImage.setPaintable(true);
            defaultBackground.setBackground(null);

            GlideRequest<Drawable> request = GlideApp.with(getContext())
                    .load(user.getAvatarFilename())
                    .placeholder(getPlaceHolderId())
                    .dontAnimate()
                    .centerCrop()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false leaves the failure to Glide's normal handling of the
                            // target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            defaultImage.setPaintable(false);
                            // Returning false lets Glide still put the drawable into defaultImage.
                            return false;
                        }
                    })
                    .signature(new ObjectKey(user.getAvatarEdited()));

            if (isCircle) {
                request = request.transform(new CircleCrop());
            }
            request.into(defaultImage);

        } else if (user != null && user.getFacebookId() != null) {

            border.setVisibility(isCircle ? INVISIBLE : VISIBLE);
            border.bringToFront();

            defaultBackground.setBackground(null);
            defaultImage.setPaintable(true);

            // Requests a 192 by 192 picture for the Facebook id.
            String url = "https://graph.facebook.com/" + user.getFacebookId() + "/picture?width=192&height=192";

            GlideRequest<Drawable> request = GlideApp
                    .with(getContext())
                    .load(url)
                    .placeholder(getPlaceHolderId())
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            defaultImage.setPaintable(false);
                            return false;
                        }
                    });

            if (isCircle) {
                request = request.transform(new CircleCrop());
            }
            request.into(defaultImage);
        }
        else {
            border.setVisibility(INVISIBLE);
            // Cancels any pending load into defaultImage, so a late result cannot replace the
            // placeholder set below.
            GlideApp.with(getContext()).clear(defaultImage);
            defaultImage.setPaintable(true);
            defaultBackground.setBackground(null);
            defaultImage.setImageResource(getPlaceHolderId());
        }
    }

    private int getPlaceHolderId() {
        // Circle mode uses a different placeholder drawable from square mode.
        return isCircle ? R.drawable.relogin_user_placeholder : R.drawable.placeholder_user;
    }

}
