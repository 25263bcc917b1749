// Stand-in for the Kakao SDK's KakaoLink (not served): the app only declares a field of it.
package com.kakao.kakaolink;

public class KakaoLink {
}
