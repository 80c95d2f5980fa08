/*
 * Carries out the library's achievement operations through calls on the object that c_2.a returns
 * for the current activity and the sign-in account given at construction. Every public method
 * first checks isLoggedIn() and reports an MRGSError with code 53 when it fails. The overloads
 * that take an MRGSAchievement pass its id to the String overloads, which check login a second
 * time. getList wraps each loaded entry in a GoogleGamesAchievement. reveal, setSteps and getList
 * answer from task listeners, while increment and unlock call onSuccess as soon as the call
 * returns.
 */
package ru.pelraro.mrgservice.googlegames;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.achievement.a_2;
import com.google.android.gms.games.b_2;
import com.google.android.gms.games.c_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.games.MRGSAchievements;
import ru.pelraro.mrgservice.utils.optional.Optional;

public class GoogleGamesAchievements implements MRGSAchievements {

    /**
     * Request code that showAll passes to startActivityForResult, so the activity's
     * onActivityResult receives it when that screen closes.
     */
    private static final int RC_ACHIEVEMENT_UI = 9003;

    /**
     * An empty Optional makes isLoggedIn() false, so every operation goes to its not-logged-in
     * error branch.
     */
    private final Optional<GoogleSignInAccount> signInAccount;

    GoogleGamesAchievements(Optional<GoogleSignInAccount> account) {
        signInAccount = account;
    }

    /**
     * Both a current activity and a present account are required, and either one missing sends the
     * caller to its error branch.
     */
    private boolean isLoggedIn() {
        return MRGService.instance().getCurrentActivity() != null
                && signInAccount.isPresent();
    }

    @Override
    public void getList(boolean forceReload, final MRGSAchievementListCallback callback) {
        if (!isLoggedIn()) {
            callback.onError(new MRGSError(53, "Not logged in"));
            return;
        }

        // The activity is read again after the login check, and a null here gives error 56 rather
        // than 53.
        Activity activity = MRGService.instance().getCurrentActivity();
        if (activity == null){
            callback.onError(new MRGSError(56, "Error no activity attached"));
            return;
        }

        // forceReload is passed straight to the load call, and both callback branches run inside
        // the completion listener.
        c_2.a(activity, signInAccount.get())
                .a(forceReload)
                .addOnCompleteListener(new OnCompleteListener<b_2<a_2>>() {
                    @Override
                    public void onComplete(Task<b_2<a_2>> task) {
                        if (task.isSuccessful()) {
                            // A successful task can still carry a null list, and that case reports
                            // the same error 55 as a failed task.
                            a_2 achievementList = task.getResult().a();
                            if (achievementList != null) {

                                // The list is presized to its count and each entry is wrapped in
                                // index order, so an empty result still reaches onSuccess as an
                                // empty list.
                                List<MRGSAchievement> result = new ArrayList<>(achievementList.getCount());
                                for (int i = 0; i < achievementList.getCount(); ++i) {
                                    result.add(new GoogleGamesAchievement(achievementList.get(i)));
                                }

                                callback.onSuccess(result);
                            } else {
                                callback.onError(new MRGSError(
                                        55,
                                        "Error getting achievements"));
                            }

                        } else {
                            callback.onError(new MRGSError(
                                    55,
                                    "Error getting achievements"));
                        }
                    }
                });
    }

    @Override
    public void increment(MRGSAchievement achievement, int count, MRGSAchievementCallback callback) {
        if (isLoggedIn()) {
            // The String overload repeats the login check before making the call.
            increment(achievement.achievementId(), count, callback);
        } else {
            callback.onError(achievement.achievementId(), new MRGSError(53, "Not logged in"));
        }
    }

    @Override
    public void reveal(MRGSAchievement achievement, MRGSAchievementCallback callback) {
        if (isLoggedIn()) {
            reveal(achievement.achievementId(), callback);
        } else {
            callback.onError(achievement.achievementId(), new MRGSError(53, "Not logged in"));
        }
    }

    @Override
    public void setSteps(MRGSAchievement achievement, int count, MRGSAchievementCallback callback) {
        if (isLoggedIn()) {
            setSteps(achievement.achievementId(), count, callback);
        } else {
            callback.onError(achievement.achievementId(), new MRGSError(53, "Not logged in"));
        }
    }

    @Override
    public void showAll(final MRGSShowAchievementsCallback callback) {
        if (isLoggedIn()) {
            final Activity activity = MRGService.instance().getCurrentActivity();
            // Success only opens the returned Intent and never calls the callback, which hears
            // back only on failure, with the exception message appended.
            c_2
                    .a(activity, signInAccount.get())
                    .i()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            // This uses the activity captured before the request, not whichever
                            // activity is current when the Intent arrives.
                            activity.startActivityForResult(intent, RC_ACHIEVEMENT_UI);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            callback.onError(new MRGSError(55, "GoogleGamesAchievements showAll error: " + e.getMessage()));
                        }
                    });

        } else {
            callback.onError(new MRGSError(53, "GoogleGamesAchievements showAll error: not logged in"));
        }
    }

    @Override
    public void unlock(MRGSAchievement achievement, MRGSAchievementCallback callback) {
        if (isLoggedIn()) {
            unlock(achievement.achievementId(), callback);
        } else {
            callback.onError(achievement.achievementId(), new MRGSError(53, "Not logged in"));
        }
    }

    @Override
    public void increment(String achievementId, int count, MRGSAchievementCallback callback) {
        if (isLoggedIn()) {
            c_2
                    .a(MRGService.instance().getCurrentActivity(), signInAccount.get())
                    .a(achievementId, count);
            // onSuccess is called as soon as the call returns, with no completion listener, unlike
            // reveal and setSteps.
            callback.onSuccess(achievementId);
        } else {
            callback.onError(achievementId, new MRGSError(53, "Not logged in"));
        }
    }

    @Override
    public void reveal(final String achievementId, final MRGSAchievementCallback callback) {
        if (isLoggedIn()) {
            c_2
                    .a(MRGService.instance().getCurrentActivity(), signInAccount.get())
                    .a(achievementId)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            // A failed task maps to error 55, and the id is passed back on both
                            // branches so callers can match each result to its request.
                            if(task.isSuccessful()){
                                callback.onSuccess(achievementId);
                            }
                            else {
                                callback.onError(achievementId, new MRGSError(55, "Can not reveal achievement"));
                            }
                        }
                    });
        } else {
            callback.onError(achievementId, new MRGSError(53, "Not logged in"));
        }
    }

    @Override
    public void setSteps(final String achievementId, int count, final MRGSAchievementCallback callback) {
        if (isLoggedIn()) {

            c_2
                    .a(MRGService.instance().getCurrentActivity(), signInAccount.get())
                    .b(achievementId, count)
                    .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Task<Boolean> task) {
                            // The Boolean result of the task is never read, and only isSuccessful
                            // decides which callback runs.
                            if(task.isSuccessful()){
                                callback.onSuccess(achievementId);
                            }
                            else{
                                callback.onError(achievementId, new MRGSError(55, "Can no set achievement step"));
                            }
                        }
                    });


        } else {
            callback.onError(achievementId, new MRGSError(53, "Not logged in"));
        }
    }

    @Override
    public void unlock(String achievementId, MRGSAchievementCallback callback) {
        if (isLoggedIn()) {
            c_2
                    .a(MRGService.instance().getCurrentActivity(), signInAccount.get())
                    .b(achievementId);
            // As in increment, success is reported right after the call returns, without waiting
            // on any task.
            callback.onSuccess(achievementId);
        } else {
            callback.onError(achievementId, new MRGSError(53, "Not logged in"));
        }
    }
}
