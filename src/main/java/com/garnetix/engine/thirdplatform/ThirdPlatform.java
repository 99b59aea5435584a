/*
 * Defines what every configured third-party platform offers: login, bind, logout, share, invite,
 * token retrieval and analytics events, along with its name, icon and configuration parameters.
 */
package com.garnetix.engine.thirdplatform;

import android.content.Context;

import com.garnetix.manager.InviteManager;
import com.garnetix.manager.ShareManager;
import com.garnetix.utils.NotProguard;

public interface ThirdPlatform extends NotProguard {
    
    public interface LoginCallback{
        public void onLoginSuccess();
        public void onLoginFailed();        
    }

    public void requestLogin(LoginCallback callback);

    public void requestShare(ShareManager.ShareRequest request);
    
    public void requestInvite(InviteManager.InviteRequest request);
    
    public int getIconResource();
    
    /**
     * ThirdPlatformManager matches platforms on this value, and its lookup returns the first
     * registered platform whose name equals the one asked for.
     */
    public String getName();

    public String getParam(String key);
    
    public boolean isSupportGoogle();

    public void requestLogout();

    /**
     * 第三方平台对应的等级事件统计
     */
    public void trackLevelFinished(Context context, String level);

    /**
     * 第三方平台对应的新手教程完成事件统计
     */
    public void trackCompletedTutorial(Context context);

    public void requestBind();

    public void getFBToken(ThirdPlatformManager.FBTokenListener tokenListener);
}
