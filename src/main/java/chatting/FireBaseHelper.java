/*
 * Wraps one FirebaseDatabase instance behind a lazily created singleton. Its path-based helpers
 * delete nodes, attach and detach child listeners, run one-shot reads (including backward paging
 * by key), and control sync and connection. It also sets up Remote Config: it fetches with a
 * one-hour cache, or none in developer mode, and after activation copies two boolean flags into
 * SharedPreferenceHelper. Error reports go to Crashlytics as non-fatal exceptions carrying device
 * and user details.
 */
package chatting;

import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.belrovan.android.dokidoki2.kr.R;

import java.util.Date;

import util.ApplicationManageUtil;
import util.DebugLogger;
import util.LogInHelper;
import util.SharedPreferenceHelper;

public class FireBaseHelper {

    private static final String TAG = "FireBaseHelper";
    private static volatile FireBaseHelper instance = null;
    private static Object lockObject = new Object();

    /**
     * Double-checked locking on the volatile field: racing first calls synchronize on lockObject,
     * and only the first one to enter creates the instance.
     */
    public static FireBaseHelper getSingleInstance() {
        if (instance == null) {
            synchronized (lockObject) {
                if (instance == null) {
                    instance = new FireBaseHelper();
                }
            }
        }
        return instance;
    }

    private FirebaseDatabase database;
    private FireBaseHelper() {
        // The default app's database is captured once and reused by every helper.
        database = FirebaseDatabase.getInstance();
    }

    private void explain() {
    }

    /**
     * removeValue deletes the node and all its descendants. It runs asynchronously, and its result
     * is not observed.
     */
    public void removeAllChild(String rootPath) {
        final DatabaseReference databaseReference = database.getReference(rootPath);
        databaseReference.removeValue();
    }

    public void removeChild(String rootPath, String key) {
        final DatabaseReference databaseReference = database.getReference(rootPath + "/" + key);
        databaseReference.removeValue();
    }

    public void addChildEventListener(String rootPath, int limitSize,  ChildEventListener listener) {
        // limitToLast restricts the listener to the last limitSize children in default order, plus
        // later additions; limitSize must be positive.
        final Query query = database.getReference(rootPath).limitToLast(limitSize);
        query.addChildEventListener(listener);
    }

    /**
     * startKey is an inclusive orderByKey start bound. An empty startKey listens to the whole
     * node.
     */
    public void addChildEventListener(String startKey, String rootPath,  ChildEventListener listener) {
        final DatabaseReference databaseReference = database.getReference(rootPath);
        // An empty or null startKey attaches without ordering or bounds.
        if (TextUtils.isEmpty(startKey)) {
            databaseReference.addChildEventListener(listener);
        }else {
            databaseReference.orderByKey().startAt(startKey).addChildEventListener(listener);
        }
    }

    /**
     * The listener fires once with the current data and is then detached by Firebase.
     */
    public void getSingleValueEvent(String rootPath, ValueEventListener valueEventListener) {
        final DatabaseReference databaseReference = database.getReference(rootPath);
        databaseReference.addListenerForSingleValueEvent(valueEventListener);
    }

    public void keepSync(String rootPath, boolean enabled) {
        final DatabaseReference databaseReference = database.getReference(rootPath);
        // keepSynced keeps this path's local cache updated even when no listener is attached.
        databaseReference.keepSynced(enabled);
    }

    /**
     * Fetches once up to limitSize children with keys up to endKey. endAt is inclusive, so the
     * endKey child is included when present. An empty endKey gives the latest limitSize
     * children.
     */
    public void getPrevItem(String endKey, int limitSize, String rootPath, ValueEventListener valueEventListener) {
        final DatabaseReference databaseReference = database.getReference(rootPath);
        if (TextUtils.isEmpty(endKey)) {
            databaseReference.orderByKey()
                    .limitToLast(limitSize)
                    .addListenerForSingleValueEvent(valueEventListener);
        } else {
            // Example: with keys a through j, endKey e and limit 3, the read returns c, d and e. A
            // caller paging backwards therefore receives its endKey child again.
            databaseReference.orderByKey()
                    .limitToLast(limitSize)
                    .endAt(endKey)
                    .addListenerForSingleValueEvent(valueEventListener);
        }
    }

    /**
     * Detaches the listener from the plain reference at rootPath.
     */
    public void removeChildEventListener(String rootPath, ChildEventListener listener) {
        final DatabaseReference databaseReference = database.getReference(rootPath);
        databaseReference.removeEventListener(listener);
    }

    public void goOnline() {
        database.goOnline();
    }

    /**
     * Disconnects this database instance until goOnline is called.
     */
    public void goOffline() {
        database.goOffline();
    }

    /**
     * Applies developer mode from DebugLogger.IS_DEBUG, registers the XML defaults, and then
     * starts the fetch. Any exception here is logged and the app continues with whatever config it
     * already has.
     */
    public void firebaseRemoteConfigInit() {
        DebugLogger.i(TAG, "firebaseRemoteConfigInit");

        try {
            FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            // Define Firebase Remote Config Settings.
            FirebaseRemoteConfigSettings firebaseRemoteConfigSettings =
                    new FirebaseRemoteConfigSettings.Builder()
                            .setDeveloperModeEnabled(DebugLogger.IS_DEBUG)
                            .build();

            // Define default config values. Defaults are used when fetched config values are not
            // available. Eg: if an error occurred fetching values from the server.
            mFirebaseRemoteConfig.setConfigSettings(firebaseRemoteConfigSettings);
            mFirebaseRemoteConfig.setDefaults(R.xml.firebase_remote_config_default);

            fetchFRCData();
        } catch (Exception e) {
            DebugLogger.e(TAG, "firebaseRemoteConfigInit error : " + e.getMessage());
        }
    }



    private void fetchFRCData() {
        try {
            final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            // Cache expiration is set to 0 in developer mode so that values are fetched each time.
            long cacheExpiration = 3600; // 1 hour in seconds.

            // This reads back the settings applied just before, so debug builds fetch with no
            // cache.
            if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
                cacheExpiration = 0;
            }

            DebugLogger.i(TAG, "fetchFRCData cacheExpiration : " + cacheExpiration);
            // The fetch is asynchronous; this method returns before the callback runs.
            mFirebaseRemoteConfig.fetch(cacheExpiration)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            DebugLogger.i(TAG, "Fetch complete : " + task.isSuccessful());

                            if (task.isSuccessful()) {
                                // Once the config is successfully fetched it must be activated before newly fetched
                                // values are returned.
                                mFirebaseRemoteConfig.activateFetched();
                                // activateFetched runs first so that getBoolean returns the
                                // fetched values; keys missing on the server fall back to the XML
                                // defaults. A failed fetch leaves the stored preferences as they
                                // were.
                                final boolean leaveCatchEnable = mFirebaseRemoteConfig.getBoolean("leave_catch_enable");
                                DebugLogger.i(TAG, "fetchFRCData leaveCatchEnable : " + leaveCatchEnable);
                                SharedPreferenceHelper.getInstance().setLeaveCatchEnable(leaveCatchEnable);

                                final boolean useCSemail = mFirebaseRemoteConfig.getBoolean("cs_email");
                                DebugLogger.i(TAG, "fetchFRCData use" +
                                        "CSemail : " + useCSemail);
                                SharedPreferenceHelper.getInstance().setUseCSemail(useCSemail);
                            }
                        }
                    });
        } catch (Exception e) {

        }
    }


    /**
     * Builds newline-separated key=value text with the time, app version, device model, OS
     * release, logged-in user id and the message. It logs this to Crashlytics as a non-fatal
     * exception and swallows any error while doing so.
     */
    public void sendFirebaseErrorReport(String message)
    {
        DebugLogger.i(TAG, "sendFirebaseErrorReport : " + message);
        try {
            final StringBuffer stringBuffer = new StringBuffer();
            final String time = new Date().toString();
            stringBuffer.append("time=").append(time);
            stringBuffer.append("\nappversion=").append(ApplicationManageUtil.getAppVersionName());
            stringBuffer.append("\nmodel=").append(Build.MODEL);
            stringBuffer.append("\nosversion=").append(Build.VERSION.RELEASE);
            stringBuffer.append("\nuserId=").append(LogInHelper.getSingleInstance().getLoggedInMemberUserId());
            stringBuffer.append("\nmessage=").append(message);
            // The Throwable is created here, so its stack trace points at this method rather than
            // at the caller's failure.
            Crashlytics.logException(new Throwable(stringBuffer.toString()));
        } catch (Exception e) {

        }
    }
}
