/*
 * Hook for each registered integration: pass on attribution and react to install.
 */
package io.jalvato.integration;

import android.content.Context;

import io.jalvato.attribution.Attribution;

public interface Integrator {
    void sendAttribution(Context context, Attribution attribution);

    void onInstall(Context context);
}
