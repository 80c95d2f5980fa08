/*
 * The contract each social network's sign-in implements. login and loginWithScopes report
 * MRGSCredentials to an MRGSLoginCallback. getAuthInfo and isLoggedIn answer directly, while the
 * user and avatar lookups report through callbacks. Every callback has an onError that receives an
 * MRGSError.
 */
package ru.pelraro.mrgservice.authentication;

import java.util.List;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.MRGSUser;

/**
 * Sign-in to one social network.
 */
public interface MRGSAuthentication {

    MRGSAuthInfo getAuthInfo();

    void getCurrentUser(UserCallback callback);

    MRGSAuthenticationNetwork getNetwork();

    void getUserAvatar(MRGSUser user, MRGSAvatarCallback callback);

    void getUserAvatar(MRGSUser user, MRGSAvatarCallback callback, int width, int height);

    boolean isLoggedIn();

    void login(MRGSLoginCallback callback);

    void loginWithScopes(List<String> scopes, MRGSLoginCallback callback);

    void logout();

    void setOnExternalLogoutCallback(ExternalLogoutCallback callback);

    /**
     * getCurrentUser's result arrives through one of these two methods.
     */
    interface UserCallback {
        void onSuccess(MRGSUser user);

        void onError(MRGSError error);
    }

    /**
     * Told when the network signs the user out by itself.
     */
    interface ExternalLogoutCallback {
    }
}
