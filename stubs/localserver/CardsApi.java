// Stand-in for the app's backend (not rebuilt): the endpoints of appeal and interest cards.
// Appeal cards (State.appealCards): each ACTIVE member of the other gender is dealt once to a member as
// a card to rate (seeded members at start, later members when the list is asked for); a rating marks the
// card done with its score. Interest cards (State.interestCards, "from" likes "to"): made by a rating of
// 4-5 and by a direct request; "to" sees "from" in interest_card_list (closed until opened for
// INTEREST_CARD hearts), "from" sees "to" in high_card_list (open).
// Seeded: M1 rated F1 and F2 rated M1 5 stars (so F1 and M1 each have one closed card of a member who
// likes them). a direct request (LoungeApi's /meeting/direct, also from a card) makes the sender like the target.
package localserver;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class CardsApi {

    static final long DAY = 24L * 60 * 60 * 1000;

    static void register(LocalServer s) {
        State seed = s.state;
        for (State.Member m : seed.members.values()) {
            deal(seed, m);
        }
        // seeded ratings: M1 (104) gave F1 (101) 5 stars, F2 (102) gave M1 5 stars
        rate(seed, find(seed.appealCards, 101, 104), 5);
        rate(seed, find(seed.appealCards, 104, 102), 5);
        s.route("/appeal/list2", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member me = c.me();
                State st = c.state;
                deal(st, me);
                JSONArray list = new JSONArray();
                for (State.Card card : st.appealCards) {
                    State.Member m = st.member(card.from);
                    if (card.to != me.uid || card.done || !"ACTIVE".equals(m.level)) continue;
                    JSONObject o = LocalServer.obj("apid", card.id, "uid", m.uid, "nickname", m.nickname, "age", m.age,
                            "area", m.area, "job", field(m, "job", ""), "stature", field(m, "stature", ""), "body_style", m.bodyStyle);
                    for (int i = 0; i < 4; i++) o.put("pic_origin_" + (i + 1), m.pic[i] == null ? "" : m.pic[i]);
                    list.put(o);
                }
                c.reply(c.ok().put("appeal_card_list", list).put("appealCardCount", AccountApi.open(st.appealCards, me)));
            }
        });
        s.route("/appeal/direct/check", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member me = c.me(), t = c.state.member(c.intParam("target_uid", 0));
                // the rule /meeting/direct applies (an existing couple first, then the requests)
                String[] dm = t == null ? new String[]{"AVAILABLE", "", ""} : LoungeApi.directStatus(c.state, me, t);
                c.reply(c.ok().put("coupleId", dm[1].isEmpty() ? 0 : Integer.parseInt(dm[1])).put("direct_meeting_enabled", t != null)
                        .put("direct_meeting_status", dm[0]));
            }
        });
        s.route("/appeal/evaluate/new", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member me = c.me();
                State st = c.state;
                int apid = c.intParam("apid", 0), score = c.intParam("score", 0);
                State.Card card = null;
                for (State.Card k : st.appealCards) {
                    if (k.id == apid && k.to == me.uid) card = k;
                }
                if (card == null || score < 1 || score > 5) {
                    c.fail("42", "평가할 수 없는 카드입니다.");
                    return;
                }
                rate(st, card, score);
                c.reply(c.ok().put("appealCardCount", AccountApi.open(st.appealCards, me)));
            }
        });
        s.route("/meeting/interest/card/list", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member me = c.me();
                State st = c.state;
                JSONArray likesMe = new JSONArray(), iLike = new JSONArray();
                for (State.Card card : st.interestCards) {
                    if (card.to == me.uid) {
                        likesMe.put(interest(st.member(card.from), card, card.done));
                    } else if (card.from == me.uid) {
                        iLike.put(interest(st.member(card.to), card, true));
                    }
                }
                c.reply(c.ok().put("interestCardCount", AccountApi.open(st.interestCards, me))
                        .put("interest_card_list", likesMe).put("high_card_list", iLike));
            }
        });
        s.route("/meeting/interest/card/open", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member me = c.me();
                State st = c.state;
                int target = c.intParam("target_uid", 0);
                State.Card card = find(st.interestCards, target, me.uid);
                if (card == null) {
                    c.fail("42", "관심 카드가 없습니다.");
                    return;
                }
                if (!card.done) {
                    if (!st.spend(me, "INTEREST_CARD")) {
                        c.fail("20", "하트가 부족합니다. 하트를 충전하시겠습니까?");
                        return;
                    }
                    card.done = true;
                }
                c.reply(c.ok().put("interestCardCount", AccountApi.open(st.interestCards, me)));
            }
        });
    }

    /** Deals m one appeal card from each ACTIVE member of the other gender not dealt yet. */
    static void deal(State st, State.Member m) {
        for (State.Member from : st.members.values()) {
            if (from.gender.equals(m.gender) || !"ACTIVE".equals(from.level)) continue;
            if (find(st.appealCards, from.uid, m.uid) == null) add(st, st.appealCards, from.uid, m.uid);
        }
    }

    /** The rating of an appeal card by its "to": 4-5 stars mean "to" likes "from". */
    static void rate(State st, State.Card card, int score) {
        card.done = true;
        card.score = score;
        if (score >= 4) like(st, card.to, card.from);
    }

    /** "from" likes "to": one interest card per pair. */
    static void like(State st, int from, int to) {
        if (find(st.interestCards, from, to) == null) add(st, st.interestCards, from, to);
    }

    static State.Card find(List<State.Card> cards, int from, int to) {
        for (State.Card card : cards) {
            if (card.from == from && card.to == to) return card;
        }
        return null;
    }

    private static void add(State st, List<State.Card> cards, int from, int to) {
        State.Card card = new State.Card();
        card.id = st.nextCardId++;
        card.from = from;
        card.to = to;
        card.time = System.currentTimeMillis();
        cards.add(card);
    }

    private static JSONObject interest(State.Member m, State.Card card, boolean open) throws Exception {
        return LocalServer.obj("target_uid", String.valueOf(m.uid), "pic_thumb_1", m.thumb[0] == null ? "" : m.thumb[0],
                "body_style", m.bodyStyle, "stature", field(m, "stature", "0"), "job", field(m, "job", ""),
                "is_view", open ? "Y" : "N", "nickname", m.nickname,
                "dday", "+" + (System.currentTimeMillis() - card.time) / DAY);
    }

    private static String field(State.Member m, String name, String def) {
        String v = m.profile.get(name);
        return v == null || v.isEmpty() ? def : v;
    }
}
