/*
 * Sends ABRequests at once when online and keeps failed or offline ones in failQueue for
 * resending. The single lazily created instance takes its context from JalvaTo; in
 * ensureRequestMode the queue is stored as a JSON array under "queue" in SharedPreferences and
 * reloaded on creation. An offline enqueue registers a connectivity receiver that retries when the
 * network returns and then unregisters, and an online enqueue also flushes anything pending.
 */
package io.jalvato.networking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import io.jalvato.Constants;
import io.jalvato.JalvaTo;
import io.jalvato.Logger;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;

public class RequestQueue {
    private Context context;
    private SharedPreferences prefs;
    private ConnectivityManager cm;
    /**
     * Filled by offline enqueues and by the callback on failed responses; a concurrent queue, so
     * additions and polling need no extra locking.
     */
    public Queue<ABRequest> failQueue = new LinkedBlockingQueue<>();
    private static RequestQueue instance;

    private RequestQueue() {
        context = JalvaTo.getContext();
        prefs = context.getSharedPreferences("ab_session", Context.MODE_PRIVATE);
        cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        loadOfflineQueue();
    }

    public static RequestQueue getInstance() {
        // Created on first use, so JalvaTo must already hold a context.
        if(instance == null) {
            instance = new RequestQueue();
        }
        return instance;
    }

    private void loadOfflineQueue() {
        // Outside ensureRequestMode the stored queue is never read.
        if (!JalvaTo.ensureRequestMode) {
            return;
        }
        try {
            JSONArray array = new JSONArray(prefs.getString("queue", "[]"));
            for(int i=0; i<array.length(); i++) {
                failQueue.add(ABRequest.fromJson(array.get(i).toString()));
            }
        } catch (Exception e) {
            Logger.e("Failed to load offline request queue", e);
        }
    }

    /**
     * Re-send the failed requests.
     */
    void retrySending() {
        if (!JalvaTo.ensureRequestMode) {
            return;
        }
        ABRequest request;
        while((request = failQueue.poll()) != null) {
            // Requests past the retry limit are dropped: polled but neither resent nor saved.
            if(request.getFailCount() > Constants.MAX_RETRY) continue;
            request.callAsync(responseCallback);
        }
        // The loop drains the queue, so this normally saves an empty list; requests that fail
        // again are re-added later by responseCallback.
        saveQueueToOffline();
        Logger.d("Retry sending all request");
    }

    /**
     * Enqueue a new requests.
     *
     * @param request New ABRequest you want to enqueue.
     */
    public void enqueue(ABRequest request) {
        if(isNetworkConnected()) {
            request.callAsync(responseCallback);

            // A working connection is also used to flush earlier failures.
            if(!failQueue.isEmpty()) {
                retrySending();
            }
        } else {
            addToFailQueue(request);
            // The receiver stays registered until a broadcast finds the network connected.
            context.registerReceiver(reconnectReceiver, RECONNECT_INTENT);
            Logger.d("Internet is not connected - pending request. [waitingQueueLength=%d]", failQueue.size());
        }
    }

    private final ABRequest.Callback responseCallback = new ABRequest.Callback() {
        @Override
        public void done(ABRequest request, ABResponse response) {
            if(response.isFailed()) {
                // Re-added in memory only; it reaches storage at the next save. A 204 or a
                // dispatched resend never reaches here.
                failQueue.add(request);
            }
        }
    };

    private void addToFailQueue(ABRequest request) {
        failQueue.add(request);
        saveQueueToOffline();
    }

    private void saveQueueToOffline() {
        JSONArray array = new JSONArray();
        for(ABRequest request : failQueue) {
            array.put(request.toJson());
        }
        // apply writes to disk asynchronously.
        prefs.edit().putString("queue", array.toString()).apply();
    }

    private boolean isNetworkConnected() {
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network still connecting already counts as connected.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    private static final IntentFilter RECONNECT_INTENT= new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    private final BroadcastReceiver reconnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isNetworkConnected()) {
                Logger.d("Internet reconnected!");
                retrySending();
                // Unregisters only after a connected check, so broadcasts arriving while still
                // offline leave it registered.
                RequestQueue.this.context.unregisterReceiver(this);
            }
        }
    };
}
