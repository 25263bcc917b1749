// Stand-in for the app's backend (not rebuilt): the endpoints of my profile, notices, feedback, push settings, alarms.
// /profile/detail/{uid} (0 = the session's member) answers any member's profile from its fields and
// member.profile (hello, job, stature, area_detail, question, prefer_age_lower/upper, the keywords
// personality/appearance/hobby/liking/idealtype, the push flags r_* as "true"/"false", default "true");
// other areas add their viewer-dependent fields through detailParts. /profile/select/update writes one
// field (area and body_style into the member's fields) and, with give=true on an empty field, awards
// FILL_HEARTS hearts ("AWARD_PROFILE"). Notices are the same for every account; alarms and feedback are
// kept per member (an answer set in Feedback.reply is listed back).
package localserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static localserver.LocalServer.obj;

public class SettingsApi {

    /** Hearts an empty profile field is worth when first filled from its "+N" button. */
    public static final int FILL_HEARTS = 2;
    static final String[] GIVE = {"hello", "stature", "body_style", "job", "personality", "appearance", "hobby", "liking", "idealtype"};
    static final String[] KEYWORDS = {"personality", "appearance", "hobby", "idealtype", "liking"};
    static final String[] PUSH = {"r_step1_2", "r_chat", "r_alarm", "r_inter", "r_live", "r_pickme", "r_direct"};

    /** Adds viewer-dependent fields (score, direct meeting, album preview, ...) to a profile answer. */
    public interface DetailPart {
        void add(LocalServer.Call c, State.Member viewer, State.Member target, JSONObject answer) throws Exception;
    }

    public static class Alarm {
        public String message;
        public long time;
    }

    public static class Feedback {
        public String subject, text, reply = "", date;
    }

    public static final List<DetailPart> detailParts = new ArrayList<DetailPart>();
    public static final List<State.Notice> notices = new ArrayList<State.Notice>();
    public static final Map<Integer, List<Alarm>> alarms = new HashMap<Integer, List<Alarm>>();
    public static final Map<Integer, List<Feedback>> feedback = new HashMap<Integer, List<Feedback>>();

    /** Puts an alarm into m's alarm box (callers hold the state's lock). */
    public static Alarm alarm(State.Member m, String message, long time) {
        Alarm a = new Alarm();
        a.message = message;
        a.time = time;
        List<Alarm> box = alarms.get(m.uid);
        if (box == null) {
            box = new ArrayList<Alarm>();
            alarms.put(m.uid, box);
        }
        box.add(a);
        return a;
    }

    static void register(LocalServer s) {
        seed(s.state);
        s.routePrefix("/profile/detail/", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member me = c.me();
                String id = c.path.substring("/profile/detail/".length());
                State.Member m = id.isEmpty() || id.equals("0") ? me : c.state.member(Integer.parseInt(id));
                if (m == null) {
                    c.fail("3", "존재하지 않는 회원입니다.");
                    return;
                }
                c.reply(detail(c, me, m));
            }
        });
        s.route("/profile/select/update", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member me = c.me();
                String[] fields = {"hello", "stature", "area", "body_style", "job", "question", "personality", "appearance", "hobby", "liking", "idealtype"};
                for (String key : fields) {
                    String value = c.param(key);
                    if (value == null) continue;
                    boolean wasEmpty = field(me, key).isEmpty();
                    if (key.equals("area")) {
                        me.area = value;
                    } else if (key.equals("body_style")) {
                        me.bodyStyle = value;
                    } else {
                        me.profile.put(key, value);
                    }
                    if ("true".equals(c.param("give")) && wasEmpty && !value.trim().isEmpty() && !key.equals("area") && !key.equals("question")) {
                        c.state.change(me, "AWARD_PROFILE", FILL_HEARTS);
                    }
                    c.reply(c.ok());
                    return;
                }
                c.fail("2", "");
            }
        });
        LocalServer.Handler push = new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member me = c.me();
                for (String key : PUSH) {
                    String v = c.param(key);
                    if (v != null) me.profile.put(key, String.valueOf(v.equals("1")));
                }
                c.reply(c.ok());
            }
        };
        s.route("/push/change/", push);
        s.route("/push/change", push);
        s.route("/alarm/last/time", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                long last = 0;
                List<Alarm> box = alarms.get(c.me().uid);
                if (box != null) {
                    for (Alarm a : box) last = Math.max(last, a.time);
                }
                c.reply(c.ok().put("lastAlarmTime", last));
            }
        });
        s.route("/alarm/message", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                JSONArray list = new JSONArray();
                List<Alarm> box = alarms.get(c.me().uid);
                if (box != null) {
                    for (int i = box.size() - 1; i >= 0; i--) list.put(obj("message", box.get(i).message, "time", box.get(i).time));
                }
                c.reply(c.ok().put("alarmList", list));
            }
        });
        s.route("/notice", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                JSONArray list = new JSONArray();
                for (State.Notice n : notices) {
                    list.put(obj("type", n.type, "link", n.link, "time", n.time, "title", n.title, "message", n.message, "image_url", n.imageUrl));
                }
                c.reply(c.ok().put("noticeList", list));
            }
        });
        s.route("/customer/feedback", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member me = c.me();
                String subject = c.param("subject", ""), text = c.param("text", "");
                if (subject.trim().isEmpty() || text.trim().isEmpty()) {
                    c.fail("2", "제목과 내용을 입력해 주세요.");
                    return;
                }
                Feedback f = new Feedback();
                f.subject = subject;
                f.text = text;
                f.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S").format(new Date());
                List<Feedback> mine = feedback.get(me.uid);
                if (mine == null) {
                    mine = new ArrayList<Feedback>();
                    feedback.put(me.uid, mine);
                }
                mine.add(f);
                c.reply(c.ok());
            }
        });
        s.route("/customer/feedback/list", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                JSONArray list = new JSONArray();
                List<Feedback> mine = feedback.get(c.me().uid);
                if (mine != null) {
                    for (int i = mine.size() - 1; i >= 0; i--) {
                        Feedback f = mine.get(i);
                        list.put(obj("subject", f.subject, "text", f.text, "reply", f.reply, "date", f.date));
                    }
                }
                c.reply(c.ok().put("feedback_list", list));
            }
        });
    }

    /** A profile field by its JSON name ("" when unset). */
    static String field(State.Member m, String key) {
        String v = key.equals("area") ? m.area : key.equals("body_style") ? m.bodyStyle : m.profile.get(key);
        return v == null ? "" : v;
    }

    /** The GetProfileWorker answer for target as viewer sees it. */
    static JSONObject detail(LocalServer.Call c, State.Member viewer, State.Member m) throws Exception {
        JSONObject basic = obj("nickname", m.nickname, "gender", m.gender, "age", m.age == null ? "" : m.age, "level", m.level);
        for (String key : new String[]{"hello", "area", "area_detail", "job", "stature", "prefer_age_lower", "prefer_age_upper", "question", "body_style"}) {
            basic.put(key, field(m, key));
        }
        JSONObject picture = LoungeApi.pictures(obj("uid", String.valueOf(m.uid), "athority_album_preview", String.valueOf(viewer == m)), m);
        JSONObject keywords = new JSONObject();
        for (String key : KEYWORDS) keywords.put(key, field(m, key));
        JSONObject push = new JSONObject();
        for (String key : PUSH) push.put(key, String.valueOf(!"false".equals(m.profile.get(key))));
        JSONObject o = c.ok().put("basic", basic).put("picture", picture).put("keywords", keywords).put("push", push)
                .put("score", new JSONArray()).put("direct_meeting_enabled", !"false".equals(m.profile.get("direct_meeting_enabled")));
        if (viewer == m) {
            JSONObject give = new JSONObject();
            for (String key : GIVE) give.put(key, field(m, key).isEmpty() ? FILL_HEARTS : 0);
            o.put("give", give);
        }
        for (DetailPart part : detailParts) part.add(c, viewer, m, o);
        return o;
    }

    static void seed(State st) {
        String[][] seeded = {
                {"2024-03-02", "서비스 점검 안내", "3월 5일 새벽 2시부터 4시까지 서버 점검이 있습니다."},
                {"2024-02-14", "발렌타인 이벤트", "2월 14일 하루 동안 대화방 개설 하트가 반값입니다."}};
        for (String[] n : seeded) {
            State.Notice notice = new State.Notice();
            notice.time = n[0];
            notice.title = n[1];
            notice.message = n[2];
            notices.add(notice);
        }
        long day = 24L * 60 * 60 * 1000, now = System.currentTimeMillis();
        for (State.Member m : st.members.values()) {
            alarm(m, "새 관심카드가 도착했어요.", now - 2 * day);
            alarm(m, m.nickname + "님의 프로필에 새 평가가 있어요.", now - day);
        }
    }
}
