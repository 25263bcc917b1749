/*
 * Passes appealCardCount to BadgeManager under "APPEAL"; a missing count is ignored, true is still
 * returned, and no result is set.
 */
package server.worker;

import badge.BadgeManager;

import org.json.JSONObject;

import server.ServerRequest;

public class AppealEavluateWorker extends ServerRequestWorker
{

	@Override
	public boolean parseStream(ServerRequest request, JSONObject jsonObj)
	{
		try
		{
			int iCount = jsonObj.getInt("appealCardCount");
			BadgeManager.getInstance().addBadgeCountInfo("APPEAL", "", iCount);
		}
		catch (Exception e)
		{
		}
		return true;
	}
}
