/*
 * Parses two card lists from the response: interest_card_list becomes cards flagged as liking the
 * user with type LIKEME, and high_card_list becomes cards with type ILIKE. Before that,
 * interestCardCount is pushed into BadgeManager under FAVORITE. Both lists are wrapped in one
 * InterestCardListData and published together. A caller therefore gets either both lists or, on a
 * JSONException, neither plus a false return.
 */
package server.worker;

import badge.BadgeManager;

import data.InterestCard;

import function.tournament.fragment.FavoriteCardListFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import server.ServerRequest;

import util.JSONParseHelper;

public class GetInterestCardListWorker extends ServerRequestWorker
{
	@Override
	public boolean parseStream(ServerRequest request, JSONObject transactionRawData)
	{
		try
		{
			// The badge update has its own catch that ignores every exception, so a missing count
			// never blocks card parsing.
			int badgeCount = transactionRawData.getInt("interestCardCount");
			BadgeManager.getInstance().addBadgeCountInfo("FAVORITE", "", badgeCount);
		}
		catch(Exception e){ }
		
		ArrayList<InterestCard> likeMeList = new ArrayList<InterestCard>();
		ArrayList<InterestCard> highCardList = new ArrayList<InterestCard>();
		try
		{
			JSONArray jArray = transactionRawData.getJSONArray("interest_card_list");
			if (jArray != null && jArray.length() > 0)
			{
				for (int i = 0; i < jArray.length(); i++)
				{
					JSONObject item = jArray.getJSONObject(i);
					InterestCard card = new InterestCard();
					card.setUserId(JSONParseHelper.getJSONStringValue(item, "target_uid"));
					card.setThumbnailUrl(JSONParseHelper.getJSONStringValue(item, "pic_thumb_1"));
					card.setBodyStyle(JSONParseHelper.getJSONStringValue(item, "body_style"));
					card.setStature(JSONParseHelper.getJSONStringValue(item, "stature"));
					card.setJob(JSONParseHelper.getJSONStringValue(item, "job"));
					// A card is marked as already shown only when is_view equals "Y"; any other
					// value, including a null return, gives false.
					card.setAlreadyShow("Y".equals(JSONParseHelper.getJSONStringValue(item, "is_view")));
					card.setNickname(JSONParseHelper.getJSONStringValue(item, "nickname"));
					card.setDday(JSONParseHelper.getJSONStringValue(item, "dday"));
					card.setLikeYou(true);
					card.setCardType(FavoriteCardListFragment.CARD_TYPE.LIKEME);
					likeMeList.add(card);
				}
			}
			
			// This array is required too: if it is absent, the like-me cards already parsed are
			// discarded and false is returned.
			JSONArray jArray2 = transactionRawData.getJSONArray("high_card_list");
			if (jArray2 != null && jArray2.length() > 0)
			{
				for (int i = 0; i < jArray2.length(); i++)
				{
					JSONObject item = jArray2.getJSONObject(i);
					InterestCard card = new InterestCard();
					card.setUserId(JSONParseHelper.getJSONStringValue(item, "target_uid"));
					card.setThumbnailUrl(JSONParseHelper.getJSONStringValue(item, "pic_thumb_1"));
					card.setBodyStyle(JSONParseHelper.getJSONStringValue(item, "body_style"));
					card.setStature(JSONParseHelper.getJSONStringValue(item, "stature"));
					card.setJob(JSONParseHelper.getJSONStringValue(item, "job"));
					card.setAlreadyShow("Y".equals(JSONParseHelper.getJSONStringValue(item, "is_view")));
					card.setNickname(JSONParseHelper.getJSONStringValue(item, "nickname"));
					card.setDday(JSONParseHelper.getJSONStringValue(item, "dday"));
					card.setLikeYou(false);
					card.setCardType(FavoriteCardListFragment.CARD_TYPE.ILIKE);
					highCardList.add(card);
				}
			}
			
			request.setResult(new InterestCardListData(likeMeList, highCardList));
			return true;
		}
		catch(JSONException e)
		{
			// Only JSONException is caught here; any other exception leaves the method.
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Holder for the two result lists, in server order: itemList holds the LIKEME cards and
	 * hiitemList holds the ILIKE cards.
	 */
	public class InterestCardListData
	{
		public ArrayList<InterestCard> itemList;
		public ArrayList<InterestCard> hiitemList;
		
		public InterestCardListData(ArrayList<InterestCard> itemList, ArrayList<InterestCard> hiitemList)
		{
			this.itemList = itemList;
			this.hiitemList = hiitemList;
		}
	}
}
