/*
 * Wraps Google Analytics reporting in static calls used by the app's screens. Each method first
 * checks the GA_ENABLE switch. It then either forwards an activity start or stop to the
 * GoogleAnalytics singleton, or takes the application's default Tracker, fills a HitBuilders
 * builder and sends the hit. The send methods log the call and catch any exception raised while
 * getting the tracker or sending, logging its message instead of passing it on. Screen names are
 * set on the shared tracker, so the most recent one set also applies to later hits sent through
 * it.
 */
package ga;

import android.app.Activity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.belrovan.android.dokidoki2.kr.DokiDokiApplication;

import data.Product;

import util.DebugLogger;

/**
 * @file GAHelper.java
 *
 * Google Analytics Helper class.
 */
public class GAHelper 
{
	private static final String TAG = "GAHelper";
	/**
	 * Compile-time switch: with false, every method here returns without doing anything, since
	 * each body sits inside this check.
	 */
	private static final boolean GA_ENABLE = true;
	
	public static final String GOOGLE_ANALYTICS_ID = "UA-XXXXXXXX-X";
	
	/**
	 * Tracking start time.
	 * 
	 * @param activity
	 */
	public static void reportActivityStart(Activity activity) {
		if (GA_ENABLE) {
			// Uses the application context to get the singleton; the activity is passed only as
			// the one being reported.
			GoogleAnalytics.getInstance(DokiDokiApplication.getContext()).reportActivityStart(activity);
		}
	}
	
	/**
	 * Tracking end time.
	 * 
	 * @param activity
	 */
	public static void reportActivityStop(Activity activity) {
		if (GA_ENABLE) {
			GoogleAnalytics.getInstance(DokiDokiApplication.getContext()).reportActivityStop(activity);
		}
	}
	
	/**
	 * Send screen view info.
	 * 
	 * @param screenName Screen name.
	 */
	public static void sendScreenView(String screenName) {
		if (GA_ENABLE) {
			DebugLogger.i(TAG, "sendScreenView : " + screenName);
			try {
				Tracker tracker = DokiDokiApplication.getDefaultTracker();
				// Set before sending so the screen view hit carries this name; it also stays on
				// the tracker for later event hits.
				tracker.setScreenName(screenName);
				tracker.send(new HitBuilders.ScreenViewBuilder().build());
			} catch (Exception e) {
				DebugLogger.e(TAG, "sendScreenView error : " + e.getMessage());
			}
		}
	}
	
	/**
	 * Send event with category, action
	 * 
	 * @param category Event category.
	 * @param action Event action.
	 */
	public static void sendEvent(String category, String action) {
		if (GA_ENABLE) {
			DebugLogger.i(TAG, "sendEvent category : " + category + ", action : " + action);
			try {
				Tracker tracker = DokiDokiApplication.getDefaultTracker();
				tracker.send(new HitBuilders.EventBuilder()
						.setCategory(category)
						.setAction(action)
						.build());
			} catch (Exception e) {
				DebugLogger.e(TAG, "sendEvent error : " + e.getMessage());
			}
		}
	}
	
	/**
	 * Send event with category, action, label
	 * 
	 * @param category Event category.
	 * @param action Event action.
	 */
	public static void sendEvent(String category, String action, String label) {
		if (GA_ENABLE) {
			DebugLogger.i(TAG, "sendEvent category : " + category + ", action : " + action + ", label : " + label);
			try {
				Tracker tracker = DokiDokiApplication.getDefaultTracker();
				tracker.send(new HitBuilders.EventBuilder()
						.setCategory(category)
						.setAction(action)
						.setLabel(label)
						.build());
			} catch (Exception e) {
				DebugLogger.e(TAG, "sendEvent error : " + e.getMessage());
			}
		}
	}
	
	/**
	 * Send event with category, action, label, value
	 * 
	 * @param category Event category.
	 * @param action Event action.
	 */
	public static void sendEvent(String category, String action, String label, long value) {
		if (GA_ENABLE) {
			DebugLogger.i(TAG, "sendEvent category : " + category + ", label : " + label + ", value : " + value);
			try {
				Tracker tracker = DokiDokiApplication.getDefaultTracker();
				tracker.send(new HitBuilders.EventBuilder()
						.setCategory(category)
						.setAction(action)
						.setLabel(label)
						.setValue(value)
						.build());
			} catch (Exception e) {
				DebugLogger.e(TAG, "sendEvent error : " + e.getMessage());
			}
		}
	}
	
	/**
	 * Reports one purchase of the given product as an enhanced-ecommerce hit. Id, name and price
	 * are copied from the app's Product, quantity is fixed at 1, and the action is "purchase" with
	 * a fixed transaction id. A null product throws inside the try and is only logged.
	 */
	public static void sendProductInfo(Product product) {
		if (GA_ENABLE) {
			DebugLogger.i(TAG, "sendProductInfo");
			try {
				com.google.android.gms.analytics.ecommerce.Product Gproduct = 
						new com.google.android.gms.analytics.ecommerce.Product()
				        .setId(product.getId())
				        .setName(product.getName())
				        .setPrice(product.getPrice())
				        .setQuantity(1);

				ProductAction prodAction = new ProductAction("purchase")
				                                .setTransactionId("Android");
				
				Tracker   tracker = DokiDokiApplication.getDefaultTracker();
				// The product data rides on a screen view hit rather than an event, so the screen
				// name set below is part of it.
				HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
				        .addProduct(Gproduct)
				        .setProductAction(prodAction);
				tracker.setScreenName("DangYeonSiStore");
				tracker.send(builder.build());
			} catch (Exception e) {
				DebugLogger.e(TAG, "sendProductInfo error : " + e.getMessage());
			}
		}
	}
}
