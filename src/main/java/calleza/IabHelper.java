/*
 * Wraps the Play billing service behind result callbacks that carry an IabResult code, where
 * negative codes are this helper's own failures and 0..8 come from Play. startSetup must succeed
 * before anything else, because the other calls only work once mService is set. Inventory queries
 * and consumes read the service in the calling thread and hand their result to the main-looper
 * handler. A purchase is remembered as one pending flow (request code, item type, listener) until
 * the hosting activity passes its result to handleActivityResult. dispose unbinds and sets
 * mDisposed, which stops every later listener call.
 */
package calleza;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Google Play in-app billing v3 client. It binds the Play Store's billing service; inventory
 * queries and consumes run on a worker thread and every listener is called on the UI thread.
 */
public class IabHelper {
	static final String TAG = "IabHelper";
	/**
	 * Sent as the first argument of every service call, so each support check, query, buy and
	 * consume asks for billing API v3.
	 */
	static final int API_VERSION = 3;
	static final String ITEM_TYPE_INAPP = "inapp";
	static final String ITEM_TYPE_SUBS = "subs";

	// Play billing response codes (0..8)
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	// This helper's own failures
	public static final int IABHELPER_SETUP_CHECK_FAILED = -1001;
	/**
	 * The helper's codes are negative so they never collide with Play's 0..8; getResponseDesc
	 * indexes RESPONSE_DESC for Play's codes and switches on these.
	 */
	public static final int IABHELPER_REMOTE_EXCEPTION = -1002;
	public static final int IABHELPER_BAD_RESPONSE = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_NOT_CONSUMABLE = -1005;
	public static final int IABHELPER_NOT_READY = -1006;

	// StoreFragment shows its help popup for the texts of code 3 and IABHELPER_SETUP_CHECK_FAILED.
	private static final String[] RESPONSE_DESC = { "OK", "User canceled.", "Network connection is down.",
			"Billing service unavailable on device.", "Item unavailable.", "Developer error.", "Fatal error.",
			"Item already owned.", "Item not owned." };

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/** Why subscriptions are not supported (code and description), appended to the store's message; "" while supported. */
	public String mSubscriptionErrorResponse = "";

	/**
	 * The application context outlives any activity and is the same context that binds and later
	 * unbinds the service.
	 */
	private final Context mContext;
	/**
	 * Bound to the main looper, so postResult always delivers to the UI thread whichever worker
	 * thread posts.
	 */
	private final Handler mUiHandler = new Handler(Looper.getMainLooper());
	/**
	 * Null before the service connects, after a disconnect and after dispose; each call checks it
	 * and fails with IABHELPER_NOT_READY (BILLING_UNAVAILABLE during the support check) instead of
	 * calling through.
	 */
	private IInAppBillingService mService;
	private ServiceConnection mConnection;
	private boolean mSubscriptionsSupported;
	/**
	 * Set when a query, consume or purchase starts; cleared in postResult, in
	 * handleActivityResult, or when the buy screen cannot be started. It is read only through
	 * isAsyncInProgress.
	 */
	private boolean mAsyncInProgress;
	/**
	 * Once true it stays true; the setup callback, postResult and handleActivityResult all check
	 * it before calling a listener.
	 */
	private boolean mDisposed;

	// The purchase flow waiting for its activity result
	private int mRequestCode;
	private String mPurchaseItemType;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * Binds the billing service and checks v3 support for in-app items and subscriptions. A failed
	 * setup unbinds again.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Pinning the package limits the bind to the Play Store's service; querying first lets a
		// device without that service fail at once instead of waiting for a connection that never
		// comes.
		intent.setPackage("com.android.vending");
		if (mContext.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, null));
			return;
		}
		mConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				// A connection arriving after dispose is ignored, and the setup listener is never
				// called.
				if (mDisposed) return;
				mService = IInAppBillingService.Stub.asInterface(binder);
				IabResult result = checkBillingSupport();
				// Unbinding first means a failed setup leaves nothing bound; the listener is still
				// called because mDisposed was checked before this point.
				if (result.isFailure()) dispose();
				listener.onIabSetupFinished(result);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Later calls then fail with IABHELPER_NOT_READY; if the system reconnects,
				// onServiceConnected runs again, repeating the support check and the setup
				// callback.
				mService = null;
			}
		};
		// A false return means no connection will ever come, so the connection is dropped and the
		// failure reported synchronously.
		if (!mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)) {
			mConnection = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, null));
		}
	}

	private IabResult checkBillingSupport() {
		if (mService == null) return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, null);
		String packageName = mContext.getPackageName();
		try {
			int response = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
			// A failed in-app check ends setup with Play's own code, and subscriptions are not
			// checked.
			if (response != BILLING_RESPONSE_RESULT_OK) return new IabResult(response, null);
		} catch (RemoteException e) {
			return new IabResult(IABHELPER_SETUP_CHECK_FAILED, null);
		}
		int subsResponse;
		try {
			subsResponse = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_SUBS);
		} catch (RemoteException e) {
			// A failed subscription check is not fatal: it only marks subscriptions unsupported,
			// and setup still returns OK.
			subsResponse = IABHELPER_REMOTE_EXCEPTION;
		}
		mSubscriptionsSupported = subsResponse == BILLING_RESPONSE_RESULT_OK;
		// For example subsResponse 3 gives " (3: Billing service unavailable on device.)"; the
		// leading space lets it be appended straight after another message.
		mSubscriptionErrorResponse = mSubscriptionsSupported ? "" : " (" + subsResponse + ": " + getResponseDesc(subsResponse) + ")";
		InAppBillingDebugLogger.d(TAG, "setup done, subscriptions supported : " + mSubscriptionsSupported);
		return new IabResult(BILLING_RESPONSE_RESULT_OK, null);
	}

	public boolean subscriptionsSupported() {
		return mSubscriptionsSupported;
	}

	public boolean isAsyncInProgress() {
		return mAsyncInProgress;
	}

	/** Owned in-app items, then subscriptions when supported. */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		// Service and subscription flag are copied before the thread starts, so the worker keeps
		// the values seen at call time even if dispose clears the fields meanwhile.
		final IInAppBillingService service = mService;
		final boolean withSubs = mSubscriptionsSupported;
		mAsyncInProgress = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Inventory inventory = new Inventory();
				IabResult result = queryPurchases(service, inventory, ITEM_TYPE_INAPP);
				// Subscriptions are queried only after in-app items succeed; on any failure the
				// listener still gets the inventory, holding whatever pages were read before the
				// error.
				if (result.isSuccess() && withSubs) {
					result = queryPurchases(service, inventory, ITEM_TYPE_SUBS);
				}
				final IabResult finalResult = result;
				postResult(new Runnable() {
					@Override
					public void run() {
						listener.onQueryInventoryFinished(finalResult, inventory);
					}
				});
			}
		}).start();
	}

	private IabResult queryPurchases(IInAppBillingService service, Inventory inventory, String itemType) {
		if (service == null) return new IabResult(IABHELPER_NOT_READY, null);
		String token = null;
		try {
			do {
				// The first page is requested with a null token; each reply's continuation token
				// fetches the next page until it comes back null or empty.
				Bundle owned = service.getPurchases(API_VERSION, mContext.getPackageName(), itemType, token);
				int response = responseCode(owned.get("RESPONSE_CODE"));
				if (response != BILLING_RESPONSE_RESULT_OK) {
					return new IabResult(response, "Error querying owned items.");
				}
				ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				if (data == null || signatures == null) return new IabResult(IABHELPER_BAD_RESPONSE, null);
				// Purchase data and signatures are paired by index.
				for (int i = 0; i < data.size(); i++) {
					inventory.addPurchase(new Purchase(itemType, data.get(i), signatures.get(i)));
				}
				token = owned.getString("INAPP_CONTINUATION_TOKEN");
			} while (!TextUtils.isEmpty(token));
		} catch (RemoteException e) {
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, null);
		} catch (JSONException e) {
			return new IabResult(IABHELPER_BAD_RESPONSE, null);
		}
		return new IabResult(BILLING_RESPONSE_RESULT_OK, null);
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String developerPayload) {
		launchFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, developerPayload);
	}

	public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String developerPayload) {
		launchFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, developerPayload);
	}

	/**
	 * Opens Play's buy screen; its answer comes back through handleActivityResult. A buy intent
	 * that cannot be had or started fails at once.
	 */
	private void launchFlow(Activity act, String sku, String itemType, int requestCode, OnIabPurchaseFinishedListener listener, String developerPayload) {
		IabResult failure;
		if (mService == null) {
			failure = new IabResult(IABHELPER_NOT_READY, null);
		} else {
			try {
				Bundle buy = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, developerPayload);
				int response = responseCode(buy.get("RESPONSE_CODE"));
				if (response == BILLING_RESPONSE_RESULT_OK) {
					PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
					// The pending flow is stored before the screen opens, because its answer only
					// arrives later through handleActivityResult.
					mRequestCode = requestCode;
					mPurchaseItemType = itemType;
					mPurchaseListener = listener;
					mAsyncInProgress = true;
					act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
					return;
				}
				failure = new IabResult(response, "Unable to buy item " + sku);
			} catch (RemoteException e) {
				failure = new IabResult(IABHELPER_REMOTE_EXCEPTION, null);
			} catch (IntentSender.SendIntentException e) {
				// Clearing the listener makes handleActivityResult ignore any result for this
				// request; the stale request code alone never matches because the listener check
				// comes first.
				mPurchaseListener = null;
				mAsyncInProgress = false;
				failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, null);
			}
		}
		// Every failure path reports synchronously on the calling thread, with no purchase.
		listener.onIabPurchaseFinished(failure, null);
	}

	/**
	 * Returns false when the result is not the pending purchase flow's. Otherwise the purchase
	 * listener gets the purchase, or a failure for a cancel or a result without purchase data.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning false lets the activity handle results that belong to other requests.
		if (mPurchaseListener == null || requestCode != mRequestCode) return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before dispatch, so a second result with the same request code returns false.
		mPurchaseListener = null;
		mAsyncInProgress = false;

		Bundle extras = data == null ? null : data.getExtras();
		int response = responseCode(extras == null ? null : extras.get("RESPONSE_CODE"));
		String purchaseData = extras == null ? null : extras.getString("INAPP_PURCHASE_DATA");
		String signature = extras == null ? null : extras.getString("INAPP_DATA_SIGNATURE");
		IabResult result;
		Purchase purchase = null;
		// A cancel wins over any code: RESULT_CANCELED with RESPONSE_CODE 7 still reports
		// USER_CANCELED.
		if (resultCode == Activity.RESULT_CANCELED || response == BILLING_RESPONSE_RESULT_USER_CANCELED) {
			result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, null);
		} else if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
			// Play's non-zero code is kept (RESULT_OK with code 7 reports 7); a non-OK result code
			// with a zero or missing code becomes IABHELPER_BAD_RESPONSE.
			result = new IabResult(response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE, "Problem purchasing item.");
		} else if (purchaseData == null || signature == null) {
			result = new IabResult(IABHELPER_BAD_RESPONSE, "No purchase data in the result.");
		} else {
			try {
				purchase = new Purchase(mPurchaseItemType, purchaseData, signature);
				result = new IabResult(BILLING_RESPONSE_RESULT_OK, null);
			} catch (JSONException e) {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Purchase data is not JSON.");
			}
		}
		InAppBillingDebugLogger.d(TAG, "purchase result : " + result);
		// After dispose the result is still consumed (true is returned) but no listener runs.
		if (!mDisposed) listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	/** Only in-app items with a purchase token can be consumed. */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		final IInAppBillingService service = mService;
		mAsyncInProgress = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final IabResult result = consume(service, purchase);
				postResult(new Runnable() {
					@Override
					public void run() {
						listener.onConsumeFinished(purchase, result);
					}
				});
			}
		}).start();
	}

	private IabResult consume(IInAppBillingService service, Purchase purchase) {
		if (service == null) return new IabResult(IABHELPER_NOT_READY, null);
		// Subscriptions and purchases without a token fail without calling the service.
		if (!purchase.isItemTypeInApp() || TextUtils.isEmpty(purchase.getToken())) {
			return new IabResult(IABHELPER_NOT_CONSUMABLE, "Cannot consume " + purchase.getSku());
		}
		try {
			int response = service.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
			// Play's code is passed through unchanged, with a message only on failure.
			return new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? null : "Error consuming " + purchase.getSku());
		} catch (RemoteException e) {
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error consuming " + purchase.getSku());
		}
	}

	/** Ends the async operation on the UI thread; a disposed helper calls no listener. */
	private void postResult(final Runnable callback) {
		mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				// The flag is cleared even for a disposed helper, before the listener check.
				mAsyncInProgress = false;
				if (!mDisposed) callback.run();
			}
		});
	}

	public void dispose() {
		mDisposed = true;
		if (mConnection != null) {
			mContext.unbindService(mConnection);
			mConnection = null;
		}
		mService = null;
		mPurchaseListener = null;
	}

	// Play sends the code as an int or a long; a missing code means OK.
	private static int responseCode(Object code) {
		// A missing or non-number value counts as OK; a Long 7L becomes 7.
		return code instanceof Number ? ((Number) code).intValue() : BILLING_RESPONSE_RESULT_OK;
	}

	public static String getResponseDesc(int code) {
		// Play's codes index the table (4 gives "Item unavailable."); helper codes go to the
		// switch, and anything else, e.g. 12, gives "12:Unknown".
		if (code >= 0 && code < RESPONSE_DESC.length) return RESPONSE_DESC[code];
		switch (code) {
			case IABHELPER_SETUP_CHECK_FAILED: return "Error checking for billing v3 support.";
			case IABHELPER_REMOTE_EXCEPTION: return "Billing service call failed.";
			case IABHELPER_BAD_RESPONSE: return "Bad response from billing service.";
			case IABHELPER_SEND_INTENT_FAILED: return "Could not open the purchase screen.";
			case IABHELPER_NOT_CONSUMABLE: return "Item cannot be consumed.";
			case IABHELPER_NOT_READY: return "Billing is not set up.";
			default: return code + ":Unknown";
		}
	}
}
