/*
 * Fills a StoreItemListData from several independent sections of the store response: heart
 * products, the first subscription, the remaining limit count, live meeting tickets and ad URLs.
 * Each section has its own try, so a failure in one leaves that section's fields unset while later
 * sections still run. The method always publishes the data and returns true. It also sets the
 * logged-in user's share flags and keeps the popup message in a field that callers read through
 * getPopupMessage after parsing.
 */
package server.worker;

import android.text.TextUtils;

import data.Product;
import data.StoreItemListData;
import data.SubscriptionItem;
import data.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import server.ServerRequest;

import util.JSONParseHelper;
import util.LogInHelper;

/**
 * 상품 목록 Worker.
 * 
 */
public class GetItemListWorker extends ServerRequestWorker
{
	/**
	 * Written on each parseStream call, so it reflects only the most recent response this worker
	 * parsed.
	 */
	private String mPopupMessage;

	public String getPopupMessage()
	{
		return mPopupMessage;
	}

	@Override
	public boolean parseStream(ServerRequest request, JSONObject transactionRawData)
	{

		StoreItemListData storeItemListData = new StoreItemListData();
		ArrayList<Product> storeItemList = new ArrayList<Product>();
		try
		{
			// Reset first so that, if the helper call throws, the message is empty rather than
			// left over from an earlier parse.
			mPopupMessage = "";
			mPopupMessage = JSONParseHelper.getJSONStringValue(transactionRawData, "popup_message");

			JSONArray jArray = transactionRawData.getJSONArray("heart");
			String kakaoEnable = transactionRawData.getString("enable_kakaostory");
			String facebooKEnable = transactionRawData.getString("enable_facebook");
			User user = LogInHelper.getSingleInstance().getLoggedInUser();
			// contains is used rather than equals, so any value holding the text "true" enables
			// sharing.
			user.setEnabeShareKaKaoStory(kakaoEnable.contains("true") ? true : false);
			user.setEnabeShareFacebook(facebooKEnable.contains("true") ? true : false);
			if (jArray != null && jArray.length() > 0)
			{
				for (int i = 0; i < jArray.length(); i++)
				{
					JSONObject item = jArray.getJSONObject(i);

					Product p = new Product();
					p.setId(item.getString("product_id"));
					p.setName(item.getString("name"));
					p.setPrice(item.getInt("price"));
					p.setBonusHeart(item.getInt("bonus_heart"));
					p.setBaseHeart(item.getInt("base_heart"));
					p.setProductType(Product.ITEM_TYPE.getType(item.getString("icon_type")));
					storeItemList.add(p);
				}
			}

			// Reached only if the share flags and every heart item parsed; otherwise the store
			// list is never set.
			storeItemListData.setStoreItemList(storeItemList);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// 구독 (첫 번째 유효 항목만 확인)
		try
		{
			JSONArray jArray = transactionRawData.getJSONArray("subscription");
			if (jArray != null && jArray.length() > 0)
			{
				for (int i = 0; i < jArray.length(); i++)
				{
					JSONObject item = jArray.getJSONObject(i);
					if (item == null)
						continue;
					if ("Y".equals(item.getString("is_use")))
					{
						// 구독 아이템 설정
						SubscriptionItem subscriptionItem = new SubscriptionItem();
						subscriptionItem.setName(item.getString("name"));
						subscriptionItem.setId(item.getString("product_id"));
						// Price is read as a double and truncated, so 3.9 becomes 3.
						subscriptionItem.setPrice((int) item.getDouble("price"));
						subscriptionItem.setPeriod(item.getInt("period"));
						subscriptionItem.setIsAlreadyBuy("Y".equals(item.getString("is_already_buy")));
						storeItemListData.setSubscriptionItem(subscriptionItem);
					}
					// The break runs after the first non-null element whether or not it is in use,
					// so only that one element is ever examined.
					break;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// 리밋 남은 횟수
		try
		{
			storeItemListData.setRemainder(transactionRawData.getInt("remainder"));
		}
		catch(Exception e)
		{
		}
		
		// 실시간 티켓 관련
		ArrayList<Product> meetingItemList = new ArrayList<Product>();
		try
		{
			if(transactionRawData.has("live_meeting_ticket"))
			{
				storeItemListData.setLiveMeetingTicket(transactionRawData.getInt("live_meeting_ticket"));
				JSONArray jArray = transactionRawData.getJSONArray("meeting_ticket");
				if (jArray != null && jArray.length() > 0)
				{
					for (int i = 0; i < jArray.length(); i++)
					{
						JSONObject item = jArray.getJSONObject(i);
						Product p = new Product();
						p.setId(item.getString("product_id"));
						p.setName(item.getString("name"));
						p.setPrice(item.getInt("price"));
						p.setBonusHeart(item.getInt("bonus_heart"));
						p.setBaseHeart(item.getInt("base_heart"));
						p.setProductType(Product.ITEM_TYPE.getType(item.getString("icon_type")));
						meetingItemList.add(p);
					}
					// Set only when meeting_ticket is non-empty; an empty array leaves the meeting
					// list unset, though the ticket count is stored.
					storeItemListData.setMeetingItemList(meetingItemList);
				}
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// 광고 URL 관련
		try
		{
			if(transactionRawData.has("ad_list"))
			{
				JSONArray jArray = transactionRawData.getJSONArray("ad_list");
				ArrayList<String> adItemList = new ArrayList<String>();
				if (jArray != null && jArray.length() > 0)
				{
					for (int i = 0; i < jArray.length(); i++)
					{
						String item = jArray.getString(i);
						// Empty or null strings are dropped; the list is still set, possibly
						// empty, whenever ad_list is present.
						if(TextUtils.isEmpty(item))
							continue;
						adItemList.add(item);
					}
				}
				storeItemListData.setAdItemList(adItemList);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		request.setResult(storeItemListData);

		return true;
	}

}
