/*
 * Runs the appeal-card and interest-card tabs end to end. Each test adds its own ACTIVE members to
 * the shared server State, logs one of them in with Host, clicks through a tab, and checks the
 * screen and the server's card and request lists. Every member made here is recorded in made and
 * set to LEAVE after the test. Server lists and member fields are read under the State lock,
 * because the server writes them from its own thread.
 */
package com.belrovan.android.dokidoki2.kr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import function.tournament.fragment.FavoriteCardListFragment;
import function.tournament.fragment.UserProfileFragment;

import localserver.State;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Appeal cards and interest cards, from the log-in through the tabs; each on its own new members. */
@RunWith(RobolectricTestRunner.class)
public class CardsJobsTest {

    private final Host host = new Host();
    /**
     * The same State object the server uses, so this class locks it for every read or write of its
     * lists.
     */
    private final State st = Host.server().state;
    private final List<State.Member> made = new ArrayList<>();

    @After
    public void leave() {
        synchronized (st) {
            // Marks each member this test made as left; none of them is removed from the state.
            for (State.Member m : made) m.level = "LEAVE";
        }
    }

    private State.Member member(String nick, String gender, int hearts) {
        synchronized (st) {
            // The e-mail comes from the nickname, so each test uses a different nickname. 1234 is
            // the password that tab() logs in with.
            State.Member m = st.addMember(nick.toLowerCase() + "@dating-app.example", "1234", nick, gender, "30", "서울", "");
            m.level = "ACTIVE";
            m.hearts = hearts;
            m.lastDailyDay = LocalDate.now().toString();
            made.add(m);
            return m;
        }
    }

    /** Logs in as m and opens the tab (the lounge may first answer with an error popup). */
    private void tab(State.Member m, String tab) {
        host.launchLoggedIn(m.email, "1234");
        // Closes at most one popup before the tab is clicked.
        if (host.find("popup_ok") != null) host.click("popup_ok");
        host.click(tab);
        host.run(1500);
    }

    private String text(String id) {
        View v = host.find(id);
        // Returns null for a missing view, so assertEquals can check that a view is absent.
        return v == null ? null : ((TextView) v).getText().toString();
    }

    private State.Card card(List<State.Card> cards, int from, int to) {
        // Returns the first card in the list that goes from `from` to `to`, or null if there is
        // none. The lock covers only the search; the fields of the returned card are read after
        // the lock is released.
        synchronized (st) {
            for (State.Card c : cards) if (c.from == from && c.to == to) return c;
        }
        return null;
    }

    @Test
    public void ratesAppealCardsSendsARequestAndEndsAtInterestCards() {
        State.Member me = member("C20F", "female", 100);
        tab(me, "button_estimation");
        // The test does not choose which member the server shows first, so it finds the card's
        // sender by the nickname on screen.
        State.Member first = st.memberByNickname(text("tv_name"));
        host.click("star4");
        host.run(2500);
        // Four stars must record score 4 on the card and add an interest card from me to that
        // sender.
        assertEquals(4, card(st.appealCards, first.uid, me.uid).score);
        assertNotNull(card(st.interestCards, me.uid, first.uid));

        State.Member second = st.memberByNickname(text("tv_name"));
        // Compares object identity, so the next card must belong to a different member object.
        assertTrue(second != first);
        host.click("ib_request_chat");
        host.click("layout_send");
        host.click(host.current().getString(R.string.str_request_friend));
        host.run(500);
        assertEquals("대화친구 신청이 완료되었습니다.", text("popup_body"));
        // The member started with 100 hearts, and the request is expected to cost 20, which leaves
        // 80.
        assertEquals("80", text("tv_store_heart_count"));
        synchronized (st) {
            State.DirectRequest d = st.directRequests.get(st.directRequests.size() - 1);
            // Joins the last direct request into the form from>to type, so one assertEquals checks
            // all three fields.
            assertEquals(me.uid + ">" + second.uid + " estimate", d.from + ">" + d.to + " " + d.type);
        }
        host.click("popup_ok");
        host.run(2500);
        // After the request is sent, the second card is expected to carry score 5.
        assertEquals(5, card(st.appealCards, second.uid, me.uid).score);

        // Rates the remaining cards with one star. The loop stops after 20 rounds, so a deck that
        // never empties fails on the empty-message check instead of running forever.
        for (int i = 0; i < 20 && host.find("star1") != null; i++) {
            host.click("star1");
            host.run(2500);
        }
        assertEquals("평가할 카드가 없어요", text("tv_empty_message"));
        host.click("btn_recommend");
        host.run(1500);
        assertTrue(((TabFragmentActivity) host.current()).getCurrentFragment() instanceof FavoriteCardListFragment);
        assertNotNull(host.dump(), host.find(row(first)));
        assertNotNull(host.find(row(second)));
    }

    /** A card of a member I already have a chat room with offers no paid request (/meeting/direct refuses one). */
    @Test
    public void aCardOfAMemberIHaveARoomWithOffersNoRequest() {
        State.Member me = member("C23F", "female", 100), him = member("C23M", "male", 100);
        // Adds the appeal card and the couple inside one lock, so the server sees both together.
        synchronized (st) {
            State.Card c = new State.Card();
            c.id = st.nextCardId++;
            c.from = him.uid;
            c.to = me.uid;
            st.appealCards.add(c);
            st.makeCouple(me.uid, him.uid);
        }
        tab(me, "button_estimation");
        assertEquals(him.nickname, text("tv_name"));
        // When the two members already share a room, the card shows no request button.
        assertNull(host.find("ib_request_chat"));
    }

    /** A card row as a woman sees it: stature and job, or the nickname without them. */
    private static String row(State.Member m) {
        String stature = m.profile.get("stature");
        // Without a stature the row is the nickname; with one it reads, for example, 175cm ·
        // followed by the job value.
        return stature == null ? m.nickname : stature + "cm · " + m.profile.get("job");
    }

    /** A member of the other gender who likes me: an interest card from them, closed. */
    private State.Member likes(State.Member me, String nick) {
        // The liker is always created as female, so every caller passes a male me.
        State.Member liker = member(nick, "female", 100);
        synchronized (st) {
            State.Card c = new State.Card();
            c.id = st.nextCardId++;
            c.from = liker.uid;
            c.to = me.uid;
            c.time = System.currentTimeMillis();
            st.interestCards.add(c);
        }
        return liker;
    }

    private void openCard(String nick) {
        host.click(nick);
        host.click(host.current().getString(R.string.interest_card_confirm));
        host.run(1000);
    }

    @Test
    public void opensAClosedInterestCardForHeartsThenItsProfile() {
        State.Member me = member("C21M", "male", 100);
        State.Member liker = likes(me, "C21F");
        tab(me, "button_favorite_card");
        assertEquals(host.current().getString(R.string.interest_card_description), text("text_title"));
        assertNotNull(host.find("female_lock"));

        openCard(liker.nickname);
        // Opening the card costs 5 hearts, from 100 to 95, both on the server and in the heart
        // counter.
        assertEquals(95, me.hearts);
        assertEquals("95", text("tv_store_heart_count"));
        assertNull(host.find("female_lock"));

        host.click(liker.nickname);
        host.run(500);
        Object shown = ((TabFragmentActivity) host.current()).getCurrentFragment();
        assertTrue(shown instanceof UserProfileFragment);
        assertEquals(String.valueOf(liker.uid), ((UserProfileFragment) shown).getArguments().getString("UID_1"));
    }

    @Test
    public void tooFewHeartsShowsTheEmptyHeartPopup() {
        State.Member me = member("C22M", "male", 3);
        State.Member liker = likes(me, "C22F");
        tab(me, "button_favorite_card");
        openCard(liker.nickname);
        assertEquals("하트가 부족합니다. 하트를 충전하시겠습니까?", text("popup_empty_heart_msg"));
        // With 3 hearts, fewer than the 5 an opening costs, the top-up popup appears and the count
        // stays at 3.
        assertEquals(3, me.hearts);
        host.click("popup_cancel");
        assertNotNull(host.find("female_lock"));
    }
}
