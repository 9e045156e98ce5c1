/*
 * Tests music, sound effects, analytics logging and the ad rewards on the main, category and board
 * screens. Music is checked through the static MusicPlayer.player, sound effects through
 * Robolectric's shadow of SoundEffects.pool, and logged events through ShadowLog's Analytics tag.
 * The ad classes come from com.google.android.gms.ads, where a banner tap only calls onAdOpened.
 * The tests click dialog buttons, run lifecycle calls on the screens, and reach private state
 * through reflection. The reward and banner checks expect the user to start with 10 coins.
 */
package telnotia.wordsearch.util;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telnotia.wordsearch.TestSupport.click;
import static telnotia.wordsearch.TestSupport.finishBoard;
import static telnotia.wordsearch.TestSupport.latestDialog;
import static telnotia.wordsearch.TestSupport.message;
import static telnotia.wordsearch.TestSupport.optionsMenu;
import static telnotia.wordsearch.TestSupport.session;

import android.app.Application;
import android.view.MenuItem;
import android.widget.ImageView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import telnotia.wordsearch.R;
import telnotia.wordsearch.TestSupport;
import telnotia.wordsearch.activities.BoardActivity;
import telnotia.wordsearch.activities.ListCategoriesActivity;
import telnotia.wordsearch.activities.MainActivity;
import telnotia.wordsearch.database.WordSearchDao;
import telnotia.wordsearch.game.Wallet;
import telnotia.wordsearch.views.BoardView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AudioAndAdsTest {
    private Application app;
    private WordSearchDao dao;

    @Before
    public void setUp() throws Exception {
        // MusicPlayer keeps a static player from test to test, so it is stopped first. Every media
        // source gets a 1500 ms duration and no preparation delay, which Robolectric's media
        // player needs before it can play.
        TestSupport.freshProcess();
        MusicPlayer.stop();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        app = RuntimeEnvironment.getApplication();
        dao = new WordSearchDao(app);
    }

    /**
     * Overwrites the saved coin count; the hint, ad and reward checks expect the board screen to
     * read it from there.
     */
    private void setCoins(int coins) {
        Wallet wallet = dao.getUser();
        wallet.setCoins(coins);
        dao.saveUser(wallet);
    }

    @Test
    public void musicFollowsTheSettingAndTheVisibleScreens() throws Exception {
        ActivityController<MainActivity> main = TestSupport.startMain();
        // Music follows visibility: playing after start, stopped by stop, playing again after
        // restart.
        assertTrue(MusicPlayer.player.isPlaying());
        main.pause().stop();
        assertFalse(MusicPlayer.player.isPlaying());
        main.restart().resume();
        assertTrue(MusicPlayer.player.isPlaying());

        ImageView speaker = main.get().findViewById(R.id.img_speaker);
        // The speaker turns music off and swaps to the mute drawable. The setting is saved, so
        // after a new process the next main screen creates no player at all.
        speaker.performClick();
        assertFalse(MusicPlayer.player.isPlaying());
        assertEquals(R.drawable.speaker_mute, shadowOf(speaker.getDrawable()).getCreatedFromResId());

        main.pause().stop().destroy();
        TestSupport.freshProcess();
        TestSupport.startMain();
        assertNull(MusicPlayer.player);

        ListCategoriesActivity categories = Robolectric.buildActivity(ListCategoriesActivity.class).setup().get();
        MenuItem item = optionsMenu(categories).findItem(R.id.action_toggle_music);
        // With music off the menu offers to turn it on; selecting the item starts playback and
        // flips the title.
        assertEquals(app.getString(R.string.menu_music_on), item.getTitle().toString());
        categories.onOptionsItemSelected(item);
        assertTrue(MusicPlayer.player.isPlaying());
        assertEquals(app.getString(R.string.menu_music_off), item.getTitle().toString());

        BoardActivity board = TestSupport.startBoard(app, 1).get();
        // A tap on the board view's speaker stops the music there too.
        TestSupport.tapSpeaker(board.findViewById(R.id.boardview));
        assertFalse(MusicPlayer.player.isPlaying());
    }

    @Test
    public void theBoardPlaysTheClickAndTheFinishedSound() throws Exception {
        // The pool exists only after init; finishing a board must play both the click and the
        // finished sounds.
        SoundEffects.init(app);
        finishBoard(TestSupport.startBoard(app, 1).get());

        assertTrue(shadowOf(SoundEffects.pool).wasResourcePlayed(R.raw.click));
        assertTrue(shadowOf(SoundEffects.pool).wasResourcePlayed(R.raw.finished));
    }

    @Test
    public void aRewardedVideoShowsOnceLoadedAndAddsItsCoins() throws Exception {
        BoardActivity board = TestSupport.startBoard(app, 1).get();
        BoardView view = board.findViewById(R.id.boardview);

        // The first coins tap and confirm report the video as not loaded. After that message is
        // dismissed, a second tap shows the video, and its reward is added to the 10 starting
        // coins.
        TestSupport.tapCoins(view);
        click(BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.msg_video_not_loaded), message(latestDialog()));
        click(BUTTON_POSITIVE);
        TestSupport.tapCoins(view);
        assertEquals(10 + RewardedVideoAd.REWARD_AMOUNT, dao.getUser().getCoins());

        setCoins(0);
        // With no coins, asking for a hint on a word leads to the empty-coins dialog; confirming
        // it shows the video, so the reward becomes the whole balance.
        TestSupport.tapWord(view, session(board).getWords().get(0));
        click(BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.msg_empty_coins), message(latestDialog()));
        click(BUTTON_POSITIVE);
        assertEquals(RewardedVideoAd.REWARD_AMOUNT, dao.getUser().getCoins());
    }

    @Test
    public void aBannerTapGivesACoinOnlyWhenTheUserStaysAwayThreeSeconds() throws Exception {
        ActivityController<BoardActivity> board = TestSupport.startBoard(app, 1);

        // Coming back right after the banner tap counts as too fast: a toast and no coin.
        board.get().findViewById(R.id.bottomAdView).performClick();
        board.pause().resume();
        assertEquals(app.getString(R.string.msg_adclick_too_fast), ShadowToast.getTextOfLatestToast());
        assertEquals(10, dao.getUser().getCoins());

        board.get().findViewById(R.id.bottomAdView).performClick();
        board.pause();
        // pausedAt is moved 3000 ms back, so resume sees three seconds away and adds one coin,
        // taking 10 to 11.
        TestSupport.setField(BoardActivity.class, board.get(), "pausedAt", System.currentTimeMillis() - 3000);
        board.resume();
        assertEquals(11, dao.getUser().getCoins());
    }

    @Test
    public void anInterstitialLoadsAfterTwoFinishedBoardsAndShowsOnNextOrOk() throws Exception {
        // Two finished boards are enough for the interstitial to load when the board starts.
        TestSupport.execute(app, "UPDATE BOARD SET FINISHED_AT = 1 WHERE ID IN (5, 6)");
        ActivityController<BoardActivity> controller = TestSupport.startBoard(app, 1);
        BoardActivity board = controller.get();
        assertTrue(((InterstitialAd) TestSupport.getField(board, "interstitialAd")).isLoaded());

        finishBoard(board);
        // The positive button after a finish moves on to board 2 and keeps playing.
        click(BUTTON_POSITIVE);
        assertTrue(session(board).isRunning());
        assertEquals(dao.getBoard(2).getName(), session(board).getPuzzleName());

        finishBoard(board);
        // After the negative button the screen stays open; the test expects it to finish only
        // after the following pause and resume.
        click(BUTTON_NEGATIVE);
        assertFalse(board.isFinishing());
        controller.pause().resume();
        assertTrue(board.isFinishing());
    }

    @Test
    public void canShowAdNeedsTheFinishedBoardsAndFewCoinsOfEachButton() throws Exception {
        TestSupport.execute(app, "UPDATE BOARD SET FINISHED_AT = 1 WHERE ID IN (5, 6)");
        BoardActivity board = TestSupport.startBoard(app, 1).get();
        // canShowAd is private, so it is reached by reflection, with its boolean flag.
        Method canShowAd = BoardActivity.class.getDeclaredMethod("canShowAd", boolean.class);
        canShowAd.setAccessible(true);

        // With boards 5 and 6 finished, the true flag allows 24 coins but not 25, and the false
        // flag refuses at 24.
        setCoins(24);
        assertTrue((Boolean) canShowAd.invoke(board, true));
        assertFalse((Boolean) canShowAd.invoke(board, false));
        setCoins(25);
        assertFalse((Boolean) canShowAd.invoke(board, true));

        // With four finished boards the false flag allows 14 coins and refuses 15.
        TestSupport.execute(app, "UPDATE BOARD SET FINISHED_AT = 1 WHERE ID IN (7, 8)");
        setCoins(14);
        assertTrue((Boolean) canShowAd.invoke(board, false));
        setCoins(15);
        assertFalse((Boolean) canShowAd.invoke(board, false));
    }

    @Test
    public void eachEventOfPlayIsLoggedOnce() throws Exception {
        // Only board 1 is left and the user holds a single coin. One play must log the start, the
        // empty-coins notice, the revealed word, the level end and the game end, each once and in
        // that order.
        TestSupport.execute(app, "UPDATE BOARD SET FINISHED_AT = 1 WHERE ID <> 1");
        TestSupport.execute(app, "UPDATE USER_DATA SET QT_COINS = 1");
        BoardActivity board = TestSupport.startBoard(app, 1).get();
        TestSupport.tapWord(board.findViewById(R.id.boardview), session(board).getWords().get(0));
        click(BUTTON_POSITIVE);
        finishBoard(board);

        List<String> events = new ArrayList<>();
        // Each Analytics message begins with the event name, taken as the text before its first
        // space.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            events.add(item.msg.split(" ")[0]);
        }
        assertEquals(List.of("level_start", "empty_coins", "reveal_word", "level_end", "game_end"), events);
    }
}
