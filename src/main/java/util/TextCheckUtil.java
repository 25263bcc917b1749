/*
 * Checks user text in two ways. One test rejects blank input. The other finds forbidden
 * substrings, reports them in a dialog and tells the caller whether any were found.
 */
package util;

import android.app.Activity;
import android.text.TextUtils;

import com.belrovan.android.dokidoki2.kr.DokiDokiApplication;
import com.belrovan.android.dokidoki2.kr.R;

public class TextCheckUtil {
	public static boolean isTextInputted(String source) {
		// Whitespace-only input, such as three spaces, counts as not inputted.
		return !TextUtils.isEmpty(source) && source.trim().length() > 0;
	}

	public static boolean containBadText(final Activity activity,
			final String  source) {
		try{
			final   String[] bad_string     = {"톣",  "께톡", "ㅋㅌ","010","페메","카.톡","ㅋㅏ톡","카톡","톡카","깨톡","까똑","토옥","톡디","카카오톡","kakao","라인","line","katalk","katolk","아이디","카똑","카톳"};
			if (TextUtils.isEmpty(source)) {
				return false;
			}
			StringBuilder sb = new StringBuilder();
			// Every listed term present in the source is collected, comma-separated in list order,
			// so overlapping terms can both appear.
			for (int i = 0; i < bad_string.length; i++) {
				String bad = bad_string[i];
				if (source.contains(bad)) {
					if (TextUtils.isEmpty(sb)) {
						sb.append(bad);
					} else {
						sb.append(",");
						sb.append(bad);
					}
				}
			}
			String result = sb.toString();
			if (TextUtils.isEmpty(result)) {
				return false;
			}
			DialogHelper.getInstance().showInfomationDialog(activity, String.format(DokiDokiApplication.getContext().getString(R.string.bad_string), result),null);
			return  true;
		}catch(Exception ex){}
		return  false ;
	}
}
