/*
 * Treats every response as success without reading it or storing a result.
 */
package server.worker;

import org.json.JSONObject;

import server.ServerRequest;

public class SendPurchaseItemWorker extends ServerRequestWorker {
	
	@Override
	public boolean parseStream(ServerRequest request, JSONObject json)  {
		return true;
	}
}
