package com.belrovan.android.dokidoki2.kr;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import util.AesUtil;
import util.DebugLogger;

/**
 * 전달된 스키마를 처리하는 ACTIVITY
 *
 */
public class SchemeActivity extends Activity {

	/**
	 * PROFILE 스키마 type
	 */
	public static final String MSGTYPE_PROFILE	= "profile";

	/**
	 * 복호한 데이터를 가져오기 위한 타입 키값
	 */
	private final String TYPE					= "type";

	/**
	 * 프로필 스키마의 타입 값
	 */
	private final String PROFILE				= "profile";

	/**
	 * 복호화 된 스키마에서 사용자 아이디를 가져오기 위한 키값
	 */
	private final String USERID					= "userId";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLogger.i("test", "SchemeActivity");
		//비정상 진입시 IntroActivity로 이동
		Intent intent	= new Intent(this, IntroActivity.class);

		try {
            if (getIntent() != null) {

    			// A URI with no data leaves the target as IntroActivity with no extras.
    			Uri uri = getIntent().getData();
    			if (uri != null) {
    				String scheme	= uri.toString();

    				// '?' 이후의 암호화된 쿼리 부분만 복호화한다
    				int idx			= scheme.indexOf("?") + 1;
    				String denyValue= scheme.substring(0, idx);
    				String checkData= scheme.substring(idx);

    				AesUtil aesUtil	= new AesUtil();
    				checkData		= aesUtil.aesDecode(checkData);

    				uri				= Uri.parse(denyValue + checkData);

    				// If the decrypted query has no type, the equals call below throws into the
    				// catch, and IntroActivity opens without profile extras.
    				String type		= uri.getQueryParameter(TYPE);

    				DebugLogger.i("test", "SchemeActivity type : " + type);
    				if (type.equals(PROFILE)) {

    					String userId	= uri.getQueryParameter(USERID);

    					DebugLogger.i("test", "SchemeActivity userId : " + userId);
    					setProfileData(intent, userId);
    				}
    			}
    		}
		} catch (Exception e) {

		}

        // This always runs, whether parsing succeeded or not.
        startActivity(intent);
	}


	/**
	 * 프로필 조회를 위해 Intent bundle에 조회 대상의 아이디 정보 세팅
	 * @param intent
	 * @param userId
	 */
	private void setProfileData(Intent intent, String userId) {
		DebugLogger.i("test", "SchemeActivity setProfileData userId : " + userId);
		Bundle bundle	= new Bundle();
		bundle.putString("SCREEN_NAME", "WEBLINK_PROF");
		bundle.putString("GA_CATEGORY_NAME", "WEBLINK");
		bundle.putString("UID_1", userId);
		bundle.putString("WHERE_FROM", "scheme");

		//스키마를 통해 유저 프로필을 진입하는 경우 1:1소개팅 가능 구분값 설정
		bundle.putBoolean("ENABLE_DIRECT_MEETING", true);
		//스키마를 통해 유저 프로필을 진입하는 경우 카드추천 소개팅 가능 구분값 설정
		bundle.putBoolean("ENABLE_RECOMMEND_DATING", true);

		intent.putExtra("BUNDLE", bundle);
		intent.putExtra("START_FROM_NOTI", true);
		intent.putExtra("PUSHMESSAGE_TYPE", PROFILE);
	}
}
