/*
 * Drives MRGSGoogleGames through sign-in, current user, avatar, achievements and leaderboards
 * against an in-memory GameService on Robolectric. setUp starts MRGService, installs the Play
 * Games package, resets GameService with one device account and player, two achievements and one
 * leaderboard already holding three other players' scores, then builds a resumed Activity and
 * clears the singleton. Login is asynchronous: tests call idle() to run main-looper work, then
 * playSignInScreen to answer the screen login started, and signedIn wraps both steps. Results come
 * back through Recorder.await, or for list callbacks through a one-element array filled while
 * idling.
 */
package ru.pelraro.mrgservice.googlegames;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import com.google.android.gms.auth.api.signin.a_2;
import com.google.android.gms.games.GameService;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ru.pelraro.mrgservice.LocalServer;
import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.MRGSUser;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.Recorder;
import ru.pelraro.mrgservice.authentication.MRGSCredentials;
import ru.pelraro.mrgservice.games.MRGSAchievements;
import ru.pelraro.mrgservice.games.MRGSLeaderBoards;
import ru.pelraro.mrgservice.games.MRGSScore;
import ru.pelraro.mrgservice.utils.ResultReceiverActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoogleGamesTest {
    private GameService service;
    /**
     * The controller lets playSignInScreen pause and resume this activity around the sign-in
     * screen.
     */
    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        MRGService.start(application);
        PackageInfo playGames = new PackageInfo();
        playGames.packageName = MRGSGoogleGames.GOOGLE_PLAY_GAMES_PACKAGE;
        // MRGSGoogleGames checks that this package is installed;
        // withoutPlayGamesInstalledNobodyIsLoggedIn removes it again after sign-in.
        shadowOf(application.getPackageManager()).installPackage(playGames);

        // reset gives each test a fresh service, so the account, sign-in state and scores of one
        // test never reach the next.
        service = GameService.reset();
        service.setDevice("account-1", new Player("player-1", "Alice", null, null));
        service.addAchievement(new Achievement("runner", "Runner", "Run 10 km", Achievement.TYPE_INCREMENTAL, Achievement.STATE_HIDDEN, 10));
        service.addAchievement(new Achievement("winner", "Winner", "Win once", 0, Achievement.STATE_REVEALED, 0));
        service.addLeaderboard(new com.google.android.gms.games.j.a_2("board", "High scores", 1));
        // Scores of 300, 200 and 100 leave room for the signed-in player's 250 to rank second in
        // the score tests.
        service.submitScore("board", "player-2", 300);
        service.submitScore("board", "player-3", 200);
        service.submitScore("board", "player-4", 100);

        // setup() brings the activity to resumed; login starts its screen from this activity.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        dropInstance();
    }

    /**
     * MRGSGoogleGames keeps its first instance for good: each test starts without one.
     */
    private static void dropInstance() throws Exception {
        Field instance = MRGSGoogleGames.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The target is null because the field is static; the next createInstance then builds a
        // new instance with that test's params.
        instance.set(null, null);
    }

    /**
     * With RequestToken "true" login hands back the id token, with "false" the server auth code,
     * as the first two tests show; onlySignIn is set on the params after they are read from the
     * bundle.
     */
    private MRGSGoogleGames create(String requestToken, boolean onlySignIn) {
        Bundle bundle = new Bundle();
        bundle.putString("clientId", "client-1");
        bundle.putString("RequestToken", requestToken);
        MRGSGoogleGames.InitParams params = new MRGSGoogleGames.InitParams(bundle);
        params.onlySignIn = onlySignIn;
        return MRGSGoogleGames.createInstance(params);
    }

    private static void idle() {
        // Runs every task posted to the main looper, which is where login starts its screen and
        // the list callbacks are delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Plays the sign-in screen that login started through ResultReceiverActivity, with the given
     * result, and gives the screen's Intent.
     */
    private Intent playSignInScreen(int resultCode, Intent result) {
        // Login first starts ResultReceiverActivity from the test activity; this is the Intent it
        // was started with.
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The test activity is paused while the screen is up and resumed only after the screen is
        // destroyed, matching the order on a device.
        controller.pause();
        ActivityController<ResultReceiverActivity> screen = Robolectric.buildActivity(ResultReceiverActivity.class, started).setup();
        ShadowActivity shadow = shadowOf(screen.get());
        // ResultReceiverActivity in turn starts the sign-in screen for a result; that Intent
        // carries the requested scopes.
        Intent signIn = shadow.getNextStartedActivityForResult().intent;
        // Handing the result back is what completes login: with RESULT_OK and the picked account,
        // a_2.a(Intent) signs that account in, while a null result makes it fail.
        shadow.receiveResult(signIn, resultCode, result);
        screen.pause().stop().destroy();
        controller.resume();
        return signIn;
    }

    private MRGSGoogleGames signedIn() throws InterruptedException {
        return signedIn(false);
    }

    /**
     * Creates an instance asking for the id token, logs in, answers the screen with the device
     * account and waits for a value, so each caller starts from a completed sign-in.
     */
    private MRGSGoogleGames signedIn(boolean onlySignIn) throws InterruptedException {
        MRGSGoogleGames games = create("true", onlySignIn);
        Recorder login = new Recorder();
        games.login(login);
        idle();
        playSignInScreen(Activity.RESULT_OK, service.pickAccount());
        assertNotNull(login.await().value);
        return games;
    }

    @Test
    public void firstLoginWithScopesGoesThroughTheSignInScreen() throws Exception {
        MRGSGoogleGames games = create("true", false);
        assertFalse(games.isLoggedIn());

        Recorder login = new Recorder();
        games.loginWithScopes(Collections.singletonList(MRGSGoogleGames.EMAIL), login);
        idle();
        Intent signIn = playSignInScreen(Activity.RESULT_OK, service.pickAccount());

        MRGSCredentials credentials = (MRGSCredentials) login.await().value;
        // Each sign-in makes a new random id token, so the expected value is read back from the
        // last signed-in account instead of being written out.
        String idToken = a_2.a(activity).P0();
        assertNotNull(idToken);
        assertEquals(idToken, credentials.getAuthInfo().getToken());
        assertEquals("player-1", credentials.getUserId());
        assertTrue(credentials.getUser() instanceof GoogleGamesUser);
        assertTrue(Arrays.asList(signIn.getStringArrayExtra("scopes")).contains(MRGSGoogleGames.EMAIL));
        assertTrue(games.isLoggedIn());
        assertEquals(idToken, games.getAuthInfo().getToken());
    }

    @Test
    public void laterLoginIsSilentAndCarriesTheServerAuthCodeWhenNoTokenIsAsked() throws Exception {
        signedIn();
        // Clearing started activities and the instance, then creating one with "false", checks
        // that a second instance finds the existing sign-in and logs in without any screen.
        shadowOf(activity).clearNextStartedActivities();
        dropInstance();
        MRGSGoogleGames games = create("false", false);

        Recorder login = new Recorder();
        games.login(login);
        MRGSCredentials credentials = (MRGSCredentials) login.await().value;

        // No activity was started, so the login took the silent path.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // RequestToken "false" asks for a server auth code, which the credentials' token must
        // match.
        String authCode = a_2.a(activity).S0();
        assertNotNull(authCode);
        assertEquals(authCode, credentials.getAuthInfo().getToken());
    }

    @Test
    public void logoutSignsOut() throws Exception {
        MRGSGoogleGames games = signedIn();
        games.logout();
        // Sign-out finishes on the main looper, so the looper is idled before the state is
        // checked.
        idle();
        assertFalse(games.isLoggedIn());
        assertNull(games.getAuthInfo());
    }

    @Test
    public void currentUserIsThePlayerAndSurvivesAParcel() throws Exception {
        MRGSGoogleGames games = signedIn();
        Recorder current = new Recorder();
        games.getCurrentUser(current);
        GoogleGamesUser user = (GoogleGamesUser) current.await().value;
        assertEquals("player-1", user.userId());
        assertEquals("Alice", user.toBundle("google_games").getBundle("google_games").getString("name"));

        // The user is written, the parcel is rewound to position 0 and read back through CREATOR;
        // equal bundle strings show every field survives the round trip.
        Parcel parcel = Parcel.obtain();
        user.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        GoogleGamesUser copy = GoogleGamesUser.CREATOR.createFromParcel(parcel);
        assertEquals(user.toBundle("u").toString(), copy.toBundle("u").toString());
    }

    @Test
    public void currentUserWithOnlySignInIsTheAccountId() throws Exception {
        // With onlySignIn the current user comes from the account id rather than the games player,
        // so it is a plain MRGSUser.
        MRGSGoogleGames games = signedIn(true);
        Recorder current = new Recorder();
        games.getCurrentUser(current);
        MRGSUser user = (MRGSUser) current.await().value;
        assertEquals("account-1", user.userId());
        assertFalse(user instanceof GoogleGamesUser);
    }

    @Test
    public void userAvatarIsThePlayersImage() throws Exception {
        LocalServer server = new LocalServer();
        // png(3, 2) serves a 3x2 image, so the decoded bitmap's size proves the avatar came from
        // the player's image Uri.
        server.serve("/avatar.png", 200, LocalServer.png(3, 2));
        try {
            // The player is replaced before signing in so the signed-in player carries the image
            // Uri.
            service.player = new Player("player-1", "Alice", null,
                    Uri.parse(server.address() + "/avatar.png"));
            MRGSGoogleGames games = signedIn();
            Recorder current = new Recorder();
            games.getCurrentUser(current);

            Recorder avatar = new Recorder();
            games.getUserAvatar((MRGSUser) current.await().value, avatar);
            Bitmap bitmap = (Bitmap) avatar.await().value;
            assertEquals(3, bitmap.getWidth());
            assertEquals(2, bitmap.getHeight());

            Recorder none = new Recorder();
            // loadAvatar on a GoogleGamesUser built with the no-argument constructor fails with
            // code 55.
            new GoogleGamesUser().loadAvatar(0, 0, none);
            assertEquals(55, none.error.getErrorCode());
        } finally {
            server.stop();
        }
    }

    private List<MRGSAchievements.MRGSAchievement> achievements(MRGSGoogleGames games) {
        // The list callback is not a Recorder, so this one-element array carries either the list
        // or the error out of the anonymous class; if an error came back, the cast on return
        // throws ClassCastException.
        final Object[] list = new Object[1];
        games.getAchievements().getList(true, new MRGSAchievements.MRGSAchievementListCallback() {
            @Override
            public void onSuccess(List<MRGSAchievements.MRGSAchievement> achievements) {
                list[0] = achievements;
            }

            @Override
            public void onError(MRGSError error) {
                list[0] = error;
            }
        });
        idle();
        return (List<MRGSAchievements.MRGSAchievement>) list[0];
    }

    @Test
    public void achievementsListGivesEachAchievementsValues() throws Exception {
        List<MRGSAchievements.MRGSAchievement> list = achievements(signedIn());
        // runner is incremental with 10 steps and hidden, and both achievements start at zero
        // completion.
        assertEquals(2, list.size());
        MRGSAchievements.MRGSAchievement runner = list.get(0);
        assertEquals("runner", runner.achievementId());
        assertTrue(runner.isIncremental());
        assertEquals(10, runner.totalSteps());
        assertEquals(0.0, runner.completionPercent(), 0);
        assertEquals(GoogleGamesAchievement.STATE_HIDDEN, runner.state());
        assertEquals(0.0, list.get(1).completionPercent(), 0);
    }

    @Test
    public void achievementProgressShowsInTheNextList() throws Exception {
        MRGSGoogleGames games = signedIn();
        MRGSAchievements achievements = games.getAchievements();
        MRGSAchievements.MRGSAchievement runner = achievements(games).get(0);

        Recorder reveal = new Recorder();
        // Revealing turns runner from hidden to revealed, and 3 of its 10 steps give 3 / 10 = 0.3
        // completion in the next list.
        achievements.reveal(runner, reveal);
        assertEquals("runner", reveal.await().value);
        achievements.increment("runner", 3, new Recorder());
        assertEquals(GoogleGamesAchievement.STATE_REVEALED, achievements(games).get(0).state());
        assertEquals(0.3, achievements(games).get(0).completionPercent(), 1e-9);

        Recorder steps = new Recorder();
        // Setting the steps to the total of 10 unlocks runner, and unlocking the non-incremental
        // winner takes its completion to 1.0.
        achievements.setSteps("runner", 10, steps);
        assertEquals("runner", steps.await().value);
        achievements.unlock("winner", new Recorder());
        List<MRGSAchievements.MRGSAchievement> list = achievements(games);
        assertEquals(GoogleGamesAchievement.STATE_UNLOCKED, list.get(0).state());
        assertEquals(1.0, list.get(1).completionPercent(), 0);
    }

    @Test
    public void achievementsScreenIsStartedWithItsRequestCode() throws Exception {
        MRGSGoogleGames games = signedIn();
        games.getAchievements().showAll(new Recorder());
        idle();
        // The achievements screen is started for a result with code 9003, while the leaderboard
        // screens use 2.
        assertEquals(9003, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void leaderboardsListGivesTheGamesLeaderboards() throws Exception {
        final Object[] list = new Object[1];
        // onError is left empty, so a failure leaves list[0] null and get(0) below then fails.
        signedIn().getLeaderBoards().getList(false, new MRGSLeaderBoards.MRGSLeaderboardListCallback() {
            @Override
            public void onSuccess(List<MRGSLeaderBoards.MRGSLeaderboard> leaderboards) {
                list[0] = leaderboards;
            }

            @Override
            public void onError(MRGSError error) {
            }
        });
        idle();
        MRGSLeaderBoards.MRGSLeaderboard board = ((List<MRGSLeaderBoards.MRGSLeaderboard>) list[0]).get(0);
        assertEquals("board", board.leaderboardId());
        assertEquals("High scores", board.name());
        assertTrue(board.isAscending());
    }

    @Test
    public void submittedScoreIsSeenInTheNextLoad() throws Exception {
        MRGSLeaderBoards leaderBoards = signedIn().getLeaderBoards();
        Recorder submit = new Recorder();
        // The submit callback echoes the score as a long.
        leaderBoards.submitScore("board", 250, submit);
        assertEquals(250L, submit.await().value);

        Recorder current = new Recorder();
        leaderBoards.getCurrentPlayerScore("board", 0, 0, current);
        MRGSScore score = (MRGSScore) current.await().value;
        assertEquals(250, score.rawScore());
        // With scores 300, 250, 200 and 100, the submitted 250 ranks second.
        assertEquals(2, score.rank());
        assertEquals("player-1", score.player().userId());
    }

    /**
     * Joins each score as displayRank:displayScore with spaces between, e.g. "1:300 2:250", so a
     * whole page compares as one string.
     */
    private static String ranks(Recorder scores) throws InterruptedException {
        StringBuilder ranks = new StringBuilder();
        for (MRGSScore score : (List<MRGSScore>) scores.await().value) {
            ranks.append(score.displayRank()).append(':').append(score.displayScore()).append(' ');
        }
        return ranks.toString().trim();
    }

    @Test
    public void scoresLoadTopPlayerCenteredAndMore() throws Exception {
        MRGSLeaderBoards leaderBoards = signedIn().getLeaderBoards();
        leaderBoards.submitScore("board", 250, new Recorder());
        Recorder unpaged = new Recorder();
        // getMoreScores before any page of this board has been loaded fails with 55, because there
        // is no earlier load to page on from.
        leaderBoards.getMoreScores("board", 2, 0, unpaged);
        assertEquals(55, unpaged.await().error.getErrorCode());

        Recorder top = new Recorder();
        // A top page of 2 gives ranks 1 and 2, and getMoreScores with 2 continues with ranks 3 and
        // 4.
        leaderBoards.getTopScores("board", 0, 0, 2, true, top);
        assertEquals("1:300 2:250", ranks(top));
        Recorder more = new Recorder();
        leaderBoards.getMoreScores("board", 2, 0, more);
        assertEquals("3:200 4:100", ranks(more));

        Recorder centered = new Recorder();
        // A centered page of 3 around the player at rank 2 covers ranks 1 to 3, so the next page
        // of 3 holds only rank 4.
        leaderBoards.getPlayerCenteredScores("board", 0, 0, 3, true, centered);
        assertEquals("1:300 2:250 3:200", ranks(centered));
        Recorder next = new Recorder();
        leaderBoards.getMoreScores("board", 3, 0, next);
        assertEquals("4:100", ranks(next));
    }

    @Test
    public void leaderboardScreensAreStartedWithRequestCode2() throws Exception {
        MRGSLeaderBoards leaderBoards = signedIn().getLeaderBoards();
        Recorder shown = new Recorder();
        leaderBoards.show("board", shown);
        assertEquals("shown", shown.await().value);
        ShadowActivity.IntentForResult board = shadowOf(activity).getNextStartedActivityForResult();
        // The leaderboard id travels as the "leaderboardId" extra of the started Intent.
        assertEquals("board", board.intent.getStringExtra("leaderboardId"));
        assertEquals(2, board.requestCode);

        Recorder all = new Recorder();
        leaderBoards.showAll(all);
        assertEquals("shown", all.await().value);
        assertEquals(2, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void callsBeforeSignInFail() throws Exception {
        // No login is made, so each call below meets an instance that is not signed in.
        MRGSGoogleGames games = create("true", false);
        Recorder achievement = new Recorder();
        games.getAchievements().unlock("winner", achievement);
        Recorder scores = new Recorder();
        games.getLeaderBoards().getTopScores("board", 0, 0, 5, false, scores);
        Recorder user = new Recorder();
        games.getCurrentUser(user);

        // Before sign-in, the achievement and score calls fail with 53 and the current user call
        // with 52.
        assertEquals(53, achievement.await().error.getErrorCode());
        assertEquals(53, scores.await().error.getErrorCode());
        assertEquals(52, user.await().error.getErrorCode());
    }

    @Test
    public void cancelledSignInScreenFailsWith56() throws Exception {
        MRGSGoogleGames games = create("true", false);
        Recorder login = new Recorder();
        games.login(login);
        idle();
        // A cancelled screen returns no data, so a_2.a(Intent) gives an ApiException and login
        // reports 56.
        playSignInScreen(Activity.RESULT_CANCELED, null);
        assertEquals(56, login.await().error.getErrorCode());
        assertFalse(games.isLoggedIn());
    }

    @Test
    public void withoutPlayGamesInstalledNobodyIsLoggedIn() throws Exception {
        MRGSGoogleGames games = signedIn();
        // The package is removed only after sign-in, so the false result comes from the install
        // check, not from a missing sign-in.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .removePackage(MRGSGoogleGames.GOOGLE_PLAY_GAMES_PACKAGE);
        assertFalse(games.isLoggedIn());
    }

    @Test
    public void failedScoreLoadGives55() throws Exception {
        Recorder scores = new Recorder();
        // A leaderboard id the service does not know makes the load fail with 55.
        signedIn().getLeaderBoards().getTopScores("no-such-board", 0, 0, 5, false, scores);
        assertEquals(55, scores.await().error.getErrorCode());
    }
}
