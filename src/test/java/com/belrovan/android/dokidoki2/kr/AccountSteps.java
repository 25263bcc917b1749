package com.belrovan.android.dokidoki2.kr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.util.Collections;

import javax.imageio.ImageIO;

import localserver.State;

import util.LogInHelper;

import org.robolectric.RuntimeEnvironment;

/** Steps the account tests share: members of their own, the account screen, the join form, a picked photo. */
final class AccountSteps {

    private AccountSteps() {
    }

    static State state() {
        return Host.server().state;
    }

    /** A new ACTIVE member with two pictures (copied from F1's), so no test changes a seeded member. */
    static State.Member member(String gender, String joinType, String socialId) {
        State st = state();
        synchronized (st) {
            int n = st.nextUid;
            State.Member m = st.addMember("u" + n + "@dating-app.example", "1234", "U" + n, gender, "25", "서울", "보통");
            m.level = "ACTIVE";
            m.hearts = 100;
            m.joinType = joinType;
            m.socialId = socialId;
            m.lastDailyDay = LocalDate.now().toString();
            State.Member f1 = st.member(101);
            for (int i = 0; i < 2; i++) {
                m.pic[i] = f1.pic[i];
                m.thumb[i] = f1.thumb[i];
                String name = f1.pic[i].substring(1);
                st.objects.put("upload/" + m.uid + "_" + name, st.objects.get("upload/101_" + name));
            }
            return m;
        }
    }

    static String level(State.Member m) {
        synchronized (state()) {
            return m.level;
        }
    }

    static boolean hasSession(State.Member m) {
        synchronized (state()) {
            return state().sessions.containsValue(m.uid);
        }
    }

    static void forgetSessions(State.Member m) {
        synchronized (state()) {
            state().sessions.values().removeAll(Collections.singleton(m.uid));
        }
    }

    /** A device whose last user logged out: the app's singletons outlive a test, so the last test's log-in would stay. */
    static void loggedOut() {
        LogInHelper.getSingleInstance().initLoginInfo();
    }

    /**
     * Closes every activity the test left, as the end of the process would, so their listeners (the tab bar's
     * badge listener in the BadgeManager singleton) and late answers do not reach the next test.
     */
    static void closeApp(Host host) {
        for (int i = 0; i < 10 && host.current() != null; i++) {
            host.current().finish();
            host.run(100);
        }
        host.run(500);
    }

    /** Closes the server popups in the way (e.g. of screens whose endpoints other areas add). */
    static void closePopups(Host host) {
        Dialog d;
        while ((d = Host.topDialog()) != null && d.findViewById(R.id.popup_ok) != null) {
            Host.click(d.findViewById(R.id.popup_ok));
            host.run(300);
        }
    }

    /** Tabs -> title photo (my profile) -> account row (LoginInfoFragment). */
    static void openAccountScreen(Host host) {
        closePopups(host);
        host.click("iv_profile_img");
        host.run(1000);
        closePopups(host);
        host.click("layout_account");
        host.run(500);
    }

    /** Step one of the e-mail join as a woman of 22 in Seoul. */
    static void fillJoinForm(Host host, String email, String pw, String pw2, String nickname, boolean checkNickname, boolean agree) {
        host.type("edittext_email_id", email);
        host.click("button_email_check");
        host.waitFor("popup_ok");
        host.click("popup_ok");
        host.type("edittext_password", pw);
        host.type("edittext_password_confirm", pw2);
        host.type("edittext_nickname", nickname);
        if (checkNickname) {
            host.click("button_nickname_check");
            host.waitFor("popup_ok");
            host.click("popup_ok");
        }
        host.click("imageview_female_select");
        host.click("textview_age");
        host.click("22");
        host.click("textview_location");
        host.click("서울");
        host.click("textview_bodystyle");
        host.click("슬림");
        host.type("edittext_phone", "01012345678");
        if (agree) {
            host.click("checkbox_agreement");
            host.click("checkbox_private_agreement");
        }
    }

    /** Photo slot -> album -> the picker answers with a JPEG as a content Uri -> crop. */
    static void addPhoto(Host host, int slot) throws Exception {
        host.click("layout_photo" + slot);
        if (host.find("photo_select") == null) {
            host.click("popup_ok"); // slot 1 first explains why a photo is needed
        }
        host.click("photo_select");
        Uri uri = Uri.parse("content://com.android.providers.media.documents/document/image%3A" + slot);
        BufferedImage img = new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, 0xFF8800);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", jpeg);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(host.current()).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
                Activity.RESULT_OK, new Intent().setData(uri));
        host.run(1500);
        host.click("Button_crop");
        host.run(1500);
    }
}
