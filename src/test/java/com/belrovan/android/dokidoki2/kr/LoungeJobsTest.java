package com.belrovan.android.dokidoki2.kr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import localserver.LoungeApi;
import localserver.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J10-J19: the lounge tab of TabFragmentActivity and the screens it opens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoungeJobsTest {

    static final String F1 = "f1@dating-app.example";
    final Host host = new Host();
    final State st = Host.server().state;

    @Before
    public void fresh() {
        synchronized (st) {
            LoungeApi.reset();
            st.couples.clear();
            st.directRequests.clear();
            st.appNotice = null;
            for (int uid = 101; uid <= 106; uid++) {
                st.member(uid).level = "ACTIVE";
                st.member(uid).hearts = 100;
                st.member(uid).lastDailyDay = LocalDate.now().toString();
            }
        }
    }

    /** Visible views with this id or text, in showing dialogs (newest first) and then the activity. */
    List<View> all(String key) {
        List<View> out = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) collect(dialogs.get(i).getWindow().getDecorView(), key, out);
        }
        collect(host.current().getWindow().getDecorView(), key, out);
        return out;
    }

    static void collect(View v, String key, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (key.equals(Host.idName(v)) || (v instanceof TextView && key.contentEquals(((TextView) v).getText()))) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), key, out);
        }
    }

    View view(String key) {
        List<View> found = all(key);
        assertTrue("no visible " + key + "\n" + host.dump(), !found.isEmpty());
        return found.get(0);
    }

    String text(String key) {
        return ((TextView) view(key)).getText().toString();
    }

    void tap(String key) {
        Host.click(view(key));
        host.run(1200);
    }

    int hearts(int uid) {
        return st.member(uid).hearts;
    }

    @Test
    public void j10LoungeShowsDailyHeartNoticeAndRounds() {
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
        assertEquals("105", text("tv_store_heart_count"));
        assertEquals("두근퍼즐", text("textview_appname"));
    }

    @Test
    public void j10ReadyMemberSeesTheRegisterPhotoLayout() {
        st.member(103).level = "READY";
        host.launchLoggedIn("f3@dating-app.example", "1234");
        assertNotNull(view("lounge_waiting_layout"));
        tap(host.current().getString(R.string.photo_regist));
        assertNotNull(view("내 프로필"));
    }

    int rows() {
        android.widget.ListView list = (android.widget.ListView) view("tournament_list");
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    @Test
    public void j11PlayRoundsAndSeeTheMatch() {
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
        assertEquals(90, hearts(101));
        assertEquals(3, st.couples.size());
    }

    @Test
    public void j12MoreMatchesAreAppended() {
        host.launchLoggedIn(F1, "1234");
        assertEquals(2, rows());
        tap("layout_custom_meeting");
        tap("오늘의");
        tap(host.current().getString(R.string.lounge_more_type_see_more));
        assertEquals(3, rows());
        assertEquals(90, hearts(101));
    }

    @Test
    public void j13AnswerARetryOffer() {
        LoungeApi.seedChoice(st, 104, 101, 102);
        LoungeApi.addMeeting(104, 5, 102, 0).retryMessage = "한 번 더 기회를 주세요";
        host.launchLoggedIn("m1@dating-app.example", "1234");
        tap(host.current().getString(R.string.ok));
        tap(host.current().getString(R.string.retry_popup_like));
        assertTrue(text(host.current().getString(R.string.start_chatting)).length() > 0);
        assertNotNull(st.couple(104, 102));
    }
}
