/*
 * Retrofit service for paid packages: listing subscriptions and shop items, reporting a store
 * purchase for a group or for the user, and redeeming a code. Each of the five methods only builds
 * a POST Call carrying the auth token in the X-Auth-Token header, and nothing goes over the
 * network until the caller executes or enqueues it. The two purchase methods send the same
 * platform, purchase and signature fields. The group one also sends group_id and answers with the
 * updated Group.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces;

import com.ixredex.tippspiel.game.tipster.friends2014.model.Group;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Message;
import com.ixredex.tippspiel.game.tipster.friends2014.model.ShopItem;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Subscription;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Premium packages for groups and users, their purchase and partner codes.
 */
public interface SubscriptionEndpoints {

    @POST("ws/subscriptions")
    Call<List<Subscription>> subscriptions(@Header("X-Auth-Token") String token);

    /**
     * platformPurchaseId is the purchase's original JSON, platformDataSignature its signature.
     */
    @FormUrlEncoded
    @POST("ws/group_extend_subscription")
    Call<Group> groupExtendSubscription(@Header("X-Auth-Token") String token,
                                        @Field("group_id") int groupId,
                                        @Field("subscription_id") int subscriptionId,
                                        @Field("purchased_platform") String platform,
                                        @Field("platform_purchase_id") String platformPurchaseId,
                                        @Field("platform_data_signature") String platformDataSignature);

    /**
     * Same shape as subscriptions(): a POST with no body whose only input is the token.
     */
    @POST("ws/shop_items")
    Call<List<ShopItem>> getShopItems(@Header("X-Auth-Token") String token);

    /**
     * The user-level twin of groupExtendSubscription, without group_id; the server answers with a
     * Message rather than the extended object.
     */
    @FormUrlEncoded
    @POST("ws/extend_user_subscription")
    Call<Message> extendUserSubscription(@Header("X-Auth-Token") String token,
                                         @Field("subscription_id") int subscriptionId,
                                         @Field("purchased_platform") String platform,
                                         @Field("platform_purchase_id") String platformPurchaseId,
                                         @Field("platform_data_signature") String platformDataSignature);

    /**
     * The platform goes out as the field platform here, not as purchased_platform like in the
     * purchase calls.
     */
    @FormUrlEncoded
    @POST("ws/redeem_code")
    Call<Message> redeemCb(@Header("X-Auth-Token") String token,
                           @Field("code") String code,
                           @Field("platform") String platform);
}
