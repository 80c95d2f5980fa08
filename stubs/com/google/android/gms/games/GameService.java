package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.j.a_2;
import com.google.android.gms.games.j.e;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Play Games service and the device's Google account: one game in memory that
 * the stand-in's clients read and change. Whoever plays the console's and the device's part (the
 * example, a test) seeds it: the device's account and player, the game's achievements and
 * leaderboards, other players' scores.
 */
public final class GameService {
    public static final String EXTRA_ACCOUNT = "account";

    private static GameService current = new GameService();

    public String accountId;
    public Player player;
    public GoogleSignInAccount signedInAccount;
    public GoogleSignInOptions screenOptions;

    private final Map<String, Achievement> achievements = new LinkedHashMap<>();
    private final Map<String, a_2> leaderboards = new LinkedHashMap<>();
    private final Map<String, Map<String, Long>> scores = new HashMap<>();

    /**
     * A new, empty service in place of the current one.
     */
    public static GameService reset() {
        current = new GameService();
        return current;
    }

    public static GameService get() {
        return current;
    }

    public void setDevice(String accountId, Player player) {
        this.accountId = accountId;
        this.player = player;
    }

    public void addAchievement(Achievement achievement) {
        achievements.put(achievement.V(), achievement);
    }

    public void addLeaderboard(a_2 leaderboard) {
        leaderboards.put(leaderboard.m0(), leaderboard);
        scores.put(leaderboard.m0(), new HashMap<String, Long>());
    }

    /**
     * The sign-in screen's result when the user picks the device's account.
     */
    public Intent pickAccount() {
        return new Intent().putExtra(EXTRA_ACCOUNT, accountId);
    }

    public List<Achievement> achievements() {
        return new ArrayList<>(achievements.values());
    }

    public Achievement achievement(String achievementId) throws ApiException {
        Achievement achievement = achievements.get(achievementId);
        if (achievement == null) {
            throw new ApiException(3001, "Unknown achievement " + achievementId);
        }
        return achievement;
    }

    public List<a_2> leaderboards() {
        return new ArrayList<>(leaderboards.values());
    }

    /**
     * Keeps the player's best score by the leaderboard's order; an unknown leaderboard is ignored.
     */
    public void submitScore(String leaderboardId, String playerId, long score) {
        a_2 leaderboard = leaderboards.get(leaderboardId);
        if (leaderboard == null) {
            return;
        }
        Long best = scores.get(leaderboardId).get(playerId);
        if (best == null || (leaderboard.N() == 1 ? score > best : score < best)) {
            scores.get(leaderboardId).put(playerId, score);
        }
    }

    /**
     * Every score of the leaderboard, best first, ranked 1..n.
     */
    public List<e> rankedScores(String leaderboardId) throws ApiException {
        final a_2 leaderboard = leaderboards.get(leaderboardId);
        if (leaderboard == null) {
            throw new ApiException(26502, "Unknown leaderboard " + leaderboardId);
        }
        List<Map.Entry<String, Long>> entries = new ArrayList<>(scores.get(leaderboardId).entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<String, Long>>() {
            @Override
            public int compare(Map.Entry<String, Long> a, Map.Entry<String, Long> b) {
                return leaderboard.N() == 1 ? Long.compare(b.getValue(), a.getValue()) : Long.compare(a.getValue(), b.getValue());
            }
        });
        List<e> ranked = new ArrayList<>();
        for (Map.Entry<String, Long> entry : entries) {
            ranked.add(new e(entry.getKey(), ranked.size() + 1, entry.getValue()));
        }
        return ranked;
    }
}
