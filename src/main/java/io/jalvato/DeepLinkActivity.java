package io.jalvato;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Hands JalvaTo links to LinkHandler and always finishes itself, whether or not the link was
 * handled.
 */
public class DeepLinkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        Uri deepLink = intent.getData();
        // A link counts as JalvaTo's if it has a udl or an jalvato query parameter, whatever
        // the value.
        if (deepLink != null && (deepLink.getQueryParameter("udl") != null || deepLink.getQueryParameter("jalvato") != null)) {
            LinkHandler.getInstance().handleDeepLink(deepLink, this);
        } else if (deepLink != null) {
            // Decoding is for the log only. If it fails, the raw string is logged instead.
            try {
                Logger.d("Not JalvaTo link : " + URLDecoder.decode(deepLink.toString(), "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                Logger.d("Not JalvaTo link : " + deepLink.toString());
            }
        }
        finish();
    }

}
