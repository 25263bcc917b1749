// Stand-in for the backend's account endpoints (see LocalServer): config, sign-up, login, logout,
// profile pictures, badge counts, the install referrer, password change, pause / wake / leave and the
// one-time "stay" hearts offered to women who are about to leave. A member who left (level LEAVE)
// can no longer log in.
package localserver;

import java.time.LocalDate;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import static localserver.LocalServer.obj;

class AccountApi {

    /** Hearts given once to a woman who stays instead of leaving (/profile/leave/item/send). */
    static final int LEAVE_ITEM_HEARTS = 7777;
    /** Members who already had the stay hearts. */
    static final Set<Integer> leaveItemGiven = new HashSet<Integer>();

    static void register(LocalServer s) {
        s.route("/config", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                JSONObject o = c.ok();
                for (Map.Entry<String, Object> e : c.state.config.entrySet()) {
                    Object v = e.getValue();
                    String p = System.getProperty("localserver.config." + e.getKey());
                    if (p != null) v = v instanceof Boolean ? (Object) Boolean.valueOf(p) : p;
                    o.put(e.getKey(), v);
                }
                JSONObject heart = new JSONObject();
                for (Map.Entry<String, Integer> e : c.state.heartCosts.entrySet()) heart.put(e.getKey(), e.getValue());
                c.reply(o.put("heart", heart));
            }
        });
        s.route("/signup/check/email", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                if (c.state.memberByEmail(c.param("email", "")) != null) {
                    c.fail("3", "이미 사용 중인 이메일입니다.");
                } else {
                    c.reply(c.ok().put("message", "사용 가능한 이메일입니다."));
                }
            }
        });
        s.route("/signup/check/nickname", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                if (c.state.memberByNickname(c.param("nickname", "")) != null) {
                    c.fail("4", "이미 사용 중인 닉네임입니다.");
                } else {
                    c.reply(c.ok().put("message", "사용 가능한 닉네임입니다."));
                }
            }
        });
        s.route("/signup/basic", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State st = c.state;
                String email = c.param("email", ""), social = c.param("social_unique_id", "");
                String joinType = c.param("join_type", "dangyeonsi");
                if ((!email.isEmpty() && st.memberByEmail(email) != null) || st.memberBySocial(joinType, social) != null) {
                    c.fail("3", "이미 가입된 계정입니다.");
                    return;
                }
                if (st.memberByNickname(c.param("nickname", "")) != null) {
                    c.fail("4", "이미 사용 중인 닉네임입니다.");
                    return;
                }
                State.Member m = st.addMember(email, c.param("password", ""), c.param("nickname", ""), c.param("gender", "male"),
                        c.param("age", ""), c.param("area", ""), c.param("body_style", ""));
                m.joinType = joinType;
                m.socialId = social;
                m.phone = c.param("phone_number");
                m.referrer = c.param("referrer");
                m.recommender = c.param("recommender");
                st.change(m, "JOIN_CELEBRATE", st.heartCost("JOIN_CELEBRATE"));
                c.login(m);
                c.reply(c.ok().put("loginUserId", String.valueOf(m.uid)));
            }
        });
        s.route("/security/login", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member m = c.state.memberByEmail(c.param("j_username", ""));
                String pw = c.param("j_password", "");
                if (m == null || m.level.equals("LEAVE") || pw.isEmpty() || !pw.equals(m.password)) {
                    c.fail("2", "아이디 또는 비밀번호가 일치하지 않습니다.");
                } else {
                    loggedIn(c, m);
                }
            }
        });
        s.route("/security/social_login", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member m = c.state.memberBySocial(c.param("join_type", ""), c.param("social_unique_id", ""));
                if (m == null || m.level.equals("LEAVE")) {
                    c.fail("2", "");
                } else {
                    loggedIn(c, m);
                }
            }
        });
        s.route("/security/logout", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                c.logout();
                c.reply(c.ok());
            }
        });
        s.route("/profile/picture/update2", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member m = c.me();
                for (int i = 0; i < 4; i++) {
                    m.pic[i] = picName(c.param("pic_" + (i + 1)));
                    m.thumb[i] = picName(c.param("thumb_" + (i + 1)));
                }
                if (m.level.equals("READY") && m.pictureCount() >= 2) m.level = "ACTIVE";
                c.reply(c.ok());
            }
        });
        s.route("/profile/change/password", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member m = c.me();
                String pw = c.param("password", "");
                if (pw.isEmpty()) {
                    c.fail("2", "비밀번호를 입력해 주세요.");
                    return;
                }
                m.password = pw;
                c.reply(c.ok().put("message", "비밀번호가 변경되었습니다."));
            }
        });
        s.route("/profile/change/status/pause", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                c.me().level = "PAUSE";
                c.reply(c.ok().put("message", "휴면 계정으로 전환되었습니다."));
            }
        });
        s.route("/profile/change/status/active", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member m = c.me();
                if (m.level.equals("PAUSE")) m.level = m.pictureCount() >= 2 ? "ACTIVE" : "READY";
                c.reply(c.ok());
            }
        });
        s.route("/profile/change/status/leave2", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member m = c.me();
                m.level = "LEAVE";
                c.state.sessions.values().removeAll(Collections.singleton(m.uid));
                c.reply(c.ok().put("message", "탈퇴 처리되었습니다."));
            }
        });
        s.route("/profile/leave/item/possible", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                c.reply(c.ok().put("possible", leaveItemPossible(c.me())));
            }
        });
        s.route("/profile/leave/item/send", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member m = c.me();
                if (!leaveItemPossible(m)) {
                    c.fail("5", "이미 하트를 받으셨습니다."); // a code without a client reaction: the popup only
                    return;
                }
                leaveItemGiven.add(m.uid);
                int before = m.hearts;
                c.state.change(m, "LEAVE_ITEM", LEAVE_ITEM_HEARTS);
                // the app adds the stay hearts to its total itself (LoginInfoFragment): the total before them
                c.reply(c.ok().put("totalHeartCount", before));
            }
        });
        s.route("/badge/info", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member m = c.me();
                c.reply(c.ok().put("interestCardCount", open(c.state.interestCards, m))
                        .put("appealCardCount", open(c.state.appealCards, m))
                        .put("possible_realtime", m.realtimeFree).put("live_meeting_ticket", m.liveMeetingTickets));
            }
        });
        s.route("/callback/referrer/install", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                c.state.referrers.add(new String[]{c.param("referrer", ""), c.param("unique_device_id", "")});
                c.reply(c.ok());
            }
        });
    }

    /** The login answer (LoginWorker); the first login of a day awards the daily hearts (women only). */
    static void loggedIn(LocalServer.Call c, State.Member m) throws Exception {
        State st = c.state;
        c.login(m);
        GamesApi.loggedIn(m);
        String today = LocalDate.now().toString();
        boolean daily = !today.equals(m.lastDailyDay);
        int dailyCount = 0;
        if (daily) {
            m.lastDailyDay = today;
            dailyCount = "female".equals(m.gender) ? st.heartCost("AWARD_DAILLY_FEMALE") : 0;
            st.change(m, "AWARD_DAILLY_FEMALE", dailyCount);
        }
        JSONObject o = c.ok().put("nickname", m.nickname).put("userId", String.valueOf(m.uid))
                .put("enable_kakaostory", String.valueOf(m.shareKakaostory)).put("enable_facebook", String.valueOf(m.shareFacebook))
                .put("level", m.level).put("dailyHeart", daily).put("dailyHeartCount", dailyCount)
                .put("gender", m.gender).put("pickme_able", m.pickmeAble)
                .put("firebase_token", com.google.firebase.auth.FirebaseAuth.getInstance().createCustomToken(String.valueOf(m.uid)))
                .put("enable_realtime", m.realtimeEnable ? "Y" : "N").put("is_realtime_pay", m.realtimePay)
                .put("live_meeting_visible", m.liveMeetingVisible);
        if (m.thumb[0] != null) o.put("pic_thumb_1", m.thumb[0]);
        JSONArray hearts = new JSONArray();
        for (Map.Entry<String, Integer> e : st.heartCosts.entrySet()) {
            hearts.put(obj("count", e.getValue(), "name", e.getKey(), "type", e.getKey()));
        }
        o.put("heart_list", hearts);
        State.Notice n = st.appNotice;
        if (n != null) {
            o.put("app_notice", obj("type", n.type, "link", n.link, "time", n.time, "title", n.title,
                    "message", n.message, "image_url", n.imageUrl));
        }
        c.reply(o);
    }

    static boolean leaveItemPossible(State.Member m) {
        return "female".equals(m.gender) && !leaveItemGiven.contains(m.uid);
    }

    /** "" and "null" (a picture slot left empty) are stored as null. */
    static String picName(String v) {
        return v == null || v.isEmpty() || v.equals("null") ? null : v;
    }

    static int open(Iterable<State.Card> cards, State.Member m) {
        int n = 0;
        for (State.Card card : cards) {
            if (card.to == m.uid && !card.done) n++;
        }
        return n;
    }
}
