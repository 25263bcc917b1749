package com.belrovan.android.dokidoki2.kr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.vending.billing.PlayBillingStandIn;
import com.google.firebase.database.FirebaseDatabase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

import util.LogInHelper;
import util.SharedPreferenceHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The device around the app under Robolectric, for the start and the tests: the local stand-in
 * server and the settings pointing at it, the Play billing service, a back stack that launches
 * the activities the app starts, and a main looper that runs while request threads work.
 */
public final class Host {

    private static LocalServer server;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();

    /** Starts the stand-in server once per JVM and sets the app's server settings to it. */
    public static synchronized LocalServer server() {
        if (server == null) {
            server = LocalServer.get();
            System.setProperty("dokidoki.server", server.url());
            System.setProperty("dokidoki.image", server.url() + "/cdn");
            System.setProperty("dokidoki.s3", server.url());
            System.setProperty("jalvato.stats.host", server.url() + "/jalvato");
            System.setProperty("jalvato.events.url", server.url() + "/jalvato/events");
        }
        return server;
    }

    /** The device: server settings and the Play Store's billing service (unpaid stand-in). */
    public Host() {
        this(new PlayBillingStandIn());
    }

    public Host(android.os.IBinder billing) {
        server();
        newProcess();
        Application app = RuntimeEnvironment.getApplication();
        ComponentName play = new ComponentName("com.android.vending", "PlayBillingStandIn");
        shadowOf(app).setComponentNameAndServiceForBindService(play, billing);
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = play.getPackageName();
        info.serviceInfo.name = play.getClassName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        // the manifest's content providers, which a device creates at process start
        try {
            for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Each test is a new app process on a device, but Robolectric keeps static fields between tests:
     * drop the app's singletons, which hold the previous test's context, preferences and session.
     */
    private static void newProcess() {
        String[][] singletons = {
            {"util.SharedPreferenceHelper", "instance"}, {"util.LogInHelper", "instance"},
            {"util.NetworkStater", "instance"}, {"util.DialogHelper", "instance"},
            {"badge.BadgeManager", "instance"}, {"chatting.ChattingHelper", "instance"},
            {"chatting.FireBaseHelper", "instance"}, {"chatting.DataBaseHelper", "singleton"},
            {"amazon.ImageUploadRequestWorker", "instance"},
            {"server.worker.ServerRequestWorker", "requestQueue"},
        };
        try {
            for (String[] singleton : singletons) {
                java.lang.reflect.Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
            // the database's data is the server's; its listeners were the old process's
            java.lang.reflect.Field repoField = FirebaseDatabase.class.getDeclaredField("repo");
            repoField.setAccessible(true);
            Object repo = repoField.get(FirebaseDatabase.getInstance());
            java.lang.reflect.Field registrations = repo.getClass().getDeclaredField("registrations");
            java.lang.reflect.Field lock = repo.getClass().getDeclaredField("lock");
            registrations.setAccessible(true);
            lock.setAccessible(true);
            synchronized (lock.get(repo)) {
                ((List<?>) registrations.get(repo)).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Launches the manifest's launcher activity. */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public Activity launch(Intent intent) {
        return launch(intent, -1);
    }

    private Activity launch(Intent intent, int requestCode) {
        Activity below = current();
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (below != null) {
                stack.get(stack.size() - 1).pause();
            }
            stack.add(Robolectric.buildActivity(cls, intent).setup());
            requestCodes.add(requestCode);
            if (below != null && !below.isFinishing()) {
                stack.get(stack.size() - 2).stop();
            }
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        run(300);
        return current();
    }

    /** A returning user: saved e-mail log-in, then the launch auto-logs in to the tabs. */
    public TabFragmentActivity launchLoggedIn(String email, String password) {
        SharedPreferenceHelper pref = SharedPreferenceHelper.getInstance();
        pref.setLoginId(email);
        pref.setLoginPw(password);
        pref.setLoginType(LogInHelper.MEMBER_TYPE.DOKI.key);
        launch();
        for (int i = 0; i < 40 && !(current() instanceof TabFragmentActivity); i++) {
            run(250);
        }
        run(1000);
        return (TabFragmentActivity) current();
    }

    /** Runs until a view with this id or text is visible (a request's answer), at most 10 s. */
    public View waitFor(String idOrText) {
        for (int i = 0; i < 100 && find(idOrText) == null; i++) {
            run(100);
        }
        return find(idOrText);
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Lets the main looper and the request threads run for about ms milliseconds, following activity starts and finishes. */
    public void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            // the looper's clock moves with the wall clock, so delayed posts come due
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15));
            follow();
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts what the app started (with the task flags and launch modes it uses) and closes what it finished, handing results down. */
    private void follow() {
        Activity top = current();
        if (top == null) {
            return;
        }
        ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
        if (started != null) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the same start, kept twice
            Intent next = started.intent;
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(top.getPackageName())) {
                System.out.println("started outside the app: " + next.toUri(0));
                return;
            }
            int flags = next.getFlags();
            try {
                // a singleTask activity already running gets the start, with what was above it closed
                if (top.getPackageManager().getActivityInfo(next.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                    flags |= Intent.FLAG_ACTIVITY_CLEAR_TOP;
                }
            } catch (PackageManager.NameNotFoundException e) {
                throw new AssertionError(e);
            }
            if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                close(0);
            } else if ((flags & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)) != 0) {
                for (int i = stack.size() - 1; i >= 0; i--) {
                    if (stack.get(i).get().getClass().getName().equals(next.getComponent().getClassName())
                            && ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || i == stack.size() - 1)) {
                        close(i + 1);
                        stack.get(i).newIntent(next);
                        if (i < stack.size() - 1 || !stack.get(i).get().isFinishing()) {
                            stack.get(i).restart().resume();
                        }
                        return;
                    }
                }
            }
            launch(next, started.requestCode);
            return;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).get().isFinishing()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            ActivityController<? extends Activity> done = stack.remove(i);
            int code = requestCodes.remove(i);
            ShadowActivity finished = shadowOf(done.get());
            done.pause().stop().destroy();
            if (wasTop && !stack.isEmpty()) {
                Activity below = current();
                if (code >= 0) {
                    shadowOf(below).receiveResult(done.get().getIntent(),
                            finished.getResultCode(), finished.getResultIntent());
                }
                stack.get(stack.size() - 1).restart().resume();
            }
            return;
        }
    }

    /** Destroys the activities from index from upwards. */
    private void close(int from) {
        while (stack.size() > from) {
            stack.remove(stack.size() - 1).pause().stop().destroy();
            requestCodes.remove(requestCodes.size() - 1);
        }
    }

    /** The newest dialog still showing (a later one may have closed above it), else null. */
    static Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The showing dialog's window, else the current activity's. */
    public View screen() {
        Dialog dialog = topDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView();
    }

    /** Finds a visible view by id name ("btn_login") or by its text, dialogs first; else "outer/inner" looks inside outer. */
    public View find(String idOrText) {
        View found = find(screen(), idOrText);
        if (found == null && current() != null) {
            found = find(current().getWindow().getDecorView(), idOrText);
        }
        int slash = idOrText.indexOf('/');
        if (found == null && slash > 0) {
            View outer = find(idOrText.substring(0, slash));
            found = outer == null ? null : find(outer, idOrText.substring(slash + 1));
        }
        return found;
    }

    private static View find(View v, String key) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (key.equals(idName(v)) || (v instanceof TextView && key.contentEquals(((TextView) v).getText()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), key);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Clicks the view as a finger would: list rows through their list, other views through their click listener (or a clickable parent). */
    public boolean click(String idOrText) {
        View v = find(idOrText);
        if (v == null) {
            throw new AssertionError("no visible view " + idOrText + "\n" + dump());
        }
        boolean done = click(v);
        run(300);
        return done;
    }

    public static boolean click(View v) {
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.hasOnClickListeners()) {
                return c.performClick();
            }
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int position = list.getPositionForView(c);
                return list.performItemClick(c, position, list.getItemIdAtPosition(position));
            }
        }
        return v.performClick();
    }

    public void type(String id, String text) {
        View v = find(id);
        if (!(v instanceof TextView)) {
            throw new AssertionError("no text field " + id + "\n" + dump());
        }
        ((TextView) v).setText(text);
        run(100);
    }

    public void back() {
        current().onBackPressed();
        run(300);
    }

    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The visible screen: view classes, ids and texts, indented, dialog first. */
    public String dump() {
        StringBuilder out = new StringBuilder();
        out.append("===");
        for (ActivityController<? extends Activity> c : stack) {
            out.append(' ').append(c.get().getClass().getSimpleName()).append(c.get().isFinishing() ? "(finishing)" : "");
        }
        out.append(" ===\n");
        Dialog dialog = topDialog();
        if (dialog != null) {
            out.append("--- dialog ---\n");
            dump(dialog.getWindow().getDecorView(), 0, out);
            out.append("--- under it ---\n");
        }
        if (current() != null) {
            dump(current().getWindow().getDecorView(), 0, out);
        }
        if (toast() != null) {
            out.append("toast: ").append(toast()).append('\n');
        }
        return out.toString();
    }

    private static void dump(View v, int depth, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(v);
        boolean text = v instanceof TextView && ((TextView) v).getText().length() > 0;
        if (id != null || text) {
            for (int i = 0; i < depth; i++) {
                out.append("  ");
            }
            out.append(v.getClass().getSimpleName());
            if (id != null) {
                out.append(" #").append(id);
            }
            if (text) {
                out.append(" \"").append(((TextView) v).getText()).append('"');
            }
            out.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), depth + 1, out);
            }
        }
    }

    static String idName(View v) {
        if (v.getId() == View.NO_ID || v.getId() < 0x7f000000) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
