package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.achievement.AchievementsClient;

/**
 * Stand-in for Play Games' entry: the achievements, leaderboards and players clients of the
 * signed-in account, all on GameService.
 */
public final class c_2 {

    public static AchievementsClient a(Activity activity, GoogleSignInAccount account) {
        return new AchievementsClient(GameService.get());
    }

    public static f b(Activity activity, GoogleSignInAccount account) {
        return new f(GameService.get());
    }

    public static PlayersClient c(Activity activity, GoogleSignInAccount account) {
        return new PlayersClient(GameService.get());
    }
}
