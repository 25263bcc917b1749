/*
 * Implements press-back-twice-to-exit: a back press shows a guide toast and records the time, and
 * a second press within 2000 ms ends the session, finishes the activity and kills the process.
 */
package util;

import android.app.Activity;
import android.widget.Toast;

import com.igaworks.IgawCommon;
import com.belrovan.android.dokidoki2.kr.DokiDokiApplication;

public class BackClickEventHandler {
	private long backKeyPressedTime = 0;
	private Toast toast;

	public void onBackPressed(Activity activity) {
		// Example: a press at 10000 ms records 10000; a press at 11500 exits, while one at 12500
		// is more than 2000 ms later and restarts the wait.
		if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
			backKeyPressedTime = System.currentTimeMillis();
			showGuide();
			return;
		}
		if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
			try {
				IgawCommon.endSession();
				activity.finish();
				ApplicationManageUtil.killMyProcess();
				toast.cancel();
			} catch (Exception e) {

			}
		}
	}

	private void showGuide() {
		toast = Toast.makeText(DokiDokiApplication.getContext(), "'뒤로'버튼을 한번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT);
		toast.show();
	}
}
