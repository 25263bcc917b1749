/*
 * Reads a tournament retry reply into a TournamentRetry and stores it as the request's result.
 */
package server.worker;

import data.TournamentRetry;

import org.json.JSONException;
import org.json.JSONObject;

import server.ServerRequest;

import util.JSONParseHelper;

public class TournamentRetryWorker extends ServerRequestWorker {

	@Override
	public boolean parseStream(ServerRequest request, JSONObject jsonObject) {
		try {
			TournamentRetry retry = new TournamentRetry();
			retry.setSelector_uid(JSONParseHelper.getJSONStringValue(jsonObject, "selector_uid"));
			retry.setSelector_pic_1(JSONParseHelper.getJSONStringValue(jsonObject, "selector_pic_thumb_1"));
			retry.setUser1_nickname(JSONParseHelper.getJSONStringValue(jsonObject, "user1_nickname"));
			retry.setUser1_pic_1(JSONParseHelper.getJSONStringValue(jsonObject, "user1_pic_thumb_1"));
			// Only coupleId is read with getString, which throws JSONException when the key is
			// missing; the method then returns false with no result set, while the other keys go
			// through JSONParseHelper.
			retry.setCouple_id(jsonObject.getString("coupleId"));
			request.setResult(retry);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

}
