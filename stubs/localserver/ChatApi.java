// Stand-in for the app's backend (not rebuilt): the endpoints of chat rooms, messages, friends (J22-J25).
package localserver;

class ChatApi {

    static void register(LocalServer s) {
    }
}
