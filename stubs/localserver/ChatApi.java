// Stand-in for the app's backend (not rebuilt): the endpoints of chat rooms, messages, friends.
// Rooms are State.couples (made by matches and accepted direct requests). A room starts closed: either
// member opens it with hearts for one day or without limit (/chat/create), an expired one-day room is
// extended (/chat/extend). A sent message is written into the Firebase database stand-in as the app
// reads it: message/<coupleId>/<pushKey> = {key, couple_id, send_uid, receive_uid, message, dt, read}, and
// the same key under the partner's unread node badge/<uid>@dangyeonsi/<coupleId>/<pushKey> = {message}.
// Seeded: F1 (101) with M1 (104) opened without limit, three messages, the last one unread by F1;
// F1 with M2 (105) a new match, not opened; F1 with M3 (106) opened by F1 for a day, expired, unanswered.
package localserver;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static localserver.LocalServer.obj;

class ChatApi {

    static final long DAY = 24L * 60 * 60 * 1000;

    static void register(LocalServer s) {
        seed(s.state);
        s.route("/chat/room/list/", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                final State.Member me = c.me();
                List<State.Couple> mine = new ArrayList<State.Couple>();
                for (State.Couple cp : c.state.couples) {
                    if (cp.has(me.uid) && cp.blockedBy != me.uid) mine.add(cp);
                }
                Collections.sort(mine, new Comparator<State.Couple>() {
                    @Override
                    public int compare(State.Couple a, State.Couple b) {
                        return Long.compare(Math.max(b.lastTime, b.created), Math.max(a.lastTime, a.created));
                    }
                });
                long now = System.currentTimeMillis();
                JSONArray list = new JSONArray();
                for (State.Couple cp : mine) {
                    State.Member o = c.state.member(cp.other(me.uid));
                    list.put(obj("pic_thumb_1", o.thumb[0] == null ? "" : o.thumb[0], "uid", String.valueOf(o.uid),
                            "nickname", o.nickname, "coupleId", cp.coupleId, "level", o.level,
                            "last_time", String.valueOf(cp.lastTime / 1000), "last_message", cp.lastMessage,
                            "communicated", cp.talked, "enabled_refund", refundable(cp, me),
                            "is_owner", cp.owner == me.uid, "is_chat_open", cp.open(now)));
                }
                c.reply(c.ok().put("roomList", list));
            }
        });
        s.routePrefix("/chat/status/", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Couple cp = room(c, "/chat/status/");
                if (cp == null) return;
                if (!cp.opened) {
                    c.fail("31", "아직 열리지 않은 대화방입니다.");
                } else if (!cp.open(System.currentTimeMillis())) {
                    c.fail("30", "대화방 이용 기간이 끝났습니다.");
                } else {
                    c.reply(c.ok());
                }
            }
        });
        s.routePrefix("/chat/create/", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Couple cp = room(c, "/chat/create/");
                if (cp == null || cp.opened) {
                    if (cp != null) c.reply(c.ok()); // the partner opened it meanwhile: nothing to pay
                    return;
                }
                boolean unlimited = c.intParam("unlimited", 0) == 1;
                String type = unlimited ? "CREATE_CHAT_UNLIMITED" : "CREATE_CHAT";
                State.Member me = c.me();
                if (!c.state.spend(me, type)) {
                    c.fail("20", "하트가 부족합니다.");
                    return;
                }
                cp.opened = true;
                cp.unlimited = unlimited;
                cp.owner = me.uid;
                cp.paid = c.state.heartCost(type);
                cp.expires = System.currentTimeMillis() + DAY;
                c.reply(c.ok());
            }
        });
        s.routePrefix("/chat/extend/", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Couple cp = room(c, "/chat/extend/");
                if (cp == null) return;
                if (!cp.opened) {
                    c.fail("31", "아직 열리지 않은 대화방입니다.");
                    return;
                }
                if (cp.open(System.currentTimeMillis())) {
                    c.reply(c.ok());
                    return;
                }
                boolean unlimited = c.intParam("unlimited", 0) == 1;
                if (!c.state.spend(c.me(), unlimited ? "EXTEND_CHAT_UNLIMITED" : "EXTEND_CHAT")) {
                    c.fail("20", "하트가 부족합니다.");
                    return;
                }
                cp.unlimited = unlimited;
                cp.expires = System.currentTimeMillis() + DAY;
                c.reply(c.ok());
            }
        });
        s.routePrefix("/chat/room/delete/", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Couple cp = room(c, "/chat/room/delete/");
                if (cp == null) return;
                remove(c.state, cp);
                c.reply(c.ok());
            }
        });
        s.routePrefix("/chat/room/refund/", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Couple cp = room(c, "/chat/room/refund/");
                if (cp == null) return;
                State.Member me = c.me();
                if (!refundable(cp, me)) {
                    c.fail("34", "환불할 수 없는 대화방입니다.");
                    return;
                }
                c.state.change(me, "REFUND_CHAT", cp.paid);
                remove(c.state, cp);
                c.reply(c.ok());
            }
        });
        s.route("/chat/message/send", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member me = c.me();
                State.Couple cp = c.state.couple(c.param("coupleId", ""));
                String text = c.param("message", "");
                long key;
                try {
                    key = Long.parseLong(c.param("key", ""));
                } catch (NumberFormatException e) {
                    key = -1;
                }
                if (cp == null || !cp.has(me.uid)) {
                    c.fail("99", "대화방이 없습니다.");
                } else if (!cp.open(System.currentTimeMillis())) {
                    c.fail("30", "대화방 이용 기간이 끝났습니다. 대화방을 연장해 주세요.");
                } else if (text.trim().isEmpty() || key < 0) {
                    c.fail("99", "메시지를 보낼 수 없습니다.");
                } else {
                    write(cp, me.uid, text, key);
                    c.reply(c.ok().put("sent_time", String.valueOf(cp.lastTime / 1000)).put("msg_idx", String.valueOf(cp.messages)));
                }
            }
        });
        s.route("/friend/list", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member me = c.me();
                JSONArray list = new JSONArray();
                for (State.Couple cp : c.state.couples) {
                    if (!cp.has(me.uid) || cp.blockedBy == me.uid) continue;
                    State.Member o = c.state.member(cp.other(me.uid));
                    int age;
                    try {
                        age = Integer.parseInt(o.age);
                    } catch (Exception e) {
                        age = 0;
                    }
                    String job = o.profile.get("job");
                    list.put(obj("pic_thumb_1", o.thumb[0] == null ? "" : o.thumb[0], "is_new", cp.opened ? 0 : 1,
                            "area", o.area == null ? "" : o.area, "nickname", o.nickname, "age", age,
                            "job", job == null ? "" : job, "gender", o.gender, "friend_uid", String.valueOf(o.uid),
                            "coupleId", cp.coupleId, "level", o.level));
                }
                c.reply(c.ok().put("friendList", list));
            }
        });
        s.routePrefix("/friend/block/", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member me = c.me();
                String uid = c.path.substring("/friend/block/".length());
                boolean found = false;
                for (State.Couple cp : c.state.couples) {
                    if (cp.has(me.uid) && String.valueOf(cp.other(me.uid)).equals(uid)) {
                        cp.blockedBy = me.uid;
                        found = true;
                    }
                }
                if (found) {
                    c.reply(c.ok());
                } else {
                    c.fail("99", "친구 목록에 없는 회원입니다.");
                }
            }
        });
    }

    /** The session member's room named at the end of the path, or null (answered) when there is none. */
    static State.Couple room(LocalServer.Call c, String prefix) throws Exception {
        State.Member me = c.me();
        State.Couple cp = c.state.couple(c.path.substring(prefix.length()));
        if (cp == null || !cp.has(me.uid)) {
            c.fail("99", "대화방이 없습니다.");
            return null;
        }
        return cp;
    }

    /** The owner gets the hearts back while the partner has not written. */
    static boolean refundable(State.Couple cp, State.Member me) {
        return cp.owner == me.uid && cp.paid > 0 && !cp.talked && cp.lastSender != cp.other(me.uid);
    }

    static void remove(State st, State.Couple cp) {
        st.couples.remove(cp);
        FirebaseDatabase db = FirebaseDatabase.getInstance();
        db.getReference("message/" + cp.coupleId).removeValue();
        db.getReference("badge/" + cp.uid1 + "@dangyeonsi/" + cp.coupleId).removeValue();
        db.getReference("badge/" + cp.uid2 + "@dangyeonsi/" + cp.coupleId).removeValue();
    }

    /** Writes one message into the database and counts it as unread for the partner. */
    static void write(State.Couple cp, int from, String text, long key) {
        long now = System.currentTimeMillis();
        int to = cp.other(from);
        FirebaseDatabase db = FirebaseDatabase.getInstance();
        DatabaseReference ref = db.getReference("message/" + cp.coupleId).push();
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("key", key);
        m.put("couple_id", Long.parseLong(cp.coupleId));
        m.put("send_uid", (long) from);
        m.put("receive_uid", (long) to);
        m.put("message", text);
        m.put("dt", now);
        m.put("read", false);
        ref.setValue(m);
        Map<String, Object> unread = new LinkedHashMap<String, Object>();
        unread.put("message", text);
        db.getReference("badge/" + to + "@dangyeonsi/" + cp.coupleId + "/" + ref.getKey()).setValue(unread);
        if (cp.lastSender != 0 && cp.lastSender != from) cp.talked = true;
        cp.lastSender = from;
        cp.lastTime = now;
        cp.lastMessage = text;
        cp.messages++;
    }

    static void seed(State st) {
        long now = System.currentTimeMillis();
        State.Couple a = st.addCouple(101, 104);
        a.opened = true;
        a.unlimited = true;
        a.owner = 104;
        a.paid = st.heartCost("CREATE_CHAT_UNLIMITED");
        write(a, 104, "안녕하세요, 라운지에서 보고 연락드려요.", now - 3000);
        write(a, 101, "반가워요!", now - 2000);
        FirebaseDatabase.getInstance().getReference("badge/101@dangyeonsi/" + a.coupleId).removeValue(); // F1 read the first
        write(a, 104, "주말에 시간 괜찮으세요?", now - 1000);
        st.addCouple(101, 105);
        State.Couple b = st.addCouple(101, 106);
        b.opened = true;
        b.owner = 101;
        b.paid = st.heartCost("CREATE_CHAT");
        b.expires = now - 1000;
    }
}
