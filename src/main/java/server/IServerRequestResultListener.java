/*
 * Outcome callbacks, completed or failed, that a ServerRequest can hold through its
 * result-listener accessors.
 */
package server;

public interface IServerRequestResultListener
{
	public abstract void onRequestCompleted(ServerRequest request);

	public abstract void onRequestFailed(ServerRequest request);
}
