package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's GraphRequest (a sign-in service not reached here). It answers
 * from the stand-in account (see Profile): "me" gives id, name and email, "my friends" gives the
 * configured friend ids. Without a current access token the answer is null and the response
 * carries an error. Callbacks run on the main thread, after executeAsync returns.
 */
public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback meCallback;
    private final GraphJSONArrayCallback friendsCallback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback meCallback,
            GraphJSONArrayCallback friendsCallback) {
        this.accessToken = accessToken;
        this.meCallback = meCallback;
        this.friendsCallback = friendsCallback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback, null);
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, null, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(this::executeAndWait);
    }

    /** Answers the request and calls its callback on the calling thread. */
    void executeAndWait() {
        try {
            if (accessToken == null) {
                String error = "An active access token must be used to query information about the current user.";
                if (meCallback != null) {
                    meCallback.onCompleted(null, new GraphResponse(null, error));
                } else if (friendsCallback != null) {
                    friendsCallback.onCompleted(null, new GraphResponse(null, error));
                }
            } else if (meCallback != null) {
                Profile profile = Profile.configured();
                JSONObject me = new JSONObject()
                        .put("id", profile.getId())
                        .put("name", profile.getName())
                        .put("email", Profile.configuredEmail());
                meCallback.onCompleted(me, new GraphResponse(me, null));
            } else if (friendsCallback != null) {
                JSONArray friends = new JSONArray();
                for (String id : Profile.configuredFriendIds()) {
                    friends.put(new JSONObject().put("id", id));
                }
                friendsCallback.onCompleted(friends, new GraphResponse(friends, null));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
