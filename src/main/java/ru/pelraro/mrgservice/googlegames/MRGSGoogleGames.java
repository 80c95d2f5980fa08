/*
 * Connects the MRGS authentication and games interfaces to Google sign-in and Play Games. The
 * sign-in client is built lazily into client and rebuilt when the requested scopes change. login
 * first waits on the client's l() task and, if that yields no account, launches the client's i()
 * intent through ResultReceiverActivity, whose result arrives in LoginResultReceiver. Any account
 * found goes through setSignInAccount, which fills signInAccount and authInfo;
 * InternalLoginInterceptor then loads the current user, and MRGSUserInfoCallbackInterceptor wraps
 * it with the auth info into MRGSCredentials, sends it to MRGSSocial and reports it on the UI
 * thread. createInstance must run before getInstance can return anything but null.
 */
package ru.pelraro.mrgservice.googlegames;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.a_2;
import com.google.android.gms.auth.api.signin.b_2;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.c_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import ru.pelraro.mrgservice.MRGS;
import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.MRGSLog;
import ru.pelraro.mrgservice.MRGSSocial;
import ru.pelraro.mrgservice.MRGSThreadUtil;
import ru.pelraro.mrgservice.MRGSUser;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.authentication.MRGSAuthInfo;
import ru.pelraro.mrgservice.authentication.MRGSAuthentication;
import ru.pelraro.mrgservice.authentication.MRGSAuthenticationNetwork;
import ru.pelraro.mrgservice.authentication.MRGSAvatarCallback;
import ru.pelraro.mrgservice.authentication.MRGSCredentials;
import ru.pelraro.mrgservice.authentication.MRGSLoginCallback;
import ru.pelraro.mrgservice.games.MRGSAchievements;
import ru.pelraro.mrgservice.games.MRGSGames;
import ru.pelraro.mrgservice.games.MRGSLeaderBoards;
import ru.pelraro.mrgservice.utils.ResultReceiverActivity;
import ru.pelraro.mrgservice.utils.optional.Consumer;
import ru.pelraro.mrgservice.utils.optional.Optional;

public class MRGSGoogleGames implements MRGSAuthentication, MRGSGames {
    public static final String PROFILE = "profile";
    public static final String EMAIL = "email";
    public static final String GAMES = "https://www.googleapis.com/auth/games";
    /**
     * isLoggedIn checks for this package first and returns false when it is not installed, without
     * asking the sign-in API.
     */
    public static final String GOOGLE_PLAY_GAMES_PACKAGE = "com.google.android.play.games";

    /**
     * Volatile so that the double-checked locking in createInstance never lets another thread see
     * a partly built instance.
     */
    private static volatile MRGSGoogleGames instance;

    private final InitParams params;

    /**
     * Held weakly so the singleton does not keep an activity alive; getLastUsedActivity refills it
     * from MRGService when the referent is gone.
     */
    private WeakReference<Activity> lastActivity = new WeakReference<>(null);

    /**
     * Cached sign-in client; empty means getSignInClient builds a new one from the current params
     * and scopes. resetClient and a completed logout empty it again.
     */
    private Optional<b_2> client = Optional.empty();
    private Optional<GoogleSignInAccount> signInAccount = Optional.empty();
    private Optional<MRGSAuthInfo> authInfo = Optional.empty();

    /**
     * Scopes last passed to loginWithScopes, turned into extra Scope entries when the client is
     * built.
     */
    private List<String> scopes = Collections.emptyList();

    private MRGSGoogleGames(InitParams params) {
        this.params = params;
    }

    /**
     * Only the first call's params are kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static MRGSGoogleGames createInstance(InitParams params) {
        if (instance == null) {
            synchronized (MRGSGoogleGames.class) {
                if (instance == null) {
                    instance = new MRGSGoogleGames(params);
                }
            }
        }
        return instance;
    }

    /**
     * Reuses the bitmap of a BitmapDrawable when it has one; otherwise draws the drawable into a
     * new ARGB_8888 bitmap at its intrinsic size, or 1x1 when either intrinsic dimension is zero
     * or negative, with bounds set to fill the canvas.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;

        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Logs an error and returns null when createInstance has not run yet, so callers must handle
     * null.
     */
    public static MRGSGoogleGames getInstance() {
        if (instance == null) {
            MRGSLog.error("MRGSGoogleGames not initialized!!!");
        }

        return instance;
    }

    /**
     * Falls back to MRGService's current activity only once the weak reference is cleared, and may
     * still return null when none is attached.
     */
    private Activity getLastUsedActivity() {
        Activity activity = lastActivity.get();
        if (activity == null) {
            lastActivity = new WeakReference<>(MRGService.instance().getCurrentActivity());
            activity = lastActivity.get();
        }

        return activity;
    }

    /**
     * Converts the scope strings into Scope objects in the same order, so index 0 matches the
     * first string.
     */
    private Scope[] getScopes() {
        Scope[] scopes = new Scope[this.scopes.size()];
        for (int i = 0; i < this.scopes.size(); i++) {
            scopes[i] = new Scope(this.scopes.get(i));
        }
        return scopes;
    }

    /**
     * Returns the cached client when present. Otherwise, with an activity available, the options
     * start from GoogleSignInOptions.k when onlySignIn is set and from l otherwise; the app id
     * goes to a() for TOKEN logins and to b() for server auth code logins. With no activity
     * nothing is cached and the result stays empty.
     */
    private Optional<b_2> getSignInClient() {
        if (this.client.isPresent()) {
            return this.client;
        }
        Activity activity = this.getLastUsedActivity();
        if (activity != null) {
            GoogleSignInOptions.a_2 builder = new GoogleSignInOptions.a_2(params.onlySignIn ? GoogleSignInOptions.k : GoogleSignInOptions.l);

            builder.b();

            if (params.loginType == InitParams.LoginType.TOKEN) {
                MRGSLog.vp("MRGSGoogleGames getSignInClient for token");
                builder.a(params.appId);
            } else {
                MRGSLog.vp("MRGSGoogleGames getSignInClient for serverAuthCode");
                builder.b(params.appId);
            }

            if (this.scopes.size() > 0) {
                Scope[] scopes = getScopes();
                // The builder receives the first scope and the whole array; the size check keeps
                // scopes[0] from being read on an empty array.
                builder.a(scopes[0], scopes);
            }

            GoogleSignInOptions options = builder.a();
            this.client = Optional.of(a_2.a(activity, options));
        } else {
            MRGSLog.error("MRGSGoogleGames getSignInClient no activity attached!!!");
        }
        return client;
    }

    /**
     * Interactive path: the client's i() intent is started through ResultReceiverActivity and its
     * outcome reaches callback through LoginResultReceiver. Without a client or activity, error 53
     * is posted to the UI thread.
     */
    private void internalLogin(final MRGSGoogleGames.InternalLoginInterceptor callback) {

        Optional<b_2> client = this.getSignInClient();
        Activity activity = this.getLastUsedActivity();

        if (client.isPresent() && activity != null) {
            ResultReceiverActivity.startIntentForResult(activity, client.get().i(), new LoginResultReceiver(callback));
        } else {
            MRGSThreadUtil.invokeInUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(new MRGSError(53, "MRGSGoogleGames internalLogin no activity attached or client not connected"));
                }
            });
        }
    }

    /**
     * Clears the client and account so the next login builds options with new scopes; authInfo is
     * left as it was.
     */
    private void resetClient() {
        this.client = Optional.empty();
        this.signInAccount = Optional.empty();
    }

    /**
     * Expects authInfo to have been filled by setSignInAccount, since its bundle is merged into
     * the user bundle sent to MRGSSocial.
     */
    private void sendUserInfoToMRGS(MRGSUser user) {
        Bundle bundle = user.toBundle("google_games");
        bundle.putAll(authInfo.get().toBundle());
        MRGSSocial.setUserInfo(bundle);
    }

    /**
     * Auth info carries account.P0() for TOKEN logins and account.S0() otherwise, with an empty
     * string and 0 for the remaining fields.
     */
    private void setSignInAccount(GoogleSignInAccount account) {
        this.signInAccount = Optional.of(account);

        MRGSAuthInfo mrgsAuthInfo = new MRGSAuthInfo(
                getNetwork(),
                params.loginType == InitParams.LoginType.TOKEN ? account.P0() : account.S0(),
                "",
                0);
        this.authInfo = Optional.of(mrgsAuthInfo);

    }

    @Override
    public MRGSAchievements getAchievements() {
        return new GoogleGamesAchievements(signInAccount);
    }

    @Override
    public MRGSAuthInfo getAuthInfo() {
        // When nothing is cached, isLoggedIn looks up the last signed-in account and, on success,
        // calls setSignInAccount, which fills authInfo before it is read.
        if (authInfo.isPresent()) {
            return authInfo.get();
        }
        if (isLoggedIn()) {
            return authInfo.get();
        }

        MRGSLog.error("Google games user not logged in but getAuthInfoCalled");
        return null;
    }

    @Override
    public void getCurrentUser(final UserCallback callback) {
        // With onlySignIn the user is built locally with only the id from O0(); otherwise the
        // Player is loaded asynchronously through c_2 and turned into a GoogleGamesUser that is
        // also sent to MRGSSocial. Not being logged in gives error 52, a failed or empty load
        // gives 55.
        if (isLoggedIn()) {
            if (params.onlySignIn) {
                MRGSUser user = new MRGSUser(MRGSAuthenticationNetwork.MRGSAuthenticationNetworkGoogleGames);
                user.setId(signInAccount.get().O0());
                callback.onSuccess(user);
            } else {
                c_2.c(getLastUsedActivity(), signInAccount.get())
                        .i()
                        .addOnCompleteListener(new OnCompleteListener<Player>() {
                            @Override
                            public void onComplete(Task<Player> task) {
                                if (task.isSuccessful()) {
                                    Player player = task.getResult();
                                    if (player != null) {
                                        MRGSLog.vp("Player stats loaded");

                                        GoogleGamesUser user = GoogleGamesUser.fromPlayer(player);
                                        sendUserInfoToMRGS(user);

                                        callback.onSuccess(user);
                                    } else {
                                        callback.onError(new MRGSError(55, "Error getting current user"));
                                    }
                                } else {
                                    Exception e = task.getException();
                                    // Logs the ApiException status from b(), or 10 when the
                                    // failure is any other exception.
                                    MRGSLog.error("Failed to fetch Stats Data status: "
                                            + (e instanceof ApiException
                                            ? ((ApiException) e).b()
                                            : 10) + ": " + e);
                                    callback.onError(new MRGSError(55, "Error getting current user"));
                                }
                            }
                        });
            }
        } else {
            callback.onError(new MRGSError(52, "Error getting current user. User is not logged in"));
        }
    }

    @Override
    public MRGSLeaderBoards getLeaderBoards() {
        return new GoogleGamesLeaderBoards(this, signInAccount);
    }

    @Override
    public MRGSAuthenticationNetwork getNetwork() {
        return MRGSAuthenticationNetwork.MRGSAuthenticationNetworkGoogleGames;
    }

    @Override
    public void getUserAvatar(final MRGSUser user, final MRGSAvatarCallback callback) {
        // Width and height of 0 are passed on to the sized overload.
        getUserAvatar(user, callback, 0, 0);
    }

    @Override
    public boolean isLoggedIn() {
        // Besides answering, a true result refreshes signInAccount and authInfo through
        // setSignInAccount as a side effect.
        if (!MRGS.isPackageInstalled(GOOGLE_PLAY_GAMES_PACKAGE))
            return false;

        Activity activity = getLastUsedActivity();

        if (activity == null) {
            MRGSLog.vp("MRGSGoogleGames isLoggedIn: no activity attached!!!");
            return false;
        }

        GoogleSignInAccount account = a_2.a(activity);

        if (account == null)
            return false;

        setSignInAccount(account);

        return true;
    }

    @Override
    public void login(final MRGSLoginCallback callback) {

        // Stores the result back into client, so a client built here is reused by later calls.
        client = getSignInClient();

        final Activity activity = getLastUsedActivity();

        final InternalLoginInterceptor internalLoginInterceptor = new InternalLoginInterceptor(this, callback);

        if (client.isPresent() && activity != null) {
            // The listener is tied to the activity; a non-null account is stored, reported to
            // MRGSSocial and passed on, while a null account or an exception from getResult falls
            // through to the interactive internalLogin.
            client.get().l()
                    .addOnCompleteListener(
                            activity, new OnCompleteListener<GoogleSignInAccount>() {
                                @Override
                                public void onComplete(Task<GoogleSignInAccount> task) {
                                    try {
                                        GoogleSignInAccount account = task.getResult();

                                        if (account != null) {
                                            setSignInAccount(account);
                                            MRGSSocial.onLogin("google_games");

                                            internalLoginInterceptor.onSuccess(account);

                                        } else {
                                            internalLogin(internalLoginInterceptor);
                                        }

                                    } catch (Exception e) {
                                        MRGSLog.error("signInResult:failed " + e.getMessage());

                                        internalLogin(internalLoginInterceptor);
                                    }
                                }
                            }
                    );
        } else {
            // Called directly on the caller's thread, unlike the UI-thread posts used elsewhere.
            callback.onError(new MRGSError(53, "MRGSGoogleGames login_fragment error - no client"));
        }
    }

    @Override
    public void loginWithScopes(List<String> scopes, MRGSLoginCallback callback) {

        // Compared by list equality: repeating ["email"] keeps the cached client, while changing
        // to ["email", "profile"] or reordering rebuilds it with the new scopes.
        if (!this.scopes.equals(scopes)) {
            resetClient();
            this.scopes = scopes;
        }
        this.login(callback);
    }

    @Override
    public void logout() {
        // Acts only when isLoggedIn succeeds; once the client's k() task completes, whether or not
        // it succeeded, client and authInfo are emptied, while signInAccount is left set.
        if (isLoggedIn()) {
            final Activity activity = getLastUsedActivity();
            getSignInClient().ifPresent(new Consumer<b_2>() {
                @Override
                public void accept(b_2 client) {
                    client.k()
                            .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    MRGSGoogleGames.this.client = Optional.empty();
                                    MRGSGoogleGames.this.authInfo = Optional.empty();
                                }
                            });

                }
            });
        }
    }

    /**
     * Empty: this class never reports a logout started outside it.
     */
    @Override
    public void setOnExternalLogoutCallback(ExternalLogoutCallback callback) {
    }

    @Override
    public void getUserAvatar(MRGSUser mrgsUser, final MRGSAvatarCallback callback, int width, int height) {
        // Only GoogleGamesUser can load an avatar; the loaded drawable is converted to a Bitmap
        // before reaching callback, and any other user type gets error 56.
        if (mrgsUser instanceof GoogleGamesUser) {
            ((GoogleGamesUser)mrgsUser).loadAvatar(width, height, new GoogleGamesUser.LoadAvatarCallback() {
                @Override
                public void onError(MRGSError error) {
                    callback.onError(error);
                }

                @Override
                public void onLoaded(Drawable drawable) {
                    callback.onSuccess(drawableToBitmap(drawable));
                }
            });
        } else {
            callback.onError(new MRGSError(56, "User is not instance of GoogleGamesUser"));
        }
    }

    private interface InternalLogin {
        void onError(MRGSError err);

        void onSuccess(GoogleSignInAccount account);
    }

    public static String getSdkName() {
        return "GoogleGames";
    }

    /**
     * Built from string values in the social bundle. RequestToken defaults to "true" and selects
     * TOKEN; any string that Boolean.parseBoolean does not read as true selects SERVER_AUTH_CODE.
     * onlySignIn is not read from the bundle and stays false unless a caller assigns it.
     */
    public static class InitParams {
        public String appId;
        public LoginType loginType;
        public boolean enabled;
        public boolean onlySignIn;


        public InitParams(Bundle socialBundle) {
            this.appId = socialBundle.getString("clientId", "");
            this.loginType = Boolean.parseBoolean(socialBundle.getString("RequestToken", "true")) ? LoginType.TOKEN : LoginType.SERVER_AUTH_CODE;
            this.enabled = Boolean.parseBoolean(socialBundle.getString("enable", "false"));
        }

        enum LoginType {
            TOKEN, SERVER_AUTH_CODE
        }
    }

    /**
     * Bridges a found account to a full login: onSuccess stores the account and loads the user,
     * while onError reposts the error to the UI thread for the outer callback.
     */
    private class InternalLoginInterceptor implements InternalLogin {
        private final MRGSLoginCallback callback;
        private final MRGSGoogleGames googleGames;

        InternalLoginInterceptor(MRGSGoogleGames games, MRGSLoginCallback callback) {
            this.googleGames = games;
            this.callback = callback;
        }


        @Override
        public void onError(final MRGSError err) {
            MRGSThreadUtil.invokeInUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(err);
                }
            });
        }

        @Override
        public void onSuccess(GoogleSignInAccount account) {
            MRGSGoogleGames.this.setSignInAccount(account);

            // authInfo is filled here because setSignInAccount ran on the line above.
            MRGSUserInfoCallbackInterceptor interceptorCallback = new MRGSUserInfoCallbackInterceptor(
                    this.callback,
                    MRGSGoogleGames.this.authInfo.get()
            );
            this.googleGames.getCurrentUser(interceptorCallback);
        }
    }

    /**
     * Turns a loaded user into MRGSCredentials with the auth info captured at creation, so a later
     * change to the outer authInfo does not affect this login's result.
     */
    private class MRGSUserInfoCallbackInterceptor implements UserCallback {
        private final MRGSLoginCallback callback;
        private final MRGSAuthInfo authInfo;

        MRGSUserInfoCallbackInterceptor(MRGSLoginCallback callback, MRGSAuthInfo authInfo) {
            this.callback = callback;
            this.authInfo = authInfo;
        }


        @Override
        public void onError(final MRGSError error) {
            MRGSThreadUtil.invokeInUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(error);
                }
            });
        }

        @Override
        public void onSuccess(MRGSUser user) {
            final MRGSCredentials credentials = new MRGSCredentials(MRGSAuthenticationNetwork.MRGSAuthenticationNetworkGoogleGames);
            credentials.setAuthInfo(this.authInfo);
            credentials.setUserId(user.userId());
            credentials.setUser(user);

            // The user info goes to MRGSSocial before callback sees the credentials.
            sendUserInfoToMRGS(user);

            MRGSThreadUtil.invokeInUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(credentials);
                }
            });
        }
    }

    /**
     * Receives the result relayed by ResultReceiverActivity; the handler on the main looper makes
     * onReceiveResult run on the main thread.
     */
    private final class LoginResultReceiver extends ResultReceiver {
        private final InternalLoginInterceptor callback;

        LoginResultReceiver(InternalLoginInterceptor callback) {
            super(new Handler(Looper.getMainLooper()));
            this.callback = callback;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle data) {
            if (resultCode == Activity.RESULT_OK) {
                // The activity's result intent is read from the bundle under the "ACTIVITY_RESULT"
                // key.
                Intent resultData = data.getParcelable("ACTIVITY_RESULT");

                Task<GoogleSignInAccount> task = a_2.a(resultData);
                if (task.isComplete()) {
                    try {
                        // getResult(ApiException.class) throws ApiException for a failed sign-in,
                        // which is reported as error 55 with its message; a null account gives 54
                        // and a result code other than RESULT_OK gives 56.
                        GoogleSignInAccount account = task.getResult(ApiException.class);
                        if (account != null) {
                            MRGSGoogleGames.this.setSignInAccount(account);
                            callback.onSuccess(account);
                        } else {
                            callback.onError(
                                    new MRGSError(54, "MRGSGoogleGames auth returns unknown error")
                            );
                        }
                    } catch (ApiException err) {
                        callback.onError(
                                new MRGSError(55, "MRGSGoogleGames auth api exception; " + err.getMessage())
                        );
                    }
                }
            } else {
                callback.onError(new MRGSError(56, "MRGSGoogleGames developer error"));
            }
        }
    }
}
