/*
 * Test callback that implements the module's callback interfaces at once and stores whatever
 * arrives: successes in value, failures in error. await pumps the main looper so callbacks posted
 * there are delivered, and returns once either field is set. Nothing clears the fields, so a
 * reused Recorder returns from await at once with the earlier result.
 */
package ru.pelraro.mrgservice;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import java.util.List;

import ru.pelraro.mrgservice.authentication.MRGSAuthentication;
import ru.pelraro.mrgservice.authentication.MRGSAvatarCallback;
import ru.pelraro.mrgservice.authentication.MRGSCredentials;
import ru.pelraro.mrgservice.authentication.MRGSLoginCallback;
import ru.pelraro.mrgservice.facebook.request.UserRequest;
import ru.pelraro.mrgservice.games.MRGSAchievements;
import ru.pelraro.mrgservice.games.MRGSLeaderBoards;
import ru.pelraro.mrgservice.games.MRGSScore;
import ru.pelraro.mrgservice.googlegames.GoogleGamesUser;

import static org.robolectric.Shadows.shadowOf;

/**
 * Records what a callback of the module is handed: the value of a success, or the error.
 */
public class Recorder implements MRGSLoginCallback, MRGSAuthentication.UserCallback, MRGSAvatarCallback,
        MRGSAchievements.MRGSAchievementCallback, MRGSAchievements.MRGSShowAchievementsCallback,
        MRGSLeaderBoards.MRGSGetScoreCallback, MRGSLeaderBoards.MRGSGetScoreListCallback,
        MRGSLeaderBoards.MRGSShowLeaderboardCallback, MRGSLeaderBoards.MRGSSubmitScoreCallback,
        UserRequest.UserRequestCallback, GoogleGamesUser.LoadAvatarCallback {
    /**
     * Volatile because callbacks may run on background threads, such as GraphRequest's, while
     * await polls on the test thread.
     */
    public volatile Object value;
    public volatile MRGSError error;
    public volatile boolean onMainThread;

    /**
     * Runs what was posted to the main thread until a callback has been called, for up to 5 s.
     */
    public Recorder await() throws InterruptedException {
        // When time runs out it returns anyway with both fields still null, so callers must check
        // them. A success that hands null also looks like no result.
        for (int i = 0; i < 500 && value == null && error == null; i++) {
            // Idling before the sleep lets a callback already posted to the main thread run right
            // away.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return this;
    }

    public void onSuccess(MRGSCredentials credentials) { value = credentials; }
    /**
     * Only this success and the one-argument onError record the thread, so onMainThread is not
     * updated by other callbacks.
     */
    public void onSuccess(MRGSUser user) { value = user; onMainThread = Looper.myLooper() == Looper.getMainLooper(); }
    public void onSuccess(Bitmap avatar) { value = avatar; }
    public void onLoaded(Drawable avatar) { value = avatar; }
    public void onSuccess(String achievementId) { value = achievementId; }
    public void onSuccess(MRGSScore score) { value = score; }
    public void onSuccess(List<MRGSScore> scores) { value = scores; }
    /**
     * No value comes with a shown leaderboard, so a fixed string is stored to make value non-null
     * and end await.
     */
    public void onSuccess() { value = "shown"; }
    /**
     * Only the score is kept, boxed as a Long; the board id is dropped.
     */
    public void onSuccess(String leaderboardId, long score) { value = score; }
    public void onError(MRGSError error) { this.error = error; onMainThread = Looper.myLooper() == Looper.getMainLooper(); }
    /**
     * The id that comes with the error is dropped; only the MRGSError is kept.
     */
    public void onError(String id, MRGSError error) { this.error = error; }
}
