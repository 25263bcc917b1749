// Stand-in for the app's backend (not rebuilt): the endpoints of lounge, tournament, results, profiles, rating, direct requests, reports.
// Lounge: each day a member gets round-1 meetings made of pairs of stored ACTIVE members of the other gender;
// whoever chose the member comes back to them in a round-2 meeting (with a second chooser, else another
// member), where choosing a chooser makes a couple (State.couples). A loser of a meeting can send a retry offer,
// shown to the chooser as a round-5 row. Direct date requests are State.directRequests. Hearts are spent by the
// heart costs of /config (State.heartCosts). The stores below are public so tests can read and clear them.
package localserver;

import java.awt.Color;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import static localserver.LocalServer.obj;

public class LoungeApi {

    /** A lounge row of member owner: round 1 or 2 (two candidates) or 5 (a retry offer from user1). */
    public static class Meeting {
        public int id, owner, round, user1, user2, coupleId;
        public String date, retryMessage = "";
        public boolean decided, accepted, dismissed; // dismissed: the retry sender has cleared its result
        public long decidedAt;
    }

    /** selector chose winner over loser in meeting; answered once winner has decided on selector. */
    public static class Choice {
        public int meeting, round, selector, winner, loser;
        public boolean answered, presented;
        public long time = System.currentTimeMillis();
        public final Set<Integer> dismissedBy = new HashSet<Integer>();
    }

    /** A lounge header ad: CPC (banner, hearts for a visit) or CPI (hearts for installing the app). */
    public static class Ad {
        public int idx, heart;
        public String type, url, appName, description, packageName;
    }

    /** Three members like target, offered to uid after a high rating. */
    public static class Recommend {
        public int id, uid, target;
        public final int[] rec = new int[3];
        public final boolean[] open = new boolean[3];
    }

    public static class Report {
        public int from;
        public String target, nickname, type, text;
    }

    public static final List<Meeting> meetings = new ArrayList<Meeting>();
    public static final List<Choice> choices = new ArrayList<Choice>();
    public static final List<Ad> ads = new ArrayList<Ad>();
    public static final Map<String, String> adProgress = new HashMap<String, String>(); // "uid:idx" -> "N" installing / "Y" rewarded
    public static final Map<String, Integer> scores = new HashMap<String, Integer>(); // "from:to" -> stars
    public static final List<Recommend> recommends = new ArrayList<Recommend>();
    public static final Set<String> albumPreviews = new HashSet<String>(); // "viewer:target"
    public static final List<Report> reports = new ArrayList<Report>();
    public static final Map<Integer, Long> resultsSeen = new HashMap<Integer, Long>(); // uid -> last look at the results
    static int nextId = 1;

    /** Forgets every lounge store (meetings, choices, ad progress, ratings, previews, reports). */
    public static void reset() {
        meetings.clear();
        choices.clear();
        adProgress.clear();
        scores.clear();
        recommends.clear();
        albumPreviews.clear();
        reports.clear();
        resultsSeen.clear();
    }

    static void register(LocalServer s) {
        seed(s.state);
        s.route("/meeting/list/play", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member me = c.me();
                if (ready(c, me)) return;
                c.reply(playList(c, me));
            }
        });
        s.route("/meeting/selection", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State st = c.state;
                State.Member me = c.me();
                Meeting mt = meeting(c.intParam("meetingId", 0));
                int u1 = c.intParam("user1", 0), u2 = c.intParam("user2", 0);
                if (mt == null || mt.owner != me.uid || mt.round == 5 || (u1 != 0 && u1 != mt.user1) || (u2 != 0 && u2 != mt.user2)) {
                    c.fail("9", "없는 미팅입니다.");
                    return;
                }
                if (mt.decided) {
                    c.fail("53", "이미 선택한 미팅입니다.");
                    return;
                }
                if (u1 != 0 && u2 != 0 && !st.spend(me, mt.round == 1 ? "MEETING_SELECT_ALL_12" : "MEETING_SELECT_ALL_34")) {
                    c.fail("20", "하트가 부족합니다.");
                    return;
                }
                mt.decided = true;
                mt.decidedAt = System.currentTimeMillis();
                for (Choice ch : choices) {
                    if (ch.winner == me.uid && (ch.selector == mt.user1 || ch.selector == mt.user2)) ch.answered = true;
                }
                JSONArray result = new JSONArray();
                for (int w : new int[]{u1, u2}) {
                    if (w != 0 && choose(st, mt, w).answered) {
                        result.put(obj("selector", person(me), "user1", person(st.member(w)),
                                "coupleId", st.couple(me.uid, w).coupleId));
                    }
                }
                c.reply(c.ok().put("resultList", result));
            }
        });
        s.route("/meeting/addition/list", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member me = c.me();
                JSONArray list = new JSONArray();
                for (int id = 1; id <= 2; id++) {
                    int n = moreCount(c.state, me, id);
                    if (n > 0) {
                        list.put(obj("more_id", id, "subject", id == 1 ? "오늘의" : "파라다이스", "heart", c.state.heartCost(moreCost(id)),
                                "match_cnt", n, "type", id == 1 ? "new" : "hot"));
                    }
                }
                c.reply(c.ok().put("more_list", list));
            }
        });
        s.route("/meeting/addition/custom", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member me = c.me();
                if (ready(c, me)) return;
                int id = c.intParam("more_id", 0);
                int n = id == 1 || id == 2 ? moreCount(c.state, me, id) : 0;
                if (n == 0) {
                    c.fail("9", "새로 소개할 상대가 없습니다.");
                    return;
                }
                if (!c.state.spend(me, moreCost(id))) {
                    c.fail("20", "하트가 부족합니다.");
                    return;
                }
                List<int[]> pairs = freePairs(c.state, me);
                for (int i = 0; i < n; i++) addMeeting(me.uid, 1, pairs.get(i)[0], pairs.get(i)[1]);
                c.reply(playList(c, me));
            }
        });
        s.route("/meeting/retry", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member me = c.me();
                Choice lost = null;
                for (Choice ch : choices) {
                    if (ch.meeting == c.intParam("meetingId", 0) && ch.loser == me.uid && !coWinner(ch)) lost = ch;
                }
                if (lost == null) {
                    c.fail("9", "재도전할 수 없는 미팅입니다.");
                    return;
                }
                for (Meeting mt : meetings) {
                    if (mt.round == 5 && mt.owner == lost.selector && mt.user1 == me.uid && !mt.decided) {
                        c.fail("9", "이미 재도전을 신청했습니다.");
                        return;
                    }
                }
                if (!c.state.spend(me, "MEETING_RETRY")) {
                    c.fail("20", "하트가 부족합니다.");
                    return;
                }
                addMeeting(lost.selector, 5, me.uid, 0).retryMessage = c.param("message", "");
                c.reply(c.ok());
            }
        });
        s.route("/meeting/retry/selection", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member me = c.me();
                Meeting mt = meeting(c.intParam("meetingId", 0));
                if (mt == null || mt.owner != me.uid || mt.round != 5) {
                    c.fail("9", "없는 재도전 신청입니다.");
                    return;
                }
                if (mt.decided) {
                    c.fail("53", "이미 답한 재도전 신청입니다.");
                    return;
                }
                mt.decided = true;
                mt.decidedAt = System.currentTimeMillis();
                mt.accepted = c.intParam("user1", 0) == mt.user1;
                if (mt.accepted) mt.coupleId = Integer.parseInt(c.state.makeCouple(me.uid, mt.user1).coupleId);
                State.Member other = c.state.member(mt.user1);
                c.reply(c.ok().put("coupleId", mt.accepted ? String.valueOf(mt.coupleId) : "").put("selector_uid", String.valueOf(me.uid))
                        .put("selector_pic_thumb_1", pic(me.thumb, 0)).put("user1_nickname", other.nickname)
                        .put("user1_pic_thumb_1", pic(other.thumb, 0)));
            }
        });
        s.route("/meeting/list/result", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member me = c.me();
                resultsSeen.put(me.uid, System.currentTimeMillis());
                c.reply(c.ok().put("directMeetingResultList", directs(c.state, me, false)).put("meetingList", results(c.state, me))
                        .put("retryList", retries(c.state, me, true)));
            }
        });
        s.route("/meeting/list/ready", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member me = c.me();
                JSONArray ready = new JSONArray();
                for (Choice ch : choices) {
                    State.Member w = c.state.member(ch.winner);
                    if (ch.selector == me.uid && !ch.answered && c.state.couple(me.uid, ch.winner) == null) {
                        ready.put(obj("uid", me.uid, "thumb", pic(me.thumb, 0), "target_uid", w.uid, "target_thumb", pic(w.thumb, 0),
                                "target_nickname", w.nickname, "round", ch.round));
                    }
                }
                c.reply(c.ok().put("directMeetingReadyList", directs(c.state, me, true)).put("meetingReadyList", ready)
                        .put("meetingRetryList", retries(c.state, me, false)));
            }
        });
        s.routePrefix("/meeting/confirm/delete/", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member me = c.me();
                int id = tail(c);
                for (Choice ch : choices) {
                    if (ch.meeting == id) ch.dismissedBy.add(me.uid);
                }
                c.reply(c.ok());
            }
        });
        s.routePrefix("/meeting/retry/delete/", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member me = c.me();
                Meeting mt = meeting(tail(c));
                if (mt != null && mt.round == 5 && mt.user1 == me.uid) mt.dismissed = true;
                c.reply(c.ok());
            }
        });
        s.routePrefix("/meeting/confirm/direct/", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member me = c.me();
                int id = tail(c);
                for (State.DirectRequest d : c.state.directRequests) {
                    if (d.id == id && d.from == me.uid) d.confirmed = true;
                }
                c.reply(c.ok());
            }
        });
        s.route("/ad/cpc/click/", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                award(c, "CPC", null);
            }
        });
        s.route("/ad/install/", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member me = c.me();
                Ad ad = ad(c.intParam("ad_idx", 0));
                String key = me.uid + ":" + c.intParam("ad_idx", 0);
                if (ad == null || !ad.type.equals("CPI") || "Y".equals(adProgress.get(key))) {
                    c.fail("9", "참여할 수 없는 광고입니다.");
                    return;
                }
                adProgress.put(key, "N");
                c.reply(c.ok());
            }
        });
        s.route("/ad/award/heart/", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                award(c, "CPI", "N");
            }
        });
        SettingsApi.detailParts.add(new SettingsApi.DetailPart() {
            @Override
            public void add(LocalServer.Call c, State.Member me, State.Member t, JSONObject o) throws Exception {
                profile(c, me, t, o);
            }
        });
        s.routePrefix("/preview/album/", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member me = c.me();
                State.Member t = c.state.member(tail(c));
                if (t == null) {
                    c.fail("9", "없는 회원입니다.");
                    return;
                }
                String key = me.uid + ":" + t.uid;
                if (!albumPreviews.contains(key) && t != me) {
                    if (!c.state.spend(me, "PREVIEW_ALBUM")) {
                        c.fail("20", "하트가 부족합니다.");
                        return;
                    }
                    albumPreviews.add(key);
                }
                c.reply(c.ok());
            }
        });
        s.route("/appeal/evaluate2", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                evaluate(c);
            }
        });
        s.route("/meeting/recommend/open", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member me = c.me();
                int rid = c.intParam("rid", 0), rec = c.intParam("rec_uid", 0);
                for (Recommend r : recommends) {
                    for (int i = 0; i < 3; i++) {
                        if (r.id == rid && r.uid == me.uid && r.rec[i] == rec) {
                            if (!r.open[i] && !c.state.spend(me, "OPEN_RECOMMEND_MEETING")) {
                                c.fail("20", "하트가 부족합니다.");
                                return;
                            }
                            r.open[i] = true;
                            c.reply(c.ok());
                            return;
                        }
                    }
                }
                c.fail("9", "없는 추천입니다.");
            }
        });
        s.route("/meeting/direct", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State st = c.state;
                State.Member me = c.me();
                State.Member t = st.member(c.intParam("target_uid", 0));
                if (t == null || t == me || t.gender.equals(me.gender)
                        || !directStatus(st, me, t)[0].matches("AVAILABLE|EXPIRED")) {
                    c.fail("9", "데이트를 신청할 수 없는 상대입니다.");
                    return;
                }
                String comment = c.param("comment", "");
                if (!st.spend(me, comment.isEmpty() ? "DIRECT_MEETING" : "DIRECT_MEETING_MESSAGE")) {
                    c.fail("20", "하트가 부족합니다.");
                    return;
                }
                State.DirectRequest d = new State.DirectRequest();
                d.id = nextId++;
                d.from = me.uid;
                d.to = t.uid;
                d.type = c.param("type", "");
                d.comment = comment;
                d.closeTime = System.currentTimeMillis() / 1000 + 24 * 3600;
                st.directRequests.add(d);
                CardsApi.like(st, me.uid, t.uid);
                c.reply(c.ok());
            }
        });
        s.route("/meeting/direct/select", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State st = c.state;
                State.Member me = c.me();
                int from = c.intParam("target_uid", 0);
                for (State.DirectRequest d : st.directRequests) {
                    if (d.from == from && d.to == me.uid && d.status().equals("WAITING")) {
                        if ("accept".equals(c.param("status"))) {
                            d.answered = System.currentTimeMillis();
                            d.status = "COUPLE";
                            d.coupleId = Integer.parseInt(st.makeCouple(from, me.uid).coupleId);
                        } else {
                            d.answered = System.currentTimeMillis();
                            d.status = "REJECT";
                        }
                        c.reply(c.ok().put("coupleId", d.coupleId == 0 ? "" : String.valueOf(d.coupleId)));
                        return;
                    }
                }
                c.fail("9", "데이트 신청이 없거나 만료되었습니다.");
            }
        });
        s.route("/customer/report", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                Report r = new Report();
                r.from = c.me().uid;
                r.target = c.param("target_uid", "");
                r.nickname = c.param("target_nickname", "");
                r.type = c.param("type", "");
                r.text = c.param("text", "");
                reports.add(r);
                c.reply(c.ok().put("message", "신고가 접수되었습니다."));
            }
        });
    }

    /** The six seeded members' profile fields, and the lounge's two header ads with their images. */
    static void seed(State st) {
        String[][] p = {
                {"디자이너", "163", "밝은,다정한", "귀여운", "요가", "커피", "자상한 사람"},
                {"간호사", "165", "차분한", "단아한", "독서", "영화", "유머있는 사람"},
                {"교사", "160", "활발한", "청순한", "등산", "여행", "성실한 사람"},
                {"개발자", "178", "성실한", "훈훈한", "게임", "음악", "웃음이 예쁜 사람"},
                {"회사원", "182", "유쾌한", "듬직한", "헬스", "맛집", "배려심 깊은 사람"},
                {"요리사", "175", "다정한", "깔끔한", "요리", "캠핑", "대화가 잘 통하는 사람"}};
        String[] keys = {"job", "stature", "personality", "appearance", "hobby", "liking", "idealtype"};
        for (int i = 0; i < p.length; i++) {
            State.Member m = st.member(101 + i);
            if (m == null) continue;
            for (int k = 0; k < keys.length; k++) m.profile.putIfAbsent(keys[k], p[i][k]);
            m.profile.putIfAbsent("hello", "안녕하세요, " + m.nickname + "입니다. 반가워요!");
            m.profile.putIfAbsent("question", "주말에는 주로 뭐 하세요?");
            m.profile.putIfAbsent("area_detail", "");
            int age = Integer.parseInt(m.age);
            m.profile.putIfAbsent("prefer_age_lower", String.valueOf(age - 4));
            m.profile.putIfAbsent("prefer_age_upper", String.valueOf(age + 4));
        }
        String[][] a = {{"1", "CPC", "https://ad.dating-app.example/spring", "봄맞이 이벤트", "방문하면 하트를 드려요", "", "3"},
                {"2", "CPI", "", "두근퍼즐", "설치하고 하트 받기", "com.example.dokipuzzle", "5"}};
        for (String[] x : a) {
            Ad ad = new Ad();
            ad.idx = Integer.parseInt(x[0]);
            ad.type = x[1];
            ad.url = x[2];
            ad.appName = x[3];
            ad.description = x[4];
            ad.packageName = x[5];
            ad.heart = Integer.parseInt(x[6]);
            ads.add(ad);
            st.objects.put("upload/ad_" + ad.idx + ".jpg", State.jpeg(new Color(255, 109 + 40 * ad.idx, 112)));
        }
    }

    /** A READY member (no photos yet) is answered code 40. */
    static boolean ready(LocalServer.Call c, State.Member me) throws Exception {
        if (me.level.equals("READY")) {
            c.fail("40", "프로필 사진을 등록해 주세요.");
            return true;
        }
        return false;
    }

    /** The lounge (GetPlayMeetingListWorker): incoming direct requests, retry offers, round 2, round 1, ads. */
    static JSONObject playList(LocalServer.Call c, State.Member me) throws Exception {
        State st = c.state;
        String today = LocalDate.now().toString();
        boolean todays = false;
        for (Meeting mt : meetings) {
            if (mt.owner == me.uid && mt.round == 1 && mt.date.equals(today)) todays = true;
        }
        if (!todays) {
            List<int[]> pairs = freePairs(st, me);
            for (int i = 0; i < pairs.size() && i < 2; i++) addMeeting(me.uid, 1, pairs.get(i)[0], pairs.get(i)[1]);
        }
        roundTwo(st, me);
        JSONArray direct = new JSONArray();
        for (State.DirectRequest d : st.directRequests) {
            State.Member f = st.member(d.from);
            if (d.to == me.uid && d.status().equals("WAITING")) {
                direct.put(obj("close_time", d.closeTime, "nickname", f.nickname, "md_uid", String.valueOf(f.uid),
                        "pic_thumb_1", pic(f.thumb, 0), "md_idx", String.valueOf(d.id), "level", f.level));
            }
        }
        JSONArray list = new JSONArray();
        for (int round : new int[]{5, 2, 1}) {
            for (Meeting mt : meetings) {
                if (mt.owner == me.uid && mt.round == round && !mt.decided) list.put(meetingJson(st, mt, me));
            }
        }
        JSONArray adTop = new JSONArray();
        for (Ad ad : ads) {
            String progress = adProgress.get(me.uid + ":" + ad.idx);
            adTop.put(obj("type", ad.type, "url", ad.url, "idx", ad.idx, "app_name", ad.appName, "app_description", ad.description,
                    "heart_cnt", ad.heart, "image", c.server.url() + "/cdn/ad/O" + ad.idx + ".jpg", "package_name", ad.packageName,
                    "reward_completed", progress == null ? "" : progress));
        }
        return c.ok().put("directMeetingList", direct).put("meetingList", list).put("adTop", adTop).put("selectResultCount", newResults(st, me));
    }

    /** Members who chose me and have not been shown to me yet come back in round-2 meetings. */
    static void roundTwo(State st, State.Member me) {
        Set<Integer> choosers = new LinkedHashSet<Integer>();
        for (Choice ch : choices) {
            State.Member s = st.member(ch.selector);
            if (ch.winner == me.uid && !ch.answered && !ch.presented && st.couple(me.uid, ch.selector) == null && s.level.equals("ACTIVE")) {
                choosers.add(ch.selector);
            }
        }
        List<Integer> left = new ArrayList<Integer>(choosers);
        while (!left.isEmpty()) {
            int a = left.remove(0), b = 0;
            if (!left.isEmpty()) {
                b = left.remove(0);
            } else {
                for (State.Member m : candidates(st, me)) {
                    if (m.uid != a && b == 0) b = m.uid;
                }
            }
            if (b == 0) break;
            addMeeting(me.uid, 2, a, b);
            for (Choice ch : choices) {
                if (ch.winner == me.uid && (ch.selector == a || ch.selector == b)) ch.presented = true;
            }
        }
    }

    /** ACTIVE members of the other gender, by uid. */
    static List<State.Member> candidates(State st, State.Member me) {
        List<State.Member> list = new ArrayList<State.Member>();
        for (State.Member m : st.members.values()) {
            if (m.level.equals("ACTIVE") && !m.gender.equals(me.gender)) list.add(m);
        }
        return list;
    }

    /** Pairs of candidates not yet in one of today's round-1 meetings of me. */
    static List<int[]> freePairs(State st, State.Member me) {
        String today = LocalDate.now().toString();
        List<State.Member> cs = candidates(st, me);
        List<int[]> pairs = new ArrayList<int[]>();
        for (int i = 0; i < cs.size(); i++) {
            for (int j = i + 1; j < cs.size(); j++) {
                boolean shown = false;
                for (Meeting mt : meetings) {
                    if (mt.owner == me.uid && mt.round == 1 && mt.date.equals(today)
                            && ((mt.user1 == cs.get(i).uid && mt.user2 == cs.get(j).uid) || (mt.user1 == cs.get(j).uid && mt.user2 == cs.get(i).uid))) {
                        shown = true;
                    }
                }
                if (!shown) pairs.add(new int[]{cs.get(i).uid, cs.get(j).uid});
            }
        }
        return pairs;
    }

    /** Meetings a "more" option adds: one for option 1, all that are left for option 2. */
    static int moreCount(State st, State.Member me, int id) {
        int free = freePairs(st, me).size();
        return id == 1 ? Math.min(1, free) : free;
    }

    static String moreCost(int id) {
        return id == 1 ? "MEETING_MORE_NORMAL" : "MEETING_MORE_PARADISE";
    }

    public static Meeting addMeeting(int owner, int round, int user1, int user2) {
        Meeting mt = new Meeting();
        mt.id = nextId++;
        mt.owner = owner;
        mt.round = round;
        mt.user1 = user1;
        mt.user2 = user2;
        mt.date = LocalDate.now().toString();
        meetings.add(mt);
        return mt;
    }

    static Meeting meeting(int id) {
        for (Meeting mt : meetings) {
            if (mt.id == id) return mt;
        }
        return null;
    }

    static Ad ad(int idx) {
        for (Ad ad : ads) {
            if (ad.idx == idx) return ad;
        }
        return null;
    }

    /** The owner of mt chooses w; if w has chosen the owner before, they become a couple (answered). */
    static Choice choose(State st, Meeting mt, int w) {
        Choice ch = new Choice();
        ch.meeting = mt.id;
        ch.round = mt.round;
        ch.selector = mt.owner;
        ch.winner = w;
        ch.loser = w == mt.user1 ? mt.user2 : mt.user1;
        choices.add(ch);
        if (chose(w, mt.owner)) {
            ch.answered = true;
            st.makeCouple(mt.owner, w);
        }
        return ch;
    }

    /** Seeds a decided round-1 meeting of selector in which winner was chosen over loser. */
    public static Choice seedChoice(State st, int selector, int winner, int loser) {
        Meeting mt = addMeeting(selector, 1, winner, loser);
        mt.decided = true;
        return choose(st, mt, winner);
    }

    /** Whether selector has chosen winner in some meeting. */
    static boolean chose(int selector, int winner) {
        for (Choice ch : choices) {
            if (ch.selector == selector && ch.winner == winner) return true;
        }
        return false;
    }

    /** The loser of ch was chosen too (both chosen in one meeting). */
    static boolean coWinner(Choice ch) {
        for (Choice o : choices) {
            if (o.meeting == ch.meeting && o.winner == ch.loser) return true;
        }
        return false;
    }

    static JSONObject meetingJson(State st, Meeting mt, State.Member me) throws Exception {
        JSONObject o = obj("meeting_idx", String.valueOf(mt.id), "loungeDate", mt.date, "round", String.valueOf(mt.round),
                "uid", String.valueOf(me.uid), "user_nickname", me.nickname, "user_question", SettingsApi.field(me, "question"),
                "retry_Message", mt.retryMessage);
        for (int i = 1; i <= 2; i++) {
            State.Member m = st.member(i == 1 ? mt.user1 : mt.user2);
            String p = "user" + i + "_";
            o.put(p + "uid", m == null ? "0" : String.valueOf(m.uid));
            o.put(p + "level", m == null ? "" : m.level).put(p + "nickname", m == null ? "" : m.nickname);
            o.put(p + "pic_path", m == null ? "" : pic(m.pic, 0)).put(p + "area", m == null ? "" : m.area);
            o.put(p + "age", m == null ? "" : m.age);
            for (String k : new String[]{"stature", "body_style", "job", "question", "answer", "hello"}) {
                o.put(p + k, m == null ? "" : SettingsApi.field(m, k));
            }
        }
        return o;
    }

    /** A member as the workers' getProfile reads it. */
    static JSONObject person(State.Member m) throws Exception {
        JSONObject o = obj("uid", m.uid, "age", m.age, "nickname", m.nickname, "area", m.area, "gender", m.gender, "level", m.level);
        for (String k : new String[]{"prefer_age_lower", "prefer_age_upper", "area_detail", "job", "stature", "hello", "question"}) {
            o.put(k, SettingsApi.field(m, k));
        }
        return pictures(o, m);
    }

    static JSONObject pictures(JSONObject o, State.Member m) throws Exception {
        for (int i = 0; i < 4; i++) {
            o.put("pic_origin_" + (i + 1), pic(m.pic, i)).put("pic_thumb_" + (i + 1), pic(m.thumb, i));
        }
        return o;
    }

    static String pic(String[] names, int i) {
        return names[i] == null ? "" : names[i];
    }

    static int tail(LocalServer.Call c) {
        try {
            return Integer.parseInt(c.path.substring(c.path.lastIndexOf('/') + 1));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Result rows of me: meetings where someone chose me, or chose another over me. */
    static boolean shown(Choice ch, State.Member me) {
        return !ch.dismissedBy.contains(me.uid) && (ch.winner == me.uid || (ch.loser == me.uid && !coWinner(ch)));
    }

    /** The lounge's result badge: results that came after my last look at the result list. */
    static int newResults(State st, State.Member me) {
        long seen = resultsSeen.containsKey(me.uid) ? resultsSeen.get(me.uid) : 0;
        int n = 0;
        for (Choice ch : choices) {
            if (shown(ch, me) && ch.time > seen) n++;
        }
        for (Meeting mt : meetings) {
            if (mt.round == 5 && mt.user1 == me.uid && mt.decided && !mt.dismissed && mt.decidedAt > seen) n++;
        }
        for (State.DirectRequest d : st.directRequests) {
            String status = d.status();
            if (d.from == me.uid && !d.confirmed && !status.equals("WAITING") && (status.equals("EXPIRED") ? d.closeTime * 1000 : d.answered) > seen) n++;
        }
        return n;
    }

    static JSONArray results(State st, State.Member me) throws Exception {
        JSONArray list = new JSONArray();
        for (Choice ch : choices) {
            if (!shown(ch, me)) continue;
            JSONObject o = obj("meeting_idx", ch.meeting, "round", ch.round);
            String[] sides = {"selector", "winner", "loser"};
            int[] uids = {ch.selector, ch.winner, ch.loser};
            for (int i = 0; i < 3; i++) {
                State.Member m = st.member(uids[i]);
                o.put(sides[i] + "_uid", m.uid).put(sides[i] + "_pic_path", pic(m.pic, 0)).put(sides[i] + "_nickname", m.nickname)
                        .put(sides[i] + "_level", m.level);
            }
            State.Couple couple = st.couple(ch.selector, ch.winner);
            list.put(o.put("cid", couple == null ? 0 : Integer.parseInt(couple.coupleId)));
        }
        return list;
    }

    /** Direct requests I sent: waiting ones, or answered (or expired) ones not yet dismissed. */
    static JSONArray directs(State st, State.Member me, boolean waiting) throws Exception {
        JSONArray list = new JSONArray();
        for (State.DirectRequest d : st.directRequests) {
            String status = d.status();
            if (d.from == me.uid && (waiting ? status.equals("WAITING") : !status.equals("WAITING") && !d.confirmed)) {
                list.put(row(st.member(d.to), d.id, status, d.coupleId));
            }
        }
        return list;
    }

    /** Retry offers I sent: waiting ones, or answered ones not yet dismissed. */
    static JSONArray retries(State st, State.Member me, boolean answered) throws Exception {
        JSONArray list = new JSONArray();
        for (Meeting mt : meetings) {
            if (mt.round == 5 && mt.user1 == me.uid && mt.decided == answered && !mt.dismissed) {
                list.put(row(st.member(mt.owner), mt.id, !answered ? "WAITING" : mt.accepted ? "COUPLE" : "REJECT", mt.coupleId));
            }
        }
        return list;
    }

    static JSONObject row(State.Member m, int id, String status, int coupleId) throws Exception {
        return obj("md_idx", String.valueOf(id), "md_uid", String.valueOf(m.uid), "nickname", m.nickname, "pic_thumb_1", pic(m.thumb, 0),
                "status", status, "level", m.level, "cid", coupleId);
    }

    /** Hearts for an ad once: a CPC visit, or a CPI install begun through /ad/install/ (progress "N"). */
    static void award(LocalServer.Call c, String type, String need) throws Exception {
        State.Member me = c.me();
        Ad ad = ad(c.intParam("ad_idx", 0));
        String key = me.uid + ":" + c.intParam("ad_idx", 0);
        String progress = adProgress.get(key);
        if (ad == null || !ad.type.equals(type) || "Y".equals(progress) || (need != null && !need.equals(progress))) {
            c.fail("9", "하트를 받을 수 없는 광고입니다.");
            return;
        }
        adProgress.put(key, "Y");
        c.state.change(me, "AD_" + type, ad.heart);
        c.reply(c.ok().put("message", "하트 " + ad.heart + "개를 받았습니다."));
    }

    /** Status, couple id and message of direct requests between me and t, as me sees them. */
    static String[] directStatus(State st, State.Member me, State.Member t) {
        State.Couple couple = st.couple(me.uid, t.uid);
        if (couple != null) return new String[]{"COUPLE", couple.coupleId, ""};
        String[] s = {"AVAILABLE", "", ""};
        for (State.DirectRequest d : st.directRequests) {
            String status = d.status();
            if (d.from == me.uid && d.to == t.uid) {
                s = new String[]{status, "", d.comment};
            } else if (d.from == t.uid && d.to == me.uid) {
                s = new String[]{status.equals("WAITING") ? "RECEIVED" : status.equals("REJECT") ? "NONE" : "AVAILABLE", "", d.comment};
            }
        }
        return s;
    }

    /** GET /profile/detail/{uid} ("0" = me), GetProfileWorker. */
    /** What a profile (SettingsApi's /profile/detail/) holds for this viewer: album access, direct request, rating, recommendation. */
    static void profile(LocalServer.Call c, State.Member me, State.Member t, JSONObject o) throws Exception {
        o.getJSONObject("picture").put("athority_album_preview", String.valueOf(t == me || albumPreviews.contains(me.uid + ":" + t.uid)));
        String[] dm = directStatus(c.state, me, t);
        o.put("direct_meeting_enabled", t != me).put("direct_meeting_status", dm[0])
                .put("coupleId", dm[1]).put("direct_meeting_message", dm[2]);
        Integer score = scores.get(me.uid + ":" + t.uid);
        if (score != null) o.put("evaluate_score", String.valueOf(score));
        for (Recommend r : recommends) {
            if (r.uid == me.uid && r.target == t.uid) o.put("recommend_meeting", recommendJson(c.state, r));
        }
    }

    /** POST /appeal/evaluate2: stars for a profile; above 3, three members like the rated one are recommended. */
    static void evaluate(LocalServer.Call c) throws Exception {
        State st = c.state;
        State.Member me = c.me();
        State.Member t = st.member(c.intParam("target_uid", 0));
        int score = c.intParam("score", 0);
        if (t == null || t == me || score < 1 || score > 5) {
            c.fail("9", "평가할 수 없습니다.");
            return;
        }
        if (scores.containsKey(me.uid + ":" + t.uid)) {
            c.fail("9", "이미 평가한 회원입니다.");
            return;
        }
        scores.put(me.uid + ":" + t.uid, score);
        JSONObject o = c.ok();
        List<State.Member> like = new ArrayList<State.Member>();
        for (State.Member m : st.members.values()) {
            if (m != t && m != me && m.gender.equals(t.gender) && m.level.equals("ACTIVE")) like.add(m);
        }
        if (score > 3 && like.size() >= 3) {
            Recommend r = new Recommend();
            r.id = nextId++;
            r.uid = me.uid;
            r.target = t.uid;
            for (int i = 0; i < 3; i++) r.rec[i] = like.get(i).uid;
            recommends.add(r);
            o.put("recommend_meeting", recommendJson(st, r));
        }
        c.reply(o);
    }

    static JSONObject recommendJson(State st, Recommend r) throws Exception {
        JSONObject o = obj("rid", String.valueOf(r.id), "uid", String.valueOf(r.uid), "target_uid", String.valueOf(r.target));
        for (int i = 0; i < 3; i++) {
            o.put("rec_uid" + (i + 1), String.valueOf(r.rec[i])).put("rec_open_" + (i + 1), String.valueOf(r.open[i]))
                    .put("rec_pic_" + (i + 1), pic(st.member(r.rec[i]).thumb, 0));
        }
        return o;
    }
}
