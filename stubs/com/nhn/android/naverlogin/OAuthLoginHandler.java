// Stand-in for the Naver Login SDK's OAuthLoginHandler (not served).
package com.nhn.android.naverlogin;

public abstract class OAuthLoginHandler {

    public abstract void run(boolean success);
}
