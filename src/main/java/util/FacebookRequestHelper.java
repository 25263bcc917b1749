/*
 * Wraps the Facebook Graph API calls used around login: the permission list for the login dialog,
 * the /me request after login, fetching images from the user's profile-picture album, logging out
 * and revoking permissions. Each Graph request runs with executeAsync and reports through a
 * callback. getProfilePictureList chains two requests: getAlbumList loads the user's albums, and
 * the first album named PROFILE_ALBUM_NAME is passed to getAlbumPhotoList. That request's handler
 * turns each photo into a FacebookAlbumImage and hands the list to the listener. Every request
 * except requestLoginInfo uses AccessToken.getCurrentAccessToken(), so it needs a completed login.
 */
package util;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import data.FacebookAlbumImage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookRequestHelper {

    /**
     * Compared with each album's name by exact, case-sensitive equals, so an album titled
     * differently is not found.
     */
    public static final String PROFILE_ALBUM_NAME = "Profile Pictures";

    //facebook login permission list
    public static ArrayList<String> getLoginPermissionList() {
        // A new list is built on each call, so callers may append to it; user_photos is the
        // permission the album and photo requests below depend on.
        ArrayList<String> permissionList = new ArrayList<String>();
        permissionList.add("public_profile");
        permissionList.add("email");
        permissionList.add("user_birthday");
        permissionList.add("user_photos");
        return permissionList;
    }

    public static void requestLoginInfo(LoginResult loginResult, Bundle bundle, GraphRequest.GraphJSONObjectCallback callback) {
        // Uses the token from the fresh LoginResult rather than the current token; the bundle
        // becomes the request parameters and the callback runs when the response arrives.
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), callback);
        request.setParameters(bundle);
        request.executeAsync();
    }

    private static void getAlbumList(final String fbUserId, GraphRequest.Callback callback) {
        Bundle params = new Bundle();
        params.putString("fields", "albums");
        // Requests the fbUserId node with fields=albums; the response's albums.data array is what
        // getProfilePictureList scans.
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                fbUserId,
                params,
                HttpMethod.GET,
                callback
        );
        request.executeAsync();
    }

    private static void getAlbumPhotoList(String albumId, int limit, final IOnAlbumImageListListener callback) {
        Bundle params = new Bundle();
        params.putString("fields", "images");
        params.putBoolean("redirect", false);
        // A limit of 0 or less sends no limit parameter, leaving the page size to the Graph API.
        if (limit > 0) {
            params.putInt("limit", limit);
        }

        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/" + albumId + "/photos",
                params,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        ArrayList list = new ArrayList<FacebookAlbumImage>();
                        // A missing key throws JSONException and an error response gives a null
                        // JSON object; both land in the catch, and the listener still gets the
                        // images added before the failure, possibly none.
                        try {
                            JSONArray dataJsonArray = response.getJSONObject().getJSONArray("data");
                            if (dataJsonArray != null && dataJsonArray.length() > 0) {
                                for (int i = 0; i < dataJsonArray.length(); i++) {
                                    JSONArray imagesArray = dataJsonArray.getJSONObject(i).getJSONArray("images");
                                    if (imagesArray != null && imagesArray.length() > 0) {
                                        if (imagesArray.length() > 0) {
                                            // Only the first entry of each photo's images array is
                                            // kept; its source, width and height fill one
                                            // FacebookAlbumImage.
                                            JSONObject imageJson = imagesArray.getJSONObject(0);
                                            FacebookAlbumImage image = new FacebookAlbumImage();
                                            image.setImageUrl(imageJson.getString("source"));
                                            image.setWidth(imageJson.getInt("width"));
                                            image.setHeight(imageJson.getInt("height"));
                                            list.add(image);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The list handed over is never null, only empty when nothing parsed.
                        if (callback != null) {
                            callback.onComplete(list);
                        }
                    }
                }
        ).executeAsync();
    }

    //get the profile album photo list
    //callback - the facebook album image list
    public static void getProfilePictureList(String fbUserId, int limit, final IOnAlbumImageListListener callback) {
        // The listener must be non-null, because the not-found path below calls it without a
        // check.
        getAlbumList(fbUserId, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                ArrayList<FacebookAlbumImage> list = new ArrayList<FacebookAlbumImage>();
                boolean isEnd = false;
                try {
                    JSONArray dataJsonArray = response.getJSONObject().getJSONObject("albums").getJSONArray("data");
                    if (dataJsonArray != null && dataJsonArray.length() > 0) {
                        for (int i = 0; i < dataJsonArray.length(); i++) {
                            JSONObject item = dataJsonArray.getJSONObject(i);
                            // The first matching album wins; break stops the scan so only one
                            // photo request is sent.
                            if (PROFILE_ALBUM_NAME.equals(item.getString("name"))) {
                                String albumId = item.getString("id");
                                getAlbumPhotoList(albumId, limit, callback);
                                // Setting isEnd hands the duty of calling the listener to
                                // getAlbumPhotoList; when it stays false (no albums, no match, or
                                // a parse error) the listener gets an empty list here instead.
                                isEnd = true;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!isEnd) {
                    callback.onComplete(list);
                }
            }
        });
    }

    public interface IOnAlbumImageListListener {
        /**
         * Both paths of getProfilePictureList pass a freshly created list, so implementations need
         * no null check.
         */
        public void onComplete(ArrayList<FacebookAlbumImage> list);
    }

    public static void logout() {
        // Clears the SDK's local login state only; app permissions stay granted unless unlink is
        // called.
        LoginManager.getInstance().logOut();

    }

    public static void unlink(String fbUserId) {
        // DELETE on /{fbUserId}/permissions revokes the app's permissions for that user; the
        // response is only logged, so callers get no success signal and must call logout
        // themselves to clear the local session.
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/" + fbUserId + "/permissions",
                null,
                HttpMethod.DELETE,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        DebugLogger.i("test", "unlink facebook response : " + response);
                    }
                });
        request.executeAsync();
    }
}
