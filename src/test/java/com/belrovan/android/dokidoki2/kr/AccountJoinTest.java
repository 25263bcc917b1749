/*
 * Robolectric tests of e-mail sign-up. Each test starts logged out, with the storage permissions
 * granted and a new e-mail address. A Host drives the join screens by view id or visible text.
 * Checks read the toast, the popup, the current screen or the member record in the local server
 * State. A full sign-up with two photos must log in and land on the profile tab. Each bad input
 * must be refused before a member is stored, and the terms screen must load both rule pages.
 */
package com.belrovan.android.dokidoki2.kr;

import static com.belrovan.android.dokidoki2.kr.AccountSteps.addPhoto;
import static com.belrovan.android.dokidoki2.kr.AccountSteps.fillJoinForm;
import static com.belrovan.android.dokidoki2.kr.AccountSteps.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import function.settings.fragment.MyProfileFragment;

import localserver.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sign-up by e-mail with its checks, and the terms. */
@RunWith(RobolectricTestRunner.class)
public class AccountJoinTest {

    /**
     * JUnit creates a new test instance for each test, so each test gets its own Host. closeApp
     * shuts it after each test.
     */
    private final Host host = new Host();
    private String email;

    @After
    public void closeApp() {
        AccountSteps.closeApp(host);
    }

    @Before
    public void openJoin() {
        AccountSteps.loggedOut();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // joined() finds the member by this address, and nanoTime keeps it from matching a member
        // left by another test.
        email = "join" + System.nanoTime() + "@dating-app.example";
    }

    private void openJoinScreen() {
        host.launch(new Intent(RuntimeEnvironment.getApplication(), JoinActivity.class));
    }

    private String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private State.Member joined() {
        // memberByEmail gives null when no member has this address. The refusal tests assert
        // exactly that.
        synchronized (state()) {
            return state().memberByEmail(email);
        }
    }

    @Test
    public void signUpWithTwoPhotosLogsInAndGoesToTheProfile() throws Exception {
        host.launch();
        host.run(2500);
        host.click("textview_login");
        host.click("button_join"); // the log-in screen's join hands the answer on to the guide
        // An initial plus at most five digits: a nanoTime ending in 54321 gives J54321.
        String nickname = "J" + (System.nanoTime() % 100000);
        // The two flags are "nickname checked" and "agreement ticked", as the tests that set each
        // one false show. abcd has four characters, enough for the length rule that refuses 12.
        fillJoinForm(host, email, "abcd", "abcd", nickname, true, true);
        host.click("다음");
        host.run(1000);
        // Step two, the photos, opens only if the form passed every check.
        assertNotNull(host.find("layout_join_step_two"));
        addPhoto(host, 1);
        addPhoto(host, 2);
        host.click("사진 저장");
        host.run(4000);
        host.click(str(R.string.goto_profile));
        host.run(2000);

        assertTrue(host.current() instanceof TabFragmentActivity);
        assertTrue(((TabFragmentActivity) host.current()).getCurrentFragment() instanceof MyProfileFragment);
        State.Member m = joined();
        synchronized (state()) {
            assertEquals(nickname, m.nickname);
            assertEquals("female", m.gender);
            assertEquals("abcd", m.password);
            assertEquals("ACTIVE", m.level);
            assertEquals(2, m.pictureCount());
            // The upload key is upload/, the uid, an underscore and pic[1] minus its first
            // character. For example, uid 7 with "/a.jpg" gives upload/7_a.jpg.
            assertNotNull(state().objects.get("upload/" + m.uid + "_" + m.pic[1].substring(1)));
            // A session mapped to the uid shows that sign-up also logged the member in.
            assertTrue(state().sessions.containsValue(m.uid));
        }
    }

    @Test
    public void badEmailIsRefusedAtTheCheck() {
        openJoinScreen();
        host.type("edittext_email_id", "not-an-email");
        host.click("button_email_check");
        assertEquals(str(R.string.msg_input_right_email), host.toast());
    }

    @Test
    public void shortOrUnequalPasswordIsRefused() {
        openJoinScreen();
        fillJoinForm(host, email, "12", "12", "P" + (System.nanoTime() % 100000), true, true);
        host.click("다음");
        // A two-character password fails the length rule first. 1234 and 4321 then pass that rule
        // but differ, which gives the other message.
        assertEquals(str(R.string.str_37b_passwordinputhint), host.toast());
        host.type("edittext_password", "1234");
        host.type("edittext_password_confirm", "4321");
        host.click("다음");
        assertEquals(str(R.string.str_check_password_input), host.toast());
        assertNull(joined());
    }

    @Test
    public void uncheckedNicknameIsRefused() {
        openJoinScreen();
        fillJoinForm(host, email, "1234", "1234", "Unchecked", false, true);
        host.click("다음");
        assertEquals(str(R.string.str_nickname_check), host.toast());
        assertNull(joined());
    }

    @Test
    public void bannedWordInNicknameIsRefused() {
        openJoinScreen();
        host.type("edittext_nickname", "kakao99");
        host.click("button_nickname_check");
        // bad_string is filled with the banned word found, not with the whole nickname typed.
        assertEquals(String.format(str(R.string.bad_string), "kakao"), ((TextView) host.find("popup_body")).getText().toString());
    }

    @Test
    public void untickedAgreementIsRefused() {
        openJoinScreen();
        fillJoinForm(host, email, "1234", "1234", "A" + (System.nanoTime() % 100000), true, false);
        host.click("다음");
        assertEquals(str(R.string.str_44b_checkagreement_userrule), host.toast());
        assertNull(joined());
    }

    @Test
    public void onePhotoIsNotEnough() throws Exception {
        openJoinScreen();
        fillJoinForm(host, email, "1234", "1234", "O" + (System.nanoTime() % 100000), true, true);
        host.click("다음");
        host.run(1000);
        addPhoto(host, 1);
        host.click("사진 저장");
        assertEquals(str(R.string.str_check_image), host.toast());
        addPhoto(host, 1); // a new picture in the same slot is still one photo
        // Clears the first toast, so the next assertion cannot pass on that toast's text.
        ShadowToast.reset();
        host.click("사진 저장");
        assertEquals(str(R.string.str_check_image), host.toast());
        synchronized (state()) {
            // Unlike in the refusal tests, the member exists here because step one succeeded, but
            // no picture was saved.
            assertEquals(0, joined().pictureCount());
        }
    }

    @Test
    public void termsOpenFromTheJoinScreen() {
        openJoinScreen();
        host.click("보기");
        assertTrue(host.current() instanceof UseRulesActivity);
        WebView web = (WebView) host.find("webview");
        assertEquals(str(R.string.str_38d_agreement), ((TextView) host.find("title")).getText().toString());
        // The same WebView loads the privacy page after the button, so getLastLoadedUrl gives the
        // latest load.
        assertEquals("https://app.example/rules/use_rules.html", shadowOf(web).getLastLoadedUrl());
        host.click("button_private_infomation");
        assertEquals(str(R.string.str_38d_privateinfomation), ((TextView) host.find("title")).getText().toString());
        assertEquals("https://app.example/rules/private_rules.html", shadowOf(web).getLastLoadedUrl());
    }
}
