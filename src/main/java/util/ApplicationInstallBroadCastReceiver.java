package util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells its listener when a package has been installed (used to refresh CPI ad rewards).
 */
public class ApplicationInstallBroadCastReceiver extends BroadcastReceiver {
    public interface IAppInstalledListener {
        void onAppInstalled();
    }

    private IAppInstalledListener listener;

    /** null clears the listener, so a late broadcast does nothing. */
    public void setListener(IAppInstalledListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && listener != null) {
            listener.onAppInstalled();
        }
    }
}
