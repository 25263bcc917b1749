/*
 * Stores the send time and message index as a two-string array, positioned by the INDEX constants.
 */
package server.worker;

import org.json.JSONObject;

import server.ServerRequest;

import util.JSONParseHelper;

public class SendChattingMessageWorker extends ServerRequestWorker {
	public static final int INDEX_SENTTIME = 0;
	public static final int INDEX_MSGNUM = 1;
	
	@Override
	public boolean parseStream(ServerRequest request, JSONObject json)  {
		String sentTime = JSONParseHelper.getJSONStringValue(json, "sent_time");
		String msgNum = JSONParseHelper.getJSONStringValue(json, "msg_idx");
		
		try {
			// Scales the numeric send time by 1000, e.g. "1500" becomes "1500000"; input that
			// fails to parse keeps the raw string.
			sentTime = "" + (Long.parseLong(sentTime) * 1000L);
		} catch(Exception e) {}
		
		request.setResult(new String[]{sentTime, msgNum});
		return true;
	}

}
