package io.jalvato;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Receives the INSTALL_REFERRER broadcast. The decoded referrer completes referrerFuture, which
 * InitializerTask waits on and hands to ReferrerHandler.
 */
public class DeferredLinkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer == null) {
            return;
        }
        Logger.d("Install referrer : " + referrer);
        JalvaTo.referrerFuture.complete(Uri.decode(referrer));
    }
}
