/*
 * Exercises the settings screens reached by tapping the title-bar profile photo: profile rows,
 * album photos through picker, crop and upload, notices and the how-to pager, feedback reports,
 * push toggles and the alarm box. Every read or write of server members and SettingsApi data
 * happens inside synchronized(server.state), the lock the server state is shared under. The tests
 * compare the screen with what the server stored, often before and after an action. No teardown
 * restores the shared state, so profile edits, new photos and feedback made here stay there.
 */
package com.belrovan.android.dokidoki2.kr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import component.common.ProfileInfoItemLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import localserver.LocalServer;
import localserver.SettingsApi;
import localserver.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My profile, photos, notices, feedback, push settings and the alarm box, from the title photo. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private final Host host = new Host();
    /**
     * The same server instance Host uses, so its state is what the app talks to.
     */
    private final LocalServer server = Host.server();

    /**
     * Returns the live member object, not a copy; later field reads are again wrapped in the lock.
     */
    private State.Member member(int uid) {
        synchronized (server.state) {
            return server.state.member(uid);
        }
    }

    private void openMyProfile(String email) {
        host.launchLoggedIn(email, "1234");
        // A popup such as the daily heart may follow log-in; it is dismissed only when present.
        if (host.find("popup_ok") != null) {
            host.click("popup_ok");
        }
        host.click("iv_profile_img");
        host.run(700);
    }

    private String text(String idOrText) {
        return ((TextView) host.find(idOrText)).getText().toString();
    }

    private ProfileInfoItemLayout row(int titleRes) {
        // Looks the row up by its title string, resolved from the resource in the current
        // activity.
        return row(host.current().getWindow().getDecorView(), host.current().getString(titleRes));
    }

    /**
     * Depth-first search for the ProfileInfoItemLayout whose textview_title equals the title; it
     * returns the first one found, or null.
     */
    private static ProfileInfoItemLayout row(View v, String title) {
        if (v instanceof ProfileInfoItemLayout
                && title.equals(((TextView) v.findViewById(R.id.textview_title)).getText().toString())) {
            return (ProfileInfoItemLayout) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ProfileInfoItemLayout found = row(((ViewGroup) v).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps an empty row's "+N" area, else its value. */
    private void edit(ProfileInfoItemLayout row) {
        View input = row.findViewById(R.id.layout_input);
        // A visible layout_input means the row is still empty, showing its "+N" heart area;
        // otherwise the filled value area is tapped.
        Host.click(input.getVisibility() == View.VISIBLE ? input : row.findViewById(R.id.layout_info));
        host.run(500);
    }

    private static String value(ProfileInfoItemLayout row) {
        return ((TextView) row.findViewById(R.id.textview_value)).getText().toString();
    }

    @Test
    public void editProfileFieldsAndKeywordsEarnsTheRowHearts() {
        State.Member f2 = member(102);
        synchronized (server.state) {
            // Removing hello and personality empties those rows, so the greeting row shows its
            // +FILL_HEARTS reward.
            f2.profile.remove("hello");
            f2.profile.remove("personality");
        }
        openMyProfile("f2@dating-app.example");
        int hearts = Integer.parseInt(text("tv_store_heart_count"));
        assertEquals("+" + SettingsApi.FILL_HEARTS, ((TextView) row(R.string.str_20a_greetingment).findViewById(R.id.textview_heartcount)).getText().toString());

        edit(row(R.string.str_20a_greetingment));
        host.type("popup_edittext", "반가워요");
        host.click("popup_ok");
        host.run(700);
        assertEquals("반가워요", value(row(R.string.str_20a_greetingment)));
        // Filling the greeting adds exactly FILL_HEARTS to the count read before editing.
        assertEquals(String.valueOf(hearts + SettingsApi.FILL_HEARTS), text("tv_store_heart_count"));

        edit(row(R.string.str_8b_character));
        host.type("charcter_field_1", "다정함");
        host.type("charcter_field_2", "유머");
        host.click("button_title_right");
        host.run(700);
        // The two character fields are joined with a comma, both on screen and on the server.
        assertEquals("다정함,유머", value(row(R.string.str_8b_character)));
        synchronized (server.state) {
            assertEquals("반가워요", f2.profile.get("hello"));
            assertEquals("다정함,유머", f2.profile.get("personality"));
        }
    }

    @Test
    public void bannedWordInTheGreetingIsRefusedAndNothingSent() {
        State.Member f2 = member(102);
        String before;
        synchronized (server.state) {
            before = f2.profile.get("hello");
        }
        openMyProfile("f2@dating-app.example");
        edit(row(R.string.str_20a_greetingment));
        host.type("popup_edittext", "카톡 아이디 줄게요");
        host.click("popup_ok");
        host.run(500);
        // bad_string lists the banned words found, comma-separated in the order shown, and the
        // server value stays as it was before.
        assertEquals(host.current().getString(R.string.bad_string, "카톡,아이디"), text("popup_body"));
        synchronized (server.state) {
            assertEquals(before, f2.profile.get("hello"));
        }
    }

    /** A 60x30 PNG in the gallery, as the picker hands it over. */
    private Uri galleryImage() {
        // A 60x30 bitmap filled red, compressed losslessly to PNG.
        Bitmap bitmap = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "pick.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Registers the PNG bytes on the shadow resolver, so opening the inserted uri yields this
        // image.
        shadowOf(resolver).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }

    @Test
    public void addPhotoPickCropRotateUploadAndServedByTheCdn() throws Exception {
        State.Member f3 = member(103);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String before;
        synchronized (server.state) {
            // pic[2] is the third photo slot, the one layout_photo3 edits.
            before = f3.pic[2];
        }
        openMyProfile("f3@dating-app.example");
        host.click("imageview_myprofile");
        assertTrue(host.current() instanceof MyAlbumActivity);
        host.click("layout_photo3");
        host.click("photo_select");
        // the platform picker answers the ACTION_GET_CONTENT request with the chosen image
        shadowOf(host.current()).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Activity.RESULT_OK,
                new Intent().setData(galleryImage()));
        host.run(1500);
        host.click("Button_rotate");
        host.click("Button_crop");
        host.run(1500);
        host.click("button_title_right");
        host.run(2000);

        String pic;
        synchronized (server.state) {
            pic = f3.pic[2];
        }
        assertNotNull(pic);
        assertNotEquals(before, pic);
        // The new file name must be served under /cdn/<uid>/ and must decode as a bitmap.
        InputStream in = new URL(server.url() + "/cdn/103/" + pic).openStream();
        assertNotNull(BitmapFactory.decodeStream(in));
        in.close();
        host.click("button_title_back");
        host.run(700);
        assertTrue(host.current() instanceof TabFragmentActivity);
    }

    @Test
    public void aCropThatCannotBeSavedSaysSoAndLetsTheUserGoOn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openMyProfile("f3@dating-app.example");
        host.click("imageview_myprofile");
        host.click("layout_photo3");
        host.click("photo_select");
        shadowOf(host.current()).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Activity.RESULT_OK,
                new Intent().setData(galleryImage()));
        host.run(1500);
        // the cache folder the crop is written to cannot hold files, as on a full or broken storage
        File cache = host.current().getCacheDir();
        try (Stream<Path> inCache = Files.walk(cache.toPath())) {
            // Reverse path order puts children before their parents, so files are deleted before
            // the folders that hold them, the cache folder last.
            inCache.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
        // A plain file now stands where the cache folder was, so nothing can be written inside it.
        assertTrue(cache.createNewFile());
        try {
            host.click("Button_crop");
            host.run(1500);
            assertEquals("사진을 사용할 수 없습니다. 다른 사진을 선택해 주세요!", host.toast());
            // After the toast no dialog stays open, so the user can pick again.
            assertNull(Host.topDialog());
        } finally {
            // Deleting the file and recreating the folder must both succeed, or later tests would
            // inherit the broken cache.
            assertTrue(cache.delete() && cache.mkdirs());
        }
    }

    @Test
    public void tappingTheSecondPhotoPreviewsTheAlbumFromIt() {
        openMyProfile("f1@dating-app.example");
        host.click("imageview_myprofile");
        // The key names the image inside the second photo slot.
        host.click("layout_photo2/imageview_selectedimage");
        assertTrue(host.current() instanceof AlbumPreviewActivity);
        // Pager index 1 is the second photo, so the preview opens at the photo that was tapped.
        assertEquals(1, ((ViewPager) host.find("album_preview_pager")).getCurrentItem());
    }

    @Test
    public void fewerThanTwoPhotosIsRefused() {
        State.Member f1 = member(101);
        String second;
        synchronized (server.state) {
            second = f1.pic[1];
        }
        openMyProfile("f1@dating-app.example");
        host.click("imageview_myprofile");
        // Deleting the second photo leaves fewer than two, so saving is refused with a toast.
        Host.click(host.current().findViewById(R.id.layout_photo2).findViewById(R.id.button_delete_photo));
        host.run(300);
        host.click("photo_close");
        host.click("button_title_right");
        assertEquals(host.current().getString(R.string.str_check_image), host.toast());
        synchronized (server.state) {
            // The server still holds the second photo.
            assertEquals(second, f1.pic[1]);
        }
    }

    @Test
    public void noticesAndTheHowToPager() {
        State.Notice notice;
        synchronized (server.state) {
            // The first notice in the server's list supplies the title and message looked up on
            // screen.
            notice = SettingsApi.notices.get(0);
        }
        openMyProfile("f1@dating-app.example");
        host.click("layout_notice");
        host.click(notice.title);
        assertNotNull(host.find(notice.message));
        host.click(host.current().getString(R.string.str_19a_appNamehowto));
        ViewPager pager = (ViewPager) host.find("view_pager");
        // The how-to pager has four pages.
        assertEquals(4, pager.getAdapter().getCount());
        assertNotNull(host.find("indicator"));
    }

    /**
     * Creates an empty list for the uid when none exists, so the caller holds the same list object
     * the server keeps for that member.
     */
    private List<SettingsApi.Feedback> feedbackOf(int uid) {
        synchronized (server.state) {
            if (!SettingsApi.feedback.containsKey(uid)) {
                SettingsApi.feedback.put(uid, new java.util.ArrayList<SettingsApi.Feedback>());
            }
            return SettingsApi.feedback.get(uid);
        }
    }

    private void report(String subject, String body) {
        openMyProfile("m1@dating-app.example");
        host.click("layout_feedback");
        host.click("button_bug_report");
        host.type("bug_report_title", subject);
        host.type("bug_report_body", body);
        host.click("button_title_right");
        host.run(700);
    }

    @Test
    public void feedbackListsAnswersAndTakesANewReport() {
        // m1 logs in as member 104, so its feedback list is the one checked.
        List<SettingsApi.Feedback> mine = feedbackOf(104);
        SettingsApi.Feedback asked = new SettingsApi.Feedback();
        asked.subject = "하트 결제 문의";
        asked.text = "결제했는데 하트가 들어오지 않았어요.";
        asked.reply = "확인 후 하트를 넣어 드렸습니다.";
        asked.date = "2024-03-01 10:20:30.0";
        synchronized (server.state) {
            mine.add(asked);
        }
        openMyProfile("m1@dating-app.example");
        host.click("layout_feedback");
        host.click(asked.subject);
        assertNotNull(host.find(asked.reply));
        host.back();

        // The size before reporting, so the new entry is expected at exactly this index.
        int count = mine.size();
        report("사진 등록 오류", "사진을 올리면 앱이 멈춰요.");
        assertNotNull(host.find("사진 등록 오류"));
        synchronized (server.state) {
            assertEquals(count + 1, mine.size());
            assertEquals("사진을 올리면 앱이 멈춰요.", mine.get(count).text);
        }
    }

    @Test
    public void reportSubjectUnderFiveCharactersIsRefused() {
        int count = feedbackOf(104).size();
        report("오류", "사진을 올리면 앱이 멈춰요.");
        // A two-character subject is under the five required, and no feedback is added.
        assertEquals(host.current().getString(R.string.str_29b_bugreport_titleinputhint), text("popup_body"));
        assertEquals(count, feedbackOf(104).size());
    }

    @Test
    public void reportBodyUnderTenCharactersIsRefused() {
        int count = feedbackOf(104).size();
        // A three-character body is under the ten required.
        report("사진 등록 오류", "멈춰요");
        assertEquals(host.current().getString(R.string.str_29c_bugreport_bodyinputhint), text("popup_body"));
        assertEquals(count, feedbackOf(104).size());
    }

    @Test
    public void pushTogglesAreSentAndReadBack() {
        State.Member m2 = member(105);
        synchronized (server.state) {
            // r_chat set to "true" makes the receive-message toggle start selected.
            m2.profile.put("r_chat", "true");
        }
        openMyProfile("m2@dating-app.example");
        host.click("layout_alarm");
        assertTrue(host.find("layout_receivemessage").isSelected());
        host.click("layout_receivemessage");
        host.run(500);
        // Turning message push off also clears the overall push switch, and the server stores
        // r_chat as "false".
        assertFalse(host.find("layout_push_setting").isSelected());
        synchronized (server.state) {
            assertEquals("false", m2.profile.get("r_chat"));
        }

        host.back();
        host.click("layout_alarm");
        // Reopened, the toggles are read back from the server.
        assertFalse(host.find("layout_receivemessage").isSelected());
        assertTrue(host.find("layout_direct_meeting").isSelected());
        // Turning the overall switch on sets r_chat back to "true".
        host.click("layout_push_setting");
        host.run(500);
        synchronized (server.state) {
            assertEquals("true", m2.profile.get("r_chat"));
        }
    }

    @Test
    public void alarmBoxShowsTheAccountsAlarms() {
        State.Member m3 = member(106);
        synchronized (server.state) {
            // An alarm for member 106, timestamped now, so the alarm screen shows the new-alarm
            // mark.
            SettingsApi.alarm(m3, "M1님이 1:1 대화를 요청했어요.", System.currentTimeMillis());
        }
        openMyProfile("m3@dating-app.example");
        host.click("layout_alarm");
        assertNotNull(host.find("imageview_new_alarm"));
        host.click("layout_alarm_list");
        host.run(500);
        assertNotNull(host.find("M1님이 1:1 대화를 요청했어요."));
        host.back();
        // Viewing the list clears the new-alarm mark.
        assertNull(host.find("imageview_new_alarm"));
    }
}
