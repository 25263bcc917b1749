/*
 * Splits a selection-result response into three lists on one ResultListData: direct meeting
 * results, meeting results and retry results. Each item is tagged with its SelectResult.TYPE so
 * that items in mixed lists can be told apart. The three arrays are read in a fixed order inside
 * one try block, so a JSONException at any point keeps the lists already set and skips the rest.
 * The result is stored on the request and true is returned whatever happened.
 */
package server.worker;

import data.Profile;
import data.User;
import data.selectresult.DirectMeetingResultItem;
import data.selectresult.MeetingResultItem;
import data.selectresult.ResultListData;
import data.selectresult.SelectResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import server.ServerRequest;

import util.JSONParseHelper;

public class SelectResultListWorker extends ServerRequestWorker {

	@Override
	public boolean parseStream(ServerRequest request, JSONObject json) {
		ResultListData result = new ResultListData();
		
		try {
			
			// getJSONArray throws when the key is missing, so an absent directMeetingResultList
			// also skips meetingList and retryList; an empty array just leaves its list unset.
			JSONArray jArr = json.getJSONArray("directMeetingResultList");
			if (jArr != null && jArr.length() > 0) {
				ArrayList<SelectResult> list = new ArrayList<SelectResult>();
				DirectMeetingResultItem item;
				
				for(int i=0; i< jArr.length(); i++) {
					JSONObject jObj = jArr.getJSONObject(i);
					
					item = new DirectMeetingResultItem(); 
					item.setMdIndex(JSONParseHelper.getJSONStringValue(jObj,"md_idx"));
					item.setMdUid(JSONParseHelper.getJSONStringValue(jObj,"md_uid"));
					item.setNickName(JSONParseHelper.getJSONStringValue(jObj, "nickname"));
					item.setPicImageName(JSONParseHelper.getJSONStringValue(jObj, "pic_thumb_1"));
					// Status and level arrive as strings and are mapped to enum values by those
					// types' own lookup methods.
					item.setStatus(Profile.DIRECTMEETING_STATUS.getType(JSONParseHelper.getJSONStringValue(jObj, "status")));
					item.setLevel(User.LEVEL.getLevel(JSONParseHelper.getJSONStringValue(jObj, "level")));
					// cid is read with getLong, so a missing or non-numeric couple id throws and
					// ends parsing of this list and every later one.
					item.setCoupleId(jObj.getLong("cid"));
					item.type = SelectResult.TYPE.RESULT_DIRECT;
					
					list.add(item);
				}
				result.setDirectResultItemList(list);
			}
			
			jArr = json.getJSONArray("meetingList");
			if (jArr != null && jArr.length() > 0) {
				ArrayList<SelectResult> list = new ArrayList<SelectResult>();
				MeetingResultItem item;

				for (int i = 0; i < jArr.length(); ++i) {
					JSONObject jObj = jArr.getJSONObject(i);
					
					item = new MeetingResultItem();
					// Meeting items carry three people (selector, winner and loser), each with an
					// id, picture path, nickname and level, plus a round and a couple id; the
					// numeric fields use getLong or getInt and throw on bad input.
					item.setMeetingIndex(jObj.getLong("meeting_idx"));
					item.setRound(jObj.getInt("round"));
					item.setSelectorUserId(jObj.getLong("selector_uid"));
					item.setSelectorPicPath(JSONParseHelper.getJSONStringValue(jObj, "selector_pic_path"));
					item.setSelectorNickName(JSONParseHelper.getJSONStringValue(jObj, "selector_nickname"));
					item.setSelectorLevel(User.LEVEL.getLevel(JSONParseHelper.getJSONStringValue(jObj, "selector_level")));
					item.setWinnerUserId(jObj.getLong("winner_uid"));
					item.setWinnerPicPath(JSONParseHelper.getJSONStringValue(jObj, "winner_pic_path"));
					item.setWinnerNickName(JSONParseHelper.getJSONStringValue(jObj, "winner_nickname"));
					item.setWinnerLevel(User.LEVEL.getLevel(JSONParseHelper.getJSONStringValue(jObj, "winner_level")));
					item.setLoserUserId(jObj.getLong("loser_uid"));
					item.setLoserPicPath(JSONParseHelper.getJSONStringValue(jObj, "loser_pic_path"));
					item.setLoserNickName(JSONParseHelper.getJSONStringValue(jObj, "loser_nickname"));
					item.setLoserLevel(User.LEVEL.getLevel(JSONParseHelper.getJSONStringValue(jObj, "loser_level")));
					item.setCoupleId(jObj.getLong("cid"));
					item.type = SelectResult.TYPE.RESULT_MEETING;

					list.add(item);
				}
				
				result.setMeetingResultItemList(list);
			}
			
			jArr = json.getJSONArray("retryList");
			if (jArr != null && jArr.length() > 0) {
				ArrayList<SelectResult> list = new ArrayList<SelectResult>();
				DirectMeetingResultItem item;
				
				for (int i = 0; i < jArr.length(); ++i) {
					JSONObject jObj = jArr.getJSONObject(i);
					
					// Retry entries share the direct meeting item's layout and parsing, and differ
					// only in the RESULT_RETRY tag.
					item = new DirectMeetingResultItem();
					item.setMdIndex(JSONParseHelper.getJSONStringValue(jObj, "md_idx"));
					item.setMdUid(JSONParseHelper.getJSONStringValue(jObj, "md_uid"));
					item.setNickName(JSONParseHelper.getJSONStringValue(jObj, "nickname"));
					item.setPicImageName(JSONParseHelper.getJSONStringValue(jObj, "pic_thumb_1"));
					item.setStatus(Profile.DIRECTMEETING_STATUS.getType(JSONParseHelper.getJSONStringValue(jObj, "status")));
					item.setLevel(User.LEVEL.getLevel(JSONParseHelper.getJSONStringValue(jObj, "level")));
					item.setCoupleId(jObj.getLong("cid"));
					item.type = SelectResult.TYPE.RESULT_RETRY;
						
					list.add(item);
				}
				result.setRetryResultItemList(list);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs even after an exception, so callers may get a ResultListData with some or none of
		// its lists set.
		request.setResult(result);
		return true;
	}

}
