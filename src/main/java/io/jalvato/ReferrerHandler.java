/*
 * Classifies an install referrer string and reports it. Channel referrers go to a channel-specific
 * stats call, while simple-link and organic referrers are reported as an install and also
 * delivered as a simple link with a transaction ID and a source. Response callbacks update
 * attribution and mark init finished, which releases the initializer's final wait. Query values
 * are read by parsing the referrer as a URI, after wrapping it when it has no question mark.
 */
package io.jalvato;

import android.content.Context;
import android.net.Uri;

import io.jalvato.attribution.Attribution;
import io.jalvato.networking.ABRequest;
import io.jalvato.networking.ABResponse;
import io.jalvato.statistics.StatsApi;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import org.json.JSONObject;

class ReferrerHandler {

    /**
     * Classifies by substring. All three jalvato markers make a channel link. Otherwise udl or
     * jalvato=true makes a simple link, and anything else is organic.
     */
    public static void handle(final Context context, String referrerString) {
        // Only encoding errors are caught here; other runtime failures propagate to the caller.
        try {
            if (referrerString.contains("jalvato=true") &&
                    referrerString.contains("jalvato_channel") &&
                    referrerString.contains("jalvato_campaign")) {
                // link with channel type
                linkHandlingWithChannelType(context, referrerString);
            } else if (referrerString.contains("udl") || referrerString.contains("jalvato=true")) {
                // simple link
                simpleLinkReferrerHandling(context, referrerString);
            } else {
                // organic
                organicReferrerHandling(context, referrerString);
            }

        } catch (UnsupportedEncodingException e) {
            Logger.e("Not supported referrer string: " + referrerString, e);
        }
    }


    static void linkHandlingWithChannelType(final Context context, String referrerString) throws UnsupportedEncodingException {
        Uri referrerUri = parseReferrer(referrerString);
        String channel = referrerUri.getQueryParameter("jalvato_channel");

        // Only the google.adwords channel is handled. For any other channel, or none, nothing is
        // reported and init is not marked finished here.
        if ("google.adwords".equals(channel)) {
            linkHandlingWithAdwordsChannel(context, referrerString);
        }
    }

    static void linkHandlingWithAdwordsChannel(final Context context, String referrerString) {
        StatsApi.noticeFinishReferrerWithChannelType(referrerString, StatsApi.EVENT_REFERRER_CHANNELTYPE_GOOGLEADWORDS,
                new ABRequest.Callback() {
                    @Override
                    public void done(ABRequest request, ABResponse response) {
                        try {
                            JSONObject jsonResponse = new JSONObject(response.body);

                            String rawDeeplink = jsonResponse.getString("rawDeeplink");
                            // An empty rawDeeplink returns before notifyInitFinished, so the
                            // initializer then waits out its install timeout.
                            if (rawDeeplink.isEmpty()) {
                                return;
                            }

                            DeepLinkUri deepLinkUri = DeepLinkUri.parse(rawDeeplink);
                            // Unlike in DeferredChecker, simple links here are not skipped after
                            // the five-second timer.
                            if (deepLinkUri.isSimpleLink()) {
                                String transactionId = jsonResponse.getString("transactionId");
                                LinkHandler.getInstance().handleSimpleLink(deepLinkUri, transactionId, context);
                            } else {
                                Logger.d("Got a deferred DeepLink : " + rawDeeplink);
                                LinkHandler.getInstance().handleDeepLink(deepLinkUri.toUri(), context);
                            }
                            Attribution.getInstance().update(deepLinkUri.toUri());
                            JalvaTo.notifyInitFinished();
                        } catch (Exception e) {
                            Logger.e("Failed to parse referrer response", e);
                        }
                    }
                });
    }

    static void simpleLinkReferrerHandling(final Context context, String referrerString) throws UnsupportedEncodingException {
        Uri referrerUri = parseReferrer(referrerString);
        // Simple-link referrers carry their own transaction_id and use short_id as the source;
        // either one is null if it is absent.
        String transactionId = referrerUri.getQueryParameter("transaction_id");
        String source = referrerUri.getQueryParameter("short_id");

        statsAndStoreValueHandling(context, referrerString, referrerUri, transactionId, source);
    }

    static void organicReferrerHandling(final Context context, String referrerString) throws UnsupportedEncodingException {
        Uri referrerUri = parseReferrer(referrerString);
        // Organic referrers carry no transaction ID of their own, so a random one is made.
        String transactionId = UUID.randomUUID().toString();
        String source = referrerUri.getQueryParameter("utm_medium");
        source = source == null ? "not_set" : source;

        statsAndStoreValueHandling(context, referrerString, referrerUri, transactionId, source);
    }

    /**
     * The install report is sent with a callback that applies the response to attribution and
     * finishes init. The referrer URI is handed on as a simple link right after the request is
     * made, not from the callback.
     */
    static void statsAndStoreValueHandling(final Context context, String referrerString, Uri referrerUri, String transactionId, String source) {
        StatsApi.installWithReferrer(referrerString, new ABRequest.Callback() {
            @Override
            public void done(ABRequest request, ABResponse response) {
                StatsApi.updateAttribution(response);
                JalvaTo.notifyInitFinished();
            }
        });

        DeepLinkUri deepLinkUri = new DeepLinkUri(referrerUri.toString(), source);
        LinkHandler.getInstance().handleSimpleLink(deepLinkUri, transactionId, context);
    }

    private static Uri parseReferrer(String referrerString) {
        // a referrer string without '?' is wrapped in a dummy URI
        // so that it is parsed as a query string
        if (!referrerString.contains("?")) {
            referrerString = "empty://?" + referrerString;
        }

        return Uri.parse(referrerString);
    }

}
