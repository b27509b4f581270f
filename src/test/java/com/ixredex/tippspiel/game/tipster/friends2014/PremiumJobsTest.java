package com.ixredex.tippspiel.game.tipster.friends2014;

import static com.ixredex.tippspiel.game.tipster.friends2014.GroupsJobsTest.demoFriendsInfo;
import static com.ixredex.tippspiel.game.tipster.friends2014.GroupsJobsTest.message;
import static com.ixredex.tippspiel.game.tipster.friends2014.GroupsJobsTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.*;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.ixredex.tippspiel.game.tipster.friends2014.fragmentpattern.BaseContractFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.news.fragments.MainNewsFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.premium.BillingController;
import com.ixredex.tippspiel.game.tipster.friends2014.premium.largegroup.LargeGroupPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.premium.user.PremiumForUserPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.PaidGroups;
import backend.Server;

/**
 * Premium and billing jobs 66-71 from the stored user's auto-login through the shop tab (69: the group's Info tab).
 * The real Play billing library answers BILLING_UNAVAILABLE here; for the paid path the test hands
 * its own BillingClient (below) into the presenter's BillingController (its public billingClient),
 * and the replacement server still refuses the purchase it can't verify.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumJobsTest {
    private Server server;

    @Before public void startServer() { server = StartApp.startServer(); }

    @After public void stopServer() { server.stop(); }

    /** 71, 66: at start nothing about billing shows; the shop says unavailable; paid, the server refuses it and support is offered. */
    @Test
    public void buyProIsUnavailableAndAPaidPurchaseTheServerCantVerifyIsRefused() throws Exception {
        Activity main = StartApp.launchAs("demo@example.com", "demo1234");
        assertEquals(null, message());   // 71: consumeAllPurchases at start, nothing to show
        StartApp.click(main, R.id.action_premium);
        StartApp.waitFor(() -> main.findViewById(R.id.shop_unavailable).isShown());
        assertTrue(shows(main, main.getString(R.string.more_shop_unavailable)));

        PremiumForUserPresenter p = (PremiumForUserPresenter) shop(main).getPresenter();
        pay(p.getBillingController(), BillingClient.BillingResponseCode.OK);
        StartApp.click(main, R.id.shop_retry);
        StartApp.click(main, R.id.premium_pro_tile_price);   // "Buy for 4,99 €" of the server's shop item
        StartApp.waitFor(() -> dialogShown(main.getString(R.string.An_error_occured_while_trying_to_expand_the_duration_of_your_pro_status), true));
        assertTrue(dialogShown("The purchase could not be verified", false));
        assertFalse(StartApp.api("auth", StartApp.token("demo@example.com", "demo1234")).toString().contains("\"premium_user\":true"));
    }

    /** 67: an item already owned shows its message; a paid group the server can't verify is refused, no group is made. */
    @Test
    public void createAPremiumGroupByPurchase() throws Exception {
        Activity main = groupShop(StartApp.launchAs("demo@example.com", "demo1234"));
        pay(((LargeGroupPresenter) shop(main).getPresenter()).getBillingController(),
                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, BillingClient.BillingResponseCode.OK);
        StartApp.click(main, R.id.shop_retry);
        StartApp.click(main, R.id.premium_pro_tile_price);
        assertEquals(main.getString(R.string.you_have_already_purchased_this_item),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        StartApp.click(main, R.id.premium_pro_tile_price);
        StartApp.waitFor(() -> dialogShown(main.getString(R.string.Something_went_wrong_while_creating_your_premium_group), true));
        assertTrue(dialogShown("The purchase could not be verified", false));
        assertEquals(1, StartApp.api("groups", StartApp.token("demo@example.com", "demo1234")).getAsJsonArray("groups").size());
    }

    /** 68: "upgrade existing group" lists Demo's admin group; its paid upgrade is refused and the group stays plain. */
    @Test
    public void upgradeAnExistingGroup() throws Exception {
        Activity main = groupShop(StartApp.launchAs("demo@example.com", "demo1234"));
        StartApp.click(main, R.id.upgrade_or_extend_existing_group);
        StartApp.waitFor(() -> shows(main, "Demo Friends"));
        ListView list = main.findViewById(R.id.select_group_listview);
        assertEquals(1, list.getCount());   // Ben's Club: Demo is no admin there
        list.performItemClick(list.getChildAt(0), 0, 0);
        StartApp.waitFor(() -> main.findViewById(R.id.shop_unavailable) != null && main.findViewById(R.id.shop_unavailable).isShown());
        assertTrue(shows(main, main.getString(R.string.upgrade)));
        pay(((LargeGroupPresenter) shop(main).getPresenter()).getBillingController(), BillingClient.BillingResponseCode.OK);
        StartApp.click(main, R.id.shop_retry);
        StartApp.click(main, R.id.premium_pro_tile_price);
        StartApp.waitFor(() -> dialogShown(main.getString(R.string.Something_went_wrong_while_upgrading_your_group_to_a_premium_group), true));
        assertTrue(dialogShown("The purchase could not be verified", false));
        JsonElement group = StartApp.api("groups", StartApp.token("demo@example.com", "demo1234")).getAsJsonArray("groups").get(0);
        assertFalse(group.getAsJsonObject().get("is_premium").getAsBoolean());
    }

    /** 69: ten days are left on Demo Friends' package (as only a test can give it): renewing it is refused, the end stays. */
    @Test
    public void renewAGroupPackage() throws Exception {
        PaidGroups.pay(server, 1, 10, false);
        String until = GroupAdminJobsTest.group1(StartApp.token("demo@example.com", "demo1234")).getAsJsonObject("subscription").get("active_until").getAsString();
        Activity main = demoFriendsInfo("demo@example.com", "demo1234");
        StartApp.waitFor(() -> main.findViewById(R.id.renew_package_button).isShown());
        StartApp.click(main, R.id.renew_package_button);
        StartApp.waitFor(() -> main.findViewById(R.id.shop_unavailable) != null && main.findViewById(R.id.shop_unavailable).isShown());
        pay(((LargeGroupPresenter) shop(main).getPresenter()).getBillingController(), BillingClient.BillingResponseCode.OK);
        StartApp.click(main, R.id.shop_retry);
        StartApp.click(main, R.id.premium_pro_tile_price);
        StartApp.waitFor(() -> dialogShown(main.getString(R.string.Something_went_wrong_while_renewing_your_premium_group_package), true));
        assertEquals(until, GroupAdminJobsTest.group1(StartApp.token("demo@example.com", "demo1234")).getAsJsonObject("subscription").get("active_until").getAsString());
    }

    /** 70: FAQ opens the FAQ page (purchases section); support opens More on its Contact tab. */
    @Test
    public void purchaseFaqAndSupport() throws Exception {
        Activity main = groupShop(StartApp.launchAs("demo@example.com", "demo1234"));
        StartApp.click(main, R.id.faq_button);
        StartApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog faq = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.faq), ((TextView) faq.findViewById(R.id.web_title)).getText().toString());
        assertEquals("https://faq.example/en#cat-2",
                org.robolectric.Shadows.shadowOf((android.webkit.WebView) faq.findViewById(R.id.web_view)).getLastLoadedUrl());
        faq.findViewById(R.id.close_web).performClick();
        StartApp.idle(300);
        StartApp.click(main, R.id.customer_support);
        assertEquals(R.id.action_more, ((BottomNavigationView) main.findViewById(R.id.bottom_bar)).getSelectedItemId());
        assertTrue(((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MainNewsFragment);
        StartApp.waitFor(() -> ((TabLayout) main.findViewById(R.id.tab_news)).getSelectedTabPosition() == 1);
    }

    /** The shop tab, then its "Groups" tab: the real billing answers unavailable. */
    static Activity groupShop(Activity main) {
        StartApp.click(main, R.id.action_premium);
        StartApp.waitFor(() -> main.findViewById(R.id.tab_layout) != null && ((TabLayout) main.findViewById(R.id.tab_layout)).getTabCount() == 2);
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        StartApp.waitFor(() -> main.findViewById(R.id.user_group_recycler) != null && main.findViewById(R.id.shop_unavailable).isShown());
        return main;
    }

    /** The shop page on screen: the premium host's page, or the page pushed in place of the tabs. */
    static BaseContractFragment<?> shop(Activity main) {
        Fragment f = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        Fragment page = f.getChildFragmentManager().findFragmentById(R.id.premium_fragment_container);
        return (BaseContractFragment<?>) (page != null ? page : f);
    }

    /** A dialog (still showing, or shown before) with this message, the support text followed by the "under More" line. */
    static boolean dialogShown(String text, boolean support) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.findViewById(android.R.id.message) != null && ((TextView) d.findViewById(android.R.id.message)).getText().toString().equals(support
                    ? text + "\n\n" + d.getContext().getString(R.string.You_can_also_find_the_support_email_under_More) : text)) return true;
        return false;
    }

    /** Hands a paying BillingClient into the controller; each billing flow answers the next code, OK with a purchase. */
    static void pay(BillingController controller, Integer... codes) {
        controller.setBillingClient(new PaidBilling(controller, new ArrayDeque<>(Arrays.asList(codes))));
    }

    /** Test-only Play billing that pays: store details for every asked id, a purchase with an unverifiable signature. */
    static class PaidBilling extends BillingClient {
        final PurchasesUpdatedListener listener;
        final ArrayDeque<Integer> codes;
        String sku;   // the first offered item: the tile the test taps

        PaidBilling(PurchasesUpdatedListener listener, ArrayDeque<Integer> codes) { this.listener = listener; this.codes = codes; }

        static BillingResult result(int code) { return BillingResult.newBuilder().setResponseCode(code).build(); }

        @Override public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
            List<SkuDetails> list = new ArrayList<>();
            sku = params.getSkusList().get(0);
            try {
                for (String sku : params.getSkusList())
                    list.add(new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"inapp\",\"price\":\"4,99 €\",\"price_amount_micros\":4990000,\"price_currency_code\":\"EUR\"}"));
            } catch (org.json.JSONException e) { throw new AssertionError(e); }
            l.onSkuDetailsResponse(result(BillingResponseCode.OK), list);
        }

        @Override public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            int code = codes.poll();
            List<Purchase> purchases = null;
            if (code == BillingResponseCode.OK) try {
                purchases = new ArrayList<>(List.of(new Purchase("{\"orderId\":\"GPA.0000-1\",\"productId\":\"" + sku
                        + "\",\"purchaseState\":0,\"purchaseToken\":\"token-1\"}", "not-a-signature")));
            } catch (org.json.JSONException e) { throw new AssertionError(e); }
            listener.onPurchasesUpdated(result(code), purchases);
            return result(code);
        }

        @Override public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) { l.onConsumeResponse(result(BillingResponseCode.OK), params.getPurchaseToken()); }
        @Override public Purchase.PurchasesResult queryPurchases(String type) { return new Purchase.PurchasesResult(result(BillingResponseCode.OK), new ArrayList<>()); }
        @Override public int getConnectionState() { return ConnectionState.CONNECTED; }
        @Override public boolean isReady() { return true; }
        @Override public BillingResult isFeatureSupported(String feature) { return result(BillingResponseCode.OK); }
        @Override public void startConnection(BillingClientStateListener l) { l.onBillingSetupFinished(result(BillingResponseCode.OK)); }
        @Override public void endConnection() {}
        @Override public void acknowledgePurchase(AcknowledgePurchaseParams p, AcknowledgePurchaseResponseListener l) {}
        @Override public void launchPriceChangeConfirmationFlow(Activity a, PriceChangeFlowParams p, PriceChangeConfirmationListener l) {}
        @Override public void queryPurchaseHistoryAsync(String type, PurchaseHistoryResponseListener l) {}
        @Override public void queryPurchasesAsync(String type, PurchasesResponseListener l) {}
    }
}
