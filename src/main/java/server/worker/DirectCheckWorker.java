/*
 * Fills a DirectCheckItem with the couple id, the enabled flag and the status mapped by
 * Profile.DIRECTMEETING_STATUS.getType, then sets it as the result.
 */
package server.worker;

import data.DirectCheckItem;
import data.Profile;

import org.json.JSONException;
import org.json.JSONObject;

import server.ServerRequest;

public class DirectCheckWorker extends ServerRequestWorker
{
	@Override
	public boolean parseStream(ServerRequest request, JSONObject jsonObj)
	{
		DirectCheckItem item = new DirectCheckItem();
		// Only JSONException is caught here: a missing key returns false and sets no result.
		try
		{
			item.setCoupleId(jsonObj.getInt("coupleId"));
			item.setDirectMeetingEnabled(jsonObj.getBoolean("direct_meeting_enabled"));
			item.setDirectMeetingStatus(Profile.DIRECTMEETING_STATUS.getType(jsonObj.getString("direct_meeting_status")));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return false;
		}

		request.setResult(item);
		return true;
	}
}
