// Stand-in for the io.jalvato stats host and its secondary events URL (see LocalServer): every request
// under /jalvato/ is kept in State.stats and answered 200 with what the SDK reads: rawDeeplink (empty:
// no deep link is known here) and the request's transactionId.
package localserver;

import org.json.JSONObject;

class StatsHost {

    static void register(LocalServer s) {
        s.routePrefix("/jalvato/", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                State.Stat stat = new State.Stat();
                stat.method = c.method;
                stat.path = c.path.substring("/jalvato".length());
                stat.authorization = c.header("Authorization");
                stat.body = new String(c.body, "UTF-8");
                c.state.stats.add(stat);
                String transactionId = "";
                try {
                    transactionId = new JSONObject(stat.body).optString("transactionId", "");
                } catch (Exception e) {
                    // not a JSON body
                }
                byte[] out = LocalServer.obj("rawDeeplink", "", "transactionId", transactionId).toString().getBytes("UTF-8");
                c.send(200, "application/json; charset=utf-8", out);
            }
        });
    }
}
