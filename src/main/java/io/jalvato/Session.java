/*
 * Keeps the SDK's per-install session state (current and initial transaction ids, a token and an
 * installed flag) in a Properties file, mirroring the main values in fields. init creates the
 * single instance that getCurrent hands out; the constructor picks a directory and calls load,
 * which reads the file or, when none exists, migrates entries from a SharedPreferences store of
 * the same name and clears that store. Setters write through put, and put, clearTransactionId and
 * delete all call save. save folds changes into one background task that stores the whole property
 * set after a short delay.
 */
package io.jalvato;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;

import io.jalvato.tasks.JalvaToExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.Properties;

public class Session {

    private static final String KEY_STORED_AT = "storedAt";
    private static final String KEY_INIT_TRANSACTION_ID = "initialTransactionId";
    private static final String KEY_TRANSACTION_ID = "transactionId";
    private static final String KEY_SIMPLELINK_TOKEN = "SIMPLELINK_TOKEN";
    private static final String KEY_INSTALLED = "installed";

    /**
     * Delay before a scheduled save writes the file; any changes made to props during it are
     * included in that single write.
     */
    private static final int SAVE_DELAY_IN_MS = 3000;
    private Properties props;
    private String transactionId;
    private String initialTransactionId;
    private String simplelinkToken;
    private Boolean installed;
    private File preferenceFile;
    /**
     * True from the moment a save is scheduled until its task wakes; volatile because the
     * background task resets it outside the lock.
     */
    private volatile boolean saveStarted;
    /**
     * Set only by init; getCurrent throws until init has run.
     */
    static Session instance;

    static void init(Context context) {
        Session.instance = new Session(context);
    }

    public static Session getCurrent() {
        if(instance == null) {
            throw new IllegalStateException("You must initialize JalvaTo SDK first.");
        }
        return instance;
    }

    @TargetApi(21)
    private Session(Context context) {
        File dir;
        // On API 21 and up the no-backup directory keeps the session file out of automatic
        // backups; older versions fall back to the regular files directory.
        if(Build.VERSION.SDK_INT >= 21) {
            dir = context.getNoBackupFilesDir();
        } else {
            dir = context.getFilesDir();
        }
        preferenceFile = new File(dir, "ab_session");
        props = new Properties();
        // load relies on props and preferenceFile, so it must run after they are set.
        load(context);
    }

    public void load(Context context) {
        // An existing file always wins; the old SharedPreferences store is looked at only when no
        // file exists.
        if(preferenceFile.exists()) {
            try {
                FileInputStream in = new FileInputStream(preferenceFile);
                try {
                    props.load(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                // A read error is only logged, leaving props with whatever entries were read
                // before it, possibly none.
                Logger.e("Failed to load existing session.", e);
            }
        } else {
            SharedPreferences oldPrefs = context.getSharedPreferences("ab_session", Context.MODE_APPEND);
            // Migration runs only when the old store holds an initial transaction id; each value
            // goes through put, which stores it as text and schedules a save, and the old store is
            // then cleared.
            if (oldPrefs.contains(KEY_INIT_TRANSACTION_ID)) {
                Logger.d("Old session file found. Migrating...");
                Map<String, ?> all = oldPrefs.getAll();
                for (String key : all.keySet()) {
                    put(key, all.get(key));
                }
                SharedPreferences.Editor editor = oldPrefs.edit();
                editor.clear();
                editor.apply();
            }
        }

        initialTransactionId = this.getString(KEY_INIT_TRANSACTION_ID, null);
        transactionId = this.getString(KEY_TRANSACTION_ID, null);
        simplelinkToken = this.getString(KEY_SIMPLELINK_TOKEN, null);
        installed = this.getBoolean(KEY_INSTALLED, false);

        if(transactionId != null) {
            Logger.d("TransactionId loaded : " + transactionId);
            // A missing timestamp defaults to now, giving a difference of 0 days so the id is
            // kept.
            long storedAt = this.getLong(KEY_STORED_AT, System.currentTimeMillis());
            long difference = System.currentTimeMillis() - storedAt;
            // Integer division truncates: 86,399,999 ms gives 0 days and keeps the id, while
            // 86,400,000 ms gives 1 and clears it.
            long days = difference / (1000 * 60 * 60 * 24);

            // Transaction expires in 1 day
            if(days >= 1) {
                Logger.d("Transaction exists but expired. deleting...");
                clearTransactionId();
            }
        }

        // Upgrades older data: a stored initial id without the installed flag marks the install as
        // done, so isFirstTime then returns false.
        boolean hasTransaction = initialTransactionId != null && !"".equals(initialTransactionId);
        if(!installed && hasTransaction) {
            Logger.d("Initial transaction migration.");
            installed = true;
            put(KEY_INSTALLED, true);
        }
    }

    public void put(String key, Object value) {
        // A null value is ignored, so put cannot remove a key; only a value equal to the stored
        // String skips the write and the save.
        if(value == null) return;
        if(value.equals(props.get(key))) return;
        props.put(key, value.toString());

        save();
    }

    /**
     * The lock plus the flag allow one pending task at a time; the task clears the flag before
     * writing, so a change made during the write schedules another save.
     */
    public synchronized void save() {
        if(this.saveStarted) return;
        this.saveStarted = true;
        JalvaToExecutor.startBackgroundTask(new Runnable() {
            @Override
            public void run() {
                try {
                    SystemClock.sleep(SAVE_DELAY_IN_MS);
                    saveStarted = false;
                    Logger.d("Saving session data...");
                    FileOutputStream out = new FileOutputStream(preferenceFile);
                    try {
                        props.store(out, null);
                    } finally {
                        out.close();
                    }
                } catch (Exception e) {
                    Logger.e("Failed to save preferences.", e);
                }
            }
        });
    }

    public void setSimplelinkToken(String simplelinkToken) {
        this.simplelinkToken = simplelinkToken;
        this.put(KEY_SIMPLELINK_TOKEN, simplelinkToken);
        // Shares the timestamp with the transaction id, so setting the token also restarts the
        // one-day expiry window that load checks.
        this.put(KEY_STORED_AT, System.currentTimeMillis());

        Logger.d("SIMPLELINK TOKEN saved : %s", simplelinkToken);
    }

    public String getSimplelinkToken() {
        return simplelinkToken;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
        this.put(KEY_TRANSACTION_ID, transactionId);
        this.put(KEY_STORED_AT, System.currentTimeMillis());
        // The first id ever set becomes the initial id and survives later changes and expiry; only
        // delete clears it.
        if(this.initialTransactionId == null) {
            this.initialTransactionId = transactionId;
            this.put(KEY_INIT_TRANSACTION_ID, transactionId);
        }
        this.installed = true;
        this.put(KEY_INSTALLED, true);

        Logger.d("TransactionId saved : %s", transactionId);
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getInitialTransactionId() {
        return initialTransactionId;
    }

    public boolean hasActiveSession() {
        return initialTransactionId != null && !"".equals(initialTransactionId);
    }

    public boolean isFirstTime() {
        return !installed;
    }

    public void clearTransactionId() {
        transactionId = null;
        // The timestamp is removed too, so a later load without a new id has nothing to expire.
        props.remove(KEY_TRANSACTION_ID);
        props.remove(KEY_STORED_AT);
        save();
    }

    public void delete() {
        // props is emptied before save, so the delayed task writes an empty property set; the
        // fields are reset in memory afterwards.
        props.clear();
        save();
        simplelinkToken = null;
        initialTransactionId = null;
        transactionId = null;
        installed = false;
    }

    public String getString(String key, String defaultValue) {
        return props.getProperty(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        // Integer.valueOf throws NumberFormatException if the stored text is not a number; the
        // same holds for getLong.
        return Integer.valueOf(props.getProperty(key, String.valueOf(defaultValue)));
    }

    public long getLong(String key, long defaultValue) {
        return Long.valueOf(props.getProperty(key, String.valueOf(defaultValue)));
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // Boolean.valueOf gives true only for the text "true" in any case, so any other stored
        // text reads as false.
        return Boolean.valueOf(props.getProperty(key, String.valueOf(defaultValue)));
    }

}
