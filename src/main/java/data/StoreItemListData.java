/*
 * Holds store state: product lists for the store and meetings, ad item strings, a live meeting
 * ticket count, a remainder count and an optional subscription item. Subscription status comes
 * from remainder alone. isAlreadyBuy and isAlreadyBuyIniOs combine remainder with the item's own
 * isAlreadyBuy flag, and both return false when no item is set.
 */
package data;

import java.util.ArrayList;

public class StoreItemListData {
	/**
	 * The lists start empty, so their getters return null only after a setter passes null; setters
	 * keep the caller's list object itself.
	 */
	ArrayList<Product> storeItemList = new ArrayList<Product>();
	/**
	 * Has only a setter and is read only by isSubscriptioning, where any value above zero counts
	 * as subscribed.
	 */
	int remainder=0;
	SubscriptionItem subscriptionItem;

	int liveMeetingTicket=0;
	ArrayList<Product> meetingItemList = new ArrayList<Product>();
    ArrayList<String> adItemList = new ArrayList<String>();
	public ArrayList<Product> getStoreItemList() {
		return storeItemList;
	}
	public void setStoreItemList(ArrayList<Product> storeItemList) {
		this.storeItemList = storeItemList;
	}
	public void setRemainder(int remainder) {
		this.remainder = remainder;
	}
	public SubscriptionItem getSubscriptionItem() {
		return subscriptionItem;
	}
	public void setSubscriptionItem(SubscriptionItem subscriptionItem) {
		this.subscriptionItem = subscriptionItem;
	}
	
	public boolean isSubscriptioning() {
		return remainder>0;
	}
	public int getLiveMeetingTicket() {
		return liveMeetingTicket;
	}
	public void setLiveMeetingTicket(int liveMeetingTicket) {
		this.liveMeetingTicket = liveMeetingTicket;
	}
	public ArrayList<Product> getMeetingItemList() {
		return meetingItemList;
	}
	public void setMeetingItemList(ArrayList<Product> meetingItemList) {
		this.meetingItemList = meetingItemList;
	}
	
	public boolean isAlreadyBuy() {
		if(subscriptionItem!=null) {
			return subscriptionItem.isAlreadyBuy();
		}
		return false;
	}
	
	public boolean isAlreadyBuyIniOs() {
		if(subscriptionItem==null)
			return false;
		// With an item present, true needs its isAlreadyBuy false and remainder above zero; e.g.
		// false with remainder 3 gives true, while true gives false for any remainder.
		if(subscriptionItem.isAlreadyBuy()) {
			return false;
		}else {
			 return isSubscriptioning();
		}
	}
    public ArrayList<String> getAdItemList() {
        return adItemList;
    }

    public void setAdItemList(ArrayList<String> adItemList) {
        this.adItemList = adItemList;
    }
}
