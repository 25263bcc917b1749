package calleza;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchases owned on Google Play, as returned by IabHelper.queryInventoryAsync.
 */
public class Inventory {
	private final List<Purchase> mPurchases = new ArrayList<Purchase>();

	void addPurchase(Purchase purchase) {
		mPurchases.add(purchase);
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(mPurchases);
	}
}
