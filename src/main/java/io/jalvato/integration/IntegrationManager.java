/*
 * Keeps a process-wide list of Integrator instances in registration order. It finds one by its
 * exact class and passes the install event to each in turn.
 */
package io.jalvato.integration;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class IntegrationManager {
    private static final List<Integrator> integrators = new ArrayList<>();

    public static void registerIntegration(Integrator integrator) {
        integrators.add(integrator);
    }

    public static Integrator getIntegratorByClass(Class<?> clazz) {
        for (Integrator integrator : integrators) {
            // Exact class comparison: a subclass does not match its parent. The first registered
            // match wins, and null means none.
            if (integrator.getClass() == clazz) {
                return integrator;
            }
        }
        return null;
    }

    /**
     * Called once on the first session, on the background thread, before the referrer is handled.
     */
    public static void notifyInstalled(Context context) {
        for (Integrator integrator : integrators) {
            // Runs synchronously, so an onInstall that blocks, as FacebookAppLinkIntegrator's does
            // for up to its timeout, delays every later integrator.
            integrator.onInstall(context);
        }
    }
}
