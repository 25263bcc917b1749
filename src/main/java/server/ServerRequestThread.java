/*
 * Drains a ServerRequestQueue on a background thread, sending each request over HttpURLConnection
 * with the WebView cookie store. run dequeues a request, skips it if cancelled, reports it started
 * and passes it to doProcessRequest. That method picks GET or a form POST, gives the response
 * stream to the request's listener, and reports processed or failed. An incomplete attempt counts
 * against MAX_RETRY_COUNT, and a session-expired reply triggers auto-login and re-queues the
 * request. The thread ends when dequeue finds nothing.
 */
package server;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.belrovan.android.dokidoki2.kr.DokiDokiApplication;

import ga.GAHelper;

import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.ProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

import util.DebugLogger;
import util.LogInHelper;

public class ServerRequestThread extends Thread {
    private static final String TAG = "ServerRequestThread";

    private HttpClient httpClient = new DefaultHttpClient();
    public CookieManager cookieManager;
    public ServerRequestQueue requestQueue;
    private ServerRequest serverRequest;

    private HttpURLConnection httpUrlConnection;

    private static final int READ_TIME_OUT = 15000;
    private static final int CONNECTION_TIME_OUT = 15000;

    public int retryCount;
    /**
     * With a limit of 1, the first incomplete attempt raises retryCount to 1 and reaches the
     * limit, so requestFailed fires and the next pass moves on.
     */
    public static final int MAX_RETRY_COUNT = 1;

    ServerRequestThread(ServerRequestQueue requestQueue) {
        // Turns off HTTP keep-alive for the whole process, not only for this thread's connections.
        System.setProperty("http.keepAlive", "false");

        this.requestQueue = requestQueue;
        // Sets up the cookie store that doProcessRequest reads and setCookieValue writes, and
        // starts syncing it.
        CookieSyncManager.createInstance(DokiDokiApplication.getContext());
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        CookieSyncManager.getInstance().startSync();

    }

    private void sendRequestStarted(ServerRequest request) {
        if (request.serverRequestResponseListener != null)
            request.serverRequestResponseListener.requestStarted(request);

    }

    private void sendRequestProcessed(ServerRequest request) {
        if (request.serverRequestResponseListener != null)
            request.serverRequestResponseListener.requestProcessed(request);
    }

    private void sendRequestFailed(ServerRequest request) {
        if (request.serverRequestResponseListener != null)
            request.serverRequestResponseListener.requestFailed(request);
    }

    @Override
    public void run() {
        retryCount = 0;

        // Starts as true so the first pass dequeues a request instead of working on a null one.
        boolean compleated = true;

        for (; ; ) {
            // Moves to the next request after a completed one, once the retry limit is reached, or
            // when none is held; otherwise the same request is sent again.
            if (compleated || retryCount >= MAX_RETRY_COUNT || serverRequest == null) {
                retryCount = 0;

                serverRequest = requestQueue.dequeue();
                if (serverRequest == null) {
                    requestQueue.clearThread(this);
                    return;
                }
            }
            if (serverRequest.getRequestState() == ServerRequest.STATE.CANCELED) {
                compleated = true;
                // Marking the request completed makes the next pass dequeue past the cancelled one
                // without calling any listener.
                continue;
            }

            sendRequestStarted(serverRequest);
            compleated = doProcessRequest(serverRequest);

            // Shuts the HttpClient down after the first request; the field then stays null, so
            // later passes skip this block.
            if (httpClient != null) {
                httpClient.getConnectionManager().closeExpiredConnections();
                httpClient.getConnectionManager().shutdown();
                httpClient = null;
            }

            // The connection is dropped after every attempt, so each attempt opens a new one.
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
                httpUrlConnection = null;
            }

            if (compleated)
                retryCount = 0;
            else {
                ++retryCount;
                // Requests that already reported failure inside doProcessRequest return true and
                // never reach this point.
                if (retryCount >= MAX_RETRY_COUNT) {
                    sendRequestFailed(serverRequest);
                }
            }
        }
    }

    /**
     * Returns true when the request is finished, including failures already reported (null URL,
     * FileNotFoundException) and session-expired requests re-queued after auto-login. Returns
     * false for an unhandled stream or any other exception, and that attempt counts toward the
     * retry limit.
     */
    private boolean doProcessRequest(ServerRequest serverRequest) {
        DebugLogger.i(TAG, "doProcessRequest");
        URL requestUrl = serverRequest.requestUrl;
        if (requestUrl == null) {
            sendRequestFailed(serverRequest);
            return true;
        }

        try {
            httpUrlConnection = (HttpURLConnection) requestUrl.openConnection();

            httpUrlConnection.setConnectTimeout(CONNECTION_TIME_OUT);

            httpUrlConnection.setReadTimeout(READ_TIME_OUT);

            String strUrl = requestUrl.toString();
            // Sends the cookies stored for this URL, including those saved from earlier responses
            // by setCookieValue.
            httpUrlConnection.setRequestProperty("Cookie", cookieManager.getCookie(strUrl));

            httpUrlConnection.setDefaultUseCaches(false);
            httpUrlConnection.setDoInput(true);

            HashMap<String, String> propertyData = serverRequest.getBodyProperty();
            if (propertyData != null && propertyData.size() > 0) {
                httpUrlConnection.setDoOutput(true);
                httpUrlConnection.setRequestMethod("POST");
                inputPostData(httpUrlConnection, propertyData);
            } else {
                httpUrlConnection.setRequestMethod("GET");
            }

            // HttpURLConnection throws here on an error status; the catch below treats
            // FileNotFoundException as a final failure and any other exception as an incomplete
            // attempt.
            InputStream in = httpUrlConnection.getInputStream();
            int contentLength = httpUrlConnection.getContentLength();
            // Cookies are saved even when the listener then fails to handle the body.
            setCookieValue(httpUrlConnection, strUrl);
            if (in == null)
                return false;
            boolean handled = false;
            if (serverRequest.serverRequestResponseListener != null) {
                handled = serverRequest.serverRequestResponseListener.handleStream(contentLength, in, serverRequest);
            }
            in.close();

            String rtCode = serverRequest.getRTCode();
            // These codes set retryCount to the limit, so if the attempt is judged incomplete,
            // run's increment takes it from 1 to 2 and reports failure without another try.
            if (!TextUtils.isEmpty(rtCode) && (rtCode.equals(ServerAPIConstants.SERVER_RETURN_CODE.HEART_NEED) || rtCode.equals(ServerAPIConstants.SERVER_RETURN_CODE.KEYWORD_FILTERING) || rtCode.equals(ServerAPIConstants.SERVER_RETURN_CODE.ALREADY_SELECTED_TOURNAMENT))) {
                retryCount = 1;
            }

            // An unhandled response still counts as finished if it was a session expiry that got
            // re-queued; otherwise it is incomplete.
            if (handled) {
                sendRequestProcessed(serverRequest);
                return true;
            } else if (!isSessionExpired(serverRequest))
                return false;
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            sendRequestFailed(serverRequest);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isSessionExpired(ServerRequest request) {
        // 서버 통신시 세션 에러 로그인 실패 코드인 경우 오토로그인을 시도
        if (ServerAPIConstants.SERVER_RETURN_CODE.SESSION_EXPIRE.equalsIgnoreCase(request.getRTCode()) && startAutoLogin() != null) {
            GAHelper.sendEvent("LOGIN", "RETURN");
            request.setRTCode("");
            request.setRTMessage("");
            requestQueue.enqueue(request);
            return true;
        }
        return false;
    }

    private ServerRequest startAutoLogin() {
        return LogInHelper.getSingleInstance().startAutoLogin(null);
    }

    /**
     * Copies each value of the response's Set-Cookie header into the cookie store under the
     * request URL.
     */
    private void setCookieValue(HttpURLConnection urlConnection, String url) {
        Map<String, List<String>> headerList = urlConnection.getHeaderFields();
        List cookies = null;
        for (Map.Entry<String, List<String>> header : headerList.entrySet()) {
            // header names are case-insensitive (Android's map ignores case, the JDK's does not)
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                cookies = header.getValue();
            }
        }
        if (cookies != null) {
            for (int i = 0; i < cookies.size(); i++) {
                cookieManager.setCookie(url, (String) cookies.get(i));
            }
        }
    }

    /**
     * Builds a form-style body; for {a="1", b="x y"} it writes a=1&b=x+y, with pair order
     * following HashMap iteration.
     */
    private void inputPostData(HttpURLConnection conn, HashMap<String, String> property) throws ProtocolException, UnsupportedEncodingException, IOException {
        if (property == null || property.size() <= 0)
            return;
        DataOutputStream writer = new DataOutputStream(conn.getOutputStream());
        Iterator iter = property.entrySet().iterator();
        StringBuilder postStr = new StringBuilder();
        while (iter.hasNext()) {
            Map.Entry item = (Map.Entry) iter.next();
            String paramStr = (String) item.getValue();
            String strValue = URLEncoder.encode(new String(paramStr.getBytes("UTF-8")));
            postStr.append((String) item.getKey());
            postStr.append("=");
            postStr.append(strValue);
            postStr.append("&");
        }
        // The early return above guarantees at least one pair, so there is always a trailing '&'
        // to drop.
        String postData = postStr.toString().substring(0, postStr.toString().length() - 1);
        // the body may carry credentials, so only its size is logged
        DebugLogger.i("test", "postStr length : " + postData.length());
        // writeBytes keeps only the low byte of each char, which is enough for URL-encoded values.
        writer.writeBytes(postData);
        writer.flush();
    }
}
