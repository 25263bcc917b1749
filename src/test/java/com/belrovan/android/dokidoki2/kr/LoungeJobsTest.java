/*
 * Walks the main lounge jobs on TabFragmentActivity: daily heart and notice, rounds of choices,
 * matches, retry offers, ad hearts, results and waiting lists, profiles and albums, star ratings,
 * direct requests and reports. Each test seeds the shared state through LoungeApi or State, drives
 * the screens with LoungeBase's tap, and checks both the screen and the server's hearts and
 * couples. Heart figures start from LoungeBase's 100.
 */
package com.belrovan.android.dokidoki2.kr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import androidx.test.platform.app.InstrumentationRegistry;

import localserver.LoungeApi;
import localserver.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The lounge tab of TabFragmentActivity and the screens it opens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoungeJobsTest extends LoungeBase {

    @Test
    public void loungeShowsDailyHeartNoticeAndRounds() {
        // A null lastDailyDay makes the daily +5 heart popup appear first; the app notice follows
        // it.
        st.member(101).lastDailyDay = null;
        State.Notice notice = new State.Notice();
        notice.title = "점검 안내";
        notice.message = "오늘 밤 점검합니다";
        st.appNotice = notice;
        host.launchLoggedIn(F1, "1234");
        assertEquals("+5", text("fill_heart"));
        tap("popup_ok");
        assertEquals("점검 안내", text("tv_notice_title"));
        tap("btn_show_today");
        assertEquals(2, all("tournament_next_btn").size());
        // 105 is 100 starting hearts plus the daily 5.
        assertEquals("105", text("tv_store_heart_count"));
        assertEquals("두근퍼즐", text("textview_appname"));
    }

    @Test
    public void readyMemberSeesTheRegisterPhotoLayout() {
        // A READY member sees the waiting layout with its photo-register button instead of rounds.
        st.member(103).level = "READY";
        host.launchLoggedIn("f3@dating-app.example", "1234");
        assertNotNull(view("lounge_waiting_layout"));
        tap(host.current().getString(R.string.photo_regist));
        assertTrue(((TabFragmentActivity) host.current()).getCurrentFragment() instanceof function.settings.fragment.MyProfileFragment);
    }

    @Test
    public void playRoundsAndSeeTheMatch() {
        // Each of the three men 104 to 106 seeds a choice involving 101 and 102, which gives the 4
        // rows checked next.
        for (int man = 104; man <= 106; man++) LoungeApi.seedChoice(st, man, 101, 102);
        host.launchLoggedIn(F1, "1234");
        assertEquals(4, rows());
        tap("tournament_next_btn");
        tap("textview_left_select");
        assertEquals("M1", text("textview_left_connect_user"));
        tap("textview_connect_confirm");
        tap("layout_not_select_all");
        tap("md_buttonDefaultNegative");
        tap("textview_right_select");
        tap("layout_select_all");
        host.run(1000);
        assertEquals(host.current().getString(R.string.lounge_empty_message), text("tv_empty_message"));
        // The rounds cost 10 of the 100 hearts, and three couples are formed.
        assertEquals(90, hearts(101));
        assertEquals(3, st.couples.size());
    }

    @Test
    public void moreMatchesAreAppended() {
        host.launchLoggedIn(F1, "1234");
        assertEquals(2, rows());
        tap("layout_custom_meeting");
        // Matched by the full text "오늘의", since collect() only accepts whole-text equality.
        tap("오늘의");
        tap(host.current().getString(R.string.lounge_more_type_see_more));
        assertEquals(3, rows());
        // Seeing more appends one row, for 10 hearts.
        assertEquals(90, hearts(101));
    }

    @Test
    public void answerARetryOffer() {
        LoungeApi.seedChoice(st, 104, 101, 102);
        // The meeting returned by addMeeting carries the retry message that m1 is offered at
        // log-in.
        LoungeApi.addMeeting(104, 5, 102, 0).retryMessage = "한 번 더 기회를 주세요";
        host.launchLoggedIn("m1@dating-app.example", "1234");
        tap(host.current().getString(R.string.ok));
        tap(host.current().getString(R.string.retry_popup_like));
        assertTrue(text(host.current().getString(R.string.start_chatting)).length() > 0);
        assertNotNull(st.couple(104, 102));
    }

    @Test
    public void adsGiveHearts() {
        host.launchLoggedIn(F1, "1234");
        // Host.click is used without a run, and the pause and resume then stand for the return
        // from the ad.
        Host.click(view("imageview_cpc"));
        Activity tabs = host.current();
        Instrumentation back = InstrumentationRegistry.getInstrumentation();
        back.callActivityOnPause(tabs);
        back.callActivityOnResume(tabs);
        host.run(1500);
        assertEquals("하트 3개를 받았습니다.", text("popup_body"));
        tap("popup_ok");
        tap("button_link");
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.dokipuzzle";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        Shadows.shadowOf(tabs.getPackageManager()).installPackage(app);
        tabs.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + app.packageName)));
        host.run(500);
        tap(tabs.getString(R.string.get_heart));
        assertEquals("하트 5개를 받았습니다.", text("popup_body"));
        // 108 is 100 plus 3 for the ad click plus 5 for the installed app.
        assertEquals(108, hearts(101));
    }

    @Test
    public void resultsAndWaitingList() {
        LoungeApi.seedChoice(st, 104, 101, 102);
        LoungeApi.seedChoice(st, 105, 102, 101);
        // This third choice is made by 101, so the results list shows 2 items and the waiting list
        // gets an entry.
        LoungeApi.seedChoice(st, 101, 106, 104);
        host.launchLoggedIn(F1, "1234");
        tap("layout_select_result");
        assertEquals(2, all("layout_meeting_result").size());
        tap(host.current().getString(R.string.retry_challenge));
        ((android.widget.TextView) view("popup_edittext")).setText("한 번만 더 봐주세요");
        tap("md_buttonDefaultPositive");
        tap("popup_ok");
        assertEquals(90, hearts(101));
        // After the retry, 10 hearts are spent and one result item remains.
        assertEquals(1, all("layout_meeting_result").size());
        tap("layout_waiting");
        ((android.support.v7.widget.RecyclerView) view("waiting_recyclerview")).scrollToPosition(3);
        host.run(300);
        assertEquals(host.current().getString(R.string.waiting_retry_meeting), text("textview_state"));
        assertEquals("M3", text("textview_left_user_nickname"));
    }

    @Test
    public void viewAProfileAndPayForItsAlbum() {
        openFirstProfile();
        assertEquals("M1 (28세, 서울)", text("textview_info"));
        tap("imageview_lock2");
        tap("layout_lock");
        tap(host.current().getString(R.string.show_more));
        assertTrue(host.current() instanceof AlbumPreviewActivity);
        // Opening the album costs 5 hearts.
        assertEquals(95, hearts(101));
    }

    @Test
    public void starRateAndOpenARecommendation() {
        // Member 900 is added as a further male candidate for recommendations. LoungeBase's
        // restore does not know it, so the finally removes it.
        State.Member m4 = new State.Member();
        m4.uid = 900;
        m4.nickname = "M4";
        m4.gender = "male";
        m4.age = "29";
        m4.area = "서울";
        m4.level = "ACTIVE";
        st.members.put(900, m4);
        try {
            openFirstProfile();
            tap("star5");
            assertNotNull(view("layout_res"));
            tap("more_same_img1");
            tap(host.current().getString(R.string.recom_confirm));
            assertEquals("M2 (30세, 경기)", text("textview_info"));
            // The recommendation costs 10 hearts.
            assertEquals(90, hearts(101));
        } finally {
            st.members.remove(900);
        }
    }

    @Test
    public void sendAndAnswerDirectRequests() {
        State.DirectRequest asked = new State.DirectRequest();
        asked.id = 77;
        asked.from = 105;
        asked.to = 101;
        // closeTime is in seconds, one hour from now, so the request is still open.
        asked.closeTime = System.currentTimeMillis() / 1000 + 3600;
        st.directRequests.add(asked);
        host.launchLoggedIn(F1, "1234");
        tap("tournament_next_btn");
        tap("layout_profile_dm_left_button");
        tap("popup_ok");
        assertEquals(host.current().getString(R.string.str_dm_friend_accept_message), text("popup_body"));
        tap("popup_ok");
        host.back();
        tap("btn_star5");
        tap("tournament_l_img");
        tap("layout_profile_dm_left_button");
        tap("layout_write");
        ((android.widget.TextView) view("et_direct_message")).setText("만나서 반가워요");
        tap("btn_send_message");
        tap("md_buttonDefaultNegative");
        assertEquals("만나서 반가워요", text("tv_direct_message"));
        // Sending the direct message costs 5 hearts, and it creates a couple of 101 and 105.
        assertEquals(95, hearts(101));
        assertNotNull(st.couple(101, 105));
    }

    @Test
    public void reportAUser() {
        openFirstProfile();
        tap("textview_report");
        tap("layout_report_reasondetail01");
        host.type("edittext_report_reason", "부적절한 사진을 올렸어요");
        tap("신고하기");
        tap("popup_ok");
        assertTrue(host.current() instanceof TabFragmentActivity);
        // The first stored report carries the type text of the first reason row.
        assertEquals("욕설 및 비방", LoungeApi.reports.get(0).type);
    }
}
