package io.jalvato.integration;

import android.content.Context;

import io.jalvato.Constants;
import io.jalvato.attribution.Attribution;
import io.jalvato.statistics.StatsApi;
import io.jalvato.tasks.CompletableFuture;

/**
 * On install, waits up to 4500 ms for JalvaTo.sendFacebookReferralData. The Facebook deferred
 * app link is then sent with the install and deferred-check stats.
 */
public class FacebookAppLinkIntegrator implements Integrator {
    private final CompletableFuture<String> facebookApplinkFuture = new CompletableFuture<>();

    public CompletableFuture<String> getFacebookApplinkFuture() {
        return facebookApplinkFuture;
    }

    @Override
    public void sendAttribution(Context context, Attribution attribution) {
    }

    @Override
    public void onInstall(Context context) {
        String applink = facebookApplinkFuture.await(Constants.FACEBOOK_REFERRER_TIMEOUT);
        if (applink != null) {
            StatsApi.setFacebookReferrerUri(applink);
        }
    }
}
