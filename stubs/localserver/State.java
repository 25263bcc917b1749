// Stand-in for the app's backend data (not rebuilt): everything the local stand-in server knows,
// kept in memory. Handlers run synchronized on this object; code outside the server (tests) should
// synchronize on it too when reading or changing it. See LocalServer for the seeded members.
package localserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class State {

    public static class Member {
        public int uid;
        public String email = "", password = "", joinType = "dangyeonsi", socialId = "";
        public String nickname, gender, age, area, bodyStyle, phone, referrer, recommender;
        public String level = "READY"; // ACTIVE / PAUSE / READY / BLOCK / LEAVE
        public int hearts;
        public String[] pic = new String[4], thumb = new String[4]; // pic_1..4 / thumb_1..4 (CDN names)
        public String lastDailyDay; // day of the last daily-heart award (yyyy-MM-dd)
        public boolean shareKakaostory = true, shareFacebook = true;
        public boolean pickmeAble = true, realtimeEnable = true, realtimePay = true, liveMeetingVisible = true;
        public boolean realtimeFree = true;
        public int liveMeetingTickets;
        public int subscriptionDays; // days left of the package subscription
        public boolean subscribedOnAndroid; // bought on this platform (else on another, e.g. iOS)
        /** Profile fields by the JSON names the app reads (job, hello, stature, ...). */
        public final Map<String, String> profile = new HashMap<String, String>();

        public int pictureCount() {
            int n = 0;
            for (String p : pic) {
                if (p != null) n++;
            }
            return n;
        }
    }

    /**
     * An interest or appeal card shown to member "to" about member "from"; done = viewed / evaluated.
     * Appeal card: score = the rating "to" gave "from" (1-5). Interest card: "from" likes "to" (rated
     * "to" 4-5 or sent a direct request). time = when it came (ms).
     */
    public static class Card {
        public int id, from, to, score;
        public boolean done;
        public long time;
    }

    /** A notice as the app reads it (app_notice at login). */
    public static class Notice {
        public String type = "NOTICE", link = "", time = "", title = "", message = "", imageUrl = "";
    }

    /** One change of a member's hearts: spent (negative) or received, by action type. */
    public static class HeartUse {
        public int uid, count;
        public String type;
        public long time;
    }

    /** A direct date request from one member to another; status WAITING, COUPLE, REJECT or EXPIRED. */
    public static class DirectRequest {
        public int id, from, to, coupleId;
        public String type = "", comment = "", status = "WAITING";
        public long closeTime; // seconds; a WAITING request past it counts as EXPIRED
        public long answered; // when it was accepted or rejected (ms)
        public boolean confirmed; // the sender has dismissed its answered result

        public String status() {
            return status.equals("WAITING") && System.currentTimeMillis() / 1000 > closeTime ? "EXPIRED" : status;
        }
    }

    /** One request received by the jalvato stats host. */
    public static class Stat {
        public String method, path, authorization, body;
    }

    public final Map<Integer, Member> members = new LinkedHashMap<Integer, Member>();
    public final Map<String, Integer> sessions = new HashMap<String, Integer>(); // cookie value -> uid
    public int nextUid = 101;

    /** Answered by /config; a system property "localserver.config.<key>" overrides a value. */
    public final Map<String, Object> config = new LinkedHashMap<String, Object>();
    /** Heart cost or award per action type: /config "heart" and login "heart_list". */
    public final Map<String, Integer> heartCosts = new LinkedHashMap<String, Integer>();
    public Notice appNotice;
    public final List<HeartUse> heartUses = new ArrayList<HeartUse>();

    public final List<Card> interestCards = new ArrayList<Card>();
    public final List<Card> appealCards = new ArrayList<Card>();
    public int nextCardId = 1;
    public final List<DirectRequest> directRequests = new ArrayList<DirectRequest>();

    /** S3 bucket objects by key, e.g. "upload/101_11700000000101.jpg". */
    public final Map<String, byte[]> objects = new HashMap<String, byte[]>();
    public final List<Stat> stats = new ArrayList<Stat>();
    public final List<String[]> referrers = new ArrayList<String[]>(); // {referrer, unique_device_id}

    /** A chat room between two members, made by a match or an accepted direct request. */
    public static class Couple {
        public String coupleId; // numeric text (the app parses it as a number)
        public int uid1, uid2, owner; // owner: who opened the room, 0 while nobody has
        public long created, expires; // ms; expires: end of a one-day opening (ignored when unlimited)
        public boolean opened, unlimited, talked; // talked: both have written (no refund after that)
        public int paid; // hearts the owner paid to open it, refundable while nobody talked
        public int blockedBy; // uid who removed the other from the friend list, 0 = none
        public int lastSender, messages;
        public long lastTime;
        public String lastMessage = "";

        public int other(int uid) {
            return uid == uid1 ? uid2 : uid1;
        }

        public boolean has(int uid) {
            return uid == uid1 || uid == uid2;
        }

        public boolean open(long now) {
            return opened && (unlimited || now < expires);
        }
    }

    public final List<Couple> couples = new ArrayList<Couple>();
    public int nextCoupleId = 5001;

    /** A new, not yet opened room for two members (call it where a match or direct request is made). */
    public Couple addCouple(int uid1, int uid2) {
        Couple c = new Couple();
        c.coupleId = String.valueOf(nextCoupleId++);
        c.uid1 = uid1;
        c.uid2 = uid2;
        c.created = System.currentTimeMillis();
        couples.add(c);
        return c;
    }

    public Couple couple(String coupleId) {
        for (Couple c : couples) {
            if (c.coupleId.equals(coupleId)) return c;
        }
        return null;
    }

    State() {
        config.put("androidPublicKey", "local-stand-in-public-key");
        config.put("aws_access_key", "LOCALSTANDINKEYID");
        config.put("aws_secret_key", "local-stand-in-secret-key");
        config.put("serverWorking", false);
        config.put("serverNoticeMessage", "");
        config.put("android_ver", "1.0");
        config.put("android_url", "market://details?id=com.belrovan.android.dokidoki2.kr");
        config.put("update_type", "none");
        config.put("download_url", "https://play.google.com/store/apps/details?id=com.belrovan.android.dokidoki2.kr");
        config.put("dm_name_android", "DM");
        config.put("enable_freeheart", "Y");
        config.put("enable_19", false);
        config.put("max_invite_line", "10");
        Object[] costs = {"CREATE_CHAT", 30, "EXTEND_CHAT", 20, "CREATE_CHAT_UNLIMITED", 60, "EXTEND_CHAT_UNLIMITED", 50,
                "MEETING_MORE_PARADISE", 5, "MEETING_MORE_NORMAL", 10, "MEETING_RETRY", 10, "MEETING_SELECT_ALL", 10,
                "MEETING_SELECT_ALL_12", 10, "MEETING_SELECT_ALL_34", 10, "JOIN_CELEBRATE", 20, "JOIN_WITH_RECOMMENDER", 10,
                "AWARD_DAILLY", 5, "AWARD_DAILLY_FEMALE", 5, "PREVIEW_ALBUM", 5, "PROFILE_MY_SCORE", 10,
                "PROFILE_INIT_SCORE", 10, "INVITE_LINE", 10, "INVITE_SMS", 10, "DIRECT_MEETING", 20,
                "DIRECT_MEETING_MESSAGE", 5, "REWARD_KAKAOSTORY", 5, "REWARD_FACEBOOK", 5, "INTEREST_CARD", 5,
                "OPEN_RECOMMEND_MEETING", 10, "TEST_EVALUTE_SCORE", 10, "ATTEND_GAME", 5, "ATTEND_GAME_PROFILE_OPEN", 5,
                "REALTIME_PROFILE_OPEN", 5, "LIVE_MEETING", 10, "LIVE_MEETING_SELECT", 10, "LIVE_MEETING_TIMEMACHINE", 10,
                "LIVE_VIEW_RIVAL_PROFILE", 5};
        for (int i = 0; i < costs.length; i += 2) {
            heartCosts.put((String) costs[i], (Integer) costs[i + 1]);
        }
        String[][] seed = {
                {"F1", "female", "25", "서울", "슬림"}, {"F2", "female", "27", "경기", "보통"},
                {"F3", "female", "29", "인천", "마른"}, {"M1", "male", "28", "서울", "보통"},
                {"M2", "male", "30", "경기", "근육질"}, {"M3", "male", "32", "부산", "슬림"}};
        for (int i = 0; i < seed.length; i++) {
            String[] s = seed[i];
            Member m = addMember(s[0].toLowerCase() + "@dating-app.example", "1234", s[0], s[1], s[2], s[3], s[4]);
            m.level = "ACTIVE";
            m.hearts = 100;
            m.lastDailyDay = LocalDate.now().toString();
            for (int n = 1; n <= 2; n++) {
                String name = n + "" + (1700000000000L + m.uid * 10 + n) + ".jpg";
                objects.put("upload/" + m.uid + "_" + name, jpeg(Color.getHSBColor(i / 6f + n * 0.08f, 0.5f, 0.9f)));
                m.pic[n - 1] = "O" + name;
                m.thumb[n - 1] = "T" + name;
            }
        }
    }

    public Member addMember(String email, String password, String nickname, String gender, String age, String area,
                            String bodyStyle) {
        Member m = new Member();
        m.uid = nextUid++;
        m.email = email;
        m.password = password;
        m.nickname = nickname;
        m.gender = gender;
        m.age = age;
        m.area = area;
        m.bodyStyle = bodyStyle;
        members.put(m.uid, m);
        return m;
    }

    public Member member(int uid) {
        return members.get(uid);
    }

    public Member memberByEmail(String email) {
        for (Member m : members.values()) {
            if (!m.email.isEmpty() && m.email.equalsIgnoreCase(email)) return m;
        }
        return null;
    }

    public Member memberByNickname(String nickname) {
        for (Member m : members.values()) {
            if (m.nickname.equalsIgnoreCase(nickname)) return m;
        }
        return null;
    }

    public Member memberBySocial(String joinType, String socialId) {
        for (Member m : members.values()) {
            if (!socialId.isEmpty() && m.joinType.equals(joinType) && m.socialId.equals(socialId)) return m;
        }
        return null;
    }

    /** Takes the heart cost of type from m and records it; false (errorCode "20") when m has too few. */
    public boolean spend(Member m, String type) {
        int cost = heartCost(type);
        if (m.hearts < cost) {
            return false;
        }
        change(m, type, -cost);
        return true;
    }

    /** Adds (or, negative, takes) count hearts and records the change. */
    public void change(Member m, String type, int count) {
        m.hearts += count;
        HeartUse use = new HeartUse();
        use.uid = m.uid;
        use.type = type;
        use.count = count;
        use.time = System.currentTimeMillis();
        heartUses.add(use);
    }

    /** The room of members a and b, or null. */
    public Couple couple(int a, int b) {
        for (Couple c : couples) {
            if (c.has(a) && c.has(b)) return c;
        }
        return null;
    }

    /** The room of a and b, made now if they are not a couple yet (a match, an accepted retry or direct request). */
    public Couple makeCouple(int a, int b) {
        Couple c = couple(a, b);
        return c != null ? c : addCouple(a, b);
    }

    public int heartCost(String type) {
        Integer n = heartCosts.get(type);
        return n == null ? 0 : n;
    }

    /** A 64x64 JPEG of one colour, standing in for a profile photo. */
    static byte[] jpeg(Color color) {
        try {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) img.setRGB(x, y, color.getRGB());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "jpg", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
