/*
 * Sends group-related requests to the server and hands each outcome to the caller's RequestResult;
 * results come back through that callback, never as return values. Each public method reads the
 * auth token from the given AuthUser and reshapes its arguments for the GroupsEndpoints interface:
 * booleans become 1 or 0, an optional PremiumUrls becomes four nullable links, and a user list
 * becomes a list of integer ids. It then enqueues the call with a DefaultCallback that wraps the
 * caller's result. The endpoint proxy is built once in the private constructor, from init(context,
 * gson) with custom deserializers registered. The preview and detail calls choose a premium or
 * plain endpoint from a flag.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ixredex.tippspiel.game.tipster.friends2014.DeviceLanguage;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Category;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group;
import com.ixredex.tippspiel.game.tipster.friends2014.model.GroupRank;
import com.ixredex.tippspiel.game.tipster.friends2014.model.GroupResults;
import com.ixredex.tippspiel.game.tipster.friends2014.model.MatchdayRanking;
import com.ixredex.tippspiel.game.tipster.friends2014.model.MatchdayWinsRanking;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Message;
import com.ixredex.tippspiel.game.tipster.friends2014.model.PremiumGroup;
import com.ixredex.tippspiel.game.tipster.friends2014.model.PremiumUrls;
import com.ixredex.tippspiel.game.tipster.friends2014.model.SubscriptionPurchase;
import com.ixredex.tippspiel.game.tipster.friends2014.model.User;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.DefaultCallback;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.Requester;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.ServerError;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.deserializers.NestedDeserializer;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.deserializers.NestedListDeserializer;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.GroupsEndpoints;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class GroupsClient extends Requester {

    /**
     * Endpoint proxy assigned only in the constructor, before any request method can run; every
     * request in this class goes through it.
     */
    private GroupsEndpoints groupsEndpoints;

    /**
     * Builds a fresh client with its own Gson and endpoint proxy on each call; nothing is cached
     * or shared between instances here.
     */
    public static GroupsClient create(Context context) {
        return new GroupsClient(context);
    }

    /**
     * The key names given to each deserializer must match the server's wrapper objects, or the
     * affected response types will not deserialize; PremiumGroup is given two key names,
     * List<User> uses "members" and Category uses "category".
     */
    private GroupsClient(Context context) {
        // Responses wrap their payload in a named JSON object, which these deserializers unwrap
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Group.class, new NestedDeserializer<Group>(Group.class, "group"))
                .registerTypeAdapter(PremiumGroup.class, new NestedDeserializer<PremiumGroup>(PremiumGroup.class, "group", "premium_group"))
                .registerTypeAdapter(new TypeToken<List<User>>(){}.getType(), new NestedListDeserializer<List<User>>("members", new TypeToken<List<User>>(){}))
                .registerTypeAdapter(Category.class, new NestedDeserializer<Category>(Category.class, "category"))
                .create();

        // Passing this Gson to init is what makes the registered deserializers apply to every
        // GroupsEndpoints response.
        groupsEndpoints = init(context, gson).create(GroupsEndpoints.class);
    }

    /**
     * Sends the same fields as groupEditInformation but calls the premium endpoint, so the result
     * is parsed as PremiumGroup. A null premiumUrls is allowed: each link is checked separately,
     * so null sends four null links rather than throwing, and isPrivate true sends 1.
     */
    public void groupEditInformationForPremium(AuthUser authUser, int groupId, String groupName, String language, String description, boolean isPrivate, PremiumUrls premiumUrls, final RequestResult<PremiumGroup> result) {
        groupsEndpoints.groupEditInformationPremium(authUser.getAuthToken(),
                groupId,
                groupName,
                language,
                description,
                isPrivate ? 1 : 0,
                premiumUrls  != null ? premiumUrls.getInfoLink() : null,
                premiumUrls  != null ? premiumUrls.getFacebookLink() : null,
                premiumUrls  != null ? premiumUrls.getTwitterLink() : null,
                premiumUrls  != null ? premiumUrls.getWebLink() : null)
              .enqueue(new DefaultCallback<>(result));
    }

    /**
     * Plain-group counterpart of the method above, with the same argument mapping; the response is
     * parsed as Group through the deserializer registered for the "group" key.
     */
    public void groupEditInformation(AuthUser authUser, int groupId, String groupName, String language, String description, boolean isPrivate, PremiumUrls premiumUrls,  final RequestResult<Group> result) {
        groupsEndpoints.groupEditInformation(authUser.getAuthToken(),
                groupId,
                groupName,
                language,
                description,
                isPrivate ? 1 : 0,
                premiumUrls != null ? premiumUrls.getInfoLink() : null,
                premiumUrls != null ? premiumUrls.getFacebookLink() : null,
                premiumUrls != null ? premiumUrls.getTwitterLink() : null,
                premiumUrls != null ? premiumUrls.getWebLink() : null)
              .enqueue(new DefaultCallback<>(result));
    }

    /**
     * subscriptionPurchase must not be null: its subscription id, platform, purchase id and data
     * signature are read directly, so a null argument throws before any request is made. Unlike
     * createGroup, the language comes from DeviceLanguage rather than from a parameter.
     */
    public void createLargeGroup(AuthUser authUser, String name, String description, boolean isPrivate,
                                 SubscriptionPurchase subscriptionPurchase, final RequestResult<Group> result) {
        groupsEndpoints.createLargeGroup(authUser.getAuthToken(),
                name,
                subscriptionPurchase.getSubscriptionId(),
                subscriptionPurchase.getPlatform(),
                subscriptionPurchase.getPlatformPurchaseId(),
                subscriptionPurchase.getPlatformDataSignature(),
                description,
                new DeviceLanguage().getLanguage(),
                isPrivate ? 1 : 0)
              .enqueue(new DefaultCallback<>(result));
    }

    /**
     * Removes every listed user in a single request by sending only their ids; an empty list still
     * sends a request, with an empty id list.
     */
    public void groupRemoveUser(AuthUser authUser, int groupId, List<User> userList, RequestResult<Message> result) {
        List<Integer> userIds = new ArrayList<>(userList.size());

        // Ids are collected in list order and duplicates are kept, so the same user listed twice
        // is sent twice.
        for (User user : userList)
            userIds.add(Integer.valueOf(user.getUserId()));
        groupsEndpoints.groupRemoveUsers(authUser.getAuthToken(), userIds, groupId).enqueue(new DefaultCallback<>(result));
    }

    public void groupChangeAdmin(AuthUser authUser, int groupId, int userId, RequestResult<Message> result) {
        groupsEndpoints.groupChangeAdmin(authUser.getAuthToken(), groupId, userId).enqueue(new DefaultCallback<>(result));
    }

    public void groupSuggestions(AuthUser authUser, RequestResult<GroupResults> result) {
        groupsEndpoints.groupSuggestions(authUser.getAuthToken()).enqueue(new DefaultCallback<>(result));
    }

    public void groupRedeemCode(AuthUser authUser, String code, RequestResult<Group> result) {
        groupsEndpoints.groupRedeemCode(authUser.getAuthToken(), code).enqueue(new DefaultCallback<>(result));
    }

    /**
     * The response is parsed by the NestedListDeserializer registered for List<User>, which reads
     * the users under the "members" key.
     */
    public void groupMemberList(AuthUser authUser, int groupId, RequestResult<List<User>> result) {
        groupsEndpoints.groupMemberList(authUser.getAuthToken(), groupId).enqueue(new DefaultCallback<>(result));
    }

    /**
     * Reads the same four subscription fields as createLargeGroup, so subscriptionPurchase must
     * not be null here either.
     */
    public void groupUpgrade(AuthUser authUser, int groupId, SubscriptionPurchase subscriptionPurchase, RequestResult<Group> result) {
        groupsEndpoints.groupUpgrade(authUser.getAuthToken(), groupId, subscriptionPurchase.getSubscriptionId(), subscriptionPurchase.getPlatform(), subscriptionPurchase.getPlatformPurchaseId(), subscriptionPurchase.getPlatformDataSignature()).enqueue(new DefaultCallback<>(result));
    }

    /**
     * The flag decides which endpoint is called and how the response is parsed. With true, the
     * premium endpoint is used and the result is a PremiumGroup delivered through this Group
     * callback; with false, the plain endpoint is used and the result is a Group.
     */
    public void groupPreview(boolean premiumGroup, AuthUser authUser, int groupId, String language, final RequestResult<Group> result) {
        if (premiumGroup) {
            // DefaultCallback is typed to the premium response, so this adapter forwards both
            // outcomes to the Group-typed result. Passing a PremiumGroup to result.onSuccess
            // compiles, which shows PremiumGroup is a Group, so callers may cast back when they
            // passed true.
            groupsEndpoints.groupPreviewPremium(authUser.getAuthToken(), groupId, language).enqueue(new DefaultCallback<>(new RequestResult<PremiumGroup>() {
                @Override
                public void onSuccess(PremiumGroup res) {
                    result.onSuccess(res);
                }

                @Override
                public void onFail(ServerError serverError) {
                    result.onFail(serverError);
                }
            }));
        } else {
            groupsEndpoints.groupPreview(authUser.getAuthToken(), groupId, language).enqueue(new DefaultCallback<>(result));
        }
    }

    /**
     * Uses the same premium-or-plain switch and adapter as groupPreview, but calls the detail
     * endpoints.
     */
    public void groupDetail(boolean premiumGroup, AuthUser authUser, int groupId, String language, final RequestResult<Group> result) {
        if (premiumGroup) {
            // This adapter forwards both success and failure unchanged, exactly like the one in
            // groupPreview.
            groupsEndpoints.groupDetailPremium(authUser.getAuthToken(), groupId, language).enqueue(new DefaultCallback<>(new RequestResult<PremiumGroup>() {
                @Override
                public void onSuccess(PremiumGroup res) {
                    result.onSuccess(res);
                }

                @Override
                public void onFail(ServerError serverError) {
                    result.onFail(serverError);
                }
            }));
        } else {
            groupsEndpoints.groupDetail(authUser.getAuthToken(), groupId, language).enqueue(new DefaultCallback<>(result));
        }
    }

    /**
     * Unlike createLargeGroup, the caller supplies the language here, and no subscription data is
     * sent.
     */
    public void createGroup(AuthUser authUser, String name, String description, String language, boolean isPrivate, RequestResult<Group> result) {
        groupsEndpoints.createGroup(authUser.getAuthToken(), name, description, language, isPrivate ? 1 : 0).enqueue(new DefaultCallback<>(result));
    }

    public void deleteGroup(AuthUser authUser, int groupId, RequestResult<Message> result) {
        groupsEndpoints.deleteGroup(authUser.getAuthToken(), groupId).enqueue(new DefaultCallback<>(result));
    }

    public void leaveGroup(AuthUser authUser, int groupId, RequestResult<Message> result) {
        groupsEndpoints.leaveGroup(authUser.getAuthToken(), groupId).enqueue(new DefaultCallback<>(result));
    }

    public void joinGroup(AuthUser authUser, int groupId, RequestResult<Message> result) {
        groupsEndpoints.joinGroup(authUser.getAuthToken(), groupId).enqueue(new DefaultCallback<>(result));
    }

    public void groups(AuthUser authUser, String language, RequestResult<GroupResults> result) {
    	groupsEndpoints.groups(authUser.getAuthToken(), language).enqueue(new DefaultCallback<>(result));
    }

    /**
     * query and page are forwarded unchanged; no range check is made on page.
     */
    public void searchGroups(AuthUser authUser, String query, int page, RequestResult<GroupResults> result) {
        groupsEndpoints.searchGroups(authUser.getAuthToken(), query, page).enqueue(new DefaultCallback<>(result));
    }

    /**
     * competitionId, groupId, offset and limit are forwarded unchanged in that order, and none of
     * them is validated here.
     */
    public void groupRanks(AuthUser authUser, int competitionId, int groupId, int offset, int limit, RequestResult<GroupRank> result) {
        groupsEndpoints.groupRanks(authUser.getAuthToken(), competitionId, groupId, offset, limit).enqueue(new DefaultCallback<>(result));
    }

    /**
     * The Category result is unwrapped through the deserializer registered for the "category" key.
     */
    public void matchdayHint(AuthUser authUser, int competitionId, int groupId, RequestResult<Category> result) {
        groupsEndpoints.matchdayHint(authUser.getAuthToken(), competitionId, groupId).enqueue(new DefaultCallback<>(result));
    }

    public void groupRanksLastMatchday(AuthUser authUser, int competitionId, int groupId, RequestResult<MatchdayRanking> result) {
        groupsEndpoints.groupRanksLastMatchday(authUser.getAuthToken(), competitionId, groupId).enqueue(new DefaultCallback<>(result));
    }

    public void groupTotalMatchdayWinsRanking(AuthUser authUser, int competitionId, int groupId, RequestResult<MatchdayWinsRanking> result) {
        groupsEndpoints.totalMatchdayWinsRanking(authUser.getAuthToken(), competitionId, groupId).enqueue(new DefaultCallback<>(result));
    }

    public void downgradeGroup(AuthUser authUser, int groupId, RequestResult<Group> result) {
        groupsEndpoints.downgradeGroup(authUser.getAuthToken(), groupId).enqueue(new DefaultCallback<>(result));
    }

    /**
     * The bytes are sent as-is with media type image/png whatever their real encoding, so callers
     * should pass PNG data. The response is read as a Message.
     */
    public void uploadGroupLogo(AuthUser authUser, Integer groupId, String language, byte[] bitmap, RequestResult<Message> requestResult) {
        groupsEndpoints.uploadAvatar(authUser.getAuthToken(), groupId, language, RequestBody.create(MediaType.parse("image/png"), bitmap)).enqueue(new DefaultCallback<>(requestResult));
    }
}
