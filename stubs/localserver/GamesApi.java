// Stand-in for the app's backend (not rebuilt): the endpoints of live rooms, meeting room, pick-me game, real-time members (J26-J29).
package localserver;

class GamesApi {

    static void register(LocalServer s) {
    }
}
