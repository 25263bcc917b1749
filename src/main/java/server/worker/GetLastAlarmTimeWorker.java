/*
 * Reads lastAlarmTime as a long and publishes it, falling back to 0 when the key is missing or not
 * numeric; always returns true.
 */
package server.worker;

import org.json.JSONObject;

import server.ServerRequest;

public class GetLastAlarmTimeWorker extends ServerRequestWorker
{
	@Override
	public boolean parseStream(ServerRequest request, JSONObject transactionRawData)
	{
			long lastAlarmTime = 0;
			try
			{
				lastAlarmTime = transactionRawData.getLong("lastAlarmTime");
			}
			catch (Exception e)
			{
			}
			
			request.setResult(lastAlarmTime);
			
		return true;
	}

}
