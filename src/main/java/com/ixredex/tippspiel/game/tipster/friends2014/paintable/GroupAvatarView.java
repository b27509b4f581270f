/*
 * Shows a group's logo or a placeholder in a frame inflated from a layout. setGroup decides what
 * to show: an inactive premium group gets the expired placeholder, and any other group with a
 * non-empty logo URL has the logo loaded by Glide. Without a logo, the group gets the placeholder
 * for its kind. The two image views swap visibility so that only one is visible, and setGroup
 * always finishes by repainting through setColor.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.paintable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.signature.ObjectKey;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.glide.GlideApp;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group;
import com.ixredex.tippspiel.game.tipster.friends2014.model.PremiumGroup;

public class GroupAvatarView extends PaintableFrameLayout {

    private ImageView avatarImage;
    private ImageView placeholderImage;

    public GroupAvatarView(Context context) {
        super(context);
        init(context);
    }

    public GroupAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GroupAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from every constructor after super. The image fields come from the inflated children,
     * so setGroup depends on this having run.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_group_avatar_view, this, true);
        avatarImage = (ImageView) findViewById(R.id.avatar_image);
        placeholderImage = (ImageView) findViewById(R.id.placeholder_image);
    }

    @Override
    public void setColor() {
        // Paints with ColorScheme.getDefaultColors, not with the factory's active scheme.
        ColorScheme colorScheme = ColorScheme.getDefaultColors();
        Painter.getInstance().paintLayout(this, colorScheme);

        // When the helper's type is anything other than 4, that type is passed to the
        // group_avatar_frame child, which then repaints itself.
        if (getPaintableHelper() != null && getPaintableHelper().getPaintableType() != 4) {
            Paintable groupAvatarImage = (Paintable) this.findViewById(R.id.group_avatar_frame);
            if (groupAvatarImage != null) {
                groupAvatarImage.setPaintableType(getPaintableHelper().getPaintableType());
                groupAvatarImage.setColor();
            }
        }
    }

    /**
     * group must be non-null. A null group fails the instanceof check and then throws on getLogo.
     */
    public void setGroup(Group group) {
        if (group instanceof PremiumGroup) {
            if (group.isInactive()) {
                setPlaceholder(R.drawable.premiumgruppe_abgelaufen_placeholder);
            } else {
                // Null and empty logo strings both count as no logo.
                if (group.getLogo() != null && !"".equals(group.getLogo())) {
                    placeholderImage.setVisibility(View.INVISIBLE);
                    avatarImage.setVisibility(View.VISIBLE);
                    // Glide loads asynchronously. The ObjectKey signature built from
                    // getMetadataEditedForLogo becomes part of the cache key, so a changed value
                    // makes Glide fetch the logo again instead of reusing the cached image.
                    GlideApp.with(getContext())
                            .load(group.getLogo())
                            .centerCrop()
                            .signature(new ObjectKey(group.getMetadataEditedForLogo()))
                            .into(avatarImage);
                } else {
                    setPlaceholder(R.drawable.premiumgruppen_placeholder);
                }
            }
        } else {
            if (group.getLogo() != null && !"".equals(group.getLogo())) {
                placeholderImage.setVisibility(View.INVISIBLE);
                avatarImage.setVisibility(View.VISIBLE);
                GlideApp.with(getContext())
                        .load(group.getLogo())
                        .centerCrop()
                        .signature(new ObjectKey(group.getMetadataEditedForLogo()))
                        .into(avatarImage);
            } else {
                setPlaceholder(R.drawable.gruppen_placeholder);
            }
        }
        setColor();
    }

    /**
     * INVISIBLE, unlike GONE, keeps both views' layout space.
     */
    private void setPlaceholder(int resourceId) {
        placeholderImage.setVisibility(View.VISIBLE);
        avatarImage.setVisibility(View.INVISIBLE);
        placeholderImage.setImageResource(resourceId);
    }
}
