package com.peltetra.framework;

import android.app.Activity;

import com.facebook.GraphResponse;
import com.garnetix.engine.controller.GarnetixController;
import com.garnetix.engine.thirdplatform.Facebook;
import com.garnetix.event.handler.InviteHandler;
import com.garnetix.manager.InviteManager;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facebook through the Garnetix SDK: invites through its invite manager, friends and the player's
 * own info through its Facebook platform. Results go to SocialGarnetixFacebook.actionResult:
 * 24 invite ({"code":0} sent, 1 cancelled, 2 failed), 26 friends list, 29 my info.
 */
public class FacebookWrapper {

    private static final String PLATFORM_NAME = "Facebook";
    private static Activity mActivity = null;

    /**
     * Rides on the Garnetix SDK, which brings up its Facebook platform: init is GarnetixWrapper's.
     */
    public static boolean initSDK(Activity activity, Hashtable<String, String> cpInfo, ILoginCallback callback) {
        mActivity = activity;
        return GarnetixWrapper.initSDK(activity, cpInfo, callback);
    }

    public static void setDebugMode(boolean debug) {
        GarnetixWrapper.setDebugMode(debug);
    }

    /**
     * info "data" is the game's JSON: "title" and "message" of the request.
     */
    public static void inviteFriends(Map<String, String> info) {
        InviteManager.InviteRequest request = new InviteManager.InviteRequest();
        try {
            JSONObject data = new JSONObject(info.get("data"));
            request.setCaption(data.optString("title")).setMessage(data.optString("message"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GarnetixController.getInstance().getInviteManager().requestInvite(mActivity, PLATFORM_NAME, request,
                new InviteHandler() {
                    @Override
                    protected void onInviteSuccess(String data) {
                        SocialGarnetixFacebook.actionResult(24, "{\"code\":0}");
                    }

                    @Override
                    protected void onUserCancel() {
                        SocialGarnetixFacebook.actionResult(24, "{\"code\":1}");
                    }

                    @Override
                    protected void onInviteFailed() {
                        SocialGarnetixFacebook.actionResult(24, "{\"code\":2}");
                    }
                });
    }

    /**
     * Reports the friends as a JSON array, "[]" when Facebook answered none.
     */
    public static void getFriendsInfo(String params) {
        getFacebook().requestFBUserFriendlist(new Facebook.FBUserFriendListListener() {
            @Override
            public void onCompleted(JSONArray jsonArray, GraphResponse response) {
                SocialGarnetixFacebook.actionResult(26, jsonArray == null ? "[]" : jsonArray.toString());
            }
        });
    }

    /**
     * Reports the player's Facebook profile as a JSON object, "{}" when Facebook answered none.
     */
    public static void getMyinfo(String params) {
        getFacebook().requestFBUserInfo(new Facebook.FBUserInfoListener() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                SocialGarnetixFacebook.actionResult(29, object == null ? "{}" : object.toString());
            }
        });
    }

    private static Facebook getFacebook() {
        return (Facebook) GarnetixController.getInstance().getThirdPlatformManager()
                .getThirdPlatformByName(PLATFORM_NAME);
    }
}
