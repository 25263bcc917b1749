/*
 * Checks three ways into the app from outside: an encrypted profile link handled by
 * SchemeActivity, a tracker link handled by DeepLinkActivity, and the install-referrer broadcast.
 * Profile links are built here the way the server builds them. They are opened with a saved
 * log-in, so IntroActivity signs in and lands on TabFragmentActivity, whose fragment tree is then
 * searched for an added UserProfileFragment. The tracker and referrer tests note the size of the
 * server's stats or referrers list first and inspect only the entries added after that point.
 */
package com.belrovan.android.dokidoki2.kr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Base64;

import function.tournament.fragment.UserProfileFragment;

import io.jalvato.DeepLinkActivity;

import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import localserver.State;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.ApplicationManageUtil;
import util.LogInHelper;
import util.SharedPreferenceHelper;

/** The install referrer, profile links (SchemeActivity) and tracker links (io.jalvato). */
@RunWith(RobolectricTestRunner.class)
public class LinksJobsTest {

    private final Host host = new Host();

    /** A profile link as the server hands it out: the query AES-encrypted with the shared key. */
    private static String profileLink(String query) throws Exception {
        // The key comes from the dokidoki.link.key property, with a built-in default. Its first 16
        // bytes also serve as the CBC IV, so the key must be at least 16 bytes long, and 16, 24 or
        // 32 bytes in all for AES.
        byte[] key = System.getProperty("dokidoki.link.key", "d0k1d0k1L1nkK3y!").getBytes("UTF-8");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key, 0, 16));
        byte[] data = cipher.doFinal(query.getBytes("UTF-8"));
        // URL-safe Base64 with no wrapping and no '=' padding keeps the ciphertext usable as a
        // bare query without escaping.
        return "dokidoki://link?" + Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /** A returning user (saved log-in) taps the link; IntroActivity logs in and opens the tabs. */
    private UserProfileFragment openLink(String link) {
        // A saved id, password and DOKI log-in type make the user look like a returning member, so
        // IntroActivity logs in without any screen input.
        SharedPreferenceHelper pref = SharedPreferenceHelper.getInstance();
        pref.setLoginId("f1@dating-app.example");
        pref.setLoginPw("1234");
        pref.setLoginType(LogInHelper.MEMBER_TYPE.DOKI.key);
        host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(RuntimeEnvironment.getApplication(), SchemeActivity.class));
        // Polls in steps of 250, at most 40 times, until the tabs appear. The extra 1000
        // afterwards gives the link's profile screen time to attach.
        for (int i = 0; i < 40 && !(host.current() instanceof TabFragmentActivity); i++) {
            host.run(250);
        }
        host.run(1000);
        // host.dump() is the failure message, so a miss shows what was on screen.
        assertTrue(host.dump(), host.current() instanceof TabFragmentActivity);
        return profile(((TabFragmentActivity) host.current()).getSupportFragmentManager());
    }

    /**
     * Depth-first over the fragment tree: it returns the first added UserProfileFragment,
     * descending into each fragment's child manager. A UserProfileFragment that is not added is
     * skipped without searching its children; null means none was found.
     */
    private static UserProfileFragment profile(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (Fragment f : fragments) {
            UserProfileFragment found = f instanceof UserProfileFragment ? (UserProfileFragment) f : profile(f.getChildFragmentManager());
            if (found != null && found.isAdded()) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void profileLinkOpensTheProfileAfterLogin() throws Exception {
        UserProfileFragment profile = openLink(profileLink("type=profile&userId=104"));
        assertTrue(host.dump(), profile != null && profile.isVisible());
        // The link's userId arrives as the UID_1 argument, and WHERE_FROM marks the source as
        // "scheme".
        assertEquals("104", profile.getArguments().getString("UID_1"));
        assertEquals("scheme", profile.getArguments().getString("WHERE_FROM"));
    }

    @Test
    public void undecryptableLinkOpensTheAppWithoutAProfile() {
        // A query that is not valid ciphertext still leads through log-in to the tabs, but no
        // profile fragment is attached, so profile() returns null.
        assertNull(openLink("dokidoki://link?bm90LWEtY2lwaGVy"));
    }

    @Test
    public void trackerLinkIsCountedAndOpensNoScreen() throws Exception {
        String link = "https://core.tracker.example/dokidoki/open?jalvato=true&short_id=abc";
        List<State.Stat> stats = Host.server().state.stats;
        // Only stats recorded after this size are examined, so entries from earlier tests cannot
        // satisfy the check.
        int before = stats.size();
        host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(RuntimeEnvironment.getApplication(), DeepLinkActivity.class));
        host.run(1000);
        assertNull(host.dump(), host.current()); // no handler or route is registered: DeepLinkActivity just closes
        boolean counted = false;
        for (State.Stat s : stats.subList(before, stats.size())) {
            JSONObject body = new JSONObject(s.body);
            // A stat counts when it was posted to /stat/mobile/<appId> with eventCategory 9162 and
            // clientData.deeplink equal to the opened link. The |= keeps the flag true once any
            // entry matches.
            counted |= s.path.equals("/stat/mobile/" + io.jalvato.JalvaTo.appId) && body.getInt("eventCategory") == 9162
                    && link.equals(body.getJSONObject("clientData").getString("deeplink"));
        }
        assertTrue(counted);
    }

    @Test
    public void installReferrerIsSentOnceAndKeptForSignUp() {
        List<String[]> referrers = Host.server().state.referrers;
        int before = referrers.size();
        // The referrer extra arrives URL-encoded; the server is expected to receive it decoded.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source%3Dfriend%26utm_medium%3Dinvite"));
        host.run(1000);
        // A second broadcast with another referrer must be ignored, so exactly one new entry is
        // allowed.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source%3Dother"));
        host.run(1000);
        assertEquals(before + 1, referrers.size());
        assertEquals("utm_source=friend&utm_medium=invite", referrers.get(before)[0]);
        // Each referrer entry is a pair: the decoded referrer first, then the device UUID.
        assertEquals(ApplicationManageUtil.getDeviceUUID(), referrers.get(before)[1]);
        // JoinActivity sends this with /signup/basic
        assertEquals("utm_source=friend&utm_medium=invite", SharedPreferenceHelper.getInstance().getRefferrer());
    }
}
