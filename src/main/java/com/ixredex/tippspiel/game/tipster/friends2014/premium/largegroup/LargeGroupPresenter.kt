/*
 * Runs the purchase of a premium large-group package through Play billing and then registers that
 * purchase with the server. loadAvailableGroupPurchases fetches the server's group subscriptions
 * into groupItems and asks BillingController for store details of their Play ids. The answer comes
 * back through displayInAppPurchasesDetails, which joins both lists into the items the view shows.
 * A completed purchase returns through handleSuccessfulInAppPurchase, which maps the SKU back to a
 * subscription id and then creates, upgrades or renews a group depending on groupToUpdate.
 * groupItems must be loaded before the billing callbacks arrive, because both the join and the id
 * lookup read it.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.premium.largegroup

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.ixredex.tippspiel.game.tipster.friends2014.DeviceLanguage
import com.ixredex.tippspiel.game.tipster.friends2014.R
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.BaseView
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainActivity
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group
import com.ixredex.tippspiel.game.tipster.friends2014.model.Subscription
import com.ixredex.tippspiel.game.tipster.friends2014.model.SubscriptionPurchase
import com.ixredex.tippspiel.game.tipster.friends2014.model.billing.InAppPurchaseForGroup
import com.ixredex.tippspiel.game.tipster.friends2014.premium.BillingController
import com.ixredex.tippspiel.game.tipster.friends2014.premium.BillingControllerContract
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.ServerError
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.GroupsClient
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.SubscriptionClient
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult

/**
 * groupToUpdate selects the purchase mode: null means a new group, a group without a subscription
 * means an upgrade, and any other group means a renewal. showBack is only handed back through
 * showBack().
 */
class LargeGroupPresenter(var parent:MainActivity,var compatView: BaseView, var view: LargeGroupContract.View, var authUser: AuthUser, var groupToUpdate: Group?, val showBack: Boolean): LargeGroupContract.Presenter,
    BillingControllerContract.InAppPurchaseReceiver {

    var subscriptionClient= SubscriptionClient.create(parent)
    var groupClient=GroupsClient.create(parent)
    /**
     * This list is replaced on each successful load. It is the only source used to map store SKUs
     * back to subscription ids.
     */
    var groupItems:List<Subscription> = mutableListOf()
    var groupinAppPurchases:List<InAppPurchaseForGroup> = mutableListOf()
    /**
     * The controller gets this presenter as its receiver, so billing results arrive through the
     * overrides below.
     */
    var billingController: BillingController = BillingController(parent, this)


    override fun onFragmentPause() {
        super.onFragmentPause()
    }

    override fun onFragmentResume() {
        super.onFragmentResume()
    }

    override fun onFragmentStart() {
        super.onFragmentStart()
    }

    override fun onFragmentStop() {
        super.onFragmentStop()
    }


    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        // Detaches this receiver from the billing controller when the fragment goes away.
        billingController.onReceiverDestroyed()
    }

    override fun loadAvailableGroupPurchases() {

        compatView.showProgress()

        subscriptionClient.groupSubscriptions(authUser,object : RequestResult<List<Subscription>> {
            override fun onSuccess(result: List<Subscription>?) {
                compatView.hideProgress()
                // A null result becomes an empty list, so the following SKU query receives no ids.
                groupItems= result?.toMutableList() ?: mutableListOf()
                view.displayShopUnavailable(false)
                // Progress is already hidden here. The store details arrive later through
                // displayInAppPurchasesDetails.
                getMetadataForGroupPurchases(groupItems)
            }

            override fun onFail(serverError: ServerError) {
                compatView.hideProgress()
                view.displayShopUnavailable(true)
                compatView.showError(serverError)
            }
        })

    }

    /**
     * Collects each playstoreId in list order and keeps duplicates, then hands them to the billing
     * query.
     */
    fun getMetadataForGroupPurchases(groupPurchases:List<Subscription>){
        val googlePlayIds:MutableList<String>  = mutableListOf()
        groupPurchases.forEach {
            googlePlayIds.add(it.playstoreId)
        }
        billingController.queryForInAppPurchaseDetails(googlePlayIds)
    }

    override fun displayUserCanceled() {
        compatView.hideProgress()
    }

    override fun displayShopUnavailable() {
        compatView.hideProgress()
        view.displayShopUnavailable(true)
    }

    override fun displayInAppPurchasesDetails(detailedPurchaseList: List<SkuDetails>) {

        val inAppPurchaseForGroups:MutableList<InAppPurchaseForGroup> = mutableListOf()
        groupItems.forEach {
            val subscription:Subscription = it

            detailedPurchaseList.forEach {
                // A subscription is offered only when its SKU has store details and its endDate is
                // neither null nor blank. For example, three subscriptions with details for two
                // SKUs, one of which has a blank endDate, give one item. Each matching pair adds
                // an item, so repeated playstoreIds produce repeated items.
                if(subscription.playstoreId == it.sku && !subscription.endDate.isNullOrBlank()){
                    val tempInAppsForGroup = InAppPurchaseForGroup(subscription.subscriptionId,
                                                                   it.sku,
                                                                   subscription.duration,
                                                                   subscription.endDate,
                                                                   subscription.userLimit,
                                                                   it.price,
                                                                   it)
                    inAppPurchaseForGroups.add(tempInAppsForGroup)
                }
            }
        }

        // The previous list is replaced rather than merged. groupPurchases exposes this list.
        groupinAppPurchases=inAppPurchaseForGroups

        view.displayAvailableGroupPurchases(groupinAppPurchases)

    }

    override fun startGroupPurchase(inAppPurchaseForGroup: InAppPurchaseForGroup) {
        // Only the SkuDetails stored in the item are passed to billing. The mapping back to a
        // subscription happens in handleSuccessfulInAppPurchase.
        billingController.launchBillingFlowForInAppPurchase(inAppPurchaseForGroup.skuDetails)
    }

    override fun handleSuccessfulInAppPurchase(purchase: Purchase) {
        // This stays 0 when no loaded subscription matches the purchased SKU. When several
        // subscriptions match, the last one wins. Only the first SKU of the purchase is compared.
        var susbscriptionId:Int = 0
        groupItems.forEach {
            if(it.playstoreId == purchase.skus[0]){
                susbscriptionId = it.subscriptionId
            }
        }
        val subscriptionPurchase= SubscriptionPurchase(susbscriptionId,purchase.originalJson,purchase.signature,purchase.orderId)

        // With a null groupToUpdate a group is created. A group with no subscription is upgraded.
        // Otherwise the existing subscription is extended.
        if(isCreationOfNewPremiumGroup()){
            createUserGroup(authUser,subscriptionPurchase)
        }else if(isUpgradeOfGroup()){
            upgradeToUserGroup(authUser,subscriptionPurchase)
        }else{
            renewUserGroup(authUser,subscriptionPurchase)
        }
    }

    override fun onPurchaseConsumed(purchaseToken: String) {
       //do nothing.
    }

    override fun onContactSupportClicked() {
        parent.contactSupport()
    }


    override fun onFAQClicked() {
        // The FAQ address is the url_faq string followed by the device language code and the fixed
        // anchor "#cat-2".
        parent.displayFAQ(parent.getString(R.string.faq),parent.getString(R.string.url_faq) + DeviceLanguage().getLanguage() + "#cat-2")
    }

    override fun onUpgradeExistingGroupClicked() {

        parent.showPremiumGroupUpgradeFragment()

    }

    override val currentGroup: Group? get() {
        return groupToUpdate
    }

    override val groupPurchases: List<InAppPurchaseForGroup> get() {
        return groupinAppPurchases
    }

    override fun showBack(): Boolean {
        return showBack
    }

    fun isCreationOfNewPremiumGroup(): Boolean{
        return groupToUpdate == null
    }

    fun isUpgradeOfGroup():Boolean{
        // This is only reached after isCreationOfNewPremiumGroup returned false, so renewal means
        // groupToUpdate has a subscription.
        return groupToUpdate != null && groupToUpdate?.subscription == null
    }

    fun createUserGroup(authUser: AuthUser, subscriptionPurchase:SubscriptionPurchase){

        compatView.showProgress()

        // The group is created with the fixed name "Large Group". On failure the error is shown
        // and a support request is opened with the order id, since the store purchase has already
        // completed.
        groupClient.createLargeGroup(authUser, "Large Group", "", true, subscriptionPurchase, object : RequestResult<Group>{
            override fun onSuccess(result: Group) {
                compatView.hideProgress()
                parent.onEditLargeUserGroup(result, 1,false)
            }

            override fun onFail(serverError: ServerError) {
                compatView.hideProgress()
                compatView.showError(serverError)
                parent.onSupportIntent(R.string.Something_went_wrong_while_creating_your_premium_group, authUser.user, null, subscriptionPurchase.orderId)
            }
        })
    }

    fun upgradeToUserGroup(authUser: AuthUser, subscriptionPurchase:SubscriptionPurchase){

        compatView.showProgress()

        // If groupToUpdate is null, id 0 is sent. On failure the affected group and the order id
        // go to the support request.
        groupClient.groupUpgrade(authUser,groupToUpdate?.groupId ?: 0,subscriptionPurchase, object : RequestResult<Group> {
            override fun onSuccess(result: Group?) {
                compatView.hideProgress()
                parent.onEditLargeUserGroup(result, 1,true)
            }

            override fun onFail(serverError: ServerError) {
                compatView.hideProgress()
                compatView.showError(serverError)
                parent.onSupportIntent(R.string.Something_went_wrong_while_upgrading_your_group_to_a_premium_group, authUser.user, groupToUpdate, subscriptionPurchase.orderId)
            }
        })

    }


    fun renewUserGroup(authUser: AuthUser, subscriptionPurchase:SubscriptionPurchase){

        // Unlike create and upgrade, renewal shows no progress indicator. On success the locally
        // held groupToUpdate is passed on, and the server's returned group is ignored.
        subscriptionClient.groupExtendSubscription( authUser,groupToUpdate?.groupId  ?: 0,subscriptionPurchase,object : RequestResult<Group>{
            override fun onSuccess(result: Group?) {
                parent.onRenewalSuccess(groupToUpdate)
            }

            override fun onFail(serverError: ServerError) {
                compatView.showError(serverError)
                parent.onSupportIntent(R.string.Something_went_wrong_while_renewing_your_premium_group_package, authUser.user, groupToUpdate, subscriptionPurchase.orderId)
            }
        })

    }

    override fun displayAlreadyPurchased() {
        // This billing callback is forwarded to the view unchanged, with no progress handling.
        view.displayAlreadyPurchased()
    }
}
