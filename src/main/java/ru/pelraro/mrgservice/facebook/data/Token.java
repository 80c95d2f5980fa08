/*
 * Immutable wrapper around an access token string; GraphRequest URL-encodes it into its query.
 */
package ru.pelraro.mrgservice.facebook.data;

/**
 * A Facebook access token.
 */
public class Token {
    private final String token;

    public Token(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
