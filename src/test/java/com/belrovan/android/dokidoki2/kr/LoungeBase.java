/*
 * Base for the lounge tests. Before each test it snapshots and then clears the shared server
 * state's couples, direct requests and app notice, and sets members 101 to 106 to ACTIVE with 100
 * hearts and today's daily day. After the test it puts all of that back. Every change happens
 * while holding the state's lock. The finder helpers search showing dialogs newest first and then
 * the activity window, so a popup's view wins over a same-named view underneath. view() fails with
 * a screen dump when nothing visible matches, and tap, text and rows all build on it.
 */
package com.belrovan.android.dokidoki2.kr;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import localserver.LoungeApi;
import localserver.State;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

/** What the lounge tests share: fresh lounge stores and members (restored after), and finding views in every showing dialog. */
abstract class LoungeBase {

    static final String F1 = "f1@dating-app.example";
    final Host host = new Host();
    /**
     * The server state is shared by every test class, which is why fresh() saves it and restore()
     * puts it back.
     */
    final State st = Host.server().state;

    private final List<State.Couple> couples = new ArrayList<>();
    private final List<State.DirectRequest> requests = new ArrayList<>();
    /**
     * Each entry holds a member followed by its original level, hearts and lastDailyDay, in that
     * order; restore() reads it back in the same order.
     */
    private final List<Object[]> members = new ArrayList<>();
    private State.Notice notice;

    /** Keeps what other areas may have put in the shared state, and starts from six ACTIVE members with 100 hearts. */
    @Before
    public void fresh() {
        synchronized (st) {
            LoungeApi.reset();
            couples.addAll(st.couples);
            requests.addAll(st.directRequests);
            notice = st.appNotice;
            st.couples.clear();
            st.directRequests.clear();
            st.appNotice = null;
            for (int uid = 101; uid <= 106; uid++) {
                State.Member m = st.member(uid);
                members.add(new Object[]{m, m.level, m.hearts, m.lastDailyDay});
                m.level = "ACTIVE";
                m.hearts = 100;
                // Today's date marks the daily heart as already given; a test that wants the +5
                // popup sets lastDailyDay back to null.
                m.lastDailyDay = LocalDate.now().toString();
            }
        }
    }

    @After
    public void restore() {
        synchronized (st) {
            LoungeApi.reset();
            // Couples and requests are replaced wholesale, so anything a test added to them is
            // dropped.
            st.couples.clear();
            st.couples.addAll(couples);
            st.directRequests.clear();
            st.directRequests.addAll(requests);
            st.appNotice = notice;
            for (Object[] m : members) {
                ((State.Member) m[0]).level = (String) m[1];
                ((State.Member) m[0]).hearts = (Integer) m[2];
                ((State.Member) m[0]).lastDailyDay = (String) m[3];
            }
        }
    }

    /** Visible views with this id or text, in showing dialogs (newest first) and then the activity. */
    List<View> all(String key) {
        List<View> out = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks from the last shown dialog back to the first and skips dialogs that have since
        // closed.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) collect(dialogs.get(i).getWindow().getDecorView(), key, out);
        }
        collect(host.current().getWindow().getDecorView(), key, out);
        return out;
    }

    static void collect(View v, String key, List<View> out) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        // A view matches when its id name equals the key, or when it is a TextView whose entire
        // text equals the key; partial text never matches.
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
        // Every tap runs the host for 1200 after the click, so the screen it opens is ready for
        // the next lookup.
        host.run(1200);
    }

    int hearts(int uid) {
        return st.member(uid).hearts;
    }

    int rows() {
        ListView list = (ListView) view("tournament_list");
        // Header views are not counted. For example, an adapter count of 3 with one header gives 2
        // rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** Opens the profile of the left member of the first lounge row. */
    void openFirstProfile() {
        host.launchLoggedIn(F1, "1234");
        tap("tournament_l_img");
    }
}
