// Stand-in for the Kakao SDK's UnLinkResponseCallback (not served): told the unlinked id.
package com.kakao.usermgmt.callback;

public abstract class UnLinkResponseCallback {

    public abstract void onSuccess(String userId);
}
