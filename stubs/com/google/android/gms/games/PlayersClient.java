package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Play Games' players client: i() the device's player.
 */
public final class PlayersClient {
    private final GameService service;

    PlayersClient(GameService service) {
        this.service = service;
    }

    public Task<Player> i() {
        return Task.forResult(service.player);
    }
}
