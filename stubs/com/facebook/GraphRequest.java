// Stand-in for the Facebook SDK's GraphRequest (not served). No Graph server here: the answer
// is built from system properties and delivered on the main looper.
// Reads: facebook.account.name, facebook.account.email, facebook.account.gender,
// facebook.account.birthday (MM/DD/YYYY) for the user node ("me" or the token's user id; the
// id is the token's); facebook.account.photos (comma-separated image URLs) for one album named
// "Profile Pictures" and its photos; without it the user has no albums.
// "DELETE /<id>/permissions" answers {"success":true}. Without a token the answer is an error.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike the SDK, this stub makes no HTTPS call: answer() matches three paths against the token's
 * user id and returns an error response for anything else.
 */
public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private static final int PHOTO_SIZE = 720;

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Returns nothing here, while the SDK's executeAsync returns a GraphRequestAsyncTask.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response;
                try {
                    response = answer();
                } catch (JSONException e) {
                    response = new GraphResponse(null, e.getMessage());
                }
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private GraphResponse answer() throws JSONException {
        if (accessToken == null) {
            return new GraphResponse(null, "no access token");
        }
        String userId = accessToken.getUserId();
        String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        Bundle params = parameters != null ? parameters : new Bundle();
        String[] photos = TextUtils.isEmpty(System.getProperty("facebook.account.photos"))
                ? new String[0] : System.getProperty("facebook.account.photos").split(",");

        if (httpMethod == HttpMethod.DELETE && path.equals(userId + "/permissions")) {
            return new GraphResponse(new JSONObject().put("success", true), null);
        }
        if (httpMethod == HttpMethod.GET && (path.equals("me") || path.equals(userId))) {
            String fields = params.getString("fields");
            // Without a fields parameter, every set property is returned here; the Graph API
            // instead returns only its default fields, such as id and name.
            List<String> wanted = fields != null ? Arrays.asList(fields.split(",")) : null;
            JSONObject user = new JSONObject().put("id", userId);
            String[] names = {"name", "email", "gender", "birthday"};
            for (String name : names) {
                String value = System.getProperty("facebook.account." + name);
                if (value != null && (wanted == null || wanted.contains(name))) {
                    user.put(name, value);
                }
            }
            if (wanted != null && wanted.contains("albums")) {
                JSONArray albums = new JSONArray();
                if (photos.length > 0) {
                    albums.put(new JSONObject().put("id", userId + "_profile").put("name", "Profile Pictures"));
                }
                user.put("albums", new JSONObject().put("data", albums));
            }
            return new GraphResponse(user, null);
        }
        if (httpMethod == HttpMethod.GET && path.equals(userId + "_profile/photos")) {
            int limit = params.getInt("limit", 0);
            JSONArray data = new JSONArray();
            for (int i = 0; i < photos.length && (limit <= 0 || i < limit); i++) {
                JSONObject image = new JSONObject().put("source", photos[i].trim())
                        .put("width", PHOTO_SIZE).put("height", PHOTO_SIZE);
                data.put(new JSONObject().put("id", userId + "_photo" + i).put("images", new JSONArray().put(image)));
            }
            return new GraphResponse(new JSONObject().put("data", data), null);
        }
        return new GraphResponse(null, "unknown path " + graphPath);
    }
}
