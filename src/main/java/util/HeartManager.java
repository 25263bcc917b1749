/*
 * Caches the server's heart counts per action in SharedPreferenceHelper and reads them back
 * through one getter per action. setHeartItemList stores each HeartItem's count under its type
 * string, and each getter reads exactly one private key constant with the same 'I' flag and casts
 * the result to int. The class holds no state of its own; the counts are whatever the preference
 * store holds under these keys. Each key constant backs exactly one getter.
 */
package util;

import data.HeartItem;

import java.util.List;

/**
 * Reads per-action heart counts cached by setHeartItemList. A getter only finds a value if the
 * server list carried an item whose type equals its key.
 */
public class HeartManager {

    /**
     * Each value is used verbatim as the preference key and must equal the type string the server
     * sends; renaming a constant is harmless, changing its string breaks the lookup.
     */
    private static final String EXTEND_CHAT = "EXTEND_CHAT";                                                   //대화연장 유로
    private static final String CREATE_CHAT = "CREATE_CHAT";                                                   //대화요청 유로
    private static final String PREVIEW_ALBUM = "PREVIEW_ALBUM";                          //프로필 확인 유로

    private static final String AWARD_DAILLY = "AWARD_DAILLY";                                                   //이벤트 매일출석
    private static final String TEST_EVALUTE_SCORE = "TEST_EVALUTE_SCORE";                                    //이벤트 마음 가치 진단테스트 하트보상
    private static final String MEETING_SELECT_ALL_12 = "MEETING_SELECT_ALL_12";                                //이벤트 첫번째 오늘의 매칭 1~2
    private static final String MEETING_SELECT_ALL_34 = "MEETING_SELECT_ALL_34";                             //이벤트 두번째 오늘의 매칭 3~4
    private static final String MEETING_RETRY = "MEETING_RETRY";                                              //이벤트 미팅 재시도
    private static final String CREATE_CHAT_UNLIMITED = "CREATE_CHAT_UNLIMITED";                             //이벤트 프리미엄멤버 대화요청 유로
    private static final String DIRECT_MEETING = "DIRECT_MEETING";                                               //이벤트 프리미엄멤버 다이렉트 미팅
    private static final String EXTEND_CHAT_UNLIMITED = "EXTEND_CHAT_UNLIMITED";                                //이벤트 프리미엄멤버 대화연장 유로
    private static final String DIRECT_MEETING_MESSAGE = "DIRECT_MEETING_MESSAGE";                                //이벤트 프리미엄멤버 다이렉트 미팅 메세지
    private static final String INTEREST_CARD = "INTEREST_CARD";                                    //관심의 대상

    private static final String MEETING_MORE_NORMAL = "MEETING_MORE_NORMAL";                                  //이벤트 오늘의매칭 일반회원 더보기
    private static final String MEETING_MORE_PARADISE = "MEETING_MORE_PARADISE";                              //이벤트 오늘의매칭 프리미엄 더보기

    /**
     * These two keys are read only by deprecated getters, yet stay stored whenever the server
     * sends them.
     */
    private static final String PROFILE_INIT_SCORE = "PROFILE_INIT_SCORE";                                            //프로필 입력 점수
    private static final String PROFILE_MY_SCORE = "PROFILE_MY_SCORE";                                                //내프로필 점수

    private static final String LIVE_MEETING = "LIVE_MEETING";                                     // 이벤트 라이브미팅 인사하기

    /**
     * The four keys from here through BOOSTING_MAKE_USER all back deprecated getters.
     */
    private static final String LIVE_MEETING_FIRST = "LIVE_MEETING_FIRST";                                     // 고객센터
    private static final String LIVE_MEETING_TIMEMACHINE = "LIVE_MEETING_TIMEMACHINE";                              // 타임머신
    private static final String LIVE_MEETING_SELECT = "LIVE_MEETING_SELECT";                                         // 선별의마음
    private static final String LIVE_VIEW_RIVAL_PROFILE = "LIVE_VIEW_RIVAL_PROFILE";                            // 경쟁자확인
    private static final String BOOSTING_MAKE_USER = "BOOSTING_MAKE_USER";                                     // 남자유저 일정수 이하의 부스팅

    private static final String INVITE_LINE = "INVITE_LINE";                                         // 라인 초대보상
    private static final String INVITE_SMS = "INVITE_SMS";                                          // 문자 초대보상

    private static final String JOIN_CELEBRATE = "JOIN_CELEBRATE";                                     //이벤트 초기 회원 가입 이벤트
    private static final String JOIN_WITH_RECOMMENDER = "JOIN_WITH_RECOMMENDER";                          //이벤트 초기 추천인 가입 이벤트

    private static final String PLAYMOBS = "PLAYMOBS";                                              //플레이몹스 하트

    private static final String OPEN_RECOMMEND_MEETING = "OPEN_RECOMMEND_MEETING";                               //이벤트 미팅 즉시 접속

    private static final String ATTEND_GAME = "ATTEND_GAME";                                               //요정의마음
    private static final String ATTEND_GAME_PROFILE_OPEN = "ATTEND_GAME_PROFILE_OPEN";                                       //미팅에서개별
    private static final String REALTIME_PROFILE_OPEN = "REALTIME_PROFILE_OPEN";                                  // 실시간 이미지보기

    /**
     * Each item's count is written under its own type string with the 'I' flag, the same flag
     * every getter passes, so write and read use the same integer kind. A null list throws
     * NullPointerException in the for-each; an empty list writes nothing and leaves earlier counts
     * in place. Types with no matching constant are still stored but no getter reads them.
     */
    public static void setHeartItemList(List<HeartItem> itemList) {
        for (HeartItem item : itemList) {
            SharedPreferenceHelper.getInstance().addSharedpreference(item.getType(), item.getCount(), 'I');
        }
    }

    @Deprecated
    public static int getAwardDaillyHeartCount() {
        // Every getter has this shape: one lookup by a private key with the 'I' flag, then a cast
        // to int.
        return (int) SharedPreferenceHelper.getInstance().getSharedPrefefence(AWARD_DAILLY, 'I');
    }

    @Deprecated
    public static int getJoinCelebrateHeartCount() {
        return (int) SharedPreferenceHelper.getInstance().getSharedPrefefence(JOIN_CELEBRATE, 'I');
    }

    @Deprecated
    public static int getJoinWithRecommenderHeartCount() {
        return (int) SharedPreferenceHelper.getInstance().getSharedPrefefence(JOIN_WITH_RECOMMENDER, 'I');
    }

    /**
     * Reads MEETING_RETRY, which the server list must carry under that exact type.
     */
    public static int getMeetingRetryHeartCount() {
        return (int) SharedPreferenceHelper.getInstance().getSharedPrefefence(MEETING_RETRY, 'I');
    }

    /**
     * The 1-2 and 3-4 variants are separate keys, so the server must send both types for both
     * getters to find a value.
     */
    public static int getMeetingSelectAll12HeartCount() {
        return (int) SharedPreferenceHelper.getInstance().getSharedPrefefence(MEETING_SELECT_ALL_12, 'I');
    }

    public static int getMeetingSelectAll34HeartCount() {
        return (int) SharedPreferenceHelper.getInstance().getSharedPrefefence(MEETING_SELECT_ALL_34, 'I');
    }

    @Deprecated
    public static int getMeetingMoreNormalHeartCount() {
        return (int) SharedPreferenceHelper.getInstance().getSharedPrefefence(MEETING_MORE_NORMAL, 'I');
    }

    @Deprecated
    public static int getMeetingMoreParadiseHeartCount() {
        return (int) SharedPreferenceHelper.getInstance().getSharedPrefefence(MEETING_MORE_PARADISE, 'I');
    }

    @Deprecated
    public static int getProfileInitScoreHeartCount() {
        return (int) SharedPreferenceHelper.getInstance().getSharedPrefefence(PROFILE_INIT_SCORE, 'I');
    }

    @Deprecated
    public static int getProfileMyScoreHeartCount() {
        return (int) SharedPreferenceHelper.getInstance().getSharedPrefefence(PROFILE_MY_SCORE, 'I');
    }

    /**
     * Reads PREVIEW_ALBUM.
     */
    public static int getPreviewAlbumHeartCount() {
        return (int) SharedPreferenceHelper.getInstance().getSharedPrefefence(PREVIEW_ALBUM, 'I');
    }

    /**
     * Reads CREATE_CHAT; the unlimited variant further down uses its own key, not this one.
     */
    public static int getCreateChatHeartCount() {
        return (int) SharedPreferenceHelper.getInstance().getSharedPrefefence(CREATE_CHAT, 'I');
    }

    /**
     * Reads EXTEND_CHAT, separate from EXTEND_CHAT_UNLIMITED.
     */
    public static int getExtendChatHeartCount() {
        return (int) SharedPreferenceHelper.getInstance().getSharedPrefefence(EXTEND_CHAT, 'I');
    }

    /**
     * CREATE_CHAT_UNLIMITED is an independent key; a count stored for CREATE_CHAT does not fill
     * it.
     */
    public static int getCreateChatUnlimitedHeartCount() {
        return (int) SharedPreferenceHelper.getInstance().getSharedPrefefence(CREATE_CHAT_UNLIMITED, 'I');
    }

    /**
     * EXTEND_CHAT_UNLIMITED is an independent key; a count stored for EXTEND_CHAT does not fill
     * it.
     */
    public static int getExtendChatUnlimitedHeartCount() {
        return (int) SharedPreferenceHelper.getInstance().getSharedPrefefence(EXTEND_CHAT_UNLIMITED, 'I');
    }

    @Deprecated
    public static int getInviteLineHeartCount() {
        return (int) SharedPreferenceHelper.getInstance().getSharedPrefefence(INVITE_LINE, 'I');
    }

    @Deprecated
    public static int getInvieSMSHeartCount() {
        return (int) SharedPreferenceHelper.getInstance().getSharedPrefefence(INVITE_SMS, 'I');
    }

    @Deprecated
    public static int getPlayMobsHeartCount() {
        return (int) SharedPreferenceHelper.getInstance().getSharedPrefefence(PLAYMOBS, 'I');
    }

    /**
     * DIRECT_MEETING and DIRECT_MEETING_MESSAGE below are distinct keys with distinct counts.
     */
    public static int getDirectMeetingHeartCount() {
        return (int) SharedPreferenceHelper.getInstance().getSharedPrefefence(DIRECT_MEETING, 'I');
    }

    public static int getDirectMeetingMessageHeartCount() {
        return (int) SharedPreferenceHelper.getInstance().getSharedPrefefence(DIRECT_MEETING_MESSAGE, 'I');
    }

    /**
     * Reads INTEREST_CARD.
     */
    public static int getInterestCardHeartCount() {
        return (int) SharedPreferenceHelper.getInstance().getSharedPrefefence(INTEREST_CARD, 'I');
    }

    /**
     * Reads OPEN_RECOMMEND_MEETING.
     */
    public static int getOpenRecommendMeetingHeartCount() {
        return (int) SharedPreferenceHelper.getInstance().getSharedPrefefence(OPEN_RECOMMEND_MEETING, 'I');
    }

    /**
     * LIVE_MEETING and LIVE_MEETING_SELECT are separate keys, so each needs its own server item.
     */
    public static int getLiveMeetingHeartCount() {
        return (int) SharedPreferenceHelper.getInstance().getSharedPrefefence(LIVE_MEETING, 'I');
    }

    public static int getLiveMeetingSelectHeartCount() {
        return (int) SharedPreferenceHelper.getInstance().getSharedPrefefence(LIVE_MEETING_SELECT, 'I');
    }

    @Deprecated
    public static int getLiveMeetingFirstHeartCount() {
        return (int)SharedPreferenceHelper.getInstance().getSharedPrefefence(LIVE_MEETING_FIRST, 'I');
    }

    @Deprecated
    public static int getLiveMeetingTimemachineHeartCount() {
        return (int)SharedPreferenceHelper.getInstance().getSharedPrefefence(LIVE_MEETING_TIMEMACHINE, 'I');
    }

    @Deprecated
    public static int getLiveViewRivalProfileHeartCount() {
        return (int)SharedPreferenceHelper.getInstance().getSharedPrefefence(LIVE_VIEW_RIVAL_PROFILE, 'I');
    }

    @Deprecated
    public static int getBoostingMakeUserHeartCount() {
        return (int)SharedPreferenceHelper.getInstance().getSharedPrefefence(BOOSTING_MAKE_USER, 'I');
    }

    /**
     * Reads ATTEND_GAME; ATTEND_GAME_PROFILE_OPEN is a different key with its own getter.
     */
    public static int getAttedGameHeartCount() {
        return (int)SharedPreferenceHelper.getInstance().getSharedPrefefence(ATTEND_GAME, 'I');
    }

    /**
     * Reads TEST_EVALUTE_SCORE, the exact string the server type must match.
     */
    public static int getTestEvaluteScoreHeartCount() {
        return (int)SharedPreferenceHelper.getInstance().getSharedPrefefence(TEST_EVALUTE_SCORE, 'I');
    }

    public static int getAttendGameProfileOpenHeartCount() {
        return (int)SharedPreferenceHelper.getInstance().getSharedPrefefence(ATTEND_GAME_PROFILE_OPEN, 'I');
    }
    /**
     * Reads REALTIME_PROFILE_OPEN.
     */
    public static int getRealTimeProileOpenHeartCount() {
        return (int)SharedPreferenceHelper.getInstance().getSharedPrefefence(REALTIME_PROFILE_OPEN, 'I');
    }

}
