/*
 * Implements MRGSLeaderBoards on top of the Google Play Games Services library. Each request first
 * checks that a current activity and a sign-in account are present. Score requests then fetch the
 * current MRGSUser through MRGSAuthentication, call the client from c_2.b for that activity and
 * account, and convert the task result into MRGS types for the caller's callback. Top,
 * player-centered and paged score requests share prevResult, so getMoreScores can page a
 * leaderboard only after one of the others has stored a non-empty buffer for it. Not-logged-in
 * cases report error 53; failed remote calls report error 55.
 */
package ru.pelraro.mrgservice.googlegames;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.b_2;
import com.google.android.gms.games.c_2;
import com.google.android.gms.games.j.f;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.MRGSLog;
import ru.pelraro.mrgservice.MRGSUser;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.authentication.MRGSAuthentication;
import ru.pelraro.mrgservice.games.MRGSLeaderBoards;
import ru.pelraro.mrgservice.games.MRGSScore;
import ru.pelraro.mrgservice.utils.optional.Optional;

/**
 * Overloads that take an MRGSLeaderboard only forward its leaderboardId to the String version, so
 * all the behaviour lives in the String overloads.
 */
public class GoogleGamesLeaderBoards implements MRGSLeaderBoards {
    private final MRGSAuthentication authentication;
    /**
     * Empty means signed out. Every get() below sits inside a branch where isLoggedIn() returned
     * true, and the field is final, so the value seen in async callbacks is the same one that was
     * checked.
     */
    private final Optional<GoogleSignInAccount> signInAccount;


    /**
     * Holds one buffer per leaderboard id: the last non-empty result of getTopScores,
     * getPlayerCenteredScores or getMoreScores. It is written only in getMRGSScores and read only
     * by getMoreScores, so a new top or player-centered query for an id replaces whatever page was
     * stored before.
     */
    private final HashMap<String, f> prevResult;

    /**
     * Package-private. The account Optional is kept as given and, together with the current
     * activity, decides isLoggedIn for the object's lifetime.
     */
    GoogleGamesLeaderBoards(MRGSAuthentication authentication, Optional<GoogleSignInAccount> signInAccount) {
        this.authentication = authentication;
        this.signInAccount = signInAccount;
        this.prevResult = new HashMap<>();
    }

    @Override
    public void getCurrentPlayerScore(MRGSLeaderboard leaderboard, int timeSpanEnum, int collection, MRGSGetScoreCallback callback) {
        getCurrentPlayerScore(leaderboard.leaderboardId(), timeSpanEnum, collection, callback);
    }

    /**
     * Runs in three stages: login check, current-user lookup, then the remote call with the id,
     * time span and collection passed through unchanged. The resulting GoogleGamesScore pairs the
     * returned score with the current user. A failure in the user lookup forwards that lookup's
     * own error rather than 55.
     */
    @Override
    public void getCurrentPlayerScore(final String leaderboardId, int timeSpanEnum, int collection, final MRGSGetScoreCallback callback) {
        if (isLoggedIn()) {
            authentication.getCurrentUser(new MRGSAuthentication.UserCallback() {
                @Override
                public void onSuccess(final MRGSUser user) {
                    c_2.b(MRGService.instance().getCurrentActivity(), signInAccount.get()).a(leaderboardId, timeSpanEnum, collection).addOnCompleteListener(new OnCompleteListener<b_2<com.google.android.gms.games.j.e>>() {
                        @Override
                        public void onComplete(Task<b_2<com.google.android.gms.games.j.e>> task) {
                            if (task.isSuccessful()) {
                                final com.google.android.gms.games.j.e score = task.getResult().a();
                                callback.onSuccess(new GoogleGamesScore(leaderboardId, score, user));
                            } else {
                                // The task's exception is not included here, so every remote
                                // failure looks the same to the caller; show and showAll do append
                                // the exception message.
                                callback.onError(leaderboardId, new MRGSError(55, "Не удалось получить результат текущего игрока в рейтинге"));
                            }
                        }
                    });
                }

                @Override
                public void onError(MRGSError error) {
                    callback.onError(leaderboardId, error);
                }
            });
        } else {
            callback.onError(leaderboardId, new MRGSError(53, "Not logged in"));
        }
    }

    /**
     * Unlike the score methods, this does not look up the current user, and forceReload goes
     * straight to the client. A failed task, a null result and a null inner buffer each end in the
     * same error 55.
     */
    @Override
    public void getList(final boolean forceReload, final MRGSLeaderboardListCallback callback) {
        if (isLoggedIn()) {
            c_2.b(MRGService.instance().getCurrentActivity(), signInAccount.get()).a(forceReload).addOnCompleteListener(new OnCompleteListener<b_2<com.google.android.gms.games.j.b_2>>() {
                @Override
                public void onComplete(Task<b_2<com.google.android.gms.games.j.b_2>> task) {
                    if (task.isSuccessful() && task.getResult() != null) {
                        com.google.android.gms.games.j.b_2 leaderboards = task.getResult().a();
                        if (leaderboards != null) {
                            // The list is filled in index order, so list order matches buffer
                            // order. For example, a buffer with getCount() of 3 yields a list of
                            // three GoogleGamesLeaderBoard objects at positions 0 to 2.
                            List<MRGSLeaderboard> list = new ArrayList<>(leaderboards.getCount());
                            for (int i = 0; i < leaderboards.getCount(); i++) {
                                list.add(new GoogleGamesLeaderBoard(leaderboards.get(i)));
                            }
                            callback.onSuccess(list);
                        } else {
                            callback.onError(new MRGSError(55, "Can not get leaderboards list"));
                        }
                    } else {
                        callback.onError(new MRGSError(55, "Can not get leaderboards list"));
                    }
                }
            });
        } else {
            callback.onError(new MRGSError(53, "Not logged in"));
        }
    }

    /**
     * maxResults and playerCenteredPageType pass unchanged to the paging call together with the
     * stored buffer. The user is fetched first only to tag each resulting score.
     */
    @Override
    public void getMoreScores(final String leaderboardId, final int maxResults, final int playerCenteredPageType, final MRGSGetScoreListCallback callback) {
        if (isLoggedIn()) {
            authentication.getCurrentUser(new MRGSAuthentication.UserCallback() {
                @Override
                public void onSuccess(final MRGSUser user) {
                    final Activity activity = MRGService.instance().getCurrentActivity();
                    // Paging goes on from the buffer stored by the last top, player-centered or
                    // getMoreScores call for this id. Only ids with a stored buffer are paged; the
                    // others get error 55.
                    f prevBuffer = prevResult.get(leaderboardId);
                    if (prevBuffer != null) {
                        c_2.b(activity, signInAccount.get()).a(prevBuffer, maxResults, playerCenteredPageType).addOnCompleteListener(new OnCompleteListener<b_2<com.google.android.gms.games.f.a_2>>() {
                            @Override
                            public void onComplete(Task<b_2<com.google.android.gms.games.f.a_2>> task) {
                                if (task.isSuccessful() && task.getResult() != null) {
                                    com.google.android.gms.games.f.a_2 buffer = task.getResult().a();
                                    if (buffer != null) {
                                        // The new page goes through getMRGSScores, so it becomes
                                        // the stored buffer. An empty page drops the id, and later
                                        // getMoreScores calls for it get error 55.
                                        callback.onSuccess(getMRGSScores(leaderboardId, buffer.B0(), user));
                                    } else {
                                        callback.onError(leaderboardId, new MRGSError(55, "Не удалось загрузить результаты игроков"));
                                    }
                                } else {
                                    callback.onError(leaderboardId, new MRGSError(55, "Не удалось загрузить результаты игроков"));
                                }
                            }
                        });
                    } else {
                        // This error is indistinguishable from the remote-failure errors above, so
                        // a caller cannot tell "nothing stored for this id" apart from a failed
                        // load.
                        callback.onError(leaderboardId, new MRGSError(55, "Не удалось загрузить результаты игроков"));
                    }
                }

                @Override
                public void onError(MRGSError error) {
                    callback.onError(leaderboardId, error);
                }
            });
        } else {
            callback.onError(leaderboardId, new MRGSError(53, "Not logged in"));
        }
    }

    @Override
    public void getPlayerCenteredScores(MRGSLeaderboard leaderboard, int timeSpanEnum, int collection, int maxResults, boolean forceReload, MRGSGetScoreListCallback callback) {
        getPlayerCenteredScores(leaderboard.leaderboardId(), timeSpanEnum, collection, maxResults, forceReload, callback);
    }

    /**
     * Converts a buffer into scores and updates prevResult as a side effect, which is why all
     * three list methods route their results through it. With a count of 0, it returns an empty
     * list and removes the id, so a later getMoreScores fails with 55. With a count of 25, it
     * returns 25 scores in buffer order, and the buffer replaces any stored one.
     */
    private List<MRGSScore> getMRGSScores(final String leaderboardId, f buffer, MRGSUser user) {
        List<MRGSScore> scores = new ArrayList<>(buffer.getCount());
        if (buffer.getCount() == 0) {
            prevResult.remove(leaderboardId);
        } else {
            for (int i = 0; i < buffer.getCount(); i++) {
                scores.add(new GoogleGamesScore(leaderboardId, buffer.get(i), user));
            }
            prevResult.put(leaderboardId, buffer);
        }
        return scores;
    }

    /**
     * Follows the same flow as getTopScores but calls a(...) instead of b(...) on the client. A
     * non-empty result is stored through getMRGSScores and becomes the starting point for
     * getMoreScores on this id.
     */
    @Override
    public void getPlayerCenteredScores(final String leaderboardId, int timeSpanEnum, int collection, int maxResults, boolean forceReload, final MRGSGetScoreListCallback callback) {
        if (isLoggedIn()) {
            authentication.getCurrentUser(new MRGSAuthentication.UserCallback() {
                @Override
                public void onSuccess(final MRGSUser user) {
                    c_2.b(MRGService.instance().getCurrentActivity(), signInAccount.get()).a(leaderboardId, timeSpanEnum, collection, maxResults, forceReload).addOnCompleteListener(new OnCompleteListener<b_2<com.google.android.gms.games.f.a_2>>() {
                        @Override
                        public void onComplete(Task<b_2<com.google.android.gms.games.f.a_2>> task) {
                            if (task.isSuccessful()) {
                                com.google.android.gms.games.f.a_2 buffer = task.getResult().a();
                                if (buffer != null) {
                                    callback.onSuccess(getMRGSScores(leaderboardId, buffer.B0(), user));
                                } else {
                                    callback.onError(leaderboardId, new MRGSError(55, "Не удалось загрузить результаты игроков"));
                                }
                            } else {
                                callback.onError(leaderboardId, new MRGSError(55, "Не удалось загрузить результаты игроков"));
                            }
                        }
                    });
                }

                @Override
                public void onError(MRGSError error) {
                    callback.onError(leaderboardId, error);
                }
            });
        } else {
            callback.onError(leaderboardId, new MRGSError(53, "Not logged in"));
        }
    }

    @Override
    public void getTopScores(MRGSLeaderboard leaderboard, int timeSpanEnum, int collection, int maxResults, boolean forceReload, MRGSGetScoreListCallback callback) {
        getTopScores(leaderboard.leaderboardId(), timeSpanEnum, collection, maxResults, forceReload, callback);
    }


    /**
     * The time span, collection, maxResults and forceReload are passed unchanged to the client's
     * b(...) call. Any non-empty result overwrites the stored buffer for this id, including one
     * left by getPlayerCenteredScores.
     */
    @Override
    public void getTopScores(final String leaderboardId, int timeSpanEnum, int collection, int maxResults, boolean forceReload, final MRGSGetScoreListCallback callback) {
        if (isLoggedIn()) {
            authentication.getCurrentUser(new MRGSAuthentication.UserCallback() {
                @Override
                public void onSuccess(final MRGSUser user) {
                    c_2.b(MRGService.instance().getCurrentActivity(), signInAccount.get()).b(leaderboardId, timeSpanEnum, collection, maxResults, forceReload).addOnCompleteListener(new OnCompleteListener<b_2<com.google.android.gms.games.f.a_2>>() {
                        @Override
                        public void onComplete(Task<b_2<com.google.android.gms.games.f.a_2>> task) {
                            if (task.isSuccessful()) {
                                com.google.android.gms.games.f.a_2 buffer = task.getResult().a();
                                if (buffer != null) {
                                    callback.onSuccess(getMRGSScores(leaderboardId, buffer.B0(), user));
                                } else {
                                    callback.onError(leaderboardId, new MRGSError(55, "Не удалось загрузить результаты игроков"));
                                }
                            } else {
                                callback.onError(leaderboardId, new MRGSError(55, "Не удалось загрузить результаты игроков"));
                            }
                        }
                    });
                }

                @Override
                public void onError(MRGSError error) {
                    callback.onError(leaderboardId, error);
                }
            });
        } else {
            callback.onError(leaderboardId, new MRGSError(53, "Not logged in"));
        }
    }

    @Override
    public void show(MRGSLeaderboard leaderboard, final MRGSShowLeaderboardCallback callback) {
        show(leaderboard.leaderboardId(), callback);
    }

    /**
     * The activity is captured once and used both to build the client and to launch the returned
     * Intent. onSuccess fires right after startActivityForResult returns, not when the launched
     * screen closes.
     */
    @Override
    public void show(final String leaderboardId, final MRGSShowLeaderboardCallback callback) {
        if (isLoggedIn()) {
            final Activity activity = MRGService.instance().getCurrentActivity();
            c_2.b(activity, signInAccount.get()).a(leaderboardId).addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                    activity.startActivityForResult(intent, 2);
                    callback.onSuccess();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    callback.onError(leaderboardId, new MRGSError(55, "GoogleGamesLeaderBoards show error: " + e.getMessage()));
                }
            });
        } else {
            callback.onError(leaderboardId, new MRGSError(53, "Not logged in"));
        }
    }

    /**
     * Behaves like show but has no id, so both of its errors carry a null leaderboard id. It is
     * the only method here that also logs when the user is not logged in.
     */
    @Override
    public void showAll(final MRGSShowLeaderboardCallback callback) {
        if (isLoggedIn()) {
            final Activity activity = MRGService.instance().getCurrentActivity();
            c_2.b(activity, signInAccount.get()).i().addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                    activity.startActivityForResult(intent, 2);
                    callback.onSuccess();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    callback.onError(null, new MRGSError(55, "GoogleGamesLeaderBoards showAll error: " + e.getMessage()));
                }
            });
        } else {
            MRGSLog.error("GoogleGamesLeaderBoards showAll");
            callback.onError(null, new MRGSError(53, "Not logged in"));
        }
    }

    @Override
    public void submitScore(MRGSLeaderboard leaderboard, long score, MRGSSubmitScoreCallback callback) {
        submitScore(leaderboard.leaderboardId(), score, callback);
    }

    /**
     * The client call is made without waiting on any result. onSuccess fires right after it,
     * echoing the given id and score, and nothing the client returns reaches the callback.
     */
    @Override
    public void submitScore(String leaderboardId, long score, MRGSSubmitScoreCallback callback) {
        if (isLoggedIn()) {
            c_2.b(MRGService.instance().getCurrentActivity(), signInAccount.get()).a(leaderboardId, score);
            callback.onSuccess(leaderboardId, score);
        } else {
            callback.onError(leaderboardId, new MRGSError(53, "Not logged in"));
        }
    }

    /**
     * Both conditions matter: every method needs the current activity to build the client, and
     * signInAccount.get() is only valid when a value is present. The check runs at call time, so a
     * missing activity alone also yields "Not logged in".
     */
    private boolean isLoggedIn() {
        return MRGService.instance().getCurrentActivity() != null && signInAccount.isPresent();
    }
}
