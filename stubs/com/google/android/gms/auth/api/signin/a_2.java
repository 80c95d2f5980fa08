package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.GameService;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Play services' sign-in entry, working on the device's account in GameService.
 */
public final class a_2 {

    public static b_2 a(Activity activity, GoogleSignInOptions options) {
        return new b_2(options);
    }

    /**
     * The account that last signed in on this device, or null.
     */
    public static GoogleSignInAccount a(Context context) {
        return GameService.get().signedInAccount;
    }

    /**
     * The account in the sign-in screen's result: the screen hands back the id of the account
     * the user picked (GameService.pickAccount), which must be the device's.
     */
    public static Task<GoogleSignInAccount> a(Intent data) {
        GameService service = GameService.get();
        if (data == null || service.accountId == null
                || !service.accountId.equals(data.getStringExtra(GameService.EXTRA_ACCOUNT))) {
            return Task.forException(new ApiException(12501, "Sign-in was not completed"));
        }
        service.signedInAccount = service.screenOptions.signIn(service.accountId);
        return Task.forResult(service.signedInAccount);
    }
}
