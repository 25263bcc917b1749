/*
 * Accepts every successful reply as parsed without setting a result, for calls that need only the
 * common fields.
 */
package server.worker;

import org.json.JSONObject;

import server.ServerRequest;

public class SimpleRequestWorker extends ServerRequestWorker {

	@Override
	public boolean parseStream(ServerRequest request, JSONObject jsonObject) {
		return true;
	}

}
