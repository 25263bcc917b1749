// Stand-in for the Kakao SDK's KakaoParameterException (not served): what its link calls declare.
package com.kakao.util;

public class KakaoParameterException extends Exception {

    public KakaoParameterException(String message) {
        super(message);
    }
}
