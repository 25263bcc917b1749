/*
 * Wraps IabHelper in a fragment that sets up billing, queries owned purchases, and runs purchase
 * and subscription flows whose results are checked and saved to a local database. setupIab must
 * run first, because it creates the mHelper that every other method dereferences. A purchase
 * request stores the caller's listener and price in fields and sends a fresh random payload. When
 * the flow ends, the shared purchase listener verifies that payload, records the purchase,
 * consumes in-app items and reports to the stored listener. These fields hold one request at a
 * time, so a new request replaces the listener and price of any earlier one.
 */
package calleza;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import chatting.DataBaseHelper;

import fragment.BaseFragment;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import util.DebugLogger;
import util.LogInHelper;

public class BuyItemFragment extends BaseFragment {
	static final String TAG = "BuyItemFragment";
	/**
	 * Request code passed with each launched flow; onActivityResult hands every result to mHelper
	 * and falls back to the base fragment when mHelper reports it did not handle it.
	 */
	static final int 	PURCHASE_REQUEST_CODE = 4536;

	/**
	 * Receives the outcome of a purchase or subscription request. On failure the purchase argument
	 * is null, and the result is also null when mHelper did not handle the activity result.
	 */
	public interface IBRListener {
		void onFinish(boolean isSuccess, IabResult result, Purchase purchase);
	}

	/**
	 * Receives the owned purchases after queryInventory, or null when the query failed.
	 */
	public interface ISInventoryListener {
		void onFinish(List<Purchase> listPurchase);
	}

	public static final String PURCHASE_DB_TABLENAME = "tb_purchases";
	public static final String SUBSCRIPTION_DB_TABLENAME = "tb_subscriptions";

	public IabHelper mHelper;
	/**
	 * Set from the setup result; onDestroyView disposes mHelper only while this is true.
	 */
	public boolean iabEnable = false;
	
	/**
	 * Listener and price of the latest request; each request overwrites them, and the shared
	 * purchase listener reads them when the flow ends.
	 */
	private IBRListener brListener;
	private int itemPrice = 0;
	
	public void setupIab( final IabHelper.OnIabSetupFinishedListener listener ) {
		mHelper = new IabHelper(getActivity());
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) 
			{
				iabEnable = result.isSuccess();
				InAppBillingDebugLogger.d(TAG, "Setup finished. iabEnable : " + iabEnable);

				if (!iabEnable) {
					Toast.makeText( getActivity(), result.getMessage(), Toast.LENGTH_SHORT ).show();
				}

				// The caller's listener runs after iabEnable is set, whether setup succeeded or
				// failed.
				if (listener != null) {
					listener.onIabSetupFinished(result);
				}
			}
		});
	}
	
	public void queryInventory( final ISInventoryListener listener ) {
		InAppBillingDebugLogger.d(TAG, "consume");
		// If another async operation is running, this returns without calling the listener, so the
		// caller gets no callback at all in that case.
		if (mHelper.isAsyncInProgress()) return;
		mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
			@Override
			public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
				InAppBillingDebugLogger.d(TAG, "Query inventory finished.");

				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null) return;

				if (result.isFailure()) {
					InAppBillingDebugLogger.d(TAG, "Query inventory Failure finished.");
					if (listener != null) listener.onFinish(null);
					return;
				}
				
				InAppBillingDebugLogger.d(TAG, "Query inventory was successful.");
				// Copies every purchase into a new list, so an empty inventory yields an empty
				// list rather than null and null only signals failure.
				List<Purchase> listPurchase = new ArrayList<Purchase>();
				List<Purchase> listAllPurchase = inventory.getAllPurchases();
				if (listAllPurchase != null && listAllPurchase.size() > 0) {
					InAppBillingDebugLogger.i(TAG, "have inventory product : " + listAllPurchase.size());
					for ( Purchase purchase : listAllPurchase ) {
						InAppBillingDebugLogger.i(TAG, "add inventory product : " + purchase.getOriginalJson());
						listPurchase.add(purchase);
					}
				}

				if (listener != null) listener.onFinish(listPurchase);
			}
		});
	}
	
	public void consumeItemAsync(Purchase purchase, IabHelper.OnConsumeFinishedListener callback){
		mHelper.consumeAsync(purchase, callback);
	}

	public void requestItemPurchase( String productId, int price, IBRListener listener ) {
		InAppBillingDebugLogger.d(TAG, "requestItemPurchase productId : " + productId);
		
		// Returns silently while another async billing call runs; brListener and itemPrice keep
		// their earlier values and no callback fires.
		if (mHelper.isAsyncInProgress()) return;
		
		brListener = listener;
		itemPrice = price;
		// The payload generated here is kept in mPayload, so verifiesPurchaseItem can compare it
		// with the one carried back in the purchase.
		mHelper.launchPurchaseFlow(getActivity(), productId, PURCHASE_REQUEST_CODE, this.listener, getPayLoad() );
	}

	public void requestItemSubscription( String productId, int price, IBRListener listener ) {
		InAppBillingDebugLogger.d(TAG, "requestItemSubscription productId : " + productId);
		brListener = listener;
		itemPrice = price;
		mHelper.launchSubscriptionPurchaseFlow(getActivity(), productId, PURCHASE_REQUEST_CODE, this.listener, getPayLoad());
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		InAppBillingDebugLogger.e(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		if (mHelper == null) return;
		
		// When mHelper does not claim the result, the pending request is reported as failed and
		// the base fragment handles the result.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			if (brListener != null) {
				brListener.onFinish(false, null, null);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Shared callback for both flows. Failures and payload mismatches report false with no
	 * purchase. In-app items are saved, then consumed, and reported with the consume result. Other
	 * types are saved and reported as success at once.
	 */
	IabHelper.OnIabPurchaseFinishedListener listener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			InAppBillingDebugLogger.e(TAG, "onIabPurchaseFinished Purchase finished: " + result + ", purchase: " + purchase);
			if (mHelper == null) return;
			if (result.isFailure() || !verifiesPurchaseItem( purchase ) ) {
				InAppBillingDebugLogger.e(TAG, "onIabPurchaseFinished result.isFailure() or verify fail" );
				if (brListener != null) brListener.onFinish(false, result, null);
				return;
			}

			if (purchase.isItemTypeInApp()) {
				InAppBillingDebugLogger.e(TAG, "onIabPurchaseFinished consumeAsync");

				// purchase 구매하고 success성공시.  호출 onIabPurchaseFinished
				savePurchaseDataToDB(PURCHASE_DB_TABLENAME, itemPrice, purchase);

				// The final callback carries the consume result, so a purchase already saved can
				// still be reported as unsuccessful if consumption fails.
				consumeItemAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
					public void onConsumeFinished(Purchase purchase, IabResult result) {
						InAppBillingDebugLogger.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
						// if we were disposed of in the meantime, quit.
						if (mHelper == null) return;
						
						if (brListener != null) brListener.onFinish(result.isSuccess(), result, purchase);
					}
				});
			}
			else {
				savePurchaseDataToDB(SUBSCRIPTION_DB_TABLENAME, itemPrice, purchase);
				
				if (brListener != null) brListener.onFinish(true, result, purchase);

			} 
		}
	};

	/**
	 * Payload of the most recent flow; it is static and rebuilt by every getPayLoad call, so only
	 * the latest request's payload can verify.
	 */
	static String mPayload = "";
	final static String strRand = "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNNM1234567890";
	// 결제 시작시 만들기 .
	private String getPayLoad(){
		Random random = new SecureRandom();
		mPayload = "";
		// 12*3+1 gives 37 characters, each picked by SecureRandom from strRand.
		for(int i = 0; i < 12*3 +1 ; i++){
			mPayload += strRand.charAt(random.nextInt(60));
		}
		return mPayload;
	}
	
	/**
	 * Accepts a purchase only when it is non-null, a user is logged in through LogInHelper, and
	 * its developer payload equals mPayload exactly.
	 */
	boolean verifiesPurchaseItem(Purchase info) {
		if (info == null) return false;
		LogInHelper singleton = LogInHelper.getSingleInstance();
        if( !singleton.isLoggedIn() )
        	return false;
		return mPayload != null && mPayload.equals( info.getDeveloperPayload() );
	}
	
	private void savePurchaseDataToDB( String tableName, int price, Purchase purchase ) {

		DebugLogger.i(TAG, "savePurchaseDataToDB : " + tableName);
		
		DataBaseHelper db = DataBaseHelper.getSingleton(getActivity());
		// Creates the table on first use so a save works before anything else has made it; orderid
		// is the primary key.
		db.createTable(String.format("CREATE TABLE IF NOT EXISTS %s (orderid TEXT NOT NULL PRIMARY KEY,productid TEXT NOU NULL,receipt TEXT NOT NULL,signature TEXT NOT NULL,price TEXT NOT NULL)", tableName));
		
		// quotes doubled so the order id can't break out of the SQL literal
		String escapedOrderId = String.valueOf(purchase.getOrderId()).replace("'", "''");
		// With order id a'b this gives select count(*) from tb_purchases where orderid='a''b'; a
		// null order id becomes the text null through String.valueOf.
		String selectQuery = String.format("select count(*) from %s where orderid=%s", tableName, "'" + escapedOrderId + "'" );
		ContentValues values = new ContentValues();
		values.put( "orderid" , purchase.getOrderId() );
		values.put( "productid" , purchase.getSku() );
		values.put( "receipt" , purchase.getOriginalJson() );
		values.put( "signature" , purchase.getSignature() );
		values.put( "price" , price + "" );
		// Passes the count query and the orderid where clause to insertQuery along with the
		// values; price is stored as text, so 1200 is saved as "1200".
		db.insertQuery( tableName, selectQuery, "orderid='" + escapedOrderId + "'", values);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Disposes only when setup succeeded; mHelper is then cleared so callbacks arriving later
		// stop at their null checks.
		if (mHelper != null && iabEnable) {
			mHelper.dispose();
			mHelper = null;
		}
	}

	public void setUpCompleted() {
	}
}
