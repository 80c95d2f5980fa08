/*
 * Constants are stored by name in Parcels and Bundles, so renaming one changes those values.
 */
package ru.pelraro.mrgservice.authentication;

public enum MRGSAuthenticationNetwork {
    MRGSAuthenticationNetworkFacebook,
    MRGSAuthenticationNetworkGoogleGames
}
