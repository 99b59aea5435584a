/*
 * Wraps the Facebook SDK behind ThirdPlatform: login and account binding, link and photo sharing,
 * game-request invites, Graph API profile and friend queries, and app event logging. The
 * constructor initialises the SDK, registers a single CallbackManager with LoginManager, and uses
 * the event bus to forward activity results to that manager. Any request that finds no token
 * records in state what should happen once authorisation finishes, then opens the login. The
 * shared login callback reads state to carry on with that action. isBind decides whether the
 * server login becomes a sign-in or an account upgrade. Results go back to callers as bus events
 * or listener calls.
 */
package com.garnetix.engine.thirdplatform;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.garnetix.R;
import com.garnetix.engine.GarnetixApplication;
import com.garnetix.engine.controller.GarnetixController;
import com.garnetix.entity.User;
import com.garnetix.event.Handle;
import com.garnetix.event.InviteEvent;
import com.garnetix.event.PlatformReleaseEvent;
import com.garnetix.event.ShareEvent;
import com.garnetix.event.UserLoginEvent;
import com.garnetix.event.UserUpgradeEvent;
import com.garnetix.event.exevent.ActivityResultEvent;
import com.garnetix.event.exevent.ActivityStartEvent;
import com.garnetix.event.handler.EventHandler;
import com.garnetix.manager.InviteManager;
import com.garnetix.manager.ShareManager;
import com.garnetix.network.ThirdPlatformLoginRequest;
import com.garnetix.utils.GarnetixLogger;
import com.garnetix.utils.GarnetixString;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Facebook extends BaseThirdPlatform {

    /**
     * The login callback, the share dialog and every game request dialog are all registered on
     * this one manager.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private GameRequestDialog requestDialog;
    private ShareLinkContent content;
    private ShareManager.ShareRequest request;
    /**
     * Kept so that, in state 3, the login callback can build the game request from it after
     * authorisation.
     */
    private InviteManager.InviteRequest inviteRequest;
    /**
     * Null until the first successful login, then replaced on each one. The request methods count
     * as authorised only when this field and the SDK's current token are both present.
     */
    private AccessToken accessToken;
    /**
     * Stored by the request methods so the login callback can finish a deferred user-info query
     * (state 4).
     */
    private FBUserInfoListener userinfoListener;
    /**
     * Stored so the login callback can finish a deferred friend-list query (state 5).
     */
    private FBUserFriendListListener friendListener;
    /**
     * Once set, this listener hears about every later successful login, not only those started in
     * state 6.
     */
    private ThirdPlatformManager.FBTokenListener tokenListener;

    // 授权成功后的操作: 0 登录 1 分享 2 邀请 3 授权后邀请
    // 4 获取用户信息 5 获取好友列表 6 只取 token
    private int state = 0;

    /**
     * Counts login retries after error code -28001; it is raised only in onLoginFailed and starts
     * again at 0 with each authorisation that leads to a server login.
     */
    private int failedCount = 0;
    /**
     * Set to true by requestBind and false by requestLogin. It picks the server request's bind
     * flag and decides whether cancels and errors post an upgrade event or a login event.
     */
    private boolean isBind = false;

    private boolean first_login = false;
    private AccessTokenTracker accessTokenTracker;

    public Facebook(Map<String, String> paramMap) {
        super(paramMap);

        // This anonymous handler ties the object to the controller's event bus. It is the only
        // route by which activity results, platform release and activity start reach the SDK from
        // here.
        GarnetixController.getInstance().getEventBus()
                .register(new EventHandler() {

                    @Handle(value = ActivityResultEvent.class)
                    private void onActivityResult(ActivityResultEvent event) {
                        GarnetixLogger.warn("", "event.getRequestCode(): " + event.getRequestCode());
                        GarnetixLogger.warn("", "event.getResultCode(): " + event.getResultCode());
                        GarnetixLogger.warn("", "event.getData(): " + event.getData());
                        // Without this forwarding, none of the callbacks registered on
                        // callbackManager would run: not the login callback, not the share
                        // callback, not the game request callbacks.
                        callbackManager.onActivityResult(event.getRequestCode(), event.getResultCode(), event.getData());
                    }

                    @Handle(value = PlatformReleaseEvent.class)
                    private void onPlatformRelease(PlatformReleaseEvent event) {
                        GarnetixLogger.warn("Facebok", "onPlatformRelease ===============>>>>>" + accessTokenTracker);
                        if (accessTokenTracker != null) {
                            accessTokenTracker.stopTracking();
                        }
                    }

                    @Handle(value = ActivityStartEvent.class)
                    private void onActivityStart(ActivityStartEvent event) {
                        try {
                            // Activates app event logging under the configured appId each time an
                            // activity starts. Failures are only logged, so they cannot break the
                            // start.
                            AppEventsLogger.activateApp(GarnetixApplication.getInstance(), paramMap.get("appId"));
                        } catch (Exception e) {
                            GarnetixLogger.warn(e);
                        }
                    }
                });

        try {
            // Any exception from the deferred app link fetch is swallowed, so it cannot stop
            // construction.
            AppLinkData.fetchDeferredAppLinkData(GarnetixController.getInstance().getContext().getApplicationContext(),
                    new AppLinkData.CompletionHandler() {
                        @Override
                        public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                            // 未使用延迟深层链接数据
                        }
                    });
        } catch (Exception e) {

        }

        // The configured appId is set before sdkInitialize is called, and both happen before the
        // CallbackManager and LoginManager below are used.
        FacebookSdk.setApplicationId(paramMap.get("appId"));
        FacebookSdk.sdkInitialize(GarnetixController.getInstance().getContext().getApplicationContext());
        AppEventsLogger.activateApp(GarnetixApplication.getInstance());
        
        callbackManager = CallbackManager.Factory.create();
        // One login callback serves every flow. state, set by whichever request method opened
        // authorisation, chooses what this callback continues with.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Stored before dispatching, so the Graph requests continued in states 4 and 5 run
                // with this token.
                accessToken = loginResult.getAccessToken();

                if (null != tokenListener) {
                    tokenListener.onFBToken(accessToken);
                }

                if (state == 0) {
                    failedCount = 0;
                    // Exchanges the Facebook token for a game account. isBind makes the exchange
                    // an upgrade of the current account instead of a login.
                    requestFBLogin(accessToken.getToken(), isBind, first_login);
                } else if (state == 1) {
                    // The cast assumes garnetix_icon is bitmap-backed; any other drawable type throws
                    // ClassCastException.
                    BitmapDrawable icon = (BitmapDrawable) GarnetixController.getInstance().getTopContext().getResources()
                            .getDrawable(R.drawable.garnetix_icon);
                    // The share made after authorisation is a photo of the app icon. The link
                    // content from the stored ShareRequest is only built in requestShare, when a
                    // token already exists.
                    SharePhoto photo = new SharePhoto.Builder().setBitmap(icon.getBitmap()).build();
                   SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
                    
                    // The progress shown here is dismissed either by shareCallback or by the
                    // failure branch below.
                    GarnetixController.getInstance().showProgress(GarnetixString.network_loading_loading);

                    Profile profile = Profile.getCurrentProfile();
                    GarnetixLogger.warn("", "canShowLinkShareDialog : " +canShowLinkShareDialog );
                    GarnetixLogger.warn("","profile : " + profile);
                    GarnetixLogger.warn("","hasPublishPermission : " + accessToken.getPermissions().contains("publish_actions"));
                    
                    // The dialog is preferred when it can show photos. Direct posting through ShareApi
                    // needs both a current profile and the publish_actions permission.
                    if (shareDialog.canShow(content)) {
                        shareDialog.show(content);
                    } else if (profile != null && hasPublishPermission()) {
                        ShareApi.share(content, shareCallback);
                    } else {
                        GarnetixLogger.warn("", "Facebook share error");
                        GarnetixController.getInstance().getEventBus().post(new ShareEvent(ShareEvent.FAILED, null));
                        GarnetixController.getInstance().requestDismissProgress();
                    }
                } else if (state == 3) {
                    // Follows the same game request flow as requestInvite, but builds it from the
                    // stored inviteRequest after authorisation. InviteEvent codes 0, 1 and 2 mean
                    // success, cancel and error.
                    requestDialog = new GameRequestDialog((Activity) GarnetixController.getInstance().getContext());
                    requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
                        @Override
                        public void onSuccess(GameRequestDialog.Result result) {
                            System.err.println(result);
                            GarnetixController.getInstance().getEventBus().post(new InviteEvent(0, null));
                        }

                        @Override
                        public void onCancel() {
                            GarnetixController.getInstance().getEventBus().post(new InviteEvent(1, null));
                        }

                        @Override
                        public void onError(FacebookException error) {
                            GarnetixController.getInstance().getEventBus().post(new InviteEvent(2, null));
                        }
                    });

                    GameRequestContent gameRequestContent = new GameRequestContent.Builder().setMessage(inviteRequest.getMessage())
                            .setTitle(inviteRequest.getCaption()).build();
                    requestDialog.show(gameRequestContent);
                } else if (state == 4) {
                    // States 4 and 5 resume the Graph queries that requestFBUserInfo and
                    // requestFBUserFriendlist deferred. In state 6 nothing follows the token
                    // listener call above.
                    fetchUserInfo(userinfoListener);
                } else if (state == 5) {
                    fetchFriendList(friendListener);
                }
            }

            @Override
            public void onCancel() {
                GarnetixLogger.warn("Facebook onCancel", "Facebook   onCancel");

                // A cancelled share or invite reports to its caller. Otherwise a cancelled bind
                // reports an upgrade event and a cancelled login reports a login event, both with
                // code 1.
                if (state == 1 || state == 3) {
                    GarnetixController.getInstance().getEventBus()
                            .post(state == 1 ? new ShareEvent(ShareEvent.USER_CANCEL, null) : new InviteEvent(1, null));
                    return;
                }
                if (isBind) {
                    GarnetixController.getInstance().getEventBus()
                            .post(new UserUpgradeEvent(1, null));
                } else {
                    GarnetixController.getInstance().getEventBus()
                            .post(new UserLoginEvent(1, null));
                }

                // Only a cancelled login or bind closes the login activity; share and invite
                // cancels return before reaching this point.
                Activity activity = GarnetixController.getInstance().getLoginManager().getLoginActivity();
                if (activity != null) {
                    activity.finish();
                }
            }

            @Override
            public void onError(FacebookException error) {
                // Both log lines record the SDK's error message; the event posted below carries no
                // details.
                GarnetixLogger.warn("Facebook Error", "FacebookException  Message : " + error.getMessage());
                GarnetixLogger.warn("Facebook Error", "FacebookException  Localized : " + error.getLocalizedMessage());

                // A share or invite reports its failure to its caller, a bind an upgrade event and
                // anything else a login event with code 2.
                if (state == 1 || state == 3) {
                    GarnetixController.getInstance().getEventBus()
                            .post(state == 1 ? new ShareEvent(ShareEvent.FAILED, null) : new InviteEvent(2, null));
                } else {
                    GarnetixController.getInstance().getEventBus()
                            .post(isBind ? new UserUpgradeEvent(2, null) : new UserLoginEvent(2, null));
                }
            }
        });

        initDialog();
    }

    private void initDialog() {
        // Prefers the login manager's current activity. Otherwise it falls back to the
        // controller's context, which must then be an Activity for the cast to succeed.
        Activity activity = GarnetixController.getInstance().getLoginManager().getCurrentActivity();
        if (activity == null) {
            activity = (Activity) GarnetixController.getInstance().getContext();
        }
        shareDialog = new ShareDialog(activity);
        // The same callback serves dialog shares and ShareApi posts, so every share outcome posts
        // its ShareEvent and dismisses progress in one place.
        shareDialog.registerCallback(callbackManager, shareCallback);
        
        // Checked once, against ShareLinkContent, for the link share in requestShare.
        canShowLinkShareDialog = ShareDialog.canShow(ShareLinkContent.class);
    }
    
    private boolean canShowLinkShareDialog;
    
    /**
     * Field initialisers run before the constructor body, so this callback already exists when the
     * constructor calls initDialog and registers it.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            GarnetixController.getInstance().getEventBus().post(new ShareEvent(ShareEvent.SUCCESS, null));
            // Dismisses the progress shown by the share path in the login callback. A link share
            // from requestShare shows no progress of its own.
            GarnetixController.getInstance().requestDismissProgress();
        }

        @Override
        public void onCancel() {
            GarnetixController.getInstance().getEventBus().post(new ShareEvent(ShareEvent.USER_CANCEL, null));
            GarnetixController.getInstance().requestDismissProgress();
        }

        @Override
        public void onError(FacebookException error) {
            GarnetixLogger.warn("FacebookShare", "FacebookShare error : " + error);
            GarnetixController.getInstance().getEventBus().post(new ShareEvent(ShareEvent.FAILED, null));
            GarnetixController.getInstance().requestDismissProgress();
        }
    };
    
    /**
     * Reads the SDK's current token rather than the accessToken field, so the permission check
     * reflects the token the SDK holds at this moment.
     */
    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }

    /**
     * Each call creates a new login request and connects it. A retry calls this method again with
     * the same token and flags.
     */
    private void requestFBLogin(String fb_token, Boolean isBind, Boolean first_login) {
        new ThirdPlatformLoginRequest("facebook", fb_token, null, isBind) {

            @Override
            protected void onLoginSuccess(String userId, String displayName, String loginToken, String tpName,
                    String tpUserId) {
                if (!isBind) {
                    // 第三方平台登录返回
                    GarnetixController.getInstance().reloginUser(userId, displayName, loginToken, tpName, tpUserId, User.USERTYPE_FACEBOOK);
                } else {
                    // 第三方平台升级返回
                    GarnetixController.getInstance().upgradeAccount(userId, displayName, loginToken, tpName, tpUserId,
                            "Facebook");
                }

                // Whether the result was a login or an upgrade, the login activity is finished if
                // one is still referenced.
                Activity loginActivity = GarnetixController.getInstance().getLoginManager().getLoginActivity();
                if (loginActivity != null) {
                    loginActivity.finish();
                } else {
                    GarnetixLogger.error("Facebook", "Cannot get LoginActivity From Reference.");
                }
            }

            @Override
            protected void onLoginFailed(int code, String message) {
                GarnetixLogger.verbose("Facebook TPLogin Failed.");
                // The activity resolved here is used only by handleLoginFailure.
                Activity activity = GarnetixController.getInstance().getLoginManager().getCurrentActivity();
                if (activity == null) {
                    activity = (Activity) GarnetixController.getInstance().getContext();
                }
                // 登录失败时最多重试 3 次
                if (failedCount < 3 && code == -28001) {
                    requestFBLogin(fb_token, isBind, first_login);
                    failedCount++;
                    return;
                }
                if (failedCount == 3 && code == -28001) {
                    GarnetixController.getInstance().getLoginManager().handleLoginFailure(activity);
                }

                // Runs on every failure that issued no retry.
                GarnetixController.getInstance().getEventBus()
                        .post(new UserLoginEvent(2, null));

                // The server's message is shown to the user as a toast.
                GarnetixController.getInstance().showToast(message);

                Activity loginActivity = GarnetixController.getInstance().getLoginManager().getLoginActivity();
                if (loginActivity != null) {
                    loginActivity.finish();
                }

                // Dismisses the progress that requestLogin or requestBind showed when
                // authorisation began.
                GarnetixController.getInstance().requestDismissProgress();
            }

        }.connect();
    }

    private void openFacebookAuthorize() {
        // Prefers the login activity. Otherwise it uses the top context, which must be an Activity
        // for the cast.
        Activity activity = GarnetixController.getInstance().getLoginManager().getLoginActivity();
        if (activity == null) {
            activity = (Activity) GarnetixController.getInstance().getTopContext();
        }
        // Asks only for read permissions. publish_actions, which the direct share paths check for,
        // is not requested here.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends", "user_events"));
    }

    /**
     * 用户登录
     */
    @Override
    public void requestLogin(LoginCallback callback) {
        // Results reach callers as UserLoginEvent posts from the login callback and the server
        // request, not through the callback argument.
        isBind = false;
        state = 0; // login

        // Clears the SDK session before authorising, so this login does not reuse a cached
        // session.
        requestLogout();

        openFacebookAuthorize();
        GarnetixController.getInstance().showProgress(GarnetixString.network_loading_login);
    }

    /**
     * 分享
     */
    @Override
    public void requestShare(ShareManager.ShareRequest request) {
        // state 0 here means no authorisation is pending. The branch below runs only when both
        // tokens exist; otherwise the share continues from the login callback as state 1.
        state = 0;

        this.request = request;

        if (accessToken == null || AccessToken.getCurrentAccessToken() == null) {
            state = 1;// share
            openFacebookAuthorize();
        }

        if (state == 0) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentTitle(request.getCaption())
                    .setContentDescription(request.getDescription())
                    .setContentUrl(Uri.parse(request.getTargetLink())).build();

            Profile profile = Profile.getCurrentProfile();
            GarnetixLogger.warn("", "canShowLinkShareDialog : " +canShowLinkShareDialog );
            GarnetixLogger.warn("","profile : " + profile);
            // This line is reached only when accessToken is non-null, so reading its permissions
            // cannot hit a null field.
            GarnetixLogger.warn("","hasPublishPermission : " + accessToken.getPermissions().contains("publish_actions"));
            
            // Uses the link capability found in initDialog. When the dialog cannot show links,
            // direct posting needs both a profile and publish_actions.
            if (canShowLinkShareDialog) {
                shareDialog.show(content);
            } else if (profile != null && hasPublishPermission()) {
                ShareApi.share(content, shareCallback);
            } else {
                GarnetixLogger.warn("", "Facebook share error");
                GarnetixController.getInstance().getEventBus().post(new ShareEvent(ShareEvent.FAILED, null));
            }
        }
    }

    @Override
    public String getName() {
        // Returns "Facebook", the simple class name, which is the name ThirdPlatformManager
        // matches on.
        return this.getClass().getSimpleName();
    }

    @Override
    public int getIconResource() {
        return R.drawable.garnetix_fb_icon;
    }

    @Override
    public void requestLogout() {
        LoginManager.getInstance().logOut();
    }

    @Override
    public void requestInvite(InviteManager.InviteRequest request) {
        // Stored before the token check, so the state 3 continuation can read it after
        // authorisation.
        inviteRequest = request;
        state = 2;// requestInvite

        // As for share, user info and friend list, both the field and the SDK's current token
        // must be present.
        if (accessToken == null || AccessToken.getCurrentAccessToken() == null) {
            state = 3;// invite
            openFacebookAuthorize();
        }

        if (state == 2) {
            // Each invite gets a new dialog, registered on the shared callbackManager so its
            // result arrives through the forwarded activity results. The controller's context must
            // be an Activity.
            requestDialog = new GameRequestDialog((Activity) GarnetixController.getInstance().getContext());
            requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
                @Override
                public void onSuccess(GameRequestDialog.Result result) {
                    GarnetixController.getInstance().getEventBus().post(new InviteEvent(0, null));
                }

                @Override
                public void onCancel() {
                    GarnetixController.getInstance().getEventBus().post(new InviteEvent(1, null));
                }

                @Override
                public void onError(FacebookException error) {
                    GarnetixController.getInstance().getEventBus().post(new InviteEvent(2, null));
                }
            });

            GameRequestContent gameRequestContent = new GameRequestContent.Builder().setMessage(request.getMessage())
                    .setTitle(request.getCaption()).build();
            requestDialog.show(gameRequestContent);
        }
    }

    @Override
    public void requestBind() {
        // Works like requestLogin except for isBind. That flag turns the server exchange into
        // upgradeAccount and makes a cancel or error post UserUpgradeEvent.
        isBind = true;
        state = 0; // login

        requestLogout();

        openFacebookAuthorize();
        GarnetixController.getInstance().showProgress(GarnetixString.network_loading_login);
    }

    @Override
    public boolean isSupportGoogle() {
        // Reports that this platform provides no Google support.
        return false;
    }

    @Override
    public void trackLevelFinished(Context context, String level) {
        // Logs the SDK's standard achieved-level event. For example, level "5" is sent as
        // EVENT_PARAM_LEVEL "5".
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_LEVEL, level);
        logger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, params);
    }

    @Override
    public void trackCompletedTutorial(Context context) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        Bundle params = new Bundle();
        // A success parameter of 1 marks the tutorial as completed.
        params.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, 1);
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL, params);
    }

    public void requestFBUserInfo(FBUserInfoListener userinfoListener) {
        // The listener is stored first, so a query deferred until after authorisation still
        // reaches it.
        this.userinfoListener = userinfoListener;
        if (accessToken == null || AccessToken.getCurrentAccessToken() == null) {
            state = 4; // 获取用户信息
            openFacebookAuthorize();
        } else {
            fetchUserInfo(userinfoListener);
        }

    }

    /**
     * Without both tokens it authorises as state 6, so the login callback only hands the token on.
     */
    @Override
    public void getFBToken(ThirdPlatformManager.FBTokenListener tokenListener) {
        this.tokenListener = tokenListener;
        if (accessToken == null || AccessToken.getCurrentAccessToken() == null) {
            state = 6; // 只取 token
            openFacebookAuthorize();
        } else {
            // With both tokens present, the listener is called straight away, on this thread, with
            // the stored token.
            tokenListener.onFBToken(accessToken);
        }

    }

    public void requestFBUserFriendlist(FBUserFriendListListener friendListener) {
        // Same pattern as requestFBUserInfo: query now if authorised, otherwise authorise in state
        // 5 and let the login callback query.
        this.friendListener = friendListener;
        if (accessToken == null || AccessToken.getCurrentAccessToken() == null) {
            state = 5; // 获取好友列表
            openFacebookAuthorize();
        } else {
            fetchFriendList(friendListener);
        }
    }

    private void fetchUserInfo(final FBUserInfoListener userinfoListener) {
    // A Graph "me" request made with the stored token. The result object and response are handed
    // straight to the listener, so handling an error is the listener's job.
    GraphRequest request = GraphRequest.newMeRequest(accessToken,
        new GraphRequest.GraphJSONObjectCallback() {
          @Override
          public void onCompleted(JSONObject object, GraphResponse response) {
              userinfoListener.onCompleted(object, response);
          }
        });

        Bundle parameters = new Bundle();
        // These are the profile fields requested. "locale,name," is written as one piece, but the
        // joined string lists the same fields as the one in fetchFriendList.
        parameters.putString("fields", 
            "id,"
            + "birthday,"
            + "first_name,"
            + "gender,"
            + "last_name,"
            + "link,"
            + "location,"
            + "locale,name,"
            + "timezone,"
            + "updated_time,"
            + "verified,"
            + "picture");
        request.setParameters(parameters);
        // Runs asynchronously, so this method returns before the listener is called.
        request.executeAsync();
    }

    private void fetchFriendList(final FBUserFriendListListener listener) {
        // Requests the same field list as fetchUserInfo for each friend, using the stored token,
        // and passes the array and response unchanged to the listener.
        GraphRequest request = GraphRequest.newMyFriendsRequest(
                accessToken,
                new GraphRequest.GraphJSONArrayCallback() {
                    @Override
                    public void onCompleted(JSONArray jsonArray, GraphResponse response) {
                       listener.onCompleted(jsonArray, response);
                    }

                });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,"
                + "birthday,"
                + "first_name,"
                + "gender,"
                + "last_name,"
                + "link,"
                + "location,"
                + "locale,"
                + "name,"
                + "timezone,"
                + "updated_time,"
                + "verified,"
                + "picture");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Implemented by callers of requestFBUserInfo. It is called once per completed query, on its
     * own or after authorisation.
     */
    public interface FBUserInfoListener {

        /**
         * 获取用户信息回调
         */
        public void onCompleted(JSONObject object, GraphResponse response);
    }

    /**
     * Implemented by callers of requestFBUserFriendlist to receive the friends array together with
     * the raw Graph response.
     */
    public interface FBUserFriendListListener {

        /**
         * 获取用户好友列表回调
         */
        public void onCompleted(JSONArray jsonArray, GraphResponse response);
    }

}
