package ru.pelraro.mrgservice.games;

/**
 * A network's games services.
 */
public interface MRGSGames {
    MRGSAchievements getAchievements();

    MRGSLeaderBoards getLeaderBoards();
}
