/*
 * Drives each lounge form to a refused input and checks the on-screen answer, either a toast or
 * popup text. It also checks that the server state is still as LoungeBase left it: 100 hearts, no
 * direct requests and no reports.
 */
package com.belrovan.android.dokidoki2.kr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import function.store.fragment.StoreFragment;

import localserver.LoungeApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The lounge area's refused inputs: each one is answered on screen and changes nothing on the server. */
@RunWith(RobolectricTestRunner.class)
public class LoungeChecksTest extends LoungeBase {

    @Test
    public void emptyRetryMessageIsRefused() {
        // Seeds a lounge choice among members 105, 102 and 101, so F1 has a meeting result with a
        // retry option.
        LoungeApi.seedChoice(st, 105, 102, 101);
        host.launchLoggedIn(F1, "1234");
        tap("layout_select_result");
        tap(host.current().getString(R.string.retry_challenge));
        // Confirms the retry dialog with its message still empty.
        tap("md_buttonDefaultPositive");
        assertEquals(host.current().getString(R.string.str_input_message), host.toast());
        // Hearts still at 100 show that the refused retry was not charged.
        assertEquals(100, hearts(101));
    }

    @Test
    public void sameGenderProfileIsRefused() {
        host.launchLoggedIn(F1, "1234");
        // Opens member 102's profile directly through the START_FRAGMENT_CLASSNAME and UID_1
        // extras, bypassing the lounge list.
        host.current().startActivity(new Intent(host.current(), TabFragmentActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("START_FRAGMENT_CLASSNAME", "UserProfileFragment").putExtra("UID_1", "102"));
        host.run(1500);
        assertEquals(host.current().getString(R.string.cannot_show_same_gender_profile), text("popup_body"));
        tap("popup_ok");
        // After OK, no profile info line is visible.
        assertTrue(all("textview_info").isEmpty());
    }

    void writeDirectMessage(String message) {
        openFirstProfile();
        tap("layout_profile_dm_left_button");
        tap("layout_write");
        ((TextView) view("et_direct_message")).setText(message);
        tap("btn_send_message");
    }

    @Test
    public void emojiDirectMessageIsRefused() {
        // The message ends with a surrogate pair, which forms one emoji character.
        writeDirectMessage("만나요 \uD83D\uDE00");
        assertEquals(host.current().getString(R.string.direct_meeting_message_popup_emoji_message_error), host.toast());
        assertTrue(st.directRequests.isEmpty());
    }

    @Test
    public void directMessageWithContactWordsIsRefused() {
        writeDirectMessage("010 으로 연락주세요");
        // The error names the offending part: "010" for the first message, then "h" for the
        // second.
        assertEquals(host.current().getString(R.string.direct_meeting_message_popup_banned_message_error, "010"), host.toast());
        ((TextView) view("et_direct_message")).setText("안녕 hi");
        tap("btn_send_message");
        assertEquals(host.current().getString(R.string.direct_meeting_message_popup_banned_message_error, "h"), host.toast());
        assertTrue(st.directRequests.isEmpty());
        assertEquals(100, hearts(101));
    }

    @Test
    public void reportWithoutReasonIsRefused() {
        openFirstProfile();
        tap("textview_report");
        host.type("edittext_report_reason", "부적절한 사진을 올렸어요");
        // The submit button is found by its label; reason text was typed, but no reason row was
        // chosen.
        tap("신고하기");
        assertEquals(host.current().getString(R.string.select_user_report_reason), text("popup_body"));
        assertTrue(LoungeApi.reports.isEmpty());
    }

    @Test
    public void shortReportTextIsRefused() {
        openFirstProfile();
        tap("textview_report");
        // This time a reason row is chosen, but the typed text is too short.
        tap("layout_report_reasondetail02");
        host.type("edittext_report_reason", "이상해요");
        tap("신고하기");
        assertEquals(host.current().getString(R.string.select_user_report_reason_short_text), text("popup_body"));
        assertTrue(LoungeApi.reports.isEmpty());
    }

    @Test
    public void heartsNeededOpensTheEmptyHeartPopup() {
        // Five hearts are too few for selecting all, so the empty-heart popup appears. Its OK
        // leads to the store, and nothing is charged.
        st.member(101).hearts = 5;
        host.launchLoggedIn(F1, "1234");
        tap("tournament_next_btn");
        tap("layout_select_all");
        assertEquals("하트가 부족합니다.", text("popup_empty_heart_msg"));
        tap("popup_ok");
        assertTrue(((TabFragmentActivity) host.current()).getCurrentFragment() instanceof StoreFragment);
        assertEquals(5, hearts(101));
    }
}
