package com.belrovan.android.dokidoki2.kr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import function.tournament.fragment.UserProfileFragment;

import localserver.GamesApi;
import localserver.State;

/** The games tab (live rooms, meeting room, pick-me game, real-time members) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GamesJobsTest {

    /**
     * JUnit makes a new instance per test, so every test gets its own Host and app process, while
     * state stays the one server-wide object across tests.
     */
    private final Host host = new Host();
    private final State state = Host.server().state;

    /** F1 logged in, on the games tab. */
    private void openGames() {
        host.launchLoggedIn("f1@dating-app.example", "1234");
        // The popup is optional, so it is dismissed only when shown; clicking it unconditionally
        // would throw when no view matches.
        if (host.find("popup_ok") != null) {
            host.click("popup_ok"); // the lounge list's answer, when it fails
        }
        host.click("button_playgame");
    }

    /** A click, then time for the request it sends. */
    private void tap(String idOrText) {
        host.click(idOrText);
        // Host.click already runs 300 ms; the extra 500 ms gives the request thread time to answer
        // before the next assertion.
        host.run(500);
    }

    private String text(String idOrText) {
        return ((TextView) host.find(idOrText)).getText().toString();
    }

    private String str(int id, Object... args) {
        // Without arguments the plain getString is used, so strings without placeholders are
        // returned as they are.
        return args.length == 0 ? host.current().getString(id) : host.current().getString(id, args);
    }

    private int hearts(int uid) {
        // Held under the same lock as the server's writers, so the read never sees a half-applied
        // change.
        synchronized (state) {
            return state.member(uid).hearts;
        }
    }

    @Test
    public void joinALiveRoomForHearts() {
        synchronized (state) {
            state.member(101).liveMeetingTickets = 0; // no ticket: the join is paid in hearts
        }
        openGames();
        tap("layout_alvolin");
        tap("러브테이블 만들기");
        int before = hearts(101);
        tap(str(R.string.meeting_use_heart));
        assertEquals(str(R.string.meeting_attend_success), text("popup_body"));
        tap("popup_ok");
        assertNotNull(host.find(String.format(str(R.string.waiting_user_enter), 4, 6)));
        // The expected drop comes from the server's own price table, not a fixed number.
        assertEquals(before - state.heartCost("LIVE_MEETING"), hearts(101));
        synchronized (state) {
            assertEquals(Integer.valueOf(101), GamesApi.rooms.get(0).seats.get("F1"));
        }
    }

    @Test
    public void pickAMemberAndBecomeACouple() {
        openGames();
        tap("layout_alvolin");
        tap(str(R.string.meeting_start_title));
        tap("imageview_like_button"); // the first man: M1
        tap("popup_ok");
        // The match result arrives later than the usual tap delay, so the test waits a further 3
        // seconds.
        host.run(3000);
        assertEquals(str(R.string.str_matching_love_table), text("popup_body"));
        tap("popup_ok");
        String coupleId = null;
        synchronized (state) {
            for (State.Couple k : state.couples) {
                // A couple counts only if it holds both 101 and 104; with no such couple coupleId
                // stays null and the next assertion fails.
                if (k.has(101) && k.has(104)) coupleId = k.coupleId;
            }
        }
        assertNotNull(coupleId);
        assertNotNull(host.find("button_chatting")); // on M1: opens the couple's chat room
    }

    @Test
    public void pickMeRoundLockedProfileHistoryAndGuide() {
        openGames();
        tap("layout_pickme");
        tap("layout_start_game");
        assertEquals(str(R.string.heart_given), host.toast()); // F1's first play
        tap("layout_guide");
        tap("layout_top_user");
        tap("popup_ok");
        assertEquals(str(R.string.game_next_round, 1), text("textview_game_state"));
        int before = hearts(101);
        tap("layout_profile_bottom");
        tap(str(R.string.ok));
        assertEquals(before - state.heartCost("ATTEND_GAME_PROFILE_OPEN"), hearts(101));
        synchronized (state) {
            assertTrue(GamesApi.openedProfiles.contains("101:105"));
        }
        host.back();
        host.back();
        tap("button_game_history");
        assertNotNull(host.find("픽미 1회"));
        host.back();
        tap("pickme_help");
        assertEquals(str(R.string.game_notice2), text("tv_guide_notice_2"));
    }

    /** Another device logs the member in (the server then lists them as a new real-time member). */
    private static void loginElsewhere(String email) throws Exception {
        // Logs in with a form-encoded POST from outside the app, as a second device would.
        HttpURLConnection c = (HttpURLConnection) new URL(Host.server().url() + "/security/login").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("j_username=" + email + "&j_password=1234").getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
        // Reading and closing the body completes the exchange after the status check.
        c.getInputStream().close();
    }

    @Test
    public void realTimeMembersStartOpenAndExtend() throws Exception {
        State.Member other;
        synchronized (state) { // a man no one has opened yet
            // nanoTime makes the e-mail and nickname unique, so repeated runs against the same
            // server never meet an existing member.
            other = state.addMember("rt" + System.nanoTime() + "@dating-app.example", "1234", "RT" + System.nanoTime() % 100000, "male", "29", "서울", "보통");
            other.level = "ACTIVE";
            other.thumb[0] = state.member(104).thumb[0];
        }
        loginElsewhere(other.email);
        openGames();
        tap("layout_realtime");
        tap("btn_start");
        assertTrue(text("tv_expire_time").contains("29"));
        int before = hearts(101);
        RecyclerView list = (RecyclerView) host.find("realtime_list"); // the row, not the "new member" banner above
        // Only laid-out rows are children of the RecyclerView, so the list is scrolled to the end
        // before searching for the newest member.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1); // the newest comes last
        host.run(300);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nickname = list.getChildAt(i).findViewById(R.id.textview_nickname);
            // Clicks every visible row whose nickname matches; if none matches, waitFor below
            // finds no confirm button.
            if (nickname.getText().toString().equals(other.nickname)) Host.click(nickname);
        }
        host.waitFor(str(R.string.show));
        tap(str(R.string.show));
        assertEquals(before - state.heartCost("REALTIME_PROFILE_OPEN"), hearts(101));
        host.run(1000);
        assertTrue(((TabFragmentActivity) host.current()).getCurrentFragment() instanceof UserProfileFragment);
        assertNotNull(host.dump(), host.find(other.nickname));
        host.back(); // an unrated profile asks for a score on the way out
        host.click("btn_star3");
        host.run(1000);
        host.back();
        synchronized (state) {
            // Setting the stored expiry to zero makes the free period already over, so the next
            // visit offers an extension.
            GamesApi.realtime.get(101)[0] = 0; // the free half hour is over
        }
        tap("layout_realtime");
        before = hearts(101);
        tap("extend_left");
        tap(str(R.string.ok));
        assertEquals(before - 10, hearts(101)); // the first extension: 30 minutes for 10 hearts
        synchronized (state) {
            // The new expiry must be more than 29 minutes ahead of now, allowing for the time the
            // taps took.
            assertTrue(GamesApi.realtime.get(101)[0] > System.currentTimeMillis() + 29 * 60000L);
        }
    }

    @Test
    public void pickMeOffAtLoginShowsOnlyANotice() {
        synchronized (state) {
            state.member(101).pickmeAble = false;
        }
        try {
            openGames();
            tap("layout_pickme");
            assertEquals(str(R.string.pickme_enable_msg), text("popup_body"));
            tap("popup_ok");
            assertNotNull(host.find("layout_alvolin")); // still the games tab
        } finally {
            synchronized (state) {
                state.member(101).pickmeAble = true;
            }
        }
    }
}
