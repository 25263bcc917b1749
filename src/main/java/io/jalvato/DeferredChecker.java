/*
 * Asks the stats server for a deferred link and routes the answer. A nonempty rawDeeplink is
 * parsed: simple links go to the simple-link handlers unless the deferred timeout has passed,
 * other links go through full deep-link handling, and init is then marked finished. Any parse or
 * handling failure is logged and swallowed, so init is not marked finished in that case and the
 * initializer's wait on initFinishFuture ends only by its timeout.
 */
package io.jalvato;

import android.content.Context;

import io.jalvato.attribution.Attribution;
import io.jalvato.networking.ABRequest;
import io.jalvato.networking.ABResponse;
import io.jalvato.statistics.StatsApi;

import org.json.JSONObject;

class DeferredChecker {

    public static void check(final Context context) {
        Logger.d("Checking deferred link from server...");
        StatsApi.deferredCheck(new ABRequest.Callback() {
            @Override
            public void done(ABRequest req, ABResponse response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response.body);
                    String rawDeeplink = jsonResponse.getString("rawDeeplink");
                    if (!rawDeeplink.isEmpty()) {

                        DeepLinkUri deepLinkUri = DeepLinkUri.parse(rawDeeplink);
                        if (deepLinkUri.isSimpleLink()) {
                            // A background task sets this five seconds after init. Once it is set,
                            // the simple link is not handed on, but attribution is still updated.
                            if (!JalvaTo.tooLongToDeferredAction) {
                                String transactionId = jsonResponse.getString("transactionId");
                                LinkHandler.getInstance().handleSimpleLink(deepLinkUri, transactionId, context);
                            } else {
                                Logger.d("Ignoring simple link due to the deferred timeout.");
                            }
                            Attribution.getInstance().update(deepLinkUri.toUri());
                        } else {
                            Logger.d("Got a deferred DeepLink : " + rawDeeplink);
                            LinkHandler.getInstance().handleDeepLink(deepLinkUri.toUri(), context);
                        }

                        JalvaTo.notifyInitFinished();
                    }
                } catch (Exception e) {
                    Logger.e("Error occurred while checking deferred link", e);
                }
            }
        });
    }
}
