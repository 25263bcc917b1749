/*
 * Wraps android.util.Log so every call does nothing unless IS_DEBUG is true. The two-argument
 * methods log under the given tag with a fixed prefix; the one-argument methods use the fixed tag
 * and prefix the message with the caller's class, method and line.
 */
package util;

import android.util.Log;

/**
 * App 구동중 Log 가 나와야할 경우 해당 로그 클래스를 참조해서
 * 로그를 출력하는 로그 유틸 클래스이다.
 * 
 * 실 배포시 로그를 출력할 이유가 없다면
 * IS_DEBUG 를 false로 돌려 로그를 출력하지 않음으로
 *  성능과 보안 을 동시에 잡 을 수 있다.
 */
public class DebugLogger {

	private static final String TAG = "DokiDoki";
	/**
	 * Public and not final, so it can be switched at run time; while false, every method returns
	 * at once.
	 */
	public static boolean IS_DEBUG = false;

	public static void i(String Tag, String message) {
		if (!IS_DEBUG) {
			return;
		}
		Log.i(Tag, TAG+" "+message);
	}

	public static void e(String Tag, String message) {
		if (!IS_DEBUG) {
			return;
		}
		Log.e(Tag, TAG+" "+message);
	}

	public static void d(String message) {
		if (!IS_DEBUG) {
			return;
		}
		// Frame 0 is this method and frame 1 its caller; for a name without a dot, lastIndexOf
		// returns -1, so substring(0) keeps the whole name.
		String className = new Throwable().getStackTrace()[1].getClassName();
		if (className != null) {
			int dot = className.lastIndexOf(".");
			className = className.substring(dot + 1);
		} else {
			className = "";
		}
		// Example output: [MainActivity] onCreate()[42] >> started.
		message = new StringBuilder().append("[").append(className).append("] ").append(new Throwable().getStackTrace()[1].getMethodName()).append("()[").append(new Throwable().getStackTrace()[1].getLineNumber()).append("] >> ").append(message).toString();
		Log.d(TAG, message);
	}
	
	public static void i(String message) {
		if (!IS_DEBUG) {
			return;
		}
		String className = new Throwable().getStackTrace()[1].getClassName();
		if (className != null) {
			int dot = className.lastIndexOf(".");
			className = className.substring(dot + 1);
		} else {
			className = "";
		}
		message = new StringBuilder().append("[").append(className).append("] ").append(new Throwable().getStackTrace()[1].getMethodName()).append("()[").append(new Throwable().getStackTrace()[1].getLineNumber()).append("] >> ").append(message).toString();
		Log.i(TAG, message);
	}
	
	public static void e(String message) {
		if (!IS_DEBUG) {
			return;
		}
		String className = new Throwable().getStackTrace()[1].getClassName();
		if (className != null) {
			int dot = className.lastIndexOf(".");
			className = className.substring(dot + 1);
		} else {
			className = "";
		}
		message = new StringBuilder().append("[").append(className).append("] ").append(new Throwable().getStackTrace()[1].getMethodName()).append("()[").append(new Throwable().getStackTrace()[1].getLineNumber()).append("] >> ").append(message).toString();
		Log.e(TAG, message);
	}

}
