/*
 * Drives the app's store under Robolectric through a Host and checks the outcome in the local
 * server's State (hearts, meeting tickets, subscription days) and in the app's pending-purchase
 * table. TestPlay stands in for Play billing: getBuyIntent records an owned purchase and builds
 * the result intent, which payOnPlay hands back to the activity's onActivityResult, while
 * getPurchases and consumePurchase let the app find owned purchases and clear them when the store
 * opens. Tests seed State, TestPlay purchases or pending rows, then call openStore to log in and
 * open the store. Reads and writes of the shared State are made while holding its lock.
 */
package com.belrovan.android.dokidoki2.kr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;

import chatting.DataBaseHelper;

import java.util.ArrayList;
import java.util.List;

import localserver.State;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The store, purchases (unpaid; paid only through TestPlay below), offerwalls, heart history. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {

    /**
     * Test code only: a Play billing service that answers paid. Each buy intent makes a purchase with
     * the app's developer payload, owned until consumed; its result carries the purchase JSON and a
     * signature (the stand-in server accepts any non-empty signature).
     */
    static class TestPlay extends IInAppBillingService.Stub {
        /**
         * Each entry holds the type at index 0, the purchase JSON at 1 and the signature at 2;
         * getPurchases filters on index 0 and consumePurchase searches index 1 for the token.
         */
        final List<String[]> owned = new ArrayList<>(); // {type, json, signature}
        /**
         * Only the latest buy's intent is kept, so payOnPlay can answer only the most recent
         * purchase request.
         */
        Intent result;
        /**
         * Buy counter used to number signatures: the first buy is signed "test-signature-1", the
         * second "test-signature-2".
         */
        int n;

        /**
         * Tests also call this directly to seed purchases without the UI; orderId and
         * purchaseToken come from System.nanoTime, so two buys of the same sku get different ids
         * and tokens.
         */
        synchronized String[] buy(String sku, String type, String payload) throws Exception {
            n++;
            String json = new JSONObject().put("orderId", "GPA.test-" + System.nanoTime()).put("packageName", "com.belrovan.android.dokidoki2.kr")
                    .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("developerPayload", payload).put("purchaseToken", "token-" + System.nanoTime()).toString();
            String[] p = {type, json, "test-signature-" + n};
            owned.add(p);
            return p;
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return 0;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            try {
                // The purchase is owned as soon as the buy intent is requested, before payOnPlay
                // delivers the result.
                String[] p = buy(sku, type, developerPayload);
                result = new Intent("com.android.vending.billing.PURCHASE").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", p[1]).putExtra("INAPP_DATA_SIGNATURE", p[2]);
            } catch (Exception e) {
                // buy throws only the checked exceptions of JSON building; wrapping them fails the
                // test at once.
                throw new AssertionError(e);
            }
            Bundle b = new Bundle();
            b.putInt("RESPONSE_CODE", 0);
            // The app starts this PendingIntent as an intent sender, and payOnPlay later finds
            // that request through the shadow activity.
            b.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, result, PendingIntent.FLAG_IMMUTABLE));
            return b;
        }

        @Override
        public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            // The continuation token is ignored: every match is returned in one page and no
            // continuation key is set.
            ArrayList<String> data = new ArrayList<>(), signatures = new ArrayList<>();
            for (String[] p : owned) {
                // A subscription bought with type "subs" is left out of a query for "inapp", so
                // the app never sees it as consumable.
                if (p[0].equals(type)) {
                    data.add(p[1]);
                    signatures.add(p[2]);
                }
            }
            Bundle b = new Bundle();
            b.putInt("RESPONSE_CODE", 0);
            b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return b;
        }

        @Override
        public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            for (String[] p : owned) {
                // Quoting the token keeps "token-1" from matching inside "token-12"; removing and
                // then returning at once ends the loop before the iterator can throw on the
                // changed list.
                if (p[1].contains("\"" + purchaseToken + "\"")) {
                    owned.remove(p);
                    return 0;
                }
            }
            // An unknown token, or one already consumed, gets 8 and leaves the list unchanged.
            return 8; // item not owned
        }
    }

    /**
     * Kept across openStore calls, so a second open in the same test reuses the same device and
     * billing.
     */
    private Host host;
    private TabFragmentActivity act;

    /**
     * The server State outlives a single openStore call, so tests read and change it around the UI
     * steps.
     */
    private static State state() {
        return Host.server().state;
    }

    /**
     * Reads under the State's lock, the same lock the tests hold when they change members.
     */
    private static int hearts(int uid) {
        synchronized (state()) {
            return state().member(uid).hearts;
        }
    }

    /** Logs in (billing from play, or the unpaid stand-in when null; a device made earlier keeps its own) and opens the store from the title's heart count. */
    private void openStore(TestPlay play, String email) {
        // Made only when absent, so tests that built host with seeded TestPlay purchases keep them
        // through login.
        if (host == null) host = play == null ? new Host() : new Host(play);
        act = host.launchLoggedIn(email, "1234");
        toStore();
    }

    private void toStore() {
        // Dismissed only when present, so store navigation works whether or not the popup appeared
        // after login.
        if (host.find("popup_ok") != null) {
            host.click("popup_ok"); // the lounge's list
        }
        host.click("layout_store_heart");
        // Gives the store screen time to load before the caller looks for its rows.
        host.run(1500);
    }

    private String popupBody() {
        View body = host.find("popup_body");
        // Null means no popup is showing, which tests assert to prove nothing was reported.
        return body == null ? null : ((TextView) body).getText().toString();
    }

    /** Play's purchase screen answers: its result goes back to the activity that started it. */
    private void payOnPlay(TestPlay play) {
        // The assertion fails if the app never started a buy; the request code routes the result
        // back to the app's own handler.
        ShadowActivity.IntentSenderRequest started = shadowOf(act).getLastIntentSenderRequest();
        assertNotNull(started);
        act.onActivityResult(started.requestCode, Activity.RESULT_OK, play.result);
    }

    private int rows(String table) {
        Cursor c = DataBaseHelper.getSingleton(act).query(table, null, null, null, null, null, null);
        // A null cursor counts as zero rows; a non-null one is closed after counting.
        int n = c == null ? 0 : c.getCount();
        if (c != null) c.close();
        return n;
    }

    private void pendingRow(String orderId, String sku, String receipt) {
        DataBaseHelper db = DataBaseHelper.getSingleton(RuntimeEnvironment.getApplication());
        // IF NOT EXISTS lets rows be seeded before the app has made the table and leaves an
        // existing table untouched.
        db.createTable("CREATE TABLE IF NOT EXISTS tb_purchases (orderid TEXT NOT NULL PRIMARY KEY,productid TEXT NOU NULL,receipt TEXT NOT NULL,signature TEXT NOT NULL,price TEXT NOT NULL)");
        ContentValues v = new ContentValues();
        v.put("orderid", orderId);
        v.put("productid", sku);
        v.put("receipt", receipt);
        v.put("signature", "test-signature");
        v.put("price", "3300");
        // orderid is the primary key, so tests seed each row under its own order id (GPA.a, GPA.b,
        // GPA.c).
        db.getWritableDatabase().insert("tb_purchases", null, v);
    }

    @Test
    public void unpaidPurchaseEndsWithoutAPurchaseAndSaysSo() {
        openStore(null, "m1@dating-app.example");
        int before = hearts(104);
        assertEquals(act.getString(R.string.iab_not_support_error), popupBody()); // billing set-up at opening
        // Cancelling the set-up popup lets the next click reach the store's rows.
        ShadowDialog.getLatestDialog().cancel();
        host.click("text_heart_count"); // the first row: 30 hearts
        host.run(1000);
        assertEquals(act.getString(R.string.iab_not_support_error), popupBody());
        assertEquals("Billing service unavailable on device.", host.toast());
        assertEquals(before, hearts(104));
        // No pending row is written when no purchase happened.
        assertEquals(0, rows(calleza.BuyItemFragment.PURCHASE_DB_TABLENAME));
    }

    @Test
    public void paidHeartsAndTicketPurchasesAreConsumedRecordedAndSent() throws Exception {
        TestPlay play = new TestPlay();
        openStore(play, "f1@dating-app.example");
        int before = hearts(101);
        int tickets = state().member(101).liveMeetingTickets;

        host.click("text_heart_count"); // 30 hearts
        payOnPlay(play);
        // Checked before running the looper, while the purchase is recorded but not yet consumed
        // or sent.
        assertEquals(1, rows("tb_purchases")); // recorded before it is consumed and sent
        host.run(1500);
        assertEquals(before + 30, hearts(101));
        assertTrue(play.owned.isEmpty());
        // The row is deleted once the server has credited the purchase.
        assertEquals(0, rows("tb_purchases"));
        assertEquals("하트 30개가 충전되었습니다.", popupBody());
        host.click("popup_ok");
        host.run(1000);
        // The store's header count is refreshed after the popup is closed.
        assertEquals(String.valueOf(before + 30), ((TextView) host.find("tv_store_heart_count")).getText().toString());

        host.click("layout_meeting");
        host.click("티켓 1장");
        payOnPlay(play);
        host.run(1500);
        assertEquals(tickets + 1, state().member(101).liveMeetingTickets);
        host.click("popup_ok");
        host.run(1000);
        assertEquals(act.getString(R.string.meeting_ticket_count, tickets + 1), ((TextView) host.find("tv_meeting_ticket_count")).getText().toString());
    }

    @Test
    public void unsentAndUnconsumedPurchasesAreSentWhenTheStoreOpens() throws Exception {
        TestPlay play = new TestPlay();
        host = new Host(play);
        String[] unsent = play.buy("heart_30", "inapp", "x");
        // Clearing owned models a purchase already consumed on Play, so only the pending row
        // carries it.
        play.owned.clear(); // consumed, saved, never sent
        pendingRow(new JSONObject(unsent[1]).getString("orderId"), "heart_30", unsent[1]);
        // This one stays owned only on TestPlay, with no pending row.
        play.buy("heart_100", "inapp", "y"); // paid, never consumed
        int before = hearts(102);

        openStore(play, "f2@dating-app.example");
        host.run(1500);
        // 30 comes from the pending heart_30 row and 110 from the still-owned heart_100 purchase,
        // both handled when the store opens.
        assertEquals(before + 30 + 110, hearts(102));
        assertTrue(play.owned.isEmpty());
        assertEquals(0, rows("tb_purchases"));
    }

    @Test
    public void codes21And22DropThePendingRecord() throws Exception {
        TestPlay play = new TestPlay();
        host = new Host(play);
        String[] sent = play.buy("heart_30", "inapp", "x");
        play.owned.clear();
        pendingRow("GPA.a", "heart_30", sent[1]);
        pendingRow("GPA.b", "heart_old", sent[1].replace("heart_30", "heart_old")); // unknown product: 21
        pendingRow("GPA.c", "heart_30", sent[1]); // the same purchase token again: 22
        int before = hearts(102);

        openStore(play, "f2@dating-app.example");
        assertEquals(1, rows("tb_purchases")); // a 21/22 ends the round
        // Leaving and reopening the store starts a new round, which handles the remaining row.
        host.back();
        toStore();
        assertEquals(0, rows("tb_purchases"));
        // Only the heart_30 purchase is credited once; the unknown product and the repeated token
        // add nothing.
        assertEquals(before + 30, hearts(102));
        assertNull(popupBody());
    }

    @Test
    public void subscriptionIsBoughtAndShownAsSubscribed() throws Exception {
        TestPlay play = new TestPlay();
        openStore(play, "m2@dating-app.example");
        int before = hearts(105);
        host.click("layout_package_store_item");
        // The overlay's picture must be a decodable asset.
        assertNotNull(BitmapFactory.decodeStream(act.getAssets().open("package_item.png"))); // the overlay's picture
        host.click("textview_package_subscribe_buy");
        payOnPlay(play);
        host.run(1500);
        assertEquals(before + 10, hearts(105));
        assertEquals(1, play.owned.size()); // a subscription is not consumed
        host.click("popup_ok");
        host.run(1000);
        // After the purchase the package item shows its subscribed layout instead of the buy
        // button.
        assertNotNull(host.find("layout_subscribe"));
        assertNull(host.find("textview_package_subscribe_buy"));
    }

    @Test
    public void subscriptionBoughtElsewhereCannotBeBoughtAgain() {
        synchronized (state()) {
            // Reset in the finally block so member 103 is not left subscribed in the shared State
            // if an assertion fails.
            state().member(103).subscriptionDays = 12; // bought on another platform
        }
        try {
            openStore(new TestPlay(), "f3@dating-app.example");
            host.click("layout_package_store_item");
            host.click("textview_package_subscribe_buy");
            assertEquals(act.getString(R.string.cannot_buy_subscription_duplicate), popupBody());
            // No intent sender was started, so Play's purchase screen never opened.
            assertNull(shadowOf(act).getLastIntentSenderRequest());
        } finally {
            synchronized (state()) {
                state().member(103).subscriptionDays = 0;
            }
        }
    }

    @Test
    public void offerwallRowsOpenTheirWalls() {
        openStore(new TestPlay(), "f1@dating-app.example");
        // Each wall's row is found by its visible label.
        for (String wall : new String[]{"Fyber", "AdSync", "Tapjoy", "TNK", "NAS"}) {
            host.click("무료 하트 충전소 (" + wall + ")");
            host.run(500);
        }
        assertNull(popupBody());
        // Opening the walls must leave the app on its tab activity with no error popup.
        assertTrue(host.current() instanceof TabFragmentActivity);
    }

    @Test
    public void heartHistoryPagesThroughWhatTheAccountSpentAndReceived() {
        State st = state();
        synchronized (st) {
            State.Member m3 = st.member(106);
            // Twelve rounds add 24 entries for uid 106, more than one page of 20.
            for (int i = 0; i < 12; i++) {
                st.change(m3, "INTEREST_CARD", -5);
                st.change(m3, "REWARD_FACEBOOK", 5);
            }
        }
        openStore(new TestPlay(), "m3@dating-app.example");
        host.click("layout_heart_history");
        host.run(1000);
        RecyclerView list = (RecyclerView) host.find("history_recycler");
        // The first page holds 20 entries.
        assertEquals(20, list.getAdapter().getItemCount());
        assertNotNull(host.find("관심 카드 열기")); // INTEREST_CARD's title
        assertEquals(hearts(106) + "개", ((TextView) host.find("textview_myheartcount")).getText().toString());
        // Scrolling far past the end makes the list load its next page.
        list.scrollBy(0, 100000);
        host.run(1000);
        int uses = 0;
        synchronized (st) {
            for (State.HeartUse use : st.heartUses) {
                if (use.uid == 106) uses++;
            }
        }
        // At most two pages of 20 are loaded by then, hence the cap of 40.
        assertEquals(Math.min(uses, 40), list.getAdapter().getItemCount());
    }

    @Test
    public void shareOnKakaoTalkSendsAnInvitationWithTheStoreLink() {
        openStore(new TestPlay(), "f1@dating-app.example");
        // The static click acts on the found view itself rather than looking it up by id or text.
        Host.click(host.find("layout_share_kakao"));
        Intent kakao = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, kakao.getAction());
        assertEquals("kakaolink", kakao.getData().getScheme());
        assertEquals(act.getString(R.string.str_kakao_invite_message, act.getString(R.string.app_name)), kakao.getData().getQueryParameter("text"));
        // The invitation links to the app's own store listing.
        assertEquals("market://details?id=" + act.getPackageName(), kakao.getData().getQueryParameter("linkUrl"));
    }
}
