/*
 * Parses a waiting-list response into one WaitingListData with three lists: direct meetings ready,
 * meetings ready and meeting retries, tagged WAITING_DIRECT, WAITING_MEETING and WAITING_RETRY. It
 * follows the same pattern as the result-list parser. The arrays are read in order inside one try
 * block, a JSONException keeps the earlier lists and drops the later ones, and the result is
 * always set with true returned.
 */
package server.worker;

import data.Profile;
import data.User;
import data.selectresult.DirectMeetingResultItem;
import data.selectresult.MeetingReadyItem;
import data.selectresult.SelectResult;
import data.selectresult.WaitingListData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import server.ServerRequest;

import util.JSONParseHelper;

public class SelectWaitingListWorker extends ServerRequestWorker {

	@Override
	public boolean parseStream(ServerRequest request, JSONObject json) {
		WaitingListData result= new WaitingListData();
		
		try {
	
			// A missing directMeetingReadyList throws at once, so neither of the later lists is
			// read.
			JSONArray jArr = json.getJSONArray("directMeetingReadyList");
			if (jArr != null && jArr.length() > 0) {
				ArrayList<SelectResult> list = new ArrayList<SelectResult>();
				DirectMeetingResultItem item;
				
				for (int i = 0; i < jArr.length(); ++i) {
					JSONObject jObj = jArr.getJSONObject(i);
					
					item = new DirectMeetingResultItem();
					item.setMdIndex(JSONParseHelper.getJSONStringValue(jObj,"md_idx"));
					item.setMdUid(JSONParseHelper.getJSONStringValue(jObj,"md_uid"));
					item.setNickName(JSONParseHelper.getJSONStringValue(jObj, "nickname"));
					item.setPicImageName(JSONParseHelper.getJSONStringValue(jObj, "pic_thumb_1"));
					item.setStatus(Profile.DIRECTMEETING_STATUS.getType(JSONParseHelper.getJSONStringValue(jObj, "status")));
					item.setLevel(User.LEVEL.getLevel(JSONParseHelper.getJSONStringValue(jObj, "level")));
					// A bad or missing cid throws and abandons the current list before it is set,
					// as well as all later lists.
					item.setCoupleId(jObj.getLong("cid"));
					item.type = SelectResult.TYPE.WAITING_DIRECT;
				
					list.add(item);
				}
				
				// The list is attached only after every entry has parsed, so a failing entry
				// leaves this list unset rather than partly filled.
				result.setDirectReadyItemList(list);
			}
			
			jArr = json.getJSONArray("meetingReadyList");
			if (jArr != null && jArr.length() > 0) {
				ArrayList<SelectResult> list = new ArrayList<SelectResult>();
				MeetingReadyItem item;
				
				for (int i = 0; i < jArr.length(); ++i) {
					JSONObject jObj = jArr.getJSONObject(i);
					
					item = new MeetingReadyItem();
					// Ready meeting items pair the user with a target user; uid, target_uid and
					// round are required numbers, while the thumbnail and nickname strings go
					// through JSONParseHelper.
					item.setUserId(jObj.getLong("uid"));
					item.setUserThumbnailPath(JSONParseHelper.getJSONStringValue(jObj, "thumb"));
					item.setTargetUserId(jObj.getLong("target_uid"));
					item.setTarterUserThumbnailPath(JSONParseHelper.getJSONStringValue(jObj, "target_thumb"));
					item.setTargetUserNickName(JSONParseHelper.getJSONStringValue(jObj, "target_nickname"));
					item.setRound(jObj.getInt("round"));
					item.type = SelectResult.TYPE.WAITING_MEETING;
					
					list.add(item);
				}
				
				result.setMeetingReadyItemList(list);
			}
			
			jArr = json.getJSONArray("meetingRetryList");
			if (jArr != null && jArr.length() > 0) {
				ArrayList<SelectResult> list = new ArrayList<SelectResult>();
				DirectMeetingResultItem item;
				
				for (int i = 0; i < jArr.length(); ++i) {
					JSONObject jObj = jArr.getJSONObject(i);
					
					// Retry entries use the same DirectMeetingResultItem fields as the direct
					// list; only the type tag differs.
					item = new DirectMeetingResultItem();
					item.setMdIndex(JSONParseHelper.getJSONStringValue(jObj, "md_idx"));
					item.setMdUid(JSONParseHelper.getJSONStringValue(jObj, "md_uid"));
					item.setNickName(JSONParseHelper.getJSONStringValue(jObj, "nickname"));
					item.setPicImageName(JSONParseHelper.getJSONStringValue(jObj, "pic_thumb_1"));
					item.setStatus(Profile.DIRECTMEETING_STATUS.getType(JSONParseHelper.getJSONStringValue(jObj, "status")));
					item.setLevel(User.LEVEL.getLevel(JSONParseHelper.getJSONStringValue(jObj, "level")));
					item.setCoupleId(jObj.getLong("cid"));
					item.type = SelectResult.TYPE.WAITING_RETRY;
			
					list.add(item);
				}
				
				result.setRetryReadyItemList(list);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Set even when parsing stopped early, so a list may be unset rather than empty.
		request.setResult(result);
		return true;
	}

}
