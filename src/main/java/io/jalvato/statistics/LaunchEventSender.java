/*
 * Lazily created singleton that runs only when the session is active. It stores today's date as
 * yyyyMMdd under last_launched_date in the session, then sends the launch stats request. The
 * session is captured once, when the instance is built, so Session.getCurrent must be usable
 * before the first getInstance call.
 */
package io.jalvato.statistics;

import io.jalvato.Logger;
import io.jalvato.Session;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LaunchEventSender {
    private static LaunchEventSender instance;
    private static Session session;
    private static final String KEY_LAUNCH_DATE = "last_launched_date";
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");

    public static LaunchEventSender getInstance() {
        if (instance == null) {
            instance = new LaunchEventSender();
        }
        return  instance;
    }

    private LaunchEventSender() {
        session = Session.getCurrent();
    }

    public void sendEvent() {
        if (session.hasActiveSession() == false) {
            Logger.d("Launch: No active session.");
            return;
        }

        session.getString(KEY_LAUNCH_DATE, null);
        String todayDate = getTodayDate();
        session.put(KEY_LAUNCH_DATE, todayDate);
        StatsApi.launch();
    }

    private String getTodayDate() {
        return DATE_FORMAT.format(new Date());
    }

}
