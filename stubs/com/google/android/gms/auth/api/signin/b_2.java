package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.GameService;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Play services' sign-in client: i() the sign-in screen, l() silent sign-in, k()
 * sign-out.
 */
public final class b_2 {
    private final GoogleSignInOptions options;

    b_2(GoogleSignInOptions options) {
        this.options = options;
    }

    /**
     * The sign-in screen's Intent, with the scopes it asks for. Its result goes to a_2.a(Intent).
     */
    public Intent i() {
        GameService.get().screenOptions = options;
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .putExtra("scopes", options.scopes.toArray(new String[0]));
    }

    /**
     * Succeeds only once the user has signed in on the screen, and not signed out since.
     */
    public Task<GoogleSignInAccount> l() {
        GameService service = GameService.get();
        if (service.signedInAccount == null) {
            return Task.forException(new ApiException(4, "Sign-in required"));
        }
        service.signedInAccount = options.signIn(service.accountId);
        return Task.forResult(service.signedInAccount);
    }

    public Task<Void> k() {
        GameService.get().signedInAccount = null;
        return Task.forResult(null);
    }
}
