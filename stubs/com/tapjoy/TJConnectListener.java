// Stand-in for the Tapjoy SDK's TJConnectListener (not served).
package com.tapjoy;

public interface TJConnectListener {

    void onConnectSuccess();

    void onConnectFailure();
}
