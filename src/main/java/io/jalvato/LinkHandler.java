/*
 * Acts as a singleton that turns incoming links into Request objects and delivers them to
 * registered handlers once the registered filters have had a chance to drop them. Deep links and
 * simple links have separate handler lists. A link that arrives before any handler of its kind
 * exists is queued and replayed when a handler registers. Deep links also record a click in the
 * session and stats and are passed to the Router.
 */
package io.jalvato;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import io.jalvato.routing.DeepLinkFilter;
import io.jalvato.routing.DeepLinkHandler;
import io.jalvato.routing.Router;
import io.jalvato.statistics.StateContainer;
import io.jalvato.statistics.StatsApi;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;

class LinkHandler {

    private static LinkHandler instance = new LinkHandler();
    List<DeepLinkHandler> simpleLinkHandlers = new ArrayList<>();
    List<DeepLinkHandler> handlers = new ArrayList<>();
    List<DeepLinkFilter> filters = new ArrayList<>();

    Queue<Request> handlerWaitingRequests = new ArrayDeque<>();
    Queue<Request> handlerWaitingSimpleLinkRequests = new ArrayDeque<>();

    public static LinkHandler getInstance() {
        return instance;
    }

    void registerFilter(DeepLinkFilter filter) {
        filters.add(filter);
    }

    /**
     * Replays queued deep links on each registration. The queue fills only while the list is
     * empty, so in practice only the first handler registered triggers a replay.
     */
    void registerHandler(DeepLinkHandler handler) {
        handlers.add(handler);
        while (!handlerWaitingRequests.isEmpty()) {
            Request request = handlerWaitingRequests.poll();
            callHandlers(JalvaTo.getContext(), handlers, request);
        }
    }

    void registerSimpleLinkHandler(DeepLinkHandler handler) {
        simpleLinkHandlers.add(handler);
        while (!handlerWaitingSimpleLinkRequests.isEmpty()) {
            Request request = handlerWaitingSimpleLinkRequests.poll();
            callHandlers(JalvaTo.getContext(), simpleLinkHandlers, request);
        }
    }

    void handleDeepLink(Uri deepLink, Context context) {
        try {
            // Keeps the link's own transactionId when present and otherwise makes a random UUID,
            // so every handled deep link sets one in the session.
            String transactionId = deepLink.getQueryParameter("transactionId");
            if (transactionId == null) {
                transactionId = UUID.randomUUID().toString();
            }
            Session.getCurrent().setTransactionId(transactionId);
            StatsApi.deepLinkClicked(deepLink.toString());
            // Marks the click, so an InitializerTask that has not yet checked the flag returns
            // before referrer or deferred handling.
            StateContainer.deepLinkClicked();

            Request request = new Request(new DeepLinkUri(deepLink));
            Logger.d("Incoming URL : " + request.url);

            if (handlers.isEmpty()) {
                handlerWaitingRequests.add(request);
            } else {
                callHandlers(context, handlers, request);
            }
            // The Router gets the link even when no handler exists yet and the request was only
            // queued.
            Router.getInstance().handleLink(request.url, request.data, context);
        } catch (Exception e) {
            Logger.e("Error occurred while handling deep link", e);
        }
    }

    void handleSimpleLink(DeepLinkUri deepLinkUri, String transactionId, Context context) {
        try {

            Request request = new Request(deepLinkUri);
            Logger.d("Incoming SimpleLink : " + request.url);

            Session session = Session.getCurrent();
            session.setTransactionId(transactionId);
            session.setSimplelinkToken(deepLinkUri.getToken());

            // The source name is stored under the key "source". For example,
            // utm_source=news stores "source" -> news.
            if (request.data.containsKey("utm_source")) {
                request.data.putString("source", request.data.getString("utm_source"));
            } else {
                // Without utm_source, the last path segment becomes the source. For url /host/abc
                // the split gives an empty string, host and abc, so abc is stored.
                String[] urlTokens = request.url.split("/");
                if (urlTokens.length > 1) {
                    request.data.putString("source", urlTokens[urlTokens.length - 1]);
                }
            }

            if (simpleLinkHandlers.isEmpty()) {
                handlerWaitingSimpleLinkRequests.add(request);
            } else {
                callHandlers(context, simpleLinkHandlers, request);
            }
        } catch (Exception e) {
            Logger.e("Error occurred while handling deep link", e);
        }

    }

    /**
     * The first filter that returns true stops the link for every handler in the list; filters run
     * in registration order, and later filters are not asked.
     */
    void callHandlers(Context context, List<DeepLinkHandler> handlers, Request request) {
        boolean filtered = false;
        for (DeepLinkFilter filter : filters) {
            if (filter.filter(request.url, request.data, context)) {
                filtered = true;
                break;
            }
        }

        if (filtered) {
            return;
        }

        for (DeepLinkHandler handler : handlers) {
            handler.onLink(request.url, request.data, context);
        }
    }

    /**
     * Holds a link's routing key and data: url is a slash, the host, then the path, and data holds
     * each query parameter except transactionId and udl.
     */
    static class Request {
        Uri uri;
        String url;
        Bundle data;

        public Request(DeepLinkUri deepLinkUri) {
            uri = deepLinkUri.toUri();
            url = '/' + uri.getHost() + uri.getPath();
            data = new Bundle();
            for (String name : LinkHandler.getQueryParameterNames(uri)) {
                if (name.equals("transactionId") || name.equals("udl")) {
                    continue;
                }
                // For a repeated name only the first value is stored, because getQueryParameter
                // returns the first.
                data.putString(name, uri.getQueryParameter(name));
            }
        }
    }

    /**
     * Splits the encoded query on ampersands and keeps each decoded name once, in first-seen
     * order; opaque URIs throw.
     */
    private static Set<String> getQueryParameterNames(Uri uri) {
        if (uri.isOpaque()) {
            throw new UnsupportedOperationException("This isn't a hierarchical URI.");
        } else {
            String query = uri.getEncodedQuery();
            if (query == null) {
                return Collections.emptySet();
            } else {
                Set names = new LinkedHashSet();
                int start = 0;

                do {
                    int next = query.indexOf('&', start);
                    int end = next == -1 ? query.length() : next;

                    int separator;
                    // The name ends at the first char with code 61 in the pair, or at the pair's
                    // end when there is none, so a bare flag such as a in a&b=1 still counts as a
                    // name.
                    for (separator = start; separator < end; ++separator) {
                        int c = query.charAt(separator);
                        if (c == 61) {
                            break;
                        }
                    }

                    String name = query.substring(start, separator);
                    names.add(Uri.decode(name));
                    // Steps past the ampersand. After a trailing ampersand, as in a=1&, start
                    // equals the length and the loop ends without adding an empty name.
                    start = end + 1;
                } while (start < query.length());

                return Collections.unmodifiableSet(names);
            }
        }
    }
}
