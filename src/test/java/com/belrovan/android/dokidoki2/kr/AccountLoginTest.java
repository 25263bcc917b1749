/*
 * Drives the app under Robolectric from the guide screen's Facebook, Kakao and Naver start buttons
 * and from the e-mail log-in form, then checks which screen each path reaches. The app reads the
 * social account from system properties, so each social test sets them before it launches the app.
 * The @After step closes the app and then clears every property listed in ACCOUNT_PROPERTIES.
 * Members come from AccountSteps.member, which gives each run new uids. reachesTheTabs checks the
 * session in the same server State that Host serves.
 */
package com.belrovan.android.dokidoki2.kr;

import static com.belrovan.android.dokidoki2.kr.AccountSteps.hasSession;
import static com.belrovan.android.dokidoki2.kr.AccountSteps.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import localserver.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sign-in with Facebook, Naver and Kakao (stand-ins), and e-mail log-in with its checks. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    /**
     * Lists every property a test may set, so clearAccounts can remove all of them and one test's
     * social account cannot reach the next test. A property that a test sets but that is missing
     * from this list stays set for the tests after it.
     */
    private static final String[] ACCOUNT_PROPERTIES = {"facebook.account.id", "facebook.account.email", "facebook.account.gender",
            "kakao.account.id", "kakao.account.nickname", "naver.account.id", "naver.account.email", "naver.account.nickname",
            "naver.account.gender"};

    private final Host host = new Host();

    @Before
    public void loggedOut() {
        // Resets the log-in singleton, which would otherwise still hold the account of the test
        // that ran before.
        AccountSteps.loggedOut();
    }

    @After
    public void clearAccounts() {
        // Finishes the activities this test left open before the account properties are cleared.
        AccountSteps.closeApp(host);
        for (String p : ACCOUNT_PROPERTIES) {
            System.clearProperty(p);
        }
    }

    private void openGuide() {
        // Launches the app and runs it for 2500 ms so start-up can settle on GuideActivity. The
        // assert fails at once if start-up lands on another screen.
        host.launch();
        host.run(2500);
        assertTrue(host.current() instanceof GuideActivity);
    }

    private void reachesTheTabs(State.Member m) {
        host.run(2000);
        // host.dump() is the failure message, so a wrong screen prints its view tree. The test
        // passes only if the tabs, the tournament button and a server session for m are all
        // present.
        assertTrue(host.dump(), host.current() instanceof TabFragmentActivity);
        assertNotNull(host.find("button_tournament"));
        assertTrue(hasSession(m));
    }

    @Test
    public void knownFacebookAccountLogsIn() {
        // System.nanoTime() makes the social id unique, so no earlier member in the shared state
        // can match it.
        State.Member m = member("female", "facebook", "fb" + System.nanoTime());
        System.setProperty("facebook.account.id", m.socialId);
        System.setProperty("facebook.account.email", m.email);
        System.setProperty("facebook.account.gender", "female");
        openGuide();
        host.click("layout_facebook_start");
        reachesTheTabs(m);
    }

    @Test
    public void knownKakaoAccountLogsIn() {
        // Only the id is set for Kakao, because this id already belongs to a registered member.
        State.Member m = member("male", "kakao", String.valueOf(System.nanoTime()));
        System.setProperty("kakao.account.id", m.socialId);
        openGuide();
        host.click("layout_kakao_start");
        reachesTheTabs(m);
    }

    @Test
    public void unknownNaverAccountGoesToSignUpPrefilled() {
        // This Naver id belongs to no member, so the app is expected to open JoinActivity with the
        // nickname from the properties and with gender F shown as the female icon selected.
        System.setProperty("naver.account.id", "nv" + System.nanoTime());
        System.setProperty("naver.account.email", "naver.new@dating-app.example");
        System.setProperty("naver.account.nickname", "네이버친구");
        System.setProperty("naver.account.gender", "F");
        openGuide();
        host.click("layout_naver_start");
        host.run(1500);
        assertTrue(host.current() instanceof JoinActivity);
        // A social join shows no id and password block.
        assertNull(host.find("layout_id_pw"));
        assertEquals("네이버친구", ((TextView) host.find("edittext_nickname")).getText().toString());
        assertTrue(host.find("imageview_female_select").isSelected());
        assertFalse(host.find("imageview_male_select").isSelected());
    }

    @Test
    public void emailLogInReachesTheTabs() {
        // An e-mail member has an empty social id. The password 1234 is the one member() gives
        // every member it creates.
        State.Member m = member("male", "dangyeonsi", "");
        openGuide();
        host.click("textview_login");
        host.type("edittext_id", m.email);
        host.type("edittext_password", "1234");
        host.click("button_login");
        reachesTheTabs(m);
    }

    private void logInWith(String id, String pw) {
        // Opens LoginActivity directly and skips the guide, so the check tests only the form's
        // validation.
        host.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        host.type("edittext_id", id);
        host.type("edittext_password", pw);
        host.click("button_login");
    }

    @Test
    public void emptyIdIsRefused() {
        logInWith("", "1234");
        // With an empty id, the toast asks for an id and the screen stays on LoginActivity without
        // leaving.
        assertEquals(host.current().getString(R.string.msg_input_id), host.toast());
        assertTrue(host.current() instanceof LoginActivity);
    }

    @Test
    public void emptyPasswordIsRefused() {
        logInWith("m1@dating-app.example", "");
        assertEquals(host.current().getString(R.string.str_check_password_input), host.toast());
        assertTrue(host.current() instanceof LoginActivity);
    }
}
