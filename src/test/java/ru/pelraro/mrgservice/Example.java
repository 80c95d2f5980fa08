package ru.pelraro.mrgservice;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.games.GameService;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import ru.pelraro.mrgservice.authentication.MRGSCredentials;
import ru.pelraro.mrgservice.games.MRGSLeaderBoards;
import ru.pelraro.mrgservice.games.MRGSScore;
import ru.pelraro.mrgservice.googlegames.MRGSGoogleGames;
import ru.pelraro.mrgservice.utils.ResultReceiverActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Signs in to Google Play Games, unlocks an achievement, submits a score and prints the top
 * scores. Robolectric is the host app and the device; the Play services stand-in is the game's
 * service. Run: mvn -B test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        // The app starts the module with its Application; the device has Play Games.
        Application application = RuntimeEnvironment.getApplication();
        MRGService.start(application);
        PackageInfo playGames = new PackageInfo();
        playGames.packageName = MRGSGoogleGames.GOOGLE_PLAY_GAMES_PACKAGE;
        shadowOf(application.getPackageManager()).installPackage(playGames);

        // The device's account and player, and the game as its console sets it up.
        GameService service = GameService.reset();
        service.setDevice("account-1", new Player("player-1", "Alice", null, null));
        service.addAchievement(new Achievement("first-win", "First win", "Win a match", 0, Achievement.STATE_REVEALED, 0));
        service.addLeaderboard(new com.google.android.gms.games.j.a_2("high-scores", "High scores", 1));
        service.submitScore("high-scores", "player-2", 900);
        service.submitScore("high-scores", "player-3", 400);

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Bundle social = new Bundle();
        social.putString("clientId", "example-client");
        social.putString("RequestToken", "true");
        MRGSGoogleGames games = MRGSGoogleGames.createInstance(new MRGSGoogleGames.InitParams(social));

        // The first login shows the sign-in screen, where the user picks the device's account.
        Recorder login = new Recorder();
        games.login(login);
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause();
        ActivityController<ResultReceiverActivity> screen = Robolectric.buildActivity(
                ResultReceiverActivity.class, shadowOf(controller.get()).getNextStartedActivity()).setup();
        ShadowActivity shadow = shadowOf(screen.get());
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, service.pickAccount());
        screen.pause().stop().destroy();
        controller.resume();
        MRGSCredentials credentials = (MRGSCredentials) login.await().value;
        System.out.println("Signed in: user " + credentials.getUserId() + ", token " + credentials.getAuthInfo().getToken());

        games.getAchievements().unlock("first-win", new Recorder());
        MRGSLeaderBoards leaderBoards = games.getLeaderBoards();
        leaderBoards.submitScore("high-scores", 650, new Recorder());
        Recorder top = new Recorder();
        leaderBoards.getTopScores("high-scores", 0, 0, 10, true, top);
        for (MRGSScore score : (List<MRGSScore>) top.await().value) {
            System.out.println("Rank " + score.displayRank() + ": " + score.displayScore());
        }
    }
}
