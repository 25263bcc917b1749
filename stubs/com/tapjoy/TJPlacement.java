// Stand-in for the Tapjoy SDK's TJPlacement (not served): the request succeeds (main looper)
// with no content, so showContent only logs.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TJPlacement {

    private final String name;
    private final TJPlacementListener listener;

    public TJPlacement(Context context, String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public void requestContent() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRequestSuccess(TJPlacement.this);
                }
            }
        });
    }

    public void showContent() {
        Log.i("Tapjoy", "no content for placement " + name + " (stand-in)");
    }
}
