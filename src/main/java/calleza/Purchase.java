/*
 * Holds one billing purchase, either parsed from the purchase JSON and its signature or built
 * directly as an already consumed record with a price. The item type decides how BuyItemFragment
 * handles it: only an exact "inapp" is consumed there, while any other type is saved as a
 * subscription.
 */
package calleza;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	String mItemType;  // "inapp" or a subscription type
	String mOrderId;
	String mPackageName;
	String mSku;
	long mPurchaseTime;
	int mPurchaseState;
	String mDeveloperPayload;
	String mToken;
	String mOriginalJson;
	String mSignature;

	boolean isConsummed = false;
	int mPrice = 0;
	
	public int getmPrice() {
		return mPrice;
	}
	public boolean isConsummed() {
		return isConsummed;
	}
	public void setIsConsummed(boolean isConsummed) {
		this.isConsummed = isConsummed;
	}
	
	/**
	 * optString gives an empty string and optLong or optInt give 0 for missing keys, so only
	 * invalid JSON throws here.
	 */
	public Purchase( String itemType, String jsonPurchaseInfo, String signature ) throws JSONException {
		mItemType = itemType;
		mOriginalJson = jsonPurchaseInfo;
		JSONObject o = new JSONObject(mOriginalJson);
		mOrderId = o.optString("orderId");
		mPackageName = o.optString("packageName");
		mSku = o.optString("productId");
		mPurchaseTime = o.optLong("purchaseTime");
		mPurchaseState = o.optInt("purchaseState");
		mDeveloperPayload = o.optString("developerPayload");
		// Uses token when present, otherwise purchaseToken, otherwise an empty string.
		mToken = o.optString( "token", o.optString("purchaseToken"));
		mSignature = signature;
		
	}
	
	// 소진된걸 만들기 위해서 
	public Purchase(String orderId, String sku, String originalJson, String signature, int price){
        // Builds an in-app record already marked consumed, stamped with the current time and
        // carrying the given price, which the JSON constructor leaves at 0.
        mItemType = "inapp";
        mOriginalJson = originalJson;        
        mOrderId = orderId;
        mPackageName = "dokidoki";        
        mSku = sku;
        mPurchaseTime = System.currentTimeMillis();
        mPurchaseState = 1;        
        mDeveloperPayload = "localData";        
        mToken =  "notPaid";
        mSignature = signature;
        isConsummed = true;
        mPrice = price;
    }
	public String getItemType() { return mItemType; }
	public void setItemType(String mItemType) {		this.mItemType = mItemType;	}
	public boolean isItemTypeInApp()
	{
		// A null or empty type is not in-app; the match is exact and case-sensitive.
		return !TextUtils.isEmpty( mItemType ) && mItemType.equals( "inapp" );
	}
	
	public String getOrderId() { return mOrderId; }
	public String getPackageName() { return mPackageName; }
	public String getSku() { return mSku; }
	public long getPurchaseTime() { return mPurchaseTime; }
	public int getPurchaseState() { return mPurchaseState; }
	public String getDeveloperPayload() { return mDeveloperPayload; }
	public String getToken() { return mToken; }
	public String getOriginalJson() { return mOriginalJson; }
	public String getSignature() { return mSignature; }
	public String toString() { return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson; }
}
