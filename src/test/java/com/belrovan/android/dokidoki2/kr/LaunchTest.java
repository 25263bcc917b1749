/*
 * Drives the app's launch chain from IntroActivity under Robolectric and checks where each server
 * /config answer leaves the user. Each test starts logged out, launches through a Host, lets it
 * run, and then asserts on the current activity or on the popup body text. The config answer is
 * steered with localserver.config.* system properties. The teardown closes the app and clears
 * those properties, so a maintenance or update flag set by one test cannot reach the next.
 */
package com.belrovan.android.dokidoki2.kr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launch chain from IntroActivity against the stand-in server's /config. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * JUnit builds a new instance for every test method, so each test gets its own Host.
     */
    private final Host host = new Host();

    @Before
    public void loggedOut() {
        AccountSteps.loggedOut();
    }

    @After
    public void clearConfig() {
        AccountSteps.closeApp(host);
        // Clearing a property that was never set does nothing, so all three are cleared whatever
        // the test set.
        System.clearProperty("localserver.config.serverWorking");
        System.clearProperty("localserver.config.serverNoticeMessage");
        System.clearProperty("localserver.config.update_type");
    }

    private String popupBody() {
        // Assumes a popup is on screen; the cast needs popup_body to be a TextView.
        return ((TextView) host.find("popup_body")).getText().toString();
    }

    @Test
    public void freshInstallReachesTheGuide() {
        host.launch();
        host.run(2500);
        assertTrue(host.current() instanceof GuideActivity);
    }

    @Test
    public void savedLogInOpensTheTabsWithTitleBar() {
        host.launchLoggedIn("f2@dating-app.example", "1234");
        assertTrue(host.current() instanceof TabFragmentActivity);
        assertNotNull(host.find("iv_profile_img"));
        int hearts;
        // Member 102's heart count is read while holding the state's monitor, the lock every test
        // takes around shared server state. The title bar must show exactly that number.
        synchronized (AccountSteps.state()) {
            hearts = AccountSteps.state().member(102).hearts;
        }
        assertEquals(String.valueOf(hearts), ((TextView) host.find("tv_store_heart_count")).getText().toString());
        // Every tab button must be present; the id is the assertion message, so a failure names
        // the missing tab.
        for (String tab : new String[]{"button_tournament", "button_estimation", "button_favorite_card", "button_playgame", "button_messagebox"}) {
            assertNotNull(tab, host.find(tab));
        }
    }

    @Test
    public void offlineShowsTheRetryPopupUntilOnline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With both mobile and Wi-Fi info set to null, the shadow ConnectivityManager reports no
        // network, which is the offline case.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        host.launch();
        host.run(1500);
        assertEquals(host.current().getString(R.string.msg_check_network), popupBody());
        // OK retries the check; still offline, the app stays on IntroActivity and shows the same
        // message again.
        host.click("popup_ok");
        host.run(1500);
        assertTrue(host.current() instanceof IntroActivity);
        assertEquals(host.current().getString(R.string.msg_check_network), popupBody());
    }

    @Test
    public void maintenanceShowsTheServerNoticeAndStops() {
        // A server marked as working together with a notice message yields the maintenance answer:
        // the notice is shown verbatim and the chain stops on IntroActivity.
        System.setProperty("localserver.config.serverWorking", "true");
        System.setProperty("localserver.config.serverNoticeMessage", "점검 중입니다");
        host.launch();
        host.run(2500);
        assertEquals("점검 중입니다", popupBody());
        assertTrue(host.current() instanceof IntroActivity);
    }

    @Test
    public void forcedUpdateNeverContinuesAndOptionalUpdateCanWait() {
        System.setProperty("localserver.config.update_type", "force");
        host.launch();
        host.run(2500);
        assertEquals(host.current().getString(R.string.update_force_popup_message), popupBody());
        assertTrue(host.current() instanceof IntroActivity);

        // Second phase: with the optional update type, a fresh Host launches again. Tapping the
        // "later" button, found by its text, lets the chain continue to GuideActivity, as a fresh
        // install does.
        System.setProperty("localserver.config.update_type", "select");
        Host again = new Host();
        again.launch();
        again.run(2500);
        again.click(again.current().getString(R.string.later));
        again.run(1500);
        assertTrue(again.current() instanceof GuideActivity);
    }
}
