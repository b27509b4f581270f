/*
 * Wraps the subscription and shop endpoints behind callback methods. Each public method reads the
 * auth token from the given AuthUser, builds a Retrofit call on the endpoints proxy created once
 * in the constructor, and enqueues it with a DefaultCallback that passes the outcome to the
 * caller's RequestResult. The Gson for responses is set up so that subscription lists, shop item
 * lists and PremiumGroup objects are read from a named field of the response object rather than
 * from its root. Instances come only from create, which builds a new proxy on every call.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Message;
import com.ixredex.tippspiel.game.tipster.friends2014.model.PremiumGroup;
import com.ixredex.tippspiel.game.tipster.friends2014.model.ShopItem;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Subscription;
import com.ixredex.tippspiel.game.tipster.friends2014.model.SubscriptionPurchase;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.DefaultCallback;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.Requester;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.deserializers.NestedDeserializer;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.deserializers.NestedListDeserializer;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.SubscriptionEndpoints;

import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;

public class SubscriptionClient extends Requester {

    private SubscriptionEndpoints subscriptionEndpoints;

    private SubscriptionClient(Context context) {

        // Anonymous TypeToken subclasses capture the full generic type List<Subscription>, so the
        // adapter below is registered for that exact parameterized type and not for the raw List.
        TypeToken<List<Subscription>> subscriptionListType = new TypeToken<List<Subscription>>() {
        };

        TypeToken<List<ShopItem>> shopItemListType = new TypeToken<List<ShopItem>>() {
        };

        // Each adapter takes one field out of the response object before parsing. For
        // {"subscriptions": [...]} the array under that key is parsed, "items" feeds the shop item
        // list and "group" feeds PremiumGroup. If a list key is absent the list result is null,
        // while a missing "group" falls back to parsing the whole object.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(subscriptionListType.getType(), new NestedListDeserializer<>("subscriptions", subscriptionListType))
                .registerTypeAdapter(shopItemListType.getType(), new NestedListDeserializer<>("items", shopItemListType))
                .registerTypeAdapter(PremiumGroup.class, new NestedDeserializer<PremiumGroup>(PremiumGroup.class, "group"))
                .create();

        Retrofit retrofit = init(context, gson);
        subscriptionEndpoints = retrofit
                .create(SubscriptionEndpoints.class);
    }

    public static SubscriptionClient create(Context context) {
        return new SubscriptionClient(context);
    }

    public void groupSubscriptions(AuthUser authUser, final RequestResult<List<Subscription>> requestResult) {

        Call<List<Subscription>> call = subscriptionEndpoints.subscriptions(
                authUser.getAuthToken()
        );

        // enqueue returns at once, so the method returns before the request finishes and the
        // result arrives later through requestResult.
        call.enqueue(new DefaultCallback<>(requestResult));
    }

    public void groupExtendSubscription(AuthUser authUser,
                                        int groupId,
                                        SubscriptionPurchase subscriptionPurchase,
                                        RequestResult<Group> requestResult) {

        // The purchase fields are sent as separate arguments in this order: subscription id,
        // platform, platform purchase id, then data signature. groupId selects the group, and the
        // reply is parsed as a plain Group.
        Call<Group> call = subscriptionEndpoints.groupExtendSubscription(
                authUser.getAuthToken(),
                groupId,
                subscriptionPurchase.getSubscriptionId(),
                subscriptionPurchase.getPlatform(),
                subscriptionPurchase.getPlatformPurchaseId(),
                subscriptionPurchase.getPlatformDataSignature()
        );

        call.enqueue(new DefaultCallback<>(requestResult));
    }

    public void getShopItems(AuthUser authUser, RequestResult<List<ShopItem>> requestResult) {
        Call<List<ShopItem>> call = subscriptionEndpoints.getShopItems(
                authUser.getAuthToken());

        call.enqueue(new DefaultCallback<>(requestResult));
    }

    /**
     * Sends the same purchase fields as groupExtendSubscription but without a group id, and the
     * reply is parsed as a Message.
     */
    public void extendUserSubscription(AuthUser authUser, SubscriptionPurchase subscriptionPurchase, final RequestResult<Message> requestResult) {

        Call<Message> call = subscriptionEndpoints.extendUserSubscription(
                authUser.getAuthToken(),
                subscriptionPurchase.getSubscriptionId(),
                subscriptionPurchase.getPlatform(),
                subscriptionPurchase.getPlatformPurchaseId(),
                subscriptionPurchase.getPlatformDataSignature()
        );

        call.enqueue(new DefaultCallback<>(requestResult));
    }

    /**
     * Sends the code together with the fixed platform value "android" as the third argument.
     */
    public void redeemCb(AuthUser authUser, String code, final RequestResult<Message> requestResult) {
        Call<Message> call = subscriptionEndpoints.redeemCb(
                authUser.getAuthToken(),
                code,
                "android"
        );

        call.enqueue(new DefaultCallback<>(requestResult));
    }
}
