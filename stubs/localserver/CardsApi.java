// Stand-in for the app's backend (not rebuilt): the endpoints of appeal and interest cards (J20, J21).
package localserver;

class CardsApi {

    static void register(LocalServer s) {
    }
}
