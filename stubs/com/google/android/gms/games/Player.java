package com.google.android.gms.games;

import android.net.Uri;

/**
 * Stand-in for Play Games' Player: G0() the player id, L()/h() the icon, D()/m() the hi-res
 * image.
 */
public final class Player {
    private final String playerId;
    private final String displayName;
    private final Uri iconImageUri;
    private final Uri hiResImageUri;

    /**
     * Built directly here, unlike Play services, where Player is an interface the service
     * supplies.
     */
    public Player(String playerId, String displayName, Uri iconImageUri, Uri hiResImageUri) {
        this.playerId = playerId;
        this.displayName = displayName;
        this.iconImageUri = iconImageUri;
        this.hiResImageUri = hiResImageUri;
    }

    public String G0() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean L() {
        return iconImageUri != null;
    }

    public Uri h() {
        return iconImageUri;
    }

    public boolean D() {
        return hiResImageUri != null;
    }

    public Uri m() {
        return hiResImageUri;
    }
}
