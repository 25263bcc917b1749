/*
 * Makes one blocking HTTP call per ABRequest with HttpURLConnection and collects the status and
 * any body text into an ABResponse. Methods other than GET also write the request's JSON body. The
 * connection is disconnected on every path, including thrown IOExceptions.
 */
package io.jalvato.networking;

import io.jalvato.JalvaTo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the request's JSON body to getUrl() and reads the status and body. The app token goes in
 * the Authorization header (a 401 means it was refused).
 */
public class ABHttpClient {
    public ABResponse call(ABRequest request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            // Allows 10 s to connect and 10 s per read. A timeout throws an IOException out of
            // call.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod(request.getMethod());
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (JalvaTo.appToken != null) {
                conn.setRequestProperty("Authorization", "Bearer " + JalvaTo.appToken);
            }
            // A GET sends no body, since opening the output stream would turn the request into a
            // POST.
            if (!"GET".equals(request.getMethod())) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(request.getParam().getBytes("UTF-8"));
                out.close();
            }

            ABResponse response = new ABResponse(conn.getResponseCode());
            // For status 400 and above the body comes from the error stream, which can be null
            // when the server sent none. body then stays null.
            InputStream in = response.status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in != null) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                // Reads in 4 KB chunks to end of stream, then decodes all bytes at once, so UTF-8
                // characters split across chunks stay whole.
                while ((n = in.read(chunk)) != -1) {
                    buf.write(chunk, 0, n);
                }
                in.close();
                response.body = buf.toString("UTF-8");
            }
            return response;
        } finally {
            conn.disconnect();
        }
    }
}
