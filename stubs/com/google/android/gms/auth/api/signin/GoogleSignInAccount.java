package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Play services' GoogleSignInAccount: O0() the account id, P0() the id token, S0()
 * the server auth code, each null unless the sign-in options asked for it.
 */
public final class GoogleSignInAccount {
    private final String id;
    private final String idToken;
    private final String serverAuthCode;

    GoogleSignInAccount(String id, String idToken, String serverAuthCode) {
        this.id = id;
        this.idToken = idToken;
        this.serverAuthCode = serverAuthCode;
    }

    public String O0() {
        return id;
    }

    public String P0() {
        return idToken;
    }

    public String S0() {
        return serverAuthCode;
    }
}
