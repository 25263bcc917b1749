/*
 * Turns the friendList array into FriendItem objects and publishes them in an ArrayList of Object;
 * any parse error makes the call return false without setting a result.
 */
package server.worker;

import data.FriendItem;
import data.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import server.ServerRequest;

import util.JSONParseHelper;

/**
 * 친구 목록 Worker.
 * 
 */
public class GetFriendListWorker extends ServerRequestWorker
{
	@Override
	public boolean parseStream(ServerRequest request, JSONObject transactionRawData)
	{
		try 
		{
			JSONArray jsonFriendList = transactionRawData.getJSONArray("friendList");
			ArrayList<Object> friendList = new ArrayList<Object>();
			
			if(jsonFriendList != null && jsonFriendList.length() > 0)
			{
				for(int i = 0; i < jsonFriendList.length(); i++)
				{
					JSONObject friend = jsonFriendList.getJSONObject(i);
					FriendItem item = new FriendItem();
					item.setPictureName(JSONParseHelper.getJSONStringValue(friend, "pic_thumb_1"));
					// is_new is read as an int: 0 marks an existing friend, and every other value,
					// such as 1 or 2, marks a new one.
					if(friend.getInt("is_new") == 0)
					{
						item.setNewFriend(false);	
					}
					else
					{
						item.setNewFriend(true);
					}
					item.setArea(friend.getString("area"));
					item.setFriendNickName(friend.getString("nickname"));
					item.setAge(friend.getInt("age"));
					item.setJob(friend.getString("job"));
					item.setGender(friend.getString("gender"));
					item.setFriendUserid(friend.getString("friend_uid"));
					item.setCoupleId(friend.getString("coupleId"));	
					item.setLevel(User.LEVEL.getLevel(JSONParseHelper.getJSONStringValue(friend, "level")));
					friendList.add(item);
				}
			}
			// An empty array still yields an empty list and true; only a missing friendList key or
			// a bad element reaches the false path.
			request.setResult(friendList);
			return true;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return false;
	}

}
