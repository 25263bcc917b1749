/*
 * Keeps one app lifecycle state for the whole process, starting at APP_STARTED. Each setter
 * replaces it, so only the latest of background, foreground or deep-link click is remembered, and
 * every check compares against that latest state.
 */
package io.jalvato.statistics;

public class StateContainer {
    static State state = State.APP_STARTED;
    static void background() {
        state = State.BACKGROUND;
    }

    static boolean isInBackground() {
        return state == State.BACKGROUND;
    }

    static void foreground() {
        state = State.FRONT;
    }

    public static void deepLinkClicked() {
        state = State.DEEP_LINK_CLICKED;
    }

    public static boolean isDeepLinkClicked() {
        return state == State.DEEP_LINK_CLICKED;
    }

    static boolean isAppStarted() {
        return state == State.APP_STARTED;
    }

    enum State {
        APP_STARTED, DEEP_LINK_CLICKED, BACKGROUND, FRONT
    }
}
