/*
 * Tests the Messages tab, chat rooms, the friend list, pushes and badges against the shared local
 * server. Each test creates its own members and couples directly in State. The partner's side is
 * played over HTTP through say and post, which log in at /security/login and send the returned
 * session cookie with each later call. A push is simulated by starting
 * PushFirebaseMessagingService with an Intent whose extras carry the push data. The results are
 * read from Robolectric's NotificationManager shadow and from the last badge-count broadcast.
 * After each test the top activity is finished.
 */
package com.belrovan.android.dokidoki2.kr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import fcm.PushFirebaseMessagingService;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.List;

import localserver.State;

import util.LogInHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Chat rooms, chat, friends, pushes and badges, each test with its own members and rooms. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    private final Host host = new Host();
    private final State st = Host.server().state;

    @After
    public void leave() {
        // the user leaves the app: the open chat room stops listening
        if (host.current() != null) {
            // Finishes only the top activity, then runs the host for 300 ms so its teardown can
            // complete.
            host.current().finish();
            host.run(300);
        }
    }

    private State.Member member(String gender) {
        synchronized (st) {
            // Builds the nickname from the next uid, so each member is unique. The lowercased
            // nickname forms the e-mail.
            String nick = "C" + st.nextUid;
            State.Member m = st.addMember(nick.toLowerCase() + "@chat.example", "1234", nick, gender, "30", "서울", "보통");
            m.level = "ACTIVE";
            m.hearts = 100;
            m.lastDailyDay = LocalDate.now().toString();
            return m;
        }
    }

    /** A room of me and a partner; open = opened by the partner without limit. */
    private State.Couple room(State.Member me, State.Member partner, boolean open) {
        synchronized (st) {
            State.Couple c = st.addCouple(me.uid, partner.uid);
            // With open set, the room is both opened and unlimited and is owned by the partner. A
            // closed room has owner 0.
            c.opened = open;
            c.unlimited = open;
            c.owner = open ? partner.uid : 0;
            return c;
        }
    }

    /** The partner's phone: logs in and sends a message through the server. */
    private static void say(State.Member m, State.Couple c, String text) throws Exception {
        // Logs in as m over HTTP and keeps only the session cookie from the reply.
        String cookie = post("/security/login", "j_username=" + m.email + "&j_password=1234", null);
        // The key comes from nanoTime, so each message gets a different key. The text is
        // URL-encoded so that Korean characters and & survive the form body.
        post("/chat/message/send", "coupleId=" + c.coupleId + "&key=" + System.nanoTime()
                + "&message=" + URLEncoder.encode(text, "UTF-8"), cookie);
    }

    private static String post(String path, String body, String cookie) throws Exception {
        HttpURLConnection h = (HttpURLConnection) new URL(Host.server().url() + path).openConnection();
        // Turning on output makes HttpURLConnection send a POST.
        h.setDoOutput(true);
        if (cookie != null) {
            h.setRequestProperty("Cookie", cookie);
        }
        h.getOutputStream().write(body.getBytes("UTF-8"));
        // Reads the reply to the end. getInputStream throws on an error status, so a refused call
        // fails the test.
        InputStream in = h.getInputStream();
        while (in.read() != -1) {
        }
        String set = h.getHeaderField("Set-Cookie");
        // Keeps the part before the first ';'. For example, SID=abc; Path=/ gives SID=abc. Returns
        // null if the reply sets no cookie.
        return set == null ? null : set.split(";")[0];
    }

    private void login(State.Member me) {
        host.launchLoggedIn(me.email, "1234");
        if (host.find("popup_ok") != null) {
            host.click("popup_ok"); // the lounge's own answer, not this area's
        }
    }

    private void openMessages(State.Member me) {
        login(me);
        host.click("button_messagebox");
        host.run(1000);
    }

    private String text(String id) {
        View v = host.find(id);
        // A missing view fails with its id and the view dump, not with a NullPointerException.
        assertNotNull(id + "\n" + host.dump(), v);
        return ((TextView) v).getText().toString();
    }

    private String str(int id, Object... args) {
        // Formats the string through the application, so it works even when no activity is open.
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    private void send(String message) {
        host.type("chatting_edittext", message);
        host.click("button_send");
        host.run(1000);
    }

    private void push(String... kv) {
        Intent data = new Intent();
        // kv holds alternating keys and values: even indexes are keys and odd indexes are their
        // values.
        for (int i = 0; i < kv.length; i += 2) {
            data.putExtra(kv[i], kv[i + 1]);
        }
        // Creates the service and hands it the Intent as a start command, then runs the host for
        // 700 ms so the notification work can finish.
        Robolectric.buildService(PushFirebaseMessagingService.class, data).create().startCommand(0, 1);
        host.run(700);
    }

    private List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    private int launcherBadge() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Searches the broadcasts from newest to oldest and returns badge_count from the latest
        // BADGE_COUNT_UPDATE. Returns -1 if there is no such broadcast or it has no count.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra("badge_count", -1);
            }
        }
        return -1;
    }

    @Test
    public void roomListShowsUnreadCountsAndDeletesARoom() throws Exception {
        State.Member me = member("female"), a = member("male"), b = member("male");
        // The room with a is open and gets a's messages. The room with b stays closed and is the
        // one deleted later.
        State.Couple withA = room(me, a, true);
        State.Couple withB = room(me, b, false);
        say(a, withA, "하나");
        say(a, withA, "둘");
        openMessages(me);
        // Two messages show badge 2 on the row and on the messages tab.
        assertEquals("2", text("textview_badge"));
        assertEquals("둘", text("textview_last_message"));
        assertEquals("2", text("textview_messagebox_badge"));
        // The third message arrives while the list is on screen, and the row must change to 3
        // without the list being reopened.
        say(a, withA, "셋");
        host.run(1000);
        assertEquals("3", text("textview_badge"));
        assertEquals("셋", text("textview_last_message"));

        View row = host.find(b.nickname);
        // Walks up from b's nickname text to the first long-clickable ancestor, which is the row
        // that has the delete menu.
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        host.run(300);
        host.click(str(R.string.str_18c_delete));
        host.run(1000);
        assertNull(host.find(b.nickname));
        assertNotNull(host.find(a.nickname));
        synchronized (st) {
            // Deleting the room must also remove the couple from the server.
            assertNull(st.couple(withB.coupleId));
        }
    }

    @Test
    public void unusedRoomIOpenedIsRefunded() {
        State.Member me = member("male"), a = member("female");
        State.Couple c = room(me, a, false);
        synchronized (st) {
            c.opened = true;
            c.owner = me.uid;
            c.expires = System.currentTimeMillis() + 3600000;
            c.paid = 30;
            me.hearts = 70;
        }
        openMessages(me);
        host.click("layout_refund");
        host.click(str(R.string.chat_list_refund_popup_button));
        host.run(1000);
        assertNull(host.find(a.nickname));
        assertEquals("100", text("tv_store_heart_count"));
        synchronized (st) {
            assertEquals(100, me.hearts);
            assertNull(st.couple(c.coupleId));
        }
    }

    @Test
    public void openingANewRoomCostsHearts() {
        State.Member me = member("male"), a = member("female");
        State.Couple c = room(me, a, false);
        openMessages(me);
        host.click("button_startchatting");
        host.run(500);
        // The confirm popup names the partner. The middle button accepts the charge.
        assertEquals(str(R.string.str_16c_heartminus_message, a.nickname), text("popup_body"));
        host.click("popup_middle_button");
        host.run(1500);
        assertEquals(a.nickname, text("title"));
        assertNotNull(host.find("chatting_edittext"));
        synchronized (st) {
            // Opening costs 30 hearts, from 100 to 70. It leaves the room opened, limited and
            // owned by me.
            assertEquals(70, me.hearts);
            assertTrue(c.opened && !c.unlimited && c.owner == me.uid);
        }
    }

    @Test
    public void anExpiredRoomIsExtended() {
        State.Member me = member("female"), a = member("male");
        State.Couple c = room(me, a, false);
        synchronized (st) {
            c.opened = true;
            c.owner = a.uid;
            // The room expired one second ago, so tapping its row must ask whether to extend it.
            c.expires = System.currentTimeMillis() - 1000;
        }
        openMessages(me);
        host.click(a.nickname);
        host.run(500);
        assertEquals(str(R.string.str_chattingroom_extension), text("popup_body"));
        host.click("popup_middle_button");
        host.run(1500);
        assertEquals(a.nickname, text("title"));
        synchronized (st) {
            // Extending costs 20 hearts, from 100 to 80, and moves the expiry into the future.
            assertEquals(80, me.hearts);
            assertTrue(c.expires > System.currentTimeMillis());
        }
    }

    @Test
    public void chatShowsHistoryLiveMessagesAndSends() throws Exception {
        State.Member me = member("female"), a = member("male");
        State.Couple c = room(me, a, true);
        say(a, c, "예전 메시지");
        openMessages(me);
        host.click(a.nickname);
        host.run(1500);
        assertEquals("예전 메시지", text("textview_receive_message"));

        say(a, c, "방금 보낸 메시지");
        host.run(1000);
        // A message sent while the room is on screen must appear within 1000 ms.
        assertNotNull(host.dump(), host.find("방금 보낸 메시지"));

        send("안녕하세요");
        assertNotNull(host.find("안녕하세요"));
        // The sending label must be gone once the server has taken the message.
        assertNull(host.find(str(R.string.sending)));
        synchronized (st) {
            assertEquals("안녕하세요", c.lastMessage);
            assertEquals(me.uid, c.lastSender);
        }
    }

    @Test
    public void moreThan500CharactersShowsTheLimitDialog() {
        State.Member me = member("female"), a = member("male");
        State.Couple c = room(me, a, true);
        openMessages(me);
        host.click(a.nickname);
        host.run(1500);
        StringBuilder text = new StringBuilder();
        // Builds 501 characters, one more than 500. The dialog text is formatted with 500 and 501,
        // and no message may reach the server.
        for (int i = 0; i < 501; i++) {
            text.append('가');
        }
        send(text.toString());
        assertNotNull(host.find(str(R.string.chatting_message_count_limit, 500, 501)));
        synchronized (st) {
            assertEquals(0, c.messages);
        }
    }

    @Test
    public void failedSendsAreKeptThenDeletedOrResent() {
        State.Member me = member("female"), a = member("male");
        State.Couple c = room(me, a, true);
        openMessages(me);
        host.click(a.nickname);
        host.run(1500);
        synchronized (st) {
            // Makes the open room limited and expired, so the next two sends fail.
            c.unlimited = false;
            c.expires = System.currentTimeMillis() - 1000; // the room runs out while open
        }
        send("지울 메시지");
        // Each failed send shows a popup that must be dismissed before the next step.
        host.click("popup_ok");
        send("다시 보낼 메시지");
        host.click("popup_ok");
        assertEquals(str(R.string.send_fail), text("textview_send_message_time"));

        host.back();
        host.click(a.nickname); // extend, then the queue is read back from the database
        host.click("popup_middle_button");
        host.run(1500);
        // The failed message must show again after the room is reopened.
        assertNotNull(host.find("지울 메시지"));
        host.click("imageview_send_fail");
        // Deletes the first failed message and resends the second. Only the resent one reaches the
        // server, so the count is 1.
        host.click("button_delete_message");
        assertNull(host.find("지울 메시지"));
        host.click("imageview_send_fail");
        host.click("button_resend_message");
        host.run(1000);
        assertNull(host.find(str(R.string.send_fail)));
        synchronized (st) {
            assertEquals("다시 보낼 메시지", c.lastMessage);
            assertEquals(1, c.messages);
        }
    }

    /** The Messages tab's friends list; removing a friend reloads the rooms without theirs. */
    @Test
    public void friendListRemovesAFriend() {
        State.Member me = member("female"), a = member("male"), b = member("male");
        // The room with a is closed and the room with b is open, and the friend list shows both.
        State.Couple withA = room(me, a, false);
        room(me, b, true);
        openMessages(me);
        assertNotNull(host.find(a.nickname));
        host.click(str(R.string.str_friend_list));
        host.run(1000);
        assertNotNull(host.find(a.nickname));
        assertNotNull(host.find(b.nickname));
        host.click(str(R.string.str_17c_reorderfriend));
        // Turns on edit mode and deletes the first row with a delete icon. The assertions expect
        // that row to be a's.
        host.click("imageview_delete");
        host.click("button_delete");
        host.run(1000);
        assertNull(host.find(a.nickname));
        assertNotNull(host.find(b.nickname));
        synchronized (st) {
            // Removing a friend must record me as the one who blocked the room with a.
            assertEquals(me.uid, withA.blockedBy);
        }
        host.click("button_title_back");
        host.run(1000);
        // Back on the room list, a's room must also be missing from the list.
        assertNotNull(host.find(str(R.string.str_friend_list)));
        assertNull(host.find(a.nickname));
        assertNotNull(host.find(b.nickname));
    }

    @Test
    public void pushesNotifyAndATapOpensTheRoom() {
        State.Member me = member("female"), a = member("male");
        State.Couple c = room(me, a, true);
        login(me);
        synchronized (st) {
            // Gives the award on the server, and the push then reports the new total of 150, which
            // is 100 plus 50.
            st.change(me, "AWARD", 50); // the server's award, announced by the push
        }
        push("type", "award", "text", "하트 50개가 지급되었습니다", "total_heart", "150");
        assertEquals(1, notifications().size());
        // The push's total_heart updates the user held by LogInHelper.
        assertEquals(150, LogInHelper.getSingleInstance().getLoggedInUser().getTotalHeartcount());

        push("type", "chat", "text", a.nickname + ": 안녕", "coupleId", c.coupleId, "f_uid", "" + a.uid,
                "f_nick", a.nickname, "f_t_pic", "null");
        // The chat push's text is expected in the first notification, and the launcher badge must
        // read 1.
        Notification n = notifications().get(0);
        assertEquals(a.nickname + ": 안녕", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(1, launcherBadge());

        // Launches the notification's saved intent, which stands in for tapping it.
        host.launch(shadowOf(n.contentIntent).getSavedIntent());
        host.run(3000);
        assertEquals(a.nickname, text("title"));
        assertNotNull(host.find("chatting_edittext"));
        // Opening the room clears the notifications, and a push for the room that is on screen
        // shows no notification.
        assertEquals(0, notifications().size());
        push("type", "chat", "text", a.nickname + ": 또", "coupleId", c.coupleId, "f_uid", "" + a.uid,
                "f_nick", a.nickname, "f_t_pic", "null");
        assertEquals(0, notifications().size());
    }

    @Test
    public void badgesComeFromTheServerTheDatabaseAndPushes() throws Exception {
        State.Member me = member("female"), a = member("male");
        // Gives me one unread message and one appeal card, so after log-in the Messages badge
        // reads 1 and then the estimation badge reads 1.
        say(a, room(me, a, true), "읽지 않은 메시지");
        synchronized (st) {
            State.Card card = new State.Card();
            card.from = a.uid;
            card.to = me.uid;
            st.appealCards.add(card);
        }
        login(me);
        assertEquals("1", text("textview_messagebox_badge"));
        host.click("button_messagebox");
        assertEquals("1", text("textview_estimation_badge"));

        host.click("button_tournament");
        assertNull(host.find("tv_result_badge"));
        // A result_12 push shows the result badge on the tournament tab and sets the launcher
        // badge to 1. Tapping the notification resets the launcher badge to 0.
        push("type", "result_12", "text", "선택 결과가 나왔습니다");
        assertEquals("1", text("tv_result_badge"));
        assertEquals(1, launcherBadge());
        host.launch(shadowOf(notifications().get(0).contentIntent).getSavedIntent());
        host.run(3000);
        assertEquals(0, launcherBadge());
        assertTrue(host.dump(), host.dump().startsWith("=== TabFragmentActivity ===\n")); // the running tabs got the tap
        assertNotNull(host.find("layout_waiting")); // the results screen
    }
}
