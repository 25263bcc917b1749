/*
 * Parses the response into an EvaluateDetail as the result; if parsing throws, the result is set
 * to null and true is still returned.
 */
package server.worker;

import data.EvaluateDetail;

import org.json.JSONObject;

import server.ServerRequest;

public class EvaluateDetailWorker extends ServerRequestWorker
{
	@Override
	public boolean parseStream(ServerRequest request, JSONObject jsonObj)
	{
		EvaluateDetail item = null;
		try
		{
			item = EvaluateDetail.getItem(jsonObj);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		request.setResult(item);
		return true;
	}

}
