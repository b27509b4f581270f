/*
 * Holds a team's jersey colours, filled by Gson from JSON keys, and turns them into a badge
 * drawable. The badge is either a tinted jersey in three or two parts, or a national flag with a
 * border. getFlag picks the path from useFlag. The jersey path tints an outline and the part
 * templates, then stacks them in a LayerDrawable. The flag path looks up a drawable resource named
 * after the cleaned team name and insets it 2dp inside a border colour. Both paths fall back to a
 * transparent ColorDrawable, and the object travels as a Parcelable whose write and read order
 * must match field by field.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;

import com.google.gson.annotations.SerializedName;
import com.ixredex.tippspiel.game.tipster.friends2014.R;

import java.util.Locale;

public class TeamColors implements com.ixredex.tippspiel.game.tipster.friends2014.interfaces.TeamColors, Parcelable{


    /**
     * The colour strings are later passed to Color.parseColor, so they must be in a form it
     * accepts, such as "#RRGGBB". A bad value throws IllegalArgumentException when the jersey is
     * built.
     */
    @SerializedName("trikot_top_color")
    private String trikotTopColor;

    @SerializedName("trikot_middle_color")
    private String trikotMiddleColor;

    @SerializedName("trikot_bottom_color")
    private String trikotBottomColor;

    @SerializedName("use_flag")
    private boolean useFlag;

    public TeamColors() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. The boolean arrives as one
     * byte, and any non-zero value means true.
     */
    protected TeamColors(Parcel in) {
        trikotTopColor = in.readString();
        trikotMiddleColor = in.readString();
        trikotBottomColor = in.readString();
        useFlag = in.readByte() != 0;
    }

    /**
     * Returns null when no flag resource is found, which includes a null context or a null team
     * name; getFlag turns that null into a transparent drawable. The border shows only as the ring
     * left by the 2dp inset, scaled by screen density, e.g. 2 * 3.0 = 6 pixels on a density-3
     * screen.
     */
    public static Drawable createFlagDrawable(Context context, String teamName){
        //Get the id of the flag
        int flagId = getFlagResourceId(context, teamName);
        //If we found one
        if(flagId > 0) {
            //Create the return layers, which is a background border with a flag over it and 2dp padding
            Drawable[] drawables = {
                    new ColorDrawable(context.getResources().getColor(R.color.contur)),
                    new InsetDrawable(ContextCompat.getDrawable(context, flagId), (int)(2 * context.getResources().getDisplayMetrics().density), (int)(2 * context.getResources().getDisplayMetrics().density), (int)(2 * context.getResources().getDisplayMetrics().density), (int) (2 * context.getResources().getDisplayMetrics().density))
            };
            // Layer 0 is drawn first, so the flag covers the border colour everywhere except the
            // inset margin.
            return new LayerDrawable(drawables);
        }else{//If we could not find anything
            return null;
        }
    }

    /**
     * Returns 0 for a null name or a null context, and the shared world flag for a name that is
     * empty after cleaning. Otherwise it returns whatever getIdentifier finds for flag_<name>,
     * which is 0 when no such drawable exists. Example: "Türkei" is cleaned to "tuerkei" and
     * looked up as "flag_tuerkei".
     */
    public static int getFlagResourceId(Context context, String teamShortName) {
        if(teamShortName == null){
            return 0;
        }
        //Normalize the name
        String teamName = cleanTeamName(teamShortName);
        //If we have an non null context
        if(context != null) {
            //If we have a short name
            if (teamName != null && !teamName.isEmpty()){
                //Define the name of the flag
                String flagName = String.format("flag_%1s", teamName);
                //Get the resource id
                return  context.getResources().getIdentifier(flagName, "drawable", context.getPackageName());
            }else{
                //Get the generic world flag
                return R.drawable.flag_world;
            }
        }
        //If we have no context
        return 0;
    }

    /**
     * Normalizes a team name to use it as a filename
     * @param teamName The name
     * @return The normalized name
     */
    private static String cleanTeamName(String teamName) {
        // Lower-casing runs first so that upper-case umlauts are caught too. Apostrophes become
        // underscores because resource names allow only lower-case letters, digits and
        // underscores.
        return teamName.toLowerCase(Locale.ENGLISH)
                .replace("ä","ae")
                .replace("ö","oe")
                .replace("ü","ue")
                .replace("'","_");
    }


    @Override
    public String getTrikotTopColor() {
        return trikotTopColor;
    }

    @Override
    public String getTrikotMiddleColor() {
        return trikotMiddleColor;
    }

    @Override
    public String getTrikotBottomColor() {
        return trikotBottomColor;
    }

    @Override
    public boolean useFlag() {
        return useFlag;
    }

    /**
     * Either builder may return null, and that null is replaced by a transparent ColorDrawable, so
     * callers always receive a drawable.
     */
    public Drawable getFlag(Context context, String teamName){
        if(!useFlag()) {
            Drawable trikot = createTrikotDrawable(context);
            return trikot != null ? trikot : new ColorDrawable(Color.TRANSPARENT);
        }else if(useFlag()){
            Drawable flag = createFlagDrawable(context, teamName);
            return flag != null  ? flag : new ColorDrawable(Color.TRANSPARENT);
        }
        return new ColorDrawable(Color.TRANSPARENT);
    }

    /**
     * Needs a context and non-empty top and bottom colours, otherwise returns null. The middle
     * colour is optional; when present it selects the three-part layout instead of the two-part
     * one. Each part is a template drawable tinted with MULTIPLY, so the template's own shading
     * scales the given colour.
     */
    private Drawable createTrikotDrawable(Context context) {
        if(context == null || getTrikotBottomColor() == null || getTrikotBottomColor().isEmpty() || getTrikotTopColor() == null || getTrikotTopColor().isEmpty()){
            return null;
        }
        Drawable[] layers;
        if(getTrikotMiddleColor() != null && !getTrikotMiddleColor().isEmpty()){
            //now with middle part
            layers = new Drawable[4];
            layers[1] =  ContextCompat.getDrawable(context, R.drawable.drei_teile_oben);
            // mutate gives this drawable its own state, so the colour filter does not spread to
            // other uses of the same resource drawable.
            layers[1].mutate();
            layers[1].setColorFilter(Color.parseColor(getTrikotTopColor()), PorterDuff.Mode.MULTIPLY);

            layers[2] =  ContextCompat.getDrawable(context, R.drawable.drei_teile_mitte);
            layers[2].mutate();
            layers[2].setColorFilter(Color.parseColor(getTrikotMiddleColor()), PorterDuff.Mode.MULTIPLY);

            layers[3] =  ContextCompat.getDrawable(context, R.drawable.drei_teile_unten);
            layers[3].mutate();
            layers[3].setColorFilter(Color.parseColor(getTrikotBottomColor()), PorterDuff.Mode.MULTIPLY);
        }else{
            //Without middle part
            layers = new Drawable[3];
            layers[1] =  ContextCompat.getDrawable(context, R.drawable.zwei_teile_oben);
            layers[1].mutate();
            layers[1].setColorFilter(Color.parseColor(getTrikotTopColor()), PorterDuff.Mode.MULTIPLY);

            layers[2] =  ContextCompat.getDrawable(context, R.drawable.zwei_teile_unten);
            layers[2].mutate();
            layers[2].setColorFilter(Color.parseColor(getTrikotBottomColor()), PorterDuff.Mode.MULTIPLY);
        }

        // The outline goes in slot 0, which is filled last but drawn first, so the coloured parts
        // lie on top of it.
        layers[0] =  ContextCompat.getDrawable(context, R.drawable.kontur);
        layers[0].mutate();
        layers[0].setColorFilter(context.getResources().getColor(R.color.contur), PorterDuff.Mode.MULTIPLY);
        return new LayerDrawable(layers);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of these writes defines the parcel layout that the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.trikotTopColor);
        dest.writeString(this.trikotMiddleColor);
        dest.writeString(this.trikotBottomColor);
        dest.writeByte(this.useFlag ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<TeamColors> CREATOR = new Parcelable.Creator<TeamColors>() {
        @Override
        public TeamColors createFromParcel(Parcel source) {
            return new TeamColors(source);
        }

        @Override
        public TeamColors[] newArray(int size) {
            return new TeamColors[size];
        }
    };
}
