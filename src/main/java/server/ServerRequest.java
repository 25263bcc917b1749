/*
 * Holds the data for one HTTP call: the target URL, optional POST fields, and the listener that
 * reads the response. It also keeps a state that lets queued calls be cancelled, plus the return
 * code, message and parsed result filled in while the response is handled.
 */
package server;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class ServerRequest {
    /**
     * Stays null when the URL string is malformed, and the request thread then reports the request
     * as failed instead of connecting.
     */
    public URL requestUrl;
    public IServerRequestResponseListener serverRequestResponseListener;
    public IServerRequestResultListener serverRequestResultListener;
    /**
     * The request thread skips a request that is CANCELED when it is dequeued; no other state is
     * checked there.
     */
    public STATE requestState = STATE.WAIT;
    /**
     * A non-empty map makes the thread send a form-style POST; null or empty means GET.
     */
    private HashMap<String,String> bodyProperty;
    /**
     * The request thread compares this with server return codes, such as the session-expired code
     * that triggers auto-login and a resend.
     */
    public String returnCode;
    private String rtMessage;
    protected Object result;

    public String getRTMessage() {
        return rtMessage;
    }

    public void setRTMessage(String message) {
        rtMessage = message;
    }

    public String getRTCode() {
        return returnCode;
    }

    public void setRTCode(String code) {
        returnCode = code;
    }

    public ServerRequest(String url, IServerRequestResponseListener responseListener)
    {
        try
        {
            requestUrl = new URL(url);
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        serverRequestResponseListener = responseListener;
    }

    public enum STATE
    {
        WAIT, PROCESS, SUCCESS, FAILURE, CANCELED
    }

    public IServerRequestResultListener getServerRequestResultListener() {
        return serverRequestResultListener;
    }

    public void setServerRequestResultListener(IServerRequestResultListener resultListener) {
        serverRequestResultListener = resultListener;
    }

    public STATE getRequestState()
    {
        return requestState;
    }

    public void setRequestState(STATE state)
    {
        requestState = state;
    }

    public void cancel() {
        requestState = STATE.CANCELED;
    }

    public HashMap<String, String> getBodyProperty() {
        return bodyProperty;
    }

    public void setBodyProperty(HashMap<String, String> bodyProperty) {
        this.bodyProperty = bodyProperty;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
