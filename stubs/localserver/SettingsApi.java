// Stand-in for the app's backend (not rebuilt): the endpoints of my profile, notices, feedback, push settings, alarms (J35-J40).
package localserver;

class SettingsApi {

    static void register(LocalServer s) {
    }
}
