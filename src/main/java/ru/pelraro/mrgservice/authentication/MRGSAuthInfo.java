/*
 * Immutable record of a network's sign-in result. Only the token has its own getter; all four
 * fields are exported together by toBundle.
 */
package ru.pelraro.mrgservice.authentication;

import android.os.Bundle;

/**
 * What a network's sign-in gives: its token, a secret and the expiry date.
 */
public class MRGSAuthInfo {
    private final MRGSAuthenticationNetwork network;
    private final String token;
    private final String secret;
    private final long expirationDate;

    public MRGSAuthInfo(MRGSAuthenticationNetwork network, String token, String secret, long expirationDate) {
        this.network = network;
        this.token = token;
        this.secret = secret;
        this.expirationDate = expirationDate;
    }

    public String getToken() {
        return token;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // network must not be null, because its enum constant name is what gets stored.
        bundle.putString("network", network.name());
        bundle.putString("token", token);
        bundle.putString("secret", secret);
        bundle.putLong("expiration_date", expirationDate);
        return bundle;
    }
}
