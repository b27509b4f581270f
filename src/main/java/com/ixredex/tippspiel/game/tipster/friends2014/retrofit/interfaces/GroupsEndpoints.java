/*
 * Declares the Retrofit calls behind the group features: listing, searching and suggesting groups,
 * creating and editing them, membership and admin changes, rankings, and paid upgrades and
 * downgrades. Every call sends the session token in the X-Auth-Token header, and all but
 * groupSuggestions and uploadAvatar post their arguments as form fields. Several server paths are
 * bound twice, once with Group and once with PremiumGroup as result type, so one response shape
 * can be parsed into either model. Retrofit resolves paths with a leading slash from the host root
 * and those without relative to the base URL's path.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces;

import com.ixredex.tippspiel.game.tipster.friends2014.model.Category;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group;
import com.ixredex.tippspiel.game.tipster.friends2014.model.GroupRank;
import com.ixredex.tippspiel.game.tipster.friends2014.model.GroupResults;
import com.ixredex.tippspiel.game.tipster.friends2014.model.MatchdayRanking;
import com.ixredex.tippspiel.game.tipster.friends2014.model.MatchdayWinsRanking;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Message;
import com.ixredex.tippspiel.game.tipster.friends2014.model.PremiumGroup;
import com.ixredex.tippspiel.game.tipster.friends2014.model.User;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface GroupsEndpoints {

    /**
     * Has no form fields at all; the header is the whole request input.
     */
    @POST("/ws/group_suggestions")
    Call<GroupResults> groupSuggestions(@Header("X-Auth-Token") String token);

    @FormUrlEncoded
    @POST("/ws/groups")
    Call<GroupResults> groups(@Header("X-Auth-Token") String token, @Field("lang") String language);

    /**
     * is_private is an int, so the flag is sent as its decimal number rather than as a boolean
     * word.
     */
    @FormUrlEncoded
    @POST("/ws/create_group")
    Call<Group> createGroup(
            @Header("X-Auth-Token") String header,
            @Field("name") String groupName,
            @Field("description") String groupDescription,
            @Field("lang") String language,
            @Field("is_private") int isPrivate);

    @FormUrlEncoded
    @POST("/ws/group_detail")
    Call<Group> groupDetail(
            @Header("X-Auth-Token") String header,
            @Field("group_id") int groupId,
            @Field("lang") String language
    );

    @FormUrlEncoded
    @POST("/ws/group_preview")
    Call<Group> groupPreview(
            @Header("X-Auth-Token") String header,
            @Field("group_id") int groupId,
            @Field("lang") String language
    );

    @FormUrlEncoded
    @POST("/ws/join_group")
    Call<Message> joinGroup(@Header("X-Auth-Token") String token, @Field("group_id") int group_id);

    @FormUrlEncoded
    @POST("/ws/leave_group")
    Call<Message> leaveGroup(@Header("X-Auth-Token") String token, @Field("group_id") int group_id);

    /**
     * Redeeming returns the full Group, so the caller gets the joined group without a separate
     * detail call.
     */
    @FormUrlEncoded
    @POST("/ws/group_redeem_code")
    Call<Group> groupRedeemCode(@Header("X-Auth-Token") String token, @Field("code") String code);

    /**
     * Unlike the other calls the result is a bare JSON list of users, not a wrapper object.
     */
    @FormUrlEncoded
    @POST("/ws/group_member_list")
    Call<List<User>> groupMemberList(@Header("X-Auth-Token") String token, @Field("group_id") int groupId);

    /**
     * The only multipart call; groupId is boxed, and Retrofit omits a part whose value is null.
     */
    @Multipart
    @POST("ws/group_edit_images")
    Call<Message> uploadAvatar(@Header("X-Auth-Token") String token,
                               @Part("group_id") Integer groupId,
                               @Part("language") String language,
                               @Part("logo\"; filename=\"logo.png\" ") RequestBody photo);

    @FormUrlEncoded
    @POST("/ws/delete_group")
    Call<Message> deleteGroup(@Header("X-Auth-Token") String token, @Field("group_id") int group_id);

    /**
     * Retrofit expands a List field into one remove_user_ids[] pair per element, so ids 3 and 7
     * become remove_user_ids[]=3&remove_user_ids[]=7, and an empty list sends no such field.
     */
    @FormUrlEncoded
    @POST("/ws/group_remove_users")
    Call<Message> groupRemoveUsers(@Header("X-Auth-Token") String token,
                                   @Field("remove_user_ids[]") List<Integer> userIDList,
                                   @Field("group_id") int groupId);

    @FormUrlEncoded
    @POST("/ws/group_change_admin")
    Call<Message> groupChangeAdmin(
            @Header("X-Auth-Token") String token,
            @Field("group_id") int groupId,
            @Field("new_admin_id") int newAdminId);

    /**
     * Retrofit leaves out any String field passed as null, so a link given as null is absent from
     * the request rather than sent empty.
     */
    @FormUrlEncoded
    @POST("/ws/group_edit_information")
    Call<Group> groupEditInformation(
            @Header("X-Auth-Token") String token,
            @Field("group_id") int groupId,
            @Field("name") String name,
            @Field("lang") String language,
            @Field("description") String description,
            @Field("is_private") int isPrivate,
            @Field("info_link") String infoLink,
            @Field("fb_link") String fbLink,
            @Field("tw_link") String twLink,
            @Field("web_link") String webLink
    );

    /**
     * offset and limit are sent unchanged; this call does no paging of its own and each page needs
     * a new call.
     */
    @FormUrlEncoded
    @POST("/ws/group_ranks")
    Call<GroupRank> groupRanks(
            @Header("X-Auth-Token") String header,
            @Field("competition_id") int competitionId,
            @Field("group_id") int groupId,
            @Field("offset") int offset,
            @Field("limit") int limit);

    @FormUrlEncoded
    @POST("ws/group_ranks_last_matchday")
    Call<MatchdayRanking> groupRanksLastMatchday(
            @Header("X-Auth-Token") String header,
            @Field("competition_id") int competitionId,
            @Field("group_id") int groupId);

    /**
     * Posts to last_group_ranks_available and parses the answer as a Category, not as a ranking.
     */
    @FormUrlEncoded
    @POST("/ws/last_group_ranks_available")
    Call<Category> matchdayHint(
            @Header("X-Auth-Token") String header,
            @Field("competition_id") int competitionId,
            @Field("group_id") int groupId);

    /**
     * Carries the createGroup fields plus the store purchase details (platform, purchase id and
     * signature) and the subscription id.
     */
    @FormUrlEncoded
    @POST("/ws/create_large_group")
    Call<Group> createLargeGroup(
            @Header("X-Auth-Token") String header,
            @Field("name") String groupName,
            @Field("subscription_id") int subscriptionId,
            @Field("purchased_platform") String purchasedPlatform,
            @Field("platform_purchase_id") String platformPurchaseId,
            @Field("platform_data_signature") String platformDataSignature,
            @Field("description") String groupDescription,
            @Field("lang") String language,
            @Field("is_private") int isPrivate);

    /**
     * Same path and fields as groupDetail; only the result type differs, so pick this one when the
     * premium fields are needed.
     */
    @FormUrlEncoded
    @POST("/ws/group_detail")
    Call<PremiumGroup> groupDetailPremium(
            @Header("X-Auth-Token") String header,
            @Field("group_id") int groupId,
            @Field("lang") String language
    );

    @FormUrlEncoded
    @POST("/ws/group_preview")
    Call<PremiumGroup> groupPreviewPremium(
            @Header("X-Auth-Token") String header,
            @Field("group_id") int groupId,
            @Field("lang") String language
    );

    /**
     * Same request as groupEditInformation, parsed into PremiumGroup.
     */
    @FormUrlEncoded
    @POST("/ws/group_edit_information")
    Call<PremiumGroup> groupEditInformationPremium(
            @Header("X-Auth-Token") String token,
            @Field("group_id") int groupId,
            @Field("name") String name,
            @Field("lang") String language,
            @Field("description") String description,
            @Field("is_private") int isPrivate,
            @Field("info_link") String infoLink,
            @Field("fb_link") String fbLink,
            @Field("tw_link") String twLink,
            @Field("web_link") String webLink
    );

    /**
     * Sends the same purchase details as createLargeGroup, but for an existing group identified by
     * id.
     */
    @FormUrlEncoded
    @POST("/ws/group_upgrade")
    Call<Group> groupUpgrade(
            @Header("X-Auth-Token") String header,
            @Field("group_id") int groupId,
            @Field("subscription_id") int subscriptionId,
            @Field("purchased_platform") String purchasedPlatform,
            @Field("platform_purchase_id") String platformPurchaseId,
            @Field("platform_data_signature") String platformDataSignature
    );

    @FormUrlEncoded
    @POST("ws/group_total_matchday_rankings")
    Call<MatchdayWinsRanking> totalMatchdayWinsRanking(
            @Header("X-Auth-Token") String token,
            @Field("competition_id") int competitionId,
            @Field("group_id") int groupId);

    /**
     * Needs only the group id; no purchase data is sent.
     */
    @FormUrlEncoded
    @POST("ws/group_downgrade")
    Call<Group> downgradeGroup(
            @Header("X-Auth-Token") String header,
            @Field("group_id") int groupId
    );

    /**
     * Search results are paged by the page number; the token header is sent here too.
     */
    @FormUrlEncoded
    @POST("/ws/search_groups")
    Call<GroupResults> searchGroups(@Header("X-Auth-Token") String token, @Field("name") String name, @Field("page") int page);
}
