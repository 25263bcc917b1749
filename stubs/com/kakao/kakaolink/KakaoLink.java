// Stand-in for the Kakao SDK's KakaoLink (not served). On a phone the SDK hands a link message to
// KakaoTalk; here it does the same and no more: it starts an ACTION_VIEW intent on a
// kakaolink://send URI whose query (URL-encoded) carries the message's text and its web link.
package com.kakao.kakaolink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kakao.util.KakaoParameterException;

public class KakaoLink {

    private KakaoLink() {
    }

    public static KakaoLink getKakaoLink(Context context) throws KakaoParameterException {
        return new KakaoLink();
    }

    public KakaoTalkLinkMessageBuilder createKakaoTalkLinkMessageBuilder() {
        return new KakaoTalkLinkMessageBuilder();
    }

    public void sendMessage(KakaoTalkLinkMessageBuilder builder, Context context) throws KakaoParameterException {
        Uri.Builder uri = Uri.parse("kakaolink://send").buildUpon();
        for (String[] part : builder.parts) {
            uri.appendQueryParameter(part[0], part[1]);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
