/*
 * Describes one HTTP call to the SDK's backend (method, path relative to the host, JSON body) and
 * sends it on an AsyncTask through a shared ABHttpClient. toJson and fromJson convert a request to
 * and from JSON so queues can store it. callAsync handles failures: a 401, or a second 404/5xx,
 * ends with a local status-1000 response, while a first 404/5xx switches the request to a
 * secondary URL and sends it again. The callback receives the final response unless it is a 204.
 */
package io.jalvato.networking;

import android.os.AsyncTask;

import io.jalvato.Constants;
import io.jalvato.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ABRequest {
    public interface Callback {
        /**
         * Implement this method to get notified when the request is done.
         *
         * @param request Original request object.
         * @param response Response of the request.
         */
        void done(ABRequest request, ABResponse response);
    }

    private static ABHttpClient httpClient = new ABHttpClient();
    /**
     * While true, getUrl returns the secondary endpoint instead of host plus path; it lives on the
     * request so the resend sees it.
     */
    private boolean retryingToSecondaryServer = false;

    protected String method;
    protected String url;
    protected JSONObject param;
    /**
     * Counts failed responses across all sends of this request; RequestQueue stops resending once
     * it exceeds Constants.MAX_RETRY.
     */
    private int failCount;

    public ABRequest(String method, String url) {
        this.method = method;
        this.url = url;
        this.param = new JSONObject();
    }

    static void setHttpClient(ABHttpClient httpClient) {
        ABRequest.httpClient = httpClient;
    }

    /**
     * Reads the shape toJson writes; a missing key throws JSONException.
     */
    public static ABRequest fromJson(String s) throws JSONException {
        JSONObject jsonObj = new JSONObject(s);
        ABRequest request = new ABRequest(
                jsonObj.getString("requestMethod"),
                jsonObj.getString("requestEndpoint"));
        request.param = jsonObj.getJSONObject("requestBody");
        return request;
    }

    /**
     * Asynchronously send HTTP request.
     *
     * @param callback Implemented callback object.
     */
    public void callAsync(final Callback callback) {
        new AsyncTask<ABRequest, Void, ABResponse>() {
            // Per task, so only the task that started a resend suppresses its own callback.
            private boolean retryDispatched = false;

            @Override
            protected ABResponse doInBackground(ABRequest... params) {
                ABRequest request = params[0];
                Logger.d("Request    => %s %s", request.getUrl(), request.param);
                try {
                    // Client exceptions and the explicit throws below are both caught and turned
                    // into a status-1000 response.
                    ABResponse response = httpClient.call(request);
                    Logger.d("└ Response => HTTP %d, %s", response.status, response.body);

                    // Check server down
                    if(response.isFailed()) {
                        // Incremented before the status checks, so a 401 also counts as a failure.
                        failCount++;
                        if(response.status == 401) {
                            throw new Exception("Unauthorized Error. Please reissue the app token in Dashboard.");
                        }

                        // Trace: a first 500 sets the flag and resends to the secondary URL; if
                        // that also returns 500 the flag resets and status 1000 reaches the
                        // callback, and if it succeeds the flag resets below.
                        if(response.status == 404 || response.status >= 500) {
                            if(retryingToSecondaryServer) {
                                retryingToSecondaryServer = false;
                                throw new Exception("Internal Server Error. Retrying in minutes.");
                            } else {
                                Logger.d("Internal server error occured. Trying again to SQS...");
                                retryingToSecondaryServer = true;
                                retryDispatched = true;
                                // The resend runs as a new AsyncTask on this same object. This
                                // task still returns its response, but onPostExecute skips the
                                // callback once the resend has been dispatched.
                                callAsync(callback);
                            }
                        } else {
                            // Any other failure code also sends the next attempt back to the
                            // primary host.
                            if(retryingToSecondaryServer)
                                retryingToSecondaryServer = false;
                        }
                    } else {
                        retryingToSecondaryServer = false;
                    }

                    return response;
                } catch (Exception e) {
                    Logger.e("Request failed - " + request.param.toString(), e);
                    return new ABResponse(1000);
                }
            }

            @Override
            protected void onPostExecute(ABResponse response) {
                // The callback is not called for 204 or when this task handed off to a secondary retry.
                if(retryDispatched) return;
                if(response.status == 204) return;
                callback.done(ABRequest.this, response);
            }
        }.execute(this);
    }

    public ABRequest setParameter(Param param) {
        // Replaces the whole body rather than merging into it.
        this.param = param.toJson();
        return this;
    }

    public String getMethod() {
        return method;
    }

    public final String getUrl() {
        // The secondary endpoint can be overridden with the jalvato.events.url system property;
        // otherwise the path is appended to the configured host.
        return isRetryingToSecondaryServer() ? System.getProperty("jalvato.events.url", "https://secondary.events.example/sqs/mobile-events") : Constants.getHost() + url;
    }

    public boolean isRetryingToSecondaryServer() {
        return retryingToSecondaryServer;
    }

    public String getParam() {
        return param.toString();
    }

    public int getFailCount() { return failCount; }

    public JSONObject toJson() {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("requestMethod", this.method);
            jsonObj.put("requestEndpoint", this.url);
            jsonObj.put("requestBody", this.param);
            return jsonObj;
        } catch (Exception e) {}
        // Reached only if building the object throws, giving an empty object.
        return new JSONObject();
    }

    @Override
    public String toString() {
        return param.toString();
    }
}
