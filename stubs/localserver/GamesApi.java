// Stand-in for the app's backend (not rebuilt): the endpoints of live rooms, meeting room, pick-me game,
// real-time members, and the real-time list in the Firebase database stand-in, written at
// each login (loggedIn): each node is the list one gender reads (women read dng_realtime_female, which
// holds men; men read dng_realtime, which holds women).
//
// Seeded: room 1 WAITING with F2, M1, M2 seated (a joining F1 or F3 takes a free seat); room 2 PROCESSING
// with all six seated, where every member but F1 has chosen (M1 -> F1, M2 -> F2, M3 gave up, F2 -> M2,
// F3 -> M1): F1's choice finishes it. Pick-me game 2 is running (3 tickets each, earlier choices of F2/F3
// and M2/M3 on the pairs), game 1 is finished with its ranking. Free real-time use: 30 minutes a day.
package localserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import static localserver.LocalServer.obj;

public class GamesApi {

    static final String[] SEATS = {"F1", "F2", "F3", "M1", "M2", "M3"};
    /** Pick-me tickets a player starts a game with. */
    static final int TICKETS = 3;

    /** A live "love table" room: seats F1..F3 (women) and M1..M3 (men) hold member uids. */
    public static class Room {
        public long mid, closeTime; // closeTime in epoch seconds
        public String status = "WAITING"; // WAITING / PROCESSING / FINISHED
        public final Map<String, Integer> seats = new LinkedHashMap<String, Integer>();
        public final Set<Integer> started = new HashSet<Integer>(); // members who opened the running room
        public final List<int[]> picks = new ArrayList<int[]>(); // {uid, selected uid, 1 = gave up}
    }

    /** A pick-me game; players keep tickets, the current run's wins (score), the best run and all wins. */
    public static class Game {
        public int idx;
        public String title, status = "PLAY"; // PLAY / LOTTERY / FINISH
        public final List<String[]> prizes = new ArrayList<String[]>(); // {title, description, image_url}, rank 1 first
        public final Map<Integer, int[]> players = new LinkedHashMap<Integer, int[]>(); // uid -> {tickets, score, best, total}
        public final Map<String, Map<Integer, Integer>> votes = new HashMap<String, Map<Integer, Integer>>(); // pair -> uid -> choices
        public final Map<Integer, List<int[]>> rounds = new HashMap<Integer, List<int[]>>(); // uid -> open rounds {sort, user1, user2}
    }

    public static final List<Room> rooms = new ArrayList<Room>();
    public static final List<Game> games = new ArrayList<Game>(); // the last one is the current game
    public static final Set<String> openedProfiles = new HashSet<String>(); // "viewer:target"
    public static final Map<Integer, long[]> realtime = new HashMap<Integer, long[]>(); // uid -> {session end ms, next free ms}
    public static final List<long[]> realtimeLog = new ArrayList<long[]>(); // {uid, time ms}
    static final int FREE_MINUTES = 30;
    static final int[][] EXTEND = {{1, 10, 30}, {2, 30, 120}}; // {idx, hearts, minutes}

    static void register(LocalServer s) {
        seed(s.state);
        s.route("/meeting/live/play", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member me = c.me();
                JSONArray list = new JSONArray();
                for (Room r : rooms) {
                    if (r.seats.containsValue(me.uid)) list.put(room(c.state, r, me));
                }
                c.reply(c.ok().put("meetingList", list));
            }
        });
        s.route("/meeting/live/attend", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member me = c.me();
                String prefix = "female".equals(me.gender) ? "F" : "M";
                Room room = null;
                for (Room r : rooms) {
                    if (r.status.equals("WAITING") && !r.seats.containsValue(me.uid) && freeSeat(r, prefix) != null) {
                        room = r;
                        break;
                    }
                }
                if (me.liveMeetingTickets > 0) {
                    me.liveMeetingTickets--;
                } else if (!c.state.spend(me, "LIVE_MEETING")) {
                    c.fail("20", "하트가 부족합니다.");
                    return;
                }
                if (room == null) {
                    room = new Room();
                    room.mid = rooms.size() + 1;
                    rooms.add(room);
                }
                room.seats.put(freeSeat(room, prefix), me.uid);
                if (room.seats.size() == SEATS.length) {
                    room.status = "PROCESSING";
                    room.closeTime = System.currentTimeMillis() / 1000 + 3600;
                }
                c.reply(c.ok());
            }
        });
        s.routePrefix("/meeting/live/detail/", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member me = c.me();
                Room r = myRoom(c, "/meeting/live/detail/", me);
                if (r == null) return;
                if (!r.status.equals("WAITING")) r.started.add(me.uid);
                c.reply(c.ok().put("meetingDetail", room(c.state, r, me)));
            }
        });
        s.routePrefix("/meeting/live/result/", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member me = c.me();
                Room r = myRoom(c, "/meeting/live/result/", me);
                if (r == null) return;
                JSONArray result = new JSONArray();
                for (int[] p : r.picks) {
                    result.put(obj("uid", String.valueOf(p[0]), "selected_uid", String.valueOf(p[1]), "is_drop", p[2] == 1 ? "Y" : "N"));
                }
                JSONObject o = c.ok().put("status", r.status).put("meetingResult", result);
                if (r.status.equals("FINISHED")) {
                    JSONArray mine = new JSONArray(), missing = new JSONArray();
                    for (int uid : r.seats.values()) {
                        State.Member other = c.state.member(uid);
                        if (other.gender.equals(me.gender)) continue;
                        boolean iChose = chose(r, me.uid, uid), theyChose = chose(r, uid, me.uid);
                        if (iChose && theyChose) {
                            mine.put(obj("uid", String.valueOf(uid), "nickname", other.nickname, "cid", LocalServer.get().state.makeCouple(me.uid, uid).coupleId));
                        } else if (iChose || theyChose) {
                            missing.put(obj("uid", String.valueOf(uid), "nickname", other.nickname));
                        }
                    }
                    o.put("meetingResult_couple", mine).put("meetingResult_missing", missing);
                }
                c.reply(o);
            }
        });
        s.route("/meeting/live/select", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member me = c.me();
                Room r = null;
                for (Room room : rooms) {
                    if (String.valueOf(room.mid).equals(c.param("mid")) && room.seats.containsValue(me.uid)) r = room;
                }
                int target = c.intParam("selected_uid", 0);
                boolean drop = "Y".equals(c.param("is_drop"));
                State.Member other = c.state.member(target);
                if (r == null || !r.status.equals("PROCESSING") || (!drop && (!r.seats.containsValue(target) || other.gender.equals(me.gender)))) {
                    c.fail("2", "선택할 수 없는 미팅입니다.");
                    return;
                }
                boolean picked = false;
                for (int[] p : r.picks) {
                    if (p[0] != me.uid) continue;
                    if (drop || p[2] == 1 || p[1] == target) {
                        c.fail("53", "이미 선택했습니다.");
                        return;
                    }
                    picked = true; // a further choice costs hearts
                }
                if (picked && !c.state.spend(me, "LIVE_MEETING_SELECT")) {
                    c.fail("20", "하트가 부족합니다.");
                    return;
                }
                r.picks.add(new int[]{me.uid, drop ? me.uid : target, drop ? 1 : 0});
                finishWhenDecided(r);
                c.reply(c.ok());
            }
        });

        s.route("/attend/game/result", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member me = c.me();
                Game g = games.get(games.size() - 1);
                // a member who has not played is registered by the first play (/attend/game/list), which gives the bonus
                int[] p = g.players.containsKey(me.uid) ? g.players.get(me.uid) : new int[]{TICKETS, 0, 0, 0};
                JSONArray top = ranking(c.state, g, false);
                int rank = top.length() + 1;
                for (int i = 0; i < top.length(); i++) {
                    if (top.getJSONObject(i).getString("uid").equals(String.valueOf(me.uid))) rank = i + 1;
                }
                JSONObject o = c.ok().put("my_name", me.nickname).put("my_thumb", me.thumb[0] == null ? "" : me.thumb[0])
                        .put("my_ticket", p[0]).put("my_score", p[1]).put("my_rank", rank).put("my_best_score", p[2])
                        .put("game_title", g.title).put("status", g.status).put("top_list", top).put("product_list", prizes(g));
                if (g.status.equals("FINISH")) o.put("result_list", ranking(c.state, g, true));
                c.reply(o);
            }
        });
        s.route("/attend/game/list", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member me = c.me();
                Game g = games.get(games.size() - 1);
                boolean first = !g.players.containsKey(me.uid);
                int[] p = player(g, me);
                if (!g.status.equals("PLAY") || p[0] <= 0) {
                    c.fail("50", "남은 게임 티켓이 없습니다.");
                    return;
                }
                p[0]--;
                p[1] = 0;
                if (first) c.state.change(me, "ATTEND_GAME", c.state.heartCost("ATTEND_GAME"));
                List<State.Member> others = new ArrayList<State.Member>();
                for (State.Member m : c.state.members.values()) {
                    if (!m.gender.equals(me.gender) && m.level.equals("ACTIVE")) others.add(m);
                }
                List<int[]> open = new ArrayList<int[]>();
                JSONArray list = new JSONArray();
                for (int i = 0; i < others.size(); i++) {
                    for (int j = i + 1; j < others.size(); j++) {
                        State.Member a = others.get(i), b = others.get(j);
                        int sort = open.size() + 1;
                        open.add(new int[]{sort, a.uid, b.uid});
                        JSONObject item = obj("sort", sort, "user1_open", openedProfiles.contains(me.uid + ":" + a.uid),
                                "user2_open", openedProfiles.contains(me.uid + ":" + b.uid));
                        gameUser(item, "user1", a);
                        gameUser(item, "user2", b);
                        list.put(item);
                    }
                }
                g.rounds.put(me.uid, open);
                c.reply(c.ok().put("game_idx", String.valueOf(g.idx)).put("give_heart", first).put("game_list", list));
            }
        });
        s.route("/attend/game/select", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member me = c.me();
                Game g = games.get(games.size() - 1);
                int sort = c.intParam("sort", 0), chosen = c.intParam("select_uid", 0);
                int[] round = null;
                List<int[]> open = g.rounds.get(me.uid);
                if (open != null && String.valueOf(g.idx).equals(c.param("game_idx"))) {
                    for (int[] r : open) {
                        if (r[0] == sort && (r[1] == chosen || r[2] == chosen)) round = r;
                    }
                }
                if (round == null) {
                    c.fail("53", "이미 끝난 라운드입니다.");
                    return;
                }
                open.remove(round);
                // the pick passes when it agrees with the choices made before it (a tie passes)
                Map<Integer, Integer> votes = votes(g, round[1], round[2]);
                int other = chosen == round[1] ? round[2] : round[1];
                boolean pass = count(votes, chosen) >= count(votes, other);
                votes.put(chosen, count(votes, chosen) + 1);
                int total = count(votes, round[1]) + count(votes, round[2]);
                int[] p = player(g, me);
                if (pass) {
                    p[1]++;
                    p[3]++;
                    p[2] = Math.max(p[2], p[1]);
                } else {
                    p[1] = 0;
                    open.clear();
                }
                c.reply(c.ok().put("game_result", pass ? "pass" : "fail").put("score_list",
                        obj("user1_score", String.valueOf(100 * count(votes, round[1]) / total),
                                "user2_score", String.valueOf(100 * count(votes, round[2]) / total))));
            }
        });
        s.route("/attend/game/profile/open", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                openProfile(c, "ATTEND_GAME_PROFILE_OPEN");
            }
        });
        s.route("/attend/game/history", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                c.me();
                JSONArray list = new JSONArray();
                for (int i = games.size() - 1; i >= 0; i--) {
                    Game g = games.get(i);
                    if (g.status.equals("FINISH")) list.put(obj("game_title", g.title, "result_list", ranking(c.state, g, true)));
                }
                c.reply(c.ok().put("list", list));
            }
        });

        s.route("/realtime/info", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member me = c.me();
                JSONArray extend = new JSONArray();
                for (int[] e : EXTEND) extend.put(obj("idx", e[0], "heart", e[1], "minute", e[2]));
                c.reply(times(c.ok(), me).put("free_minute", FREE_MINUTES).put("extend_list", extend));
            }
        });
        s.route("/realtime/start", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member me = c.me();
                long[] t = session(me);
                long now = System.currentTimeMillis();
                if (t[0] > now || t[1] > now) {
                    c.fail("53", "무료 이용 시간을 이미 사용했습니다.");
                    return;
                }
                t[0] = now + FREE_MINUTES * 60000L;
                t[1] = now + 24 * 3600000L;
                c.reply(times(c.ok(), me));
            }
        });
        s.route("/realtime/extend", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member me = c.me();
                int[] item = null;
                for (int[] e : EXTEND) {
                    if (e[0] == c.intParam("idx", 0)) item = e;
                }
                if (item == null || me.hearts < item[1]) {
                    c.fail(item == null ? "2" : "20", item == null ? "연장할 수 없습니다." : "하트가 부족합니다.");
                    return;
                }
                c.state.change(me, "REALTIME_EXTEND", -item[1]);
                long[] t = session(me);
                t[0] = Math.max(t[0], System.currentTimeMillis()) + item[2] * 60000L;
                c.reply(times(c.ok(), me));
            }
        });
        s.route("/log/realtime", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                realtimeLog.add(new long[]{c.me().uid, System.currentTimeMillis()});
                c.reply(c.ok());
            }
        });
        s.route("/profile/open/check", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                c.reply(c.ok().put("is_open", openedProfiles.contains(c.me().uid + ":" + c.param("target_uid"))));
            }
        });
        s.route("/profile/open", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                openProfile(c, "REALTIME_PROFILE_OPEN");
            }
        });
    }

    /** The login hook: an active member becomes the newest entry of the real-time list of their gender. */
    static void loggedIn(State.Member m) {
        if (!"ACTIVE".equals(m.level)) return;
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("uid", (long) m.uid);
        item.put("dt", System.currentTimeMillis());
        item.put("nickname", m.nickname);
        item.put("gender", m.gender);
        item.put("area", m.area);
        item.put("age", number(m.age));
        item.put("body_style", m.bodyStyle);
        item.put("stature", number(m.profile.get("stature")));
        item.put("job", profile(m, "job"));
        item.put("picture", m.thumb[0]);
        String node = "female".equals(m.gender) ? "dng_realtime" : "dng_realtime_female";
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference(node).push().setValue(item);
    }

    static void seed(State st) {
        Room waiting = new Room();
        waiting.mid = 1;
        waiting.seats.put("F2", 102);
        waiting.seats.put("M1", 104);
        waiting.seats.put("M2", 105);
        Room running = new Room();
        running.mid = 2;
        running.status = "PROCESSING";
        running.closeTime = System.currentTimeMillis() / 1000 + 3600;
        for (int i = 0; i < SEATS.length; i++) running.seats.put(SEATS[i], 101 + i);
        int[][] picks = {{104, 101, 0}, {105, 102, 0}, {106, 106, 1}, {102, 105, 0}, {103, 104, 0}};
        for (int[] p : picks) running.picks.add(p);
        rooms.add(waiting);
        rooms.add(running);

        Game past = new Game();
        past.idx = 1;
        past.title = "픽미 1회";
        past.status = "FINISH";
        past.players.put(105, new int[]{0, 0, 3, 5});
        past.players.put(102, new int[]{0, 0, 2, 4});
        past.players.put(104, new int[]{0, 0, 1, 2});
        Game now = new Game();
        now.idx = 2;
        now.title = "픽미 2회";
        String[][] prizes = {{"커피 기프티콘", "아메리카노 2잔"}, {"하트 50개", "하트 50개 지급"}, {"하트 20개", "하트 20개 지급"}};
        for (int i = 0; i < prizes.length; i++) {
            st.objects.put("upload/prize_" + (i + 1) + ".jpg", State.jpeg(java.awt.Color.getHSBColor(i / 3f, 0.6f, 0.9f)));
            String[] prize = {prizes[i][0], prizes[i][1], "prize/T" + (i + 1) + ".jpg"};
            past.prizes.add(prize);
            now.prizes.add(prize);
        }
        // earlier choices: F2 and F3 on the men's pairs, M2 and M3 on the women's
        int[][] votes = {{104, 105, 104}, {104, 105, 104}, {104, 106, 106}, {105, 106, 105}, {105, 106, 105},
                {101, 102, 102}, {101, 102, 102}, {101, 103, 101}, {102, 103, 103}};
        for (int[] v : votes) {
            Map<Integer, Integer> pair = votes(now, v[0], v[1]);
            pair.put(v[2], count(pair, v[2]) + 1);
        }
        now.players.put(102, new int[]{2, 0, 2, 2});
        now.players.put(105, new int[]{2, 0, 1, 1});
        games.add(past);
        games.add(now);
    }

    static String freeSeat(Room r, String prefix) {
        for (String seat : SEATS) {
            if (seat.startsWith(prefix) && !r.seats.containsKey(seat)) return seat;
        }
        return null;
    }

    /** The room named by the rest of the path, if me is seated there; else answers a failure. */
    static Room myRoom(LocalServer.Call c, String prefix, State.Member me) throws Exception {
        String mid = c.path.substring(prefix.length());
        for (Room r : rooms) {
            if (String.valueOf(r.mid).equals(mid) && r.seats.containsValue(me.uid)) {
                if (r.status.equals("PROCESSING") && r.closeTime <= System.currentTimeMillis() / 1000) finish(r);
                return r;
            }
        }
        c.fail("2", "참가하지 않은 미팅입니다.");
        return null;
    }

    static JSONObject room(State st, Room r, State.Member me) throws Exception {
        if (r.status.equals("PROCESSING") && r.closeTime <= System.currentTimeMillis() / 1000) finish(r);
        JSONObject o = obj("mid", r.mid, "meeting_close_time", r.closeTime, "status", r.status,
                "is_start", r.started.contains(me.uid) ? "Y" : "N");
        for (Map.Entry<String, Integer> seat : r.seats.entrySet()) {
            State.Member m = st.member(seat.getValue());
            o.put(seat.getKey(), obj("uid", m.uid, "nickname", m.nickname, "pic_thumb_1", m.thumb[0] == null ? "" : m.thumb[0],
                    "level", m.level, "gender", m.gender, "age", number(m.age), "job", profile(m, "job")));
        }
        return o;
    }

    static boolean chose(Room r, int from, int to) {
        for (int[] p : r.picks) {
            if (p[0] == from && p[1] == to && p[2] == 0) return true;
        }
        return false;
    }

    /** Every seated member has chosen or given up: the room ends and mutual choices become couples. */
    static void finishWhenDecided(Room r) {
        Set<Integer> decided = new HashSet<Integer>();
        for (int[] p : r.picks) decided.add(p[0]);
        if (decided.containsAll(r.seats.values())) finish(r);
    }

    static void finish(Room r) {
        r.status = "FINISHED";
        for (int[] p : r.picks) {
            if (p[2] == 0 && p[0] < p[1] && chose(r, p[1], p[0])) LocalServer.get().state.makeCouple(p[0], p[1]);
        }
    }

    static int[] player(Game g, State.Member m) {
        int[] p = g.players.get(m.uid);
        if (p == null) {
            p = new int[]{TICKETS, 0, 0, 0};
            g.players.put(m.uid, p);
        }
        return p;
    }

    static Map<Integer, Integer> votes(Game g, int a, int b) {
        String key = Math.min(a, b) + "-" + Math.max(a, b);
        Map<Integer, Integer> pair = g.votes.get(key);
        if (pair == null) {
            pair = new HashMap<Integer, Integer>();
            g.votes.put(key, pair);
        }
        return pair;
    }

    static int count(Map<Integer, Integer> votes, int uid) {
        Integer n = votes.get(uid);
        return n == null ? 0 : n;
    }

    /** Players by best run, then all wins; with prizes the entries carry the prize of their rank. */
    static JSONArray ranking(State st, Game g, boolean withPrize) throws Exception {
        List<Map.Entry<Integer, int[]>> order = new ArrayList<Map.Entry<Integer, int[]>>();
        for (Map.Entry<Integer, int[]> e : g.players.entrySet()) {
            if (e.getValue()[3] > 0) order.add(e);
        }
        java.util.Collections.sort(order, new java.util.Comparator<Map.Entry<Integer, int[]>>() {
            @Override
            public int compare(Map.Entry<Integer, int[]> a, Map.Entry<Integer, int[]> b) {
                int d = b.getValue()[2] - a.getValue()[2];
                return d != 0 ? d : b.getValue()[3] - a.getValue()[3];
            }
        });
        JSONArray list = new JSONArray();
        for (int i = 0; i < order.size() && i < (withPrize ? g.prizes.size() : 10); i++) {
            State.Member m = st.member(order.get(i).getKey());
            JSONObject o = obj("uid", String.valueOf(m.uid), "rank", i + 1, "successive", order.get(i).getValue()[2],
                    "total_successive", order.get(i).getValue()[3], "photo_url", m.thumb[0] == null ? "" : m.thumb[0],
                    "nickname", m.nickname);
            if (withPrize) {
                String[] prize = g.prizes.get(i);
                o.put("title", prize[0]).put("description", prize[1]).put("image_url", prize[2]);
            }
            list.put(o);
        }
        return list;
    }

    static JSONArray prizes(Game g) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < g.prizes.size(); i++) {
            String[] p = g.prizes.get(i);
            list.put(obj("rank", i + 1, "title", p[0], "description", p[1], "image_url", p[2]));
        }
        return list;
    }

    static void gameUser(JSONObject o, String key, State.Member m) throws Exception {
        o.put(key, String.valueOf(m.uid)).put(key + "_nick", m.nickname).put(key + "_thumb", m.thumb[0] == null ? "" : m.thumb[0])
                .put(key + "_age", m.age).put(key + "_stature", profile(m, "stature"))
                .put(key + "_body_style", m.bodyStyle == null ? "" : m.bodyStyle).put(key + "_job", profile(m, "job"));
    }

    /** Opens the target's profile to me for the hearts of type (once). */
    static void openProfile(LocalServer.Call c, String type) throws Exception {
        State.Member me = c.me();
        State.Member target = c.state.member(c.intParam("target_uid", 0));
        if (target == null) {
            c.fail("2", "없는 회원입니다.");
            return;
        }
        String key = me.uid + ":" + target.uid;
        if (!openedProfiles.contains(key)) {
            if (!c.state.spend(me, type)) {
                c.fail("20", "하트가 부족합니다.");
                return;
            }
            openedProfiles.add(key);
        }
        c.reply(c.ok());
    }

    static long[] session(State.Member m) {
        long[] t = realtime.get(m.uid);
        if (t == null) {
            t = new long[]{0, 0};
            realtime.put(m.uid, t);
        }
        return t;
    }

    /** next_time (until the next free use) and expire_time (left of the session), "HH:MM:SS". */
    static JSONObject times(JSONObject o, State.Member m) throws Exception {
        long[] t = session(m);
        long now = System.currentTimeMillis();
        m.realtimeFree = t[0] <= now && t[1] <= now;
        return o.put("next_time", hms(t[1] - now)).put("expire_time", hms(t[0] - now));
    }

    static String hms(long ms) {
        long s = Math.max(0, ms / 1000);
        return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    static String profile(State.Member m, String key) {
        String v = m.profile.get(key);
        return v == null ? "" : v;
    }

    static int number(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
