/*
 * Keeps the app's persisted settings in one private SharedPreferences file and mirrors each value
 * in an in-memory field. The lazily created singleton reads every key once in its constructor, so
 * getters return cached fields without touching storage. Each setter queues a write request
 * through addSharedpreference and then updates its field. The new value is therefore visible to
 * readers at once, while the disk write happens later on a low-priority worker thread that drains
 * the queue in order and commits one entry at a time. putObject and getObject instead store whole
 * objects as Gson JSON and go to storage directly on the caller's thread.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belrovan.android.dokidoki2.kr.DokiDokiApplication;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Instances come only from getInstance, because the constructor is private. Every getter and
 * setter relies on settings and editor having been opened by that constructor.
 */
public class SharedPreferenceHelper {
    /**
     * The string values of these key constants are the names stored in the preference file.
     * Changing one makes the app read a fresh, empty entry and leaves the old data unread. Each
     * key must also be written and read with the same type letter.
     */
    public static final String PREFERENCENAME = "PREF_DOKIDOKI";
    private static final String LOGINID = "pref.loginId";
    private static final String PASSWORD = "pref.loginPW";
    private static final String GCM_REGI_KEY = "pref.pushkey";
    private static final String PUSHNOTI_REGISTRATION_VERSION = "pref.pushnotiId.regist.version";
    private static final String APP_USE_HEART_COUNT = "pref.appuse.heartcount";
    /**
     * Holds the single shared instance created on the first getInstance call; volatile makes a
     * published reference visible to other threads.
     */
    private static volatile SharedPreferenceHelper instance;
    private static final String APP_REVIEW_DONE = "pref.appreview";
    private static final String FIREBASE_AUTH_FAIL = "pref.firebaseauthfail";

    /**
     * One shared Gson instance, used by putObject and getObject to convert objects to and from
     * JSON strings.
     */
    private static Gson GSON = new Gson();
    public static final String USER_PREF_KEY = "pref.userinfo";
    private static final String DEVICE_ID = "pref.deivce_id";
    private static final String NEWRESULT_BADGE = "pref.joinconfirmbadge";
    private static final String MEETING_TICKET_COUNT = "pref.meetingticketcount";
    private static final String AWS_KEY = "pref.aws_key";
    private static final String AWS_KEYID = "pref.aws_keyid";
    private static final String IS_HEART_REFILL_EVENT_PARTICIPATE = "pref.heartrefillevent";
    private static final String DM_NAME = "pref.dmname";
    private static final String SHOW_STEMP_OPEN = "pref.showstempopen";
    private static final String LAST_ALARM_TIME = "pref.lastalarmtime";
    private static final String DOWNLOAD_URL = "pref.downloadurl";
    private static final String MARKET_KEY = "pref.marketkey";
    private static final String FAVORITE_CARD_COUNT = "pref.favoritecardcount";
    private static final String APPEAL_CARD_COUNT = "pref.appealcardcount";
    private static final String REFERRER = "pref.referrer";
    private static final String APP_JOIN_PURCHASE = "pref.join_purchase";
    private static final String APP_JOIN_COMPLETE_DOUBLETAB = "pref.join_doubletab";
    private static final String APP_REVIEW_CHECK_COUNT = "pref.apprevicewcheckcount";
    private static final String LIVE_MEETING_VISIBLE = "pref.livemeetingvisible";
    private static final String LIVE_MEETING_NEW_COUNT = "pref.livemeetingnewcount";
    private static final String SOCIAL_UNIQUE_ID = "pref.socialunique_id";
    private static final String LOGIN_TYPE = "pref.logintype";
    private static final String PICKME_VISIBLE = "pref.pickme";
    private static final String PICKME_GUIDE_SHOWN = "pref.pickmeguideshown";
    private static final String FLOATING_GUIDE_SHOWN = "pref.floatingguideshown";
    private static final String FIREBASE_TOKEN = "pref.firebasetoken";
    private static final String LAST_PUSH_ID = "pref.lastpushid";

    private static final String REAL_TIME_ENABLE = "pref.realtime";
    private static final String REAL_TIME_FREE = "pref.realtimefree";
    private static final String REAL_TIEM_PAY = "pref.realtimepay";
    private static final String ADID = "pref.adid";

    private static final String FREE_HEART_ENABLE = "pref.freeheart";
    private static final String NOTICE_CLOSE_DATE = "pref.notice_close_date";

    /**
     * Unlike the private keys above, these have no prefix and are public, so code outside this
     * class can use the same stored names.
     */
    public static final String LEAVE_CATCH_ENABLE = "leave_catch_enable";

    public static final String ENABLE_JOIN_19 = "enable_join_19";
    public static final String USE_CS_EMAIL = "cs_email";

    public static final String IS_REFERRER_SAVED = "is_referrer_saved";

    /**
     * Each field below caches one stored value. It is filled by the constructor and then updated
     * by its setter right after the write is queued, so it holds the last value set even before
     * the background commit has happened.
     */
    private String loginId;
    private String loginPw;
    private String gcmRegiKey;
    private int pushNotiRegistrationVersion;
    private String appUseHeartCount;
    private boolean isAppReviewEventDone;
    private String deviceId;
    private int newResultBadge;
    private int meetingTicketCount;
    private String awsKey;
    private String awsKeyId;
    private boolean isHeartRefillEventParticipate;
    private String dmName;
    private String showStempOpen;
    private long lastAlarmTime;
    private String appDownloadUrl;
    private String marketKey;
    private int favoriteCardCount;
    private int appealCardCount;
    private String referrer;
    private boolean joinPurchase;
    private boolean joinDoubleTab;
    private int appReviewCheckCount;
    private boolean liveMeetingVisible;
    private int liveMeetingNewCount;
    private String socialUniqueId;
    private String loginType;

    private boolean pickMeVisible;
    private boolean pickMeGuideShown;
    private boolean floatingGuideShown;

    private String firebaseToken;
    private String lastPushId;

    private boolean isRealtimeEnable;
    private boolean hasRealtimeFree;
    private boolean isRealtimePay;
    private String adid;

    private boolean freeHeartEnable;

    private boolean firebaseAuthFailUser;
    private String noticeCloseDate;

    private boolean leave_catch_enable;

    private boolean enable_join_19;
    private boolean useCSemail;

    private boolean isReferrerSaved;

    /**
     * Both are opened once in the constructor. The same editor is reused for every write, by the
     * worker thread and by putObject alike.
     */
    SharedPreferences settings;
    SharedPreferences.Editor editor;

    /**
     * Pending writes in FIFO order. The list object also serves as the lock that guards both the
     * queue and the asyncTask reference.
     */
    private volatile ArrayList<PreferencesRequest> requests = new ArrayList<PreferencesRequest>();
    /**
     * The worker currently draining the queue, or null once dequeue has found the queue empty;
     * startAsyncTask checks it to decide whether a new thread is needed.
     */
    private AsyncPreferences asyncTask;
    Type typeOfObject = new TypeToken<Object>(){}.getType();

    /**
     * Creates the instance on first use, which also loads every cached value, so the application
     * context must already be available before the first call.
     */
    public static SharedPreferenceHelper getInstance() {
        if(instance == null)
            instance = new SharedPreferenceHelper();
        return instance;
    }

    private SharedPreferenceHelper() {
        // settings is null here because this runs only in the constructor, so the file is opened
        // and its editor created once per instance.
        if(settings == null){
            // MODE_PRIVATE makes the file readable only by this app.
            settings = DokiDokiApplication.getContext().getSharedPreferences(PREFERENCENAME, Context.MODE_PRIVATE);
            editor = settings.edit();
        }
        // Missing keys fall back to the defaults in getSharedPrefefence: an empty string, 0, -1
        // for the long, or false. On a fresh install, for example, loginId starts as "" rather
        // than null.
        loginId = (String) getSharedPrefefence(LOGINID,'S');
        loginPw = (String) getSharedPrefefence(PASSWORD, 'S');
        gcmRegiKey = (String) getSharedPrefefence(GCM_REGI_KEY, 'S');
        // The casts unbox the Object returned by getSharedPrefefence. The type letter here must
        // match the one its setter uses, because Android throws ClassCastException when a key
        // holds a different type, and that would abort the constructor.
        pushNotiRegistrationVersion = (int)getSharedPrefefence(PUSHNOTI_REGISTRATION_VERSION, 'I');
        appUseHeartCount = (String) getSharedPrefefence(APP_USE_HEART_COUNT, 'S');
        appDownloadUrl = (String) getSharedPrefefence(DOWNLOAD_URL,'S');
        newResultBadge = (int)getSharedPrefefence(NEWRESULT_BADGE, 'I');
        // The long default is -1, so an unset alarm time reads as -1 rather than 0.
        lastAlarmTime = (long) getSharedPrefefence(LAST_ALARM_TIME,'L');
        showStempOpen = (String) getSharedPrefefence(SHOW_STEMP_OPEN, 'S');
        dmName = (String) getSharedPrefefence(DM_NAME, 'S');
        isAppReviewEventDone = (boolean) getSharedPrefefence(APP_REVIEW_DONE,'B');
        isHeartRefillEventParticipate = (boolean) getSharedPrefefence(IS_HEART_REFILL_EVENT_PARTICIPATE,'B');
        marketKey = (String) getSharedPrefefence(MARKET_KEY,'S');
        awsKey = (String) getSharedPrefefence(AWS_KEY, 'S');
        awsKeyId = (String) getSharedPrefefence(AWS_KEYID, 'S');
        favoriteCardCount= (int)getSharedPrefefence(FAVORITE_CARD_COUNT,'I');
        appealCardCount = (int)getSharedPrefefence(APPEAL_CARD_COUNT,'I');
        meetingTicketCount = (int)getSharedPrefefence(MEETING_TICKET_COUNT,'I');
        deviceId = (String) getSharedPrefefence(DEVICE_ID,'S');
        referrer = (String) getSharedPrefefence(REFERRER,'S');
        joinPurchase = (boolean) getSharedPrefefence(APP_JOIN_PURCHASE,'B');
        joinDoubleTab = (boolean) getSharedPrefefence(APP_JOIN_COMPLETE_DOUBLETAB,'B');
        liveMeetingVisible = (boolean) getSharedPrefefence(LIVE_MEETING_VISIBLE,'B');
        liveMeetingNewCount = (int)getSharedPrefefence(LIVE_MEETING_NEW_COUNT,'I');
        appReviewCheckCount = (int)getSharedPrefefence(APP_REVIEW_CHECK_COUNT,'I');
        socialUniqueId = (String) getSharedPrefefence(SOCIAL_UNIQUE_ID,'S');
        loginType = (String) getSharedPrefefence(LOGIN_TYPE,'S');

        pickMeVisible = (boolean)getSharedPrefefence(PICKME_VISIBLE,'B');
        pickMeGuideShown = (boolean)getSharedPrefefence(PICKME_GUIDE_SHOWN,'B');
        floatingGuideShown = (boolean)getSharedPrefefence(FLOATING_GUIDE_SHOWN,'B');
        firebaseToken = (String)getSharedPrefefence(FIREBASE_TOKEN,'S');
        lastPushId = (String)getSharedPrefefence(LAST_PUSH_ID,'S');

        isRealtimeEnable = (boolean)getSharedPrefefence(REAL_TIME_ENABLE,'B');
        hasRealtimeFree = (boolean)getSharedPrefefence(REAL_TIME_FREE,'B');
        isRealtimePay = (boolean)getSharedPrefefence(REAL_TIEM_PAY,'B');

        adid = (String)getSharedPrefefence(ADID,'S');

        freeHeartEnable = (boolean)getSharedPrefefence(FREE_HEART_ENABLE,'B');
        firebaseAuthFailUser = (boolean)getSharedPrefefence(FIREBASE_AUTH_FAIL,'B');
        noticeCloseDate = (String)getSharedPrefefence(NOTICE_CLOSE_DATE,'S');

        leave_catch_enable = (boolean)getSharedPrefefence(LEAVE_CATCH_ENABLE, 'B');

        enable_join_19 = (boolean)getSharedPrefefence(ENABLE_JOIN_19, 'B');
        useCSemail = (boolean)getSharedPrefefence(USE_CS_EMAIL, 'B');

        isReferrerSaved = (boolean)getSharedPrefefence(IS_REFERRER_SAVED, 'B');
    }

    public boolean isReferrerSaved() {
        return isReferrerSaved;
    }

    /**
     * Like every setter below, this queues the write first and then updates the cached field.
     * isReferrerSaved therefore returns the new value immediately, even before the background
     * commit finishes.
     */
    public void setReferrerSaved(boolean referrerSaved) {
        addSharedpreference(IS_REFERRER_SAVED,referrerSaved, 'B');
        this.isReferrerSaved = referrerSaved;
    }

    public boolean useCSemail() {
        return useCSemail;
    }

    public void setUseCSemail(boolean useCSemail) {
        addSharedpreference(USE_CS_EMAIL,useCSemail, 'B');
        this.useCSemail = useCSemail;
    }

    public boolean isEnableJoin19() {
        return enable_join_19;
    }

    public void setEnableJoin19(boolean enableJoin19) {
        addSharedpreference(ENABLE_JOIN_19,enableJoin19, 'B');
        this.enable_join_19 = enableJoin19;
    }

    public boolean isLeaveCatchEnable() {
        return leave_catch_enable;
    }

    public void setLeaveCatchEnable(boolean enable) {
        addSharedpreference(LEAVE_CATCH_ENABLE,enable, 'B');
        this.leave_catch_enable = enable;
    }

    public String getNoticeCloseDate() {
        return noticeCloseDate;
    }

    public void setNoticeCloseDate(String noticeCloseDate) {
        // A null argument is queued as null, and the worker passes it on to putString. Android
        // treats that as removing the key, so after a restart this field reads back as an empty
        // string instead of null.
        addSharedpreference(NOTICE_CLOSE_DATE,noticeCloseDate, 'S');
        this.noticeCloseDate = noticeCloseDate;
    }

    public boolean isFirebaseAuthFailUser() {
        return firebaseAuthFailUser;
    }

    public void setFirebaseAuthFailUser(boolean authFail) {
        addSharedpreference(FIREBASE_AUTH_FAIL,authFail, 'B');
        this.firebaseAuthFailUser = authFail;
    }

    public boolean isFreeHeartEnable(){
        return  freeHeartEnable;
    }

    public void setFreeHeartEnable(boolean enable){
        addSharedpreference(FREE_HEART_ENABLE,enable,'B');
        freeHeartEnable=enable;
    }

    public String getADID() {
        return adid;
    }

    public void setADID(String adid) {
        addSharedpreference(ADID,adid, 'S');
        this.adid = adid;
    }

    public boolean isRealtimeEnable() { return isRealtimeEnable;  }

    public void setRealtimeEnable(boolean isRealtimeEnable) {
        addSharedpreference(REAL_TIME_ENABLE,isRealtimeEnable,'B');
        this.isRealtimeEnable = isRealtimeEnable;
    }

    public boolean hasRealtimeFree() { return  hasRealtimeFree; }

    public void setRealtimeFree(boolean hasRealtimeFree) {
        addSharedpreference(REAL_TIME_FREE,hasRealtimeFree,'B');
        this.hasRealtimeFree = hasRealtimeFree;
    }

    public boolean isRealtimePay() {
        return isRealtimePay;
    }

    public void setRealtimePay(boolean isRealtimePay) {
        addSharedpreference(REAL_TIEM_PAY,isRealtimePay,'B');
        this.isRealtimePay = isRealtimePay;
    }

    public String getLastPushId() {
        return lastPushId;
    }

    public void setLastPushId(String lastPushId) {
        addSharedpreference(LAST_PUSH_ID,lastPushId, 'S');
        this.lastPushId = lastPushId;
    }

    public String getFirebaseToken() {
        return firebaseToken;
    }

    public void setFirebaseToken(String firebaseToken) {
        addSharedpreference(FIREBASE_TOKEN,firebaseToken, 'S');
        this.firebaseToken = firebaseToken;
    }

    public boolean isFloatingGuideShown() {
        return floatingGuideShown;
    }

    public void setFloatingGuideShown(boolean floatingGuideShown) {
        addSharedpreference(FLOATING_GUIDE_SHOWN,floatingGuideShown,'B');
        this.floatingGuideShown = floatingGuideShown;
    }

    public boolean isPickMeGuideShown() {
        return pickMeGuideShown;
    }

    public void setPickMeGuideShown(boolean pickMeGuideShown) {
        addSharedpreference(PICKME_GUIDE_SHOWN,pickMeGuideShown,'B');
        this.pickMeGuideShown = pickMeGuideShown;
    }

    public boolean isPickMeVisible() {
        return pickMeVisible;
    }

    public void setPickMeVisible(boolean pickMeVisible) {
        addSharedpreference(PICKME_VISIBLE,pickMeVisible,'B');
        this.pickMeVisible = pickMeVisible;
    }

    public String getSocialUniqueId() {
        return socialUniqueId;
    }

    public void setSocialUniqueId(String socialUniqueId) {
        addSharedpreference(SOCIAL_UNIQUE_ID,socialUniqueId, 'S');
        this.socialUniqueId = socialUniqueId;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        addSharedpreference(LOGIN_TYPE,loginType, 'S');
        this.loginType = loginType;
    }

    public int getAppReviewCheckCount() {
        return appReviewCheckCount;
    }

    /**
     * The int is boxed to an Integer in the request, and the worker casts it back with (int).
     * Setting 3, for example, is stored by putInt as 3.
     */
    public void setAppReviewCheckCount(int appReviewCheckCount) {
        addSharedpreference(APP_REVIEW_CHECK_COUNT,appReviewCheckCount, 'I');
        this.appReviewCheckCount = appReviewCheckCount;
    }

    public int getLiveMeetingNewCount() {
        return liveMeetingNewCount;
    }

    public void setLiveMeetingNewCount(int liveMeetingNewCount) {
        addSharedpreference(LIVE_MEETING_NEW_COUNT,liveMeetingNewCount, 'I');
        this.liveMeetingNewCount = liveMeetingNewCount;
    }

    public boolean isLiveMeetingVisible() {
        return liveMeetingVisible;
    }

    public void setLiveMeetingVisible(boolean liveMeetingVisible) {
        addSharedpreference(LIVE_MEETING_VISIBLE,liveMeetingVisible,'B');
        this.liveMeetingVisible = liveMeetingVisible;
    }

    public boolean isJoinDoubleTab() {
        return joinDoubleTab;
    }

    public void setJoinDoubleTab(boolean joinDoubleTab) {
        addSharedpreference(APP_JOIN_COMPLETE_DOUBLETAB,joinDoubleTab,'B');
        this.joinDoubleTab = joinDoubleTab;
    }

    public boolean isFirstJoinPurchase() {
        return joinPurchase;
    }

    public void setFirstJoinPurchase(boolean isFirstJoinPurchase) {
        addSharedpreference(APP_JOIN_PURCHASE,isFirstJoinPurchase,'B');
        this.joinPurchase = isFirstJoinPurchase;
    }

    public String getRefferrer() {
        return referrer;
    }

    public void setRefferrer(String referrer) {
        addSharedpreference(REFERRER,referrer, 'S');
        this.referrer = referrer;
    }

    public String getMarketKey() {
        return marketKey;
    }

    public void setMarketKey(String marketKey) {
        addSharedpreference(MARKET_KEY,marketKey, 'S');
        this.marketKey = marketKey;
    }

    public int getFavoriteCardCount() {
        return favoriteCardCount;
    }

    public void setFavoriteCardCount(int favoriteCardCount) {
        addSharedpreference(FAVORITE_CARD_COUNT,favoriteCardCount, 'I');
        this.favoriteCardCount = favoriteCardCount;
    }

    public int getAppealCardCount() {
        return appealCardCount;
    }

    public void setAppealCardCount(int appealCardCount) {
        addSharedpreference(APPEAL_CARD_COUNT,appealCardCount, 'I');
        this.appealCardCount = appealCardCount;
    }

    public int getMeetingTicketCount() {
        return meetingTicketCount;
    }

    public void setMeetingTicketCount(int meetingTicketCount) {
        addSharedpreference(MEETING_TICKET_COUNT,meetingTicketCount, 'I');
        this.meetingTicketCount = meetingTicketCount;
    }

    public String getAwsKey() {
        return awsKey;
    }

    public void setAwsKey(String awsKey) {
        addSharedpreference(AWS_KEY,awsKey, 'S');
        this.awsKey = awsKey;
    }

    public String getAwsKeyId() {
        return awsKeyId;
    }

    public void setAwsKeyId(String awsKeyId) {
        addSharedpreference(AWS_KEYID,awsKeyId, 'S');
        this.awsKeyId = awsKeyId;
    }

    public boolean isHeartRefillEventParticipate() {
        return isHeartRefillEventParticipate;
    }

    public void setHeartRefillEventParticipate(boolean isHeartRefillEventParticipate) {
        addSharedpreference(IS_HEART_REFILL_EVENT_PARTICIPATE,isHeartRefillEventParticipate,'B');
        this.isHeartRefillEventParticipate = isHeartRefillEventParticipate;
    }

    public String getDmName() {
        return dmName;
    }

    public void setDmName(String dmName) {
        addSharedpreference(DM_NAME,dmName, 'S');
        this.dmName = dmName;
    }

    public String getShowStempOpen() {
        return showStempOpen;
    }

    public void setShowStempOpen(String showStempOpen) {
        addSharedpreference(SHOW_STEMP_OPEN,showStempOpen, 'S');
        this.showStempOpen = showStempOpen;
    }

    public long getLastAlarmTime() {
        return lastAlarmTime;
    }

    public void setLastAlarmTime(long lastAlarmTime) {
        // The long is boxed as a Long, which the worker's 'L' branch casts back. A boxed Integer
        // sent with 'L' would fail that cast, and the worker would print the error and skip the
        // entry.
        addSharedpreference(LAST_ALARM_TIME,lastAlarmTime,'L');
        this.lastAlarmTime = lastAlarmTime;
    }

    public int getNewResultBadge() {
        return newResultBadge;
    }

    public void setNewResultBadge(int newResultBadge) {
        addSharedpreference(NEWRESULT_BADGE,newResultBadge, 'I');
        this.newResultBadge = newResultBadge;
    }

    public String getAppDownloadUrl() {
        return appDownloadUrl;
    }

    public void setAppDownloadUrl(String appDownloadUrl) {
        addSharedpreference(DOWNLOAD_URL,appDownloadUrl, 'S');
        this.appDownloadUrl = appDownloadUrl;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        addSharedpreference(DEVICE_ID,deviceId, 'S');
        this.deviceId = deviceId;
    }

    public boolean getAppReviewEventDone() {
        return isAppReviewEventDone;
    }

    public void setAppReviewEventDone(boolean status){
        addSharedpreference(APP_REVIEW_DONE,status, 'B');
        this.isAppReviewEventDone = status;
    }

    public void setAppUseHeartCount(String appUseHeartCount) {
        // This count is stored as a string, so it is written and read with the 'S' letter rather
        // than 'I'.
        addSharedpreference(APP_USE_HEART_COUNT,appUseHeartCount, 'S');
        this.appUseHeartCount = appUseHeartCount;
    }

    public int getPushNotiRegistrationVersion() {
        return pushNotiRegistrationVersion;
    }

    public void setPushNotiRegistrationVersion(int version) {
        // Skips queuing a write when the version is unchanged, so setting 5 twice commits only
        // once. Because an unset key already reads as 0, a first call with 0 writes nothing and
        // the key stays absent.
        if(this.pushNotiRegistrationVersion == version) return;
        addSharedpreference(PUSHNOTI_REGISTRATION_VERSION,version, 'I');
        this.pushNotiRegistrationVersion = version;
    }

    public String getGcmRegiKey() {
        return gcmRegiKey;
    }

    public void setGcmRegiKey(String gcmRegiKey) {
        addSharedpreference(GCM_REGI_KEY,gcmRegiKey, 'S');
        this.gcmRegiKey = gcmRegiKey;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        addSharedpreference(LOGINID,loginId,'S');
        this.loginId = loginId;
    }

    public String getLoginPw() {
        return loginPw;
    }

    public void setLoginPw(String loginPw) {
        addSharedpreference(PASSWORD,loginPw,'S');
        this.loginPw = loginPw;
    }

    public void putObject(String key, Object object){
        // Stores an object as a JSON string synchronously, bypassing both the queue and the cached
        // fields. A null object is saved as an empty string.
        String json = "";
        if(object != null){
            json = GSON.toJson(object);
        }
        editor.putString(key, json);
        // commit blocks the calling thread until the write reaches disk, unlike the setters, whose
        // commits run on the worker.
        editor.commit();
    }

    /**
     * Reads a key written by putObject and parses it into the given class. A missing key gives a
     * null string, which Gson turns into null, and the empty string left by a null putObject also
     * parses to null.
     */
    public <T> T getObject(String key, Class<T> classOfT) {
        try {
            String json = settings.getString(key, null);
            return  GSON.fromJson(json, classOfT);
        } catch (Exception e) {
            // Malformed JSON, JSON whose shape does not fit classOfT, or a key stored as a
            // non-string type all end up here. The caller then gets null, just as for a missing
            // key.
            DebugLogger.e("test","getObject error : " + e.getMessage());
            return null;
        }
    }

    /**
     * Reads a key directly from storage, choosing the getter by type letter; when the key is
     * absent, 'I' gives 0, 'L' gives -1 and 'B' gives false. Any other letter, 'S' included, falls
     * to the default branch and reads a string with "" as its fallback.
     */
    public Object getSharedPrefefence(String key, char datatype){
        switch (datatype){
            case 'I':
                return settings.getInt(key, 0);
            case 'L':
                return settings.getLong(key, -1);
            case 'B':
                return settings.getBoolean(key, false);
            default :
                return settings.getString(key,"");
        }

    }

    /**
     * Wraps the key, value and type letter into a request and hands it to the background writer.
     * The caller returns before the value is on disk.
     */
    public void addSharedpreference(String property, Object value, char datatype){
        PreferencesRequest preferencesRequest = new PreferencesRequest();
        preferencesRequest.property = property;
        preferencesRequest.value = value;
        preferencesRequest.datatype = datatype;
        // The request is queued before the worker is checked, so a worker that is still running
        // will find this entry on its next dequeue.
        enqueue(preferencesRequest);
        startAsyncTask();
    }

    private void startAsyncTask(){
        try {
            synchronized (requests) {
                // A worker that is null or has finished running is replaced by a new thread. The
                // check holds the requests lock, the same lock dequeue takes when it clears
                // asyncTask, so the check and a worker's exit cannot interleave.
                if(asyncTask == null || !asyncTask.isAlive()) {
                    asyncTask = new AsyncPreferences();
                    asyncTask.start();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 백그라운드 스레드에서 저장할 요청을 큐에 쌓아둔다.
     */
    public void enqueue(PreferencesRequest request) {
        // Appends under the list's lock, so this append and the worker's removal at the head never
        // touch the list at the same time. Requests are committed in the order they were enqueued.
        if (requests == null)
            return;
        synchronized (requests) {
            requests.add(request);
        }
    }

    /**
     * Removes and returns the oldest pending request. On an empty queue it also clears asyncTask
     * under the same lock, so the next addSharedpreference starts a fresh worker.
     */
    private PreferencesRequest dequeue() {
        synchronized (requests) {
            if (requests.size() == 0) {
                asyncTask = null;
                return null;
            }
            return requests.remove(0);
        }
    }

    /**
     * Background writer that drains the queue one request at a time and exits once dequeue reports
     * the queue empty, so a thread runs only while writes are pending.
     */
    private class AsyncPreferences extends Thread {
        @Override
        public void run() {
            // Lowest priority keeps these disk writes from competing with the UI thread for CPU
            // time.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
            PreferencesRequest item = null;

            while ((item = dequeue()) != null) { // dequeue 할 때 Queue에 원소가 하나도 없으면 null을 return한다.
                try {
                    // The type letter picks the typed editor call, and each branch expects the
                    // boxed type its setter passes; 'I', for example, needs an Integer.
                    switch (item.datatype){
                        case 'I':
                            editor.putInt(item.property, (int) item.value);
                            break;
                        case 'L':
                            editor.putLong(item.property, (long) item.value);
                            break;
                        case 'B':
                            // Parsing the value's text accepts both a Boolean and a String.
                            // Boolean.TRUE or "true" in any letter case stores true, while any
                            // other text, such as "yes", stores false.
                            editor.putBoolean(item.property, Boolean.parseBoolean(item.value.toString()));
                            break;
                        case 'S':
                            // A null string is passed through as null, which the Android editor
                            // treats as removing the key, instead of storing the text "null" that
                            // String.valueOf would produce.
                            editor.putString(item.property,  item.value == null ? null : String.valueOf(item.value));
                            break;
                        default:
                            // For unknown type letters the value's text form is stored, so a null
                            // value here becomes the string "null".
                            editor.putString(item.property,  String.valueOf(item.value));
                            break;
                    }
                    // Each request is committed on its own before the next is taken. A cast
                    // failure in the switch skips only that entry, because the catch prints it and
                    // the loop continues.
                    editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * One queued write: the stored key, the boxed value, and the type letter ('I', 'L', 'B' or
     * 'S') that selects the editor call.
     */
    private static class PreferencesRequest{
        String property;
        Object value;
        char datatype;
    }
}
