/*
 * Logs in a new member through Host.launchLoggedIn, opens the account screen with
 * AccountSteps.openAccountScreen, and checks each action both on screen and in the shared server
 * State. Reads of member fields are wrapped in synchronized (state()) because the server changes
 * those same objects under that lock. The leave offer is turned on by a system property, and the
 * @After step clears it after closing the app. The last two tests work below the UI. One drops the
 * member's sessions to force a fresh log-in. The other queues SimpleRequestWorker requests to
 * check that a refused request and a cancelled one do not block the request after them.
 */
package com.belrovan.android.dokidoki2.kr;

import static com.belrovan.android.dokidoki2.kr.AccountSteps.forgetSessions;
import static com.belrovan.android.dokidoki2.kr.AccountSteps.hasSession;
import static com.belrovan.android.dokidoki2.kr.AccountSteps.level;
import static com.belrovan.android.dokidoki2.kr.AccountSteps.member;
import static com.belrovan.android.dokidoki2.kr.AccountSteps.openAccountScreen;
import static com.belrovan.android.dokidoki2.kr.AccountSteps.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.util.HashMap;

import function.settings.fragment.MyProfileFragment;
import function.settings.fragment.WakeupIdFragment;
import function.tournament.fragment.TournamentFragment;

import localserver.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ServerAPIConstants;
import server.worker.SimpleRequestWorker;
import util.SharedPreferenceHelper;

/** The account screen (LoginInfoFragment) and what it hosts: log out, password, pause/wake, leave; session expiry and the request queue. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreenTest {

    private final Host host = new Host();

    @Before
    public void loggedOut() {
        AccountSteps.loggedOut();
    }

    @After
    public void clearRemoteConfig() {
        AccountSteps.closeApp(host);
        // Only womanOfferedToStayTakesTheHearts sets this property. Clearing it means the flag
        // cannot carry over into the other tests.
        System.clearProperty("firebase.remoteconfig.leave_catch_enable");
    }

    private State.Member openAs(String gender) {
        // member() gives every member the password 1234, and the password tests type that value as
        // the current password.
        State.Member m = member(gender, "dangyeonsi", "");
        host.launchLoggedIn(m.email, "1234");
        openAccountScreen(host);
        return m;
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    private String str(int id) {
        return host.current().getString(id);
    }

    @Test
    public void accountScreenShowsTheLogInId() {
        State.Member m = openAs("female");
        assertEquals(m.email, text("textview_id"));
        assertNotNull(host.find("layout_password_change"));
        assertEquals(str(R.string.str_30b_accountrest), text("button_account_rest"));
    }

    @Test
    public void logOutEndsTheSessionAndShowsTheGuide() {
        State.Member m = openAs("male");
        host.click("button_logout");
        host.run(1500);
        assertTrue(host.current() instanceof GuideActivity);
        assertFalse(hasSession(m));
        // Logging out also clears the stored login id, as well as ending the server session.
        assertEquals("", SharedPreferenceHelper.getInstance().getLoginId());
    }

    private void changePassword(String current, String next) {
        // The same new value goes into both new-password fields, so only the current password
        // decides whether the change is accepted.
        host.type("edittext_current_password", current);
        host.type("edittext_new_password", next);
        host.type("edittext_new_password_rewrite", next);
        host.click("button_change_password");
        host.run(1000);
    }

    @Test
    public void changePassword() {
        State.Member m = openAs("female");
        changePassword("1234", "5678");
        assertEquals("비밀번호가 변경되었습니다.", text("popup_body"));
        // Reads under the state lock, because the server thread writes m.password.
        synchronized (state()) {
            assertEquals("5678", m.password);
        }
        // The password stored on the device must follow the change, not only the one on the
        // server.
        assertEquals("5678", SharedPreferenceHelper.getInstance().getLoginPw());
    }

    @Test
    public void wrongCurrentPasswordIsRefused() {
        State.Member m = openAs("female");
        changePassword("9999", "5678");
        assertEquals(str(R.string.str_check_current_password_wrong), host.toast());
        synchronized (state()) {
            assertEquals("1234", m.password);
        }
    }

    @Test
    public void pauseThenWakeFromTheTabs() {
        State.Member m = openAs("male");
        host.click("button_account_rest");
        host.run(1000);
        // The server already shows PAUSE before the popup is dismissed. Dismissing it changes the
        // button label to the clear-rest text.
        assertEquals("PAUSE", level(m));
        host.click("popup_ok");
        assertEquals(str(R.string.str_31a_clearaccountinrest), text("button_account_rest"));

        // Two steps back return to the tabs. For a paused member, the estimation tab shows
        // WakeupIdFragment instead of cards.
        host.back(); // account screen
        host.back(); // my profile
        host.click("button_estimation");
        host.run(500);
        TabFragmentActivity tabs = (TabFragmentActivity) host.current();
        assertTrue(tabs.getCurrentFragment() instanceof WakeupIdFragment);
        host.click("btn_recommend");
        // The clear-rest choice is clicked by its text. Afterwards the member must be ACTIVE and
        // the tab must have moved on to TournamentFragment.
        host.click(str(R.string.str_31a_clearaccountrest));
        host.run(1500);
        assertEquals("ACTIVE", level(m));
        assertTrue(tabs.getCurrentFragment() instanceof TournamentFragment);
    }

    @Test
    public void pausedManChoosingRestInTheLeavePopupStaysPaused() {
        State.Member m = openAs("male");
        host.click("button_account_rest");
        host.run(1000);
        host.click("popup_ok");
        host.click("button_account_quit");
        // After the member has paused, choosing rest in the leave popup must leave the level at
        // PAUSE.
        host.click(str(R.string.quiescence));
        host.run(1000);
        assertEquals("PAUSE", level(m));
    }

    @Test
    public void manLeavesFromTheThreeButtonPopup() {
        State.Member m = openAs("male");
        host.click("button_account_quit");
        // The leave popup's button with the btn_exit_member text and then the confirm popup must
        // end at the guide, with level LEAVE and the login id cleared.
        host.click(str(R.string.btn_exit_member));
        host.run(1000);
        host.click("popup_ok");
        host.run(1000);
        assertEquals("LEAVE", level(m));
        assertTrue(host.current() instanceof GuideActivity);
        assertEquals("", SharedPreferenceHelper.getInstance().getLoginId());
    }

    @Test
    public void womanOfferedToStayTakesTheHearts() {
        // The property is set before openAs, so it is already in place when the leave flow starts.
        System.setProperty("firebase.remoteconfig.leave_catch_enable", "true");
        State.Member m = openAs("female");
        int before;
        synchronized (state()) {
            before = m.hearts;
        }
        host.click("button_account_quit");
        host.run(1000);
        assertNotNull(host.find("layout_user_catch"));
        host.click("imageview_get_free_heart");
        host.run(1000);
        assertEquals(str(R.string.thankyou), text("popup_title"));
        synchronized (state()) {
            // The offer adds 7777 hearts. A member starts with 100 from member(), so the count
            // becomes 7877 while the level stays ACTIVE.
            assertEquals(before + 7777, m.hearts);
        }
        assertEquals("ACTIVE", level(m));
        // Reads the heart count that MyProfileFragment shows after the popup closes.
        host.click("popup_ok"); // back to my profile, which shows the new count
        assertTrue(((TabFragmentActivity) host.current()).getCurrentFragment() instanceof MyProfileFragment);
        assertEquals(String.valueOf(before + 7777), text("tv_store_heart_count"));
    }

    @Test
    public void expiredSessionLogsInAgainAndResends() {
        State.Member m = openAs("female");
        // Removes every server session for m, so the next request finds no session. The test
        // expects the app to log in again and resend, which ends with PAUSE and a new session.
        forgetSessions(m);
        host.click("button_account_rest");
        host.run(2000);
        assertEquals("PAUSE", level(m));
        assertTrue(hasSession(m));
    }

    @Test
    public void aCancelledRequestAfterARefusedOneLeavesTheQueueRunning() {
        State.Member m = openAs("female");
        HashMap<String, String> empty = new HashMap<>();
        empty.put("password", "");
        HashMap<String, String> next = new HashMap<>();
        next.put("password", "5678");
        // The server is expected to refuse the empty password.
        new SimpleRequestWorker().request(ServerAPIConstants.URL.CHANGE_PASSWORD, empty, false, null); // refused
        // The second request is cancelled right away. The third must still reach the server and
        // set 5678 within the 2000 ms run.
        new SimpleRequestWorker().request(ServerAPIConstants.URL.CHANGE_PASSWORD, empty, false, null).cancel();
        new SimpleRequestWorker().request(ServerAPIConstants.URL.CHANGE_PASSWORD, next, false, null);
        host.run(2000);
        synchronized (state()) {
            assertEquals("5678", m.password);
        }
    }
}
