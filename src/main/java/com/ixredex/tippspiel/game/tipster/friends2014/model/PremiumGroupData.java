/*
 * Holds what a premium-group offer shows: a member count, an icon id, whether it is allowed, and a
 * list of RuntimeData options. No Gson annotations appear here, so values come in through the
 * constructors or a Parcel. The outer parcel writes the runtime list with writeTypedList and reads
 * it back with RuntimeData.CREATOR, so the formats of both classes must stay in step.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PremiumGroupData implements Parcelable {

    /**
     * One runtime option for a subscription. The two constructors fill different fields. The
     * four-argument one sets googlePurchaseId and leaves price null and bestPrice false. The
     * five-argument one sets price and bestPrice and leaves googlePurchaseId null. setPrice can
     * fill in a price later.
     */
    public static class RuntimeData implements Parcelable{


        private int runtime;
        private int iconId;
        private int subscriptionId;
        private String googlePurchaseId;
        private String price;
        private boolean bestPrice;

        public RuntimeData(){

        }

        public RuntimeData(int runtime, int iconId, int subscriptionId, String googlePurchaseId) {
            this.runtime = runtime;
            this.iconId = iconId;
            this.subscriptionId = subscriptionId;
            this.googlePurchaseId = googlePurchaseId;
        }

        public RuntimeData(int runtime, String price, boolean bestPrice, int iconId, int subscriptionId) {
            this.runtime = runtime;
            this.price = price;
            this.bestPrice = bestPrice;
            this.iconId = iconId;
            this.subscriptionId = subscriptionId;
        }

        /**
         * Reads runtime, price, bestPrice, iconId, subscriptionId, googlePurchaseId, the order
         * writeToParcel uses, which differs from the order the fields are declared in.
         */
        protected RuntimeData(Parcel in) {
            runtime = in.readInt();
            price = in.readString();
            bestPrice = in.readByte() != 0;
            iconId = in.readInt();
            subscriptionId = in.readInt();
            googlePurchaseId = in.readString();
        }

        public String getGooglePurchaseId() {
            return googlePurchaseId;
        }

        public int getRuntime() {
            return runtime;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public boolean isBestPrice() {
            return bestPrice;
        }

        public int getIconId() {
            return iconId;
        }

        public int getSubscriptionId() {
            return subscriptionId;
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(runtime);
            dest.writeString(price);
            // Booleans travel as a byte, 1 for true and 0 for false; the reader treats any nonzero
            // byte as true.
            dest.writeByte((byte) (bestPrice ? 1 : 0));
            dest.writeInt(iconId);
            dest.writeInt(subscriptionId);
            dest.writeString(googlePurchaseId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<RuntimeData> CREATOR = new Creator<RuntimeData>() {
            @Override
            public RuntimeData createFromParcel(Parcel in) {
                return new RuntimeData(in);
            }

            @Override
            public RuntimeData[] newArray(int size) {
                return new RuntimeData[size];
            }
        };
    }

    private int memberCount;
    private int iconId;
    private List<RuntimeData> runtimes;
    private boolean allowed;

    public PremiumGroupData() {

    }

    public PremiumGroupData(int memberCount, int iconId, List<RuntimeData> runtimes, boolean allowed) {
        this.memberCount = memberCount;
        this.iconId = iconId;
        this.runtimes = runtimes;
        this.allowed = allowed;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int getIconId() {
        return iconId;
    }

    public List<RuntimeData> getRuntimes() {
        return runtimes;
    }

    public boolean isAllowed() {
        return allowed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(memberCount);
        dest.writeInt(iconId);
        // writeTypedList writes a length first, so a null list is written as -1, and
        // createTypedArrayList returns null for it rather than an empty list.
        dest.writeTypedList(runtimes);
        dest.writeByte((byte) (allowed ? 1 : 0));
    }

    protected PremiumGroupData(Parcel in) {
        memberCount = in.readInt();
        iconId = in.readInt();
        // Must use RuntimeData.CREATOR, because writeTypedList stores no class names, only each
        // element's own fields.
        runtimes = in.createTypedArrayList(RuntimeData.CREATOR);
        allowed = in.readByte() != 0;
    }

    public static final Creator<PremiumGroupData> CREATOR = new Creator<PremiumGroupData>() {
        @Override
        public PremiumGroupData createFromParcel(Parcel in) {
            return new PremiumGroupData(in);
        }

        @Override
        public PremiumGroupData[] newArray(int size) {
            return new PremiumGroupData[size];
        }
    };

}
