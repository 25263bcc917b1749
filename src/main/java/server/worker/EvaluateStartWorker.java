/*
 * Accepts any response as parsed, reading nothing and setting no result.
 */
package server.worker;

import org.json.JSONObject;

import server.ServerRequest;

public class EvaluateStartWorker extends ServerRequestWorker
{
	@Override
	public boolean parseStream(ServerRequest request, JSONObject jsonObj)
	{
		return true;
	}

}
