// Stand-in for the app's backend (not rebuilt): the endpoints of lounge, tournament, results, profiles, rating, direct requests, reports (J10-J19).
package localserver;

class LoungeApi {

    static void register(LocalServer s) {
    }
}
