/*
 * Callbacks the request thread makes around each attempt; handleStream reads the response body,
 * and its true return marks the request processed.
 */
package server;

import java.io.InputStream;

public interface IServerRequestResponseListener
{

	public abstract void requestStarted(ServerRequest request);

	public abstract void requestProcessed(ServerRequest request);

	public abstract void requestFailed(ServerRequest request);

	public abstract boolean handleStream(int contentLength, InputStream stream, ServerRequest request);
}
