// Stand-in for the Naver Login SDK's OAuthErrorCode (not served).
package com.nhn.android.naverlogin.data;

public enum OAuthErrorCode {
    NONE("none"), NO_ACCOUNT("user_cancel");

    private final String code;

    OAuthErrorCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
