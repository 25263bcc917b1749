package util;

import android.content.Context;
import android.content.Intent;

/**
 * Launcher-icon badge count. Android has no public badge API, so this sends the badge broadcast
 * that many launchers listen to; launchers without it ignore it.
 */
public class BadgeUtils {
    public static void setBadge(Context context, int count) {
        String packageName = context.getPackageName();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", packageName);
        intent.putExtra("badge_count_class_name", launch == null || launch.getComponent() == null ? null : launch.getComponent().getClassName());
        context.sendBroadcast(intent);
    }

    public static void clearBadge(Context context) {
        setBadge(context, 0);
    }
}
