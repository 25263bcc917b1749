/*
 * Routes billing logs to DebugLogger; d logs at info level, like i.
 */
package calleza;

import util.DebugLogger;

public class InAppBillingDebugLogger {
	public static void i(String TAG, String log) {
		DebugLogger.i(TAG, log);
	}
	public static void d(String TAG, String log) {
		DebugLogger.i(TAG, log);
	}
	public static void e(String TAG, String log) {
		DebugLogger.e(TAG, log);		
	}
}
