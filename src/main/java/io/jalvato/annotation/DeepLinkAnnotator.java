/*
 * Finds the app's activities annotated with DeepLink and registers each annotation value with the
 * shared Router, also recording each as a Route for later listing. It reads the activity list from
 * the package manager, loads each class without initializing it, and catches failures per activity
 * so one bad entry does not stop the rest.
 */
package io.jalvato.annotation;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import io.jalvato.Logger;
import io.jalvato.routing.Route;
import io.jalvato.routing.Router;

import java.util.ArrayList;
import java.util.List;

public class DeepLinkAnnotator {
    /**
     * Grows with every scan and is never cleared here.
     */
    private static List<Route> scannedRoutes = new ArrayList<>();

    public static void scanAndRegister(Context context) {
        Router router = Router.getInstance();
        try {
            PackageManager pm = context.getPackageManager();
            ActivityInfo[] activities = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo info : activities) {
                try {
                // Passing false loads the class without running its static initializers.
                Class<?> clazz = Class.forName(info.name, false, context.getClassLoader());
                DeepLink deepLink = clazz.getAnnotation(DeepLink.class);
                if(deepLink != null && deepLink.value() != null) {
                    for(String value : deepLink.value()) {
                        router.register(value, clazz);
                        scannedRoutes.add(new Route(value, deepLink.desc(), clazz));

                        Logger.d("Found @DeepLink activity : %s => %s", value, clazz.getSimpleName());
                    }
                }
                } catch (Exception e) {
                    Logger.e("Failed to register an activity.", e);
                }
            }
        } catch (Exception e) {
            // The outer catch covers failures reading the package info, such as an unknown package
            // name or a package with no activities array.
            Logger.e("Failed to register an activity.", e);
        }
    }

    public static List<Route> getScannedRoutes() {
        // Returns the live list itself, so callers see later additions.
        return scannedRoutes;
    }
}
