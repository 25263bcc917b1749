// Stand-in for the Kakao SDK's KakaoTalkLinkMessageBuilder (not served): keeps the parts of the
// message that KakaoLink.sendMessage puts into the kakaolink:// URI.
package com.kakao.kakaolink;

import com.kakao.util.KakaoParameterException;

import java.util.ArrayList;
import java.util.List;

public class KakaoTalkLinkMessageBuilder {

    final List<String[]> parts = new ArrayList<>();

    KakaoTalkLinkMessageBuilder() {
    }

    public KakaoTalkLinkMessageBuilder addText(String text) throws KakaoParameterException {
        parts.add(new String[] {"text", text});
        return this;
    }

    public KakaoTalkLinkMessageBuilder addWebLink(String text, String url) throws KakaoParameterException {
        parts.add(new String[] {"linkText", text});
        parts.add(new String[] {"linkUrl", url});
        return this;
    }
}
