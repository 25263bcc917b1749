/*
 * Holds the fixed values a client needs to talk to one backend service. Base addresses come from
 * JVM system properties, with built-in defaults, and each endpoint in URL is that server address
 * with a path appended. SERVER_RETURN_CODE maps the server's string result codes to names, and KEY
 * names the string keys that requests and responses use. There are no methods and no mutable
 * state. URL values are built when the classes initialize, so any overriding system property must
 * be set before either class is first touched.
 */
package server;

/**
 * Every member is static and reached through the class name; no instance is needed. Plain literal
 * constants here are compile-time constants, so a class that reads them gets a copy of the value
 * when it is compiled and must be rebuilt to see a change.
 */
public class ServerAPIConstants
{
    //test server = true && release server = false
    public static final boolean IS_TEST = false;


    /**
     * Fixed token compared and joined as plain text, kept byte for byte. Because it is a literal
     * constant, users of it hold their own copy and need recompiling if it ever changes.
     */
    public static final String FIREBASE_BADGE_SEPERATOR = "@dangyeonsi";
    /**
     * Name of the Firebase location holding badge data; the backend or the console must use
     * exactly this spelling, since names are case sensitive.
     */
    public static final String FIREBASE_BADGE_TABLE_NAME = "badge";
    /**
     * Firebase location name for messages; a plain literal, so it is inlined like the other
     * Firebase names.
     */
    public static final String FIREBASE_MESSAGE_DB_NAME = "message";
    /**
     * Base Firebase name for the realtime feature; the female variant on the next line is this
     * same text with "_female" appended.
     */
    public static final String FIREBASE_REALTIME_TABLE_NAME = "dng_realtime";
    /**
     * Kept separate from the base name above, so code choosing between the two must pick one
     * explicitly; nothing here derives one from the other at runtime.
     */
    public static final String FIREBASE_REALTIME_TABLE_NAME_FEMALE = "dng_realtime_female";

    /**
     * Read once, when ServerAPIConstants initializes, from the system property "dokidoki.server";
     * if that property is unset the default is used. The value includes the scheme and has no
     * trailing slash, and each URL path starts with "/". A property value ending in "/" would
     * therefore produce a doubled slash in every endpoint.
     */
    public static final String SERVER_DOMAIN = System.getProperty("dokidoki.server", "https://www.dating-app.example");

    /**
     * Image host base, read from the "dokidoki.image" system property at class initialization with
     * a default if the property is unset; like SERVER_DOMAIN it carries its own scheme.
     */
    public static final String IMAGE_PATH = System.getProperty("dokidoki.image", "https://cdn.dating-app.example");

    /**
     * Unlike its neighbours this is a plain literal, so a system property cannot override it, and
     * it is inlined into any class that uses it.
     */
    public static final String S3_BUCKET = "media.dating-app.example";

    /**
     * Storage endpoint taken from the "dokidoki.s3" property with a default. The default is a bare
     * host with no scheme, unlike SERVER_DOMAIN and IMAGE_PATH, so any code forming a full address
     * from it has to add the scheme itself.
     */
    public static final String AMAZON_END_POINT = System.getProperty("dokidoki.s3", "s3-ap-northeast-2.amazonaws.com");

    /**
     * Static nested holder for endpoint addresses. None of these fields is a compile-time
     * constant, because each one concatenates SERVER_DOMAIN. They are built when URL initializes,
     * and that first forces the outer class to initialize and read its system property. Setting
     * the property after either class has been touched leaves the old address in place for the
     * rest of the run.
     */
    public static class URL{

        /**
         * Alarm endpoints share the "/alarm" prefix; this one reads messages and the next reads
         * the last alarm time.
         */
        public static final String GET_ALARM_MESSAGE = SERVER_DOMAIN + "/alarm/message";

        public static final String GET_LAST_ALARM_TIME = SERVER_DOMAIN + "/alarm/last/time";

        /**
         * Both signup checks sit under "/signup/check"; the one below is named for an ID but its
         * path ends in "email", and the path is what the server sees.
         */
        public static final String CHECK_NICK_NAME = SERVER_DOMAIN + "/signup/check/nickname";

        public static final String CHECK_ID = SERVER_DOMAIN + "/signup/check/email";

        /**
         * Login and logout share the "/security" prefix, as does SOCIAL_LOGIN further down.
         */
        public static final String LOGIN = SERVER_DOMAIN + "/security/login";

        public static final String LOGOUT = SERVER_DOMAIN + "/security/logout";

        /**
         * Basic signup path, a sibling of the two check paths above under "/signup".
         */
        public static final String JOIN = SERVER_DOMAIN + "/signup/basic";

        /**
         * The path ends in "update2", a route distinct from any path without that suffix, so it
         * must be kept exactly as written.
         */
        public static final String SET_PROFILE_IMAGE = SERVER_DOMAIN + "/profile/picture/update2";

        public static final String CHANGE_PUSH = SERVER_DOMAIN + "/push/change";

        public static final String CHANGE_PASSWORD = SERVER_DOMAIN + "/profile/change/password";

        /**
         * The active, pause and leave endpoints all sit under "/profile/change/status/", differing
         * only in the last segment.
         */
        public static final String CHANGE_ACTIVE_STATE = SERVER_DOMAIN + "/profile/change/status/active";

        public static final String CHANGE_PAUSE_STATE = SERVER_DOMAIN + "/profile/change/status/pause";

        /**
         * The path for leaving ends in "leave2", not "leave".
         */
        public static final String LEAVE_MEMBER = SERVER_DOMAIN + "/profile/change/status/leave2";

        public static final String SEND_FEEDBACK = SERVER_DOMAIN + "/customer/feedback";


        /**
         * Meeting play list, retry selection and selection are three separate routes; the retry
         * one nests "selection" under "/meeting/retry".
         */
        public static final String GET_MEETING_LIST = SERVER_DOMAIN + "/meeting/list/play";
        public static final String GET_MEETING_RETRY = SERVER_DOMAIN + "/meeting/retry/selection";
        public static final String SET_MEETING_SELECTION = SERVER_DOMAIN + "/meeting/selection";


        public static final String GET_NOTICE = SERVER_DOMAIN + "/notice";
        /**
         * Both "addition" routes share "/meeting/addition/", one ending in "list" and one in
         * "custom".
         */
        public static final String GET_MEETING_ADDITION_LIST = SERVER_DOMAIN + "/meeting/addition/list";
        public static final String GET_MEETING_ADDTION_CUSTOM = SERVER_DOMAIN + "/meeting/addition/custom";
        /**
         * Ends in "/", so an identifier appended directly becomes the last path segment:
         * "/preview/album/" plus "9" gives "/preview/album/9". Appending "/9" instead would give a
         * doubled slash.
         */
        public static final String ALBUM_PREVIEW = SERVER_DOMAIN + "/preview/album/";
        public static final String GET_ITEM_LIST = SERVER_DOMAIN + "/item/list";
        public static final String BUY_HEART_ITEM = SERVER_DOMAIN + "/item/buy/heart";


        public static final String GET_FRIEND_LIST = SERVER_DOMAIN + "/friend/list";
        /**
         * Trailing slash, like ALBUM_PREVIEW: callers add the target as a bare segment.
         */
        public static final String SET_FRIEND_BLOCK = SERVER_DOMAIN + "/friend/block/";

        /**
         * Most chat endpoints here end in "/" and expect a segment appended. SEND_CHAT_MESSAGE
         * does not, so appending to it would change the last segment itself: "send" plus "5" gives
         * "send5".
         */
        public static final String CHAT_ROOM_LIST = SERVER_DOMAIN + "/chat/room/list/";
        public static final String CHAT_STATUS = SERVER_DOMAIN + "/chat/status/";
        public static final String EXTEND_CHAT_ROOM = SERVER_DOMAIN + "/chat/extend/";
        public static final String CHAT_ROOM_DELETE = SERVER_DOMAIN + "/chat/room/delete/";
        public static final String CHAT_ROOM_REFUND = SERVER_DOMAIN + "/chat/room/refund/";
        public static final String SEND_CHAT_MESSAGE = SERVER_DOMAIN + "/chat/message/send";
        /**
         * The open-chat constant points at "/chat/create/", and the path is what the request uses.
         */
        public static final String OPEN_CHAT_ROOM = SERVER_DOMAIN + "/chat/create/";

        public static final String GET_CONFIG = SERVER_DOMAIN + "/config";

        /**
         * Trailing slash: "/profile/detail/" plus "42" yields "/profile/detail/42" after the
         * server address.
         */
        public static final String GET_DETAIL_PROFILE = SERVER_DOMAIN + "/profile/detail/";

        /**
         * Ends in "list2", a separate route from any plain "list".
         */
        public static final String GET_APPEAL_LIST = SERVER_DOMAIN + "/appeal/list2";

        public static final String GET_APPEAL_DIRECT_STATE_CHECK = SERVER_DOMAIN + "/appeal/direct/check";
        /**
         * Direct-meeting confirm path with a trailing slash, so the identifier goes straight after
         * it.
         */
        public static final String DIRECT_SELECT_RESULT_CONFIRM = SERVER_DOMAIN + "/meeting/confirm/direct/";
        public static final String CUSTOMER_REPORT = SERVER_DOMAIN + "/customer/report";

        public static final String MEETING_RETRY = SERVER_DOMAIN + "/meeting/retry";

        /**
         * Three ad routes under "/ad". The one named for CPC hearts points at "/ad/cpc/click".
         */
        public static final String AD_AWARD_HEART = SERVER_DOMAIN + "/ad/award/heart";
        public static final String AD_AWARD_CPC_HEART = SERVER_DOMAIN + "/ad/cpc/click";
        public static final String AD_INSTALL = SERVER_DOMAIN + "/ad/install";

        public static final String DIRECT_MEETING_REQUEST = SERVER_DOMAIN + "/meeting/direct";

        /**
         * "/appeal/evaluate/new" and EVALUATE2's "/appeal/evaluate2" are different routes despite
         * the similar names.
         */
        public static final String APPEAL_EVALUATE = SERVER_DOMAIN + "/appeal/evaluate/new";

        public static final String DIRECT_MEETING_SELECT = SERVER_DOMAIN + "/meeting/direct/select";

        public static final String INTEREST_CARD_LIST = SERVER_DOMAIN + "/meeting/interest/card/list";

        public static final String OPEN_INTEREST_CARD_LIST = SERVER_DOMAIN + "/meeting/interest/card/open";

        /**
         * Sits under "/callback" rather than a feature prefix; the path is ".../referrer/install".
         */
        public static final String SEND_REFERRER = SERVER_DOMAIN + "/callback/referrer/install";

        public static final String EVALUATE2 = SERVER_DOMAIN + "/appeal/evaluate2";

        public static final String RECOMMEND_OPEN = SERVER_DOMAIN + "/meeting/recommend/open";

        /**
         * Path is "/item/heart/use/list", which reads in a different order from the constant name;
         * the path wins.
         */
        public static final String HEART_USE_ITEM = SERVER_DOMAIN + "/item/heart/use/list";

        /**
         * Live-meeting routes share "/meeting/live/": play, attend, select, and the two below that
         * take a trailing identifier.
         */
        public static final String MEETING_LIVE_PLAY = SERVER_DOMAIN + "/meeting/live/play";

        /**
         * Despite the constant's name, the request goes to "/meeting/live/attend".
         */
        public static final String MAKE_LOVE_TABLE = SERVER_DOMAIN + "/meeting/live/attend";

        public static final String LIVE_MEETING_SELECT = SERVER_DOMAIN + "/meeting/live/select";

        /**
         * Trailing slash, so the meeting identifier is appended as the final segment; the result
         * route on the next numbered line works the same way.
         */
        public static final String LIVE_MEETING_DETAIL = SERVER_DOMAIN + "/meeting/live/detail/";

        public static final String GET_LIVE_MEETING_RESULT = SERVER_DOMAIN + "/meeting/live/result/";

        public static final String FEEDBACK_LIST = SERVER_DOMAIN + "/customer/feedback/list";

        /**
         * Social login lives beside plain LOGIN under "/security", with an underscore in the
         * segment "social_login".
         */
        public static final String SOCIAL_LOGIN = SERVER_DOMAIN + "/security/social_login";

        /**
         * Updates go to "/profile/select/update", not a "/profile/change" route.
         */
        public static final String UPDATE_MY_INFO = SERVER_DOMAIN + "/profile/select/update";

        /**
         * The game routes share "/attend/game/": result, history, list, select, and "profile/open"
         * for the last one.
         */
        public static final String GAME_RESULT = SERVER_DOMAIN + "/attend/game/result";

        public static final String GAME_HISTORY = SERVER_DOMAIN + "/attend/game/history";

        public static final String GAME_LIST = SERVER_DOMAIN + "/attend/game/list";

        public static final String GAME_SELECT = SERVER_DOMAIN + "/attend/game/select";

        public static final String GAME_PROFILE = SERVER_DOMAIN + "/attend/game/profile/open";

        /**
         * Badge info comes from the main server here; the badge Firebase name above is a separate
         * store.
         */
        public static final String GET_BADGE_INFO = SERVER_DOMAIN + "/badge/info";

        public static final String LOG_REALTIME = SERVER_DOMAIN + "/log/realtime";

        /**
         * Meeting result and waiting lists differ only in the last segment, "result" or "ready".
         */
        public static final String MEETING_RESULT_LIST = SERVER_DOMAIN + "/meeting/list/result";

        public static final String MEETING_WAITING_LIST = SERVER_DOMAIN + "/meeting/list/ready";

        /**
         * Both delete routes end in "/" for an appended identifier; one is under
         * "/meeting/confirm", the other under "/meeting/retry".
         */
        public static final String MEETING_CONFIRM_DELETE = SERVER_DOMAIN + "/meeting/confirm/delete/";

        public static final String RETRY_CONFIRM_DELETE = SERVER_DOMAIN + "/meeting/retry/delete/";

        /**
         * Event item list path with a trailing slash, so the argument goes straight after it.
         */
        public static final String EVENT_ITEM_LIST = SERVER_DOMAIN + "/item/event/list/";

        /**
         * Evaluate start and list are complete paths; the detail route below ends in "/" and needs
         * an identifier appended.
         */
        public static final String EVALUATE_START = SERVER_DOMAIN + "/profile/evaluate/start";

        public static final String EVALUATE_LIST = SERVER_DOMAIN + "/profile/evaluate/list";

        public static final String EVALUATE_DETAIL = SERVER_DOMAIN + "/profile/evaluate/detail/";

        /**
         * Leave-item routes: "possible" checks and "send" acts, both under "/profile/leave/item/".
         */
        public static final String MEMBER_LEAVE_ITEM_POSSIBLE = SERVER_DOMAIN + "/profile/leave/item/possible";

        public static final String MEMBER_LEAVE_ITEM_SEND = SERVER_DOMAIN + "/profile/leave/item/send";

        /**
         * The text of PROFILE_OPEN below is a prefix of this one, so a startsWith test against
         * PROFILE_OPEN is also true for the check route. For example,
         * "/profile/open/check".startsWith("/profile/open") is true, so compare with equals when
         * telling them apart.
         */
        public static final String PROFILE_OPEN_CHECK = SERVER_DOMAIN + "/profile/open/check";

        public static final String PROFILE_OPEN = SERVER_DOMAIN + "/profile/open";

        /**
         * Realtime routes share "/realtime/": info, start and extend.
         */
        public static final String REALTIME_INFO = SERVER_DOMAIN + "/realtime/info";

        public static final String REALTIME_START = SERVER_DOMAIN + "/realtime/start";

        public static final String REALTIME_EXTEND = SERVER_DOMAIN + "/realtime/extend";


    }

    /**
     * Flags travel as the one-letter strings "Y" and "N", compared with equals; lowercase "y"
     * matches neither.
     */
    public static final String Y = "Y";

    public static final String N = "N";

    /**
     * The four-letter text "null", not a null reference: a field whose value is this text equals
     * it, while a Java null does not, and calling equals on a null reference throws.
     */
    public static final String NULL_VALUE = "null";


    /**
     * Inner (non-static) class, yet its fields are reachable through the class name because each
     * is a constant variable. On Java releases that bar other static members in inner classes,
     * adding a field computed at runtime here would not compile. Codes are strings, so "20" must
     * be compared as text; the integer 20 or the text "020" will not match.
     */
    public class SERVER_RETURN_CODE
    {
        /**
         * The success code is the text "0"; other codes are listed below with their meanings in
         * the comments.
         */
        public static final String SUCCESS = "0";
        //세션 만료(로그인 필요)
        public static final String SESSION_EXPIRE= "1";
        //아이디 또는 비밀번호 오류
        public static final String ID_PASSWORD_ERROR= "2";
        //아이디 중복
        public static final String EXIST_ID="3";
        //닉네임 중복
        public static final String EXIST_NICKNAME= "4";
        //키워드 필터링
        public static final String KEYWORD_FILTERING= "6";
        //하트 사용
        public static final String HEART_NEED= "20";
        //스토어 아이템 구매 실패
        public static final String PAYMENT_CANNOT_BUY= "21";
        //스토어 아이템 구매 중복
        public static final String PAYMENT_DUPLICATE= "22";
        public static final String PURCHASE_ITEM_NUM_ERROR = "21";
        //채팅방 만료
        public static final String CHATTING_ROOM_EXPIRE= "30";
        //채팅방 미생성
        public static final String CHATTING_ROOM_NOT_CREATED= "31";
        //환불 기간을 경과하였습니다.
        public static final String CHAT_REFUND= "34";
        //이용 대기자 입니다.
        public static final String WAITING_MEMBER="40";
        //이용 정지자 입니다.
        public static final String REST_MEMBER="41";
        //차단 상대입니다.
        public static final String BLOCK_MEMBER="42";

        //이미 선착순 2차로 선택한 참가자가 있습니다.
        public static final String ALREADY_SELECTED_TOURNAMENT="53";
    }


    /**
     * Inner class of string key names, with the same constant-only rule as SERVER_RETURN_CODE.
     * Values mix snake_case, camelCase and upper case and are case sensitive, so each must match
     * the other side exactly. Several pairs differ only in style and are separate keys.
     */
    public class KEY
    {
        /**
         * "ad_list" is snake_case and ADTOP's "adTop" is camelCase; keep each value as is rather
         * than making them consistent.
         */
        public static final String AD_LIST = "ad_list";
        public static final String ADTOP = "adTop";
        public static final String AGE = "age";
        public static final String ALARMLIST = "alarmList";
        public static final String AREA = "area";
        public static final String ATHORITY_ALBUM_PREVIEW = "athority_album_preview";
        public static final String AVERAGE = "average";
        /**
         * These two hold only the names of fields, not their contents.
         */
        public static final String AWS_ACCESS_KEY = "aws_access_key";
        public static final String AWS_SECRET_KEY = "aws_secret_key";
        public static final String APPEALCARDCOUNT = "appealCardCount";
        public static final String ATTEND_EVENT_ENABLED = "attend_event_enabled";
        public static final String ATTEND_COUNT = "attend_count";
        public static final String BANNER1 = "banner1";
        public static final String BANNER2 = "banner2";
        public static final String BONUS_HEART = "bonus_heart";
        public static final String COMMUNICATED = "communicated";
        public static final String STATUS = "status";
        /**
         * KEY.SUCCESS is "success", while SERVER_RETURN_CODE.SUCCESS is "0". The simple names
         * clash, so write the enclosing class name to get the intended one.
         */
        public static final String SUCCESS = "success";
        public static final String CHATLIST = "chatList";
        public static final String COUNT = "count";
        public static final String COUPLE_ID = "coupleId";
        public static final String PERIOD = "period";
        /**
         * "daily_heart", "dailyHeart" and "dailyHeartCount" are three distinct keys; a lookup with
         * the wrong one finds nothing.
         */
        public static final String DAILY_HEART = "daily_heart";
        public static final String DAILYHEART = "dailyHeart";
        public static final String DAILYHEARTCOUNT = "dailyHeartCount";
        /**
         * The value is upper case, matching the constant name, like the other upper-case keys
         * below; "DIRECT_MEETING" and "direct_meeting" are different keys.
         */
        public static final String DIRECT_MEETING = "DIRECT_MEETING";
        public static final String DIRECT_MEETING_ENABLED = "direct_meeting_enabled";

        public static final String ENABLED_REFUND = "enabled_refund";
        public static final String ENABLED_RETRY = "enabled_retry";
        public static final String ENDTIME = "endTime";
        /**
         * "errorCode" is camelCase; the value found under it can be checked against
         * SERVER_RETURN_CODE.
         */
        public static final String ERRORCODE = "errorCode";
        public static final String EXCEPTION = "exception";
        public static final String EXPIRE_TIME = "expire_time";
        public static final String FAIL = "fail";
        public static final String GENDER = "gender";
        public static final String HEARTCOUNT = "heartCount";
        public static final String ICON_TYPE = "icon_type";
        public static final String IMAGE = "image";
        public static final String IS_CHAT_OPEN = "is_chat_open";
        public static final String IS_DROP = "is_drop";
        public static final String IS_NEW = "is_new";
        public static final String IS_REALTIME_PAY = "is_realtime_pay";
        public static final String IS_SUBSCRIBE = "is_subscribe";
        public static final String IS_USE = "is_use";
        public static final String IS_VIEW = "is_view";
        public static final String ISFINISH = "isFinish";
        public static final String ITEM = "item";
        /**
         * The constant KEY.KEY holds "key", so KEY.KEY is a field read, not a nested class.
         */
        public static final String KEY = "key";
        public static final String LASTALARMTIME = "lastAlarmTime";
        public static final String LAST_COUPLE_LIST = "last_couple_list";
        public static final String LIVEMEETINGCOUNT = "liveMeetingCount";
        public static final String LIVE_MEETING_TICKET = "live_meeting_ticket";
        public static final String LIVE_MEETING_VISIBLE = "live_meeting_visible";
        public static final String LOUNGEDATE = "loungeDate";
        public static final String MATCH_CNT = "match_cnt";
        public static final String MEETING_CLOSE_TIME = "meeting_close_time";
        public static final String MEETING_TICKET = "meeting_ticket";
        public static final String MEETING_IDX = "meeting_idx";
        /**
         * The three select-all values share the prefix "MEETING_SELECT_ALL". A prefix test for the
         * first also matches the "_12" and "_34" forms:
         * "MEETING_SELECT_ALL_12".startsWith("MEETING_SELECT_ALL") is true.
         */
        public static final String MEETING_SELECT_ALL = "MEETING_SELECT_ALL";
        public static final String MEETING_SELECT_ALL_12 = "MEETING_SELECT_ALL_12";
        public static final String MEETING_SELECT_ALL_34 = "MEETING_SELECT_ALL_34";
        public static final String MESSAGE = "message";
        public static final String MID = "mid";
        public static final String MINUTE = "minute";
        public static final String MORE_ID = "more_id";
        /**
         * "m_id" and MID's "mid" are separate keys that differ only by the underscore.
         */
        public static final String M_ID = "m_id";
        public static final String NEXT = "next";
        public static final String NEXT_TIME = "next_time";
        public static final String NOW_PAGE = "now_page";
        public static final String OPEN_RECOMMEND_MEETING = "OPEN_RECOMMEND_MEETING";
        public static final String POPUP_MESSAGE = "popup_message";
        public static final String POSSIBLE = "possible";
        public static final String POSSIBLE_REALTIME = "possible_realtime";
        public static final String PREFER_AGE_LOWER = "prefer_age_lower";
        public static final String PREFER_AGE_UPPER = "prefer_age_upper";
        public static final String PREVIEW_ALBUM = "PREVIEW_ALBUM";
        public static final String PRICE = "price";
        public static final String PRODUCT_ID = "product_id";
        public static final String PRODUCT_ID_TSTORE = "product_id_tstore";
        public static final String PRODUCT_LIST = "product_list";
        public static final String PRODUCT_PG_KEY = "product_pg_key";
        public static final String PUSH = "push";
        /**
         * The "r_" keys form one family; note "r_step1_2" and "r_step3_4" keep inner underscores.
         */
        public static final String R_ALARM = "r_alarm";
        public static final String R_CHAT = "r_chat";
        public static final String R_DIRECT = "r_direct";
        public static final String R_INTER = "r_inter";
        public static final String R_LIVE = "r_live";
        public static final String R_PICKME = "r_pickme";
        public static final String R_STEP1_2 = "r_step1_2";
        public static final String R_STEP3_4 = "r_step3_4";
        public static final String RANK = "rank";
        /**
         * The value is "enable_realtime", not "realtime", so it is sent or read under that name.
         */
        public static final String REALTIME = "enable_realtime";
        public static final String REASON = "reason";
        public static final String RIVAL_VIEW = "rival_view";
        public static final String ROUND = "round";
        public static final String REALTIME_PROFILE_OPEN = "REALTIME_PROFILE_OPEN";
        public static final String SCORE_LIST = "score_list";
        public static final String RESULT_LIST = "result_list";
        public static final String SELECTED_UID = "selected_uid";
        public static final String SENT_TIME = "sent_time";
        public static final String SERVERWORKING = "serverWorking";
        public static final String SOCIAL_UNIQUE_ID = "social_unique_id";
        public static final String SUBJECT = "subject";
        public static final String SUCCESSIVE = "successive";
        public static final String TEST_EVALUTE_SCORE = "TEST_EVALUTE_SCORE";
        public static final String TEXT = "text";
        public static final String THUMB = "thumb";
        public static final String TIME = "time";
        public static final String TOP_LIST = "top_list";
        public static final String TOTAL_SUCCESSIVE = "total_successive";
        public static final String TYPE = "type";
        public static final String UID = "uid";
        public static final String UNIQUE_DEVICE_ID = "unique_device_id";
        /**
         * The value is "unlimited", without any "_key" suffix.
         */
        public static final String UNLIMITED_KEY = "unlimited";
        /**
         * The user1 fields mirror the user2 fields starting at USER2: same suffixes with "user1_"
         * swapped for "user2_".
         */
        public static final String USER1 = "user1";
        public static final String USER1_AGE = "user1_age";
        public static final String USER1_ANSWER = "user1_answer";
        public static final String USER1_AREA = "user1_area";
        public static final String USER1_BODY_STYLE = "user1_body_style";
        public static final String USER1_HELLO = "user1_hello";
        public static final String USER1_JOB = "user1_job";
        public static final String USER1_LEVEL = "user1_level";
        public static final String USER1_QUESTION = "user1_question";
        public static final String USER1_SCORE = "user1_score";
        public static final String USER1_STATURE = "user1_stature";
        public static final String USER1_THUMB = "user1_thumb";
        public static final String USER1_UID = "user1_uid";
        /**
         * "user2" is the bare key; the fields that follow add suffixes to "user2_".
         */
        public static final String USER2 = "user2";
        public static final String USER2_AGE = "user2_age";
        public static final String USER2_ANSWER = "user2_answer";
        public static final String USER2_AREA = "user2_area";
        public static final String USER2_BODY_STYLE = "user2_body_style";
        public static final String USER2_HELLO = "user2_hello";
        public static final String USER2_JOB = "user2_job";
        public static final String USER2_LEVEL = "user2_level";
        public static final String USER2_QUESTION = "user2_question";
        public static final String USER2_SCORE = "user2_score";
        public static final String USER2_STATURE = "user2_stature";
        public static final String USER2_UID = "user2_uid";
        public static final String USER2_THUMB = "user2_thumb";
        public static final String USER_NICKNAME = "user_nickname";
        public static final String USER_QUESTION = "user_question";
        /**
         * The three recommendation uids are "rec_uid1" to "rec_uid3", with no underscore before
         * the digit, unlike REC_OPEN_1's "rec_open_1" and REC_PIC_1's "rec_pic_1".
         */
        public static final String REC_UID_1 = "rec_uid1";
        public static final String REC_UID_2 = "rec_uid2";
        public static final String REC_UID_3 = "rec_uid3";
        public static final String EID = "eid";
        public static final String FIREBASE_TOKEN = "firebase_token";
        public static final String APID = "apid";
        public static final String JOIN_CELEBRATE = "JOIN_CELEBRATE";
        public static final String INVITE_LINE = "INVITE_LINE";
        public static final String JOIN_WITH_RECOMMENDER = "JOIN_WITH_RECOMMENDER";
        public static final String INVITE_SMS = "INVITE_SMS";
        public static final String EXTEND_CHAT = "EXTEND_CHAT";
        /**
         * The value begins with a capital "L" ("LiveMeetingHeartCount"), unlike LIVEMEETINGCOUNT's
         * "liveMeetingCount".
         */
        public static final String LIVEMEETINGHEARTCOUNT = "LiveMeetingHeartCount";
        public static final String APPEAL_CARD_LIST = "appeal_card_list";
        public static final String MEETINGREADYLIST = "meetingReadyList";
        public static final String USE_HEART_LIST = "use_heart_list";
        public static final String MEETINGRESULT_MISSING = "meetingResult_missing";
        public static final String MEETINGRESULT_COUPLE = "meetingResult_couple";
        public static final String RESULTLIST = "resultList";
        public static final String RETRYLIST = "retryList";
        public static final String MEETINGDETAIL = "meetingDetail";
        public static final String MEETINGRETRYLIST = "meetingRetryList";
        public static final String SELECTRESULTCOUNT = "selectResultCount";
        public static final String MEETINGLIST = "meetingList";
        public static final String SERVERNOTICEMESSAGE = "serverNoticeMessage";
        public static final String REJECT = "reject";
        public static final String DIRECTMEETINGREADYLIST = "directMeetingReadyList";
        public static final String DIRECTMEETINGRESULTLIST = "directMeetingResultList";
        public static final String DIRECTMEETINGLIST = "directMeetingList";
        /**
         * Six short upper-case keys, M1 to M3 and F1 to F3, kept as plain two-character strings.
         */
        public static final String M1 = "M1";
        public static final String M2 = "M2";
        public static final String M3 = "M3";
        public static final String F1 = "F1";
        public static final String F2 = "F2";
        public static final String F3 = "F3";
        public static final String LOGINUSERID = "loginUserId";
        public static final String ISOPEN = "isOpen";
        public static final String APPEARANCE = "appearance";
        public static final String IDEALTYPE = "idealtype";
        public static final String BASIC = "basic";
        public static final String HELLO = "hello";
        /**
         * "androidPublicKey" here and ANDROID_PUBLIC_KEY's "android_public_key" are different
         * keys.
         */
        public static final String ANDROIDPUBLICKEY = "androidPublicKey";
        public static final String EMAIL = "email";
        /**
         * Login form keys, distinct from the plain EMAIL and PASSWORD keys.
         */
        public static final String J_PASSWORD = "j_password";
        public static final String J_USERNAME = "j_username";
        public static final String DEVICE_ID = "device_id";
        public static final String DEVICE_PLATFORM = "device_platform";
        public static final String BIRTH = "birth";
        public static final String REFERRER = "referrer";
        public static final String PICKME_ABLE = "pickme_able";
        public static final String USERID = "userId";
        public static final String MY_TICKET = "my_ticket";
        /**
         * Five numbered score keys, "score1" to "score5", with no underscore; SCORE and MY_SCORE
         * are separate.
         */
        public static final String SCORE1 = "score1";
        public static final String SCORE2 = "score2";
        public static final String SCORE3 = "score3";
        public static final String SCORE4 = "score4";
        public static final String SCORE5 = "score5";
        public static final String MY_SCORE = "my_score";
        public static final String USER1_PIC = "user1_pic";
        public static final String USER1_NICKNAME = "user1_nickname";
        public static final String USER2_PIC = "user2_pic";
        public static final String USER2_NICKNAME = "user2_nickname";
        public static final String HIGH_CARD_LIST = "high_card_list";
        public static final String AREA_DETAIL = "area_detail";
        public static final String ICON = "icon";
        public static final String LIKING = "liking";
        public static final String PHONE_NUMBER = "phone_number";
        public static final String RECOMMENDER = "recommender";
        public static final String BASE_HEART = "base_heart";
        public static final String RECOMMEND_MEETING = "recommend_meeting";
        public static final String ANDROID_VER = "android_ver";
        public static final String LOG_ENABLE = "log_enable";
        public static final String IS_START = "is_start";
        public static final String REMAINDER_TIME = "remainder_time";
        public static final String IS_ALREADY_BUY = "is_already_buy";
        public static final String IS_VISIBLE = "is_visible";

        public static final String QUESTION = "question";
        public static final String USER1_PIC_1 = "user1_pic_1";
        public static final String USER1_PIC_THUMB_1 = "user1_pic_thumb_1";
        public static final String USER1_IMPRESSION = "user1_impression";
        /**
         * The value is "user1_open"; the same holds for USER2_OEPN below with "user2_open".
         */
        public static final String USER1_OEPN = "user1_open";
        public static final String USER1_NICK = "user1_nick";
        public static final String MSG_IDX = "msg_idx";
        public static final String SELECT_UID = "select_uid";
        public static final String USER2_PIC_PATH = "user2_pic_path";
        public static final String USER2_NICK = "user2_nick";
        public static final String USER1_PIC_PATH = "user1_pic_path";
        public static final String FREE_MINUTE = "free_minute";
        public static final String USER2_IMPRESSION = "user2_impression";
        public static final String USER2_OEPN = "user2_open";
        /**
         * "pic_thumb_1" also has siblings 2 to 4 further down; PIC_1 to PIC_4, THUMB_1 to THUMB_4
         * and PIC_ORIGIN_1 to PIC_ORIGIN_4 are parallel sets.
         */
        public static final String PIC_THUMB_1 = "pic_thumb_1";
        public static final String IS_ADDITION = "is_addition";
        public static final String PHONE_LIST = "phone_list";
        public static final String HOBBY = "hobby";
        public static final String MY_THUMB = "my_thumb";


        public static final String LEVEL = "level";
        public static final String MY_BEST_SCORE = "my_best_score";
        public static final String PROFILE_MY_SCORE = "PROFILE_MY_SCORE";
        public static final String PROFILE_INIT_SCORE = "PROFILE_INIT_SCORE";
        public static final String ATTEND_PREMIUM_MEETING = "attend_premium_meeting";
        public static final String ENABLE_PREMIUM_MEETING = "enable_premium_meeting";
        public static final String CREATE_CHAT = "CREATE_CHAT";
        public static final String EXTEND_CHAT_UNLIMITED = "EXTEND_CHAT_UNLIMITED";
        public static final String CREATE_CHAT_UNLIMITED = "CREATE_CHAT_UNLIMITED";
        /**
         * The picture keys come in several parallel numbered sets; "pic_1", "thumb_1",
         * "pic_origin_1" and "picture1" are four different keys.
         */
        public static final String PIC_1 = "pic_1";
        public static final String PIC_2 = "pic_2";

        public static final String PIC_3 = "pic_3";

        public static final String PIC_4 = "pic_4";
        public static final String THUMB_1 = "thumb_1";
        public static final String APP_VERSION = "app_version";
        public static final String THUMB_2 = "thumb_2";
        public static final String THUMB_3 = "thumb_3";
        public static final String THUMB_4 = "thumb_4";
        public static final String PIC_THUMB_2 = "pic_thumb_2";
        public static final String PIC_THUMB_3 = "pic_thumb_3";
        public static final String PIC_ORIGIN_1 = "pic_origin_1";
        public static final String PIC_THUMB_4 = "pic_thumb_4";
        public static final String PIC_ORIGIN_2 = "pic_origin_2";
        public static final String PICTURE1 = "picture1";
        public static final String PICTURE2 = "picture2";
        public static final String PICTURE3 = "picture3";
        public static final String PICTURE4 = "picture4";
        public static final String HEART_CNT = "heart_cnt";
        public static final String AD_IDX = "ad_idx";
        public static final String ADID = "adid";
        public static final String PACKAGE_NAME = "package_name";
        public static final String REC_OPEN_1 = "rec_open_1";
        public static final String REC_OPEN_2 = "rec_open_2";
        public static final String REC_OPEN_3 = "rec_open_3";
        public static final String SELECTOR_UID = "selector_uid";
        public static final String SELECTOR = "selector";
        public static final String SELECTOR_NICKNAME = "selector_nickname";
        public static final String PIC_ORIGIN_3 = "pic_origin_3";
        public static final String SELECTOR_LEVEL = "selector_level";
        public static final String SELECTOR_PIC_1 = "selector_pic_1";
        public static final String SELECTOR_PIC_PATH = "selector_pic_path";
        public static final String SELECTOR_PIC_THUMB_1 = "selector_pic_thumb_1";
        public static final String PIC_ORIGIN_4 = "pic_origin_4";
        public static final String DATE = "date";
        public static final String TITLE = "title";
        public static final String PASSWORD = "password";
        public static final String CID = "cid";
        public static final String TODAY_CNT = "today_cnt";
        /**
         * Lowercase "male" and "female" keys; FIREBASE_REALTIME_TABLE_NAME_FEMALE is a separate
         * name that uses "_female" as a suffix.
         */
        public static final String MALE = "male";
        public static final String FEMALE = "female";
        public static final String NEXTROUND = "nextRound";
        public static final String AWARDHEARTCOUNT = "awardHeartCount";
        public static final String TARGET_UID = "target_uid";
        public static final String TARGET_THUMB = "target_thumb";
        public static final String TARGET_NICKNAME = "target_nickname";
        /**
         * Reward keys are upper case, while ENABLE_KAKAOSTORY and ENABLE_FACEBOOK use lowercase
         * snake_case.
         */
        public static final String REWARD_KAKAOSTORY = "REWARD_KAKAOSTORY";
        public static final String ENABLE_KAKAOSTORY = "enable_kakaostory";
        public static final String DT = "dt";
        public static final String TOPPOINT = "toppoint";
        public static final String REWARD_FACEBOOK = "REWARD_FACEBOOK";
        public static final String ENABLE_FACEBOOK = "enable_facebook";
        public static final String ANDROID_PUBLIC_KEY = "android_public_key";
        public static final String IS_OWNER = "is_owner";
        public static final String EVALUATE_SCORE = "evaluate_score";
        public static final String DOWNLOAD_URL = "download_url";
        public static final String BODY_STYLE = "body_style";
        public static final String SCORE = "score";
        public static final String DIRECT_MEETING_IDX = "direct_meeting_idx";
        public static final String APP_NOTICE = "app_notice";
        public static final String LINK = "link";
        public static final String TSTORE_RECEIPT = "tstore_receipt";
        public static final String TSTORE_TX_ID = "tstore_tx_id";
        /**
         * "totalHeartCount" and TOTAL_HEART_CNT's "total_heart_cnt" are separate keys.
         */
        public static final String TOTALHEARTCOUNT = "totalHeartCount";
        public static final String LIBERTY = "liberty";

        public static final String PICTURE = "picture";
        public static final String POPUP = "popup";
        public static final String REWARD_COMPLETED = "reward_completed";
        public static final String MAX = "max";
        public static final String GIVE = "give";
        public static final String REQUIRE_HEART = "require_heart";
        public static final String M_THUMB = "m_thumb";
        public static final String PHOTO_URL = "photo_url";
        public static final String DDAY = "dday";
        public static final String DESCRIPTION = "description";
        public static final String CLOSE_TIME = "close_time";
        public static final String LAST_TIME = "last_time";
        public static final String APP_NAME = "app_name";
        public static final String TOTAL_HEART_CNT = "total_heart_cnt";
        public static final String LAST_MESSAGE = "last_message";
        public static final String LOSER_UID = "loser_uid";
        public static final String LOSER_NICKNAME = "loser_nickname";
        public static final String LOSER_PIC = "loser_pic";
        public static final String LOSER_PIC_PATH = "loser_pic_path";
        public static final String WINNER_NICKNAME = "winner_nickname";
        public static final String WINNER_PIC = "winner_pic";
        public static final String WINNER_PIC_PATH = "winner_pic_path";
        public static final String WINNER_UID = "winner_uid";
        public static final String NICKNAME = "nickname";
        public static final String W_THUMB = "w_thumb";
        public static final String W_ID = "w_id";
        public static final String RECEIPT = "receipt";
        public static final String GAME_TICKET = "game_ticket";
        public static final String COMMENT = "comment";
        public static final String GAME_RESULT = "game_result";
        public static final String GAME_TITLE = "game_title";
        public static final String GAME_IDX = "game_idx";
        public static final String ALARM_MSG = "alarm_msg";
        public static final String ALARM_URL = "alarm_url";
        public static final String APP_DESCRIPTION = "app_description";
        public static final String DM_NAME_ANDROID = "dm_name_android";
        /**
         * Value spelled "AWARD_DAILLY_FEMALE", matching the constant name; it must stay so to
         * match.
         */
        public static final String AWARD_DAILLY_FEMALE = "AWARD_DAILLY_FEMALE";
        public static final String GAME_LIST = "game_list";
        public static final String INTRO = "intro";
        public static final String SEND_UID = "send_uid";
        public static final String RECEIVE_UID = "receive_uid";
        public static final String MORE_LIST = "more_list";

        public static final String HEART_LIST = "heart_list";
        public static final String ADMAX_LIST = "admax_list";
        public static final String FRIENDLIST = "friendList";
        public static final String ROOMLIST = "roomList";
        public static final String MSGNUM = "msgNum";
        public static final String PHONELIST = "phoneList";
        public static final String STARTTIME = "startTime";
        public static final String MEETINGRESULT = "meetingResult";
        /**
         * The constant name has no underscore but the value is "meeting_date".
         */
        public static final String MEETINGDATE = "meeting_date";
        public static final String RETRY = "retry";
        public static final String SELECT_PAY = "select_pay";
        /**
         * The value mixes cases as "retry_Message"; lowercase "retry_message" is a different key.
         */
        public static final String RETRY_MESSAGE = "retry_Message";
        public static final String ORIGIN = "origin";
        public static final String ENABLE_19 = "enable_19";
        public static final String ANDROID_URL = "android_url";
        public static final String SIGNATURE = "signature";
        public static final String MY_RANK = "my_rank";
        public static final String MY_NAME = "my_name";
        public static final String SORT = "sort";
        public static final String ACCEPT = "accept";
        public static final String ANDROID = "android";
        public static final String ATTEND_GAME_PROFILE_OPEN = "ATTEND_GAME_PROFILE_OPEN";
        public static final String DETAIL = "detail";
        public static final String DIRECT_MEETING_MESSAGE = "direct_meeting_message";
        public static final String DIRECT_MEETING_STATUS = "direct_meeting_status";
        public static final String ENABLE_FREEHEART = "enable_freeheart";
        public static final String EXTEND_LIST = "extend_list";
        /**
         * "false" and "true" as strings, compared with equals; they are distinct from the "Y" and
         * "N" flags above.
         */
        public static final String FALSE = "false";
        public static final String FEEDBACK_LIST = "feedback_list";
        public static final String FRIEND = "friend";
        public static final String FRIEND_UID = "friend_uid";
        public static final String FROMUSERNICK = "fromUserNick";
        public static final String GIVE_HEART = "give_heart";
        public static final String HEART = "heart";
        public static final String HIGH = "high";
        /**
         * "idx" is the bare index key; MD_IDX, GAME_IDX, MSG_IDX and the others prefix it.
         */
        public static final String IDX = "idx";
        public static final String IMAGE_URL = "image_url";
        public static final String INTERESTCARDCOUNT = "interestCardCount";
        public static final String INTEREST_CARD = "INTEREST_CARD";
        public static final String INTEREST_CARD_LIST = "interest_card_list";
        public static final String JOB = "job";
        public static final String JOIN_TYPE = "join_type";
        public static final String KEYWORDS = "keywords";
        public static final String LIST = "list";
        public static final String LOSER_LEVEL = "loser_level";
        public static final String MAX_INVITE_LINE = "max_invite_line";
        public static final String MD_IDX = "md_idx";
        public static final String MD_UID = "md_uid";
        public static final String MEETING = "meeting";
        public static final String MEETINGID = "meetingId";
        /**
         * Upper-case meeting keys; MEETING_RETRY here is "MEETING_RETRY" text, unrelated to
         * URL.MEETING_RETRY, which is an address.
         */
        public static final String MEETING_MORE_NORMAL = "MEETING_MORE_NORMAL";
        public static final String MEETING_MORE_PARADISE = "MEETING_MORE_PARADISE";
        public static final String MEETING_RETRY = "MEETING_RETRY";
        public static final String NAME = "name";
        public static final String NEXT_TYPE = "next_type";
        public static final String NOTICELIST = "noticeList";
        public static final String PERSONALITY = "personality";
        public static final String REC_PIC_1 = "rec_pic_1";
        public static final String REC_PIC_2 = "rec_pic_2";
        public static final String REC_PIC_3 = "rec_pic_3";
        public static final String REC_UID = "rec_uid";
        public static final String REMAINDER = "remainder";
        public static final String REPLY = "reply";
        public static final String RID = "rid";
        public static final String STATURE = "stature";
        public static final String SUBSCRIPTION = "subscription";
        public static final String TRUE = "true";
        public static final String UPDATE_TYPE = "update_type";
        /**
         * KEY.URL is the text "url", while ServerAPIConstants.URL is the endpoint class; qualify
         * the name to get the intended one.
         */
        public static final String URL = "url";
        public static final String USER = "user";
        public static final String WINNER_LEVEL = "winner_level";
        /**
         * "yesterday_cnt" pairs with TODAY_CNT's "today_cnt" above.
         */
        public static final String YESTERDAY_CNT = "yesterday_cnt";
    }
}
