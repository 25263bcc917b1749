/*
 * Updates the logged-in user's heart total from the reply and stores the awarded heart count, as a
 * string, as the result.
 */
package server.worker;

import org.json.JSONObject;

import server.ServerRequest;

import util.JSONParseHelper;
import util.LogInHelper;

public class UploadInviteNumberWorker extends ServerRequestWorker {


	@Override
	public boolean parseStream(ServerRequest request, JSONObject jsonObject) {
		// Any failure, such as a missing heartCount, is swallowed and true is still returned, so
		// the result may stay unset.
		try {
			int totalHeartcount=jsonObject.getInt("heartCount");
			LogInHelper.getSingleInstance().getLoggedInUser().setTotalHeartcount(totalHeartcount);
			
			String award_heartcount = JSONParseHelper.getJSONStringValue(jsonObject, "awardHeartCount");
			request.setResult(award_heartcount);
			
		} catch(Exception e) {
			
		}
		
		return true;
	}

}
