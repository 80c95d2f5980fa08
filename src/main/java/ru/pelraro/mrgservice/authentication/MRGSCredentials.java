/*
 * Mutable holder that a login fills through setters. Its network is fixed at construction and has
 * no getter, and any field left unset reads as null.
 */
package ru.pelraro.mrgservice.authentication;

import ru.pelraro.mrgservice.MRGSUser;

/**
 * What a successful login hands back: the network's auth info and the signed-in user.
 */
public class MRGSCredentials {
    private final MRGSAuthenticationNetwork network;
    private MRGSAuthInfo authInfo;
    /**
     * Held separately from user, and nothing here keeps it equal to user.userId(). Whoever fills
     * the object has to set both.
     */
    private String userId;
    private MRGSUser user;

    public MRGSCredentials(MRGSAuthenticationNetwork network) {
        this.network = network;
    }

    public MRGSAuthInfo getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(MRGSAuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public MRGSUser getUser() {
        return user;
    }

    public void setUser(MRGSUser user) {
        this.user = user;
    }
}
