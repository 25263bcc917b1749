package io.jalvato;

import android.net.Uri;

/**
 * A link handed out by the tracker. Simple (tracker) links carry udl or jalvato=true and their
 * token in short_id, e.g. https://go.example/abc?jalvato=true&short_id=abc. A simple link without
 * a token is undetermined. Any other link is a plain app deep link, e.g. myapp://product/12.
 */
public class DeepLinkUri {
    private final Uri uri;
    private final String token;

    public DeepLinkUri(Uri uri) {
        this.uri = uri;
        this.token = uri.getQueryParameter("short_id");
    }

    /**
     * For install referrers: the token (short_id or source) is given apart from the link.
     */
    public DeepLinkUri(String uri, String token) {
        this.uri = Uri.parse(uri);
        this.token = token;
    }

    public static DeepLinkUri parse(String uri) {
        return new DeepLinkUri(Uri.parse(uri));
    }

    public Uri toUri() {
        return uri;
    }

    public String getToken() {
        return token;
    }

    public boolean isSimpleLink() {
        return uri.getQueryParameter("udl") != null || "true".equals(uri.getQueryParameter("jalvato"));
    }

    public boolean isUndeterminedSimpleLink() {
        return isSimpleLink() && (token == null || token.isEmpty());
    }
}
