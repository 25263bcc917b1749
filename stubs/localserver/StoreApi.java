// Stand-in for the app's backend (not rebuilt): the endpoints of store items, purchases, heart history (J30-J34).
package localserver;

class StoreApi {

    static void register(LocalServer s) {
    }
}
