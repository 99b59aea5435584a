/*
 * Central singleton of the SDK. init builds one controller from a run config and registers it with
 * the application holder so getInstance can find it. It then fills the localized strings, starts
 * each manager field and sends an open ping on a background thread. Login, upgrade and register
 * calls write credentials to the account info and then hand off to the user session, which
 * announces changes on the event bus. The four-state dialogState and the dismissPending flag,
 * shared with the listener and task classes of this package, coordinate one progress dialog across
 * threads, and all view work is posted to the main looper.
 */
package com.garnetix.engine.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetix.entity.User;
import com.garnetix.log.DebugLogger;
import com.garnetix.engine.GarnetixApplication;
import com.garnetix.engine.GarnetixRunConfig;
import com.garnetix.engine.bridge.EventBridge;
import com.garnetix.engine.manager.AccountInfo;
import com.garnetix.engine.manager.BaseManager;
import com.garnetix.engine.manager.EventBus;
import com.garnetix.engine.manager.impl.ExceptionManagerImpl;
import com.garnetix.engine.manager.impl.InviteManagerImpl;
import com.garnetix.engine.manager.impl.LoginManagerImpl;
import com.garnetix.engine.manager.impl.ShareManagerImpl;
import com.garnetix.engine.thirdplatform.ThirdPlatformManager;
import com.garnetix.engine.track.TrackManagerImpl;
import com.garnetix.event.PlatformReleaseEvent;
import com.garnetix.event.UserRegisterEvent;
import com.garnetix.manager.ExceptionManager;
import com.garnetix.manager.InviteManager;
import com.garnetix.manager.ShareManager;
import com.garnetix.manager.TrackManager;
import com.garnetix.network.NetworkClient;
import com.garnetix.utils.DataReporter;
import com.garnetix.utils.GarnetixLogger;
import com.garnetix.utils.GarnetixString;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONArray;

/**
 * Instances come only from init, since the constructor is private; other code reaches the
 * registered one through getInstance.
 */
public final class GarnetixController
{
    /**
     * Sdk version
     */
    public static String sdkVersion = "2016111000100051";
    /**
     * Switch user
     */
    public static boolean switchUser = false;
    /**
     * Debug mode
     */
    public static boolean debugMode = false;

    /**
     * Copied from the run config by the constructor; like the other static flags it is overwritten
     * by each later init.
     */
    public static boolean registerEnabled = false;
    /**
     * Plain values copied once from the run config; loginType changes only through setLoginType.
     */
    private String appKey, appId, channelId, locale, loginType;
    private int     screenOrientation;
    /**
     * Display density factor, read once in the constructor and used by getScaledSize.
     */
    private float   density;

    /**
     * Caller-supplied map read by getExtraAttribute; a missing key yields null.
     */
    private Map<String, String> extraAttributes;
    /**
     * Held softly, so the context can be reclaimed; getContext then throws rather than returning
     * null.
     */
    private SoftReference<Context>  contextReference;
    /**
     * Bound to the main looper, so every runnable posted through runOnMainThread runs on the UI
     * thread, whichever thread posts it.
     */
    private Handler mainHandler;

    /**
     * initManagers and release find manager fields by reflection: any field whose declared type is
     * a BaseManager subtype gets init and release calls, so adding such a field enrolls it
     * automatically.
     */
    private ShareManager          shareManager;
    private InviteManager         inviteManager;
    private ExceptionManager      exceptionManager;
    private ThirdPlatformManager  thirdPlatformManager;
    private LoginManagerImpl      loginManager;
    private UserSessionManager    userSession;
    private TrackManager          trackManager;
    private AccountInfo        accountInfo;
    private EventBus            eventBus;
    private SystemInfo          systemInfo;
    private JSONArray           extraJson;
    /**
     * Last handle returned by getDatabase, replaced on each call.
     */
    private SQLiteDatabase      database;
    private DatabaseHelper      dbHelper;
    private DataReporter    dataReporter;
    /**
     * Package-private so the show and dismiss listeners and tasks can set the dialog and its text;
     * the dismiss listener sets it back to null.
     */
    Dialog              progressDialog;
    TextView            progressText;
    /**
     * Created lazily on the main thread by showToast and then reused, so a new message replaces
     * the text of the same toast.
     */
    private Toast toast;
    /**
     * 0 idle, 1 showing, 2 shown, 3 dismissing
     */
    int     dialogState = 0;
    /**
     * Dismiss requested before the dialog was shown
     */
    boolean dismissPending;
    /**
     * Assigned in init after the managers start and before the open-ping thread begins, which logs
     * through it at once.
     */
    DebugLogger logger;

    /**
     * Reads the controller registered by init; calling before init, or while no controller is
     * registered, throws a RuntimeException instead of returning null.
     */
    public static GarnetixController getInstance()
    {
        if (GarnetixApplication.getController() == null)
        {
            new DebugLogger().log("movgainstance--======Cannot get garnetixController instance. ===");
            throw new RuntimeException("Cannot get garnetixController instance.");
        }

        return GarnetixApplication.getController();
    }

    /**
     * Copies config values into static flags and instance fields, then builds the managers;
     * contextReference is set first because the DatabaseHelper line calls getContext.
     */
    private GarnetixController(GarnetixRunConfig config)
    {
        contextReference = new SoftReference<Context>(config.getContext());

        debugMode = config.isDebug();
        appId = config.getAppId();
        appKey = config.getAppKey();
        channelId = config.getChannelId();
        switchUser = config.isSwitchuser();
        registerEnabled = config.isRegister();
        screenOrientation = config.getScreenOrientation();
        extraAttributes = config.getExtraAttributeMap();
        // Uses the language of the configured locale, else that of the device configuration; a
        // configured French locale gives "fr".
        locale = config.getLocale() == null ?
        		config.getContext().getResources().getConfiguration().locale.getLanguage() :
        			config.getLocale().getLanguage();
        systemInfo = new SystemInfo(config);

        mainHandler = new Handler(Looper.getMainLooper());
        userSession = new UserSessionManager();
        shareManager = new ShareManagerImpl();
        inviteManager = new InviteManagerImpl();
        exceptionManager = new ExceptionManagerImpl(config.getContext());
        thirdPlatformManager = new ThirdPlatformManager();
        loginManager = new LoginManagerImpl();
        accountInfo = new AccountInfo();
        eventBus = new EventBus();
        // Created with the bus and not kept in any field.
        new EventBridge(eventBus);
        trackManager = new TrackManagerImpl();
        dbHelper = new DatabaseHelper(getContext());
        dataReporter = new DataReporter();

        density = config.getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * Opens a version-1 database holding one user table; the schema is created by onCreate the
     * first time the file is opened.
     */
    static final class DatabaseHelper extends SQLiteOpenHelper
    {
        public DatabaseHelper(Context context)
        {
            super(context, "example.db", null,1);
        }

        @Override
        public final void onCreate(SQLiteDatabase db)
        {
            // Runs only when the database file does not exist yet; issaved is an INTEGER column
            // and the other columns are text.
            db.execSQL(
                    "create table garnetix_user_table_100 (_id integer primary key,"
                            + "username text, "
                            + "password text, "
                            + "userid text, "
                            + "displayname text, "
                            + "logintoken text, "
                            + "usertype text, "
                            + "login_time text, "
                            + "issaved INTEGER"
                            + ")");
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // On a version upgrade the table is dropped and rebuilt empty with the same schema as
            // onCreate, so any stored rows are lost.
            db.execSQL("DROP TABLE IF EXISTS garnetix_user_table_100");
            db.execSQL("create table garnetix_user_table_100 (_id integer primary key,"
                    + "username text, "
                    + "password text, "
                    + "userid text, "
                    + "displayname text, "
                    + "logintoken text, "
                    + "usertype text, "
                    + "login_time text, "
                    + "issaved INTEGER"
                    + ")");
        }
    }

    /**
     * Order matters: the controller is registered before initManagers, which reads it back through
     * the application holder, and the logger is set before the ping thread starts because that
     * thread logs through it.
     */
    public static void init(GarnetixRunConfig config)
    {
        // A mismatch only posts a warning toast to the main looper; init carries on regardless.
        if (!config.getSdk_version().equals(sdkVersion))
            new Handler(Looper.getMainLooper()).post(new SdkVersionWarningTask(config));

        Log.w("","SDK version : "+sdkVersion);
        //Initialize controller
        GarnetixController controller = new GarnetixController(config);
        GarnetixApplication.setController(controller);

        //Initialize strings
        initStrings(config.getContext());

        //Initialize managers
        initManagers(config);

        controller.logger = new DebugLogger();
        //发送打开请求
        controller.logger.log("pingbackopen request----");
        // The open ping does blocking network work, so it runs on its own thread and not on the
        // caller's.
        new Thread(new PingbackOpenTask(controller)).start();

        //Log the new instance
        new DebugLogger().log("init garnetix instance---" + controller);

    }

    /**
     * Walks every declared field, static ones included, and calls init with the config on each
     * field whose declared type can be cast to BaseManager.
     */
    @SuppressWarnings("unchecked")
    private static void initManagers(GarnetixRunConfig config)
    {
        for (Field field : GarnetixController.class.getDeclaredFields())
        {
            field.setAccessible(true);
            GarnetixLogger.error("Init Manager: " + field.getType());

            try
            {
                // asSubclass throws ClassCastException for any type not assignable to BaseManager,
                // including primitives such as int, and the catch skips that field.
                field.getType().asSubclass(BaseManager.class);
            }
            catch (ClassCastException e)
            {
                continue;
            }

            try
            {
                // This line is logged before init runs, so it appears even when init then fails.
                GarnetixLogger.error("Init Manager sucess : " + field.getType());
                ((BaseManager) field.get(GarnetixApplication.getController())).init(config);
            }
            catch (Exception e) {
                // A null field or a throwing init is logged and the loop moves on, so one failing
                // manager does not stop the rest.
                GarnetixLogger.error("Init Manager Failed : " + field.getName());
                GarnetixLogger.error(e);
            }
        }
    }

    /**
     * Does nothing when no controller is registered. The release event is posted before any
     * manager's release call is made. Release then uses the same cast test as initManagers, and a
     * failing manager is logged while the loop continues.
     */
    public static void release()
    {
        if (GarnetixApplication.getController() != null)
        {
            GarnetixApplication.getController().eventBus.post(new PlatformReleaseEvent());

            for (Field field : GarnetixController.class.getDeclaredFields())
            {
                field.setAccessible(true);

                try
                {
                    field.getType().asSubclass(BaseManager.class);
                }
                catch (ClassCastException e)
                {
                    continue;
                }

                try
                {
                    ((BaseManager) field.get(GarnetixApplication.getController())).release();
                }
                catch (Exception e) {
                    GarnetixLogger.error("Release Manager Failed : " + field.getName());
                    GarnetixLogger.error(e);
                }
            }
        }
    }

    /**
     * Finishes the stored context only when it is still reachable and is an Activity; otherwise it
     * logs which check failed and returns.
     */
    public final void requestExit()
    {
        if (contextReference == null)
            GarnetixLogger.error("requestExitContext Failed , contextReference is null.");
        else if (contextReference.get() == null)
            GarnetixLogger.error("requestExitContext Failed , context is null.");
        else if(!(contextReference.get() instanceof Activity))
            GarnetixLogger.error("requestExitContext Failed , context is not Activity.");
        else
            ((Activity) contextReference.get()).finish();
    }

    /**
     * Fills each public static field of GarnetixString from the host app's string resources,
     * matching by the prefix garnetix_ plus the field name; for example, a field network_timed_out
     * reads the resource garnetix_network_timed_out.
     */
    private static void initStrings(Context context)
    {
        Resources resources = context.getResources();
        Class<?> R = null;
        try
        {
            // The R class is looked up under the context's package name; if it is missing, init
            // fails with a RuntimeException.
            R = Class.forName(context.getPackageName() + ".R");
        }
        catch (ClassNotFoundException e)
        {
            throw new RuntimeException("GarnetixPlatform Init Failed : Cannot find R class of Context : " + context.getPackageName());
        }

        Class<?>[]   classes = R.getClasses();
        Class<?> stringClass = null;
        for (int i = 0; i < classes.length; i++)
        {
            // Inner class names look like pkg.R$string, so the part after the $ picks out the
            // string resource class.
            if ((classes[i].getName().split("\\$"))[1].equals("string"))
            {
                stringClass = classes[i];
                break;
            }
        }

        Field[] fields = GarnetixString.class.getFields();
        for (Field field : fields)
        {
            try
            {
                // getInt(null) reads the resource id from the static R field, and getString turns
                // that id into the localized text.
                field.set(
                        null,
                        resources.getString(stringClass.getField("garnetix_" + field.getName()).getInt(null)));
            }
            catch (Exception e)
            {
                // Any failure, including a missing resource or no string class being found, sets
                // the field to "Unknown" instead of leaving its earlier value.
                GarnetixLogger.error("GarnetixControllter-initString", "Init String Failed : " + field.getName());
                try
                {
                    field.set(null, "Unknown");
                }
                catch (Exception e1){}
            }
        }
    }

    /**
     * Starts the show sequence: state 1 is set here, the posted ShowProgressTask builds or reuses
     * the dialog, and the show listener later moves the state to 2.
     */
    public final void showProgress(String text)
    {
        // The dialog's owner is the current activity if there is one, then the login activity,
        // then the stored context.
        final Context context = loginManager.getCurrentActivity() == null ?
                (loginManager.getLoginActivity() == null ?
                        getContext() :
                        loginManager.getLoginActivity()) :
                loginManager.getCurrentActivity();

        // A dialog that is showing or shown is left alone, so repeated calls don't stack; state 3
        // (dismissing) does not block a new show.
        if (dialogState == 2 || dialogState == 1) return;

        // Null or whitespace-only text falls back to the default loading string.
        if (!UserSessionManager.isNotBlank(text))
            text = GarnetixString.network_loading_loading;

        // Clears any dismiss request left over from an earlier cycle before this one starts.
        dismissPending = false;
        dialogState = 1;
        runOnMainThread(new ShowProgressTask(this, context, text));
    }

    /**
     * In state 1 the dialog is still being shown, so the dismissal is deferred to the show
     * listener; in state 2 it is dismissed now; states 0 and 3 ignore the request.
     */
    public final void requestDismissProgress()
    {
        switch (dialogState)
        {
            case 1:
                dismissPending = true;
                break;
            case 2:
                dismissProgress();
                break;
            default:
                break;
        }
    }

    /**
     * Package-private so the show listener can call it to carry out a deferred dismissal.
     */
    final void dismissProgress()
    {
        runOnMainThread(
                new Runnable()
                {
                    @Override
                    public final void run()
                    {
                        try
                        {
                            // State 3 holds until the dismiss listener resets it to 0; when there
                            // is no dialog to dismiss, the state goes straight to 0.
                            dialogState = 3;
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            else
                                dialogState = 0;
                        }
                        catch (Exception e)
                        {
                            GarnetixLogger.error("Dismiss ProgressDialog throw Exception : ");
                            GarnetixLogger.error(e);
                        }
                    }
                });
    }

    /**
     * Converts dp to pixels, truncating toward zero: with density 1.5, a size of 15 gives 22.
     */
    public final int getScaledSize(int size)
    {
        return (int) (size * density);
    }

    public final void runOnMainThread(Runnable runnable)
    {
        mainHandler.post(runnable);
    }

    /**
     * The delay is in milliseconds, as with Handler.postDelayed.
     */
    public final void runOnMainThreadDelayed(Runnable runnable, long delay)
    {
        mainHandler.postDelayed(runnable, delay);
    }

    /**
     * 显示Toast
     */
    public final void showToast(final String message){
        // Posting to the main thread lets background threads call this; the single toast is
        // created and centered with the first message, and later calls only change its text.
        runOnMainThread(
                new Runnable()
                {
                    @Override
                    public final void run()
                    {
                        if(toast == null){
                            toast =  Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                        }
                        // The duration is set on every call because the one toast instance is
                        // reused.
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setText(message);
                        toast.show();
                    }
                });

    }

    public final void setPlatformName(String platformName)
    {
        accountInfo.setPlatformName(platformName);
    }

    public final void setUserName(String userName)
    {
        accountInfo.setUserName(userName);
    }

    public final void setLoginType(String loginType)
    {
        this.loginType = loginType;
    }


    /**
     * Announces a registration without touching the account info or the current user; the token
     * goes into the user object as given, unlike login, which stores its MD5 hash.
     */
    public final void registerUser(String userId, String displayName, String token)
    {
        // UserInfo is an inner class, so it is created through the session instance.
        UserSessionManager.UserInfo user = userSession.new UserInfo(userId, displayName, token, User.USERTYPE_GARNETIX, null, null);
        getInstance().eventBus.post(new UserRegisterEvent(user));
    }

    /**
     * 用户登陆
     */
    public final void loginUser(String userId, String displayName, String loginToken, String tpName, String tpUserId, String userType)
    {
        // Account info receives the new credentials before the session is told and posts its
        // events.
        accountInfo.setCredentials(userId, displayName, loginToken);
        accountInfo.setUserType(userType);

        // Only guest accounts also store their id and token as login info.
        if(User.USERTYPE_GUEST.equals(userType))
            accountInfo.setLoginInfo(userId, loginToken);

        userSession.login( userId, displayName, loginToken, userType, tpName, tpUserId);
    }

    /**
     * Same steps as loginUser, except the guest login info is never written.
     */
    public final void reloginUser(
            String userId,
            String displayName,
            String loginToken,
            String tpName,
            String tpUserId,
            String userType)
    {
        accountInfo.setCredentials(userId, displayName, loginToken);
        accountInfo.setUserType(userType);

        userSession.login(userId, displayName, loginToken, userType, tpName, tpUserId);
    }

    /**
     * 用户升级
     */
    public final void upgradeAccount(String userId, String displayName, String loginToken, String tpName, String tpUserId, String userType)
    {
        // The session posts an upgrade event, but its current user is not replaced.
        accountInfo.setCredentials(userId, displayName, loginToken);
        accountInfo.setUserType(userType);
        userSession.upgrade(userId, displayName, loginToken, userType, tpName, tpUserId);
    }


    /**
     * Stores the username and password as well as the credentials, then logs in with no
     * third-party name or id.
     */
    public final void registerWithPlatform(
            String username,
            String password,
            String userId,
            String displayName,
            String loginToken,
            String userType)
    {
        accountInfo.setUserName(username);
        accountInfo.setPassword(password);
        accountInfo.setCredentials(userId, displayName, loginToken);
        accountInfo.setUserType(userType);
        if(User.USERTYPE_GUEST.equals(userType))
            accountInfo.setLoginInfo(userId, loginToken);
        userSession.login(userId, displayName, loginToken, userType, null, null);
    }

    /**
     * Posts the upgrade event and then the login events, in that order; no guest login info is
     * written.
     */
    public final void upgradeAndLogin(
            String username,
            String password,
            String userId,
            String displayName,
            String loginToken,
            String userType)
    {
        accountInfo.setUserName(username);
        accountInfo.setPassword(password);
        accountInfo.setCredentials(userId, displayName, loginToken);
        accountInfo.setUserType(userType);
        userSession.upgrade(userId, displayName, loginToken, userType, null, null);
        userSession.login(userId, displayName, loginToken, userType, null, null);
    }

    /**
     * 绑定账号
     */
    public final void bindAccount(String userId, String loginToken)
    {
        // Only updates the account info; no event is posted.
        accountInfo.setLoginInfo(userId, loginToken);
    }

    /**
     * 设置登录状态
     */
    public final void setLoginState(Boolean isLogined)
    {
        accountInfo.setLoggedIn(isLogined);
    }

    /**
     * 用户注销
     */
    public final void logoutUser(String userId)
    {
        // Only the account info is told; the session's current user is not changed and no session
        // event is posted here.
        accountInfo.logout(userId);
    }

    /**
     * Returns the login activity if there is one, else the stored context; unlike showProgress, it
     * does not consider the current activity.
     */
    public final Context getTopContext()
    {
        Context context = loginManager.getLoginActivity();
        if (context == null)
            context = getContext();

        return context;
    }

    /**
     * Throws instead of returning null, so callers need no null check, but they can fail once the
     * soft reference is cleared.
     */
    public final Context getContext()
    {
        if (contextReference == null)
            throw new RuntimeException("ContextReference is null.");
        else if (contextReference.get() == null)
            throw new RuntimeException("Cannot get context from reference.");

        return contextReference.get();
    }

    public final String getExtraAttribute(String key)
    {
        return extraAttributes.get(key);
    }

    public final LoginManagerImpl getLoginManager()
    {
        return loginManager;
    }

    public final UserSessionManager getUserSession()
    {
        return userSession;
    }

    public final AccountInfo getAccountInfo()
    {
        return accountInfo;
    }

    public final String getAppId()
    {
        return appId;
    }

    public final String getAppKey()
    {
        return appKey;
    }

    public final String getLocale()
    {
        return locale;
    }

    public final String getChannelId()
    {
        return channelId;
    }

    public final EventBus getEventBus()
    {
        return eventBus;
    }

    public final TrackManager getTrackManager()
    {
        return trackManager;
    }

    public final SystemInfo getSystemInfo()
    {
        return systemInfo;
    }

    public final ThirdPlatformManager getThirdPlatformManager()
    {
        return thirdPlatformManager;
    }

    public final ExceptionManager getExceptionManager()
    {
        return exceptionManager;
    }

    public final ShareManager getShareManager()
    {
        return shareManager;
    }

    public final InviteManager getInviteManager()
    {
        return inviteManager;
    }

    /**
     * Looks up the third-party platform registered under this name and passes it the listener for
     * the token request.
     */
    public final void requestFacebookToken(ThirdPlatformManager.FBTokenListener listener)
    {
        thirdPlatformManager.getThirdPlatformByName("Facebook").getFBToken(listener);
    }

    /**
     * Each call builds a new client, so settings such as setAsync apply only to the returned
     * instance.
     */
    public static NetworkClient getNetworkClient()
    {
        return UserSessionManager.createRequestClient();
    }

    public final int getScreenOrientation()
    {
        return screenOrientation;
    }

    public final JSONArray getExtraJson()
    {
        return extraJson;
    }

    public final void setExtraJson(JSONArray extraJson)
    {
        this.extraJson = extraJson;
    }

    /**
     * Asks the helper for a writable database on every call; the first call creates the schema
     * through onCreate.
     */
    public final SQLiteDatabase getDatabase()
    {
        database = dbHelper.getWritableDatabase();
        return database;
    }

    public final DataReporter getDataReporter(){
        return dataReporter;
    }

    /**
     * Forwards to the same named third-party platform as requestFacebookToken; the next method
     * does the same.
     */
    public final void trackLevelFinished(Context context, String levelLabel) {
        thirdPlatformManager.getThirdPlatformByName("Facebook").trackLevelFinished(context, levelLabel);
    }

    public final void trackTutorialCompleted(Context context) {
        thirdPlatformManager.getThirdPlatformByName("Facebook").trackCompletedTutorial(context);
    }

}
