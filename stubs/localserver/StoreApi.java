// Stand-in for the app's backend (not rebuilt): the endpoints of store items, purchases, heart history.
// /item/list answers the catalogue below with the member's subscription and live meeting tickets;
// /item/buy/heart takes a Play receipt (hearts, tickets or the package subscription) once per purchase
// token; /item/heart/use/list pages through State.heartUses, newest first.
package localserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import static localserver.LocalServer.obj;

class StoreApi {

    static final String PACKAGE_NAME = "com.belrovan.android.dokidoki2.kr";

    /** One product: {product_id, name, price, base_heart, bonus_heart, icon_type}; tickets count in base_heart. */
    static final Object[][] HEARTS = {
            {"heart_30", "하트 30개", 3300, 30, 0, "NORMAL"},
            {"heart_100", "하트 100개", 9900, 100, 10, "BEST"},
            {"heart_300", "하트 300개", 27500, 300, 50, "SPEACIAL"},
            {"heart_500", "하트 500개", 44000, 500, 100, "SUBSTANCE"}};
    static final Object[][] TICKETS = {
            {"live_ticket_1", "티켓 1장", 3300, 1, 0, "NORMAL"},
            {"live_ticket_5", "티켓 5장", 14900, 5, 0, "BEST"}};
    /** The package subscription: product_id, name, price, period (days), hearts a day. */
    static final String PACKAGE_ID = "package_30";
    static final int PACKAGE_PRICE = 9900, PACKAGE_PERIOD = 30, PACKAGE_DAILY_HEARTS = 10;
    static final String[] AD_LIST = {"FYBER", "ADSYNC", "TABJOY", "TNK", "NAS"};

    /** Heart history row titles (the app shows the answer's type as it comes): code -> title, for each change the server records. */
    static final String[][] TITLES = {
            {"BUY_HEART", "하트 구매"}, {"SUBSCRIPTION_DAILY", "하트 패키지 오늘의 하트"}, {"JOIN_CELEBRATE", "가입 축하 하트"},
            {"AWARD_DAILLY_FEMALE", "출석 하트"}, {"AWARD_PROFILE", "프로필 입력 보상"}, {"LEAVE_ITEM", "감사 하트"},
            {"AD_CPC", "광고 방문 보상"}, {"AD_CPI", "앱 설치 보상"}, {"ATTEND_GAME", "픽미 첫 참여 보상"}, {"REFUND_CHAT", "대화방 환불"},
            {"CREATE_CHAT", "대화방 열기"}, {"CREATE_CHAT_UNLIMITED", "무제한 대화방 열기"}, {"EXTEND_CHAT", "대화방 연장"},
            {"EXTEND_CHAT_UNLIMITED", "대화방 무제한 연장"}, {"MEETING_MORE_NORMAL", "오늘의 이성 더 만나기"},
            {"MEETING_MORE_PARADISE", "파라다이스 더 만나기"}, {"MEETING_RETRY", "다시 만나기"},
            {"MEETING_SELECT_ALL_12", "둘 다 선택 (1라운드)"}, {"MEETING_SELECT_ALL_34", "둘 다 선택 (2라운드)"},
            {"PREVIEW_ALBUM", "앨범 미리보기"}, {"DIRECT_MEETING", "대화친구 신청"}, {"DIRECT_MEETING_MESSAGE", "메시지와 대화친구 신청"},
            {"INTEREST_CARD", "관심 카드 열기"}, {"OPEN_RECOMMEND_MEETING", "추천 이성 프로필 열기"},
            {"ATTEND_GAME_PROFILE_OPEN", "픽미 프로필 열기"}, {"REALTIME_PROFILE_OPEN", "실시간 회원 프로필 열기"},
            {"REALTIME_EXTEND", "실시간 이용 연장"}, {"LIVE_MEETING", "러브테이블 참가"}, {"LIVE_MEETING_SELECT", "러브테이블 추가 선택"}};
    /** Purchase tokens already taken (errorCode 22 on a second upload). */
    static final Set<String> tokens = new HashSet<String>();

    static void register(LocalServer s) {
        s.route("/item/list", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member me = c.me();
                JSONObject o = c.ok().put("popup_message", "")
                        .put("heart", products(HEARTS))
                        .put("enable_kakaostory", String.valueOf(me.shareKakaostory))
                        .put("enable_facebook", String.valueOf(me.shareFacebook))
                        .put("subscription", new JSONArray().put(obj("is_use", "Y", "name", "하트 패키지", "product_id", PACKAGE_ID,
                                "price", PACKAGE_PRICE, "period", PACKAGE_PERIOD,
                                "is_already_buy", me.subscribedOnAndroid && me.subscriptionDays > 0 ? "Y" : "N")))
                        .put("remainder", me.subscriptionDays)
                        .put("live_meeting_ticket", me.liveMeetingTickets)
                        .put("meeting_ticket", products(TICKETS))
                        .put("ad_list", new JSONArray(AD_LIST));
                c.reply(o);
            }
        });
        s.route("/item/buy/heart", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member me = c.me();
                String productId = c.param("product_id", "");
                Object[] heart = find(HEARTS, productId), ticket = find(TICKETS, productId);
                if (heart == null && ticket == null && !PACKAGE_ID.equals(productId)) {
                    c.fail("21", "판매하지 않는 상품입니다.");
                    return;
                }
                // The real server checks the signature against the app's Play public key; this
                // stand-in accepts any non-empty signature and checks the receipt's own fields.
                JSONObject receipt;
                try {
                    receipt = new JSONObject(c.param("receipt", ""));
                } catch (Exception e) {
                    receipt = null;
                }
                String token = receipt == null ? "" : receipt.optString("purchaseToken");
                if (receipt == null || c.param("signature", "").isEmpty() || token.isEmpty()
                        || !PACKAGE_NAME.equals(receipt.optString("packageName"))
                        || !productId.equals(receipt.optString("productId")) || receipt.optInt("purchaseState") != 0) {
                    c.fail("21", "결제 정보를 확인할 수 없습니다.");
                    return;
                }
                if (!tokens.add(token)) {
                    c.fail("22", "이미 지급된 결제입니다.");
                    return;
                }
                String message;
                if (heart != null) {
                    int base = (Integer) heart[3];
                    // subscribers get a tenth more (StoreItemLayout shows it)
                    int count = base + (Integer) heart[4] + (me.subscriptionDays > 0 ? base / 10 : 0);
                    c.state.change(me, "BUY_HEART", count);
                    message = "하트 " + count + "개가 충전되었습니다.";
                } else if (ticket != null) {
                    me.liveMeetingTickets += (Integer) ticket[3];
                    message = "라이브 미팅 티켓 " + ticket[3] + "장이 충전되었습니다.";
                } else {
                    me.subscribedOnAndroid = true;
                    me.subscriptionDays += PACKAGE_PERIOD;
                    c.state.change(me, "SUBSCRIPTION_DAILY", PACKAGE_DAILY_HEARTS);
                    message = "하트 패키지 구독이 시작되었습니다. 오늘의 하트 " + PACKAGE_DAILY_HEARTS + "개가 지급되었습니다.";
                }
                c.reply(c.ok().put("message", message));
            }
        });
        s.route("/item/heart/use/list", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Member me = c.me();
                int page = Math.max(1, c.intParam("now_page", 1));
                // this member's changes, newest first, each with the balance after it
                List<JSONObject> all = new ArrayList<JSONObject>();
                int balance = me.hearts;
                SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                List<State.HeartUse> uses = c.state.heartUses;
                for (int i = uses.size() - 1; i >= 0; i--) {
                    State.HeartUse use = uses.get(i);
                    if (use.uid != me.uid) continue;
                    all.add(obj("type", title(use.type), "heart_cnt", use.count, "total_heart_cnt", balance,
                            "time", time.format(new Date(use.time)) + ".0"));
                    balance -= use.count;
                }
                JSONArray list = new JSONArray();
                for (int i = (page - 1) * 20; i < Math.min(all.size(), page * 20); i++) list.put(all.get(i));
                c.reply(c.ok().put("heart_cnt", String.valueOf(me.hearts)).put("use_heart_list", list));
            }
        });
    }

    static String title(String type) {
        for (String[] t : TITLES) {
            if (t[0].equals(type)) return t[1];
        }
        return type;
    }

    static JSONArray products(Object[][] items) throws Exception {
        JSONArray a = new JSONArray();
        for (Object[] p : items) {
            a.put(obj("product_id", p[0], "name", p[1], "price", p[2], "base_heart", p[3], "bonus_heart", p[4], "icon_type", p[5]));
        }
        return a;
    }

    static Object[] find(Object[][] items, String productId) {
        for (Object[] p : items) {
            if (p[0].equals(productId)) return p;
        }
        return null;
    }
}
